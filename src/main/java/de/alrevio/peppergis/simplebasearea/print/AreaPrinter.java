/*
 * Extends map image printing with area operations that each take the navigator panel and print
 * settings and return the result as a stream. They print a given selection at once with a supplied
 * area layer renderer, print a selection across pages, or page through all area objects.
 */
package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.print.AreaPrinterInformation;

import java.io.InputStream;
import java.util.List;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface AreaPrinter extends MapPrinter {

	InputStream printSelectedAreaObjects(NavigatorPanel navigator,
			List<AreaObjectModel> areaObjectModelList,
			AreaPrinterInformation printerInformation,
			AreaLayerRenderer areaLayerRenderer) throws Exception;

	InputStream printSelectedAreaObjectsInPages(NavigatorPanel navigator,
			List<AreaObjectModel> areaObjectModelList,
			AreaPrinterInformation printerInformation) throws Exception;

	InputStream printAllAreaObjectsInPages(NavigatorPanel navigator,
			AreaPrinterInformation printerInformation) throws Exception;

}
