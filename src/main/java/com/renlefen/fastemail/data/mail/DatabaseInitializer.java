/*
 * Fills in bodies and snippets for mails that lack them, one mail at a time on RxJava io threads.
 * enqueue records the ids of mails whose subject is empty and, if no run is active, starts a
 * chain. Each step fetches one message from the IMAP server, turns its text into stored HTML and a
 * snippet, writes both through EmailRepository, and starts the next step. Steps share the id list
 * and the index processedCount; reaching the list's end or calling cancel clears the list and
 * drops the instance. getInstance keeps one instance per folder name and replaces it when another
 * folder is asked for.
 */
package com.renlefen.fastemail.data.mail;

import android.text.TextUtils;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.util.Logger2;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.FetchProfile;
import javax.mail.search.MessageIDTerm;

import org.jsoup.Jsoup;

public class DatabaseInitializer {

    private String folderName;
    private boolean processing;
    private CompositeDisposable disposables;
    /**
     * Ids in the order queued. Entries are never removed one by one, so processedCount indexes
     * into the list, and ids already fetched in this run still block requeuing.
     */
    private List<String> pendingIds;
    private FetchProfile fetchProfile;
    /**
     * Folder used for the current fetch: either the cached message's own folder or openedFolder.
     */
    private IMAPFolder messageFolder;
    private static DatabaseInitializer instance;
    /**
     * Folder this instance opened itself; it is reused across steps while it stays open and keeps
     * the same name.
     */
    private IMAPFolder openedFolder;
    /**
     * Index of the next id to fetch; it only grows, by one per finished step, whether that fetch
     * succeeded or not.
     */
    private int processedCount = 0;

