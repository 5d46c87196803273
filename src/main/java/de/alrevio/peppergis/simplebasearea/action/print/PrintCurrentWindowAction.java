/*
 * Ctrl+P action that prints the current navigator view of the base layer editor to a PDF and opens
 * it. One print option pane is created on the first call and reused, so the user's choices stay
 * for later prints. After OK, the pane's format, dpi, scale and vector flag go into a
 * PrinterInformation, AreaPrinterImpl renders the image, and the result is shown with PdfUtil. A
 * null stream reports that no areas are selected, the two map-export exceptions show their own
 * messages, and any other exception is rethrown unchecked.
 */
package de.alrevio.peppergis.simplebasearea.action.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcherMapTooLargeException;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcherServerTooBusyException;
import de.alrevio.peppergis.client.print.PrintOptionPane;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.print.AreaPrinter;
import de.alrevio.peppergis.simplebasearea.print.AreaPrinterImpl;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class PrintCurrentWindowAction extends AbstractAction {

	private static final long serialVersionUID = 2949469030223453965L;
	private BaseLayerEditorPanel baseLayerEditorPanel;
	private PrintOptionPane<Object> printOptionPane;

	public PrintCurrentWindowAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.printScreen"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AreaPrinter areaPrinter = new AreaPrinterImpl(baseLayerEditorPanel);
		// The isAreaGen flag is taken from the discriminator when the pane is first built and is
		// not updated on later calls.
		if (printOptionPane == null) {
			printOptionPane = new PrintOptionPane<Object>(
					baseLayerEditorPanel.getModelEnviroment(), false, false, false,
					baseLayerEditorPanel.getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT,
					"area", null);
		}
		int d = JOptionPane
				.showConfirmDialog(
						SwingUtils.findWindowParent(this.baseLayerEditorPanel),
						printOptionPane,
						ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print"),
						JOptionPane.OK_CANCEL_OPTION);
		if (d != JOptionPane.OK_OPTION) {
			return;
		}

		// Only format, dpi, scale and vector come from the pane; every other argument is a fixed
		// null, false or zero.
		PrinterInformation printInformation = new PrinterInformation(null,
				this.printOptionPane.getFormat(), false, null, null, null, null, false,
				this.printOptionPane.getDpi(), this.printOptionPane.getScale(),
				this.printOptionPane.isVector(), 0, 0, false, null, null, null, false, false,
				null);
		try {
			InputStream pdfInputStream = areaPrinter.printImage(baseLayerEditorPanel.getNavigatorPanel(),
					printInformation);
			// A null stream means there was nothing to print; the message key is the ".order"
			// variant for area-object generation layers.
			if (pdfInputStream == null) {
				JDialog.setDefaultLookAndFeelDecorated(true);
				String key = baseLayerEditorPanel.getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT
						? "messages.area.noAreasSelected.order" : "messages.area.noAreasSelected";
				JOptionPane.showMessageDialog(
						this.baseLayerEditorPanel,
						ModelEnviroment.getMessageResolver().resolveMessage(key),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				PdfUtil.showPdf("Peppergis - Screenshot", pdfInputStream, ModelEnviroment.getProperties());
			}
		} catch (OsmSvgExportFetcherServerTooBusyException ex) {
			JOptionPane
					.showMessageDialog(
							SwingUtils.findWindowParent(this.baseLayerEditorPanel),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error.svgServerTooBusy"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error"),
							JOptionPane.ERROR_MESSAGE);

		} catch (OsmSvgExportFetcherMapTooLargeException ex) {
			JOptionPane
					.showMessageDialog(
							SwingUtils.findWindowParent(this.baseLayerEditorPanel),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error.svgMapTooLarge"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error"),
							JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			// Any other failure escapes as an unchecked exception on the event thread rather than
			// being shown in a dialog.
			throw new RuntimeException(ex);
		}
	}

}
