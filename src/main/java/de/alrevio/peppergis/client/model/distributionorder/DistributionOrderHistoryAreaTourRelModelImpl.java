/*
 * Keeps the client-side state of one link between a distribution order and a history area tour,
 * and keeps both ends of the link in step. Getters load a proxy through commonCaller before
 * reading. Setters record the change in ChangeSet, fire an event and move this link from the old
 * partner's collection to the new one. updateByDto fills the fields from a server DTO without that
 * bookkeeping. checkStaleByDto lets both referenced cached models check their versions, and
 * createDto and createProxy turn the link back into DTOs that carry the partners only as proxies.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderHistoryAreaTourRelFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderHistoryAreaTourRelProxyDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of the relation between a distribution order and a history area tour.
 */
public class DistributionOrderHistoryAreaTourRelModelImpl extends AbstractModel<DistributionOrderHistoryAreaTourRelFullDto, DistributionOrderHistoryAreaTourRelProxyDto> implements DistributionOrderHistoryAreaTourRelModel {

	/**
	 * Property names passed to ChangeSet.startChange and fireValueChanged, so renaming one changes
	 * the key both of them receive.
	 */
	public enum DistributionOrderHistoryAreaTourRelModelEnum {
		DISTRIBUTION_ORDER("distributionOrder"), HISTORY_AREA_TOUR("historyAreaTour");

		private String propertyName;

		private DistributionOrderHistoryAreaTourRelModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private DistributionOrderModel distributionOrder;
	private HistoryAreaTourModel historyAreaTour;

	/**
	 * Used for a link created on the client: opens and closes a ChangeSet change with no property
	 * name for the new instance, while the id constructor leaves all setup to AbstractModel.
	 */
	public DistributionOrderHistoryAreaTourRelModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DistributionOrderHistoryAreaTourRelModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		// A proxy model is fetched through commonCaller before the field is read, so callers need
		// not load it first.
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
	 * Works in a fixed order: read the old value (which may fetch), stop if it is the same
	 * reference, detach from the old order, record the change, assign, fire new and old values,
	 * then attach to the new order. Comparison is by reference, so an equal but distinct model
	 * still counts as a change. Because the field already holds the new order when
	 * addHistoryAreaTour runs, a call from the order back into this setter with the same order
	 * hits the early return.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (oldDistributionOrder != null) {
			oldDistributionOrder.removeHistoryAreaTour(this);
		}
		// With setDirty false the assignment is neither flagged dirty nor bracketed in ChangeSet,
		// but the event and the partner updates still happen.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderHistoryAreaTourRelModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderHistoryAreaTourRelModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
		if (this.distributionOrder != null) {
			this.distributionOrder.addHistoryAreaTour(this);
		}
	}

	@Override
	public HistoryAreaTourModel getHistoryAreaTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyAreaTour;
	}

	@Override
	public void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour) {
		setHistoryAreaTour(historyAreaTour, true);
	}

	private void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour, boolean setDirty) {
		// Mirrors setDistributionOrder for the tour side, using removeDistributionOrder and
		// addDistributionOrder on the tours; passing null only detaches the link from its old
		// tour.
		HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
		if (oldHistoryAreaTour == historyAreaTour) {
			return;
		}
		if (oldHistoryAreaTour != null) {
			oldHistoryAreaTour.removeDistributionOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderHistoryAreaTourRelModelEnum.HISTORY_AREA_TOUR.getPropertyName());
		}
		this.historyAreaTour = historyAreaTour;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderHistoryAreaTourRelModelEnum.HISTORY_AREA_TOUR, historyAreaTour, oldHistoryAreaTour);
		if (this.historyAreaTour != null) {
			this.historyAreaTour.addDistributionOrder(this);
		}
	}

	@Override
	protected void updateByDto(DistributionOrderHistoryAreaTourRelFullDto distributionOrderHistoryAreaTourRelDto) {
		// Resolves both partners through the model cache and writes the fields directly, so no
		// dirty flag, ChangeSet entry, event or partner back-reference is produced.
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(distributionOrderHistoryAreaTourRelDto.getDistributionOrder());
		historyAreaTour = (HistoryAreaTourModel) getModelCache().getModel(distributionOrderHistoryAreaTourRelDto.getHistoryAreaTour());
	}

	/**
	 * Nothing to rebuild: the link has no child collections.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderHistoryAreaTourRelFullDto distributionOrderHistoryAreaTourRelDto) {
	}

	/**
	 * Lets each referenced partner that is already cached compare its version with the one in the
	 * DTO. A partner DTO without an id, or a partner not in the cache, is skipped, and
	 * checkStaleState may throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderHistoryAreaTourRelFullDto distributionOrderHistoryAreaTourRelDto) throws StaleStateException {
		{
			DistributionOrderDto distributionOrderDto = distributionOrderHistoryAreaTourRelDto.getDistributionOrder();
			if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
				DistributionOrderModelImpl model = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
				if (model != null) {
					model.checkStaleState(distributionOrderDto);
				}
			}
		}
		{
			HistoryAreaTourDto historyAreaTourDto = distributionOrderHistoryAreaTourRelDto.getHistoryAreaTour();
			if (historyAreaTourDto != null && historyAreaTourDto.getId() != null) {
				HistoryAreaTourModelImpl model = (HistoryAreaTourModelImpl) getModelCache().getModel(HistoryAreaTourModel.class, historyAreaTourDto.getId());
				if (model != null) {
					model.checkStaleState(historyAreaTourDto);
				}
			}
		}
	}

	/**
	 * An unsaved link (id null) is identified by its temporary UUID, a saved one by id and
	 * version. Partners go in as proxy DTOs; the casts expect the Impl classes and throw
	 * ClassCastException for any other implementation.
	 */
	@Override
	public DistributionOrderHistoryAreaTourRelFullDto createDto() {
		Long id = getId();
		DistributionOrderHistoryAreaTourRelFullDto distributionOrderHistoryAreaTourRelDto;
		if (id == null) {
			distributionOrderHistoryAreaTourRelDto = new DistributionOrderHistoryAreaTourRelFullDto(getTempUUID());
		} else {
			distributionOrderHistoryAreaTourRelDto = new DistributionOrderHistoryAreaTourRelFullDto(id, getVersion());
		}
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			distributionOrderHistoryAreaTourRelDto.setDistributionOrder(distributionOrder.createProxy());
		}
		HistoryAreaTourModelImpl historyAreaTour = (HistoryAreaTourModelImpl) getHistoryAreaTour();
		if (historyAreaTour != null) {
			distributionOrderHistoryAreaTourRelDto.setHistoryAreaTour(historyAreaTour.createProxy());
		}
		return distributionOrderHistoryAreaTourRelDto;
	}

	/**
	 * Carries identity only, chosen the same way as in createDto.
	 */
	@Override
	public DistributionOrderHistoryAreaTourRelProxyDto createProxy() {
		Long id = getId();
		DistributionOrderHistoryAreaTourRelProxyDto distributionOrderHistoryAreaTourRelDto;
		if (id == null) {
			distributionOrderHistoryAreaTourRelDto = new DistributionOrderHistoryAreaTourRelProxyDto(getTempUUID());
		} else {
			distributionOrderHistoryAreaTourRelDto = new DistributionOrderHistoryAreaTourRelProxyDto(id, getVersion());
		}
		return distributionOrderHistoryAreaTourRelDto;
	}

}
