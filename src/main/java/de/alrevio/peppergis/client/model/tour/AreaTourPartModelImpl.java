/*
 * Client-side model of one tour part that loads its own state and its ordered list of area stops
 * on demand through a CommonCaller, logs edits in ChangeSet and sends change events through
 * fireValueChanged. Each getter first calls fetchModel while the instance is a proxy, and each
 * list method also fills areaStops on first use with fetchChildren, but only once the model has an
 * id. Setters skip equal values, mark the model dirty and write the field between
 * ChangeSet.startChange and finishChange. The list methods keep each stop's back link and its
 * sortOrder equal to its list position, and setAreaTour keeps the tour link two-way. updateByDto
 * and updateMasterRelationsByDto load state from a full DTO, while createDto and createProxy build
 * DTOs from the model.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaStopDto;
import de.alrevio.peppergis.dto.tour.AreaTourDto;
import de.alrevio.peppergis.dto.tour.AreaTourPartFullDto;
import de.alrevio.peppergis.dto.tour.AreaTourPartProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class AreaTourPartModelImpl extends AbstractModel<AreaTourPartFullDto,AreaTourPartProxyDto> implements AreaTourPartModel {

    private String name;
    /**
     * Maps each tracked property to the string used as the ChangeSet property name and as the
     * relation name passed to fetchChildren.
     */
    public static enum AreaTourPartModelEnum {
        
        NAME("name"),
        AREA_STOPS("areaStops"),
        AREA_TOUR("areaTour"),
        SORT_ORDER("sortOrder"),
        ROUTE_TYPE("routeType"),
        ROUTE_VEHICLE_TYPE("routeVehicleType"),
        LINE_STRING("lineString"),
        TOUR_PART_TYPE("tourPartType");
        
        private String propertyName;

        AreaTourPartModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
        
    }

    /**
     * Constructor for a new, unsaved part: it starts and at once finishes a ChangeSet change on
     * this instance with a null property name, before any setter runs.
     */
    public AreaTourPartModelImpl(){
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for a part known by id; the given caller is used later to fetch its state and
     * its stops.
     */
    public AreaTourPartModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }


    @Override
    public String getName() {
        // A proxy holds only identity, so fetchModel must load the full state before the field is
        // read; every getter below follows this step.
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
     * With setDirty false the field still changes and listeners still hear of it, but the model is
     * not marked dirty and no ChangeSet entry is written; the public setter always passes true.
     * The old value is read through getName so a proxy is loaded before comparing. EqualsBuilder
     * treats two nulls as equal, so setting null over null does nothing.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Listeners are told only after the ChangeSet change is closed, with the new value first
        // and the old value second.
        fireValueChanged(AreaTourPartModelEnum.NAME, name, oldName);
    }

    /**
     * Null means the stops are not loaded yet, while an empty list means they are loaded and there
     * are none. setProxy(true) and updateMasterRelationsByDto can put it back to null.
     */
    private List<AreaStopModel> areaStops = null;

    @Override
    public int countAreaStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // First use loads the stops; an unsaved part (id null) gets an empty list with no server
        // call. Every list method below repeats this step before touching the list.
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        return areaStops.size();
    }

    @Override
    public Iterator<AreaStopModel> iterateAreaStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // The iterator wraps the live list, so changes have to go through the methods below, which
        // keep back links and sortOrder in step.
        return new ImmutableIterator<AreaStopModel>(areaStops);
    }

    @Override
    public Iterable<AreaStopModel> iterableAreaStops() {
        return new IteratorIterable<>(iterateAreaStops());
    }

    @Override
    public void addAreaStop(AreaStopModel areaStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // A stop already in the list, by equals, is left alone: no event and no change to its
        // sortOrder.
        if (areaStops.contains(areaStop)) {
            return;
        }
        areaStops.add(areaStop);
        // The event carries the added stop as the new value and null as the old one.
        fireValueChanged(AreaTourPartModelEnum.AREA_STOPS, areaStop, null);
        // The stop goes to the end, so its sortOrder is the last index: with three stops, after
        // the add the size is 4 and the new sortOrder is 3.
        if (areaStop != null) {
            areaStop.setAreaTourPart(this);
            areaStop.setSortOrder(areaStops.size() - 1);
        }
    }

    @Override
    public void removeAreaStop(AreaStopModel areaStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // A stop that is not in the list causes no event and no change.
        if (!areaStops.contains(areaStop)) {
            return;
        }
        // remove(Object) takes out the first element equal to the stop.
        areaStops.remove(areaStop);
        // Removal is reported with the removed stop as the new value and null as the old, the same
        // shape as an add.
        fireValueChanged(AreaTourPartModelEnum.AREA_STOPS, areaStop, null);
        if (areaStop != null) {
            areaStop.setAreaTourPart(null);
            areaStop.setSortOrder(null);
        }
        // Renumbers all remaining stops from 0: with A=0, B=1, C=2, removing B leaves A=0 and C=1.
        reorderAreaStops(0);
    }

    @Override
    public AreaStopModel getAreaStopAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // Index must be from 0 to size-1, or ArrayList.get throws IndexOutOfBoundsException.
        return areaStops.get(index);
    }

    @Override
    public void insertAreaStop(AreaStopModel areaStop, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // A stop already in the list is first removed, which clears its link and sortOrder,
        // renumbers the rest and fires its own event. The index then refers to the list after that
        // removal and must be from 0 to its size. Example: with A, B, C, inserting C at 0 first
        // gives A, B and then C, A, B.
        if (areaStops.contains(areaStop)) {
            removeAreaStop(areaStop);
        }
        areaStops.add(index, areaStop);
        fireValueChanged(AreaTourPartModelEnum.AREA_STOPS, areaStop, null);
        if (areaStop != null) {
            // No sortOrder is set here; reorderAreaStops(index) numbers the inserted stop and
            // every stop it pushed back. With B=0, C=1, D=2, inserting A at 2 gives B, C, A, D and
            // sets A=2, D=3.
            areaStop.setAreaTourPart(this);
        }
        reorderAreaStops(index);
    }

    @Override
    public void removeAreaStopAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // The stop is read first, so a bad index throws before anything changes.
        AreaStopModel oldAreaStop = areaStops.get(index);
        areaStops.remove(index);
        fireValueChanged(AreaTourPartModelEnum.AREA_STOPS, oldAreaStop, null);
        if (oldAreaStop != null) {
            oldAreaStop.setAreaTourPart(null);
            oldAreaStop.setSortOrder(null);
        }
        // Only stops from the removed index on moved up one place, so renumbering starts there.
        reorderAreaStops(index);
    }

    @Override
    public void setAreaStopAt(AreaStopModel areaStop, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // Replacing in place leaves every other position as it was, so no renumbering is needed:
        // the old stop loses its link and sortOrder and the new one takes this index.
        AreaStopModel oldAreaStop = areaStops.get(index);
        areaStops.set(index, areaStop);
        fireValueChanged(AreaTourPartModelEnum.AREA_STOPS, areaStop, oldAreaStop);
        if (oldAreaStop != null) {
            oldAreaStop.setAreaTourPart(null);
            oldAreaStop.setSortOrder(null);
        }
        if (areaStop != null) {
            areaStop.setAreaTourPart(this);
            areaStop.setSortOrder(index);
        }
    }

    @Override
    public void clearAreaStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        // The copy keeps the old stops so they can be detached after the list is emptied.
        ArrayList<AreaStopModel> oldAreaStops = new ArrayList<>(areaStops);
        areaStops.clear();
        // A single event with null on both sides stands for the whole list being cleared.
        fireValueChanged(AreaTourPartModelEnum.AREA_STOPS, null, null);
        for (AreaStopModel oldAreaStop : oldAreaStops) {
            if (oldAreaStop != null) {
                oldAreaStop.setAreaTourPart(null);
                oldAreaStop.setSortOrder(null);
            }
        }
    }

    @Override
    public boolean isAreaStopsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        return areaStops.isEmpty();
    }

    @Override
    public boolean containsAreaStop(AreaStopModel areaStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        return areaStops.contains(areaStop);
    }

    @Override
    public int indexOfAreaStop(AreaStopModel areaStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        return areaStops.indexOf(areaStop);
    }

    @Override
    public boolean isAreaStopsInitialized() {
        return areaStops != null;
    }

    /**
     * Sets each stop's sortOrder to its list position from startIndex to the end, leaving earlier
     * stops unchanged: with five stops and startIndex 2, the last three get 2, 3 and 4.
     */
    private void reorderAreaStops(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaStops == null) {
            areaStops = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaStopModel> areaStopsCollection = commonCaller.fetchChildren(this, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
                areaStops.addAll(areaStopsCollection);
            }
        }
        ListIterator<AreaStopModel> listIterator = areaStops.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            AreaStopModel areaStop = listIterator.next();
            areaStop.setSortOrder(index++);
        }
    }

    /**
     * Same as the two-argument form with forced false, so parents whose stops are already loaded
     * are skipped.
     */
    public static void attachAreaStops(Collection<? extends AreaTourPartModel> parents) {
        attachAreaStops(parents, false);
    }

    /**
     * Loads the stops of many parts in one fetchChildrenByParents call and then gives each child
     * to the part returned by its getAreaTourPart. Null entries, unsaved parts and types other
     * than this class are ignored, and proxies are fetched one at a time before selection. All
     * selected parts must share one CommonCaller instance, or a RuntimeException is thrown.
     */
    public static void attachAreaStops(Collection<? extends AreaTourPartModel> parents, boolean forced) {
        Set<AreaTourPartModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaTourPartModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaTourPartModelImpl) {
                AreaTourPartModelImpl parentImpl = (AreaTourPartModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, a part whose list is already loaded keeps it; with forced, its
                // list is rebuilt.
                if (!forced && parentImpl.areaStops != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // One batch call goes through a single caller, so parts held by different
                    // callers cannot be loaded together.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaStopModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaTourPartModelEnum.AREA_STOPS.getPropertyName());
            // Every selected part gets a fresh empty list before the children are shared out, so a
            // part with no children ends up loaded and empty rather than null.
            filteredParents.forEach((par) -> {
                par.areaStops = new ArrayList<>();
            });
            children.forEach((child) -> {
                // Each child is added to its own part's list in the order the batch call returns
                // them; a child whose part has no list is skipped.
                AreaTourPartModelImpl parent = (AreaTourPartModelImpl) child.getAreaTourPart();
                if (parent != null && parent.areaStops != null) {
                    parent.areaStops.add(child);
                }
            });
        }
    }
    /**
     * Owning tour; setAreaTour keeps this link matched by the tour's own part list.
     */
    private AreaTourModel areaTour;

    @Override
    public AreaTourModel getAreaTour() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaTour;
    }

    @Override
    public void setAreaTour(AreaTourModel areaTour) {
        setAreaTour(areaTour, true);
    }

    /**
     * Tours are compared by reference, not with equals. The old tour is told to drop this part
     * before the field changes, and the new tour is told to add it only after the field is set and
     * the event has fired.
     */
    private void setAreaTour(AreaTourModel areaTour, boolean setDirty) {
        AreaTourModel oldAreaTour = getAreaTour();
        if (oldAreaTour == areaTour) {
            return;
        }

        if (oldAreaTour != null) {
            oldAreaTour.removeAreaTourPart(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.AREA_TOUR.getPropertyName());
        }
        this.areaTour = areaTour;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaTourPartModelEnum.AREA_TOUR, areaTour, oldAreaTour);
        if (this.areaTour != null) {
            this.areaTour.addAreaTourPart(this);
        }
    }
    private Integer sortOrder;

    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    /**
     * Called by the stop list methods of the owning tour to keep positions; equal values,
     * including two nulls, fire nothing.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaTourPartModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }
    private RouteType routeType;

    @Override
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeType;
    }

    @Override
    public void setRouteType(RouteType routeType) {
        setRouteType(routeType, true);
    }

    /**
     * Works like the other private setters: skip on equal, optionally record dirty state and
     * ChangeSet entry, then notify.
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaTourPartModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }
    private RouteVehicleType routeVehicleType;

    @Override
    public RouteVehicleType getRouteVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeVehicleType;
    }

    @Override
    public void setRouteVehicleType(RouteVehicleType routeVehicleType) {
        setRouteVehicleType(routeVehicleType, true);
    }

    private void setRouteVehicleType(RouteVehicleType routeVehicleType, boolean setDirty) {
        RouteVehicleType oldRouteVehicleType = getRouteVehicleType();
        if (new EqualsBuilder().append(oldRouteVehicleType, routeVehicleType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.ROUTE_VEHICLE_TYPE.getPropertyName());
        }
        this.routeVehicleType = routeVehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaTourPartModelEnum.ROUTE_VEHICLE_TYPE, routeVehicleType, oldRouteVehicleType);
    }
    private ImmutableLineString lineString;

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return lineString;
    }

    @Override
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    /**
     * Compared with equals, so replacing a line string with an equal one fires nothing.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaTourPartModelEnum.LINE_STRING, lineString, oldLineString);
    }
    private TourPartType tourPartType;

    @Override
    public TourPartType getTourPartType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return tourPartType;
    }

    @Override
    public void setTourPartType(TourPartType tourPartType) {
        setTourPartType(tourPartType, true);
    }

    private void setTourPartType(TourPartType tourPartType, boolean setDirty) {
        TourPartType oldTourPartType = getTourPartType();
        if (new EqualsBuilder().append(oldTourPartType, tourPartType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaTourPartModelEnum.TOUR_PART_TYPE.getPropertyName());
        }
        this.tourPartType = tourPartType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaTourPartModelEnum.TOUR_PART_TYPE, tourPartType, oldTourPartType);
    }

    /**
     * Turning back into a proxy drops the loaded stops, so the next list call fetches them again.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            areaStops = null;
        }
    }

    /**
     * Copies the plain fields straight into place without ChangeSet or events. When the DTO
     * carries a stop array the list is only created or emptied here and is filled in
     * updateMasterRelationsByDto; without an array it is left as it was. The local areaStops
     * shadows the field, so the field is reached as this.areaStops.
     */
    @Override
    protected void updateByDto(AreaTourPartFullDto areaTourPartDto) {
        name = areaTourPartDto.getName();
        AreaStopDto[] areaStops = areaTourPartDto.getAreaStops();
        if (areaStops != null) {
            if (this.areaStops == null) {
                this.areaStops = new ArrayList<>();
            } else {
                this.areaStops.clear();
            }
        }
        // The tour is resolved to a shared model instance through the model cache rather than
        // built from the DTO.
        areaTour = (AreaTourModel) getModelCache().getModel(areaTourPartDto.getAreaTour());
        sortOrder = areaTourPartDto.getSortOrder();
        routeType = areaTourPartDto.getRouteType();
        routeVehicleType = areaTourPartDto.getRouteVehicleType();
        ImmutableLineStringDto lineString = areaTourPartDto.getLineString();
        // A missing line string DTO gives null; otherwise its geometry object is stored.
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        tourPartType = areaTourPartDto.getTourPartType();
    }

    /**
     * Fills the stop list in DTO order with cached model instances; a null stop array sets the
     * list back to null so it is fetched on next use. The stops' own sortOrder values are not
     * touched here.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaTourPartFullDto areaTourPartDto) {
        {
            AreaStopDto[] areaStops = areaTourPartDto.getAreaStops();
            if (areaStops != null) {
                if (this.areaStops == null) {
                    this.areaStops = new ArrayList<>();
                } else {
                    this.areaStops.clear();
                }
                for (AreaStopDto areaStopDto : areaStops) {
                    AreaStopModel areaStopModel = (AreaStopModel) getModelCache().getModel(areaStopDto);
                    this.areaStops.add(areaStopModel);
                }
            } else {
                this.areaStops = null;
            }
        }
    }

    /**
     * Asks each stop, and the tour, in the DTO to check itself against its DTO, but only if that
     * model is already in the cache; a StaleStateException from any of them passes up to the
     * caller.
     */
    @Override
    protected void checkStaleByDto(AreaTourPartFullDto areaTourPartDto) throws StaleStateException {
        AreaStopDto[] areaStopDtos = areaTourPartDto.getAreaStops();
        if (areaStopDtos != null) {
            for (AreaStopDto areaStopDto : areaStopDtos) {
                AreaStopModelImpl areaStopModel = (AreaStopModelImpl) getModelCache().getModel(AreaStopModel.class, areaStopDto.getId());
                if (areaStopModel != null) {
                    areaStopModel.checkStaleState(areaStopDto);
                }
            }
        }
        {
            AreaTourDto areaTourDto = areaTourPartDto.getAreaTour();
            if (areaTourDto != null && areaTourDto.getId() != null) {
                AreaTourModelImpl areaTourModel = (AreaTourModelImpl) getModelCache().getModel(AreaTourModel.class, areaTourDto.getId());
                if (areaTourModel != null) {
                    areaTourModel.checkStaleState(areaTourDto);
                }
            }
        }
    }

    /**
     * An unsaved part is keyed by its temporary UUID, a saved one by id and version. The stops are
     * not written into the DTO, and the tour goes in as a proxy holding only its identity. Values
     * are read through the getters, so a proxy is loaded first.
     */
    @Override
    public AreaTourPartFullDto createDto() {
        Long id = getId();
        AreaTourPartFullDto areaTourPartDto;
        if (id == null) {
            areaTourPartDto = new AreaTourPartFullDto(getTempUUID());
        } else {
            areaTourPartDto = new AreaTourPartFullDto(id, getVersion());
        }
        areaTourPartDto.setName(getName());
        {
            AreaTourModelImpl areaTour = (AreaTourModelImpl) getAreaTour();
            if (areaTour != null) {
                areaTourPartDto.setAreaTour(areaTour.createProxy());
            }
        }
        areaTourPartDto.setSortOrder(getSortOrder());
        areaTourPartDto.setRouteType(getRouteType());
        areaTourPartDto.setRouteVehicleType(getRouteVehicleType());
        ImmutableLineString lineString = getLineString();
        areaTourPartDto.setLineString(ImmutableLineStringDto.create(lineString));
        areaTourPartDto.setTourPartType(getTourPartType());
        return areaTourPartDto;
    }

    /**
     * Carries only identity (temporary UUID, or id and version) and never triggers a fetch.
     */
    @Override
    public AreaTourPartProxyDto createProxy() {
        Long id = getId();
        AreaTourPartProxyDto areaTourPartDto;
        if (id == null) {
            areaTourPartDto = new AreaTourPartProxyDto(getTempUUID());
        } else {
            areaTourPartDto = new AreaTourPartProxyDto(id, getVersion());
        }
        return areaTourPartDto;
    }

}
