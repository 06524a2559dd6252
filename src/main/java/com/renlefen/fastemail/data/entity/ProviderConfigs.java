/*
 * Gson model of a provider settings document. It holds a list of providers, each with domain and
 * MX match lists, server groups for IMAP, POP and SMTP, and default mailbox names. Every field
 * carries @Expose and takes its JSON key from @SerializedName, so a Gson set to require @Expose
 * still reads them. Provider adds helpers that read the first IMAP or SMTP server.
 */
package com.renlefen.fastemail.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderConfigs {

    @SerializedName("provider")
    @Expose
    public List<Provider> providers = null;

    public List<Provider> getProviders() {
        return providers;
    }


    public class ImapServer {

        @SerializedName("port")
        @Expose
        public Integer port;
        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("ssl")
        @Expose
        public Boolean ssl;
        @SerializedName("starttls")
        @Expose
        public Boolean starttls;

    }

    public class Mailboxes {

        @SerializedName("allmail")
        @Expose
        public String allMailFolder;
        @SerializedName("starred")
        @Expose
        public String starredFolder;
        @SerializedName("important")
        @Expose
        public String importantFolder;
        @SerializedName("sentmail")
        @Expose
        public String sentFolder;
        @SerializedName("drafts")
        @Expose
        public String draftsFolder;
        @SerializedName("trash")
        @Expose
        public String trashFolder;
        @SerializedName("spam")
        @Expose
        public String spamFolder;

    }

    public class Provider {

        @SerializedName("mx-match")
        @Expose
        public List<String> mxMatch;
        @SerializedName("domain-match")
        @Expose
        public List<String> domainMatch;
        @SerializedName("domain-exclude")
        @Expose
        public List<String> domainExclude;
        @SerializedName("servers")
        @Expose
        public ServerGroup servers;
        @SerializedName("mailboxes")
        @Expose
        public Mailboxes mailboxes;

        /**
         * Returns an empty string when the IMAP list is null or empty, but servers itself must be
         * non-null.
         */
        public String getImapHost() {
            return servers.imapServers != null  && !servers.imapServers.isEmpty() ?
                    servers.imapServers.get(0).hostname : "";
        }

        /**
         * Returns 2 when there is no SMTP server, or when the first server sets starttls at all,
         * even to false, since only null is tested. Otherwise it returns 4. For example, starttls
         * false gives 2, while a missing starttls key gives 4.
         */
        public int getSecurityType() {
            int type = 2;
            if (servers.smtpServers !=null  && !servers.smtpServers.isEmpty()) {
                ServerSettings smtpSettings = servers.smtpServers.get(0);
                if (smtpSettings.starttls != null) {
                    return 2;
                }
                type = 4;
            }
            return type;
        }
        /**
         * Both SMTP getters read the first server without checks, so they need at least one SMTP
         * server. A null port fails when unboxed to int.
         */
        public int getSmtpPort() {
            return servers.smtpServers.get(0).port;
        }
        public String getSmtpHost() {
            return servers.smtpServers.get(0).hostname;
        }
    }

    public class ServerGroup {

        @SerializedName("imap")
        @Expose
        public List<ImapServer> imapServers;
        @SerializedName("pop")
        @Expose
        public List<Object> popServers;
        @SerializedName("smtp")
        @Expose
        public List<ServerSettings> smtpServers;

    }

    public class ServerSettings {
        @SerializedName("hostname")
        @Expose
        public String hostname;
        /**
         * The JSON key is literally "hostname - 2", spaces included.
         */
        @SerializedName("hostname - 2")
        @Expose
        public String fallbackHostname;
        @SerializedName("port")
        @Expose
        public Integer port;
        @SerializedName("ssl")
        @Expose
        public Boolean ssl;
        @SerializedName("starttls")
        @Expose
        public Boolean starttls;
        @SerializedName("tls")
        @Expose
        public Boolean tls;
    }

}
