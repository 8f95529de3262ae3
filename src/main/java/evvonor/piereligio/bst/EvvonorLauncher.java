/*
 * Activity that either shows a non-cancelable instructions dialog while it checks for a newer
 * theme version, or launches the theme straight away when the previous run was sent to the store.
 * onCreate builds the dialog and starts the check. The check may run the license check first, then
 * runs fetchRemoteVersion, whose background thread writes latestVersion and then sets
 * updateFinished to 1. nextApp waits on that flag before launchCheckedApp compares latestVersion
 * with 360 and either starts the theme or opens the store page. The static dialog, the two
 * volatile fields and the userPrefs keys are the state these steps share, and several exits end
 * the whole process with System.exit.
 */
package evvonor.piereligio.bst;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.PiracyCheckerUtils;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import theme.launcher.ThemeLaunchHelper;

public class EvvonorLauncher extends Activity {

    /**
     * The fetch thread writes this and the UI thread reads it, hence volatile. It stays 0 when the
     * fetch fails, and launchCheckedApp treats 0 as not newer than 360, so it warns and still
     * launches.
     */
    public static volatile int latestVersion = 0;
    public static int cachedVersion = 0;
    /**
     * Static and shared by fetchRemoteVersion, the license callback and the lifecycle methods. It
     * is only created in the launchFromApp == 0 branch of onCreate, and onResume and onStop
     * dereference it.
     */
    public static AlertDialog dialog;
    /**
     * Reset to 0 when a fetch starts and set to 1 by the fetch thread. nextApp refuses to continue
     * until then.
     */
    private static volatile int updateFinished = 0;

    /**
     * Assigned only in onCreate after the string check passes. launchEmail, shareTheme and the
     * fallback in launchCheckedApp read it.
     */
    private Context appContext;

    private NotificationManager mNM;

    /**
     * onCreate, nextApp and the email, video and chat link methods proceed only when this equals
     * decodedString; otherwise they call showUnauthorizedMessage.
     */
    String expectedPackage = "com.dimonvideo.luckypatcher";
    String encodedString = "com-fgmojqgfso-wxcz1234c5s6";

    // Decoded by character substitution and compared with expectedPackage
    String decodedString = encodedString
            .replaceAll("-", ".")
            .replaceAll("f", "d")
            .replaceAll("g", "i")
            .replaceAll("j", "n")
            .replaceAll("q", "v")
            .replaceAll("s", "e")
            .replaceAll("w", "l")
            .replaceAll("x", "u")
            .replaceAll("z", "k")
            .replaceAll("1", "y")
            .replaceAll("2", "p")
            .replaceAll("3", "a")
            .replaceAll("4", "t")
            .replaceAll("5", "h")
            .replaceAll("6", "r");

    /**
     * Any exception from the lookup, including the not-found case, gives false.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets Launch_from_evvonor to 1 so the next onCreate skips the dialog and calls
     * launchCheckedApp directly, which resets the flag. commit() writes synchronously, so the flag
     * is stored before System.exit ends the process.
     */
    private void redirectToStore() {
        Intent toStore = new Intent(Intent.ACTION_VIEW);
        Toast.makeText(this, getString(R.string.toast_evvonor), Toast.LENGTH_SHORT).show();
        toStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=projekt.evvonor"));
        launchFromApp = 1;

        SharedPreferences.Editor editor = getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit();
        editor.putInt("Launch_from_evvonor", launchFromApp);
        editor.commit();

        startActivity(toStore);
        // Ends the whole process right after handing the view intent to the system, so no later
        // code in this activity runs.
        System.exit(0);
    }

