/*
 * Builds a PDF of the tour map's filter legend. print() first checks that at least one active
 * AllObjectFilterLayerRenderer in the navigator panel has ordered objects, and returns a "no
 * delivery route" error if none does. Otherwise it copies the filter legend list into one category
 * list and reads the printing information from an option pane that is created once and then
 * reused. It sets the withPoi flag on that information and hands everything to
 * TourManagerPrinter.printLegend. The remaining overrides supply the info position and pattern
 * from the area tour properties, the dialog buttons and the mapping from the pressed button to a
 * print type.
 */
package de.alrevio.peppergis.tourmanager.handler.action.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.print.LegendNamePrintType;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.print.TourManagerPrinter;
import de.alrevio.peppergis.tourmanager.print.TourManagerPrinterImpl;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.swing.ListModel;

import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Druckt die aktuelle Legende ein.
 */
public class PrintLegendAction extends AbstractManagerPrintAction<TourModel> {

	/** Serial UID */
	private static final long serialVersionUID = -1073067664729255816L;

	/** Soll POI ausgegeben werden? */
	private boolean withPoi;

	/** PrintOptionPane */
	private ManagerPrintOptionPane printOptionPane;

	/**
	 * Default-Konstruktor
	 * 
	 * @param tourMapGui
	 * @param nameManager
	 * @param withPoi
	 */
	public PrintLegendAction(TourMapGui tourMapGui, String nameManager,
			boolean withPoi) {
		// The printer wraps the same TourMapGui that is passed as the map GUI, which is what lets
		// print() cast mapGui to TourMapGui and relies on managerPrinter being a
		// TourManagerPrinterImpl.
		super(nameManager, PrintActionName.LEGEND, new TourManagerPrinterImpl(
				tourMapGui), tourMapGui);

		this.withPoi = withPoi;

		// Ctrl+F3 starts the variant with POIs and Ctrl+F4 the one without, so two instances can
		// be registered side by side.
		if (withPoi) {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl F3"));
		} else {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl F4"));
		}
	}

	@Override
	protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
			throws Exception {

		// The cast depends on the constructor having installed a TourManagerPrinterImpl as
		// managerPrinter.
		TourManagerPrinter tourPrinter = (TourManagerPrinter) managerPrinter;

		ErrorMessage errorMessage = null;
		InputStream input = null;

		// isExist becomes true as soon as one active filter layer holds at least one ordered
		// object, and the loop stops there.
		boolean isExist = false;
		for (NavigatorRenderer renderer : mapGui.getNavigatorPanel()
				.getRenderers()) {

			// Renderers of any other type, and inactive filter layers, never count towards
			// isExist.
			if (!(renderer instanceof AllObjectFilterLayerRenderer)
					|| !renderer.isActive()) {
				continue;
			}

			AllObjectFilterLayerRenderer allObjectFilterLayerRenderer = (AllObjectFilterLayerRenderer) renderer;

			if (!allObjectFilterLayerRenderer.getOrderedObjects().isEmpty()) {
				isExist = true;
				break;
			}
		}

		if (isExist == true) {

			TourMapGui tourMapGui = (TourMapGui) mapGui;
			// Every legend entry is copied in list order, and the list is wrapped in a singleton
			// below, so the printer receives exactly one category group.
			ListModel listModel = tourMapGui.getFilterLegendList().getModel();
			List<Object> categories = new LinkedList<Object>();
			for (int i = 0; i < listModel.getSize(); i++) {
				categories.add(listModel.getElementAt(i));
			}

			// The pane is built on the first print that passes the layer check and then kept, so
			// later prints reuse the same pane instance.
			if (printOptionPane == null) {
				printOptionPane = createPrintOptionPane(true, true, false);
			}

			// get the printing information from the option pane.
			PrinterInformation printingInformation = getPrintingInformation(
					printOptionPane);

			// A null information or a null print type (any button but index 0) skips printing,
			// leaving input null without an error message, so a cancel is returned silently.
			if ((printingInformation != null)
					&& (printingInformation.getPrintType() != null)) {
				printingInformation.setWithPoi(withPoi);

				input = tourPrinter.printLegend(mapGui.getNavigatorPanel(),
						Collections.singletonList(categories),
						mapGui.getCurrentFilter().getType(),
						printingInformation, null, null, false, false);

				// A null stream from the printer is reported as a PDF creation error.
				if (input == null) {
					errorMessage = new ErrorMessage(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"gui.print.error.createpdf"));
				}
			}
		} else {

			errorMessage = new ErrorMessage(ModelEnviroment
					.getMessageResolver().resolveMessage(
							"gui.print.message.nodeliveryroute"));
		}

		// The result always holds exactly one entry with an empty name, whose stream is null after
		// a cancel, a missing layer or a failure.
		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(
				Collections.singletonList(new Tupel<String, InputStream>("",
						input)), errorMessage == null ? new ErrorMessages()
						: new ErrorMessages(errorMessage));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {
		// fetch the properties for the legende printint
		mapGui.getModelEnviroment();
		// The legend reads the area tour properties, while the screenshot and tour actions read
		// getTourProperties.
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();

		Map<PrintPropertyKey, Serializable> delRouteProperties = printProperties
				.getAreaTourProperties();

		// INFO_POSITION must hold a LegendNamePrintType here, otherwise the cast throws
		// ClassCastException.
		LegendNamePrintType type = (LegendNamePrintType) delRouteProperties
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
		// Only index 0 (OK) yields LEGEND, so the cancel button at index 1 gives null and aborts
		// printing.
		switch (select) {
		case 0:
			return PrinterInformation.PrintType.LEGEND;

		default:
			return null;
		}
	}

	@Override
	protected String getPropertyPrefix() {
		return "tour";
	}
}
