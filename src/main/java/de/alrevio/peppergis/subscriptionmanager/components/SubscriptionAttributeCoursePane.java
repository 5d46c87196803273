/*
 * Shows how a subscription's attribute values change over time, for one attribute group at a time,
 * by filling the hooks of the generic course pane with subscription data. The group box is filled
 * from the groups of all subscription attribute value descriptors. The rows come from the server
 * for the selected group. Each row accessor reads one entry of the list by index and turns it into
 * table text. Deletion and the past-value check work on single attribute values against the
 * subscription's own value collection.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeCoursePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class SubscriptionAttributeCoursePane extends
		AbstractAttributeCoursePane<SubscriptionModel, SubscriptionAttributeValueModel> {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 *
	 * @param modelEnvironment model environment
	 */
	public SubscriptionAttributeCoursePane(ModelEnviroment modelEnvironment) {
		super(modelEnvironment);
	}

	@Override
	protected void setUpGroupBox() {
		// Groups are ordered and de-duplicated by name, so two group objects with the same name
		// count as one entry. A null group sorts before all others, and at most one null is kept.
		TreeSet<AttributeGroupModel> set = new TreeSet<AttributeGroupModel>(new Comparator<AttributeGroupModel>() {

			@Override
			public int compare(AttributeGroupModel o1, AttributeGroupModel o2) {
				if (o1 == null) {
					return (o2 == null) ? 0 : -1;
				} else if (o2 == null) {
					return ((o1 == null) ? 0 : 1);
				}

				return o1.getName().compareTo(o2.getName());
			}
		});

		// Every descriptor adds its group, so many descriptors in one group still give a single
		// box entry.
		Collection<SubscriptionAttributeValueDescriptorModel> descriptors = getModelEnvironment().getAllCaller()
				.getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
		for (SubscriptionAttributeValueDescriptorModel descriptor : descriptors) {
			set.add(descriptor.getGroup());
		}

		fillGroupBox(set);
	}

	@Override
	protected List<SubscriptionAttributeValueModel> fetchAttributes() {
		// A subscription without an id has not been stored yet, so it cannot have stored values;
		// an empty list is returned without calling the server.
		if (getModel().getId() == null) {
			return Collections.emptyList();
		} else {
			return getModelEnvironment().getAllCaller().getSubscriptionCaller()
					.fetchSubscriptionAttributeValues(getModel(), getGroup());
		}
	}

	@Override
	protected Date getAttributeValidFrom(int rowIndex) {
		return getList().get(rowIndex).getValidFrom();
	}

	@Override
	protected String getAttributeName(int rowIndex) {
		return getList().get(rowIndex).getSubscriptionAttributeValueDescriptor().getName();
	}

	@Override
	protected String getAttributeValue(int rowIndex) {
		SubscriptionAttributeValueModel model = getList().get(rowIndex);
		 // Only the field that matches the descriptor's type is read, and a null field yields
		 // null, not an empty string. Any type not listed here also yields null.
		 switch (model.getSubscriptionAttributeValueDescriptor().getAttributeValueType()) {
		case STRING:
			return model.getStringValue();
		case TEXT:
			return model.getTextValue();
		case DATE:
			Long longValue = model.getLongValue();
			// Dates are held as epoch milliseconds and formatted with the shared form date
			// pattern. A new formatter is made on each call.
			return (longValue == null) ? null : new SimpleDateFormat(FormUtil.DATEFORMAT).format(new Date(longValue));
		case BOOLEAN:
			Boolean booleanValue = model.getBooleanValue();
			return (booleanValue == null) ? null
					: (booleanValue ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes") : ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.no"));
		case INTEGER:
			Integer integerValue = model.getIntegerValue();
			return (integerValue == null) ? null : integerValue.toString();
		case FLOAT:
			Double floatValue = model.getFloatValue();
			return (floatValue == null) ? null : floatValue.toString();
		case IMAGE:
			// Images and PDFs are shown only as a localized placeholder label when present, never
			// as their content.
			return (model.getImageValue() == null) ? null : ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.image");
		case PDF_DOWN:
			return (model.getPdfValue() == null) ? null : ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.pdf");
		case STATIC_CHOICE:
			SubscriptionStaticChoiceAttributeValueModel staticChoiceValue = model.getStaticChoiceValue();
			return (staticChoiceValue == null) ? null : staticChoiceValue.getName();
		case MULTIPLE_LIST_CHOICE:
			// The combined list-choice text is passed through as it is.
			return model.getMultipleListChoiceValues();
		default:
			return null;
		}
	}

	@Override
	protected UserModel getUserCreate(int rowIndex) {
		return getList().get(rowIndex).getUserCreate();
	}

	@Override
	protected UserModel getUserDelete(int rowIndex) {
		return getList().get(rowIndex).getUserDelete();
	}

	@Override
	protected Date getDateDelete(int rowIndex) {
		return getList().get(rowIndex).getDateDelete();
	}

	@Override
	protected void deleteAttributeValue(SubscriptionAttributeValueModel attributeValue, UserModel user) {
		// A value is only stamped with the deleting user and the current time here; it stays in
		// the list, so the table can still show it as deleted.
		attributeValue.setUserDelete(user);
		attributeValue.setDateDelete(new Date());
	}

	@Override
	protected boolean isPastValue(SubscriptionModel model, SubscriptionAttributeValueModel attributeValue) {
		// Finds the value of the same descriptor that is in effect now, taken from the
		// subscription's full value collection.
		SubscriptionAttributeValueModel current = AttributeUtil.getCurrentAttribute(
				model.iterableSubscriptionAttributeValues(), attributeValue.getSubscriptionAttributeValueDescriptor(),
				new Date());
		// A value is past only if a current value exists, it is not that value, and it starts
		// strictly earlier. For example, a value valid from one week before the current one is
		// past, while a value scheduled to start after the current one is not.
		return (current != null && !attributeValue.equals(current) && attributeValue.getValidFrom().before(
				current.getValidFrom()));
	}
}
