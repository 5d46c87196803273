package de.alrevio.peppergis.exception;

/**
 * if there is a user calculating the tour, and the same user is trying to have the same operation, then this exception
 * is thrown.
 */
public class TourCalculationBlockException extends Exception {

    /**
     * Has no message or cause; the class comment above gives the only condition under which it is
     * thrown.
     */
    private static final long serialVersionUID = -7733591765023841805L;

}
