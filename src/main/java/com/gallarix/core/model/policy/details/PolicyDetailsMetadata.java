package com.gallarix.core.model.policy.details;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a mitigation's details are about: "app", "root", "network" or "device_settings".
 */
public class PolicyDetailsMetadata implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;

    public PolicyDetailsMetadata() {
    }

    public PolicyDetailsMetadata(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
