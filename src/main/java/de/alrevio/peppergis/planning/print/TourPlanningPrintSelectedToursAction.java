/*
 * Prints the tours selected in the tour planning main pane into a PDF stream in one of three
 * layouts. When the "tour.print.type" property equals "SAAR", print() calls the dedicated
 * Saarbrücken printout directly and shows no dialog. Otherwise a lazily built option pane lets the
 * user choose one page or multiple pages, and the withPoi flag travels to the printer inside
 * PrinterInformation. Two instances with different withPoi values get different accelerators,
 * Ctrl+F1 and Ctrl+F2. The single returned entry is named "tourName_delivererName" when exactly
 * one tour is selected and "" otherwise.
 */
package de.alrevio.peppergis.planning.print;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.planning.map.TourPlanningMapPane;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

public class TourPlanningPrintSelectedToursAction extends AbstractManagerPrintAction<TourScheduleWrapper> {

    private static final long serialVersionUID = 3427474340551077010L;

    /**
     * Fixed at construction; it is copied into PrinterInformation on each dialog print and is not
     * used on the SAAR path.
     */
    private boolean withPoi;

    /**
     * Built on the first dialog print and reused on every later one; the empty-selection and SAAR
     * paths never create it.
     */
    private ManagerPrintOptionPane printOptionPane;

    public TourPlanningPrintSelectedToursAction(TourPlanningMapPane mapGui, String title, boolean withPoi) {
        super(title, PrintActionName.TOUR, new TourPlanningPrinterImpl(mapGui), mapGui);
        this.withPoi = withPoi;
        if (withPoi) {
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.CTRL_DOWN_MASK));
        } else {
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK));
        }
    }

    @Override
    protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
            throws Exception {
        // The cast assumes the printer passed to the superclass implements TourPlanningPrinter;
        // otherwise it throws ClassCastException before any selection check.
        TourPlanningPrinter tourPrinter = (TourPlanningPrinter)managerPrinter;
        ErrorMessage errorMessage = null;
        InputStream inputStream = null;
        // Copying into a HashSet drops duplicate selections and detaches from the shared CONTEXT;
        // removing null keeps getTour below from failing. A selection of [A, null, A] becomes {A},
        // of size 1, so the name is built from A.
        Collection<TourScheduleWrapper> selected = new HashSet<>(TourPlanningMainPane.CONTEXT.getSelected());
        selected.remove(null);

        String tourAndDeliverer = "";
        String printType = ModelEnviroment.getProperties().getProperty("tour.print.type");
        // An empty selection adds an error and returns a null stream without showing any dialog.
        if (selected.isEmpty()) {
            errorMessage = new ErrorMessage(ModelEnviroment.getMessageResolver().resolveMessage(
                    "gui.tour.message.noTour"));
        } else if (printType != null && printType.equals("SAAR")) {
            // This path takes neither print options nor the withPoi flag.
            inputStream = tourPrinter.printSelectedTourSaarbruecken(mapGui.getNavigatorPanel(), selected);
            if (inputStream == null) {
                errorMessage = new ErrorMessage(ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.print.error.createpdf"));
            }
        } else {
            if (printOptionPane == null) {
                printOptionPane = super.createPrintOptionPane(true, true, false);
            }
            PrinterInformation printerInformation = super.getPrintingInformation(printOptionPane);

            // No printer information or a null type, as for the cancel button, means no print and
            // no error.
            if (printerInformation != null && printerInformation.getPrintType() != null) {
                printerInformation.setWithPoi(withPoi);
                // Only ONE_PAGE and MULTIPLE_PAGES are handled; any other type leaves inputStream
                // null, which the check below reports as a PDF error.
                switch (printerInformation.getPrintType()) {
                case ONE_PAGE:
                    inputStream = tourPrinter.printSelectedTours(
                    		mapGui.getNavigatorPanel(), 
                    		selected, printerInformation);
                    break;
                case MULTIPLE_PAGES:
                    inputStream = tourPrinter.printSelectedToursInPages(
                    		mapGui.getNavigatorPanel(), 
                    		selected, printerInformation);
                    break;
                }
                if (inputStream == null) {
                    errorMessage = new ErrorMessage(ModelEnviroment.getMessageResolver().resolveMessage(
                            "gui.print.error.createpdf"));
                }
            }
        }
        // The name is built on every path, failed ones included. Tour "North" with no deliverer
        // gives "North_", and two or more tours keep "".
        if (selected.size() == 1) {
            TourModel tourModel = selected.iterator().next().getTour();
            String delivererName = tourModel.getDeliverer() == null ? "" : DelivererModelUtil.getName(tourModel.getDeliverer());
            tourAndDeliverer = tourModel.getName() + "_" + delivererName;
        }
        // Always one entry; the stream is null whenever printing was skipped or failed.
        return new Tupel<>(Collections.singletonList(new Tupel<>(tourAndDeliverer,
                inputStream)), errorMessage == null ? new ErrorMessages() : new ErrorMessages(errorMessage));
    }

    @Override
    protected Tupel<InfoPrintPosition, String> getTypeTupel() {
        PrintProperties printProperties = ModelEnviroment.getPrintProperties();
        Map<PrintPropertyKey, Serializable> properties = printProperties.getTourProperties();
        TourInfoPrintType tourNamePrintType = (TourInfoPrintType) properties.get(PrintParameterKey.INFO_POSITION);
        String tourNameRenderingType = (String) properties.get(PrintParameterKey.INFO_PATTERN);
        return new Tupel<>(tourNamePrintType, tourNameRenderingType);
    }

    @Override
    protected String[] getButtonItems() {
        return new String[] {
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.onepage"),
                ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.multipage"),
                ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel") };
    }

    @Override
    protected PrinterInformation.PrintType getPrintType(int select) {
        // Button indices follow getButtonItems: 0 is ONE_PAGE, 1 is MULTIPLE_PAGES, and 2 (cancel)
        // or any other index is null.
        switch (select) {
        case 0:
            return PrinterInformation.PrintType.ONE_PAGE;
        case 1:
            return PrinterInformation.PrintType.MULTIPLE_PAGES;
        case 2:
            return null;
        }
        return null;
    }

    @Override
    protected String getPropertyPrefix() {
        return "tour";
    }

}
