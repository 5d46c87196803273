package de.alrevio.peppergis.client.gui.renderer.area;

import de.alrevio.util.ValueChangeObservable;

public interface AreaLayerRendererPrintTypeDecider<T extends ValueChangeObservable> {

	/**
	 * true if the name of the given model should be printed.
	 */
	boolean printName(T model);

	/**
	 * @param model
	 * @return true if a mark circle should be drawn for the given model.
	 */
	boolean drawMarkCircle(T model);

}
