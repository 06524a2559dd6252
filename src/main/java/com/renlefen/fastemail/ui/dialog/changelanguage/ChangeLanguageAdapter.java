/*
 * Backs the language picker list. setLanguages replaces the list and redraws it, and each row's
 * ViewHolder binds its label and marks its radio button only when its position equals
 * selectedPosition. A row click moves selectedPosition to that row. All holders share the single
 * selectedPosition field, which the dialog reads both directly and through getSelectedLanguage.
 */
package com.renlefen.fastemail.ui.dialog.changelanguage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.CollectionUtils;

import java.util.ArrayList;

public class ChangeLanguageAdapter extends RecyclerView.Adapter {
    /**
     * Index into languages of the checked row; it starts at 0 and is not checked against the list
     * size.
     */
    public int selectedPosition;
    ArrayList<String> languages;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_country)
        RadioButton rbLanguage;
        @BindView(R.id.tv_country)
        TextView tvLanguage;
        /**
         * Row index from the holder's last bind, so a click on a recycled holder selects the row
         * it currently shows.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            this.position = position;
            String language = languages.get(position);
            tvLanguage.setText(language);
            boolean selected = position == selectedPosition;
            // The button is enabled and checked only on the selected row, so every other row
            // renders both disabled and unchecked.
            rbLanguage.setEnabled(selected);
            rbLanguage.setChecked(selected);
        }

        @OnClick(R.id.ll_item_change_language)
        public void onViewClicked() {
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            // refresh the row that was selected before
            ChangeLanguageAdapter.this.notifyItemChanged(oldSelectedPosition);
            // This row is marked directly instead of being notified, so only the old row is
            // rebound; clicking the row that is already selected rebinds it with the same result.
            rbLanguage.setEnabled(true);
            rbLanguage.setChecked(true);
        }
    }

    public ChangeLanguageAdapter() {
        this.selectedPosition = 0;
        this.languages = new ArrayList<>();
    }

    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public void bindLanguageViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    public ViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_language, parent, false));
    }

    public String getSelectedLanguage() {
        if (!CollectionUtils.isEmpty(this.languages)) {
            return this.languages.get(this.selectedPosition);
        }
        // With no languages there is no index to read, so an empty list yields the localized auto
        // label whatever selectedPosition holds.
        return AccountManager2.getString(R.string.auto);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguageViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);
    }
}
