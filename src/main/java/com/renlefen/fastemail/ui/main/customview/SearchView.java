/*
 * Combines a search field with contact autocomplete, two condition panels and close, search and
 * clear buttons, and turns input into calls on a SearchViewListener. The constructor inflates the
 * layout, binds the views, wires listeners, focuses the field with the keyboard shown, starts a
 * debounced stream of typed text and loads contacts. Every text change goes into a
 * PublishProcessor. After one quiet second, the main thread updates the clear button and reports
 * the query with the current search type, unread, flagged and folder values. setListener must be
 * called before user input, because most listener calls here have no null check.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.compose.adapter.AutoCompleteAdapter;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.ViewUtils;

import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class SearchView extends RelativeLayout implements FirstConditionSearchView.OnConditionSearchListener, SecondConditionSearchView.SecondConditionSearchListener {

    /**
     * Set only through setListener, and null until then.
     */
    SearchViewListener searchListener;
    /**
     * Created in initSearchProcessor. The text watcher attached earlier in bindListeners pushes
     * every change into it.
     */
    PublishProcessor<String> searchProcessor;
    @BindView(R.id.first_condition_search)
    FirstConditionSearchView firstConditionSearch;

    @BindView(R.id.second_condition_search)
    SecondConditionSearchView secondConditionSearch;

    @BindView(R.id.edt_search)
    AppCompatAutoCompleteTextView mEdtSearch;

    @BindView(R.id.btn_search)
    View mBtnSearch;

    @BindView(R.id.img_clear_text)
    View mBtnClearText;
    private AutoCompleteAdapter suggestionAdapter;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * The attributes are not read. This only builds the view.
     */
    private void initAttributes(AttributeSet attrs) {
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_search_view, this);
        // Binding precedes bindListeners, which uses the bound fields.
        ButterKnife.bind(this);
        bindListeners();
        mEdtSearch.requestFocus();
        ViewUtils.showKeyboard(getContext(), mEdtSearch);
        initSearchProcessor();
        observeSuggestions();
    }

    private void observeSuggestions() {
        // Each time the callback delivers contacts, it replaces the suggestion adapter.
        EmailRepository.getInstance()
                .loadContacts(contacts -> {
                    updateSuggestions(contacts);
                });
    }

    private void updateSuggestions(List contacts) {
        suggestionAdapter = new AutoCompleteAdapter(getContext(), contacts);
        // A threshold of 1 shows suggestions after the first typed character.
        mEdtSearch.setThreshold(1);
        mEdtSearch.setAdapter(suggestionAdapter);
    }

    private void bindListeners() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Sends the whole field rather than the changed slice, so each emission is the
                // full current query.
                searchProcessor.onNext(mEdtSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        mEdtSearch.setOnEditorActionListener(this::onEditorAction);
        firstConditionSearch.setFirstConditionSearchListener(this);
        secondConditionSearch.setSecondConditionSearchListener(this);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard search action is consumed. Other actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    // Emits the typed text once it has been stable for one second, on the main thread.
    private void initSearchProcessor() {
        searchProcessor = PublishProcessor.create();
        // For example, typing a, b and c within 1000 ms yields one emission, "abc", one second
        // after the last keystroke.
        searchProcessor.debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    onQueryDebounced(query);
                });
    }

    private void onQueryDebounced(String query) {
        Logger2.debug("SearchView accept", query);
        updateSearchState(query);
    }

    private void updateSearchState(String searchText) {
        // Whitespace-only text counts as empty and hides the clear button. INVISIBLE keeps the
        // button's layout space.
        if (searchText.trim().isEmpty()) {
            mBtnClearText.setVisibility(INVISIBLE);
        } else {
            mBtnClearText.setVisibility(VISIBLE);
        }

        // Debounced typing reports here through onSearchTextChanged. The keyboard action uses
        // onSearchRequested and the button uses onSearchClicked.
        searchListener.onSearchTextChanged(searchText,
                firstConditionSearch.getSearchType(),
                secondConditionSearch.isUnread(),
                secondConditionSearch.isFlagged(),
                secondConditionSearch.getFolder());
    }

    private void performSearch() {
        // Uses the live field text instead of a debounced value, so the search is reported
        // immediately.
        searchListener.onSearchRequested(mEdtSearch.getText().toString(),
                firstConditionSearch.getSearchType(),
                secondConditionSearch.isUnread(),
                secondConditionSearch.isFlagged(),
                secondConditionSearch.getFolder());
    }

    @Override
    public void onMoreConditionClick() {
        // Toggles the panel: GONE becomes visible, and VISIBLE or INVISIBLE becomes GONE.
        setSecondConditionVisibility(secondConditionSearch.getVisibility() == View.GONE);
    }

    private void setSecondConditionVisibility(boolean isVisible) {
        if (isVisible) {
            secondConditionSearch.setVisibility(View.VISIBLE);
            // The arrow points up while the extra conditions are shown and down while they are
            // hidden.
            firstConditionSearch.setArrowButtonDrawable(R.drawable.ic_arrowup_filter);
        } else {
            secondConditionSearch.setVisibility(View.GONE);
            firstConditionSearch.setArrowButtonDrawable(R.drawable.ic_arrowdown_filter);
        }
    }

    @OnClick({R.id.btn_close, R.id.btn_search, R.id.img_clear_text})
    public void onViewClicked(View view) {
        if (ViewUtils.isFastDoubleClick()) {
            Logger2.info("SearchView onViewClicked ignore because of isFastDoubleClick");
            return;
        }

        switch (view.getId()) {
            // With text present, close only clears it. A close with the field already empty calls
            // onCloseRequested.
            case R.id.btn_close:
                clearSearchText();
                break;
            // Search returns directly, so the field keeps its text.
            case R.id.btn_search:
                if (searchListener != null){
                    searchListener.onSearchClicked(
                            mEdtSearch.getText().toString(),
                            firstConditionSearch.getSearchType(),
                            secondConditionSearch.isUnread(),
                            secondConditionSearch.isFlagged(),
                            secondConditionSearch.getFolder());
                }
                return;
            // Clear breaks to the shared setText below.
            case R.id.img_clear_text:
                break;
            default:
                return;
        }
        // Close and clear both reach this line, so the field always ends empty. setText fires the
        // text watcher, so clearing also feeds an empty query into the debounce stream.
        mEdtSearch.setText("");
    }

    private void clearSearchText() {
        if (TextUtils.isEmpty(mEdtSearch.getText().toString())) {
            if (searchListener != null) {
                searchListener.onCloseRequested();
            }
        } else {
            mEdtSearch.setText("");
        }
    }

    /**
     * Also fires the text watcher, so text set in code is reported after the debounce just like
     * typed text.
     */
    public void setText(String newText) {
        mEdtSearch.setText(newText);
    }

    public void hideSecondCondition() {
        setSecondConditionVisibility(false);
    }

    /**
     * Condition panel callbacks are forwarded unchanged under the listener's names, with no null
     * check.
     */
    @Override
    public void onSearchTypeSelected(int searchType) {
        searchListener.onSearchTypeChanged(searchType);
    }

    @Override
    public void onUnreadChanged(boolean isChecked) {
        searchListener.onUnreadToggled(isChecked);
    }

    @Override
    public void onFlaggedChanged(boolean isChecked) {
        searchListener.onFlaggedToggled(isChecked);
    }

    @Override
    public void onFolderSelected(String folderApiName) {
        searchListener.onFolderChanged(folderApiName);
    }

    /**
     * A query leaves the view in three ways: onSearchTextChanged after typing settles,
     * onSearchRequested on the keyboard search action, and onSearchClicked from the search
     * button.
     */
    public interface SearchViewListener {

        void onSearchRequested(String query, int searchType,
                                 boolean isUnread, boolean isFlagged,
                                 String folder);

        void onFolderChanged(String folderApiName);

        void onSearchTextChanged(String query, int searchType,
                               boolean isUnread, boolean isFlagged,
                               String folder);

        void onSearchClicked(String query, int searchType,
                             boolean isUnread, boolean isFlagged,
                             String folder);

        void onCloseRequested();

        void onUnreadToggled(boolean isUnread);

        void onSearchTypeChanged(int searchType);

        void onFlaggedToggled(boolean isFlagged);
    }

    public void setListener(SearchViewListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * The getters read live state from the panels and the field, so they reflect the latest input
     * without waiting for the debounce.
     */
    public int getSearchType() {
        return firstConditionSearch.getSearchType();
    }

    public boolean isUnread() {
        return secondConditionSearch.isUnread();
    }

    public boolean isFlagged() {
        return secondConditionSearch.isFlagged();
    }

    public String getFolder() {
        return secondConditionSearch.getFolder();
    }

    public String getSearchString() {
        return mEdtSearch.getText().toString();
    }

    public void setSearchType(int searchType) {
        firstConditionSearch.setSearchType(searchType);
    }

    public void setFolder(String folderApiName) {
        secondConditionSearch.setFolder(folderApiName);
    }
}
