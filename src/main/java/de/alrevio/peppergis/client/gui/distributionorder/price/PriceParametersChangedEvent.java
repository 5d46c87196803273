/*
 * Carries the format, product and area layer chosen as price parameters to a
 * PriceParametersChangedListener, which reads them through the getters. Any of the three may be
 * null, and the discount pane clears its table and disables adding in that case.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;

import java.util.EventObject;

public class PriceParametersChangedEvent extends EventObject {

	private static final long serialVersionUID = 8626077451918427218L;

	/**
	 * Neues Format
	 */
	private DistributionOrderFormatModel format;

	/**
	 * Neues Product
	 */
	private DistributionOrderProductModel product;
	
	/**
	 * Neue Area
	 */
	private AreaLayerModel areaLayer;

	/**
	 * Erstelle ein neues Event
	 * 
	 * @param source
	 * @param format
	 * @param product
	 * @param areaLayer
	 */
	public PriceParametersChangedEvent(Object source, DistributionOrderFormatModel format,
			DistributionOrderProductModel product,AreaLayerModel areaLayer) {
		// EventObject throws IllegalArgumentException for a null source, so callers must pass the
		// sender of the event.
		super(source);
		this.format = format;
		this.product = product;
		this.areaLayer = areaLayer;
	}

	public DistributionOrderFormatModel getFormat() {
		return format;
	}

	public DistributionOrderProductModel getProduct() {
		return product;
	}

	public AreaLayerModel getAreaLayer() {
		return areaLayer;
	}

}
