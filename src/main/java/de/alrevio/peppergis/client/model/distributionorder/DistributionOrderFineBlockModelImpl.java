/*
 * Client-side model of a fine block holding a poi, a name, a validity period, limit and fine
 * types, a fine value, a per value, an unordered set of product relations and an ordered list of
 * selects. A model is either populated or a proxy that holds only an ID; every getter and
 * collection method first asks the CommonCaller to fetch the model while it is a proxy, and each
 * collection is loaded lazily on first access when the model has an ID. Public setters compare old
 * and new values, mark the model dirty, record the change between ChangeSet.startChange and
 * finishChange, and then fire a value-changed event keyed by the property enum. The poi reference
 * and both collections keep the back-reference on the other side in step. updateByDto and
 * updateMasterRelationsByDto refresh state from a server DTO, checkStaleByDto checks the DTO's
 * related models, and createDto and createProxy build DTOs to send.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockProductRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineSelectDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Both collection fields start as null, meaning not loaded; null is distinct from empty and is
 * what isProductRelationsInitialized, isSelectsInitialized and the attach methods test.
 */
public class DistributionOrderFineBlockModelImpl extends AbstractModel<DistributionOrderFineBlockFullDto, DistributionOrderFineBlockProxyDto> implements DistributionOrderFineBlockModel {

	/**
	 * The property names of this model.
	 */
	public enum DistributionOrderFineBlockModelEnum {
		/**
		 * Each constant's property name is the key passed to ChangeSet.startChange and to
		 * commonCaller.fetchChildren, and the constant itself identifies the property in
		 * fireValueChanged.
		 */
		POI("poi"),
		PRODUCT_RELATIONS("productRelations"),
		NAME("name"),
		VALID_FROM("validFrom"),
		VALID_TILL("validTill"),
		LIMIT_TYPE("limitType"),
		FINE_TYPE("fineType"),
		FINE_VALUE("fineValue"),
		SELECTS("selects"),
		PER("per"),
		;

		private String propertyName;

		DistributionOrderFineBlockModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Creates an empty model not a proxy.
	 * Can be used i.e. to create new models.
	 */
	public DistributionOrderFineBlockModelImpl() {
		// A change with a null property name is started and finished at once, so the ChangeSet
		// records this new model without naming a field; the proxy constructor does not do this.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a model as proxy: It is saved on the server but not loaded.
	 *
	 * @param id ID of the entity.
	 * @param commonCaller Caller that is used to load the model from server.
	 */
	public DistributionOrderFineBlockModelImpl(Long id, CommonCaller commonCaller) {
		// Per this constructor's contract the model starts as a proxy, and the first access
		// through a getter or collection method calls commonCaller.fetchModel.
		super(id, commonCaller);
	}

	/* field poi Start */

	private PoiModel poi;

	/**
	 * Returns field <code>poi</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public PoiModel getPoi() {
		// While a proxy, the model is loaded through the caller before the field is read, so the
		// returned value is the loaded one and not the unset default.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}

	/**
	 * Set field <code>poi</code> of this entity.
	 *
	 * @param poi The new field.
	 */
	@Override
	public void setPoi(PoiModel poi) {
		setPoi(poi, true);
	}

	/**
	 * Set field <code>poi</code> of this entity.
	 *
	 * @param poi The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setPoi(PoiModel poi, boolean setDirty) {
		// Reading through getPoi loads a proxy first, so the unlink below targets the loaded poi
		// rather than an unset field.
		PoiModel oldPoi = getPoi();
		// Identity, not equals, decides whether anything changes; setting the same instance again
		// fires no event and does not mark the model dirty.
		if (oldPoi == poi) {
			return;
		}
		if (oldPoi != null) {
			// The old poi drops this block from its side before the field changes, so the block is
			// not left listed under both pois.
			oldPoi.removeDistributionOrderFineBlock(this);
		}
		// Dirty flag and ChangeSet bracket only the assignment; with setDirty false the assignment
		// is made without them, but the event below still fires.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.POI, poi, oldPoi);
		// Linking the new poi comes last, after this.poi is set, so if
		// addDistributionOrderFineBlock calls back into setPoi with the same poi, the identity
		// check returns at once.
		if (this.poi != null) {
			this.poi.addDistributionOrderFineBlock(this);
		}
	}

	/* field poi End */

	/* collection productRelations Start */

	private Set<DistributionOrderFineBlockProductRelationModel> productRelations = null;

	/**
	 * Lazy-load pattern shared by every productRelations accessor: fetch the model if it is a
	 * proxy, then, if the set is still null, create an empty LinkedHashSet and, only when the
	 * model has an ID, fill it from commonCaller.fetchChildren. A new unsaved model therefore
	 * starts with an empty set and asks the server for no children.
	 */
	@Override
	public int countProductRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			// LinkedHashSet keeps the order in which children are fetched and drops duplicates.
			productRelations = new LinkedHashSet<>();	
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		return productRelations.size();
	}

