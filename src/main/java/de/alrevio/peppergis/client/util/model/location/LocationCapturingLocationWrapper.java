/*
 * Presents a LocationCapturingModel as a LocationWrapper by forwarding the address fields and the
 * geo location straight to the model. Information and country are not supported: their getters
 * return null and their setters ignore input. The parcel is reached through the model's stop, and
 * both geo-location getters return the same model value.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

public class LocationCapturingLocationWrapper extends AbstractLocationWrapper
{
    /**
     * It is not null-checked, so a null model fails with NullPointerException on the first
     * delegated call.
     */
    private LocationCapturingModel locationCapturingModel;

    public LocationCapturingLocationWrapper(LocationCapturingModel locationCapturingModel)
    {
        super();
        this.locationCapturingModel = locationCapturingModel;
    }

    @Override
    public Long getId()
    {
        return this.locationCapturingModel.getId();
    }

    @Override
    public String getInformation()
    {
        // Returns null, whereas NullLocationWrapper returns an empty string, so callers must
        // handle both.
        return null;
    }

    @Override
    public void setInformation(String information)
    {

    }

    @Override
    public Country getCountry()
    {
        // Because this is null, an address comparison that includes the country matches only
        // another wrapper whose country is also null.
        return null;
    }

    @Override
    public void setCountry(Country country)
    {

    }

    @Override
    public String getCity()
    {
        return this.locationCapturingModel.getCity();
    }

    @Override
    public void setCity(String city)
    {
        this.locationCapturingModel.setCity(city);
    }

    @Override
    public String getDistrict()
    {
        return this.locationCapturingModel.getDistrict();
    }

    @Override
    public void setDistrict(String district)
    {
        this.locationCapturingModel.setDistrict(district);
    }

    @Override
    public String getPostcode()
    {
        return this.locationCapturingModel.getPostcode();
    }

    @Override
    public void setPostcode(String postcode)
    {
        this.locationCapturingModel.setPostcode(postcode);
    }

    @Override
    public String getStreet()
    {
        return this.locationCapturingModel.getStreet();
    }

    @Override
    public void setStreet(String street)
    {
        this.locationCapturingModel.setStreet(street);
    }

    @Override
    public String getHousenumber()
    {
        return this.locationCapturingModel.getHousenumber();
    }

    @Override
    public void setHousenumber(String housenumber)
    {
        // Calling toString on a String returns the same text, so the conditional just lets null
        // through unchanged.
        this.locationCapturingModel.setHousenumber(housenumber == null ? null : housenumber.toString());
    }

    @Override
    public String getHousenumberExtension()
    {
        return this.locationCapturingModel.getHousenumberExtension();
    }

    @Override
    public void setHousenumberExtension(String housenumberExtension)
    {
        this.locationCapturingModel.setHousenumberExtension(housenumberExtension);
    }

    @Override
    public ImmutablePoint getGeoLocation()
    {
        return this.locationCapturingModel.getGeoLocation();
    }

    @Override
    public void setGeoLocation(ImmutablePoint geoLocation)
    {
        this.locationCapturingModel.setGeoLocation(geoLocation);
    }

    @Override
    public ParcelModel getParcel()
    {
        StopModel stop = this.locationCapturingModel.getStop();
        // A capturing without a stop, or a stop without a parcel, yields null.
        return stop == null ? null : stop.getParcel();
    }

    @Override
    public ImmutablePoint getRealGeoLocation()
    {
        // Returns the same value as getGeoLocation.
        return this.locationCapturingModel.getGeoLocation();
    }

}
