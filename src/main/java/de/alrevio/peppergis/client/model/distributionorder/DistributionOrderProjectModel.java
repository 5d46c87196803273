/*
 * Contract for a distribution-order project: text, date, billing-type and sort-order properties
 * plus two to-many collections, customer relations and shell settings. Both collections expose the
 * same set of operations: count, iterator, iterable, add, remove, clear, emptiness, contains and
 * an initialized check. The customer-relation implementation calls add and remove here whenever
 * its project changes, keeping this collection in step with its own reference.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderProjectBillingTimeType;

import java.util.Date;
import java.util.Iterator;

public interface DistributionOrderProjectModel extends Model {

	public String getProjectNumber();
	
	public void setProjectNumber(String projectNumber);
	

	public String getName();
	
	public void setName(String name);
	

	public String getInformation();
	
	public void setInformation(String information);
	

    public int countDistributionOrderProjectCustomerRelations();

    public Iterator<DistributionOrderProjectCustomerRelationModel> iterateDistributionOrderProjectCustomerRelations();

    public Iterable<DistributionOrderProjectCustomerRelationModel> iterableDistributionOrderProjectCustomerRelations();
    
    /**
     * Called by the relation's setProject after its field already points to this project, and
     * remove is called on the old project before the reassignment.
     */
    public void addDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelations);

    public void removeDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelations);
    
    public void clearDistributionOrderProjectCustomerRelations();
    
    public boolean isDistributionOrderProjectCustomerRelationsEmpty();

    boolean containsDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelations);

    /**
     * Reports whether the relation collection has been initialized, separately from whether it is
     * empty.
     */
    boolean isDistributionOrderProjectCustomerRelationsInitialized();
    
	public Date getValidFrom();
	
	public void setValidFrom(Date validFrom);
	

	public Date getValidTill();
	
	public void setValidTill(Date validTill);
	

	public DistributionOrderProjectBillingTimeType getBillingTimeType();
	
	public void setBillingTimeType(DistributionOrderProjectBillingTimeType billingTimeType);
	

	public Integer getSortOrder();
	
	public void setSortOrder(Integer sortOrder);
	

    public int countDistributionOrderShellSettings();

    public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings();

    public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings();
    
    public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting);

    public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting);
    
    public void clearDistributionOrderShellSettings();
    
    public boolean isDistributionOrderShellSettingsEmpty();

    boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting);

    boolean isDistributionOrderShellSettingsInitialized();
    
}
