package com.renlefen.fastemail.data.entity;

import javax.mail.URLName;

/**
 * One folder of an account: its shown name, its IMAP full name and its type (1 Inbox, 2 Sent,
 * 3 Spam, 4 Drafts, 5 Trash, 6 the local outbox, 7 any other folder).
 */
public class EmailFolder {
    public String displayName;
    public String apiName;
    public String parentName;
    public String[] attrs;
    public transient URLName urlName;
    public int folderType;

    public EmailFolder() {}

    public EmailFolder(String displayName, String apiName, String parentName, String[] attrs, URLName urlName, int folderType) {
        this.displayName = displayName;
        this.apiName = apiName;
        this.parentName = parentName;
        this.attrs = attrs;
        this.urlName = urlName;
        this.folderType = folderType;
    }
}
