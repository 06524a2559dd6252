package com.renlefen.fastemail.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlefen.fastemail.data.local.AccountManager2;

import java.util.ArrayList;

public class EmailConversation implements Parcelable {
    public String threadId;
    public boolean isRead;
    public boolean hasAttachments;
    public boolean isDraft;
    public long timestamp;
    public String subject = "";
    public String snippet = "";
    public String from;
    public String to = "";
    public String cc;
    public String bcc;
    public String labels = "";
    public String folderApiName;
    public int messageCount;
    public boolean isStarred;
    public ArrayList<Contact> toContacts;
    public ArrayList<Contact> ccContacts;
    public ArrayList<Contact> bccContacts;
    public ArrayList<Attachment> attachments;
    public int flags;
    public String body;
    public boolean isImportant = false;
    public int status;

    public EmailConversation(String threadId) {
        this.threadId = threadId;
        toContacts = new ArrayList<>();
        bccContacts = new ArrayList<>();
        ccContacts = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    public EmailConversation(EmailConversation model) {
            this.threadId = model.threadId;
            this.isRead = model.isRead;
            this.hasAttachments = model.hasAttachments;
            this.isDraft = model.isDraft;
            this.timestamp = model.timestamp;
            this.subject = model.subject;
            this.snippet = model.snippet;
            this.from = model.from;
            this.to = model.to;
            this.cc = model.cc;
            this.bcc = model.bcc;
            this.labels = model.labels;
            this.folderApiName = model.folderApiName;
            this.messageCount = model.messageCount;
            this.isStarred = model.isStarred;
            this.toContacts = model.toContacts;
            this.ccContacts = model.ccContacts;
            this.bccContacts = model.bccContacts;
            this.attachments = model.attachments;
            this.flags = model.flags;
            this.body = model.body;
            this.isImportant = model.isImportant;
            this.status = model.status;
    }



    protected EmailConversation(Parcel in) {
        threadId = in.readString();
        isRead = in.readByte() != 0;
        hasAttachments = in.readByte() != 0;
        isDraft = in.readByte() != 0;
        timestamp = in.readLong();
        subject = in.readString();
        snippet = in.readString();
        from = in.readString();
        to = in.readString();
        cc = in.readString();
        bcc = in.readString();
        labels = in.readString();
        folderApiName = in.readString();
        messageCount = in.readInt();
        toContacts = new ArrayList<>();
        in.readList(this.toContacts, Contact.class.getClassLoader());
        ccContacts = new ArrayList<>();
        in.readList(this.ccContacts, Contact.class.getClassLoader());
        bccContacts = new ArrayList<>();
        in.readList(this.bccContacts, Contact.class.getClassLoader());
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        flags = in.readInt();
        body = in.readString();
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
        dest.writeString(threadId);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (hasAttachments ? 1 : 0));
        dest.writeByte((byte) (isDraft ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeString(subject);
        dest.writeString(snippet);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(cc);
        dest.writeString(bcc);
        dest.writeString(labels);
        dest.writeString(folderApiName);
        dest.writeInt(messageCount);
        dest.writeList(toContacts);
        dest.writeList(ccContacts);
        dest.writeList(bccContacts);
        dest.writeTypedList(attachments);
        dest.writeInt(this.flags);
        dest.writeString(body);
        dest.writeByte((byte) (isImportant ? 1 : 0));
        dest.writeByte((byte) (isStarred ? 1 : 0));
        dest.writeInt(status);
    }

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
         return AccountManager2.findAccountFieldIndex(folderApiName);
    }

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
