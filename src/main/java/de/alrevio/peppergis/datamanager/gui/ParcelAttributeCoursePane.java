/*
 * Shows the history of a parcel's attribute values for one attribute group in the generic course
 * pane. The group box lists the groups of all parcel attribute descriptors, sorted by name.
 * fetchAttributes then loads the values for the current parcel and group, and the row accessors
 * read the base class's list by row index. Deleting only stamps a user and a date on a value, and
 * isPastValue picks out values that an earlier-valid current value has superseded.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeCoursePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class ParcelAttributeCoursePane extends AbstractAttributeCoursePane<ParcelModel, ParcelAttributeValueModel> {

	private static final long serialVersionUID = 1L;

	public ParcelAttributeCoursePane(ModelEnviroment modelEnvironment) {
		super(modelEnvironment);
	}

	@Override
	protected void setUpGroupBox() {
		// Alle Parcel Attribute Descriptors holen
		TreeSet<AttributeGroupModel> set = new TreeSet<AttributeGroupModel>(new Comparator<AttributeGroupModel>() {
			@Override
			public int compare(AttributeGroupModel o1, AttributeGroupModel o2) {
				if (o1 == null) {
					return o2 == null ? 0 : -1;
				} else if (o2 == null) {
					return o1 == null ? 0 : 1;
				}
				return o1.getName().compareTo(o2.getName());
			}
		});
		// Every descriptor is fetched again each time the group box is set up.
		Collection<ParcelAttributeValueDescriptorModel> descriptors = getModelEnvironment().getAllCaller().getStreetNetCaller()
				.fetchAllParcelAttributeValueDescriptors();
		// Attribut Gruppen des Descriptors in ein Set schreiben
		for (ParcelAttributeValueDescriptorModel descriptor : descriptors) {
			set.add(descriptor.getGroup());
		}

		// Attribut Gruppen im Dialog anzeigen
		fillGroupBox(set);
	}

	@Override
	protected List<ParcelAttributeValueModel> fetchAttributes() {
		// A parcel without an id is not asked about on the server; an immutable empty list is
		// returned instead.
		if (getModel().getId() == null) {
			return Collections.<ParcelAttributeValueModel> emptyList();
		}
		return getModelEnvironment().getAllCaller().getStreetNetCaller().fetchParcelAttributeValues(getModel(), getGroup());
	}

	@Override
	protected Date getAttributeValidFrom(int rowIndex) {
		return getList().get(rowIndex).getValidFrom();
	}

	@Override
	protected String getAttributeName(int rowIndex) {
		return getList().get(rowIndex).getParcelAttributeValueDescriptor().getName();
	}

	@Override
	protected String getAttributeValue(int rowIndex) {
		ParcelAttributeValueModel model = getList().get(rowIndex);
		// Each value type reads its own field, and a null field gives null rather than text.
		// Images and PDFs show only a fixed label, not their content.
		switch (model.getParcelAttributeValueDescriptor().getAttributeValueType()) {
		case BOOLEAN:
			Boolean booleanValue = model.getBooleanValue();
			if (booleanValue == null)
				return null;
			else if (booleanValue)
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
			else
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
		case DATE:
			Long longValue = model.getLongValue();
			// The long is read as epoch milliseconds and formatted with FormUtil.DATEFORMAT, using
			// a new formatter on every call.
			return longValue == null ? null : new SimpleDateFormat(FormUtil.DATEFORMAT).format(new Date(longValue));
		case FLOAT:
			Double floatValue = model.getFloatValue();
			return floatValue == null ? null : floatValue.toString();
		case IMAGE:
			return model.getImageValue() == null ? null : ModelEnviroment.getMessageResolver().resolveMessage("messages.image");
		case INTEGER:
			Integer intValue = model.getIntegerValue();
			return intValue == null ? null : intValue.toString();
		case MULTIPLE_LIST_CHOICE:
			return model.getMultipleListChoiceValues();
		case PDF_DOWN:
			return model.getPdfValue() == null ? null : ModelEnviroment.getMessageResolver().resolveMessage("messages.pdf");
		case STATIC_CHOICE:
			ParcelStaticChoiceAttributeValueModel staticChoiceValue = model.getStaticChoiceValue();
			return staticChoiceValue == null ? null : staticChoiceValue.getName();
		case STRING:
			return model.getStringValue();
		case TEXT:
			return model.getTextValue();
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
	protected void deleteAttributeValue(ParcelAttributeValueModel t, UserModel user) {
		// The value object is only marked with the deleting user and the current time; it is not
		// removed here.
		t.setUserDelete(user);
		t.setDateDelete(new Date());
	}

	@Override
	protected boolean isPastValue(ParcelModel model, ParcelAttributeValueModel attributeValue) {
		// Finds the value of the same descriptor that is valid right now among the parcel's
		// values.
		ParcelAttributeValueModel current = AttributeUtil.getCurrentAttribute(model.iterableParcelAttributeValues(),
				attributeValue.getParcelAttributeValueDescriptor(), new Date());
		// Returns true only for a value other than the current one that became valid earlier. For
		// example, validFrom on day 10 against a current value from day 20 gives true. With no
		// current value the result is false.
		return current != null && !attributeValue.equals(current) && attributeValue.getValidFrom().before(current.getValidFrom());
	}

}
