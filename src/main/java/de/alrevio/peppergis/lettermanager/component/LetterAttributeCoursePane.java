/*
 * Adapts the generic attribute history pane to letters. It supplies the sorted attribute groups
 * for the group selector and loads the letter's attribute values for the chosen group. It then
 * answers the base class's per-row questions: valid-from date, descriptor name, display text,
 * creating and deleting user, and deletion date. Every row method indexes into getList(), so
 * rowIndex must lie inside the list loaded by fetchAttributes. Deletion only stamps the user and
 * the time on a value. isPastValue decides whether a value has been superseded by the one valid
 * now.
 */
package de.alrevio.peppergis.lettermanager.component;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeCoursePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class LetterAttributeCoursePane extends AbstractAttributeCoursePane<LetterModel, LetterAttributeValueModel> {
	

	private static final long serialVersionUID = 1L;

	
	public LetterAttributeCoursePane(ModelEnviroment modelEnvironment) {
		super (modelEnvironment);
	}

	@Override
	protected void setUpGroupBox(){
		
		// The TreeSet sorts groups by name and keeps only one group per name. The comparator
		// orders null first, so descriptors without a group contribute a single null entry at the
		// top.
		TreeSet<AttributeGroupModel> set= new TreeSet<AttributeGroupModel>(new Comparator<AttributeGroupModel>() {
			@Override
			public int compare(AttributeGroupModel o1, AttributeGroupModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return o1 == null ? 0 : 1;
				return o1.getName().compareTo(o2.getName());
			}
		});
		
		// Descriptors are fetched anew on every call, so the group box reflects the descriptors
		// known at that moment.
		Collection<LetterAttributeValueDescriptorModel> descriptors= getModelEnvironment().getAllCaller().getLetterCaller().getAllLetterAttributeValueDescriptors();

		for (LetterAttributeValueDescriptorModel descriptor : descriptors){
			set.add(descriptor.getGroup());
		}
		
		fillGroupBox(set);
		
	}
	


	@Override
	protected List<LetterAttributeValueModel> fetchAttributes() {
		// Values are loaded for the pane's current letter and the selected group, and this list
		// backs every rowIndex used below.
		return getModelEnvironment().getAllCaller().getLetterCaller().fetchLetterAttributeValues(getModel(), getGroup());
	}
	
	

	@Override
	protected Date getAttributeValidFrom(int rowIndex){
		return getList().get(rowIndex).getValidFrom();
	}

	@Override
	protected String getAttributeName(int rowIndex){
		return getList().get(rowIndex).getLetterAttributeValueDescriptor().getName();
	}
	
	@Override
	protected String getAttributeValue(int rowIndex){
		LetterAttributeValueModel model= getList().get(rowIndex);
			// The descriptor's value type picks which typed field to read. Most cases return null
			// when that field is unset, so the cell stays empty.
			switch (model.getLetterAttributeValueDescriptor().getAttributeValueType()){
			case BOOLEAN:
					Boolean booleanValue= model.getBooleanValue();
					if (booleanValue == null)
						return null;
					// Booleans are shown as the localized yes or no message rather than true or
					// false.
					return booleanValue.booleanValue() ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes") : ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
					
				case DATE:
					Long longValue= model.getLongValue();
					// DATE values are stored as epoch milliseconds in the long field and formatted
					// with FormUtil.DATEFORMAT. A new formatter is created per call, so no
					// SimpleDateFormat instance is shared.
					return (longValue == null) ? null : (new SimpleDateFormat(FormUtil.DATEFORMAT)).format(new Date(longValue));						

				case FLOAT:
					Double floatValue= model.getFloatValue();
					return (floatValue == null) ? null : floatValue.toString();
				case IMAGE:
					// Images and PDFs show only a localized placeholder label, not their content.
					return (model.getImageValue() == null) ? null : ModelEnviroment.getMessageResolver().resolveMessage("messages.image");
					
				case INTEGER:
					Integer integerValue= model.getIntegerValue();
					return (integerValue == null) ? null : integerValue.toString();
					
				case MULTIPLE_LIST_CHOICE:
					// Multiple choices are already held as a single string and are shown
					// unchanged.
					return model.getMultipleListChoiceValues();
					
				case PDF_DOWN:
					return (model.getPdfValue() == null) ? null : ModelEnviroment.getMessageResolver().resolveMessage("messages.pdf");
					
				case STATIC_CHOICE:
					LetterStaticChoiceAttributeValueModel staticChoiceValue= model.getStaticChoiceValue();
					// A static choice is displayed by its name.
					return (staticChoiceValue == null) ? null : staticChoiceValue.getName();
					
				case STRING:
					return model.getStringValue();
				case TEXT:
					return model.getTextValue();
				default:
					// Any type not listed above renders as an empty cell.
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
	protected void deleteAttributeValue(LetterAttributeValueModel attributeValue, UserModel user){
		// Deletion is soft: the value keeps its place and only records who deleted it and when,
		// which getUserDelete and getDateDelete later report.
		attributeValue.setUserDelete(user);
		attributeValue.setDateDelete(new Date());
	}


	@Override
	protected boolean isPastValue(LetterModel model, LetterAttributeValueModel attributeValue) {
		// The current value is the one AttributeUtil selects as valid now among the letter's
		// values with the same descriptor.
		LetterAttributeValueModel current= AttributeUtil.getCurrentAttribute(model.iterableLetterAttributeValues(), attributeValue.getLetterAttributeValueDescriptor(), new Date());
		// A value is past only when a current value exists, this value is not that one, and it
		// starts earlier. Example: current valid from March, this one from January, gives true. A
		// value valid from June that is not yet current gives false.
		return (current != null && ! attributeValue.equals(current) && attributeValue.getValidFrom().before(current.getValidFrom()));
	}
}
