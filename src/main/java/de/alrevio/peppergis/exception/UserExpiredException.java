/*
 * Checked exception holding three dates, a current date and a from/till range. No message is
 * passed to the base class, so getMessage() returns null and the dates carry the detail.
 */
package de.alrevio.peppergis.exception;

import java.util.Date;

public class UserExpiredException extends Exception {

    private static final long serialVersionUID = 4819676399591288175L;

    private Date currentDate;
    private Date validFrom;
    private Date validTill;

    public UserExpiredException(Date currentDate, Date validFrom, Date validTill) {
        // Stores the Date references as passed, so later changes to those Date objects show
        // through the getters.
        this.currentDate = currentDate;
        this.validFrom = validFrom;
        this.validTill = validTill;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTill() {
        return validTill;
    }

}
