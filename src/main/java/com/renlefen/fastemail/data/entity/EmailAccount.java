/*
 * Holds one account's address, provider type, names, password, folder names and folder list, and
 * maps the provider type to server settings. getProviderConfig turns providerType into a lookup
 * key for ProviderRegistry, while getFolderByType and getOutboxApiName search the folders list.
 * signature starts as text built from app string resources, so creating an instance needs
 * BaseApplication's context to be available.
 */
package com.renlefen.fastemail.data.entity;

import android.content.Context;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.data.local.ProviderRegistry;

import java.util.ArrayList;

/**
 * A signed-in account. Its fields keep the names under which the current account is stored, even
 * where they no longer say what they hold: userName holds the first name, imapHost the last name,
 * smtpHost the avatar URL, smtpUser the password, password the Sent folder, authToken the Drafts
 * folder, avatarUrl the Spam folder, sentFolder the Trash folder and syncVersion the STARTTLS flag
 * (1 on). The accessors are named after what they hold.
 */
public class EmailAccount {
    public long id;
    private String address;
    private int providerType;
    private String displayName;
    private String userName;
    private String imapHost;
    private String smtpHost;
    private String smtpUser;
    private String password;
    /**
     * May be null, in which case getFolderByType returns null.
     */
    public ArrayList<EmailFolder> folders;
    /**
     * Evaluated for every new instance, including through the no-argument constructor;
     * setSignature replaces it.
     */
    private String signature = buildSignature(BaseApplication.getContext().getApplicationContext());
    private String sentFolder;
    private String inboxName = "INBOX";
    private String avatarUrl;
    /**
     * Defaults to 1, so STARTTLS is on unless it is set otherwise.
     */
    public int syncVersion = 1;
    private String authToken;

    public EmailAccount(){}

    public EmailAccount(String address, int providerType) {
        this.address = address;
        this.providerType = providerType;
    }

    public String getInboxName() {
        return inboxName;
    }

    public void setInboxName(String inboxName) {
        this.inboxName = inboxName;
    }

    public String getSentFolder() {
        return password;
    }

    public void setSentFolder(String folderName) {
        this.password = folderName;
    }

    public String getDraftFolder() {
        return authToken;
    }

    public void setDraftFolder(String folderName) {
        this.authToken = folderName;
    }

    public String getSpamFolder() {
        return avatarUrl;
    }

    public void setSpamFolder(String folderName) {
        this.avatarUrl = folderName;
    }


    public String getTrashFolder() {
        return sentFolder;
    }

    /**
     * Looks up folder type 6 twice. When there is no such folder the result is an empty string
     * rather than null.
     */
    public String getOutboxApiName() {
        return getFolderByType(6)!=null ? getFolderByType(6).apiName : "";
    }

    public void setTrashFolder(String folderName) {
        this.sentFolder = folderName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Falls back to the address whenever StringUtils.isEmpty reports the display name empty.
     */
    public String getDisplayNameOrAddress() {
        return !StringUtils.isEmpty(displayName) ? displayName : address;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return userName;
    }

    public void setFirstName(String firstName) {
        this.userName = firstName;
    }

    public String getLastName() {
        return imapHost;
    }

    public void setLastName(String lastName) {
        this.imapHost = lastName;
    }

    public String getAvatarUrl() {
        return smtpHost;
    }

    public void setAvatarUrl(String url) {
        this.smtpHost = url;
    }

    public String getPassword() {
        return smtpUser;
    }

    public void setPassword(String newPassword) {
        this.smtpUser = newPassword;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Types 1, 2 and 3 map to fixed public domains. Any other type passes the stored address
     * unchanged, so the registry receives a full address instead of a bare domain. For example,
     * providerType 3 looks up yandex.com, while providerType 0 looks up the account's own address.
     */
    public ProviderConfigs.Provider getProviderConfig() {

        String host;
        switch (providerType) {
            case 1:
                host = "gmail.com";
                break;
            case 3:
                host = "yandex.com";
                break;
            case 2:
                host = "outlook.com";
                break;
            default:
                host = address;
                break;
        }

        return ProviderRegistry.getInstance().findProviderForEmail(host);
    }

    /**
     * With a null context the signature is empty. Otherwise it passes the first resource string,
     * the word EMail and the second resource string, in that order, to StringUtils.concat.
     */
    public static final String buildSignature(Context context) {
        String sig = "";
        if (context != null) {
            String[] parts = {
                    context.getString(R.string.msg_sent_from_email_client_app_0),
                    "EMail",
                    context.getString(R.string.msg_sent_from_email_client_app_2)};
            sig = StringUtils.concat(parts);
        }
        return sig;
    }

    public String getSignature() {
        return signature;
    }


    /**
     * Returns the first folder whose folderType matches, or null when folders is null, empty or
     * has no match. Later folders with the same type are never reached.
     */
    public EmailFolder getFolderByType(int folderType) {
        if (folders != null && !folders.isEmpty()) {
            for (EmailFolder folder : folders) {
                if (folder.folderType == folderType) {
                    return folder;
                }
            }
        }
        return null;
    }

}
