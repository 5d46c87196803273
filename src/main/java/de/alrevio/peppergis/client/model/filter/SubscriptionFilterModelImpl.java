/*
 * Client-side model of a subscription filter: a name, a number, an area-enabled flag, seven
 * weekday flags, a delivery type, a start and end date, a linked attribute-value filter, a
 * modifiable flag, and a set of area-relation children. Each scalar getter first loads a proxy's
 * full state through the CommonCaller. Each public setter delegates to a private twin that ignores
 * equal values, marks the model dirty, records the change in ChangeSet, and fires a value-change
 * event with the new and old values. The relation set stays null until first touched, then loads
 * per model or in bulk for many parents. The dto methods move state between this model and its
 * full or proxy dto forms.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterAreaRelationDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterFullDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class SubscriptionFilterModelImpl extends
		AbstractModel<SubscriptionFilterFullDto, SubscriptionFilterProxyDto>
		implements SubscriptionFilterModel {

	/**
	 * Each constant carries the property string used in ChangeSet entries and in child-fetch
	 * calls; the constant itself is passed to fireValueChanged.
	 */
	public enum SubscriptionFilterModelEnum {
		NAME("name"), SUBSCRIPTION_NUMBER("subscriptionNumber"), 
		SUBSCRIPTION_FILTER_AREA_ENABLED("subscriptionFilterAreaEnabled"),
		SUBSCRIPTION_FILTER_AREA_RELATION("subscriptionFilterAreaRelation"), 
		MONDAY("monday"), TUESDAY("tuesday"), WEDNESDAY("wednesday"), THURSDAY("thursday"), 
		FRIDAY("friday"), SATURDAY("saturday"), SUNDAY("sunday"), 
		DELIVERY_TYPE("deliveryType"), START_DATE("startDate"), END_DATE("endDate"), 
		ATTRIBUTE_VALUE_FILTER("attributeValueFilter"), MODIFIABLE("modifiable");

		private String propertyName;

		private SubscriptionFilterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	// ______________________________________________________________________________
	// Attributes
	private String name;
	private String subscriptionNumber;
	private Boolean subscriptionFilterAreaEnabled;
	/**
	 * Opens and immediately closes a ChangeSet change for the new instance, with a null property
	 * name, before any field holds a value; the id-taking constructor below does not do this.
	 */
	public SubscriptionFilterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	/**
	 * Both the id and the caller go to AbstractModel; the inherited commonCaller is what every
	 * proxy fetch and child fetch in this class goes through.
	 */
	public SubscriptionFilterModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}
	public String getName() {
		// While the model is still a proxy, its full state is fetched before the field is read;
		// otherwise a proxy would return the null default.
		if (isProxy()) commonCaller.fetchModel(this);
		return name;
	}
	public void setName(String name) {
		setName(name, true);
	}
	/**
	 * The old value is read through the getter, so a proxy is loaded before the comparison.
	 * EqualsBuilder compares null-safely: if name is "A", setName("A") returns with no dirty flag
	 * and no event, and null replacing null is also a no-op. With setDirty false, the field is
	 * still assigned and the event still fires, but no dirty flag or ChangeSet entry is made.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		// finishChange runs only when startChange ran above, so the two calls always come in
		// pairs.
		if (setDirty) ChangeSet.finishChange();
		// The event fires after the field is assigned, so listeners that read the getter see the
		// new value.
		fireValueChanged(SubscriptionFilterModelEnum.NAME, name, oldName);
	}
	public String getSubscriptionNumber() {
		if (isProxy()) commonCaller.fetchModel(this);
		return subscriptionNumber;
	}
	public void setSubscriptionNumber(String subscriptionNumber) {
		setSubscriptionNumber(subscriptionNumber, true);
	}
	private void setSubscriptionNumber(String subscriptionNumber, boolean setDirty) {
		String oldSubscriptionNumber = getSubscriptionNumber();
		if (new EqualsBuilder().append(oldSubscriptionNumber, subscriptionNumber).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.SUBSCRIPTION_NUMBER.getPropertyName());
		}
		this.subscriptionNumber = subscriptionNumber;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.SUBSCRIPTION_NUMBER, subscriptionNumber, oldSubscriptionNumber);
	}
	public Boolean getSubscriptionFilterAreaEnabled() {
		if (isProxy()) commonCaller.fetchModel(this);
		return subscriptionFilterAreaEnabled;
	}
	public void setSubscriptionFilterAreaEnabled(Boolean subscriptionFilterAreaEnabled) {
		setSubscriptionFilterAreaEnabled(subscriptionFilterAreaEnabled, true);
	}
	private void setSubscriptionFilterAreaEnabled(Boolean subscriptionFilterAreaEnabled, boolean setDirty) {
		Boolean oldSubscriptionFilterAreaEnabled = getSubscriptionFilterAreaEnabled();
		if (new EqualsBuilder().append(oldSubscriptionFilterAreaEnabled, subscriptionFilterAreaEnabled).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_ENABLED.getPropertyName());
		}
		this.subscriptionFilterAreaEnabled = subscriptionFilterAreaEnabled;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_ENABLED, subscriptionFilterAreaEnabled, oldSubscriptionFilterAreaEnabled);
	}
	/**
	 * A null set means the relations are not loaded yet; a LinkedHashSet keeps insertion order and
	 * ignores duplicates. Each weekday, date, type and flag field below follows the same getter
	 * and setter pattern as name.
	 */
	private Set<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelation = null;
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private SubscriptionDeliveryType deliveryType;
	private Date startDate;
	private Date endDate;
	private AttributeValueFilterModel attributeValueFilter;
	private Boolean modifiable;

	// ______________________________________________________________________________
	// Adder/Remover/Getter Methods

	public int countSubscriptionFilterAreaRelation() {
		// This lazy-load block appears in every relation accessor. If the set is null, it becomes
		// an empty set. Only a model that already has an id asks the server for its children, so
		// an unsaved model gets an empty set with no remote call.
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		return subscriptionFilterAreaRelation.size();
	}

	public Iterator<SubscriptionFilterAreaRelationModel> iterateSubscriptionFilterAreaRelation() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		// The iterator runs over the live set as it stands after loading.
		return new ImmutableIterator<SubscriptionFilterAreaRelationModel>(subscriptionFilterAreaRelation);
	}

	public Iterable<SubscriptionFilterAreaRelationModel> iterableSubscriptionFilterAreaRelation() {
		// The iterator is created once, here, so loading happens when this method is called, not
		// when the Iterable is later iterated.
		return new IteratorIterable<SubscriptionFilterAreaRelationModel>(iterateSubscriptionFilterAreaRelation());
	}

	public void addASubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationModel aSubscriptionFilterAreaRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		// A relation already in the set is ignored: no event and no back-reference update.
		if (subscriptionFilterAreaRelation.contains(aSubscriptionFilterAreaRelation)) return;
		subscriptionFilterAreaRelation.add(aSubscriptionFilterAreaRelation);
		// The event passes the added child as the new value and null as the old one. A null
		// argument is also added and still fires, but skips the back-reference call below.
		fireValueChanged(SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION, aSubscriptionFilterAreaRelation, null);
		// The child is added to the set before its back-reference is set. If the child's setter
		// calls add on this parent again, the contains check above makes that call return early.
		if (aSubscriptionFilterAreaRelation != null) aSubscriptionFilterAreaRelation.setSubscriptionFilter(this);
	}

	public void removeASubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationModel aSubscriptionFilterAreaRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		// Removing a relation that is not in the set does nothing and fires no event.
		if (!subscriptionFilterAreaRelation.contains(aSubscriptionFilterAreaRelation)) return;
		subscriptionFilterAreaRelation.remove(aSubscriptionFilterAreaRelation);
		// This uses the same argument shape as add, (child, null), so the event arguments alone do
		// not tell an add from a remove.
		fireValueChanged(SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION, aSubscriptionFilterAreaRelation, null);
		if (aSubscriptionFilterAreaRelation != null) aSubscriptionFilterAreaRelation.setSubscriptionFilter(null);
	}

	public void clearSubscriptionFilterAreaRelation() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		// The members are copied before clearing, so each one's back-reference can still be reset
		// after the set is empty.
		ArrayList<SubscriptionFilterAreaRelationModel> oldSubscriptionFilterAreaRelation = new ArrayList<>(subscriptionFilterAreaRelation);
		subscriptionFilterAreaRelation.clear();
		// One event with null for both values covers the whole clear, even when the set was
		// already empty.
		fireValueChanged(SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION, null, null);
		for (SubscriptionFilterAreaRelationModel oldASubscriptionFilterAreaRelation : oldSubscriptionFilterAreaRelation) {
			if (oldASubscriptionFilterAreaRelation != null) oldASubscriptionFilterAreaRelation.setSubscriptionFilter(null);
		}
	}

	public boolean isSubscriptionFilterAreaRelationEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		return subscriptionFilterAreaRelation.isEmpty();
	}

	public boolean containsASubscriptionFilterAreaRelation(SubscriptionFilterAreaRelationModel aSubscriptionFilterAreaRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (subscriptionFilterAreaRelation == null) {
			subscriptionFilterAreaRelation = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationCollection = commonCaller.fetchChildren(this, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());
				subscriptionFilterAreaRelation.addAll(subscriptionFilterAreaRelationCollection);
			}
		}
		return subscriptionFilterAreaRelation.contains(aSubscriptionFilterAreaRelation);
	}

	/**
	 * Neither fetches the proxy nor triggers loading; it only reports whether the set has been
	 * loaded.
	 */
	public boolean isSubscriptionFilterAreaRelationInitialized() {
		return subscriptionFilterAreaRelation != null;
	}

	public static void attachASubscriptionFilterAreaRelations(Collection<? extends SubscriptionFilterModel> parents) {
		attachASubscriptionFilterAreaRelations(parents, false);
	}

	/**
	 * Loads relation children for many parents with one remote call. A parent is used only if it
	 * is non-null, has an id, and is this implementation. Unless forced is true, it must also have
	 * no loaded set yet. For example, with A (id 1, unloaded), B (id 2, loaded) and C (no id),
	 * forced false reloads only A, and forced true reloads A and B.
	 */
	public static void attachASubscriptionFilterAreaRelations(Collection<? extends SubscriptionFilterModel> parents, boolean forced) {
		Set<SubscriptionFilterModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (SubscriptionFilterModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof SubscriptionFilterModelImpl) {
				SubscriptionFilterModelImpl parentImpl = (SubscriptionFilterModelImpl) parent;
				// The proxy is loaded before the set is checked, so the check sees the state after
				// loading.
				if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);

				if (forced || parentImpl.subscriptionFilterAreaRelation == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else  {
						// All selected parents must share one caller instance, compared by
						// reference; otherwise the loop throws before any fetch, and no parent's
						// set has been changed.
						if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {

			// commonCaller cannot be null here, because a parent was only added to filteredParents
			// after its caller was recorded.
			Collection<SubscriptionFilterAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionFilterModelEnum.SUBSCRIPTION_FILTER_AREA_RELATION.getPropertyName());

			filteredParents.forEach(parent -> {
				// The sets are reset only after the fetch returns, so a failed fetch leaves every
				// parent as it was. A selected parent with no children ends up with an empty set
				// rather than null, so later access will not fetch again.
				parent.subscriptionFilterAreaRelation = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Each child is routed by its own back-reference, cast to this implementation. A
				// child is added to any parent whose set is non-null at this point, not only to
				// the selected ones.
				SubscriptionFilterModelImpl parent = (SubscriptionFilterModelImpl) child.getSubscriptionFilter();
				if (parent != null && parent.subscriptionFilterAreaRelation != null) parent.subscriptionFilterAreaRelation.add(child);

			});
		}
	}
	public Boolean getMonday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return monday;
	}
	public void setMonday(Boolean monday) {
		setMonday(monday, true);
	}
	private void setMonday(Boolean monday, boolean setDirty) {
		Boolean oldMonday = getMonday();
		if (new EqualsBuilder().append(oldMonday, monday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.MONDAY.getPropertyName());
		}
		this.monday = monday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.MONDAY, monday, oldMonday);
	}
	public Boolean getTuesday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return tuesday;
	}
	public void setTuesday(Boolean tuesday) {
		setTuesday(tuesday, true);
	}
	private void setTuesday(Boolean tuesday, boolean setDirty) {
		Boolean oldTuesday = getTuesday();
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.TUESDAY, tuesday, oldTuesday);
	}
	public Boolean getWednesday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return wednesday;
	}
	public void setWednesday(Boolean wednesday) {
		setWednesday(wednesday, true);
	}
	private void setWednesday(Boolean wednesday, boolean setDirty) {
		Boolean oldWednesday = getWednesday();
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}
	public Boolean getThursday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return thursday;
	}
	public void setThursday(Boolean thursday) {
		setThursday(thursday, true);
	}
	private void setThursday(Boolean thursday, boolean setDirty) {
		Boolean oldThursday = getThursday();
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.THURSDAY, thursday, oldThursday);
	}
	public Boolean getFriday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return friday;
	}
	public void setFriday(Boolean friday) {
		setFriday(friday, true);
	}
	private void setFriday(Boolean friday, boolean setDirty) {
		Boolean oldFriday = getFriday();
		if (new EqualsBuilder().append(oldFriday, friday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.FRIDAY, friday, oldFriday);
	}
	public Boolean getSaturday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return saturday;
	}
	public void setSaturday(Boolean saturday) {
		setSaturday(saturday, true);
	}
	private void setSaturday(Boolean saturday, boolean setDirty) {
		Boolean oldSaturday = getSaturday();
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.SATURDAY, saturday, oldSaturday);
	}
	public Boolean getSunday() {
		if (isProxy()) commonCaller.fetchModel(this);
		return sunday;
	}
	public void setSunday(Boolean sunday) {
		setSunday(sunday, true);
	}
	private void setSunday(Boolean sunday, boolean setDirty) {
		Boolean oldSunday = getSunday();
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.SUNDAY, sunday, oldSunday);
	}
	public SubscriptionDeliveryType getDeliveryType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return deliveryType;
	}
	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		setDeliveryType(deliveryType, true);
	}
	private void setDeliveryType(SubscriptionDeliveryType deliveryType, boolean setDirty) {
		SubscriptionDeliveryType oldDeliveryType = getDeliveryType();
		if (new EqualsBuilder().append(oldDeliveryType, deliveryType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.DELIVERY_TYPE.getPropertyName());
		}
		this.deliveryType = deliveryType;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.DELIVERY_TYPE, deliveryType, oldDeliveryType);
	}
	public Date getStartDate() {
		if (isProxy()) commonCaller.fetchModel(this);
		return startDate;
	}
	public void setStartDate(Date startDate) {
		setStartDate(startDate, true);
	}
	private void setStartDate(Date startDate, boolean setDirty) {
		Date oldStartDate = getStartDate();
		if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.START_DATE.getPropertyName());
		}
		this.startDate = startDate;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.START_DATE, startDate, oldStartDate);
	}
	public Date getEndDate() {
		if (isProxy()) commonCaller.fetchModel(this);
		return endDate;
	}
	public void setEndDate(Date endDate) {
		setEndDate(endDate, true);
	}
	private void setEndDate(Date endDate, boolean setDirty) {
		Date oldEndDate = getEndDate();
		if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.END_DATE.getPropertyName());
		}
		this.endDate = endDate;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.END_DATE, endDate, oldEndDate);
	}
	public AttributeValueFilterModel getAttributeValueFilter() {
		if (isProxy()) commonCaller.fetchModel(this);
		return attributeValueFilter;
	}
	public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
		setAttributeValueFilter(attributeValueFilter, true);
	}
	private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
		AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
		// Unlike the other setters, this compares by reference: a distinct but equal filter object
		// still counts as a change and fires an event.
		if (oldAttributeValueFilter == attributeValueFilter) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
		}
		this.attributeValueFilter = attributeValueFilter;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
	}
	public Boolean getModifiable() {
		if (isProxy()) commonCaller.fetchModel(this);
		return modifiable;
	}
	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}
	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(SubscriptionFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

	@Override
	public void setProxy(boolean proxy) {
		// When the model turns back into a proxy, the relation set is dropped, so the next
		// relation access loads it again.
		super.setProxy(proxy);
		if (proxy) {
			subscriptionFilterAreaRelation = null;
		}
	}

	@Override
	protected void updateByDto(SubscriptionFilterFullDto subscriptionFilterDto) {
		name = subscriptionFilterDto.getName();
		subscriptionNumber = subscriptionFilterDto.getSubscriptionNumber();
		subscriptionFilterAreaEnabled = subscriptionFilterDto.getSubscriptionFilterAreaEnabled();
		SubscriptionFilterAreaRelationDto[] subscriptionFilterAreaRelation = subscriptionFilterDto.getSubscriptionFilterAreaRelation();
		// When the dto carries relations, the set is only emptied here, never filled;
		// updateMasterRelationsByDto fills it. When the dto has none, the existing set, loaded or
		// not, is left as it is.
		if (subscriptionFilterAreaRelation != null) {
			if (this.subscriptionFilterAreaRelation == null) {
				this.subscriptionFilterAreaRelation = new LinkedHashSet<>();
			} else {
				this.subscriptionFilterAreaRelation.clear();
			}
		}
		monday = subscriptionFilterDto.getMonday();
		tuesday = subscriptionFilterDto.getTuesday();
		wednesday = subscriptionFilterDto.getWednesday();
		thursday = subscriptionFilterDto.getThursday();
		friday = subscriptionFilterDto.getFriday();
		saturday = subscriptionFilterDto.getSaturday();
		sunday = subscriptionFilterDto.getSunday();
		deliveryType = subscriptionFilterDto.getDeliveryType();
		startDate = subscriptionFilterDto.getStartDate();
		endDate = subscriptionFilterDto.getEndDate();
		// The linked filter is resolved through the model cache, so this model points at the
		// shared cached instance instead of a fresh copy.
		attributeValueFilter = getModelCache().getModel(subscriptionFilterDto.getAttributeValueFilter());
		modifiable = subscriptionFilterDto.getModifiable();
	}
	
	@Override
	protected void updateMasterRelationsByDto(SubscriptionFilterFullDto subscriptionFilterDto) {
		SubscriptionFilterAreaRelationDto[] subscriptionFilterAreaRelation = subscriptionFilterDto.getSubscriptionFilterAreaRelation();
		// A present array replaces the set's contents with cached models in array order; an empty
		// array gives an empty, loaded set. A null array resets the set to null, unlike
		// updateByDto, so the next relation access fetches the children lazily.
		if (subscriptionFilterAreaRelation != null) {
			if (this.subscriptionFilterAreaRelation == null) {
				this.subscriptionFilterAreaRelation = new LinkedHashSet<>();
			} else {
				this.subscriptionFilterAreaRelation.clear();
			}
			for (SubscriptionFilterAreaRelationDto aSubscriptionFilterAreaRelationDto : subscriptionFilterAreaRelation) {
				SubscriptionFilterAreaRelationModel aSubscriptionFilterAreaRelationModel = getModelCache().getModel(aSubscriptionFilterAreaRelationDto);
				this.subscriptionFilterAreaRelation.add(aSubscriptionFilterAreaRelationModel);
			}
		} else {
			this.subscriptionFilterAreaRelation = null;
		}
	}

	@Override
	protected void checkStaleByDto(SubscriptionFilterFullDto subscriptionFilterDto) throws StaleStateException {
		// Only relation and filter models already in the cache are checked against their dtos;
		// uncached ones are skipped. A StaleStateException from any of those checks passes out of
		// this method unchanged.
		SubscriptionFilterAreaRelationDto[] aSubscriptionFilterAreaRelationDtos = subscriptionFilterDto.getSubscriptionFilterAreaRelation();
		if (aSubscriptionFilterAreaRelationDtos != null) {
			for (SubscriptionFilterAreaRelationDto aSubscriptionFilterAreaRelationDto : aSubscriptionFilterAreaRelationDtos) {
				SubscriptionFilterAreaRelationModelImpl aSubscriptionFilterAreaRelationModel = (SubscriptionFilterAreaRelationModelImpl) getModelCache().getModel(SubscriptionFilterAreaRelationModel.class, aSubscriptionFilterAreaRelationDto.getId());
				if (aSubscriptionFilterAreaRelationModel != null) aSubscriptionFilterAreaRelationModel.checkStaleState(aSubscriptionFilterAreaRelationDto);
			}
		}
		AttributeValueFilterDto attributeValueFilterDto = subscriptionFilterDto.getAttributeValueFilter();
		// A filter dto without an id is skipped, since there is nothing to look up in the cache.
		if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
			AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache().getModel(AttributeValueFilterModel.class, attributeValueFilterDto.getId());
			if (attributeValueFilterModel != null) attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
		}
	}

	@Override
	public SubscriptionFilterFullDto createDto() {
		Long id = getId();
		SubscriptionFilterFullDto subscriptionFilterDto;
		// An unsaved model is identified by its temporary UUID; a saved one by its id and version.
		if (id == null) {
			subscriptionFilterDto = new SubscriptionFilterFullDto(getTempUUID());
		} else {
			subscriptionFilterDto = new SubscriptionFilterFullDto(id, getVersion());
		}
		
		// Each value is read through its getter, so calling createDto on a proxy fetches its full
		// state first. Relation children are not written into this dto.
		subscriptionFilterDto.setName(getName());
		subscriptionFilterDto.setSubscriptionNumber(getSubscriptionNumber());
		subscriptionFilterDto.setSubscriptionFilterAreaEnabled(getSubscriptionFilterAreaEnabled());
		subscriptionFilterDto.setMonday(getMonday());
		subscriptionFilterDto.setTuesday(getTuesday());
		subscriptionFilterDto.setWednesday(getWednesday());
		subscriptionFilterDto.setThursday(getThursday());
		subscriptionFilterDto.setFriday(getFriday());
		subscriptionFilterDto.setSaturday(getSaturday());
		subscriptionFilterDto.setSunday(getSunday());
		subscriptionFilterDto.setDeliveryType(getDeliveryType());
		subscriptionFilterDto.setStartDate(getStartDate());
		subscriptionFilterDto.setEndDate(getEndDate());
		AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl) getAttributeValueFilter();
		// The linked filter is sent only as its proxy dto, carrying its identity but none of its
		// contents; a null filter leaves that dto field unset.
		if (attributeValueFilter != null) subscriptionFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
		subscriptionFilterDto.setModifiable(getModifiable());
		
		return subscriptionFilterDto;
	}

	@Override
	public SubscriptionFilterProxyDto createProxy() {
		// Built from identity alone, with no getter calls, so a proxy model produces this without
		// any fetch.
		Long id = getId();
		SubscriptionFilterProxyDto subscriptionFilterDto;
		if (id == null) {
			subscriptionFilterDto = new SubscriptionFilterProxyDto(getTempUUID());
		} else {
			subscriptionFilterDto = new SubscriptionFilterProxyDto(id, getVersion());
		}
		return subscriptionFilterDto;
	}

}
