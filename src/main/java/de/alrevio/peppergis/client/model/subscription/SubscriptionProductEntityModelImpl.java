/*
 * Client-side model of one subscription product entity: four scalar fields plus two child sets,
 * relations and histories, loaded only when first needed. Each getter first calls
 * commonCaller.fetchModel(this) while the instance is a proxy. Public setters skip equal values,
 * otherwise mark the model dirty, write the field inside a ChangeSet start/finish bracket and then
 * fire a value-changed event. A child set stays null until first touched; it is then filled by
 * fetchChildren for this model alone, or for many parents at once by the static attach methods.
 * The DTO methods refill fields and sets from server data, and createDto/createProxy build DTOs
 * from this model.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityHistoryDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityRelationDto;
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
 * Scalar state is read through the getters so a proxy is fetched first; child sets use null to
 * mean "not loaded yet".
 */
public class SubscriptionProductEntityModelImpl extends AbstractModel<SubscriptionProductEntityFullDto,
		SubscriptionProductEntityProxyDto> implements SubscriptionProductEntityModel {

	/**
	 * Written by the setters and by updateByDto; updateByDto writes here directly, so it bypasses
	 * dirty marking, ChangeSet and events.
	 */
	private String name;
	private String token;
	private java.util.Date validFrom;
	private java.util.Date validTo;

	/**
	 * Each constant's property name is used as the ChangeSet key in the setters, as the
	 * child-relation name for fetchChildren and fetchChildrenByParents, and the constant itself is
	 * passed to fireValueChanged.
	 */
	public enum SubscriptionProductEntityModelEnum {

		NAME("name"),
		TOKEN("token"),
		VALID_FROM("validFrom"),
		VALID_TO("validTo"),
		PRODUCT_ENTITY_RELATIONS("productEntityRelations"),
		HISTORIES("histories"),
		;

		private String propertyName;

		SubscriptionProductEntityModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change on this instance with a null property name, a
	 * change not tied to any one field; no id is set, so createDto and createProxy fall back to
	 * the temp UUID.
	 */
	public SubscriptionProductEntityModelImpl() {
		ChangeSet.startChange(this,null);
        ChangeSet.finishChange();
	}

	/**
	 * For a model that already has an id; the CommonCaller given here is the one later used for
	 * fetching and compared in the attach methods.
	 */
	public SubscriptionProductEntityModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Fetching before the read means a proxy never returns its unloaded null field.
		if( isProxy() ) commonCaller.fetchModel(this);
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Reading the old value through getName fetches a proxy first, so the comparison is made
	 * against loaded state. EqualsBuilder treats two nulls as equal, so setName(null) on a null
	 * name returns with no dirty mark and no event. With setDirty false the field and event still
	 * change, but nothing is marked dirty or recorded; every caller shown passes true.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if( new EqualsBuilder().append(oldName, name).isEquals() ) {
			return;
		}
		if( setDirty ) {
			setDirty(true);
			// startChange must run before the field is written and finishChange after it, so the
			// assignment falls inside the open change for this property.
			ChangeSet.startChange(this, SubscriptionProductEntityModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if( setDirty ) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange with the new value first and the old second, so listeners
		// already see the updated field.
		fireValueChanged(SubscriptionProductEntityModelEnum.NAME, name, oldName);
	}

	@Override
	public String getToken() {
		if( isProxy() ) commonCaller.fetchModel(this);
		return token;
	}

	@Override
	public void setToken(String token) {
		setToken(token, true);
	}

	private void setToken(String token, boolean setDirty) {
		// Same flow as setName: fetch-then-compare, bracketed write, event last.
		String oldToken = getToken();
		if( new EqualsBuilder().append(oldToken, token).isEquals() ) {
			return;
		}
		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityModelEnum.TOKEN.getPropertyName());
		}
		this.token = token;
		if( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityModelEnum.TOKEN, token, oldToken);
	}

	@Override
	public java.util.Date getValidFrom() {
		if( isProxy() ) commonCaller.fetchModel(this);
		return validFrom;
	}

	@Override
	public void setValidFrom(java.util.Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(java.util.Date validFrom, boolean setDirty) {
		// Dates are compared with equals, so a different Date object for the same instant counts
		// as unchanged and returns early.
		java.util.Date oldValidFrom = getValidFrom();
		if( new EqualsBuilder().append(oldValidFrom, validFrom).isEquals() ) {
			return;
		}
		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityModelEnum.VALID_FROM.getPropertyName());
		}
		// The Date reference is stored as given; mutating the caller's Date afterwards changes
		// this model without a dirty mark or event.
		this.validFrom = validFrom;
		if( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	@Override
	public java.util.Date getValidTo() {
		if( isProxy() ) commonCaller.fetchModel(this);
		return validTo;
	}

	@Override
	public void setValidTo(java.util.Date validTo) {
		setValidTo(validTo, true);
	}

	private void setValidTo(java.util.Date validTo, boolean setDirty) {
		// Same flow as setValidFrom, including the shared Date reference.
		java.util.Date oldValidTo = getValidTo();
		if( new EqualsBuilder().append(oldValidTo, validTo).isEquals() ) {
			return;
		}
		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityModelEnum.VALID_TO.getPropertyName());
		}
		this.validTo = validTo;
		if( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityModelEnum.VALID_TO, validTo, oldValidTo);
	}

	/**
	 * null means not loaded; isProductEntityRelationsInitialized reports exactly this.
	 * LinkedHashSet keeps server and insertion order.
	 */
	private Set<SubscriptionProductEntityRelationModel> productEntityRelations = null;

	@Override
	public int countProductEntityRelations() {
		if( isProxy() ) commonCaller.fetchModel(this);
		// Lazy load shared by every accessor below. A model with no id yet starts with an empty
		// set and no server call; otherwise fetchChildren returns a raw Collection that is added
		// unchecked.
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.size();
	}

	@Override
	public Iterator<SubscriptionProductEntityRelationModel> iterateProductEntityRelations() {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// The set itself is never handed out; changes must go through add, remove or clear so
		// events fire and back-references are set.
		return new ImmutableIterator<>(productEntityRelations);
	}

	@Override
	public Iterable<SubscriptionProductEntityRelationModel> iterableProductEntityRelations() {
		// iterateProductEntityRelations runs when the iterable is created, so the lazy load
		// happens here, not when iteration starts.
		return new IteratorIterable<>(iterateProductEntityRelations());
	}

	@Override
	public void addProductEntityRelation(SubscriptionProductEntityRelationModel productEntityRelation) {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// A relation already present returns without event or back-reference call, which also ends
		// recursion if setProductEntity calls back into this method. null can be added: it fires
		// an event but gets no back-reference. No dirty flag or ChangeSet entry is made.
		if( !productEntityRelations.contains(productEntityRelation) ) {
			productEntityRelations.add(productEntityRelation);
			fireValueChanged(SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
			if( productEntityRelation!=null ) {
				// The back-reference is set after the event, so listeners run while the relation
				// does not yet point here.
				productEntityRelation.setProductEntity(this);
			}
		}
	}

	@Override
	public void removeProductEntityRelation(SubscriptionProductEntityRelationModel productEntityRelation) {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// The event has the same (element, null) shape as in add, so listeners cannot tell add
		// from remove by the arguments alone.
		if( productEntityRelations.contains(productEntityRelation) ) {
			productEntityRelations.remove(productEntityRelation);
			fireValueChanged(SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
			if( productEntityRelation!=null ) {
				productEntityRelation.setProductEntity(null);
			}
		}
	}

	@Override
	public void clearProductEntityRelations() {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// The members are copied before clearing so their back-references can be reset once the
		// set is empty; one event with (null, null) fires before any back-reference changes.
		ArrayList<SubscriptionProductEntityRelationModel> oldProductEntityRelations = new ArrayList<>(productEntityRelations);
		productEntityRelations.clear();
		fireValueChanged(SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS, null, null);
		for( SubscriptionProductEntityRelationModel oldProductEntityRelation : oldProductEntityRelations ) {
			if( oldProductEntityRelation!=null ) {
				oldProductEntityRelation.setProductEntity(null);
			}
		}
	}

	@Override
	public boolean isProductEntityRelationsEmpty() {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.isEmpty();
	}

	@Override
	public boolean containsProductEntityRelation(SubscriptionProductEntityRelationModel productEntityRelation) {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( productEntityRelations==null ) {
			productEntityRelations = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.contains(productEntityRelation);
	}

	@Override
	public boolean isProductEntityRelationsInitialized() {
		// No proxy check and no load, so this never causes a server call.
		return productEntityRelations!=null;
	}

	/**
	 * Non-forced: parents whose relations are already loaded are left as they are.
	 */
	public static void attachProductEntityRelations(Collection<? extends SubscriptionProductEntityModel> parents) {
		attachProductEntityRelations(parents, false);
	}

	// Loads the relations of all given parents with a single call; all parents must share one CommonCaller.
	public static void attachProductEntityRelations(Collection<? extends SubscriptionProductEntityModel> parents, boolean forced) {
		// A HashSet, so a parent listed twice is sent once.
		Set<SubscriptionProductEntityModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for( SubscriptionProductEntityModel parent : parents ) {
			// Parents with no id, and parents that are not this implementation, are skipped
			// without error.
			if( parent!=null && parent.getId()!=null ) {
				if( parent instanceof SubscriptionProductEntityModelImpl ) {
					SubscriptionProductEntityModelImpl parentImpl = (SubscriptionProductEntityModelImpl) parent;
					if( parent.isProxy() ) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					// Without forced, a parent with a loaded set is skipped; with forced, its set
					// is replaced below even if it held local changes.
					if( !forced && parentImpl.productEntityRelations!=null ) {
						continue;
					}
					filteredParents.add(parentImpl);
					if( commonCaller==null ) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// Caller identity is compared with !=; a mismatch throws before any fetch,
						// so no parent has been changed yet.
						if( commonCaller!=parentImpl.commonCaller ) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		// commonCaller is non-null here because at least one parent was added to filteredParents.
		if( !filteredParents.isEmpty() ) {
			Collection<SubscriptionProductEntityRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
			// Every batch parent gets a fresh empty set before children are sorted in, so a parent
			// with no children ends with an empty, initialized set rather than null.
			filteredParents.forEach(parent -> {
				parent.productEntityRelations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Children are routed by their own getProductEntity back-reference; the cast
				// requires that reference to be this implementation.
				SubscriptionProductEntityModelImpl parent = (SubscriptionProductEntityModelImpl) child.getProductEntity();
				if( parent!=null ) {
					// A child whose parent still has a null set is dropped. A child pointing to a
					// parent outside the batch whose set is already loaded is added to that set
					// too. Example: parents A (loaded, not forced) and B; only B is fetched, and a
					// returned child of B goes into B's new set.
					if( parent.productEntityRelations!=null ) {
						parent.productEntityRelations.add(child);
					}
				}
			});
		}
	}

	/**
	 * Same null-means-not-loaded rule as productEntityRelations; isHistoriesInitialized reports
	 * it.
	 */
	private Set<SubscriptionProductEntityHistoryModel> histories = null;

	@Override
	public int countHistories() {
		if( isProxy() ) commonCaller.fetchModel(this);
		// Same lazy load as for relations: no id gives an empty set without a server call.
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.size();
	}

	@Override
	public Iterator<SubscriptionProductEntityHistoryModel> iterateHistories() {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// As with relations, only a wrapper is returned so changes go through addHistorie,
		// removeHistorie or clearHistories.
		return new ImmutableIterator<>(histories);
	}

	@Override
	public Iterable<SubscriptionProductEntityHistoryModel> iterableHistories() {
		// iterateHistories, and with it the lazy load, runs when the iterable is created.
		return new IteratorIterable<>(iterateHistories());
	}

	@Override
	public void addHistorie(SubscriptionProductEntityHistoryModel historie) {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Duplicates return with no event or back-reference; null is stored and fires an event but
		// gets no back-reference; nothing is marked dirty.
		if( !histories.contains(historie) ) {
			histories.add(historie);
			fireValueChanged(SubscriptionProductEntityModelEnum.HISTORIES, historie, null);
			if( historie!=null ) {
				historie.setProductEntity(this);
			}
		}
	}

	@Override
	public void removeHistorie(SubscriptionProductEntityHistoryModel historie) {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		if( histories.contains(historie) ) {
			histories.remove(historie);
			// Event has the same (element, null) shape as addHistorie.
			fireValueChanged(SubscriptionProductEntityModelEnum.HISTORIES, historie, null);
			if( historie!=null ) {
				historie.setProductEntity(null);
			}
		}
	}

	@Override
	public void clearHistories() {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Members are copied first so their back-references can be reset after the single (null,
		// null) event.
		ArrayList<SubscriptionProductEntityHistoryModel> oldHistories = new ArrayList<>(histories);
		histories.clear();
		fireValueChanged(SubscriptionProductEntityModelEnum.HISTORIES, null, null);
		for( SubscriptionProductEntityHistoryModel oldHistorie : oldHistories ) {
			if( oldHistorie!=null ) {
				oldHistorie.setProductEntity(null);
			}
		}
	}

	@Override
	public boolean isHistoriesEmpty() {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.isEmpty();
	}

	@Override
	public boolean containsHistorie(SubscriptionProductEntityHistoryModel historie) {
		if( isProxy() ) commonCaller.fetchModel(this);
		if( histories==null ) {
			histories = new LinkedHashSet<>();
			if( this.getId()!=null ) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.contains(historie);
	}

	@Override
	public boolean isHistoriesInitialized() {
		// Does not load or fetch.
		return histories!=null;
	}

	/**
	 * Non-forced: histories already loaded are kept.
	 */
	public static void attachHistories(Collection<? extends SubscriptionProductEntityModel> parents) {
		attachHistories(parents, false);
	}

	// Loads the histories of all given parents with a single call; all parents must share one CommonCaller.
	public static void attachHistories(Collection<? extends SubscriptionProductEntityModel> parents, boolean forced) {
		// Same filtering, caller check and distribution rules as attachProductEntityRelations,
		// applied to histories.
		Set<SubscriptionProductEntityModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for( SubscriptionProductEntityModel parent : parents ) {
			if( parent!=null && parent.getId()!=null ) {
				if( parent instanceof SubscriptionProductEntityModelImpl ) {
					SubscriptionProductEntityModelImpl parentImpl = (SubscriptionProductEntityModelImpl) parent;
					if( parent.isProxy() ) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if( !forced && parentImpl.histories!=null ) {
						continue;
					}
					filteredParents.add(parentImpl);
					if( commonCaller==null ) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if( commonCaller!=parentImpl.commonCaller ) {
							// Thrown before fetchChildrenByParents, so no parent's histories have
							// been changed.
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if( !filteredParents.isEmpty() ) {
			Collection<SubscriptionProductEntityHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionProductEntityModelEnum.HISTORIES.getPropertyName());
			// Each batch parent gets an empty set first, so one without histories ends initialized
			// and empty.
			filteredParents.forEach(parent -> {
				parent.histories = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				SubscriptionProductEntityModelImpl parent = (SubscriptionProductEntityModelImpl) child.getProductEntity();
				if( parent!=null ) {
					// Histories whose parent still has a null set are dropped; a parent outside
					// the batch with a loaded set also receives its child.
					if( parent.histories!=null ) {
						parent.histories.add(child);
					}
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if( proxy ) {
			productEntityRelations = null;
			histories = null;
		}
	}

	@Override
	protected void updateByDto(SubscriptionProductEntityFullDto subscriptionProductEntityDto) {
		this.name = subscriptionProductEntityDto.getName();
		this.token = subscriptionProductEntityDto.getToken();
		this.validFrom = subscriptionProductEntityDto.getValidFrom();
		this.validTo = subscriptionProductEntityDto.getValidTo();

		// If the DTO carries a relations array, even an empty one, the set is created or emptied
		// here but not filled; updateMasterRelationsByDto fills it. A null array leaves the
		// current set as it is.
		SubscriptionProductEntityRelationDto[] productEntityRelations = subscriptionProductEntityDto.getProductEntityRelations();
		if( productEntityRelations!=null ) {
			if( this.productEntityRelations==null ) {
				this.productEntityRelations = new LinkedHashSet<>();
			} else {
				this.productEntityRelations.clear();
			}
		}
		// Same create-or-empty rule for histories.
		SubscriptionProductEntityHistoryDto[] histories = subscriptionProductEntityDto.getHistories();
		if( histories!=null ) {
			if( this.histories==null ) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(SubscriptionProductEntityFullDto subscriptionProductEntityDto) {
		SubscriptionProductEntityRelationDto[] productEntityRelations = subscriptionProductEntityDto.getProductEntityRelations();
		if( productEntityRelations!=null ) {
			if( this.productEntityRelations==null ) {
				this.productEntityRelations = new LinkedHashSet<>();
			} else {
				this.productEntityRelations.clear();
			}
			for( SubscriptionProductEntityRelationDto productEntityRelationDto : productEntityRelations ) {
				// getModelCache().getModel maps each DTO to its model; the result is cast to the
				// relation model type.
				SubscriptionProductEntityRelationModel productEntityRelationModel = (SubscriptionProductEntityRelationModel) getModelCache().getModel(productEntityRelationDto);
				this.productEntityRelations.add(productEntityRelationModel);
			}
		} else {
			this.productEntityRelations = null;
		}
		SubscriptionProductEntityHistoryDto[] histories = subscriptionProductEntityDto.getHistories();
		if( histories!=null ) {
			if( this.histories==null ) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
			for( SubscriptionProductEntityHistoryDto historieDto : histories ) {
				SubscriptionProductEntityHistoryModel historieModel = (SubscriptionProductEntityHistoryModel) getModelCache().getModel(historieDto);
				this.histories.add(historieModel);
			}
		} else {
			this.histories = null;
		}
	}

	@Override
	protected void checkStaleByDto(SubscriptionProductEntityFullDto subscriptionProductEntityDto) throws StaleStateException {
		SubscriptionProductEntityRelationDto[] productEntityRelationDtos = subscriptionProductEntityDto.getProductEntityRelations();
		if( productEntityRelationDtos!=null ) {
			for( SubscriptionProductEntityRelationDto productEntityRelationDto : productEntityRelationDtos ) {
				SubscriptionProductEntityRelationModelImpl productEntityRelationModel = (SubscriptionProductEntityRelationModelImpl) getModelCache().getModel(SubscriptionProductEntityRelationModel.class, productEntityRelationDto.getId());
				if( productEntityRelationModel!=null ) {
					productEntityRelationModel.checkStaleState(productEntityRelationDto);
				}
			}
		}
		SubscriptionProductEntityHistoryDto[] historieDtos = subscriptionProductEntityDto.getHistories();
		if( historieDtos!=null ) {
			for( SubscriptionProductEntityHistoryDto historieDto : historieDtos ) {
				SubscriptionProductEntityHistoryModelImpl historieModel = (SubscriptionProductEntityHistoryModelImpl) getModelCache().getModel(SubscriptionProductEntityHistoryModel.class, historieDto.getId());
				if( historieModel!=null ) {
					historieModel.checkStaleState(historieDto);
				}
			}
		}
	}

	@Override
	public SubscriptionProductEntityFullDto createDto() {
		SubscriptionProductEntityFullDto subscriptionProductEntityDto;
		Long id = getId();
		if( id==null ) {
			subscriptionProductEntityDto = new SubscriptionProductEntityFullDto(getTempUUID());
		} else {
			subscriptionProductEntityDto = new SubscriptionProductEntityFullDto(id, getVersion());
		}
		subscriptionProductEntityDto.setName(getName());
		subscriptionProductEntityDto.setToken(getToken());
		subscriptionProductEntityDto.setValidFrom(getValidFrom());
		subscriptionProductEntityDto.setValidTo(getValidTo());
		return subscriptionProductEntityDto;
	}

	@Override
	public SubscriptionProductEntityProxyDto createProxy() {
		SubscriptionProductEntityProxyDto subscriptionProductEntityDto;
		Long id = getId();
		if( id==null ) {
			subscriptionProductEntityDto = new SubscriptionProductEntityProxyDto(getTempUUID());
		} else {
			subscriptionProductEntityDto = new SubscriptionProductEntityProxyDto(id, getVersion());
		}
		return subscriptionProductEntityDto;
	}
}
