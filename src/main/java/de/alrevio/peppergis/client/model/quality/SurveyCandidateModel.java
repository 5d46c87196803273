/*
 * Contract for a survey candidate model with salutation, first and last name, name addon, phone
 * number and preselection as strings, a ParcelModel link and a Boolean robinson flag, each with a
 * getter and setter.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;

public interface SurveyCandidateModel extends Model {

    String getSalutation();

    void setSalutation(String salutation);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getNameAddon();

    void setNameAddon(String nameAddon);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getPreselection();

    void setPreselection(String preselection);

    /**
     * The only attribute typed as another model rather than a plain value.
     */
    ParcelModel getParcel();

    void setParcel(ParcelModel parcel);

    Boolean getRobinson();

    void setRobinson(Boolean robinson);

}
