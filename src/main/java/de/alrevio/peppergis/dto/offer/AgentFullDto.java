/*
 * Holds an agent's number, first and last name, function, company, a postal address split into
 * street, housenumber, housenumber extension, postcode and city, plus phone, fax, email and www,
 * all as plain Strings with no parsing or checks. Instances come only from one of the two
 * constructors, which hand identity data to AbstractSpecificDto. Every own field starts null and
 * changes only through its setter.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an agent: the fields its client model reads and writes, each a plain nullable slot
 * with a getter and a setter.
 */
public class AgentFullDto extends AbstractSpecificDto implements AgentDto {

	/**
	 * The fixed serialVersionUID keeps serialized forms compatible across builds as long as it
	 * stays the same; changing it makes streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 9119125537553813740L;

	private String agentNumber;
	private String firstName;
	private String lastName;
	private String function;
	private String company;
	private String street;
	/**
	 * The housenumber and its extension are separate slots, so a reader that wants the full number
	 * has to join them itself.
	 */
	private String housenumber;
	private String housenumberExtension;
	private String postcode;
	private String city;
	private String phone;
	private String fax;
	private String email;
	private String www;

	/**
	 * Passes id and version unchanged to AbstractSpecificDto.
	 */
	public AgentFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Passes replaceId alone to the single-argument superclass constructor.
	 */
	public AgentFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getAgentNumber() {
		return agentNumber;
	}

	public void setAgentNumber(String agentNumber) {
		this.agentNumber = agentNumber;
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

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	public String getHousenumberExtension() {
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.housenumberExtension = housenumberExtension;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}
}