	/**
	 * Callers get an iterator over the set, never the set itself; membership changes go through
	 * add, remove and clear, which keep the back-references in step.
	 */
	@Override
	public Iterator<DistributionOrderFineBlockProductRelationModel> iterateProductRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			productRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		return new ImmutableIterator<>(productRelations);
	}

	/**
	 * Wraps one iterator obtained now, so the lazy load happens at this call rather than when a
	 * loop starts.
	 */
	@Override
	public Iterable<DistributionOrderFineBlockProductRelationModel> iterableProductRelations() {
		return new IteratorIterable<>(iterateProductRelations());
	}

	@Override
	public void addProductRelation(DistributionOrderFineBlockProductRelationModel productRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			productRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		// A relation already present ends the call with no event and no back-reference update;
		// this check also stops a call back from setFineBlock into addProductRelation.
		if (productRelations.contains(productRelation)) {
			return;
		}
		// A null relation can be added to the set; it fires the event but gets no back-reference.
		productRelations.add(productRelation);
		fireValueChanged(DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS, productRelation, null);
		if (productRelation != null) {
			// The back-reference is set after the relation is in the set, so a call back from
			// setFineBlock finds it present.
			productRelation.setFineBlock(this);
		}
	}

	@Override
	public void removeProductRelation(DistributionOrderFineBlockProductRelationModel productRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			productRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		// Removing a relation that is not in the set does nothing, not even fire an event.
		if (!productRelations.contains(productRelation)) {
			return;
		}
		productRelations.remove(productRelation);
		fireValueChanged(DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS, productRelation, null);
		if (productRelation != null) {
			// Clearing the back-reference after removal means a call back from setFineBlock into
			// removeProductRelation ends at the contains check.
			productRelation.setFineBlock(null);
		}
	}

