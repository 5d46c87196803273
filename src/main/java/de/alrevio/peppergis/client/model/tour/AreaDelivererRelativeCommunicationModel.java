/*
 * Declares the client model of a communication entry linked to an area deliverer. It adds the
 * deliverer link and a value to the contact fields it shares with
 * CommonDelivererRelativeCommunicationModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.type.Salutation;

public interface AreaDelivererRelativeCommunicationModel extends            Model,            CommonDelivererRelativeCommunicationModel            {

	AreaDelivererModel getDeliverer();

	void setDeliverer(AreaDelivererModel deliverer);

	String getValue();

	void setValue(String value);

	@Override
	String getProfession();

	@Override
	void setProfession(String profession);

	@Override
	Salutation getSalutation();

	@Override
	void setSalutation(Salutation salutation);

	@Override
	String getFirstName();

	@Override
	void setFirstName(String firstName);

	@Override
	String getLastName();

	@Override
	void setLastName(String lastName);

	@Override
	String getPhoneNumber();

	@Override
	void setPhoneNumber(String phoneNumber);

	@Override
	String getEmail();

	@Override
	void setEmail(String email);

}
