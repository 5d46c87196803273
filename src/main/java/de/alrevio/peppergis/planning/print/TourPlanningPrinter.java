/*
 * Printer contract for tour planning that extends ManagerPrinter with three ways to render a
 * collection of selected tour schedules, together with the map's navigator panel, into an
 * InputStream.
 */
package de.alrevio.peppergis.planning.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.manager.printer.ManagerPrinter;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;

import java.io.InputStream;
import java.util.Collection;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface TourPlanningPrinter extends ManagerPrinter {

    public InputStream printSelectedTours(NavigatorPanel mapPanel,
            Collection<TourScheduleWrapper> selectedTours,
            PrinterInformation printInformation) throws Exception;

    public InputStream printSelectedToursInPages(NavigatorPanel mapPanel,
            Collection<TourScheduleWrapper> selectedTours,
            PrinterInformation printInformation) throws Exception;

    /**
     * Unlike the other two methods it takes no PrinterInformation, so no layout or POI option
     * reaches it.
     */
    public InputStream printSelectedTourSaarbruecken(NavigatorPanel navigatorPanel,
            Collection<TourScheduleWrapper> selectedTours) throws Exception;

}
