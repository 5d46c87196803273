package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

/**
 * Represents a stop for the service along an area tour.
 */
public class AreaStopFullDto extends AbstractSpecificDto implements AreaStopDto
{
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -4708110555986391619L;


    /**
     * Same constructor pair as AreaStopProxyDto.
     */
    public AreaStopFullDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaStopFullDto(final Long replaceId)
    {
        super(replaceId);
    }


    private String name;

    /**
     * Information about the service stop (e.g. Only available at the small back door).
     */
    private String information;

    private AreaTourPartDto areaTourPart;

    private ParcelDto poiParcel;

    private ParcelDto parcel;

    private SubscriptionDto subscription;

    /**
     * The location where the delivery has to take place. If null the POI or the subscription already has the location.
     */
    private ImmutablePointDto accessLocation;

    private Integer sortOrder;

    private Integer estimatedDurationSeconds;

    /**
     * Information about the stop (if feasible and wanted).
     */
    private Integer metersFromStart;

    private Integer secondsFromStart;

    private ImmutablePointDto location;

    private LetterDto letter;


    public String getName()
    {
        return this.name;
    }


    public void setName(final String name)
    {
        this.name = name;
    }


    public String getInformation()
    {
        return this.information;
    }


    public void setInformation(final String information)
    {
        this.information = information;
    }


    /**
     * The field is typed by the interface, so it may hold a proxy without the part's fields. Check
     * the runtime type before casting to AreaTourPartFullDto.
     */
    public AreaTourPartDto getAreaTourPart()
    {
        return this.areaTourPart;
    }


    public void setAreaTourPart(final AreaTourPartDto areaTourPart)
    {
        this.areaTourPart = areaTourPart;
    }


    public ParcelDto getPoiParcel()
    {
        return this.poiParcel;
    }


    public void setPoiParcel(final ParcelDto poiParcel)
    {
        this.poiParcel = poiParcel;
    }


    public ParcelDto getParcel()
    {
        return this.parcel;
    }


    public void setParcel(final ParcelDto parcel)
    {
        this.parcel = parcel;
    }


    public SubscriptionDto getSubscription()
    {
        return this.subscription;
    }


    public void setSubscription(final SubscriptionDto subscription)
    {
        this.subscription = subscription;
    }


    /**
     * Return location where the delivery has to take place. If null the POI or the subscription already has the location.
     *
     * @return The location where the delivery has to take place. If null the POI or the subscription already has the
     *         location
     */
    public ImmutablePointDto getAccessLocation()
    {
        return this.accessLocation;
    }


    /**
     * Set the location where the delivery has to take place.
     *
     * @param accessLocation
     *            The location where the delivery has to take place. If null the POI or the subscription already has the
     *            location
     */
    public void setAccessLocation(final ImmutablePointDto accessLocation)
    {
        this.accessLocation = accessLocation;
    }


    /**
     * May be null. Ordering stops by this value needs a rule for null, since unboxing null throws
     * NullPointerException.
     */
    public Integer getSortOrder()
    {
        return this.sortOrder;
    }


    public void setSortOrder(final Integer sortOrder)
    {
        this.sortOrder = sortOrder;
    }


    /**
     * The unit is seconds, not the minutes used by the working-time entries, so 90 means a minute
     * and a half.
     */
    public Integer getEstimatedDurationSeconds()
    {
        return this.estimatedDurationSeconds;
    }


    public void setEstimatedDurationSeconds(final Integer estimatedDurationSeconds)
    {
        this.estimatedDurationSeconds = estimatedDurationSeconds;
    }


    /**
     * Meters and seconds from the start are independent fields, and nothing here derives either
     * one from the other or from the location.
     */
    public Integer getMetersFromStart()
    {
        return this.metersFromStart;
    }


    public void setMetersFromStart(final Integer metersFromStart)
    {
        this.metersFromStart = metersFromStart;
    }


    public Integer getSecondsFromStart()
    {
        return this.secondsFromStart;
    }


    public void setSecondsFromStart(final Integer secondsFromStart)
    {
        this.secondsFromStart = secondsFromStart;
    }


    /**
     * Held apart from accessLocation. The getter returns this value as stored and never falls back
     * to accessLocation.
     */
    public ImmutablePointDto getLocation()
    {
        return this.location;
    }


    public void setLocation(final ImmutablePointDto location)
    {
        this.location = location;
    }


    public LetterDto getLetter()
    {
        return this.letter;
    }


    public void setLetter(final LetterDto letter)
    {
        this.letter = letter;
    }
}
