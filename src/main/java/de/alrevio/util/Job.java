package de.alrevio.util;

/**
 * Job is meant to be run by JobQueue.
 */
public interface Job extends Runnable {
    /**
     * @return true, if the Job has been successfully completed.
     */
    boolean success();

    /**
     * @return an Exception that has caused the Job not being successfully completed.
     */
    Exception getException();

    /**
     * Asks the Job to terminate.
     */
    void kill();

    /**
     * @return Returns a job name to which a Thread can be named.
     */
    String getName();
}
