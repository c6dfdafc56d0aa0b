package com.jd.push.lib;

public class DeviceModelConstants {
    /**
     * Device codes 0 to 3, the codes RomUtil.getDevice returns and PushStarter.start branches on.
     */
    public class DeviceModle {
        public static final int DEVICE_MIUI = 1;
        public static final int DEVICE_EMUI = 2;
        public static final int DEVICE_FLYME = 3;
        public static final int DEVICE_ORTHER = 0;
    }
}
