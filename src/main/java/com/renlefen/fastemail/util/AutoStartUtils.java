/*
 * Finds a phone maker's auto-start settings screen by trying known component names against the
 * package manager, and asks the user to open it. shouldRequestAutoStart checks first.
 * showAutoStartDialog then looks the screen up again, records in Paper that the question was asked
 * and shows the dialog. That stored flag is what makes later onlyOnce checks return false.
 */
package com.renlefen.fastemail.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renlefen.fastemail.R;

import io.paperdb.Paper;

/**
 * Some phone makers stop apps from running in the background unless the user allows them to
 * "auto-start" in the maker's own settings screen; without that, the new-mail check never runs.
 */
public class AutoStartUtils {
    /**
     * Stored as true once the dialog has been shown, whatever the user answers.
     */
    private static final String KEY_AUTO_START_ASKED = "KEY_AUTO_START_ASKED";
    /** The makers' auto-start screens: package, activity. */
    private static final String[][] SETTINGS_SCREENS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"}};

    /**
     * Whether to ask: the phone has such a screen and, with onlyOnce, the user was not asked
     * before.
     */
    public static boolean shouldRequestAutoStart(Context ctx, boolean onlyOnce) {
        // The stored flag is read only when onlyOnce is set, so with onlyOnce false the user can
        // be asked again on any phone with a matching screen.
        if (onlyOnce && Paper.book().read(KEY_AUTO_START_ASKED, false)) {
            return false;
        }
        return findSettingsScreen(ctx) != null;
    }

    /**
     * Explains why and, on OK, opens the maker's screen. Counts as asked.
     */
    public static void showAutoStartDialog(final Activity activity) {
        final Intent intent = findSettingsScreen(activity);
        if (intent == null) {
            return;
        }
        // Written before the dialog appears, so cancelling or leaving the dialog still counts as
        // asked.
        Paper.book().write(KEY_AUTO_START_ASKED, true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_auto_start)
                .setMessage(R.string.msg_auto_start)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException | SecurityException e) {
                            Logger2.warn("AutoStartUtils", "cannot open", intent.getComponent(), e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static Intent findSettingsScreen(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // The first entry that resolves wins, so where one maker package lists two screens, the
        // earlier one is preferred.
        for (String[] screen : SETTINGS_SCREENS) {
            Intent intent = new Intent().setComponent(new ComponentName(screen[0], screen[1]));
            // resolveActivity gives null when this phone has no such activity; if no entry
            // resolves, the result is null and callers skip the request.
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }
}
