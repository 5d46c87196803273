/*
 * Records one contact tied to a deliverer: a free value string, profession, salutation, first and
 * last name, phone number and email. Every setter stores its argument unchanged and every getter
 * returns it, so an empty or null entry passes through as it is.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.Salutation;

/**
 * Full form of a deliverer relative communication: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class DelivererRelativeCommunicationFullDto extends AbstractSpecificDto implements DelivererRelativeCommunicationDto {

	/**
	 * Serialization identity; altering it stops previously serialized instances from loading.
	 */
	private static final long serialVersionUID = 2722673611312425342L;

	/**
	 * Only a DelivererDto reference is kept, and the deliverer itself is not updated when this
	 * object is linked to it.
	 */
	private DelivererDto deliverer;
	/**
	 * value is a separate string from phoneNumber and email, and none of the three is filled from
	 * another.
	 */
	private String value;
	private String profession;
	private Salutation salutation;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;

	public DelivererRelativeCommunicationFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererRelativeCommunicationFullDto(Long replaceId) {
		super(replaceId);
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public Salutation getSalutation() {
		return salutation;
	}

	public void setSalutation(Salutation salutation) {
		this.salutation = salutation;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
