package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {

	/**
	 * Null means the children have not been loaded yet. An empty set means they were loaded, or
	 * there were none. Every accessor below loads on first use.
	 */
	private Set<AreaTourIdentifierRelationModel> areaTourIdentifierRelations = null;
	@Override
	public boolean isAreaTourIdentifierRelationsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		// The set is loaded only once and then kept, so later calls do not ask the caller again
		// until an attach with forced set replaces it.
		if(areaTourIdentifierRelations == null) {
			areaTourIdentifierRelations = new LinkedHashSet<AreaTourIdentifierRelationModel>();
			// An object without an id gets an empty but initialized set, with no remote call.
			if(this.getId() != null) {
				Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
				areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
			}
		}
		return areaTourIdentifierRelations.isEmpty();
	}

	@Override
	public boolean containsAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(areaTourIdentifierRelations == null) {
			areaTourIdentifierRelations = new LinkedHashSet<AreaTourIdentifierRelationModel>();
			if(this.getId() != null) {
				Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
				areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
			}
		}
		return areaTourIdentifierRelations.contains(areaTourIdentifierRelation);
	}

	@Override
	public boolean isAreaTourIdentifierRelationsInitialized() {
		// Only reports the state and never triggers loading.
		return areaTourIdentifierRelations != null;
	}
	
	public static void attachAreaTourIdentifierRelations(Collection<? extends AreaObjectModel> parents) {
		// Parents whose children are already loaded are left untouched.
		attachAreaTourIdentifierRelations(parents, false);
	}
	// Loads the children of all given parents with one call; all parents must share the same caller
	public static void attachAreaTourIdentifierRelations(Collection<? extends AreaObjectModel> parents, boolean forced) {
		// A parent passed twice is kept once by this HashSet, so it is sent to the caller only
		// once.
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(AreaObjectModel parent : parents) {
			// Nulls, models without an id and other AreaObjectModel implementations are skipped
			// without error and keep their current state.
			if(parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
				// A proxy parent is completed even when it is not selected afterwards because its
				// set is already loaded.
				if(parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				// With forced set, parents whose children are already loaded are selected as well,
				// and their current sets are replaced below.
				if(forced || parentImpl.areaTourIdentifierRelations == null) {
					filteredParents.add(parentImpl);
					// All selected parents must use the same caller instance, compared by
					// reference. A mix throws RuntimeException, and proxies met earlier in the
					// loop have already been fetched by then.
					if(commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if(commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		// If no parent is selected, there is no remote call. This is also the only case in which
		// commonCaller is still null.
		if(!filteredParents.isEmpty()) {
			Collection<AreaTourIdentifierRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
			// Every selected parent gets an empty set before the children are spread out. A parent
			// with no children therefore ends up initialized and empty and does not fetch again
			// later. With forced set, earlier contents are dropped and no change event is fired.
			filteredParents.forEach(parent -> {
				parent.areaTourIdentifierRelations = new LinkedHashSet<AreaTourIdentifierRelationModel>();
			});
			children.forEach(child -> {
				// A child is added to the instance its getAreaObject returns. If that is another
				// instance than the one passed in, the passed-in parent keeps its empty set.
				AreaObjectModelImpl parent = (AreaObjectModelImpl)child.getAreaObject();
				// Children whose parent still has an unloaded set are dropped here and not stored
				// anywhere.
				if(parent != null && parent.areaTourIdentifierRelations != null)
					parent.areaTourIdentifierRelations.add(child);
			});
		}
	}
	
	private Set<BranchLayerRelationAreaModel> branchLayerRelationAreas = null;
	@Override
	public int countBranchLayerRelationAreas() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		// Counting loads the whole child set first.
		return branchLayerRelationAreas.size();
	}

	@Override
	public Iterator<BranchLayerRelationAreaModel> iterateBranchLayerRelationAreas() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return new ImmutableIterator<>(branchLayerRelationAreas);
	}
	
	@Override
	public Iterable<BranchLayerRelationAreaModel> iterableBranchLayerRelationAreas() {
		// The children are loaded when this method is called, not when the returned Iterable is
		// first used.
		return new IteratorIterable<>(iterateBranchLayerRelationAreas());
	}

	@Override
	public void addBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		// Adding an element that is already present is a no-op: no event fires and its back
		// reference is not touched.
		if(branchLayerRelationAreas.contains(branchLayerRelationArea))
			return;
		branchLayerRelationAreas.add(branchLayerRelationArea);		
		// The event fires before the child's back reference is set. Listeners therefore still see
		// the child's old area at that point.
		fireValueChanged(AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS, branchLayerRelationArea, null);
		// A null element is stored in the set like any other, but it gets no back reference.
		if(branchLayerRelationArea != null)
			branchLayerRelationArea.setArea(this);
	}
	@Override
	public void removeBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		// Removing an element that is not present fires no event and leaves its back reference as
		// it is.
		if(!branchLayerRelationAreas.contains(branchLayerRelationArea))
			return; 
		branchLayerRelationAreas.remove(branchLayerRelationArea);
		fireValueChanged(AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS, branchLayerRelationArea, null);
		if(branchLayerRelationArea != null)
			branchLayerRelationArea.setArea(null);
	}
	@Override
	public void clearBranchLayerRelationAreas() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		// The copy is taken so the back references can still be cleared after the set has been
		// emptied.
		Collection<BranchLayerRelationAreaModel> oldBranchLayerRelationAreas = new ArrayList<BranchLayerRelationAreaModel>(branchLayerRelationAreas);
		branchLayerRelationAreas.clear();
		// A single event covers the whole clear, with null as the value. It fires even when the
		// set was already empty.
		fireValueChanged(AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS, null, null);
		for(BranchLayerRelationAreaModel oldBranchLayerRelationArea : oldBranchLayerRelationAreas)
			if(oldBranchLayerRelationArea != null)
				oldBranchLayerRelationArea.setArea(null);
	}

	@Override
	public boolean isBranchLayerRelationAreasEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return branchLayerRelationAreas.isEmpty();
	}

	@Override
	public boolean containsBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(branchLayerRelationAreas == null) {
			branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			if(this.getId() != null) {
				Collection branchLayerRelationAreasCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
				branchLayerRelationAreas.addAll(branchLayerRelationAreasCollection);
			}
		}
		return branchLayerRelationAreas.contains(branchLayerRelationArea);
	}

	@Override
	public boolean isBranchLayerRelationAreasInitialized() {
		return branchLayerRelationAreas != null;
	}
	
	public static void attachBranchLayerRelationAreas(Collection<? extends AreaObjectModel> parents) {
		attachBranchLayerRelationAreas(parents, false);
	}
	// Loads the children of all given parents with one call; all parents must share the same caller
	public static void attachBranchLayerRelationAreas(Collection<? extends AreaObjectModel> parents, boolean forced) {
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(AreaObjectModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
				if(parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				// Same selection as for the tour identifier relations, but keyed on the branch
				// layer set.
				if(forced || parentImpl.branchLayerRelationAreas == null) {
					filteredParents.add(parentImpl);
					if(commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if(commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<BranchLayerRelationAreaModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.BRANCH_LAYER_RELATION_AREAS.getPropertyName());
			filteredParents.forEach(parent -> {
				parent.branchLayerRelationAreas = new LinkedHashSet<BranchLayerRelationAreaModel>();
			});
			children.forEach(child -> {
				// Children of this relation point back through getArea, while the other relations
				// use getAreaObject.
				AreaObjectModelImpl parent = (AreaObjectModelImpl)child.getArea();
				if(parent != null && parent.branchLayerRelationAreas != null)
					parent.branchLayerRelationAreas.add(child);
			});
		}
	}
	
	private Set<ObjectionModel> objections = null;
	@Override
	public int countObjections() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.size();
	}

	@Override
	public Iterator<ObjectionModel> iterateObjections() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return new ImmutableIterator<>(objections);
	}
	
	@Override
	public Iterable<ObjectionModel> iterableObjections() {
		return new IteratorIterable<>(iterateObjections());
	}

	@Override
	public void addObjection(ObjectionModel objection) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		if(objections.contains(objection))
			return;
		objections.add(objection);		
		// As with branch layer relations, the event fires before the objection's back reference is
		// set.
		fireValueChanged(AreaObjectModelEnum.OBJECTIONS, objection, null);
		if(objection != null)
			objection.setAreaObject(this);
	}
	@Override
	public void removeObjection(ObjectionModel objection) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		if(!objections.contains(objection))
			return; 
		objections.remove(objection);
		fireValueChanged(AreaObjectModelEnum.OBJECTIONS, objection, null);
		if(objection != null)
			objection.setAreaObject(null);
	}
	@Override
	public void clearObjections() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		// The copy keeps the old objections available so their back references can be cleared
		// after the set is emptied.
		Collection<ObjectionModel> oldObjections = new ArrayList<ObjectionModel>(objections);
		objections.clear();
		fireValueChanged(AreaObjectModelEnum.OBJECTIONS, null, null);
		for(ObjectionModel oldObjection : oldObjections)
			if(oldObjection != null)
				oldObjection.setAreaObject(null);
	}

	@Override
	public boolean isObjectionsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.isEmpty();
	}

	@Override
	public boolean containsObjection(ObjectionModel objection) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if(this.getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.contains(objection);
	}

	@Override
	public boolean isObjectionsInitialized() {
		return objections != null;
	}
	
	public static void attachObjections(Collection<? extends AreaObjectModel> parents) {
		attachObjections(parents, false);
	}
	// Loads the children of all given parents with one call; all parents must share the same caller
	public static void attachObjections(Collection<? extends AreaObjectModel> parents, boolean forced) {
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(AreaObjectModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl)parent;
				if(parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				// Same selection rules as above, applied to the objections set.
				if(forced || parentImpl.objections == null) {
					filteredParents.add(parentImpl);
					if(commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if(commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<ObjectionModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.OBJECTIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				parent.objections = new LinkedHashSet<ObjectionModel>();
			});
			children.forEach(child -> {
				// Objections are matched to their parent through getAreaObject.
				AreaObjectModelImpl parent = (AreaObjectModelImpl)child.getAreaObject();
				if(parent != null && parent.objections != null)
					parent.objections.add(child);
			});
		}
	}
	
	/**
	 * Null until loaded, with the same lazy-loading rules as the other child sets.
	 */
	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;
	private CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf;
	@Override
	public int countRemainFetchingRequests() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
			if(this.getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return remainFetchingRequests.size();
	}

	@Override
	public Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
			if(this.getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return new ImmutableIterator<>(remainFetchingRequests);
	}
	
	@Override
	public Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests() {
		return new IteratorIterable<>(iterateRemainFetchingRequests());
	}

	@Override
	public void addRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if(remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
			if(this.getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		if(remainFetchingRequests.contains(remainFetchingRequest))
			return;
		remainFetchingRequests.add(remainFetchingRequest);		
		// The event fires before setAreaObject links the request back to this object. A request
		// that is already present returns earlier with no event.
		fireValueChanged(AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		if(remainFetchingRequest != null)
			remainFetchingRequest.setAreaObject(this);
	}
}
