/*
 * Shows the print dialogs and turns the user's choices into printer information objects. The
 * distribution-order path shows one yes/no dialog. The area path first tells the pane whether a
 * filter legend is possible, then shows a dialog with one-page, multi-page and cancel buttons. If
 * a filter legend was requested, it shows a second dialog to pick legend entries. Every cancelled
 * or closed dialog returns null, so callers must treat null as "do not print". The rendering
 * pattern in both paths comes from the stored area print properties, not from the dialog.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.filter.area.AreaFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.print.FilterLegendPrintPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Hilfsmethoden zu {@link AreaPrintOptionPane}, die aus den Dialogeingaben {@link AreaPrinterInformation} erzeugen.
 *
 */
public class AreaPrintOptionUtil {

	/**
	 * Returns null unless the user confirms. It passes no special message, name print type or
	 * filter legend images, and passes false for the two flags after the footer font. Margins are
	 * cut to whole numbers by intValue, so 7.9 becomes 7.
	 */
	public static DistributionOrderPrinterInformation getDistributionOrderPrintInformation(
		final Component startComponent, final ModelEnviroment env,
		DistributionOrderPrintOptionPane printOptionPane) {

		final String dialogname = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print");
		int select =
			JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(startComponent),
				printOptionPane, dialogname, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		final Format format = printOptionPane.getFormat();
		PrinterInformation.PrintType printtype;

		// JOptionPane.OK_OPTION and YES_OPTION share the value 0, so only "yes" selects one-page
		// printing. "No" or closing the dialog gives null.
		printtype = (select == JOptionPane.OK_OPTION) ? PrinterInformation.PrintType.ONE_PAGE : null;

		PrintProperties printProps = ModelEnviroment.getPrintProperties();
		Map<PrintPropertyKey, Serializable> map = printProps.getAreaProperties();
		String rendering = (String) map.get(PrintParameterKey.INFO_PATTERN);

		if (printtype == null) {
			return null;
		}

		return new DistributionOrderPrinterInformation(printtype, format, true,
			null, null, rendering, printOptionPane.isOptimalZoom(), printOptionPane.getDpi(),
			printOptionPane.getScale(), printOptionPane.isVector(), printOptionPane.getXMargin().intValue(),
			printOptionPane.getYMargin().intValue(), printOptionPane.isFillUpSpace(), printOptionPane.getPrintFont(),
			printOptionPane.getPrintPlacesFont(), printOptionPane.getPrintStreetsFont(),
			printOptionPane.isUnderline(), printOptionPane.isWhiteBackgroundForScale(), null,
			printOptionPane.getFooterFont(), false, false, printOptionPane.isPrintCustomerLocation(),
			printOptionPane.getAreaLayout(), printOptionPane.isRecurring());
	}

	/**
	 * Either selector may be null. The special message is read after the option dialog closes, so
	 * it holds what the user typed. A requested filter legend needs a non-null area filter setup,
	 * which setLegendPrintable ensures by hiding that choice otherwise.
	 */
	public static AreaPrinterInformation getAreaPrintInformation(final Component startComponent,
		final ModelEnviroment env, final AreaPrintOptionPane printOptionPane,
		AreaFilterPatternSetupRendererSelektor areaSelektor, DisjunctClassFilterSetSelektor filterSelektor) {

		ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> areaFilters =
			null;

		if (areaSelektor != null) {
			areaFilters = areaSelektor.getModelFilterPatternSetup();
		}

		DisjunctClassFilterSetModel simpleFilter = null;

		if (filterSelektor != null) {
			simpleFilter = filterSelektor.getDisjunctClassFilterSetModel();
		}

		// Must run before the dialog is shown, so the filter-legend checkbox is hidden when the
		// area selector, the only one the legend pane is built from, yields no model. Either
		// selector may be null.
		printOptionPane.setLegendPrintable(areaFilters != null);

		PrinterInformation.PrintType printtype = null;

		final String dialogname = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print");
		final String[] options = new String[] { ModelEnviroment.getMessageResolver().resolveMessage(
			"gui.print.message.onepage"), ModelEnviroment.getMessageResolver().resolveMessage(
			"gui.print.message.multipage"), ModelEnviroment.getMessageResolver().resolveMessage(
			"buttons.cancel") };

		int select =
			JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(startComponent),
				printOptionPane, dialogname, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.print.message.morepage"));

		String specialMessage = printOptionPane.getSpecialMessage();

		// Indexes follow the options array: 0 is one page, 1 is multiple pages. The cancel button
		// (2) and closing the window (JOptionPane.CLOSED_OPTION, -1) both abort.
		switch (select) {
			case 0:
				printtype = PrinterInformation.PrintType.ONE_PAGE;
				break;
			case 1:
				printtype = PrinterInformation.PrintType.MULTIPLE_PAGES;
				break;
			case 2:
			default:
				return null;
		}

		List<Tupel<Image, String>> filterLegendPrintImages = null;

		if (printOptionPane.isPrintFilterLegend()) {
			final FilterLegendPrintPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> pane1 =
				new FilterLegendPrintPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>(
					areaFilters, AbstractLegendPane.SymbolType.AREA, env);

			// In this dialog "yes" takes the selected legend entries, while "no" or closing the
			// dialog aborts printing entirely.
			int n1 = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(startComponent),
				pane1, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.legend.print"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			switch (n1) {
				case JOptionPane.OK_OPTION:
					filterLegendPrintImages = pane1.getSelectedFilters();
					break;
				case JOptionPane.CANCEL_OPTION:
					// zurueck zum Druckdialog
					return getAreaPrintInformation(startComponent, env, printOptionPane, areaSelektor,
						filterSelektor);
				default:
					return null;
			}
		}

		final Format format = printOptionPane.getFormat();

		PrintProperties printProps = ModelEnviroment.getPrintProperties();
		Map<PrintPropertyKey, Serializable> map = printProps.getAreaProperties();
		String rendering = (String) map.get(PrintParameterKey.INFO_PATTERN);

		if (printtype == null) {
			return null;
		}

		// Margins go through intValue and are widened back to double by this constructor, so
		// fractional margins are truncated. filterLegendPrintImages stays null when no filter
		// legend was requested.
		return new AreaPrinterInformation(printtype, format, true, specialMessage,
			printOptionPane.getAreaNamePrintType(), rendering, printOptionPane.isOptimalZoom(),
			printOptionPane.getDpi(), printOptionPane.getScale(), printOptionPane.isVector(),
			printOptionPane.getXMargin().intValue(), printOptionPane.getYMargin().intValue(),
			printOptionPane.isFillUpSpace(), printOptionPane.getPrintFont(), printOptionPane.getPrintPlacesFont(),
			printOptionPane.getPrintStreetsFont(), printOptionPane.isUnderline(),
			printOptionPane.isWhiteBackgroundForScale(), filterLegendPrintImages,
			printOptionPane.getFooterFont(), printOptionPane.isIslandMode(),
			printOptionPane.isPrintAreaLegend());
	}
}
