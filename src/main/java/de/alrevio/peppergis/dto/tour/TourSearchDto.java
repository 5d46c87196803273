/*
 * Holds tour search criteria as a serializable bean with no identity, no explicit constructor and
 * no logic; each criterion has a getter and setter. Text criteria use TextSearchDto, while the
 * excluded tour name part is a plain String.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.type.DeliveryTourType;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class TourSearchDto implements Serializable {

    private static final long serialVersionUID = -4833807074955407936L;

    private TextSearchDto tourName;

    /**
     * Plain String, not a TextSearchDto like tourName; it is null when unset.
     */
    private String excludedTourNamePart;

    private TextSearchDto delivererNumber;

    private TextSearchDto delivererName;

    /**
     * Single Date criterion, null when unset; no date range is held.
     */
    private Date date;

    private TextSearchDto serviceNumber;

    /**
     * Set of accepted delivery tour types; it is null when never set, and an empty set is stored
     * as given, distinct from null.
     */
    private Set<DeliveryTourType> deliveryTourTypes;

    /**
     * Primitive boolean, so unlike the object criteria it is never null; it starts false and stays
     * false unless setWithDeliveryTourTypeNull(true) is called.
     */
    private boolean withDeliveryTourTypeNull = false;

    public TextSearchDto getTourName() {
        return tourName;
    }

    public void setTourName(final TextSearchDto tourName) {
        this.tourName = tourName;
    }

    public String getExcludedTourNamePart() {
        return excludedTourNamePart;
    }

    public void setExcludedTourNamePart(final String excludedTourNamePart) {
        this.excludedTourNamePart = excludedTourNamePart;
    }

    public TextSearchDto getDelivererNumber() {
        return delivererNumber;
    }

    public void setDelivererNumber(final TextSearchDto delivererNumber) {
        this.delivererNumber = delivererNumber;
    }

    public TextSearchDto getDelivererName() {
        return delivererName;
    }

    public void setDelivererName(final TextSearchDto delivererName) {
        this.delivererName = delivererName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public TextSearchDto getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(final TextSearchDto serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public Set<DeliveryTourType> getDeliveryTourTypes() {
        return deliveryTourTypes;
    }

    public void setDeliveryTourTypes(final Set<DeliveryTourType> deliveryTourTypes) {
        this.deliveryTourTypes = deliveryTourTypes;
    }

    public boolean isWithDeliveryTourTypeNull() {
        return withDeliveryTourTypeNull;
    }

    public void setWithDeliveryTourTypeNull(final boolean withDeliveryTourTypeNull) {
        this.withDeliveryTourTypeNull = withDeliveryTourTypeNull;
    }

}
