/*
 * Holds one area POI attachment on the client. Each getter first calls the caller's fetchModel
 * while the model is still a proxy, so callers see loaded values. Each setter follows the same
 * sequence: it skips unchanged values, marks the model dirty, wraps the field write in a
 * change-set entry and then fires a value-changed event. The area POI setter also keeps the
 * relation's attachment collection in step. Server data arrives through updateByDto, and createDto
 * and createProxy turn the model back into transfer objects. These are keyed by id and version
 * once the model has an id, and by a temporary UUID before that.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiAttachmentFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiAttachmentProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderAreaPoiAttachmentModelImpl extends
		AbstractModel<DistributionOrderAreaPoiAttachmentFullDto, DistributionOrderAreaPoiAttachmentProxyDto>
		implements DistributionOrderAreaPoiAttachmentModel
{
	/**
	 * Plain fields are only read through the getters, which fetch the model first while it is a
	 * proxy; reading them directly on a proxy skips that load.
	 */
	private String name;

	private String data;

	private String type;

	private DistributionOrderAreaPoiRelationModel areaPoi;

	/**
	 * Names each tracked property: the string goes to ChangeSet.startChange, the constant itself
	 * to fireValueChanged.
	 */
	public static enum DistributionOrderAreaPoiAttachmentModelEnum
	{

		NAME("name"), 

		DATA("data"), 

		TYPE("type"), 

		AREA_POI("areaPoi");

		private String propertyName;

		private DistributionOrderAreaPoiAttachmentModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	public DistributionOrderAreaPoiAttachmentModelImpl()
	{
		// register change tracking for a new (not persisted) entity
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Takes an id and a CommonCaller, both passed to the base class; the getters call fetchModel
	 * on the inherited caller while isProxy() holds.
	 */
	public DistributionOrderAreaPoiAttachmentModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public String getName()
	{
		// A proxy has only its identity, so load it before returning the field; the other getters
		// follow the same rule.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name)
	{
		// Public setters always pass true; with false, the dirty flag and change-set entry are
		// skipped but the value-changed event still fires.
		setName(name, true);
	}

	private void setName(String name, boolean setDirty)
	{
		// Reading through the getter rather than the field makes a proxy load first, so the
		// comparison and the event's old value are real.
		String oldName = getName();
		// EqualsBuilder treats two nulls as equal, so setting null over null, or "x" over "x",
		// returns with no dirty flag, change entry or event.
		if (new EqualsBuilder().append(oldName, name).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			// startChange comes before the assignment and finishChange after it, so the change set
			// brackets exactly this one property write.
			ChangeSet.startChange(this, DistributionOrderAreaPoiAttachmentModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}

		// The event carries the new value first and the old one second, and it is sent only after
		// the change set entry is closed.
		fireValueChanged(DistributionOrderAreaPoiAttachmentModelEnum.NAME, name, oldName);

	}

	@Override
	public String getData()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return data;
	}

	@Override
	public void setData(String data)
	{
		setData(data, true);
	}

	private void setData(String data, boolean setDirty)
	{
		String oldData = getData();
		if (new EqualsBuilder().append(oldData, data).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiAttachmentModelEnum.DATA.getPropertyName());
		}
		this.data = data;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderAreaPoiAttachmentModelEnum.DATA, data, oldData);

	}

	@Override
	public String getType()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(String type)
	{
		setType(type, true);
	}

	private void setType(String type, boolean setDirty)
	{
		String oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiAttachmentModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderAreaPoiAttachmentModelEnum.TYPE, type, oldType);

	}

	@Override
	public DistributionOrderAreaPoiRelationModel getAreaPoi()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return areaPoi;
	}

	@Override
	public void setAreaPoi(DistributionOrderAreaPoiRelationModel areaPoi)
	{
		setAreaPoi(areaPoi, true);
	}

	private void setAreaPoi(DistributionOrderAreaPoiRelationModel areaPoi, boolean setDirty)
	{
		DistributionOrderAreaPoiRelationModel oldAreaPoi = getAreaPoi();
		// Compared by identity, not equals: a different instance with equal content still counts
		// as a change and is relinked.
		if (oldAreaPoi == areaPoi)
		{
			return;
		}

		// propagate set to old area poi
		if (oldAreaPoi != null)
		{
			// Detach from the previous relation before the write, so it stops listing this
			// attachment; moving from relation A to B calls A.removeAttachment(this), sets B,
			// fires (B, A), then B.addAttachment(this).
			oldAreaPoi.removeAttachment(this);
		}

		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiAttachmentModelEnum.AREA_POI.getPropertyName());
		}
		this.areaPoi = areaPoi;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderAreaPoiAttachmentModelEnum.AREA_POI, areaPoi, oldAreaPoi);

		// propagate set to new area poi
		if (this.areaPoi != null)
		{
			// Linking to the new relation comes last. If addAttachment calls back into setAreaPoi
			// with the same relation, the identity check above returns at once, and that ends the
			// round trip.
			this.areaPoi.addAttachment(this);
		}

	}

	@Override
	protected void updateByDto(DistributionOrderAreaPoiAttachmentFullDto distributionOrderAreaPoiAttachmentDto)
	{
		// Writes the fields directly, not through the setters, so loading server data sets no
		// dirty flag, records no change, fires no event and touches neither relation's collection.
		this.name = distributionOrderAreaPoiAttachmentDto.getName();
		this.data = distributionOrderAreaPoiAttachmentDto.getData();
		this.type = distributionOrderAreaPoiAttachmentDto.getType();
		// The relation DTO is resolved to its shared model instance through the model cache rather
		// than creating a new object.
		this.areaPoi = (DistributionOrderAreaPoiRelationModel)getModelCache().getModel(
				distributionOrderAreaPoiAttachmentDto.getAreaPoi());
	}

	/**
	 * Left empty: this type has nothing to refresh here beyond what updateByDto sets.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderAreaPoiAttachmentFullDto distributionOrderAreaPoiAttachmentDto)
	{
	}

	@Override
	protected void checkStaleByDto(DistributionOrderAreaPoiAttachmentFullDto distributionOrderAreaPoiAttachmentDto)
			throws StaleStateException
	{
		// Only the referenced relation is checked. A null relation, a relation without an id, or
		// one absent from the cache is skipped; otherwise the cached model's checkStaleState may
		// throw StaleStateException.
		DistributionOrderAreaPoiRelationDto areaPoiDto = distributionOrderAreaPoiAttachmentDto.getAreaPoi();
		if (areaPoiDto != null)
		{
			if (areaPoiDto.getId() != null)
			{
				DistributionOrderAreaPoiRelationModelImpl areaPoiModel =
						(DistributionOrderAreaPoiRelationModelImpl)getModelCache().getModel(
								DistributionOrderAreaPoiRelationModel.class, areaPoiDto.getId());

				if (areaPoiModel != null)
				{
					areaPoiModel.checkStaleState(areaPoiDto);
				}
			}
		}
	}

	@Override
	public DistributionOrderAreaPoiAttachmentFullDto createDto()
	{
		Long id = getId();
		DistributionOrderAreaPoiAttachmentFullDto distributionOrderAreaPoiAttachmentDto;
		// An unsaved model has no id, so the DTO is keyed by the temporary UUID; a saved one
		// carries id and version.
		if (id == null)
		{
			distributionOrderAreaPoiAttachmentDto = new DistributionOrderAreaPoiAttachmentFullDto(getTempUUID());
		}
		else
		{
			distributionOrderAreaPoiAttachmentDto = new DistributionOrderAreaPoiAttachmentFullDto(id, getVersion());
		}
		distributionOrderAreaPoiAttachmentDto.setName(getName());
		distributionOrderAreaPoiAttachmentDto.setData(getData());
		distributionOrderAreaPoiAttachmentDto.setType(getType());

		// The getter may trigger a fetch; the cast assumes every relation model here is the Impl
		// class, since createProxy is called on it.
		DistributionOrderAreaPoiRelationModelImpl areaPoi =
				(DistributionOrderAreaPoiRelationModelImpl)getAreaPoi();
		if (areaPoi != null)
		{
			// The relation goes out as its proxy DTO, carrying only identity, not its full
			// contents.
			distributionOrderAreaPoiAttachmentDto.setAreaPoi(areaPoi.createProxy());
		}
		return distributionOrderAreaPoiAttachmentDto;
	}

	@Override
	public DistributionOrderAreaPoiAttachmentProxyDto createProxy()
	{
		// Same keying as createDto, but with no field values or relation.
		Long id = getId();
		DistributionOrderAreaPoiAttachmentProxyDto distributionOrderAreaPoiAttachmentDto;
		if (id == null)
		{
			distributionOrderAreaPoiAttachmentDto = new DistributionOrderAreaPoiAttachmentProxyDto(getTempUUID());
		}
		else
		{
			distributionOrderAreaPoiAttachmentDto = new DistributionOrderAreaPoiAttachmentProxyDto(id, getVersion());
		}
		return distributionOrderAreaPoiAttachmentDto;
	}
}
