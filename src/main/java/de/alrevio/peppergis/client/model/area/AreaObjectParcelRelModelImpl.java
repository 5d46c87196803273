/*
 * Client-side model of one link between an area object and a parcel, which also holds an
 * insertion-ordered set of parcel sort orders. Every property read first lets commonCaller load
 * the full state while the instance is still a proxy. The sort-order set is loaded lazily on first
 * use, either per instance through fetchChildren or for many links at once through
 * attachSortOrders. Setters record the change in ChangeSet, mark the model dirty, fire a
 * value-changed event and update the opposite side of each relation. DTOs come in through
 * updateByDto, updateMasterRelationsByDto and checkStaleByDto, and go out through createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelProxyDto;
import de.alrevio.peppergis.dto.area.ParcelSortOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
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

public class AreaObjectParcelRelModelImpl extends AbstractModel<AreaObjectParcelRelFullDto, AreaObjectParcelRelProxyDto> implements AreaObjectParcelRelModel {

	/**
	 * Maps each relation of this model to the property-name string used when recording ChangeSet
	 * changes and when asking commonCaller for a child collection.
	 */
	public enum AreaObjectParcelRelModelEnum {
		AREA_OBJECT("areaObject"),
		PARCEL("parcel"),
		SORT_ORDERS("sortOrders");
			
		private String propertyName;
		
		AreaObjectParcelRelModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// CONSTRUCTORS:
	
	public AreaObjectParcelRelModelImpl() {
		super();
		// Opens and at once finishes a change with a null property name, so creating this unsaved
		// instance reaches ChangeSet as a change of its own; the id-based constructor below
		// records nothing.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds an instance for an existing id; the getters below fetch its state through
	 * commonCaller whenever isProxy is true.
	 */
	public AreaObjectParcelRelModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	
	
	// getter and setter for properties:
	
	// ### areaObject ###
	
    private AreaObjectModel areaObject;
	
	/**
	 * A null result means no area object is set, never that loading was skipped, because a proxy
	 * is filled before the field is read.
	 */
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}
	
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Shared body of the public setter, which passes setDirty true; with false, the value and
	 * events still change but the model is not marked dirty and nothing goes to ChangeSet. Values
	 * are compared by identity, so setting the same instance again returns at once.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();

		// Check dirty:
        if (oldAreaObject == areaObject) {
        	return;
        }

        // Bidirectional check:
    	if (oldAreaObject != null) {
    		// Removes this link from the old area object's collection before the field moves, so
    		// that object stops listing a relation that now points elsewhere.
    		oldAreaObject.removeAAreaObjectParcelRel(this);
    	}
        
    	// set dirty:
		if (setDirty) {
			setDirty(true);
	        // startChange and finishChange bracket only the field assignment, so ChangeSet sees
	        // exactly this property's write.
	        ChangeSet.startChange(this, AreaObjectParcelRelModelEnum.AREA_OBJECT.getPropertyName());
		}

		// set member:
		this.areaObject = areaObject;
		
		if (setDirty) {
    		ChangeSet.finishChange();
		}

		// Fired after the assignment, so listeners that call getAreaObject already see the new
		// value.
		fireValueChanged(AreaObjectParcelRelModelEnum.AREA_OBJECT, areaObject, oldAreaObject);

		// Bidirectional update:
    	if (this.areaObject != null) {
    		// Registers with the new area object last; if that side calls setAreaObject back with
    		// the same object, the identity check at the top ends the recursion.
    		this.areaObject.addAAreaObjectParcelRel(this);
    	}
	}
	
	// ### parcel ###
	
    private ParcelModel parcel;
	
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}
	
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * Same steps as setAreaObject, applied to the parcel and to the parcel's own collection of
	 * links.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		ParcelModel oldParcel = getParcel();

		// Check dirty:
        if (oldParcel == parcel) {
        	return;
        }

        // Bidirectional check:
    	if (oldParcel != null) {
    		oldParcel.removeAAreaObjectParcelRel(this);
    	}
        
    	// set dirty:
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AreaObjectParcelRelModelEnum.PARCEL.getPropertyName());
		}

		// set member:
		this.parcel = parcel;
		
		if (setDirty) {
    		ChangeSet.finishChange();
		}

		fireValueChanged(AreaObjectParcelRelModelEnum.PARCEL, parcel, oldParcel);

		// Bidirectional update:
    	if (this.parcel != null) {
    		this.parcel.addAAreaObjectParcelRel(this);
    	}
	}
	
	// ### sortOrders ###
	
	private Set<ParcelSortOrderModel> sortOrders = null;

	/**
	 * Each sort-order accessor repeats one lazy load: a null set becomes an empty LinkedHashSet,
	 * which is filled from fetchChildren only when the instance has an id, so an unsaved link
	 * starts empty without a server call. The loaded set is reused until setProxy(true) or
	 * updateMasterRelationsByDto sets it back to null.
	 */
	public int countSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				// The raw Collection is added unchecked, so its elements are taken to be
				// ParcelSortOrderModel instances.
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.size();
	}

	public Iterator<ParcelSortOrderModel> iterateSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return new ImmutableIterator<ParcelSortOrderModel>(sortOrders);
	}

	/**
	 * Built on iterateSortOrders, so it triggers the same proxy fetch and lazy load.
	 */
	public Iterable<ParcelSortOrderModel> iterableSortOrders() {
		return new IteratorIterable<ParcelSortOrderModel>(iterateSortOrders());
	}
	
	/**
	 * Unlike the scalar setters, this neither marks the model dirty nor records a ChangeSet
	 * change. A null argument is stored like any other value but gets no back reference.
	 */
	public void addSortOrder(ParcelSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		
		// A member that is already present fires no event and gets no second
		// setAreaObjectParcelRel call, which also stops the loop if that setter adds back here.
		if (sortOrders.contains(sortOrder)) {
			// No changes if already contained:
			return;
		}
		
		sortOrders.add(sortOrder);
		
		fireValueChanged(AreaObjectParcelRelModelEnum.SORT_ORDERS, sortOrder, null);
		
		// Bidirectional update:
		if (sortOrder != null) {
			sortOrder.setAreaObjectParcelRel(this);
		}
	}

	public void removeSortOrder(ParcelSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		
		if (!sortOrders.contains(sortOrder)) {
			// No changes if not contained:
			return;
		}
		
		sortOrders.remove(sortOrder);
		
		// Removal fires the same argument shape as addition, with the member as new value and null
		// as old, so listeners cannot tell add from remove by the arguments alone.
		fireValueChanged(AreaObjectParcelRelModelEnum.SORT_ORDERS, sortOrder, null);
		
		// Bidirectional update:
		if (sortOrder != null) {
			sortOrder.setAreaObjectParcelRel(null);
		}
	}
	
	public void clearSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		
		// Members are copied first because the set is emptied before their back references are
		// cleared. A single event with null values stands for the whole clear, even when the set
		// was already empty.
		ArrayList<ParcelSortOrderModel> oldSortOrders = new ArrayList<ParcelSortOrderModel>(sortOrders);
		sortOrders.clear();
		fireValueChanged(AreaObjectParcelRelModelEnum.SORT_ORDERS, null, null);
		
		for (ParcelSortOrderModel oldSortOrder : oldSortOrders) {
			// Bidirectional update:
			if (oldSortOrder != null) {
				oldSortOrder.setAreaObjectParcelRel(null);
			}
		}
	}

	public boolean isSortOrdersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.isEmpty();
	}
	
	/**
	 * Membership follows the set's equals and hashCode, after the same lazy load.
	 */
	public boolean containsSortOrder(ParcelSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (sortOrders == null) {
			sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			if (getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.contains(sortOrder);
	}

	/**
	 * Reports whether the set is loaded without triggering any fetch; attachSortOrders uses the
	 * same null test to skip parents that are already loaded.
	 */
	public boolean isSortOrdersInitialized() {
		return (sortOrders != null);
	}

	/**
	 * Loads only parents whose sort orders are still unloaded.
	 */
	public static void attachSortOrders(Collection<? extends AreaObjectParcelRelModel> parents) {
		attachSortOrders(parents, false);
	}

	/**
	 * Replaces one fetchChildren call per link with a single fetchChildrenByParents call. Parents
	 * that are null, have no id or belong to another Model implementation are skipped, and proxies
	 * are filled first. With forced false, only parents whose set is null are loaded. All chosen
	 * parents must share one CommonCaller instance; otherwise a RuntimeException is thrown.
	 */
	public static void attachSortOrders(Collection<? extends AreaObjectParcelRelModel> parents, boolean forced) {
		Set<AreaObjectParcelRelModelImpl> filteredParents = new HashSet<AreaObjectParcelRelModelImpl>();
		CommonCaller commonCaller = null;
		for (AreaObjectParcelRelModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaObjectParcelRelModelImpl)) {
				AreaObjectParcelRelModelImpl parentImpl = (AreaObjectParcelRelModelImpl) parent; 
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if ((forced) || (parentImpl.sortOrders == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						// Exceptional case: commonCaller should never change.
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// Only do it, if necessary:
			Collection<ParcelSortOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectParcelRelModelEnum.SORT_ORDERS.getPropertyName());

			// First, create sets:
			filteredParents.forEach(parent -> {
				// Each chosen parent gets a fresh empty set first, so a parent with no children
				// ends up loaded and empty rather than null, and a forced reload drops the old
				// members.
				parent.sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			});
			
			// Now, put it into sets:
			children.forEach(child -> {
				// Each child is placed by its own back reference. A child with no parent is
				// dropped, and so is one whose parent still has a null set.
				AreaObjectParcelRelModelImpl parent = (AreaObjectParcelRelModelImpl) child.getAreaObjectParcelRel();
				if (parent != null) {
					if (parent.sortOrders != null) {
						parent.sortOrders.add(child);
					}
				}
			});
		}
	}

	/**
	 * Switching back to proxy state drops the loaded sort orders, so the next accessor reloads
	 * them after the fetch.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			sortOrders = null;
		}
	}
	
	/**
	 * Resolves the area object and parcel DTOs to cached models and writes the fields directly.
	 * This skips the setters, so the model is not marked dirty, and no change, event or
	 * back-reference update happens. When the DTO carries sort orders, the set is only created or
	 * emptied here; updateMasterRelationsByDto fills it.
	 */
	@Override
	protected void updateByDto(AreaObjectParcelRelFullDto areaObjectParcelRelDto) {
		areaObject = (AreaObjectModel) getModelCache().getModel(areaObjectParcelRelDto.getAreaObject());
		parcel = (ParcelModel) getModelCache().getModel(areaObjectParcelRelDto.getParcel());
		ParcelSortOrderDto[] sortOrders = areaObjectParcelRelDto.getSortOrders();
		if (sortOrders != null) {
			if (this.sortOrders == null) {
				this.sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			} else {
				this.sortOrders.clear();
			}
		}
	}

	/**
	 * Rebuilds the sort-order set from the DTO's array through the model cache. A null array
	 * resets the set to null so the next accessor loads it lazily, while an empty array leaves a
	 * loaded, empty set.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaObjectParcelRelFullDto areaObjectParcelRelDto) {
		ParcelSortOrderDto[] sortOrders = areaObjectParcelRelDto.getSortOrders();
		if (sortOrders != null) {
			if (this.sortOrders == null) {
				this.sortOrders = new LinkedHashSet<ParcelSortOrderModel>();
			} else {
				this.sortOrders.clear();
			}
			for (ParcelSortOrderDto sortOrderDto : sortOrders) {
				ParcelSortOrderModel sortOrderModel = (ParcelSortOrderModel) getModelCache().getModel(sortOrderDto);
				this.sortOrders.add(sortOrderModel);
			}
		} else {
			this.sortOrders = null;
		}
	}

	/**
	 * Passes each related DTO to checkStaleState on the matching cached model, which may throw
	 * StaleStateException. A related object that is not in the cache is skipped, and so is an area
	 * object or parcel DTO without an id.
	 */
	@Override
	protected void checkStaleByDto(AreaObjectParcelRelFullDto areaObjectParcelRelDto) throws StaleStateException {
		AreaObjectDto areaObjectDto = areaObjectParcelRelDto.getAreaObject();
		if ((areaObjectDto != null) && (areaObjectDto.getId() != null)) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		ParcelDto parcelDto = areaObjectParcelRelDto.getParcel();
		if ((parcelDto != null) && (parcelDto.getId() != null)) {
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		ParcelSortOrderDto[] sortOrderDtos = areaObjectParcelRelDto.getSortOrders();
		if (sortOrderDtos != null) {
			for (ParcelSortOrderDto sortOrderDto : sortOrderDtos) {
				ParcelSortOrderModelImpl sortOrderModel = (ParcelSortOrderModelImpl) getModelCache().getModel(ParcelSortOrderModel.class, sortOrderDto.getId());
				if (sortOrderModel != null) {
					sortOrderModel.checkStaleState(sortOrderDto);
				}
			}
		}
	}
	
	/**
	 * Keyed by the temporary UUID while the model has no id, and by id plus version otherwise.
	 * Related objects go in as proxies, and sort orders are not included.
	 */
	@Override
	public AreaObjectParcelRelFullDto createDto() {
		Long id = getId();
		AreaObjectParcelRelFullDto areaObjectParcelRelDto;
		if (id == null) {
			areaObjectParcelRelDto = new AreaObjectParcelRelFullDto(getTempUUID());
		} else {
			areaObjectParcelRelDto = new AreaObjectParcelRelFullDto(id, getVersion());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaObjectParcelRelDto.setAreaObject(areaObject.createProxy());
		}
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			areaObjectParcelRelDto.setParcel(parcel.createProxy());
		}
		return areaObjectParcelRelDto;
	}
	
	/**
	 * Uses the same keying as createDto but carries no related objects.
	 */
	@Override
	public AreaObjectParcelRelProxyDto createProxy() {
		Long id = getId();
		AreaObjectParcelRelProxyDto areaObjectParcelRelDto;
		if (id == null) {
			areaObjectParcelRelDto = new AreaObjectParcelRelProxyDto(getTempUUID());
		} else {
			areaObjectParcelRelDto = new AreaObjectParcelRelProxyDto(id, getVersion());
		}
		return areaObjectParcelRelDto;
	}

}
