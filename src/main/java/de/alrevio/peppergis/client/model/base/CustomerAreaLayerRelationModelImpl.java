/*
 * Client model for one customer to area layer link, which keeps both ends in step with the linked
 * objects. Each setter reads the old value through its getter, unlinks this from the old target
 * and marks the model dirty. It records the assignment in a ChangeSet entry keyed by the property
 * name, fires a value change event, and then links this into the new target. Server data comes in
 * through updateByDto and checkStaleByDto, and goes out through createDto, which refers to the
 * customer and layer only by their proxy DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class CustomerAreaLayerRelationModelImpl
		extends
		AbstractModel<CustomerAreaLayerRelationFullDto, CustomerAreaLayerRelationProxyDto>
		implements CustomerAreaLayerRelationModel {

	/**
	 * Gives each property the name used both as the ChangeSet key and as the key passed to
	 * fireValueChanged.
	 */
	public enum CustomerAreaLayerRelationModelEnum {

		CUSTOMER("customer"), LAYER("layer");

		private String propertyName;

		private CustomerAreaLayerRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Set by setCustomer, which also keeps this link in the customer's own area layer collection,
	 * or set directly by updateByDto, which does not.
	 */
	private CustomerModel customer;
	private AreaLayerModel layer;

	/**
	 * A new, unsaved instance records one ChangeSet entry with a null property name, opened and
	 * closed at once, before any field is set.
	 */
	public CustomerAreaLayerRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an existing id; it records no ChangeSet entry, unlike the no-argument
	 * constructor.
	 */
	public CustomerAreaLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public CustomerModel getCustomer() {
		// While the model is a proxy, commonCaller.fetchModel is called on it before the field is
		// read, so the field is not returned unfetched.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Example, moving from customer A to B: A.removeAreaLayer(this), then the model is marked
	 * dirty, then a "customer" change wraps the assignment of B, then an event is fired with (B,
	 * A), then B.addAreaLayer(this). Passing the same instance returns early, so no event, dirty
	 * flag or back-link call happens.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		// Reading through the getter rather than the field makes a proxy fetch before the
		// comparison.
		CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}
		if (oldCustomer != null) {
			oldCustomer.removeAreaLayer(this);
		}
		// With setDirty false, the dirty flag and ChangeSet entry are skipped, but the event and
		// the back-link updates still happen.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerAreaLayerRelationModelEnum.CUSTOMER
							.getPropertyName());
		}
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAreaLayerRelationModelEnum.CUSTOMER, customer,
				oldCustomer);
		// The new customer is linked only after the field and the event are updated, so it sees
		// this already pointing at it.
		if (this.customer != null) {
			this.customer.addAreaLayer(this);
		}
	}

	@Override
	public AreaLayerModel getLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return layer;
	}

	@Override
	public void setLayer(AreaLayerModel layer) {
		setLayer(layer, true);
	}

	/**
	 * Mirrors setCustomer for the layer end: the old layer gets removeCustomer(this), and the new
	 * layer gets addCustomer(this).
	 */
	private void setLayer(AreaLayerModel layer, boolean setDirty) {
		AreaLayerModel oldLayer = getLayer();
		if (oldLayer == layer) {
			return;
		}
		if (oldLayer != null) {
			oldLayer.removeCustomer(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerAreaLayerRelationModelEnum.LAYER.getPropertyName());
		}
		this.layer = layer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAreaLayerRelationModelEnum.LAYER, layer,
				oldLayer);
		if (this.layer != null) {
			this.layer.addCustomer(this);
		}
	}

	@Override
	protected void updateByDto(
			CustomerAreaLayerRelationFullDto customerAreaLayerRelationDto) {
		// Assigns the fields directly from cached models, so loading server data sets no dirty
		// flag, fires no events and calls no back-link methods.
		customer = (CustomerModel) getModelCache().getModel(
				customerAreaLayerRelationDto.getCustomer());
		layer = (AreaLayerModel) getModelCache().getModel(
				customerAreaLayerRelationDto.getLayer());
	}

	@Override
	protected void updateMasterRelationsByDto(
			CustomerAreaLayerRelationFullDto customerAreaLayerRelationDto) {
	}

	@Override
	protected void checkStaleByDto(
			CustomerAreaLayerRelationFullDto customerAreaLayerRelationDto)
			throws StaleStateException {
		// Only references that carry an id are checked, and only when their model is already
		// cached; the check on that model may throw StaleStateException.
		CustomerDto customerDto = customerAreaLayerRelationDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache()
					.getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		AreaLayerDto layerDto = customerAreaLayerRelationDto.getLayer();
		if (layerDto != null && layerDto.getId() != null) {
			AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache()
					.getModel(AreaLayerModel.class, layerDto.getId());
			if (layerModel != null) {
				layerModel.checkStaleState(layerDto);
			}
		}
	}

	@Override
	public CustomerAreaLayerRelationFullDto createDto() {
		Long id = getId();
		CustomerAreaLayerRelationFullDto customerAreaLayerRelationDto;
		// A model without a server id is identified by its temporary UUID; otherwise its id and
		// version go into the DTO.
		if (id == null) {
			customerAreaLayerRelationDto = new CustomerAreaLayerRelationFullDto(
					getTempUUID());
		} else {
			customerAreaLayerRelationDto = new CustomerAreaLayerRelationFullDto(
					id, getVersion());
		}
		// The getters are used so a proxy is fetched first; the referenced models are sent only as
		// proxy DTOs, and the casts require the Impl classes.
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			customerAreaLayerRelationDto.setCustomer(customer.createProxy());
		}
		AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
		if (layer != null) {
			customerAreaLayerRelationDto.setLayer(layer.createProxy());
		}
		return customerAreaLayerRelationDto;
	}

	/**
	 * The proxy carries only identity, either the temporary UUID or the id and version, and no
	 * references.
	 */
	@Override
	public CustomerAreaLayerRelationProxyDto createProxy() {
		Long id = getId();
		CustomerAreaLayerRelationProxyDto customerAreaLayerRelationDto;
		if (id == null) {
			customerAreaLayerRelationDto = new CustomerAreaLayerRelationProxyDto(
					getTempUUID());
		} else {
			customerAreaLayerRelationDto = new CustomerAreaLayerRelationProxyDto(
					id, getVersion());
		}
		return customerAreaLayerRelationDto;
	}

}
