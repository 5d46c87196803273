/*
 * Prints the navigator panel of the tour map as a PDF screenshot. print() creates the option pane
 * on first use with all three options off and reads the printing information from it. If a print
 * type was chosen, it passes the panel and that information to managerPrinter.printScreenshot, and
 * a null result becomes a PDF creation error. The info position and pattern come from the tour
 * properties, and the two dialog buttons map to SCREENSHOT or to null.
 */
package de.alrevio.peppergis.tourmanager.handler.action.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.print.TourManagerPrinterImpl;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Aktion zum Drucken eines PDF des Overviewnavigators.
 * 
 */
public class PrintScreenshotAction extends
		AbstractManagerPrintAction<TourModel> {

	/** Serial UID */
	private static final long serialVersionUID = -9086953323308238174L;

	/**
	 * Created on the first call to print() and reused for every later call.
	 */
	private ManagerPrintOptionPane printOptionPane;

	/**
	 * Konstruktor.
	 * 
	 * @param tourMapGui
	 * @param nameManager
	 */
	public PrintScreenshotAction(TourMapGui tourMapGui, String nameManager) {
		super(nameManager, PrintActionName.SCREENSHOT, new TourManagerPrinterImpl(
				tourMapGui), tourMapGui);
		// Ctrl+P triggers this action, separate from the F1 to F4 keys used by the tour and legend
		// actions.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control P"));
	}

	@Override
	protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
			throws Exception {
		ErrorMessage errorMessage = null;
		InputStream input = null;

		if (printOptionPane == null) {
			// All three flags are false here, while the legend and tour actions pass true, true,
			// false.
			printOptionPane = createPrintOptionPane(false, false, false);
		}

		// get the printing information from the option pane.
		PrinterInformation printingInformation = getPrintingInformation(printOptionPane);

		// A cancelled dialog gives a null print type, so the printer is not called and input stays
		// null without an error message.
		if ((printingInformation != null)
				&& (printingInformation.getPrintType() != null)) {

			// No cast is needed because printScreenshot is called on managerPrinter directly.
			input = managerPrinter.printScreenshot(mapGui.getNavigatorPanel(),
					printingInformation);

			if (input == null) {
				errorMessage = new ErrorMessage(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"gui.print.error.createpdf"));
			}
		}

		// Exactly one entry with an empty file name is returned, and ErrorMessages is empty unless
		// PDF creation failed.
		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(
				Collections.singletonList(new Tupel<String, InputStream>("",
						input)), errorMessage == null ? new ErrorMessages()
						: new ErrorMessages(errorMessage));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {
		// fetch the properties for the screenshot printint
		mapGui.getModelEnviroment();
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();

		Map<PrintPropertyKey, Serializable> delRouteProperties = printProperties
				.getTourProperties();

		// INFO_POSITION must hold a TourInfoPrintType, otherwise the cast throws
		// ClassCastException.
		TourInfoPrintType type = (TourInfoPrintType) delRouteProperties
				.get(PrintParameterKey.INFO_POSITION);
		String legendDoRepreneur = (String) delRouteProperties
				.get(PrintParameterKey.INFO_PATTERN);

		return new Tupel<InfoPrintPosition, String>(type, legendDoRepreneur);
	}

	@Override
	protected String[] getButtonItems() {
		return new String[] {
				ModelEnviroment.getMessageResolver().resolveMessage(
						"buttons.ok"),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"buttons.cancel") };
	}

	@Override
	protected PrinterInformation.PrintType getPrintType(int select) {
		// Index 0 (OK) maps to SCREENSHOT, and index 1 (cancel) or any other index gives null.
		switch (select) {
		case 0:
			return PrinterInformation.PrintType.SCREENSHOT;

		default:
			return null;
		}
	}

	@Override
	protected String getPropertyPrefix() {
		// This prefix differs from the "tour" prefix of the legend and selected-tours actions.
		return "screenshot";
	}
}
