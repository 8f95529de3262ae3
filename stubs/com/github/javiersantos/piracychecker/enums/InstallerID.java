// Stand-in for the PiracyChecker licence library: the stores an install may come from.
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    GOOGLE_PLAY("com.android.vending");

    private final String packageName;

    InstallerID(String packageName) {
        this.packageName = packageName;
    }

    public String toPackageName() {
        return packageName;
    }
}
