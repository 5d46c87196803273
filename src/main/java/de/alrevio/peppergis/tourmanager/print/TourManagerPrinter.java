package de.alrevio.peppergis.tourmanager.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.manager.printer.ManagerPrinter;
import de.alrevio.peppergis.client.model.tour.TourModel;

import java.awt.Color;
import java.io.InputStream;
import java.util.Map;

import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Interface fuer die Druck-Methoden
 */
public interface TourManagerPrinter extends ManagerPrinter {

	/**
	 * Druckt die uebergebenen Touren
	 * 
	 * @param navigatorPanel
	 *            Kartendarstellung
	 * @param toursWithColor
	 *            die Touren und deren Farbdarstellung
	 * @param printerInformation
	 *            Informationen wie das Druckprodukt aussehen soll
	 * @return Datenstrom mit dem Ergebnis oder NULL, wenn kein Ergebnis vorhanden
	 * @throws Exception
	 *             wenn es Exceptions gibt
	 */
	public abstract InputStream printSelectedTours(NavigatorPanel navigatorPanel, Map<TourModel, Color> toursWithColor,
			PrinterInformation printerInformation) throws Exception;

	/**
	 * Druckt die uebergebenen Touren auf jeweils Seiten druck
	 * 
	 * @param navigatorPanel
	 *            Kartendarstellung
	 * @param toursWithColor
	 *            die Touren und deren Farbdarstellung
	 * @param printerInformation
	 *            Informationen wie das Druckprodukt aussehen soll
	 * @return Datenstrom mit dem Ergebnis oder NULL, wenn kein Ergebnis vorhanden
	 * @throws Exception
	 *             wenn es Exceptions gibt
	 */
	public abstract InputStream printSelectedToursInPages(NavigatorPanel navigatorPanel,
			Map<TourModel, Color> toursWithColor, PrinterInformation printerInformation) throws Exception;

	/**
	 * Druckt eine Saarbruecken Tour
	 * 
	 * @param navigatorPanel
	 *            Kartendarstellung
	 * @param toursWithColor
	 *            die Touren und deren Farbdarstellung
	 * @return Datenstrom mit dem Ergebnis oder NULL, wenn kein Ergebnis
	 *         vorhanden
	 * @throws Exception
	 *             wenn es Exceptions gibt
	 */
	public abstract InputStream printSelectedTourSaarbruecken(NavigatorPanel navigatorPanel,
			Map<TourModel, Color> toursWithColor) throws Exception;

}
