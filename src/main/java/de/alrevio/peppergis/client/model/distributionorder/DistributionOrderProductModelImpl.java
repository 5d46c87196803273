/*
 * Client-side model of a distribution order product: it holds a name, an information text, a
 * category, a base product, a sort order and seven child collections, and keeps them in step with
 * the server through a CommonCaller. Getters and the collection methods first ask the caller to
 * fetch the model when it is still a proxy. Each collection field stays null until first use, when
 * it is filled by fetchChildren, or filled for many products in one call by the static attach
 * methods through fetchChildrenByParents. Scalar setters compare the old and new value, mark the
 * model dirty, record the write in ChangeSet and fire a value-changed event; collection adds and
 * removes fire an event and set or clear the child's product back reference. updateByDto and
 * updateMasterRelationsByDto fill the model from a full DTO, checkStaleByDto passes child DTOs on
 * to cached child models, and createDto and createProxy build DTOs from this model.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockProductRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatProductRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductAreaLayerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductCategoryDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.Product;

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

/***************************************************************************
 * DistributionOrderProductModelImpl
 * <hr>
 * Base class: AbstractModel
 * <hr>
 * Model class for DistributionOrderProduct.
 */
public class DistributionOrderProductModelImpl extends AbstractModel<DistributionOrderProductFullDto,DistributionOrderProductProxyDto> implements DistributionOrderProductModel {
    /*******************************************************************
     * Field for name
     *******************************************************************/
    private String name;

    /*******************************************************************
     * Field for information
     *******************************************************************/
    private String information;

    /***********************************************************************
     * Enum is used for listening to changes.
     */
    public enum DistributionOrderProductModelEnum {
        /**
         * Each constant pairs a relation or property with a string name. The string is what the
         * scalar setters hand to ChangeSet.startChange and what the collection loaders pass to
         * fetchChildren and fetchChildrenByParents, so changing a string changes what the caller
         * is asked for. fireValueChanged is given the constant itself, not the string, so
         * listeners tell the properties apart by constant.
         */
        NAME("name"),
        INFORMATION("information"),
        DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS("distributionOrderFormatProductRelations"),
        CATEGORY("category"),
        DISTRIBUTION_ORDER_PRICES("distributionOrderPrices"),
        BASE_PRODUCT("baseProduct"),
        DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS("distributionOrderPriceAmountDiscounts"),
        DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS("distributionOrderProductAreaLayerRelations"),
        DISTRIBUTION_ORDER_CUSTOMER_PRICES("distributionOrderCustomerPrices"),
        DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS("distributionOrderCustomerPriceAmountDiscounts"),
        SORT_ORDER("sortOrder"),
        PRODUCT_RELATIONS("productRelations");
        /**
         * Set once by the constructor and only read back through getPropertyName, so each constant
         * keeps the same name for the life of the program.
         */
        private String propertyName;

        DistributionOrderProductModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
            
        public String getPropertyName() {
            return propertyName;
        }
        
    }
	
    /**
     * No-argument constructor: after the base constructor runs, it opens a ChangeSet entry for
     * this instance with a null property name and closes it again straight away, before any setter
     * has touched a field. The constructor that takes an id does not do this.
     */
    public DistributionOrderProductModelImpl() {
    	super();
        // The null second argument sets this entry apart from the setter entries, which always
        // pass one of the enum property names.
        ChangeSet.startChange( this, null );
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for a known id. The CommonCaller goes to the base constructor, and the
     * commonCaller field that this class later calls fetchModel, fetchChildren and
     * fetchChildrenByParents on comes from there. Unlike the no-argument constructor, no ChangeSet
     * entry is opened here.
     */
    public DistributionOrderProductModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
        
    }
    
    /*******************************************************************
     * getter for property name
     *******************************************************************/
    @Override
    public String getName() {
        // While the model is a proxy, the caller is asked to fetch it before the field is read, so
        // a proxy does not simply hand back its unfilled null name. The same check opens every
        // getter and most collection methods below.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        return name;
    }

    /*******************************************************************
     * setter for property name
     *******************************************************************/
    @Override
    public void setName( String name ) {
        // The public setter always records the change: it passes true, so the dirty flag, the
        // ChangeSet entry and the event all happen.
        setName( name, true );
    }
    /**
     * The flag decides only whether the dirty flag and the ChangeSet bracket are applied; the
     * event fires either way. In this class the method is called only from the public setter, and
     * so always with true.
     */
    private void setName( String name, boolean setDirty ) {
        // The old value is read through getName, not the field, so a proxy is fetched first.
        // Otherwise the comparison below would run against the unfetched null, and listeners would
        // be given null as the old value.
        String oldName = getName();
        // EqualsBuilder.append compares the two values with equals and handles nulls, so setting
        // "A" over "A", or null over null, returns here with no dirty flag, no ChangeSet entry and
        // no event. Setting "A" over null goes on.
        if( new EqualsBuilder().append( oldName, name ).isEquals() ) {
            return;
        }
        
        // Marking the model dirty and opening the ChangeSet entry both come before the field is
        // written, so the entry brackets the write.
        if( setDirty ) {
            setDirty( true );
            ChangeSet.startChange( this, DistributionOrderProductModelEnum.NAME.getPropertyName() );
        }
        // The field is written directly, between startChange and finishChange, so the ChangeSet
        // entry for "name" covers exactly this assignment.
        this.name = name;
        if( setDirty ) {
            // The entry is closed before the event fires, so a listener that reacts to the change
            // does not run inside an open ChangeSet entry for this property.
            ChangeSet.finishChange();
        }
        
        // Listeners get the property constant, then the new value, then the old one. This happens
        // even when setDirty is false.
        fireValueChanged( DistributionOrderProductModelEnum.NAME, name, oldName );
    }

    /*******************************************************************
     * getter for property information
     *******************************************************************/
    @Override
    public String getInformation() {
        // As in getName, a proxy is fetched before the field is read, so information reflects the
        // server state of the model.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        return information;
    }

    /*******************************************************************
     * setter for property information
     *******************************************************************/
    @Override
    public void setInformation( String information ) {
        // Delegates with setDirty true, so every public call that really changes the value is
        // recorded in ChangeSet under "information".
        setInformation( information, true );
    }
    /**
     * Same pattern as setName: read the old value, return on equality, bracket the write with
     * setDirty and ChangeSet, then fire the event.
     */
    private void setInformation( String information, boolean setDirty ) {
        // Reading through the getter fetches a proxy first, so the value compared and reported as
        // old is the server value rather than an unfilled field.
        String oldInformation = getInformation();
        // Equal strings, including two nulls, end the call here, so a repeated set of the same
        // text fires no event.
        if( new EqualsBuilder().append( oldInformation, information).isEquals() ) {
            return;
        }
        
        // Only the recording steps depend on the flag; skipping them would still change the field
        // and notify listeners.
        if( setDirty ) {
            setDirty( true );
            ChangeSet.startChange( this, DistributionOrderProductModelEnum.INFORMATION.getPropertyName() );
        }
        // The assignment sits between startChange and finishChange so the ChangeSet entry matches
        // this single write.
        this.information = information;
        if( setDirty ) {
            ChangeSet.finishChange();
        }
        
        // The event fires after the ChangeSet entry is closed and carries the new text first and
        // the old text second.
        fireValueChanged( DistributionOrderProductModelEnum.INFORMATION, information, oldInformation );
    }

    /*******************************************************************
     * Field for distributionOrderFormatProductRelations
     *******************************************************************/
    private Set<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelations = null;
	
    /*******************************************************************
     * Returns number of elements in distributionOrderFormatProductRelations collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countDistributionOrderFormatProductRelations() {
        // Counting is not a cheap read: it may fetch a proxy and, on first use, load the whole
        // collection from the server before it can return a size.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // A null field means "not loaded yet", which is not the same as an empty set. On first use
        // an empty LinkedHashSet is created, so the field is never null again until setProxy(true)
        // or updateMasterRelationsByDto sets it back.
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            // A model with a null id is sent by createDto under a temporary UUID; here such a
            // model gets no fetch and starts with an empty set that only add calls fill.
            if( getId() != null ) {
                // The caller is asked for this product's children by the relation name
                // "distributionOrderFormatProductRelations" from the enum.
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                // addAll into a LinkedHashSet keeps the order the caller returned and merges
                // entries that are equal. For example, a fetch returning a, b, a leaves two
                // entries, a then b, and the count below is 2.
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
        // For a model with no id and no adds this is 0; after a load it is the number of distinct
        // children the fetch returned plus any later adds, minus removals.
        return this.distributionOrderFormatProductRelations.size();
    }
	
    /*******************************************************************
     * Returns an interator of distributionOrderFormatProductRelations.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderFormatProductRelationModel> iterateDistributionOrderFormatProductRelations() {
        // Iteration runs the same proxy check and lazy load as count, so a caller never iterates
        // an unloaded null field.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
	// Wraps the live field in an ImmutableIterator. The LinkedHashSet yields fetched children in
	// fetch order first, then children added later, in the order they were added.
	return new ImmutableIterator<DistributionOrderFormatProductRelationModel>( this.distributionOrderFormatProductRelations );
    }
	
    /*******************************************************************
     * Returns an iterable of distributionOrderFormatProductRelations.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderFormatProductRelationModel> iterableDistributionOrderFormatProductRelations() {
	// The iterator, and with it the lazy load, is created when this method is called, not when the
	// returned Iterable is first used in a loop.
	return new IteratorIterable<DistributionOrderFormatProductRelationModel>(iterateDistributionOrderFormatProductRelations());
    }
	
    /*******************************************************************
     * Adds an element to distributionOrderFormatProductRelations.
     * @param distributionOrderFormatProductRelation Element.
     *******************************************************************/
    @Override
    public void addDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
        // Adding first loads the collection, so the duplicate check below also sees children that
        // are only known to the server. Without the load, an element already stored there could be
        // added again locally and fire a second event.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
        // Adding an element that is already present, by equals, is a no-op: no event fires and
        // setProduct is not called again. Adding a twice leaves the count at 1.
        if( this.distributionOrderFormatProductRelations.contains( distributionOrderFormatProductRelation ) ) {
            return;
        }
        // Only the local set changes here; the model's dirty flag and ChangeSet are not touched by
        // collection adds. The link that points back to this model is set on the child below.
        this.distributionOrderFormatProductRelations.add( distributionOrderFormatProductRelation );
        // Listeners get the added element as the new value and null as the old value.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS, distributionOrderFormatProductRelation, null );
        
