package com.gallarix.core.shared.model;

/**
 * A threat raised by a file in local storage.
 */
public class LocalFileThreatInfo extends BasicThreatModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String hash;
    private String path;
    private String extra;

    public LocalFileThreatInfo() {
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
