/*
 * Binds SignInHomeActivity's frmContainer to the frm_container FrameLayout when constructed and
 * clears it on unbind, which throws IllegalStateException on a second call.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SignInHomeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private SignInHomeActivity target;

    public SignInHomeActivity_ViewBinding(SignInHomeActivity target, View source) {
        this.target = target;

        target.frmContainer = Utils.findRequiredViewAsType(source, R.id.frm_container, "field 'frmContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SignInHomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.frmContainer = null;

    }
}
