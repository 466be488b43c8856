package com.gallarix.core.shared.model;

import com.google.gson.annotations.SerializedName;

/**
 * The part of the device configuration that names the gateway: scheme, upload server and the
 * hashed device id.
 */
public class LeanDeviceConfiguration {
    @SerializedName("http")
    private String http;
    @SerializedName("uploadServer")
    private String uploadServer;
    @SerializedName("_hashedDeviceId")
    private String hashedDeviceId;

    public String getHttp() {
        return http;
    }

    public String getUploadServer() {
        return uploadServer;
    }

    public String getHashedDeviceId() {
        return hashedDeviceId;
    }
}
