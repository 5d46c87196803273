/*
 * Printing contract for the area manager that adds schedule and tour-legend PDFs to the general
 * ManagerPrinter operations. Each method renders from the given map view, print settings and
 * optional logo bytes, and returns the PDF as a stream.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.manager.printer.ManagerPrinter;

import java.io.InputStream;
import java.util.List;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface AreaManagerPrinter extends ManagerPrinter {
	
	public InputStream printSelectedSchedulesInPages(NavigatorPanel mapView,
			List<AreaTourScheduleNode> selectedSchedules,
			PrinterInformation printerInformation, byte[] logoImage)
			throws Exception;

	public InputStream printSelectedSchedules(NavigatorPanel mapView,
			List<AreaTourScheduleNode> selectedSchedules,
			PrinterInformation printerInformation, byte[] logoImage) throws Exception;

	/**
	 * AreaFromMapPrintAction passes null logo bytes when the current layer has no logo.
	 */
	public InputStream printAreaLegend(NavigatorPanel navigatorPanel,
			List<AreaObjectLogisticTourMapNode> tourNodesInWork,
			PrinterInformation printerInformation, byte[] logoImage)
			throws Exception;
}
