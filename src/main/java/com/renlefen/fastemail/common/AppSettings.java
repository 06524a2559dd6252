package com.renlefen.fastemail.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.dialog.changelanguage.ChangeLanguageDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import io.paperdb.Paper;

/**
 * The app's language: "Auto" (the device's language) or one the app has texts for. The choice is
 * kept in Paper and applied to every screen through wrapContext.
 */
public final class AppSettings {
    private static final String KEY_LANGUAGE_INDEX = "KEY_LANGUAGE_INDEX";
    private static final String KEY_LANGUAGE_CODE = "KEY_LANGUAGE_CODE";
    /** One per res/values-<code> folder; res/values holds English. */
    private static final String[] LANGUAGE_CODES = {"en"};

    private AppSettings() {
    }

    /**
     * The Context to build a screen on: base with the chosen language, or base itself for "Auto".
     */
    public static Context wrapContext(Context base) {
        String code = Paper.book().read(KEY_LANGUAGE_CODE, "");
        if (code.isEmpty()) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(code));
        return base.createConfigurationContext(config);
    }

    /**
     * The choices in the language dialog: "Auto" first, then each language in its own name.
     */
    public static ArrayList<String> getLanguages() {
        ArrayList<String> languages = new ArrayList<>();
        languages.add(BaseApplication.getContext().getString(R.string.auto));
        for (String code : LANGUAGE_CODES) {
            Locale locale = new Locale(code);
            String name = locale.getDisplayLanguage(locale);
            languages.add(name.substring(0, 1).toUpperCase(locale) + name.substring(1));
        }
        return languages;
    }

    /** The position of the chosen language in getLanguages(); 0 is "Auto". */
    public static int getLanguageIndex() {
        return Paper.book().read(KEY_LANGUAGE_INDEX, 0);
    }

    public static void setLanguageIndex(int index) {
        Paper.book().write(KEY_LANGUAGE_INDEX, index);
    }

    /**
     * The language dialog (ChangeLanguageDialogFragment), which saves the choice and restarts the
     * app in it.
     */
    public static void showLanguageDialog(FragmentManager fm) {
        new ChangeLanguageDialogFragment().show(fm, "ChangeLanguageDialogFragment");
    }

    public static String getCurrentLanguageName(Context ctx) {
        return getLanguages().get(getLanguageIndex());
    }

    /**
     * The code ("en") of a name from getLanguages(); "" for "Auto".
     */
    public static String getLanguageCode(String displayName) {
        int index = getLanguages().indexOf(displayName);
        return index > 0 ? LANGUAGE_CODES[index - 1] : "";
    }

    /**
     * Switches the running activity's and the application's texts to the language ("" for the
     * device's own).
     */
    public static void applyLanguage(Context context, String languageCode) {
        Locale locale = languageCode.isEmpty() ? Resources.getSystem().getConfiguration().locale : new Locale(languageCode);
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void saveLanguage(String languageCode) {
        Paper.book().write(KEY_LANGUAGE_CODE, languageCode);
    }
}
