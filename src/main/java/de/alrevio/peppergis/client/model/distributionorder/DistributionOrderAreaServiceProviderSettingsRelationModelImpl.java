/*
 * Represents, on the client, the pairing of an area object with a distribution order service
 * provider settings relation. The model holds two references and no plain fields. Each getter
 * first fetches the model through the caller while it is still a proxy. Each setter unlinks this
 * model from the old target, records the change with the dirty flag and a change-set entry around
 * the write, and fires a value-changed event. It then links the model to the new target, so the
 * collections on both sides match. updateByDto fills the references from cached models,
 * checkStaleByDto checks both referenced models against their DTOs, and createDto and createProxy
 * produce transfer objects keyed by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderAreaServiceProviderSettingsRelationModelImpl
		extends
		AbstractModel<DistributionOrderAreaServiceProviderSettingsRelationFullDto, DistributionOrderAreaServiceProviderSettingsRelationProxyDto>
		implements DistributionOrderAreaServiceProviderSettingsRelationModel
{
	/**
	 * Owning area object; on its side this model appears through
	 * add/removeDistributionOrderAreaServiceProviderSettingsRelation.
	 */
	private AreaObjectModel areaObject;

	/**
	 * Settings relation; on its side this model appears through add/removeAvailableAreaObject.
	 */
	private DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation;

	/**
	 * Names the two tracked references: the string goes to ChangeSet.startChange, the constant to
	 * fireValueChanged.
	 */
	public static enum DistributionOrderAreaServiceProviderSettingsRelationModelEnum
	{

		AREA_OBJECT("areaObject"), 

		DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATION("distributionOrderServiceProviderSettingsRelation");

		private String propertyName;

		private DistributionOrderAreaServiceProviderSettingsRelationModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	public DistributionOrderAreaServiceProviderSettingsRelationModelImpl()
	{
		// register change tracking for a new (not persisted) entity
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Takes an id and a CommonCaller for the base class; the getters use the inherited caller to
	 * fetch while the model is a proxy.
	 */
	public DistributionOrderAreaServiceProviderSettingsRelationModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public AreaObjectModel getAreaObject()
	{
		// A proxy has only its identity, so it is loaded before the reference is returned; this
		// also makes the setters compare against the loaded value.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject)
	{
		// Public setters always track the change; with setDirty false the private form still
		// unlinks, relinks and fires the event, only the dirty flag and change-set entry are
		// skipped.
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty)
	{
		AreaObjectModel oldAreaObject = getAreaObject();
		// Identity comparison: passing the current area object again changes nothing and, above
		// all, stops the add call below from looping back through here.
		if (oldAreaObject == areaObject)
		{
			return;
		}

		// propagate set to old area object
		if (oldAreaObject != null)
		{
			// Unlink from the previous area object first so its collection drops this model before
			// the field changes.
			oldAreaObject.removeDistributionOrderAreaServiceProviderSettingsRelation(this);
		}

		if (setDirty)
		{
			setDirty(true);
			// The change-set entry brackets only the assignment; unlinking happens before it and
			// relinking after it.
			ChangeSet.startChange(this,
					DistributionOrderAreaServiceProviderSettingsRelationModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}

		// Listeners receive the new value first and the old second, after the field is written but
		// before the new area object is linked.
		fireValueChanged(DistributionOrderAreaServiceProviderSettingsRelationModelEnum.AREA_OBJECT, areaObject,
				oldAreaObject);

		// propagate set to new area object
		if (this.areaObject != null)
		{
			// Link to the new area object last. If its add method sets this model's area object
			// back to itself, the identity check at the top returns and the round trip ends.
			this.areaObject.addDistributionOrderAreaServiceProviderSettingsRelation(this);
		}

	}

	@Override
	public DistributionOrderServiceProviderSettingsRelationModel getDistributionOrderServiceProviderSettingsRelation()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderServiceProviderSettingsRelation;
	}

	@Override
	public void setDistributionOrderServiceProviderSettingsRelation(
			DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation)
	{
		setDistributionOrderServiceProviderSettingsRelation(distributionOrderServiceProviderSettingsRelation, true);
	}

	private void setDistributionOrderServiceProviderSettingsRelation(
			DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation,
			boolean setDirty)
	{
		DistributionOrderServiceProviderSettingsRelationModel oldDistributionOrderServiceProviderSettingsRelation =
				getDistributionOrderServiceProviderSettingsRelation();
		// Same identity short cut as for the area object; null over null also returns here.
		if (oldDistributionOrderServiceProviderSettingsRelation == distributionOrderServiceProviderSettingsRelation)
		{
			return;
		}

		// propagate set to old available area objects
		if (oldDistributionOrderServiceProviderSettingsRelation != null)
		{
			// For example, moving from settings relation A to B calls
			// A.removeAvailableAreaObject(this), sets B, fires (B, A), then calls
			// B.addAvailableAreaObject(this).
			oldDistributionOrderServiceProviderSettingsRelation.removeAvailableAreaObject(this);
		}

		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderAreaServiceProviderSettingsRelationModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATION
									.getPropertyName());
		}
		this.distributionOrderServiceProviderSettingsRelation = distributionOrderServiceProviderSettingsRelation;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(
				DistributionOrderAreaServiceProviderSettingsRelationModelEnum.DISTRIBUTION_ORDER_SERVICE_PROVIDER_SETTINGS_RELATION,
				distributionOrderServiceProviderSettingsRelation, oldDistributionOrderServiceProviderSettingsRelation);

		// propagate set to new available area objects
		if (this.distributionOrderServiceProviderSettingsRelation != null)
		{
			// Registration on the new relation runs after the event, so listeners on this model
			// see the change before the other side does.
			this.distributionOrderServiceProviderSettingsRelation.addAvailableAreaObject(this);
		}

	}

	@Override
	protected void updateByDto(
			DistributionOrderAreaServiceProviderSettingsRelationFullDto distributionOrderAreaServiceProviderSettingsRelationDto)
	{
		// Both references are taken from the model cache and written straight to the fields, so no
		// dirty flag, change entry, event or collection update happens on load.
		this.areaObject =
				(AreaObjectModel)getModelCache().getModel(
						distributionOrderAreaServiceProviderSettingsRelationDto.getAreaObject());
		this.distributionOrderServiceProviderSettingsRelation =
				(DistributionOrderServiceProviderSettingsRelationModel)getModelCache()
						.getModel(
								distributionOrderAreaServiceProviderSettingsRelationDto
										.getDistributionOrderServiceProviderSettingsRelation());
	}

	/**
	 * Left empty: nothing here needs refreshing beyond what updateByDto sets.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderAreaServiceProviderSettingsRelationFullDto distributionOrderAreaServiceProviderSettingsRelationDto)
	{
	}

	@Override
	protected void checkStaleByDto(
			DistributionOrderAreaServiceProviderSettingsRelationFullDto distributionOrderAreaServiceProviderSettingsRelationDto)
			throws StaleStateException
	{
		// Each referenced DTO is checked only if it is present, has an id and its model is in the
		// cache; then checkStaleState may throw StaleStateException. The area object is checked
		// before the settings relation, so an area object failure stops the method before the
		// second check.
		AreaObjectDto areaObjectDto = distributionOrderAreaServiceProviderSettingsRelationDto.getAreaObject();
		if (areaObjectDto != null)
		{
			if (areaObjectDto.getId() != null)
			{
				AreaObjectModelImpl areaObjectModel =
						(AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());

				if (areaObjectModel != null)
				{
					areaObjectModel.checkStaleState(areaObjectDto);
				}
			}
		}
		DistributionOrderServiceProviderSettingsRelationDto distributionOrderServiceProviderSettingsRelationDto =
				distributionOrderAreaServiceProviderSettingsRelationDto
						.getDistributionOrderServiceProviderSettingsRelation();
		if (distributionOrderServiceProviderSettingsRelationDto != null)
		{
			if (distributionOrderServiceProviderSettingsRelationDto.getId() != null)
			{
				DistributionOrderServiceProviderSettingsRelationModelImpl distributionOrderServiceProviderSettingsRelationModel =
						(DistributionOrderServiceProviderSettingsRelationModelImpl)getModelCache().getModel(
								DistributionOrderServiceProviderSettingsRelationModel.class,
								distributionOrderServiceProviderSettingsRelationDto.getId());

				if (distributionOrderServiceProviderSettingsRelationModel != null)
				{
					distributionOrderServiceProviderSettingsRelationModel
							.checkStaleState(distributionOrderServiceProviderSettingsRelationDto);
				}
			}
		}
	}

	@Override
	public DistributionOrderAreaServiceProviderSettingsRelationFullDto createDto()
	{
		// An unsaved model has no id and is keyed by the temporary UUID; a saved one by id and
		// version.
		Long id = getId();
		DistributionOrderAreaServiceProviderSettingsRelationFullDto distributionOrderAreaServiceProviderSettingsRelationDto;
		if (id == null)
		{
			distributionOrderAreaServiceProviderSettingsRelationDto =
					new DistributionOrderAreaServiceProviderSettingsRelationFullDto(getTempUUID());
		}
		else
		{
			distributionOrderAreaServiceProviderSettingsRelationDto =
					new DistributionOrderAreaServiceProviderSettingsRelationFullDto(id, getVersion());
		}

		// The getter may fetch first; the cast assumes the Impl class, whose createProxy sends
		// only the area object's identity.
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl)getAreaObject();
		if (areaObject != null)
		{
			distributionOrderAreaServiceProviderSettingsRelationDto.setAreaObject(areaObject.createProxy());
		}

		// A null settings relation leaves the DTO field unset rather than sending an empty proxy.
		DistributionOrderServiceProviderSettingsRelationModelImpl distributionOrderServiceProviderSettingsRelation =
				(DistributionOrderServiceProviderSettingsRelationModelImpl)getDistributionOrderServiceProviderSettingsRelation();
		if (distributionOrderServiceProviderSettingsRelation != null)
		{
			distributionOrderAreaServiceProviderSettingsRelationDto
					.setDistributionOrderServiceProviderSettingsRelation(distributionOrderServiceProviderSettingsRelation
							.createProxy());
		}
		return distributionOrderAreaServiceProviderSettingsRelationDto;
	}

	@Override
	public DistributionOrderAreaServiceProviderSettingsRelationProxyDto createProxy()
	{
		// Same keying as createDto, but with neither reference included.
		Long id = getId();
		DistributionOrderAreaServiceProviderSettingsRelationProxyDto distributionOrderAreaServiceProviderSettingsRelationDto;
		if (id == null)
		{
			distributionOrderAreaServiceProviderSettingsRelationDto =
					new DistributionOrderAreaServiceProviderSettingsRelationProxyDto(getTempUUID());
		}
		else
		{
			distributionOrderAreaServiceProviderSettingsRelationDto =
					new DistributionOrderAreaServiceProviderSettingsRelationProxyDto(id, getVersion());
		}
		return distributionOrderAreaServiceProviderSettingsRelationDto;
	}
}
