/*
 * Serializable holder for a parcel, a subscription and a POI, built only through the no-argument
 * constructor; this class offers no getters or setters for them.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;

import java.io.Serializable;

public class AreaTourPointDto implements Serializable
{
    private static final long serialVersionUID = 5018810596966202496L;


    public AreaTourPointDto()
    {
    }


    private ParcelDto parcel;

    private SubscriptionDto subscription;

    private PoiDto poi;
}
