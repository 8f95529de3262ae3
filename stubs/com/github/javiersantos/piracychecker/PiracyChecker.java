// Stand-in for the PiracyChecker licence library, which no registry here serves. It stands for
// the Google Play licence server and always refuses: start() ends in dontAllow, never in allow.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public class PiracyChecker {
    private final Context context;
    private InstallerID installerId;
    private PiracyCheckerCallback callback;
    private String licenseKey;
    private String signature;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableInstallerId(InstallerID installerId) {
        this.installerId = installerId;
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public PiracyChecker enableGooglePlayLicensing(String licenseKey) {
        this.licenseKey = licenseKey;
        return this;
    }

    public PiracyChecker enableSigningCertificate(String signature) {
        this.signature = signature;
        return this;
    }

    /** The checks that can be made on the device come first; the licence server always refuses. */
    public void start() {
        PiracyCheckerError error = PiracyCheckerError.NOT_LICENSED;
        if (signature != null && !signature.equals(PiracyCheckerUtils.getAPKSignature(context))) {
            error = PiracyCheckerError.SIGNATURE_NOT_VALID;
        } else if (installerId != null && !installerId.toPackageName().equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()))) {
            error = PiracyCheckerError.INVALID_INSTALLER_ID;
        }
        if (callback != null) callback.dontAllow(error, null);
    }
}
