/*
 * Keeps the state of one tour, loads the tour and its owned relations on demand through a
 * CommonCaller, and reports each effective change through fireValueChanged keyed by TourModelEnum.
 * Each getter asks the caller to fetch the model while isProxy() is true. The owned relations are
 * a POI, an ordered list of tour parts, sets of geo trackings and working times, and a
 * time-difference record; they stay null until first access, a static attach* batch call or a DTO
 * update fills them, and setProxy(true) resets them to null. Scalar and reference setters skip
 * no-op writes, flag the model dirty and wrap the field write in
 * ChangeSet.startChange/finishChange before firing the event, while child mutators keep both sides
 * linked through the child's setTour and keep each tour part's sortOrder equal to its list
 * position. DTOs come in through checkStaleByDto and updateByDto, which prepares holders and
 * containers that updateMasterRelationsByDto fills, and go out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModelImpl;
import de.alrevio.peppergis.dto.base.AreaPoiRelationTourIdentifierDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.TourFullDto;
import de.alrevio.peppergis.dto.tour.TourPartDto;
import de.alrevio.peppergis.dto.tour.TourPoiDto;
import de.alrevio.peppergis.dto.tour.TourProxyDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceInformationDto;
import de.alrevio.peppergis.dto.tour.TourWorkingTimeDto;
import de.alrevio.peppergis.dto.tour.VehicleDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DeliveryTourType;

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
 * Builds on AbstractModel parameterised with the full and proxy tour DTO. isProxy, getId,
 * getVersion, getTempUUID, setDirty, fireValueChanged, getModelCache and the commonCaller field
 * are inherited. That commonCaller is the instance every lazy fetch and attach* batch for this
 * tour goes through.
 */
