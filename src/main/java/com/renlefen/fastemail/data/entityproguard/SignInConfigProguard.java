/*
 * Converts server settings both ways between ServerConfig and the Firestore field names.
 * ServerConfig.id becomes mail_domain and every other value is copied as is, so a round trip gives
 * back the same fields.
 */
package com.renlefen.fastemail.data.entityproguard;

import com.renlefen.fastemail.data.entity.ServerConfig;

/**
 * A ServerConfig as one Firestore document of the "SignInConfig" collection, whose id is
 * mail_domain. The field names are the document's field names.
 */
public class SignInConfigProguard {
    public String mail_domain;
    public String imap_host;
    public String imap_port;
    public String imap_ssl;
    public String smtp_host;
    public String smtp_port;
    public String smtp_ssl;

    /**
     * The empty public constructor and the public fields let Firestore build the object from a
     * document.
     */
    public SignInConfigProguard() {
    }

    public static SignInConfigProguard convertToSignInConfigProguard(ServerConfig config) {
        SignInConfigProguard proguard = new SignInConfigProguard();
        proguard.mail_domain = config.id;
        proguard.imap_host = config.imapHost;
        proguard.imap_port = config.imapPort;
        proguard.imap_ssl = config.imapSsl;
        proguard.smtp_host = config.smtpHost;
        proguard.smtp_port = config.smtpPort;
        proguard.smtp_ssl = config.smtpSsl;
        return proguard;
    }

    /**
     * Arguments follow ServerConfig's constructor order: domain, then IMAP host, port and SSL,
     * then SMTP.
     */
    public static ServerConfig convertToSignInConfigs(SignInConfigProguard proguard) {
        return new ServerConfig(proguard.mail_domain, proguard.imap_host, proguard.imap_port, proguard.imap_ssl,
                proguard.smtp_host, proguard.smtp_port, proguard.smtp_ssl);
    }
}
