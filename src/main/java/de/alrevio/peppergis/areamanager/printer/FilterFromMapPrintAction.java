/*
 * Prints a PDF legend for the map's current filter. getToursFromLegend builds the rows from
 * mapGui's current filter: a list holding one empty row plus the filter's LegendType, or null when
 * no filter is set. print() uses that result to decide whether to show the lazily built dialog, an
 * inner ExtendedOptionPane that wraps the shared ManagerPrintOptionPane and adds a POI choice. It
 * then calls printLegend with the rows, the legend type, the PrinterInformation, the layer logo
 * and the current time. hasToursToPrint exposes the same check to callers, and the action is bound
 * to Alt+P.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrinterInformation.PrintType;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.print.PrintOptionPane;
import de.alrevio.peppergis.print.LegendNamePrintType;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

@Deprecated
public class FilterFromMapPrintAction extends
		AbstractManagerPrintAction<AreaScheduleEntity> {
	private static final long serialVersionUID = -1073067664729255816L;

	/**
	 * Created on the first print that has a filter and reused afterwards, so the dialog keeps its
	 * settings.
	 */
	private ManagerPrintOptionPane printOptionPane;
	/**
	 * Same object as the inherited mapGui, kept with its concrete type for access to the current
	 * layer's logo.
	 */
	private AbstractAreaMapGui<AreaScheduleEntity> areaManagerMapGui;
	private ExtendedOptionPane extendedOptionPane;

	public FilterFromMapPrintAction(
			AbstractAreaMapGui<AreaScheduleEntity> areaManagerMapGui,
			String title) {
		super(title, AbstractManagerPrintAction.PrintActionName.LEGEND,
				new AreaManagerPrinterImpl(areaManagerMapGui), areaManagerMapGui);
		this.areaManagerMapGui = areaManagerMapGui;
		this.putValue(AbstractAction.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_DOWN_MASK));
	}

	@Override
	protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
			throws Exception {
		// Relies on the printer handed to the super constructor, an AreaManagerPrinterImpl, being
		// usable as an AreaManagerPrinter.
		AreaManagerPrinter areaManagerPrinter = (AreaManagerPrinter) this.managerPrinter;
		ErrorMessage error = null;
		InputStream pdfData = null;

		Tupel<List<List<Object>>, LegendType> legendTours = getToursFromLegend();
		// The row list from getToursFromLegend is a one-element list, so this is true whenever a
		// filter is set and false only without one.
		boolean legendToursPresent = legendTours == null ? false
				: !legendTours.getElement1().isEmpty();

		// Without a filter no dialog appears, pdfData stays null and the method ends at the null
		// return below.
		if (!legendToursPresent) {
			error = new ErrorMessage("gui.tour.message.noTour");
		} else {
			if (printOptionPane == null) {
				printOptionPane = super.createPrintOptionPane(true, true, false);
			}
			// Must follow the option pane creation, because ExtendedOptionPane embeds
			// printOptionPane as its centre component.
			if (extendedOptionPane == null) {
				extendedOptionPane = createExtendedOptionPane();
			}
			final PrinterInformation printerInformation = super
					.getPrintingInformation(printOptionPane, extendedOptionPane);
			// Nothing is printed unless the dialog produced PrinterInformation with a non-null
			// print type.
			if (printerInformation != null
					&& printerInformation.getPrintType() != null) {
				final ImageModel imageModel = areaManagerMapGui
						.getCurrentLayer().getLogo();
				// The button group makes withoutPoi the complement of withPoi, so the with-POI
				// state alone sets the flag.
				final boolean withPoi = extendedOptionPane.getWithPoi()
						.isSelected();
				printerInformation.setWithPoi(withPoi);

				// Both handled print types make the same printLegend call, stamped with the
				// current time. Any other type leaves pdfData null, which sets the createpdf error
				// and ends in the null return.
				switch (printerInformation.getPrintType()) {
				case ONE_PAGE:
					pdfData = areaManagerPrinter.printLegend(this.mapGui
							.getNavigatorPanel(), legendTours.getElement1(),
							legendTours.getElement2(), printerInformation,
							imageModel == null ? null : imageModel.getData(),
							new Date(), false, false);

					break;
				case MULTIPLE_PAGES:
					pdfData = areaManagerPrinter.printLegend(this.mapGui
							.getNavigatorPanel(), legendTours.getElement1(),
							legendTours.getElement2(), printerInformation,
							imageModel == null ? null : imageModel.getData(),
							new Date(), false, false);

					break;
				default:
					break;
				}
				if (pdfData == null) {
					error = new ErrorMessage(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.error.createpdf"));
				}
			}
		}
		// Every path without a PDF returns null instead of a tuple, including the no-filter case.
		if (pdfData == null) {
			return null;
		}

		// pdfData is non-null here and error is only set when pdfData is null, so the
		// ErrorMessages is always empty; the stream gets an empty name.
		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(
				Collections.singletonList(new Tupel<String, InputStream>("",
						pdfData)), error == null ? new ErrorMessages() : new ErrorMessages(error));
	}

	/**
	 * Same test as in print(): true exactly when a filter is set, because the row list is never
	 * empty once built.
	 */
	public boolean hasToursToPrint() {
		Tupel<List<List<Object>>, LegendType> mapTours = getToursFromLegend();
		if (mapTours != null) {
			List<List<Object>> toursRows = mapTours.getElement1();
			return toursRows != null && !toursRows.isEmpty();
		}
		return false;
	}

	private ExtendedOptionPane createExtendedOptionPane() {
		return new ExtendedOptionPane(printOptionPane);
	}

	/**
	 * The row list always holds one newly created empty list, and the legend type comes from the
	 * current filter; without a filter the result is null.
	 */
	private Tupel<List<List<Object>>, LegendType> getToursFromLegend() {
		if (mapGui.getCurrentFilter() != null) {
			List<Object> selectedTours = new LinkedList<Object>();
			LegendType filter = mapGui.getCurrentFilter().getType();

			return new Tupel<List<List<Object>>, LegendType>(
					Collections.singletonList(selectedTours), filter);
		}
		return null;
	}

	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {
		// The casts expect a LegendNamePrintType under INFO_POSITION and a String under
		// INFO_PATTERN in the area-tour properties; other types throw ClassCastException, and
		// missing keys give nulls.
		mapGui.getModelEnviroment();
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();
		Map<PrintPropertyKey, Serializable> areaTourProperties = printProperties
				.getAreaTourProperties();
		LegendNamePrintType position = (LegendNamePrintType) areaTourProperties
				.get(PrintParameterKey.INFO_POSITION);
		String renderer = (String) areaTourProperties
				.get(PrintParameterKey.INFO_PATTERN);
		return new Tupel<InfoPrintPosition, String>(position, renderer);
	}

	@Override
	protected String[] getButtonItems() {
		return new String[] {
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.run"),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"buttons.cancel") };
	}

	/**
	 * Selection 0 maps to MULTIPLE_PAGES and any other value to null, so print() then makes no
	 * PDF.
	 */
	@Override
	protected PrintType getPrintType(int select) {
		switch (select) {
		case 0:
			return PrintType.MULTIPLE_PAGES;
		default:
			return null;
		}
	}

	/**
	 * Uses the same tour prefix as AreaFromMapPrintAction.
	 */
	@Override
	protected String getPropertyPrefix() {
		return "tour";
	}
	
	/**
	 * Dialog body: the given option pane in the centre and a one-row, two-column line of mutually
	 * exclusive POI radio buttons below; with POI starts selected.
	 */
	private class ExtendedOptionPane extends JPanel {
		private static final long serialVersionUID = 5236324321701129139L;
		private JRadioButton withPoi;
		private JRadioButton withoutPoi;

		public ExtendedOptionPane(PrintOptionPane layoutPanel) {
			super(new BorderLayout());
			buildLayout(layoutPanel);
		}

		private void buildLayout(PrintOptionPane layoutPanel) {
			this.add(layoutPanel, BorderLayout.CENTER);
			JPanel linePanel = new JPanel(new SpringLayout());
			final ButtonGroup buttonGroup = new ButtonGroup();
			withPoi = new JRadioButton(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.print.message.withPoi"));
			linePanel.add(withPoi);
			buttonGroup.add(withPoi);
			withoutPoi = new JRadioButton(ModelEnviroment
					.getMessageResolver().resolveMessage(
							"gui.print.message.withoutPoi"));
			linePanel.add(withoutPoi);
			buttonGroup.add(withoutPoi);

			// Layout the panel.
			SpringUtilities.makeCompactGrid(linePanel, 1,
					2, // rows, cols
					5, 5, // initX, initY
					5, 5); // xPad, yPad
			withPoi.setSelected(true);
			this.add(linePanel, BorderLayout.SOUTH);
		}

		/**
		 * Only the with-POI button is exposed, since its state alone decides the POI flag.
		 */
		public JRadioButton getWithPoi() {
			return withPoi;
		}
	}
}
