package com.weltetia.jdpush.core;

/**
 * 协议命令：客户端发送的命令与服务器返回的命令
 */
public class CommandValidator {
    /** 0 心跳，2000 申请DT，2002 登录，2012 绑定，2014 解绑，2016 打开消息，2019 消息回执，2020 注册DT，3000 到达回执 */
    private static final short[] SEND = {0, 2000, 2002, 2012, 2014, 2016, 2019, 2020, 3000};
    /** 2001 DT，2003 登录，2013 绑定，2015 解绑，2017、2021 打开回执，2018 推送消息；2007、2009、2011 无需处理 */
    private static final short[] RECEIVE = {2001, 2003, 2007, 2009, 2011, 2013, 2015, 2017, 2018, 2021};

    public static boolean isSendCommand(short command) {
        return contains(SEND, command);
    }

    public static boolean isReceiveCommand(short command) {
        return contains(RECEIVE, command);
    }

    private static boolean contains(short[] commands, short command) {
        for (short c : commands) {
            if (c == command) {
                return true;
            }
        }
        return false;
    }
}
