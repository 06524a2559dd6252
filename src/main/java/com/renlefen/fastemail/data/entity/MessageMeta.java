/*
 * Records an action code for one email, with its source and target folders, read and flagged
 * states, and creation time.
 */
package com.renlefen.fastemail.data.entity;

public class MessageMeta {
    public String emailId;
    public long createTime;
    public int action;
    public int emailActionID;
    public boolean isFlagged;
    public String toFolder;
    public boolean isRead;
    public String accountEmail;
    public String fromFolder;
}
