/*
 * Client-side model of a tour schedule that holds references to other cached models, plain values
 * and a lazily loaded set of schedule entries, and converts itself to and from DTOs. Every getter
 * and entries accessor first asks the shared commonCaller to fetch this model while isProxy() is
 * true, so reads can cost a server round trip. Each public setter delegates to a private overload
 * that skips unchanged values, marks the model dirty, wraps the assignment in a ChangeSet start
 * and finish pair keyed by the enum's property name, and then fires a value-changed event with new
 * and old values. The entries field stays null until an accessor loads it or attachEntries loads
 * children for many schedules in one request. setProxy(true) resets it to null, as does
 * updateMasterRelationsByDto when the DTO has no entries array.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleEntryDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleFullDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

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

public class AreaTourScheduleModelImpl extends AbstractModel<AreaTourScheduleFullDto, AreaTourScheduleProxyDto> implements AreaTourScheduleModel {

    /**
     * Property keys for this model: getPropertyName supplies the string passed to
     * ChangeSet.startChange and to the fetchChildren calls, while the constant itself is the key
     * handed to fireValueChanged.
     */
    public enum AreaTourScheduleModelEnum {
        AREA_OBJECT("areaObject"),
        DELIVERY_ROUND("deliveryRound"),
        PLANNED_START_TIME("plannedStartTime"),
        DELIVERER("deliverer"),
        VEHICEL_TYPE_FROM_POI("vehicelTypeFromPoi"),
        VEHICEL_TYPE_FROM_PICK_POINT("vehicelTypeFromPickPoint"),
        VEHICEL_TYPE_IN_AREA("vehicelTypeInArea"),
        MOBILE_ACTIVE("mobileActive"),
        MOBILE_ALREADY_SYNCED("mobileAlreadySynced"),
        SPECIAL_FLAT("specialFlat"),
        ENTRIES("entries"),
        ALTERNATE_PARCEL("alternateParcel"),
        DELIVERER_INFORMATION("delivererInformation"),;

        private String propertyName;

        private AreaTourScheduleModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * No-argument constructor for a new model; it opens a ChangeSet change with a null property
     * name and closes it right away, with no field assignment in between.
     */
    public AreaTourScheduleModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds the model for a known id with the caller used by every later fetch; no field of this
     * class is assigned here.
     */
    public AreaTourScheduleModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Model reference compared by identity in its setter and looked up in the model cache by
     * updateByDto.
     */
    private AreaObjectModel areaObject;

    @Override
    public AreaObjectModel getAreaObject() {
        // While isProxy() is true the caller is asked to fetch this model before the field is
        // returned; the same guard opens every getter and every entries accessor below.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return areaObject;
    }

    /**
     * Public setters always pass true, so dirty marking and ChangeSet bracketing happen; a false
     * flag would only assign and fire the event.
     */
    @Override
    public void setAreaObject(AreaObjectModel areaObject) {
        setAreaObject(areaObject, true);
    }

    private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
        // Reading through the getter instead of the field means a proxy is fetched first, so the
        // old value that is compared and reported is the loaded one.
        AreaObjectModel oldAreaObject = getAreaObject();
        // Model references are compared by identity: a different instance with equal content
        // counts as a change and fires an event, while the same instance, including null to null,
        // returns with no effect.
        if (oldAreaObject == areaObject) {
            return;
        }

        // The dirty flag is set and the change opened before the assignment, so ChangeSet sees the
        // state from before the write; finishChange after the assignment closes the pair.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.AREA_OBJECT.getPropertyName());
        }

        this.areaObject = areaObject;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event is fired outside the ChangeSet bracket, and also when setDirty is false, with
        // the new value first and the old one second.
        fireValueChanged(AreaTourScheduleModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
    }

    private DeliveryRoundRelationModel deliveryRound;

    @Override
    public DeliveryRoundRelationModel getDeliveryRound() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return deliveryRound;
    }

    @Override
    public void setDeliveryRound(DeliveryRoundRelationModel deliveryRound) {
        setDeliveryRound(deliveryRound, true);
    }

    /**
     * Same steps as setAreaObject: identity check, dirty flag and ChangeSet bracket under the
     * DELIVERY_ROUND key, then the event.
     */
    private void setDeliveryRound(DeliveryRoundRelationModel deliveryRound, boolean setDirty) {
        DeliveryRoundRelationModel oldDeliveryRound = getDeliveryRound();
        if (oldDeliveryRound == deliveryRound) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.DELIVERY_ROUND.getPropertyName());
        }

        this.deliveryRound = deliveryRound;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
    }

    private Date plannedStartTime;

    @Override
    public Date getPlannedStartTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return plannedStartTime;
    }

    @Override
    public void setPlannedStartTime(Date plannedStartTime) {
        setPlannedStartTime(plannedStartTime, true);
    }

    private void setPlannedStartTime(Date plannedStartTime, boolean setDirty) {
        Date oldPlannedStartTime = getPlannedStartTime();
        // Dates are compared with EqualsBuilder, which treats two nulls as equal and otherwise
        // uses Date.equals, so two distinct Date objects for the same millisecond, say both at
        // 1000 ms, cause no event.
        if (new EqualsBuilder().append(oldPlannedStartTime, plannedStartTime).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.PLANNED_START_TIME.getPropertyName());
        }

        this.plannedStartTime = plannedStartTime;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.PLANNED_START_TIME, plannedStartTime, oldPlannedStartTime);
    }

    private AreaDelivererModel deliverer;

    @Override
    public AreaDelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return deliverer;
    }

    @Override
    public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * Identity comparison as for the other model references; the change is recorded under the
     * DELIVERER key.
     */
    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        AreaDelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.DELIVERER.getPropertyName());
        }

        this.deliverer = deliverer;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.DELIVERER, deliverer, oldDeliverer);
    }

    private RouteVehicleType vehicelTypeFromPoi;

    @Override
    public RouteVehicleType getVehicelTypeFromPoi() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return vehicelTypeFromPoi;
    }

    @Override
    public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
        setVehicelTypeFromPoi(vehicelTypeFromPoi, true);
    }

    private void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi, boolean setDirty) {
        RouteVehicleType oldVehicelTypeFromPoi = getVehicelTypeFromPoi();
        // Enum constants compared through EqualsBuilder: null to null counts as unchanged, while
        // null to any constant or one constant to another counts as a change.
        if (new EqualsBuilder().append(oldVehicelTypeFromPoi, vehicelTypeFromPoi).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.VEHICEL_TYPE_FROM_POI.getPropertyName());
        }

        this.vehicelTypeFromPoi = vehicelTypeFromPoi;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.VEHICEL_TYPE_FROM_POI, vehicelTypeFromPoi, oldVehicelTypeFromPoi);
    }

    private RouteVehicleType vehicelTypeFromPickPoint;

    @Override
    public RouteVehicleType getVehicelTypeFromPickPoint() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return vehicelTypeFromPickPoint;
    }

    @Override
    public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint) {
        setVehicelTypeFromPickPoint(vehicelTypeFromPickPoint, true);
    }

    /**
     * Same value comparison and ChangeSet bracketing as setVehicelTypeFromPoi, keyed by
     * VEHICEL_TYPE_FROM_PICK_POINT.
     */
    private void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint, boolean setDirty) {
        RouteVehicleType oldVehicelTypeFromPickPoint = getVehicelTypeFromPickPoint();
        if (new EqualsBuilder().append(oldVehicelTypeFromPickPoint, vehicelTypeFromPickPoint).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.VEHICEL_TYPE_FROM_PICK_POINT.getPropertyName());
        }

        this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.VEHICEL_TYPE_FROM_PICK_POINT, vehicelTypeFromPickPoint, oldVehicelTypeFromPickPoint);
    }

    private RouteVehicleType vehicelTypeInArea;

    @Override
    public RouteVehicleType getVehicelTypeInArea() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return vehicelTypeInArea;
    }

    @Override
    public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
        setVehicelTypeInArea(vehicelTypeInArea, true);
    }

    /**
     * Same value comparison and ChangeSet bracketing as setVehicelTypeFromPoi, keyed by
     * VEHICEL_TYPE_IN_AREA.
     */
    private void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea, boolean setDirty) {
        RouteVehicleType oldVehicelTypeInArea = getVehicelTypeInArea();
        if (new EqualsBuilder().append(oldVehicelTypeInArea, vehicelTypeInArea).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.VEHICEL_TYPE_IN_AREA.getPropertyName());
        }

        this.vehicelTypeInArea = vehicelTypeInArea;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.VEHICEL_TYPE_IN_AREA, vehicelTypeInArea, oldVehicelTypeInArea);
    }

    private Boolean mobileActive;

    @Override
    public Boolean getMobileActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return mobileActive;
    }

    @Override
    public void setMobileActive(Boolean mobileActive) {
        setMobileActive(mobileActive, true);
    }

    private void setMobileActive(Boolean mobileActive, boolean setDirty) {
        Boolean oldMobileActive = getMobileActive();
        // Boolean.FALSE and null differ under EqualsBuilder, so going from null to false still
        // marks the model dirty and fires an event.
        if (new EqualsBuilder().append(oldMobileActive, mobileActive).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.MOBILE_ACTIVE.getPropertyName());
        }

        this.mobileActive = mobileActive;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.MOBILE_ACTIVE, mobileActive, oldMobileActive);
    }

    private Boolean mobileAlreadySynced;

    @Override
    public Boolean getMobileAlreadySynced() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return mobileAlreadySynced;
    }

    @Override
    public void setMobileAlreadySynced(Boolean mobileAlreadySynced) {
        setMobileAlreadySynced(mobileAlreadySynced, true);
    }

    /**
     * Same three-state comparison as setMobileActive: null, TRUE and FALSE are three distinct
     * values.
     */
    private void setMobileAlreadySynced(Boolean mobileAlreadySynced, boolean setDirty) {
        Boolean oldMobileAlreadySynced = getMobileAlreadySynced();
        if (new EqualsBuilder().append(oldMobileAlreadySynced, mobileAlreadySynced).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.MOBILE_ALREADY_SYNCED.getPropertyName());
        }

        this.mobileAlreadySynced = mobileAlreadySynced;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.MOBILE_ALREADY_SYNCED, mobileAlreadySynced, oldMobileAlreadySynced);
    }

    private Integer specialFlat;

    @Override
    public Integer getSpecialFlat() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return specialFlat;
    }

    @Override
    public void setSpecialFlat(Integer specialFlat) {
        setSpecialFlat(specialFlat, true);
    }

    private void setSpecialFlat(Integer specialFlat, boolean setDirty) {
        Integer oldSpecialFlat = getSpecialFlat();
        // Integers compare by value, so replacing 5 with another Integer instance holding 5
        // returns here without any change.
        if (new EqualsBuilder().append(oldSpecialFlat, specialFlat).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.SPECIAL_FLAT.getPropertyName());
        }

        this.specialFlat = specialFlat;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.SPECIAL_FLAT, specialFlat, oldSpecialFlat);
    }

    /**
     * Null means the entries have not been loaded yet; an empty set means loaded with no entries,
     * which is the difference isEntriesInitialized reports.
     */
    private Set<AreaTourScheduleEntryModel> entries = null;

    private ParcelModel alternateParcel;

    private String delivererInformation;

    /**
     * Counting triggers the lazy load, so the first call on an unloaded model can request the
     * children from the server.
     */
    @Override
    public int countEntries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        // Lazy load repeated in every entries accessor: a model without id gets an empty set and
        // no request, otherwise all children under the ENTRIES key are fetched once and kept until
        // the field is reset.
        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                // The fetched collection is untyped and added unchecked; duplicates collapse in
                // the LinkedHashSet and the fetch order is kept.
                entries.addAll(entriesCollection);
            }
        }
        return entries.size();
    }

    @Override
    public java.util.Iterator<AreaTourScheduleEntryModel> iterateEntries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                entries.addAll(entriesCollection);
            }
        }

        // The set itself is never handed out; callers get it wrapped in an ImmutableIterator.
        return new ImmutableIterator<>(entries);
    }

    @Override
    public Iterable<AreaTourScheduleEntryModel> iterableEntries() {
        // iterateEntries runs when the Iterable is built, not when it is iterated, so the entries
        // are loaded at this call.
        return new IteratorIterable<>(iterateEntries());
    }

    /**
     * Adds an entry and links it back to this schedule; unlike the scalar setters it neither calls
     * setDirty nor opens a ChangeSet change.
     */
    @Override
    public void addEntrie(AreaTourScheduleEntryModel entrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                entries.addAll(entriesCollection);
            }
        }

        // check equals
        if (entries.contains(entrie)) {
            return;
        }

        // An entry already in the set returns above without event or back-link, so a second call
        // with the same entry is a no-op.
        entries.add(entrie);
        fireValueChanged(AreaTourScheduleModelEnum.ENTRIES, entrie, null);

        if (entrie != null) {
            // The back-link is set after the event; a null entry can be stored in the set but gets
            // no back-link.
            entrie.setSchedule(this);
        }
    }

    /**
     * Removes an entry and clears its back-link; the event passes the removed entry as new value
     * and null as old, the same argument shape addEntrie uses.
     */
    @Override
    public void removeEntrie(AreaTourScheduleEntryModel entrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                entries.addAll(entriesCollection);
            }
        }

        // check equals
        if (!entries.contains(entrie)) {
            return;
        }

        entries.remove(entrie);
        fireValueChanged(AreaTourScheduleModelEnum.ENTRIES, entrie, null);

        if (entrie != null) {
            // setSchedule(null) runs only after the entry has left the set, so the contains check
            // above turns a repeated call with the same entry into a no-op.
            entrie.setSchedule(null);
        }
    }

    @Override
    public void clearEntries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                entries.addAll(entriesCollection);
            }
        }

        // The copy keeps the old entries after clear so each can be unlinked; iterating the live
        // set afterwards would find it empty.
        ArrayList<AreaTourScheduleEntryModel> oldEntries = new ArrayList<>(entries);
        entries.clear();
        // One event with null for both values covers the whole clear, and it is fired even when
        // the set was already empty.
        fireValueChanged(AreaTourScheduleModelEnum.ENTRIES, null, null);

        for (AreaTourScheduleEntryModel oldEntrie : oldEntries) {
            if (oldEntrie != null) {
                oldEntrie.setSchedule(null);
            }
        }

    }

    @Override
    public boolean isEntriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                entries.addAll(entriesCollection);
            }
        }
        return entries.isEmpty();
    }

    @Override
    public boolean containsEntrie(AreaTourScheduleEntryModel entrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (entries == null) {
            entries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection entriesCollection = commonCaller.fetchChildren(this, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());
                entries.addAll(entriesCollection);
            }
        }
        return entries.contains(entrie);
    }

    /**
     * Reports whether entries are loaded, without a fetch or a load.
     */
    @Override
    public boolean isEntriesInitialized() {
        return entries != null;
    }

    /**
     * Non-forced form: parents whose entries are already loaded are skipped.
     */
    public static void attachEntries(Collection<? extends AreaTourScheduleModel> parents) {
        attachEntries(parents, false);
    }

    /**
     * Loads entries for many schedules with one fetchChildrenByParents request instead of one
     * fetchChildren per schedule; forced also reloads parents that are loaded. Example: A loaded,
     * B unloaded, C without id: non-forced loads only B, forced loads A and B, and C is never
     * included.
     */
    public static void attachEntries(Collection<? extends AreaTourScheduleModel> parents, boolean forced) {
        Set<AreaTourScheduleModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;
        for (AreaTourScheduleModel parent : parents) {
            // Null parents, parents without id and other AreaTourScheduleModel implementations are
            // skipped without error.
            if (parent == null || parent.getId() == null || !(parent instanceof AreaTourScheduleModelImpl)) {
                continue;
            }
            AreaTourScheduleModelImpl parentImpl = (AreaTourScheduleModelImpl) parent;
            // Proxies are fetched before the loaded check, so that check sees the entries state
            // after fetching.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }

            if (!forced && parentImpl.entries != null) {
                continue;
            }

            filteredParents.add(parentImpl);

            // Every selected parent must share one CommonCaller instance because the single batch
            // request goes through it; a different caller throws a RuntimeException after earlier
            // parents may already have been fetched.
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }

        // With no selected parents, including an empty input, commonCaller stays null and nothing
        // is requested.
        if (!filteredParents.isEmpty()) {
            Collection<AreaTourScheduleEntryModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaTourScheduleModelEnum.ENTRIES.getPropertyName());

            // Each selected parent gets a fresh empty set before distribution, so a parent without
            // children ends up loaded and empty, and a forced parent loses its previous entries.
            filteredParents.forEach(parent -> parent.entries = new LinkedHashSet<>());

            children.forEach((child) -> {
                // Each child goes to the schedule its own getSchedule link names, cast to this
                // class; a child whose schedule is null or has a null entries set is not added
                // anywhere.
                AreaTourScheduleModelImpl parent = (AreaTourScheduleModelImpl) child.getSchedule();

                if (parent != null && parent.entries != null) {
                    parent.entries.add(child);
                }
            });

        }

    }

    @Override
    public ParcelModel getAlternateParcel() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return alternateParcel;
    }

    @Override
    public void setAlternateParcel(ParcelModel alternateParcel) {
        setAlternateParcel(alternateParcel, true);
    }

    /**
     * Identity comparison like the other model references, recorded under the ALTERNATE_PARCEL
     * key.
     */
    private void setAlternateParcel(ParcelModel alternateParcel, boolean setDirty) {
        ParcelModel oldAlternateParcel = getAlternateParcel();
        if (oldAlternateParcel == alternateParcel) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.ALTERNATE_PARCEL.getPropertyName());
        }

        this.alternateParcel = alternateParcel;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.ALTERNATE_PARCEL, alternateParcel, oldAlternateParcel);
    }

    @Override
    public String getDelivererInformation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return delivererInformation;
    }

    @Override
    public void setDelivererInformation(String delivererInformation) {
        setDelivererInformation(delivererInformation, true);
    }

    private void setDelivererInformation(String delivererInformation, boolean setDirty) {
        String oldDelivererInformation = getDelivererInformation();
        // Strings compare by content via equals, so a distinct but equal String counts as no
        // change.
        if (new EqualsBuilder().append(oldDelivererInformation, delivererInformation).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourScheduleModelEnum.DELIVERER_INFORMATION.getPropertyName());
        }

        this.delivererInformation = delivererInformation;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaTourScheduleModelEnum.DELIVERER_INFORMATION, delivererInformation, oldDelivererInformation);
    }

    // <editor-fold defaultstate="collapsed" desc="Methodes to update/create to/from dto">
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);

        // Becoming a proxy drops the loaded entries so the next entries accessor loads them again;
        // setProxy(false) leaves entries as they are.
        if (proxy) {
            entries = null;
        }
    }

    @Override
    protected void updateByDto(AreaTourScheduleFullDto areaTourScheduleDto) {
        // References are looked up in the model cache by their DTOs and every field is assigned
        // directly, so no dirty flag, ChangeSet record or event arises here.
        areaObject = (AreaObjectModel) super.getModelCache().getModel(areaTourScheduleDto.getAreaObject());

        deliveryRound = (DeliveryRoundRelationModel) super.getModelCache().getModel(areaTourScheduleDto.getDeliveryRound());

        plannedStartTime = areaTourScheduleDto.getPlannedStartTime();

        deliverer = (AreaDelivererModel) super.getModelCache().getModel(areaTourScheduleDto.getDeliverer());

        vehicelTypeFromPoi = areaTourScheduleDto.getVehicelTypeFromPoi();

        vehicelTypeFromPickPoint = areaTourScheduleDto.getVehicelTypeFromPickPoint();

        vehicelTypeInArea = areaTourScheduleDto.getVehicelTypeInArea();

        mobileActive = areaTourScheduleDto.getMobileActive();

        mobileAlreadySynced = areaTourScheduleDto.getMobileAlreadySynced();

        specialFlat = areaTourScheduleDto.getSpecialFlat();

        // The local array shadows the field, hence this.entries below. When the DTO carries
        // entries the set is created or emptied but not filled here; updateMasterRelationsByDto
        // adds the models for that array. A null array leaves the current set untouched.
        AreaTourScheduleEntryDto[] entries = areaTourScheduleDto.getEntries();
        if (entries != null) {
            if (this.entries == null) {
                this.entries = new LinkedHashSet<>();
            } else {
                this.entries.clear();
            }

        }

        alternateParcel = (ParcelModel) super.getModelCache().getModel(areaTourScheduleDto.getAlternateParcel());

        delivererInformation = areaTourScheduleDto.getDelivererInformation();

    }

    @Override
    protected void updateMasterRelationsByDto(AreaTourScheduleFullDto areaTourScheduleDto) {
        // Unlike updateByDto, a null entries array here sets the field back to null, so the
        // entries count as not loaded and the next accessor fetches them.
        AreaTourScheduleEntryDto[] entries = areaTourScheduleDto.getEntries();
        if (entries != null) {
            if (this.entries == null) {
                this.entries = new LinkedHashSet<>();
            } else {
                this.entries.clear();
            }

            for (AreaTourScheduleEntryDto entrieDto : entries) {
                // Each entry DTO is turned into a model through the model cache; set order follows
                // the array order.
                AreaTourScheduleEntryModel entrieModel = (AreaTourScheduleEntryModel) super.getModelCache().getModel(entrieDto);
                this.entries.add(entrieModel);
            }
        } else {
            this.entries = null;
        }
    }

    /**
     * Compares every referenced object in the DTO with its cached model; a reference without id or
     * with no cached model is skipped, and a StaleStateException from any referenced model ends
     * the check at that point.
     */
    @Override
    protected void checkStaleByDto(AreaTourScheduleFullDto areaTourScheduleDto) throws StaleStateException {
        AreaObjectDto areaObjectDto = areaTourScheduleDto.getAreaObject();
        if (areaObjectDto != null && areaObjectDto.getId() != null) {
            AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) super.getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
            if (areaObjectModel != null) {
                areaObjectModel.checkStaleState(areaObjectDto);
            }
        }

        DeliveryRoundRelationDto deliveryRoundDto = areaTourScheduleDto.getDeliveryRound();
        if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
            DeliveryRoundRelationModelImpl deliveryRoundModel = (DeliveryRoundRelationModelImpl) super.getModelCache().getModel(DeliveryRoundRelationModel.class, deliveryRoundDto.getId());
            if (deliveryRoundModel != null) {
                deliveryRoundModel.checkStaleState(deliveryRoundDto);
            }
        }

        AreaDelivererDto delivererDto = areaTourScheduleDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) super.getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }

        AreaTourScheduleEntryDto[] entrieDtos = areaTourScheduleDto.getEntries();
        if (entrieDtos != null) {
            // Each entry of the array is looked up by id among cached entry models and checked
            // against its DTO.
            for (AreaTourScheduleEntryDto entrieDto : entrieDtos) {
                AreaTourScheduleEntryModelImpl entrieModel = (AreaTourScheduleEntryModelImpl) super.getModelCache().getModel(AreaTourScheduleEntryModel.class, entrieDto.getId());
                if (entrieModel != null) {
                    entrieModel.checkStaleState(entrieDto);
                }
            }
        }

        ParcelDto alternateParcelDto = areaTourScheduleDto.getAlternateParcel();
        if (alternateParcelDto != null && alternateParcelDto.getId() != null) {
            ParcelModelImpl alternateParcelModel = (ParcelModelImpl) super.getModelCache().getModel(ParcelModel.class, alternateParcelDto.getId());
            if (alternateParcelModel != null) {
                alternateParcelModel.checkStaleState(alternateParcelDto);
            }
        }

    }

    @Override
    public AreaTourScheduleFullDto createDto() {
        Long id = getId();
        AreaTourScheduleFullDto areaTourScheduleDto;
        // A model without id is keyed by its temporary UUID; one with an id carries id and
        // version.
        if (id == null) {
            areaTourScheduleDto = new AreaTourScheduleFullDto(getTempUUID());
        } else {
            areaTourScheduleDto = new AreaTourScheduleFullDto(id, getVersion());
        }

        // Going through the getters fetches a proxy first; referenced models enter the DTO only as
        // their createProxy result.
        AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
        if (areaObject != null) {
            areaTourScheduleDto.setAreaObject(areaObject.createProxy());
        }

        DeliveryRoundRelationModelImpl deliveryRound = (DeliveryRoundRelationModelImpl) getDeliveryRound();
        if (deliveryRound != null) {
            areaTourScheduleDto.setDeliveryRound(deliveryRound.createProxy());
        }

        areaTourScheduleDto.setPlannedStartTime(getPlannedStartTime());

        AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
        if (deliverer != null) {
            areaTourScheduleDto.setDeliverer(deliverer.createProxy());
        }

        areaTourScheduleDto.setVehicelTypeFromPoi(getVehicelTypeFromPoi());

        areaTourScheduleDto.setVehicelTypeFromPickPoint(getVehicelTypeFromPickPoint());

        areaTourScheduleDto.setVehicelTypeInArea(getVehicelTypeInArea());

        areaTourScheduleDto.setMobileActive(getMobileActive());

        areaTourScheduleDto.setMobileAlreadySynced(getMobileAlreadySynced());

        areaTourScheduleDto.setSpecialFlat(getSpecialFlat());

        ParcelModelImpl alternateParcel = (ParcelModelImpl) getAlternateParcel();
        if (alternateParcel != null) {
            areaTourScheduleDto.setAlternateParcel(alternateParcel.createProxy());
        }

        areaTourScheduleDto.setDelivererInformation(getDelivererInformation());

        // The entries set is not written into the DTO, and plain values are set even when null.
        return areaTourScheduleDto;
    }

    @Override
    public AreaTourScheduleProxyDto createProxy() {
        Long id = getId();
        AreaTourScheduleProxyDto areaTourScheduleDto;
        if (id == null) {
            areaTourScheduleDto = new AreaTourScheduleProxyDto(getTempUUID());
        } else {
            areaTourScheduleDto = new AreaTourScheduleProxyDto(id, getVersion());
        }
        return areaTourScheduleDto;
    }
    // </editor-fold>

}
