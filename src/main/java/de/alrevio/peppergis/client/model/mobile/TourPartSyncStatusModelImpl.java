/*
 * Client-side model of one tour part's sync status that loads itself on demand: on a proxy, each
 * getter or collection call first has CommonCaller fetch the full state. The stop-status children
 * are fetched lazily the first time the set is touched, or in bulk through attachStopSyncStatus.
 * Public setters mark the model dirty, wrap the write in a ChangeSet change and fire a
 * value-change event. Links to the parent tour status and to child stop statuses are kept two-way
 * by calling the other side's add, remove or set method. The DTO hooks copy server state in
 * without events, check cached related models for staleness and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.StopSyncStatusDto;
import de.alrevio.peppergis.dto.mobile.TourPartSyncStatusFullDto;
import de.alrevio.peppergis.dto.mobile.TourPartSyncStatusProxyDto;
import de.alrevio.peppergis.dto.mobile.TourSyncStatusDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class TourPartSyncStatusModelImpl extends AbstractModel<TourPartSyncStatusFullDto,TourPartSyncStatusProxyDto> implements TourPartSyncStatusModel {


	/**
	 * Property names serve as ChangeSet keys and as the child-collection key passed to
	 * CommonCaller; the constants themselves identify the property in value-change events.
	 */
	public enum TourPartSyncStatusModelEnum {
		TOUR_PART_ID("tourPartId"),
		SYNCED_VERSION("syncedVersion"),
		TOUR_SYNC_STATUS("tourSyncStatus"),
		STOP_SYNC_STATUS("stopSyncStatus"),
		;

		private String propertyName;

		TourPartSyncStatusModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private Long tourPartId;
	private Long syncedVersion;
	private TourSyncStatusModel tourSyncStatus;
	
	public TourPartSyncStatusModelImpl() {
		super();
		// Opens and at once closes a ChangeSet change with no property name, so creating a new
		// unsaved instance passes through ChangeSet once; the id-based constructor below skips
		// this.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public TourPartSyncStatusModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
		
	}

	@Override
	public Long getTourPartId() {
		// A proxy is filled by CommonCaller first, so the returned field reflects the fetched
		// state rather than the unloaded one.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tourPartId;
	}

	@Override
	public void setTourPartId(Long tourPartId) {
		setTourPartId(tourPartId, true);
	}

	/**
	 * With setDirty false the value still changes and the event still fires, but the model is not
	 * marked dirty and no ChangeSet change is opened.
	 */
	private void setTourPartId(Long tourPartId, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the comparison sees the real old
		// value.
		final Long oldTourPartId = getTourPartId();
		// EqualsBuilder compares null-safely: null against null counts as equal, and two distinct
		// Long objects both holding 5 also count as equal, so either case returns without an
		// event.
		if (new EqualsBuilder().append(oldTourPartId, tourPartId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourPartSyncStatusModelEnum.TOUR_PART_ID.getPropertyName());
		}
		this.tourPartId = tourPartId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the ChangeSet bracket closes, whatever setDirty was.
		fireValueChanged(TourPartSyncStatusModelEnum.TOUR_PART_ID, tourPartId, oldTourPartId);
	}

	@Override
	public Long getSyncedVersion() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return syncedVersion;
	}

	@Override
	public void setSyncedVersion(Long syncedVersion) {
		setSyncedVersion(syncedVersion, true);
	}

	private void setSyncedVersion(Long syncedVersion, boolean setDirty) {
		final Long oldSyncedVersion = getSyncedVersion();
		if (new EqualsBuilder().append(oldSyncedVersion, syncedVersion).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourPartSyncStatusModelEnum.SYNCED_VERSION.getPropertyName());
		}
		this.syncedVersion = syncedVersion;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPartSyncStatusModelEnum.SYNCED_VERSION, syncedVersion, oldSyncedVersion);
	}

	@Override
	public TourSyncStatusModel getTourSyncStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tourSyncStatus;
	}

	@Override
	public void setTourSyncStatus(TourSyncStatusModel tourSyncStatus) {
		setTourSyncStatus(tourSyncStatus, true);
	}

	private void setTourSyncStatus(TourSyncStatusModel tourSyncStatus, boolean setDirty) {
		final TourSyncStatusModel oldTourSyncStatus = getTourSyncStatus();
		// Identity, not equals, decides whether the parent changed.
		if (oldTourSyncStatus == tourSyncStatus) {
			return;
		}
		// Detaches from the old parent before the field changes.
		if (oldTourSyncStatus != null) {
			oldTourSyncStatus.removeTourPartSyncStatu(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourPartSyncStatusModelEnum.TOUR_SYNC_STATUS.getPropertyName());
		}
		this.tourSyncStatus = tourSyncStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPartSyncStatusModelEnum.TOUR_SYNC_STATUS, tourSyncStatus, oldTourSyncStatus);
		// The field already holds the new parent here, so if the parent's add method calls back
		// into this setter, the identity check returns at once instead of looping.
		if (this.tourSyncStatus != null) {
			this.tourSyncStatus.addTourPartSyncStatu(this);
		}
	}

	/**
	 * Null means not loaded yet, while an empty set means loaded with no children; setProxy(true)
	 * and updateMasterRelationsByDto without an array both reset it to null.
	 */
	private Set<StopSyncStatusModel> stopSyncStatus = null;

	@Override
	public int countStopSyncStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: a model with no id has never been saved and starts with an empty set;
		// otherwise the children are fetched by property name. LinkedHashSet keeps fetch order and
		// drops duplicates. The same block repeats in each collection method below.
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		return stopSyncStatus.size();
	}
	
	@Override
	public Iterator<StopSyncStatusModel> iterateStopSyncStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		// The set is handed out wrapped in ImmutableIterator rather than directly; add and remove
		// are the methods that fire events and update the child's back-link.
		return new ImmutableIterator<StopSyncStatusModel>(stopSyncStatus);

	}
	
	@Override
	public Iterable<StopSyncStatusModel> iterableStopSyncStatus() {
		return new IteratorIterable<StopSyncStatusModel>(iterateStopSyncStatus());
	}
	
	@Override
	public void addStopSyncStatu(StopSyncStatusModel stopSyncStatu) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		// A child already present is a no-op, so if the child's setTourPartSyncStatus calls back
		// here, the recursion stops.
		if (this.stopSyncStatus.contains(stopSyncStatu)) {
			return;
		}
		this.stopSyncStatus.add(stopSyncStatu);
		// The event carries the added child as new value and null as old.
		fireValueChanged(TourPartSyncStatusModelEnum.STOP_SYNC_STATUS, stopSyncStatu, null);
		// A null entry can be stored in the set but has no back-link to set.
		if (stopSyncStatu != null) {
			stopSyncStatu.setTourPartSyncStatus(this);
		}
	}

	@Override
	public void removeStopSyncStatu(StopSyncStatusModel stopSyncStatu) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		// Removing an absent child returns without an event or back-link change.
		if (!this.stopSyncStatus.contains(stopSyncStatu)) {
			return;
		}
		this.stopSyncStatus.remove(stopSyncStatu);
		fireValueChanged(TourPartSyncStatusModelEnum.STOP_SYNC_STATUS, stopSyncStatu, null);
		if (stopSyncStatu != null) {
			stopSyncStatu.setTourPartSyncStatus(null);
		}
	}

	@Override
	public void clearStopSyncStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		// The copy is taken before clearing so each former child can be unlinked afterwards; one
		// event with null values covers the whole clear, and it fires even when the set was
		// already empty.
		final ArrayList<StopSyncStatusModel> oldStopSyncStatus = new ArrayList<StopSyncStatusModel>(stopSyncStatus);
		this.stopSyncStatus.clear();
		fireValueChanged(TourPartSyncStatusModelEnum.STOP_SYNC_STATUS, null, null);
		for (StopSyncStatusModel oldStopSyncStatu : oldStopSyncStatus) {
			if (oldStopSyncStatu != null) {
				oldStopSyncStatu.setTourPartSyncStatus(null);
			}
		}
	}
	
	@Override
	public boolean isStopSyncStatusEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		return stopSyncStatus.isEmpty();
	}
	
	@Override
	public boolean containsStopSyncStatu(StopSyncStatusModel stopSyncStatu) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (stopSyncStatus == null) {
			stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			if (this.getId() != null) {
				Collection stopSyncStatusCollection = commonCaller.fetchChildren(this, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
				stopSyncStatus.addAll(stopSyncStatusCollection);
			}
		}
		return this.stopSyncStatus.contains(stopSyncStatu);
	}
	
	@Override
	public boolean isStopSyncStatusInitialized() {
		// Unlike the other collection methods this neither fetches a proxy nor loads children, so
		// it only reports whether the set is loaded.
		return this.stopSyncStatus != null;
	}
	
	// loads the collection stopSyncStatus for a parents collection
	public static void attachStopSyncStatus(Collection<TourPartSyncStatusModelImpl> parents) {
		// Batch form of the lazy load: one fetchChildrenByParents call serves every parent still
		// needing children. Example: with A already loaded, B with id 5 not loaded and C without
		// an id, only B is queried; A keeps its set and C stays unloaded.
		Set<TourPartSyncStatusModelImpl> filteredParents = new HashSet<TourPartSyncStatusModelImpl>();
		CommonCaller commonCaller = null;
		for (TourPartSyncStatusModelImpl parent : parents) {
			if (parent.isProxy()) {
				parent.commonCaller.fetchModel(parent);
			}
			// Every parent to be loaded must share the same CommonCaller instance, compared by
			// identity; a second instance throws RuntimeException.
			if ((parent.stopSyncStatus == null) && (parent.getId() != null)) {
				filteredParents.add(parent);
				if (commonCaller == null) {
					commonCaller = parent.commonCaller;
				} else {
					if (commonCaller != parent.commonCaller) {
						throw(new RuntimeException());
					}
				}
			}
		}
		// With nothing to load no call is made, which also covers an empty parents collection.
		if (!filteredParents.isEmpty()) {
			Collection<StopSyncStatusModel> children = commonCaller.fetchChildrenByParents(filteredParents, TourPartSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());

			// map children to their parents:
			Map<TourPartSyncStatusModel, Set<StopSyncStatusModel>> childMap = new HashMap<TourPartSyncStatusModel, Set<StopSyncStatusModel>>();
			for (final StopSyncStatusModel child : children) {
				// Children are grouped by their own back-reference, so the HashMap lookup relies
				// on equals and hashCode of those parents matching the instances in
				// filteredParents.
				TourPartSyncStatusModel parent = child.getTourPartSyncStatus();
				
				Set<StopSyncStatusModel> col = childMap.get(parent);
				if (col == null) {
					col = new LinkedHashSet<StopSyncStatusModel>();
					childMap.put(parent, col);
				}
				col.add(child);
			}
			for (final TourPartSyncStatusModelImpl parent : filteredParents) {
				Set<StopSyncStatusModel> col = childMap.get(parent);
				// A queried parent with no children gets an empty set, marking it loaded so later
				// calls do not fetch again.
				if (col == null) {
					col = new LinkedHashSet<StopSyncStatusModel>();
				}
				parent.stopSyncStatus = col;
			}
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the loaded children so they are fetched again on next
		// use.
		if (proxy) {
			this.stopSyncStatus = null;
		}
	}
	
	@Override
	protected void updateByDto(final TourPartSyncStatusFullDto tourPartSyncStatusDto) {
		// Fields are written directly, so no event fires, nothing is marked dirty and the parent's
		// collection is not updated.
		this.tourPartId = tourPartSyncStatusDto.getTourPartId();
		this.syncedVersion = tourPartSyncStatusDto.getSyncedVersion();
		this.tourSyncStatus = (TourSyncStatusModel) this.getModelCache().getModel(tourPartSyncStatusDto.getTourSyncStatus());
		
		StopSyncStatusDto[] stopSyncStatus = tourPartSyncStatusDto.getStopSyncStatus();
		// Only prepares an empty set when the DTO carries a stop array; filling it is left to
		// updateMasterRelationsByDto.
		if (stopSyncStatus != null) {
			if (this.stopSyncStatus == null) {
				this.stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			} else {
				this.stopSyncStatus.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(final TourPartSyncStatusFullDto tourPartSyncStatusDto) {
		StopSyncStatusDto[] stopSyncStatus = tourPartSyncStatusDto.getStopSyncStatus();
		// An array, even an empty one, replaces the set with the cached models for its DTOs; no
		// array resets the set to unloaded so it is fetched lazily later.
		if (stopSyncStatus != null) {
			if (this.stopSyncStatus == null) {
				this.stopSyncStatus = new LinkedHashSet<StopSyncStatusModel>();
			} else {
				this.stopSyncStatus.clear();
			}
			for (StopSyncStatusDto stopSyncStatuDto : stopSyncStatus) {
				StopSyncStatusModel stopSyncStatuModel = (StopSyncStatusModel) this.getModelCache().getModel(stopSyncStatuDto);
				this.stopSyncStatus.add(stopSyncStatuModel);
			}
		} else {
			this.stopSyncStatus = null;
		}
	}
	
	@Override
	protected void checkStaleByDto(final TourPartSyncStatusFullDto tourPartSyncStatusDto) throws StaleStateException {

		// Each related model already in the cache checks the DTO against its own state and may
		// throw StaleStateException; DTOs without a cached model are skipped, and the parent is
		// looked up only when it has an id.
		TourSyncStatusDto tourSyncStatusDto = tourPartSyncStatusDto.getTourSyncStatus();
		if (tourSyncStatusDto != null) {
			if (tourSyncStatusDto.getId() != null) {
				TourSyncStatusModelImpl tourSyncStatusModel = (TourSyncStatusModelImpl) this.getModelCache().getModel(TourSyncStatusModel.class, tourSyncStatusDto.getId());
				if (tourSyncStatusModel != null) {
					tourSyncStatusModel.checkStaleState(tourSyncStatusDto);
				}
			}
		}
		
		StopSyncStatusDto[] stopSyncStatuDtos = tourPartSyncStatusDto.getStopSyncStatus();
		if (stopSyncStatuDtos != null) {
			for (StopSyncStatusDto stopSyncStatuDto : stopSyncStatuDtos) {
				StopSyncStatusModelImpl stopSyncStatuModel = (StopSyncStatusModelImpl) this.getModelCache().getModel(StopSyncStatusModel.class, stopSyncStatuDto.getId());
				if (stopSyncStatuModel != null) {
					stopSyncStatuModel.checkStaleState(stopSyncStatuDto);
				}
			}
		}
		
	}

	@Override
	public TourPartSyncStatusFullDto createDto() {
		TourPartSyncStatusFullDto tourPartSyncStatusDto;
		Long id = getId();
		// An unsaved model is identified by its temporary UUID, a saved one by id and version.
		if (id == null) {
			tourPartSyncStatusDto = new TourPartSyncStatusFullDto(getTempUUID());
		} else {
			tourPartSyncStatusDto = new TourPartSyncStatusFullDto(id, getVersion());
		}

		// Getters are used, so a proxy is fetched before its values are copied.
		tourPartSyncStatusDto.setTourPartId(getTourPartId());
		tourPartSyncStatusDto.setSyncedVersion(getSyncedVersion());
		// The parent goes out only as a proxy DTO, and the stop children are not put into the DTO.
		final TourSyncStatusModelImpl tourSyncStatus = (TourSyncStatusModelImpl) getTourSyncStatus();
		if (tourSyncStatus != null) {
			tourPartSyncStatusDto.setTourSyncStatus(tourSyncStatus.createProxy());
		}

		return tourPartSyncStatusDto;
	}
	
	@Override
	public TourPartSyncStatusProxyDto createProxy() {
		TourPartSyncStatusProxyDto tourPartSyncStatusDto;
		Long id = getId();
		// Carries identity only, a temporary UUID or id and version, with no field values.
		if (id == null) {
			tourPartSyncStatusDto = new TourPartSyncStatusProxyDto(getTempUUID());
		} else {
			tourPartSyncStatusDto = new TourPartSyncStatusProxyDto(id, getVersion());
		}

		return tourPartSyncStatusDto;
	}

	
}
