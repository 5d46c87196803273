/*
 * Client-side model of a pin on an area layer, holding a name, links to an area layer, area
 * object, user and POI model, icon settings, a text size and a point geometry. updateByDto fills
 * the fields from a full DTO, turning each referenced DTO into a cached model, and createDto and
 * createProxy turn the state back into a full DTO or an identity-only proxy DTO. Every getter
 * first loads the full state through commonCaller while the instance is still a proxy. Every
 * public setter skips unchanged values and otherwise marks the model dirty, wraps the field write
 * in a ChangeSet start/finish pair named by property, and fires a value-changed event.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaLayerPinFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerPinProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AreaLayerPinIcon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Referenced objects are held as models, not DTOs, so two pins pointing at the same layer share
 * one cached layer model once resolved.
 */
public class AreaLayerPinModelImpl extends AbstractModel<AreaLayerPinFullDto, AreaLayerPinProxyDto> implements AreaLayerPinModel
{

	private String name;

	private AreaLayerModel areaLayer;

	private AreaObjectModel areaObject;

	private UserModel user;

	private PoiModel poi;

	private AreaLayerPinIcon icon;

	private Integer iconWidth;

	private Integer iconHeight;

	private Integer textSize;

	private ImmutablePoint geom;


	/**
	 * The property names are the keys passed to ChangeSet.startChange, and the constants are the
	 * keys passed to fireValueChanged, so a new field needs an entry here.
	 */
	public enum AreaLayerPinModelEnum
	{
		NAME("name"),
		AREA_LAYER("areaLayer"),
		AREA_OBJECT("areaObject"),
		USER("user"),
		POI("poi"),
		ICON("icon"),
		ICON_WIDTH("iconWidth"),
		ICON_HEIGHT("iconHeight"),
		TEXT_SIZE("textSize"),
		GEOM("geom"),
		;
		private String propertyName;

		AreaLayerPinModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}

	};

	/**
	 * Opens and at once closes a ChangeSet change with a null property name, so creating a new pin
	 * goes through ChangeSet without naming any single property.
	 */
	public AreaLayerPinModelImpl()
	{
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Passes the id and caller to the base model, so the getters can later load this pin's state
	 * through commonCaller when it is still a proxy.
	 */
	public AreaLayerPinModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public String getName()
	{
		// A proxy carries only identity, so the fields are loaded first; otherwise the getter
		// would return null for data that does exist.
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.name;
	}

	@Override
	public void setName(String name)
	{
		setName(name, true);
	}

	/**
	 * Reads the old value through getName, which may trigger a fetch, so the comparison and the
	 * event's old value reflect loaded state. EqualsBuilder compares null-safely: old "A" and new
	 * "A" returns early with no event, and old null and new "B" marks the model dirty, records the
	 * change and fires ("B", null). Every caller shown passes true.
	 */
	private void setName(String name, boolean setDirty)
	{
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			// The dirty flag is raised before the change is opened, so it is already set when
			// ChangeSet records the property.
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty)
		{
			// Closing only after the assignment keeps the field write inside the recorded change
			// for "name".
			ChangeSet.finishChange();
		}
		// The event fires after the ChangeSet is closed and whether or not setDirty was true, with
		// the new value before the old one.
		fireValueChanged(AreaLayerPinModelEnum.NAME, name, oldName);
	}

	@Override
	public AreaLayerModel getAreaLayer()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer)
	{
		setAreaLayer(areaLayer, true);
	}

	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty)
	{
		AreaLayerModel oldAreaLayer = getAreaLayer();
		// Compares by reference, so a different model instance with the same id still counts as a
		// change and fires an event.
		if (oldAreaLayer == areaLayer)
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
	}

	@Override
	public AreaObjectModel getAreaObject()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject)
	{
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty)
	{
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject)
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
	}

	@Override
	public UserModel getUser()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.user;
	}

	@Override
	public void setUser(UserModel user)
	{
		setUser(user, true);
	}

	private void setUser(UserModel user, boolean setDirty)
	{
		UserModel oldUser = getUser();
		if (oldUser == user)
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.USER.getPropertyName());
		}
		this.user = user;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.USER, user, oldUser);
	}

	@Override
	public PoiModel getPoi()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.poi;
	}

	@Override
	public void setPoi(PoiModel poi)
	{
		setPoi(poi, true);
	}

	private void setPoi(PoiModel poi, boolean setDirty)
	{
		PoiModel oldPoi = getPoi();
		if (oldPoi == poi)
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.POI, poi, oldPoi);
	}

	@Override
	public AreaLayerPinIcon getIcon()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.icon;
	}

	@Override
	public void setIcon(AreaLayerPinIcon icon)
	{
		setIcon(icon, true);
	}

	private void setIcon(AreaLayerPinIcon icon, boolean setDirty)
	{
		AreaLayerPinIcon oldIcon = getIcon();
		// The icon, sizes and geometry use value equality like the name, unlike the four model
		// references, which use ==.
		if (new EqualsBuilder().append(oldIcon, icon).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.ICON.getPropertyName());
		}
		this.icon = icon;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.ICON, icon, oldIcon);
	}

	@Override
	public Integer getIconWidth()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.iconWidth;
	}

	@Override
	public void setIconWidth(Integer iconWidth)
	{
		setIconWidth(iconWidth, true);
	}

	private void setIconWidth(Integer iconWidth, boolean setDirty)
	{
		Integer oldIconWidth = getIconWidth();
		if (new EqualsBuilder().append(oldIconWidth, iconWidth).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.ICON_WIDTH.getPropertyName());
		}
		this.iconWidth = iconWidth;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.ICON_WIDTH, iconWidth, oldIconWidth);
	}

	@Override
	public Integer getIconHeight()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.iconHeight;
	}

	@Override
	public void setIconHeight(Integer iconHeight)
	{
		setIconHeight(iconHeight, true);
	}

	private void setIconHeight(Integer iconHeight, boolean setDirty)
	{
		Integer oldIconHeight = getIconHeight();
		if (new EqualsBuilder().append(oldIconHeight, iconHeight).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.ICON_HEIGHT.getPropertyName());
		}
		this.iconHeight = iconHeight;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.ICON_HEIGHT, iconHeight, oldIconHeight);
	}

	@Override
	public Integer getTextSize()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.textSize;
	}

	@Override
	public void setTextSize(Integer textSize)
	{
		setTextSize(textSize, true);
	}

	private void setTextSize(Integer textSize, boolean setDirty)
	{
		Integer oldTextSize = getTextSize();
		if (new EqualsBuilder().append(oldTextSize, textSize).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.TEXT_SIZE.getPropertyName());
		}
		this.textSize = textSize;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.TEXT_SIZE, textSize, oldTextSize);
	}

	@Override
	public ImmutablePoint getGeom()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return this.geom;
	}

	@Override
	public void setGeom(ImmutablePoint geom)
	{
		setGeom(geom, true);
	}

	private void setGeom(ImmutablePoint geom, boolean setDirty)
	{
		ImmutablePoint oldGeom = getGeom();
		// For the geometry this relies on ImmutablePoint's equals, so an equal point at the same
		// coordinates is not recorded as a change.
		if (new EqualsBuilder().append(oldGeom, geom).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerPinModelEnum.GEOM.getPropertyName());
		}
		this.geom = geom;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerPinModelEnum.GEOM, geom, oldGeom);
	}

	/**
	 * Writes the fields directly, bypassing the setters, so loading from a DTO neither marks the
	 * model dirty, opens a ChangeSet change nor fires events.
	 */
	@Override
	protected void updateByDto(AreaLayerPinFullDto areaLayerPinDto)
	{
		name = areaLayerPinDto.getName();
		areaLayer = (AreaLayerModel) getModelCache().getModel(areaLayerPinDto.getAreaLayer());
		areaObject = (AreaObjectModel) getModelCache().getModel(areaLayerPinDto.getAreaObject());
		user = (UserModel) getModelCache().getModel(areaLayerPinDto.getUser());
		poi = (PoiModel) getModelCache().getModel(areaLayerPinDto.getPoi());
		icon = areaLayerPinDto.getIcon();
		iconWidth = areaLayerPinDto.getIconWidth();
		iconHeight = areaLayerPinDto.getIconHeight();
		textSize = areaLayerPinDto.getTextSize();
		ImmutablePointDto geom = areaLayerPinDto.getGeom();
		// A missing geometry DTO leaves the field null instead of calling getGeoObject on it.
		this.geom = geom == null ? null : geom.getGeoObject();
	}

	/**
	 * This type has nothing to do here.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaLayerPinFullDto areaLayerPinDto)
	{
	}

	/**
	 * For each of the four references whose DTO carries an id, looks up the already cached model
	 * of that class and id and lets it check the incoming DTO. References without an id, or not
	 * yet cached, are skipped. The first StaleStateException ends the check and leaves the later
	 * references unchecked.
	 */
	@Override
	protected void checkStaleByDto(AreaLayerPinFullDto areaLayerPinDto) throws StaleStateException
	{
		AreaLayerDto areaLayerDto = areaLayerPinDto.getAreaLayer();
		if(areaLayerDto != null && areaLayerDto.getId() != null)
		{
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if(areaLayerModel != null)
			{
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		AreaObjectDto areaObjectDto = areaLayerPinDto.getAreaObject();
		if(areaObjectDto != null && areaObjectDto.getId() != null)
		{
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if(areaObjectModel != null)
			{
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		UserDto userDto = areaLayerPinDto.getUser();
		if(userDto != null && userDto.getId() != null)
		{
			UserModelImpl userModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDto.getId());
			if(userModel != null)
			{
				userModel.checkStaleState(userDto);
			}
		}
		PoiDto poiDto = areaLayerPinDto.getPoi();
		if(poiDto != null && poiDto.getId() != null)
		{
			PoiModelImpl poiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class, poiDto.getId());
			if(poiModel != null)
			{
				poiModel.checkStaleState(poiDto);
			}
		}
	}

	/**
	 * A pin not yet saved has no id and is identified by its temporary UUID; a saved pin sends its
	 * id and version. The getters used here may fetch the full state first.
	 */
	@Override
	public AreaLayerPinFullDto createDto()
	{
		AreaLayerPinFullDto areaLayerPinDto;
		Long id = getId();
		if (id == null)
		{
			areaLayerPinDto = new AreaLayerPinFullDto(getTempUUID());
		} else
		{
			areaLayerPinDto = new AreaLayerPinFullDto(id, getVersion());
		}
		areaLayerPinDto.setName(getName());
		// The casts require the Impl classes; another implementation of these interfaces would
		// throw ClassCastException. Each reference is sent as its proxy DTO, and null references
		// are left unset in the DTO.
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if(areaLayer != null)
		{
			areaLayerPinDto.setAreaLayer(areaLayer.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if(areaObject != null)
		{
			areaLayerPinDto.setAreaObject(areaObject.createProxy());
		}
		UserModelImpl user = (UserModelImpl) getUser();
		if(user != null)
		{
			areaLayerPinDto.setUser(user.createProxy());
		}
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if(poi != null)
		{
			areaLayerPinDto.setPoi(poi.createProxy());
		}
		areaLayerPinDto.setIcon(getIcon());
		areaLayerPinDto.setIconWidth(getIconWidth());
		areaLayerPinDto.setIconHeight(getIconHeight());
		areaLayerPinDto.setTextSize(getTextSize());
		ImmutablePoint geom = getGeom();
		areaLayerPinDto.setGeom(ImmutablePointDto.create(geom));
		return areaLayerPinDto;
	}

	/**
	 * Carries only identity: the temporary UUID for an unsaved pin, otherwise id and version, and
	 * no field values.
	 */
	@Override
	public AreaLayerPinProxyDto createProxy()
	{
		AreaLayerPinProxyDto areaLayerPinDto;
		Long id = getId();
		if (id == null)
		{
			areaLayerPinDto = new AreaLayerPinProxyDto(getTempUUID());
		} else
		{
			areaLayerPinDto = new AreaLayerPinProxyDto(id, getVersion());
		}
		return areaLayerPinDto;
	}

}
