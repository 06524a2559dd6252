// Stand-in for pub.devrel.easypermissions.AppSettingsDialog (EasyPermissions 1.x/2.x, not served
// here), written from the app's calls: show() opens the platform's settings screen of this app, where
// the user can grant a permission that was permanently denied.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class AppSettingsDialog {

    /** The request code of the settings screen, as seen in onActivityResult. */
    private static final int SETTINGS_REQUEST_CODE = 16061;

    private final Activity activity;

    private AppSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w("AppSettingsDialog", "no settings screen", e);
        }
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity);
        }
    }
}
