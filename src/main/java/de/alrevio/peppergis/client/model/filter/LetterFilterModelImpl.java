/*
 * Client-side model of a letter filter that keeps local state in step with a server through a
 * CommonCaller and converts between the model and its full and proxy DTOs. While the instance is a
 * proxy, each getter and each relation accessor first asks commonCaller.fetchModel to load full
 * state. Public setters record a change with ChangeSet, mark the model dirty and fire a
 * value-changed event. The set of area-relation children is loaded lazily on first access, or for
 * many filters at once through attachALetterFilterAreaRelations. The updateBy*, checkStaleByDto
 * and create* methods are the DTO hooks of AbstractModel.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.LetterFilterAreaRelationDto;
import de.alrevio.peppergis.dto.filter.LetterFilterFullDto;
import de.alrevio.peppergis.dto.filter.LetterFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.LetterDeliveryType;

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

/*pp:stdimplstart::*/


public class LetterFilterModelImpl extends AbstractModel<LetterFilterFullDto, LetterFilterProxyDto> implements LetterFilterModel {
	/**
	 * Each constant carries the property name string passed to ChangeSet.startChange and
	 * commonCaller.fetchChildren, and the constant itself is passed to fireValueChanged.
	 */
	static public enum LetterFilterModelEnum {
		NAME("name"),
		LETTER_NUMBER("letterNumber"),
		LETTER_FILTER_AREA_ENABLED("letterFilterAreaEnabled"),
		LETTER_FILTER_AREA_RELATION("letterFilterAreaRelation"),
		DELIVERY_TYPE("deliveryType"),
		START_DATE("startDate"),
		END_DATE("endDate"),
		ATTRIBUTE_VALUE_FILTER("attributeValueFilter"),
		MODIFIABLE("modifiable");
		private String propertyName;
		private LetterFilterModelEnum(String propertyName) {
			this.propertyName=propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/*pp:stdimpl2start::*/


	/*pp:modelimpl::*/

	private String name;
	private String letterNumber;
	private Boolean letterFilterAreaEnabled;
	
	
	/**
	 * Opens and closes a change with a null property name, so ChangeSet sees this instance once at
	 * construction. The constructor that takes an id and a caller below records no such change.
	 */
	public LetterFilterModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Builds a model for an existing id that reads through commonCaller. No ChangeSet entry is
	 * made, so the fields stay unset until a fetch or a DTO update fills them.
	 */
	public LetterFilterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
		
	}

	/*pp:standardimpl::*/
		/*pp:scalarfieldimpl::*/
		@Override
		public String getName() {
			// A proxy holds only its identity, so full state must be fetched before the field is
			// read. The same guard appears in every getter and relation accessor below.
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return name;
		}
		
		@Override
		public void setName(String name) {
			setName(name, true);
		}
		
