/*
 * Drives EvvonorLauncher under Robolectric through AppHost: each test installs fake apps, sets the
 * brand, Android release or network, starts the activity, taps dialog buttons by their id names,
 * and then checks the toasts, started intents, preferences and exit count. The version fetch goes
 * over http, which serveVersionUrl routes to an in-memory connection that answers with the static
 * versionBody, so each test chooses what the remote version file says. The launcher keeps its
 * dialog, latest version and fetch flag in static fields, so setUp clears them before every test,
 * and tests that start the activity twice clear them again in between.
 */
package evvonor.piereligio.bst;

import static java.util.Collections.nCopies;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EvvonorLauncherTest {
    /** What the version URL answers; null makes it fail, as it does offline. */
    static String versionBody;

    /**
     * The JVM accepts a URL stream handler factory only once and throws on a second call, so it is
     * installed once for the class rather than before each test.
     */
    @BeforeClass
    public static void serveVersionUrl() {
        // Returning null for any other protocol leaves that protocol on the JVM's own handler, so
        // only plain http is served from versionBody.
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() throws IOException {
                        // A null body makes connect throw, which the launcher meets as a failed
                        // fetch, the same as having no network.
                        if (versionBody == null) throw new IOException("no network");
                    }

                    @Override
                    public InputStream getInputStream() {
                        // The body is turned into bytes with the platform's default charset;
                        // connect is not checked first, so a read works even without it.
                        return new ByteArrayInputStream(versionBody.getBytes());
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    @Before
    public void setUp() {
        // Static state would otherwise leak from one test into the next, since the launcher keeps
        // it in static fields.
        versionBody = null;
        EvvonorLauncher.latestVersion = 0;
        EvvonorLauncher.dialog = null;
        // updateFinished is read and written by reflection; AppHost.start waits while it is 0, so
        // it must start at 0 for the wait to cover the new fetch.
        ReflectionHelpers.setStaticField(EvvonorLauncher.class, "updateFinished", 0);
        // From here on, any System.exit in the launcher throws a SecurityException and is counted;
        // tearDown lifts this so the test runner can exit normally.
        AppHost.trapExit();
    }

    @After
    public void tearDown() {
        AppHost.releaseExit();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A mutable list of the same string resource repeated, because the launcher shows some hints
     * as several identical toasts; for example hints(id, 4) gives four copies, and callers may
     * append more.
     */
    private static List<String> hints(int id, int times) {
        return new ArrayList<>(nCopies(times, app().getString(id)));
    }

    /**
     * With this on, startActivity throws when no installed activity resolves the intent, instead
     * of just recording it; the tests use it to reach the launcher's "no app" toasts.
     */
    private static void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void openShowsTheDialogAndStartsTheFetch() {
        EvvonorLauncher activity = AppHost.start().get();
        assertTrue(EvvonorLauncher.dialog.isShowing());
        assertFalse(shadowOf(EvvonorLauncher.dialog).isCancelable());
        assertEquals("Continue", ((Button) EvvonorLauncher.dialog.findViewById(R.id.nextApp)).getText().toString());
        assertEquals(360, activity.getPreferences(0).getInt("last_version", 0));
        assertEquals(1, (int) ReflectionHelpers.getStaticField(EvvonorLauncher.class, "updateFinished"));
    }

    @Test
    public void offlineToastsAndFinishes() {
        // A null active network makes the launcher see the device as offline before any fetch
        // starts.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EvvonorLauncher activity = AppHost.start().get();
        assertEquals(app().getString(R.string.toast_internet), AppHost.toasts(0).get(0));
        assertTrue(activity.isFinishing());
    }

    /**
     * The first start parses only the first line, giving 400. The second body is not a number, so
     * latestVersion keeps the 400 left from the first start, while updateFinished still reaches 1:
     * a parse failure ends the fetch too.
     */
    @Test
    public void fetchReadsTheFirstLineOrKeepsTheVersion() {
        versionBody = "400\nnext line";
        AppHost.start();
        assertEquals(400, EvvonorLauncher.latestVersion);

        versionBody = "4oo";
        // Clearing the dialog and the flag makes AppHost.start wait again for the second fetch
        // instead of seeing the first one as done.
        EvvonorLauncher.dialog = null;
        ReflectionHelpers.setStaticField(EvvonorLauncher.class, "updateFinished", 0);
        AppHost.start();
        assertEquals(400, EvvonorLauncher.latestVersion);
        assertEquals(1, (int) ReflectionHelpers.getStaticField(EvvonorLauncher.class, "updateFinished"));
    }

    @Test
    public void continueWaitsForTheFetch() {
        AppHost.start();
        // Forcing the flag back to 0 after the fetch stands for a fetch still running, so Continue
        // only toasts and starts nothing.
        ReflectionHelpers.setStaticField(EvvonorLauncher.class, "updateFinished", 0);
        AppHost.tap("nextApp");
        assertEquals(Arrays.asList("Version check still in progress, tap again in few moments..."), AppHost.toasts(0));
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void newerRemoteVersionOpensTheStorePageInThePlayStoreElseAnyHandlerElseToasts() {
        // versionBody stays null, so the failed fetch keeps this preset 361, one above the theme's
        // 360, and Continue takes the update path.
        EvvonorLauncher.latestVersion = 361;
        AppHost.start();
        checkActivities();
        AppHost.tap("nextApp");
        // With every start checked, no store resolves the market link, giving the update toast and
        // then the no-browser toast.
        assertEquals(Arrays.asList(app().getString(R.string.update), "You don't have any web browser!"), AppHost.toasts(0));

        // A store that only handles the market scheme gets an intent with no package set, so any
        // handler can take it; once com.android.vending is installed the intent names that
        // package.
        AppHost.install("org.other.store", 1, "market");
        AppHost.tap("nextApp");
        Intent store = AppHost.nextStarted();
        assertEquals("market://details?id=evvonor.themer.bst", store.getDataString());
        assertNull(store.getPackage());

        AppHost.install("com.android.vending", 1, "market");
        AppHost.tap("nextApp");
        assertEquals("com.android.vending", AppHost.nextStarted().getPackage());
    }

    @Test
    public void currentVersionOpensTheHostOnThisTheme() {
        EvvonorLauncher.latestVersion = 360;
        // The host is installed with versionCode 562, the number the outdated message uses; 561 in
        // the next test is not enough.
        AppHost.install("projekt.evvonor", 562);
        EvvonorLauncher activity = AppHost.start().get();
        AppHost.tap("nextApp");
        AppHost.tap("nextApp");
        Intent host = AppHost.nextStarted();
        assertEquals("projekt.evvonor", host.getComponent().getPackageName());
        assertEquals("BST", host.getStringExtra("theme_name"));
        assertEquals("evvonor.piereligio.bst", host.getStringExtra("theme_package"));
        assertEquals(Intent.ACTION_MAIN, host.getAction());
        // Each Continue tap counts one execution in userPrefs, so two taps give 2.
        assertEquals(2, activity.getSharedPreferences("userPrefs", 0).getInt("Number_of_executions", 0));
        // toasts(4) skips the four hints of the first tap, so this checks that the second tap
        // shows the same four hints.
        assertEquals(hints(R.string.toast_choose_an_option, 4), AppHost.toasts(4));
    }

    @Test
    public void failedCheckWarnsAndOutdatedHostIsNotOpened() {
        // latestVersion stays 0 and the fetch fails, so Continue first warns about the check, then
        // formats the outdated message with the theme name and 562, and opens nothing.
        AppHost.install("projekt.evvonor", 561);
        AppHost.start();
        AppHost.tap("nextApp");
        List<String> toasts = AppHost.toasts(0);
        assertEquals("Error checking latest available version", toasts.get(0));
        assertEquals(String.format(app().getString(R.string.outdated_evvonor), "BST", "562"), toasts.get(1));
        assertNull(AppHost.nextStarted());
    }

    /**
     * A matching version and a 562 host make one Continue tap reach the device-specific hints, and
     * every toast from the start is returned.
     */
    private List<String> hintsAfterContinue() {
        EvvonorLauncher.latestVersion = 360;
        AppHost.install("projekt.evvonor", 562);
        AppHost.start();
        AppHost.tap("nextApp");
        return AppHost.toasts(0);
    }

    @Test
    public void interfacerOrMasqueradeHints() {
        // Only the masquerade package is installed here; its presence appends the old OMS warning
        // after the four usual hints.
        AppHost.install("masquerade.evvonor", 1);
        List<String> expected = hints(R.string.toast_choose_an_option, 4);
        expected.add("Old OMS version detected, you should update your ROM");
        assertEquals(expected, hintsAfterContinue());
    }

    @Test
    public void oxygenOsHints() {
        // The OnePlus brand and the opbackup package together select the three-part hint series:
        // 2, 3 and 3 toasts.
        ShadowBuild.setBrand("OnePlus");
        AppHost.install("com.oneplus.opbackup", 1);
        List<String> expected = hints(R.string.toast_choose_an_option_oxygen_os, 2);
        expected.addAll(hints(R.string.toast_choose_an_option_oxygen_os_part_two, 3));
        expected.addAll(hints(R.string.toast_choose_an_option_oxygen_os_part_three, 3));
        assertEquals(expected, hintsAfterContinue());
    }

    @Test
    public void samsungHintsOnlyOnAndroid7() {
        // The samsung brand and camera package give the samsung hints on release 7.1.1, while
        // 8.0.0 falls back to the usual ones.
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setVersionRelease("7.1.1");
        AppHost.install("com.sec.android.app.camera", 1);
        assertEquals(hints(R.string.toast_choose_an_option_samsung, 4), hintsAfterContinue());

        ShadowBuild.setVersionRelease("8.0.0");
        // hintsAfterContinue reads toasts from index 0, so the first run's toasts are cleared, and
        // the dialog is cleared so start waits again.
        EvvonorLauncher.dialog = null;
        shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
        assertEquals(hints(R.string.toast_choose_an_option, 4), hintsAfterContinue());
    }

    @Test
    public void missingHostRedirectsToTheStoreAndTheNextStartLaunches() {
        EvvonorLauncher.latestVersion = 360;
        EvvonorLauncher activity = AppHost.start().get();
        AppHost.tap("nextApp");
        // No host is installed: Continue toasts, opens the host's Play Store page, stores
        // Launch_from_evvonor as 1 and ends the process.
        assertEquals(app().getString(R.string.toast_evvonor), AppHost.toasts(0).get(0));
        assertEquals("https://play.google.com/store/apps/details?id=projekt.evvonor", AppHost.nextStarted().getDataString());
        assertEquals(1, activity.getSharedPreferences("userPrefs", 0).getInt("Launch_from_evvonor", 0));
        assertEquals(1, AppHost.exits);

        // The next start finds the flag: with the host still missing it redirects again.
        AppHost.start();
        assertEquals("https://play.google.com/store/apps/details?id=projekt.evvonor", AppHost.nextStarted().getDataString());
        assertEquals(2, AppHost.exits);

        AppHost.install("projekt.evvonor", 562);
        AppHost.start();
        assertEquals("projekt.evvonor", AppHost.nextStarted().getComponent().getPackageName());
        // getInt is given 1 as its default here, so reading 0 proves the flag was written back as
        // 0 rather than just missing.
        assertEquals(0, activity.getSharedPreferences("userPrefs", 0).getInt("Launch_from_evvonor", 1));
        assertEquals(3, AppHost.exits);
    }

    @Test
    public void missingHostOpensItsLaunchIntentWhenItHasOne() {
        // The host package is not installed, only a launcher activity that resolves for it, so its
        // launch intent exists; Continue then opens it with no store redirect and no exit.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "projekt.evvonor";
        launcher.activityInfo.name = "projekt.evvonor.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("projekt.evvonor"), launcher);
        AppHost.start();
        AppHost.tap("nextApp");
        assertEquals("projekt.evvonor", AppHost.nextStarted().getComponent().getPackageName());
        assertEquals(0, AppHost.exits);
    }

    @Test
    public void emailOpensAMailAppOrToasts() {
        AppHost.start();
        AppHost.tap("launchEmail");
        Intent mail = AppHost.nextStarted();
        assertEquals("mailto", mail.getScheme());
        assertTrue(mail.getDataString().contains("subject=[Evvonor] BST&body="));
        // getSchemeSpecificPart decodes percent escapes, so the body text is checked decoded while
        // the subject is checked in the raw data string.
        assertTrue(mail.getData().getSchemeSpecificPart().contains("Theme version: 360"));

        checkActivities();
        AppHost.tap("launchEmail");
        assertEquals(Arrays.asList("You don't have any e-mail client!"), AppHost.toasts(0));
    }

    @Test
    public void iconPackOpensThePlayStoreElseAnyHandlerElseToasts() {
        AppHost.start();
        checkActivities();
        AppHost.tap("launchIconPackLink");
        assertEquals(Arrays.asList("You don't have any web browser!"), AppHost.toasts(0));

        AppHost.install("org.other.store", 1, "market");
        AppHost.tap("launchIconPackLink");
        Intent other = AppHost.nextStarted();
        assertEquals("market://details?id=com.themer.darkpixelip", other.getDataString());
        assertNull(other.getPackage());

        AppHost.install("com.android.vending", 1, "market");
        AppHost.tap("launchIconPackLink");
        assertEquals("com.android.vending", AppHost.nextStarted().getPackage());
    }

    @Test
    public void videoOpensYouTubeElseABrowserElseToasts() {
        AppHost.start();
        checkActivities();
        AppHost.tap("launchInstructionsVideo");
        assertEquals(Arrays.asList("You don't have any web browser!"), AppHost.toasts(0));

        // A browser handling http gets the web link to the video; once an app handling vnd.youtube
        // is installed, that scheme is preferred.
        AppHost.install("org.browser", 1, "http", "https");
        AppHost.tap("launchInstructionsVideo");
        assertEquals("http://www.youtube.com/watch?v=uSEOyKrw8Dg", AppHost.nextStarted().getDataString());

        AppHost.install("com.google.android.youtube", 1, "vnd.youtube");
        AppHost.tap("launchInstructionsVideo");
        assertEquals("vnd.youtube:uSEOyKrw8Dg", AppHost.nextStarted().getDataString());
    }

    @Test
    public void telegramOpensABrowserElseToasts() {
        AppHost.start();
        checkActivities();
        AppHost.tap("launchTelegramLink");
        assertEquals(Arrays.asList("You don't have any browser!"), AppHost.toasts(0));

        AppHost.install("org.browser", 1, "https");
        AppHost.tap("launchTelegramLink");
        assertEquals("https://t.me/joinchat/ExampleInviteCode", AppHost.nextStarted().getDataString());
    }

    @Test
    public void shareOpensAChooserOverTheThemeLink() {
        AppHost.start();
        AppHost.tap("shareTheme");
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app().getString(R.string.share_theme), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the share intent as its EXTRA_INTENT, with the share_theme string as
        // the title.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("BST [Evvonor]\n\nhttps://play.google.com/store/apps/details?id=evvonor.themer.bst",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void themeMainAppClosesTheDialogAndOpensTheAppElseToasts() {
        AppHost.start();
        // The dialog closes even when the theme app is missing; the toast then reports it.
        AppHost.tap("startThemeMainApp");
        assertFalse(EvvonorLauncher.dialog.isShowing());
        assertEquals(Arrays.asList("You don't have the theme app installed!"), AppHost.toasts(0));

        AppHost.install("evvonor.themer.bst", 1);
        AppHost.tap("startThemeMainApp");
        assertEquals("evvonor.themer.bst", AppHost.nextStarted().getComponent().getPackageName());
    }

    @Test
    public void closeAndLeavingEndTheProcessAndComingBackRestarts() {
        org.robolectric.android.controller.ActivityController<EvvonorLauncher> controller = AppHost.start();
        // Close hides the dialog and counts one exit.
        AppHost.tap("closeDialog");
        assertFalse(EvvonorLauncher.dialog.isShowing());
        assertEquals(1, AppHost.exits);

        // Resuming again shows the dialog, and leaving through pause and stop accounts for exactly
        // one more exit; each call runs in AppHost.run so the trapped exit does not fail the test.
        controller.resume();
        assertTrue(EvvonorLauncher.dialog.isShowing());
        AppHost.run(controller::pause);
        AppHost.run(controller::stop);
        assertEquals(2, AppHost.exits);
    }

    @Test
    public void dialogListsTheSupportedApps() {
        AppHost.start();
        RecyclerView list = (RecyclerView) EvvonorLauncher.dialog.findViewById(R.id.supported_apps);
        // The list has 11 rows, all built with view type 0; row 2 binds to Messenger with its
        // version note and icon resource.
        assertEquals(11, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals("Facebook Messenger", ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString());
        assertEquals("v138.x and higher (no support for betas)",
                ((TextView) row.itemView.findViewById(R.id.item_detail)).getText().toString());
        assertEquals(R.drawable.facebook_messenger_icon,
                shadowOf(((android.widget.ImageView) row.itemView.findViewById(R.id.item_image)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void licenceRefusalToastsClosesTheDialogAndFinishes() {
        EvvonorLauncher activity = AppHost.start().get();
        // runLicenseCheck is called by reflection; PiracyChecker.start here only ever calls
        // dontAllow, so the refusal path runs: unlicensed toast, closed dialog, finishing
        // activity.
        AppHost.run(() -> ReflectionHelpers.callInstanceMethod(activity, "runLicenseCheck"));
        assertEquals(Arrays.asList(app().getString(R.string.toast_unlicensed)), AppHost.toasts(0));
        assertFalse(EvvonorLauncher.dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gatedHandlersShowTheUnauthorizedMessage() {
        EvvonorLauncher activity = AppHost.start().get();
        // With decodedString set to "other", Continue shows the unauthorized text four times and
        // opens a YouTube video instead of the host.
        activity.decodedString = "other";
        AppHost.tap("nextApp");
        assertEquals(hints(R.string.unauthorized, 4), AppHost.toasts(0));
        assertEquals("vnd.youtube:ApKv_FSdIgw", AppHost.nextStarted().getDataString());
    }
}
