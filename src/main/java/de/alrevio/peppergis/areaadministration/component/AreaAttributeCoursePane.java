/*
 * Shows the history of one area's attribute values as table rows, filtered by an attribute group.
 * The group box is filled from the groups of all area attribute descriptors. Rows are the values
 * fetched for the current model and selected group. Each row accessor reads from getList() by row
 * index and turns the value into display text according to the descriptor's value type. Deleting
 * only stamps the value, and isPastValue compares a value with the one current today.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeCoursePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class AreaAttributeCoursePane extends AbstractAttributeCoursePane<AreaObjectModel, AreaAttributeValueModel> {

	private static final long serialVersionUID = 1L;

	public AreaAttributeCoursePane(ModelEnviroment modelEnvironment) {
		super(modelEnvironment);
	}

	@Override
	protected void setUpGroupBox() {
		// groups sorted by name, null first
		TreeSet<AttributeGroupModel> set = new TreeSet<AttributeGroupModel>(
				new Comparator<AttributeGroupModel>() {
					public int compare(AttributeGroupModel o1,
							AttributeGroupModel o2) {
						if (o1 == null) {
							return o2 == null ? 0 : -1;
						}
						if (o2 == null) {
							return o1 == null ? 0 : 1;
						}
						return o1.getName().compareTo(o2.getName());
					}
				});
		Collection<AreaAttributeValueDescriptorModel> descriptors = getModelEnvironment()
				.getAllCaller()
				.getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		for (AreaAttributeValueDescriptorModel descriptor : descriptors) {
			// A descriptor without a group adds null, which the comparator sorts ahead of every
			// named group.
			set.add(descriptor.getGroup());
		}
		fillGroupBox(set);
	}

	@Override
	protected List<AreaAttributeValueModel> fetchAttributes() {
		// An area without an id yields an empty list without calling the area caller.
		if (getModel().getId() == null) {
			return Collections.emptyList();
		}
		return getModelEnvironment().getAllCaller().getAreaCaller()
				.fetchAreaAttributeValues(getModel(), getGroup());
	}

	@Override
	protected Date getAttributeValidFrom(int rowIndex) {
		// Row accessors index into getList() directly, so rowIndex must be within its size.
		return getList().get(rowIndex).getValidFrom();
	}

	@Override
	protected String getAttributeName(int rowIndex) {
		return getList().get(rowIndex).getAreaAttributeValueDescriptor()
				.getName();
	}

	@Override
	protected String getAttributeValue(int rowIndex) {
		AreaAttributeValueModel model = getList().get(rowIndex);
		// Each type reads its own typed field; a missing value gives a null cell instead of a
		// placeholder text.
		switch (model.getAreaAttributeValueDescriptor().getAttributeValueType()) {
		case BOOLEAN:
			Boolean booleanValue = model.getBooleanValue();
			if (booleanValue == null) {
				return null;
			}
			return booleanValue ? ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.yes")
					: ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.no");
		case DATE:
			Long longValue = model.getLongValue();
			if (longValue == null) {
				return null;
			}
			// Dates are held as epoch milliseconds in the long value and formatted with the shared
			// form pattern in the default time zone.
			return new SimpleDateFormat(FormUtil.DATEFORMAT)
					.format(new Date(longValue));
		case FLOAT:
			Double floatValue = model.getFloatValue();
			if (floatValue == null) {
				return null;
			}
			return floatValue.toString();
		case IMAGE:
			// Images and PDFs show only a localized label when present, not their content.
			return model.getImageValue() == null ? null : ModelEnviroment
					.getMessageResolver().resolveMessage(
							"messages.image");
		case INTEGER:
			Integer integerValue = model.getIntegerValue();
			if (integerValue == null) {
				return null;
			}
			return integerValue.toString();
		case MULTIPLE_LIST_CHOICE:
			return model.getMultipleListChoiceValues();
		case PDF_DOWN:
			return model.getPdfValue() == null ? null : ModelEnviroment
					.getMessageResolver().resolveMessage(
							"messages.pdf");
		case STATIC_CHOICE:
			AreaStaticChoiceAttributeValueModel staticChoiceValue = model
					.getStaticChoiceValue();
			return staticChoiceValue == null ? null : staticChoiceValue
					.getName();
		case STRING:
			return model.getStringValue();
		case TEXT:
			return model.getTextValue();
		// Value types not listed above render as an empty cell.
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
	protected void deleteAttributeValue(AreaAttributeValueModel attributeValue,
			UserModel user) {
		// Only the deleting user and the current time are set on the model; the value is neither
		// removed from the list nor saved here.
		attributeValue.setUserDelete(user);
		attributeValue.setDateDelete(new Date());
	}

	/**
	 * A value is in the past if it is valid before the value that is current
	 * today for the same descriptor.
	 */
	@Override
	protected boolean isPastValue(AreaObjectModel model,
			AreaAttributeValueModel attributeValue) {
		// The current value is the one for the same descriptor that is valid today. For example,
		// with values valid from three months ago and one month ago, the later one is current, so
		// the earlier is past.
		AreaAttributeValueModel current = AttributeUtil.getCurrentAttribute(
				model.iterableAreaAttributeValues(),
				attributeValue.getAreaAttributeValueDescriptor(), new Date());
		// With no current value nothing counts as past, the current value itself is excluded, and
		// a value valid after the current one is not past either.
		return current != null && !attributeValue.equals(current)
				&& attributeValue.getValidFrom().before(current.getValidFrom());
	}
}
