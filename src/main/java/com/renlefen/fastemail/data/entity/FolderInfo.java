package com.renlefen.fastemail.data.entity;

public class FolderInfo {
    public String apiName;
    public String displayName;
    public String path;
    public long lastSyncTime;
    public int folderType;
}
