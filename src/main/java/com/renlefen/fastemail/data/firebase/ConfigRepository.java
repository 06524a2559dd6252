/*
 * Stores and looks up sign-in server settings in the Firestore collection SignInConfig. Saving
 * converts a ServerConfig to its SignInConfigProguard form and writes it under a document named by
 * its mail_domain. Fetching queries that field, takes at most one document and hands the converted
 * result to the callback from the task's completion listener. getInstance lazily creates one
 * shared instance, though the public constructor still allows others.
 */
package com.renlefen.fastemail.data.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.entityproguard.SignInConfigProguard;
import com.renlefen.fastemail.util.Logger2;

public class ConfigRepository {
    private static ConfigRepository instance;
    public FirebaseFirestore firestore;

    public ConfigRepository() {
        firestore = FirebaseFirestore.getInstance();
    }

    public static ConfigRepository getInstance() {
        if (instance == null) {
            instance = new ConfigRepository();
        }
        return instance;
    }

    public void saveSignInConfig(ServerConfig signInConfig) {
        SignInConfigProguard config = SignInConfigProguard.convertToSignInConfigProguard(signInConfig);
        // set replaces the whole document, so a second save for the same mail_domain overwrites
        // the first.
        firestore.collection("SignInConfig").document(config.mail_domain).set(config);
    }

    public void fetchSignInConfig(String email, ApiCallback<ServerConfig> callback) {


        // The email argument is matched exactly against the stored mail_domain field, so only a
        // value equal to that field finds a document.
        firestore.collection("SignInConfig")
                .whereEqualTo("mail_domain", email)
                .limit(1L).get().addOnCompleteListener(task -> {
            deliverResult(callback, task);
        });

    }


    /**
     * onFailure gets an empty message for every kind of failure: a failed task, no result, no
     * documents, or no document that converts.
     */
    private static void deliverResult(ApiCallback callback, Task task) {
        ServerConfig config = convertFromDocumentTask(task);
        if (config != null) {
            callback.onSuccess(config);
        } else {
            callback.onFailure("");
        }
    }

    private static ServerConfig convertFromDocumentTask(Task<QuerySnapshot> task) {
        if (task == null || !task.isSuccessful()) {return null;}
        QuerySnapshot result = task.getResult();
        if (result == null) {return null;}
        // A document that fails to convert is logged and the next one is tried; the first that
        // converts is returned.
        for (QueryDocumentSnapshot doc : result) {
            try {
                SignInConfigProguard proguard = doc.toObject(SignInConfigProguard.class);
                return SignInConfigProguard.convertToSignInConfigs(proguard);
            } catch (Exception e) {
                Logger2.warn("FireBaseDBHelper", "convertDataFromDocumentTask: failed", e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }

}
