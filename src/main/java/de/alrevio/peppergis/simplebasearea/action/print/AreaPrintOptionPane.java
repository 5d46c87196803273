/*
 * Adds area-specific controls to the generic print option pane: a combo box for how area names are
 * printed and check boxes for filter legend, island mode and area legend. createSpecialComponent
 * creates these components, and the getters and setModelFilterPatternSetup read them, so it must
 * have run before they are called. The name combo is preset from the stored area print properties.
 * The filter legend choice only counts after a non-null filter pattern setup has been supplied.
 */
package de.alrevio.peppergis.simplebasearea.action.print;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.print.PrintOptionPane;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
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

public class AreaPrintOptionPane extends PrintOptionPane<Object> {

	private static final long serialVersionUID = -8276682170500434792L;
	private EnumComboBox<AreaNamePrintType> areaNamePrintType;
	private JCheckBox printFilterLegend;
	/**
	 * Starts false, so isPrintFilterLegend returns false until setModelFilterPatternSetup receives
	 * a non-null setup.
	 */
	private boolean legendPrintable;
	/**
	 * Passed unchanged to both superclass constructors.
	 */
	private static final boolean showFooterFontSize = true;
	private JCheckBox islandMode;
	private JCheckBox printAreaLegend;

	public AreaPrintOptionPane(ModelEnviroment modelEnviroment, boolean specialMessage,
			boolean printStyleChoosable, boolean objectPrint, boolean isAreaGen,
			FontResource fontResource, String propertyPrefix) {
		super(modelEnviroment, specialMessage, printStyleChoosable, objectPrint, isAreaGen,
				fontResource, propertyPrefix, showFooterFontSize, null);
	}

	public AreaPrintOptionPane(ModelEnviroment modelEnviroment, boolean specialMessage,
			boolean printStyleChoosable, boolean objectPrint, boolean isAreaGen, String propertyPrefix) {
		super(modelEnviroment, specialMessage, printStyleChoosable, objectPrint, isAreaGen,
				propertyPrefix, showFooterFontSize, null);
	}

	@Override
	protected Component createSpecialComponent(Object object) {
		JPanel panel = new JPanel(new SpringLayout());
		JPanel subPanel = new JPanel(new BorderLayout());
		JPanel subSubPanel = new JPanel(new  FlowLayout());
		subSubPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType")));
		Map<PrintPropertyKey, Serializable> areaProperties = modelEnviroment.getPrintProperties()
				.getAreaProperties();
		// The stored INFO_POSITION value must be an AreaNamePrintType or null, or the cast throws
		// ClassCastException.
		AreaNamePrintType areaNamePrintType = (AreaNamePrintType) areaProperties
				.get(PrintParameterKey.INFO_POSITION);
		this.areaNamePrintType = new EnumComboBox<AreaNamePrintType>(AreaNamePrintType.class, false);
		this.areaNamePrintType.setSelectedValue(areaNamePrintType);
		subSubPanel.add(this.areaNamePrintType);
		subPanel.add(subSubPanel, BorderLayout.WEST);
		panel.add(subPanel);
		subPanel = new JPanel(new BorderLayout());
		subSubPanel = new JPanel(new  FlowLayout());
		printFilterLegend = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.print.filterLegend"));
		subSubPanel.add(this.printFilterLegend);
		islandMode = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.print.islandMode"));
		subSubPanel.add(islandMode);
		printAreaLegend = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.print.areaLegend"));
		subSubPanel.add(printAreaLegend);
		subPanel.add(subSubPanel, BorderLayout.WEST);
		panel.add(subPanel);

		// Two rows in one column: the name-type row on top and the check-box row below.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
		return panel;
	}

	public AreaNamePrintType getAreaNamePrintType() {
		return areaNamePrintType.getSelectedValue();
	}

	public boolean isPrintFilterLegend() {
		// Both conditions are required, so a checked box that was hidden or never enabled is
		// ignored.
		return this.legendPrintable && printFilterLegend.isSelected();
	}

	public void setModelFilterPatternSetup(ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup){
		// Also controls the check box's visibility, so a null setup hides the option and disables
		// it.
		this.legendPrintable = (modelFilterPatternSetup != null);
		printFilterLegend.setVisible(this.legendPrintable);
	}

	
	public boolean isIslandMode(){
		return islandMode.isSelected();
	}

	public boolean isPrintAreaLegend() {
		return printAreaLegend.isSelected();
	}
	
}
