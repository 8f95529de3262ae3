package evvonor.piereligio.bst;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Toast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Does the device's part for the tests and the start command: apps, the launcher, taps, exits. */
class AppHost {
    static int exits;

    /** Registers an app with a launcher activity that also views the given URI schemes. */
    static void install(String packageName, int versionCode, String... schemes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) view.addDataScheme(scheme);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        if (schemes.length > 0) packages.addIntentFilterForActivity(main, view);
    }

    /** System.exit throws instead of ending the JVM, and is counted, until releaseExit. */
    static void trapExit() {
        exits = 0;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits++;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    static void releaseExit() {
        System.setSecurityManager(null);
    }

    /** Runs an app step; an exit it asks for ends the step, as it would end the process. */
    static void run(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof SecurityException)) cause = cause.getCause();
            if (cause == null) throw e;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity as the launcher does and lets the version fetch end. */
    static ActivityController<EvvonorLauncher> start() {
        ActivityController<EvvonorLauncher> controller = Robolectric.buildActivity(EvvonorLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // As on a device, an activity that finishes in onCreate is not resumed.
        run(() -> {
            if (!controller.create().get().isFinishing()) controller.start().postCreate(null).resume().visible();
        });
        for (int i = 0; i < 1000 && (int) ReflectionHelpers.getStaticField(EvvonorLauncher.class, "updateFinished") == 0
                && EvvonorLauncher.dialog != null && EvvonorLauncher.dialog.isShowing(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return controller;
    }

    /** Taps the dialog's button for the handler, by the id named after it. */
    static void tap(String handler) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(handler, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        run(() -> EvvonorLauncher.dialog.findViewById(id).performClick());
    }

    /** The text of each toast shown since the first count toasts. */
    static List<String> toasts(int from) {
        List<String> texts = new ArrayList<>();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast toast : shown.subList(from, shown.size())) {
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
