/*
 * Client-side model of a tour sync status record, holding a tour id, a synced version, an account
 * reference and a lazily loaded set of child part statuses. Each getter first calls
 * commonCaller.fetchModel when the instance is still a proxy. Each public setter compares the new
 * value with the current one, marks the model dirty, wraps the write in a ChangeSet change named
 * by the property, and fires a value-changed event. The child set stays null until first used; it
 * is then filled through fetchChildren, or for many parents at once through
 * attachTourPartSyncStatus. The DTO hooks refresh fields from a full DTO, check cached related
 * models for staleness, and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.mobile.TourPartSyncStatusDto;
import de.alrevio.peppergis.dto.mobile.TourSyncStatusFullDto;
import de.alrevio.peppergis.dto.mobile.TourSyncStatusProxyDto;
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

public class TourSyncStatusModelImpl
		extends
		AbstractModel<TourSyncStatusFullDto, TourSyncStatusProxyDto>
		implements
		TourSyncStatusModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange, fetchChildren,
	 * fetchChildrenByParents and used as the fireValueChanged key.
	 */
	public static enum TourSyncStatusModelEnum {
		TOUR_ID("tourId"), SYNCED_VERSION("syncedVersion"), ACCOUNT("account"), TOUR_PART_SYNC_STATUS(
				"tourPartSyncStatus");
		private String propertyName;

		private TourSyncStatusModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Brackets construction in a ChangeSet change with a null property name; no field is written
	 * between start and finish.
	 */
	public TourSyncStatusModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	/**
	 * Unlike the no-arg constructor, this path makes no ChangeSet call.
	 */
	public TourSyncStatusModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    private Long tourId;

	public Long getTourId() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tourId;
	}

	public void setTourId(Long tourId) {
		setTourId(tourId, true);
	}

	/**
	 * With setDirty false, the dirty flag and ChangeSet bracket are skipped, but the field is
	 * still written and the event still fires. EqualsBuilder compares by equals and treats two
	 * nulls as equal, so setting null on a null tourId returns early without an event. The old
	 * value is read through getTourId, so a proxy is fetched before the comparison.
	 */
	private void setTourId(final Long tourId, boolean setDirty) {
		final Long oldTourId = getTourId();
		if (new EqualsBuilder().append(oldTourId, tourId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourSyncStatusModelEnum.TOUR_ID.getPropertyName());
		}
		this.tourId = tourId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourSyncStatusModelEnum.TOUR_ID, tourId,
				oldTourId);
	}

	private Long syncedVersion;

	public Long getSyncedVersion() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return syncedVersion;
	}

	public void setSyncedVersion(Long syncedVersion) {
		setSyncedVersion(syncedVersion, true);
	}

	/**
	 * Same pattern as setTourId: equal values, including null on null, return without marking
	 * dirty or firing.
	 */
	private void setSyncedVersion(final Long syncedVersion, boolean setDirty) {
		final Long oldSyncedVersion = getSyncedVersion();
		if (new EqualsBuilder().append(oldSyncedVersion, syncedVersion).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourSyncStatusModelEnum.SYNCED_VERSION.getPropertyName());
		}
		this.syncedVersion = syncedVersion;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourSyncStatusModelEnum.SYNCED_VERSION, syncedVersion,
				oldSyncedVersion);
	}

	private AccountModel account;

	public AccountModel getAccount() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return account;
	}

	public void setAccount(AccountModel account) {
		setAccount(account, true);
	}

	/**
	 * Compares by identity, not equals, so a different but equal account instance still counts as
	 * a change and fires an event.
	 */
	private void setAccount(final AccountModel account, boolean setDirty) {
		final AccountModel oldAccount = getAccount();
		if (oldAccount == account) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourSyncStatusModelEnum.ACCOUNT.getPropertyName());
		}
		this.account = account;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourSyncStatusModelEnum.ACCOUNT, account, oldAccount);
	}

	/**
	 * Null means not yet loaded, which is distinct from loaded and empty. LinkedHashSet keeps
	 * insertion order, so iteration follows fetch and add order.
	 */
	private Set<TourPartSyncStatusModel> tourPartSyncStatus = null;

	/**
	 * Loads the set on first use. A model without an id has never been stored, so it starts with
	 * an empty set and makes no server call.
	 */
	public int countTourPartSyncStatus() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller
						.fetchChildren(this,
								TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS
										.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		return tourPartSyncStatus.size();
	}

	/**
	 * Returns the set wrapped in ImmutableIterator rather than the set's own iterator.
	 */
	public Iterator<TourPartSyncStatusModel> iterateTourPartSyncStatus() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller
						.fetchChildren(this,
								TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS
										.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		return new ImmutableIterator<TourPartSyncStatusModel>(
				tourPartSyncStatus);
	}

	/**
	 * Goes through iterateTourPartSyncStatus, so it triggers the same proxy fetch and lazy load.
	 */
	public Iterable<TourPartSyncStatusModel> iterableTourPartSyncStatus() {
		return new IteratorIterable<TourPartSyncStatusModel>(iterateTourPartSyncStatus());
	}

	/**
	 * The set is loaded before the duplicate check, so an already persisted child is recognised.
	 * The event carries the added child as new value and null as old value. The back-reference is
	 * set after the event. A null child is stored but gets no back-reference.
	 */
	public void addTourPartSyncStatu(TourPartSyncStatusModel tourPartSyncStatu) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller
						.fetchChildren(this,
								TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS
										.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		// Adding a child that is already present is a no-op: no event and no back-reference call.
		if (tourPartSyncStatus.contains(tourPartSyncStatu)) {
			return;
		}
		tourPartSyncStatus.add(tourPartSyncStatu);
		fireValueChanged(TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS, tourPartSyncStatu,
				null);
		if (tourPartSyncStatu != null) {
			tourPartSyncStatu
					.setTourSyncStatus((TourSyncStatusModel) this);
		}
	}

	/**
	 * Mirrors addTourPartSyncStatu: a child not in the set returns without an event. On removal,
	 * the event carries the removed child as its first argument, and the child's back-reference is
	 * cleared.
	 */
	public void removeTourPartSyncStatu(
			TourPartSyncStatusModel tourPartSyncStatu) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller.fetchChildren(this,TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		if (!tourPartSyncStatus.contains(tourPartSyncStatu)) {
			return;
		}
		tourPartSyncStatus.remove(tourPartSyncStatu);
		fireValueChanged(TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS, tourPartSyncStatu, null);
		if(tourPartSyncStatu != null) {
			tourPartSyncStatu.setTourSyncStatus( null);
		}
	}

	/**
	 * The children are copied before clearing because their back-references must be reset after
	 * the set is empty. A single null/null event fires, even when the set was already empty.
	 */
	public void clearTourPartSyncStatus() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller.fetchChildren(this,TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		ArrayList<TourPartSyncStatusModel> oldTourPartSyncStatus = new ArrayList<TourPartSyncStatusModel>(tourPartSyncStatus);
		tourPartSyncStatus.clear();
		fireValueChanged(TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS, null, null);
		for(TourPartSyncStatusModel oldTourPartSyncStatu: oldTourPartSyncStatus) {
			if(oldTourPartSyncStatu != null) {
				oldTourPartSyncStatu.setTourSyncStatus(null);
			}
		}
	}

	/**
	 * Loads the set first, so a stored parent whose children are not yet loaded reports its real
	 * state.
	 */
	public boolean isTourPartSyncStatusEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller.fetchChildren(this,TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		return tourPartSyncStatus.isEmpty();
	}

	/**
	 * Same lazy load as the other accessors, followed by a plain set lookup.
	 */
	public boolean containsTourPartSyncStatu(
			TourPartSyncStatusModel tourPartSyncStatu) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(tourPartSyncStatus == null) {
			tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			if(this.getId() != null) {
				Collection tourPartSyncStatusCollection = commonCaller.fetchChildren(this,TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS.getPropertyName());
				tourPartSyncStatus.addAll(tourPartSyncStatusCollection);
			}
		}
		return tourPartSyncStatus.contains(tourPartSyncStatu);
	}

	/**
	 * Does not fetch; it only reports whether the children are already loaded.
	 */
	public boolean isTourPartSyncStatusInitialized() {
		return tourPartSyncStatus != null;
	}

	    
	    
	    /**
	     * Batch-loads children for many parents with one fetchChildrenByParents call. Only parents
	     * that are unloaded and have an id are selected, and every selected parent must share the
	     * same CommonCaller instance, or a RuntimeException is thrown before any fetch. Example: A
	     * (id 1, unloaded), B (id 2, loaded) and C (no id) gives a filtered set of just A.
	     */
	    public static  void attachTourPartSyncStatus(Collection<TourSyncStatusModelImpl> parents) {
				Set<TourSyncStatusModelImpl> filteredParents = new HashSet<TourSyncStatusModelImpl>();
				CommonCaller commonCaller = null;
				for(TourSyncStatusModelImpl parent: parents) {
					if(parent.isProxy()) {
						parent.commonCaller.fetchModel(parent);
					}
					if(parent.tourPartSyncStatus == null && parent.getId() != null) {
						filteredParents.add(parent);
						if(commonCaller == null) {
							commonCaller = parent.commonCaller;
						} else if(commonCaller != parent.commonCaller){
							throw new RuntimeException();
						}
					}
				}
				// If no parent qualifies, no server call is made and commonCaller may still be
				// null.
				if(filteredParents.isEmpty() == false) {
				  Collection<TourPartSyncStatusModel> children = commonCaller
				      .fetchChildrenByParents(
				          filteredParents,
				          TourSyncStatusModelEnum.TOUR_PART_SYNC_STATUS
				              .getPropertyName());
				  // Children are grouped by their own getTourSyncStatus, so the lookup below
				  // relies on that reference matching a filtered parent under equals and hashCode.
				  Map<TourSyncStatusModel, Set<TourPartSyncStatusModel>> childMap = new HashMap<TourSyncStatusModel, Set<TourPartSyncStatusModel>>();
				  for (TourPartSyncStatusModel child : children) {
				    TourSyncStatusModel parent = child.getTourSyncStatus();
				    Set<TourPartSyncStatusModel> col = childMap.get(parent);
				    if (col == null) {
				      col = new LinkedHashSet<TourPartSyncStatusModel>();
				      childMap.put(parent, col);
				    }
				    col.add(child);
				  }

				  for (TourSyncStatusModelImpl parent : filteredParents) {
				    Set<TourPartSyncStatusModel> col = childMap.get(parent);
				    // A parent with no fetched children gets an empty set, so it counts as loaded
				    // and is not fetched again.
				    if (col == null) {
				      col = new LinkedHashSet<TourPartSyncStatusModel>();
				    }
				    parent.tourPartSyncStatus = col;
				  }
				}
		}
    
	/**
	 * Turning back into a proxy drops the loaded children, so the next access reloads them.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if(proxy) {
			this.tourPartSyncStatus = null;
		}
	}
	/**
	 * The account is resolved through the model cache. When the DTO carries a child array, the set
	 * is reset to empty here and filled in updateMasterRelationsByDto. A null array leaves the
	 * existing set untouched.
	 */
	@Override
	protected void updateByDto(TourSyncStatusFullDto tourSyncStatusDto) {
		this.tourId = tourSyncStatusDto.getTourId();
		this.syncedVersion = tourSyncStatusDto.getSyncedVersion();
		this.account = (AccountModel) getModelCache().getModel(tourSyncStatusDto.getAccount());
		TourPartSyncStatusDto[] tourPartSyncStatus = tourSyncStatusDto.getTourPartSyncStatus();
		if(tourPartSyncStatus != null) {
			if(this.tourPartSyncStatus == null) {
				this.tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			} else {
				this.tourPartSyncStatus.clear();
			}
		}
		
	}

	/**
	 * A null child array sets the collection back to unloaded so the next access fetches it.
	 * Otherwise the set is rebuilt from cached models in DTO order.
	 */
	@Override
	protected void updateMasterRelationsByDto(TourSyncStatusFullDto tourSyncStatusDto) {
		
		TourPartSyncStatusDto[] tourPartSyncStatus = tourSyncStatusDto.getTourPartSyncStatus();
		if(tourPartSyncStatus != null) {
			if(this.tourPartSyncStatus == null) {
				this.tourPartSyncStatus = new LinkedHashSet<TourPartSyncStatusModel>();
			} else {
				this.tourPartSyncStatus.clear();
			}
			for(TourPartSyncStatusDto tourPartSyncStatuDto: tourPartSyncStatus) {
				TourPartSyncStatusModel tourPartSyncStatuModel = (TourPartSyncStatusModel) getModelCache().getModel(tourPartSyncStatuDto);
				this.tourPartSyncStatus.add(tourPartSyncStatuModel);
			}
		} else {
			this.tourPartSyncStatus = null;
		}
	}


	/**
	 * Only related models already in the model cache are checked; uncached ones are skipped. A
	 * StaleStateException from the account or any child propagates and ends the check.
	 */
	@Override
	protected void checkStaleByDto(TourSyncStatusFullDto tourSyncStatusDto) throws StaleStateException {
		AccountDto accountDto = tourSyncStatusDto.getAccount();
		if(accountDto != null && accountDto.getId() != null) {
			AccountModelImpl accountModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, accountDto.getId());
			if(accountModel != null) {
				accountModel.checkStaleState(accountDto);
			}
		}
		TourPartSyncStatusDto[] tourPartSyncStatuDtos = tourSyncStatusDto.getTourPartSyncStatus();
		if(tourPartSyncStatuDtos != null) {
			for(TourPartSyncStatusDto tourPartSyncStatuDto: tourPartSyncStatuDtos) {
				TourPartSyncStatusModelImpl tourPartSyncStatuModel = (TourPartSyncStatusModelImpl) getModelCache().getModel(TourPartSyncStatusModel.class, tourPartSyncStatuDto.getId());
				if(tourPartSyncStatuModel != null) {
					tourPartSyncStatuModel.checkStaleState(tourPartSyncStatuDto);
				}
			}
		}
	}

	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. The
	 * account is sent only as a proxy DTO, and children are not included. The getters fetch a
	 * proxy first.
	 */
	public TourSyncStatusFullDto createDto() {
		Long id = getId();
		TourSyncStatusFullDto tourSyncStatusDto;
		if(id == null) {
			tourSyncStatusDto = new TourSyncStatusFullDto(getTempUUID());
		} else {
			tourSyncStatusDto = new TourSyncStatusFullDto(id, getVersion());
		}
		tourSyncStatusDto.setTourId(this.getTourId());
		tourSyncStatusDto.setSyncedVersion(this.getSyncedVersion());
		AccountModelImpl account = (AccountModelImpl) getAccount();
		if(account != null) {
			tourSyncStatusDto.setAccount(account.createProxy());
		}
		
		
		return tourSyncStatusDto;
	}

	/**
	 * Carries identity only, temporary UUID or id plus version, with no field values, so no proxy
	 * fetch is triggered.
	 */
	public TourSyncStatusProxyDto createProxy() {
		Long id = getId();
		TourSyncStatusProxyDto tourSyncStatusDto;
		if(id == null) {
			tourSyncStatusDto = new TourSyncStatusProxyDto(getTempUUID());
		} else {
			tourSyncStatusDto = new TourSyncStatusProxyDto(id, getVersion());
		}
		return tourSyncStatusDto;
	}
}
