// Stand-in for the PiracyChecker licence library: why a check refused.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    NOT_LICENSED, SIGNATURE_NOT_VALID, INVALID_INSTALLER_ID
}
