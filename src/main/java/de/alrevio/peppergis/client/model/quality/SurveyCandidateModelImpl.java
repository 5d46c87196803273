/*
 * Client-side model of a survey candidate with name fields, a phone number, a preselection, a
 * Boolean flag and a linked parcel, exchanged with the server as full and proxy DTOs. Each getter
 * first lets commonCaller fetch the model while it is still a proxy. Each public setter goes
 * through a private variant that ignores unchanged values, marks the model dirty, wraps the write
 * in a ChangeSet change named by the matching enum constant and then fires a value-changed event.
 * updateByDto loads server state into the fields without that bookkeeping, and createDto and
 * createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateFullDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SurveyCandidateModelImpl extends
		AbstractModel<SurveyCandidateFullDto, SurveyCandidateProxyDto>
		implements SurveyCandidateModel {

	/**
	 * The fields are written by the setters or directly by updateByDto; the rest of the class
	 * reads them through the getters, which fetch a proxy first.
	 */
	private String salutation;

	private String firstName;

	private String lastName;

	private String nameAddon;

	private String phoneNumber;

	private String preselection;

	/**
	 * Holds a ParcelModel that updateByDto takes from the model cache; the setter compares it by
	 * reference, not by equals.
	 */
	private ParcelModel parcel;

	/**
	 * Boxed, so it can be null as well as TRUE or FALSE; null passes through updateByDto and
	 * createDto unchanged.
	 */
	private Boolean robinson;

	/**
	 * Ties each property to the name handed to ChangeSet.startChange, while fireValueChanged
	 * receives the enum constant itself as the property key.
	 */
	public enum SurveyCandidateModelEnum {
		SALUTATION("salutation"),

		FIRST_NAME("firstName"),

		LAST_NAME("lastName"),

		NAME_ADDON("nameAddon"),

		PHONE_NUMBER("phoneNumber"),

		PRESELECTION("preselection"),

		PARCEL("parcel"),

		ROBINSON("robinson");

		private String propertyName;

		SurveyCandidateModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// Constructors

	public SurveyCandidateModelImpl() {
		// A fresh instance opens and at once closes a ChangeSet change for this object with a null
		// property name, whereas the setters always pass a property name.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds an instance for a known id; the superclass receives the commonCaller that the getters
	 * later use for fetching.
	 */
	public SurveyCandidateModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	// Getter and setter

	@Override
	public String getSalutation() {
		// While the model is a proxy, commonCaller.fetchModel runs before the field is returned,
		// so the first read may go through commonCaller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return salutation;
	}

	@Override
	public void setSalutation(String salutation) {
		setSalutation(salutation, true);
	}

	/**
	 * Does the real update; with setDirty false the field still changes and the event still fires,
	 * but the dirty flag and ChangeSet are left alone.
	 */
	private void setSalutation(String salutation, boolean setDirty) {
		// The old value comes through the getter, so a proxy is fetched before the comparison.
		String oldSalutation = getSalutation();
		// EqualsBuilder compares null-safely: null against null counts as equal and returns with
		// no event, while null against "Mr" counts as a change.
		if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
			return;
		}

		// The dirty flag is set and the change opened before the assignment, and finishChange runs
		// after it, so the write sits inside a change named after this property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SurveyCandidateModelEnum.SALUTATION
					.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires only after the field holds the new value and passes new before old; for
		// example, changing "Mr" to "Ms" fires (SALUTATION, "Ms", "Mr").
		fireValueChanged(SurveyCandidateModelEnum.SALUTATION, salutation,
				oldSalutation);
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

	/**
	 * Same steps as the salutation setter, recorded under the FIRST_NAME property name.
	 */
	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();
		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SurveyCandidateModelEnum.FIRST_NAME
					.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.FIRST_NAME, firstName,
				oldFirstName);
	}

	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}

	private void setLastName(String lastName, boolean setDirty) {
		String oldLastName = getLastName();
		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SurveyCandidateModelEnum.LAST_NAME
					.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.LAST_NAME, lastName,
				oldLastName);
	}

	@Override
	public String getNameAddon() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return nameAddon;
	}

	@Override
	public void setNameAddon(String nameAddon) {
		setNameAddon(nameAddon, true);
	}

	private void setNameAddon(String nameAddon, boolean setDirty) {
		String oldNameAddon = getNameAddon();
		if (new EqualsBuilder().append(oldNameAddon, nameAddon).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SurveyCandidateModelEnum.NAME_ADDON
					.getPropertyName());
		}
		this.nameAddon = nameAddon;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.NAME_ADDON, nameAddon,
				oldNameAddon);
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

	/**
	 * Same steps again, under PHONE_NUMBER; an empty string and null count as different values.
	 */
	private void setPhoneNumber(String phoneNumber, boolean setDirty) {
		String oldPhoneNumber = getPhoneNumber();
		if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SurveyCandidateModelEnum.PHONE_NUMBER.getPropertyName());
		}
		this.phoneNumber = phoneNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.PHONE_NUMBER, phoneNumber,
				oldPhoneNumber);
	}

	@Override
	public String getPreselection() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return preselection;
	}

	@Override
	public void setPreselection(String preselection) {
		setPreselection(preselection, true);
	}

	private void setPreselection(String preselection, boolean setDirty) {
		String oldPreselection = getPreselection();
		if (new EqualsBuilder().append(oldPreselection, preselection)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SurveyCandidateModelEnum.PRESELECTION.getPropertyName());
		}
		this.preselection = preselection;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.PRESELECTION, preselection,
				oldPreselection);
	}

	@Override
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}

	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * Unlike the other setters, this one compares by reference, so a different ParcelModel
	 * instance always counts as a change, even if it equals the old one.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		ParcelModel oldParcel = getParcel();
		if (oldParcel == parcel) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SurveyCandidateModelEnum.PARCEL
					.getPropertyName());
		}
		this.parcel = parcel;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.PARCEL, parcel, oldParcel);
	}

	@Override
	public Boolean getRobinson() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return robinson;
	}

	@Override
	public void setRobinson(Boolean robinson) {
		setRobinson(robinson, true);
	}

	/**
	 * EqualsBuilder compares the Boolean values, so switching between null and FALSE counts as a
	 * change and fires an event.
	 */
	private void setRobinson(Boolean robinson, boolean setDirty) {
		Boolean oldRobinson = getRobinson();
		if (new EqualsBuilder().append(oldRobinson, robinson).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SurveyCandidateModelEnum.ROBINSON.getPropertyName());
		}
		this.robinson = robinson;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SurveyCandidateModelEnum.ROBINSON, robinson,
				oldRobinson);
	}

	/**
	 * Writes the DTO values straight into the fields and bypasses the setters, so no dirty flag,
	 * ChangeSet change or value-changed event results.
	 */
	@Override
	protected void updateByDto(SurveyCandidateFullDto surveyCandidateDto) {
		// Without Id and Version
		salutation = surveyCandidateDto.getSalutation();
		firstName = surveyCandidateDto.getFirstName();
		lastName = surveyCandidateDto.getLastName();
		nameAddon = surveyCandidateDto.getNameAddon();
		phoneNumber = surveyCandidateDto.getPhoneNumber();
		preselection = surveyCandidateDto.getPreselection();
		// The parcel DTO is resolved into a ParcelModel through the model cache instead of being
		// stored as a DTO.
		parcel = (ParcelModel) getModelCache().getModel(
				surveyCandidateDto.getParcel());
		robinson = surveyCandidateDto.getRobinson();
	}

	@Override
	protected void updateMasterRelationsByDto(
			SurveyCandidateFullDto surveyCandidateMergeDto) {
		// Nothing to update
	}

	/**
	 * Only the linked parcel is checked here; the candidate's own fields are not compared, and any
	 * StaleStateException from the parcel's check passes up to the caller.
	 */
	@Override
	protected void checkStaleByDto(SurveyCandidateFullDto surveyCandidateDto)
			throws StaleStateException {

		ParcelDto parcelDto = surveyCandidateDto.getParcel();
		// The check is skipped when there is no parcel DTO, when it has no id, or when the model
		// cache holds no model for that id.
		if (parcelDto != null && parcelDto.getId() != null) {
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache()
					.getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}

	}

	/**
	 * An instance without an id is sent under its temporary UUID, otherwise under its id and
	 * version.
	 */
	@Override
	public SurveyCandidateFullDto createDto() {
		Long id = getId();
		SurveyCandidateFullDto surveyCandidateDto;
		if (id == null) {
			surveyCandidateDto = new SurveyCandidateFullDto(getTempUUID());
		} else {
			surveyCandidateDto = new SurveyCandidateFullDto(
					id, getVersion());
		}

		// Without Id and Version
		surveyCandidateDto.setSalutation(getSalutation());
		// Every value is read through its getter, so a proxy is fetched before it is turned into a
		// DTO.
		surveyCandidateDto.setFirstName(getFirstName());
		surveyCandidateDto.setLastName(getLastName());
		surveyCandidateDto.setNameAddon(getNameAddon());
		surveyCandidateDto.setPhoneNumber(getPhoneNumber());
		surveyCandidateDto.setPreselection(getPreselection());
		// The parcel goes out only as the result of its createProxy, not as a full DTO; a null
		// parcel leaves the DTO's parcel unset.
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			surveyCandidateDto.setParcel(parcel.createProxy());
		}
		surveyCandidateDto.setRobinson(getRobinson());

		return surveyCandidateDto;
	}

	/**
	 * Carries only identity: the temporary UUID when there is no id, otherwise id and version.
	 * Unlike createDto it calls no getter, so it never triggers a fetch.
	 */
	@Override
	public SurveyCandidateProxyDto createProxy() {
		Long id = getId();
		SurveyCandidateProxyDto surveyCandidateDto;
		if (id == null) {
			surveyCandidateDto = new SurveyCandidateProxyDto(getTempUUID());
		} else {
			surveyCandidateDto = new SurveyCandidateProxyDto(
					id, getVersion());
		}
		return surveyCandidateDto;
	}
}
