package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;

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

public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

    /**
     * Each child set below follows one rule: null means not yet loaded, and every accessor except
     * the isXInitialized ones loads the set on first use. A proxy is fetched before the set is
     * loaded.
     */
    private Set<DelivererRelativeCommunicationModel> delivererRelativeCommunications = null;
        /**
         * Removes the child and clears its reference back to this deliverer. A child that is not
         * in the set is ignored: no event fires and its back-reference is left alone.
         */
        @Override
    public void removeDelivererRelativeCommunication( final DelivererRelativeCommunicationModel delivererRelativeCommunication ) {
        // The proxy is fetched first so that getId and the loaded set belong to the fully loaded
        // deliverer.
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            // Without an id the deliverer has not been stored, so there are no children to fetch.
            // The set stays empty and no server call is made.
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        if ( !delivererRelativeCommunications.contains( delivererRelativeCommunication ) ) {
            return;
        }
        delivererRelativeCommunications.remove( delivererRelativeCommunication );
        // The event fires after the child has left the set but before its back-reference is
        // cleared, so listeners already see the set without it.
        fireValueChanged( DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null );
        if ( delivererRelativeCommunication != null ) {
            delivererRelativeCommunication.setDeliverer( null );
        }
    }

        /**
         * Empties the set and detaches every former member. The set is loaded first, so children
         * that were never fetched are still detached.
         */
        @Override
    public void clearDelivererRelativeCommunications() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        // The copy is taken because the set is emptied before the loop. Iterating the set itself
        // would detach nothing.
        final ArrayList<DelivererRelativeCommunicationModel> oldDelivererRelativeCommunications = new ArrayList<>( delivererRelativeCommunications );

        delivererRelativeCommunications.clear();
        // A single event covers the whole clear, with null for both values, rather than one event
        // per child.
        fireValueChanged( DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, null, null );
        for ( final DelivererRelativeCommunicationModel oldDelivererRelativeCommunication : oldDelivererRelativeCommunications ) {
            if ( oldDelivererRelativeCommunication != null ) {
                oldDelivererRelativeCommunication.setDeliverer( null );
            }
        }
    }

        /**
         * Loading here also fixes the set, so a later add or remove works on the fetched contents.
         */
        @Override
    public boolean isDelivererRelativeCommunicationsEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        return delivererRelativeCommunications.isEmpty();
    }

        @Override
    public boolean containsDelivererRelativeCommunication( final DelivererRelativeCommunicationModel delivererRelativeCommunication ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        return delivererRelativeCommunications.contains( delivererRelativeCommunication );
    }

        /**
         * Reports only whether the set has been loaded. Unlike the other accessors it never
         * triggers a fetch.
         */
        @Override
    public boolean isDelivererRelativeCommunicationsInitialized() {
        return delivererRelativeCommunications != null;
    }

    /**
     * Same as the two-argument form with forced false, so parents whose set is already loaded are
     * left alone.
     */
    public static void attachDelivererRelativeCommunications( final Collection< ? extends DelivererModel> parents ) {
        attachDelivererRelativeCommunications( parents, false );
    }

    /**
     * Loads the set for many deliverers with one fetchChildrenByParents call instead of one
     * fetchChildren call per parent. Null entries, parents without an id and other DelivererModel
     * implementations are skipped. With forced true, a set that is already loaded is replaced, and
     * any unsaved additions or removals in it are lost.
     */
    public static void attachDelivererRelativeCommunications( final Collection< ? extends DelivererModel> parents, final boolean forced ) {
        final Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final DelivererModel parent : parents) {
            if ( parent != null && parent.getId() != null && parent instanceof DelivererModelImpl ) {
                final DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                // Proxies are fetched one by one before batching, so the loop may still make a
                // call per proxy parent.
                if ( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if ( !forced && parentImpl.delivererRelativeCommunications != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                // The single batch call goes through one CommonCaller, so every batched parent
                // must share it. A parent holding a different instance, compared by identity,
                // throws a RuntimeException.
                if ( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if ( commonCaller != parentImpl.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        // An empty batch makes no call. In that case commonCaller is still null.
        if( !filteredParents.isEmpty()){
            final Collection<DelivererRelativeCommunicationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
            // Every batched parent gets an empty set before the children are distributed. A parent
            // with no children therefore ends up loaded and empty rather than null, and will not
            // fetch again.
            filteredParents.forEach( parent -> parent.delivererRelativeCommunications = new LinkedHashSet<>() );
            children.forEach( child -> {
                // Each child is routed by its own deliverer reference, which must be a
                // DelivererModelImpl or the cast throws. Children whose deliverer has no loaded
                // set are dropped.
                final DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if ( parent != null && parent.delivererRelativeCommunications != null ) {
                    parent.delivererRelativeCommunications.add( child );
                }
            } );
        }
    }

    private String birthName;
    @Override
    public String getBirthName() {
     if ( isProxy() ) {
                  commonCaller.fetchModel( this );
                }
        return birthName;
    }
    @Override
    public void setBirthName( final String birthName ){
     setBirthName(birthName,true);
    }
    private void setBirthName( final String birthName, final boolean setDirty ) {
        // getBirthName fetches a proxy first, so the old value that is compared and reported is
        // the loaded one.
        final String oldBirthName = getBirthName();
        // EqualsBuilder compares null-safely. An unchanged value, including null replaced by null,
        // neither marks the model dirty nor fires an event.
        if ( new EqualsBuilder().append( oldBirthName, birthName ).isEquals() ) {
            return;
        }
        // With setDirty false the value is still written and the event still fires, but no dirty
        // flag and no ChangeSet entry are recorded.
        if ( setDirty ) {
            setDirty( true );
            // startChange and finishChange bracket only the field write. Both are skipped together
            // when setDirty is false.
            ChangeSet.startChange( this, DelivererModelEnum.BIRTH_NAME.getPropertyName() );
        }
     this.birthName = birthName;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        fireValueChanged( DelivererModelEnum.BIRTH_NAME, birthName, oldBirthName );
     }

    private CustomerModel logistican;
    @Override
    public CustomerModel getLogistican() {
     if ( isProxy() ) {
                  commonCaller.fetchModel( this );
                }
        return logistican;
    }
    @Override
    public void setLogistican( final CustomerModel logistican ){
     setLogistican(logistican,true);
    }
    /**
     * Keeps the link two-sided: the old logistican drops this deliverer and the new one adds it.
     */
    private void setLogistican( final CustomerModel logistican, final boolean setDirty ) {
        final CustomerModel oldLogistican = getLogistican();
        // This compares references, not equals, so an equal but distinct CustomerModel instance
        // counts as a change.
        if ( oldLogistican == logistican ) {
            return;
        }
        // The old logistican is detached before the field changes. The new one is attached only
        // after the event has fired.
        if ( oldLogistican != null ) {
            oldLogistican.removeLogisticDeliverer( this );
        }
        if ( setDirty ) {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.LOGISTICAN.getPropertyName() );
        }

        this.logistican = logistican;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        fireValueChanged( DelivererModelEnum.LOGISTICAN, logistican, oldLogistican );
        if ( this.logistican != null ) {
            this.logistican.addLogisticDeliverer( this );
        }
    }

     private Set<DelivererLocationModel> locations = null;

     @Override
    public int countLocations() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return locations.size();
    }

    @Override
    public Iterator<DelivererLocationModel> iterateLocations() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return new ImmutableIterator<>( locations );
    }

    @Override
    public Iterable<DelivererLocationModel> iterableLocations() {
        return new IteratorIterable<>( iterateLocations() );
    }

    /**
     * Mirrors removeLocation: the location joins the set and its back-reference is set to this
     * deliverer.
     */
    @Override
    public void addLocation( final DelivererLocationModel location ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        // A duplicate add returns early, so no second event fires and setDeliverer is not
        // repeated. A null location can be added, since LinkedHashSet accepts null; only the
        // back-reference step is skipped for it.
        if ( locations.contains( location ) ) {
            return;
        }
        locations.add( location );
        fireValueChanged( DelivererModelEnum.LOCATIONS, location, null );
        if ( location != null ) {
            location.setDeliverer( this );
        }
    }

    @Override
    public void removeLocation( final DelivererLocationModel location ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        if ( !locations.contains( location ) ) {
            return;
        }
        locations.remove( location );
        fireValueChanged( DelivererModelEnum.LOCATIONS, location, null );
        if ( location != null ) {
            location.setDeliverer( null );
        }
    }

    @Override
    public void clearLocations() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        // The copy is taken for the same reason as in clearDelivererRelativeCommunications: the
        // set is emptied before the detach loop runs.
        final ArrayList<DelivererLocationModel> oldLocations = new ArrayList<>( locations );

        locations.clear();
        // One event for the whole clear, with null for both values.
        fireValueChanged( DelivererModelEnum.LOCATIONS, null, null );
        for ( final DelivererLocationModel oldLocation : oldLocations ) {
            if ( oldLocation != null ) {
                oldLocation.setDeliverer( null );
            }
        }
    }

    @Override
    public boolean isLocationsEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return locations.isEmpty();
    }

    @Override
    public boolean containsLocation( final DelivererLocationModel location ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return locations.contains( location );
    }

    @Override
    public boolean isLocationsInitialized() {
        return locations != null;
    }

    public static void attachLocations( final Collection< ? extends DelivererModel> parents ) {
        attachLocations( parents, false );
    }

    /**
     * Batch loader for the location sets, with the same filtering, forced and shared-caller rules
     * as attachDelivererRelativeCommunications.
     */
    public static void attachLocations( final Collection< ? extends DelivererModel> parents, final boolean forced ) {
        final Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final DelivererModel parent : parents) {
            if ( parent != null && parent.getId() != null && parent instanceof DelivererModelImpl ) {
                final DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if ( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if ( !forced && parentImpl.locations != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                if ( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if ( commonCaller != parentImpl.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if( !filteredParents.isEmpty()){
            final Collection<DelivererLocationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.LOCATIONS.getPropertyName() );
            // Batched parents with no locations end up with an empty loaded set.
            filteredParents.forEach( parent -> parent.locations = new LinkedHashSet<>() );
            children.forEach( child -> {
                final DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if ( parent != null && parent.locations != null ) {
                    parent.locations.add( child );
                }
            } );
        }
    }

     private Set<DelivererMaxValueSetModel> maxValueSets = null;

     @Override
    public int countMaxValueSets() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return maxValueSets.size();
    }

    @Override
    public Iterator<DelivererMaxValueSetModel> iterateMaxValueSets() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return new ImmutableIterator<>( maxValueSets );
    }

    @Override
    public Iterable<DelivererMaxValueSetModel> iterableMaxValueSets() {
        return new IteratorIterable<>( iterateMaxValueSets() );
    }

    @Override
    public void addMaxValueSet( final DelivererMaxValueSetModel maxValueSet ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        // As with locations, a duplicate add is a no-op and a null entry gets no back-reference.
        if ( maxValueSets.contains( maxValueSet ) ) {
            return;
        }
        maxValueSets.add( maxValueSet );
        fireValueChanged( DelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null );
        if ( maxValueSet != null ) {
            maxValueSet.setDeliverer( this );
        }
    }

    @Override
    public void removeMaxValueSet( final DelivererMaxValueSetModel maxValueSet ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        if ( !maxValueSets.contains( maxValueSet ) ) {
            return;
        }
        maxValueSets.remove( maxValueSet );
        fireValueChanged( DelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null );
        if ( maxValueSet != null ) {
            maxValueSet.setDeliverer( null );
        }
    }

    /**
     * Loads, copies, empties and then detaches, in the same order as clearLocations. The copy is
     * what lets the loop reach the former members.
     */
    @Override
    public void clearMaxValueSets() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        final ArrayList<DelivererMaxValueSetModel> oldMaxValueSets = new ArrayList<>( maxValueSets );

        maxValueSets.clear();
        fireValueChanged( DelivererModelEnum.MAX_VALUE_SETS, null, null );
        for ( final DelivererMaxValueSetModel oldMaxValueSet : oldMaxValueSets ) {
            if ( oldMaxValueSet != null ) {
                oldMaxValueSet.setDeliverer( null );
            }
        }
    }

    @Override
    public boolean isMaxValueSetsEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return maxValueSets.isEmpty();
    }

    @Override
    public boolean containsMaxValueSet( final DelivererMaxValueSetModel maxValueSet ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return maxValueSets.contains( maxValueSet );
    }

    @Override
    public boolean isMaxValueSetsInitialized() {
        return maxValueSets != null;
    }

    public static void attachMaxValueSets( final Collection< ? extends DelivererModel> parents ) {
        attachMaxValueSets( parents, false );
    }

    /**
     * Batch loader for the max value sets, with the same filtering, forced and shared-caller rules
     * as the other attach methods.
     */
    public static void attachMaxValueSets( final Collection< ? extends DelivererModel> parents, final boolean forced ) {
        final Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final DelivererModel parent : parents) {
            if ( parent != null && parent.getId() != null && parent instanceof DelivererModelImpl ) {
                final DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if ( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if ( !forced && parentImpl.maxValueSets != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                if ( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if ( commonCaller != parentImpl.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if( !filteredParents.isEmpty()){
            final Collection<DelivererMaxValueSetModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
            // Batched parents with no max value sets end up with an empty loaded set.
            filteredParents.forEach( parent -> parent.maxValueSets = new LinkedHashSet<>() );
            children.forEach( child -> {
                final DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if ( parent != null && parent.maxValueSets != null ) {
                    parent.maxValueSets.add( child );
                }
            } );
        }
    }

    /**
     * Histories load lazily under the same rule: null until the first count or iteration, and left
     * empty without a fetch when there is no id.
     */
    private Set<DelivererHistoryModel> delivererHistories = null;
        @Override
    public int countDelivererHistories() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererHistories == null ) {
            delivererHistories = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererHistoriesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName() );
                delivererHistories.addAll( delivererHistoriesCollection );
            }
        }
        return delivererHistories.size();
    }

        @Override
    public Iterator<DelivererHistoryModel> iterateDelivererHistories() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererHistories == null ) {
            delivererHistories = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererHistoriesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName() );
                delivererHistories.addAll( delivererHistoriesCollection );
            }
        }
        return new ImmutableIterator<>( delivererHistories );
    }


    private String applicantNumber;
    private String applicantHash;
    private String applicantSalt;
    private Date applicantConfirmed;
    private String applicantDescription;
}
