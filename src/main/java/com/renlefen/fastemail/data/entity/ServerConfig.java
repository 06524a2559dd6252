package com.renlefen.fastemail.data.entity;

/**
 * IMAP and SMTP settings of one mail domain; the SSL flags are "1" or "0".
 */
public class ServerConfig {
    public String id;
    public String imapHost;
    public String imapPort;
    public String imapSsl;
    public String smtpHost;
    public String smtpPort;
    public String smtpSsl;

    public ServerConfig(String id, String imapHost, String imapPort, String imapSsl, String smtpHost, String smtpPort, String smtpSsl) {
        this.id = id;
        this.imapHost = imapHost;
        this.imapPort = imapPort;
        this.imapSsl = imapSsl;
        this.smtpHost = smtpHost;
        this.smtpPort = smtpPort;
        this.smtpSsl = smtpSsl;
    }
}
