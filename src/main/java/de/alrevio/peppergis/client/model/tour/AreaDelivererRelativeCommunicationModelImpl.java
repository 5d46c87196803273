/*
 * Client-side model of one communication entry attached to an area deliverer: a value plus a
 * person's profession, salutation, names, phone number and email. Getters load a proxy through
 * commonCaller before returning a field. Public setters pass through private variants that skip
 * unchanged values, mark the model dirty, wrap the write in a ChangeSet entry and fire a
 * value-changed event. The deliverer setter keeps the link in step on both sides, while
 * updateByDto fills all fields straight from a server DTO. createDto and createProxy build the
 * outgoing full and identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRelativeCommunicationFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRelativeCommunicationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.Salutation;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererRelativeCommunicationModelImpl
		extends
		AbstractModel<AreaDelivererRelativeCommunicationFullDto, AreaDelivererRelativeCommunicationProxyDto>
		implements AreaDelivererRelativeCommunicationModel {

	/**
	 * The propertyName strings label ChangeSet entries in the setters, while the constants
	 * themselves are passed to fireValueChanged; each constant matches one field of this class.
	 */
	public enum AreaDelivererRelativeCommunicationModelEnum {
		// Fields
		DELIVERER("deliverer"),
		VALUE("value"),
		PROFESSION("profession"),
		SALUTATION("salutation"),
		FIRST_NAME("firstName"),
		LAST_NAME("lastName"),
		PHONE_NUMBER("phoneNumber"),
		EMAIL("email"),
		;

		private String propertyName;

		private AreaDelivererRelativeCommunicationModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Read through the getters, which fetch a proxy first; only updateByDto and the private
	 * setters write these fields directly.
	 */
	private AreaDelivererModel deliverer;

	private String value;

	private String profession;

	private Salutation salutation;

	private String firstName;

	private String lastName;

	private String phoneNumber;

	private String email;

	/**
	 * Records a ChangeSet entry for this new object with a null property name; the constructor
	 * taking an id and caller adds no such entry.
	 */
	public AreaDelivererRelativeCommunicationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererRelativeCommunicationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getDeliverer()
	 */
	@Override
	public AreaDelivererModel getDeliverer() {
		// A proxy is loaded through commonCaller before the field is read; every getter in this
		// class follows the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setDeliverer(AreaDelivererModel
	 *      deliverer)
	 */
	@Override
	public void setDeliverer(AreaDelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
		// Going through getDeliverer loads a proxy first, so the old deliverer used for the
		// comparison, the detach and the event is the loaded one.
		final AreaDelivererModel oldDeliverer = getDeliverer();
		// Identity comparison: setting the same deliverer object again returns at once, so the
		// remove and add calls below never run for it.
		if (oldDeliverer == deliverer) {
			return;
		}
		if (oldDeliverer != null) {
			// Removal from the old deliverer happens before the field changes and addition to the
			// new one after the event, so the link is dropped on the old side and created on the
			// new side.
			oldDeliverer.removeDelivererRelativeCommunication(this);
		}
		// With setDirty false the field still changes and the event still fires, but the model is
		// not marked dirty and no ChangeSet entry is made.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.DELIVERER, deliverer,
				oldDeliverer);

		if (this.deliverer != null) {
			this.deliverer.addDelivererRelativeCommunication(this);
		}
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getValue()
	 */
	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setValue(String
	 *      value)
	 */
	@Override
	public void setValue(final String value) {
		setValue(value, true);
	}

	private void setValue(final String value, boolean setDirty) {
		final String oldValue = getValue();
		// EqualsBuilder compares with equals and accepts nulls: null over null, or "x" over an
		// equal "x", returns without marking dirty or firing an event, while null over "x" counts
		// as a change.
		if ((new EqualsBuilder()).append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.VALUE, value, oldValue);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getProfession()
	 */
	@Override
	public String getProfession() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return profession;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setProfession(String
	 *      profession)
	 */
	@Override
	public void setProfession(final String profession) {
		setProfession(profession, true);
	}

	private void setProfession(final String profession, boolean setDirty) {
		final String oldProfession = getProfession();
		if ((new EqualsBuilder()).append(oldProfession, profession).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.PROFESSION.getPropertyName());
		}
		this.profession = profession;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.PROFESSION, profession,
				oldProfession);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getSalutation()
	 */
	@Override
	public Salutation getSalutation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return salutation;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setSalutation(Salutation
	 *      salutation)
	 */
	@Override
	public void setSalutation(final Salutation salutation) {
		setSalutation(salutation, true);
	}

	private void setSalutation(final Salutation salutation, boolean setDirty) {
		final Salutation oldSalutation = getSalutation();
		// Salutation values go through the same null-tolerant equality check as the string fields.
		if ((new EqualsBuilder()).append(oldSalutation, salutation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.SALUTATION, salutation,
				oldSalutation);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getFirstName()
	 */
	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setFirstName(String
	 *      firstName)
	 */
	@Override
	public void setFirstName(final String firstName) {
		setFirstName(firstName, true);
	}

	private void setFirstName(final String firstName, boolean setDirty) {
		final String oldFirstName = getFirstName();
		if ((new EqualsBuilder()).append(oldFirstName, firstName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.FIRST_NAME, firstName,
				oldFirstName);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getLastName()
	 */
	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setLastName(String
	 *      lastName)
	 */
	@Override
	public void setLastName(final String lastName) {
		setLastName(lastName, true);
	}

	private void setLastName(final String lastName, boolean setDirty) {
		final String oldLastName = getLastName();
		if ((new EqualsBuilder()).append(oldLastName, lastName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.LAST_NAME, lastName,
				oldLastName);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getPhoneNumber()
	 */
	@Override
	public String getPhoneNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return phoneNumber;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setPhoneNumber(String
	 *      phoneNumber)
	 */
	@Override
	public void setPhoneNumber(final String phoneNumber) {
		setPhoneNumber(phoneNumber, true);
	}

	private void setPhoneNumber(final String phoneNumber, boolean setDirty) {
		final String oldPhoneNumber = getPhoneNumber();
		if ((new EqualsBuilder()).append(oldPhoneNumber, phoneNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaDelivererRelativeCommunicationModelEnum.PHONE_NUMBER
									.getPropertyName());
		}
		this.phoneNumber = phoneNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.PHONE_NUMBER, phoneNumber,
				oldPhoneNumber);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#getEmail()
	 */
	@Override
	public String getEmail() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return email;
	}

	/**
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel#setEmail(String
	 *      email)
	 */
	@Override
	public void setEmail(final String email) {
		setEmail(email, true);
	}

	private void setEmail(final String email, boolean setDirty) {
		final String oldEmail = getEmail();
		if ((new EqualsBuilder()).append(oldEmail, email).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererRelativeCommunicationModelEnum.EMAIL.getPropertyName());
		}
		this.email = email;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRelativeCommunicationModelEnum.EMAIL, email, oldEmail);
	}

	@Override
	protected void updateByDto(
			final AreaDelivererRelativeCommunicationFullDto areaDelivererRelativeCommunicationDto) {
		// The deliverer DTO is resolved to its cached model; all fields are assigned directly, so
		// no dirty flag, ChangeSet entry, event or update on the deliverer's side results.
		deliverer = (AreaDelivererModel) getModelCache().getModel(
				areaDelivererRelativeCommunicationDto.getDeliverer());
		value = areaDelivererRelativeCommunicationDto.getValue();
		profession = areaDelivererRelativeCommunicationDto.getProfession();
		salutation = areaDelivererRelativeCommunicationDto.getSalutation();
		firstName = areaDelivererRelativeCommunicationDto.getFirstName();
		lastName = areaDelivererRelativeCommunicationDto.getLastName();
		phoneNumber = areaDelivererRelativeCommunicationDto.getPhoneNumber();
		email = areaDelivererRelativeCommunicationDto.getEmail();
	}

	/**
	 * No master relations are taken from the DTO for this model.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			final AreaDelivererRelativeCommunicationFullDto areaDelivererRelativeCommunicationDto) {

	}

	@Override
	protected void checkStaleByDto(
			final AreaDelivererRelativeCommunicationFullDto areaDelivererRelativeCommunicationDto)
			throws StaleStateException {
		AreaDelivererDto delivererDto = areaDelivererRelativeCommunicationDto.getDeliverer();
		// Staleness is checked only for a deliverer DTO that carries an id and whose model is
		// already cached; a deliverer without an id, or one not in the cache, is skipped.
		if ((delivererDto != null) && (delivererDto.getId() != null)) {
			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				// A StaleStateException thrown here propagates out of this method.
				delivererModel.checkStaleState(delivererDto);
			}
		}
	}

	@Override
	public AreaDelivererRelativeCommunicationFullDto createDto() {
		Long id = getId();
		AreaDelivererRelativeCommunicationFullDto areaDelivererRelativeCommunicationDto;
		// No id means the model is not yet stored, so the DTO is keyed by the temporary UUID;
		// otherwise it gets the id and version.
		if (id == null) {
			areaDelivererRelativeCommunicationDto = new AreaDelivererRelativeCommunicationFullDto(
					getTempUUID());
		} else {
			areaDelivererRelativeCommunicationDto = new AreaDelivererRelativeCommunicationFullDto(
					id, getVersion());
		}
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			// Only the deliverer's identity goes out, as a proxy DTO, not its full state.
			areaDelivererRelativeCommunicationDto.setDeliverer(deliverer.createProxy());
		}
		// Values are read through the getters, so a proxy model is fetched before its fields are
		// copied.
		areaDelivererRelativeCommunicationDto.setValue(getValue());
		areaDelivererRelativeCommunicationDto.setProfession(getProfession());
		areaDelivererRelativeCommunicationDto.setSalutation(getSalutation());
		areaDelivererRelativeCommunicationDto.setFirstName(getFirstName());
		areaDelivererRelativeCommunicationDto.setLastName(getLastName());
		areaDelivererRelativeCommunicationDto.setPhoneNumber(getPhoneNumber());
		areaDelivererRelativeCommunicationDto.setEmail(getEmail());
		return areaDelivererRelativeCommunicationDto;
	}

	@Override
	public AreaDelivererRelativeCommunicationProxyDto createProxy() {
		// Carries only the identity, either the temporary UUID or the id and version, and none of
		// the fields.
		Long id = getId();
		AreaDelivererRelativeCommunicationProxyDto areaDelivererRelativeCommunicationDto;
		if (id == null) {
			areaDelivererRelativeCommunicationDto = new AreaDelivererRelativeCommunicationProxyDto(
					getTempUUID());
		} else {
			areaDelivererRelativeCommunicationDto = new AreaDelivererRelativeCommunicationProxyDto(
					id, getVersion());
		}
		return areaDelivererRelativeCommunicationDto;
	}

}
