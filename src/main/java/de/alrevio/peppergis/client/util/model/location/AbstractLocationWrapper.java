/*
 * Supplies the shared behaviour of LocationWrapper implementations, which provide the address
 * getters and getGeoLocation. It stores one road segment per vehicle type and projects the geo
 * location onto the matching segment to get an access point. It compares addresses field by field
 * and coordinates by metric distance, and its parcel-location methods return null or do nothing
 * unless a subclass overrides them.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLocationWrapper implements LocationWrapper
{

    /**
     * Each segment starts out null and is set from outside; a null segment makes getAccessLocation
     * fall back to the plain geo location.
     */
    private SegmentModel motorSegment;
    private SegmentModel footSegment;
    private SegmentModel bikeSegment;

    @Override
    public ImmutablePoint getAccessLocation(RouteVehicleType routeVehicleType)
    {
        SegmentModel segment = null;
        // A null vehicle type throws NullPointerException in this enum switch, and any type other
        // than the three listed leaves segment null.
        switch (routeVehicleType)
        {
            case MOTORCAR:
                segment = this.motorSegment;
                break;
            case BIKE:
                segment = this.bikeSegment;
                break;
            case FOOT:
                segment = this.footSegment;
                break;
            default:
                break;
        }
        if (segment == null)
        {
            return getGeoLocation();
        }

        // Only the point of the returned pair is used and its Double is discarded, so the result
        // lies on the segment's geometry rather than at the raw location.
        Tupel<Double, ImmutablePoint> tupel = GeoUtil.getShortestPerpendicular(getGeoLocation(), segment.getGeom());

        return tupel.getElement2();
    }

    @Override
    public SegmentModel getMotorSegment()
    {
        return this.motorSegment;
    }

    @Override
    public void setMotorSegment(SegmentModel segment)
    {
        this.motorSegment = segment;
    }

    @Override
    public SegmentModel getFootSegment()
    {
        return this.footSegment;
    }

    @Override
    public void setFootSegment(SegmentModel segment)
    {
        this.footSegment = segment;
    }

    @Override
    public SegmentModel getBikeSegment()
    {
        return this.bikeSegment;
    }

    @Override
    public void setBikeSegment(SegmentModel bikeSegment)
    {
        this.bikeSegment = bikeSegment;
    }

    /**
     * Returns null for every date unless a subclass overrides it.
     */
    @Override
    public Double getParcelLocation(Date date)
    {
        return null;
    }

    /**
     * Ignores all arguments unless a subclass overrides it.
     */
    @Override
    public void setParcelLocation(Double location, Date date, ModelEnviroment modelEnviroment)
    {

    }

    @Override
    public boolean isAddressEqual(LocationWrapper locationWrapper)
    {
        return isAddressEqual(locationWrapper, true);
    }

    @Override
    public boolean isAddressEqual(LocationWrapper locationWrapper, boolean withCountry)
    {
        // EqualsBuilder compares each pair with equals and treats two nulls as equal. For example,
        // two wrappers that differ only in country are equal when withCountry is false.
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        if (withCountry)
        {
            equalsBuilder.append(getCountry(), locationWrapper.getCountry());
        }
        return equalsBuilder.append(getPostcode(), locationWrapper.getPostcode())
                .append(getCity(), locationWrapper.getCity()).append(getDistrict(), locationWrapper.getDistrict())
                .append(getStreet(), locationWrapper.getStreet())
                .append(getHousenumber(), locationWrapper.getHousenumber())
                .append(getHousenumberExtension(), locationWrapper.getHousenumberExtension()).isEquals();
    }

    @Override
    public boolean isCoordEqual(LocationWrapper locationWrapper)
    {
        return isCoordEqual(locationWrapper, 0.0);
    }

    @Override
    public boolean isCoordEqual(LocationWrapper locationWrapper, double toleranceInMeter)
    {
        ImmutablePoint geoLocation = getGeoLocation();
        ImmutablePoint geoLocation2 = locationWrapper.getGeoLocation();

        // Covers the same object and also both points being null.
        if (geoLocation == geoLocation2)
        {
            return true;
        }

        if (geoLocation == null || geoLocation2 == null)
        {
            return false;
        }

        double dist = GeoUtils.getDistanceInMeter(geoLocation.getCoordinate(), geoLocation2.getCoordinate());

        // The comparison is strict, so a distance exactly at the tolerance counts as different;
        // with the 0.0 passed by the one-argument overload no distance passes, and only the
        // reference check above can return true.
        return dist < toleranceInMeter;
    }

}
