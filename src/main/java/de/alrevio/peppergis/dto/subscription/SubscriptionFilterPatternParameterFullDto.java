package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterDto;

/**
 * Full DTO of the entity SubscriptionFilterPatternParameter.
 *
 */
public class SubscriptionFilterPatternParameterFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternParameterDto {

    /**
     * Keep fixed so already serialized parameters still deserialize.
     */
    private static final long serialVersionUID = 5721714102973153387L;
    // relation
    private SubscriptionFilterPatternRelationDto relation;
    // parameter key
    private String parameterKey;
    // subscription filter
    private SubscriptionFilterDto subscriptionFilter;
    // sort order
    private Integer sortOrder;
    // parameter value
    private String parameterValue;

    /**
     * Constructor with id and version.
     * @param id id of the entity
     * @param version version of the entity
     */
    public SubscriptionFilterPatternParameterFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor with a replaceId.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternParameterFullDto(Long replaceId) {
        super(replaceId);
    }

    /* ---------- Getter & Setter ---------- */

    /**
     * Returns the relation.
     *
     * @return the relation
     */
    public SubscriptionFilterPatternRelationDto getRelation() {
        // The relation's full DTO holds an array of parameters, so a full relation here can form a
        // reference cycle that recursive graph walks must expect.
        return relation;
    }

    /**
     * Sets the relation.
     *
     * @param relation the relation to set
     */
    public void setRelation(SubscriptionFilterPatternRelationDto relation) {
        // Either the relation's full or proxy DTO may be passed, as both implement this interface.
        this.relation = relation;
    }

    /**
     * Returns the parameterKey.
     *
     * @return the parameterKey
     */
    public String getParameterKey() {
        return parameterKey;
    }

    /**
     * Sets the parameterKey.
     *
     * @param parameterKey the parameterKey to set
     */
    public void setParameterKey(String parameterKey) {
        // Key and value are independent strings; neither null nor empty is rejected.
        this.parameterKey = parameterKey;
    }

    /**
     * Returns the subscriptionFilter.
     *
     * @return the subscriptionFilter
     */
    public SubscriptionFilterDto getSubscriptionFilter() {
        return subscriptionFilter;
    }

    /**
     * Sets the subscriptionFilter.
     *
     * @param subscriptionFilter the subscriptionFilter to set
     */
    public void setSubscriptionFilter(SubscriptionFilterDto subscriptionFilter) {
        this.subscriptionFilter = subscriptionFilter;
    }

    /**
     * Returns the sortOrder.
     *
     * @return the sortOrder
     */
    public Integer getSortOrder() {
        // Null until set; unboxing it into an int throws NullPointerException.
        return sortOrder;
    }

    /**
     * Sets the sortOrder.
     *
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(Integer sortOrder) {
        // Nothing here keeps sort orders unique or contiguous; duplicates are stored as given.
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the parameterValue.
     *
     * @return the parameterValue
     */
    public String getParameterValue() {
        return parameterValue;
    }

    /**
     * Sets the parameterValue.
     *
     * @param parameterValue the parameterValue to set
     */
    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
