/*
 * Contract for a deliverer relative communication model: a link to its deliverer plus paired
 * getters and setters for value, profession, salutation, first and last name, phone number and
 * email, added on top of Model and the common deliverer relative communication interface.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.type.Salutation;

public interface DelivererRelativeCommunicationModel extends Model,
    CommonDelivererRelativeCommunicationModel {

  /**
   * Each property here is declared as a getter and setter pair of the same type.
   */
  DelivererModel getDeliverer();

  void setDeliverer(DelivererModel deliverer);

  String getValue();

  void setValue(String value);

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
