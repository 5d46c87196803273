/*
 * Keeps one timed entry on the client as a model that may start as an id-only proxy and is fetched
 * on first read. Each getter calls commonCaller.fetchModel(this) while isProxy() is true. Each
 * public setter reads the old value through its getter and returns if nothing changed; otherwise
 * it marks the model dirty, wraps the write in a ChangeSet bracket and fires a value-changed
 * event. The parent link is kept two-way through the parent's add and remove calls. Server data
 * comes in through updateByDto and goes out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.TourSingleTimeDifferenceFullDto;
import de.alrevio.peppergis.dto.tour.TourSingleTimeDifferenceProxyDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TourSingleTimeDifferenceModelImpl extends AbstractModel<TourSingleTimeDifferenceFullDto, TourSingleTimeDifferenceProxyDto> implements TourSingleTimeDifferenceModel {

	private Date startTime;
	private Date endTime;
	private WorkingTimeType type;
	private TourTimeDifferenceModel tourTimeDifference;

	/**
	 * Maps each property to the name passed to ChangeSet.startChange; fireValueChanged receives
	 * the enum constant itself.
	 */
	public static enum TourSingleTimeDifferenceModelEnum {
		START_TIME("startTime"),
		END_TIME("endTime"),
		TYPE("type"),
		TOUR_TIME_DIFFERENCE("tourTimeDifference");

		private String propertyName;

		private TourSingleTimeDifferenceModelEnum (String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for a new, unsaved entry: it opens and closes a ChangeSet bracket with a null
	 * property name. The id constructor skips this and passes the id and caller to AbstractModel.
	 */
	public TourSingleTimeDifferenceModelImpl() {

		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public TourSingleTimeDifferenceModelImpl(Long id, CommonCaller commonCaller) {

		super(id, commonCaller);
	}

	/**
	 * On the first read of a proxy, commonCaller.fetchModel(this) runs before the field is
	 * returned; the other getters follow the same pattern.
	 */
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
	 * With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the event
	 * still fires. EqualsBuilder compares null-safely: null against null, or two equal Dates,
	 * returns with no event, while null against a Date counts as a change.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {

		Date oldStartTime = getStartTime();

		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, TourSingleTimeDifferenceModelEnum.START_TIME.getPropertyName());
		}

		this.startTime = startTime;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourSingleTimeDifferenceModelEnum.START_TIME, startTime, oldStartTime);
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

	private void setEndTime(Date endTime, boolean setDirty) {

		Date oldEndTime = getEndTime();

		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, TourSingleTimeDifferenceModelEnum.END_TIME.getPropertyName());
		}

		this.endTime = endTime;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourSingleTimeDifferenceModelEnum.END_TIME, endTime, oldEndTime);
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

			ChangeSet.startChange(this, TourSingleTimeDifferenceModelEnum.TYPE.getPropertyName());
		}

		this.type = type;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourSingleTimeDifferenceModelEnum.TYPE, type, oldType);
	}

	@Override
	public TourTimeDifferenceModel getTourTimeDifference() {

		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return tourTimeDifference;
	}

	@Override
	public void setTourTimeDifference(TourTimeDifferenceModel tourTimeDifference) {

		setTourTimeDifference(tourTimeDifference, true);
	}

	/**
	 * Compares by reference, so an equal but distinct model still counts as a change. The entry
	 * leaves the old parent's collection before the field changes and joins the new parent only
	 * after the event fires. Passing null detaches the entry without attaching it anywhere.
	 */
	private void setTourTimeDifference(TourTimeDifferenceModel tourTimeDifference, boolean setDirty) {

		TourTimeDifferenceModel oldTourTimeDifference = getTourTimeDifference();

		if (oldTourTimeDifference == tourTimeDifference) {
			return;
		}

		if (oldTourTimeDifference!= null) {
			oldTourTimeDifference.removeTourSingleTimeDifference(this);
		}

		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, TourSingleTimeDifferenceModelEnum.TOUR_TIME_DIFFERENCE.getPropertyName());
		}

		this.tourTimeDifference = tourTimeDifference;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourSingleTimeDifferenceModelEnum.TOUR_TIME_DIFFERENCE, tourTimeDifference, oldTourTimeDifference);

		if (this.tourTimeDifference!= null) {
			this.tourTimeDifference.addTourSingleTimeDifference(this);
		}
	}

	/**
	 * Writes server values straight into the fields, bypassing the setters: no dirty flag, no
	 * ChangeSet entry, no event and no parent add or remove. The parent is resolved through the
	 * model cache from the DTO.
	 */
	@Override
	protected void updateByDto(TourSingleTimeDifferenceFullDto tourSingleTimeDifferenceDto) {

		startTime = tourSingleTimeDifferenceDto.getStartTime();
		endTime = tourSingleTimeDifferenceDto.getEndTime();
		type = tourSingleTimeDifferenceDto.getType();
		tourTimeDifference = (TourTimeDifferenceModel)getModelCache().getModel(tourSingleTimeDifferenceDto.getTourTimeDifference());

	}

	@Override
	protected void updateMasterRelationsByDto(TourSingleTimeDifferenceFullDto tourSingleTimeDifferenceDto) {

	}

	/**
	 * Delegates to the cached parent's checkStaleState. The check is skipped when the parent DTO
	 * is null, has no id, or no model with that id is cached; a StaleStateException from the
	 * parent propagates.
	 */
	@Override
	protected void checkStaleByDto(TourSingleTimeDifferenceFullDto tourSingleTimeDifferenceDto)
			throws StaleStateException {

		{
			TourTimeDifferenceDto tourTimeDifferenceDto = tourSingleTimeDifferenceDto.getTourTimeDifference();

			if (tourTimeDifferenceDto!= null && tourTimeDifferenceDto.getId() != null) {
				TourTimeDifferenceModelImpl tourTimeDifferenceModel = (TourTimeDifferenceModelImpl) getModelCache().getModel(TourTimeDifferenceModel.class, tourTimeDifferenceDto.getId());

				if (tourTimeDifferenceModel != null) {
					tourTimeDifferenceModel.checkStaleState(tourTimeDifferenceDto);
				}
			}
		}
	}

	@Override
	public TourSingleTimeDifferenceFullDto createDto() {

		Long id = getId();
		TourSingleTimeDifferenceFullDto tourSingleTimeDifferenceDto;

		// An unsaved entry (null id) is keyed by its temp UUID, a saved one by id and version.
		// Values are read through the getters, so a proxy is fetched first.
		if (id == null) {
			tourSingleTimeDifferenceDto = new TourSingleTimeDifferenceFullDto(getTempUUID());
		} else {
			tourSingleTimeDifferenceDto = new TourSingleTimeDifferenceFullDto(id, getVersion());
		}

		tourSingleTimeDifferenceDto.setStartTime(getStartTime());
		tourSingleTimeDifferenceDto.setEndTime(getEndTime());
		tourSingleTimeDifferenceDto.setType(getType());

		{
			TourTimeDifferenceModelImpl tourTimeDifference = (TourTimeDifferenceModelImpl)getTourTimeDifference();

			if (tourTimeDifference!= null) {
				// The parent goes out only as its proxy DTO; a null parent leaves the field unset.
				tourSingleTimeDifferenceDto.setTourTimeDifference(tourTimeDifference.createProxy());
			}
		}

		return tourSingleTimeDifferenceDto;
	}

	/**
	 * Carries identity only, with no property values. Unlike createDto it calls no getter, so a
	 * proxy is not fetched.
	 */
	@Override
	public TourSingleTimeDifferenceProxyDto createProxy() {

		Long id = getId();
		TourSingleTimeDifferenceProxyDto tourSingleTimeDifferenceDto;

		if (id == null) {
			tourSingleTimeDifferenceDto = new TourSingleTimeDifferenceProxyDto(getTempUUID());
		} else {
			tourSingleTimeDifferenceDto = new TourSingleTimeDifferenceProxyDto(id, getVersion());
		}

		return tourSingleTimeDifferenceDto;
	}


}
