/*
 * Extends the area print dialog with an area-name display type choice and three checkboxes: filter
 * legend, island mode and area legend. createSpecialComponent builds these controls, and the
 * getters then read them. AreaPrintOptionUtil reads the getters after the dialog closes. All
 * fields stay null until createSpecialComponent has run, so the getters and setLegendPrintable
 * need it to have been called first. The filter-legend choice counts only when
 * setLegendPrintable(true) has been called beforehand.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.print.AreaNamePrintType;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.Serializable;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class AreaPrintOptionPane extends AbstractAreaPrintOptionPane<Object> {

	private static final long serialVersionUID = -8276682170500434792L;
	private JCheckBox printFilterLegend;
	/**
	 * Defaults to false, so the filter-legend choice is off unless setLegendPrintable(true) is
	 * called.
	 */
	private boolean legendPrintable;
	/**
	 * Passed to every superclass constructor, so this dialog always offers the footer font size
	 * setting.
	 */
	private static final boolean showFooterFontSize = true;
	private JCheckBox islandMode;
	private JCheckBox printAreaLegend;
	private EnumComboBox<AreaNamePrintType> areaNamePrintType;

	public AreaPrintOptionPane(final ModelEnviroment modelEnviroment, final boolean specialMessage,
		final boolean objectPrint, final boolean isAreaGen, FontResource fontResource,
		final String propertyPrefix) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix,
			showFooterFontSize);
	}

	public AreaPrintOptionPane(final ModelEnviroment modelEnviroment, final boolean specialMessage,
		final boolean objectPrint, final boolean isAreaGen, final String propertyPrefix) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, propertyPrefix,
			showFooterFontSize);
	}

	/**
	 * Builds a two-row, one-column grid. Row one holds the name type selector and row two the
	 * checkbox strip. Each row is wrapped in a BorderLayout WEST slot, so its contents stay
	 * left-aligned instead of stretching.
	 */
	@Override
	protected Component createSpecialComponent(Object options) {
		JPanel pane = new JPanel(new SpringLayout());

		// Flaechennamendarstellungstyp
		JPanel internalPane = new JPanel(new BorderLayout());
		internalPane.add(getAreaNamePrintTypeComponent(), BorderLayout.WEST);
		pane.add(internalPane);

		// The three checkboxes are stored in fields here, so the getters below only work after
		// this method has run.
		internalPane = new JPanel(new BorderLayout());
		JPanel subInternalPane = new JPanel(new FlowLayout());
		printFilterLegend =
			new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.filterLegend"));
		subInternalPane.add(printFilterLegend);
		islandMode = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.islandMode"));
		subInternalPane.add(islandMode);
		printAreaLegend =
			new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.areaLegend"));
		subInternalPane.add(printAreaLegend);
		internalPane.add(subInternalPane, BorderLayout.WEST);
		pane.add(internalPane);

		// The row and column counts must match the two panels added above. A different component
		// count makes the compact grid layout fail.
		SpringUtilities.makeCompactGrid(pane, // spring panel
			2, 1, // rows, cols
			5, 5, // initX, initY
			5, 5); // xPad, yPad
		return pane;
	}

	/**
	 * The combo box is preselected from the stored area print properties under INFO_POSITION. The
	 * cast expects an AreaNamePrintType there; any other stored type throws ClassCastException.
	 */
	private Component getAreaNamePrintTypeComponent() {
		JPanel pane = new JPanel(new FlowLayout());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver()
			.resolveMessage("de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType")));

		Map<PrintPropertyKey, Serializable> map = ModelEnviroment.getPrintProperties().getAreaProperties();
		AreaNamePrintType type = (AreaNamePrintType) map.get(PrintParameterKey.INFO_POSITION);

		areaNamePrintType = new EnumComboBox<AreaNamePrintType>(AreaNamePrintType.class, false);
		areaNamePrintType.setSelectedValue(type);
		pane.add(areaNamePrintType);

		return pane;
	}

	public AreaNamePrintType getAreaNamePrintType() {
		return this.areaNamePrintType.getSelectedValue();
	}

	/**
	 * Both conditions are required, so a box left checked while hidden by
	 * setLegendPrintable(false) is ignored.
	 */
	public boolean isPrintFilterLegend() {
		return legendPrintable && printFilterLegend.isSelected();
	}

	/**
	 * Hides the checkbox but keeps its checked state; isPrintFilterLegend masks that state through
	 * the flag.
	 */
	public void setLegendPrintable(boolean b) {
		this.legendPrintable = b;
		printFilterLegend.setVisible(b);
	}

	public boolean isIslandMode() {
		return islandMode.isSelected();
	}

	public boolean isPrintAreaLegend() {
		return this.printAreaLegend.isSelected();
	}

}
