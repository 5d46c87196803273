/*
 * Client model of one recurring-stop time window, filled from a RecurringStopTimeWindowFullDto and
 * turned back into full or proxy DTOs. Each getter first asks commonCaller to fetch the model
 * while isProxy() is true, so values load on first read. Each public setter goes through a private
 * two-argument setter. That setter skips equal values, marks the model dirty and brackets the
 * field write in a ChangeSet start/finish pair named by the property enum. It then fires a
 * value-changed event. updateByDto writes the fields directly instead, so loaded values raise no
 * dirty flag, change entry or event.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.RecurringStopTimeWindowFullDto;
import de.alrevio.peppergis.dto.tour.RecurringStopTimeWindowProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class RecurringStopTimeWindowModelImpl extends AbstractModel<RecurringStopTimeWindowFullDto, RecurringStopTimeWindowProxyDto> implements RecurringStopTimeWindowModel{
	
	private Integer startTime;
	private Integer endTime;
	private RecurringStopModel recurringStop;
	
	/**
	 * Maps each property to the name passed to ChangeSet.startChange, while the enum constant
	 * itself goes to fireValueChanged.
	 */
	public enum RecurringStopTimeWindowModelEnum{
		
		START_TIME("startTime"), END_TIME("endTime"), RECURRING_STOP("recurringStop");
		
		private String propertyName; 
		
		RecurringStopTimeWindowModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * Opens and at once closes a change on the new instance with a null property name, so creation
	 * passes through ChangeSet like a property edit does.
	 */
	public RecurringStopTimeWindowModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Keeps the id and the CommonCaller that the getters use to fetch data while isProxy() is
	 * true.
	 */
	public RecurringStopTimeWindowModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	public Integer getStartTime() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return startTime;
	}
	
	public void setStartTime(final Integer startTime) {
		setStartTime(startTime, true);
	}
	
	private void setStartTime(final Integer startTime, final boolean setDirty) {
		// Reading the old value through the getter fetches a proxy first, so the comparison and
		// the event use loaded data; EqualsBuilder compares null-safely, so setting null over null
		// returns early with no event.
		final Integer oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()){
			return;
		}
		if (setDirty) {
			// The dirty flag is set before startChange, and finishChange comes only after the
			// field write, so the ChangeSet bracket encloses exactly the assignment.
			setDirty(true);
			ChangeSet.startChange(this, RecurringStopTimeWindowModelEnum.START_TIME.getPropertyName());    
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired whether or not setDirty is true, with the new value passed before the old one.
		fireValueChanged(RecurringStopTimeWindowModelEnum.START_TIME, startTime, oldStartTime);
	}
	
	public Integer getEndTime() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return endTime;
	}
	
	public void setEndTime(final Integer endTime) {
		setEndTime(endTime, true);
	}
	
	private void setEndTime(final Integer endTime, final boolean setDirty) {
		final Integer oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()){
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, RecurringStopTimeWindowModelEnum.END_TIME.getPropertyName());    
		}
		this.endTime = endTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(RecurringStopTimeWindowModelEnum.END_TIME, endTime, oldEndTime);
	}
	
	public RecurringStopModel getRecurringStop() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return recurringStop;
	}
	
	public void setRecurringStop(final RecurringStopModel recurringStop) {
		setRecurringStop(recurringStop, true);
	}
	
	private void setRecurringStop(final RecurringStopModel recurringStop, final boolean setDirty) {
		RecurringStopModel oldRecurringStop = getRecurringStop();
		// Identity, not equals, decides whether the stop changed; the field is assigned before
		// addTimeWindow is called, so a stop that calls back setRecurringStop(this) returns at
		// this check instead of looping.
		if (oldRecurringStop == recurringStop){
			return;
		}
		if (oldRecurringStop != null ) {
			// Asks the old stop to drop this window before the reference moves.
			oldRecurringStop.removeTimeWindow(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, RecurringStopTimeWindowModelEnum.RECURRING_STOP.getPropertyName());    
		}
		this.recurringStop = recurringStop;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(RecurringStopTimeWindowModelEnum.RECURRING_STOP, recurringStop, oldRecurringStop);
		// The window is added to the new stop only after the event, and this step is skipped when
		// the window is detached with null.
		if (this.recurringStop != null ) {
			this.recurringStop.addTimeWindow(this);
		}
	}
	
	protected void updateByDto(final RecurringStopTimeWindowFullDto recurringStopTimeWindowDto) {
		this.startTime = recurringStopTimeWindowDto.getStartTime();
		this.endTime = recurringStopTimeWindowDto.getEndTime();
		// The stop is looked up in the model cache by the DTO's reference rather than set through
		// setRecurringStop, so the stop's own time window collection is not touched here.
		this.recurringStop = (RecurringStopModel)getModelCache().getModel(recurringStopTimeWindowDto.getRecurringStop());
	}
	
	protected void updateMasterRelationsByDto(final RecurringStopTimeWindowFullDto recurringStopTimeWindowDto) {
	}
	
	@Override
	protected void checkStaleByDto(final RecurringStopTimeWindowFullDto recurringStopTimeWindowDto) throws StaleStateException {
		RecurringStopDto recurringStopDto = recurringStopTimeWindowDto.getRecurringStop();
		if (recurringStopDto != null && recurringStopDto.getId() != null) {
			RecurringStopModelImpl recurringStopModel = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, recurringStopDto.getId());
			if (recurringStopModel != null) {
				recurringStopModel.checkStaleState(recurringStopDto);
			}
		}
	}
	
	public RecurringStopTimeWindowFullDto createDto() {
		RecurringStopTimeWindowFullDto recurringStopTimeWindowDto;
		final Long id = getId();
		// A model without an id gets a DTO built on its temporary UUID; otherwise the id and
		// version go along.
		if (id == null) {
			recurringStopTimeWindowDto = new RecurringStopTimeWindowFullDto(getTempUUID());
		} else {
			recurringStopTimeWindowDto = new RecurringStopTimeWindowFullDto(id, getVersion());
		}
		recurringStopTimeWindowDto.setStartTime(getStartTime());
		recurringStopTimeWindowDto.setEndTime(getEndTime());
			// The stop is sent only as its proxy DTO, carrying identity and not the stop's own
			// fields; a null stop leaves the DTO's reference unset.
			final RecurringStopModelImpl recurringStopModel = (RecurringStopModelImpl)getRecurringStop();
			if (recurringStopModel != null) {
				recurringStopTimeWindowDto.setRecurringStop(recurringStopModel.createProxy());
			}
		return recurringStopTimeWindowDto;
	}
	
	/**
	 * Carries only identity, either id with version or the temporary UUID, and no field values.
	 */
	public RecurringStopTimeWindowProxyDto createProxy() {
		RecurringStopTimeWindowProxyDto recurringStopTimeWindowDto;
		final Long id = getId();
		if (id == null) {
			recurringStopTimeWindowDto = new RecurringStopTimeWindowProxyDto(getTempUUID());
		} else {
			recurringStopTimeWindowDto = new RecurringStopTimeWindowProxyDto(id, getVersion());
		}
		return recurringStopTimeWindowDto;
	}
}
