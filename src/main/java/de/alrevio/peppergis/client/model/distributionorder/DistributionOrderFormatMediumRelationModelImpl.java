/*
 * Client-side model of one link between a distribution-order format and a medium. It keeps both
 * sides in step: each setter detaches this link from the old endpoint, records the change in the
 * ChangeSet, notifies listeners and attaches the link to the new endpoint. Getters first load the
 * full state through the CommonCaller while the model is still a proxy. DTOs move data both ways:
 * server data fills the fields with no dirty marking or events, and createDto sends related models
 * only as identity proxies.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatMediumRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatMediumRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderMediumDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderFormatMediumRelationModelImpl
		extends
			AbstractModel<DistributionOrderFormatMediumRelationFullDto, DistributionOrderFormatMediumRelationProxyDto>
		implements
			DistributionOrderFormatMediumRelationModel
{
	private DistributionOrderFormatModel format;

	private DistributionOrderMediumModel medium;

	/**
	 * Property names used both as ChangeSet keys and as the event keys passed to fireValueChanged.
	 */
	public enum DistributionOrderFormatMediumRelationModelEnum
	{
		FORMAT("format"), MEDIUM("medium");

		private String propertyName;

		private DistributionOrderFormatMediumRelationModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a change with a null property name for this new, unsaved instance.
	 */
	public DistributionOrderFormatMediumRelationModelImpl()
	{
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DistributionOrderFormatMediumRelationModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	/**
	 * A proxy is loaded through the CommonCaller before the field is read, so the value returned
	 * is the loaded one.
	 */
	public DistributionOrderFormatModel getFormat()
	{
		if (isProxy())
			commonCaller.fetchModel(this);
		{
			return format;
		}
	}

	public void setFormat(DistributionOrderFormatModel format)
	{
		setFormat(format, true);
	}

	/**
	 * With setDirty false, the dirty flag and ChangeSet entry are skipped, but listeners and both
	 * endpoints' back-references are still updated.
	 */
	private void setFormat(DistributionOrderFormatModel format, boolean setDirty)
	{
		// Reading through getFormat rather than the field forces a proxy to load, so the correct
		// old endpoint is detached.
		DistributionOrderFormatModel oldFormat = getFormat();

		// Same instance, including null to null: nothing to detach, record or fire.
		if (oldFormat == format)
			return;

		if (oldFormat != null)
			oldFormat.removeDistributionOrderFormatMediumRelation(this);

		if (setDirty)
		{
			setDirty(true);
			// The change is opened before the assignment and closed after it, so the ChangeSet
			// brackets exactly this field write.
			ChangeSet.startChange(this, DistributionOrderFormatMediumRelationModelEnum.FORMAT.getPropertyName());
		}

		this.format = format;

		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(DistributionOrderFormatMediumRelationModelEnum.FORMAT, format, oldFormat);

		// The new format is linked only after the field is set and listeners are told.
		if (this.format != null)
			this.format.addDistributionOrderFormatMediumRelation(this);
	}

	public DistributionOrderMediumModel getMedium()
	{
		if (isProxy())
			commonCaller.fetchModel(this);
		{
			return medium;
		}
	}

	public void setMedium(DistributionOrderMediumModel medium)
	{
		setMedium(medium, true);
	}

	private void setMedium(DistributionOrderMediumModel medium, boolean setDirty)
	{
		// Same steps as setFormat, applied to the medium side of the link.
		DistributionOrderMediumModel oldMedium = getMedium();

		if (oldMedium == medium)
			return;

		if (oldMedium != null)
			oldMedium.removeDistributionOrderFormatMediumRelation(this);

		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFormatMediumRelationModelEnum.MEDIUM.getPropertyName());
		}

		this.medium = medium;

		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(DistributionOrderFormatMediumRelationModelEnum.MEDIUM, medium, oldMedium);

		if (this.medium != null)
			this.medium.addDistributionOrderFormatMediumRelation(this);
	}

	/**
	 * Copies server state straight into the fields, resolving each related DTO through the model
	 * cache, with no dirty marking, ChangeSet entry, events or back-reference updates.
	 */
	protected void updateByDto(DistributionOrderFormatMediumRelationFullDto distributionOrderFormatMediumRelationDto)
	{
		format = (DistributionOrderFormatModel) getModelCache().getModel(distributionOrderFormatMediumRelationDto.getFormat());
		medium = (DistributionOrderMediumModel) getModelCache().getModel(distributionOrderFormatMediumRelationDto.getMedium());
	}

	protected void updateMasterRelationsByDto(DistributionOrderFormatMediumRelationFullDto distributionOrderFormatMediumRelationDto)
	{
	}

	/**
	 * Runs the stale check of each related model that is already cached and whose DTO has an id;
	 * DTOs without an id are skipped, and any check may throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderFormatMediumRelationFullDto distributionOrderFormatMediumRelationDto) throws StaleStateException
	{
		DistributionOrderFormatDto formatDto = distributionOrderFormatMediumRelationDto.getFormat();
		if (formatDto != null && formatDto.getId() != null)
		{
			DistributionOrderFormatModelImpl formatModel = (DistributionOrderFormatModelImpl) getModelCache().getModel(DistributionOrderFormatModel.class, formatDto.getId());
			if (formatModel != null)
			{
				formatModel.checkStaleState(formatDto);
			}
		}
		DistributionOrderMediumDto mediumDto = distributionOrderFormatMediumRelationDto.getMedium();
		if (mediumDto != null && mediumDto.getId() != null)
		{
			DistributionOrderMediumModelImpl mediumModel = (DistributionOrderMediumModelImpl) getModelCache().getModel(DistributionOrderMediumModel.class, mediumDto.getId());
			if (mediumModel != null)
			{
				mediumModel.checkStaleState(mediumDto);
			}
		}
	}

	/**
	 * A model with no id yet is identified by its temporary UUID; otherwise by id and version.
	 * Related models go in as proxy DTOs carrying only their identity.
	 */
	public DistributionOrderFormatMediumRelationFullDto createDto()
	{
		DistributionOrderFormatMediumRelationFullDto distributionOrderFormatMediumRelationDto;

		Long id = getId();
		if (id == null)
			distributionOrderFormatMediumRelationDto = new DistributionOrderFormatMediumRelationFullDto(getTempUUID());
		else
			distributionOrderFormatMediumRelationDto = new DistributionOrderFormatMediumRelationFullDto(id, getVersion());

		DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
		if (format != null)
		{
			distributionOrderFormatMediumRelationDto.setFormat(format.createProxy());
		}
		DistributionOrderMediumModelImpl medium = (DistributionOrderMediumModelImpl) getMedium();
		if (medium != null)
		{
			distributionOrderFormatMediumRelationDto.setMedium(medium.createProxy());
		}
		return distributionOrderFormatMediumRelationDto;
	}

	/**
	 * Carries only this link's identity, built the same way as in createDto, with neither
	 * endpoint.
	 */
	public DistributionOrderFormatMediumRelationProxyDto createProxy()
	{
		DistributionOrderFormatMediumRelationProxyDto distributionOrderFormatMediumRelationDto;

		Long id = getId();
		if (id == null)
			distributionOrderFormatMediumRelationDto = new DistributionOrderFormatMediumRelationProxyDto(getTempUUID());
		else
			distributionOrderFormatMediumRelationDto = new DistributionOrderFormatMediumRelationProxyDto(id, getVersion());

		return distributionOrderFormatMediumRelationDto;
	}
}
