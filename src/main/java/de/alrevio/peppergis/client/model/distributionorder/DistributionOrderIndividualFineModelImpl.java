/*
 * Holds the client-side state of one individually entered fine in a distribution order: its order,
 * name, value and sort order. Getters load a proxy through commonCaller first. Each setter
 * compares with the current value, records the change in ChangeSet and fires an event; the order
 * setter also moves the fine between the orders' fine collections. updateByDto takes server state
 * without that bookkeeping, checkStaleByDto lets the cached order check its version, and createDto
 * writes everything back with the order as a proxy.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderIndividualFineFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderIndividualFineProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of an individually entered fine of a distribution order, at a place in the order's
 * list of fines.
 */
public class DistributionOrderIndividualFineModelImpl extends AbstractModel<DistributionOrderIndividualFineFullDto, DistributionOrderIndividualFineProxyDto> implements DistributionOrderIndividualFineModel {

	/**
	 * Property names used as ChangeSet keys and as the identifiers passed with fireValueChanged.
	 */
	public enum DistributionOrderIndividualFineModelEnum {
		DISTRIBUTION_ORDER("distributionOrder"), NAME("name"), FINE_VALUE("fineValue"), SORT_ORDER("sortOrder");

		private String propertyName;

		private DistributionOrderIndividualFineModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private DistributionOrderModel distributionOrder;
	private String name;
	private Integer fineValue;
	private Integer sortOrder;

	/**
	 * For a fine created on the client: brackets an empty ChangeSet change around the new
	 * instance; fines loaded by id use the other constructor.
	 */
	public DistributionOrderIndividualFineModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DistributionOrderIndividualFineModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		// Lazy load: a proxy fine is filled through commonCaller before its order is returned.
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
	 * Detaches from the old order before the field changes and attaches to the new one only after
	 * the event, so when addIndividualFine runs, getDistributionOrder already returns the new
	 * order. References compare by identity; setting the same order again returns before anything
	 * is recorded.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (oldDistributionOrder != null) {
			oldDistributionOrder.removeIndividualFine(this);
		}
		// Only a true setDirty marks the model dirty and opens a ChangeSet entry; the event and
		// collection updates below run either way.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderIndividualFineModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderIndividualFineModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
		if (this.distributionOrder != null) {
			this.distributionOrder.addIndividualFine(this);
		}
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		// EqualsBuilder compares null-safely with equals, so null over null or an equal string is
		// a no-op and no event fires.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderIndividualFineModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderIndividualFineModelEnum.NAME, name, oldName);
	}

	@Override
	public Integer getFineValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fineValue;
	}

	@Override
	public void setFineValue(Integer fineValue) {
		setFineValue(fineValue, true);
	}

	private void setFineValue(Integer fineValue, boolean setDirty) {
		Integer oldFineValue = getFineValue();
		// Same null-safe check for the Integer value: setting 5 over an existing 5 returns here,
		// while null to 0 counts as a change.
		if (new EqualsBuilder().append(oldFineValue, fineValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderIndividualFineModelEnum.FINE_VALUE.getPropertyName());
		}
		this.fineValue = fineValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderIndividualFineModelEnum.FINE_VALUE, fineValue, oldFineValue);
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Sort order is a plain field; nothing here renumbers the other fines of the order when it
	 * changes.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderIndividualFineModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderIndividualFineModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	protected void updateByDto(DistributionOrderIndividualFineFullDto distributionOrderIndividualFineDto) {
		// Copies server state straight into the fields, resolving the order through the model
		// cache; unlike the setters this does not flag dirty, record in ChangeSet, fire events or
		// add the fine to the order's collection.
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(distributionOrderIndividualFineDto.getDistributionOrder());
		name = distributionOrderIndividualFineDto.getName();
		fineValue = distributionOrderIndividualFineDto.getFineValue();
		sortOrder = distributionOrderIndividualFineDto.getSortOrder();
	}

	/**
	 * No child collections, so there is nothing to rebuild.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderIndividualFineFullDto distributionOrderIndividualFineDto) {
	}

	/**
	 * Only the referenced order is checked: if its DTO has an id and the order is already cached,
	 * its checkStaleState compares the two and may throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderIndividualFineFullDto distributionOrderIndividualFineDto) throws StaleStateException {
		{
			DistributionOrderDto distributionOrderDto = distributionOrderIndividualFineDto.getDistributionOrder();
			if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
				DistributionOrderModelImpl model = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
				if (model != null) {
					model.checkStaleState(distributionOrderDto);
				}
			}
		}
	}

	/**
	 * New fines send their temporary UUID and saved ones id plus version. The order is sent as a
	 * proxy built by casting to DistributionOrderModelImpl, and the getters used here fetch a
	 * proxy fine first.
	 */
	@Override
	public DistributionOrderIndividualFineFullDto createDto() {
		Long id = getId();
		DistributionOrderIndividualFineFullDto distributionOrderIndividualFineDto;
		if (id == null) {
			distributionOrderIndividualFineDto = new DistributionOrderIndividualFineFullDto(getTempUUID());
		} else {
			distributionOrderIndividualFineDto = new DistributionOrderIndividualFineFullDto(id, getVersion());
		}
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			distributionOrderIndividualFineDto.setDistributionOrder(distributionOrder.createProxy());
		}
		distributionOrderIndividualFineDto.setName(getName());
		distributionOrderIndividualFineDto.setFineValue(getFineValue());
		distributionOrderIndividualFineDto.setSortOrder(getSortOrder());
		return distributionOrderIndividualFineDto;
	}

	/**
	 * Identity-only DTO for references to this fine.
	 */
	@Override
	public DistributionOrderIndividualFineProxyDto createProxy() {
		Long id = getId();
		DistributionOrderIndividualFineProxyDto distributionOrderIndividualFineDto;
		if (id == null) {
			distributionOrderIndividualFineDto = new DistributionOrderIndividualFineProxyDto(getTempUUID());
		} else {
			distributionOrderIndividualFineDto = new DistributionOrderIndividualFineProxyDto(id, getVersion());
		}
		return distributionOrderIndividualFineDto;
	}

}