	@Override
	public void clearProductRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			productRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		// The old members are copied before clearing so each can still be detached after the set
		// is empty; one event with null values stands for the whole clear and fires even if the
		// set was already empty.
		ArrayList<DistributionOrderFineBlockProductRelationModel> oldProductRelations = new ArrayList<>(productRelations);
		productRelations.clear();
		fireValueChanged(DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS, null, null);
		for (DistributionOrderFineBlockProductRelationModel oldProductRelation : oldProductRelations) {
			if (oldProductRelation != null) {
				oldProductRelation.setFineBlock(null);
			}
		}
	}

	@Override
	public boolean isProductRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			productRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		return productRelations.isEmpty();
	}

	@Override
	public boolean containsProductRelation(DistributionOrderFineBlockProductRelationModel productRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productRelations == null) {
			productRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());
				productRelations.addAll(productRelationsCollection);
			}
		}
		return productRelations.contains(productRelation);
	}

	/**
	 * True once the set exists, even when empty; this check neither fetches a proxy nor loads
	 * children.
	 */
	@Override
	public boolean isProductRelationsInitialized() {
		return (productRelations != null);
	}

	/**
	 * Batch attaches the collection <code>productRelations</code>.
	 * Only models not already filled are attached.
	 *
	 * @param parents The collection to re-attach.
	 */
	public static void attachProductRelations(Collection<? extends DistributionOrderFineBlockModel> parents) {
		// Delegates with forced false, so parents whose set is already loaded are left untouched.
		attachProductRelations(parents, false);
	}

	/**
	 * Batch attaches the collection <code>productRelations</code>.
	 *
	 * @param parents The collection to re-attach.
	 * @param forced If true, collections that has are already filled are populated again.
	 */
	public static void attachProductRelations(Collection<? extends DistributionOrderFineBlockModel> parents, boolean forced) {

		// Parents whose collection is already initialized are skipped unless forced.
		Set<DistributionOrderFineBlockModelImpl> filteredParents = new HashSet<>();
		// All selected parents must share one caller, because their children are fetched in a
		// single call through it; a second, different caller raises a RuntimeException.
		CommonCaller commonCaller = null;
		for (DistributionOrderFineBlockModel parent : parents) {
			// Null parents, unsaved parents without an ID and other implementations of the
			// interface are skipped, since they cannot be fetched by ID or have no field to fill.
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof DistributionOrderFineBlockModelImpl)) {
				continue;
			}
			DistributionOrderFineBlockModelImpl parentImpl = (DistributionOrderFineBlockModelImpl) parent;
			// Proxies are loaded first so the check below sees the field state after loading.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// With forced true an already loaded set is also selected and will be replaced; with
			// forced false and parents A loaded and B unloaded, only B is fetched.
			if (forced || parentImpl.productRelations == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// Returning here also keeps commonCaller from being used while it is still null.
		if (filteredParents.isEmpty()) {
			return;
		}

		// Attach the collection.
		Collection<DistributionOrderFineBlockProductRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderFineBlockModelEnum.PRODUCT_RELATIONS.getPropertyName());

		// Init collections of parents that has no child.
		filteredParents.forEach((fineBlock) -> {
			// Every selected parent gets a new empty set first, so a parent with no children ends
			// initialized and empty instead of null, and a forced parent loses its old contents.
			fineBlock.productRelations = new LinkedHashSet<>();
		});

		// Set collections.
		children.forEach((child) -> {
			// Each child is routed by its own getFineBlock reference; a child whose block is null
			// or has no set is dropped. The cast assumes the block is this implementation.
			DistributionOrderFineBlockModelImpl fineBlock = (DistributionOrderFineBlockModelImpl) child.getFineBlock();
			if (fineBlock != null && fineBlock.productRelations != null) {
				fineBlock.productRelations.add(child);
			}
		});
	}

	/* collection productRelations End */

	/* field name Start */

	private String name;

	/**
	 * Returns field <code>name</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public String getName() {
		// Same proxy-loading getter as getPoi; every scalar getter below follows it.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	/**
	 * Set field <code>name</code> of this entity.
	 *
	 * @param name The new field.
	 */
	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Set field <code>name</code> of this entity.
	 *
	 * @param name The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		// EqualsBuilder compares with equals and treats two nulls as equal, so writing the same
		// text again, or null over null, returns without an event or dirty flag.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.NAME, name, oldName);
	}

	/* field name End */

	/* field validFrom Start */

	private Date validFrom;

	/**
	 * Returns field <code>validFrom</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	/**
	 * Set field <code>validFrom</code> of this entity.
	 *
	 * @param validFrom The new field.
	 */
	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	/**
	 * Set field <code>validFrom</code> of this entity.
	 *
	 * @param validFrom The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {
		// Dates are compared by equals, so a different Date instance holding the same time counts
		// as unchanged.
		Date oldValidFrom = getValidFrom();
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	/* field validFrom End */

	/* field validTill Start */

	private Date validTill;

	/**
	 * Returns field <code>validTill</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public Date getValidTill() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validTill;
	}

	/**
	 * Set field <code>validTill</code> of this entity.
	 *
	 * @param validTill The new field.
	 */
	@Override
	public void setValidTill(Date validTill) {
		setValidTill(validTill, true);
	}

	/**
	 * Set field <code>validTill</code> of this entity.
	 *
	 * @param validTill The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setValidTill(Date validTill, boolean setDirty) {
		// The old value is read through the getter so a proxy is loaded before comparing;
		// otherwise the compare would see the field before loading.
		Date oldValidTill = getValidTill();
		if (new EqualsBuilder().append(oldValidTill, validTill).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.VALID_TILL.getPropertyName());
		}
		this.validTill = validTill;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.VALID_TILL, validTill, oldValidTill);
	}

	/* field validTill End */

	/* field limitType Start */

	private DistributionOrderFineConditionType limitType;

	/**
	 * Returns field <code>limitType</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public DistributionOrderFineConditionType getLimitType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return limitType;
	}

	/**
	 * Set field <code>limitType</code> of this entity.
	 *
	 * @param limitType The new field.
	 */
	@Override
	public void setLimitType(DistributionOrderFineConditionType limitType) {
		setLimitType(limitType, true);
	}

	/**
	 * Set field <code>limitType</code> of this entity.
	 *
	 * @param limitType The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setLimitType(DistributionOrderFineConditionType limitType, boolean setDirty) {
		DistributionOrderFineConditionType oldLimitType = getLimitType();
		// Enum constants are equal only to themselves, so this returns early only when the same
		// type is set again.
		if (new EqualsBuilder().append(oldLimitType, limitType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.LIMIT_TYPE.getPropertyName());
		}
		this.limitType = limitType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.LIMIT_TYPE, limitType, oldLimitType);
	}

	/* field limitType End */

	/* field fineType Start */

	private DistributionOrderFineType fineType;

	/**
	 * Returns field <code>fineType</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public DistributionOrderFineType getFineType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fineType;
	}

	/**
	 * Set field <code>fineType</code> of this entity.
	 *
	 * @param fineType The new field.
	 */
	@Override
	public void setFineType(DistributionOrderFineType fineType) {
		setFineType(fineType, true);
	}

	/**
	 * Set field <code>fineType</code> of this entity.
	 *
	 * @param fineType The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setFineType(DistributionOrderFineType fineType, boolean setDirty) {
		DistributionOrderFineType oldFineType = getFineType();
		// Same early return as limitType; the event below reports the new type first and the old
		// one second.
		if (new EqualsBuilder().append(oldFineType, fineType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.FINE_TYPE.getPropertyName());
		}
		this.fineType = fineType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.FINE_TYPE, fineType, oldFineType);
	}

	/* field fineType End */

	/* field fineValue Start */

	private Integer fineValue;

	/**
	 * Returns field <code>fineValue</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public Integer getFineValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fineValue;
	}

	/**
	 * Set field <code>fineValue</code> of this entity.
	 *
	 * @param fineValue The new field.
	 */
	@Override
	public void setFineValue(Integer fineValue) {
		setFineValue(fineValue, true);
	}

	/**
	 * Set field <code>fineValue</code> of this entity.
	 *
	 * @param fineValue The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setFineValue(Integer fineValue, boolean setDirty) {
		Integer oldFineValue = getFineValue();
		// Integers are compared by value, so setting 5 over a stored 5 held in another Integer
		// instance changes nothing.
		if (new EqualsBuilder().append(oldFineValue, fineValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.FINE_VALUE.getPropertyName());
		}
		this.fineValue = fineValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.FINE_VALUE, fineValue, oldFineValue);
	}

	/* field fineValue End */

	/* collection selects START */

	private List<DistributionOrderFineSelectModel> selects = null;

	@Override
	public int countSelects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy-load pattern as productRelations, but into an ArrayList, because selects are
		// ordered by position and each carries a sort order meant to match its index.
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		return selects.size();
	}

	@Override
	public Iterator<DistributionOrderFineSelectModel> iterateSelects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		return new ImmutableIterator<>(selects);
	}

	@Override
	public Iterable<DistributionOrderFineSelectModel> iterableSelects() {
		return new IteratorIterable<>(iterateSelects());
	}

	@Override
	public void addSelect(DistributionOrderFineSelectModel select) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// An already listed select is neither moved nor renumbered.
		if (selects.contains(select)) {
			return;
		}
		selects.add(select);
		fireValueChanged(DistributionOrderFineBlockModelEnum.SELECTS, select, null);
		if (select != null) {
			select.setFineBlock(this);
			// The sort order is the new last index; with two selects already listed, the third
			// gets size 3 minus 1, which is 2.
			select.setSortOrder(selects.size() - 1);
		}
	}

	@Override
	public void removeSelect(DistributionOrderFineSelectModel select) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		if (!selects.contains(select)) {
			return;
		}
		// List.remove by object removes the first equal element and shifts later ones down by one.
		selects.remove(select);
		fireValueChanged(DistributionOrderFineBlockModelEnum.SELECTS, select, null);
		if (select != null) {
			select.setFineBlock(null);
			select.setSortOrder(null);
		}
		// Renumbering from 0 rewrites every remaining sort order because the removed index is not
		// kept here; for [a, b, c] removing b leaves a at 0 and c at 1.
		reorderSelects(0);
	}

	@Override
	public DistributionOrderFineSelectModel getSelectAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
		return selects.get(index);
	}

	@Override
	public void insertSelect(DistributionOrderFineSelectModel select, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// A select already in the list is removed first, which renumbers the rest and shifts
		// positions, so the index counts positions after that removal; for [a, b, c, x] inserting
		// x at 1 gives [a, x, b, c].
		if (selects.contains(select)) {
			removeSelect(select);
		}
		// An index equal to the current size appends; a larger one throws
		// IndexOutOfBoundsException.
		selects.add(index, select);
		fireValueChanged(DistributionOrderFineBlockModelEnum.SELECTS, select, null);
		if (select != null) {
			select.setFineBlock(this);
		}
		// Renumbering starts at the insert position because earlier entries keep their indices;
		// for [a, b, c] inserting x at 1 sets x to 1, b to 2 and c to 3.
		reorderSelects(index);
	}

	@Override
	public void removeSelectAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// The element is read before removal so it can be detached and reported; for [a, b, c, d]
		// and index 1, c becomes 1 and d becomes 2 after renumbering.
		DistributionOrderFineSelectModel oldSelect = selects.get(index);
		selects.remove(index);
		fireValueChanged(DistributionOrderFineBlockModelEnum.SELECTS, oldSelect, null);
		if (oldSelect != null) {
			oldSelect.setFineBlock(null);
			oldSelect.setSortOrder(null);
		}
		reorderSelects(index);
	}

	@Override
	public void setSelectAt(DistributionOrderFineSelectModel select, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// Replacement keeps the list length, so only the new element needs a sort order and no
		// renumbering follows; the event reports the new select and the one it replaced.
		DistributionOrderFineSelectModel oldSelect = selects.get(index);
		selects.set(index, select);
		fireValueChanged(DistributionOrderFineBlockModelEnum.SELECTS, select, oldSelect);
		// In the code shown, the old element is detached before the new one is attached, so
		// setting a select at its own index leaves it attached with its sort order restored.
		if (oldSelect != null) {
			oldSelect.setFineBlock(null);
			oldSelect.setSortOrder(null);
		}
		if (select != null) {
			select.setFineBlock(this);
			select.setSortOrder(index);
		}
	}

	@Override
	public void clearSelects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// As with product relations, members are copied before clearing; here each detached select
		// also loses its sort order.
		ArrayList<DistributionOrderFineSelectModel> oldSelects = new ArrayList<>(selects);
		selects.clear();
		fireValueChanged(DistributionOrderFineBlockModelEnum.SELECTS, null, null);
		for (DistributionOrderFineSelectModel oldSelect : oldSelects) {
			if (oldSelect != null) {
				oldSelect.setFineBlock(null);
				oldSelect.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isSelectsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		return selects.isEmpty();
	}

	@Override
	public boolean containsSelect(DistributionOrderFineSelectModel select) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		return selects.contains(select);
	}

	@Override
	public int indexOfSelect(DistributionOrderFineSelectModel select) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();	
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// Returns -1 when the select is not listed, as List.indexOf does.
		return selects.indexOf(select);
	}

	@Override
	public boolean isSelectsInitialized() {
		// True once the list exists, even when empty; it triggers no loading.
		return (selects != null);
	}

	/**
	 * Sets each element's sort order to its list position from startIndex to the end; entries
	 * before startIndex are expected to be numbered already. It repeats the lazy load although
	 * every caller here has already loaded the list.
	 */
	private void reorderSelects(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (selects == null) {
			selects = new ArrayList<>();
			if (getId() != null) {
				Collection<DistributionOrderFineSelectModel> selectsCollection = commonCaller.fetchChildren(this, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());
				selects.addAll(selectsCollection);
			}
		}
		// listIterator(startIndex) begins at that position; startIndex equal to the size gives no
		// iterations, and a larger one throws IndexOutOfBoundsException.
		ListIterator<DistributionOrderFineSelectModel> listIterator = selects.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			DistributionOrderFineSelectModel select = listIterator.next();
			// Post-increment gives the first visited element startIndex itself, then counts
			// upward.
			select.setSortOrder(index++);
		}
	}

	/**
	 * Batch attaches the collection <code>selects</code>.
	 * Only models not already filled are attached.
	 *
	 * @param parents The collection to re-attach.
	 */
	public static void attachSelects(Collection<? extends DistributionOrderFineBlockModel> parents) {
		attachSelects(parents, false);
	}

	/**
	 * Batch attaches the collection <code>selects</code>.
	 *
	 * @param parents The collection to re-attach.
	 * @param forced If true, collections that has are already filled are populated again.
	 */
	public static void attachSelects(Collection<? extends DistributionOrderFineBlockModel> parents, boolean forced) {

		// Parents whose collection is already initialized are skipped unless forced.
		Set<DistributionOrderFineBlockModelImpl> filteredParents = new HashSet<>();
		// Same filtering, single-caller rule and batch fetch as attachProductRelations, applied to
		// the ordered selects list.
		CommonCaller commonCaller = null;
		for (DistributionOrderFineBlockModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof DistributionOrderFineBlockModelImpl)) {
				continue;
			}
			DistributionOrderFineBlockModelImpl parentImpl = (DistributionOrderFineBlockModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (forced || parentImpl.selects == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (filteredParents.isEmpty()) {
			return;
		}

		// Attach the collection.
		Collection<DistributionOrderFineSelectModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderFineBlockModelEnum.SELECTS.getPropertyName());

		// Init collections of parents that has no child.
		filteredParents.forEach((fineBlock) -> {
			// Empty lists are created for every selected parent before distribution; children are
			// then appended in the order fetchChildrenByParents returns them, and their sort
			// orders are not rewritten here.
			fineBlock.selects = new ArrayList<>();
		});

		// Set collections.
		children.forEach((child) -> {
			DistributionOrderFineBlockModelImpl fineBlock = (DistributionOrderFineBlockModelImpl) child.getFineBlock();
			if (fineBlock != null && fineBlock.selects != null) {
				fineBlock.selects.add(child);
			}
		});
	}

	/* collection selects END */

	/* field per START */

	private Integer per;

	/**
	 * Returns field <code>per</code> of this entity.
	 *
	 * @return The field.
	 */
	@Override
	public Integer getPer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return per;
	}

	/**
	 * Set field <code>per</code> of this entity.
	 *
	 * @param per The new field.
	 */
	@Override
	public void setPer(Integer per) {
		setPer(per, true);
	}

	/**
	 * Set field <code>per</code> of this entity.
	 *
	 * @param per The new field.
	 * @param setDirty If true, set entity as dirty.
	 */
	private void setPer(Integer per, boolean setDirty) {
		Integer oldPer = getPer();
		// Same equals-based no-op rule as the other scalar setters; per is an Integer and may be
		// set to null.
		if (new EqualsBuilder().append(oldPer, per).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFineBlockModelEnum.PER.getPropertyName());
		}
		this.per = per;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineBlockModelEnum.PER, per, oldPer);
	}

	/* field per END */

	@Override
	public void setProxy(boolean proxy) {
		// Turning a model back into a proxy drops both loaded collections, so the next collection
		// access fetches the model and reloads the children; scalar fields are not touched here.
		super.setProxy(proxy);
		if (proxy) {
			productRelations = null;
			selects = null;
		}
	}

	@Override
	protected void updateByDto(DistributionOrderFineBlockFullDto distributionOrderFineBlockDto) {
		// The poi is resolved through the model cache and assigned directly, not through setPoi,
		// so no event fires, no dirty flag is set and the poi's back-reference is not updated
		// here.
		poi = (PoiModel) getModelCache().getModel(distributionOrderFineBlockDto.getPoi());
		DistributionOrderFineBlockProductRelationDto[] productRelations = distributionOrderFineBlockDto.getProductRelations();
		// When the DTO carries relations, the local set is only emptied or created here; members
		// are filled by updateMasterRelationsByDto. A null array leaves the current set, loaded or
		// not, as it is.
		if (productRelations != null) {
			if (this.productRelations == null) {
				this.productRelations = new LinkedHashSet<>();
			} else {
				this.productRelations.clear();
			}
		}
		// Scalar values are copied straight into the fields, bypassing setters, so DTO values
		// replace local ones without change events or ChangeSet entries.
		name = distributionOrderFineBlockDto.getName();
		validFrom = distributionOrderFineBlockDto.getValidFrom();
		validTill = distributionOrderFineBlockDto.getValidTill();
		limitType = distributionOrderFineBlockDto.getLimitType();
		fineType = distributionOrderFineBlockDto.getFineType();
		fineValue = distributionOrderFineBlockDto.getFineValue();
		DistributionOrderFineSelectDto[] selects = distributionOrderFineBlockDto.getSelects();
		if (selects != null) {
			if (this.selects == null) {
				this.selects = new ArrayList<>();
			} else {
				this.selects.clear();
			}
		}
		per = distributionOrderFineBlockDto.getPer();
	}

	@Override
	protected void updateMasterRelationsByDto(DistributionOrderFineBlockFullDto distributionOrderFineBlockDto) {
		// The array's presence decides the outcome: a non-null array, even an empty one, replaces
		// the set with a model for each DTO; a null array resets the field to null so the next
		// access fetches children lazily.
		DistributionOrderFineBlockProductRelationDto[] productRelations = distributionOrderFineBlockDto.getProductRelations();
		if (productRelations != null) {
			if (this.productRelations == null) {
				this.productRelations = new LinkedHashSet<>();
			} else {
				this.productRelations.clear();
			}
			for (DistributionOrderFineBlockProductRelationDto productRelationDto : productRelations) {
				// Each child DTO is turned into a model through the model cache and cast to the
				// relation model type.
				DistributionOrderFineBlockProductRelationModel productRelationModel = (DistributionOrderFineBlockProductRelationModel) getModelCache().getModel(productRelationDto);
				this.productRelations.add(productRelationModel);
			}
		} else {
			this.productRelations = null;
		}
		DistributionOrderFineSelectDto[] selects = distributionOrderFineBlockDto.getSelects();
		if (selects != null) {
			if (this.selects == null) {
				this.selects = new ArrayList<>();
			} else {
				this.selects.clear();
			}
			for (DistributionOrderFineSelectDto selectDto : selects) {
				// Selects are appended in array order, so list order follows the DTO; their sort
				// orders are not renumbered here.
				DistributionOrderFineSelectModel selectModel = (DistributionOrderFineSelectModel) getModelCache().getModel(selectDto);
				this.selects.add(selectModel);
			}
		} else {
			this.selects = null;
		}
	}

	@Override
	protected void checkStaleByDto(DistributionOrderFineBlockFullDto distributionOrderFineBlockDto) throws StaleStateException {
		// Only related models already in the cache are checked; a poi without an ID or not cached
		// is skipped. A StaleStateException from any checkStaleState call ends the check and
		// propagates.
		PoiDto poiDto = distributionOrderFineBlockDto.getPoi();
		if (poiDto != null && poiDto.getId() != null) {
			PoiModelImpl poiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class, poiDto.getId());
			if (poiModel != null) {
				poiModel.checkStaleState(poiDto);
			}
		}
		DistributionOrderFineBlockProductRelationDto[] productRelationDtos = distributionOrderFineBlockDto.getProductRelations();
		if (productRelationDtos != null) {
			for (DistributionOrderFineBlockProductRelationDto productRelationDto : productRelationDtos) {
				// Child DTOs are looked up by ID alone, and the casts expect the cached models to
				// be these implementation classes.
				DistributionOrderFineBlockProductRelationModelImpl productRelationModel = (DistributionOrderFineBlockProductRelationModelImpl) getModelCache().getModel(DistributionOrderFineBlockProductRelationModel.class, productRelationDto.getId());
				if (productRelationModel != null) {
					productRelationModel.checkStaleState(productRelationDto);
				}
			}
		}
		DistributionOrderFineSelectDto[] selectDtos = distributionOrderFineBlockDto.getSelects();
		if (selectDtos != null) {
			for (DistributionOrderFineSelectDto selectDto : selectDtos) {
				DistributionOrderFineSelectModelImpl selectModel = (DistributionOrderFineSelectModelImpl) getModelCache().getModel(DistributionOrderFineSelectModel.class, selectDto.getId());
				if (selectModel != null) {
					selectModel.checkStaleState(selectDto);
				}
			}
		}
	}

	@Override
	public DistributionOrderFineBlockFullDto createDto() {
		Long id = getId();
		DistributionOrderFineBlockFullDto distributionOrderFineBlockDto;
		// An unsaved model has no ID and is identified by its temporary UUID; a saved one by ID
		// plus version.
		if (id == null) {
			distributionOrderFineBlockDto = new DistributionOrderFineBlockFullDto(getTempUUID());
		} else {
			distributionOrderFineBlockDto = new DistributionOrderFineBlockFullDto(id, getVersion());
		}
		// The getters load a proxy first. The poi is sent as a proxy DTO, and neither product
		// relations nor selects are written into this DTO.
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if (poi != null) {
			distributionOrderFineBlockDto.setPoi(poi.createProxy());
		}
		distributionOrderFineBlockDto.setName(getName());
		distributionOrderFineBlockDto.setValidFrom(getValidFrom());
		distributionOrderFineBlockDto.setValidTill(getValidTill());
		distributionOrderFineBlockDto.setLimitType(getLimitType());
		distributionOrderFineBlockDto.setFineType(getFineType());
		distributionOrderFineBlockDto.setFineValue(getFineValue());
		distributionOrderFineBlockDto.setPer(getPer());
		return distributionOrderFineBlockDto;
	}

	@Override
	public DistributionOrderFineBlockProxyDto createProxy() {
		// Identity only, built as in createDto but with no field values, and no getter is called,
		// so a proxy is not loaded.
		Long id = getId();
		DistributionOrderFineBlockProxyDto distributionOrderFineBlockDto;
		if (id == null) {
			distributionOrderFineBlockDto = new DistributionOrderFineBlockProxyDto(getTempUUID());
		} else {
			distributionOrderFineBlockDto = new DistributionOrderFineBlockProxyDto(id, getVersion());
		}
		return distributionOrderFineBlockDto;
	}

}
