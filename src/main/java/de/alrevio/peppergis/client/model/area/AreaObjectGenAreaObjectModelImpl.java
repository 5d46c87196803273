/*
 * Client-side model of a parent object that owns a set of relation models and one info model,
 * loaded from the server on demand through its CommonCaller. Most accessors first fetch this model
 * if it is still a proxy. They then fill the relation set lazily with one fetchChildren call, or
 * leave it empty when the model has no id yet. Adding or removing a relation also sets the
 * relation's back-reference, and the contains checks here together with the identity check in the
 * relation stop the mutual calls after one round trip. DTO methods copy server state in, check
 * versions, and build DTOs to send.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectRelDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenInfoDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class AreaObjectGenAreaObjectModelImpl extends AbstractModel<AreaObjectGenAreaObjectFullDto, AreaObjectGenAreaObjectProxyDto> implements AreaObjectGenAreaObjectModel 
{
	/**
	 * Each constant tags change events, and its property name is the key passed to fetchChildren,
	 * fetchChildrenByParents and ChangeSet.
	 */
	public static enum AreaObjectGenAreaObjectModelEnum
	{
		AREA_OBJECTS("areaObjects"),
		GEN_INFO("genInfo")
		;
		
		private String propertyName;

		AreaObjectGenAreaObjectModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * For a model created on the client with no id: opens and at once closes a ChangeSet change
	 * for this instance with no property name, before any field is set.
	 */
	public AreaObjectGenAreaObjectModelImpl() 
	{
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds this model to a server id and to the caller used for all later fetches.
	 */
	public AreaObjectGenAreaObjectModelImpl(Long id, CommonCaller commonCaller) 
	{
		super(id, commonCaller);
	}

	/**
	 * Null means not loaded yet, while an empty set means loaded with no entries; LinkedHashSet
	 * keeps insertion order and ignores duplicates.
	 */
	private Set<AreaObjectGenAreaObjectRelModel> areaObjects = null;
	private AreaObjectGenInfoModel genInfo;

	@Override
	public int countAreaObjects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: the first access creates the set and, for a saved model, fills it from the
		// server; a model with a null id has no server children, so its set stays empty. Later
		// calls reuse the same set.
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
			areaObjects.addAll(areaObjectsCollection);
			}
		}
		return areaObjects.size();
	}
	
	@Override
	public Iterator<AreaObjectGenAreaObjectRelModel> iterateAreaObjects() 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
			areaObjects.addAll(areaObjectsCollection);
			}
		}
		return new ImmutableIterator<>(areaObjects);
	}
	
	@Override
	public Iterable<AreaObjectGenAreaObjectRelModel> iterableAreaObjects() {
		return new IteratorIterable<>(iterateAreaObjects());
	}

	@Override
	public void addAreaObject(AreaObjectGenAreaObjectRelModel areaObject) 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}

		// Stops the two-way link: parent.addAreaObject(r) adds r, then
		// r.setGenInfoAreaObject(parent) stores parent and calls parent.addAreaObject(r) again,
		// which returns here because r is already present.
		if (areaObjects.contains(areaObject)) {
			return;
		}
		areaObjects.add(areaObject);
		fireValueChanged(AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS, areaObject, null);
		if (areaObject!=null) {
			areaObject.setGenInfoAreaObject(this);
		}
	}

	@Override
	public void removeAreaObject(AreaObjectGenAreaObjectRelModel areaObject) 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}

		// Same stop for removal: r.setGenInfoAreaObject(null) calls removeAreaObject(r) back on
		// this parent, which finds r already gone and returns.
		if (!areaObjects.contains(areaObject)) {
			return;
		}
		areaObjects.remove(areaObject);
		fireValueChanged(AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS, areaObject, null);
		if (areaObject!=null) {
			areaObject.setGenInfoAreaObject(null);
		}
	}

	@Override
	public void clearAreaObjects() 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}
		
		// The copy is needed because the set is cleared before back-references are reset; each
		// old.setGenInfoAreaObject(null) then calls removeAreaObject on this model, which finds
		// nothing and returns without firing.
		ArrayList<AreaObjectGenAreaObjectRelModel> oldAreaObjects = new ArrayList<>(areaObjects);
		areaObjects.clear();
		// One event with both values null stands for the whole clear.
		fireValueChanged(AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS, null, null);
		
		for (AreaObjectGenAreaObjectRelModel oldAreaObject:oldAreaObjects) {
			if (oldAreaObject!=null) {
				oldAreaObject.setGenInfoAreaObject(null);
			}
		}
	}

	@Override
	public boolean isAreaObjectsEmpty() 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}
		return areaObjects.isEmpty();
	}

	@Override
	public boolean containsAreaObject(AreaObjectGenAreaObjectRelModel areaObject) 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects==null) {
			areaObjects = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}
		return areaObjects.contains(areaObject);
	}

	@Override
	public boolean isAreaObjectsInitialized() {
		// Reports only whether the set is loaded; unlike the other accessors it never triggers a
		// fetch.
		return areaObjects!=null;
	}
	
	/**
	 * Batch form of the lazy load with forced false, so only parents whose set is still null are
	 * fetched.
	 */
	public static void attachAreaObjects(Collection<? extends AreaObjectGenAreaObjectModel> parents) {
		attachAreaObjects(parents, false);
	}

	/**
	 * Loads the relation sets of many parents with one fetchChildrenByParents call. Null parents,
	 * parents without an id and other Model implementations are skipped; with forced true, sets
	 * that are already loaded are reloaded as well.
	 */
	public static void attachAreaObjects(Collection<? extends AreaObjectGenAreaObjectModel> parents, boolean forced) {
		Set<AreaObjectGenAreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaObjectGenAreaObjectModel parent:parents) {
			if (parent!=null) {
				if (parent.getId()!=null && parent instanceof AreaObjectGenAreaObjectModelImpl) {
					AreaObjectGenAreaObjectModelImpl parentImpl = (AreaObjectGenAreaObjectModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.areaObjects == null) {
						filteredParents.add(parentImpl);
						if (commonCaller == null) {
							commonCaller = parentImpl.commonCaller;
						} else {
							// All selected parents must share one CommonCaller instance because
							// the single batch call goes through it; otherwise a RuntimeException
							// is thrown.
							if (commonCaller != parentImpl.commonCaller) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaObjectGenAreaObjectRelModel> children = commonCaller.fetchChildrenByParents(  filteredParents, AreaObjectGenAreaObjectModelEnum.AREA_OBJECTS.getPropertyName());
			// Every selected parent gets an empty set before distribution, so a parent with no
			// children ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> parent.areaObjects = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is routed by its own back-reference: with parents A and B and
				// children a1, a2 and b1, A's set becomes {a1, a2} and B's becomes {b1}. A child
				// whose parent still has a null set is not added anywhere.
				AreaObjectGenAreaObjectModelImpl parent = (AreaObjectGenAreaObjectModelImpl)child.getGenInfoAreaObject();
				if (parent!=null) {
					if (parent.areaObjects!=null) {
						parent.areaObjects.add(child);
					}
				}
			});
		}
	}

	@Override
	public AreaObjectGenInfoModel getGenInfo() 
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return genInfo;
	}

	@Override
	public void setGenInfo(AreaObjectGenInfoModel genInfo) {
		setGenInfo(genInfo, true);
	}

	/**
	 * Updates both sides: the old info is told to drop this model, the field is set, an event
	 * fires with the new and old values, and the new info is pointed back at this model. With
	 * setDirty true the model is marked dirty and the assignment is recorded in a ChangeSet under
	 * the genInfo property.
	 */
	private void setGenInfo(AreaObjectGenInfoModel genInfo, boolean setDirty) {
		// Read through the getter so a proxy is fetched before the comparison; assigning the same
		// instance again returns without events.
		AreaObjectGenInfoModel oldGenInfo = getGenInfo();
		if (oldGenInfo == genInfo) {
			return;
		}
		if (oldGenInfo!=null) {
			oldGenInfo.setAreaObjectGenAreaObject(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectGenAreaObjectModelEnum.GEN_INFO.getPropertyName());
		}
		this.genInfo = genInfo;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectGenAreaObjectModelEnum.GEN_INFO, genInfo, oldGenInfo);
		if (this.genInfo!=null) {
			this.genInfo.setAreaObjectGenAreaObject(this);
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the loaded set, so the next access reloads it through
		// fetchChildren.
		if (proxy) {
				areaObjects = null;
		}
	}
	
	/**
	 * Copies a full DTO into the fields without ChangeSet records or events. A non-null relation
	 * array only resets the set to empty, and a null array leaves the set as it is;
	 * updateMasterRelationsByDto is where the entries are added.
	 */
	@Override
	protected void updateByDto(AreaObjectGenAreaObjectFullDto areaObjectGenAreaObjectDto) 
	{
				{
			AreaObjectGenAreaObjectRelDto[] areaObjects = areaObjectGenAreaObjectDto.getAreaObjects();
			if (areaObjects!=null) {
				if (this.areaObjects==null) {
					this.areaObjects = new LinkedHashSet<>();
				} else {
					this.areaObjects.clear();
				}
			}
		}
		
				// Resolves the info DTO to its model instance through the model cache.
				genInfo = (AreaObjectGenInfoModel) getModelCache().getModel(areaObjectGenAreaObjectDto.getGenInfo());
			}

	/**
	 * Rebuilds the relation set from the DTO array, resolving each entry to its cached model; a
	 * null array resets the field to null, so the next access loads lazily.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaObjectGenAreaObjectFullDto areaObjectGenAreaObjectDto) 
	{
				{
			AreaObjectGenAreaObjectRelDto[] areaObjects = areaObjectGenAreaObjectDto.getAreaObjects();
			if (areaObjects!=null) {
				if (this.areaObjects==null) {
					this.areaObjects = new LinkedHashSet<>();
				} else {
					this.areaObjects.clear();
				}
				for (AreaObjectGenAreaObjectRelDto areaObjectDto:areaObjects) {
					AreaObjectGenAreaObjectRelModel areaObjectModel = (AreaObjectGenAreaObjectRelModel) getModelCache().getModel(areaObjectDto);
					this.areaObjects.add(areaObjectModel);
				}
			} else {
				this.areaObjects = null;
			}
		}
		
					}

	/**
	 * Asks each related model already in the cache to check its version against the matching DTO;
	 * relations that are not cached are skipped, and so is an info DTO that is null or has no id.
	 */
	@Override
	protected void checkStaleByDto(AreaObjectGenAreaObjectFullDto areaObjectGenAreaObjectDto) throws StaleStateException 
	{
				{
			AreaObjectGenAreaObjectRelDto[] areaObjectDtos = areaObjectGenAreaObjectDto.getAreaObjects();
			if (areaObjectDtos!=null) {
				for (AreaObjectGenAreaObjectRelDto areaObjectDto:areaObjectDtos) {
					AreaObjectGenAreaObjectRelModelImpl areaObjectModel = (AreaObjectGenAreaObjectRelModelImpl) getModelCache().getModel(AreaObjectGenAreaObjectRelModel.class, areaObjectDto.getId());
					if (areaObjectModel!=null) {
						areaObjectModel.checkStaleState(areaObjectDto);
					}
				}
			}
		}
		
				{
			AreaObjectGenInfoDto genInfoDto = areaObjectGenAreaObjectDto.getGenInfo();
			if (genInfoDto!=null && genInfoDto.getId()!=null) {
				AreaObjectGenInfoModelImpl genInfoModel = (AreaObjectGenInfoModelImpl) getModelCache().getModel(AreaObjectGenInfoModel.class, genInfoDto.getId());
				if (genInfoModel!=null) {
					genInfoModel.checkStaleState(genInfoDto);
				}
			}
		}
		
			}

	/**
	 * A new model is keyed by its temporary UUID, a saved one by id and version. The info goes out
	 * only as its proxy DTO, and the relation set is not included.
	 */
	@Override
	public AreaObjectGenAreaObjectFullDto createDto() 
	{
		Long id = getId();
		AreaObjectGenAreaObjectFullDto areaObjectGenAreaObjectDto;
		if (id == null) {
			areaObjectGenAreaObjectDto = new AreaObjectGenAreaObjectFullDto(getTempUUID());
		} else {
			areaObjectGenAreaObjectDto = new AreaObjectGenAreaObjectFullDto(id, getVersion());
		}
						AreaObjectGenInfoModelImpl genInfo = (AreaObjectGenInfoModelImpl) getGenInfo();
					if (genInfo!=null) {
					areaObjectGenAreaObjectDto.setGenInfo(genInfo.createProxy());
				}
								return areaObjectGenAreaObjectDto;
	}
	
	/**
	 * Carries the same key as createDto and no field values.
	 */
	@Override
	public AreaObjectGenAreaObjectProxyDto createProxy() 
	{
		Long id = getId();
		AreaObjectGenAreaObjectProxyDto areaObjectGenAreaObjectDto;
		if (id == null) {
			areaObjectGenAreaObjectDto = new AreaObjectGenAreaObjectProxyDto(getTempUUID());
		} else {
			areaObjectGenAreaObjectDto = new AreaObjectGenAreaObjectProxyDto(id, getVersion());
		}
		return areaObjectGenAreaObjectDto;
	}

}
