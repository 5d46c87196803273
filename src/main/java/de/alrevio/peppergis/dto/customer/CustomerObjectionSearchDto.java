/*
 * Extends the chart search criteria with customer filters: a customer type plus customer,
 * class-of-business and customer-group ids.
 */
package de.alrevio.peppergis.dto.customer;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.type.CustomerType;

public class CustomerObjectionSearchDto extends ChartSearchDto {

    private static final long serialVersionUID = 7522494015851924303L;
    /**
     * All four filters are nullable and start as null. No setter checks or links them, so how they
     * combine is up to the code that reads this object.
     */
    private CustomerType type;
    private Long customerId;
    private Long classOfBusinessId;
    private Long customerGroupId;

    public CustomerType getType() {
        return type;
    }

    public void setType(CustomerType type) {
        this.type = type;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getClassOfBusinessId() {
        return classOfBusinessId;
    }

    public void setClassOfBusinessId(Long classOfBusinessId) {
        this.classOfBusinessId = classOfBusinessId;
    }

    public Long getCustomerGroupId() {
        return customerGroupId;
    }

    public void setCustomerGroupId(Long customerGroupId) {
        this.customerGroupId = customerGroupId;
    }

}
