package com.renlefen.fastemail.util;

import android.widget.Toast;

import com.renlefen.fastemail.BaseApplication;

/**
 * Short toasts through the application Context; show(int) and showToast(int) are the same.
 */
public class ToastUtils {

    public static void show(int resId) {
        show(BaseApplication.getContext().getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
