package de.alrevio.peppergis.client.gui.distributionorder.price;

/**
 * Receivers get format, product and area layer together in one event.
 */
public interface PriceParametersChangedListener {

	/**
	 * Wird aufgerufen, wenn Format, Produkt oder Area geaendert wurden
	 * 
	 * @param e
	 */
	public void priceParametersChanged(PriceParametersChangedEvent e);
	
}
