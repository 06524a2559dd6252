/*
 * Turns IMAP messages into EmailConversation entities and pulls a displayable text body out of
 * MIME parts. buildEntity reads the id, flags, dates, top-level attachments, recipients and sender
 * in peek mode. It leaves body and subject empty and puts the Subject header in snippet;
 * DatabaseInitializer later uses getTextBody to fill the body. buildEntities maps a list through
 * buildEntity, and hasAttachments gives a quick multipart/mixed test.
 */
package com.renlefen.fastemail.data.mail;

import android.text.TextUtils;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.util.AccountManager2;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.util.QPDecoderStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.NewsAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;
import javax.mail.Part;

public class MessageParser {
    /**
     * Returns null only for a null message or a failing constructor. Any later exception is
     * printed and the partly filled entity is returned, for example with no sender when the From
     * header is missing.
     */
    public static EmailConversation buildEntity(IMAPMessage msg, String folderName, String accountEmail, int type) {
        if (msg == null) {return null;}
        // Peek mode keeps the content reads below from setting the SEEN flag on the server.
        msg.setPeek(true);
        EmailConversation entity = null;
        try {

            entity = new EmailConversation(msg.getMessageID());
            // A missing Message-ID becomes "-1", so all such mails share that id.
            if (TextUtils.isEmpty(entity.emailId)) {
                entity.emailId = "-1";
            }
            entity.emailServerId = entity.emailId;
            entity.isUnRead = !msg.getFlags().contains(Flags.Flag.SEEN);
            entity.isFlagged = msg.getFlags().contains(Flags.Flag.FLAGGED);

            entity.isContainAttachment = hasAttachments(msg);
            entity.folderApiName = folderName;
            entity.accountEmail = accountEmail;
            entity.type = type;
            // The sent date is used first and the received date as fallback. If both are null,
            // getTime throws and the entity comes back without date, attachments, recipients or
            // sender.
            Date d = msg.getSentDate();
            if (d == null) {
                d = msg.getReceivedDate();
            }
            entity.timestamp = d.getTime();
            entity.date = AccountManager2.formatTime(BaseApplication.getContext(), entity.timestamp);
            entity.status = 2;
            String contentType = msg.getContentType();

            ArrayList<Attachment> al = new ArrayList<Attachment>();

            // Only the top-level parts are scanned, so attachments inside nested multiparts are
            // not listed.
            if (contentType.contains("multipart")) {
                Multipart multiPart = (Multipart) msg.getContent();
                for (int j = 0; j < multiPart.getCount(); j++) {
                    MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(j);
                    // Only parts with an explicit attachment disposition count; inline parts are
                    // skipped.
                    if ("attachment".equalsIgnoreCase(part.getDisposition())) {
                        Attachment attach = new Attachment();
                        attach.name = AccountManager2.formatFileName(part.getFileName());
                        // Example: a part size of 10,000 gives 7,250, and an unknown size of -1
                        // gives 0 after the cast.
                        double size = part.getSize() * 0.725f;
                        attach.size = (long) size;
                        // Two attachments with the same file name in one message get the same id.
                        attach.id = msg.getMessageID() + "_" + part.getFileName();
                        al.add(attach);
                    }
                }
            }
            // With no attachments, the field is left as the constructor set it.
            if (al.size() > 0) {
                entity.attachments = al;
            }

            entity.subject = "";

            // The Subject header goes to snippet while subject stays empty, which
            // DatabaseInitializer reads as a body still to fetch.
            entity.snippet = msg.getSubject();
            entity.body = "";

            // Only the first From address is used. A message without From makes getFrom return
            // null and ends the build here.
            Address defaultAddress = msg.getFrom()[0];
            Address[] ccAddrs = msg.getRecipients(Message.RecipientType.CC);
            Address[] toAddrs = msg.getRecipients(Message.RecipientType.TO);
            ArrayList<Contact> contactsCC = new ArrayList<>();
            if (ccAddrs != null && ccAddrs.length > 0) {
                // Each CC address becomes a Contact: the bare address for internet addresses, the
                // host for news addresses, and the string form otherwise. The TO loop below does
                // the same.
                for (Address dst : ccAddrs) {
                    Contact contact = null;
                    if(dst instanceof InternetAddress) {
                        contact = new Contact(((InternetAddress) dst).getAddress());
                    } else if(dst instanceof NewsAddress) {
                        contact = new Contact(((NewsAddress) dst).getHost());
                    }else {
                        contact = new Contact(dst.toString());
                    }
                    contactsCC.add(contact);
                }
            }
            entity.ccContacts = contactsCC;

            ArrayList<Contact> contactsTo = new ArrayList<>();
            if (toAddrs != null && toAddrs.length > 0) {
                for (Address dst : toAddrs) {
                    Contact contact = null;
                    if(dst instanceof InternetAddress) {
                        contact = new Contact(((InternetAddress) dst).getAddress());
                    } else if(dst instanceof NewsAddress) {
                        contact = new Contact(((NewsAddress) dst).getHost());
                    }else {
                        contact = new Contact(dst.toString());
                    }
                    contactsTo.add(contact);
                }
            }
            entity.toContacts = contactsTo;


            // The sender's display name falls back to its address.
            if(defaultAddress instanceof InternetAddress) {
                InternetAddress address = (InternetAddress) defaultAddress;
                entity.fromAddress = address.getAddress();
                entity.fromName = address.getPersonal();
                if (TextUtils.isEmpty(entity.fromName)) {
                    entity.fromName = entity.fromAddress;
                }
            } else if(defaultAddress instanceof NewsAddress) {
                entity.fromAddress =  ((NewsAddress) defaultAddress).getHost();
                entity.fromName = entity.fromAddress;
            }else {
                entity.fromAddress = defaultAddress.toString();
                entity.fromName = entity.fromAddress;
            }


        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Walks the part tree depth first and returns the first text chosen by the rules below, or
     * null when no text part is found. A text part whose content is neither a String nor a
     * QPDecoderStream yields empty text.
     */
    public static String getTextBody(Part p) throws IOException, FolderClosedException, MessageRemovedException, MessagingException {
        if (p.isMimeType("text/*")) {
            String txt = "";

            if (p.getContent() instanceof String) {
                txt = (String) p.getContent();
            } else if (p.getContent() instanceof QPDecoderStream) {
                BufferedInputStream bis= new BufferedInputStream((InputStream) p.getContent());
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                int i=0;
                while((i=bis.read())!=-1){
                    baos.write((byte)i);
                }
                // Bytes are read one at a time and decoded with the part's own charset, or the
                // platform default when it names none.
                String charset = new ContentType(p.getContentType()).getParameter("charset");
                return charset == null ? new String(baos.toByteArray())
                        : new String(baos.toByteArray(), MimeUtility.javaCharset(charset));

            }
            return txt;
        }

        if (p.isMimeType("multipart/alternative")) {
            // prefer html text over plain text
            Multipart mp = (Multipart) p.getContent();
            String text = null;
            // Trace: [text/plain, text/html] returns the html, and [text/plain] alone returns the
            // plain text. [text/plain, multipart/related] returns whatever the related part
            // yields, even null, because any other part type returns at once.
            for (int j = 0; j < mp.getCount(); j++) {
                Part bp = mp.getBodyPart(j);
                if (bp.isMimeType("text/plain")) {
                    if (text == null)
                        text = getTextBody(bp);
                    continue;
                }
                else if (bp.isMimeType("text/html")) {
                    String s = getTextBody(bp);
                    if (s != null)
                        return s;
                }
                else {
                    return getTextBody(bp);
                }
            }
            return text;
        }

        if (p.isMimeType("multipart/*")) {
            // For other multiparts, such as mixed, the first child in order that yields non-null
            // text wins, so a text part before an attachment is returned and the attachment is
            // ignored.
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                String s = getTextBody(mp.getBodyPart(i));
                if (s != null)
                    return s;
            }
        }

        // A non-text leaf, such as an image, has no text.
        return null;
    }


    /**
     * May hold null entries, for null messages or when the entity constructor throws. Each entity
     * gets the account's address.
     */
    public static List<EmailConversation> buildEntities(List<Message> messages, String folderName, EmailAccount acc, int type) {
        List<EmailConversation> result = new ArrayList<>();

        for (Message msg : messages) {
            // Each message must be an IMAPMessage and acc must be non-null; otherwise the cast or
            // the getAddress call throws and the whole list is lost.
            result.add(buildEntity((IMAPMessage) msg, folderName, acc.getAddress(), type));
        }
        return result;
    }



    public static boolean hasAttachments(Message message) {
        try {
            // True only for multipart/mixed with more than one part. A mixed message with one
            // part, any multipart/alternative, or any read error gives false.
            return message.isMimeType("multipart/mixed") && ((Multipart) message.getContent()).getCount() > 1;
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
