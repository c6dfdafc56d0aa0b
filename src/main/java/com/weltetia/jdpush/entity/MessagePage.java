/*
 * Mutable holder for one protocol message: a short command and a string body that may be null,
 * built by MessagePageFactory.
 */
package com.weltetia.jdpush.entity;

/**
 * 一条协议消息：命令与 JSON 消息体
 */
public class MessagePage {
    private short command;
    private String msgBody;

    /**
     * The no-argument constructor leaves command 0 and body null, the same values a heartbeat page
     * carries.
     */
    public MessagePage() {
    }

    public MessagePage(short command, String msgBody) {
        this.command = command;
        this.msgBody = msgBody;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    @Override
    public String toString() {
        return "MessagePage{command=" + command + ", msgBody=" + msgBody + "}";
    }
}
