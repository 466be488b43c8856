package com.gallarix.core.shared.model;

/**
 * A threat raised by an attribute the device detected, such as a phishing SMS.
 */
public class DeviceDetectedAttributeInfo extends BasicThreatModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private String title;
    private String msgThreadId;
    private String msgId;
    private String msgAddress;

    public DeviceDetectedAttributeInfo() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgThreadId() {
        return msgThreadId;
    }

    public void setMsgThreadId(String msgThreadId) {
        this.msgThreadId = msgThreadId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgAddress() {
        return msgAddress;
    }

    public void setMsgAddress(String msgAddress) {
        this.msgAddress = msgAddress;
    }
}