		// A null element can be stored once, since LinkedHashSet accepts null, but there is no
		// child to point back at this model, so setProduct is skipped.
		if( distributionOrderFormatProductRelation != null ) {
			// The back reference is set after the set change and the event. If setProduct in turn
			// calls addDistributionOrderFormatProductRelation on this model, the contains check
			// above returns at once, which ends the round trip.
			distributionOrderFormatProductRelation.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from distributionOrderFormatProductRelations.
     * @param distributionOrderFormatProductRelation Element.
     *******************************************************************/
    @Override
    public void removeDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
        // The load before removing matters for a fresh proxy: without it the set would be empty,
        // the contains check would fail and a server child could not be removed.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
        // Removing something that is not in the set returns quietly, with no event and no change
        // to the element's product link.
        if( !this.distributionOrderFormatProductRelations.contains( distributionOrderFormatProductRelation ) ) {
            return;
        }
        // The element leaves the local set before the event fires, so a listener that reads the
        // collection already sees it gone.
        this.distributionOrderFormatProductRelations.remove( distributionOrderFormatProductRelation );
        // Listeners get the removed element in the new-value position and null as the old value,
        // the same argument shape as an add.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS, distributionOrderFormatProductRelation, null );
        
		// After removal the child's product link is cleared; a null element skips this, as there
		// is nothing to update.
		if( distributionOrderFormatProductRelation != null ) {
			distributionOrderFormatProductRelation.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from distributionOrderFormatProductRelations.
     *******************************************************************/
    @Override
    public void clearDistributionOrderFormatProductRelations() {
        // Loads first so that server children that were never fetched are also cleared locally and
        // have their product link reset.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
        // The elements are copied into an ArrayList before clear() empties the set, because the
        // loop below still has to reach each of them to reset its product link.
        ArrayList<DistributionOrderFormatProductRelationModel> oldDistributionOrderFormatProductRelations = new ArrayList<DistributionOrderFormatProductRelationModel>(distributionOrderFormatProductRelations);
        this.distributionOrderFormatProductRelations.clear();
        // One event covers the whole clear, with null for both values, and it fires even when the
        // set was already empty. Clearing three children gives one event and then three
        // setProduct(null) calls.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS, null, null );
        
        // Children are detached only after the set is empty and the event has fired, so code
        // reached from setProduct(null) sees a collection that no longer holds them.
        for( DistributionOrderFormatProductRelationModel oldDistributionOrderFormatProductRelation : oldDistributionOrderFormatProductRelations ) {
            if( oldDistributionOrderFormatProductRelation != null ) {
				oldDistributionOrderFormatProductRelation.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the distributionOrderFormatProductRelations collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderFormatProductRelationsEmpty() {
        // Like count, this may fetch and load before it can answer. A model with no id stays
        // empty, and so returns true, until something is added.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
        return this.distributionOrderFormatProductRelations.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection distributionOrderFormatProductRelations.
     * @param distributionOrderFormatProductRelation Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
        // Membership is tested on the loaded set, so the answer includes children that exist only
        // on the server as well as ones added locally.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderFormatProductRelations == null ) {
            this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
                this.distributionOrderFormatProductRelations.addAll( distributionOrderFormatProductRelationsCollection );
            }
        }
        // contains uses the element's equals and hashCode; null is a valid argument and returns
        // true only if null was added.
        return this.distributionOrderFormatProductRelations.contains( distributionOrderFormatProductRelation );
    }

    /*******************************************************************
     * Checks if collection distributionOrderFormatProductRelations is lazy loaded and if its data has been fetched.
     * @return If distributionOrderFormatProductRelations collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderFormatProductRelationsInitialized() {
        // Only looks at the field: there is no proxy check and no fetch. An empty loaded set
        // counts as initialized, while a set dropped by setProxy(true) or
        // updateMasterRelationsByDto counts as not initialized.
        return this.distributionOrderFormatProductRelations != null;
    }

    /*******************************************************************
     * Batch fetches distributionOrderFormatProductRelations collection for list of parents.
     *******************************************************************/
    public static void attachDistributionOrderFormatProductRelations( Collection<? extends DistributionOrderProductModel> parents ) {
        // Default form: collections that are already loaded are kept and only unloaded ones are
        // fetched.
        attachDistributionOrderFormatProductRelations( parents, false );
    }

    /*******************************************************************
     * Batch fetches distributionOrderFormatProductRelations collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachDistributionOrderFormatProductRelations( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // The HashSet keeps each chosen parent once, so the same instance given twice in parents
        // is sent to the caller only once.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        // Stays null until the first parent is accepted; all accepted parents must then share this
        // same caller instance.
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Null entries, models without an id and models of other implementations are skipped
            // without error, since only this class exposes the field to fill and only a stored id
            // can be fetched by parent.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // A proxy parent is fetched on its own before the batch call, so a list of proxies
                // costs one fetchModel each in addition to the single children request.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // Without forced, a parent whose collection is already loaded, even if empty, is
                // left as it is. With forced true it is reloaded and its current contents are
                // replaced.
                if( forced == false && parentImpl.distributionOrderFormatProductRelations != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // The first accepted parent fixes the caller; every later parent is compared by
                // identity with !=, not by equals.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // Parents that were given different CommonCaller instances cannot be served by
                    // one batch call, so the method throws a RuntimeException without a message.
                    // Proxies fetched earlier in the loop stay fetched, but no collection has been
                    // changed yet.
                    throw new RuntimeException();
                }
            }
        }
        // Skipping the batch when nothing was chosen also keeps the null commonCaller from being
        // used. Example: with one loaded parent, one null entry and one parent without an id, and
        // forced false, nothing is fetched.
        if( filteredParents.isEmpty() == false ) {
            // One request fetches the children of all chosen parents together, in place of one
            // fetchChildren call per parent.
            Collection<DistributionOrderFormatProductRelationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS.getPropertyName() );
            // Each chosen parent gets a fresh empty set only after the fetch returns, so a parent
            // with no children ends up initialized and empty rather than null, and a forced reload
            // drops its old contents.
            filteredParents.forEach( parent  -> (parent ).distributionOrderFormatProductRelations = new LinkedHashSet<>() );
            // Each child is sorted to its parent by reading the child's own product link, so the
            // caller must return children whose getProduct gives the parent model.
            children.forEach( child -> {
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // A child is dropped when its product is null or its product's collection is still
                // null. Example: parents p1 and p2 are chosen and children c1 and c2 point to p1,
                // c3 to p2; then p1 holds c1 and c2, and p2 holds c3.
                if( parent != null && parent.distributionOrderFormatProductRelations != null ) {
                    parent.distributionOrderFormatProductRelations.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Field for category
     *******************************************************************/
    private DistributionOrderProductCategoryModel category;
	
    /*******************************************************************
     * getter for property category
     * @return category
     *******************************************************************/
    @Override
    public DistributionOrderProductCategoryModel getCategory() {
        // The category is a single reference, not a lazy collection: fetching a proxy is enough to
        // fill it.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        return this.category;
    }
	
    /*******************************************************************
     * setter for property category
     *******************************************************************/
    @Override
    public void setCategory( DistributionOrderProductCategoryModel category ) {
        // Delegates with setDirty true, so a real category change is always recorded and
        // announced.
        setCategory( category, true );
    }
    /**
     * Unlike the other scalar setters, this one also keeps the category's own product collection
     * in step with the new value.
     */
    private void setCategory( DistributionOrderProductCategoryModel category, boolean setDirty ) {
        // Reads through the getter so a proxy is fetched first and the category that is detached
        // below is the stored one, not an unfilled null.
        DistributionOrderProductCategoryModel oldCategory = getCategory();
        // Compared by identity, not equals: a second instance that stands for the same category
        // still counts as a change and goes through the detach and attach steps.
        if( oldCategory == category ) {
            return;
        }
        
        // The old category is told to drop this product before the field changes; setting a
        // category over null skips this step.
        if( oldCategory != null ) {
            oldCategory.removeDistributionOrderProduct(this);
        }
        // Only the recording steps depend on the flag; detaching, assigning, firing and attaching
        // happen either way.
        if( setDirty ) {
            setDirty( true );
            // The ChangeSet entry is opened under "category" after the old category has already
            // been detached.
            ChangeSet.startChange( this, DistributionOrderProductModelEnum.CATEGORY.getPropertyName() );
        }
        // Written directly so the field holds the new category by the time the event fires and the
        // new category is told about it.
        this.category = category;
        if( setDirty ) {
            ChangeSet.finishChange();
        }
        
        // The event carries the new category first and the old one second; either may be null.
        fireValueChanged( DistributionOrderProductModelEnum.CATEGORY, category, oldCategory );
        
        // The new category is told to add this product only after the field and the event are
        // done. If that call comes back into setCategory with the same category, the identity
        // check at the top returns at once.
        if( this.category != null ) {
            this.category.addDistributionOrderProduct(this);
        }
    }

    /*******************************************************************
     * Field for distributionOrderPrices
     *******************************************************************/
    private Set<DistributionOrderPriceModel> distributionOrderPrices = null;
	
    /*******************************************************************
     * Returns number of elements in distributionOrderPrices collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countDistributionOrderPrices() {
        // The prices collection follows the same lazy rule as the collection above: null until
        // first use, then a LinkedHashSet filled from the server when the model has an id.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // On first access the empty set is installed before the fetch, so the field is not null
        // afterwards even if the fetch returns nothing.
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                // Relation name "distributionOrderPrices" tells the caller which children of this
                // product to return.
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
        // May cost a proxy fetch and a children fetch on first call; later calls only read the
        // size of the cached set.
        return this.distributionOrderPrices.size();
    }
	
    /*******************************************************************
     * Returns an interator of distributionOrderPrices.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices() {
        // Loads the same way as count so the iterator always walks a loaded set.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
	// Iterates the live set in insertion order: fetched prices first, then prices added later in
	// the order they were added.
	return new ImmutableIterator<DistributionOrderPriceModel>( this.distributionOrderPrices );
    }
	
    /*******************************************************************
     * Returns an iterable of distributionOrderPrices.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices() {
	// The prices collection is loaded when this method is called, since the iterator is created
	// here.
	return new IteratorIterable<DistributionOrderPriceModel>(iterateDistributionOrderPrices());
    }
	
    /*******************************************************************
     * Adds an element to distributionOrderPrices.
     * @param distributionOrderPrice Element.
     *******************************************************************/
    @Override
    public void addDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        // The set is loaded before the duplicate check, so a price already known on the server is
        // not added a second time.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
        // A price already in the set, by equals, ends the call with no event and no setProduct.
        // Adding p then p again fires one event.
        if( this.distributionOrderPrices.contains( distributionOrderPrice ) ) {
            return;
        }
        this.distributionOrderPrices.add( distributionOrderPrice );
        // Fired after the set has been changed; the price is the new value, null the old.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null );
        
		// The back reference is set last and is skipped for a null price, which the set can still
		// hold once.
		if( distributionOrderPrice != null ) {
			distributionOrderPrice.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from distributionOrderPrices.
     * @param distributionOrderPrice Element.
     *******************************************************************/
    @Override
    public void removeDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        // The prices are loaded first so a price that exists only on the server can still be found
        // and removed.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
        // A price not in the set leaves everything unchanged, with no event and no change to the
        // price's product link.
        if( !this.distributionOrderPrices.contains( distributionOrderPrice ) ) {
            return;
        }
        this.distributionOrderPrices.remove( distributionOrderPrice );
        // Listeners get the removed price as first value and null as second, after the set already
        // lacks it.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null );
        
		if( distributionOrderPrice != null ) {
			// The removed price's product link is cleared after the event.
			distributionOrderPrice.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from distributionOrderPrices.
     *******************************************************************/
    @Override
    public void clearDistributionOrderPrices() {
        // Clearing loads first, so prices stored on the server but never fetched are also
        // detached.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
        // The snapshot keeps the prices reachable for the detach loop after clear() has emptied
        // the set.
        ArrayList<DistributionOrderPriceModel> oldDistributionOrderPrices = new ArrayList<DistributionOrderPriceModel>(distributionOrderPrices);
        this.distributionOrderPrices.clear();
        // A single event with two nulls stands for the whole clear, whatever the count: five
        // prices give one event and then five setProduct(null) calls.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES, null, null );
        
        // Detaching runs after the set is empty and the event has fired.
        for( DistributionOrderPriceModel oldDistributionOrderPrice : oldDistributionOrderPrices ) {
            if( oldDistributionOrderPrice != null ) {
				oldDistributionOrderPrice.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the distributionOrderPrices collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderPricesEmpty() {
        // Can trigger both a proxy fetch and the first children fetch before it answers.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
        return this.distributionOrderPrices.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection distributionOrderPrices.
     * @param distributionOrderPrice Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        // Membership includes server prices, because the set is loaded first.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPrices == null ) {
            this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceModel> distributionOrderPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
                this.distributionOrderPrices.addAll( distributionOrderPricesCollection );
            }
        }
        return this.distributionOrderPrices.contains( distributionOrderPrice );
    }

    /*******************************************************************
     * Checks if collection distributionOrderPrices is lazy loaded and if its data has been fetched.
     * @return If distributionOrderPrices collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderPricesInitialized() {
        // Reads the field only; there is no fetch. After setProxy(true) this is false until the
        // next access loads the set again.
        return this.distributionOrderPrices != null;
    }

    /*******************************************************************
     * Batch fetches distributionOrderPrices collection for list of parents.
     *******************************************************************/
    public static void attachDistributionOrderPrices( Collection<? extends DistributionOrderProductModel> parents ) {
        // Loads prices only for parents that do not have them yet.
        attachDistributionOrderPrices( parents, false );
    }

    /*******************************************************************
     * Batch fetches distributionOrderPrices collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachDistributionOrderPrices( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // Parents chosen for the batch; one instance listed twice is requested once.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Skips null entries, parents without an id and other implementations of the
            // interface.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // Proxies are fetched one by one before the batch request.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // Parents whose prices are already loaded are skipped unless forced is true.
                if( forced == false && parentImpl.distributionOrderPrices != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // All chosen parents must share the same caller instance, compared by identity.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // A second, different caller stops the batch with a RuntimeException before
                    // any prices field is changed.
                    throw new RuntimeException();
                }
            }
        }
        // With no chosen parent the request is skipped and the null caller is never used.
        if( filteredParents.isEmpty() == false ) {
            // One request brings the prices of every chosen parent.
            Collection<DistributionOrderPriceModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName() );
            // Each chosen parent gets an empty set only after the fetch, so a forced reload
            // replaces the old prices and a parent with none ends up empty, not null.
            filteredParents.forEach( parent  -> (parent ).distributionOrderPrices = new LinkedHashSet<>() );
            children.forEach( child -> {
                // Each price is routed to the parent its own getProduct returns, cast to this
                // implementation.
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // A price whose product is null or has no prices set is dropped. Example: with p1
                // and p2 chosen and prices a for p1 and b and c for p2, p1 ends up with a and p2
                // with b then c.
                if( parent != null && parent.distributionOrderPrices != null ) {
                    parent.distributionOrderPrices.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Field for baseProduct
     *******************************************************************/
    private Product baseProduct;
	
    /*******************************************************************
     * getter for property baseProduct
     * @return baseProduct
     *******************************************************************/
    @Override
    public Product getBaseProduct() {
        // Base product is a plain value of type Product: fetching a proxy fills it, and no other
        // model is told when it changes.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        return baseProduct;
    }

    /*******************************************************************
     * setter for property baseProduct
     *******************************************************************/
    @Override
    public void setBaseProduct( Product baseProduct ) {
        // Delegates with setDirty true, so a real change is recorded under "baseProduct".
        setBaseProduct( baseProduct, true );
    }
    /**
     * Same flow as setName: compare, mark dirty, bracket the write, fire the event.
     */
    private void setBaseProduct( Product baseProduct, boolean setDirty ) {
        // Read through the getter so a proxy is fetched and the old value compared and reported is
        // the stored one.
        Product oldBaseProduct = getBaseProduct();
        // Compared with equals by EqualsBuilder; setting an equal Product, or null over null, does
        // nothing.
        if( new EqualsBuilder().append( oldBaseProduct, baseProduct).isEquals() ) {
            return;
        }
        
        if( setDirty ) {
            setDirty( true );
            // The ChangeSet entry is keyed by the enum name "baseProduct".
            ChangeSet.startChange( this, DistributionOrderProductModelEnum.BASE_PRODUCT.getPropertyName() );
        }
        // The new value is stored as given.
        this.baseProduct = baseProduct;
        if( setDirty ) {
            ChangeSet.finishChange();
        }
        
        // The event carries the new base product first and the old one second.
        fireValueChanged( DistributionOrderProductModelEnum.BASE_PRODUCT, baseProduct, oldBaseProduct );
    }

    /*******************************************************************
     * Field for distributionOrderPriceAmountDiscounts
     *******************************************************************/
    private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;
	
    /*******************************************************************
     * Returns number of elements in distributionOrderPriceAmountDiscounts collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countDistributionOrderPriceAmountDiscounts() {
        // The price amount discounts collection is loaded lazily, like prices: a null field is
        // replaced by a LinkedHashSet on first use.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // Installing the empty set first means a product with no discounts on the server still
        // counts as loaded afterwards.
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                // Asks for the children stored under "distributionOrderPriceAmountDiscounts".
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
        // Returns the number of distinct discounts after any needed load; a model without an id
        // reports only its local adds.
        return this.distributionOrderPriceAmountDiscounts.size();
    }
	
    /*******************************************************************
     * Returns an interator of distributionOrderPriceAmountDiscounts.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts() {
        // The proxy fetch and lazy load happen before the iterator is built.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
	// Walks the live set of discounts in insertion order.
	return new ImmutableIterator<DistributionOrderPriceAmountDiscountModel>( this.distributionOrderPriceAmountDiscounts );
    }
	
    /*******************************************************************
     * Returns an iterable of distributionOrderPriceAmountDiscounts.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts() {
	// The discounts are loaded when this method runs, since the iterator is created here.
	return new IteratorIterable<DistributionOrderPriceAmountDiscountModel>(iterateDistributionOrderPriceAmountDiscounts());
    }
	
    /*******************************************************************
     * Adds an element to distributionOrderPriceAmountDiscounts.
     * @param distributionOrderPriceAmountDiscount Element.
     *******************************************************************/
    @Override
    public void addDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        // Loading before the check keeps a server-side discount from being added twice locally.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
        // A discount already present ends the call with no event and no back reference change.
        if( this.distributionOrderPriceAmountDiscounts.contains( distributionOrderPriceAmountDiscount ) ) {
            return;
        }
        this.distributionOrderPriceAmountDiscounts.add( distributionOrderPriceAmountDiscount );
        // The event comes after the set change, with the discount as new value and null as old.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, distributionOrderPriceAmountDiscount, null );
        
		// Only a non-null discount gets its product set to this model.
		if( distributionOrderPriceAmountDiscount != null ) {
			distributionOrderPriceAmountDiscount.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from distributionOrderPriceAmountDiscounts.
     * @param distributionOrderPriceAmountDiscount Element.
     *******************************************************************/
    @Override
    public void removeDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        // The set is loaded first so discounts known only on the server can be removed.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
        // Removing a discount that is not present does nothing at all.
        if( !this.distributionOrderPriceAmountDiscounts.contains( distributionOrderPriceAmountDiscount ) ) {
            return;
        }
        this.distributionOrderPriceAmountDiscounts.remove( distributionOrderPriceAmountDiscount );
        // The event follows the removal; the discount is passed as the first value and null as the
        // second.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, distributionOrderPriceAmountDiscount, null );
        
		if( distributionOrderPriceAmountDiscount != null ) {
			// The removed discount's product link is cleared last.
			distributionOrderPriceAmountDiscount.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from distributionOrderPriceAmountDiscounts.
     *******************************************************************/
    @Override
    public void clearDistributionOrderPriceAmountDiscounts() {
        // Loads first so a clear also detaches discounts that were never fetched.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
        // The copy outlives clear() so each old discount can still have its product link reset.
        ArrayList<DistributionOrderPriceAmountDiscountModel> oldDistributionOrderPriceAmountDiscounts = new ArrayList<DistributionOrderPriceAmountDiscountModel>(distributionOrderPriceAmountDiscounts);
        this.distributionOrderPriceAmountDiscounts.clear();
        // One null-null event for the whole clear, fired even when there were no discounts.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, null, null );
        
        // Each old non-null discount is detached after the set has been emptied.
        for( DistributionOrderPriceAmountDiscountModel oldDistributionOrderPriceAmountDiscount : oldDistributionOrderPriceAmountDiscounts ) {
            if( oldDistributionOrderPriceAmountDiscount != null ) {
				oldDistributionOrderPriceAmountDiscount.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the distributionOrderPriceAmountDiscounts collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderPriceAmountDiscountsEmpty() {
        // May trigger a fetch; true for a new model without an id until a discount is added.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
        return this.distributionOrderPriceAmountDiscounts.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection distributionOrderPriceAmountDiscounts.
     * @param distributionOrderPriceAmountDiscount Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        // The answer takes server discounts into account because of the load above.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderPriceAmountDiscounts == null ) {
            this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderPriceAmountDiscounts.addAll( distributionOrderPriceAmountDiscountsCollection );
            }
        }
        return this.distributionOrderPriceAmountDiscounts.contains( distributionOrderPriceAmountDiscount );
    }

    /*******************************************************************
     * Checks if collection distributionOrderPriceAmountDiscounts is lazy loaded and if its data has been fetched.
     * @return If distributionOrderPriceAmountDiscounts collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderPriceAmountDiscountsInitialized() {
        // Pure field test without any fetch; an empty loaded set gives true.
        return this.distributionOrderPriceAmountDiscounts != null;
    }

    /*******************************************************************
     * Batch fetches distributionOrderPriceAmountDiscounts collection for list of parents.
     *******************************************************************/
    public static void attachDistributionOrderPriceAmountDiscounts( Collection<? extends DistributionOrderProductModel> parents ) {
        // Default batch load that keeps discounts already loaded.
        attachDistributionOrderPriceAmountDiscounts( parents, false );
    }

    /*******************************************************************
     * Batch fetches distributionOrderPriceAmountDiscounts collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachDistributionOrderPriceAmountDiscounts( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // Chosen parents, each kept once.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Only non-null parents of this class with an id take part.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // Proxy parents are fetched individually before the batch request.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // With forced false, a parent whose discounts are loaded is left alone.
                if( forced == false && parentImpl.distributionOrderPriceAmountDiscounts != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // The first chosen parent fixes the caller that serves the whole batch.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // Parents bound to different callers make the batch fail with a
                    // RuntimeException before any discounts field is touched.
                    throw new RuntimeException();
                }
            }
        }
        // Skips the request when no parent needs loading.
        if( filteredParents.isEmpty() == false ) {
            // One request covers every chosen parent's discounts.
            Collection<DistributionOrderPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
            // Sets are reset after the fetch returns, so a parent without discounts becomes empty
            // and initialized.
            filteredParents.forEach( parent  -> (parent ).distributionOrderPriceAmountDiscounts = new LinkedHashSet<>() );
            children.forEach( child -> {
                // Each discount is matched to a parent through its own getProduct.
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // Discounts with a null product, or a product whose set is not initialized, are
                // not attached anywhere.
                if( parent != null && parent.distributionOrderPriceAmountDiscounts != null ) {
                    parent.distributionOrderPriceAmountDiscounts.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Field for distributionOrderProductAreaLayerRelations
     *******************************************************************/
    private Set<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelations = null;
	
    /*******************************************************************
     * Returns number of elements in distributionOrderProductAreaLayerRelations collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countDistributionOrderProductAreaLayerRelations() {
        // Area layer relations are loaded lazily in the same way as the other collections of this
        // model.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // First access installs an empty set and, for a stored model, fills it from the server.
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                // The relation name "distributionOrderProductAreaLayerRelations" selects these
                // children.
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
        // The count covers distinct relations after loading.
        return this.distributionOrderProductAreaLayerRelations.size();
    }
	
    /*******************************************************************
     * Returns an interator of distributionOrderProductAreaLayerRelations.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderProductAreaLayerRelationModel> iterateDistributionOrderProductAreaLayerRelations() {
        // Iteration loads the set first, so it never sees the unloaded null field.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
	// Returns an ImmutableIterator over the live set in insertion order.
	return new ImmutableIterator<DistributionOrderProductAreaLayerRelationModel>( this.distributionOrderProductAreaLayerRelations );
    }
	
    /*******************************************************************
     * Returns an iterable of distributionOrderProductAreaLayerRelations.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderProductAreaLayerRelationModel> iterableDistributionOrderProductAreaLayerRelations() {
	// The load happens at this call rather than when the Iterable is first looped over.
	return new IteratorIterable<DistributionOrderProductAreaLayerRelationModel>(iterateDistributionOrderProductAreaLayerRelations());
    }
	
    /*******************************************************************
     * Adds an element to distributionOrderProductAreaLayerRelations.
     * @param distributionOrderProductAreaLayerRelation Element.
     *******************************************************************/
    @Override
    public void addDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
        // The collection is loaded before the duplicate check.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
        // A relation already in the set causes no event and no call to setProduct.
        if( this.distributionOrderProductAreaLayerRelations.contains( distributionOrderProductAreaLayerRelation ) ) {
            return;
        }
        this.distributionOrderProductAreaLayerRelations.add( distributionOrderProductAreaLayerRelation );
        // The added relation is the event's new value; the old value is null.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS, distributionOrderProductAreaLayerRelation, null );
        
		if( distributionOrderProductAreaLayerRelation != null ) {
			// The relation's back reference points to this model after the event; null relations
			// are skipped.
			distributionOrderProductAreaLayerRelation.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from distributionOrderProductAreaLayerRelations.
     * @param distributionOrderProductAreaLayerRelation Element.
     *******************************************************************/
    @Override
    public void removeDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
        // Loads first so server-side relations can be found for removal.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
        // Absent relations are ignored without an event.
        if( !this.distributionOrderProductAreaLayerRelations.contains( distributionOrderProductAreaLayerRelation ) ) {
            return;
        }
        this.distributionOrderProductAreaLayerRelations.remove( distributionOrderProductAreaLayerRelation );
        // The event follows the removal and passes the removed relation as first value.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS, distributionOrderProductAreaLayerRelation, null );
        
		if( distributionOrderProductAreaLayerRelation != null ) {
			// The relation no longer points to this product after removal.
			distributionOrderProductAreaLayerRelation.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from distributionOrderProductAreaLayerRelations.
     *******************************************************************/
    @Override
    public void clearDistributionOrderProductAreaLayerRelations() {
        // Clearing loads first, so unfetched server relations are detached too.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
        // Snapshot taken before clear() so the loop can still reach the old relations.
        ArrayList<DistributionOrderProductAreaLayerRelationModel> oldDistributionOrderProductAreaLayerRelations = new ArrayList<DistributionOrderProductAreaLayerRelationModel>(distributionOrderProductAreaLayerRelations);
        this.distributionOrderProductAreaLayerRelations.clear();
        // One event for the clear, with both values null, even for an empty set.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS, null, null );
        
        // Each old relation has its product cleared after the set is empty.
        for( DistributionOrderProductAreaLayerRelationModel oldDistributionOrderProductAreaLayerRelation : oldDistributionOrderProductAreaLayerRelations ) {
            if( oldDistributionOrderProductAreaLayerRelation != null ) {
				oldDistributionOrderProductAreaLayerRelation.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the distributionOrderProductAreaLayerRelations collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderProductAreaLayerRelationsEmpty() {
        // This check may fetch before it can answer.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
        return this.distributionOrderProductAreaLayerRelations.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection distributionOrderProductAreaLayerRelations.
     * @param distributionOrderProductAreaLayerRelation Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
        // Membership reflects server relations too, because the set is loaded first.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderProductAreaLayerRelations == null ) {
            this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
                this.distributionOrderProductAreaLayerRelations.addAll( distributionOrderProductAreaLayerRelationsCollection );
            }
        }
        return this.distributionOrderProductAreaLayerRelations.contains( distributionOrderProductAreaLayerRelation );
    }

    /*******************************************************************
     * Checks if collection distributionOrderProductAreaLayerRelations is lazy loaded and if its data has been fetched.
     * @return If distributionOrderProductAreaLayerRelations collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderProductAreaLayerRelationsInitialized() {
        // Reports only whether the field is set; it never fetches.
        return this.distributionOrderProductAreaLayerRelations != null;
    }

    /*******************************************************************
     * Batch fetches distributionOrderProductAreaLayerRelations collection for list of parents.
     *******************************************************************/
    public static void attachDistributionOrderProductAreaLayerRelations( Collection<? extends DistributionOrderProductModel> parents ) {
        // Batch load that leaves already loaded parents unchanged.
        attachDistributionOrderProductAreaLayerRelations( parents, false );
    }

    /*******************************************************************
     * Batch fetches distributionOrderProductAreaLayerRelations collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachDistributionOrderProductAreaLayerRelations( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // Parents chosen for the batch, without repeats of one instance.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Null entries, parents without an id and other implementations are left out.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // Proxy parents are fetched individually first.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // Already loaded relations are kept unless forced is true.
                if( forced == false && parentImpl.distributionOrderProductAreaLayerRelations != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // All chosen parents must use one caller instance.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // A mismatch in caller throws before any relations field is set.
                    throw new RuntimeException();
                }
            }
        }
        // Nothing is requested when no parent was chosen.
        if( filteredParents.isEmpty() == false ) {
            // One request returns relations for all chosen parents.
            Collection<DistributionOrderProductAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName() );
            // Fresh empty sets are installed after the fetch, so parents without relations end up
            // empty rather than null.
            filteredParents.forEach( parent  -> (parent ).distributionOrderProductAreaLayerRelations = new LinkedHashSet<>() );
            children.forEach( child -> {
                // The parent is taken from the relation's own product link.
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // Relations whose product is null or not initialized are skipped.
                if( parent != null && parent.distributionOrderProductAreaLayerRelations != null ) {
                    parent.distributionOrderProductAreaLayerRelations.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Field for distributionOrderCustomerPrices
     *******************************************************************/
    private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;
	
    /*******************************************************************
     * Returns number of elements in distributionOrderCustomerPrices collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countDistributionOrderCustomerPrices() {
        // Customer prices are loaded lazily like the other collections.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // A null field is replaced by an empty set on first use and filled for a stored model.
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                // Uses the relation name "distributionOrderCustomerPrices".
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
        // Gives the number of distinct customer prices once loaded.
        return this.distributionOrderCustomerPrices.size();
    }
	
    /*******************************************************************
     * Returns an interator of distributionOrderCustomerPrices.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices() {
        // Load before iterating, so the iterator never walks an unloaded field.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
	// Iterates the live set in insertion order.
	return new ImmutableIterator<DistributionOrderCustomerPriceModel>( this.distributionOrderCustomerPrices );
    }
	
    /*******************************************************************
     * Returns an iterable of distributionOrderCustomerPrices.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices() {
	// Loads at call time by creating the iterator here.
	return new IteratorIterable<DistributionOrderCustomerPriceModel>(iterateDistributionOrderCustomerPrices());
    }
	
    /*******************************************************************
     * Adds an element to distributionOrderCustomerPrices.
     * @param distributionOrderCustomerPrice Element.
     *******************************************************************/
    @Override
    public void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
        // Loads before the duplicate check, so server entries are included in it.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
        // A duplicate customer price ends the call with no event.
        if( this.distributionOrderCustomerPrices.contains( distributionOrderCustomerPrice ) ) {
            return;
        }
        this.distributionOrderCustomerPrices.add( distributionOrderCustomerPrice );
        // The event follows the set change and carries the new price and null.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null );
        
		if( distributionOrderCustomerPrice != null ) {
			// The back link is set on non-null prices only.
			distributionOrderCustomerPrice.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from distributionOrderCustomerPrices.
     * @param distributionOrderCustomerPrice Element.
     *******************************************************************/
    @Override
    public void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
        // The load lets server-only customer prices be removed.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
        // A price not in the set is ignored.
        if( !this.distributionOrderCustomerPrices.contains( distributionOrderCustomerPrice ) ) {
            return;
        }
        this.distributionOrderCustomerPrices.remove( distributionOrderCustomerPrice );
        // The event comes after removal and passes the removed price first.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null );
        
		if( distributionOrderCustomerPrice != null ) {
			// The removed price's product link is cleared.
			distributionOrderCustomerPrice.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from distributionOrderCustomerPrices.
     *******************************************************************/
    @Override
    public void clearDistributionOrderCustomerPrices() {
        // Loads first so that clear reaches every stored customer price.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
        // The copy keeps old prices reachable after the set is emptied.
        ArrayList<DistributionOrderCustomerPriceModel> oldDistributionOrderCustomerPrices = new ArrayList<DistributionOrderCustomerPriceModel>(distributionOrderCustomerPrices);
        this.distributionOrderCustomerPrices.clear();
        // A single null-null event stands for the clear, whatever the count.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, null, null );
        
        // Old prices are detached one by one after the event.
        for( DistributionOrderCustomerPriceModel oldDistributionOrderCustomerPrice : oldDistributionOrderCustomerPrices ) {
            if( oldDistributionOrderCustomerPrice != null ) {
				oldDistributionOrderCustomerPrice.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the distributionOrderCustomerPrices collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderCustomerPricesEmpty() {
        // May fetch from the server before answering.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
        return this.distributionOrderCustomerPrices.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection distributionOrderCustomerPrices.
     * @param distributionOrderCustomerPrice Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
        // Membership includes server customer prices after loading.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPrices == null ) {
            this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceModel> distributionOrderCustomerPricesCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
                this.distributionOrderCustomerPrices.addAll( distributionOrderCustomerPricesCollection );
            }
        }
        return this.distributionOrderCustomerPrices.contains( distributionOrderCustomerPrice );
    }

    /*******************************************************************
     * Checks if collection distributionOrderCustomerPrices is lazy loaded and if its data has been fetched.
     * @return If distributionOrderCustomerPrices collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderCustomerPricesInitialized() {
        // Field test only, with no fetch and no proxy check.
        return this.distributionOrderCustomerPrices != null;
    }

    /*******************************************************************
     * Batch fetches distributionOrderCustomerPrices collection for list of parents.
     *******************************************************************/
    public static void attachDistributionOrderCustomerPrices( Collection<? extends DistributionOrderProductModel> parents ) {
        // Loads customer prices only for parents that lack them.
        attachDistributionOrderCustomerPrices( parents, false );
    }

    /*******************************************************************
     * Batch fetches distributionOrderCustomerPrices collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachDistributionOrderCustomerPrices( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // Chosen parents, each instance once.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Accepts only non-null parents of this class with an id.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // Proxies are fetched before the batch request.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // Loaded parents are skipped unless forced is true.
                if( forced == false && parentImpl.distributionOrderCustomerPrices != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // The first chosen parent fixes the shared caller.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // A second caller instance aborts the batch with a RuntimeException before any
                    // field is changed.
                    throw new RuntimeException();
                }
            }
        }
        // The guard keeps the null caller from being used when nothing was chosen.
        if( filteredParents.isEmpty() == false ) {
            // One request fetches all chosen parents' customer prices.
            Collection<DistributionOrderCustomerPriceModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName() );
            // Empty sets are installed after the fetch, so parents with no prices are initialized
            // and empty.
            filteredParents.forEach( parent  -> (parent ).distributionOrderCustomerPrices = new LinkedHashSet<>() );
            children.forEach( child -> {
                // Each price is routed by its own getProduct.
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // Prices with no matching initialized parent are dropped.
                if( parent != null && parent.distributionOrderCustomerPrices != null ) {
                    parent.distributionOrderCustomerPrices.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Field for distributionOrderCustomerPriceAmountDiscounts
     *******************************************************************/
    private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;
	
    /*******************************************************************
     * Returns number of elements in distributionOrderCustomerPriceAmountDiscounts collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countDistributionOrderCustomerPriceAmountDiscounts() {
        // Customer price amount discounts follow the same lazy loading as the other collections.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // The first access creates the set and, for a stored model, fills it.
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                // Relation name "distributionOrderCustomerPriceAmountDiscounts" selects these
                // children.
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
        // Counts distinct entries after the load.
        return this.distributionOrderCustomerPriceAmountDiscounts.size();
    }
	
    /*******************************************************************
     * Returns an interator of distributionOrderCustomerPriceAmountDiscounts.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts() {
        // Load first, then hand out an iterator.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
	// Iterates the live set in insertion order.
	return new ImmutableIterator<DistributionOrderCustomerPriceAmountDiscountModel>( this.distributionOrderCustomerPriceAmountDiscounts );
    }
	
    /*******************************************************************
     * Returns an iterable of distributionOrderCustomerPriceAmountDiscounts.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts() {
	// The load is triggered here, when the iterator is created.
	return new IteratorIterable<DistributionOrderCustomerPriceAmountDiscountModel>(iterateDistributionOrderCustomerPriceAmountDiscounts());
    }
	
    /*******************************************************************
     * Adds an element to distributionOrderCustomerPriceAmountDiscounts.
     * @param distributionOrderCustomerPriceAmountDiscount Element.
     *******************************************************************/
    @Override
    public void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        // The load comes before the duplicate check.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
        // An entry already present, by equals, gives no event and no back link change.
        if( this.distributionOrderCustomerPriceAmountDiscounts.contains( distributionOrderCustomerPriceAmountDiscount ) ) {
            return;
        }
        this.distributionOrderCustomerPriceAmountDiscounts.add( distributionOrderCustomerPriceAmountDiscount );
        // The event carries the added discount first and null second.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, distributionOrderCustomerPriceAmountDiscount, null );
        
		if( distributionOrderCustomerPriceAmountDiscount != null ) {
			// The back reference is set last, and only for a non-null discount.
			distributionOrderCustomerPriceAmountDiscount.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from distributionOrderCustomerPriceAmountDiscounts.
     * @param distributionOrderCustomerPriceAmountDiscount Element.
     *******************************************************************/
    @Override
    public void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        // Loads so server-only discounts can be removed.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
        // Absent discounts are ignored.
        if( !this.distributionOrderCustomerPriceAmountDiscounts.contains( distributionOrderCustomerPriceAmountDiscount ) ) {
            return;
        }
        this.distributionOrderCustomerPriceAmountDiscounts.remove( distributionOrderCustomerPriceAmountDiscount );
        // The event follows the removal, with the removed discount as first value.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, distributionOrderCustomerPriceAmountDiscount, null );
        
		if( distributionOrderCustomerPriceAmountDiscount != null ) {
			// The removed discount's product link is cleared.
			distributionOrderCustomerPriceAmountDiscount.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from distributionOrderCustomerPriceAmountDiscounts.
     *******************************************************************/
    @Override
    public void clearDistributionOrderCustomerPriceAmountDiscounts() {
        // Loads first so the clear reaches discounts that were never fetched.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
        // The copy is taken before clear() so each old discount can be detached.
        ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDistributionOrderCustomerPriceAmountDiscounts = new ArrayList<DistributionOrderCustomerPriceAmountDiscountModel>(distributionOrderCustomerPriceAmountDiscounts);
        this.distributionOrderCustomerPriceAmountDiscounts.clear();
        // One event with null values stands for the whole clear.
        fireValueChanged( DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, null, null );
        
        // Detaching happens after the set is empty.
        for( DistributionOrderCustomerPriceAmountDiscountModel oldDistributionOrderCustomerPriceAmountDiscount : oldDistributionOrderCustomerPriceAmountDiscounts ) {
            if( oldDistributionOrderCustomerPriceAmountDiscount != null ) {
				oldDistributionOrderCustomerPriceAmountDiscount.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the distributionOrderCustomerPriceAmountDiscounts collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty() {
        // May fetch before it can answer.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
        return this.distributionOrderCustomerPriceAmountDiscounts.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection distributionOrderCustomerPriceAmountDiscounts.
     * @param distributionOrderCustomerPriceAmountDiscount Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        // The answer includes server discounts after the load.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
            this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            if( getId() != null ) {
                Collection<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
                this.distributionOrderCustomerPriceAmountDiscounts.addAll( distributionOrderCustomerPriceAmountDiscountsCollection );
            }
        }
        return this.distributionOrderCustomerPriceAmountDiscounts.contains( distributionOrderCustomerPriceAmountDiscount );
    }

    /*******************************************************************
     * Checks if collection distributionOrderCustomerPriceAmountDiscounts is lazy loaded and if its data has been fetched.
     * @return If distributionOrderCustomerPriceAmountDiscounts collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized() {
        // Reports only whether the field is set; it never fetches.
        return this.distributionOrderCustomerPriceAmountDiscounts != null;
    }

    /*******************************************************************
     * Batch fetches distributionOrderCustomerPriceAmountDiscounts collection for list of parents.
     *******************************************************************/
    public static void attachDistributionOrderCustomerPriceAmountDiscounts( Collection<? extends DistributionOrderProductModel> parents ) {
        // Loads only for parents without discounts.
        attachDistributionOrderCustomerPriceAmountDiscounts( parents, false );
    }

    /*******************************************************************
     * Batch fetches distributionOrderCustomerPriceAmountDiscounts collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachDistributionOrderCustomerPriceAmountDiscounts( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // Chosen parents, each instance kept once.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Null entries, parents without an id and other implementations are skipped.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // Proxies are fetched one by one first.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // Already loaded parents are kept unless forced is true.
                if( forced == false && parentImpl.distributionOrderCustomerPriceAmountDiscounts != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // One caller instance must serve every chosen parent.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // A second caller throws before any field is changed.
                    throw new RuntimeException();
                }
            }
        }
        // No request is made when nothing was chosen.
        if( filteredParents.isEmpty() == false ) {
            // One request covers all chosen parents.
            Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName() );
            // Sets are reset after the fetch, so parents without discounts become empty, not null.
            filteredParents.forEach( parent  -> (parent ).distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>() );
            children.forEach( child -> {
                // The parent comes from the discount's own product link.
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // Discounts with a null product or an uninitialized target set are dropped.
                if( parent != null && parent.distributionOrderCustomerPriceAmountDiscounts != null ) {
                    parent.distributionOrderCustomerPriceAmountDiscounts.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Field for sortOrder
     *******************************************************************/
    private Integer sortOrder;
	
    /*******************************************************************
     * getter for property sortOrder
     * @return sortOrder
     *******************************************************************/
    @Override
    public Integer getSortOrder() {
        // The sort order is a plain nullable Integer filled by the proxy fetch.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        return sortOrder;
    }

    /*******************************************************************
     * setter for property sortOrder
     *******************************************************************/
    @Override
    public void setSortOrder( Integer sortOrder ) {
        // Delegates with setDirty true, so real changes are recorded under "sortOrder".
        setSortOrder( sortOrder, true );
    }
    /**
     * Same flow as the other scalar setters; nothing else is updated on change.
     */
    private void setSortOrder( Integer sortOrder, boolean setDirty ) {
        // Read through the getter so a proxy is fetched before comparing.
        Integer oldSortOrder = getSortOrder();
        // Compared with equals, not identity: two distinct Integer objects both holding 1000 count
        // as equal and the call returns, while null and 0 count as different and the change goes
        // through.
        if( new EqualsBuilder().append( oldSortOrder, sortOrder).isEquals() ) {
            return;
        }
        
        if( setDirty ) {
            setDirty( true );
            // The ChangeSet entry uses the enum name "sortOrder".
            ChangeSet.startChange( this, DistributionOrderProductModelEnum.SORT_ORDER.getPropertyName() );
        }
        // Written between startChange and finishChange.
        this.sortOrder = sortOrder;
        if( setDirty ) {
            ChangeSet.finishChange();
        }
        
        // The event carries the new sort order first and the old one second; either may be null.
        fireValueChanged( DistributionOrderProductModelEnum.SORT_ORDER, sortOrder, oldSortOrder );
    }

    /*******************************************************************
     * Field for productRelations
     *******************************************************************/
    private Set<DistributionOrderFineBlockProductRelationModel> productRelations = null;
	
    /*******************************************************************
     * Returns number of elements in productRelations collection.
     * @return Number of elements.
     *******************************************************************/
    @Override
    public int countProductRelations() {
        // The fine block product relations, stored in the field productRelations, are loaded
        // lazily like the other collections.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        // First access installs an empty set and fills it for a stored model.
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                // Uses the relation name "productRelations".
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
        // Counts distinct relations after any needed load.
        return this.productRelations.size();
    }
	
    /*******************************************************************
     * Returns an interator of productRelations.
     * @return
     *******************************************************************/
    @Override
    public Iterator<DistributionOrderFineBlockProductRelationModel> iterateProductRelations() {
        // Loads before building the iterator.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
	// Iterates the live set in insertion order.
	return new ImmutableIterator<DistributionOrderFineBlockProductRelationModel>( this.productRelations );
    }
	
    /*******************************************************************
     * Returns an iterable of productRelations.
     * @return
     *******************************************************************/
    @Override
    public Iterable<DistributionOrderFineBlockProductRelationModel> iterableProductRelations() {
	// The load runs at this call, when the iterator is created.
	return new IteratorIterable<DistributionOrderFineBlockProductRelationModel>(iterateProductRelations());
    }
	
    /*******************************************************************
     * Adds an element to productRelations.
     * @param productRelation Element.
     *******************************************************************/
    @Override
    public void addProductRelation(DistributionOrderFineBlockProductRelationModel productRelation) {
        // The load comes before the duplicate check.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
        // An existing relation ends the call with no event.
        if( this.productRelations.contains( productRelation ) ) {
            return;
        }
        this.productRelations.add( productRelation );
        // The event passes the new relation and null.
        fireValueChanged( DistributionOrderProductModelEnum.PRODUCT_RELATIONS, productRelation, null );
        
		if( productRelation != null ) {
			// The back reference is set on non-null relations after the event.
			productRelation.setProduct(this);
		}
        
    }
	
    /*******************************************************************
     * Removes an element from productRelations.
     * @param productRelation Element.
     *******************************************************************/
    @Override
    public void removeProductRelation(DistributionOrderFineBlockProductRelationModel productRelation) {
        // Loads so server-only relations can be removed.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
        // A relation that is not in the set is ignored.
        if( !this.productRelations.contains( productRelation ) ) {
            return;
        }
        this.productRelations.remove( productRelation );
        // The event follows the removal.
        fireValueChanged( DistributionOrderProductModelEnum.PRODUCT_RELATIONS, productRelation, null );
        
		if( productRelation != null ) {
			// The removed relation's product is cleared.
			productRelation.setProduct(null);
		}
        
    }
	
    /*******************************************************************
     * Removes all elements from productRelations.
     *******************************************************************/
    @Override
    public void clearProductRelations() {
        // Loads first so the clear also reaches unfetched relations.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
        // The snapshot keeps old relations reachable for the detach loop.
        ArrayList<DistributionOrderFineBlockProductRelationModel> oldProductRelations = new ArrayList<DistributionOrderFineBlockProductRelationModel>(productRelations);
        this.productRelations.clear();
        // One null-null event stands for the clear.
        fireValueChanged( DistributionOrderProductModelEnum.PRODUCT_RELATIONS, null, null );
        
        // Old relations are detached after the event.
        for( DistributionOrderFineBlockProductRelationModel oldProductRelation : oldProductRelations ) {
            if( oldProductRelation != null ) {
				oldProductRelation.setProduct(null);
			}
        }
        
    }
	
	/*******************************************************************
     * Check if the productRelations collection is empty.
     * @return If collection is empty true, else false.
     *******************************************************************/
    @Override
    public boolean isProductRelationsEmpty() {
        // May fetch before answering.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
        return this.productRelations.isEmpty();
    }
    
    /*******************************************************************
     * Checks if an element is in collection productRelations.
     * @param productRelation Element.
     * @return If element is in collection, than true, else false.
     *******************************************************************/
    @Override
    public boolean containsProductRelation(DistributionOrderFineBlockProductRelationModel productRelation) {
        // Membership takes server relations into account after the load.
        if( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if( this.productRelations == null ) {
            this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            if( getId() != null ) {
                Collection<DistributionOrderFineBlockProductRelationModel> productRelationsCollection = commonCaller.fetchChildren( this, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
                this.productRelations.addAll( productRelationsCollection );
            }
        }
        return this.productRelations.contains( productRelation );
    }

    /*******************************************************************
     * Checks if collection productRelations is lazy loaded and if its data has been fetched.
     * @return If productRelations collection has been loaded, than return true.
     *******************************************************************/
    @Override
    public boolean isProductRelationsInitialized() {
        // Field test only; it never fetches.
        return this.productRelations != null;
    }

    /*******************************************************************
     * Batch fetches productRelations collection for list of parents.
     *******************************************************************/
    public static void attachProductRelations( Collection<? extends DistributionOrderProductModel> parents ) {
        // Loads only for parents without relations.
        attachProductRelations( parents, false );
    }

    /*******************************************************************
     * Batch fetches productRelations collection for list of parents. 
     * Use forced parameter if you want to reload collection.
     *******************************************************************/
    public static void attachProductRelations( Collection<? extends DistributionOrderProductModel> parents, boolean forced ) {
        // Chosen parents, each instance once.
        Set<DistributionOrderProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( DistributionOrderProductModel parent : parents ) {
            // Only non-null parents of this class with an id are considered.
            if( parent != null && parent.getId() != null && parent instanceof DistributionOrderProductModelImpl ) {
                DistributionOrderProductModelImpl parentImpl = (DistributionOrderProductModelImpl) parent;
                // Proxies are fetched first, one by one.
                if( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel( parentImpl );
                }
                // Loaded parents are kept unless forced is true.
                if( forced == false && parentImpl.productRelations != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // All chosen parents must share one caller instance.
                if( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if( commonCaller != parentImpl.commonCaller ) {
                    // A caller mismatch throws before any field is changed.
                    throw new RuntimeException();
                }
            }
        }
        // Skips the request when nothing was chosen.
        if( filteredParents.isEmpty() == false ) {
            // One request for all chosen parents' relations.
            Collection<DistributionOrderFineBlockProductRelationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DistributionOrderProductModelEnum.PRODUCT_RELATIONS.getPropertyName() );
            // Sets are reset after the fetch, so parents without relations end up empty.
            filteredParents.forEach( parent  -> (parent ).productRelations = new LinkedHashSet<>() );
            children.forEach( child -> {
                // The parent is taken from the relation's own product link.
                DistributionOrderProductModelImpl parent = (DistributionOrderProductModelImpl) child.getProduct();
                // Relations without an initialized parent are not attached.
                if( parent != null && parent.productRelations != null ) {
                    parent.productRelations.add( child );
                }
            });
        }
    }
    
    /*******************************************************************
     * Setter for Proxy. If setProxy is called with true, than all collections are flushed from memory.
     *******************************************************************/
    @Override
    public void setProxy( boolean proxy ) {
        // The base class records the proxy state first; only then are the collections dropped, so
        // the next access sees a proxy and fetches it.
        super.setProxy( proxy );
        // Turning a model into a proxy sets all seven collection fields to null, so each reloads
        // from the server on next use and the Initialized checks return false. Scalar fields are
        // not cleared here; their getters fetch because the model is a proxy. Setting proxy to
        // false leaves loaded collections in place.
        if( proxy ) {
            distributionOrderFormatProductRelations = null;
        distributionOrderPrices = null;
        distributionOrderPriceAmountDiscounts = null;
        distributionOrderProductAreaLayerRelations = null;
        distributionOrderCustomerPrices = null;
        distributionOrderCustomerPriceAmountDiscounts = null;
        productRelations = null;
        }
    }

    /**
     * updateByDto is called when a Dto-Object is converted to a Model object.
     * 1. All property-values are copied from Dto to Model
     * 2. All OneToOne and ManyToOne Relations are set
     * 3. All Collections are initialized if their values in Dto are given.
     *    The Collections are always initialized with an empty LinkedHashSet.
     * 4. Relations are not set to avoid loops.
     * @param distributionOrderProductDto 
     */
    @Override
    protected void updateByDto( DistributionOrderProductFullDto distributionOrderProductDto ) {
        // Scalars are copied straight into the fields, with no setter, no dirty flag, no ChangeSet
        // entry and no event.
        this.name = distributionOrderProductDto.getName();
        this.information = distributionOrderProductDto.getInformation();
        DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations
                = distributionOrderProductDto.getDistributionOrderFormatProductRelations();
        // A collection is touched only when the DTO carries an array for it. Then the field
        // becomes an empty set, newly created or cleared; when the array is null, the field is
        // left as it was. The elements themselves are added by updateMasterRelationsByDto.
        if( distributionOrderFormatProductRelations != null ) {
            if( this.distributionOrderFormatProductRelations == null ) {
                this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
            } else {
                this.distributionOrderFormatProductRelations.clear();
            }
        }
        // The category is taken from the model cache for the DTO's category and written directly,
        // so setCategory is bypassed: no category is told to add or remove this product, and no
        // event fires.
        this.category = (DistributionOrderProductCategoryModel) getModelCache().getModel(
                distributionOrderProductDto.getCategory() );
        DistributionOrderPriceDto[] distributionOrderPrices
                = distributionOrderProductDto.getDistributionOrderPrices();
        // Example: a DTO with two price DTOs leaves an empty prices set here;
        // updateMasterRelationsByDto then adds the two cached price models.
        if( distributionOrderPrices != null ) {
            if( this.distributionOrderPrices == null ) {
                this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
            } else {
                this.distributionOrderPrices.clear();
            }
        }
        // The base product is copied as given by the DTO, with no equality check.
        this.baseProduct = distributionOrderProductDto.getBaseProduct();
        DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts
                = distributionOrderProductDto.getDistributionOrderPriceAmountDiscounts();
        // Discount arrays follow the same rule: present means reset to empty, null means left
        // unchanged.
        if( distributionOrderPriceAmountDiscounts != null ) {
            if( this.distributionOrderPriceAmountDiscounts == null ) {
                this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
            } else {
                this.distributionOrderPriceAmountDiscounts.clear();
            }
        }
        DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations
                = distributionOrderProductDto.getDistributionOrderProductAreaLayerRelations();
        // Area layer relations are reset only if the DTO carries them.
        if( distributionOrderProductAreaLayerRelations != null ) {
            if( this.distributionOrderProductAreaLayerRelations == null ) {
                this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<DistributionOrderProductAreaLayerRelationModel>();
            } else {
                this.distributionOrderProductAreaLayerRelations.clear();
            }
        }
        DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices
                = distributionOrderProductDto.getDistributionOrderCustomerPrices();
        // Customer prices are reset only when the DTO includes them.
        if( distributionOrderCustomerPrices != null ) {
            if( this.distributionOrderCustomerPrices == null ) {
                this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
            } else {
                this.distributionOrderCustomerPrices.clear();
            }
        }
        DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts
                = distributionOrderProductDto.getDistributionOrderCustomerPriceAmountDiscounts();
        // Customer price discounts are reset only when present in the DTO.
        if( distributionOrderCustomerPriceAmountDiscounts != null ) {
            if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
                this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
            } else {
                this.distributionOrderCustomerPriceAmountDiscounts.clear();
            }
        }
        // The sort order is copied directly, including a null.
        this.sortOrder = distributionOrderProductDto.getSortOrder();
        DistributionOrderFineBlockProductRelationDto[] productRelations
                = distributionOrderProductDto.getProductRelations();
        // Fine block product relations are emptied only if the DTO includes them.
        if( productRelations != null ) {
            if( this.productRelations == null ) {
                this.productRelations = new LinkedHashSet<DistributionOrderFineBlockProductRelationModel>();
            } else {
                this.productRelations.clear();
            }
        }
    }

    /**
     * updateMasterRelationsByDto is called when a Dto-Object is converted to a Model object.
     *
     * @param distributionOrderProductDto
     */
    @Override
    protected void updateMasterRelationsByDto( DistributionOrderProductFullDto distributionOrderProductDto ) {
        {
            // Fills the collections that updateByDto prepared, resolving each child DTO to its
            // cached model.
            DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations
                    = distributionOrderProductDto.getDistributionOrderFormatProductRelations();
            // Unlike updateByDto, a null array here sets the field to null, so the collection
            // becomes unloaded and the next access fetches it from the server.
            if( distributionOrderFormatProductRelations != null ) {
                if( this.distributionOrderFormatProductRelations == null ) {
                    this.distributionOrderFormatProductRelations = new LinkedHashSet<>();
                } else {
                    this.distributionOrderFormatProductRelations.clear();
                }
                // Each DTO is resolved through the model cache, so the set holds the shared model
                // instances; two DTOs that resolve to equal models leave one entry.
                for( DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelationDto : distributionOrderFormatProductRelations ) {
                    DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelationModel = (DistributionOrderFormatProductRelationModel) getModelCache().getModel( distributionOrderFormatProductRelationDto );
                    // Elements are added straight into the set, with no events and no setProduct
                    // calls.
                    this.distributionOrderFormatProductRelations.add( distributionOrderFormatProductRelationModel );
                }
            } else {
                this.distributionOrderFormatProductRelations = null;
            }
            DistributionOrderPriceDto[] distributionOrderPrices
                    = distributionOrderProductDto.getDistributionOrderPrices();
            // Prices follow the same rule: replaced by the cached models when present, dropped to
            // null when absent.
            if( distributionOrderPrices != null ) {
                if( this.distributionOrderPrices == null ) {
                    this.distributionOrderPrices = new LinkedHashSet<>();
                } else {
                    this.distributionOrderPrices.clear();
                }
                for( DistributionOrderPriceDto distributionOrderPriceDto : distributionOrderPrices ) {
                    // Each price DTO is turned into its cached model before it is stored.
                    DistributionOrderPriceModel distributionOrderPriceModel = (DistributionOrderPriceModel) getModelCache().getModel( distributionOrderPriceDto );
                    this.distributionOrderPrices.add( distributionOrderPriceModel );
                }
            } else {
                this.distributionOrderPrices = null;
            }
            DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts
                    = distributionOrderProductDto.getDistributionOrderPriceAmountDiscounts();
            // Discounts are refilled from the DTO or set to unloaded.
            if( distributionOrderPriceAmountDiscounts != null ) {
                if( this.distributionOrderPriceAmountDiscounts == null ) {
                    this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
                } else {
                    this.distributionOrderPriceAmountDiscounts.clear();
                }
                for( DistributionOrderPriceAmountDiscountDto distributionOrderPriceAmountDiscountDto : distributionOrderPriceAmountDiscounts ) {
                    DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscountModel = (DistributionOrderPriceAmountDiscountModel) getModelCache().getModel( distributionOrderPriceAmountDiscountDto );
                    this.distributionOrderPriceAmountDiscounts.add( distributionOrderPriceAmountDiscountModel );
                }
            } else {
                this.distributionOrderPriceAmountDiscounts = null;
            }
            DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations
                    = distributionOrderProductDto.getDistributionOrderProductAreaLayerRelations();
            // Area layer relations are refilled or set to unloaded.
            if( distributionOrderProductAreaLayerRelations != null ) {
                if( this.distributionOrderProductAreaLayerRelations == null ) {
                    this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
                } else {
                    this.distributionOrderProductAreaLayerRelations.clear();
                }
                for( DistributionOrderProductAreaLayerRelationDto distributionOrderProductAreaLayerRelationDto : distributionOrderProductAreaLayerRelations ) {
                    DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelationModel = (DistributionOrderProductAreaLayerRelationModel) getModelCache().getModel( distributionOrderProductAreaLayerRelationDto );
                    this.distributionOrderProductAreaLayerRelations.add( distributionOrderProductAreaLayerRelationModel );
                }
            } else {
                this.distributionOrderProductAreaLayerRelations = null;
            }
            DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices
                    = distributionOrderProductDto.getDistributionOrderCustomerPrices();
            // Customer prices are refilled or set to unloaded.
            if( distributionOrderCustomerPrices != null ) {
                if( this.distributionOrderCustomerPrices == null ) {
                    this.distributionOrderCustomerPrices = new LinkedHashSet<>();
                } else {
                    this.distributionOrderCustomerPrices.clear();
                }
                for( DistributionOrderCustomerPriceDto distributionOrderCustomerPriceDto : distributionOrderCustomerPrices ) {
                    DistributionOrderCustomerPriceModel distributionOrderCustomerPriceModel = (DistributionOrderCustomerPriceModel) getModelCache().getModel( distributionOrderCustomerPriceDto );
                    this.distributionOrderCustomerPrices.add( distributionOrderCustomerPriceModel );
                }
            } else {
                this.distributionOrderCustomerPrices = null;
            }
            DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts
                    = distributionOrderProductDto.getDistributionOrderCustomerPriceAmountDiscounts();
            // Customer price discounts are refilled or set to unloaded.
            if( distributionOrderCustomerPriceAmountDiscounts != null ) {
                if( this.distributionOrderCustomerPriceAmountDiscounts == null ) {
                    this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
                } else {
                    this.distributionOrderCustomerPriceAmountDiscounts.clear();
                }
                for( DistributionOrderCustomerPriceAmountDiscountDto distributionOrderCustomerPriceAmountDiscountDto : distributionOrderCustomerPriceAmountDiscounts ) {
                    DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscountModel = (DistributionOrderCustomerPriceAmountDiscountModel) getModelCache().getModel( distributionOrderCustomerPriceAmountDiscountDto );
                    this.distributionOrderCustomerPriceAmountDiscounts.add( distributionOrderCustomerPriceAmountDiscountModel );
                }
            } else {
                this.distributionOrderCustomerPriceAmountDiscounts = null;
            }
            DistributionOrderFineBlockProductRelationDto[] productRelations
                    = distributionOrderProductDto.getProductRelations();
            // Fine block relations are refilled or set to unloaded.
            if( productRelations != null ) {
                if( this.productRelations == null ) {
                    this.productRelations = new LinkedHashSet<>();
                } else {
                    this.productRelations.clear();
                }
                for( DistributionOrderFineBlockProductRelationDto productRelationDto : productRelations ) {
                    DistributionOrderFineBlockProductRelationModel productRelationModel = (DistributionOrderFineBlockProductRelationModel) getModelCache().getModel( productRelationDto );
                    this.productRelations.add( productRelationModel );
                }
            } else {
                // A DTO without this array leaves the relations unloaded, so they are fetched
                // again on next use.
                this.productRelations = null;
            }
        }
    }
    
    /**
     * Checks the State of the Model and the DTO to check if the Model has been updated in the Database.
     * Throws StaleStateException if there is a state.
     *
     * @param distributionOrderProductDto
     * @throws StaleStateException
     */
    @Override
    protected void checkStaleByDto( DistributionOrderProductFullDto distributionOrderProductDto )
            throws StaleStateException {
        // Checks the children and the category that the DTO brings against the models already
        // cached; fields of this product itself are not compared here.
        DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelationDtos
                = distributionOrderProductDto.getDistributionOrderFormatProductRelations();
        if( distributionOrderFormatProductRelationDtos != null ) {
            for( DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelationDto : distributionOrderFormatProductRelationDtos ) {
                // Only a child already in the cache, looked up by class and id, is checked; a
                // child seen for the first time is skipped.
                DistributionOrderFormatProductRelationModelImpl distributionOrderFormatProductRelationModel = (DistributionOrderFormatProductRelationModelImpl) getModelCache().getModel( DistributionOrderFormatProductRelationModel.class, distributionOrderFormatProductRelationDto.getId() );
                if( distributionOrderFormatProductRelationModel != null ) {
                    // The cached child compares itself with its DTO and may throw
                    // StaleStateException, which leaves this method at once, so the remaining
                    // children are not checked.
                    distributionOrderFormatProductRelationModel.checkStaleState( distributionOrderFormatProductRelationDto );
                }
            }
        }
        DistributionOrderProductCategoryDto categoryDto = distributionOrderProductDto.getCategory();
        // The category is checked only when the DTO has one with an id; a new category without an
        // id has no cached model to compare.
        if( categoryDto != null && categoryDto.getId() != null ) {
            DistributionOrderProductCategoryModelImpl categoryModel = (DistributionOrderProductCategoryModelImpl) getModelCache().getModel( DistributionOrderProductCategoryModel.class, categoryDto.getId() );
            if( categoryModel != null ) {
                categoryModel.checkStaleState( categoryDto );
            }
        }
        DistributionOrderPriceDto[] distributionOrderPriceDtos
                = distributionOrderProductDto.getDistributionOrderPrices();
        if( distributionOrderPriceDtos != null ) {
            // Each price DTO is checked against its cached model, if there is one.
            for( DistributionOrderPriceDto distributionOrderPriceDto : distributionOrderPriceDtos ) {
                DistributionOrderPriceModelImpl distributionOrderPriceModel = (DistributionOrderPriceModelImpl) getModelCache().getModel( DistributionOrderPriceModel.class, distributionOrderPriceDto.getId() );
                if( distributionOrderPriceModel != null ) {
                    distributionOrderPriceModel.checkStaleState( distributionOrderPriceDto );
                }
            }
        }
        DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscountDtos
                = distributionOrderProductDto.getDistributionOrderPriceAmountDiscounts();
        if( distributionOrderPriceAmountDiscountDtos != null ) {
            // Discounts are checked the same way, one cached model at a time.
            for( DistributionOrderPriceAmountDiscountDto distributionOrderPriceAmountDiscountDto : distributionOrderPriceAmountDiscountDtos ) {
                DistributionOrderPriceAmountDiscountModelImpl distributionOrderPriceAmountDiscountModel = (DistributionOrderPriceAmountDiscountModelImpl) getModelCache().getModel( DistributionOrderPriceAmountDiscountModel.class, distributionOrderPriceAmountDiscountDto.getId() );
                if( distributionOrderPriceAmountDiscountModel != null ) {
                    distributionOrderPriceAmountDiscountModel.checkStaleState( distributionOrderPriceAmountDiscountDto );
                }
            }
        }
        DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelationDtos
                = distributionOrderProductDto.getDistributionOrderProductAreaLayerRelations();
        if( distributionOrderProductAreaLayerRelationDtos != null ) {
            // Area layer relations are checked against their cached models.
            for( DistributionOrderProductAreaLayerRelationDto distributionOrderProductAreaLayerRelationDto : distributionOrderProductAreaLayerRelationDtos ) {
                DistributionOrderProductAreaLayerRelationModelImpl distributionOrderProductAreaLayerRelationModel = (DistributionOrderProductAreaLayerRelationModelImpl) getModelCache().getModel( DistributionOrderProductAreaLayerRelationModel.class, distributionOrderProductAreaLayerRelationDto.getId() );
                if( distributionOrderProductAreaLayerRelationModel != null ) {
                    distributionOrderProductAreaLayerRelationModel.checkStaleState( distributionOrderProductAreaLayerRelationDto );
                }
            }
        }
        DistributionOrderCustomerPriceDto[] distributionOrderCustomerPriceDtos
                = distributionOrderProductDto.getDistributionOrderCustomerPrices();
        if( distributionOrderCustomerPriceDtos != null ) {
            // Customer prices are checked against their cached models.
            for( DistributionOrderCustomerPriceDto distributionOrderCustomerPriceDto : distributionOrderCustomerPriceDtos ) {
                DistributionOrderCustomerPriceModelImpl distributionOrderCustomerPriceModel = (DistributionOrderCustomerPriceModelImpl) getModelCache().getModel( DistributionOrderCustomerPriceModel.class, distributionOrderCustomerPriceDto.getId() );
                if( distributionOrderCustomerPriceModel != null ) {
                    distributionOrderCustomerPriceModel.checkStaleState( distributionOrderCustomerPriceDto );
                }
            }
        }
        DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscountDtos
                = distributionOrderProductDto.getDistributionOrderCustomerPriceAmountDiscounts();
        if( distributionOrderCustomerPriceAmountDiscountDtos != null ) {
            // Customer price discounts are checked against their cached models.
            for( DistributionOrderCustomerPriceAmountDiscountDto distributionOrderCustomerPriceAmountDiscountDto : distributionOrderCustomerPriceAmountDiscountDtos ) {
                DistributionOrderCustomerPriceAmountDiscountModelImpl distributionOrderCustomerPriceAmountDiscountModel = (DistributionOrderCustomerPriceAmountDiscountModelImpl) getModelCache().getModel( DistributionOrderCustomerPriceAmountDiscountModel.class, distributionOrderCustomerPriceAmountDiscountDto.getId() );
                if( distributionOrderCustomerPriceAmountDiscountModel != null ) {
                    distributionOrderCustomerPriceAmountDiscountModel.checkStaleState( distributionOrderCustomerPriceAmountDiscountDto );
                }
            }
        }
        DistributionOrderFineBlockProductRelationDto[] productRelationDtos
                = distributionOrderProductDto.getProductRelations();
        if( productRelationDtos != null ) {
            // Fine block relations are checked last; any StaleStateException from them still
            // leaves the method.
            for( DistributionOrderFineBlockProductRelationDto productRelationDto : productRelationDtos ) {
                DistributionOrderFineBlockProductRelationModelImpl productRelationModel = (DistributionOrderFineBlockProductRelationModelImpl) getModelCache().getModel( DistributionOrderFineBlockProductRelationModel.class, productRelationDto.getId() );
                if( productRelationModel != null ) {
                    productRelationModel.checkStaleState( productRelationDto );
                }
            }
        }
    }

    /**
     * Creates a new Dto-Object of Type DistributionOrderProductFullDto from a Model object.
     *
     * @return
     */
    @Override
    public DistributionOrderProductFullDto createDto() {
        // Builds a full DTO from this model's own values; the child collections are not written
        // into it.
        Long id = getId();
        DistributionOrderProductFullDto distributionOrderProductDto;
        // A model without an id is identified by its temporary UUID; a stored model by its id
        // together with its version.
        if( id == null ) {
            distributionOrderProductDto = new DistributionOrderProductFullDto( getTempUUID() );
        } else {
            distributionOrderProductDto = new DistributionOrderProductFullDto( id, getVersion() );
        }
        // Values are read through the getters, so a proxy is fetched before the DTO is filled.
        distributionOrderProductDto.setName( getName() );
        distributionOrderProductDto.setInformation( getInformation() );
        DistributionOrderProductCategoryModelImpl category = (DistributionOrderProductCategoryModelImpl) getCategory();
        // The category goes in as a proxy DTO built by the category model, not as a full DTO.
        if( category != null ) {
            distributionOrderProductDto.setCategory( category.createProxy() );
        }
        // Base product and sort order are copied as they are; either may be null.
        distributionOrderProductDto.setBaseProduct( getBaseProduct() );
        distributionOrderProductDto.setSortOrder( getSortOrder() );
        return distributionOrderProductDto;
    }

    /**
     * Creates a new Dto-Object of Type DistributionOrderProductProxyDto from a Model object.
     *
     * @return
     */
    @Override
    public DistributionOrderProductProxyDto createProxy() {
        // Builds an identity-only DTO: a temporary UUID for a model without an id, or the id and
        // version otherwise. No other field is read, so no fetch is needed.
        Long id = getId();
        DistributionOrderProductProxyDto distributionOrderProductDto;
        if( id == null ) {
            distributionOrderProductDto = new DistributionOrderProductProxyDto( getTempUUID() );
        } else {
            distributionOrderProductDto = new DistributionOrderProductProxyDto( id, getVersion() );
        }
        return distributionOrderProductDto;
    }
    
}
