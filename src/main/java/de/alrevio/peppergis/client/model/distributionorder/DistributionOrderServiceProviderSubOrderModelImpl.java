/*
 * Keeps the client-side state of one service-provider sub-order: a service provider, a
 * distribution order, a date and a status. Each getter calls commonCaller.fetchModel(this) while
 * the instance is a proxy, then returns the field. Each public setter delegates to a private
 * overload that compares with the old value, unlinks this object from the old owner, records the
 * change in ChangeSet under the enum's property name, fires a value-changed event and links to the
 * new owner. updateByDto and checkStaleByDto read a full DTO, while createDto and createProxy
 * build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderSubOrderStatus;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client side implementation of
 * {@link de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel}
 */
public class DistributionOrderServiceProviderSubOrderModelImpl extends
		AbstractModel<DistributionOrderServiceProviderSubOrderFullDto, DistributionOrderServiceProviderSubOrderProxyDto>
		implements DistributionOrderServiceProviderSubOrderModel {

	/**
	 * Enum of all fields, formatted as BEAN_PROPERTY(propertyName)
	 */
	public enum DistributionOrderServiceProviderSubOrderModelEnum {

		/**
		 * Each constant is the key passed to fireValueChanged, and its string is the property name
		 * the setters hand to ChangeSet.startChange, so renaming a string changes what is recorded
		 * for that property.
		 */
		SERVICE_PROVIDER("serviceProvider"), DISTRIBUTION_ORDER(
				"distributionOrder"), DATE("date"), STATUS("status");

		private String propertyName;

		// initialize the property name
		DistributionOrderServiceProviderSubOrderModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * One end of a two-way link: when the setter changes it, the old customer drops this sub-order
	 * and the new customer adds it.
	 */
	private CustomerModel serviceProvider;

	private DistributionOrderModel distributionOrder;

	private Date date;

	private DistributionOrderServiceProviderSubOrderStatus status;

	/**
	 * Creates a new model and registers it in the change set.
	 */
	public DistributionOrderServiceProviderSubOrderModelImpl() {
		// Opens and at once closes a change with no property name; the id-based constructor below
		// does not touch ChangeSet.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a model for the instance with the given database id.
	 * 
	 * @param id
	 *            the database id of the instance to create.
	 * @param commonCaller
	 */
	public DistributionOrderServiceProviderSubOrderModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * The fetch happens before the field is read, and all four getters follow this pattern.
	 */
	@Override
	public CustomerModel getServiceProvider() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceProvider;
	}

	@Override
	public void setServiceProvider(CustomerModel serviceProvider) {
		setServiceProvider(serviceProvider, true);
	}

	/**
	 * Fixed order: read the old value through the getter, which fetches a proxy first, and return
	 * if it is the same instance. Then remove this from the old customer, mark dirty and open the
	 * change, assign, close the change, fire the event and add this to the new customer.
	 * Comparison is by identity, so a different CustomerModel object for the same customer still
	 * counts as a change. Null only detaches. With setDirty false, the event and link updates
	 * still run.
	 */
	private void setServiceProvider(CustomerModel serviceProvider,
			boolean setDirty) {
		CustomerModel oldServiceProvider = getServiceProvider();

		if (oldServiceProvider == serviceProvider) {
			return;
		}
		if (oldServiceProvider != null) {
			oldServiceProvider
					.removeDistributionOrderServiceProviderSubOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderServiceProviderSubOrderModelEnum.SERVICE_PROVIDER
									.getPropertyName());
		}
		this.serviceProvider = serviceProvider;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderServiceProviderSubOrderModelEnum.SERVICE_PROVIDER,
				serviceProvider, oldServiceProvider);
		// Adding to the new owner comes last, after listeners have been notified.
		if (this.serviceProvider != null) {
			this.serviceProvider.addDistributionOrderServiceProviderSubOrder(
					this);
		}
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}

	/**
	 * Same sequence as setServiceProvider, applied to the distribution order's sub-order
	 * collection, with identity again deciding whether anything changes.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder,
			boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();

		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (oldDistributionOrder != null) {
			oldDistributionOrder
					.removeDistributionOrderServiceProviderSubOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderServiceProviderSubOrderModelEnum.DISTRIBUTION_ORDER
									.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderServiceProviderSubOrderModelEnum.DISTRIBUTION_ORDER,
				distributionOrder, oldDistributionOrder);
		if (this.distributionOrder != null) {
			this.distributionOrder
					.addDistributionOrderServiceProviderSubOrder(this);
		}
	}

	@Override
	public Date getDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}

	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}

	/**
	 * EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting a different
	 * Date object holding the same time returns early, with no dirty flag and no event. Null to a
	 * date, or a date to null, counts as a change.
	 */
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();
		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderServiceProviderSubOrderModelEnum.DATE
									.getPropertyName());
		}
		this.date = date;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderServiceProviderSubOrderModelEnum.DATE, date,
				oldDate);
	}

	@Override
	public DistributionOrderServiceProviderSubOrderStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(
			DistributionOrderServiceProviderSubOrderStatus status) {
		setStatus(status, true);
	}

	/**
	 * Same flow as setDate with no owner link to maintain, so setting the current status again
	 * does nothing.
	 */
	private void setStatus(
			DistributionOrderServiceProviderSubOrderStatus status,
			boolean setDirty) {
		DistributionOrderServiceProviderSubOrderStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderServiceProviderSubOrderModelEnum.STATUS
									.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderServiceProviderSubOrderModelEnum.STATUS,
				status, oldStatus);
	}

	/**
	 * Assigns fields directly instead of through the setters, so loading marks nothing dirty,
	 * records no ChangeSet entry, fires no event and adds nothing to the related models'
	 * collections. Related objects are resolved through the model cache from the nested DTOs.
	 */
	@Override
	protected void updateByDto(
			DistributionOrderServiceProviderSubOrderFullDto distributionOrderServiceProviderSubOrderDto) {
		serviceProvider = (CustomerModel) getModelCache()
				.getModel(
						distributionOrderServiceProviderSubOrderDto
								.getServiceProvider());
		distributionOrder = (DistributionOrderModel) getModelCache()
				.getModel(
						distributionOrderServiceProviderSubOrderDto
								.getDistributionOrder());

		date = distributionOrderServiceProviderSubOrderDto.getDate();
		status = distributionOrderServiceProviderSubOrderDto.getStatus();
	}

	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderServiceProviderSubOrderFullDto distributionOrderServiceProviderSubOrderDto) {

	}

	/**
	 * Only related objects are checked. For each nested DTO that has an id and whose model is
	 * already cached, that model checks itself against the DTO and may throw StaleStateException.
	 * A null DTO, a DTO without an id or an uncached model is skipped.
	 */
	@Override
	protected void checkStaleByDto(
			DistributionOrderServiceProviderSubOrderFullDto distributionOrderServiceProviderSubOrderDto)
			throws StaleStateException {

		CustomerDto serviceProviderDto = distributionOrderServiceProviderSubOrderDto
				.getServiceProvider();
		if (serviceProviderDto != null && serviceProviderDto.getId() != null) {
			CustomerModelImpl serviceProviderModel = (CustomerModelImpl) getModelCache()
					.getModel(CustomerModel.class, serviceProviderDto.getId());
			if (serviceProviderModel != null) {
				serviceProviderModel.checkStaleState(serviceProviderDto);
			}
		}
		DistributionOrderDto distributionOrderDto = distributionOrderServiceProviderSubOrderDto
				.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache()
					.getModel(DistributionOrderModel.class,
							distributionOrderDto.getId());
			if (distributionOrderModel != null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
	}

	/**
	 * Reads through the getters, so a proxy is fetched first. A null id means an unsaved model
	 * identified by its temporary UUID; otherwise id and version are used. Related models go out
	 * only as proxy DTOs, and the casts require them to be the Impl classes. Null relations leave
	 * the DTO fields unset.
	 */
	@Override
	public DistributionOrderServiceProviderSubOrderFullDto createDto() {
		Long id = getId();
		DistributionOrderServiceProviderSubOrderFullDto distributionOrderServiceProviderSubOrderDto;
		if (id == null) {
			distributionOrderServiceProviderSubOrderDto = new DistributionOrderServiceProviderSubOrderFullDto(
					getTempUUID());
		} else {
			distributionOrderServiceProviderSubOrderDto = new DistributionOrderServiceProviderSubOrderFullDto(
					id, getVersion());
		}

		CustomerModelImpl serviceProvider = (CustomerModelImpl) getServiceProvider();
		if (serviceProvider != null) {
			distributionOrderServiceProviderSubOrderDto
					.setServiceProvider(serviceProvider.createProxy());
		}
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			distributionOrderServiceProviderSubOrderDto
					.setDistributionOrder(distributionOrder.createProxy());
		}

		distributionOrderServiceProviderSubOrderDto.setDate(getDate());
		distributionOrderServiceProviderSubOrderDto.setStatus(getStatus());

		return distributionOrderServiceProviderSubOrderDto;
	}

	/**
	 * Carries identity only and calls no getter, so building a proxy never triggers a fetch.
	 */
	@Override
	public DistributionOrderServiceProviderSubOrderProxyDto createProxy() {
		Long id = getId();
		DistributionOrderServiceProviderSubOrderProxyDto distributionOrderServiceProviderSubOrderDto;
		if (id == null) {
			distributionOrderServiceProviderSubOrderDto = new DistributionOrderServiceProviderSubOrderProxyDto(
					getTempUUID());
		} else {
			distributionOrderServiceProviderSubOrderDto = new DistributionOrderServiceProviderSubOrderProxyDto(
					id, getVersion());
		}

		return distributionOrderServiceProviderSubOrderDto;
	}

}
