/*
 * Edit form for one subscription time data type, with a name field, three check boxes, a delivery
 * type combo box and an information text area. setValue copies a model into the widgets, and a
 * null model clears them. adaptValuesToModel writes the widget values back. The not deliverable
 * box shows the inverse of the model's delivered flag in both directions. One WidthUnifier gives
 * the name label and the settings labels the same width, so the fields line up.
 */
package de.alrevio.peppergis.configuration.gui.subscription.timedata.type;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class SubscriptionTimeDataTypeSingleConfigurationPane extends JPanel
		implements EditableSubComponent<SubscriptionTimeDataTypeModel> {

	private static final long serialVersionUID = -179438876403333592L;

	private JTextField name;
	private JTextArea information;
	/**
	 * When checked, the model's isDelivered is false. setValue and adaptValuesToModel both apply
	 * this inversion.
	 */
	private JCheckBox notDeliverable;
	/**
	 * Maps to the model's setEndDate flag.
	 */
	private JCheckBox endDate;
	/**
	 * Maps to the model's changeAddress flag.
	 */
	private JCheckBox changeLocation;
	/**
	 * Offers every SubscriptionDeliveryType except ALL.
	 */
	private EnumComboBox<SubscriptionDeliveryType> changeDeliveryType;

	/**
	 * Kept in its own field because the widgets are switched in two ways, text components with
	 * setEditable and the others with setEnabled. isEditable reports this field.
	 */
	private boolean editable = true;

	public SubscriptionTimeDataTypeSingleConfigurationPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {

		// Shared by the name label and the four settings labels, so that once unifyWidth runs they
		// all have the same width.
		WidthUnifier labelUnifier = new WidthUnifier();

		JPanel topPanel = new JPanel(new SpringLayout());

		JPanel namePanel = new JPanel(new BorderLayout());

		JPanel namePanel2 = new JPanel(new SpringLayout());
		JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.name"));
		labelUnifier.add(nameLabel);
		namePanel2.add(nameLabel);
		name = new JTextField(20);
		namePanel2.add(name);
		// One row with two columns, no offset and 5 px gaps.
		SpringUtilities.makeCompactGrid(namePanel2, 1, 2, 0, 0, 5, 5);
		namePanel.add(namePanel2, BorderLayout.WEST);

		topPanel.add(namePanel);

		JPanel settingsPanel = new JPanel(new BorderLayout());
		
		JPanel settingsPanel2 = new JPanel(new SpringLayout());
		notDeliverable = new JCheckBox();
		settingsPanel2.add(createLabeledComponent(notDeliverable,
				"messages.subscriptionTimeDataType.notDeliverable", labelUnifier));
		endDate = new JCheckBox();
		settingsPanel2.add(createLabeledComponent(endDate,
				"messages.subscriptionTimeDataType.changeEndDateForced", labelUnifier));
		changeLocation = new JCheckBox();
		settingsPanel2.add(createLabeledComponent(changeLocation,
				"messages.subscriptionTimeDataType.changeLocationForced", labelUnifier));

		SubscriptionDeliveryType[] subscriptionDeliveryTypes = SubscriptionDeliveryType
				.values();
		List<SubscriptionDeliveryType> subscriptionDeliveryTypeList = new ArrayList<>(
				subscriptionDeliveryTypes.length - 1);
		for (SubscriptionDeliveryType subscriptionDeliveryType : subscriptionDeliveryTypes) {
			if (subscriptionDeliveryType != SubscriptionDeliveryType.ALL) {
				subscriptionDeliveryTypeList.add(subscriptionDeliveryType);
			}
		}
		changeDeliveryType = new EnumComboBox<>(SubscriptionDeliveryType.class,
				true, subscriptionDeliveryTypeList);
		settingsPanel2.add(createLabeledComponent(changeDeliveryType,
				"messages.subscriptionTimeDataType.changeDeliveryType", labelUnifier));
		
		// This must run after every label has been added to the unifier, because labels added
		// later would not be widened.
		labelUnifier.unifyWidth();
		
		// Four rows in one column, for the three check boxes and the combo box.
		SpringUtilities.makeCompactGrid(settingsPanel2, 4, 1, 0, 0, 5, 5);

		settingsPanel.add(settingsPanel2, BorderLayout.WEST);

		topPanel.add(settingsPanel);

		// Two rows, the name panel above the settings panel, with 10 px offsets and gaps.
		SpringUtilities.makeCompactGrid(topPanel, 2, 1, 10, 10, 10, 10);

		add(topPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.information"));
		label.setVerticalAlignment(JLabel.TOP);
		// A 10 px right padding keeps the label apart from the text area.
		label.setBorder(new EmptyBorder(0, 0, 0, 10));
		centerPanel.add(label, BorderLayout.WEST);
		centerPanel.setBorder(new EmptyBorder(0, 10, 0, 10));

		// Sized at 10 rows by 30 columns and wrapped in a scroll pane for longer text.
		information = new JTextArea(10, 30);
		centerPanel.add(new JScrollPane(information), BorderLayout.CENTER);

		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * Puts the label from the message key to the west of the component, with a 10 px right
	 * padding. It also registers the label with the unifier so it takes part in the shared width.
	 */
	private Component createLabeledComponent(Component comp,
			String messageKey, WidthUnifier labelUnifier) {
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage(messageKey));
		label.setBorder(new EmptyBorder(0, 0, 0, 10));
		panel.add(label, BorderLayout.WEST);
		labelUnifier.add(label);
		panel.add(comp, BorderLayout.CENTER);
		return panel;
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		name.setEditable(b);
		information.setEditable(b);
		notDeliverable.setEnabled(b);
		changeDeliveryType.setEnabled(b);
		endDate.setEnabled(b);
		changeLocation.setEnabled(b);
	}

	@Override
	public void clear() {
		name.setText("");
		information.setText("");
		notDeliverable.setSelected(false);
		// Selects the first entry of the combo box rather than a named delivery type.
		changeDeliveryType.setSelectedIndex(0);
		endDate.setSelected(false);
		changeLocation.setSelected(false);
	}

	@Override
	public void setValue(SubscriptionTimeDataTypeModel t) {
		if (t == null) {
			clear();
		} else {
			name.setText(t.getName());
			information.setText(t.getInformation());
			// Moves the caret to the start, so a long text shows from its beginning and not where
			// setText left the caret.
			information.setCaretPosition(0);
			notDeliverable.setSelected(!t.getIsDelivered());
			changeDeliveryType.setSelectedValue(t.getChangeDeliveryType());
			endDate.setSelected(t.getSetEndDate());
			changeLocation.setSelected(t.getChangeAddress());
		}
	}

	@Override
	public void adaptValuesToModel(SubscriptionTimeDataTypeModel t) {
		// Writes all six values without any checks, so an empty name field is stored as an empty
		// string.
		t.setName(name.getText());
		t.setInformation(information.getText());
		t.setIsDelivered(!notDeliverable.isSelected());
		t.setChangeDeliveryType(changeDeliveryType.getSelectedValue());
		t.setSetEndDate(endDate.isSelected());
		t.setChangeAddress(changeLocation.isSelected());
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
