/*
 * Swing action on Ctrl+P that prints the map in a navigator panel to a PDF once the user confirms
 * print options. Subclasses supply the printer and the navigator panel through the two abstract
 * methods, which are called on every invocation. The option pane is built on first use and then
 * kept, so the values last entered reappear in later dialogs of the same action instance. On OK,
 * the pane's settings go into a PrinterInformation. The printer's stream is then shown as a PDF,
 * and a null stream shows an error message instead.
 */
package de.alrevio.peppergis.simplebasearea.action.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcherMapTooLargeException;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcherServerTooBusyException;
import de.alrevio.peppergis.client.print.PrintOptionPane;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.simplebasearea.print.MapPrinter;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class AbstractPrintCurrentWindowAction extends AbstractAction
{
	private static final long serialVersionUID = -5752108013517503637L;

	/**
	 * Created lazily in actionPerformed and reused afterwards, so user choices persist across
	 * invocations.
	 */
	private PrintOptionPane<Object> printOptionPane;
	
	private ModelEnviroment modelEnviroment;
	
	private Component parent;
	
	public AbstractPrintCurrentWindowAction(ModelEnviroment modelEnviroment, Component parent)
	{
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.printScreen"));
		this.modelEnviroment=modelEnviroment;
		this.parent=parent;
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK)); 
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Built before the dialog opens, so a printer is created even when the user cancels.
		MapPrinter areaPrinter = createMapPrinter();

		if (printOptionPane==null)
		{
			printOptionPane = new PrintOptionPane<Object>(modelEnviroment,false,false,false,"area",null);
		}
		// The dialog is parented to the window or internal frame around parent. Every result other
		// than OK, including closing the dialog, ends the action without printing.
		int option = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
				printOptionPane, ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print"),
				JOptionPane.OK_CANCEL_OPTION);

		if (option == JOptionPane.OK_OPTION)
		{
			// Only format, dpi, scale and the vector flag come from the pane. Every other argument
			// is a fixed null, false or 0.0.
			PrinterInformation printInformation = new PrinterInformation(null, printOptionPane.getFormat(),
					false, null, null, null, false, printOptionPane.getDpi(), printOptionPane.getScale(),
					printOptionPane.isVector(), 0.0, 0.0, false, null,null,null,false,false,null);
			try
			{
				InputStream pdfInputStream = areaPrinter.printImage(getNavigatorPanel(), printInformation);
						
				// A null stream counts as nothing to print and is reported with the
				// no-areas-selected message.
				if (pdfInputStream == null)
				{
					JDialog.setDefaultLookAndFeelDecorated(true);
					String messagesDefaultError = "messages.area.noAreasSelected";
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
							ModelEnviroment.getMessageResolver().resolveMessage(messagesDefaultError), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				
				}
				else
				{
					PdfUtil.showPdf("Peppergis - Screenshot", pdfInputStream, ModelEnviroment.getProperties());
				}
			}
			catch (OsmSvgExportFetcherServerTooBusyException ex)
			{
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.svgServerTooBusy"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (OsmSvgExportFetcherMapTooLargeException ex)
			{
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.svgMapTooLarge"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception ex)
			{
				// Any other failure is rethrown unchecked and propagates out of the event handler.
				throw new RuntimeException(ex);
			}
		}

	}

	/**
	 * Called once per actionPerformed, before the options dialog is shown.
	 */
	protected abstract MapPrinter createMapPrinter();
	
	/**
	 * Queried only after the user has confirmed with OK.
	 */
	protected abstract NavigatorPanel getNavigatorPanel();

}
