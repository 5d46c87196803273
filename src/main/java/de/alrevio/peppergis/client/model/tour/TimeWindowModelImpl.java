/*
 * Client-side model of a time window: a start date, an end date, a type and the stop it belongs
 * to, converted to and from full and proxy DTOs through AbstractModel. Every getter first calls
 * commonCaller.fetchModel while isProxy() is true, so reading a field on a proxy goes through the
 * caller before the field is returned. Every public setter compares old and new values, marks the
 * model dirty, wraps the assignment in a ChangeSet bracket named by the enum's property name, and
 * then fires a value-changed event. updateByDto fills the fields from a server DTO without any of
 * this bookkeeping, and createDto and createProxy go the other way.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.TimeWindowFullDto;
import de.alrevio.peppergis.dto.tour.TimeWindowProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings({"serial", "nls"})
public class TimeWindowModelImpl extends AbstractModel<TimeWindowFullDto, TimeWindowProxyDto> implements
		TimeWindowModel
{
	// Read these through the getters rather than directly, because the getters fetch a proxy
	// before returning the field.
	private Date startTime;
	private Date endTime;
	private TimeWindowType type;
	private StopModel stop;

	public TimeWindowModelImpl()
	{
		// open and immediately close an empty change set for this new object
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	// Constructor for a model known by id; no field is set here, so the fields stay null until
	// something fills them.
	public TimeWindowModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public Date getStartTime()
	{
		// The same proxy check opens every getter in this class, so any read may call
		// commonCaller.fetchModel first.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime)
	{
		setStartTime(startTime, true);
	}

	// The old value is read through getStartTime, so a proxy is fetched first and the event
	// carries the real previous value. EqualsBuilder compares null-safely: null against null, or
	// two equal dates, returns early with no dirty flag, change record or event.
	private void setStartTime(Date startTime, boolean setDirty)
	{
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals())
		{
			return;
		}
		// With setDirty false the dirty flag and ChangeSet bracket are skipped, but the field is
		// still assigned and the event still fires.
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TimeWindowModelEnum.START_TIME.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so the change set records it
		// under "startTime".
		this.startTime = startTime;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		// Listeners receive the new value before the old one.
		fireValueChanged(TimeWindowModelEnum.START_TIME, startTime, oldStartTime);
	}

	@Override
	public Date getEndTime()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return endTime;
	}

	@Override
	public void setEndTime(Date endTime)
	{
		setEndTime(endTime, true);
	}

	// Same pattern as setStartTime; no ordering against startTime is enforced, so an end earlier
	// than the start is accepted.
	private void setEndTime(Date endTime, boolean setDirty)
	{
		Date oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TimeWindowModelEnum.END_TIME.getPropertyName());
		}
		this.endTime = endTime;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TimeWindowModelEnum.END_TIME, endTime, oldEndTime);
	}

	@Override
	public TimeWindowType getType()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(TimeWindowType type)
	{
		setType(type, true);
	}

	private void setType(TimeWindowType type, boolean setDirty)
	{
		TimeWindowType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TimeWindowModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TimeWindowModelEnum.TYPE, type, oldType);
	}

	@Override
	public StopModel getStop()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return stop;
	}

	@Override
	public void setStop(StopModel stop)
	{
		setStop(stop, true);
	}

	// Unlike the other setters this compares by reference, so a different StopModel instance that
	// is equal by value still counts as a change.
	private void setStop(StopModel stop, boolean setDirty)
	{
		StopModel oldStop = getStop();
		if (oldStop == stop)
		{
			return;
		}

		// The window is detached from the old stop before the field changes.
		if (oldStop != null)
		{
			oldStop.removeTimeWindow(this);
		}

		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, TimeWindowModelEnum.STOP.getPropertyName());
		}
		this.stop = stop;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(TimeWindowModelEnum.STOP, stop, oldStop);

		// The window is attached to the new stop only after the field is set and the event has
		// fired; setting null leaves it attached to no stop.
		if (this.stop != null)
		{
			this.stop.addTimeWindow(this);
		}
	}

	// Each constant supplies the name passed to ChangeSet.startChange, while fireValueChanged
	// receives the constant itself.
	public enum TimeWindowModelEnum
	{
		START_TIME("startTime"), END_TIME("endTime"), TYPE("type"), STOP("stop");

		private String propertyName;

		private TimeWindowModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}

	}

	// Copies server values straight into the fields, bypassing the setters: no dirty flag, change
	// set, event or stop relation update. The stop DTO is turned into a model through the model
	// cache.
	@Override
	protected void updateByDto(TimeWindowFullDto timeWindowDto)
	{
		startTime = timeWindowDto.getStartTime();
		endTime = timeWindowDto.getEndTime();
		type = timeWindowDto.getType();
		stop = (StopModel) getModelCache().getModel(timeWindowDto.getStop());
	}

	// A time window has no master relations to update.
	@Override
	protected void updateMasterRelationsByDto(TimeWindowFullDto timeWindowDto)
	{
	}

	// Only the referenced stop is checked, and only when the DTO names a stop with an id that is
	// already in the model cache; otherwise nothing is checked and nothing is thrown.
	@Override
	protected void checkStaleByDto(TimeWindowFullDto timeWindowDto) throws StaleStateException
	{
		StopDto stopDto = timeWindowDto.getStop();
		if (stopDto != null && stopDto.getId() != null)
		{
			StopModelImpl stopModel = (StopModelImpl) getModelCache()
					.getModel(StopModel.class, stopDto.getId());
			if (stopModel != null)
			{
				stopModel.checkStaleState(stopDto);
			}
		}
	}

	// An unsaved model (id null) is keyed by its temporary UUID, a saved one by id plus version;
	// values are copied through the getters, so a proxy is fetched first.
	@Override
	public TimeWindowFullDto createDto()
	{
		Long id = getId();
		TimeWindowFullDto timeWindowDto;
		if (id == null)
		{
			timeWindowDto = new TimeWindowFullDto(getTempUUID());
		}
		else
		{
			timeWindowDto = new TimeWindowFullDto(id, getVersion());
		}
		timeWindowDto.setStartTime(getStartTime());
		timeWindowDto.setEndTime(getEndTime());
		timeWindowDto.setType(getType());
		// The stop is embedded only as its createProxy result; a null stop leaves the DTO's stop
		// unset.
		StopModelImpl stop = (StopModelImpl) getStop();
		if (stop != null)
		{
			timeWindowDto.setStop(stop.createProxy());
		}

		return timeWindowDto;
	}

	// Identity only: the same id or UUID choice as createDto, with no field values.
	@Override
	public TimeWindowProxyDto createProxy()
	{
		Long id = getId();
		TimeWindowProxyDto timeWindowDto;
		if (id == null)
		{
			timeWindowDto = new TimeWindowProxyDto(getTempUUID());
		}
		else
		{
			timeWindowDto = new TimeWindowProxyDto(id, getVersion());
		}

		return timeWindowDto;
	}
}
