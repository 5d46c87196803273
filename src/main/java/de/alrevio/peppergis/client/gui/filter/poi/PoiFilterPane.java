/*
 * Adds POI-specific fields, a POI number text field and a POI type combo box, to the generic
 * filter pane, and plugs in the POI attribute filter pane. The base pane is expected to build the
 * special component first, since both fields exist only after getSpecialParameterComponent. The
 * other hooks then move the values between the widgets and the attached PoiFilterModel:
 * setSpecialFilterValues fills the widgets from a filter, adaptSpecialValuesToModel writes them
 * back, and setSpecialEnabled locks or unlocks them.
 */
package de.alrevio.peppergis.client.gui.filter.poi;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class PoiFilterPane extends
		AbstractFilterPane<PoiFilterModel, PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 7753054945437663853L;

	private JTextField poiNumber;

	private EnumComboBox<PoiType> poiType;

	public PoiFilterPane(Window parent, ModelEnviroment modelEnviroment) {
		super(parent, modelEnviroment);
	}

	@Override
	protected void adaptSpecialValuesToModel(ModelObjectFilter<PoiFilterModel> modelObjectFilter) {
		PoiFilterModel poiFilterModel = modelObjectFilter.getAttachedObject();
		// Copies the widget values into the attached model as they are. An empty text field
		// becomes an empty POI number.
		poiFilterModel.setPoiNumber(poiNumber.getText());
		poiFilterModel.setPoiType(poiType.getSelectedValue());
	}

	@Override
	protected AbstractAttributeFilterPane<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> createAttributeFilterPane() {
		// Loads every POI attribute value descriptor from the base caller when the attribute pane
		// is created.
		PoiAttributeFilterPane poiAttributeFilterPane = new PoiAttributeFilterPane(getParentWindow(),
				getModelEnviroment().getAllCaller().getBaseCaller().getAllPoiAttributeValueDescriptors());
		return poiAttributeFilterPane;
	}

	@Override
	protected Component getSpecialParameterComponent() {
		// Lays out two label/field pairs in a two-by-two SpringLayout grid, so the order of the
		// add calls sets which label sits beside which field.
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.poiNumber")));
		poiNumber = new JTextField(30);
		panel.add(poiNumber);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.PoiType")));
		// Offers every POI type except ORIGIN and REMOVED.
		EnumSet<PoiType> types = EnumSet.allOf(PoiType.class);
		types.removeAll(Arrays.asList(PoiType.ORIGIN, PoiType.REMOVED));
		poiType = new EnumComboBox<PoiType>(PoiType.class, true, types);
		panel.add(poiType);
		SpringUtilities.makeCompactGrid(panel, 2, 2, // rows, cols
				2, 2, // initX, initY
				2, 2); // xPad, yPad
		return panel;
	}

	@Override
	protected void setSpecialEnabled(boolean enabled) {
		poiType.setEnabled(enabled);
		// The number field becomes read-only instead of disabled.
		poiNumber.setEditable(enabled);
	}

	@Override
	protected void setSpecialFilterValues(ModelObjectFilter<PoiFilterModel> modelObjectFilter) {
		// With no filter, the widgets reset to the CUSTOMER type and an empty number.
		if (modelObjectFilter == null) {
			poiType.setSelectedValue(PoiType.CUSTOMER);
			poiNumber.setText("");
		} else {
			PoiFilterModel poiFilterModel = modelObjectFilter.getAttachedObject();
			PoiType poiType = poiFilterModel.getPoiType();
			this.poiType.setSelectedValue(poiType);
			String poiNumber = poiFilterModel.getPoiNumber();
			// The locals shadow the fields, hence this. A null stored number is shown as an empty
			// field.
			this.poiNumber.setText(poiNumber == null ? "" : poiNumber);
		}
	}

}
