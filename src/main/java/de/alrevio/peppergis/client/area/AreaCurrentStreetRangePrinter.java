/*
 * Declares the single operation for turning an area's street-range print data into a printable
 * document stream, with the map panel supplied lazily and the model environment passed along.
 */
package de.alrevio.peppergis.client.area;

import de.alrevio.peppergis.area.print.AreaCurrentStreetRangePrintObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.io.InputStream;
import java.util.function.Supplier;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface AreaCurrentStreetRangePrinter {

	/**
	 * Implementations may throw any checked exception, so callers must handle failures from
	 * rendering and document creation.
	 */
	public InputStream printAreaCurrentStreetRange(
			AreaCurrentStreetRangePrintObject printObject, Supplier<NavigatorPanel> navigatorPanelCreator,
			ModelEnviroment modelEnviroment)
			throws Exception;
}
