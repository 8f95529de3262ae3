/*
 * Reads system properties, sets up the fake device through AppHost, starts the launcher as the
 * home screen would, then taps each named button in turn, printing after each step the new toasts,
 * every started intent and whether the process was ended. After the start it also prints the
 * dialog's buttons and supported-app rows. Exits are trapped for the whole run and released in a
 * finally block.
 */
package evvonor.piereligio.bst;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The start command: opens the app as the launcher does and taps the dialog's buttons, printing
 * what a person would see. Input: -Dtaps=nextApp,shareTheme -Dapps=projekt.evvonor:562,...
 * -Doffline=true -Dbrand=OnePlus -Drelease=7.1.1 (all optional).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    /**
     * Index into the shown-toast list, so each report prints only toasts that appeared since the
     * last one.
     */
    private int toastsSeen;
    /**
     * Set once an exit is seen; later taps are skipped, since on a device the process would be
     * gone.
     */
    private boolean ended;

    @Test
    public void run() {
        for (String app : System.getProperty("apps", "").split(",")) {
            // "projekt.evvonor:562" installs with versionCode 562, a name without a colon gets 1,
            // and the empty entry from an unset property is skipped; a non-numeric code throws
            // NumberFormatException.
            String[] parts = app.split(":");
            if (!app.isEmpty()) AppHost.install(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        }
        // Boolean.getBoolean is true only when the offline property equals "true", ignoring case.
        if (Boolean.getBoolean("offline")) {
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        if (System.getProperty("brand") != null) ShadowBuild.setBrand(System.getProperty("brand"));
        if (System.getProperty("release") != null) ShadowBuild.setVersionRelease(System.getProperty("release"));
        AppHost.trapExit();
        try {
            System.out.println("== start");
            AppHost.start();
            if (EvvonorLauncher.dialog != null && EvvonorLauncher.dialog.isShowing()) showDialog();
            report();
            for (String handler : System.getProperty("taps", "").split(",")) {
                // continue rather than break, so the rest of the list is skipped quietly once the
                // process has ended.
                if (handler.isEmpty() || ended) continue;
                System.out.println("== tap " + handler);
                AppHost.tap(handler);
                report();
            }
        } finally {
            AppHost.releaseExit();
        }
    }

    private void showDialog() {
        StringBuilder words = new StringBuilder("dialog buttons:");
        // Walks the instructions view tree depth first, adding each button's text in layout order.
        collectButtons(EvvonorLauncher.dialog.findViewById(R.id.instructions_app), words);
        System.out.println(words);
        RecyclerView list = (RecyclerView) EvvonorLauncher.dialog.findViewById(R.id.supported_apps);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder is bound for every row, so each printed row shows only its own data.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            System.out.println("supported app: " + ((TextView) row.itemView.findViewById(R.id.item_title)).getText()
                    + " (" + ((TextView) row.itemView.findViewById(R.id.item_detail)).getText() + ")");
        }
    }

    private static void collectButtons(View view, StringBuilder words) {
        if (view instanceof Button) words.append(" [").append(((Button) view).getText()).append("]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    private void report() {
        for (String text : AppHost.toasts(toastsSeen)) {
            System.out.println("toast: " + text);
            toastsSeen++;
        }
        // Each nextStarted call removes the intent it returns, so this loop drains every start
        // since the last report.
        for (Intent started = AppHost.nextStarted(); started != null; started = AppHost.nextStarted()) {
            System.out.println("started: " + describe(started));
        }
        // exits only grows, so once it is non-zero every later report repeats this line; ended
        // stops further taps.
        if (AppHost.exits > 0) {
            System.out.println("the app ended the process (System.exit): the run ends here");
            ended = true;
        }
    }

    /**
     * Nested intents, such as a chooser's EXTRA_INTENT, are described recursively inside braces.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " data=" + intent.getDataString()
                + " package=" + intent.getPackage() + " component="
                + (intent.getComponent() == null ? null : intent.getComponent().flattenToShortString()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" extra ").append(key).append("=")
                        .append(value instanceof Intent ? "{" + describe((Intent) value) + "}" : value);
            }
        }
        return text.toString();
    }
}