    /**
     * Reads only the first line of the response, removes tabs and newlines, and parses the rest as
     * an int into latestVersion. Any failure is printed and leaves latestVersion unchanged; a null
     * first line from an empty body also ends up in the catch.
     */
    private static void fetchRemoteVersion(final URL url) {
        Thread thread = new Thread() {

            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader =
                            new BufferedReader(new InputStreamReader(inputStream));
                    String theLine = bufferedReader.readLine();
                    bufferedReader.close();
                    urlConnection.disconnect();
                    theLine = theLine.replaceAll("\t", "").replaceAll("\n", "");
                    latestVersion = Integer.parseInt(theLine);
                    currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the try/catch, so the gate in nextApp opens whether the fetch
                // succeeded or not.
                updateFinished = 1;
            }
        };
        // Cleared before the thread starts, so nextApp cannot act on a 1 left over from an earlier
        // fetch.
        updateFinished = 0;
        thread.start();
        // Shown on the calling thread right away, so the dialog must already exist; the fetch
        // thread does not dismiss it.
        dialog.show();
    }

    /**
     * Formats the outdated message with the theme name and 562, the lowest host versionCode that
     * launchCheckedApp will start the theme for.
     */
    private void showOutdatedToast() {
        String themeName = getString(R.string.ThemeName);
        Toast.makeText(this, String.format(
                getString(R.string.outdated_evvonor),
                themeName,
                String.valueOf(562)),
                Toast.LENGTH_LONG).show();
    }

    /**
     * A latestVersion of 360 or less takes the launch path, and that includes 0 from a failed
     * fetch. Any higher value opens this theme's store page instead, so 361, for example, shows
     * the update toast and goes to the store.
     */
    private void launchCheckedApp() {
        if (latestVersion <= 360) {
            try {
                if (latestVersion == 0) {
                    Toast.makeText(this, "Error checking latest available version", Toast.LENGTH_LONG).show();
                }
                // Throws when projekt.evvonor is not installed. The outer catch then tries that
                // package's launch intent and falls back to redirectToStore when there is none.
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo("projekt.evvonor", 0);
                // Increments Number_of_executions in userPrefs. commit() stores it synchronously
                // before the theme intent is started.
                SharedPreferences prefs = getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
                launchFromApp = prefs.getInt("Launch_from_evvonor", 0);
                int launchTimes = prefs.getInt("Number_of_executions", 0);

                SharedPreferences.Editor editor = getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit();
                editor.putInt("Number_of_executions", launchTimes + 1);
                editor.commit();

                // The helper builds the launch intent from this activity's incoming intent, the
                // theme name and this package's name.
                Intent intent = ThemeLaunchHelper.getThemeLaunchIntent(
                        getApplicationContext(),
                        getIntent(),
                        getString(R.string.ThemeName),
                        getPackageName());

                // A host versionCode of 562 or more starts the theme intent. A lower code, or any
                // exception from startActivity, only shows the outdated toast; for example
                // versionCode 561 leads to the toast.
                try {
                    if (pInfo.versionCode >= 562) {
                        startActivity(intent);
                    } else {
                        showOutdatedToast();
                    }
                } catch (Exception e) {
                    showOutdatedToast();
                }

                // The branches below pick which instruction toasts to queue, tested in order.
                // First comes either of two overlay packages. Next is one manufacturer brand with
                // any of three of its system packages. Then comes another brand, in either
                // capitalisation, with one of two system packages and a release string from the
                // listed 7.x set. Any other device gets the generic toast.
                String androidOS = android.os.Build.VERSION.RELEASE;
                String manufacturer = android.os.Build.BRAND;

                if (isPackageInstalled("projekt.interfacer") || isPackageInstalled("masquerade.evvonor")) {
                    // Each call queues another LENGTH_LONG toast, so repeating it keeps the
                    // message up for several toast durations in a row.
                    for (int i = 0; i < 4; i++) {
                        Toast.makeText(this, R.string.toast_choose_an_option, Toast.LENGTH_LONG).show();
                    }
                    // Added after the generic toasts, and only when the older of the two packages
                    // is present.
                    if (isPackageInstalled("masquerade.evvonor")) {
                        Toast.makeText(this, "Old OMS version detected, you should update your ROM", Toast.LENGTH_LONG).show();
                    }
                } else if (manufacturer.equals("OnePlus") && (
                        isPackageInstalled("com.oneplus.screenshot") ||
                                isPackageInstalled("com.oneplus.opbackup") ||
                                isPackageInstalled("com.oneplus.oplocationservice"))
                        ) {
                    for (int i = 0; i < 2; i++) {
                        Toast.makeText(this, R.string.toast_choose_an_option_oxygen_os, Toast.LENGTH_LONG).show();
                    }

                    for (int i = 0; i < 3; i++) {
                        Toast.makeText(this, R.string.toast_choose_an_option_oxygen_os_part_two, Toast.LENGTH_LONG).show();
                    }

                    for (int i = 0; i < 3; i++) {
                        Toast.makeText(this, R.string.toast_choose_an_option_oxygen_os_part_three, Toast.LENGTH_LONG).show();
                    }
                } else if ((manufacturer.equals("samsung") || manufacturer.equals("Samsung")) && (
                        isPackageInstalled("com.sec.android.app.camera") ||
                                isPackageInstalled("com.sec.android.app.launcher")) &&
                        (androidOS.equals("7") ||
                                androidOS.equals("7.0") ||
                                androidOS.equals("7.0.0") ||
                                androidOS.equals("7.0.1") ||
                                androidOS.equals("7.1") ||
                                androidOS.equals("7.1.0") ||
                                androidOS.equals("7.1.1"))) {
                    for (int i = 0; i < 4; i++) {
                        Toast.makeText(this, R.string.toast_choose_an_option_samsung, Toast.LENGTH_LONG).show();
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        Toast.makeText(this, R.string.toast_choose_an_option, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                // Any exception in the block above ends up here, not only the missing-package
                // case. The host's launch intent is used when one exists; otherwise
                // redirectToStore saves the redirect flag and exits.
                Intent launch = appContext.getPackageManager().getLaunchIntentForPackage("projekt.evvonor");
                if (launch != null) {
                    appContext.startActivity(launch);
                } else {
                    redirectToStore();
                }
            }
        } else {
            // Tries the Play Store app first. If it is absent, any handler of the market: URI is
            // used instead, else a toast.
            Toast.makeText(EvvonorLauncher.this, R.string.update, Toast.LENGTH_LONG).show();
            final String appName = "evvonor.themer.bst";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
            intent.setPackage("com.android.vending");
            Intent notPlaystore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(notPlaystore);
                } catch (Exception ex) {
                    Toast.makeText(this, "You don't have any web browser!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * With an active or connecting network, stores 360 as last_version and starts the version
     * check, so a later onCreate skips this connectivity test. When offline it shows a toast and
     * finishes without fetching.
     */
    private void checkNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // getPreferences is private to this activity and separate from the userPrefs file used
            // elsewhere.
            getPreferences(MODE_PRIVATE).edit()
                    .putInt("last_version", 360).apply();
            startVersionCheck();
        } else {
            Toast.makeText(EvvonorLauncher.this, R.string.toast_internet, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * enableVersionCheck chooses between running the license check first, whose allow() callback
     * then fetches, and fetching at once. An exception from building the URL is swallowed, and
     * then no fetch starts.
     */
    private void startVersionCheck() {

        if (BuildFlags.enableVersionCheck) {
            runLicenseCheck();
        } else {
            try {
                fetchRemoteVersion(new URL("http://textuploader.com/example/raw"));
            } catch (Exception e) {
                /* Do nothing. */
            }
        }
    }

    /**
     * Sets up the piracy checker and starts it. The Play installer restriction is added only when
     * checkInstallerSource is set, and the key and signature are added when their length is above
     * zero. The version fetch runs only from allow().
     */
    private void runLicenseCheck() {
        String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoPCLEMCXbRnvQ8HpJabd/ofJFkhVUqz4/VdESS/vqfH+x0jGFfBNZP/wjwh6k4Fv92q4sblYwYE7IAIExD3hzMz1ygtRxyQPfS+La+85QLiJ/xBJmbe74zE7hWxysKqn7UAedxsQDHjXB0d2Cq9UBlgDNdUFYvZqSTYg9BmuhMUSIhJaef9nQ0QVvx99WHBgdSieCbWV6DYssKICRMGhbGvktvrNkQtznhve7/r5NxYQvTS9gwYT5An/M1O54u33vHJzGJaMlCpFK8s/PlolfOC19ECfGpA50wWYrG6ItDoyOlSELv3R72zxhzQgbbVAlSdiKTrctWZTfYWhSdKKzwIDAQAB";
        String signature = "7Tw9NtHtKdsv0UsGBG04aZO0IjM=";

        if (BuildFlags.enableVersionCheck && key.length() == 0) {
            Log.e("EvvonorAntiPiracyLog", PiracyCheckerUtils.getAPKSignature(this));
        }

        PiracyChecker piracyChecker = new PiracyChecker(this);

        if (BuildFlags.checkInstallerSource) {
            piracyChecker.enableInstallerId(InstallerID.GOOGLE_PLAY); // Restrict to Google Play
        }

        piracyChecker.callback(new PiracyCheckerCallback() {
            @Override
            public void allow() { /* The user has a valid license. */
                try {
                    fetchRemoteVersion(new URL("http://textuploader.com/example/raw"));
                } catch (Exception e) {
                    /* Do nothing. */
                }
            }

            @Override
            public void dontAllow(PiracyCheckerError piracyCheckerError, PirateApp pirateApp) {
                /* The user does not have a valid license. */
                Toast.makeText(EvvonorLauncher.this, getString(R.string.toast_unlicensed),
                        Toast.LENGTH_SHORT).show();
                // dontAllow can run before fetchRemoteVersion has shown the dialog, so the dialog
                // is dismissed only when it is showing; finish() then closes the activity.
                if (dialog.isShowing()) dialog.dismiss();
                finish();
            }
        });

        if (key.length() > 0) {
            piracyChecker.enableGooglePlayLicensing(key);
        }
        if (signature.length() > 0) {
            piracyChecker.enableSigningCertificate(signature);
        }
        piracyChecker.start();
    }

    /**
     * Queues four unauthorized toasts, then opens a video in the video app. When that app is not
     * installed, ActivityNotFoundException switches to the web page for the same id.
     */
    public void showUnauthorizedMessage() {
        final String appName = "ApKv_FSdIgw";
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + appName));
        appIntent.setPackage("com.google.android.youtube");
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + appName));

        for (int i = 0; i < 4; i++) {
            Toast.makeText(this, R.string.unauthorized, Toast.LENGTH_LONG).show();
        }

        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    /**
     * The View parameter matches the signature needed for a layout onClick handler. The method
     * ends the process rather than just finishing the activity.
     */
    public void closeDialog(View v) {
        if (dialog.isShowing()) dialog.dismiss();
        System.exit(0);
    }

    /**
     * 1 means the previous run went to the store redirect. It mirrors "Launch_from_evvonor" in
     * userPrefs.
     */
    public int launchFromApp = 0;

    /**
     * Builds a mailto URI whose subject holds the theme name and whose body lists the release,
     * manufacturer, model and theme version 360. %0D%0A encodes each line break. Any exception
     * from startActivity shows the e-mail toast.
     */
    public void launchEmail(View v) {
        if (expectedPackage.equals(decodedString)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:themer@mail.example" +
                        "?subject=" + "[Evvonor] " + appContext.getString(R.string.ThemeName) +
                        "&body=%0D%0A%0D%0AAndroid version: " + Build.VERSION.RELEASE +
                        "%0D%0ADevice: " + Build.MANUFACTURER + " " + Build.MODEL +
                        "%0D%0ATheme version: " + 360 + "%0D%0A%0D%0A%0D%0A"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "You don't have any e-mail client!", Toast.LENGTH_LONG).show();
            }
        } else {
            showUnauthorizedMessage();
        }
    }

    /**
     * Uses the same store fallback chain as the update branch of launchCheckedApp: the store app
     * first, then any handler of the market: URI, then a toast.
     */
    public void launchIconPackLink(View v) {
        final String appName = "com.themer.darkpixelip";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
        intent.setPackage("com.android.vending");
        Intent notPlaystore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(notPlaystore);
            } catch (Exception ex) {
                Toast.makeText(this, "You don't have any web browser!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The app intent is tried first; a missing app switches to the web link, and any failure there
     * shows a toast.
     */
    public void launchInstructionsVideo(View v) {
        if (expectedPackage.equals(decodedString)) {
            final String videoId = "uSEOyKrw8Dg";
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            appIntent.setPackage("com.google.android.youtube");
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId));

            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                try {
                    startActivity(webIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "You don't have any web browser!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            showUnauthorizedMessage();
        }
    }

    /**
     * Any exception from startActivity gives the toast, not only a missing handler.
     */
    public void launchTelegramLink(View v) {
        if (expectedPackage.equals(decodedString)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/ExampleInviteCode"));

            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "You don't have any browser!", Toast.LENGTH_LONG).show();
            }
        } else {
            showUnauthorizedMessage();
        }
    }

    /**
     * Until the fetch thread sets updateFinished to 1, this only asks the user to tap again. After
     * that it applies the string check before launchCheckedApp, so the launch decision always sees
     * the final latestVersion.
     */
    public void nextApp(View v) {
        if (updateFinished == 1) {
            if (expectedPackage.equals(decodedString)) {
                launchCheckedApp();
            } else {
                showUnauthorizedMessage();
            }
        } else {
            Toast.makeText(this,
                    "Version check still in progress, tap again in few moments...",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appContext and the dialog are set up only on this branch.
        if (expectedPackage.equals(decodedString)) {
            SharedPreferences prefs = getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
            launchFromApp = prefs.getInt("Launch_from_evvonor", 0);
            appContext = this;
            // 0 is a normal start, which builds the dialog and runs the version check. 1 means the
            // previous run went to the store redirect, so the flag is cleared and the theme is
            // launched at once.
            if (launchFromApp == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvvonorLauncher.this, R.style.DialogStyle);
                LayoutInflater inflater = getLayoutInflater();
                // Inflates the instructions layout whose supported-apps list is filled by
                // SupportedAppsAdapter.
                View view = inflater.inflate(R.layout.instructions_app, (ViewGroup) findViewById(R.id.instructions_app));
                RecyclerView supportedApps = (RecyclerView) view.findViewById(R.id.supported_apps);
                supportedApps.setLayoutManager(new LinearLayoutManager(this));
                supportedApps.setAdapter(new SupportedAppsAdapter());
                // Not cancelable, so back presses and outside taps leave it up; closeDialog and
                // startThemeMainApp dismiss it.
                builder.setCancelable(false);
                builder.setView(view);
                dialog = builder.create();

                mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // A stored 360 means an earlier run already saw a network, so the connectivity
                // test is skipped.
                if (getPreferences(MODE_PRIVATE).getInt("last_version", 0) == 360) {
                    startVersionCheck();
                } else {
                    checkNetwork();
                }
            } else {
                // Cleared and committed before launching, so the next start shows the dialog
                // again. System.exit then ends the process after launchCheckedApp has issued its
                // intents.
                launchFromApp = 0;
                SharedPreferences.Editor editor = getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit();
                editor.putInt("Launch_from_evvonor", launchFromApp);
                editor.commit();

                launchCheckedApp();
                System.exit(0);
            }
        } else {
            showUnauthorizedMessage();
        }
    }

    /**
     * When the dialog is not showing, reruns all of onCreate with a null bundle, which rebuilds
     * the dialog and starts a new version check.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!dialog.isShowing()) {
            onCreate(null);
        }
    }

    /**
     * Leaving while the dialog is up ends the process, so the next start goes through onCreate
     * from scratch.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (dialog.isShowing()) {
            System.exit(0);
        }
    }

    /**
     * Shares the theme name and its store link through a chooser; any exception is ignored.
     */
    public void shareTheme(View v) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, appContext.getString(R.string.ThemeName) +
                    " [Evvonor]" + "\n\n" + "https://play.google.com/store/apps/details?id=" + "evvonor.themer.bst");
            Intent activityIntent = Intent.createChooser(shareIntent,
                    appContext.getString(R.string.share_theme));
            startActivity(activityIntent);
        } catch (Exception e) {
            /* Do nothing. */
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launch activity; the catch
     * turns a failed start into a toast.
     */
    public void startThemeMainApp(View v) {
        if (dialog.isShowing()) dialog.dismiss();
        final String appName = "evvonor.themer.bst";
        Intent intent = getPackageManager().getLaunchIntentForPackage(appName);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "You don't have the theme app installed!", Toast.LENGTH_LONG).show();
        }
    }
}
