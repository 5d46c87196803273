/*
 * Adapts a LetterModel to the location-object contract by reading and writing the geo location of
 * the letter's parcel through a wrapper built on each call. Every write fires an UPDATE event
 * holding the new and old points.
 */
package de.alrevio.peppergis.client.util.model.letter;

import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.model.ValueChangeEvent;

public class LetterLocationObject extends AbstractLocationObject<LetterModel>
{

    public LetterLocationObject(LetterModel letterModel, ImmutablePoint immutablePoint)
    {
        super(letterModel);
    }

    @Override
    public ImmutablePoint getImmutablePoint()
    {
        return getImmutablePointFromModel();
    }

    @Override
    public void setRealImmutablePoint(ImmutablePoint newImmutablePoint)
    {
        // The letter must have a parcel, because a null parcel gives a null wrapper and the next
        // line then throws NullPointerException.
        LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
        ImmutablePoint old = locationWrapper.getGeoLocation();
        locationWrapper.setGeoLocation(newImmutablePoint);

        // Fires on every call, even when the new point equals the old one.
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
