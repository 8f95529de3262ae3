/*
 * Holds static Boolean switches, all false here, and a ten-entry digit table that the static
 * initializer fills once when the class loads.
 */
package evvonor.piereligio.bst;

/**
 * Compile-time switches. EvvonorLauncher reads enableVersionCheck and checkInstallerSource.
 */
class BuildFlags {

    static final Boolean enableVersionCheck = false;

    static final Boolean verboseLogging = false;

    static final Boolean checkInstallerSource = false;

    static final Boolean useDebugLog = false;

    static final Boolean useCustomDigits = false;

    static final String[] digitTable;

    static final Boolean allowUnlicensed = false;

    static final Boolean showLegacyWarning = false;

    static {
        // Index i holds the digit for i + 1, and index 9 wraps to "0", so the table reads 1
        // through 9 and then 0.
        String[] digits = new String[10];
        digits[0] = "1";
        digits[1] = "2";
        digits[2] = "3";
        digits[3] = "4";
        digits[4] = "5";
        digits[5] = "6";
        digits[6] = "7";
        digits[7] = "8";
        digits[8] = "9";
        digits[9] = "0";
        digitTable = digits;
    }
}
