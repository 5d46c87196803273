/*
 * Prints the current map view as a screenshot PDF. print() lazily creates a plain
 * ManagerPrintOptionPane with no extension panel, asks the base class for PrinterInformation from
 * it, and passes that with the navigator panel to the manager printer's printScreenshot. The
 * action is bound to Ctrl+P, its dialog offers OK and Cancel, and getTypeTupel reads the info
 * position and pattern from the schedule print properties rather than the area-tour ones.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrinterInformation.PrintType;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.ScheduleInfoPrintType;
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

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.ralsarix.util.datatypes.Tupel;

public class PrintScreenshotAction extends
		AbstractManagerPrintAction<AreaScheduleEntity> {
	private static final long serialVersionUID = -9086953323308238174L;
	/**
	 * Created on the first print and reused afterwards, so the dialog keeps its settings between
	 * runs.
	 */
	private ManagerPrintOptionPane printOptionPane;

	public PrintScreenshotAction(
			AbstractAreaMapGui<AreaScheduleEntity> mapGui, String title) {
		super(title, AbstractManagerPrintAction.PrintActionName.SCREENSHOT,
				new AreaManagerPrinterImpl(mapGui), mapGui);
		this.putValue(AbstractAction.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));

	}

	@Override
	protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print()
			throws Exception {
		ErrorMessage error = null;
		InputStream pdfData = null;
		if (printOptionPane == null) {
			printOptionPane = super.createPrintOptionPane(false, false, false);
		}
		final PrinterInformation printerInformation = super
				.getPrintingInformation(printOptionPane);
		// A null PrinterInformation or print type returns null at once, before any PDF work.
		if (printerInformation != null
				&& printerInformation.getPrintType() != null) {
			pdfData = this.managerPrinter.printScreenshot(this.mapGui
					.getNavigatorPanel(), printerInformation);
			// Unlike the area and filter actions, a failed PDF still yields a tuple: its stream is
			// null and its ErrorMessages carries the createpdf message.
			if (pdfData == null) {
				error = new ErrorMessage(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.error.createpdf"));
			}
		}else {
			return null;
		}
		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(
				Collections.singletonList(new Tupel<String, InputStream>("",
						pdfData)), error == null ? new ErrorMessages() : new ErrorMessages(error));
	}

	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {
		mapGui.getModelEnviroment();
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();
		Map<PrintPropertyKey, Serializable> properties = printProperties
				.getScheduleProperties();
		// The casts expect a ScheduleInfoPrintType under INFO_POSITION and a String under
		// INFO_PATTERN in the schedule properties; other types throw ClassCastException, and
		// missing keys give nulls.
		ScheduleInfoPrintType position = (ScheduleInfoPrintType) properties
				.get(PrintParameterKey.INFO_POSITION);
		String renderer = (String) properties
				.get(PrintParameterKey.INFO_PATTERN);
		return new Tupel<InfoPrintPosition, String>(position, renderer);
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
	 * Selection 0 maps to SCREENSHOT and any other value to null, which makes print() return null.
	 */
	@Override
	protected PrintType getPrintType(int select) {
		switch (select) {
		case 0:
			return PrintType.SCREENSHOT;
		default:
			return null;
		}
	}

	/**
	 * Differs from the tour prefix used by the two legend actions.
	 */
	@Override
	protected String getPropertyPrefix() {
		return "screenshot";
	}

}
