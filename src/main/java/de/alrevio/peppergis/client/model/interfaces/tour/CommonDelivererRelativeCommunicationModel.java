/*
 * Declares the contact fields of a relative as plain getter and setter pairs: salutation, first
 * and last name, profession, phone number and email.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.Salutation;

/**
 * Contact data of a relative of a deliverer or area deliverer.
 */
public interface CommonDelivererRelativeCommunicationModel extends Model {

	String getProfession();

	void setProfession(String profession);

	Salutation getSalutation();

	void setSalutation(Salutation salutation);

	String getFirstName();

	void setFirstName(String firstName);

	String getLastName();

	void setLastName(String lastName);

	String getPhoneNumber();

	void setPhoneNumber(String phoneNumber);

	String getEmail();

	void setEmail(String email);

}
