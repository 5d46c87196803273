package de.alrevio.peppergis.client.communication.tour;

/**
 * An empty implementation of a TourRoutingContext. This implementation
 * might be used, when the context is not important.
 */
public class SimpleTourRoutingContext implements TourRoutingContext {

    /** The only one instance of this class. */
    public static final SimpleTourRoutingContext INSTANCE =  new SimpleTourRoutingContext();
    
    /**
     * Create the instance.
     */
    protected SimpleTourRoutingContext() {
        // nix
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void requestAdaption() {
	    // nix
		
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void rollbackAdaption() {
        // nix
		
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void finishAdaption() {
        // nix
		
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean isCanceled() {
		// This context never reports cancellation.
		return false;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public int getTotalCount() {
		// A fixed total of 1, so any progress display shows a single step.
		return 1;
	}

}
