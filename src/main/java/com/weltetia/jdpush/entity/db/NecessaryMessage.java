/*
 * Bean stored as Gson JSON in necessary_message under its id, through NecessaryMessageDbUtil.
 */
package com.weltetia.jdpush.entity.db;

/**
 * 需要服务器回执的消息（necessary_message 表的一行）：status 0 未确认，1 已确认；time 为发送次数
 */
public class NecessaryMessage {
    private String id;
    private String appId;
    /**
     * command and status are strings, so command 2012 is stored as "2012".
     */
    private String command;
    private String status;
    private String msgBody;
    /**
     * time is an int, so a row saved without it loads as 0.
     */
    private int time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Leaves out appId and msgBody, so logs show only id, command, status and time.
        return "NecessaryMessage{id=" + id + ", command=" + command + ", status=" + status + ", time=" + time + "}";
    }
}
