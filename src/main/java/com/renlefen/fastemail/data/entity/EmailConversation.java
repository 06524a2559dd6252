/*
 * Carries one email's listing and content data: ids, flags, sender, recipients, attachments and
 * the API name of the folder holding it. An instance can be built from an id, copied from another
 * instance, or rebuilt from a Parcel. The folder checks compare folderApiName with a folder of a
 * given type on AccountManager2's current account, so they depend on that account being set.
 */
package com.renlefen.fastemail.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlefen.fastemail.data.local.AccountManager2;

import java.util.ArrayList;

public class EmailConversation implements Parcelable {
    public String emailId;
    public boolean isUnRead;
    public boolean isFlagged;
    public boolean isContainAttachment;
    public long timestamp;
    public String subject = "";
    public String snippet = "";
    public String accountEmail;
    public String body = "";
    public String date;
    public String fromAddress;
    public String fromName = "";
    public String folderApiName;
    public int type;
    public boolean isStarred;
    public ArrayList<Contact> toContacts;
    public ArrayList<Contact> ccContacts;
    public ArrayList<Contact> bccContacts;
    public ArrayList<Attachment> attachments;
    public int flags;
    public String emailServerId;
    public boolean isImportant = false;
    public int status;

    /**
     * Starts all four lists empty rather than null, so callers can add to them straight away.
     */
    public EmailConversation(String emailId) {
        this.emailId = emailId;
        toContacts = new ArrayList<>();
        bccContacts = new ArrayList<>();
        ccContacts = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    /**
     * Copies field by field, but the four lists are shared with the source rather than duplicated.
     * Adding a contact or attachment through one instance therefore changes the other.
     */
    public EmailConversation(EmailConversation model) {
            this.emailId = model.emailId;
            this.isUnRead = model.isUnRead;
            this.isFlagged = model.isFlagged;
            this.isContainAttachment = model.isContainAttachment;
            this.timestamp = model.timestamp;
            this.subject = model.subject;
            this.snippet = model.snippet;
            this.accountEmail = model.accountEmail;
            this.body = model.body;
            this.date = model.date;
            this.fromAddress = model.fromAddress;
            this.fromName = model.fromName;
            this.folderApiName = model.folderApiName;
            this.type = model.type;
            this.isStarred = model.isStarred;
            this.toContacts = model.toContacts;
            this.ccContacts = model.ccContacts;
            this.bccContacts = model.bccContacts;
            this.attachments = model.attachments;
            this.flags = model.flags;
            this.emailServerId = model.emailServerId;
            this.isImportant = model.isImportant;
            this.status = model.status;
    }



    /**
     * Reads in exactly the order writeToParcel writes. In that order isStarred comes after
     * isImportant, even though isStarred is declared earlier.
     */
    protected EmailConversation(Parcel in) {
        emailId = in.readString();
        isUnRead = in.readByte() != 0;
        isFlagged = in.readByte() != 0;
        isContainAttachment = in.readByte() != 0;
        timestamp = in.readLong();
        subject = in.readString();
        snippet = in.readString();
        accountEmail = in.readString();
        body = in.readString();
        date = in.readString();
        fromAddress = in.readString();
        fromName = in.readString();
        folderApiName = in.readString();
        type = in.readInt();
        // Each list is created first because readList appends into an existing list. Contact's
        // class loader is used to rebuild the elements.
        toContacts = new ArrayList<>();
        in.readList(this.toContacts, Contact.class.getClassLoader());
        ccContacts = new ArrayList<>();
        in.readList(this.ccContacts, Contact.class.getClassLoader());
        bccContacts = new ArrayList<>();
        in.readList(this.bccContacts, Contact.class.getClassLoader());
        // createTypedArrayList returns a new list, or null when a null list was written.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        flags = in.readInt();
        emailServerId = in.readString();
        isImportant = in.readByte() != 0;
        isStarred = in.readByte() != 0;
        status = in.readInt();
    }

    public static final Creator<EmailConversation> CREATOR = new Creator<EmailConversation>() {
        @Override
        public EmailConversation createFromParcel(Parcel in) {
            return new EmailConversation(in);
        }

        @Override
        public EmailConversation[] newArray(int size) {
            return new EmailConversation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailId);
        dest.writeByte((byte) (isUnRead ? 1 : 0));
        dest.writeByte((byte) (isFlagged ? 1 : 0));
        dest.writeByte((byte) (isContainAttachment ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeString(subject);
        dest.writeString(snippet);
        dest.writeString(accountEmail);
        dest.writeString(body);
        dest.writeString(date);
        dest.writeString(fromAddress);
        dest.writeString(fromName);
        dest.writeString(folderApiName);
        dest.writeInt(type);
        // writeList writes each element generically, so every Contact has to be a value type that
        // Parcel can write.
        dest.writeList(toContacts);
        dest.writeList(ccContacts);
        dest.writeList(bccContacts);
        dest.writeTypedList(attachments);
        // The method's flags parameter shadows the field, so this.flags is needed to write the
        // stored value rather than the write flags.
        dest.writeInt(this.flags);
        dest.writeString(emailServerId);
        dest.writeByte((byte) (isImportant ? 1 : 0));
        dest.writeByte((byte) (isStarred ? 1 : 0));
        dest.writeInt(status);
    }

    /**
     * Checks folder type 3 here, type 4 in isInDrafts and type 2 in isInSent. Each check is false
     * when the current account has no folder of that type, and also when folderApiName is null,
     * because equals is called on the folder's name.
     */
    public boolean isInSpam() {
        EmailFolder folderInfo = AccountManager2.getCurrentAccount().getFolderByType(3);
        return folderInfo != null && folderInfo.apiName.equals(folderApiName);
    }

    public boolean isInDrafts() {
        EmailFolder folderInfo = AccountManager2.getCurrentAccount().getFolderByType(4);
        return folderInfo != null && folderInfo.apiName.equals(folderApiName);
    }

    public boolean isInSent() {
        EmailFolder folderInfo = AccountManager2.getCurrentAccount().getFolderByType(2);
        return folderInfo != null && folderInfo.apiName.equals(folderApiName);
    }

    public int getFolderType() {
         return AccountManager2.getFolderType(folderApiName);
    }

    /**
     * Counts To and Cc recipients only, leaving out Bcc, and a null list adds nothing. For
     * example, 2 To and 1 Cc with 3 Bcc gives 3.
     */
    public int getContactCount() {
        int  contactCount = 0;
        if (toContacts != null) {
            contactCount += toContacts.size();
        }
        if (ccContacts != null) {
            contactCount += ccContacts.size();
        }
        return contactCount;
    }
}
