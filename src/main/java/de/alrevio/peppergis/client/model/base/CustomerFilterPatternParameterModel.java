package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;

/**
 * Model Class CustomerFilterPatternParameterModel<br/>
 *
 * <p>Contains the customer filter (parameters) for a customer filter pattern setup relation</p>
 */
public interface CustomerFilterPatternParameterModel extends Model {

    /**
     * <p>The relation this parameters belongs to</p>
     */
	public CustomerFilterPatternRelationModel getRelation();
    /**
     * <p>The relation this parameters belongs to</p>
     */
	public void setRelation(CustomerFilterPatternRelationModel relation);

    /**
     * <p>The key for the parameter</p>
     */
	public String getParameterKey();
    /**
     * <p>The key for the parameter</p>
     */
	public void setParameterKey(String parameterKey);

    /**
     * <p>Returns the customerFilter</p>
     */
	public CustomerFilterModel getCustomerFilter();
    /**
     * <p>Sets the customerFilter</p>
     */
	public void setCustomerFilter(CustomerFilterModel customerFilter);

    /**
     * <p>The sort order of the parameters</p>
     */
	public Integer getSortOrder();
    /**
     * <p>The sort order of the parameters</p>
     */
	public void setSortOrder(Integer sortOrder);

    /**
     * <p>The value of the parameter</p>
     */
	public String getParameterValue();
    /**
     * <p>The value of the parameter</p>
     */
	public void setParameterValue(String parameterValue);

}