public class TourModelImpl extends AbstractModel<TourFullDto, TourProxyDto>
		implements TourModel {

    /**
     * Names each property the model tracks. The constant is the key passed to fireValueChanged,
     * and getPropertyName gives the string passed to ChangeSet.startChange and to the caller's
     * fetchChild, fetchChildren and fetchChildrenByParents, so changing a string changes which
     * relation the caller is asked to load.
     */
    public enum TourModelEnum {
        NAME("name"), INFORMATION("information"), PLANNED_START_TIME("plannedStartTime"), ACTUAL_START_TIME("actualStartTime"), DELIVERER("deliverer"), VEHICLE("vehicle"), BRANCH("branch"), POI("poi"), TOUR_PARTS("tourParts"), MOBILE_ACTIVE("mobileActive"), MOBILE_ALREADY_SYNCED("mobileAlreadySynced"), KILOMETER_START("kilometerStart"), KILOMETER_END("kilometerEnd"), ACTUAL_END_TIME("actualEndTime"), START_WEIGHT("startWeight"), GEO_TRACKINGS("geoTrackings"), TOUR_WORKING_TIMES("tourWorkingTimes"), TOUR_TIME_DIFFERENCE_INFORMATION("tourTimeDifferenceInformation"), DELIVERY_TOUR_TYPE("deliveryTourType"), DELIVERY_DATE("deliveryDate"), DELIVERY_TOUR_IDENTIFIER("deliveryTourIdentifier"), DELIVERY_SERVICE_PROVIDER_TOUR("deliveryServiceProviderTour"), DELIVERY_TOUR_TEXT("deliveryTourText");
        
        private String propertyName;
        
        private TourModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
    }

	/**
	 * Scalar fields are written by their setters or directly by updateByDto; other code in this
	 * class reads them through the getters so that a proxy is fetched before its value is used.
	 */
	private String name;


	private String information;


	private Date plannedStartTime;


	private Date actualStartTime;


	/**
	 * Reference fields hold model instances that updateByDto resolves through the model cache;
	 * their setters compare old and new by identity, not equals.
	 */
	private DelivererModel deliverer;


	private VehicleModel vehicle;


	private BranchModel branch;


	/**
	 * A Holder instead of a plain reference, so three states can be told apart: a null holder
	 * means not loaded yet, a holder with a null element means loaded and the tour has no POI, and
	 * a filled holder means loaded. getPoi, attachPois and updateByDto create the holder;
	 * setProxy(true) drops it.
	 */
	private org.ralsarix.util.datatypes.Holder<TourPoiModel> poi;



	/**
	 * Creates an unsaved tour with no id and no caller. The immediate startChange/finishChange
	 * pair with a null property name opens and closes a ChangeSet change for the new instance
	 * before any setter runs. With a null id, createDto and createProxy identify it by its temp
	 * UUID, and the lazy loaders below skip the child fetch.
	 */
	public TourModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Wraps an existing tour by id. Fields stay unset until one of two things happens: a getter
	 * runs commonCaller.fetchModel while the model is a proxy, or a DTO update assigns them.
	 */
	public TourModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Getter pattern shared by all scalar and reference fields: while isProxy() is true the caller
	 * fetches the model before the field is returned, so a proxy does not hand back the unset
	 * value. Calling any getter on a proxy can therefore cause a fetch through the caller.
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

    /**
     * Public setters always take the tracked path with setDirty true.
     */
    public void setName(String name) {
		setName(name, true);
	}

    /**
     * With setDirty true the model is flagged dirty and the field write sits inside a ChangeSet
     * change named for the property; with false only the field and the event change. In both cases
     * the event is fired after the ChangeSet change has been finished.
     */
    private void setName(String name, boolean setDirty) {
        // The old value is read through getName, so a proxy is fetched before comparing; comparing
        // against the unset field would treat a write as a change even when it equals the stored
        // value. EqualsBuilder compares null-safely with equals: writing "North" over "North"
        // returns with no dirty flag, no ChangeSet entry and no event, while null to "North"
        // counts as a change.
        String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.NAME.getPropertyName());
        }
		// The assignment must stay between startChange and finishChange so it falls inside the
		// change opened for the name property.
		this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired last, with the new value before the old one; a listener that calls getName already
        // sees the new value.
        fireValueChanged(TourModelEnum.NAME, name, oldName);
    }

	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}

    public void setInformation(String information) {
		setInformation(information, true);
	}

    private void setInformation(String information, boolean setDirty) {
        String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.INFORMATION.getPropertyName());
        }
		this.information = information;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.INFORMATION, information, oldInformation);
    }

	public Date getPlannedStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return plannedStartTime;
	}

    public void setPlannedStartTime(Date plannedStartTime) {
		setPlannedStartTime(plannedStartTime, true);
	}

    /**
     * Dates compare by equals, so a different Date instance holding the same instant counts as
     * unchanged: setting new Date(1000) over another new Date(1000) fires nothing. The passed Date
     * instance itself is stored, so later mutation of that object by the caller raises no event.
     */
    private void setPlannedStartTime(Date plannedStartTime, boolean setDirty) {
        Date oldPlannedStartTime = getPlannedStartTime();
		if (new EqualsBuilder().append(oldPlannedStartTime, plannedStartTime).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.PLANNED_START_TIME.getPropertyName());
        }
		this.plannedStartTime = plannedStartTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.PLANNED_START_TIME, plannedStartTime, oldPlannedStartTime);
    }

	public Date getActualStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualStartTime;
	}

    public void setActualStartTime(Date actualStartTime) {
		setActualStartTime(actualStartTime, true);
	}

    private void setActualStartTime(Date actualStartTime, boolean setDirty) {
        Date oldActualStartTime = getActualStartTime();
		if (new EqualsBuilder().append(oldActualStartTime, actualStartTime).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.ACTUAL_START_TIME.getPropertyName());
        }
		this.actualStartTime = actualStartTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.ACTUAL_START_TIME, actualStartTime, oldActualStartTime);
    }

	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

    public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

    /**
     * References compare by identity: another DelivererModel instance that is equals to the
     * current one still counts as a change, flags the model dirty and fires an event, while null
     * over null returns at once.
     */
    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.DELIVERER.getPropertyName());
        }
		this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.DELIVERER, deliverer, oldDeliverer);
    }

	public VehicleModel getVehicle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicle;
	}

    public void setVehicle(VehicleModel vehicle) {
		setVehicle(vehicle, true);
	}

    /**
     * Same identity comparison as setDeliverer; nothing is called on the vehicle itself, only the
     * field, the ChangeSet change and the event are affected.
     */
    private void setVehicle(VehicleModel vehicle, boolean setDirty) {
        VehicleModel oldVehicle = getVehicle();
		if (oldVehicle == vehicle) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.VEHICLE.getPropertyName());
        }
		this.vehicle = vehicle;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.VEHICLE, vehicle, oldVehicle);
    }

	public BranchModel getBranch() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return branch;
	}

    public void setBranch(BranchModel branch) {
		setBranch(branch, true);
	}

    /**
     * Branch follows the identity rule as well; the branch is stored as given, and getBranch
     * returns that instance until another set or a DTO update replaces it with the cached model
     * for the DTO's branch.
     */
    private void setBranch(BranchModel branch, boolean setDirty) {
        BranchModel oldBranch = getBranch();
		if (oldBranch == branch) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.BRANCH.getPropertyName());
        }
		this.branch = branch;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.BRANCH, branch, oldBranch);
    }


    /**
     * Lazy single-child load: the first call after construction or setProxy(true) creates the
     * holder and, for a saved tour, asks the caller for the child named by the POI property; an
     * unsaved tour gets an empty holder with no fetch. Later calls return the cached element even
     * when it is null, so a tour without a POI is asked for only once.
     */
    public TourPoiModel getPoi() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
		}
        if (poi == null) {
            poi = new org.ralsarix.util.datatypes.Holder<>();
            if (getId() != null) {
                poi.setElement((TourPoiModel)commonCaller.fetchChild(this, TourModelEnum.POI.getPropertyName()));
            }
        }
        return poi.getElement();
    }

    /**
     * Calls getPoi first, which guarantees the holder exists before setElement is called on it.
     * Unlike the scalar setters it neither flags the tour dirty nor opens a ChangeSet change; the
     * POI side is updated through setTour instead.
     */
    public void setPoi(TourPoiModel poi) {
        TourPoiModel oldPoi = getPoi();
        if (oldPoi == poi) {
            return;
        }

        this.poi.setElement(poi);
        fireValueChanged(TourModelEnum.POI, poi, oldPoi);

        // Back-links change after the event: the old POI is detached first, then the new one is
        // pointed at this tour. Passing the current POI again returns at the identity check above
        // and touches nothing.
        if (oldPoi != null) {
            oldPoi.setTour(null);
        }
        if (poi != null) {
            poi.setTour(this);
		}
    }

    /**
     * Non-forced batch: tours whose POI holder already exists keep it.
     */
    public static void attachPois(Collection<? extends TourModel> parents) {
        attachPois(parents, false);
    }

    /**
     * Loads the POIs of many tours with one fetchChildrenByParents call instead of one fetchChild
     * per tour. Null entries, tours without id and TourModel implementations other than this class
     * are ignored, and proxies are fetched first. All selected tours must share one CommonCaller
     * instance, because the single batch goes through one caller. A tour with a different caller
     * throws RuntimeException before any children are fetched, though proxies earlier in the loop
     * have already been fetched.
     */
    public static void attachPois(Collection<? extends TourModel> parents, boolean forced) {
        // A HashSet, so the same tour listed twice is fetched once.
        Set<TourModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourModel parent: parents) {
            if (parent != null && parent.getId() != null) {
				if (parent instanceof TourModelImpl) {
                	TourModelImpl parentImpl = (TourModelImpl)parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
					}
                	// Without forced, a tour that already has a holder is skipped even if its
                	// element is null; with forced the holder is replaced below, and a POI set
                	// locally is no longer held.
                	if (!forced && parentImpl.poi != null) {
						continue;
					}
                    filteredParents.add(parentImpl);
                    // The first selected tour fixes the caller; every later one is compared to it
                    // by identity.
                    if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<TourPoiModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    TourModelEnum.POI.getPropertyName());

            // Every selected tour gets an empty holder before children are assigned, so a tour for
            // which the caller returns no POI ends up loaded with null and getPoi will not ask
            // again. Example: tours 1, 2 and 3 are selected and one POI comes back whose getTour
            // is tour 2; afterwards tours 1 and 3 hold null and tour 2 holds that POI.
            filteredParents.forEach(parent -> parent.poi = new org.ralsarix.util.datatypes.Holder<>());
            children.forEach(child -> {
                // Children are matched through their own tour reference, so the element lands in
                // whatever instance getTour returns; a child whose tour is null or has no holder
                // is dropped.
                TourModelImpl parentImpl = (TourModelImpl)child.getTour();
                if (parentImpl != null && parentImpl.poi != null) {
                    parentImpl.poi.setElement(child);
                }
            });
        }
    }


    /**
     * Ordered children of the tour; null means not loaded yet. Unlike the other collections this
     * is a List, so position matters and each mutator below keeps a part's sortOrder equal to its
     * index.
     */
    private List<TourPartModel> tourParts = null;

    /**
     * Each tour-part method starts with the same two steps. First the tour is fetched if it is a
     * proxy. Then, on first use, the list is created, and only for a saved tour the children
     * fetched by the TOUR_PARTS property are copied in; an unsaved tour starts with an empty list
     * and no fetch. Once created, the list is what every later call works on until setProxy(true),
     * a forced attachTourParts or a DTO update replaces or refills it.
     */
    public int countTourParts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        return tourParts.size();
    }

    /**
     * Loads the list if needed and hands the live list to ImmutableIterator, so parts are read in
     * list order.
     */
    public Iterator<TourPartModel> iterateTourParts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        return new ImmutableIterator<>(tourParts);
    }

    /**
     * The lazy load and the iterator creation happen when this method is called, not when a loop
     * over the result starts.
     */
    public Iterable<TourPartModel> iterableTourParts() {
        return new IteratorIterable<>(iterateTourParts());
    }

    /**
     * Appends unless the part is already present by equals, so adding it twice is a no-op without
     * an event. The event fires before the back-link and sortOrder are set. The sortOrder is the
     * new last index: with three parts already in the list, the added one gets 3.
     */
    public void addTourPart(TourPartModel tourPart) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        if (tourParts.contains(tourPart)) {
            return;
        }
        tourParts.add(tourPart);
        fireValueChanged(TourModelEnum.TOUR_PARTS, tourPart, null);


        // A null argument is still appended to the list; only a non-null part is linked to this
        // tour and numbered.
        if (tourPart != null) {
            tourPart.setTour(this);
            tourPart.setSortOrder(tourParts.size()-1);
		}
    }

    /**
     * Parts not in the list are ignored. The removed part is detached, with its tour and sortOrder
     * set to null, and all remaining parts are renumbered from 0 to close the gap: removing B from
     * [A,B,C] leaves A at 0 and C at 1.
     */
    public void removeTourPart(TourPartModel tourPart) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        if (!tourParts.contains(tourPart)) {
            return;
        }
        tourParts.remove(tourPart);
        fireValueChanged(TourModelEnum.TOUR_PARTS, tourPart, null);


        if (tourPart != null) {
            tourPart.setTour(null);
            tourPart.setSortOrder(null);
		}
        reorderTourParts(0);
    }

    /**
     * Plain list access after the lazy load; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public TourPartModel getTourPartAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }

        return tourParts.get(index);
    }

    /**
     * Moves a part that is already present: it first goes through removeTourPart, which detaches
     * it, renumbers the rest and fires its own event, so index counts positions in the shortened
     * list. Example: inserting A at 2 into [A,B,C] gives [B,C] after removal, [B,C,A] after
     * insertion, and renumbering from 2 sets A to 2. index may equal the list size; anything
     * larger or negative throws from ArrayList.add.
     */
    public void insertTourPart(TourPartModel tourPart, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }

        if (tourParts.contains(tourPart)) {
            removeTourPart(tourPart);
		}

        tourParts.add(index, tourPart);
        fireValueChanged(TourModelEnum.TOUR_PARTS, tourPart, null);


        // The part is linked here, but its sortOrder comes from the renumbering below rather than
        // being set directly.
        if (tourPart != null) {
            tourPart.setTour(this);
		}

        // Positions before index are unchanged, so renumbering starts at index and covers the
        // inserted part and everything after it.
        reorderTourParts(index);
    }

    /**
     * Removes by position without a presence check, so an invalid index throws before anything
     * changes. Example: removing at 1 from [A,B,C,D] leaves [A,C,D]; B is detached and renumbering
     * from 1 sets C to 1 and D to 2.
     */
    public void removeTourPartAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }

        TourPartModel oldTourPart = tourParts.get(index);
        tourParts.remove(index);
        fireValueChanged(TourModelEnum.TOUR_PARTS, oldTourPart, null);


        if (oldTourPart != null) {
            oldTourPart.setTour(null);
            oldTourPart.setSortOrder(null);
		}
        reorderTourParts(index);
    }

    /**
     * Replaces in place, so no other part moves and no renumbering is needed; the old part is
     * detached and the new one takes sortOrder index. Unlike insertTourPart there is no contains
     * check, and the single event carries both the new and the old part.
     */
    public void setTourPartAt(TourPartModel tourPart, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }

        TourPartModel oldTourPart = tourParts.get(index);

        tourParts.set(index, tourPart);
        fireValueChanged(TourModelEnum.TOUR_PARTS, tourPart, oldTourPart);


        if (oldTourPart != null) {
            oldTourPart.setTour(null);
            oldTourPart.setSortOrder(null);
		}
        if (tourPart != null) {
            tourPart.setTour(this);
            tourPart.setSortOrder(index);
		}
    }

    /**
     * Copies the list before clearing so the old parts can still be detached once the list is
     * empty. One event with null for both values stands for the whole clear, and detaching happens
     * after it. Clearing an unloaded saved tour first fetches its parts, so those parts get
     * detached too.
     */
    public void clearTourParts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }

        ArrayList<TourPartModel> oldTourParts = new ArrayList<>(tourParts);
        tourParts.clear();
        fireValueChanged(TourModelEnum.TOUR_PARTS, null, null);

        for (TourPartModel oldTourPart: oldTourParts) {
            if (oldTourPart != null) {
                oldTourPart.setTour(null);
                oldTourPart.setSortOrder(null);
			}
        }
    }

    /**
     * Loads the list if needed; an unsaved tour with no added parts reports true without any
     * fetch.
     */
    public boolean isTourPartsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        return tourParts.isEmpty();
    }

    /**
     * Membership by equals, after the same lazy load.
     */
    public boolean containsTourPart(TourPartModel tourPart) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        return tourParts.contains(tourPart);
    }

    /**
     * Position by equals, -1 when absent, following List.indexOf.
     */
    public int indexOfTourPart(TourPartModel tourPart) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }
        return tourParts.indexOf(tourPart);
    }

    /**
     * Pure state check that never fetches, so callers can tell whether touching tour parts would
     * trigger a load.
     */
    public boolean isTourPartsInitialized() {
        return tourParts != null;
    }

    /**
     * Sets each part's sortOrder to its list position from startIndex to the end; parts before
     * startIndex are taken as already correct. Example: startIndex 2 on [A,B,C,D] sets C to 2 and
     * D to 3 and leaves A and B alone.
     */
    private void reorderTourParts(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourParts == null) {
            tourParts = new ArrayList<>();
            if (getId() != null) {
                Collection tourPartsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_PARTS.getPropertyName());
                tourParts.addAll(tourPartsCollection);
            }
        }

        int index = startIndex;
        for (ListIterator<TourPartModel> listIterator = tourParts.listIterator(startIndex);
                listIterator.hasNext();) {
            TourPartModel tourPart = listIterator.next();
            tourPart.setSortOrder(index++);
		}
    }

    public static void attachTourParts(Collection<? extends TourModel> parents) {
        attachTourParts(parents, false);
    }

    /**
     * Batch load of tour parts under the same selection and single-caller rules as attachPois.
     * Children are appended in the order fetchChildrenByParents returns them and their sortOrder
     * is not touched, so list order here follows the fetched order.
     */
    public static void attachTourParts(Collection<? extends TourModel> parents, boolean forced) {
        Set<TourModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourModel parent: parents) {
            if (parent != null && parent.getId() != null) {
				if (parent instanceof TourModelImpl) {
                	TourModelImpl parentImpl = (TourModelImpl)parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
					}
                	if (!forced && parentImpl.tourParts != null) {
						continue;
					}
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<TourPartModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    TourModelEnum.TOUR_PARTS.getPropertyName());

            // Each selected tour gets a fresh empty list first, so a tour with no parts ends up
            // loaded as empty; with forced true, parts added or moved locally are dropped from the
            // list.
            filteredParents.forEach(parent -> parent.tourParts = new ArrayList<>());
            children.forEach(child -> {
                TourModelImpl parentImpl = (TourModelImpl)child.getTour();
                if (parentImpl != null && parentImpl.tourParts != null) {
                    parentImpl.tourParts.add(child);
                }
            });
        }
    }


	private Boolean mobileActive;


	private Boolean mobileAlreadySynced;


	private Integer kilometerStart;


	private Integer kilometerEnd;


	private Date actualEndTime;


	private Double startWeight;


	public Boolean getMobileActive() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mobileActive;
	}

    public void setMobileActive(Boolean mobileActive) {
		setMobileActive(mobileActive, true);
	}

    /**
     * Boolean wrapper values have three states, so going from null to FALSE counts as a change and
     * fires an event, while FALSE over FALSE does not.
     */
    private void setMobileActive(Boolean mobileActive, boolean setDirty) {
        Boolean oldMobileActive = getMobileActive();
		if (new EqualsBuilder().append(oldMobileActive, mobileActive).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.MOBILE_ACTIVE.getPropertyName());
        }
		this.mobileActive = mobileActive;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.MOBILE_ACTIVE, mobileActive, oldMobileActive);
    }

	public Boolean getMobileAlreadySynced() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mobileAlreadySynced;
	}

    public void setMobileAlreadySynced(Boolean mobileAlreadySynced) {
		setMobileAlreadySynced(mobileAlreadySynced, true);
	}

    private void setMobileAlreadySynced(Boolean mobileAlreadySynced, boolean setDirty) {
        Boolean oldMobileAlreadySynced = getMobileAlreadySynced();
		if (new EqualsBuilder().append(oldMobileAlreadySynced, mobileAlreadySynced).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.MOBILE_ALREADY_SYNCED.getPropertyName());
        }
		this.mobileAlreadySynced = mobileAlreadySynced;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.MOBILE_ALREADY_SYNCED, mobileAlreadySynced, oldMobileAlreadySynced);
    }

	public Integer getKilometerStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return kilometerStart;
	}

    public void setKilometerStart(Integer kilometerStart) {
		setKilometerStart(kilometerStart, true);
	}

    /**
     * Integers compare by equals, so two distinct Integer objects holding 1000 count as the same
     * value and produce no event.
     */
    private void setKilometerStart(Integer kilometerStart, boolean setDirty) {
        Integer oldKilometerStart = getKilometerStart();
		if (new EqualsBuilder().append(oldKilometerStart, kilometerStart).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.KILOMETER_START.getPropertyName());
        }
		this.kilometerStart = kilometerStart;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.KILOMETER_START, kilometerStart, oldKilometerStart);
    }

	public Integer getKilometerEnd() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return kilometerEnd;
	}

    public void setKilometerEnd(Integer kilometerEnd) {
		setKilometerEnd(kilometerEnd, true);
	}

    /**
     * No cross-check against kilometerStart is made here; any Integer, including null or a value
     * below the start reading, is stored.
     */
    private void setKilometerEnd(Integer kilometerEnd, boolean setDirty) {
        Integer oldKilometerEnd = getKilometerEnd();
		if (new EqualsBuilder().append(oldKilometerEnd, kilometerEnd).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.KILOMETER_END.getPropertyName());
        }
		this.kilometerEnd = kilometerEnd;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.KILOMETER_END, kilometerEnd, oldKilometerEnd);
    }

	public Date getActualEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualEndTime;
	}

    public void setActualEndTime(Date actualEndTime) {
		setActualEndTime(actualEndTime, true);
	}

    private void setActualEndTime(Date actualEndTime, boolean setDirty) {
        Date oldActualEndTime = getActualEndTime();
		if (new EqualsBuilder().append(oldActualEndTime, actualEndTime).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.ACTUAL_END_TIME.getPropertyName());
        }
		this.actualEndTime = actualEndTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.ACTUAL_END_TIME, actualEndTime, oldActualEndTime);
    }

	public Double getStartWeight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startWeight;
	}

    public void setStartWeight(Double startWeight) {
		setStartWeight(startWeight, true);
	}

    /**
     * Double.equals decides equality, so 0.0 and -0.0 differ while NaN equals NaN: setting -0.0
     * over 0.0 fires an event, and setting NaN over NaN does not.
     */
    private void setStartWeight(Double startWeight, boolean setDirty) {
        Double oldStartWeight = getStartWeight();
		if (new EqualsBuilder().append(oldStartWeight, startWeight).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.START_WEIGHT.getPropertyName());
        }
		this.startWeight = startWeight;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.START_WEIGHT, startWeight, oldStartWeight);
    }


    /**
     * A LinkedHashSet keeps insertion order for iteration and ignores entries equal to one already
     * present; geo trackings carry no sortOrder. null means not loaded yet.
     */
    private Set<GeoTrackingModel> geoTrackings = null;

    /**
     * Same lazy load as the tour parts, but into a set, so children returned twice by the caller
     * collapse into one and the count can be lower than the number fetched.
     */
    public int countGeoTrackings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return geoTrackings.size();
    }

    public Iterator<GeoTrackingModel> iterateGeoTrackings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return new ImmutableIterator<>(geoTrackings);
    }

    public Iterable<GeoTrackingModel> iterableGeoTrackings() {
        return new IteratorIterable<>(iterateGeoTrackings());
    }

    /**
     * An already present tracking fires no event and is not re-linked; a new one goes to the end
     * of the iteration order and is pointed at this tour after the event.
     */
    public void addGeoTracking(GeoTrackingModel geoTracking) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        if (geoTrackings.contains(geoTracking)) {
            return;
        }
        geoTrackings.add(geoTracking);
        fireValueChanged(TourModelEnum.GEO_TRACKINGS, geoTracking, null);


        if (geoTracking != null) {
            geoTracking.setTour(this);
		}
    }

    /**
     * Unknown trackings are ignored; a removed one has its tour cleared, and there is no order to
     * repair, unlike removeTourPart.
     */
    public void removeGeoTracking(GeoTrackingModel geoTracking) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        if (!geoTrackings.contains(geoTracking)) {
            return;
        }
        geoTrackings.remove(geoTracking);
        fireValueChanged(TourModelEnum.GEO_TRACKINGS, geoTracking, null);


        if (geoTracking != null) {
            geoTracking.setTour(null);
		}
    }

    /**
     * Same copy, clear, single event and detach order as clearTourParts, without any sortOrder to
     * reset.
     */
    public void clearGeoTrackings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }

        ArrayList<GeoTrackingModel> oldGeoTrackings = new ArrayList<>(geoTrackings);
        geoTrackings.clear();
        fireValueChanged(TourModelEnum.GEO_TRACKINGS, null, null);

        for (GeoTrackingModel oldGeoTracking: oldGeoTrackings) {
            if (oldGeoTracking != null) {
                oldGeoTracking.setTour(null);
			}
        }
    }

    public boolean isGeoTrackingsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return geoTrackings.isEmpty();
    }

    public boolean containsGeoTracking(GeoTrackingModel geoTracking) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (geoTrackings == null) {
            geoTrackings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection geoTrackingsCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.GEO_TRACKINGS.getPropertyName());
                geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return geoTrackings.contains(geoTracking);
    }

    public boolean isGeoTrackingsInitialized() {
        return geoTrackings != null;
    }

    public static void attachGeoTrackings(Collection<? extends TourModel> parents) {
        attachGeoTrackings(parents, false);
    }

    /**
     * Batch load of geo trackings under the attachPois rules; each selected tour gets a fresh
     * LinkedHashSet, so duplicate children collapse and a tour with none is loaded as empty.
     */
    public static void attachGeoTrackings(Collection<? extends TourModel> parents, boolean forced) {
        Set<TourModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourModel parent: parents) {
            if (parent != null && parent.getId() != null) {
				if (parent instanceof TourModelImpl) {
                	TourModelImpl parentImpl = (TourModelImpl)parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
					}
                	if (!forced && parentImpl.geoTrackings != null) {
						continue;
					}
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<GeoTrackingModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    TourModelEnum.GEO_TRACKINGS.getPropertyName());

            filteredParents.forEach(parent -> parent.geoTrackings = new LinkedHashSet<>());
            children.forEach(child -> {
                TourModelImpl parentImpl = (TourModelImpl)child.getTour();
                if (parentImpl != null && parentImpl.geoTrackings != null) {
                    parentImpl.geoTrackings.add(child);
                }
            });
        }
    }


    /**
     * Working times use the same lazy LinkedHashSet scheme as geo trackings: null means not
     * loaded, and insertion order is kept without any sortOrder.
     */
    private Set<TourWorkingTimeModel> tourWorkingTimes = null;

    /**
     * The first of these calls on a saved tour triggers the fetch of its working times; on an
     * unsaved one the set just starts empty.
     */
    public int countTourWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }
        return tourWorkingTimes.size();
    }

    public Iterator<TourWorkingTimeModel> iterateTourWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }
        return new ImmutableIterator<>(tourWorkingTimes);
    }

    public Iterable<TourWorkingTimeModel> iterableTourWorkingTimes() {
        return new IteratorIterable<>(iterateTourWorkingTimes());
    }

    /**
     * Duplicates by equals are ignored without an event; a new working time is linked to this tour
     * only after the event has fired.
     */
    public void addTourWorkingTime(TourWorkingTimeModel tourWorkingTime) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }
        if (tourWorkingTimes.contains(tourWorkingTime)) {
            return;
        }
        tourWorkingTimes.add(tourWorkingTime);
        fireValueChanged(TourModelEnum.TOUR_WORKING_TIMES, tourWorkingTime, null);


        if (tourWorkingTime != null) {
            tourWorkingTime.setTour(this);
		}
    }

    /**
     * Removing a working time that is not in the set does nothing; otherwise the entry is dropped,
     * the event fires, and then its tour is cleared.
     */
    public void removeTourWorkingTime(TourWorkingTimeModel tourWorkingTime) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }
        if (!tourWorkingTimes.contains(tourWorkingTime)) {
            return;
        }
        tourWorkingTimes.remove(tourWorkingTime);
        fireValueChanged(TourModelEnum.TOUR_WORKING_TIMES, tourWorkingTime, null);


        if (tourWorkingTime != null) {
            tourWorkingTime.setTour(null);
		}
    }

    /**
     * Detaches every old working time after the single clearing event, using a copy taken before
     * the set was emptied.
     */
    public void clearTourWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }

        ArrayList<TourWorkingTimeModel> oldTourWorkingTimes = new ArrayList<>(tourWorkingTimes);
        tourWorkingTimes.clear();
        fireValueChanged(TourModelEnum.TOUR_WORKING_TIMES, null, null);

        for (TourWorkingTimeModel oldTourWorkingTime: oldTourWorkingTimes) {
            if (oldTourWorkingTime != null) {
                oldTourWorkingTime.setTour(null);
			}
        }
    }

    public boolean isTourWorkingTimesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }
        return tourWorkingTimes.isEmpty();
    }

    public boolean containsTourWorkingTime(TourWorkingTimeModel tourWorkingTime) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tourWorkingTimes == null) {
            tourWorkingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection tourWorkingTimesCollection = commonCaller.fetchChildren(this,
                        TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());
                tourWorkingTimes.addAll(tourWorkingTimesCollection);
            }
        }
        return tourWorkingTimes.contains(tourWorkingTime);
    }

    public boolean isTourWorkingTimesInitialized() {
        return tourWorkingTimes != null;
    }

    public static void attachTourWorkingTimes(Collection<? extends TourModel> parents) {
        attachTourWorkingTimes(parents, false);
    }

    /**
     * Batch load of working times under the attachPois rules. Example: with forced false and tours
     * T1 (set already loaded) and T2 (not loaded), only T2 is sent to fetchChildrenByParents and
     * T1 keeps its current set.
     */
    public static void attachTourWorkingTimes(Collection<? extends TourModel> parents, boolean forced) {
        Set<TourModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourModel parent: parents) {
            if (parent != null && parent.getId() != null) {
				if (parent instanceof TourModelImpl) {
                	TourModelImpl parentImpl = (TourModelImpl)parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
					}
                	if (!forced && parentImpl.tourWorkingTimes != null) {
						continue;
					}
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<TourWorkingTimeModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    TourModelEnum.TOUR_WORKING_TIMES.getPropertyName());

            filteredParents.forEach(parent -> parent.tourWorkingTimes = new LinkedHashSet<>());
            children.forEach(child -> {
                TourModelImpl parentImpl = (TourModelImpl)child.getTour();
                if (parentImpl != null && parentImpl.tourWorkingTimes != null) {
                    parentImpl.tourWorkingTimes.add(child);
                }
            });
        }
    }


    /**
     * Same three-state holder as poi: a null holder means not loaded, and an empty holder means
     * loaded without a record.
     */
    private org.ralsarix.util.datatypes.Holder<TourTimeDifferenceInformationModel> tourTimeDifferenceInformation;


    /**
     * Single-child lazy load like getPoi, keyed by the TOUR_TIME_DIFFERENCE_INFORMATION property.
     */
    public TourTimeDifferenceInformationModel getTourTimeDifferenceInformation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
		}
        if (tourTimeDifferenceInformation == null) {
            tourTimeDifferenceInformation = new org.ralsarix.util.datatypes.Holder<>();
            if (getId() != null) {
                tourTimeDifferenceInformation.setElement((TourTimeDifferenceInformationModel)commonCaller.fetchChild(this, TourModelEnum.TOUR_TIME_DIFFERENCE_INFORMATION.getPropertyName()));
            }
        }
        return tourTimeDifferenceInformation.getElement();
    }

    /**
     * Like setPoi: not dirty-tracked or recorded in ChangeSet. The getter call ensures the holder
     * exists, and the setTour links are updated after the event, old record first.
     */
    public void setTourTimeDifferenceInformation(TourTimeDifferenceInformationModel tourTimeDifferenceInformation) {
        TourTimeDifferenceInformationModel oldTourTimeDifferenceInformation = getTourTimeDifferenceInformation();
        if (oldTourTimeDifferenceInformation == tourTimeDifferenceInformation) {
            return;
        }

        this.tourTimeDifferenceInformation.setElement(tourTimeDifferenceInformation);
        fireValueChanged(TourModelEnum.TOUR_TIME_DIFFERENCE_INFORMATION, tourTimeDifferenceInformation, oldTourTimeDifferenceInformation);

        if (oldTourTimeDifferenceInformation != null) {
            oldTourTimeDifferenceInformation.setTour(null);
        }
        if (tourTimeDifferenceInformation != null) {
            tourTimeDifferenceInformation.setTour(this);
		}
    }

    public static void attachTourTimeDifferenceInformations(Collection<? extends TourModel> parents) {
        attachTourTimeDifferenceInformations(parents, false);
    }

    /**
     * Batch load of the time-difference records under the attachPois rules; every selected tour
     * gets an empty holder first, so tours without a record are loaded with null.
     */
    public static void attachTourTimeDifferenceInformations(Collection<? extends TourModel> parents, boolean forced) {
        Set<TourModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourModel parent: parents) {
            if (parent != null && parent.getId() != null) {
				if (parent instanceof TourModelImpl) {
                	TourModelImpl parentImpl = (TourModelImpl)parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
					}
                	if (!forced && parentImpl.tourTimeDifferenceInformation != null) {
						continue;
					}
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<TourTimeDifferenceInformationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    TourModelEnum.TOUR_TIME_DIFFERENCE_INFORMATION.getPropertyName());

            filteredParents.forEach(parent -> parent.tourTimeDifferenceInformation = new org.ralsarix.util.datatypes.Holder<>());
            children.forEach(child -> {
                TourModelImpl parentImpl = (TourModelImpl)child.getTour();
                if (parentImpl != null && parentImpl.tourTimeDifferenceInformation != null) {
                    parentImpl.tourTimeDifferenceInformation.setElement(child);
                }
            });
        }
    }


	private DeliveryTourType deliveryTourType;


	private Date deliveryDate;


	private AreaPoiRelationTourIdentifierModel deliveryTourIdentifier;


	private Boolean deliveryServiceProviderTour;


	private String deliveryTourText;


	public DeliveryTourType getDeliveryTourType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryTourType;
	}

    public void setDeliveryTourType(DeliveryTourType deliveryTourType) {
		setDeliveryTourType(deliveryTourType, true);
	}

    /**
     * For an enum, equals is identity, so only a different constant or a switch to or from null
     * counts as a change.
     */
    private void setDeliveryTourType(DeliveryTourType deliveryTourType, boolean setDirty) {
        DeliveryTourType oldDeliveryTourType = getDeliveryTourType();
		if (new EqualsBuilder().append(oldDeliveryTourType, deliveryTourType).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.DELIVERY_TOUR_TYPE.getPropertyName());
        }
		this.deliveryTourType = deliveryTourType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.DELIVERY_TOUR_TYPE, deliveryTourType, oldDeliveryTourType);
    }

	public Date getDeliveryDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryDate;
	}

    public void setDeliveryDate(Date deliveryDate) {
		setDeliveryDate(deliveryDate, true);
	}

    private void setDeliveryDate(Date deliveryDate, boolean setDirty) {
        Date oldDeliveryDate = getDeliveryDate();
		if (new EqualsBuilder().append(oldDeliveryDate, deliveryDate).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.DELIVERY_DATE.getPropertyName());
        }
		this.deliveryDate = deliveryDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.DELIVERY_DATE, deliveryDate, oldDeliveryDate);
    }

	public AreaPoiRelationTourIdentifierModel getDeliveryTourIdentifier() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryTourIdentifier;
	}

    public void setDeliveryTourIdentifier(AreaPoiRelationTourIdentifierModel deliveryTourIdentifier) {
		setDeliveryTourIdentifier(deliveryTourIdentifier, true);
	}

    /**
     * Keeps the identifier side in step: removeTour is called on the old identifier before the
     * field changes, and addTour on the new one only after the event. Identity comparison means
     * re-setting the same identifier skips both calls.
     */
    private void setDeliveryTourIdentifier(AreaPoiRelationTourIdentifierModel deliveryTourIdentifier, boolean setDirty) {
        AreaPoiRelationTourIdentifierModel oldDeliveryTourIdentifier = getDeliveryTourIdentifier();
		if (oldDeliveryTourIdentifier == deliveryTourIdentifier) {
			return;
		}
		if (oldDeliveryTourIdentifier != null) {
			oldDeliveryTourIdentifier.removeTour(this);
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.DELIVERY_TOUR_IDENTIFIER.getPropertyName());
        }
		this.deliveryTourIdentifier = deliveryTourIdentifier;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.DELIVERY_TOUR_IDENTIFIER, deliveryTourIdentifier, oldDeliveryTourIdentifier);
		// Skipped for null, so clearing the identifier only removes the old link.
		if (this.deliveryTourIdentifier != null) {
			this.deliveryTourIdentifier.addTour(this);
		}
    }

	public Boolean getDeliveryServiceProviderTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryServiceProviderTour;
	}

    public void setDeliveryServiceProviderTour(Boolean deliveryServiceProviderTour) {
		setDeliveryServiceProviderTour(deliveryServiceProviderTour, true);
	}

    private void setDeliveryServiceProviderTour(Boolean deliveryServiceProviderTour, boolean setDirty) {
        Boolean oldDeliveryServiceProviderTour = getDeliveryServiceProviderTour();
		if (new EqualsBuilder().append(oldDeliveryServiceProviderTour, deliveryServiceProviderTour).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.DELIVERY_SERVICE_PROVIDER_TOUR.getPropertyName());
        }
		this.deliveryServiceProviderTour = deliveryServiceProviderTour;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.DELIVERY_SERVICE_PROVIDER_TOUR, deliveryServiceProviderTour, oldDeliveryServiceProviderTour);
    }

	public String getDeliveryTourText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryTourText;
	}

    public void setDeliveryTourText(String deliveryTourText) {
		setDeliveryTourText(deliveryTourText, true);
	}

    private void setDeliveryTourText(String deliveryTourText, boolean setDirty) {
        String oldDeliveryTourText = getDeliveryTourText();
		if (new EqualsBuilder().append(oldDeliveryTourText, deliveryTourText).isEquals()) {
			return;
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourModelEnum.DELIVERY_TOUR_TEXT.getPropertyName());
        }
		this.deliveryTourText = deliveryTourText;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourModelEnum.DELIVERY_TOUR_TEXT, deliveryTourText, oldDeliveryTourText);
    }


    /**
     * Turning the model back into a proxy drops every cached owned relation, so the next access or
     * attach* call reloads it; scalar and reference fields are left as they are. Passing false
     * keeps the caches.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            this.poi = null;
            this.tourParts = null;
            this.geoTrackings = null;
            this.tourWorkingTimes = null;
            this.tourTimeDifferenceInformation = null;
        }
    }

    /**
     * Copies scalar values and resolves references through the model cache, while relations owned
     * by this tour are only prepared. A POI or time-difference holder is created when the DTO
     * carries one, and a collection is created or emptied when the DTO carries its array.
     * updateMasterRelationsByDto fills them; relations the DTO leaves null are not changed here.
     */
    protected void updateByDto(TourFullDto tourDto) {
        // Fields are assigned directly instead of through the setters, so a DTO update flags
        // nothing dirty, records no ChangeSet change and fires no events.
        this.name = tourDto.getName();
        this.information = tourDto.getInformation();
        this.plannedStartTime = tourDto.getPlannedStartTime();
        this.actualStartTime = tourDto.getActualStartTime();
        // Each referenced DTO is mapped to a model through getModelCache().getModel, and that
        // instance is what the getter returns afterwards.
        this.deliverer = (DelivererModel)getModelCache().getModel(tourDto.getDeliverer());
        this.vehicle = (VehicleModel)getModelCache().getModel(tourDto.getVehicle());
        this.branch = (BranchModel)getModelCache().getModel(tourDto.getBranch());
        {
            TourPoiDto poiDto = tourDto.getPoi();
            // An existing holder is kept along with its element until updateMasterRelationsByDto
            // replaces that element; a null poiDto leaves holder and element untouched.
            if (poiDto != null && this.poi == null) {
                this.poi = new org.ralsarix.util.datatypes.Holder<>();
            }
        }
        {
            // check if tourPart collection is lifted
            TourPartDto[] tourParts = tourDto.getTourParts();
            // A null array leaves the current list as it is here; a present array, even an empty
            // one, makes the list loaded and empty until updateMasterRelationsByDto fills it.
            if (tourParts != null) {
                if (this.tourParts == null) {
                    this.tourParts = new ArrayList<>();
                }
                else {
                    this.tourParts.clear();
                }
            }
        }
        this.mobileActive = tourDto.getMobileActive();
        this.mobileAlreadySynced = tourDto.getMobileAlreadySynced();
        this.kilometerStart = tourDto.getKilometerStart();
        this.kilometerEnd = tourDto.getKilometerEnd();
        this.actualEndTime = tourDto.getActualEndTime();
        this.startWeight = tourDto.getStartWeight();
        {
            // check if geoTracking collection is lifted
            GeoTrackingDto[] geoTrackings = tourDto.getGeoTrackings();
            if (geoTrackings != null) {
                if (this.geoTrackings == null) {
                    this.geoTrackings = new LinkedHashSet<>();
                }
                else {
                    this.geoTrackings.clear();
                }
            }
        }
        {
            // check if tourWorkingTime collection is lifted
            TourWorkingTimeDto[] tourWorkingTimes = tourDto.getTourWorkingTimes();
            if (tourWorkingTimes != null) {
                if (this.tourWorkingTimes == null) {
                    this.tourWorkingTimes = new LinkedHashSet<>();
                }
                else {
                    this.tourWorkingTimes.clear();
                }
            }
        }
        {
            TourTimeDifferenceInformationDto tourTimeDifferenceInformationDto = tourDto.getTourTimeDifferenceInformation();
            // Same rule as the POI holder: created only when the DTO has the record and no holder
            // exists yet.
            if (tourTimeDifferenceInformationDto != null && this.tourTimeDifferenceInformation == null) {
                this.tourTimeDifferenceInformation = new org.ralsarix.util.datatypes.Holder<>();
            }
        }
        this.deliveryTourType = tourDto.getDeliveryTourType();
        this.deliveryDate = tourDto.getDeliveryDate();
        // Direct assignment skips the removeTour and addTour calls that setDeliveryTourIdentifier
        // makes on the identifiers.
        this.deliveryTourIdentifier = (AreaPoiRelationTourIdentifierModel)getModelCache().getModel(tourDto.getDeliveryTourIdentifier());
        this.deliveryServiceProviderTour = tourDto.getDeliveryServiceProviderTour();
        this.deliveryTourText = tourDto.getDeliveryTourText();
    }

    /**
     * Fills the relations that updateByDto prepared with the cached model for each child DTO. The
     * POI and time-difference holders are dereferenced whenever their DTO is present, which
     * requires a holder to exist already, as updateByDto creates for the same DTO. Collections are
     * rebuilt in DTO order, and tour-part sortOrder is not renumbered here.
     */
    protected void updateMasterRelationsByDto(TourFullDto tourDto) {
        {
            TourPoiDto poiDto = tourDto.getPoi();
            if (poiDto != null) {
                this.poi.setElement((TourPoiModel)getModelCache().getModel(poiDto));
            }
        }
        {
            TourPartDto[] tourParts = tourDto.getTourParts();
            // Example: tourParts [p5, p7] gives a list holding the cached models for p5 and p7 in
            // that order, replacing anything held before, while an empty array gives a loaded,
            // empty list.
            if (tourParts != null) {
                if (this.tourParts == null) {
                    this.tourParts = new ArrayList<>();
                }
                else {
                    this.tourParts.clear();
                }
                for (TourPartDto tourPartDto: tourParts) {
                    TourPartModel tourPartModel = (TourPartModel) getModelCache().getModel(tourPartDto);
                    this.tourParts.add(tourPartModel);
                }
            }
            else {
                // A null array sets the list back to unloaded, so the next tour-part access
                // fetches it through the caller.
                this.tourParts = null;
            }
        }
        {
            GeoTrackingDto[] geoTrackings = tourDto.getGeoTrackings();
            if (geoTrackings != null) {
                if (this.geoTrackings == null) {
                    this.geoTrackings = new LinkedHashSet<>();
                }
                else {
                    this.geoTrackings.clear();
                }
                for (GeoTrackingDto geoTrackingDto: geoTrackings) {
                    GeoTrackingModel geoTrackingModel = (GeoTrackingModel) getModelCache().getModel(geoTrackingDto);
                    this.geoTrackings.add(geoTrackingModel);
                }
            }
            else {
                this.geoTrackings = null;
            }
        }
        {
            TourWorkingTimeDto[] tourWorkingTimes = tourDto.getTourWorkingTimes();
            if (tourWorkingTimes != null) {
                if (this.tourWorkingTimes == null) {
                    this.tourWorkingTimes = new LinkedHashSet<>();
                }
                else {
                    this.tourWorkingTimes.clear();
                }
                for (TourWorkingTimeDto tourWorkingTimeDto: tourWorkingTimes) {
                    TourWorkingTimeModel tourWorkingTimeModel = (TourWorkingTimeModel) getModelCache().getModel(tourWorkingTimeDto);
                    this.tourWorkingTimes.add(tourWorkingTimeModel);
                }
            }
            else {
                this.tourWorkingTimes = null;
            }
        }
        {
            TourTimeDifferenceInformationDto tourTimeDifferenceInformationDto = tourDto.getTourTimeDifferenceInformation();
            if (tourTimeDifferenceInformationDto != null) {
                this.tourTimeDifferenceInformation.setElement((TourTimeDifferenceInformationModel) getModelCache().getModel(tourTimeDifferenceInformationDto));
            }
        }
    }

    /**
     * Lets each related model that is already cached compare itself with its embedded DTO through
     * checkStaleState, which can throw StaleStateException; models not in the cache are skipped.
     * Single references and single children need a non-null id before the lookup, while collection
     * entries are looked up with whatever id they carry. The tour's own fields are not compared in
     * this method.
     */
    protected void checkStaleByDto(TourFullDto tourDto) throws StaleStateException {
        {
            DelivererDto delivererDto = tourDto.getDeliverer();
            if (delivererDto != null && delivererDto.getId() != null) {
                // The cache is queried by interface class and id, and the result is cast to the
                // implementation so that checkStaleState can be called on it.
                DelivererModelImpl delivererModel = (DelivererModelImpl)getModelCache().getModel(DelivererModel.class, delivererDto.getId());
                if (delivererModel != null) {
                    delivererModel.checkStaleState(delivererDto);
                }
            }
        }
        {
            VehicleDto vehicleDto = tourDto.getVehicle();
            if (vehicleDto != null && vehicleDto.getId() != null) {
                VehicleModelImpl vehicleModel = (VehicleModelImpl)getModelCache().getModel(VehicleModel.class, vehicleDto.getId());
                if (vehicleModel != null) {
                    vehicleModel.checkStaleState(vehicleDto);
                }
            }
        }
        {
            BranchDto branchDto = tourDto.getBranch();
            if (branchDto != null && branchDto.getId() != null) {
                BranchModelImpl branchModel = (BranchModelImpl)getModelCache().getModel(BranchModel.class, branchDto.getId());
                if (branchModel != null) {
                    branchModel.checkStaleState(branchDto);
                }
            }
        }
        {
                TourPoiDto poiDto = tourDto.getPoi();
                if (poiDto != null && poiDto.getId() != null) {
                    TourPoiModelImpl poiModel = (TourPoiModelImpl) getModelCache().getModel(TourPoiModel.class, poiDto.getId());
                    if (poiModel != null) {
                         poiModel.checkStaleState(poiDto);
                    }
                }
        }

        {
            // Every entry of each child array is checked in turn; an exception from any entry ends
            // the whole check.
            TourPartDto[] tourPartDtos = tourDto.getTourParts();
            if (tourPartDtos != null) {
                for (TourPartDto tourPartDto: tourPartDtos) {
                    TourPartModelImpl tourPartModel = (TourPartModelImpl) getModelCache().getModel(TourPartModel.class, tourPartDto.getId());
                    if (tourPartModel != null) {
                        tourPartModel.checkStaleState(tourPartDto);
					}
                }
            }
        }
        {
            GeoTrackingDto[] geoTrackingDtos = tourDto.getGeoTrackings();
            if (geoTrackingDtos != null) {
                for (GeoTrackingDto geoTrackingDto: geoTrackingDtos) {
                    GeoTrackingModelImpl geoTrackingModel = (GeoTrackingModelImpl) getModelCache().getModel(GeoTrackingModel.class, geoTrackingDto.getId());
                    if (geoTrackingModel != null) {
                        geoTrackingModel.checkStaleState(geoTrackingDto);
					}
                }
            }
        }
        {
            TourWorkingTimeDto[] tourWorkingTimeDtos = tourDto.getTourWorkingTimes();
            if (tourWorkingTimeDtos != null) {
                for (TourWorkingTimeDto tourWorkingTimeDto: tourWorkingTimeDtos) {
                    TourWorkingTimeModelImpl tourWorkingTimeModel = (TourWorkingTimeModelImpl) getModelCache().getModel(TourWorkingTimeModel.class, tourWorkingTimeDto.getId());
                    if (tourWorkingTimeModel != null) {
                        tourWorkingTimeModel.checkStaleState(tourWorkingTimeDto);
					}
                }
            }
        }
        {
                TourTimeDifferenceInformationDto tourTimeDifferenceInformationDto = tourDto.getTourTimeDifferenceInformation();
                if (tourTimeDifferenceInformationDto != null && tourTimeDifferenceInformationDto.getId() != null) {
                    TourTimeDifferenceInformationModelImpl tourTimeDifferenceInformationModel = (TourTimeDifferenceInformationModelImpl) getModelCache().getModel(TourTimeDifferenceInformationModel.class, tourTimeDifferenceInformationDto.getId());
                    if (tourTimeDifferenceInformationModel != null) {
                         tourTimeDifferenceInformationModel.checkStaleState(tourTimeDifferenceInformationDto);
                    }
                }
        }
        {
            AreaPoiRelationTourIdentifierDto deliveryTourIdentifierDto = tourDto.getDeliveryTourIdentifier();
            if (deliveryTourIdentifierDto != null && deliveryTourIdentifierDto.getId() != null) {
                AreaPoiRelationTourIdentifierModelImpl deliveryTourIdentifierModel = (AreaPoiRelationTourIdentifierModelImpl)getModelCache().getModel(AreaPoiRelationTourIdentifierModel.class, deliveryTourIdentifierDto.getId());
                if (deliveryTourIdentifierModel != null) {
                    deliveryTourIdentifierModel.checkStaleState(deliveryTourIdentifierDto);
                }
            }
        }
    }

	/**
	 * Builds a full DTO through the getters, so a proxy is fetched first. A tour without id is
	 * identified by its temp UUID, a saved one by id and version. References go out as proxy DTOs
	 * from the referenced model's createProxy, and a null reference is simply not set. The owned
	 * relations (POI, tour parts, geo trackings, working times, time-difference record) are not
	 * written here.
	 */
	@Override
    public TourFullDto createDto() {
        Long id = getId();
        TourFullDto tourDto;
        if (id == null) {
		    tourDto = new TourFullDto(getTempUUID());
        }
        else {
            tourDto = new TourFullDto(id, getVersion());
        }

		tourDto.setName(getName());

		tourDto.setInformation(getInformation());

		tourDto.setPlannedStartTime(getPlannedStartTime());

		tourDto.setActualStartTime(getActualStartTime());
        {
	        // The cast requires the deliverer to be a DelivererModelImpl; another DelivererModel
	        // implementation would throw ClassCastException here, and the same holds for the other
	        // references below.
	        DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
            if (deliverer != null) {
                tourDto.setDeliverer(deliverer.createProxy());
			}
		}
        {
	        VehicleModelImpl vehicle = (VehicleModelImpl) getVehicle();
            if (vehicle != null) {
                tourDto.setVehicle(vehicle.createProxy());
			}
		}
        {
	        BranchModelImpl branch = (BranchModelImpl) getBranch();
            if (branch != null) {
                tourDto.setBranch(branch.createProxy());
			}
		}

		tourDto.setMobileActive(getMobileActive());

		tourDto.setMobileAlreadySynced(getMobileAlreadySynced());

		tourDto.setKilometerStart(getKilometerStart());

		tourDto.setKilometerEnd(getKilometerEnd());

		tourDto.setActualEndTime(getActualEndTime());

		tourDto.setStartWeight(getStartWeight());

		tourDto.setDeliveryTourType(getDeliveryTourType());

		tourDto.setDeliveryDate(getDeliveryDate());
        {
	        AreaPoiRelationTourIdentifierModelImpl deliveryTourIdentifier = (AreaPoiRelationTourIdentifierModelImpl) getDeliveryTourIdentifier();
            if (deliveryTourIdentifier != null) {
                tourDto.setDeliveryTourIdentifier(deliveryTourIdentifier.createProxy());
			}
		}

		tourDto.setDeliveryServiceProviderTour(getDeliveryServiceProviderTour());

		tourDto.setDeliveryTourText(getDeliveryTourText());

        return tourDto;
	}

    /**
     * Identity-only DTO: id and version for a saved tour, temp UUID otherwise. It reads no field
     * through a getter, so no fetch is triggered even for a proxy.
     */
    public TourProxyDto createProxy() {
        Long id = getId();
        TourProxyDto tourDto;
        if (id == null) {
		    tourDto = new TourProxyDto(getTempUUID());
        }
        else {
            tourDto = new TourProxyDto(id, getVersion());
        }
        return tourDto;
    }
}
