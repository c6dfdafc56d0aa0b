/*
 * Bean for a received push message, converted with Gson both for the push_msg table and by the
 * static toJson and parseJson helpers, so field names double as JSON keys. JDPushMsgDbUtil detects
 * duplicates by appId and msgseq. MessagePageFactory copies msgseq into MSGSEQ of an
 * acknowledgement.
 */
package com.weltetia.jdpush.entity.db;

import com.google.gson.Gson;

/**
 * 收到的推送消息（push_msg 表的一行）
 */
public class JDPushMsg {
    /**
     * appId and msgseq together form the push_msg row id used in duplicate checks.
     */
    private String appId;
    private String setId;
    private String devtoken;
    private String devType;
    /**
     * msgseq is echoed as MSGSEQ in the ack page; a null msgseq leaves MSGSEQ out.
     */
    private String msgseq;
    private String echo;
    private String msgType;
    private String serial_no;
    private String status;
    private String msg;
    private String createTime;
    private String updateTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getDevtoken() {
        return devtoken;
    }

    public void setDevtoken(String devtoken) {
        this.devtoken = devtoken;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getMsgseq() {
        return msgseq;
    }

    public void setMsgseq(String msgseq) {
        this.msgseq = msgseq;
    }

    public String getEcho() {
        return echo;
    }

    public void setEcho(String echo) {
        this.echo = echo;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * null 消息得到 null
     */
    public static String toJson(JDPushMsg msg) {
        // A new Gson is created on each call; with Gson's default settings, null fields are left
        // out of the output.
        return msg == null ? null : new Gson().toJson(msg);
    }

    public static JDPushMsg parseJson(String json) {
        // A null string gives null. JSON keys that match no field are ignored, and malformed JSON
        // makes Gson throw JsonSyntaxException.
        return json == null ? null : new Gson().fromJson(json, JDPushMsg.class);
    }
}