		/**
		 * Shared worker for setName, which always passes true. The old value comes through
		 * getName, so a proxy is fetched first. EqualsBuilder counts null and null as equal, so
		 * setting the current value returns before any dirty flag, change or event. The field is
		 * assigned between startChange and finishChange, and the event fires only after the change
		 * is closed. For example, going from null to "A" fires with new "A" and old null.
		 */
		private void setName(String name, boolean setDirty) {
			String oldName = getName();
			if (new EqualsBuilder().append(oldName, name).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.NAME.getPropertyName());
			}
			this.name=name;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.NAME, name, oldName);
		}
		
		
		
		/*pp:scalarfieldimpl::*/
		@Override
		public String getLetterNumber() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return letterNumber;
		}
		
		@Override
		public void setLetterNumber(String letterNumber) {
			setLetterNumber(letterNumber, true);
		}
		
		/**
		 * Follows the same compare, dirty, change and event sequence as setName, keyed on
		 * LETTER_NUMBER.
		 */
		private void setLetterNumber(String letterNumber, boolean setDirty) {
			String oldLetterNumber = getLetterNumber();
			if (new EqualsBuilder().append(oldLetterNumber, letterNumber).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.LETTER_NUMBER.getPropertyName());
			}
			this.letterNumber=letterNumber;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.LETTER_NUMBER, letterNumber, oldLetterNumber);
		}
		
		
		
		/*pp:scalarfieldimpl::*/
		@Override
		public Boolean getLetterFilterAreaEnabled() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return letterFilterAreaEnabled;
		}
		
		@Override
		public void setLetterFilterAreaEnabled(Boolean letterFilterAreaEnabled) {
			setLetterFilterAreaEnabled(letterFilterAreaEnabled, true);
		}
		
		/**
		 * Follows the same sequence as setName, keyed on LETTER_FILTER_AREA_ENABLED. Boolean null
		 * is kept apart from FALSE, so null to FALSE still fires an event.
		 */
		private void setLetterFilterAreaEnabled(Boolean letterFilterAreaEnabled, boolean setDirty) {
			Boolean oldLetterFilterAreaEnabled = getLetterFilterAreaEnabled();
			if (new EqualsBuilder().append(oldLetterFilterAreaEnabled, letterFilterAreaEnabled).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.LETTER_FILTER_AREA_ENABLED.getPropertyName());
			}
			this.letterFilterAreaEnabled=letterFilterAreaEnabled;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.LETTER_FILTER_AREA_ENABLED, letterFilterAreaEnabled, oldLetterFilterAreaEnabled);
		}
		
		
		
		
		/*pp:onetomanyimpl::*/
		private Set<LetterFilterAreaRelationModel> letterFilterAreaRelation = null;
		
		
		/**
		 * A null set means "not loaded yet". The first access creates an empty LinkedHashSet,
		 * which keeps the server's order. If the model has an id, that access fills the set from
		 * fetchChildren. An unsaved model starts empty and never fetches. Each accessor below
		 * repeats this lazy load.
		 */
		@Override
		public int countLetterFilterAreaRelation() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			return letterFilterAreaRelation.size();
		}
		
		@Override
		public Iterator<LetterFilterAreaRelationModel> iterateLetterFilterAreaRelation() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			return new ImmutableIterator<LetterFilterAreaRelationModel>(letterFilterAreaRelation);
		}
		
		@Override
		public Iterable<LetterFilterAreaRelationModel> iterableLetterFilterAreaRelation() {
			// The Iterable wraps one iterator, which is taken when this method is called.
			return new IteratorIterable<LetterFilterAreaRelationModel>(iterateLetterFilterAreaRelation());
		}
		
		/**
		 * Adding a child that is already present returns with no event. Otherwise the event
		 * carries the child as the new value and null as the old value, and then the child's
		 * back-reference is pointed at this filter. A null argument is stored and fires the event,
		 * but no back-reference is set.
		 */
		@Override
		public void addALetterFilterAreaRelation(LetterFilterAreaRelationModel aLetterFilterAreaRelation) {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			if (letterFilterAreaRelation.contains(aLetterFilterAreaRelation)) {
				return;
			}
			letterFilterAreaRelation.add(aLetterFilterAreaRelation);
			fireValueChanged(LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION, aLetterFilterAreaRelation, null);
			if (aLetterFilterAreaRelation != null) {
				aLetterFilterAreaRelation.setLetterFilter(this);
			}	
		}
		
		/**
		 * Removing a child that is absent does nothing. The event has the same shape as in add:
		 * the removed child as the new value and null as the old value. The child's back-reference
		 * is then cleared.
		 */
		@Override
		public void removeALetterFilterAreaRelation(LetterFilterAreaRelationModel aLetterFilterAreaRelation) {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			if (!letterFilterAreaRelation.contains(aLetterFilterAreaRelation)) {
				return;
			}
			letterFilterAreaRelation.remove(aLetterFilterAreaRelation);
			fireValueChanged(LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION, aLetterFilterAreaRelation, null);
			if (aLetterFilterAreaRelation != null) {
				aLetterFilterAreaRelation.setLetterFilter(null);
			}	
		}
		
		/**
		 * The contents are copied before clearing so that each former child can still be detached
		 * afterwards. One event with both values null is fired, even when the set was already
		 * empty.
		 */
		@Override
		public void clearLetterFilterAreaRelation() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			ArrayList<LetterFilterAreaRelationModel> oldLetterFilterAreaRelation = new ArrayList<>(letterFilterAreaRelation);
			letterFilterAreaRelation.clear();
			fireValueChanged(LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION, null, null);
			for (LetterFilterAreaRelationModel oldALetterFilterAreaRelation : oldLetterFilterAreaRelation) {
				if (oldALetterFilterAreaRelation != null) {
					oldALetterFilterAreaRelation.setLetterFilter(null);
				}
			}
		}
		
		@Override
		public boolean isLetterFilterAreaRelationEmpty() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			return letterFilterAreaRelation.isEmpty();
		}
		
		@Override
		public boolean containsALetterFilterAreaRelation(LetterFilterAreaRelationModel aLetterFilterAreaRelation) {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			if (letterFilterAreaRelation == null) {
				letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>();
				if (getId()!=null) {
					Collection<LetterFilterAreaRelationModel> letterFilterAreaRelationCollection = commonCaller.fetchChildren(this, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
					letterFilterAreaRelation.addAll(letterFilterAreaRelationCollection);
				}
			}
			return letterFilterAreaRelation.contains(aLetterFilterAreaRelation);
		}
		
		/**
		 * Reports whether the set has been loaded or set from a DTO, without triggering a fetch.
		 */
		@Override
		public boolean isLetterFilterAreaRelationInitialized() {
			return letterFilterAreaRelation != null;
		}
		
		public static void attachALetterFilterAreaRelations(Collection<? extends LetterFilterModel> parents) {
			attachALetterFilterAreaRelations(parents, false);
		}
		
		/**
		 * Loads children for many filters in one fetchChildrenByParents call instead of one call
		 * per filter. Parents that are null, have no id, or are not LetterFilterModelImpl are
		 * skipped without notice. Parents whose set is already loaded are also skipped unless
		 * forced is true. If no parent qualifies, nothing is fetched.
		 */
		public static void attachALetterFilterAreaRelations(Collection<? extends LetterFilterModel> parents, boolean forced) {
			Set<LetterFilterModelImpl> filteredParents = new HashSet<>();
			CommonCaller commonCaller=null;
			for (LetterFilterModel parent : parents) {
				if (parent != null && parent.getId() != null && parent instanceof LetterFilterModelImpl) {
					LetterFilterModelImpl parentImpl = (LetterFilterModelImpl)parent;
					// The proxy fetch runs before the loaded check because fetchModel may fill the
					// set from a DTO, which would then make the parent skip.
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (!forced && parentImpl.letterFilterAreaRelation != null) {
						continue;
					}
					filteredParents.add(parentImpl);
					
					// All selected parents must share one CommonCaller instance, because a single
					// call serves them all.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
			if (!filteredParents.isEmpty()) {
				Collection<LetterFilterAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, LetterFilterModelEnum.LETTER_FILTER_AREA_RELATION.getPropertyName());
				// Every selected parent is reset to an empty set before the children are sorted,
				// so a forced reload replaces old contents. A parent with no children ends up
				// empty rather than unloaded.
				filteredParents.forEach(parent -> parent.letterFilterAreaRelation = new LinkedHashSet<LetterFilterAreaRelationModel>());
				// Each child is placed into the set of the filter it reports through
				// getLetterFilter. Children whose parent has no loaded set are dropped.
				children.forEach(child -> {
					LetterFilterModelImpl parent = (LetterFilterModelImpl)child.getLetterFilter();
					if (parent != null && parent.letterFilterAreaRelation != null) {
						parent.letterFilterAreaRelation.add(child);
					};
				});
			}
		}
		
		
		
		/*pp:scalarfieldimpl::*/
		private LetterDeliveryType deliveryType;
		/**
		 * The getters and setters for deliveryType, startDate, endDate and modifiable follow the
		 * same pattern as name.
		 */
		@Override
		public LetterDeliveryType getDeliveryType() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return deliveryType;
		}
		
		@Override
		public void setDeliveryType(LetterDeliveryType deliveryType) {
			setDeliveryType(deliveryType, true);
		}
		
		private void setDeliveryType(LetterDeliveryType deliveryType, boolean setDirty) {
			LetterDeliveryType oldDeliveryType = getDeliveryType();
			if (new EqualsBuilder().append(oldDeliveryType, deliveryType).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.DELIVERY_TYPE.getPropertyName());
			}
			this.deliveryType=deliveryType;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.DELIVERY_TYPE, deliveryType, oldDeliveryType);
		}
		
		
		
		/*pp:scalarfieldimpl::*/
		private Date startDate;
		@Override
		public Date getStartDate() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return startDate;
		}
		
		@Override
		public void setStartDate(Date startDate) {
			setStartDate(startDate, true);
		}
		
		private void setStartDate(Date startDate, boolean setDirty) {
			Date oldStartDate = getStartDate();
			if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.START_DATE.getPropertyName());
			}
			this.startDate=startDate;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.START_DATE, startDate, oldStartDate);
		}
		
		
		
		/*pp:scalarfieldimpl::*/
		private Date endDate;
		@Override
		public Date getEndDate() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return endDate;
		}
		
		@Override
		public void setEndDate(Date endDate) {
			setEndDate(endDate, true);
		}
		
		private void setEndDate(Date endDate, boolean setDirty) {
			Date oldEndDate = getEndDate();
			if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.END_DATE.getPropertyName());
			}
			this.endDate=endDate;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.END_DATE, endDate, oldEndDate);
		}
		
		
		
		/*pp:manytoonefieldimpl::*/
		private AttributeValueFilterModel attributeValueFilter;
		
		
		@Override
		public AttributeValueFilterModel getAttributeValueFilter() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return attributeValueFilter;
		}
		
		@Override
		public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
			setAttributeValueFilter(attributeValueFilter, true);
		}
		
		/**
		 * The related model is compared by identity, not equals. An equal but distinct instance
		 * therefore still counts as a change and fires an event.
		 */
		private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
			AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
			if (oldAttributeValueFilter == attributeValueFilter) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
			}
			this.attributeValueFilter=attributeValueFilter;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
		}
		
		
		
		/*pp:scalarfieldimpl::*/
		private Boolean modifiable;
		@Override
		public Boolean getModifiable() {
			if (isProxy()) {
				commonCaller.fetchModel(this);
			}
			return modifiable;
		}
		
		@Override
		public void setModifiable(Boolean modifiable) {
			setModifiable(modifiable, true);
		}
		
		private void setModifiable(Boolean modifiable, boolean setDirty) {
			Boolean oldModifiable = getModifiable();
			if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, LetterFilterModelEnum.MODIFIABLE.getPropertyName());
			}
			this.modifiable=modifiable;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			fireValueChanged(LetterFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
		}
		
		
		
		/**
		 * Turning an instance back into a proxy discards the loaded children, so the next relation
		 * access fetches them again.
		 */
		@Override
		public void setProxy(boolean proxy) {
			super.setProxy(proxy);
			if (proxy) {
				letterFilterAreaRelation = null;
			}
		}
		
		/**
		 * Fields are written directly, not through the setters, so loading from a DTO marks
		 * nothing dirty, records no change and fires no event. When the DTO carries a relation
		 * array, the set is only emptied or created here, and updateMasterRelationsByDto fills it.
		 * A null array leaves the current set as it is. The attribute filter is resolved to a
		 * shared model through the model cache.
		 */
		@Override
		protected void updateByDto(LetterFilterFullDto letterFilterDto) {
			name=letterFilterDto.getName();
			letterNumber=letterFilterDto.getLetterNumber();
			letterFilterAreaEnabled=letterFilterDto.getLetterFilterAreaEnabled();
			LetterFilterAreaRelationDto[] letterFilterAreaRelation = letterFilterDto.getLetterFilterAreaRelation();
			if (letterFilterAreaRelation!=null) {
				if (this.letterFilterAreaRelation == null) {
					this.letterFilterAreaRelation=new LinkedHashSet<LetterFilterAreaRelationModel>();
				} else {
					this.letterFilterAreaRelation.clear();
				}
			}
			deliveryType=letterFilterDto.getDeliveryType();
			startDate=letterFilterDto.getStartDate();
			endDate=letterFilterDto.getEndDate();
			attributeValueFilter=getModelCache().getModel(letterFilterDto.getAttributeValueFilter());
			modifiable=letterFilterDto.getModifiable();
		}
		
		/**
		 * Rebuilds the child set from the DTO array in the array's order, with each entry resolved
		 * through the model cache. A null array resets the set to null, so the next access loads
		 * it lazily, unlike updateByDto, which keeps the set in that case.
		 */
		@Override
		protected void updateMasterRelationsByDto(LetterFilterFullDto letterFilterDto) {
			LetterFilterAreaRelationDto[] letterFilterAreaRelation = letterFilterDto.getLetterFilterAreaRelation();
			if (letterFilterAreaRelation!=null) {
				if (this.letterFilterAreaRelation == null) {
					this.letterFilterAreaRelation=new LinkedHashSet<LetterFilterAreaRelationModel>();
				} else {
					this.letterFilterAreaRelation.clear();
				}
				for (LetterFilterAreaRelationDto aLetterFilterAreaRelationDto : letterFilterAreaRelation) {
					LetterFilterAreaRelationModel aLetterFilterAreaRelationModel = getModelCache().getModel(aLetterFilterAreaRelationDto);
					this.letterFilterAreaRelation.add(aLetterFilterAreaRelationModel);
				}
			} else {
				this.letterFilterAreaRelation=null;
			}
		}
		
		/**
		 * Delegates stale checks to those children and to the attribute filter already present in
		 * the model cache. Entries that are not cached, and an attribute filter without an id, are
		 * not checked. Any of these checks may throw StaleStateException.
		 */
		@Override
		protected void checkStaleByDto(LetterFilterFullDto letterFilterDto) throws StaleStateException {
			
			
			LetterFilterAreaRelationDto[] aLetterFilterAreaRelationDtos = letterFilterDto.getLetterFilterAreaRelation();
			if (aLetterFilterAreaRelationDtos!=null) {
				for (LetterFilterAreaRelationDto aLetterFilterAreaRelationDto : aLetterFilterAreaRelationDtos) {
					LetterFilterAreaRelationModelImpl aLetterFilterAreaRelationModel = (LetterFilterAreaRelationModelImpl)getModelCache().getModel(LetterFilterAreaRelationModel.class, aLetterFilterAreaRelationDto.getId());
					if (aLetterFilterAreaRelationModel != null) {
						aLetterFilterAreaRelationModel.checkStaleState(aLetterFilterAreaRelationDto);
					}
				}
			}
			
			AttributeValueFilterDto attributeValueFilterDto = letterFilterDto.getAttributeValueFilter();
			if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
				AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl)getModelCache().getModel(AttributeValueFilterModel.class, attributeValueFilterDto.getId());
				if (attributeValueFilterModel != null) {
					attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
				}
			}
		}
			
		/**
		 * An unsaved model is identified by its temporary UUID, and a saved one by its id and
		 * version. The getters may fetch a proxy before copying. Children are not written into the
		 * DTO. The attribute filter is sent only as its proxy DTO.
		 */
		@Override
		public LetterFilterFullDto createDto() {
			LetterFilterFullDto letterFilterDto;
			Long id = getId();
			if (id==null) {
				letterFilterDto = new LetterFilterFullDto(getTempUUID());
			} else {
				letterFilterDto = new LetterFilterFullDto(id, getVersion());
			}
			
			
			letterFilterDto.setName(getName());
			
			
			letterFilterDto.setLetterNumber(getLetterNumber());
			
			
			letterFilterDto.setLetterFilterAreaEnabled(getLetterFilterAreaEnabled());
			
			
			
			
			letterFilterDto.setDeliveryType(getDeliveryType());
			
			
			letterFilterDto.setStartDate(getStartDate());
			
			
			letterFilterDto.setEndDate(getEndDate());
			
			
			AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl)getAttributeValueFilter();
			if (attributeValueFilter != null) {
				letterFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
			}
			
			
			letterFilterDto.setModifiable(getModifiable());
			
			
			
			
			
			
			return letterFilterDto;
		}
		
		
		/**
		 * Carries only identity, either the temporary UUID or the id with its version, and no
		 * field values.
		 */
		@Override
		public LetterFilterProxyDto createProxy() {
			LetterFilterProxyDto letterFilterDto;
			Long id = getId();
			if (id==null) {
				letterFilterDto = new LetterFilterProxyDto(getTempUUID());
			} else {
				letterFilterDto = new LetterFilterProxyDto(id, getVersion());
			}
			
			
			
			
			
			
			
			return letterFilterDto;
		}
		
		
	/*pp:standardimpl::*/
	
}
