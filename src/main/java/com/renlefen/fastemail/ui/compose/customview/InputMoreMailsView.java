/*
 * Wraps a titled recipient field: an EmailsCompletionViews token input plus an add button that is
 * visible only while the input has focus. The input's token-added and token-removed callbacks keep
 * a local contact list in step with the tokens. The add methods check that list by email first, so
 * an already listed address is skipped. Contacts loaded from EmailRepository become the input's
 * suggestions, and the outer listener hears about add-button clicks and focus changes.
 */
package com.renlefen.fastemail.ui.compose.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.EmailValidator;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.tokenautocomplete.TokenCompleteTextView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class InputMoreMailsView extends RelativeLayout implements View.OnClickListener , TokenCompleteTextView.TokenListener{
    private String TAG = "InputMoreMailsView";
    private EmailsCompletionViews inputView;
    private ImageButton addButton;
    private TextView titleView;
    private Context context;
    private View rootView;

    /**
     * Mirror of the input's tokens, changed only through the token callbacks. getListContact hands
     * out this same list.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    private LayoutInflater inflater;
    private OnInputMoreMailsListener listener;

    public void setItfInputMoreMailsViewListener(OnInputMoreMailsListener listener) {
        this.listener = listener;
    }

    public InputMoreMailsView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Every constructor sets inflater before init, because init inflates the layout with it.
        init();
    }

    public InputMoreMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        init();
    }

    public InputMoreMailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        this.context = context;
        init();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addContactByAddress(String address, String name) {
        Contact contact = new Contact(address);
        contact.name = name;
        addContactToInput(contact);
    }

    public void addContactToInput(Contact contact) {
        // Checks against contacts already confirmed through onTokenAdded, by email.
        if (!containsContact(contact)) inputView.addObject(contact);
    }

    /**
     * Also skips the contact whose email equals anotherContact's.
     */
    public void addContactIfDistinct(Contact contact, Contact anotherContact) {
        if (containsContact(contact)) return;
        if(contact.email.equals(anotherContact.email)) return;
        inputView.addObject(contact);
    }

    /**
     * Also skips any contact whose email appears in the given list.
     */
    public void addContactIfUnlisted(Contact contact, List<Contact> contacts) {
        if (containsContact(contact)) return;
        for (Contact contactTemp : contacts) {
            if(contact.email.equals(contactTemp.email)) return;
        }
        inputView.addObject(contact);
    }

    public void addContactsToInput(List<Contact> contacts) {
        for (Contact contact : contacts) {
            addContactToInput(contact);
        }
    }

    public void addContactsIfDistinct(List<Contact> contacts, Contact anotherContact) {
        for (Contact contact : contacts) {
            addContactIfDistinct(contact, anotherContact);
        }
    }

    public void addContactsIfUnlisted(List<Contact> contacts, List<Contact> compareContactList) {
        for (Contact contact : contacts) {
            addContactIfUnlisted(contact, compareContactList);
        }
    }

    /**
     * Empty text counts as success. A valid address is completed into a token through
     * defaultObject. Anything else shows the error and returns false; for example, 'bob@' stays in
     * the field.
     */
    public boolean commitInput(String error){
        String input = inputView.getInputText();
        if (input.isEmpty()) return true;
        if (EmailValidator.isValidEmail(input)) {
            inputView.performCompletion();
            return true;
        }
        AccountManager2.showMessage(context, error);
        return false;

    }

    public String getInputText(){
        return inputView.getInputText();
    }

    /**
     * Emails in the order their tokens were added.
     */
    public ArrayList<String> getAddressMails() {
        ArrayList<String> addressMails = new ArrayList<>();
        for (Contact contact:contacts) {
            addressMails.add(contact.email);
        }
        return addressMails;
    }

    /**
     * Returns the live list, so a caller's changes affect later duplicate checks and
     * getAddressMails.
     */
    public ArrayList<Contact> getListContact(){
        return contacts;
    }

    public boolean isContactsEmpty() {
        return contacts.isEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    public void insertContact(Contact contact) {
        // A duplicate email takes the new token back out of the input instead of adding it to the
        // list.
        if (!containsContact(contact)) {
            contacts.add(contact);
        }else {
            inputView.removeObject(contact);
        }
        // The first contact gives the title and add button their top margin; removeContact clears
        // it when the list empties.
        if (contacts.size() == 1) {
            setMarginsVisible(true, new View[]{this.titleView, this.addButton});
        }
    }

    public void setMarginsVisible(boolean visible, View... views) {
        for (View view : views) {
            int topMargin = visible ? this.getResources().getDimensionPixelOffset(R.dimen.padding_min) : 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Only the top margin changes: padding_min when visible, 0 otherwise.
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
        }
    }

    public void removeContact(Contact contact) {
        // Removal uses Contact.equals, while containsContact compares only emails.
        contacts.remove(contact);
        if (contacts.isEmpty()){
            setMarginsVisible(false, titleView, addButton);
        }
    }

    private boolean containsContact(Contact contact) {
        // String.equals is case-sensitive, so addresses that differ only in letter case count as
        // different.
        for (Contact contactTemp : contacts) {
            if(contact.email.equals(contactTemp.email)) return true;
        }
        return false;
    }

    public void init() {

        // Attaching to this view puts the layout's children inside the RelativeLayout, so
        // this.findViewById finds the input.
        rootView = inflater.inflate(R.layout.input_more_mails_layout, this, true);
        titleView = rootView.findViewById(R.id.tv_title);
        addButton = rootView.findViewById(R.id.btn_add_suggess);
        addButton.setOnClickListener(this);
        inputView = this.findViewById(R.id.searchView);

        // Token callbacks arrive in onTokenAdded and onTokenRemoved, which keep contacts in step.
        inputView.setTokenListener(this);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME done key turns the typed text into a token.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputView.performCompletion();
                    return true;
                }
                else
                    return false;
            }
        });

        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The add button is shown only while the input has focus.
                addButton.setVisibility(hasFocus? VISIBLE : GONE);
                if(listener!=null) listener.onInputFocusChange(InputMoreMailsView.this, hasFocus);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentString = s.toString();
                if (currentString.length() > 0) {
                    // A trailing space completes the typed text. For example, typing 'bob '
                    // triggers completion, and since 'bob' is not a valid address, createContact
                    // shows its error.
                    if (currentString.lastIndexOf(" ") == currentString.length() - 1) inputView.performCompletion();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The result arrives as a raw object and is cast to a list of Contact. Until this callback
        // runs, this view has given the input no suggestions.
        EmailRepository.getInstance().loadContacts(new Consumer() {
            @Override
            public void accept(Object listObject) {
                List<Contact> contactList = (List<Contact>) listObject;
                onContactsLoaded(contactList);
            }

            public void onContactsLoaded(List<Contact> contactList) {
                inputView.setData(contactList);
            }
        });
    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_suggess) {
            // Only the add button is wired to this handler.
            if (listener != null) listener.onAddClick(InputMoreMailsView.this);
        }
    }

    @Override
    public void onTokenRemoved(Object object) {
        // Library callback for a token leaving the field; keeps the mirror list in step.
        removeContact((Contact) object);
    }

    @Override
    public void onTokenAdded(Object object) {
        // Library callback for a new token; duplicates by email are handled in insertContact.
        insertContact((Contact) object);
    }

    /**
     * Callbacks receive the view itself so one listener can serve several recipient fields.
     */
    public interface OnInputMoreMailsListener {
        void onAddClick(InputMoreMailsView inputMoreMailsView);
        void onInputFocusChange(InputMoreMailsView inputMoreMailsView, boolean hasFocus);
    }

}
