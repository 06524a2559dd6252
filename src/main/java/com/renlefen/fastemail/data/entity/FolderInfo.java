/*
 * Plain record naming an email, its account and folder, with a delete time and id.
 */
package com.renlefen.fastemail.data.entity;

public class FolderInfo {
    public String emailId;
    public String accountEmail;
    public String apiFolder;
    public long deleteTime;
    public int emailDeleteID;
}
