/*
 * Client-side model of one letter attribute value. It holds one slot per value kind (string,
 * integer, long, flag, text, image and PDF bytes, static choice, list choices, floating point,
 * validity date) plus links to its letter, descriptor and creating and deleting users. Getters run
 * commonCaller.fetchModel when isProxy() is true, and only then read the field. Public setters
 * delegate to private overloads that skip unchanged values, mark the model dirty, wrap the field
 * write in a ChangeSet start/finish pair keyed by the enum's property name, and then fire a
 * value-changed event. updateByDto loads state from a full DTO without any of that,
 * checkStaleByDto hands nested DTOs to cached related models, and createDto and createProxy turn
 * the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueProxyDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.LetterStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * @see LetterAttributeValueModel
 */
public class LetterAttributeValueModelImpl
		extends
		AbstractModel<LetterAttributeValueFullDto, LetterAttributeValueProxyDto>
		implements LetterAttributeValueModel {

	/**
	 * String slot. Like the other value fields it is written by its setter or by updateByDto, and
	 * createDto reads it through the getter.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * Image bytes are kept by reference: setImageValue stores the caller's array and getImageValue
	 * returns that same array. Changing the array's contents afterwards alters the model without a
	 * dirty flag, a ChangeSet entry or an event.
	 */
	private byte[] imageValue;

	/**
	 * Related model, so its setter compares by identity, while the plain value fields are compared
	 * with EqualsBuilder.
	 */
	private LetterStaticChoiceAttributeValueModel staticChoiceValue;

	/**
	 * Each list-choice property is held as one String and compared as a whole string; this class
	 * does not read the format inside the string.
	 */
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;

	/**
	 * Owning letter. setLetter keeps the letter's own collection in step by removing this value
	 * from the old letter and adding it to the new one.
	 */
	private LetterModel letter;

	/**
	 * Descriptor link; unlike letter, no back-reference is kept on the descriptor side by this
	 * class.
	 */
	private LetterAttributeValueDescriptorModel letterAttributeValueDescriptor;

	private Double floatValue;
	private byte[] pdfValue;
	/**
	 * Stored as the caller's Date object, not a copy, as the setter shows.
	 */
	private Date validFrom;

	/**
	 * The two users are resolved through the model cache in updateByDto and sent as proxies in
	 * createDto.
	 */
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;

	/**
	 * Lists the model's properties. The enum constant itself is passed to fireValueChanged, and
	 * its propertyName string is passed to ChangeSet.startChange. The names equal the field names,
	 * so a new field needs a constant here as well as lines in updateByDto and createDto.
	 */
	public enum LetterAttributeValueModelEnum {
		STRING_VALUE("stringValue"), INTEGER_VALUE("integerValue"), LONG_VALUE(
				"longValue"), BOOLEAN_VALUE("booleanValue"), TEXT_VALUE(
				"textValue"), IMAGE_VALUE("imageValue"), STATIC_CHOICE_VALUE(
				"staticChoiceValue"), MULTIPLE_LIST_CHOICE_VALUES(
				"multipleListChoiceValues"), SELECTED_MULTIPLE_LIST_CHOICE_VALUES(
				"selectedMultipleListChoiceValues"), LETTER("letter"), LETTER_ATTRIBUTE_VALUE_DESCRIPTOR(
				"letterAttributeValueDescriptor"), FLOAT_VALUE("floatValue"), PDF_VALUE(
				"pdfValue"), VALID_FROM("validFrom"), USER_CREATE("userCreate"), USER_DELETE(
				"userDelete"), DATE_DELETE("dateDelete");

		/**
		 * Fixed per constant by the constructor below and exposed only through getPropertyName.
		 */
		private String propertyName;

		LetterAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	};

	/**
	 * Constructor for a new, unsaved instance. Right after the superclass constructor it opens and
	 * closes a ChangeSet change for this object with a null property name, so the change refers to
	 * the object rather than to any one field. No field is assigned between the two calls.
	 */
	public LetterAttributeValueModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for an existing id; it makes no ChangeSet call, and the callbackProvider is
	 * handed to the superclass.
	 */
	public LetterAttributeValueModelImpl(Long id, CommonCaller callbackProvider) {
		super(id, callbackProvider);
	}

	@Override
	public String getStringValue() {
		// Every getter in this class opens with this check, so a proxy instance runs
		// commonCaller.fetchModel before the field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	@Override
	public void setStringValue(String newStringValue) {
		setStringValue(newStringValue, true);
	}

	/**
	 * Shared setter body. With setDirty true, the value every public setter passes, it marks the
	 * model dirty and wraps the field write in a ChangeSet start/finish pair named after the
	 * property. With false it skips both but still assigns the field and fires the event.
	 */
	private void setStringValue(String newStringValue, boolean setDirty) {
		// Reading the old value through the getter rather than the field means a proxy goes
		// through fetchModel before the comparison, so the compared value and the event's old
		// value come after that fetch.
		String oldStringValue = getStringValue();

		// EqualsBuilder treats null against null as equal and otherwise uses equals. Setting null
		// over null, or "abc" over "abc", therefore returns here with no dirty flag, ChangeSet
		// entry or event.
		if (new EqualsBuilder().append(oldStringValue, newStringValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.STRING_VALUE
									.getPropertyName());
		}

		// The write sits between startChange and finishChange, so ChangeSet sees it inside the
		// change opened for this property.
		this.stringValue = newStringValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires after finishChange, so listeners already find the new value in the
		// field; the arguments are the new value first, then the old.
		fireValueChanged(LetterAttributeValueModelEnum.STRING_VALUE,
				newStringValue, oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValue;
	}

	@Override
	public void setIntegerValue(Integer newIntegerValue) {
		setIntegerValue(newIntegerValue, true);
	}

	private void setIntegerValue(Integer newIntegerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();

		// Integer.equals compares the numbers, so a different Integer object holding 5 over a
		// stored 5 is a no-op.
		if (new EqualsBuilder().append(oldIntegerValue, newIntegerValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.INTEGER_VALUE
									.getPropertyName());
		}

		this.integerValue = newIntegerValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.INTEGER_VALUE,
				newIntegerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValue;
	}

	@Override
	public void setLongValue(Long newLongValue) {
		setLongValue(newLongValue, true);
	}

	private void setLongValue(Long newLongValue, boolean setDirty) {
		Long oldLongValue = getLongValue();

		if (new EqualsBuilder().append(oldLongValue, newLongValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			// Same bracket as the other setters; only the property name passed differs.
			ChangeSet.startChange(this,
					LetterAttributeValueModelEnum.LONG_VALUE.getPropertyName());
		}

		this.longValue = newLongValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.LONG_VALUE,
				newLongValue, oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue;
	}

	@Override
	public void setBooleanValue(Boolean newBooleanValue) {
		setBooleanValue(newBooleanValue, true);
	}

	private void setBooleanValue(Boolean newBooleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();

		// null against Boolean.FALSE is not equal, so clearing a stored false to null counts as a
		// change and fires an event.
		if (new EqualsBuilder().append(oldBooleanValue, newBooleanValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.BOOLEAN_VALUE
									.getPropertyName());
		}

		this.booleanValue = newBooleanValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.BOOLEAN_VALUE,
				newBooleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textValue;
	}

	@Override
	public void setTextValue(String newTextValue) {
		setTextValue(newTextValue, true);
	}

	private void setTextValue(String newTextValue, boolean setDirty) {
		String oldTextValue = getTextValue();

		if (new EqualsBuilder().append(oldTextValue, newTextValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			// Opened only after the equality test, so an unchanged text never creates a ChangeSet
			// entry.
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.TEXT_VALUE
									.getPropertyName());
		}

		this.textValue = newTextValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.TEXT_VALUE,
				newTextValue, oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return imageValue;
	}

	@Override
	public void setImageValue(byte[] newImageValue) {
		setImageValue(newImageValue, true);
	}

	private void setImageValue(byte[] newImageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();

		// For arrays EqualsBuilder compares length and then each element. A new array {1, 2}
		// replacing a stored {1, 2} counts as unchanged, while a differing byte or length is a
		// change.
		if (new EqualsBuilder().append(oldImageValue, newImageValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.IMAGE_VALUE
									.getPropertyName());
		}

		// The caller's array is stored as is, without a copy.
		this.imageValue = newImageValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.IMAGE_VALUE,
				newImageValue, oldImageValue);
	}

	@Override
	public LetterStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(
			LetterStaticChoiceAttributeValueModel newStaticChoiceValue) {
		setStaticChoiceValue(newStaticChoiceValue, true);
	}

	private void setStaticChoiceValue(
			LetterStaticChoiceAttributeValueModel newStaticChoiceValue,
			boolean setDirty) {
		LetterStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();

		// NULL safe ! intentionally
		if (oldStaticChoiceValue == newStaticChoiceValue) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.STATIC_CHOICE_VALUE
									.getPropertyName());
		}

		this.staticChoiceValue = newStaticChoiceValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.STATIC_CHOICE_VALUE,
				newStaticChoiceValue, oldStaticChoiceValue);

	}

	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return multipleListChoiceValues;
	}

	@Override
	public void setMultipleListChoiceValues(String newMultipleListChoiceValues) {
		setMultipleListChoiceValues(newMultipleListChoiceValues, true);
	}

	private void setMultipleListChoiceValues(
			String newMultipleListChoiceValues, boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();

		if (new EqualsBuilder().append(oldMultipleListChoiceValues,
				newMultipleListChoiceValues).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							LetterAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}

		this.multipleListChoiceValues = newMultipleListChoiceValues;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Event keyed by the enum constant, with new and old strings in that order.
		fireValueChanged(
				LetterAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES,
				newMultipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(
			String newSelectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(newSelectedMultipleListChoiceValues,
				true);
	}

	private void setSelectedMultipleListChoiceValues(
			String newSelectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();

		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues,
				newSelectedMultipleListChoiceValues).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							LetterAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}

		this.selectedMultipleListChoiceValues = newSelectedMultipleListChoiceValues;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				LetterAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES,
				newSelectedMultipleListChoiceValues,
				oldSelectedMultipleListChoiceValues);
	}

	@Override
	public LetterModel getLetter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letter;
	}

	@Override
	public void setLetter(LetterModel newLetter) {
		setLetter(newLetter, true);
	}

	private void setLetter(LetterModel newLetter, boolean setDirty) {
		LetterModel oldLetter = getLetter();

		// NULL safe ! intentionally
		if (oldLetter == newLetter) {
			return;
		}

		// The old letter drops this value before the field changes, whatever setDirty is, so its
		// collection is updated in both modes.
		if (oldLetter != null) {
			oldLetter.removeLetterAttributeValue(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.LETTER
									.getPropertyName());
		}

		this.letter = newLetter;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.LETTER, newLetter,
				oldLetter);
		// Adding to the new letter comes last, after the field holds it and the event has fired;
		// passing null only detaches from the old letter.
		if (this.letter != null) {
			this.letter.addLetterAttributeValue(this);
		}
	}

	@Override
	public LetterAttributeValueDescriptorModel getLetterAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterAttributeValueDescriptor;
	}

	@Override
	public void setLetterAttributeValueDescriptor(
			LetterAttributeValueDescriptorModel newLetterAttributeValueDescriptor) {
		setLetterAttributeValueDescriptor(newLetterAttributeValueDescriptor,
				true);
	}

	private void setLetterAttributeValueDescriptor(
			LetterAttributeValueDescriptorModel newLetterAttributeValueDescriptor,
			boolean setDirty) {
		LetterAttributeValueDescriptorModel oldLetterAttributeValueDescriptor = getLetterAttributeValueDescriptor();

		// NULL safe ! intentionally
		if (oldLetterAttributeValueDescriptor == newLetterAttributeValueDescriptor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							LetterAttributeValueModelEnum.LETTER_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}

		this.letterAttributeValueDescriptor = newLetterAttributeValueDescriptor;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				LetterAttributeValueModelEnum.LETTER_ATTRIBUTE_VALUE_DESCRIPTOR,
				newLetterAttributeValueDescriptor,
				oldLetterAttributeValueDescriptor);

	}

	@Override
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValue;
	}

	@Override
	public void setFloatValue(Double newFloatValue) {
		setFloatValue(newFloatValue, true);
	}

	private void setFloatValue(Double newFloatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();

		// Double.equals is used, so NaN over NaN counts as unchanged, while 0.0 over -0.0 counts
		// as a change.
		if (new EqualsBuilder().append(oldFloatValue, newFloatValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.FLOAT_VALUE
									.getPropertyName());
		}

		this.floatValue = newFloatValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.FLOAT_VALUE,
				newFloatValue, oldFloatValue);
	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdfValue;
	}

	@Override
	public void setPdfValue(byte[] newPdfValue) {
		setPdfValue(newPdfValue, true);
	}

	private void setPdfValue(byte[] newPdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();

		// Same length-and-content comparison as the image bytes; the new array is then stored by
		// reference.
		if (new EqualsBuilder().append(oldPdfValue, newPdfValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueModelEnum.PDF_VALUE.getPropertyName());
		}

		this.pdfValue = newPdfValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.PDF_VALUE, newPdfValue,
				oldPdfValue);
	}

	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void setValidFrom(Date newValidFrom) {
		setValidFrom(newValidFrom, true);
	}

	private void setValidFrom(Date newValidFrom, boolean setDirty) {
		Date oldValidFrom = getValidFrom();

		// Date.equals compares milliseconds, so a different Date object for the same instant is a
		// no-op.
		if (new EqualsBuilder().append(oldValidFrom, newValidFrom).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.VALID_FROM
									.getPropertyName());
		}

		this.validFrom = newValidFrom;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.VALID_FROM,
				newValidFrom, oldValidFrom);
	}

	@Override
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userCreate;
	}

	@Override
	public void setUserCreate(UserModel newUserCreate) {
		setUserCreate(newUserCreate, true);
	}

	private void setUserCreate(UserModel newUserCreate, boolean setDirty) {
		UserModel oldUserCreate = getUserCreate();

		// NULL safe ! intentionally
		if (oldUserCreate == newUserCreate) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueModelEnum.USER_CREATE.getPropertyName());
		}

		this.userCreate = newUserCreate;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.USER_CREATE,
				newUserCreate, oldUserCreate);

	}

	@Override
	public UserModel getUserDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userDelete;
	}

	@Override
	public void setUserDelete(UserModel newUserDelete) {
		setUserDelete(newUserDelete, true);
	}

	private void setUserDelete(UserModel newUserDelete, boolean setDirty) {
		UserModel oldUserDelete = getUserDelete();

		// NULL safe ! intentionally
		if (oldUserDelete == newUserDelete) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueModelEnum.USER_DELETE.getPropertyName());
		}

		this.userDelete = newUserDelete;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.USER_DELETE,
				newUserDelete, oldUserDelete);

	}

	@Override
	public Date getDateDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dateDelete;
	}

	@Override
	public void setDateDelete(Date newDateDelete) {
		setDateDelete(newDateDelete, true);
	}

	private void setDateDelete(Date newDateDelete, boolean setDirty) {
		Date oldDateDelete = getDateDelete();

		if (new EqualsBuilder().append(oldDateDelete, newDateDelete).isEquals()) {
			// Same millisecond comparison as validFrom.
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							LetterAttributeValueModelEnum.DATE_DELETE
									.getPropertyName());
		}

		this.dateDelete = newDateDelete;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(LetterAttributeValueModelEnum.DATE_DELETE,
				newDateDelete, oldDateDelete);
	}

	/**
	 * Loads the full state from a DTO by writing the fields directly, bypassing the setters. It
	 * sets no dirty flag, makes no ChangeSet entries, fires no events and makes no add or remove
	 * call on the letter. Related DTOs are turned into model instances through
	 * getModelCache().getModel and cast to the model interfaces.
	 */
	@Override
	protected void updateByDto(LetterAttributeValueFullDto letterAttributeValueDto) {
		stringValue = letterAttributeValueDto.getStringValue();
		integerValue = letterAttributeValueDto.getIntegerValue();
		longValue = letterAttributeValueDto.getLongValue();
		booleanValue = letterAttributeValueDto.getBooleanValue();
		textValue = letterAttributeValueDto.getTextValue();
		imageValue = letterAttributeValueDto.getImageValue();
		staticChoiceValue = (LetterStaticChoiceAttributeValueModel) getModelCache()
				.getModel(letterAttributeValueDto.getStaticChoiceValue());
		multipleListChoiceValues = letterAttributeValueDto
				.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = letterAttributeValueDto
				.getSelectedMultipleListChoiceValues();
		// Assigned without addLetterAttributeValue, so, unlike setLetter, this does not put the
		// value into the letter's collection.
		letter = (LetterModel) getModelCache().getModel(
				letterAttributeValueDto.getLetter());
		letterAttributeValueDescriptor = (LetterAttributeValueDescriptorModel) getModelCache()
				.getModel(letterAttributeValueDto
						.getLetterAttributeValueDescriptor());
		floatValue = letterAttributeValueDto.getFloatValue();
		pdfValue = letterAttributeValueDto.getPdfValue();
		validFrom = letterAttributeValueDto.getValidFrom();
		userCreate = (UserModel) getModelCache().getModel(
				letterAttributeValueDto.getUserCreate());
		userDelete = (UserModel) getModelCache().getModel(
				letterAttributeValueDto.getUserDelete());
		dateDelete = letterAttributeValueDto.getDateDelete();
	}

	/**
	 * Does nothing for this model; its related models are assigned in updateByDto instead.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			LetterAttributeValueFullDto letterAttributeValueDto) {
	}

	/**
	 * Passes each nested related DTO to the cached model it refers to, through that model's
	 * checkStaleState, which may throw StaleStateException. Relations are checked in field order:
	 * static choice, letter, descriptor, creating user, deleting user. The first exception stops
	 * the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(
			LetterAttributeValueFullDto letterAttributeValueDto)
			throws StaleStateException {
		{ // check first level relations
			LetterStaticChoiceAttributeValueDto staticChoiceValueDto = letterAttributeValueDto
					.getStaticChoiceValue();

			// A null DTO, or one whose id is null, has no cached counterpart to look up, so it is
			// skipped.
			if ((staticChoiceValueDto != null) && (staticChoiceValueDto.getId() != null)) {

				LetterStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (LetterStaticChoiceAttributeValueModelImpl) getModelCache()
						.getModel(LetterStaticChoiceAttributeValueModel.class,
								staticChoiceValueDto.getId());
				// A model missing from the cache is skipped rather than loaded. The cast above
				// requires a cached instance to be the Impl class.
				if (staticChoiceValueModel != null) {
					staticChoiceValueModel
							.checkStaleState(staticChoiceValueDto);
				}
			}
		}

		{ // check first level relations
			LetterDto letterDto = letterAttributeValueDto
					.getLetter();

			if ((letterDto != null) && (letterDto.getId() != null)) {

				// Looked up by the interface class and id, the same key shape as for the static
				// choice.
				LetterModelImpl letterModel = (LetterModelImpl) getModelCache()
						.getModel(LetterModel.class,
								letterDto.getId());
				if (letterModel != null) {
					letterModel
							.checkStaleState(letterDto);
				}
			}
		}

		{ // check first level relations
			LetterAttributeValueDescriptorDto letterAttributeValueDescriptorDto = letterAttributeValueDto
					.getLetterAttributeValueDescriptor();

			if ((letterAttributeValueDescriptorDto != null) && (letterAttributeValueDescriptorDto.getId() != null)) {

				LetterAttributeValueDescriptorModelImpl letterAttributeValueDescriptorModel = (LetterAttributeValueDescriptorModelImpl) getModelCache()
						.getModel(LetterAttributeValueDescriptorModel.class,
								letterAttributeValueDescriptorDto.getId());
				if (letterAttributeValueDescriptorModel != null) {
					letterAttributeValueDescriptorModel
							.checkStaleState(letterAttributeValueDescriptorDto);
				}
			}
		}

		{ // check first level relations
			UserDto userCreateDto = letterAttributeValueDto
					.getUserCreate();

			if ((userCreateDto != null) && (userCreateDto.getId() != null)) {

				// Both user relations use UserModel.class as the lookup type, so creating and
				// deleting users are found in the same cache space.
				UserModelImpl userCreateModel = (UserModelImpl) getModelCache()
						.getModel(UserModel.class,
								userCreateDto.getId());
				if (userCreateModel != null) {
					userCreateModel
							.checkStaleState(userCreateDto);
				}
			}
		}

		{ // check first level relations
			UserDto userDeleteDto = letterAttributeValueDto
					.getUserDelete();

			if ((userDeleteDto != null) && (userDeleteDto.getId() != null)) {

				UserModelImpl userDeleteModel = (UserModelImpl) getModelCache()
						.getModel(UserModel.class,
								userDeleteDto.getId());
				if (userDeleteModel != null) {
					userDeleteModel
							.checkStaleState(userDeleteDto);
				}
			}
		}

	}

	/**
	 * Builds the full DTO from the current state. A model without an id is identified by its
	 * temporary UUID, otherwise by id and version.
	 */
	@Override
	public LetterAttributeValueFullDto createDto() {
		LetterAttributeValueFullDto letterAttributeValueDto;

		Long id = getId();
		if (id == null) {
			letterAttributeValueDto = new LetterAttributeValueFullDto(
					getTempUUID());
		} else {
			letterAttributeValueDto = new LetterAttributeValueFullDto(
					id, getVersion());
		}

		// Values are read through the getters, so a proxy model fetches its state before its
		// fields are copied into the DTO.
		letterAttributeValueDto.setStringValue(getStringValue());
		letterAttributeValueDto.setIntegerValue(getIntegerValue());
		letterAttributeValueDto.setLongValue(getLongValue());
		letterAttributeValueDto.setBooleanValue(getBooleanValue());
		letterAttributeValueDto.setTextValue(getTextValue());
		letterAttributeValueDto.setImageValue(getImageValue());
		{
			// Related models go out only as proxy DTOs, and a null relation leaves the DTO field
			// unset. The cast means the related model must be the Impl class, or a
			// ClassCastException is thrown.
			LetterStaticChoiceAttributeValueModelImpl staticChoiceValue = (LetterStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
			if (staticChoiceValue != null) {
				letterAttributeValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
			}
		}
		letterAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		letterAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		{
			LetterModelImpl letter = (LetterModelImpl) getLetter();
			if (letter != null) {
				letterAttributeValueDto.setLetter(letter.createProxy());
			}
		}
		{
			LetterAttributeValueDescriptorModelImpl letterAttributeValueDescriptor = (LetterAttributeValueDescriptorModelImpl) getLetterAttributeValueDescriptor();
			if (letterAttributeValueDescriptor != null) {
				letterAttributeValueDto.setLetterAttributeValueDescriptor(letterAttributeValueDescriptor.createProxy());
			}
		}
		letterAttributeValueDto.setFloatValue(getFloatValue());
		letterAttributeValueDto.setPdfValue(getPdfValue());
		letterAttributeValueDto.setValidFrom(getValidFrom());
		{
			UserModelImpl userCreate = (UserModelImpl) getUserCreate();
			if (userCreate != null) {
				letterAttributeValueDto.setUserCreate(userCreate.createProxy());
			}
		}
		{
			UserModelImpl userDelete = (UserModelImpl) getUserDelete();
			if (userDelete != null) {
				letterAttributeValueDto.setUserDelete(userDelete.createProxy());
			}
		}
		// Last field copied; the finished DTO carries plain values plus proxies for the five
		// relations.
		letterAttributeValueDto.setDateDelete(getDateDelete());
		return letterAttributeValueDto;
	}

	/**
	 * Proxy DTO with identity only: the temporary UUID for an unsaved model, else id and version.
	 * No getter is called, so no fetch takes place.
	 */
	@Override
	public LetterAttributeValueProxyDto createProxy() {
		LetterAttributeValueProxyDto letterAttributeValueDto;

		Long id = getId();
		if (id == null) {
			letterAttributeValueDto = new LetterAttributeValueProxyDto(
					getTempUUID());
		} else {
			letterAttributeValueDto = new LetterAttributeValueProxyDto(
					id, getVersion());
		}
		return letterAttributeValueDto;
	}

}
