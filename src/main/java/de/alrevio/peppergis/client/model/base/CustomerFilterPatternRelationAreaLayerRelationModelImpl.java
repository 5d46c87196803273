/*
 * Client-side model of a link joining one area layer to one customer filter pattern setup. Both
 * references are two-sided: each setter detaches this link from the old partner and attaches it to
 * the new one, with a dirty mark, a ChangeSet change and a value-change event in between. Getters
 * fetch a proxy through commonCaller first. updateByDto and checkStaleByDto apply and check server
 * DTOs, and createDto and createProxy build outgoing full and identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

/**
 * Model Class CustomerFilterPatternRelationAreaLayerRelationModel<br/>
 *
 * <p>Allocates for filter patterns the relevant area layers.</p>
 */
public class CustomerFilterPatternRelationAreaLayerRelationModelImpl
 	extends AbstractModel<CustomerFilterPatternRelationAreaLayerRelationFullDto, CustomerFilterPatternRelationAreaLayerRelationProxyDto>
	implements CustomerFilterPatternRelationAreaLayerRelationModel {

	/**
	 * Fields
	 */
	private AreaLayerModel areaLayer;
	private CustomerFilterPatternSetupModel customerFilterPatternSetup;

	/**
	 * Property names passed to ChangeSet.startChange; each equals its field name.
	 */
	public enum CustomerFilterPatternRelationAreaLayerRelationModelEnum {
		AREA_LAYER("areaLayer"),
		CUSTOMER_FILTER_PATTERN_SETUP("customerFilterPatternSetup");

		private String propertyName;

		private CustomerFilterPatternRelationAreaLayerRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for creating new model
	 */
	public CustomerFilterPatternRelationAreaLayerRelationModelImpl() {
		// Opens and closes an unnamed change for the new instance; the proxy constructor does not.
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for proxy model
	 * @param id the id of the model
	 * @param commonCaller the caller used to fetch the model
	 */
	public CustomerFilterPatternRelationAreaLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		// A proxy is fetched through commonCaller before either field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		// Public callers always record the change and mark the model dirty.
		setAreaLayer(areaLayer, true);		
	}

	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		// The old layer is read through the getter, so a proxy loads first. Assigning the same
		// reference returns with no removal, event or re-add.
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if (oldAreaLayer == areaLayer) return;
		
		// The old area layer drops this link before the field changes, and the new one adds it
		// after the event. Setting null only removes.
		if(oldAreaLayer != null)
			oldAreaLayer.removeCustomerFilterPatternRelationAreaLayerRelation(this);

		// With setDirty false the field and event still happen, without dirty flag or change.
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

		if(this.areaLayer != null)
			this.areaLayer.addCustomerFilterPatternRelationAreaLayerRelation(this);
	}

	@Override
	public CustomerFilterPatternSetupModel getCustomerFilterPatternSetup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerFilterPatternSetup;
	}

	@Override
	public void setCustomerFilterPatternSetup(CustomerFilterPatternSetupModel customerFilterPatternSetup) {
		setCustomerFilterPatternSetup(customerFilterPatternSetup, true);		
	}

	private void setCustomerFilterPatternSetup(CustomerFilterPatternSetupModel customerFilterPatternSetup, boolean setDirty) {
		// Same two-sided pattern for the setup: the old setup removes this link and the new setup
		// adds it, so both partners' lists follow this object.
		CustomerFilterPatternSetupModel oldCustomerFilterPatternSetup = getCustomerFilterPatternSetup();
		if (oldCustomerFilterPatternSetup == customerFilterPatternSetup) return;
		
		if(oldCustomerFilterPatternSetup != null)
			oldCustomerFilterPatternSetup.removeCustomerFilterPatternRelationAreaLayerRelation(this);

		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternRelationAreaLayerRelationModelEnum.CUSTOMER_FILTER_PATTERN_SETUP.getPropertyName());
		}
		this.customerFilterPatternSetup = customerFilterPatternSetup;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternRelationAreaLayerRelationModelEnum.CUSTOMER_FILTER_PATTERN_SETUP, customerFilterPatternSetup, oldCustomerFilterPatternSetup);

		if(this.customerFilterPatternSetup != null)
			this.customerFilterPatternSetup.addCustomerFilterPatternRelationAreaLayerRelation(this);
	}

		@Override
	protected void updateByDto(
			CustomerFilterPatternRelationAreaLayerRelationFullDto customerFilterPatternRelationAreaLayerRelationDto) {

		// Loads the references from the cache directly into the fields, so no dirty mark, event or
		// partner add/remove follows.
		areaLayer = (AreaLayerModel)getModelCache().getModel(customerFilterPatternRelationAreaLayerRelationDto.getAreaLayer());
		customerFilterPatternSetup = (CustomerFilterPatternSetupModel)getModelCache().getModel(customerFilterPatternRelationAreaLayerRelationDto.getCustomerFilterPatternSetup());
	}

		@Override
	protected void updateMasterRelationsByDto(
			CustomerFilterPatternRelationAreaLayerRelationFullDto customerFilterPatternRelationAreaLayerRelationDto) {
	}

		@Override
	protected void checkStaleByDto(
			CustomerFilterPatternRelationAreaLayerRelationFullDto customerFilterPatternRelationAreaLayerRelationDto)
			throws StaleStateException {

		// Each referenced model checks its own staleness, but only when the DTO reference has an
		// id and that model is already cached.
		AreaLayerDto areaLayerDto = customerFilterPatternRelationAreaLayerRelationDto.getAreaLayer();
		if (areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		CustomerFilterPatternSetupDto customerFilterPatternSetupDto = customerFilterPatternRelationAreaLayerRelationDto.getCustomerFilterPatternSetup();
		if (customerFilterPatternSetupDto != null && customerFilterPatternSetupDto.getId() != null) {
			CustomerFilterPatternSetupModelImpl customerFilterPatternSetupModel = (CustomerFilterPatternSetupModelImpl)getModelCache().getModel(CustomerFilterPatternSetupModel.class, customerFilterPatternSetupDto.getId());
			if (customerFilterPatternSetupModel != null) {
				customerFilterPatternSetupModel.checkStaleState(customerFilterPatternSetupDto);
			}
		}
	}

	@Override
	public CustomerFilterPatternRelationAreaLayerRelationFullDto createDto() {

		Long id = getId();
		CustomerFilterPatternRelationAreaLayerRelationFullDto customerFilterPatternRelationAreaLayerRelationDto;
		// A model without an id uses its temporary UUID; otherwise id and version identify it.
		if (id == null) {
			customerFilterPatternRelationAreaLayerRelationDto = new CustomerFilterPatternRelationAreaLayerRelationFullDto( getTempUUID() );
		} else {
			customerFilterPatternRelationAreaLayerRelationDto = new CustomerFilterPatternRelationAreaLayerRelationFullDto(id, getVersion());
		}

		{
			// Partners are sent as identity-only proxies and left unset when null. The casts need
			// the Impl classes.
			AreaLayerModelImpl areaLayer = (AreaLayerModelImpl)getAreaLayer();
			if (areaLayer != null) {
				customerFilterPatternRelationAreaLayerRelationDto.setAreaLayer( areaLayer.createProxy());
			}
		}

		{
			CustomerFilterPatternSetupModelImpl customerFilterPatternSetup = (CustomerFilterPatternSetupModelImpl)getCustomerFilterPatternSetup();
			if (customerFilterPatternSetup != null) {
				customerFilterPatternRelationAreaLayerRelationDto.setCustomerFilterPatternSetup( customerFilterPatternSetup.createProxy());
			}
		}

		return customerFilterPatternRelationAreaLayerRelationDto;
	}

	@Override
	public CustomerFilterPatternRelationAreaLayerRelationProxyDto createProxy() {
		// Identity only: id and version or temporary UUID, with neither reference included.
		Long id = getId();
		CustomerFilterPatternRelationAreaLayerRelationProxyDto customerFilterPatternRelationAreaLayerRelationDto;
		if (id == null) {
			customerFilterPatternRelationAreaLayerRelationDto = new CustomerFilterPatternRelationAreaLayerRelationProxyDto( getTempUUID() );
		} else {
			customerFilterPatternRelationAreaLayerRelationDto = new CustomerFilterPatternRelationAreaLayerRelationProxyDto( id, getVersion());
		}
		
		return customerFilterPatternRelationAreaLayerRelationDto;
	}

}
