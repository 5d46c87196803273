/*
 * Groups three separate text criteria, for first name, last name and profession, into one
 * Serializable object; each may stay null, and the setters store the references unchanged without
 * checks.
 */
package de.alrevio.peppergis.dto.market2.search;

import java.io.Serializable;

public class Market2CustomerContactSearchDto implements Serializable {

	private static final long serialVersionUID = -8140599391900009370L;

	private TextSearchDto	firstName;

	private TextSearchDto	lastName;

	private TextSearchDto	profession;

	public TextSearchDto getFirstName() {
		return firstName;
	}

	public void setFirstName(TextSearchDto firstName) {
		this.firstName = firstName;
	}

	public TextSearchDto getLastName() {
		return lastName;
	}

	public void setLastName(TextSearchDto lastName) {
		this.lastName = lastName;
	}

	public TextSearchDto getProfession() {
		return profession;
	}

	public void setProfession(TextSearchDto profession) {
		this.profession = profession;
	}

}
