/*
 * Represents a place with no data. Its address getters return empty strings, its country is the
 * default given at construction, its geo location is one fixed shared point, and its setters
 * ignore input. Each instance draws its own id from a static counter.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;

public class NullLocationWrapper extends AbstractLocationWrapper
{
    /**
     * Counts up from the smallest long, so the first instance gets Long.MIN_VALUE, the next
     * Long.MIN_VALUE + 1, and the ids stay negative for a very long run.
     */
    private static long nullLocationWrapperCounter = Long.MIN_VALUE;
    /**
     * One point shared by all instances, made from the WGS84 coordinate 0.0, 0.0 converted into an
     * OpenStreetmap view coordinate.
     */
    private static final ImmutablePoint POINT = ImmutableGeoObjectFactory.createImmutablePoint(
            OpenStreetmapViewFactory.INSTANCE.createCoordinate(Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0)));

    private long id;
    private Country defaultCountry;

    /**
     * The constructor is package-private, so code outside this package goes through the factory.
     */
    NullLocationWrapper(Country defaultCountry)
    {
        this.id = nullLocationWrapperCounter++;
        this.defaultCountry = defaultCountry;
    }

    @Override
    public Long getId()
    {
        return this.id;
    }

    @Override
    public String getInformation()
    {
        return "";
    }

    @Override
    public void setInformation(String information)
    {

    }

    @Override
    public Country getCountry()
    {
        // Returns the constructor's country, which takes part in isAddressEqual when the country
        // is compared.
        return this.defaultCountry;
    }

    @Override
    public void setCountry(Country country)
    {

    }

    @Override
    public String getCity()
    {
        return "";
    }

    @Override
    public void setCity(String city)
    {
    }

    @Override
    public String getDistrict()
    {
        return "";
    }

    @Override
    public void setDistrict(String district)
    {

    }

    @Override
    public String getPostcode()
    {
        return "";
    }

    @Override
    public void setPostcode(String postcode)
    {
    }

    @Override
    public String getStreet()
    {
        return "";
    }

    @Override
    public void setStreet(String street)
    {

    }

    @Override
    public String getHousenumber()
    {
        return "";
    }

    @Override
    public void setHousenumber(String housenumber)
    {

    }

    @Override
    public String getHousenumberExtension()
    {
        return "";
    }

    @Override
    public void setHousenumberExtension(String housenumberExtension)
    {

    }

    @Override
    public ImmutablePoint getGeoLocation()
    {
        // Every instance returns the same object, so two null wrappers pass isCoordEqual through
        // its reference check at any tolerance.
        return POINT;
    }

    @Override
    public void setGeoLocation(ImmutablePoint geoLocation)
    {
    }

    @Override
    public ParcelModel getParcel()
    {
        // Always null, since no parcel stands behind this wrapper.
        return null;
    }

    @Override
    public ImmutablePoint getRealGeoLocation()
    {
        return POINT;
    }
}
