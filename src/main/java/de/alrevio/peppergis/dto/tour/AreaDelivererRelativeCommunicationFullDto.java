/*
 * Holds the contact details of a person linked to one area deliverer: salutation, first and last
 * name, profession, phone number, email and a separate free-text value. No field is derived from
 * another, so setting value leaves phoneNumber and email as they were, and the reverse.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.Salutation;

/**
 * Full form of an area deliverer relative communication: the fields its client model reads and
 * writes, each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererRelativeCommunicationFullDto extends AbstractSpecificDto implements AreaDelivererRelativeCommunicationDto {

	private static final long serialVersionUID = -6267313216868353507L;

	/**
	 * Typed to the AreaDelivererDto interface, so a proxy holding only id and version is accepted
	 * here as well as a full deliverer.
	 */
	private AreaDelivererDto deliverer;
	private String value;
	private String profession;
	private Salutation salutation;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;

	/**
	 * Both constructors hand their arguments to AbstractSpecificDto; every contact field starts as
	 * null.
	 */
	public AreaDelivererRelativeCommunicationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRelativeCommunicationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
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
