/*
 * Holds the client-side state of one wage time difference record: a replacement deliverer, three
 * vehicle types, a history area tour and three linked wage time differences. Each getter first
 * calls commonCaller.fetchModel(this) while the model is still a proxy. Each public setter goes
 * through a private setter that compares old and new values, marks the model dirty, records the
 * change in ChangeSet under the enum's property name and then fires a value-changed event.
 * updateByDto copies server data straight into the fields, resolving references through the model
 * cache, and checkStaleByDto asks each cached referenced model to check itself. createDto and
 * createProxy turn the model back into DTOs, with every reference sent as a proxy.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceInformationFullDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceInformationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("unused")
public class WageTimeDifferenceInformationModelImpl extends
		AbstractModel<WageTimeDifferenceInformationFullDto, WageTimeDifferenceInformationProxyDto> implements
		WageTimeDifferenceInformationModel {

	private AreaDelivererModel replacementDeliverer;

	private RouteVehicleType vehicelTypeFromPoi;

	private RouteVehicleType vehicelTypeFromPickPoint;

	private RouteVehicleType vehicelTypeInArea;

	private HistoryAreaTourModel historyAreaTour;

	private WageTimeDifferenceModel wageTimeDifference1;

	private WageTimeDifferenceModel wageTimeDifference2;

	private WageTimeDifferenceModel wageTimeDifference3;

	/**
	 * Each constant carries the name used as the ChangeSet property key for one field; the
	 * constant itself is what fireValueChanged receives, so the strings must stay in step with the
	 * field names.
	 */
	public enum WageTimeDifferenceInformationModelEnum {
		REPLACEMENT_DELIVERER("replacementDeliverer"),
		VEHICEL_TYPE_FROM_POI("vehicelTypeFromPoi"),
		VEHICEL_TYPE_FROM_PICK_POINT("vehicelTypeFromPickPoint"),
		VEHICEL_TYPE_IN_AREA("vehicelTypeInArea"),
		HISTORY_AREA_TOUR("historyAreaTour"),
		WAGE_TIME_DIFFERENCE1("wageTimeDifference1"),
		WAGE_TIME_DIFFERENCE2("wageTimeDifference2"),
		WAGE_TIME_DIFFERENCE3("wageTimeDifference3");

		private String propertyName;

		WageTimeDifferenceInformationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name, so
	 * a model built with no id still gets an entry, which the id-based constructor does not
	 * create.
	 */
	public WageTimeDifferenceInformationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public WageTimeDifferenceInformationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaDelivererModel getReplacementDeliverer() {
		// Runs the fetch before the field is read, so a proxy returns loaded data rather than its
		// empty field; the other getters follow the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return replacementDeliverer;
	}

	@Override
	public void setReplacementDeliverer(AreaDelivererModel replacementDeliverer) {
		setReplacementDeliverer(replacementDeliverer, true);
	}

	/**
	 * Reading the old value through the getter loads a proxy before the comparison. Models are
	 * compared by identity, so equal but distinct instances count as a change. With setDirty
	 * false, the value is still stored and the event still fires, but there is no dirty flag and
	 * no ChangeSet entry.
	 */
	private void setReplacementDeliverer(AreaDelivererModel replacementDeliverer, boolean setDirty) {
		AreaDelivererModel oldReplacementDeliverer = getReplacementDeliverer();
		if (oldReplacementDeliverer == replacementDeliverer) {
			return;
		} else if (setDirty) {
			// Dirty marking and ChangeSet.startChange run before the field is assigned, and
			// finishChange runs only after it, so the recorded change brackets the assignment.
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.REPLACEMENT_DELIVERER.getPropertyName());
		}
		this.replacementDeliverer = replacementDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.REPLACEMENT_DELIVERER, replacementDeliverer, oldReplacementDeliverer);
	}
	@Override
	public RouteVehicleType getVehicelTypeFromPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicelTypeFromPoi;
	}

	@Override
	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		setVehicelTypeFromPoi(vehicelTypeFromPoi, true);
	}

	/**
	 * Vehicle types are compared with EqualsBuilder rather than identity, which calls equals and
	 * treats two nulls as equal. Setting the same value, including null over null, therefore
	 * returns early with no dirty flag and no event.
	 */
	private void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi, boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPoi = getVehicelTypeFromPoi();
		if (new EqualsBuilder().append(oldVehicelTypeFromPoi, vehicelTypeFromPoi).isEquals()) {
			return;
		} else if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_POI.getPropertyName());
		}
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_POI, vehicelTypeFromPoi, oldVehicelTypeFromPoi);
	}
	@Override
	public RouteVehicleType getVehicelTypeFromPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicelTypeFromPickPoint;
	}

	@Override
	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint) {
		setVehicelTypeFromPickPoint(vehicelTypeFromPickPoint, true);
	}

	private void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint, boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPickPoint = getVehicelTypeFromPickPoint();
		if (new EqualsBuilder().append(oldVehicelTypeFromPickPoint, vehicelTypeFromPickPoint).isEquals()) {
			return;
		} else if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_PICK_POINT.getPropertyName());
		}
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_PICK_POINT, vehicelTypeFromPickPoint, oldVehicelTypeFromPickPoint);
	}
	@Override
	public RouteVehicleType getVehicelTypeInArea() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicelTypeInArea;
	}

	@Override
	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		setVehicelTypeInArea(vehicelTypeInArea, true);
	}

	private void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea, boolean setDirty) {
		RouteVehicleType oldVehicelTypeInArea = getVehicelTypeInArea();
		if (new EqualsBuilder().append(oldVehicelTypeInArea, vehicelTypeInArea).isEquals()) {
			return;
		} else if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.VEHICEL_TYPE_IN_AREA.getPropertyName());
		}
		this.vehicelTypeInArea = vehicelTypeInArea;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.VEHICEL_TYPE_IN_AREA, vehicelTypeInArea, oldVehicelTypeInArea);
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

	/**
	 * Keeps a two-way link with the tour. The old tour's back-reference is cleared before the
	 * field changes, and the new tour is pointed at this model only after the event has fired. If
	 * the tour's own setter calls back into this method, the identity check at the top returns
	 * early, which stops the calls from looping.
	 */
	private void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour, boolean setDirty) {
		HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
		if (oldHistoryAreaTour == historyAreaTour) {
			return;
		} else if (oldHistoryAreaTour != null) {
			oldHistoryAreaTour.setWageTimeDifferenceInformation(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.HISTORY_AREA_TOUR.getPropertyName());
		}
		this.historyAreaTour = historyAreaTour;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.HISTORY_AREA_TOUR, historyAreaTour, oldHistoryAreaTour);
		// keep the back-reference on the tour in sync
		if (this.historyAreaTour != null) {
			this.historyAreaTour.setWageTimeDifferenceInformation(this);
		}
	}

	@Override
	public WageTimeDifferenceModel getWageTimeDifference1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageTimeDifference1;
	}

	@Override
	public void setWageTimeDifference1(WageTimeDifferenceModel wageTimeDifference1) {
		setWageTimeDifference1(wageTimeDifference1, true);
	}

	/**
	 * The same pattern as the replacement deliverer: identity comparison, optional dirty marking
	 * and a ChangeSet entry around the assignment, and then the event. The three wage time
	 * difference slots are independent, and none of them keeps a back-reference.
	 */
	private void setWageTimeDifference1(WageTimeDifferenceModel wageTimeDifference1, boolean setDirty) {
		WageTimeDifferenceModel oldWageTimeDifference1 = getWageTimeDifference1();
		if (oldWageTimeDifference1 == wageTimeDifference1) {
			return;
		} else if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.WAGE_TIME_DIFFERENCE1.getPropertyName());
		}
		this.wageTimeDifference1 = wageTimeDifference1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.WAGE_TIME_DIFFERENCE1, wageTimeDifference1, oldWageTimeDifference1);
	}

	@Override
	public WageTimeDifferenceModel getWageTimeDifference2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageTimeDifference2;
	}

	@Override
	public void setWageTimeDifference2(WageTimeDifferenceModel wageTimeDifference2) {
		setWageTimeDifference2(wageTimeDifference2, true);
	}

	private void setWageTimeDifference2(WageTimeDifferenceModel wageTimeDifference2, boolean setDirty) {
		WageTimeDifferenceModel oldWageTimeDifference2 = getWageTimeDifference2();
		if (oldWageTimeDifference2 == wageTimeDifference2) {
			return;
		} else if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.WAGE_TIME_DIFFERENCE2.getPropertyName());
		}
		this.wageTimeDifference2 = wageTimeDifference2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.WAGE_TIME_DIFFERENCE2, wageTimeDifference2, oldWageTimeDifference2);
	}

	@Override
	public WageTimeDifferenceModel getWageTimeDifference3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageTimeDifference3;
	}

	@Override
	public void setWageTimeDifference3(WageTimeDifferenceModel wageTimeDifference3) {
		setWageTimeDifference3(wageTimeDifference3, true);
	}

	private void setWageTimeDifference3(WageTimeDifferenceModel wageTimeDifference3, boolean setDirty) {
		WageTimeDifferenceModel oldWageTimeDifference3 = getWageTimeDifference3();
		if (oldWageTimeDifference3 == wageTimeDifference3) {
			return;
		} else if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceInformationModelEnum.WAGE_TIME_DIFFERENCE3.getPropertyName());
		}
		this.wageTimeDifference3 = wageTimeDifference3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageTimeDifferenceInformationModelEnum.WAGE_TIME_DIFFERENCE3, wageTimeDifference3, oldWageTimeDifference3);
	}

	@Override
	protected void updateByDto(WageTimeDifferenceInformationFullDto wageTimeDifferenceInformationDto) {
		this.replacementDeliverer = (AreaDelivererModel) getModelCache().getModel(wageTimeDifferenceInformationDto.getReplacementDeliverer());
	
		this.vehicelTypeFromPoi = wageTimeDifferenceInformationDto.getVehicelTypeFromPoi();
	
		this.vehicelTypeFromPickPoint = wageTimeDifferenceInformationDto.getVehicelTypeFromPickPoint();
	
		this.vehicelTypeInArea = wageTimeDifferenceInformationDto.getVehicelTypeInArea();
	
		this.historyAreaTour = (HistoryAreaTourModel) getModelCache().getModel(wageTimeDifferenceInformationDto.getHistoryAreaTour());
	
		this.wageTimeDifference1 = (WageTimeDifferenceModel) getModelCache().getModel(wageTimeDifferenceInformationDto.getWageTimeDifference1());
	
		this.wageTimeDifference2 = (WageTimeDifferenceModel) getModelCache().getModel(wageTimeDifferenceInformationDto.getWageTimeDifference2());
	
		this.wageTimeDifference3 = (WageTimeDifferenceModel) getModelCache().getModel(wageTimeDifferenceInformationDto.getWageTimeDifference3());
	
	}

	@Override
	protected void updateMasterRelationsByDto(WageTimeDifferenceInformationFullDto wageTimeDifferenceInformationDto) {
	}

	@Override
	protected void checkStaleByDto(WageTimeDifferenceInformationFullDto wageTimeDifferenceInformationDto) throws StaleStateException {
		AreaDelivererDto replacementDelivererDto = wageTimeDifferenceInformationDto.getReplacementDeliverer();
		if (replacementDelivererDto != null && replacementDelivererDto.getId() != null) {
			AreaDelivererModelImpl replacementDelivererModel = (AreaDelivererModelImpl) getModelCache().getModel(
					AreaDelivererModel.class, replacementDelivererDto.getId());
			if (replacementDelivererModel != null) {
				replacementDelivererModel.checkStaleState(replacementDelivererDto);
			}
		}

		HistoryAreaTourDto historyAreaTourDto = wageTimeDifferenceInformationDto.getHistoryAreaTour();
		if (historyAreaTourDto != null && historyAreaTourDto.getId() != null) {
			HistoryAreaTourModelImpl historyAreaTourModel = (HistoryAreaTourModelImpl) getModelCache().getModel(
					HistoryAreaTourModel.class, historyAreaTourDto.getId());
			if (historyAreaTourModel != null) {
				historyAreaTourModel.checkStaleState(historyAreaTourDto);
			}
		}

		WageTimeDifferenceDto wageTimeDifference1Dto = wageTimeDifferenceInformationDto.getWageTimeDifference1();
		if (wageTimeDifference1Dto != null && wageTimeDifference1Dto.getId() != null) {
			WageTimeDifferenceModelImpl wageTimeDifference1Model = (WageTimeDifferenceModelImpl) getModelCache().getModel(
					WageTimeDifferenceModel.class, wageTimeDifference1Dto.getId());
			if (wageTimeDifference1Model != null) {
				wageTimeDifference1Model.checkStaleState(wageTimeDifference1Dto);
			}
		}

		WageTimeDifferenceDto wageTimeDifference2Dto = wageTimeDifferenceInformationDto.getWageTimeDifference2();
		if (wageTimeDifference2Dto != null && wageTimeDifference2Dto.getId() != null) {
			WageTimeDifferenceModelImpl wageTimeDifference2Model = (WageTimeDifferenceModelImpl) getModelCache().getModel(
					WageTimeDifferenceModel.class, wageTimeDifference2Dto.getId());
			if (wageTimeDifference2Model != null) {
				wageTimeDifference2Model.checkStaleState(wageTimeDifference2Dto);
			}
		}

		WageTimeDifferenceDto wageTimeDifference3Dto = wageTimeDifferenceInformationDto.getWageTimeDifference3();
		if (wageTimeDifference3Dto != null && wageTimeDifference3Dto.getId() != null) {
			WageTimeDifferenceModelImpl wageTimeDifference3Model = (WageTimeDifferenceModelImpl) getModelCache().getModel(
					WageTimeDifferenceModel.class, wageTimeDifference3Dto.getId());
			if (wageTimeDifference3Model != null) {
				wageTimeDifference3Model.checkStaleState(wageTimeDifference3Dto);
			}
		}
	}

	@Override
	public WageTimeDifferenceInformationFullDto createDto() {
		WageTimeDifferenceInformationFullDto wageTimeDifferenceInformationDto;
		Long id = getId();
		if (id == null) {
			wageTimeDifferenceInformationDto = new WageTimeDifferenceInformationFullDto(getTempUUID());
		} else {
			wageTimeDifferenceInformationDto = new WageTimeDifferenceInformationFullDto(id, getVersion());
		}

		AreaDelivererModelImpl replacementDeliverer = (AreaDelivererModelImpl) getReplacementDeliverer();
		if (replacementDeliverer != null) {
			wageTimeDifferenceInformationDto.setReplacementDeliverer(replacementDeliverer.createProxy());
		}

		wageTimeDifferenceInformationDto.setVehicelTypeFromPoi(getVehicelTypeFromPoi());

		wageTimeDifferenceInformationDto.setVehicelTypeFromPickPoint(getVehicelTypeFromPickPoint());

		wageTimeDifferenceInformationDto.setVehicelTypeInArea(getVehicelTypeInArea());

		HistoryAreaTourModelImpl historyAreaTour = (HistoryAreaTourModelImpl) getHistoryAreaTour();
		if (historyAreaTour != null) {
			wageTimeDifferenceInformationDto.setHistoryAreaTour(historyAreaTour.createProxy());
		}

		WageTimeDifferenceModelImpl wageTimeDifference1 = (WageTimeDifferenceModelImpl) getWageTimeDifference1();
		if (wageTimeDifference1 != null) {
			wageTimeDifferenceInformationDto.setWageTimeDifference1(wageTimeDifference1.createProxy());
		}

		WageTimeDifferenceModelImpl wageTimeDifference2 = (WageTimeDifferenceModelImpl) getWageTimeDifference2();
		if (wageTimeDifference2 != null) {
			wageTimeDifferenceInformationDto.setWageTimeDifference2(wageTimeDifference2.createProxy());
		}

		WageTimeDifferenceModelImpl wageTimeDifference3 = (WageTimeDifferenceModelImpl) getWageTimeDifference3();
		if (wageTimeDifference3 != null) {
			wageTimeDifferenceInformationDto.setWageTimeDifference3(wageTimeDifference3.createProxy());
		}

		return wageTimeDifferenceInformationDto;
	}

	@Override
	public WageTimeDifferenceInformationProxyDto createProxy() {
		WageTimeDifferenceInformationProxyDto wageTimeDifferenceInformationDto;
		Long id = getId();
		if (id == null) {
			wageTimeDifferenceInformationDto = new WageTimeDifferenceInformationProxyDto(getTempUUID());
		} else {
			wageTimeDifferenceInformationDto = new WageTimeDifferenceInformationProxyDto(id, getVersion());
		}

		return wageTimeDifferenceInformationDto;
	}

}
