package com.gallarix.core.model;

/**
 * A row of the retry_msg table: an outgoing message that is kept until it is sent or expires.
 */
public class RetryMsg {
    public Long id;
    public String targetUrl;
    public String retryType;
    public String requestType;
    public String payload;
    public String headers;
    private Integer retryCount;
    private Long ttl;
    /**
     * Column server_failure_support ("default 0" in the migrations): the retry queue's two passes
     * select 1 and 0, so a new message starts at false rather than NULL, which neither pass would
     * find.
     */
    private Boolean serverFailureSupport = false;
    private Integer priority;

    public RetryMsg() {
    }

    public RetryMsg(String targetUrl, String retryType, String requestType, String payload, String headers,
                    int retryCount, long ttl) {
        this(targetUrl, retryType, requestType, payload, headers, retryCount, ttl, 0);
    }

    public RetryMsg(String targetUrl, String retryType, String requestType, String payload, String headers,
                    int retryCount, long ttl, int priority) {
        this.targetUrl = targetUrl;
        this.retryType = retryType;
        this.requestType = requestType;
        this.payload = payload;
        this.headers = headers;
        this.retryCount = retryCount;
        this.ttl = ttl;
        this.priority = priority;
    }

    /**
     * Copies every column but the row id from the other message.
     */
    public void clone(RetryMsg other) {
        targetUrl = other.targetUrl;
        retryType = other.retryType;
        requestType = other.requestType;
        payload = other.payload;
        headers = other.headers;
        retryCount = other.retryCount;
        ttl = other.ttl;
        serverFailureSupport = other.serverFailureSupport;
        priority = other.priority;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    public Boolean getServerFailureSupport() {
        return serverFailureSupport;
    }

    public void setServerFailureSupport(Boolean serverFailureSupport) {
        this.serverFailureSupport = serverFailureSupport;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
