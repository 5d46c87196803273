/*
 * Swing print action that renders the tour planning map's current navigator view as a screenshot
 * stream and is bound to Ctrl+P. print() builds the option pane on its first call and reuses it
 * afterwards. It asks the superclass for printer information through that pane and passes the
 * navigator panel to the printer created in the constructor. The dialog's button index is turned
 * into a print type by getPrintType, and a null type means nothing is printed. getTypeTupel
 * supplies the info position and pattern from the shared tour print properties.
 */
package de.alrevio.peppergis.planning.print;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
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
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

public class TourPlanningPrintScreenshotAction extends
        AbstractManagerPrintAction<TourScheduleWrapper> {

    private static final long serialVersionUID = 2588574520824748533L;

    /**
     * Created on the first print() call and kept, so every later call hands the same pane to
     * getPrintingInformation.
     */
    private ManagerPrintOptionPane printOptionPane;

    public TourPlanningPrintScreenshotAction(TourPlanningMapPane mapGui,
            String title) {
        // The printer is built on the same map pane the superclass receives, so the screenshot
        // comes from that pane's navigator panel.
        super(title, PrintActionName.SCREENSHOT,
                new TourPlanningPrinterImpl(mapGui), mapGui);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
    }

    @Override
    protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
            throws Exception {
        ErrorMessage errorMessage = null;
        InputStream inputStream = null;
        if (printOptionPane == null) {
            printOptionPane = super.createPrintOptionPane(false, false, false);
        }
        // getPrintingInformation drives the dialog; its result may be null, which the check below
        // handles.
        PrinterInformation printerInformation = super
                .getPrintingInformation(printOptionPane);
        // With no printer information or a null type, as getPrintType gives for any button but the
        // first, nothing is printed: inputStream stays null and no error is added.
        if (printerInformation != null
                && printerInformation.getPrintType() != null) {
            inputStream = super.managerPrinter.printScreenshot(
                    mapGui.getNavigatorPanel(), printerInformation);
            // A null stream from the printer is the only failure turned into an error message
            // here; exceptions from the printer propagate out of print().
            if (inputStream == null) {
                errorMessage = new ErrorMessage(ModelEnviroment
                        .getMessageResolver().resolveMessage(
                                "gui.print.error.createpdf"));
            }
        }
        // Always exactly one entry with an empty name; the stream may be null, and ErrorMessages
        // is empty unless PDF creation returned null.
        return new Tupel<>(Collections.singletonList(new Tupel<>("",
                inputStream)), errorMessage == null ? new ErrorMessages()
                : new ErrorMessages(errorMessage));
    }

    @Override
    protected Tupel<InfoPrintPosition, String> getTypeTupel() {
        mapGui.getModelEnviroment();
        PrintProperties printProperties = ModelEnviroment.getPrintProperties();
        Map<PrintPropertyKey, Serializable> properties = printProperties
                .getTourProperties();
        // Both values are cast from the tour property map, so an absent key yields null and a
        // value of another type throws ClassCastException.
        TourInfoPrintType tourNamePrintType = (TourInfoPrintType) properties
                .get(PrintParameterKey.INFO_POSITION);
        String tourNameRenderingType = (String) properties
                .get(PrintParameterKey.INFO_PATTERN);
        return new Tupel<>(tourNamePrintType, tourNameRenderingType);
    }

    @Override
    protected String[] getButtonItems() {
        return new String[] {
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "buttons.ok"),
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "buttons.cancel") };
    }

    /**
     * Maps the button index from getButtonItems: 0 (ok) gives SCREENSHOT, while 1 (cancel) or any
     * other index, e.g. -1, gives null.
     */
    @Override
    protected PrinterInformation.PrintType getPrintType(int select) {
        switch (select) {
        case 0:
            return PrinterInformation.PrintType.SCREENSHOT;
        case 1:
            return null;
        default:
            return null;
        }
    }

    @Override
    protected String getPropertyPrefix() {
        return "screenshot";
    }

}
