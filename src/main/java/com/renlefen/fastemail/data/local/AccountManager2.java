/*
 * Manages the current email account: signs it in through AccountRepository, stores it in the Paper
 * book under fixed keys, and mirrors it to the Account table on a background thread. signIn picks
 * a sign-in path from the provider type, and signInWithCurrentAccount stores the account as
 * current after a successful sign-in. The current account, its address and per-account signatures
 * are read back from Paper by the getters. Folder names and folder types are mapped to one another
 * through the current account's folder fields.
 */
package com.renlefen.fastemail.data.local;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.LoginInfo;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.data.gmail.GmailTokenHelper;
import com.renlefen.fastemail.ui.main.MainModel;
import com.renlefen.fastemail.util.Logger2;

import io.paperdb.Paper;

public class AccountManager2 {

    /**
     * Held only in memory; it stays 0 until a type-1 sign-in starts in this process, and
     * checkSessionExpiry skips re-signing while it is 0.
     */
    private static long lastSignInTime;

    public static void setCurrentAccountEmail(String accName) {
        // A null name is ignored, so the key keeps its old value.
        if (accName != null)
            Paper.book().write("CURRENT_ACCOUNT_EMAIL", accName);
    }

    public static void signIn(EmailAccount account, ApiCallback<EmailAccount> apiCallback) {

        Logger2.info("AccountManager signIn");

        // Type 1 signs in with a fetched token; type 4 may use a stored server configuration
        switch (account.getProviderType()) {
            case 1:
                // Recorded before the token request starts, so the 50-minute window in
                // checkSessionExpiry counts from the request, not from a completed sign-in.
                lastSignInTime = System.currentTimeMillis();
                // The token arrives through a callback; sign-in continues in signInWithCredential
                // with that token.
                GmailTokenHelper.getInstance().fetchToken(account.getAddress(),
                        token -> signInWithCredential(account, apiCallback, token)
                );
                break;
            case 4:
                // Looked up through the util package's class of the same simple name, not this
                // class.
                ServerConfig serverConfig = com.renlefen.fastemail.util.AccountManager2.getServerConfig(account.getAddress());
                // With no stored server configuration, type 4 falls back to the same plain sign-in
                // as the default case; otherwise the SSL flags are true only for the string "1",
                // and a null flag counts as false.
                if (serverConfig == null)
                    AccountRepository.getInstance().signIn(account.getAddress(), account.getPassword(), account.getProviderType(), apiCallback);
                else
                    signInWithDetails(account, serverConfig.imapHost, serverConfig.imapPort, serverConfig.smtpHost, serverConfig.smtpPort, "1".equals(serverConfig.imapSsl), "1".equals(serverConfig.smtpSsl), apiCallback);
                break;
            default:
                AccountRepository.getInstance().signIn(account.getAddress(), account.getPassword(), account.getProviderType(), apiCallback);
        }
    }

    private static void signInWithCredential(EmailAccount account, ApiCallback apiCallback, String token) {
        AccountRepository.getInstance().signInByToken(account.getAddress(), token, account.getProviderType(), account, apiCallback);
    }

    public static void signInWithDetails(EmailAccount account, String imapHost, String imapPort, String smtpHost, String smtpPort, boolean imapSsl, boolean smtpSsl, ApiCallback<EmailAccount> apiCallback) {
        AccountRepository.getInstance().signInManually(account.getAddress(), account.getPassword(), account.getProviderType(), imapHost, imapPort, smtpHost, smtpPort, imapSsl, smtpSsl, apiCallback);
    }

    public static void signInWithCurrentAccount(ApiCallback<EmailAccount> callback) {
        Logger2.info("AccountManager signInWithCurrentAccount");
        // Without a stored account this is a new, empty EmailAccount.
        EmailAccount emailAccount = getCurrentAccount();
        signIn(emailAccount, new ApiCallback<EmailAccount>() {
            @Override
            public void onSuccess(EmailAccount emailAccount) {
                // The account is stored as current only on success; the callback passed in may be
                // null.
                setCurrentAccount(emailAccount);
                if (callback != null)
                    callback.onSuccess(emailAccount);
            }
        });
    }

