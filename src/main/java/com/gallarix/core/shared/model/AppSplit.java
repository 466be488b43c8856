package com.gallarix.core.shared.model;

import java.io.Serializable;

/**
 * One split APK of an installed app.
 */
public class AppSplit implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sha256;
    private final String path;
    private final String description;

    public AppSplit(String sha256, String path, String description) {
        this.sha256 = sha256;
        this.path = path;
        this.description = description;
    }

    public String getSha256() {
        return sha256;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }
}
