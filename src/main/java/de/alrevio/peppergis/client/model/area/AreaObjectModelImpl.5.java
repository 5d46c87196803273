package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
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

/**
 * Model of an area object whose child collections are loaded lazily. For each collection a null
 * set means "not loaded yet", and an empty set means loaded with no children. An object without an
 * id also gets an empty set, without any fetch.
 */
public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto>
    implements AreaObjectModel {

  /**
   * Stays null until first access or a batch attach. Once set, reads never fetch again unless
   * attachHistories is called with forced.
   */
  private Set<ParcelHistoryModel> histories = null;

  @Override
  public boolean isHistoriesEmpty() {
    // The proxy is filled in first, so that getId() and the loaded state checked below belong to
    // the full object.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (histories == null) {
      histories = new LinkedHashSet<>();
      // An object without an id has no stored children, so the set stays empty and no server call
      // is made.
      if (getId() != null) {
        Collection historiesCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.HISTORIES.getPropertyName());
        histories.addAll(historiesCollection);
      }
    }
    return histories.isEmpty();
  }

  @Override
  public boolean containsHistorie(ParcelHistoryModel historie) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (histories == null) {
      histories = new LinkedHashSet<>();
      if (getId() != null) {
        Collection historiesCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.HISTORIES.getPropertyName());
        histories.addAll(historiesCollection);
      }
    }
    return histories.contains(historie);
  }

  @Override
  public boolean isHistoriesInitialized() {
    return histories != null;
  }

  /**
   * Parents whose histories are already loaded are left untouched.
   */
  public static void attachHistories(Collection<? extends AreaObjectModel> parents) {
    attachHistories(parents, false);
  }

  /**
   * Loads histories for many area objects with one fetchChildrenByParents call instead of one
   * fetch per object. Null entries, entries without an id and other AreaObjectModel
   * implementations are skipped. Duplicates in the input collapse because parents are gathered in
   * a HashSet. With forced, already loaded sets are replaced, so a local add or remove made on
   * them is discarded.
   */
  public static void attachHistories(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
        // A proxy parent is filled in before its loaded state is checked, even if it is then
        // skipped.
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.histories != null) {
          continue;
        }
        filteredParents.add(parentImpl);
        // All parents in one batch must share the same CommonCaller, because a single caller
        // performs the fetch. A mix throws a RuntimeException before anything is fetched, though
        // proxies met earlier in the loop are already filled in.
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else if (commonCaller != parentImpl.commonCaller) {
          throw new RuntimeException();
        }
      }
    }
    // Nothing is fetched when every parent was skipped. Inside this block commonCaller is
    // non-null, since at least one parent set it.
    if (!filteredParents.isEmpty()) {
      Collection<ParcelHistoryModel> children = commonCaller.fetchChildrenByParents(
          filteredParents, AreaObjectModelEnum.HISTORIES.getPropertyName());
      // Every fetched parent gets a fresh empty set before children are handed out. A parent with
      // no children therefore ends up loaded and empty rather than null, and will not fetch on its
      // own later.
      filteredParents.forEach(parent -> {
        ((AreaObjectModelImpl) parent).histories = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        // Children are assigned through their own back-reference. A child whose area object is
        // null, or whose area object's set is still unloaded, is dropped. The Set keeps a child
        // from being added twice.
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) child.getAreaObject();
        if (parentImpl != null && parentImpl.histories != null) {
          parentImpl.histories.add(child);
        }
      });
    }
  }

  private Set<StopModel> stops = null;

  @Override
  public int countStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.size();
  }

  /**
   * Order is that of the LinkedHashSet: fetched children in the order the caller returned them,
   * then stops added locally.
   */
  @Override
  public Iterator<StopModel> iterateStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return new ImmutableIterator<>(stops);
  }

  @Override
  public Iterable<StopModel> iterableStops() {
    return new IteratorIterable<>(iterateStops());
  }

  /**
   * Adding a stop that is already present does nothing and fires no event. Otherwise the change
   * event fires before the stop's back-reference is set to this object. Null is accepted into the
   * set but gets no back-reference.
   */
  @Override
  public void addStop(StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    if (stops.contains(stop)) {
      return;
    }
    stops.add(stop);
    fireValueChanged(AreaObjectModelEnum.STOPS, stop, null);
    if (stop != null) {
      stop.setAreaObject(this);
    }
  }

  /**
   * Removing a stop that is not present does nothing and fires no event. Otherwise the event fires
   * before the stop's back-reference is cleared.
   */
  @Override
  public void removeStop(StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    if (!stops.contains(stop)) {
      return;
    }
    stops.remove(stop);
    fireValueChanged(AreaObjectModelEnum.STOPS, stop, null);
    if (stop != null) {
      stop.setAreaObject(null);
    }
  }

  /**
   * Fires one event with null values even when there were no stops to clear.
   */
  @Override
  public void clearStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    // The old stops are copied before clearing, so that their back-references can still be reset
    // after the event.
    ArrayList<StopModel> oldStops = new ArrayList<>(stops);
    stops.clear();
    fireValueChanged(AreaObjectModelEnum.STOPS, null, null);
    for (StopModel oldStop : oldStops) {
      if (oldStop != null) {
        oldStop.setAreaObject(null);
      }
    }
  }

  @Override
  public boolean isStopsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.isEmpty();
  }

  @Override
  public boolean containsStop(StopModel stop) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (stops == null) {
      stops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection stopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.STOPS.getPropertyName());
        stops.addAll(stopsCollection);
      }
    }
    return stops.contains(stop);
  }

  @Override
  public boolean isStopsInitialized() {
    return stops != null;
  }

  public static void attachStops(Collection<? extends AreaObjectModel> parents) {
    attachStops(parents, false);
  }

  /**
   * Batch load for stops with the same rules as attachHistories: skipped entries, one shared
   * CommonCaller, fresh empty sets before distribution, and forced replacing loaded sets.
   */
  public static void attachStops(Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.stops != null) {
          continue;
        }
        filteredParents.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else if (commonCaller != parentImpl.commonCaller) {
          throw new RuntimeException();
        }
      }
    }
    if (!filteredParents.isEmpty()) {
      Collection<StopModel> children = commonCaller.fetchChildrenByParents(filteredParents,
          AreaObjectModelEnum.STOPS.getPropertyName());
      filteredParents.forEach(parent -> {
        ((AreaObjectModelImpl) parent).stops = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) child.getAreaObject();
        if (parentImpl != null && parentImpl.stops != null) {
          parentImpl.stops.add(child);
        }
      });
    }
  }

  /**
   * Loaded lazily with the same null/empty rules as stops.
   */
  private Set<DistributionOrderAreaServiceProviderSettingsRelationModel> distributionOrderAreaServiceProviderSettingsRelations = null;

  @Override
  public int countDistributionOrderAreaServiceProviderSettingsRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return distributionOrderAreaServiceProviderSettingsRelations.size();
  }

  @Override
  public Iterator<DistributionOrderAreaServiceProviderSettingsRelationModel> iterateDistributionOrderAreaServiceProviderSettingsRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return new ImmutableIterator<>(distributionOrderAreaServiceProviderSettingsRelations);
  }

  @Override
  public Iterable<DistributionOrderAreaServiceProviderSettingsRelationModel> iterableDistributionOrderAreaServiceProviderSettingsRelations() {
    return new IteratorIterable<>(iterateDistributionOrderAreaServiceProviderSettingsRelations());
  }

  /**
   * Adding an existing relation is a no-op without event. Otherwise the event fires before the
   * relation's back-reference is set to this object. Null is accepted into the set without a
   * back-reference.
   */
  @Override
  public void addDistributionOrderAreaServiceProviderSettingsRelation(
      DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    if (distributionOrderAreaServiceProviderSettingsRelations
        .contains(distributionOrderAreaServiceProviderSettingsRelation)) {
      return;
    }
    distributionOrderAreaServiceProviderSettingsRelations
        .add(distributionOrderAreaServiceProviderSettingsRelation);
    fireValueChanged(
        AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS,
        distributionOrderAreaServiceProviderSettingsRelation, null);
    if (distributionOrderAreaServiceProviderSettingsRelation != null) {
      distributionOrderAreaServiceProviderSettingsRelation.setAreaObject(this);
    }
  }

  /**
   * Removing an absent relation is a no-op without event. Otherwise the event fires before the
   * back-reference is cleared.
   */
  @Override
  public void removeDistributionOrderAreaServiceProviderSettingsRelation(
      DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    if (!distributionOrderAreaServiceProviderSettingsRelations
        .contains(distributionOrderAreaServiceProviderSettingsRelation)) {
      return;
    }
    distributionOrderAreaServiceProviderSettingsRelations
        .remove(distributionOrderAreaServiceProviderSettingsRelation);
    fireValueChanged(
        AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS,
        distributionOrderAreaServiceProviderSettingsRelation, null);
    if (distributionOrderAreaServiceProviderSettingsRelation != null) {
      distributionOrderAreaServiceProviderSettingsRelation.setAreaObject(null);
    }
  }

  /**
   * One event with null values fires even if nothing was present. The copy lets the old relations
   * have their back-references cleared after the set is emptied.
   */
  @Override
  public void clearDistributionOrderAreaServiceProviderSettingsRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    ArrayList<DistributionOrderAreaServiceProviderSettingsRelationModel> oldDistributionOrderAreaServiceProviderSettingsRelations = new ArrayList<>(
        distributionOrderAreaServiceProviderSettingsRelations);
    distributionOrderAreaServiceProviderSettingsRelations.clear();
    fireValueChanged(
        AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS, null,
        null);
    for (DistributionOrderAreaServiceProviderSettingsRelationModel oldDistributionOrderAreaServiceProviderSettingsRelation : oldDistributionOrderAreaServiceProviderSettingsRelations) {
      if (oldDistributionOrderAreaServiceProviderSettingsRelation != null) {
        oldDistributionOrderAreaServiceProviderSettingsRelation.setAreaObject(null);
      }
    }
  }

  @Override
  public boolean isDistributionOrderAreaServiceProviderSettingsRelationsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return distributionOrderAreaServiceProviderSettingsRelations.isEmpty();
  }

  @Override
  public boolean containsDistributionOrderAreaServiceProviderSettingsRelation(
      DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (distributionOrderAreaServiceProviderSettingsRelations == null) {
      distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      if (getId() != null) {
        Collection distributionOrderAreaServiceProviderSettingsRelationsCollection = commonCaller
            .fetchChildren(this,
                AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                    .getPropertyName());
        distributionOrderAreaServiceProviderSettingsRelations
            .addAll(distributionOrderAreaServiceProviderSettingsRelationsCollection);
      }
    }
    return distributionOrderAreaServiceProviderSettingsRelations
        .contains(distributionOrderAreaServiceProviderSettingsRelation);
  }

  @Override
  public boolean isDistributionOrderAreaServiceProviderSettingsRelationsInitialized() {
    return distributionOrderAreaServiceProviderSettingsRelations != null;
  }

  public static void attachDistributionOrderAreaServiceProviderSettingsRelations(
      Collection<? extends AreaObjectModel> parents) {
    attachDistributionOrderAreaServiceProviderSettingsRelations(parents, false);
  }

  /**
   * Batch load with the same rules as attachHistories. All parents must share one CommonCaller,
   * and forced replaces loaded sets.
   */
  public static void attachDistributionOrderAreaServiceProviderSettingsRelations(
      Collection<? extends AreaObjectModel> parents, boolean forced) {
    Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaObjectModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof AreaObjectModelImpl) {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.distributionOrderAreaServiceProviderSettingsRelations != null) {
          continue;
        }
        filteredParents.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else if (commonCaller != parentImpl.commonCaller) {
          throw new RuntimeException();
        }
      }
    }
    if (!filteredParents.isEmpty()) {
      Collection<DistributionOrderAreaServiceProviderSettingsRelationModel> children = commonCaller
          .fetchChildrenByParents(filteredParents,
              AreaObjectModelEnum.DISTRIBUTION_ORDER_AREA_SERVICE_PROVIDER_SETTINGS_RELATIONS
                  .getPropertyName());
      filteredParents.forEach(parent -> {
        ((AreaObjectModelImpl) parent).distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
      });
      children.forEach(child -> {
        AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) child.getAreaObject();
        if (parentImpl != null && parentImpl.distributionOrderAreaServiceProviderSettingsRelations != null) {
          parentImpl.distributionOrderAreaServiceProviderSettingsRelations.add(child);
        }
      });
    }
  }

  /**
   * Loaded lazily with the same null/empty rules as stops. No batch attach exists for this
   * collection, so each object fetches its own on first count.
   */
  private Set<RecurringStopModel> recurringStops = null;

  @Override
  public int countRecurringStops() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (recurringStops == null) {
      recurringStops = new LinkedHashSet<>();
      if (getId() != null) {
        Collection recurringStopsCollection = commonCaller.fetchChildren(this,
            AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
        recurringStops.addAll(recurringStopsCollection);
      }
    }
    return recurringStops.size();
  }

}
