/*
 * Adapts a CustomerLocationRelationModel to the location-object contract. Its reads and writes go
 * straight to the relation's parcel through a wrapper built on each call, and every write fires an
 * UPDATE event with the new and old points.
 */
package de.alrevio.peppergis.client.util.model.customer;

import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.model.ValueChangeEvent;

public class CustomerLocationObject extends AbstractLocationObject<CustomerLocationRelationModel>
{
    public CustomerLocationObject(CustomerLocationRelationModel customerLocationRelationModel)
    {
        super(customerLocationRelationModel);
    }

    @Override
    public ImmutablePoint getImmutablePoint()
    {
        return getImmutablePointFromModel();
    }

    @Override
    public void setRealImmutablePoint(ImmutablePoint newImmutablePoint)
    {
        // The relation must have a parcel: for a null parcel the factory returns a null wrapper,
        // and the next line throws NullPointerException.
        LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
        ImmutablePoint old = locationWrapper.getGeoLocation();
        locationWrapper.setGeoLocation(newImmutablePoint);

        // There is no tolerance check here, unlike the branch variant, so an unchanged point is
        // still written and reported.
        fireValueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE,
                newImmutablePoint, old, null));
    }

    @Override
    public ImmutablePoint getImmutablePointFromModel()
    {
        LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
        return locationWrapper.getGeoLocation();
    }

}
