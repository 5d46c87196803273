/*
 * Client model for an automatic price change on a distribution order. Its setters follow one
 * pattern: read the old value through the getter, which fetches a proxy first, return when nothing
 * changed, mark the model dirty, and wrap the assignment in a ChangeSet entry named after the
 * property. Then they fire a value change event. The order setter also removes this from the old
 * order and adds it to the new one, keeping the order's auto price change collection in step.
 * Server data is applied by updateByDto without these side effects, and createDto sends the order
 * only as a proxy DTO.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAutoPriceChangeFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAutoPriceChangeProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderAutoPriceChangeModelImpl
		extends
		AbstractModel<DistributionOrderAutoPriceChangeFullDto, DistributionOrderAutoPriceChangeProxyDto>
		implements DistributionOrderAutoPriceChangeModel {

	/**
	 * Property names used as ChangeSet keys and as event keys.
	 */
	public enum DistributionOrderAutoPriceChangeModelEnum {

		DISTRIBUTION_ORDER("distributionOrder"), SET_DATE("setDate");

		private String propertyName;

		private DistributionOrderAutoPriceChangeModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Set by setDistributionOrder, which keeps the order's auto price change collection in step,
	 * or set directly by updateByDto, which does not.
	 */
	private DistributionOrderModel distributionOrder;
	private Date setDate;

	/**
	 * A new, unsaved instance records one ChangeSet entry with a null property name, opened and
	 * closed at once.
	 */
	public DistributionOrderAutoPriceChangeModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an existing id; it records no ChangeSet entry.
	 */
	public DistributionOrderAutoPriceChangeModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		// While the model is a proxy, commonCaller.fetchModel is called on it before the field is
		// read.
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
	 * Example, moving from order A to B: A.removeAutoPriceChange(this), then dirty, then a
	 * "distributionOrder" change around the assignment, then an event (B, A), then
	 * B.addAutoPriceChange(this). The same instance returns early with no side effects.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder,
			boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (oldDistributionOrder != null) {
			oldDistributionOrder.removeAutoPriceChange(this);
		}
		// With setDirty false, only the dirty flag and the ChangeSet entry are skipped; the event
		// and back-links still happen.
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderAutoPriceChangeModelEnum.DISTRIBUTION_ORDER
									.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderAutoPriceChangeModelEnum.DISTRIBUTION_ORDER,
				distributionOrder, oldDistributionOrder);
		if (this.distributionOrder != null) {
			this.distributionOrder.addAutoPriceChange(this);
		}
	}

	@Override
	public Date getSetDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return setDate;
	}

	@Override
	public void setSetDate(Date setDate) {
		setSetDate(setDate, true);
	}

	/**
	 * The set date has no back-link, so only the dirty flag, the ChangeSet entry and the event
	 * apply.
	 */
	private void setSetDate(Date setDate, boolean setDirty) {
		Date oldSetDate = getSetDate();
		// EqualsBuilder compares by value and accepts nulls: null against null counts as
		// unchanged, and two distinct Date objects with the same millisecond time are equal under
		// Date.equals, so no event fires.
		if (new EqualsBuilder().append(oldSetDate, setDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderAutoPriceChangeModelEnum.SET_DATE
									.getPropertyName());
		}
		this.setDate = setDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAutoPriceChangeModelEnum.SET_DATE,
				setDate, oldSetDate);
	}

	@Override
	protected void updateByDto(
			DistributionOrderAutoPriceChangeFullDto distributionOrderAutoPriceChangeDto) {
		// Assigns directly from server data, so nothing is marked dirty, no event fires and the
		// order's collection is not touched.
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(
				distributionOrderAutoPriceChangeDto.getDistributionOrder());
		setDate = distributionOrderAutoPriceChangeDto.getSetDate();
	}

	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderAutoPriceChangeFullDto distributionOrderAutoPriceChangeDto) {
	}

	@Override
	protected void checkStaleByDto(
			DistributionOrderAutoPriceChangeFullDto distributionOrderAutoPriceChangeDto)
			throws StaleStateException {
		// The referenced order is checked only when its DTO has an id and its model is already
		// cached; that check may throw StaleStateException.
		DistributionOrderDto distributionOrderDto = distributionOrderAutoPriceChangeDto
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

	@Override
	public DistributionOrderAutoPriceChangeFullDto createDto() {
		Long id = getId();
		DistributionOrderAutoPriceChangeFullDto distributionOrderAutoPriceChangeDto;
		// A model without a server id is sent with its temporary UUID; otherwise with its id and
		// version.
		if (id == null) {
			distributionOrderAutoPriceChangeDto = new DistributionOrderAutoPriceChangeFullDto(
					getTempUUID());
		} else {
			distributionOrderAutoPriceChangeDto = new DistributionOrderAutoPriceChangeFullDto(
					id, getVersion());
		}
		// The getter fetches a proxy first; the order goes out as its proxy DTO, and the cast
		// requires DistributionOrderModelImpl.
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			distributionOrderAutoPriceChangeDto
					.setDistributionOrder(distributionOrder.createProxy());
		}
		distributionOrderAutoPriceChangeDto.setSetDate(getSetDate());
		return distributionOrderAutoPriceChangeDto;
	}

	/**
	 * Identity only, with no order or date.
	 */
	@Override
	public DistributionOrderAutoPriceChangeProxyDto createProxy() {
		Long id = getId();
		DistributionOrderAutoPriceChangeProxyDto distributionOrderAutoPriceChangeDto;
		if (id == null) {
			distributionOrderAutoPriceChangeDto = new DistributionOrderAutoPriceChangeProxyDto(
					getTempUUID());
		} else {
			distributionOrderAutoPriceChangeDto = new DistributionOrderAutoPriceChangeProxyDto(
					id, getVersion());
		}
		return distributionOrderAutoPriceChangeDto;
	}

}
