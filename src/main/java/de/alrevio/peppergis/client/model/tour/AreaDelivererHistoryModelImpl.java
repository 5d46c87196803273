/*
 * Client-side model of one deliverer history record, holding personal data plus links to a service
 * provider, a deliverer and an editor model. Each getter first loads the full state through
 * commonCaller.fetchModel while the instance is still a proxy. Each public setter skips equal
 * values, marks the model dirty, wraps the field write in a ChangeSet.startChange/finishChange
 * pair and then fires a value-change event with the new and old value. updateByDto and createDto
 * convert between the model and the full DTO, with linked models resolved through the model cache
 * on the way in and sent out as proxy DTOs. setDeliverer also keeps the deliverer's own history
 * collection in step.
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
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHistoryFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererHistoryModelImpl extends AbstractModel<AreaDelivererHistoryFullDto, AreaDelivererHistoryProxyDto> implements AreaDelivererHistoryModel {

	/**
	 * Each constant carries the property name that the setters pass to ChangeSet.startChange,
	 * while the constant itself is the key given to fireValueChanged.
	 */
	public enum AreaDelivererHistoryModelEnum {
		LAST_NAME("lastName"),
		FIRST_NAME("firstName"),
		BIRTHDAY("birthday"),
		PHONE_NUMBER("phoneNumber"),
		MOBILE_NUMBER("mobileNumber"),
		EMAIL("email"),
		SALUTATION("salutation"),
		ACADEMIC_TITLE("academicTitle"),
		BIRTH_NAME("birthName"),
		AREA_DELIVERER_SERVICE_PROVIDER("areaDelivererServiceProvider"),
		DELIVERER("deliverer"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		EDITOR("editor"),
		;

		private String propertyName;

		private AreaDelivererHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}

	private String lastName;

	private String firstName;

	private Date birthday;

	private String phoneNumber;

	private String mobileNumber;

	private String email;

	private Salutation salutation;

	private AcademicTitle academicTitle;

	private String birthName;

	private CustomerModel areaDelivererServiceProvider;

	private AreaDelivererModel deliverer;

	private HistoryChangeType historyChangeType;

	private UserModel editor;

	/**
	 * Opens and at once closes a change on ChangeSet for this instance with no property name, so
	 * the creation of an id-less record passes through ChangeSet before any setter runs.
	 */
	public AreaDelivererHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the record to an existing id and to the commonCaller that the getters use to fetch the
	 * full state while isProxy() reports true.
	 */
	public AreaDelivererHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getLastName() {
		// A proxy knows little more than its identity, so the full state is fetched before the
		// field is read; every getter in this class uses this same check.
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
	 * With setDirty true, as the public setter passes, the change marks the model dirty and is
	 * recorded in ChangeSet. With false, only the field and the event change, and neither the
	 * dirty flag nor ChangeSet is touched.
	 */
	private void setLastName(String lastName, boolean setDirty) {
		// The old value is read through the getter rather than the field so a proxy is loaded
		// first; comparing against an unloaded field could wrongly see a change.
		String oldLastName = getLastName();
		// EqualsBuilder compares null-safely: null against null, or "Smith" against an equal
		// "Smith", returns here with no dirty flag and no event.
		if (new EqualsBuilder()
			.append(oldLastName, lastName)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// startChange must come before the assignment and finishChange after it, so ChangeSet
			// sees the write to exactly this property between the two calls.
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the field is set, so listeners reading the getter already see the
		// new value; it is sent even when setDirty is false.
		fireValueChanged(AreaDelivererHistoryModelEnum.LAST_NAME, lastName, oldLastName);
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
		if (new EqualsBuilder()
			.append(oldFirstName, firstName)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.FIRST_NAME, firstName, oldFirstName);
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
		// Dates are compared with equals, so two distinct Date objects for the same instant count
		// as no change.
		Date oldBirthday = getBirthday();
		if (new EqualsBuilder()
			.append(oldBirthday, birthday)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.BIRTHDAY.getPropertyName());
		}
		this.birthday = birthday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.BIRTHDAY, birthday, oldBirthday);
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
		if (new EqualsBuilder()
			.append(oldPhoneNumber, phoneNumber)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.PHONE_NUMBER.getPropertyName());
		}
		this.phoneNumber = phoneNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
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
		if (new EqualsBuilder()
			.append(oldMobileNumber, mobileNumber)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.MOBILE_NUMBER.getPropertyName());
		}
		this.mobileNumber = mobileNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.MOBILE_NUMBER, mobileNumber, oldMobileNumber);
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
		if (new EqualsBuilder()
			.append(oldEmail, email)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.EMAIL.getPropertyName());
		}
		this.email = email;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.EMAIL, email, oldEmail);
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
		if (new EqualsBuilder()
			.append(oldSalutation, salutation)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.SALUTATION, salutation, oldSalutation);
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
		if (new EqualsBuilder()
			.append(oldAcademicTitle, academicTitle)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.ACADEMIC_TITLE.getPropertyName());
		}
		this.academicTitle = academicTitle;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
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
		if (new EqualsBuilder()
			.append(oldBirthName, birthName)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.BIRTH_NAME.getPropertyName());
		}
		this.birthName = birthName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.BIRTH_NAME, birthName, oldBirthName);
	}

	@Override
	public CustomerModel getAreaDelivererServiceProvider() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDelivererServiceProvider;
	}

	@Override
	public void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider) {
		setAreaDelivererServiceProvider(areaDelivererServiceProvider, true);
	}

	private void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider, boolean setDirty) {
		CustomerModel oldAreaDelivererServiceProvider = getAreaDelivererServiceProvider();
		// Linked models are compared by reference, not by equals: two different instances standing
		// for the same customer count as a change and fire an event.
		if (oldAreaDelivererServiceProvider == areaDelivererServiceProvider) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.AREA_DELIVERER_SERVICE_PROVIDER.getPropertyName());
		}
		this.areaDelivererServiceProvider = areaDelivererServiceProvider;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.AREA_DELIVERER_SERVICE_PROVIDER, areaDelivererServiceProvider, oldAreaDelivererServiceProvider);
	}

	@Override
	public AreaDelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	@Override
	public void setDeliverer(AreaDelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
		AreaDelivererModel oldDeliverer = getDeliverer();
		// Same reference, including null to null, leaves both sides of the link untouched.
		if (oldDeliverer == deliverer) {
			return;
		}
		// The link is two-sided: this record leaves the old deliverer's history before the field
		// changes and joins the new one afterwards. Setting null only removes it from the old
		// deliverer.
		if (oldDeliverer != null) {
			oldDeliverer.removeDelivererHistorie(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.DELIVERER, deliverer, oldDeliverer);
		// beidseitig verlinken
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
		if (new EqualsBuilder()
			.append(oldHistoryChangeType, historyChangeType)
			.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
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
		// Unlike the deliverer, the editor link is one-sided, so no collection on the user model
		// is updated.
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHistoryModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHistoryModelEnum.EDITOR, editor, oldEditor);
	}

	@Override
	protected void updateByDto(AreaDelivererHistoryFullDto areaDelivererHistoryDto) {
		// Fields are assigned directly, bypassing the setters: no dirty flag, no ChangeSet entry,
		// no events and no back-link on the deliverer. Linked DTOs are turned into model instances
		// by the model cache.
		lastName = areaDelivererHistoryDto.getLastName();
		firstName = areaDelivererHistoryDto.getFirstName();
		birthday = areaDelivererHistoryDto.getBirthday();
		phoneNumber = areaDelivererHistoryDto.getPhoneNumber();
		mobileNumber = areaDelivererHistoryDto.getMobileNumber();
		email = areaDelivererHistoryDto.getEmail();
		salutation = areaDelivererHistoryDto.getSalutation();
		academicTitle = areaDelivererHistoryDto.getAcademicTitle();
		birthName = areaDelivererHistoryDto.getBirthName();
		areaDelivererServiceProvider = (CustomerModel) getModelCache().getModel(areaDelivererHistoryDto.getAreaDelivererServiceProvider());
		deliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererHistoryDto.getDeliverer());
		historyChangeType = areaDelivererHistoryDto.getHistoryChangeType();
		editor = (UserModel) getModelCache().getModel(areaDelivererHistoryDto.getEditor());
	}

	/**
	 * Leaves master relations unchanged for this type.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererHistoryFullDto areaDelivererHistoryDto) {
	}

	@Override
	protected void checkStaleByDto(AreaDelivererHistoryFullDto areaDelivererHistoryDto) throws StaleStateException {
		// Each linked DTO that already has an id is checked against its cached model, which may
		// throw StaleStateException. DTOs without an id, and ids not present in the cache, are
		// skipped.
		CustomerDto areaDelivererServiceProviderDto = areaDelivererHistoryDto.getAreaDelivererServiceProvider();
		if (areaDelivererServiceProviderDto != null) {
			if (areaDelivererServiceProviderDto.getId() != null) {
				CustomerModelImpl areaDelivererServiceProviderModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, areaDelivererServiceProviderDto.getId());
				if (areaDelivererServiceProviderModel != null) {
					areaDelivererServiceProviderModel.checkStaleState(areaDelivererServiceProviderDto);
				}
			}
		}
		AreaDelivererDto delivererDto = areaDelivererHistoryDto.getDeliverer();
		if (delivererDto != null) {
			if (delivererDto.getId() != null) {
				AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
				if (delivererModel != null) {
					delivererModel.checkStaleState(delivererDto);
				}
			}
		}
		UserDto editorDto = areaDelivererHistoryDto.getEditor();
		if (editorDto != null) {
			if (editorDto.getId() != null) {
				UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
				if (editorModel != null) {
					editorModel.checkStaleState(editorDto);
				}
			}
		}
	}

	@Override
	public AreaDelivererHistoryFullDto createDto() {
		AreaDelivererHistoryFullDto areaDelivererHistoryDto;
		Long id = getId();
		// A record without a database id is identified by its temporary UUID; once it has an id,
		// the version goes with it for the stale check on the other side.
		if (id == null) {
			// ID noch nicht gesetzt -> UUIDDto
			areaDelivererHistoryDto = new AreaDelivererHistoryFullDto(getTempUUID());
		} else {
			// ID bereits gesetzt
			areaDelivererHistoryDto = new AreaDelivererHistoryFullDto(id, getVersion());
		}
		// Values are read through the getters, so a proxy is fetched before its fields are copied.
		areaDelivererHistoryDto.setLastName(getLastName());
		areaDelivererHistoryDto.setFirstName(getFirstName());
		areaDelivererHistoryDto.setBirthday(getBirthday());
		areaDelivererHistoryDto.setPhoneNumber(getPhoneNumber());
		areaDelivererHistoryDto.setMobileNumber(getMobileNumber());
		areaDelivererHistoryDto.setEmail(getEmail());
		areaDelivererHistoryDto.setSalutation(getSalutation());
		areaDelivererHistoryDto.setAcademicTitle(getAcademicTitle());
		areaDelivererHistoryDto.setBirthName(getBirthName());
		// The casts assume the linked models are the Impl classes, and any other implementation
		// throws ClassCastException. Links travel only as proxy DTOs, and a null link leaves the
		// DTO field unset.
		CustomerModelImpl areaDelivererServiceProvider = (CustomerModelImpl) getAreaDelivererServiceProvider();
		if (areaDelivererServiceProvider != null) {
			areaDelivererHistoryDto.setAreaDelivererServiceProvider(areaDelivererServiceProvider.createProxy());
		}
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			areaDelivererHistoryDto.setDeliverer(deliverer.createProxy());
		}
		areaDelivererHistoryDto.setHistoryChangeType(getHistoryChangeType());
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			areaDelivererHistoryDto.setEditor(editor.createProxy());
		}
		return areaDelivererHistoryDto;
	}

	/**
	 * Carries only identity, id and version or the temporary UUID, so unlike createDto it never
	 * triggers a fetch.
	 */
	@Override
	public AreaDelivererHistoryProxyDto createProxy() {
		AreaDelivererHistoryProxyDto areaDelivererHistoryDto;
		Long id = getId();
		if (id == null) {
			// ID noch nicht gesetzt -> UUIDDto
			areaDelivererHistoryDto = new AreaDelivererHistoryProxyDto(getTempUUID());
		} else {
			// ID bereits gesetzt
			areaDelivererHistoryDto = new AreaDelivererHistoryProxyDto(id, getVersion());
		}
		return areaDelivererHistoryDto;
	}

}
