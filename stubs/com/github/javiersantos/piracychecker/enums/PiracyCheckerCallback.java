// Stand-in for the PiracyChecker licence library: the outcome of PiracyChecker.start().
package com.github.javiersantos.piracychecker.enums;

public interface PiracyCheckerCallback {
    void allow();

    void dontAllow(PiracyCheckerError error, PirateApp app);
}
