package com.gallarix.core.shared.model;

/**
 * Message ids stored with a phishing SMS threat.
 */
public class SMSPhishingExtraData implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String msgThreadId;
    private String msgId;
    private String msgAddress;

    public SMSPhishingExtraData() {
    }

    public SMSPhishingExtraData(String msgThreadId, String msgId, String msgAddress) {
        this.msgThreadId = msgThreadId;
        this.msgId = msgId;
        this.msgAddress = msgAddress;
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
