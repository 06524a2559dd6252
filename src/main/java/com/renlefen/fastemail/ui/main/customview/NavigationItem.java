/*
 * Draws one navigation menu row with an icon and a title, and restyles the row when its selected
 * state changes. The content comes from item_navigation. readAttributes pulls the icon, title text
 * and title resource from the NavigationItem styleable, and initViews applies them with the
 * unselected look. setSelected goes through invalidate, which switches between primary-colored
 * bold text and black regular text and mirrors the state on the parent layout.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.customview.BaseLayoutView;

public class NavigationItem extends BaseLayoutView {

    /**
     * -1 means no icon, and both initViews and setNavIcon skip it.
     */
    private int iconResId = -1;
    /**
     * TypedArray.getString returns null when navTitle is not set, which is what lets initViews
     * fall back to titleResId.
     */
    private String title = "";
    private int titleResId = -1;

    @BindView(R.id.nav_icon)
    ImageView navIcon;

    @BindView(R.id.nav_text)
    TextView navText;

    @BindView(R.id.nav_parent)
    LinearLayout navParent;

    /**
     * Kept for the setTextAppearance(Context, int) calls.
     */
    private Context context;

    public NavigationItem(Context context) {
        super(context);
        this.context = context;
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationItem, 0, 0);

        try {
            iconResId = typedArray.getResourceId(R.styleable.NavigationItem_navIcon, -1);
            title = typedArray.getString(R.styleable.NavigationItem_navTitle);
            titleResId = typedArray.getResourceId(R.styleable.NavigationItem_navTitleRes, -1);
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void initViews() {
        // Any exception here is caught and discarded, so a failing step leaves the later steps
        // unapplied instead of crashing inflation.
        try {
            if (iconResId != -1) {
                navIcon.setImageDrawable(getResources().getDrawable(iconResId));
            }
            navText.setText(title);
            // A layout that gives only the title resource shows that resource.
            if (title == null && titleResId != -1) navText.setText(titleResId);
            navText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            navText.setTextAppearance(context, R.style.fontMenuLeftRegular);
            // Starts unselected. The selected look is applied only through invalidate.
            navParent.setSelected(false);
        } catch (Exception e) {
        }
    }

    public void setTint(int tint) {
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls invalidate explicitly so the text styling follows the new state.
        super.setSelected(selected);
        invalidate();
    }

    @Override
    public void invalidate() {
        // Every redraw request reapplies the color, text appearance and parent selection for the
        // current state.
        super.invalidate();
        if (isSelected()) {
            navText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            navText.setTextAppearance(context, R.style.fontMenuLeftBold);
            navParent.setSelected(true);
        } else {
            navText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            navText.setTextAppearance(context, R.style.fontMenuLeftRegular);
            navParent.setSelected(false);
        }
    }


    /**
     * Returns only the attribute title. Neither setTitle overload updates this field.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        navText.setText(title);
    }

    public void setTitle(int titleResId) {
        navText.setText(titleResId);
    }

    /**
     * -1 is ignored, the same no-icon value that readAttributes uses.
     */
    public void setNavIcon(int iconRes) {
        if (iconRes != -1) {
            navIcon.setImageResource(iconRes);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_navigation;
    }
}
