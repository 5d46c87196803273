package de.alrevio.peppergis.exception;

public class DataCorruptException extends RuntimeException {

    private static final long serialVersionUID = 729373179703855346L;

    /**
     * Unchecked exception that wraps another exception as its cause, so callers can rethrow it
     * without declaring it.
     */
    public DataCorruptException(Exception e) {
        super(e);
    }

}
