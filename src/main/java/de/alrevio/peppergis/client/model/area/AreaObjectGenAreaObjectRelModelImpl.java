/*
 * Client-side model of one relation entry that references an owning parent model and an area
 * object model. Reads fetch the model first while it is a proxy. Setting the parent keeps both
 * sides linked by removing this entry from the old parent and adding it to the new one, while
 * setting the area object changes only this side. DTO methods resolve references through the model
 * cache, pass version checks on to related cached models, and build DTOs that carry both
 * references as proxies.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectRelFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectRelProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class AreaObjectGenAreaObjectRelModelImpl extends AbstractModel<AreaObjectGenAreaObjectRelFullDto, AreaObjectGenAreaObjectRelProxyDto> implements AreaObjectGenAreaObjectRelModel 
{
	/**
	 * Owning side of the two-way link, kept in step with the parent's relation set by
	 * setGenInfoAreaObject.
	 */
	private AreaObjectGenAreaObjectModel genInfoAreaObject;
	/**
	 * One-way reference; no back-reference is kept on the area object.
	 */
	private AreaObjectModel areaObject;
	public static enum AreaObjectGenAreaObjectRelModelEnum
	{
		GEN_INFO_AREA_OBJECT("genInfoAreaObject"),
		AREA_OBJECT("areaObject")
		;
		
		private String propertyName;

		AreaObjectGenAreaObjectRelModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * For an entry created on the client: opens and at once closes a ChangeSet change with no
	 * property name.
	 */
	public AreaObjectGenAreaObjectRelModelImpl() 
	{
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaObjectGenAreaObjectRelModelImpl(Long id, CommonCaller commonCaller) 
	{
		super(id, commonCaller);
	}

	@Override
	public AreaObjectGenAreaObjectModel getGenInfoAreaObject() 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return genInfoAreaObject;
	}

	@Override
	public void setGenInfoAreaObject(AreaObjectGenAreaObjectModel genInfoAreaObject) {
		setGenInfoAreaObject(genInfoAreaObject, true);
	}

	/**
	 * Trace for moving entry r from parent P to Q: P.removeAreaObject(r) drops r and calls back
	 * here with null, which stores null and fires (null, P). The outer call then stores Q and
	 * fires (Q, P), and Q.addAreaObject(r) adds r and calls back with Q, which returns at the
	 * identity check.
	 */
	private void setGenInfoAreaObject(AreaObjectGenAreaObjectModel genInfoAreaObject, boolean setDirty) {
		// Read through the getter so a proxy is fetched before the comparison; setting the current
		// parent again does nothing.
		AreaObjectGenAreaObjectModel oldGenInfoAreaObject = getGenInfoAreaObject();
		if (oldGenInfoAreaObject == genInfoAreaObject) {
			return;
		}
		if (oldGenInfoAreaObject!=null) {
			oldGenInfoAreaObject.removeAreaObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectGenAreaObjectRelModelEnum.GEN_INFO_AREA_OBJECT.getPropertyName());
		}
		this.genInfoAreaObject = genInfoAreaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectGenAreaObjectRelModelEnum.GEN_INFO_AREA_OBJECT, genInfoAreaObject, oldGenInfoAreaObject);
		if (this.genInfoAreaObject!=null) {
			this.genInfoAreaObject.addAreaObject(this);
		}
	}

	@Override
	public AreaObjectModel getAreaObject() 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Same dirty and ChangeSet handling as the parent setter, but the area object is not told
	 * about this entry.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectGenAreaObjectRelModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectGenAreaObjectRelModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
	}

	/**
	 * Replaces both references with the cached model instances for the DTO's references, without
	 * events or ChangeSet records.
	 */
	@Override
	protected void updateByDto(AreaObjectGenAreaObjectRelFullDto areaObjectGenAreaObjectRelDto) 
	{
				genInfoAreaObject = (AreaObjectGenAreaObjectModel) getModelCache().getModel(areaObjectGenAreaObjectRelDto.getGenInfoAreaObject());
				areaObject = (AreaObjectModel) getModelCache().getModel(areaObjectGenAreaObjectRelDto.getAreaObject());
			}

	/**
	 * This model holds no collection, so there is nothing to rebuild.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaObjectGenAreaObjectRelFullDto areaObjectGenAreaObjectRelDto) 
	{
			}

	/**
	 * Passes the version check on to the cached parent and area object models; references that are
	 * null, lack an id or are not in the cache are skipped.
	 */
	@Override
	protected void checkStaleByDto(AreaObjectGenAreaObjectRelFullDto areaObjectGenAreaObjectRelDto) throws StaleStateException 
	{
				{
			AreaObjectGenAreaObjectDto genInfoAreaObjectDto = areaObjectGenAreaObjectRelDto.getGenInfoAreaObject();
			if (genInfoAreaObjectDto!=null && genInfoAreaObjectDto.getId()!=null) {
				AreaObjectGenAreaObjectModelImpl genInfoAreaObjectModel = (AreaObjectGenAreaObjectModelImpl) getModelCache().getModel(AreaObjectGenAreaObjectModel.class, genInfoAreaObjectDto.getId());
				if (genInfoAreaObjectModel!=null) {
					genInfoAreaObjectModel.checkStaleState(genInfoAreaObjectDto);
				}
			}
		}
		
				{
			AreaObjectDto areaObjectDto = areaObjectGenAreaObjectRelDto.getAreaObject();
			if (areaObjectDto!=null && areaObjectDto.getId()!=null) {
				AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
				if (areaObjectModel!=null) {
					areaObjectModel.checkStaleState(areaObjectDto);
				}
			}
		}
		
			}

	/**
	 * The key is the temporary UUID before the first save, and id and version after it; both
	 * references go out as proxy DTOs built by their own createProxy.
	 */
	@Override
	public AreaObjectGenAreaObjectRelFullDto createDto() 
	{
		Long id = getId();
		AreaObjectGenAreaObjectRelFullDto areaObjectGenAreaObjectRelDto;
		if (id == null) {
			areaObjectGenAreaObjectRelDto = new AreaObjectGenAreaObjectRelFullDto(getTempUUID());
		} else {
			areaObjectGenAreaObjectRelDto = new AreaObjectGenAreaObjectRelFullDto(id, getVersion());
		}
						AreaObjectGenAreaObjectModelImpl genInfoAreaObject = (AreaObjectGenAreaObjectModelImpl) getGenInfoAreaObject();
					if (genInfoAreaObject!=null) {
					areaObjectGenAreaObjectRelDto.setGenInfoAreaObject(genInfoAreaObject.createProxy());
				}
								AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
					if (areaObject!=null) {
					areaObjectGenAreaObjectRelDto.setAreaObject(areaObject.createProxy());
				}
								return areaObjectGenAreaObjectRelDto;
	}
	
	@Override
	public AreaObjectGenAreaObjectRelProxyDto createProxy() 
	{
		Long id = getId();
		AreaObjectGenAreaObjectRelProxyDto areaObjectGenAreaObjectRelDto;
		if (id == null) {
			areaObjectGenAreaObjectRelDto = new AreaObjectGenAreaObjectRelProxyDto(getTempUUID());
		} else {
			areaObjectGenAreaObjectRelDto = new AreaObjectGenAreaObjectRelProxyDto(id, getVersion());
		}
		return areaObjectGenAreaObjectRelDto;
	}

}
