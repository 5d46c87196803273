/*
 * Client-side model of one attribute value of an area deliverer, holding typed value slots
 * (strings, numbers, boolean, byte arrays, choice data) plus links to the deliverer, its
 * descriptor, the creating and deleting users, and date and history fields. While isProxy() is
 * true, every getter first has commonCaller fetch the model, so any read may trigger a load.
 * Public setters go through private overloads that skip unchanged values, mark the model dirty,
 * wrap the assignment in a ChangeSet start/finish pair and fire a value-changed event. updateByDto
 * writes server data straight into the fields, checkStaleByDto checks referenced cached models,
 * and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererAttributeValueModelImpl
		extends
		AbstractModel<AreaDelivererAttributeValueFullDto, AreaDelivererAttributeValueProxyDto>
		implements AreaDelivererAttributeValueModel {

	/**
	 * Enum for all fields of the object.
	 *
	 */
	public static enum AreaDelivererAttributeValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		AREA_DELIVERER("areaDeliverer"),
		AREA_DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR("areaDelivererAttributeValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		VALID_FROM("validFrom"),
		USER_CREATE("userCreate"),
		USER_DELETE("userDelete"),
		DATE_DELETE("dateDelete"),
		HISTORY_CHANGE_TYPE("historyChangeType");

		/**
		 * The bean-style name of the field, fixed when the constant is created and read by the
		 * setters when they open a ChangeSet entry.
		 */
		private String propertyName;

		private AreaDelivererAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private java.lang.String stringValue;

	private java.lang.Integer integerValue;

	private java.lang.Long longValue;

	private java.lang.Boolean booleanValue;

	private java.lang.String textValue;

	/**
	 * Stored by reference: the setter keeps the caller's array and the getter hands the same array
	 * out, so changing its bytes afterwards bypasses dirty tracking and change events.
	 */
	private byte[] imageValue;

	/**
	 * Compared by identity in its setter, unlike the plain value fields, which use EqualsBuilder.
	 */
	private AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue;

	private java.lang.String multipleListChoiceValues;

	private java.lang.String selectedMultipleListChoiceValues;

	/**
	 * Two-way link: the setter also removes this value from the previous deliverer and adds it to
	 * the new one.
	 */
	private AreaDelivererModel areaDeliverer;

	private AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor;

	private java.lang.Double floatValue;

	/**
	 * Handled like imageValue: kept by reference and compared element by element in the setter.
	 */
	private byte[] pdfValue;

	private java.util.Date validFrom;

	/**
	 * The two user links are compared by identity in their setters and sent only as proxy DTOs by
	 * createDto.
	 */
	private UserModel userCreate;

	private UserModel userDelete;

	private java.util.Date dateDelete;

	private HistoryChangeType historyChangeType;

	/**
	 * Opens and immediately closes a ChangeSet entry with a null property name, so the new
	 * instance is reported once without naming any field; no id is passed, so createDto and
	 * createProxy fall back to the temporary UUID while getId() returns null.
	 */
	public AreaDelivererAttributeValueModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for an instance identified by a known id; unlike the no-arg constructor it records
	 * nothing in ChangeSet, and commonCaller is the object every getter uses to fetch state while
	 * isProxy() is true.
	 */
	public AreaDelivererAttributeValueModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public java.lang.String getStringValue() {
		// While only proxy data is present, fetch the full state first; each getter in this class
		// repeats this check, so reading any single field of a proxy can cause a fetch through
		// commonCaller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	@Override
	public void setStringValue(java.lang.String stringValue) {
		// Public setters always pass true, so edits made through the interface are marked dirty
		// and recorded in the change set.
		setStringValue(stringValue, true);
	}

	private void setStringValue(final java.lang.String stringValue,
			boolean setDirty) {
		// Reading through the getter rather than the field makes a proxy fetch its state before
		// the comparison, so the old value handed to listeners is the loaded one.
		final java.lang.String oldStringValue = getStringValue();
		// EqualsBuilder compares null-safely: null against null counts as equal, so clearing an
		// already empty value returns here without dirtying the model or firing an event; two
		// different String instances with the same text, such as "a" and "a", also count as
		// unchanged.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}

		// With setDirty false the field is still assigned and the event still fires, but no dirty
		// flag is set and no ChangeSet entry is opened or closed.
		if (setDirty) {
			setDirty(true);
			// The entry is opened before the assignment and finished right after it, so the change
			// set sees exactly this one field changing; the start and finish calls have to stay
			// balanced around the write.
			ChangeSet.startChange(
					this,
					AreaDelivererAttributeValueModelEnum.STRING_VALUE
							.getPropertyName());
		}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after finishChange, with the new value first and the old value second.
		fireValueChanged(AreaDelivererAttributeValueModelEnum.STRING_VALUE,
				stringValue, oldStringValue);

	}

	@Override
	public java.lang.Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValue;
	}

	@Override
	public void setIntegerValue(java.lang.Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	private void setIntegerValue(final java.lang.Integer integerValue,
			boolean setDirty) {
		final java.lang.Integer oldIntegerValue = getIntegerValue();
		// The comparison ends in Integer.equals, so setting 5 over an existing 5 is a no-op even
		// when the two Integer objects differ.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					AreaDelivererAttributeValueModelEnum.INTEGER_VALUE
							.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.INTEGER_VALUE,
				integerValue, oldIntegerValue);

	}

	@Override
	public java.lang.Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValue;
	}

	@Override
	public void setLongValue(java.lang.Long longValue) {
		setLongValue(longValue, true);
	}

	private void setLongValue(final java.lang.Long longValue, boolean setDirty) {
		final java.lang.Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.LONG_VALUE
							.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.LONG_VALUE,
				longValue, oldLongValue);

	}

	@Override
	public java.lang.Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue;
	}

	@Override
	public void setBooleanValue(java.lang.Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	private void setBooleanValue(final java.lang.Boolean booleanValue,
			boolean setDirty) {
		final java.lang.Boolean oldBooleanValue = getBooleanValue();
		// A null Boolean and Boolean.FALSE are not equal, so changing null to false counts as a
		// change and fires an event.
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.BOOLEAN_VALUE
							.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.BOOLEAN_VALUE,
				booleanValue, oldBooleanValue);

	}

	@Override
	public java.lang.String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textValue;
	}

	@Override
	public void setTextValue(java.lang.String textValue) {
		setTextValue(textValue, true);
	}

	private void setTextValue(final java.lang.String textValue, boolean setDirty) {
		final java.lang.String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					AreaDelivererAttributeValueModelEnum.TEXT_VALUE
							.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.TEXT_VALUE,
				textValue, oldTextValue);

	}

	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return imageValue;
	}

	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}

	private void setImageValue(final byte[] imageValue, boolean setDirty) {
		final byte[] oldImageValue = getImageValue();
		// EqualsBuilder compares arrays element by element: a new array holding the same bytes as
		// the current one returns here, while any differing byte or length counts as a change.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.IMAGE_VALUE
							.getPropertyName());
		}
		// The caller's array itself is stored, not a copy.
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.IMAGE_VALUE,
				imageValue, oldImageValue);

	}

	@Override
	public AreaDelivererStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(
			AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(
			final AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue,
			boolean setDirty) {
		final AreaDelivererStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Identity, not equals: a different instance describing the same choice is treated as a
		// change and fires an event.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.STATIC_CHOICE_VALUE
							.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererAttributeValueModelEnum.STATIC_CHOICE_VALUE,
				staticChoiceValue, oldStaticChoiceValue);

	}

	@Override
	public java.lang.String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return multipleListChoiceValues;
	}

	@Override
	public void setMultipleListChoiceValues(
			java.lang.String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}

	private void setMultipleListChoiceValues(
			final java.lang.String multipleListChoiceValues, boolean setDirty) {
		final java.lang.String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldMultipleListChoiceValues,
				multipleListChoiceValues).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES,
				multipleListChoiceValues, oldMultipleListChoiceValues);

	}

	@Override
	public java.lang.String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(
			java.lang.String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues,
				true);
	}

	private void setSelectedMultipleListChoiceValues(
			final java.lang.String selectedMultipleListChoiceValues,
			boolean setDirty) {
		final java.lang.String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues,
				selectedMultipleListChoiceValues).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES,
				selectedMultipleListChoiceValues,
				oldSelectedMultipleListChoiceValues);

	}

	@Override
	public AreaDelivererModel getAreaDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDeliverer;
	}

	@Override
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}

	private void setAreaDeliverer(final AreaDelivererModel areaDeliverer,
			boolean setDirty) {
		final AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		// Identity check; if addAreaDelivererAttributeValue calls back into this setter, this
		// check returns at once because the field already holds the new deliverer by then.
		if (oldAreaDeliverer == areaDeliverer) {
			return;
		}

		// Detach from the previous deliverer before the field changes; when no deliverer was set
		// yet, for example on the first assignment, this step is skipped.
		if (oldAreaDeliverer != null) {
			oldAreaDeliverer
					.removeAreaDelivererAttributeValue(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.AREA_DELIVERER
							.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.AREA_DELIVERER,
				areaDeliverer, oldAreaDeliverer);

		// Registration with the new deliverer happens last, after listeners were notified; passing
		// null detaches the value without attaching it anywhere.
		if (this.areaDeliverer != null) {

			this.areaDeliverer
					.addAreaDelivererAttributeValue(this);
		}

	}

	@Override
	public AreaDelivererAttributeValueDescriptorModel getAreaDelivererAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDelivererAttributeValueDescriptor;
	}

	@Override
	public void setAreaDelivererAttributeValueDescriptor(
			AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor) {
		setAreaDelivererAttributeValueDescriptor(
				areaDelivererAttributeValueDescriptor, true);
	}

	private void setAreaDelivererAttributeValueDescriptor(
			final AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor,
			boolean setDirty) {
		final AreaDelivererAttributeValueDescriptorModel oldAreaDelivererAttributeValueDescriptor = getAreaDelivererAttributeValueDescriptor();
		// Identity comparison; unlike the deliverer link, no back-reference on the descriptor is
		// maintained here.
		if (oldAreaDelivererAttributeValueDescriptor == areaDelivererAttributeValueDescriptor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererAttributeValueModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.areaDelivererAttributeValueDescriptor = areaDelivererAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererAttributeValueModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR,
				areaDelivererAttributeValueDescriptor,
				oldAreaDelivererAttributeValueDescriptor);

	}

	@Override
	public java.lang.Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValue;
	}

	@Override
	public void setFloatValue(java.lang.Double floatValue) {
		setFloatValue(floatValue, true);
	}

	private void setFloatValue(final java.lang.Double floatValue, boolean setDirty) {
		final java.lang.Double oldFloatValue = getFloatValue();
		// EqualsBuilder falls back to Double.equals here, so NaN over NaN counts as unchanged
		// while 0.0 over -0.0 counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.FLOAT_VALUE
							.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.FLOAT_VALUE,
				floatValue, oldFloatValue);

	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdfValue;
	}

	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}

	private void setPdfValue(final byte[] pdfValue, boolean setDirty) {
		final byte[] oldPdfValue = getPdfValue();
		// Same element-by-element byte comparison as for the image value, so re-setting equal
		// content is ignored.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.PDF_VALUE
							.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.PDF_VALUE,
				pdfValue, oldPdfValue);

	}

	@Override
	public java.util.Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void setValidFrom(java.util.Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(final java.util.Date validFrom, boolean setDirty) {
		final java.util.Date oldValidFrom = getValidFrom();
		// Date.equals compares the millisecond instants, so a different Date object for the same
		// instant is ignored.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.VALID_FROM
							.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.VALID_FROM,
				validFrom, oldValidFrom);

	}

	@Override
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userCreate;
	}

	@Override
	public void setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}

	private void setUserCreate(final UserModel userCreate, boolean setDirty) {
		final UserModel oldUserCreate = getUserCreate();
		// Users are compared by identity, so only the very same UserModel instance counts as
		// unchanged.
		if (oldUserCreate == userCreate) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.USER_CREATE
							.getPropertyName());
		}
		this.userCreate = userCreate;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.USER_CREATE,
				userCreate, oldUserCreate);

	}

	@Override
	public UserModel getUserDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userDelete;
	}

	@Override
	public void setUserDelete(UserModel userDelete) {
		setUserDelete(userDelete, true);
	}

	private void setUserDelete(final UserModel userDelete, boolean setDirty) {
		final UserModel oldUserDelete = getUserDelete();
		if (oldUserDelete == userDelete) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.USER_DELETE
							.getPropertyName());
		}
		this.userDelete = userDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.USER_DELETE,
				userDelete, oldUserDelete);

	}

	@Override
	public java.util.Date getDateDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dateDelete;
	}

	@Override
	public void setDateDelete(java.util.Date dateDelete) {
		setDateDelete(dateDelete, true);
	}

	private void setDateDelete(final java.util.Date dateDelete, boolean setDirty) {
		final java.util.Date oldDateDelete = getDateDelete();
		// Uses Date.equals like validFrom; setting null over null is a no-op.
		if (new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.DATE_DELETE
							.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererAttributeValueModelEnum.DATE_DELETE,
				dateDelete, oldDateDelete);

	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(
			final HistoryChangeType historyChangeType, boolean setDirty) {
		final HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		// Setting the same HistoryChangeType again returns here without an event.
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererAttributeValueModelEnum.HISTORY_CHANGE_TYPE
							.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererAttributeValueModelEnum.HISTORY_CHANGE_TYPE,
				historyChangeType, oldHistoryChangeType);

	}

	/**
	 * Copies every field from the full DTO straight into the fields, bypassing the setters: no
	 * proxy fetch, no dirty flag, no ChangeSet entry and no value-changed events. References
	 * arrive as DTOs and are mapped to models through getModelCache().getModel, then cast to the
	 * expected model interface.
	 */
	@Override
	protected void updateByDto(
			AreaDelivererAttributeValueFullDto areaDelivererAttributeValueDto) {
		this.stringValue = areaDelivererAttributeValueDto.getStringValue();

		this.integerValue = areaDelivererAttributeValueDto.getIntegerValue();

		this.longValue = areaDelivererAttributeValueDto.getLongValue();

		this.booleanValue = areaDelivererAttributeValueDto.getBooleanValue();

		this.textValue = areaDelivererAttributeValueDto.getTextValue();

		// The DTO's arrays are stored as received, without copying.
		this.imageValue = areaDelivererAttributeValueDto.getImageValue();

		this.staticChoiceValue = (AreaDelivererStaticChoiceAttributeValueModel) getModelCache()
				.getModel(
						areaDelivererAttributeValueDto.getStaticChoiceValue());

		this.multipleListChoiceValues = areaDelivererAttributeValueDto
				.getMultipleListChoiceValues();

		this.selectedMultipleListChoiceValues = areaDelivererAttributeValueDto
				.getSelectedMultipleListChoiceValues();

		// Assigned directly, so unlike setAreaDeliverer this neither removes the value from a
		// previous deliverer nor adds it to the new one.
		this.areaDeliverer = (AreaDelivererModel) getModelCache()
				.getModel(
						areaDelivererAttributeValueDto.getAreaDeliverer());

		this.areaDelivererAttributeValueDescriptor = (AreaDelivererAttributeValueDescriptorModel) getModelCache()
				.getModel(
						areaDelivererAttributeValueDto
								.getAreaDelivererAttributeValueDescriptor());

		this.floatValue = areaDelivererAttributeValueDto.getFloatValue();

		this.pdfValue = areaDelivererAttributeValueDto.getPdfValue();

		this.validFrom = areaDelivererAttributeValueDto.getValidFrom();

		this.userCreate = (UserModel) getModelCache().getModel(
				areaDelivererAttributeValueDto.getUserCreate());

		this.userDelete = (UserModel) getModelCache().getModel(
				areaDelivererAttributeValueDto.getUserDelete());

		this.dateDelete = areaDelivererAttributeValueDto.getDateDelete();

		this.historyChangeType = areaDelivererAttributeValueDto
				.getHistoryChangeType();

	}

	@Override
	protected void updateMasterRelationsByDto(
			AreaDelivererAttributeValueFullDto areaDelivererAttributeValueDto) {

	}

	/**
	 * Walks the five references in a fixed order: static choice, deliverer, descriptor, creating
	 * user, deleting user. The first StaleStateException thrown by a checkStaleState call
	 * propagates and skips the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(
			AreaDelivererAttributeValueFullDto areaDelivererAttributeValueDto)
			throws StaleStateException {
		AreaDelivererStaticChoiceAttributeValueDto staticChoiceValueDto = areaDelivererAttributeValueDto
				.getStaticChoiceValue();
		// A reference missing from the DTO, or one without an id, is skipped.
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			AreaDelivererStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (AreaDelivererStaticChoiceAttributeValueModelImpl) getModelCache()
					.getModel(
							AreaDelivererStaticChoiceAttributeValueModel.class,
							staticChoiceValueDto.getId());
			// Only a model already held by the cache for this class and id is checked; a null
			// lookup result means nothing is checked for this reference.
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}

		AreaDelivererDto areaDelivererDto = areaDelivererAttributeValueDto
				.getAreaDeliverer();
		if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class,
							areaDelivererDto.getId());
			if (areaDelivererModel != null) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}

		AreaDelivererAttributeValueDescriptorDto areaDelivererAttributeValueDescriptorDto = areaDelivererAttributeValueDto
				.getAreaDelivererAttributeValueDescriptor();
		if (areaDelivererAttributeValueDescriptorDto != null
				&& areaDelivererAttributeValueDescriptorDto.getId() != null) {
			AreaDelivererAttributeValueDescriptorModelImpl areaDelivererAttributeValueDescriptorModel = (AreaDelivererAttributeValueDescriptorModelImpl) getModelCache()
					.getModel(
							AreaDelivererAttributeValueDescriptorModel.class,
							areaDelivererAttributeValueDescriptorDto.getId());
			if (areaDelivererAttributeValueDescriptorModel != null) {
				areaDelivererAttributeValueDescriptorModel
						.checkStaleState(areaDelivererAttributeValueDescriptorDto);
			}
		}

		UserDto userCreateDto = areaDelivererAttributeValueDto.getUserCreate();
		if (userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}

		UserDto userDeleteDto = areaDelivererAttributeValueDto.getUserDelete();
		if (userDeleteDto != null && userDeleteDto.getId() != null) {
			UserModelImpl userDeleteModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, userDeleteDto.getId());
			if (userDeleteModel != null) {
				userDeleteModel.checkStaleState(userDeleteDto);
			}
		}

	}

	/**
	 * Builds a full DTO for sending: a model without an id is keyed by its temporary UUID, one
	 * with an id by id and version. Values are read through the getters, so a proxy is fetched
	 * before it is serialized.
	 */
	@Override
	public AreaDelivererAttributeValueFullDto createDto() {
		Long id = getId();
		AreaDelivererAttributeValueFullDto areaDelivererAttributeValueDto;
		if (id == null) {
			areaDelivererAttributeValueDto = new AreaDelivererAttributeValueFullDto(
					getTempUUID());
		} else {
			areaDelivererAttributeValueDto = new AreaDelivererAttributeValueFullDto(
					id, getVersion());
		}

		areaDelivererAttributeValueDto.setStringValue(getStringValue());

		areaDelivererAttributeValueDto.setIntegerValue(getIntegerValue());

		areaDelivererAttributeValueDto.setLongValue(getLongValue());

		areaDelivererAttributeValueDto.setBooleanValue(getBooleanValue());

		areaDelivererAttributeValueDto.setTextValue(getTextValue());

		areaDelivererAttributeValueDto.setImageValue(getImageValue());

		// Referenced models are sent only as proxy DTOs carrying identity, not their full state;
		// the cast expects the Impl class, so any other implementation of the interface would fail
		// with ClassCastException.
		AreaDelivererStaticChoiceAttributeValueModelImpl staticChoiceValue = (AreaDelivererStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			areaDelivererAttributeValueDto
					.setStaticChoiceValue(staticChoiceValue.createProxy());
		}

		areaDelivererAttributeValueDto
				.setMultipleListChoiceValues(getMultipleListChoiceValues());

		areaDelivererAttributeValueDto
				.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());

		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
		if (areaDeliverer != null) {
			areaDelivererAttributeValueDto.setAreaDeliverer(areaDeliverer
					.createProxy());
		}

		AreaDelivererAttributeValueDescriptorModelImpl areaDelivererAttributeValueDescriptor = (AreaDelivererAttributeValueDescriptorModelImpl) getAreaDelivererAttributeValueDescriptor();
		if (areaDelivererAttributeValueDescriptor != null) {
			areaDelivererAttributeValueDto
					.setAreaDelivererAttributeValueDescriptor(areaDelivererAttributeValueDescriptor
							.createProxy());
		}

		areaDelivererAttributeValueDto.setFloatValue(getFloatValue());

		areaDelivererAttributeValueDto.setPdfValue(getPdfValue());

		areaDelivererAttributeValueDto.setValidFrom(getValidFrom());

		// A null reference leaves the DTO field unset rather than sending an empty proxy.
		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null) {
			areaDelivererAttributeValueDto.setUserCreate(userCreate
					.createProxy());
		}

		UserModelImpl userDelete = (UserModelImpl) getUserDelete();
		if (userDelete != null) {
			areaDelivererAttributeValueDto.setUserDelete(userDelete
					.createProxy());
		}

		areaDelivererAttributeValueDto.setDateDelete(getDateDelete());

		areaDelivererAttributeValueDto.setHistoryChangeType(getHistoryChangeType());

		return areaDelivererAttributeValueDto;
	}

	/**
	 * Produces only the identity part, either the temporary UUID or id and version, and reads no
	 * field getters, so it never triggers a fetch through commonCaller.
	 */
	@Override
	public AreaDelivererAttributeValueProxyDto createProxy() {
		Long id = getId();
		AreaDelivererAttributeValueProxyDto areaDelivererAttributeValueDto;
		if (id == null) {
			areaDelivererAttributeValueDto = new AreaDelivererAttributeValueProxyDto(
					getTempUUID());
		} else {
			areaDelivererAttributeValueDto = new AreaDelivererAttributeValueProxyDto(
					id, getVersion());
		}

		return areaDelivererAttributeValueDto;
	}
}
