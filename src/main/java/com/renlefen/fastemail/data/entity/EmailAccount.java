package com.renlefen.fastemail.data.entity;

import android.content.Context;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.data.local.ProviderRegistry;

import java.util.ArrayList;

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
    public ArrayList<EmailFolder> folders;
    private String signature = buildSignature(BaseApplication.getContext().getApplicationContext());
    private String sentFolder;
    private String inboxName = "INBOX";
    private String avatarUrl;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public String getSentFolder() {
        return sentFolder;
    }

    /**
     * The folder names that loadFolders records for each special folder type, through the setters
     * it uses for them: inbox in inboxName, spam in avatarUrl, drafts in authToken and trash in
     * sentFolder.
     */
    public String getInboxFolder() {
        return inboxName;
    }

    public String getSpamFolder() {
        return avatarUrl;
    }

    public String getDraftFolder() {
        return authToken;
    }

    public String getTrashFolder() {
        return sentFolder;
    }

    public String getDraftsApiName() {
        return getFolderByType(6)!=null ? getFolderByType(6).apiName : "";
    }

    public void setSentFolder(String sentFolder) {
        this.sentFolder = sentFolder;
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

    public String getDisplayNameOrAddress() {
        return !StringUtils.isEmpty(displayName) ? displayName : address;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImapHost() {
        return imapHost;
    }

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public String getSmtpUser() {
        return smtpUser;
    }

    public void setSmtpUser(String smtpUser) {
        this.smtpUser = smtpUser;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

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

    public static final String buildSignature(Context context) {
        String sig = "";
        if (context != null) {
            String[] strArr = {
                    null,
                    null,
                    null};
            strArr[0] = context.getString(R.string.msg_sent_from_email_client_app_0);
            strArr[1] = "EMail";
            strArr[2] = context.getString(R.string.msg_sent_from_email_client_app_2);
            sig = StringUtils.concat(strArr);
        }
        return sig;
    }

    public String getSignature() {
        return signature;
    }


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
