/*
 * Implements the time-window sync status model on AbstractModel, holding three values loaded from
 * a full DTO and written back into one. Each getter first has the CommonCaller fetch the model
 * while it is a proxy. Each public setter delegates to a private variant that ignores equal
 * values, marks the model dirty and wraps the field write in a ChangeSet change named by the
 * enum's property name, then fires a value-changed event. Changing the stop link also updates the
 * time-window collections on the old and new stop.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.StopSyncStatusDto;
import de.alrevio.peppergis.dto.mobile.TimeWindowSyncStatusFullDto;
import de.alrevio.peppergis.dto.mobile.TimeWindowSyncStatusProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TimeWindowSyncStatusModelImpl
		extends
		AbstractModel<TimeWindowSyncStatusFullDto, TimeWindowSyncStatusProxyDto>
		implements TimeWindowSyncStatusModel {
	/**
	 * Supplies the property name passed to ChangeSet.startChange; the constant itself is passed to
	 * fireValueChanged.
	 */
	public static enum TimeWindowSyncStatusModelEnum {
		TIME_WINDOW_ID("timeWindowId"), SYNCED_VERSION("syncedVersion"), STOP_SYNC_STATUS(
				"stopSyncStatus");

		private String propertyName;

		private TimeWindowSyncStatusModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private Long timeWindowId;

	private Long syncedVersion;

	private StopSyncStatusModel stopSyncStatus;

	/**
	 * Creates a new instance and opens and immediately finishes a change set
	 * for it.
	 */
	public TimeWindowSyncStatusModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-argument constructor, this one opens no ChangeSet change itself.
	 */
	public TimeWindowSyncStatusModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public Long getTimeWindowId() {
		// createProxy carries only identity and version, so a proxy model loads its fields before
		// returning one.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeWindowId;
	}

	@Override
	public void setTimeWindowId(Long timeWindowId) {
		setTimeWindowId(timeWindowId, true);
	}

	/**
	 * With setDirty false, the value is stored without dirtying the model or recording a change,
	 * but listeners are still notified.
	 */
	private void setTimeWindowId(Long timeWindowId, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the comparison uses the real old
		// value.
		Long oldValue = getTimeWindowId();
		// EqualsBuilder treats two nulls, or 5L against 5L, as equal, and the method then returns
		// with no event.
		if (new EqualsBuilder().append(oldValue, timeWindowId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field write and closed after it, so the write falls
			// inside it.
			ChangeSet.startChange(this,
					TimeWindowSyncStatusModelEnum.TIME_WINDOW_ID
							.getPropertyName());
		}
		this.timeWindowId = timeWindowId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TimeWindowSyncStatusModelEnum.TIME_WINDOW_ID,
				timeWindowId, oldValue);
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
		Long oldValue = getSyncedVersion();
		if (new EqualsBuilder().append(oldValue, syncedVersion).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TimeWindowSyncStatusModelEnum.SYNCED_VERSION
							.getPropertyName());
		}
		this.syncedVersion = syncedVersion;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TimeWindowSyncStatusModelEnum.SYNCED_VERSION,
				syncedVersion, oldValue);
	}

	@Override
	public StopSyncStatusModel getStopSyncStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stopSyncStatus;
	}

	@Override
	public void setStopSyncStatus(StopSyncStatusModel stopSyncStatus) {
		setStopSyncStatus(stopSyncStatus, true);
	}

	private void setStopSyncStatus(StopSyncStatusModel stopSyncStatus,
			boolean setDirty) {
		StopSyncStatusModel oldValue = getStopSyncStatus();
		// Compares by reference, not equals; only the identical stop instance counts as no change.
		if (oldValue == stopSyncStatus) {
			return;
		}
		if (oldValue != null) {
			// Detaches from the old stop's collection before the field changes.
			oldValue.removeTimeWindowSyncStatu(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TimeWindowSyncStatusModelEnum.STOP_SYNC_STATUS
							.getPropertyName());
		}
		this.stopSyncStatus = stopSyncStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TimeWindowSyncStatusModelEnum.STOP_SYNC_STATUS,
				stopSyncStatus, oldValue);
		// Moving from stop A to stop B runs: A.remove(this), field set to B, event (B, A), then
		// B.add(this).
		if (this.stopSyncStatus != null) {
			this.stopSyncStatus.addTimeWindowSyncStatu(this);
		}
	}

	@Override
	protected void updateByDto(TimeWindowSyncStatusFullDto dto) {
		// Assigns fields directly, with no dirty flag, change or event, and does not touch the
		// stop's time-window collection.
		timeWindowId = dto.getTimeWindowId();
		syncedVersion = dto.getSyncedVersion();
		stopSyncStatus = (StopSyncStatusModel) getModelCache().getModel(
				dto.getStopSyncStatus());
	}

	@Override
	protected void updateMasterRelationsByDto(TimeWindowSyncStatusFullDto dto) {
	}

	@Override
	protected void checkStaleByDto(TimeWindowSyncStatusFullDto dto)
			throws StaleStateException {
		// Checks only a stop that the DTO references by id and that is already in the model cache;
		// otherwise it does nothing.
		StopSyncStatusDto stopSyncStatusDto = dto.getStopSyncStatus();
		if (stopSyncStatusDto != null && stopSyncStatusDto.getId() != null) {
			StopSyncStatusModelImpl stopSyncStatusModel = (StopSyncStatusModelImpl) getModelCache()
					.getModel(StopSyncStatusModel.class, stopSyncStatusDto.getId());
			if (stopSyncStatusModel != null) {
				stopSyncStatusModel.checkStaleState(stopSyncStatusDto);
			}
		}
	}

	@Override
	public TimeWindowSyncStatusFullDto createDto() {
		TimeWindowSyncStatusFullDto dto;
		Long id = getId();
		// A model with no id yet is identified by its temporary UUID; a saved one by id and
		// version.
		if (id == null) {
			dto = new TimeWindowSyncStatusFullDto(getTempUUID());
		} else {
			dto = new TimeWindowSyncStatusFullDto(id, getVersion());
		}
		dto.setTimeWindowId(getTimeWindowId());
		dto.setSyncedVersion(getSyncedVersion());
		StopSyncStatusModelImpl stopSyncStatus = (StopSyncStatusModelImpl) getStopSyncStatus();
		if (stopSyncStatus != null) {
			// The stop is sent as an identity-only proxy DTO, not as full data.
			dto.setStopSyncStatus(stopSyncStatus.createProxy());
		}
		return dto;
	}

	@Override
	public TimeWindowSyncStatusProxyDto createProxy() {
		TimeWindowSyncStatusProxyDto dto;
		Long id = getId();
		if (id == null) {
			dto = new TimeWindowSyncStatusProxyDto(getTempUUID());
		} else {
			dto = new TimeWindowSyncStatusProxyDto(id, getVersion());
		}
		return dto;
	}
}
