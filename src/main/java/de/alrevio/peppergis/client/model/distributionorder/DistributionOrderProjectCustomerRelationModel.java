/*
 * Contract for a model that links one distribution order project to one customer, with a getter
 * and a setter for each side.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;

public interface DistributionOrderProjectCustomerRelationModel 
        extends Model {

    // master entities
    
    DistributionOrderProjectModel getProject();

    void setProject(DistributionOrderProjectModel  project);

    CustomerModel getCustomer();

    void setCustomer(CustomerModel  customer);

}
