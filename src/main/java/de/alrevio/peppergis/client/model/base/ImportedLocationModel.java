/*
 * Declares a client model for an imported location: read and write accessors for the address
 * fields, a geographic point, status, process and two user references, plus count, iterate, add,
 * remove, clear and containment operations on a collection of LocationModel children.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import java.util.Iterator;

public interface ImportedLocationModel extends Model {

    String getInformation();

    void setInformation(final String information);

    Country getCountry();

    void setCountry(final Country country);

    String getCity();

    void setCity(final String city);

    String getDistrict();

    void setDistrict(final String district);

    String getPostcode();

    void setPostcode(final String postcode);

    String getStreet();

    void setStreet(final String street);

    String getHousenumber();

    void setHousenumber(final String housenumber);

    String getHousenumberExtension();

    void setHousenumberExtension(final String housenumberExtension);

    ImmutablePoint getGeoLocation();

    void setGeoLocation(final ImmutablePoint geoLocation);

    int countLocation();

    Iterator<LocationModel> iterateLocation();

    Iterable<LocationModel> iterableLocation();

    void addALocation(final LocationModel aLocation);

    void removeALocation(final LocationModel aLocation);

    void clearLocation();

    boolean isLocationEmpty();

    boolean containsALocation(final LocationModel aLocation);

    /**
     * Kept apart from isLocationEmpty, so callers can ask about the collection's loaded state
     * separately from its contents.
     */
    boolean isLocationInitialized();

    ImportedLocationStatus getStatus();

    void setStatus(final ImportedLocationStatus status);

    ImportedLocationProcess getProcess();

    void setProcess(final ImportedLocationProcess process);

    UserModel getEditorUser();

    void setEditorUser(final UserModel editorUser);

    UserModel getLoginUser();

    void setLoginUser(final UserModel loginUser);
}
