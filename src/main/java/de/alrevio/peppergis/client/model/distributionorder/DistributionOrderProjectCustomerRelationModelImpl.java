/*
 * Models the link between one distribution-order project and one customer on the client. Both
 * getters first ask the common caller to fetch the model while it is still a proxy. The public
 * setters keep each side's relation collection in step, record the change in the change set and
 * fire a value-changed event. Loading from a DTO resolves both references through the model cache
 * without any of that. Outgoing DTOs carry either a temporary UUID or an id plus version, with
 * both references sent as proxies.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderProjectCustomerRelationModelImpl extends AbstractModel<DistributionOrderProjectCustomerRelationFullDto, DistributionOrderProjectCustomerRelationProxyDto> implements DistributionOrderProjectCustomerRelationModel {

	private DistributionOrderProjectModel project;

	private CustomerModel customer;

	
	/**
	 * Each constant names one property; its string is the key passed to ChangeSet.startChange, and
	 * the constant itself is passed to fireValueChanged.
	 */
	public enum DistributionOrderProjectCustomerRelationModelEnum {
	  	PROJECT("project"),
	  	CUSTOMER("customer");
	    private String propertyName;
	    private DistributionOrderProjectCustomerRelationModelEnum(String propertyName) {
	    	this.propertyName = propertyName;
	    }
	    public String getPropertyName() {
	    	return this.propertyName;
	    }
	}

	
    /**
     * Simple constructor for clean objects.
     */
    public DistributionOrderProjectCustomerRelationModelImpl() {
    	// Start and finish an empty change for this new instance.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
    }
    
    
    /**
     * Unlike the no-argument constructor, this one opens no change-set entry and leaves
     * initialisation to AbstractModel.
     */
    public DistributionOrderProjectCustomerRelationModelImpl(Long id, CommonCaller commonCaller) {
    	super(id, commonCaller);
    }



	public DistributionOrderProjectModel getProject() {
		// A proxy holds only its identity, so the fields are filled by the fetch before being
		// read.
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return project;
	}
	
	public void setProject(DistributionOrderProjectModel project) {
		setProject(project, true);
	}
	
	/**
	 * Reading the old value through getProject can itself trigger a fetch. Example of moving from
	 * project A to B: A.remove(this), dirty set and change recorded, field becomes B, event fires
	 * with (B, A), then B.add(this).
	 */
	private void setProject(DistributionOrderProjectModel project, boolean setDirty) {
		DistributionOrderProjectModel oldProject = getProject();
		// Reference identity, not equals: setting the same instance again does nothing, with no
		// dirty flag, no change entry and no event.
		if (oldProject == project) {
			return;
		}
		if (oldProject != null) {
			oldProject.removeDistributionOrderProjectCustomerRelation(this);
		}
		// With setDirty false the field still changes and the event still fires, but neither the
		// dirty flag nor the change set is touched; the public setter always passes true.
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DistributionOrderProjectCustomerRelationModelEnum.PROJECT.getPropertyName());
		}
		this.project = project;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the assignment but before the new project adds this relation to
		// its collection.
		this.fireValueChanged(DistributionOrderProjectCustomerRelationModelEnum.PROJECT, project, oldProject);
		if (this.project != null) {
			this.project.addDistributionOrderProjectCustomerRelation(this);
		}
	}

	public CustomerModel getCustomer() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return customer;
	}
	
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}
	
	/**
	 * Mirrors setProject for the customer side, with the same order of detach, record, assign,
	 * notify and attach.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}
		if (oldCustomer != null) {
			oldCustomer.removeDistributionOrderProjectCustomerRelation(this);
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DistributionOrderProjectCustomerRelationModelEnum.CUSTOMER.getPropertyName());
		}
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DistributionOrderProjectCustomerRelationModelEnum.CUSTOMER, customer, oldCustomer);
		if (this.customer != null) {
			this.customer.addDistributionOrderProjectCustomerRelation(this);
		}
	}
	


	
	
	
	/**
	 * Updates the project and customer of this instance from the dto.
	 */
	@Override
	protected void updateByDto(DistributionOrderProjectCustomerRelationFullDto distributionOrderProjectCustomerRelationDto) {
		
		
		
		// Assigns the fields directly instead of using the setters, so loading from a DTO sets no
		// dirty flag, fires no event and changes neither side's collection.
		this.project = (DistributionOrderProjectModel) this.getModelCache().getModel(distributionOrderProjectCustomerRelationDto.getProject());
	
		this.customer = (CustomerModel) this.getModelCache().getModel(distributionOrderProjectCustomerRelationDto.getCustomer());
	
		
	}

	
	/**
	 * No master relations to update.
	 * @param distributionOrderProjectCustomerRelationDto The DTO to update from.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderProjectCustomerRelationFullDto distributionOrderProjectCustomerRelationDto) {
	}

	/**
	 * Checks for stale states in all modified objects.
	 * @param distributionOrderProjectCustomerRelationDto 
	 * @throws StaleStateException
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderProjectCustomerRelationFullDto distributionOrderProjectCustomerRelationDto) throws StaleStateException {
		
		// Only references with an id whose model is already in the cache are checked; a missing
		// reference, an unsaved one or an uncached one is skipped.
		DistributionOrderProjectDto projectDto = distributionOrderProjectCustomerRelationDto.getProject();
		if (projectDto != null) {
			if (projectDto.getId() != null) {
				DistributionOrderProjectModelImpl projectModel = (DistributionOrderProjectModelImpl) this.getModelCache().getModel(DistributionOrderProjectModel.class, projectDto.getId());
				if (projectModel != null) {
					projectModel.checkStaleState(projectDto);
				}
			}
		}
		
		CustomerDto customerDto = distributionOrderProjectCustomerRelationDto.getCustomer();
		if (customerDto != null) {
			if (customerDto.getId() != null) {
				CustomerModelImpl customerModel = (CustomerModelImpl) this.getModelCache().getModel(CustomerModel.class, customerDto.getId());
				if (customerModel != null) {
					customerModel.checkStaleState(customerDto);
				}
			}
		}
		
		
	}
	
	/**
	 * @return the full dto of this instance. Returns all relevant data in DTO structures.
	 */
	@Override
	public DistributionOrderProjectCustomerRelationFullDto createDto() {
		
		DistributionOrderProjectCustomerRelationFullDto distributionOrderProjectCustomerRelationDto;
		Long id = this.getId();
		// An unsaved instance has no id yet, so its temporary UUID identifies it; a persisted one
		// is sent with its id and version.
		if (id == null) {
			distributionOrderProjectCustomerRelationDto = new DistributionOrderProjectCustomerRelationFullDto(this.getTempUUID());
		} else {
			distributionOrderProjectCustomerRelationDto = new DistributionOrderProjectCustomerRelationFullDto(id, this.getVersion());
		}
		 
		// Related objects go out as proxies only; the casts require the Impl classes, and the
		// getters may fetch first when this instance is a proxy.
		DistributionOrderProjectModelImpl project = (DistributionOrderProjectModelImpl) this.getProject();
		if (project != null) {
			distributionOrderProjectCustomerRelationDto.setProject(project.createProxy());
		}
	

		CustomerModelImpl customer = (CustomerModelImpl) this.getCustomer();
		if (customer != null) {
			distributionOrderProjectCustomerRelationDto.setCustomer(customer.createProxy());
		}
	
		
		return distributionOrderProjectCustomerRelationDto;
	}

	/**
	 * @return The proxy of this instance. Returns a small proxy structure of this instance.
	 */
	public DistributionOrderProjectCustomerRelationProxyDto createProxy() {
		
		// Only the identity is carried: the temporary UUID if unsaved, otherwise id and version,
		// with no project or customer.
		DistributionOrderProjectCustomerRelationProxyDto distributionOrderProjectCustomerRelationDto;
		Long id = this.getId();
		if (id == null) {
			distributionOrderProjectCustomerRelationDto = new DistributionOrderProjectCustomerRelationProxyDto(this.getTempUUID());
		} else {
			distributionOrderProjectCustomerRelationDto = new DistributionOrderProjectCustomerRelationProxyDto(id, this.getVersion());
		}
		return distributionOrderProjectCustomerRelationDto;
	}
	
	

	
	
	
	
	
}
