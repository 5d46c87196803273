/*
 * Prints a PDF legend of the logistic tours currently shown on the area map. print() takes the
 * tour nodes from the map GUI and lazily builds a print dialog: the shared ManagerPrintOptionPane
 * wrapped by the inner ExtendedOptionPane, which adds a with/without POI choice. It hands the
 * tours, the dialog's PrinterInformation and the current layer's logo bytes to
 * AreaManagerPrinter.printAreaLegend. The result is one named PDF stream paired with error
 * messages. The action is bound to Alt+P, and getTypeTupel reads the info position and pattern
 * from the area-tour print properties.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrinterInformation.PrintType;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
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
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class AreaFromMapPrintAction extends
		AbstractManagerPrintAction<AreaScheduleEntity> {
	private static final long serialVersionUID = -1073067664729255816L;

	/**
	 * Created on the first print that finds tours and reused afterwards, so the dialog keeps its
	 * settings between runs.
	 */
	private ManagerPrintOptionPane printOptionPane;
	/**
	 * Same object as the inherited mapGui, kept with its concrete type for access to the current
	 * layer and its logo.
	 */
	private AbstractAreaMapGui<AreaScheduleEntity> areaManagerMapGui;
	private ExtendedOptionPane extendedOptionPane;

	public AreaFromMapPrintAction(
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
		String areaObjectShortcut = "";

		List<AreaObjectLogisticTourMapNode> selectedTours = ((AbstractAreaMapGui<AreaScheduleEntity>) this.mapGui)
				.getLogisticTourNodes();

		// With no tours the dialog is never shown; pdfData stays null, so the method ends at the
		// null return below.
		if (selectedTours.isEmpty()) {
			error = new ErrorMessage("gui.tour.message.noTour");
		} else {
			if (printOptionPane == null) {
				printOptionPane = super.createPrintOptionPane(true, true, false);
			}
			// Must come after the option pane is created, because ExtendedOptionPane embeds
			// printOptionPane as its centre component.
			if (extendedOptionPane == null) {
				extendedOptionPane = createExtendedOptionPane();
			}
			final PrinterInformation printerInformation = super
					.getPrintingInformation(printOptionPane, extendedOptionPane);
			// Printing only happens when the dialog produced PrinterInformation with a non-null
			// print type; otherwise pdfData stays null.
			if (printerInformation != null
					&& printerInformation.getPrintType() != null) {
				final ImageModel imageModel = areaManagerMapGui
						.getCurrentLayer().getLogo();
				// The button group makes withoutPoi the complement of withPoi, so reading one
				// button is enough to set the flag.
				final boolean withPoi = extendedOptionPane.getWithPoi()
						.isSelected();
				printerInformation.setWithPoi(withPoi);

				// A layer without a logo passes null logo bytes rather than failing.
				pdfData = areaManagerPrinter.printAreaLegend(this.mapGui
						.getNavigatorPanel(), selectedTours,
						printerInformation, imageModel == null ? null
								: imageModel.getData());
				if (pdfData == null) {
					error = new ErrorMessage(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.error.createpdf"));
				}
			}
		}
		// Every path without a PDF (no tours, no print type, or a null result from the printer)
		// returns null instead of a tuple.
		if (pdfData == null) {
			return null;
		}

		// Only a single tour names the file: the area object's shortcut, an underscore and the
		// layer display name, e.g. shortcut A12 on layer North gives A12_North. Several tours, or
		// a tour without an area object, leave the name empty.
		if (selectedTours.size() == 1) {
			AreaObjectLogisticTourMapNode node = selectedTours.get(0);
			areaObjectShortcut = node.getAreaObject() == null ? ""
					: node.getAreaObject().getShortcut()
							+ "_"
							+ areaManagerMapGui.getCurrentLayer()
									.getDisplayname();
		}
		// pdfData is non-null here, and each path that sets error leaves pdfData null, so the
		// ErrorMessages built here is always the empty one.
		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(
				Collections.singletonList(new Tupel<String, InputStream>(
						areaObjectShortcut, pdfData)), error == null ? new ErrorMessages() : new ErrorMessages(error));
	}

	private ExtendedOptionPane createExtendedOptionPane() {
		return new ExtendedOptionPane(printOptionPane);
	}

	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {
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
	 * Selection 0 maps to MULTIPLE_PAGES and every other value to null, which leaves print() with
	 * nothing to print.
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

	@Override
	protected String getPropertyPrefix() {
		return "tour";
	}
	
	/**
	 * Dialog body: the given option pane fills the centre, and a one-row, two-column SpringLayout
	 * line of mutually exclusive POI radio buttons sits below it.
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
			// The compact grid above needs exactly rows times cols children, here the two radio
			// buttons.
			this.add(linePanel, BorderLayout.SOUTH);
			// With POI is the default, so a first print includes POIs unless the user changes it.
			withPoi.setSelected(true);
		}

		/**
		 * Only the with-POI button is exposed, since its state alone decides the POI flag.
		 */
		public JRadioButton getWithPoi() {
			return withPoi;
		}
	}

}