    public static void setCurrentAccount(EmailAccount account) {

        if (account != null && account.getAddress() != null) {
            setCurrentAccountEmail(account.getAddress());

            // Paper serializes the whole account under this key, which getCurrentAccount reads
            // back.
            Paper.book().write("CURRENT_ACCOUNT", account);
        }

        // The database copy is written on AsyncTask's background executor, even for a null
        // account, which persistAccount then skips.
        AsyncTask.execute(()-> persistAccount(account));
    }

    /**
     * Writes the account to the Account table in the background, then passes it to the callback
     * on the main thread.
     */
    public static void saveAccount(EmailAccount account, ApiCallback<EmailAccount> callback) {
        // The insert runs off the main thread; afterwards the callback is posted to the main
        // thread, even if persistAccount skipped a null or address-less account, so callback must
        // not be null.
        AsyncTask.execute(() -> {
            persistAccount(account);
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(account));
        });
    }

    /**
     * Removes the account with its mail, as signOut does; the caller then makes another account
     * current, if one is left.
     */
    public static void deleteAccount(EmailAccount account) {
        signOut(account);
    }

    private static void persistAccount(EmailAccount account) {
        if (account != null && account.getAddress() != null) {
            // The DAO's insert replaces a row that clashes on a unique key, so saving an existing
            // account overwrites its stored values; the logged value is the returned row id.
            Logger2.info("AccountManager setCurrentAccount", EmailRepository.getInstance().database.getAccountDao().insert(account));
        }
    }

    public static boolean isInvalidAccount(EmailAccount account) {
        // TextUtils.isEmpty treats null and "" alike, so an account with either address is
        // invalid.
        boolean retVal = (account == null || TextUtils.isEmpty(account.getAddress()));
        if (retVal)
            Logger2.error("AccountManager", "Error isInValidAccount: ");
        return retVal;
    }

    public static boolean isValidAccount(EmailAccount account) {
        return !isInvalidAccount(account);
    }

    public static String getCurrentAccountEmail() {
        // Returns "" when no current address has been stored.
        return Paper.book().read("CURRENT_ACCOUNT_EMAIL", "");
    }

    public static EmailAccount getCurrentAccount() {
        EmailAccount result;
        try {
            // A missing key yields a new, empty EmailAccount instead of null.
            result = Paper.book().read("CURRENT_ACCOUNT", new EmailAccount());
        } catch (Exception e) {
            Logger2.error("AccountManager","getCurrentAccount: error", e.getMessage());
            e.printStackTrace();
            // A failed read, for instance of data Paper cannot deserialize, also yields an empty
            // account.
            result = new EmailAccount();
        }
        return result;
    }

    public static void signOut(EmailAccount account) {
        // The three steps below run only for a non-null account.
        if (account == null) return;
        // Order: delete the account's mail, remove from the repository, then clear both stored keys.
        MainModel.deleteEmailsOfAccount(account);

        // Remove the account
        EmailRepository.getInstance().removeAccount(account);

        // Both keys are cleared whichever account was passed, so signing out any account leaves no
        // current account.
        Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
        Paper.book().delete("CURRENT_ACCOUNT");
    }

    /**
     * The name of the account's folder of the given type (1 to 5). Type 0 and any value without a
     * case, including 6 and 7 from getFolderType, return defaultName unchanged. For types 1 to 5 a
     * null account throws.
     */
    public static String getFolderName(EmailAccount account, int folderType, String defaultName) {
        // For types 1 to 5 the getter's value is returned as is, so a folder name that was never
        // set comes back as null, not as defaultName.
        String tmp = defaultName;
        switch (folderType) {
            case 0:
                break;
            case 1:
                tmp = account.getInboxName();
                break;
            case 2:
                tmp = account.getSentFolder();
                break;
            case 3:
                tmp = account.getSpamFolder();
                break;
            case 4:
                tmp = account.getDraftFolder();
                break;
            case 5:
                tmp = account.getTrashFolder();
                break;
        }
        return tmp;
    }

    public static void checkSessionExpiry() {
        // Only provider type 1 is re-signed here.
        if (getCurrentAccount().getProviderType() != 1)
            return;

        // sign in again after 50 minutes
        if (lastSignInTime != 0 && (System.currentTimeMillis() - lastSignInTime) > 3000000) {
            // 3,000,000 ms is 50 × 60,000 ms; a null callback is allowed, and a successful sign-in
            // still becomes the current account.
            signInWithCurrentAccount(null);
        }
    }

    /**
     * The type of the current account's folder with this name: 1 Inbox, 2 Sent, 3 Spam, 4 Drafts,
     * 5 Trash, 6 Outbox, 7 any other folder. folderApiName must not be null. The first match wins,
     * checked in that order. Types 1 to 5 agree with getFolderName.
     */
    public static int getFolderType(String folderApiName) {
        final int FOLDER_TYPE_INBOX = 1;
        final int FOLDER_TYPE_TRASH = 5;
        final int FOLDER_TYPE_OUTBOX = 6;
        final int FOLDER_TYPE_DRAFTS = 4;
        final int FOLDER_TYPE_SPAM = 3;
        final int FOLDER_TYPE_SENT = 2;
        final int FOLDER_TYPE_OTHER = 7;

        int folderType = FOLDER_TYPE_OTHER;
        // Read from Paper on every call, so a newly set current account takes effect at once.
        EmailAccount currentAccount = getCurrentAccount();
        // equals with a null argument returns false, so folder names that were never set match
        // nothing.
        if (folderApiName.equals(currentAccount.getInboxName())) {
            folderType = FOLDER_TYPE_INBOX;
        } else if (folderApiName.equals(currentAccount.getSentFolder())) {
            folderType = FOLDER_TYPE_SENT;
        } else if (folderApiName.equals(currentAccount.getSpamFolder())) {
            folderType = FOLDER_TYPE_SPAM;
        } else if (folderApiName.equals(currentAccount.getDraftFolder())) {
            folderType = FOLDER_TYPE_DRAFTS;
        } else if (folderApiName.equals(currentAccount.getTrashFolder())) {
            folderType = FOLDER_TYPE_TRASH;
        } else if (folderApiName.equals(currentAccount.getOutboxApiName())) {
            folderType = FOLDER_TYPE_OUTBOX;
        }
        return folderType;
    }

    /**
     * The signature is stored under the account address, or under CURRENT_SIGNATURE when there is
     * no address; getSignature reads the same key. The background database record carries that key
     * as its accountEmail.
     */
    public static void setSignature(String signature) {
        LoginInfo info = new LoginInfo();
        EmailAccount account = getCurrentAccount();
        account.setSignature(signature);
        // An empty or null address sends the signature to the shared CURRENT_SIGNATURE key.
        if (TextUtils.isEmpty(account.getAddress())) {
            info.accountEmail = "CURRENT_SIGNATURE";
            Paper.book().write("CURRENT_SIGNATURE", signature);
        } else {
            info.accountEmail = account.getAddress();
            Paper.book().write(account.getAddress(), signature);
        }
        info.signature = signature;

        // The Paper write above finishes first, so getSignature sees the new value before the
        // background database insert runs.
        AsyncTask.execute(() -> recordSignatureChange(info));
    }

    private static void recordSignatureChange(LoginInfo info) {
        // Logs whatever insertSignature returns.
        Logger2.info("AccountManager change signature", EmailRepository.getInstance().database.getSignatureDao().insertSignature(info));
    }

    public static String getSignature() {
        String tmp = null;
        EmailAccount account = getCurrentAccount();
        // Uses the same key choice as setSignature, so a signature saved without an address is
        // read back the same way.
        if (TextUtils.isEmpty(account.getAddress()))
            tmp = Paper.book().read("CURRENT_SIGNATURE", null);
        else
            tmp = Paper.book().read(account.getAddress(), null);

        // Only a missing value falls back to the default; an empty string that was stored is
        // returned as is.
        if (tmp == null)
            tmp = getDefaultSignature();

        return tmp;
    }

    public static final String getDefaultSignature() {
        // Joins two string resources around the fixed word "EMail"; this needs BaseApplication's
        // context to be available.
        return com.renlefen.fastemail.util.StringUtils.join(new String[]{
                BaseApplication.getContext().getString(R.string.msg_sent_from_email_client_app_0),
                "EMail",
                BaseApplication.getContext().getString(R.string.msg_sent_from_email_client_app_2)});
    }
}
