/*
 * Client-side model linking a history area stop to a service order. The history area stop is a
 * plain field filled with the model, while the service order is loaded lazily into a Holder.
 * getServiceOrder fetches one order on demand, attachServiceOrders fetches orders for many
 * relations in one call, and setProxy discards the holder so the next read fetches again. Both
 * setters keep the other side's back-reference in step.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Holder;

public class HistoryAreaStopServiceOrderRelationModelImpl
		extends AbstractModel<HistoryAreaStopServiceOrderRelationFullDto, HistoryAreaStopServiceOrderRelationProxyDto>
		implements HistoryAreaStopServiceOrderRelationModel {

	public enum HistoryAreaStopServiceOrderRelationModelEnum {

		HISTORY_AREA_STOP("historyAreaStop"),
		SERVICE_ORDER("serviceOrder");

		private String propertyName;

		private HistoryAreaStopServiceOrderRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private HistoryAreaStopModel historyAreaStop;
	/**
	 * A null holder means the order is not loaded yet, and an empty holder means it is loaded with
	 * no order.
	 */
	private Holder<ServiceOrderModel> serviceOrder;

	public HistoryAreaStopServiceOrderRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public HistoryAreaStopServiceOrderRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public HistoryAreaStopModel getHistoryAreaStop() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyAreaStop;
	}

	@Override
	public void setHistoryAreaStop(HistoryAreaStopModel historyAreaStop) {
		setHistoryAreaStop(historyAreaStop, true);
	}

	private void setHistoryAreaStop(HistoryAreaStopModel historyAreaStop, boolean setDirty) {
		HistoryAreaStopModel oldHistoryAreaStop = getHistoryAreaStop();
		if (oldHistoryAreaStop == historyAreaStop) {
			return;
		}

		if (oldHistoryAreaStop != null) {
			oldHistoryAreaStop.removeServiceOrderRelation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopServiceOrderRelationModelEnum.HISTORY_AREA_STOP.getPropertyName());
		}
		this.historyAreaStop = historyAreaStop;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(HistoryAreaStopServiceOrderRelationModelEnum.HISTORY_AREA_STOP, historyAreaStop, oldHistoryAreaStop);

		if (this.historyAreaStop != null) {
			this.historyAreaStop.addServiceOrderRelation(this);
		}
	}

	@Override
	public ServiceOrderModel getServiceOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Loads once: a relation without an id gets an empty holder with no server call, and later
		// calls reuse the holder even if its element is null.
		if (serviceOrder == null) {
			serviceOrder = new Holder<>();
			if (getId() != null) {
				serviceOrder.setElement(commonCaller.fetchChild(this, HistoryAreaStopServiceOrderRelationModelEnum.SERVICE_ORDER.getPropertyName()));
			}
		}
		return serviceOrder.getElement();
	}

	/**
	 * Unlike setHistoryAreaStop, this neither marks the model dirty nor records a ChangeSet entry.
	 * getServiceOrder runs first so the holder exists before setElement. The event fires before
	 * the back-links change: the old order is pointed at null, then the new one at this relation.
	 */
	@Override
	public void setServiceOrder(ServiceOrderModel serviceOrder) {
		ServiceOrderModel oldServiceOrder = getServiceOrder();
		if (oldServiceOrder == serviceOrder) {
			return;
		}

		this.serviceOrder.setElement(serviceOrder);
		fireValueChanged(HistoryAreaStopServiceOrderRelationModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);

		if (oldServiceOrder != null) {
			oldServiceOrder.setHistoryAreaStopRelation(null);
		}

		if (serviceOrder != null) {
			serviceOrder.setHistoryAreaStopRelation(this);
		}
	}

	public static void attachServiceOrders(Collection<? extends HistoryAreaStopServiceOrderRelationModel> parents) {
		attachServiceOrders(parents, false);
	}

	/**
	 * Example with forced false: a relation without an id is skipped, one whose holder already
	 * exists is skipped, and only saved, unloaded relations go into one fetchChildrenByParents
	 * call. All of them must share one CommonCaller, else a RuntimeException is thrown.
	 */
	public static void attachServiceOrders(Collection<? extends HistoryAreaStopServiceOrderRelationModel> parents, boolean forced) {
		Set<HistoryAreaStopServiceOrderRelationModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (HistoryAreaStopServiceOrderRelationModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof HistoryAreaStopServiceOrderRelationModelImpl)) {
				continue;
			}
			HistoryAreaStopServiceOrderRelationModelImpl parentImpl = (HistoryAreaStopServiceOrderRelationModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.serviceOrder != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		// Returning here also keeps the code from using commonCaller, which is still null when
		// nothing passed the filter.
		if (filteredParents.isEmpty()) {
			return;
		}
		Collection<ServiceOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, HistoryAreaStopServiceOrderRelationModelEnum.SERVICE_ORDER.getPropertyName());
		// Each requested relation first gets an empty holder, so one with no matching child reads
		// as loaded with no order instead of being fetched again.
		filteredParents.forEach(parentImpl -> parentImpl.serviceOrder = new Holder<>());
		children.forEach(child -> {
			// Children are matched to relations through each child's own back-reference, not by
			// their position in the result.
			HistoryAreaStopServiceOrderRelationModelImpl childParent = (HistoryAreaStopServiceOrderRelationModelImpl) child.getHistoryAreaStopRelation();
			if (childParent != null && childParent.serviceOrder != null) {
				childParent.serviceOrder.setElement(child);
			}
		});
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Becoming a proxy drops the loaded order, so the next getServiceOrder fetches it again.
		if (proxy) {
			this.serviceOrder = null;
		}
	}

	/**
	 * Sets the history area stop directly, with no event or back-link update. For the service
	 * order it only prepares an empty holder when the DTO carries one, and
	 * updateMasterRelationsByDto fills it.
	 */
	@Override
	protected void updateByDto(HistoryAreaStopServiceOrderRelationFullDto historyAreaStopServiceOrderRelationDto) {

		this.historyAreaStop = getModelCache().getModel(historyAreaStopServiceOrderRelationDto.getHistoryAreaStop());

		ServiceOrderDto serviceOrderDto = historyAreaStopServiceOrderRelationDto.getServiceOrder();
		if (serviceOrderDto != null && this.serviceOrder == null) {
			this.serviceOrder = new Holder<>();
		}

	}

	@Override
	protected void updateMasterRelationsByDto(HistoryAreaStopServiceOrderRelationFullDto historyAreaStopServiceOrderRelationDto) {

		// The holder must already exist; updateByDto creates it when the same DTO carries a
		// service order.
		ServiceOrderDto serviceOrderDto = historyAreaStopServiceOrderRelationDto.getServiceOrder();
		if (serviceOrderDto != null) {
			this.serviceOrder.setElement(getModelCache().getModel(serviceOrderDto));
		}

	}

	/**
	 * Each referenced model is checked only if its DTO has an id and the model is already cached.
	 */
	@Override
	protected void checkStaleByDto(HistoryAreaStopServiceOrderRelationFullDto historyAreaStopServiceOrderRelationDto) throws StaleStateException {

		HistoryAreaStopDto historyAreaStopDto = historyAreaStopServiceOrderRelationDto.getHistoryAreaStop();
		if (historyAreaStopDto != null && historyAreaStopDto.getId() != null) {
			HistoryAreaStopModelImpl historyAreaStopModel = (HistoryAreaStopModelImpl) getModelCache().getModel(HistoryAreaStopModel.class,
					historyAreaStopDto.getId());
			if (historyAreaStopModel != null) {
				historyAreaStopModel.checkStaleState(historyAreaStopDto);
			}
		}

		ServiceOrderDto serviceOrderDto = historyAreaStopServiceOrderRelationDto.getServiceOrder();
		if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
			ServiceOrderModelImpl serviceOrderModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class,
					serviceOrderDto.getId());
			if (serviceOrderModel != null) {
				serviceOrderModel.checkStaleState(serviceOrderDto);
			}
		}

	}

	/**
	 * Holds the identity and the history area stop as a proxy; the service order is not written
	 * into the DTO.
	 */
	@Override
	public HistoryAreaStopServiceOrderRelationFullDto createDto() {
		Long id = getId();
		HistoryAreaStopServiceOrderRelationFullDto historyAreaStopServiceOrderRelationDto;
		if (id == null) {
			historyAreaStopServiceOrderRelationDto = new HistoryAreaStopServiceOrderRelationFullDto(getTempUUID());
		} else {
			historyAreaStopServiceOrderRelationDto = new HistoryAreaStopServiceOrderRelationFullDto(id, getVersion());
		}

		HistoryAreaStopModelImpl historyAreaStop = (HistoryAreaStopModelImpl) getHistoryAreaStop();
		if (historyAreaStop != null) {
			historyAreaStopServiceOrderRelationDto.setHistoryAreaStop(historyAreaStop.createProxy());
		}

		return historyAreaStopServiceOrderRelationDto;
	}

	@Override
	public HistoryAreaStopServiceOrderRelationProxyDto createProxy() {
		Long id = getId();
		HistoryAreaStopServiceOrderRelationProxyDto historyAreaStopServiceOrderRelationDto;
		if (id == null) {
			historyAreaStopServiceOrderRelationDto = new HistoryAreaStopServiceOrderRelationProxyDto(getTempUUID());
		} else {
			historyAreaStopServiceOrderRelationDto = new HistoryAreaStopServiceOrderRelationProxyDto(id, getVersion());
		}

		return historyAreaStopServiceOrderRelationDto;
	}

}
