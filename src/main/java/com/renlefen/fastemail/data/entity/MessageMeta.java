package com.renlefen.fastemail.data.entity;

public class MessageMeta {
    public String name;
    public long date;
    public int mailboxId;
    public int index;
    public boolean isDownloaded;
    public String contentId;
    public boolean isInline;
    public String path;
    public String mimeType;
}
