package de.alrevio.peppergis.client.communication.tour;

/**
 * Represent the context in that a tour routing is running.
 */
public interface TourRoutingContext {

    /**
     * Ask for adapting the client informations.
     */
    public void requestAdaption();
    
    /**
     * Disable the adaption
     */
    public void rollbackAdaption();

    /**
     * Finish the adaption.
     */
    public void finishAdaption();
    
    /**
     * returns if the adaption is canceled
     */
    public boolean isCanceled();
    
    /**
     * returns the total count, e.g. for a progress bar
     */
    public int getTotalCount();
    
}
