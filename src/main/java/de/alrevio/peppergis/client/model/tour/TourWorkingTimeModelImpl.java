/*
 * Holds the client-side state of one tour working time (start, end, type and owning tour) and
 * converts it to and from DTOs. While isProxy() is true, each getter first calls
 * commonCaller.fetchModel(this) before reading its field. Public setters compare against the
 * current value, mark the model dirty, wrap the field write in a ChangeSet change named by
 * TourWorkingTimeModelEnum, and fire a value-change event. updateByDto fills the same fields
 * directly, skipping all of that, and createDto and createProxy turn the state back into full or
 * identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourWorkingTimeFullDto;
import de.alrevio.peppergis.dto.tour.TourWorkingTimeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TourWorkingTimeModelImpl extends AbstractModel<TourWorkingTimeFullDto, TourWorkingTimeProxyDto>
		implements TourWorkingTimeModel {

	/**
	 * The property names are handed to ChangeSet.startChange, and the constants themselves are
	 * passed to fireValueChanged.
	 */
	public enum TourWorkingTimeModelEnum {
		START_TIME("startTime"),
		END_TIME("endTime"),
		TYPE("type"),
		TOUR("tour");

		private String propertyName;

		private TourWorkingTimeModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private Date startTime;
	private Date endTime;
	private WorkingTimeType type;
	private TourModel tour ;

	/**
	 * Opens and immediately closes a ChangeSet change with a null property name; the id-based
	 * constructor below never does this.
	 */
	public TourWorkingTimeModelImpl() {
		super();
		ChangeSet.startChange(this, null); // dirty
		ChangeSet.finishChange();
	}

	public TourWorkingTimeModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	/**
	 * The old value is read through getStartTime, so a proxy is fetched before the comparison.
	 * EqualsBuilder treats two nulls as equal and null against a date as different, so setting
	 * null twice fires nothing. With setDirty true, the write is wrapped in a START_TIME change.
	 * The event fires after finishChange.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourWorkingTimeModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourWorkingTimeModelEnum.START_TIME, startTime, oldStartTime);
	}
	@Override
	public Date getEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endTime;
	}

	@Override
	public void setEndTime(Date endTime) {
		setEndTime(endTime, true);
	}

	/**
	 * Follows the same steps as setStartTime, recorded under END_TIME.
	 */
	private void setEndTime(Date endTime, boolean setDirty) {
		Date oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourWorkingTimeModelEnum.END_TIME.getPropertyName());
		}
		this.endTime = endTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourWorkingTimeModelEnum.END_TIME, endTime, oldEndTime);
	}
	@Override
	public WorkingTimeType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(WorkingTimeType type) {
		setType(type, true);
	}

	private void setType(WorkingTimeType type, boolean setDirty) {
		WorkingTimeType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourWorkingTimeModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourWorkingTimeModelEnum.TYPE, type, oldType);
	}
	@Override
	public TourModel getTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tour;
	}

	@Override
	public void setTour(TourModel tour) {
		setTour(tour, true);
	}

	/**
	 * Compares by identity, not equals, so only the very same TourModel instance counts as no
	 * change. Both sides of the link are updated. For example, moving from tour A to tour B calls
	 * A.removeTourWorkingTime(this), records TOUR, fires the event, and only then calls
	 * B.addTourWorkingTime(this). A null tour just detaches this entry.
	 */
	private void setTour(TourModel tour, boolean setDirty) {
		TourModel oldTour = getTour();
		if (oldTour == tour) {
			return;
		}
		if (oldTour != null) {
			oldTour.removeTourWorkingTime(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourWorkingTimeModelEnum.TOUR.getPropertyName());
		}
		this.tour = tour;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourWorkingTimeModelEnum.TOUR, tour, oldTour);
		if (this.tour != null) {
			this.tour.addTourWorkingTime(this);
		}
	}

	// update/copy data in from Dto
	@Override
	protected void updateByDto(TourWorkingTimeFullDto tourWorkingTimeDto) {
		this.startTime = tourWorkingTimeDto.getStartTime();
		this.endTime = tourWorkingTimeDto.getEndTime();
		this.type = tourWorkingTimeDto.getType();
		this.tour = getModelCache().getModel(tourWorkingTimeDto.getTour());
	}

	@Override
	protected void updateMasterRelationsByDto(TourWorkingTimeFullDto tourWorkingTimeDto) {
	}

	@Override
	protected void checkStaleByDto(TourWorkingTimeFullDto tourWorkingTimeDto) throws StaleStateException {
		TourDto tourDto = tourWorkingTimeDto.getTour();
		if (tourDto != null && tourDto.getId() != null) {
			TourModelImpl tourModel =
					(TourModelImpl)getModelCache().getModel(TourModel.class, tourDto.getId());
			if (tourModel != null) {
				tourModel.checkStaleState(tourDto);
			}
		}
	}
	
	@Override
	public TourWorkingTimeFullDto createDto() {
		TourWorkingTimeFullDto tourWorkingTimeDto;
		Long id = getId();
		if (id == null) {
			tourWorkingTimeDto = new TourWorkingTimeFullDto(getTempUUID());
		} else {
			tourWorkingTimeDto = new TourWorkingTimeFullDto(id, getVersion());
		}
		tourWorkingTimeDto.setStartTime(getStartTime());
		tourWorkingTimeDto.setEndTime(getEndTime());
		tourWorkingTimeDto.setType(getType());
		TourModelImpl tour = (TourModelImpl)getTour();
		if (tour != null) {
			tourWorkingTimeDto.setTour(tour.createProxy());
		}

		return tourWorkingTimeDto;
	}

	@Override
	public TourWorkingTimeProxyDto createProxy() {
		TourWorkingTimeProxyDto tourWorkingTimeDto;
		Long id = getId();
		if (id == null) {
			tourWorkingTimeDto = new TourWorkingTimeProxyDto(getTempUUID());
		} else {
			tourWorkingTimeDto = new TourWorkingTimeProxyDto(id, getVersion());
		}

		return tourWorkingTimeDto;
	}
}
