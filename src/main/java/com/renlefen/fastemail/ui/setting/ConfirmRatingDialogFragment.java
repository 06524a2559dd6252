/*
 * Shows a star-rating dialog and acts on the stars chosen. One to four stars reveal a comment
 * field and the confirm button, while five stars close the dialog at once. onCreateView wires the
 * rating bar and confirm button to this fragment and binds btnConfirm. onRatingChanged reacts to
 * each star change, and onClick handles confirm. Both paths mark the app as rated, show a toast
 * and dismiss; the Play Store path also notifies the optional RatePlayStoreListener.
 */
package com.renlefen.fastemail.ui.setting;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.ToastUtils;
import com.renlefen.fastemail.util.ViewUtils;

import java.lang.reflect.Field;

/**
 * Dialog for user rating the app
 */
public class ConfirmRatingDialogFragment extends SafeDismissDialogFragment
    implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;
    private TextView commentView;

    Unbinder unbinder;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Optional callback that stays null unless setRatePlayStoreListener was called, so each use
     * checks it first.
     */
    RatePlayStoreListener listener;

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        // Stretches the dialog to the full screen width, lets its height follow the content, and
        // centers it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if(ViewUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_confirm) {
            final float rating = ratingBar.getRating();
            // Only ratings from 1 to 4 get a thank-you. Anything else, including 0 with no star
            // set and 5, takes the Play Store path.
            if (rating >= 1 && rating <= 4) {
                ToastUtils.showToast(R.string.thank_you_rating);
            } else {
                ToastUtils.showToast(R.string.plz_rate_on_playstore);
                if(listener != null){
                    listener.onRequestPlayStoreRating();
                }
            }
            // Marked as rated on both branches, before the dialog is dismissed.
            AccountManager2.setAppRated(true);
            dismiss();

        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The rating is truncated to an int, so 4.5 counts as 4 and shows the comment field and
        // confirm button. A rating of 0 matches no case and changes nothing.
        switch ((int) ratingBar.getRating()) {
            case 1:
            case 2:
            case 3:
            case 4:
                commentView.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            // Five stars finish without the confirm button, doing the same marking, toast and
            // listener call as onClick, then dismissing.
            case 5:
                AccountManager2.setAppRated(true);
                ToastUtils.showToast(R.string.plz_rate_on_playstore);
                if(listener != null){
                    listener.onRequestPlayStoreRating();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm_rate_app, container, false);
        ratingBar = rootView.findViewById(R.id.rating_5_stars);
        ratingBar.setOnRatingBarChangeListener(this);
        // Only on API level 24, reflection sets the hidden AbsSeekBar field mTouchProgressOffset
        // to 0.6. If the field is absent or inaccessible, the stack trace is printed and the bar
        // keeps its default.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                Field touchProgressOffsetField = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
                touchProgressOffsetField.setAccessible(true);
                touchProgressOffsetField.set(ratingBar, 0.6f);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        commentView = rootView.findViewById(R.id.edt_comment);
        // The confirm click listener is attached directly here. btnConfirm, which onRatingChanged
        // uses, stays null until the bind below.
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears btnConfirm; the binding throws IllegalStateException if unbind runs a second
        // time.
        unbinder.unbind();
    }

    /**
     * Holds a plain reference, so a fragment rebuilt by the system starts with no listener.
     */
    public void setRatePlayStoreListener(RatePlayStoreListener listener){
        this.listener = listener;
    }

    public interface RatePlayStoreListener{
        void onRequestPlayStoreRating();
    }
}
