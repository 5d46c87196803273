package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full DTO of the entity SubscriptionCost.
 *
 */
public class SubscriptionCostFullDto extends AbstractSpecificDto implements SubscriptionCostDto {

    /**
     * Keep fixed so already serialized cost DTOs still deserialize.
     */
    private static final long serialVersionUID = 9143622124968857907L;
    // cost date
    private Date costDate;
    // subscription
    private SubscriptionDto subscription;
    // cost
    private Integer cost;

    /**
     * Constructor with id and version.
     * @param id id of the entity
     * @param version version of the entity
     */
    public SubscriptionCostFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor with a replaceId.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionCostFullDto(Long replaceId) {
        super(replaceId);
    }

    /* ---------- Getter & Setter ---------- */

    /**
     * Returns the costDate.
     *
     * @return the costDate
     */
    public Date getCostDate() {
        // The stored Date is returned itself, so changing it alters this DTO too.
        return costDate;
    }

    /**
     * Sets the costDate.
     *
     * @param costDate the costDate to set
     */
    public void setCostDate(Date costDate) {
        this.costDate = costDate;
    }

    /**
     * Returns the subscription.
     *
     * @return the subscription
     */
    public SubscriptionDto getSubscription() {
        // Any SubscriptionDto implementation fits here, since the field is typed by that
        // interface.
        return subscription;
    }

    /**
     * Sets the subscription.
     *
     * @param subscription the subscription to set
     */
    public void setSubscription(SubscriptionDto subscription) {
        this.subscription = subscription;
    }

    /**
     * Returns the cost.
     *
     * @return the cost
     */
    public Integer getCost() {
        // Null until set; unboxing it into an int throws NullPointerException.
        return cost;
    }

    /**
     * Sets the cost.
     *
     * @param cost the cost to set
     */
    public void setCost(Integer cost) {
        // No range check; negative and null values are stored as given.
        this.cost = cost;
    }
}
