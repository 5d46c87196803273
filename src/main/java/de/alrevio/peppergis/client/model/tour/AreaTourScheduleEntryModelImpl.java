/*
 * Client-side model of one tour schedule entry that loads its fields lazily and records edits.
 * Each getter first asks commonCaller to fetch the model while it is still a proxy, so the fields
 * are read only after loading. Each public setter calls a private variant that skips unchanged
 * values, marks the model dirty, wraps the field write in a ChangeSet start/finish pair and then
 * fires a value-changed event. updateByDto fills the fields straight from a full DTO, without
 * dirtying or events. createDto and createProxy build the outgoing DTOs, using a temporary UUID
 * when no id exists yet.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleEntryFullDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleEntryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.EntryProcess;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaTourScheduleEntryModelImpl extends AbstractModel<AreaTourScheduleEntryFullDto, AreaTourScheduleEntryProxyDto> implements AreaTourScheduleEntryModel
{

	/**
	 * Read these fields through the getters, not directly, because a proxy holds no loaded values
	 * until the getter's fetch has run.
	 */
	private AreaDelivererModel deliverer;
	private EntryProcess process;
	private String comment;
	private String response;
	private java.util.Date responseDate;
	private UserModel creator;
	private AreaTourScheduleModel schedule;

	/**
	 * Each constant gives the property name that the setters pass to ChangeSet.startChange; the
	 * constant itself is the key passed to fireValueChanged.
	 */
	public enum AreaTourScheduleEntryModelEnum
	{
		DELIVERER("deliverer"), PROCESS("process"), COMMENT("comment"), RESPONSE("response"), RESPONSE_DATE(
			"responseDate"), CREATOR("creator"), SCHEDULE("schedule");

		private String propertyName;

		private AreaTourScheduleEntryModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	public AreaTourScheduleEntryModelImpl()
	{
		super();
		// Opens and at once closes a change with no property name, so a new instance is registered
		// with ChangeSet without any field being set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-argument constructor, this one registers no change with ChangeSet.
	 */
	public AreaTourScheduleEntryModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	/** {@inheritDoc} */
	public AreaDelivererModel getDeliverer()
	{
		// Without this fetch a proxy would return the unloaded field, which is null until loaded.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	/** {@inheritDoc} */
	public void setDeliverer(AreaDelivererModel deliverer)
	{
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty)
	{
		// Reading through the getter loads a proxy first, so the old value is the real one. Model
		// references are compared by identity, so an equal but distinct instance still counts as a
		// change.
		AreaDelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer)
		{
			return;
		}
		// With setDirty false the field still changes and the event still fires, but the model is
		// neither marked dirty nor recorded in ChangeSet.
		if (setDirty)
		{
			setDirty(true);
			// The change is opened before the field write and closed after it, so the write falls
			// inside the recorded change.
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		// The event fires after the change is closed, passing the new value before the old one.
		fireValueChanged(AreaTourScheduleEntryModelEnum.DELIVERER, deliverer, oldDeliverer);
	}

	/** {@inheritDoc} */
	public EntryProcess getProcess()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return process;
	}

	/** {@inheritDoc} */
	public void setProcess(EntryProcess process)
	{
		setProcess(process, true);
	}

	private void setProcess(EntryProcess process, boolean setDirty)
	{
		EntryProcess oldProcess = getProcess();
		// EqualsBuilder compares with equals and treats two nulls as equal: old null and new null
		// returns early, while old PROCESS value and new null goes on to record a change.
		if (new EqualsBuilder().append(oldProcess, process).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.PROCESS.getPropertyName());
		}
		this.process = process;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourScheduleEntryModelEnum.PROCESS, process, oldProcess);
	}

	/** {@inheritDoc} */
	public String getComment()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return comment;
	}

	/** {@inheritDoc} */
	public void setComment(String comment)
	{
		setComment(comment, true);
	}

	private void setComment(String comment, boolean setDirty)
	{
		String oldComment = getComment();
		if (new EqualsBuilder().append(oldComment, comment).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.COMMENT.getPropertyName());
		}
		this.comment = comment;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourScheduleEntryModelEnum.COMMENT, comment, oldComment);
	}

	/** {@inheritDoc} */
	public String getResponse()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return response;
	}

	/** {@inheritDoc} */
	public void setResponse(String response)
	{
		setResponse(response, true);
	}

	private void setResponse(String response, boolean setDirty)
	{
		String oldResponse = getResponse();
		if (new EqualsBuilder().append(oldResponse, response).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.RESPONSE.getPropertyName());
		}
		this.response = response;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourScheduleEntryModelEnum.RESPONSE, response, oldResponse);
	}

	/** {@inheritDoc} */
	public java.util.Date getResponseDate()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return responseDate;
	}

	/** {@inheritDoc} */
	public void setResponseDate(java.util.Date responseDate)
	{
		setResponseDate(responseDate, true);
	}

	private void setResponseDate(java.util.Date responseDate, boolean setDirty)
	{
		java.util.Date oldResponseDate = getResponseDate();
		// Dates are compared by value, so a distinct Date holding the same instant is not a
		// change.
		if (new EqualsBuilder().append(oldResponseDate, responseDate).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.RESPONSE_DATE.getPropertyName());
		}
		this.responseDate = responseDate;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourScheduleEntryModelEnum.RESPONSE_DATE, responseDate, oldResponseDate);
	}

	/** {@inheritDoc} */
	public UserModel getCreator()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return creator;
	}

	/** {@inheritDoc} */
	public void setCreator(UserModel creator)
	{
		setCreator(creator, true);
	}

	private void setCreator(UserModel creator, boolean setDirty)
	{
		UserModel oldCreator = getCreator();
		if (oldCreator == creator)
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.CREATOR.getPropertyName());
		}
		this.creator = creator;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourScheduleEntryModelEnum.CREATOR, creator, oldCreator);
	}

	/** {@inheritDoc} */
	public AreaTourScheduleModel getSchedule()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return schedule;
	}

	/** {@inheritDoc} */
	public void setSchedule(AreaTourScheduleModel schedule)
	{
		setSchedule(schedule, true);
	}

	private void setSchedule(AreaTourScheduleModel schedule, boolean setDirty)
	{
		AreaTourScheduleModel oldSchedule = getSchedule();
		if (oldSchedule == schedule)
		{
			return;
		}
		// Keeps the link in both directions. Moving from schedule A to B calls
		// A.removeEntrie(this), sets the field to B, fires (B, A), then calls B.addEntrie(this).
		// Setting null only removes the entry from A.
		if (oldSchedule != null)
		{
			oldSchedule.removeEntrie(this);
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaTourScheduleEntryModelEnum.SCHEDULE.getPropertyName());
		}
		this.schedule = schedule;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourScheduleEntryModelEnum.SCHEDULE, schedule, oldSchedule);
		if (this.schedule != null)
		{
			this.schedule.addEntrie(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void updateByDto(AreaTourScheduleEntryFullDto areaTourScheduleEntryDto)
	{
		// Writes fields directly, so loading from the server marks nothing dirty, records no
		// ChangeSet entry and fires no events. Referenced DTOs are resolved to models through the
		// model cache.
		deliverer = (AreaDelivererModel) getModelCache().getModel(areaTourScheduleEntryDto.getDeliverer());
		process = areaTourScheduleEntryDto.getProcess();
		comment = areaTourScheduleEntryDto.getComment();
		response = areaTourScheduleEntryDto.getResponse();
		responseDate = areaTourScheduleEntryDto.getResponseDate();
		creator = (UserModel) getModelCache().getModel(areaTourScheduleEntryDto.getCreator());
		schedule = (AreaTourScheduleModel) getModelCache().getModel(areaTourScheduleEntryDto.getSchedule());
	}

	/** {@inheritDoc} */
	@Override
	protected void updateMasterRelationsByDto(AreaTourScheduleEntryFullDto areaTourScheduleEntryDto)
	{
	}

	/**
	 * For each referenced DTO that carries an id, the cached model, if present, checks its own
	 * staleness against it. Null references, ids missing and uncached models are skipped. The
	 * first StaleStateException ends the check.
	 */
	@Override
	protected void checkStaleByDto(AreaTourScheduleEntryFullDto areaTourScheduleEntryDto) throws StaleStateException
	{
		AreaDelivererDto delivererDto = areaTourScheduleEntryDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null)
		{
			AreaDelivererModelImpl delivererModel =
				(AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
			if (delivererModel != null)
			{
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto creatorDto = areaTourScheduleEntryDto.getCreator();
		if (creatorDto != null && creatorDto.getId() != null)
		{
			UserModelImpl creatorModel =
				(UserModelImpl) getModelCache().getModel(UserModel.class, creatorDto.getId());
			if (creatorModel != null)
			{
				creatorModel.checkStaleState(creatorDto);
			}
		}
		AreaTourScheduleDto scheduleDto = areaTourScheduleEntryDto.getSchedule();
		if (scheduleDto != null && scheduleDto.getId() != null)
		{
			AreaTourScheduleModelImpl scheduleModel =
				(AreaTourScheduleModelImpl) getModelCache().getModel(AreaTourScheduleModel.class,
					scheduleDto.getId());
			if (scheduleModel != null)
			{
				scheduleModel.checkStaleState(scheduleDto);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public AreaTourScheduleEntryFullDto createDto()
	{
		Long id = getId();
		AreaTourScheduleEntryFullDto areaTourScheduleEntryDto;
		// A null id means the entry has no server id yet, so it is identified by its temporary
		// UUID; otherwise the id and version go into the DTO.
		if (id == null)
		{
			areaTourScheduleEntryDto = new AreaTourScheduleEntryFullDto(getTempUUID());
		}
		else
		{
			areaTourScheduleEntryDto = new AreaTourScheduleEntryFullDto(id, getVersion());
		}
		// References are sent as proxy DTOs carrying only identity, not as full DTOs. Null
		// references are left unset on the DTO. The getters used here load a proxy first.
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
		if (deliverer != null)
		{
			areaTourScheduleEntryDto.setDeliverer(deliverer.createProxy());
		}
		areaTourScheduleEntryDto.setProcess(getProcess());
		areaTourScheduleEntryDto.setComment(getComment());
		areaTourScheduleEntryDto.setResponse(getResponse());
		areaTourScheduleEntryDto.setResponseDate(getResponseDate());
		UserModelImpl creator = (UserModelImpl) getCreator();
		if (creator != null)
		{
			areaTourScheduleEntryDto.setCreator(creator.createProxy());
		}
		AreaTourScheduleModelImpl schedule = (AreaTourScheduleModelImpl) getSchedule();
		if (schedule != null)
		{
			areaTourScheduleEntryDto.setSchedule(schedule.createProxy());
		}
		return areaTourScheduleEntryDto;
	}

	/** {@inheritDoc} */
	@Override
	public AreaTourScheduleEntryProxyDto createProxy()
	{
		// Carries identity only and calls no getter, so building it never triggers a fetch.
		Long id = getId();
		AreaTourScheduleEntryProxyDto areaTourScheduleEntryDto;
		if (id == null)
		{
			areaTourScheduleEntryDto = new AreaTourScheduleEntryProxyDto(getTempUUID());
		}
		else
		{
			areaTourScheduleEntryDto = new AreaTourScheduleEntryProxyDto(id, getVersion());
		}
		return areaTourScheduleEntryDto;
	}

}
