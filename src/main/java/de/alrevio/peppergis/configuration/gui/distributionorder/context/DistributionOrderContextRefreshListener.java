package de.alrevio.peppergis.configuration.gui.distributionorder.context;

/**
 * Listener notified when the {@link DistributionOrderConfigurationContext} is refreshed
 */
public interface DistributionOrderContextRefreshListener {

    /**
     * Called when the {@link DistributionOrderConfigurationContext} is refreshed.
     * @param e {@link DistributionOrderContextRefreshEvent}
     */
   void refresh(DistributionOrderContextRefreshEvent e);
    
}