    private DatabaseInitializer(String folder) {
        long startTime = System.currentTimeMillis();
        folderName = folder;
        // Filled on the caller's thread and read by the chain on an io thread.
        pendingIds = Collections.synchronizedList(new ArrayList<>());
        disposables = new CompositeDisposable();
        // One fetch call prefetches the envelope, content info, flags and the X-mailer header for
        // the matched messages.
        fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.ENVELOPE);
        fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
        fetchProfile.add(FetchProfile.Item.FLAGS);
        fetchProfile.add("X-mailer");
        Logger2.debug("GetBodyHelper", "GetBodyHelper init FetchProfile time : ", (System.currentTimeMillis() - startTime));
    }

    /**
     * Example: with an instance for INBOX, getInstance("Sent") builds a new one with an empty
     * queue, while getInstance(null) or another INBOX call returns the existing one. The replaced
     * instance is not stopped.
     */
    public static DatabaseInitializer getInstance(String folder) {
        boolean isOtherFolder = instance != null
                && instance.folderName != null
                && folder != null
                && !folder.equals(instance.folderName);

        if (instance == null || isOtherFolder) {
            instance = new DatabaseInitializer(folder);
        }
        return instance;
    }

    private static DatabaseInitializer peekInstance() {
        return instance;
    }


    public void enqueue(List<EmailConversation> emails) {
        // There is no subscribeOn, so addToQueue and startProcessing run on the caller's thread
        // during subscribe; only the fetch steps move to io threads.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> addToQueue(emails, emitter))
                .subscribe(o -> startProcessing(o));
        disposables.add(disposable);
    }

    private void addToQueue(List<EmailConversation> emails, ObservableEmitter emitter) {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < emails.size(); i++) {
            EmailConversation mail = emails.get(i);
            // An empty subject is the test for a missing body. buildEntity sets the subject to
            // empty text, so a freshly built mail is queued unless its id is already pending.
            boolean hasBody = !TextUtils.isEmpty(mail.subject);
            // Duplicates within one batch are skipped as well, because each id is added before the
            // next mail is checked.
            boolean isSet = pendingIds.contains(mail.emailId);
            if (!hasBody && !isSet) {
                Logger2.debug("GetBodyHelper", "addToQueueOfGettingBody: ", i, processedCount, pendingIds.size(), mail.snippet);
                pendingIds.add(mail.emailId);
            }
        }

        Logger2.debug("GetBodyHelper", "addToQueueOfGettingBody time: ", (System.currentTimeMillis() - startTime));
        emitter.onNext(true);

    }

    private void startProcessing(Object r) {
        // A run already in progress picks up the new ids, since processNext rereads the list size
        // at each step.
        if (!processing) {
            processing = true;
            processNext(processedCount);
        }
    }

    private void processNext(int i) {
        Logger2.debug("GetBodyHelper", "processToGetBodyForMail i, size: ", i, pendingIds.size());
        // Reaching the end of the list clears this instance, and a newer one for another folder
        // keeps its queue.
        if (i >= pendingIds.size()) {
            Logger2.debug("GetBodyHelper", "processToGetBodyForMail no more email to get", i, pendingIds.size());
            clearAll();
            return;
        }

        // Each step is its own subscription. fetchBodyAt runs on an io thread, and onStepDone,
        // also on io, starts the next step only after this one emits.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> fetchBodyAt(i, emitter))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(done -> onStepDone(done));

        disposables.add(disposable);
    }

    /**
     * Called with processedCount, so i and the counter agree; the next step reads the counter, not
     * i.
     */
    private void fetchBodyAt(int i, ObservableEmitter emitter) {
        Logger2.debug("GetBodyHelper", "processToGetBodyForMail getBodyFromServer", i);
        try {
            fetchBodyFromServer(pendingIds.get(i));
        } catch (Exception e) {
            Logger2.error("GetBodyHelper", "getBodyFromServer error", e.getMessage());
        }
        // A failed fetch moves on too. The mail keeps its empty body, and once the queue's end has
        // cleared the instance, the next enqueue queues it again.
        processedCount += 1;
        emitter.onNext(true);
    }

    private void onStepDone(Boolean done) {
        Logger2.debug("GetBodyHelper", "processToGetBodyForMail accept");
        processNext(processedCount);
    }

    public static void cancel() {
        Logger2.debug("GetBodyHelper", "cancelGetBodyProcess: ");
        // peekInstance avoids creating an instance just to cancel it; when there is none, nothing
        // happens.
        if (peekInstance() != null) {
            peekInstance().clearAll();
        }
    }

    private void clearAll() {
        Logger2.debug("GetBodyHelper", "clearAll: ");
        processing = false;
        pendingIds.clear();
        // Disposing the step subscriptions drops any later emission, so a step still fetching does
        // not schedule another.
        disposables.clear();
        // Clearing the instance makes the next getInstance build a fresh one with an empty queue.
        // One already replaced for another folder leaves the newer instance in place.
        if (instance == this) {
            instance = null;
        }
    }

    private void fetchBodyFromServer(String messageId) throws IOException, MessagingException {
        Logger2.debug("GetBodyHelper", "getBodyFromServer start");
        long startTime = System.currentTimeMillis();

        Message[] messages = null;
        // A message already held in the superclass cache is fetched through its own folder without
        // opening anything; otherwise the configured folder is searched by id.
        IMAPMessage message = AccountRepository.getInstance().messageCache.get(messageId);
        if (message != null) {
            messages = new Message[]{message};
            Logger2.debug("getBodyFromServer run", "get folder time 1");
            messageFolder = (IMAPFolder) message.getFolder();
            Logger2.debug("getBodyFromServer run", "get folder time 2");
        } else {
            Logger2.debug("getBodyFromServer run", "search message");
            // The folder is reopened when none is held, when the held one has been closed, or when
            // it has a different name.
            if (openedFolder == null || !openedFolder.isOpen() || !folderName.equals(openedFolder.getFullName())) {
                openedFolder = (IMAPFolder) AccountRepository.getInstance().store.getFolder(folderName);
                openedFolder.open(IMAPFolder.READ_WRITE);
            }
            MessageIDTerm term = new MessageIDTerm(messageId);
            messages = openedFolder.search(term);
            messageFolder = openedFolder;
        }

        Logger2.debug("getBodyFromServer run", " before fetching");

        // When nothing matches, the stored mail is left untouched, yet the caller still advances
        // to the next id.
        if ((messages != null) && (messages.length > 0)) {
            try {
                messageFolder.fetch(messages, fetchProfile);
            } catch (Exception e) {
                Logger2.error("TAG", "getBodyFromServer run: ", e.getMessage());
                openedFolder = (IMAPFolder) AccountRepository.getInstance().store.getFolder(folderName);
                openedFolder.open(IMAPFolder.READ_WRITE);

                MessageIDTerm term = new MessageIDTerm(messageId);
                messages = openedFolder.search(term);
                openedFolder.fetch(messages, fetchProfile);
            }

            for (Message m : messages) {
                IMAPMessage msg = (IMAPMessage) m;
                // As in MessageParser.buildEntity: reading the body must not mark the mail seen.
                msg.setPeek(true);

                Logger2.debug("getBodyFromServer run", "before converting body");

                String html = MessageParser.getTextBody(msg);

                Logger2.debug("getBodyFromServer run", "before parsing body");

                // Example: visible text of 150 characters is cut to its first 100, while text of
                // exactly 101 characters is kept whole. No-break spaces are then removed and the
                // result trimmed again.
                String snippet = Jsoup.parse(html).text().trim();
                if (snippet.length() > 101) {
                    snippet = snippet.substring(0, 100);
                }
                snippet = snippet.replaceAll("\u00A0", "").trim();

                // Size rules by example: 150,000 characters stay as they are. 500,000 characters
                // stay unless their bytes in the platform charset exceed 1,048,576, in which case
                // the body becomes a single space. 1,500,000 characters are cut to the first
                // 180,000.
                try {
                    int length = html.length();
                    int maxSize = 180000;
                    if (length > maxSize) {
                        int maxLength = 180000;
                        if (length > 1000000) {
                            html = html.substring(0, maxLength);
                        } else {
                            int current = html.getBytes().length;
                            if (current > 1048576) {
                                html = " ";
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while measuring also stores a single space.
                    html = " ";
                }

                // A blank body or a blank snippet turns both into a single space, so neither is
                // stored empty.
                if (TextUtils.isEmpty(html) || TextUtils.isEmpty(snippet)) {
                    html = " ";
                    snippet = " ";
                }

                // Written once per matched message, under the queued id and this instance's
                // folder.
                EmailRepository.getInstance().updateEmail(messageId, folderName, html, snippet);
                Logger2.debug("getBodyFromServer updateBodyEmail", messageId, snippet);
                Logger2.debug("GetBodyHelper", "getBodyFromServer total time: ", (System.currentTimeMillis() - startTime));
            }
        }
    }
}
