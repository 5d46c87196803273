/*
 * Alt+P action that prints the areas selected in the base layer editor panel to a PDF. It reads
 * the special-message flag from the area print properties and builds the option pane once.
 * AreaPrintOptionUtil then turns the pane, panel and renderer selectors into print information; a
 * null result means nothing is printed. The selected objects are sorted and printed as one page or
 * as multiple pages. The work runs through print(), which executes inside an asynchronous dialog
 * and buffers the PDF into bytes. The PDF is shown under a name built from the object shortcuts
 * and the layer name, and the renderer's area name for print is reset on every path once print
 * information exists.
 */
package de.alrevio.peppergis.simplebasearea.action.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractNonServerAsynchronousDialog;
import de.alrevio.peppergis.client.gui.filter.area.AreaFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcherMapTooLargeException;
import de.alrevio.peppergis.client.gui.osm.OsmSvgExportFetcherServerTooBusyException;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.print.AreaPrintOptionPane;
import de.alrevio.peppergis.client.print.AreaPrintOptionUtil;
import de.alrevio.peppergis.client.print.AreaPrinterInformation;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.print.AreaPrinter;
import de.alrevio.peppergis.simplebasearea.print.AreaPrinterImpl;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class PrintAreaObjectAction extends AbstractAction
{
	private static final long serialVersionUID = -506934411556687259L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	/**
	 * Built on first use and kept, so the special-message flag passed here is the one read on that
	 * first invocation only.
	 */
	private AreaPrintOptionPane printOptionPane;

	public PrintAreaObjectAction(BaseLayerEditorPanel baseLayerEditorPanel)
	{
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.printAreas"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_DOWN_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Map<PrintPropertyKey, Serializable> areaProperties = ModelEnviroment.getPrintProperties()
				.getAreaProperties();
		// Unboxing cast: a missing SPECIAL_MESSAGE entry makes get return null and this line throw
		// NullPointerException.
		boolean isPrintSpecialMessage = (Boolean) areaProperties
				.get(PrintParameterKey.SPECIAL_MESSAGE);

		if (printOptionPane == null)
		{
			printOptionPane = new AreaPrintOptionPane(baseLayerEditorPanel.getModelEnviroment(),
					isPrintSpecialMessage, true, false, "area");
		}
		AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor = baseLayerEditorPanel
				.getEditBaseLayerRenderer().getAreaFilterPatternSetupRendererSelektor();
		DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor = baseLayerEditorPanel
				.getEditBaseLayerRenderer().getDisjunctClassFilterSetSelektor();
		// A null result, for example when no print information is produced, skips printing
		// entirely.
		AreaPrinterInformation printInformation = AreaPrintOptionUtil
				.getAreaPrintInformation(baseLayerEditorPanel, baseLayerEditorPanel.getModelEnviroment(),
						printOptionPane, areaFilterPatternSetupRendererSelektor,
						disjunctClassFilterSetSelektor);

		if (printInformation != null)
		{
			PrinterInformation.PrintType printType = printInformation.getPrintType();

			AreaPrinter areaPrinter = new AreaPrinterImpl(baseLayerEditorPanel);
			try
			{
				byte[] pdfBytes = null;
				// Sorting happens once, before the switch, so both print modes and the PDF name
				// use the same object order.
				List<AreaObjectModel> selectedObjects = sort(
						baseLayerEditorPanel.getSelectedObjects());
				// A null print type, or a type other than the two handled cases, leaves pdfBytes
				// null and leads to the no-areas-selected message.
				if (printType != null)
				{
					switch (printType)
					{
						case ONE_PAGE :
							// The supplier can throw only unchecked exceptions, so checked ones
							// are wrapped here. print() unwraps them again, which lets the OsmSvg
							// catch blocks below still match.
							pdfBytes = print(() ->
							{
								try
								{
									return areaPrinter.printSelectedAreaObjects(
											baseLayerEditorPanel.getNavigatorPanel(),
											selectedObjects, printInformation,
											baseLayerEditorPanel.getEditBaseLayerRenderer());
								}
								catch (Exception ex)
								{
									throw new RuntimeException(ex);
								}
							});
							break;
						case MULTIPLE_PAGES :
							pdfBytes = print(() ->
							{
								try
								{
									return areaPrinter.printSelectedAreaObjectsInPages(
											baseLayerEditorPanel.getNavigatorPanel(),
											selectedObjects, printInformation);
								}
								catch (Exception ex)
								{
									throw new RuntimeException(ex);
								}
							});

							break;

						default :
							break;
					}
				}
				// Null here means that no print type matched or that the printer returned no
				// stream.
				if (pdfBytes == null)
				{
					JDialog.setDefaultLookAndFeelDecorated(true);
					String messagesDefaultError = "messages.area.noAreasSelected";
					JOptionPane.showMessageDialog(baseLayerEditorPanel,
							ModelEnviroment.getMessageResolver()
									.resolveMessage(messagesDefaultError),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);

				}
				else
				{
					// The sorted objects' shortcuts are joined with "_" and truncated with a limit
					// of 65. For example, objects A1 and B2 yield "A1_B2", and the name becomes
					// "A1_B2_" followed by the current layer's display name.
					String selectedAreaObjectString = StringUtil.implodeAndTruncate(
							selectedObjects, "_", 65, new NameGenerator<AreaObjectModel>()
							{

								@Override
								public String getName(AreaObjectModel t)
								{
									return t.getShortcut();
								}
							});
					PdfUtil.showPdf("Peppergis - Areas", new ByteArrayInputStream(pdfBytes),
							ModelEnviroment.getProperties(), selectedAreaObjectString + "_"
									+ baseLayerEditorPanel.getCurrentAreaLayer().getDisplayname(),
							true, true);
				}
			}
			catch (OsmSvgExportFetcherServerTooBusyException ex)
			{
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.svgServerTooBusy"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (OsmSvgExportFetcherMapTooLargeException ex)
			{
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.svgMapTooLarge"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception exception)
			{
				throw new RuntimeException(exception);
			}
			finally
			{
				// Runs after success, after each handled error and before a rethrow, clearing the
				// area name held by the renderer.
				baseLayerEditorPanel.getEditBaseLayerRenderer().setAreaNameForPrint(null);
			}

		}

	}

	/**
	 * Runs the supplier inside an AbstractNonServerAsynchronousDialog that uses the same resolved
	 * message as both of its text arguments. It returns the first element of the tuple from run()
	 * and ignores the Boolean element.
	 */
	private byte[] print(Supplier<InputStream> printer) throws Exception
	{
		String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.printAreas");
		
		AbstractNonServerAsynchronousDialog<byte[]> abstractNonServerAsynchronousDialog = new AbstractNonServerAsynchronousDialog<byte[]>(
				SwingUtils.findWindowParent(baseLayerEditorPanel), message, message, baseLayerEditorPanel.getModelEnviroment())
		{
			private static final long serialVersionUID = 7595713636385094259L;

			@Override
			protected byte[] execute() throws Exception
			{
				InputStream in;
				try
				{
					in = printer.get();
				}
				catch (RuntimeException e)
				{
					// the printer lambdas wrap checked exceptions; rethrow the original one
					throw (Exception) e.getCause();
				}
				// A null stream maps to null bytes, which the caller reports as an error.
				// Otherwise the whole stream is read into memory.
				return in == null ? null : IOUtils.toByteArray(in);
			}
		};
		Tupel<byte[], Boolean> result = abstractNonServerAsynchronousDialog.run();

		return result.getElement1();
	}

	/**
	 * Copies the set into a new list, so the panel's set is not reordered, and a null set gives an
	 * empty list. Objects are ordered by layer display name, then by shortcut, then by display
	 * name. For example, an object in layer "A" comes before one in layer "B", and within one
	 * layer shortcut "x1" comes before "x2".
	 */
	private List<AreaObjectModel> sort(Set<AreaObjectModel> selectedObjects)
	{
		List<AreaObjectModel> result = selectedObjects == null ? new ArrayList<>(0)
				: new ArrayList<>(selectedObjects);

		Collections.sort(result, new Comparator<AreaObjectModel>()
		{
			@Override
			public int compare(AreaObjectModel o1, AreaObjectModel o2)
			{
				AreaLayerModel layer1 = o1.getAreaLayer();
				// An object without a layer contributes a null layer name to the comparison.
				String layerName1 = layer1 == null ? null : layer1.getDisplayname();
				AreaLayerModel layer2 = o2.getAreaLayer();
				String layerName2 = layer2 == null ? null : layer2.getDisplayname();

				return new ComparatorBuilder().append(layerName1, layerName2)
						.append(o1.getShortcut(), o2.getShortcut())
						.append(o1.getDisplayname(), o2.getDisplayname()).compare();
			}
		});

		return result;
	}
}
