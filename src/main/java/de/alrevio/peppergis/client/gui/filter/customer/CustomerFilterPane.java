/*
 * Editor pane for a single customer filter. On top of the generic filter pane it adds text fields
 * for customer number, first name, last name and company name, plus a customer attribute sub-pane.
 * The four text fields are state shared by the hooks. getSpecialParameterComponent creates them,
 * so it must run before setSpecialFilterValues, adaptSpecialValuesToModel or setSpecialEnabled,
 * which would otherwise dereference null fields. Values travel from the attached
 * CustomerFilterModel into the fields and back again.
 */
package de.alrevio.peppergis.client.gui.filter.customer;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class CustomerFilterPane
		extends
		AbstractFilterPane<CustomerFilterModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 7753054945437663853L;
	/**
	 * These four fields are null until getSpecialParameterComponent creates them. Calling it again
	 * replaces them with new, empty fields.
	 */
	private JTextField customerNumber;
	private JTextField firstName;
	private JTextField lastName;
	private JTextField companyName;

	public CustomerFilterPane(Window parent, ModelEnviroment modelEnviroment) {
		super(parent, modelEnviroment);
	}

	/**
	 * Copies the raw text of each field into the attached model without trimming or checking it.
	 * An empty field is therefore stored as an empty string, not as null.
	 */
	@Override
	protected void adaptSpecialValuesToModel(
			ModelObjectFilter<CustomerFilterModel> modelObjectFilter) {
		CustomerFilterModel customerFilterModel = modelObjectFilter
				.getAttachedObject();
		customerFilterModel.setCustomerNumber(customerNumber.getText());
		customerFilterModel.setFirstName(firstName.getText());
		customerFilterModel.setLastName(lastName.getText());
		customerFilterModel.setCompanyName(companyName.getText());
	}

	/**
	 * Fetches every customer attribute descriptor through the base caller on each call and hands
	 * the collection to a new CustomerAttributeFilterPane.
	 */
	@Override
	protected AbstractAttributeFilterPane<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> createAttributeFilterPane() {
		CustomerAttributeFilterPane customerAttributeFilterPane = new CustomerAttributeFilterPane(
				getParentWindow(), getModelEnviroment().getAllCaller()
						.getBaseCaller().getAllCustomerAttributeValueDescriptors());
		return customerAttributeFilterPane;
	}

	@Override
	protected Component getSpecialParameterComponent() {
		// Components are added as label, field, label, field, so that each grid cell pair reads as
		// a label followed by its input.
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.customer.customerNumber")));
		customerNumber = new JTextField(15);
		panel.add(customerNumber);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.customer.firstName")));
		firstName = new JTextField(15);
		panel.add(firstName);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.customer.lastName")));
		lastName = new JTextField(15);
		panel.add(lastName);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.customer.companyName")));
		companyName = new JTextField(15);
		panel.add(companyName);

		// The eight components fill 2 rows of 4 columns. Row one holds customer number and first
		// name, and row two holds last name and company name, each after its label. Adding a field
		// means changing these counts so that rows times columns still equals the number of
		// components added.
		SpringUtilities.makeCompactGrid(panel, 2, 4, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad

		return panel;
	}

	@Override
	protected void setSpecialEnabled(boolean enabled) {
		customerNumber.setEditable(enabled);
		firstName.setEditable(enabled);
		lastName.setEditable(enabled);
		companyName.setEditable(enabled);
	}

	@Override
	protected void setSpecialFilterValues(
			ModelObjectFilter<CustomerFilterModel> modelObjectFilter) {
		// A null filter clears all four fields instead of reading a model.
		if (modelObjectFilter == null) {
			customerNumber.setText("");
			firstName.setText("");
			lastName.setText("");
			companyName.setText("");
		} else {
			CustomerFilterModel customerFilterModel = modelObjectFilter
					.getAttachedObject();

			// Each model value passes through StringUtil.nullToEmpty before it is set as field
			// text.
			customerNumber.setText(StringUtil
					.nullToEmpty(customerFilterModel.getCustomerNumber()));
			firstName.setText(StringUtil.nullToEmpty(customerFilterModel
					.getFirstName()));
			lastName.setText(StringUtil.nullToEmpty(customerFilterModel
					.getLastName()));
			companyName.setText(StringUtil.nullToEmpty(customerFilterModel
					.getCompanyName()));
		}
	}

}
