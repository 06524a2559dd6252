/*
 * Holds one mail conversation for a detail screen. The constructor asks the repository for the
 * conversation with the given id in the given folder and forwards each emission into mailData,
 * which the screen reads through getMailData. The nested factory carries the id and folder name
 * into the constructor.
 */
package com.renlefen.fastemail.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;

public class MailDetailViewModel extends AndroidViewModel {
    // MediatorLiveData can observe other LiveData objects and react on their emissions.
    private final MediatorLiveData<EmailConversation> mailData = new MediatorLiveData<>();
    private LiveData<EmailConversation> mailLiveData;

    public MailDetailViewModel(Application application, String emailId, String folderName) {
        super(application);

        // Must run before addSource, which reads the mailLiveData field set here.
        loadMail(emailId, folderName);

        // observe the changes of the mail from the database
        mailData.addSource(mailLiveData, mailData::setValue);
    }


    /**
     * A later call only replaces the field; mailData stays attached to the source added in the
     * constructor.
     */
    public void loadMail(String emailId, String folderName) {
        EmailRepository repository = EmailRepository.getInstance();
        mailLiveData = repository.getEmail(emailId, folderName);

    }


    public MediatorLiveData<EmailConversation> getMailData() { return mailData;  }



    /**
     * Factory passing the email id and folder name to the ViewModel.
     */
    public static class MailDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private Application application;
        private String emailId;
        private String folderName;

        public MailDetailViewModelFactory(Application application, String emailId, String folderName) {
            this.application = application;
            this.emailId = emailId;
            this.folderName = folderName;
        }

        /**
         * Returns a new MailDetailViewModel whatever class is requested.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new MailDetailViewModel(application, emailId, folderName);
        }
    }
}
