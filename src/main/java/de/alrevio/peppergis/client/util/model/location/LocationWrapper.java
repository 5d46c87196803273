/*
 * Gives one view of an addressable place: the address fields, a geo point, road segments per
 * vehicle type, an optional parcel, and comparisons of address and coordinates. The shown
 * implementations wrap a parcel, a location capturing, or nothing at all.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import java.util.Date;

public interface LocationWrapper
{
    Long getId();

    String getInformation();

    void setInformation(String information);

    Country getCountry();

    void setCountry(Country country);

    String getCity();

    void setCity(String city);

    String getDistrict();

    void setDistrict(String district);

    String getPostcode();

    void setPostcode(String postcode);

    String getStreet();

    void setStreet(String street);

    String getHousenumber();

    void setHousenumber(String housenumber);

    String getHousenumberExtension();

    void setHousenumberExtension(String housenumberExtension);

    ImmutablePoint getGeoLocation();

    void setGeoLocation(ImmutablePoint immutablePoint);

    /**
     * Returns a point reached from the road segment stored for the given vehicle type.
     */
    ImmutablePoint getAccessLocation(RouteVehicleType routeVehicleType);

    SegmentModel getMotorSegment();

    void setMotorSegment(SegmentModel segment);

    SegmentModel getFootSegment();

    void setFootSegment(SegmentModel segment);

    SegmentModel getBikeSegment();

    void setBikeSegment(SegmentModel segment);

    Double getParcelLocation(Date date);// gets a location on the parcel at the given date

    void setParcelLocation(Double location, Date date, ModelEnviroment modelEnviroment);// sets a location on the parcel at the given date

    boolean isAddressEqual(LocationWrapper locationWrapper);

    /**
     * When compareCountry is false, the country is left out of the comparison.
     */
    boolean isAddressEqual(LocationWrapper locationWrapper, boolean compareCountry);

    boolean isCoordEqual(LocationWrapper locationWrapper);

    /**
     * The tolerance is a distance in meters between the two geo locations.
     */
    boolean isCoordEqual(LocationWrapper locationWrapper, double toleranceInMeter);

    /**
     * May return null when no parcel is linked.
     */
    ParcelModel getParcel();

    /**
     * In the shown implementations this returns the same point as getGeoLocation.
     */
    ImmutablePoint getRealGeoLocation();
}
