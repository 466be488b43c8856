package com.gallarix.core.shared.model.networkStats;

import java.util.Date;

/** One file of a directory listing, recorded for the threat it belongs to. */
public class FileData {
    private final long threatId;
    private String permissions;
    private String owner;
    private String group;
    private String name;
    private int size;
    private Date dateTime;

    public FileData(long threatId) {
        this.threatId = threatId;
    }

    public long getThreatId() {
        return threatId;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
}
