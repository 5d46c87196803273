/*
 * Prints the tours selected in the tour map, each with its display colour, to one PDF. print()
 * reports an error when no tour is selected. If the property "tour.print.type" is "SAAR", it calls
 * a fixed-layout printer method without any dialog. Otherwise a dialog with one-page, multi-page
 * and cancel buttons picks between printSelectedTours and printSelectedToursInPages, with the
 * withPoi flag set on the printing information. In all cases, exactly one selected tour yields a
 * file name built from the tour and deliverer names. With zero or several tours the file name
 * stays empty.
 */
package de.alrevio.peppergis.tourmanager.handler.action.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.print.TourManagerPrinter;
import de.alrevio.peppergis.tourmanager.print.TourManagerPrinterImpl;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Color;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Druckt die ausgewählten Touren aus.
 */
public class PrintSelectedToursAction extends
		AbstractManagerPrintAction<TourModel> {

	/** Serial UID */
	private static final long serialVersionUID = -9086953323308238174L;
	/** Drucken mit POIs */
	private boolean withPoi;

	/**
	 * Built lazily on the first non-SAAR print of a non-empty selection and reused afterwards.
	 */
	private ManagerPrintOptionPane printOptionPane;

	/**
	 * Konstruktor.
	 * 
	 * @param tourMapGui
	 * @param nameManager
	 * @param withPoi
	 */
	public PrintSelectedToursAction(
			final TourMapGui tourMapGui,
			final String nameManager,
			final boolean withPoi) {
		super(nameManager, PrintActionName.TOUR,
				new TourManagerPrinterImpl(tourMapGui), tourMapGui);

		this.withPoi = withPoi;

		// Ctrl+F1 starts the variant with POIs and Ctrl+F2 the one without.
		if (withPoi) {
			putValue(ACCELERATOR_KEY,
					KeyStroke.getKeyStroke("ctrl F1"));
		} else {
			putValue(ACCELERATOR_KEY,
					KeyStroke.getKeyStroke("ctrl F2"));
		}
	}

	@Override
	protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
			throws Exception {

		TourManagerPrinter tourPrinter = (TourManagerPrinter) managerPrinter;

		ErrorMessage errorMessage = null;
		InputStream input = null;
		// Keys are the selected tours and values their display colours; the cast relies on the
		// constructor receiving a TourMapGui.
		Map<TourModel, Color> selectedTours = ((TourMapGui) mapGui)
				.getSelectedToursWithColor();

		// Stays empty unless exactly one tour is selected, see the naming step below.
		String fileName = "";

		// get print type:
		String type = ModelEnviroment.getProperties().getProperty(
				"tour.print.type");

		// The empty check comes first, so neither the SAAR printer nor the dialog runs without a
		// selection.
		if (selectedTours.isEmpty()) {
			errorMessage = new ErrorMessage(ModelEnviroment
					.getMessageResolver().resolveMessage(
							"gui.tour.message.noTour"));
		} else if ((type != null) && type.equals("SAAR")) {

			// hardcoded print layout for the SAAR print type
			input = tourPrinter.printSelectedTourSaarbruecken(
					mapGui.getNavigatorPanel(), selectedTours);

			// A null stream from the SAAR printer becomes the PDF creation error, just like in the
			// dialog branch.
			if (input == null) {
				errorMessage = new ErrorMessage(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"gui.print.error.createpdf"));
			}
		} else {
			// get print options
			if (printOptionPane == null) {
				// The same flags as in the legend action (true, true, false) are used.
				printOptionPane = createPrintOptionPane(true, true, false);
			}

			// get the printing information from the option pane.
			PrinterInformation printingInformation = getPrintingInformation(printOptionPane);
			
			// Cancel or any unmapped button gives a null print type, so nothing is printed and no
			// error is raised.
			if ((printingInformation != null) && (printingInformation.getPrintType() != null)) {
				printingInformation.setWithPoi(withPoi);

				// call the normal printer implementation
				switch (printingInformation.getPrintType()) {
				// The button choice decides the printer method; any other print type hits default,
				// leaves input null and so yields the PDF creation error.
				case ONE_PAGE:
					input = tourPrinter.printSelectedTours(mapGui
							.getNavigatorPanel(), selectedTours,
							printingInformation);
					break;
				case MULTIPLE_PAGES:
					input = tourPrinter.printSelectedToursInPages(mapGui
							.getNavigatorPanel(), selectedTours,
							printingInformation);
					break;
				default:
					break;
				}

				if (input == null) {
					errorMessage = new ErrorMessage(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"gui.print.error.createpdf"));
				}
			}
		}

		// Runs even after an error or cancel; for example, a tour "T1" with deliverer name "X"
		// gives "T1_X".
		if (selectedTours.size() == 1) {

			TourModel tour = selectedTours.keySet().iterator().next();

			// Without a deliverer the name ends in an underscore, e.g. "T1_".
			String doRepreneur = tour.getDeliverer() == null ? "" : DelivererModelUtil
					.getName(tour.getDeliverer());

			fileName = tour.getName() + "_" + doRepreneur;
		}

		// Exactly one entry is returned, named by fileName, with a null stream when nothing was
		// printed.
		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(
				Collections.singletonList(new Tupel<String, InputStream>(fileName,
						input)), errorMessage == null ? new ErrorMessages()
						: new ErrorMessages(errorMessage));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {

		// fetch the properties for the tour printint
		mapGui.getModelEnviroment();
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();

		Map<PrintPropertyKey, Serializable> delRouteProperties = printProperties
				.getTourProperties();

		TourInfoPrintType type = (TourInfoPrintType) delRouteProperties
				.get(PrintParameterKey.INFO_POSITION);
		String legendDoRepreneur = (String) delRouteProperties
				.get(PrintParameterKey.INFO_PATTERN);

		return new Tupel<InfoPrintPosition, String>(type, legendDoRepreneur);
	}

	@Override
	protected String[] getButtonItems() {
		// The button order must match getPrintType: 0 one page, 1 multiple pages, 2 cancel.
		return new String[] {
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.print.message.onepage"),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.print.message.multipage"),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"buttons.cancel") };
	}

	@Override
	protected PrinterInformation.PrintType getPrintType(int select) {
		// Index 0 selects ONE_PAGE and index 1 selects MULTIPLE_PAGES. Index 2 (cancel) and any
		// other index give null, which aborts printing.
		switch (select) {
		case 0:
			return PrinterInformation.PrintType.ONE_PAGE;

		case 1:
			return PrinterInformation.PrintType.MULTIPLE_PAGES;

		default:
			return null;
		}
	}

	@Override
	protected String getPropertyPrefix() {
		// Shares the "tour" prefix with the legend action, while the screenshot action uses its
		// own.
		return "tour";
	}
}
