package theme.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens the themer host app projekt.evvonor on this theme.
 */
public class ThemeLaunchHelper {

    /**
     * The host's launch intent with the theme's name and package name as string extras, and the
     * extras of the intent that started the launcher. Null when the host has no launch intent:
     * the caller's startActivity then fails.
     */
    public static Intent getThemeLaunchIntent(Context context, Intent launcherIntent,
                                              String themeName, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("projekt.evvonor");
        if (intent != null) {
            if (launcherIntent != null) intent.putExtras(launcherIntent);
            intent.putExtra("theme_name", themeName);
            intent.putExtra("theme_package", packageName);
        }
        return intent;
    }
}
