/*
 * Client-side model of one deliverer history entry: personal data, a logistician customer, the
 * deliverer, an editor and a change type. Each getter first has commonCaller fetch the model while
 * it is still a proxy. Each public setter runs a private overload that compares old and new
 * values, marks the model dirty, wraps the assignment in a ChangeSet change and fires a
 * value-changed event. updateByDto fills the fields from a DTO without that tracking,
 * checkStaleByDto has cached related models check a DTO first, and createDto and createProxy build
 * full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererHistoryFullDto;
import de.alrevio.peppergis.dto.tour.DelivererHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererHistoryModelImpl extends AbstractModel<DelivererHistoryFullDto, DelivererHistoryProxyDto> implements DelivererHistoryModel {

	/**
	 * Property keys used in two places: as the ChangeSet property name when a setter opens a
	 * change, and as the key passed to fireValueChanged.
	 */
	public enum DelivererHistoryModelEnum {
		LAST_NAME("lastName"), 
		FIRST_NAME("firstName"), 
		BIRTHDAY("birthday"), 
		PHONE_NUMBER("phoneNumber"), 
		MOBILE_NUMBER("mobileNumber"), 
		EMAIL("email"), 
		SALUTATION("salutation"), 
		ACADEMIC_TITLE("academicTitle"), 
		BIRTH_NAME("birthName"), 
		LOGISTICAN("logistican"), 
		DELIVERER("deliverer"), 
		HISTORY_CHANGE_TYPE("historyChangeType"), 
		EDITOR("editor");
		
		private String propertyName;
		
		private DelivererHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * These fields are only meaningful once the model is no longer a proxy, so code inside this
	 * class should read them through the getters, which trigger the fetch.
	 */
	private String lastName;
	private String firstName;
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
	private Salutation salutation;
	private AcademicTitle academicTitle;
	private String birthName;
	/**
	 * The three model-typed references below are compared by identity in their setters, unlike the
	 * value fields above, which use EqualsBuilder.
	 */
	private CustomerModel logistican;
	private DelivererModel deliverer;
	private HistoryChangeType historyChangeType;
	private UserModel editor;
	
	/**
	 * Wraps a ChangeSet change with no property name around the new instance; the id-based
	 * constructor below skips this step.
	 */
	public DelivererHistoryModelImpl() {
		super();
		
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Used for models that already have a persistent id; no ChangeSet change is opened here.
	 */
	public DelivererHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getLastName() {
		// While the model is still a proxy, fetchModel is called before the field is read; every
		// other getter follows the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}

	/**
	 * Shared setter body used by all value setters; when setDirty is false, the dirty flag and the
	 * ChangeSet bracket are skipped, but listeners are still notified.
	 */
	private void setLastName(String lastName, boolean setDirty) {
		// The old value is read through the getter so that a proxy is fetched first; otherwise the
		// comparison and the old value passed to listeners would use the unloaded field.
		String oldLastName = getLastName();
		// EqualsBuilder handles null on both sides: null to null returns early, while null to
		// "Smith" goes on to record the change.
		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}

		// setDirty and startChange come before the assignment so that the change is opened while
		// the field still holds its old value, and finishChange closes it right after.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.LAST_NAME.getPropertyName());
		}
		
		this.lastName = lastName;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// The event fires after the ChangeSet change is closed and carries the new value first,
		// then the old one.
		fireValueChanged(DelivererHistoryModelEnum.LAST_NAME, lastName, oldLastName);
	}

	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}

	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();
		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.FIRST_NAME.getPropertyName());
		}
		
		this.firstName = firstName;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.FIRST_NAME, firstName, oldFirstName);
	}

	@Override
	public Date getBirthday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return birthday;
	}

	@Override
	public void setBirthday(Date birthday) {
		setBirthday(birthday, true);
	}

	private void setBirthday(Date birthday, boolean setDirty) {
		Date oldBirthday = getBirthday();
		// Dates are compared with equals, not by identity, so a new Date with the same millisecond
		// value as the current birthday returns early with no dirty flag and no event.
		if (new EqualsBuilder().append(oldBirthday, birthday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.BIRTHDAY.getPropertyName());
		}
		
		this.birthday = birthday;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.BIRTHDAY, birthday, oldBirthday);
	}

	@Override
	public String getPhoneNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return phoneNumber;
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		setPhoneNumber(phoneNumber, true);
	}

	private void setPhoneNumber(String phoneNumber, boolean setDirty) {
		String oldPhoneNumber = getPhoneNumber();
		if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.PHONE_NUMBER.getPropertyName());
		}
		
		this.phoneNumber = phoneNumber;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
	}

	@Override
	public String getMobileNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return mobileNumber;
	}

	@Override
	public void setMobileNumber(String mobileNumber) {
		setMobileNumber(mobileNumber, true);
	}

	private void setMobileNumber(String mobileNumber, boolean setDirty) {
		String oldMobileNumber = getMobileNumber();
		if (new EqualsBuilder().append(oldMobileNumber, mobileNumber).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.MOBILE_NUMBER.getPropertyName());
		}
		
		this.mobileNumber = mobileNumber;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.MOBILE_NUMBER, mobileNumber, oldMobileNumber);
	}

	@Override
	public String getEmail() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return email;
	}

	@Override
	public void setEmail(String email) {
		setEmail(email, true);
	}

	private void setEmail(String email, boolean setDirty) {
		String oldEmail = getEmail();
		if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.EMAIL.getPropertyName());
		}
		
		this.email = email;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.EMAIL, email, oldEmail);
	}

	@Override
	public Salutation getSalutation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		setSalutation(salutation, true);
	}

	private void setSalutation(Salutation salutation, boolean setDirty) {
		Salutation oldSalutation = getSalutation();
		if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.SALUTATION.getPropertyName());
		}
		
		this.salutation = salutation;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.SALUTATION, salutation, oldSalutation);
	}

	@Override
	public AcademicTitle getAcademicTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return academicTitle;
	}

	@Override
	public void setAcademicTitle(AcademicTitle academicTitle) {
		setAcademicTitle(academicTitle, true);
	}

	private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
		AcademicTitle oldAcademicTitle = getAcademicTitle();
		if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.ACADEMIC_TITLE.getPropertyName());
		}
		
		this.academicTitle = academicTitle;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
	}

	@Override
	public String getBirthName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return birthName;
	}

	@Override
	public void setBirthName(String birthName) {
		setBirthName(birthName, true);
	}

	private void setBirthName(String birthName, boolean setDirty) {
		String oldBirthName = getBirthName();
		if (new EqualsBuilder().append(oldBirthName, birthName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.BIRTH_NAME.getPropertyName());
		}
		
		this.birthName = birthName;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.BIRTH_NAME, birthName, oldBirthName);
	}

	@Override
	public CustomerModel getLogistican() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return logistican;
	}

	@Override
	public void setLogistican(CustomerModel logistican) {
		setLogistican(logistican, true);
	}

	private void setLogistican(CustomerModel logistican, boolean setDirty) {
		CustomerModel oldLogistican = getLogistican();
		// Identity check: two distinct CustomerModel instances are treated as a change and fire an
		// event, even if they stand for the same customer; the same instance or null to null
		// returns early.
		if (oldLogistican == logistican) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.LOGISTICAN.getPropertyName());
		}
		
		this.logistican = logistican;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.LOGISTICAN, logistican, oldLogistican);
	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer) {
			return;
		}

		// Keeps the deliverer's collection in step with this reference by removing this entry from
		// the previous deliverer before the field changes.
		if (oldDeliverer != null) {
			oldDeliverer.removeDelivererHistorie(this);
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.DELIVERER.getPropertyName());
		}
		
		this.deliverer = deliverer;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// Listeners are notified before the new deliverer adds this entry, so a listener that
		// inspects the new deliverer's histories will not yet find this entry there.
		fireValueChanged(DelivererHistoryModelEnum.DELIVERER, deliverer, oldDeliverer);

		// Reads the field rather than the parameter; both are the same here, and setting null only
		// detaches the entry from the old deliverer.
		if (this.deliverer != null) {
			this.deliverer.addDelivererHistorie(this);
		}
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

	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		
		this.historyChangeType = historyChangeType;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	@Override
	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return editor;
	}

	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		// Identity comparison, as for logistican and deliverer.
		if (oldEditor == editor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHistoryModelEnum.EDITOR.getPropertyName());
		}
		
		this.editor = editor;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(DelivererHistoryModelEnum.EDITOR, editor, oldEditor);
	}
	


	@Override
	protected void updateByDto(DelivererHistoryFullDto delivererHistoryDto) {
		lastName = delivererHistoryDto.getLastName();
		firstName = delivererHistoryDto.getFirstName();
		birthday = delivererHistoryDto.getBirthday();
		phoneNumber = delivererHistoryDto.getPhoneNumber();
		mobileNumber = delivererHistoryDto.getMobileNumber();
		email = delivererHistoryDto.getEmail();
		salutation = delivererHistoryDto.getSalutation();
		academicTitle = delivererHistoryDto.getAcademicTitle();
		birthName = delivererHistoryDto.getBirthName();
		// Related DTOs are resolved to model instances through the model cache, and the result is
		// cast to the client model interface.
		logistican = (de.alrevio.peppergis.client.model.base.CustomerModel) getModelCache().getModel(delivererHistoryDto.getLogistican());
		deliverer = (de.alrevio.peppergis.client.model.tour.DelivererModel) getModelCache().getModel(delivererHistoryDto.getDeliverer());
		historyChangeType = delivererHistoryDto.getHistoryChangeType();
		editor = (de.alrevio.peppergis.client.model.admin.UserModel) getModelCache().getModel(delivererHistoryDto.getEditor());
	}

	@Override
	protected void updateMasterRelationsByDto(DelivererHistoryFullDto delivererHistoryDto) {
	}
	
	@Override
	protected void checkStaleByDto(DelivererHistoryFullDto delivererHistoryDto) throws StaleStateException {
		CustomerDto logisticanDto = delivererHistoryDto.getLogistican();
		// Skipped when the related DTO is null, has no id, or has no cached model, so only related
		// models already loaded on the client are checked.
		if (logisticanDto != null && logisticanDto.getId() != null) {
			CustomerModelImpl logisticanModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, logisticanDto.getId());
			if (logisticanModel != null) {
				logisticanModel.checkStaleState(logisticanDto);
			}
		}
		DelivererDto delivererDto = delivererHistoryDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = delivererHistoryDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	@Override
	public DelivererHistoryFullDto createDto() {
		DelivererHistoryFullDto delivererHistoryDto;
		Long id = getId();
		// A model without a persistent id is sent with its temporary UUID; otherwise id and
		// version go into the DTO.
		if (id == null) {
			delivererHistoryDto = new DelivererHistoryFullDto(getTempUUID());
		} else {
			delivererHistoryDto = new DelivererHistoryFullDto(id, getVersion());
		}
		
		delivererHistoryDto.setLastName(getLastName());
		delivererHistoryDto.setFirstName(getFirstName());
		delivererHistoryDto.setBirthday(getBirthday());
		delivererHistoryDto.setPhoneNumber(getPhoneNumber());
		delivererHistoryDto.setMobileNumber(getMobileNumber());
		delivererHistoryDto.setEmail(getEmail());
		delivererHistoryDto.setSalutation(getSalutation());
		delivererHistoryDto.setAcademicTitle(getAcademicTitle());
		delivererHistoryDto.setBirthName(getBirthName());
		// Related models go out only as proxy DTOs carrying their identity; a null reference
		// leaves the DTO field unset.
		CustomerModelImpl logistican = (CustomerModelImpl) getLogistican();
		if (logistican != null) {
			delivererHistoryDto.setLogistican(logistican.createProxy());
		}
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			delivererHistoryDto.setDeliverer(deliverer.createProxy());
		}
		delivererHistoryDto.setHistoryChangeType(getHistoryChangeType());
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			delivererHistoryDto.setEditor(editor.createProxy());
		}
		
		
		return delivererHistoryDto;
	}

	@Override
	public DelivererHistoryProxyDto createProxy() {
		DelivererHistoryProxyDto delivererHistoryDto;
		Long id = getId();
		if (id == null) {
			delivererHistoryDto = new DelivererHistoryProxyDto(getTempUUID());
		} else {
			delivererHistoryDto = new DelivererHistoryProxyDto(id, getVersion());
		}
		return delivererHistoryDto;
	}

}
