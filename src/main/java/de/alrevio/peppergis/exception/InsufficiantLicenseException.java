/*
 * Checked exception raised when a license limit is exceeded, keeping the limit both in the message
 * and as a number.
 */
package de.alrevio.peppergis.exception;

public class InsufficiantLicenseException extends Exception {

    private static final long serialVersionUID = 6348551630150344153L;

    private int maxLicenseCount;

    public InsufficiantLicenseException(int maxLicenseCount) {
        // For example, a limit of 5 gives a message ending in "Maximum is 5".
        super("Maximum license count exceeded. Maximum is " + maxLicenseCount);
        this.maxLicenseCount = maxLicenseCount;
    }

    public int getMaxLicenseCount() {
        return maxLicenseCount;
    }
}
