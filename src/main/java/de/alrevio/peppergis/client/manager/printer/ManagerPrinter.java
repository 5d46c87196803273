/*
 * Printing operations called by the manager print actions, each returning its output as a stream.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.manager.legend.LegendType;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface ManagerPrinter{
	
	public InputStream printScreenshot(NavigatorPanel navigatorPanel , PrinterInformation printerInformation) throws Exception;

	public InputStream printLegend(NavigatorPanel navigatorPanel , 
			List<List<Object>> legendRows, LegendType legendType, 
			PrinterInformation printerInformation, 
			byte[] mapImage, final Date date, final boolean withSpecialMessage, final boolean withHeader) throws Exception;

	/**
	 * AbstractManagerPrintAction calls this after every print attempt, successful or not, to
	 * rebuild the navigator panel's renderers.
	 */
	void rebuildRenderers(NavigatorPanel navigatorPanel);
	
}
