package com.jd.push.lib;

public class DeviceModelConstants {
    /**
     * Device codes 0 to 3, the same numbers PushStarter.start branches on as literals.
     */
    public class DeviceModle {
        public static final int DEVICE_MIUI = 1;
        public static final int DEVICE_EMUI = 2;
        public static final int DEVICE_FLYME = 3;
        public static final int DEVICE_ORTHER = 0;
    }
}
