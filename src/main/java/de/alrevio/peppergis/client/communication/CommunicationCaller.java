package de.alrevio.peppergis.client.communication;

/**
 * Asks a server about its part among the servers of the installation.
 */
public interface CommunicationCaller {

    /**
     * True when the server is the master, the one the client works with.
     */
    boolean isMaster();
}
