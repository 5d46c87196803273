/*
 * Holds one geo-tracking record: a timestamp, an immutable point, the account and tour it belongs
 * to, and its GeoTrackingType, each set and read independently. Account and tour are typed by
 * interface, so either a full or a proxy object fits. AccountFullDto in turn lists such records in
 * its geoTrackings array.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

public class GeoTrackingFullDto extends AbstractSpecificDto implements GeoTrackingDto {

    private static final long serialVersionUID = 1458855839702760655L;

    public GeoTrackingFullDto(final Long id, final Long version) {
        super(id, version);
    }

    public GeoTrackingFullDto(final Long replaceId) {
        super(replaceId);
    }

    /**
     * The Date is stored by reference, so changing the caller's Date object afterwards also
     * changes this record's time.
     */
    private Date time;
    private ImmutablePointDto geoLocation;
    private AccountDto account;
    private TourDto tour;
    private GeoTrackingType type;

    public Date getTime() {
        return time;
    }

    public void setTime(final Date time) {
        this.time = time;
    }

    public ImmutablePointDto getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(final ImmutablePointDto geoLocation) {
        this.geoLocation = geoLocation;
    }

    public AccountDto getAccount() {
        return account;
    }

    public void setAccount(final AccountDto account) {
        this.account = account;
    }

    public TourDto getTour() {
        return tour;
    }

    public void setTour(final TourDto tour) {
        this.tour = tour;
    }

    public GeoTrackingType getType() {
        return type;
    }

    public void setType(final GeoTrackingType type) {
        this.type = type;
    }

}
