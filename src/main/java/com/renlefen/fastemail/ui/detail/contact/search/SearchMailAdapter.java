/*
 * Adapts MailAdapter for search results: every view holder it creates, for mail rows and basic
 * rows alike, is a SearchViewHolder. That holder ignores taps on the profile picture and long
 * presses.
 */
package com.renlefen.fastemail.ui.detail.contact.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;

import java.util.List;

public class SearchMailAdapter extends MailAdapter {
    public SearchMailAdapter(List<EmailConversation> conversations, MailActionListener actionListener) {
        super(conversations, actionListener);
    }

    /**
     * Creates a SearchViewHolder for mail rows, through the same factory as basic rows.
     */
    @Override
    public SearchMailAdapter.MailViewHolder createMailViewHolder(View v) {
        return createSearchViewHolder(v);
    }

    /**
     * Basic rows get a SearchViewHolder too.
     */
    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(View v) {
        return createSearchViewHolder(v);
    }

    public SearchViewHolder createSearchViewHolder(View v) {
        return new SearchViewHolder(v);
    }

    public class SearchViewHolder extends MailAdapter.MailViewHolder {
        public SearchViewHolder(View v) {
            super(v);
        }

        /**
         * Left empty, so tapping a sender's profile in search results has no effect.
         */
        @Override
        protected void onProfileClicked() {

        }

        /**
         * Does nothing and reports false for every long press on a result row.
         */
        @Override
        protected boolean onItemLongClick(View view) {
            return false;
        }
    }
}
