/*
 * Adapts a BranchModel to the location-object contract by reaching its point through the branch's
 * POI and that POI's parcel, which LocationWrapperFactory wraps afresh on each call. Nothing is
 * cached, so getImmutablePoint always reads the parcel's current geo location.
 * setRealImmutablePoint writes a new point to the parcel only when it lies outside the tolerance
 * of the old one, then fires an UPDATE event carrying the new and old points.
 */
package de.alrevio.peppergis.client.util.model.branch;

import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.model.ValueChangeEvent;

public class BranchLocationObject extends AbstractLocationObject<BranchModel>
{
    public BranchLocationObject(BranchModel branchModel)
    {
        super(branchModel);
    }

    @Override
    public ImmutablePoint getImmutablePoint()
    {
        return getImmutablePointFromModel();
    }

    @Override
    public void setRealImmutablePoint(ImmutablePoint newImmutablePoint)
    {
        ParcelModel parcel = null;

        // A branch without a POI, or a POI without a parcel, leaves parcel null and skips the
        // write below.
        PoiModel poi = getModel().getPoi();
        if (poi != null)
        {
            parcel = poi.getParcel();
        }

        // Stays null when there is no parcel, so the event then reports null as the previous
        // point.
        ImmutablePoint old = null;
        if (parcel != null)
        {
            LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
            old = locationWrapper.getGeoLocation();
            // A new point within the 1.0 tolerance of GeoUtil.areSamePoints is not written to the
            // parcel; the event fires either way.
            if (!GeoUtil.areSamePoints(newImmutablePoint, old, 1.0))
            {
                locationWrapper.setGeoLocation(newImmutablePoint);
            }
        }

        fireValueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE,
                newImmutablePoint, old, null));
    }

    @Override
    public ImmutablePoint getImmutablePointFromModel()
    {
        ParcelModel parcel = null;

        PoiModel poi = getModel().getPoi();
        if (poi != null)
        {
            parcel = poi.getParcel();
        }

        // Returns null when the branch has no POI or the POI has no parcel; a non-null parcel
        // always yields a ParcelLocationWrapper from the factory.
        ImmutablePoint point = null;
        if (parcel != null)
        {
            LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
            point = locationWrapper.getGeoLocation();
        }

        return point;
    }

}
