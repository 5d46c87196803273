/*
 * Client-side model of a loan object: four scalar fields plus three child collections, which are
 * loaded on first use and kept consistent with the children's back-references. While the model is
 * a proxy, any read first loads the whole model through commonCaller.fetchModel. Each child set is
 * then fetched on first access and cached; a null field means "not loaded yet". Setters ignore
 * equal values; otherwise they mark the model dirty, wrap the write in a ChangeSet change and fire
 * a value-changed event. The static attach methods fill one child set for many models with a
 * single batched fetch, and the DTO methods move server state in and out.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModelImpl;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Depends on inherited members used below (commonCaller, getId, getVersion, isProxy, setDirty,
 * fireValueChanged, getModelCache, getTempUUID) for loading, identity, change tracking and events.
 */
public class DelivererLoanObjectModelImpl extends AbstractModel<DelivererLoanObjectFullDto, DelivererLoanObjectProxyDto>
	implements DelivererLoanObjectModel
{
	/**
	 * Scalar state, written directly by updateByDto or through the setters. Outside code reads it
	 * only through getters, which fetch the model first while it is a proxy.
	 */
	private String name;
	private Integer security;
	private Integer monthsRetention;
	private String information;
	/**
	 * Property keys for this model. The same string is passed to ChangeSet.startChange, to
	 * commonCaller.fetchChildren and fetchChildrenByParents, and its constant to fireValueChanged.
	 * Changing a string therefore changes the key used in all of those calls.
	 */
	public static enum DelivererLoanObjectModelEnum{
		NAME("name"),
		SECURITY("security"),
		MONTHS_RETENTION("monthsRetention"),
		INFORMATION("information"),
		DELIVERER_LOAN_OBJECT_RELATIONS("delivererLoanObjectRelations"),
		AREA_DELIVERER_LOAN_OBJECT_RELATIONS("areaDelivererLoanObjectRelations"),
		EQUIPMENT_REQUESTS("equipmentRequests");

		/**
		 * Key string returned by getPropertyName; fixed per constant at class load.
		 */
		private String propertyName;

		private DelivererLoanObjectModelEnum(String propertyName){
			this.propertyName =  propertyName;
		}

		public String getPropertyName(){			return propertyName;
		}
	}

	/**
	 * Creates a new, unsaved instance. It opens and at once closes a ChangeSet change with a null
	 * property name for this object; what that records is decided inside ChangeSet.
	 */
	public DelivererLoanObjectModelImpl()
    {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
    }

	/**
	 * Creates a model bound to an existing id and the caller that later loads its data and
	 * children.
	 */
	public DelivererLoanObjectModelImpl(Long id,  CommonCaller commonCaller)
    {
		super(id,commonCaller);
    }


	/**
	 * Returns null until data is present. For a proxy, fetchModel is expected to fill the field
	 * before it is read.
	 */
	@Override
	public String getName(){
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.name;
	}

	@Override
	public void setName(String _name) {
		setName(_name, true);
	}

	/**
	 * Reads the old value through getName, so a proxy is loaded first and the comparison uses the
	 * real stored value rather than an unloaded null.
	 */
	private void setName(String _name, boolean setDirty) {
		String oldName = getName();
		// EqualsBuilder compares null-safely: old null and new null are equal, and "A" against "A"
		// returns here with no dirty flag, no change record and no event.
		if (new EqualsBuilder().append(oldName, _name).isEquals() ) {
			return;
		}
		// The dirty flag and startChange come before the assignment and finishChange after it, so
		// the ChangeSet change encloses exactly this one field write.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectModelEnum.NAME.getPropertyName());
		}
		this.name = _name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fires even when setDirty is false; the arguments are the new value first, then the old
		// value.
		fireValueChanged(DelivererLoanObjectModelEnum.NAME, _name, oldName);
	}


	/**
	 * Same proxy-then-read pattern as getName; the value may be null.
	 */
	@Override
	public Integer getSecurity(){
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.security;
	}

	@Override
	public void setSecurity(Integer _security) {
		setSecurity(_security, true);
	}

	/**
	 * Same steps as setName. Example: old 5, new 5 returns at once; old null, new 5 marks the
	 * model dirty and fires with (5, null).
	 */
	private void setSecurity(Integer _security, boolean setDirty) {
		Integer oldSecurity = getSecurity();
		if (new EqualsBuilder().append(oldSecurity, _security).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectModelEnum.SECURITY.getPropertyName());
		}
		this.security = _security;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectModelEnum.SECURITY, _security, oldSecurity);
	}


	/**
	 * Same proxy-then-read pattern; null is possible when nothing was set or loaded.
	 */
	@Override
	public Integer getMonthsRetention(){
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.monthsRetention;
	}

	@Override
	public void setMonthsRetention(Integer _monthsRetention) {
		setMonthsRetention(_monthsRetention, true);
	}

	/**
	 * Same compare, dirty, change-bracket and event sequence as the other setters, keyed by
	 * MONTHS_RETENTION.
	 */
	private void setMonthsRetention(Integer _monthsRetention, boolean setDirty) {
		Integer oldMonthsRetention = getMonthsRetention();
		if (new EqualsBuilder().append(oldMonthsRetention, _monthsRetention).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectModelEnum.MONTHS_RETENTION.getPropertyName());
		}
		this.monthsRetention = _monthsRetention;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectModelEnum.MONTHS_RETENTION, _monthsRetention, oldMonthsRetention);
	}


	/**
	 * Same proxy-then-read pattern as the other scalar getters.
	 */
	@Override
	public String getInformation(){
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.information;
	}

	@Override
	public void setInformation(String _information) {
		setInformation(_information, true);
	}

	/**
	 * Same sequence as setName, keyed by INFORMATION.
	 */
	private void setInformation(String _information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, _information).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectModelEnum.INFORMATION.getPropertyName());
		}
		this.information = _information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectModelEnum.INFORMATION, _information, oldInformation);
	}


	/**
	 * Cached child relations. Null means not loaded, and every accessor below then loads it;
	 * LinkedHashSet keeps fetch or insertion order and drops duplicates.
	 */
	private Set<DelivererLoanObjectRelationModel> delivererLoanObjectRelations=null;
	@Override
	public int countDelivererLoanObjectRelations() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			// An unsaved model (id null) has no server children, so the set starts empty and later
			// calls never fetch it.
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.size();
	}

	@Override
	public Iterator<DelivererLoanObjectRelationModel> iterateDelivererLoanObjectRelations() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return new ImmutableIterator<DelivererLoanObjectRelationModel>(delivererLoanObjectRelations);
	}

	@Override
	public Iterable<DelivererLoanObjectRelationModel> iterableDelivererLoanObjectRelations() {
		return new IteratorIterable<DelivererLoanObjectRelationModel>(iterateDelivererLoanObjectRelations());
	}

	@Override
	public void addDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		if(delivererLoanObjectRelations.contains(delivererLoanObjectRelation)){
			return;
		}
		// A null argument is also stored and reported, but the back-reference step below is
		// skipped for it.
		delivererLoanObjectRelations.add(delivererLoanObjectRelation);
		fireValueChanged(DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, delivererLoanObjectRelation, null);
		if (delivererLoanObjectRelation != null) {
			// Sets the child's side of the link after the event. The child's setter may call back
			// here; the contains check above then stops a second add.
			delivererLoanObjectRelation.setDelivererLoanObject(this);
		}

	}

	@Override
	public void removeDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		if(!delivererLoanObjectRelations.contains(delivererLoanObjectRelation)){
			return;
		}
		delivererLoanObjectRelations.remove(delivererLoanObjectRelation);
		fireValueChanged(DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, delivererLoanObjectRelation, null);
		if (delivererLoanObjectRelation != null) {
			delivererLoanObjectRelation.setDelivererLoanObject(null);
		}
	}

	@Override
	public void clearDelivererLoanObjectRelations() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}

		// Copies the members before clearing, so their back-references can be reset afterwards
		// without iterating a set that is being changed.
		ArrayList<DelivererLoanObjectRelationModel> oldDelivererLoanObjectRelations = new ArrayList<>(delivererLoanObjectRelations);
		delivererLoanObjectRelations.clear();
		// A single event with both values null stands for the whole clear. It fires even when the
		// set was already empty.
		fireValueChanged(DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, null, null);

		for (DelivererLoanObjectRelationModel oldDelivererLoanObjectRelation : oldDelivererLoanObjectRelations) {
			if (oldDelivererLoanObjectRelation != null) {
				oldDelivererLoanObjectRelation.setDelivererLoanObject(null);
			}
		}

	}

	@Override
	public boolean isDelivererLoanObjectRelationsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.isEmpty();
	}

	@Override
	public boolean containsDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.contains(delivererLoanObjectRelation);
	}

	@Override
	public boolean isDelivererLoanObjectRelationsInitialized() {
		return delivererLoanObjectRelations != null;
	}


	/**
	 * Batch load that skips models whose set is already cached.
	 */
	public static void attachDelivererLoanObjectRelations(Collection<? extends DelivererLoanObjectModel> parents) {
		attachDelivererLoanObjectRelations(parents, false);
	} 

	/**
	 * Fills delivererLoanObjectRelations for many models with one fetchChildrenByParents call
	 * instead of one fetchChildren call per model. With forced=true, sets that are already cached
	 * are loaded again.
	 */
	public static void attachDelivererLoanObjectRelations(Collection<? extends DelivererLoanObjectModel> parents, boolean forced) {
		// A HashSet, so a parent listed twice is fetched and reset only once (under the model's
		// own equality).
		Set<DelivererLoanObjectModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererLoanObjectModel parent : parents) {
			// Null entries, unsaved models and other implementations are skipped without error,
			// since they have no id to fetch by or no accessible field.
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof DelivererLoanObjectModelImpl)) {
				continue;
			}
			DelivererLoanObjectModelImpl parentImpl = (DelivererLoanObjectModelImpl)parent;
			// Proxies are loaded before the skip test. Example with forced=false: A (id 1,
			// unloaded) is kept, B (id null) is skipped, and C (id 3, set cached) is skipped; with
			// forced=true both A and C are kept.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && (parentImpl.delivererLoanObjectRelations != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			// All kept parents must share one CommonCaller instance, because a single call serves
			// the whole batch. A second, different caller throws RuntimeException, which can
			// happen after earlier parents were already fetched.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		// With nothing left to load, no server call is made.
		if (filteredParents.isEmpty()) {
			return;
		}

		// Fetched before any set is touched, so if this call fails the parents keep their previous
		// state.
		Collection<DelivererLoanObjectRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererLoanObjectModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());

		// Each batch parent gets an empty set first, so a parent without children ends up loaded
		// and empty rather than unloaded.
		filteredParents.forEach(parent -> {
									parent.delivererLoanObjectRelations = new LinkedHashSet<>();
								}
		);
		
		children.forEach(child -> {
								   // Each child is placed by its own back-reference, not by the
								   // batch list. It is added to any model named there whose set is
								   // non-null, which covers the sets just reset.
								   DelivererLoanObjectModelImpl parent = (DelivererLoanObjectModelImpl)child.getDelivererLoanObject();
								   if ((parent != null) && (parent.delivererLoanObjectRelations != null)) {
									   parent.delivererLoanObjectRelations.add(child);
								   }
								}
		);
	}


	/**
	 * Cached area relations, with the same null-means-unloaded rule and the same accessor pattern
	 * as delivererLoanObjectRelations, keyed by AREA_DELIVERER_LOAN_OBJECT_RELATIONS.
	 */
	private Set<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelations=null;
	@Override
	public int countAreaDelivererLoanObjectRelations() {
		// Lazy load as for the other relations: proxy fetch, then one fetchChildren call for saved
		// models.
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}
		return areaDelivererLoanObjectRelations.size();
	}

	@Override
	public Iterator<AreaDelivererLoanObjectRelationModel> iterateAreaDelivererLoanObjectRelations() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererLoanObjectRelationModel>(areaDelivererLoanObjectRelations);
	}

	@Override
	public Iterable<AreaDelivererLoanObjectRelationModel> iterableAreaDelivererLoanObjectRelations() {
		return new IteratorIterable<AreaDelivererLoanObjectRelationModel>(iterateAreaDelivererLoanObjectRelations());
	}

	@Override
	public void addAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}
		if(areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation)){
			return;
		}
		areaDelivererLoanObjectRelations.add(areaDelivererLoanObjectRelation);
		fireValueChanged(DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, areaDelivererLoanObjectRelation, null);
		if (areaDelivererLoanObjectRelation != null) {
			areaDelivererLoanObjectRelation.setDelivererLoanObject(this);
		}

	}

	@Override
	public void removeAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}
		if(!areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation)){
			return;
		}
		areaDelivererLoanObjectRelations.remove(areaDelivererLoanObjectRelation);
		fireValueChanged(DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, areaDelivererLoanObjectRelation, null);
		if (areaDelivererLoanObjectRelation != null) {
			areaDelivererLoanObjectRelation.setDelivererLoanObject(null);
		}
	}

	@Override
	public void clearAreaDelivererLoanObjectRelations() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}

		ArrayList<AreaDelivererLoanObjectRelationModel> oldAreaDelivererLoanObjectRelations = new ArrayList<>(areaDelivererLoanObjectRelations);
		areaDelivererLoanObjectRelations.clear();
		fireValueChanged(DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, null, null);

		for (AreaDelivererLoanObjectRelationModel oldAreaDelivererLoanObjectRelation : oldAreaDelivererLoanObjectRelations) {
			if (oldAreaDelivererLoanObjectRelation != null) {
				oldAreaDelivererLoanObjectRelation.setDelivererLoanObject(null);
			}
		}

	}

	@Override
	public boolean isAreaDelivererLoanObjectRelationsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}
		return areaDelivererLoanObjectRelations.isEmpty();
	}

	@Override
	public boolean containsAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (areaDelivererLoanObjectRelations == null) {
			areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
			}
		}
		return areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation);
	}

	@Override
	public boolean isAreaDelivererLoanObjectRelationsInitialized() {
		return areaDelivererLoanObjectRelations != null;
	}


	public static void attachAreaDelivererLoanObjectRelations(Collection<? extends DelivererLoanObjectModel> parents) {
		attachAreaDelivererLoanObjectRelations(parents, false);
	} 

	/**
	 * Batch version for area relations. Filtering, the single-caller rule and placement by each
	 * child's getDelivererLoanObject match attachDelivererLoanObjectRelations.
	 */
	public static void attachAreaDelivererLoanObjectRelations(Collection<? extends DelivererLoanObjectModel> parents, boolean forced) {
		Set<DelivererLoanObjectModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererLoanObjectModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof DelivererLoanObjectModelImpl)) {
				continue;
			}
			DelivererLoanObjectModelImpl parentImpl = (DelivererLoanObjectModelImpl)parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Cached sets are skipped unless forced.
			if (!forced && (parentImpl.areaDelivererLoanObjectRelations != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<AreaDelivererLoanObjectRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererLoanObjectModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());

		filteredParents.forEach(parent -> {
									parent.areaDelivererLoanObjectRelations = new LinkedHashSet<>();
								}
		);
		
		children.forEach(child -> {
								   // Parent is taken from the child's back-reference and cast to
								   // this implementation.
								   DelivererLoanObjectModelImpl parent = (DelivererLoanObjectModelImpl)child.getDelivererLoanObject();
								   if ((parent != null) && (parent.areaDelivererLoanObjectRelations != null)) {
									   parent.areaDelivererLoanObjectRelations.add(child);
								   }
								}
		);
	}


	/**
	 * Cached equipment requests. Unlike the relation sets, the child's back-reference here is
	 * reached through setLoanObject and getLoanObject.
	 */
	private Set<EquipmentRequestModel> equipmentRequests=null;
	@Override
	public int countEquipmentRequests() {
		// Same lazy load, keyed by EQUIPMENT_REQUESTS.
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.size();
	}

	@Override
	public Iterator<EquipmentRequestModel> iterateEquipmentRequests() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return new ImmutableIterator<EquipmentRequestModel>(equipmentRequests);
	}

	@Override
	public Iterable<EquipmentRequestModel> iterableEquipmentRequests() {
		return new IteratorIterable<EquipmentRequestModel>(iterateEquipmentRequests());
	}

	@Override
	public void addEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		if(equipmentRequests.contains(equipmentRequest)){
			return;
		}
		equipmentRequests.add(equipmentRequest);
		fireValueChanged(DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		if (equipmentRequest != null) {
			// Back-link after the event, the same order as in the other add methods.
			equipmentRequest.setLoanObject(this);
		}

	}

	@Override
	public void removeEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		if(!equipmentRequests.contains(equipmentRequest)){
			return;
		}
		equipmentRequests.remove(equipmentRequest);
		fireValueChanged(DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		if (equipmentRequest != null) {
			equipmentRequest.setLoanObject(null);
		}
	}

	@Override
	public void clearEquipmentRequests() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}

		ArrayList<EquipmentRequestModel> oldEquipmentRequests = new ArrayList<>(equipmentRequests);
		equipmentRequests.clear();
		fireValueChanged(DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS, null, null);

		for (EquipmentRequestModel oldEquipmentRequest : oldEquipmentRequests) {
			if (oldEquipmentRequest != null) {
				oldEquipmentRequest.setLoanObject(null);
			}
		}

	}

	@Override
	public boolean isEquipmentRequestsEmpty() {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.isEmpty();
	}

	@Override
	public boolean containsEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if(isProxy())
			commonCaller.fetchModel(this);
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if(getId()!=null){
				Collection<EquipmentRequestModel> equipmentRequestsCollection = commonCaller.fetchChildren(this,DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.contains(equipmentRequest);
	}

	@Override
	public boolean isEquipmentRequestsInitialized() {
		return equipmentRequests != null;
	}


	public static void attachEquipmentRequests(Collection<? extends DelivererLoanObjectModel> parents) {
		attachEquipmentRequests(parents, false);
	} 

	/**
	 * Batch version for equipment requests, keyed by EQUIPMENT_REQUESTS. Placement uses each
	 * child's getLoanObject.
	 */
	public static void attachEquipmentRequests(Collection<? extends DelivererLoanObjectModel> parents, boolean forced) {
		Set<DelivererLoanObjectModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererLoanObjectModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof DelivererLoanObjectModelImpl)) {
				continue;
			}
			DelivererLoanObjectModelImpl parentImpl = (DelivererLoanObjectModelImpl)parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Cached sets are skipped unless forced.
			if (!forced && (parentImpl.equipmentRequests != null)) {
				continue;
			}

			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<EquipmentRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererLoanObjectModelEnum.EQUIPMENT_REQUESTS.getPropertyName());

		filteredParents.forEach(parent -> {
									parent.equipmentRequests = new LinkedHashSet<>();
								}
		);
		
		children.forEach(child -> {
								   // A child whose loan object is null, or points to a model whose
								   // set is not loaded, is dropped.
								   DelivererLoanObjectModelImpl parent = (DelivererLoanObjectModelImpl)child.getLoanObject();
								   if ((parent != null) && (parent.equipmentRequests != null)) {
									   parent.equipmentRequests.add(child);
								   }
								}
		);
	}

	/**
	 * Calls the parent first, then drops all three cached child sets when the model becomes a
	 * proxy. The next access then fetches them again instead of serving children from before the
	 * reset.
	 */
	@Override
	public void setProxy(boolean proxy)
	{
		super.setProxy(proxy);
		if(proxy){
			delivererLoanObjectRelations=null;
			areaDelivererLoanObjectRelations=null;
			equipmentRequests=null;
		}
	}

	@Override
	protected void updateByDto(DelivererLoanObjectFullDto delivererLoanObjectDto) {
		// Direct field writes; the values from the DTO may be null.
		name = delivererLoanObjectDto.getName();
		security = delivererLoanObjectDto.getSecurity();
		monthsRetention = delivererLoanObjectDto.getMonthsRetention();
		information = delivererLoanObjectDto.getInformation();
		DelivererLoanObjectRelationDto[] delivererLoanObjectRelations = delivererLoanObjectDto.getDelivererLoanObjectRelations();
		// Only a non-null array resets the cache. Example: a DTO without equipment requests keeps
		// whatever equipmentRequests already holds.
		if (delivererLoanObjectRelations != null) {
			if (this.delivererLoanObjectRelations == null) {
				this.delivererLoanObjectRelations = new LinkedHashSet<>();
			} else {
				this.delivererLoanObjectRelations.clear();
			}
		}
		AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations = delivererLoanObjectDto.getAreaDelivererLoanObjectRelations();
		if (areaDelivererLoanObjectRelations != null) {
			if (this.areaDelivererLoanObjectRelations == null) {
				this.areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			} else {
				this.areaDelivererLoanObjectRelations.clear();
			}
		}
		EquipmentRequestDto[] equipmentRequests = delivererLoanObjectDto.getEquipmentRequests();
		if (equipmentRequests != null) {
			if (this.equipmentRequests == null) {
				this.equipmentRequests = new LinkedHashSet<>();
			} else {
				this.equipmentRequests.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(DelivererLoanObjectFullDto delivererLoanObjectDto) {
		DelivererLoanObjectRelationDto[] delivererLoanObjectRelations = delivererLoanObjectDto.getDelivererLoanObjectRelations();
		if (delivererLoanObjectRelations != null) {
			if (this.delivererLoanObjectRelations == null) {
				this.delivererLoanObjectRelations = new LinkedHashSet<>();
			} else {
				this.delivererLoanObjectRelations.clear();
			}

			for (DelivererLoanObjectRelationDto delivererLoanObjectRelationDto : delivererLoanObjectRelations) {
				// The model cache maps the DTO to the shared model instance for that child. The
				// cast assumes it returns the matching model type.
				DelivererLoanObjectRelationModel delivererLoanObjectRelationModel = (DelivererLoanObjectRelationModel)getModelCache().getModel(delivererLoanObjectRelationDto);
				this.delivererLoanObjectRelations.add(delivererLoanObjectRelationModel);
			}
		} else {
			// Null marks the set as not loaded, which makes every accessor fetch it on next use.
			this.delivererLoanObjectRelations = null;
		}
		AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations = delivererLoanObjectDto.getAreaDelivererLoanObjectRelations();
		if (areaDelivererLoanObjectRelations != null) {
			if (this.areaDelivererLoanObjectRelations == null) {
				this.areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			} else {
				this.areaDelivererLoanObjectRelations.clear();
			}

			for (AreaDelivererLoanObjectRelationDto areaDelivererLoanObjectRelationDto : areaDelivererLoanObjectRelations) {
				AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelationModel = (AreaDelivererLoanObjectRelationModel)getModelCache().getModel(areaDelivererLoanObjectRelationDto);
				this.areaDelivererLoanObjectRelations.add(areaDelivererLoanObjectRelationModel);
			}
		} else {
			this.areaDelivererLoanObjectRelations = null;
		}
		EquipmentRequestDto[] equipmentRequests = delivererLoanObjectDto.getEquipmentRequests();
		if (equipmentRequests != null) {
			if (this.equipmentRequests == null) {
				this.equipmentRequests = new LinkedHashSet<>();
			} else {
				this.equipmentRequests.clear();
			}

			for (EquipmentRequestDto equipmentRequestDto : equipmentRequests) {
				EquipmentRequestModel equipmentRequestModel = (EquipmentRequestModel)getModelCache().getModel(equipmentRequestDto);
				this.equipmentRequests.add(equipmentRequestModel);
			}
		} else {
			this.equipmentRequests = null;
		}
	}
	@Override
	protected void checkStaleByDto(DelivererLoanObjectFullDto delivererLoanObjectDto) throws StaleStateException {
		DelivererLoanObjectRelationDto[] delivererLoanObjectRelationDtos = delivererLoanObjectDto.getDelivererLoanObjectRelations();
		if (delivererLoanObjectRelationDtos != null) {
			for (DelivererLoanObjectRelationDto delivererLoanObjectRelationDto : delivererLoanObjectRelationDtos) {
				// The lookup uses the interface class and the DTO id; the result is cast to the
				// implementation, which provides checkStaleState.
				DelivererLoanObjectRelationModelImpl delivererLoanObjectRelationModel = (DelivererLoanObjectRelationModelImpl)getModelCache().getModel(DelivererLoanObjectRelationModel.class, delivererLoanObjectRelationDto.getId());
				if (delivererLoanObjectRelationModel != null) {
					delivererLoanObjectRelationModel.checkStaleState(delivererLoanObjectRelationDto);
				}
			}
		}
		AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelationDtos = delivererLoanObjectDto.getAreaDelivererLoanObjectRelations();
		if (areaDelivererLoanObjectRelationDtos != null) {
			for (AreaDelivererLoanObjectRelationDto areaDelivererLoanObjectRelationDto : areaDelivererLoanObjectRelationDtos) {
				AreaDelivererLoanObjectRelationModelImpl areaDelivererLoanObjectRelationModel = (AreaDelivererLoanObjectRelationModelImpl)getModelCache().getModel(AreaDelivererLoanObjectRelationModel.class, areaDelivererLoanObjectRelationDto.getId());
				if (areaDelivererLoanObjectRelationModel != null) {
					areaDelivererLoanObjectRelationModel.checkStaleState(areaDelivererLoanObjectRelationDto);
				}
			}
		}
		EquipmentRequestDto[] equipmentRequestDtos = delivererLoanObjectDto.getEquipmentRequests();
		if (equipmentRequestDtos != null) {
			for (EquipmentRequestDto equipmentRequestDto : equipmentRequestDtos) {
				EquipmentRequestModelImpl equipmentRequestModel = (EquipmentRequestModelImpl)getModelCache().getModel(EquipmentRequestModel.class, equipmentRequestDto.getId());
				if (equipmentRequestModel != null) {
					equipmentRequestModel.checkStaleState(equipmentRequestDto);
				}
			}
		}
	}


	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. Only
	 * the four scalar fields are written; no child collection is put in the DTO. For a proxy, the
	 * getters below load the model first.
	 */
	@Override
	public DelivererLoanObjectFullDto createDto() {
		Long id = getId();
		DelivererLoanObjectFullDto delivererLoanObjectDto;
		if (id == null) {
			delivererLoanObjectDto = new DelivererLoanObjectFullDto(getTempUUID());
		} else {
			delivererLoanObjectDto = new DelivererLoanObjectFullDto(id, getVersion());
		}

		delivererLoanObjectDto.setName(getName());
		delivererLoanObjectDto.setSecurity(getSecurity());
		delivererLoanObjectDto.setMonthsRetention(getMonthsRetention());
		delivererLoanObjectDto.setInformation(getInformation());
		return delivererLoanObjectDto;
	}
	/**
	 * Builds an identity-only DTO, with the same UUID-versus-id-and-version choice as createDto
	 * and no field values.
	 */
	@Override
	public DelivererLoanObjectProxyDto createProxy() {
		Long id = getId();
		DelivererLoanObjectProxyDto delivererLoanObjectDto;
		if (id == null) {
			delivererLoanObjectDto = new DelivererLoanObjectProxyDto(getTempUUID());
		} else {
			delivererLoanObjectDto = new DelivererLoanObjectProxyDto(id, getVersion());
		}

		return delivererLoanObjectDto;
	}
}
