package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * One recorded state of the personal data of a deliverer or area deliverer.
 */
public interface CommonDelivererHistoryModel extends Model, ChangeHistoryModel {

	String getLastName();

	String getFirstName();

	Date getBirthday();

	String getPhoneNumber();

	String getMobileNumber();

	String getEmail();

	Salutation getSalutation();

	AcademicTitle getAcademicTitle();

	String getBirthName();

}
