/*
 * Shows a list of customer location relations together with sums of selected numeric customer
 * attributes, and offers popup actions and a read-only dialog for list entries. loadValues puts
 * the relations into the list model and then passes the same collection to the superclass. The sum
 * calculator is built on first use and reads each customer's attribute value at the date
 * provider's date, counting each customer once. getValuePane keeps only integer and float
 * descriptors named in a comma-separated aggregate string, and its pane also clears this pane
 * whenever it is cleared.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.customer.CustomerDialog;
import de.alrevio.peppergis.client.gui.customer.CustomerListCellRenderer;
import de.alrevio.peppergis.client.gui.customer.attribute.CustomerLocationRelationAttributeValuePane;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.customer.RemoveCustomerSelectionAction;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CustomerAttributeValueSumPane extends
		AbstractListBasedAttributeValueSumPane<CustomerLocationRelationModel, CustomerAttributeValueModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 6173892805396227602L;
	/**
	 * Cached calculator; it stays null until the first getValueSumCalculator call and is then
	 * reused for the life of the pane.
	 */
	private SumCalculator<CustomerLocationRelationModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> valueSumCalculator;


	/**
	 * Lazily builds one anonymous ValueSumCalculator bound to the relation manager the panel
	 * returns at that moment; later calls return the same instance, so a manager swapped in
	 * afterwards is not picked up.
	 */
	@Override
	protected SumCalculator<CustomerLocationRelationModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> getValueSumCalculator() {
		if (valueSumCalculator == null) {
			valueSumCalculator = new ValueSumCalculator<CustomerLocationRelationModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>(
					getBaseLayerEditorPanel()
							.getTemporaryAreaObjectParcelRelationManager()) {

				@Override
				protected Integer getIntValue(
						CustomerLocationRelationModel t,
						CustomerAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					// Looks up the customer's attribute for descriptor u that is current at the
					// provider's date; a customer without such an attribute, or with a null
					// integer, counts as 0, so missing values never break the sum.
					CustomerAttributeValueModel attribute = AttributeUtil
							.getCurrentAttribute(t.getCustomer()
									.iterableCustomerAttributeValues(), u,
									dateProvider.getDate());
					if (attribute != null) {
						Integer values = attribute.getIntegerValue();
						return values == null ? 0 : values;
					}
					return 0;
				}

				@Override
				protected Double getDoubleValue(
						CustomerLocationRelationModel t,
						CustomerAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					CustomerAttributeValueModel attribute = AttributeUtil
							.getCurrentAttribute(t.getCustomer()
									.iterableCustomerAttributeValues(), u,
									dateProvider.getDate());
					if (attribute != null) {
						// In the conditional the literal 0 is promoted to 0.0 against the Double,
						// and values is unboxed only after the null check, so a null float yields
						// 0.0 instead of a NullPointerException.
						Double values = attribute.getFloatValue();
						return values == null ? 0 : values;
					}
					return 0.0;
				}

				@Override
				public Double getDoubleSum(
						Collection<CustomerLocationRelationModel> ts,
						AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> descriptor) {
					// Both sums deduplicate first because one customer can have several location
					// relations that all read the same customer attribute; e.g. customer A with
					// two relations and value 5 plus customer B with value 3 sums to 8, not 13.
					Collection<CustomerLocationRelationModel> filtered = filter(ts);
					return super.getDoubleSum(filtered, descriptor);
				}

				@Override
				public Integer getIntegerSum(
						Collection<CustomerLocationRelationModel> ts,
						AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> descriptor) {
					Collection<CustomerLocationRelationModel> filtered = filter(ts);
					return super.getIntegerSum(filtered, descriptor);
				}

				// keeps only the first relation per customer so each customer is summed once
				private Collection<CustomerLocationRelationModel> filter(
						Collection<CustomerLocationRelationModel> ts) {
					// The HashSet relies on CustomerModel equality, and the LinkedList keeps the
					// input order, so the first relation met for a customer is the one kept.
					Set<CustomerModel> customers = new HashSet<CustomerModel>();
					List<CustomerLocationRelationModel> filtered = new LinkedList<CustomerLocationRelationModel>();
					ts.forEach(t -> {
						CustomerModel customer = t.getCustomer();
						if (!customers.contains(customer)) {
							filtered.add(t);
							customers.add(customer);
						}
					});
					return filtered;
				}

			};
		}
		return valueSumCalculator;
	}

	public CustomerAttributeValueSumPane(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel, "messages.customers.sum.selectedCustomers",
				"customer.attributes.aggregate.sum");
	}

	@Override
	protected AbstractAttributeValuePane<CustomerLocationRelationModel, CustomerAttributeValueModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> getValuePane(
			String aggregate) {
		// Spaces are stripped before splitting, so an aggregate of "area, count" becomes the keys
		// area and count; a null aggregate gives an empty set, so no descriptor is selected and
		// nothing is summed.
		Set<String> attributesForSum = aggregate == null ? new HashSet<String>()
				: CollectionUtil
						.buildHashSet(aggregate.replaceAll(" ", "").split(","));
		// The descriptors come from the base caller of the model environment, and the kept ones
		// keep the order in which that call returns them.
		Collection<CustomerAttributeValueDescriptorModel> descriptorModels = getBaseLayerEditorPanel()
				.getModelEnviroment().getAllCaller().getBaseCaller()
				.getAllCustomerAttributeValueDescriptors();
		List<CustomerAttributeValueDescriptorModel> descriptors = new ArrayList<CustomerAttributeValueDescriptorModel>();
		for (CustomerAttributeValueDescriptorModel descriptor : descriptorModels) {
			AttributeValueType attributeValueType = descriptor
					.getAttributeValueType();
			// A descriptor is summed only when it is INTEGER or FLOAT and its key is listed; a
			// listed key with any other type is silently skipped.
			if (attributeValueType == AttributeValueType.INTEGER
					|| attributeValueType == AttributeValueType.FLOAT) {
				if (attributesForSum.contains(descriptor.getKey())) {
					descriptors.add(descriptor);
				}
			}
		}

		return new CustomerLocationRelationAttributeValuePane(descriptors,
				getBaseLayerEditorPanel().getModelEnviroment(), false,
				getBaseLayerEditorPanel()
						.getTemporaryAreaObjectParcelRelationManager()) {
			private static final long serialVersionUID = -5741664133497720016L;

			// Calls this pane's clear() before the value pane's own clearing, so clearing through
			// the value pane also resets this pane.
			@Override
			public void clearValues(ComponentType componentType) {
				CustomerAttributeValueSumPane.this.clear();
				super.clearValues(componentType);
			};
		};
	}

	@Override
	public void loadValues(Collection<CustomerLocationRelationModel> ts) {
		// A null collection leaves the list and sums as they are, while an empty one empties the
		// list; entries are added in iteration order before the superclass sees the collection.
		if (ts == null) {
			return;
		}
		DefaultListModel listModel = getListModel();
		listModel.clear();
		for (CustomerLocationRelationModel customer : ts) {
			listModel.addElement(customer);
		}
		super.loadValues(ts);
	}

	@Override
	protected ListCellRenderer createListRenderer(ListCellRenderer origRenderer, ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		// Wraps the original renderer in a customer renderer with the index shown.
		CustomerListCellRenderer renderer = new CustomerListCellRenderer(origRenderer);
		renderer.setWithIndex(true);
		return renderer;
	}

	@Override
	protected Action[] getPopupActions(Collection<Object> selected) {
		// Only CustomerLocationRelationModel entries count; an empty selection, or one without
		// such entries, yields an empty action array and so no actions.
		if (!selected.isEmpty()) {
			List<CustomerLocationRelationModel> customers = new ArrayList<CustomerLocationRelationModel>(
					selected.size());
			Iterator<Object> iterator =  selected.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object instanceof CustomerLocationRelationModel) {
					CustomerLocationRelationModel customerModel = (CustomerLocationRelationModel) object;
					customers.add(customerModel);
				}
			}
			if (!customers.isEmpty()) {
				RemoveCustomerSelectionAction removeCustomerSelectionAction = new RemoveCustomerSelectionAction(
						getBaseLayerEditorPanel(), customers);
				// With exactly one relation an objection action is offered beside removal; its DTO
				// is built in getDto, so the manager date is read when the action asks for it, not
				// when the menu is made.
				if (customers.size() == 1) {
					return new Action[] {
							removeCustomerSelectionAction,
							new AbstractObjectionAction(null, false) {
								private static final long serialVersionUID = 1L;

								@Override
								protected ObjectionClientDto getDto() {
									ObjectionClientDto dto = new ObjectionClientDto(
											null);
									dto.setType(ObjectionType.CUSTOMER);
									dto.setDate(CustomerAttributeValueSumPane.this.getBaseLayerEditorPanel()
											.getTemporaryAreaObjectParcelRelationManager()
											.getDate());
									// The objection targets the customer's id, taken from the
									// single relation in the list, with type CUSTOMER.
									dto.setTypeSpecificIds(Collections
											.singleton(customers.iterator()
													.next().getCustomer()
													.getId()));
									return dto;
								}
							} };
				}
				return new Action[] { removeCustomerSelectionAction };
			}
		}
		return new Action[] {};
	}

	@Override
	protected void showDialogForModel(Object selected) {
		// Any other selected type is ignored; the dialog shows only the relation's customer and is
		// always uneditable.
		if(selected instanceof CustomerLocationRelationModel) {
			CustomerLocationRelationModel customerModel = (CustomerLocationRelationModel) selected;
			BaseLayerEditorPanel baseLayerEditorPanel = getBaseLayerEditorPanel();
			CustomerDialog customerDialog = new CustomerDialog(SwingUtils.findWindowParent(baseLayerEditorPanel),
					Collections.singletonList(customerModel.getCustomer()),
					baseLayerEditorPanel.getModelEnviroment(), CustomerDialog.Type.ALWAYS_UNEDITABLE);
			customerDialog.setVisible(true);
		}
	}
	
	@Override
	public List<CustomerLocationRelationModel> getSelectedObjects(){
			// Casts the centre component to a JList backed by a DefaultListModel and returns every
			// entry in it, in list order, whatever rows are highlighted; a different component or
			// model type would throw ClassCastException.
			DefaultListModel dlm = (DefaultListModel) ((JList) getCenterComponent())
					.getModel();
			List<CustomerLocationRelationModel> result = new ArrayList<>(
					dlm.getSize());
			for (int i = 0; i < dlm.getSize(); i++) {
				result.add((CustomerLocationRelationModel) dlm.get(i));
			}
			return result;
	}

}
