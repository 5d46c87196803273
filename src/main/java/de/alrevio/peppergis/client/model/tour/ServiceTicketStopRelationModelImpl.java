/*
 * Client-side model of one link between a service ticket and a stop. It holds GPS tracking values
 * for that link and two child collections: service values and service value history entries. While
 * the instance is a proxy, every getter calls commonCaller.fetchModel before reading a field. The
 * two sets are loaded on first use through commonCaller.fetchChildren, keyed by the enum's
 * property names. Public setters skip equal values, mark the model dirty, wrap the field write in
 * ChangeSet.startChange/finishChange and then fire a change event, and reference and collection
 * mutators also update the other side of each link. The DTO methods run the other way: updateByDto
 * and updateMasterRelationsByDto copy server state in without events, checkStaleByDto checks
 * cached related models against incoming DTOs, and createDto and createProxy export this instance.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.ServiceTicketModel;
import de.alrevio.peppergis.client.model.base.ServiceTicketModelImpl;
import de.alrevio.peppergis.dto.base.ServiceTicketDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFullDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationProxyDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
import de.alrevio.peppergis.dto.tour.ServiceValueHistoryDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class ServiceTicketStopRelationModelImpl extends
		AbstractModel<ServiceTicketStopRelationFullDto, ServiceTicketStopRelationProxyDto>
		implements ServiceTicketStopRelationModel {

	/**
	 * Names each property of the model. fireValueChanged receives the constant itself, while
	 * ChangeSet.startChange and commonCaller.fetchChildren receive its property name string, which
	 * matches the Java field name.
	 */
	public enum ServiceTicketStopRelationModelEnum {
		SERVICE_VALUES("serviceValues"),

		SERVICE_TICKET("serviceTicket"),

		STOP("stop"),

		MOBILE_LAST_UPDATE_TIME("mobileLastUpdateTime"),

		MOBILE_LAST_POSITION("mobileLastPosition"),

		SERVICE_VALUE_HISTORY_ENTRIES("serviceValueHistoryEntries"),

		GPS_STATUS("gpsStatus"),

		AUTO_GPS_PERIMETER("autoGpsPerimeter"),

		GPS_ENTER_TIME("gpsEnterTime"),

		GPS_EXIT_TIME("gpsExitTime"),

		MIN_AUTO_GPS_DURATION("minAutoGpsDuration");

		private String propertyName;

		private ServiceTicketStopRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	/**
	 * Creates an unsaved instance with no id, so later collection access builds empty sets without
	 * asking the server. The ChangeSet change opened and closed here carries a null property name
	 * instead of a field name.
	 */
	public ServiceTicketStopRelationModelImpl(){
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	/**
	 * Used for instances that already have a server id. Unlike the no-argument constructor it does
	 * not touch ChangeSet, and both collections stay unloaded until first accessed.
	 */
	public ServiceTicketStopRelationModelImpl(final Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * A null set means not yet loaded and an empty set means loaded and empty. LinkedHashSet keeps
	 * insertion order and drops entries equal to one already present.
	 */
	private Set<ServiceValueModel> serviceValues = null;

	/**
	 * Every serviceValues accessor repeats the same lazy load: fetch this model if it is a proxy,
	 * then on the first call create the set and fill it from fetchChildren only when an id exists.
	 * Example: for a fresh instance with a null id this returns 0 without a server call, and
	 * isServiceValuesInitialized reports true afterwards.
	 */
	@Override
	public int countServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			// A null id means the relation was never saved, so there are no server-side children
			// to ask for and the set stays empty.
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		return this.serviceValues.size();
	}

	@Override
	public Iterator<ServiceValueModel> iterateServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		// Hands out an ImmutableIterator over the live set rather than the set itself. Membership
		// changes that must fire events and update back links go through addServiceValue and
		// removeServiceValue instead.
		return new ImmutableIterator<ServiceValueModel>(this.serviceValues);
	}

	@Override
	public Iterable<ServiceValueModel> iterableServiceValues() {
		// Each call builds a new iterator through iterateServiceValues, so the proxy fetch and
		// lazy load run at the moment of the call.
		return new IteratorIterable<ServiceValueModel>(iterateServiceValues());
	}

	@Override
	public void addServiceValue(final ServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		// Adding a value already present returns here, with no event and no call to the child, so
		// repeated adds are no-ops. This also ends the round trip if the child's own setter calls
		// back into this method.
		if (this.serviceValues.contains(serviceValue)) {
			return;
		}
		this.serviceValues.add(serviceValue);
		// The event fires after the set has changed but before setServiceStopRelation runs on the
		// child, so listeners already see the new membership.
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.SERVICE_VALUES,
				serviceValue, null);
		// The set accepts a null element, so the back link is set only for non-null values.
		if (serviceValue != null) {
			serviceValue.setServiceStopRelation(this);
		}
	}

	@Override
	public void removeServiceValue(final ServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		// Removing a value that is not present returns without firing an event or touching the
		// child.
		if (!this.serviceValues.contains(serviceValue)) {
			return;
		}
		this.serviceValues.remove(serviceValue);
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.SERVICE_VALUES,
				serviceValue, null);
		if (serviceValue != null) {
			// Clears the child's back reference so it no longer points at this relation.
			serviceValue.setServiceStopRelation(null);
		}
	}

	@Override
	public void clearServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		// The members are copied before clear() so the loop below can still reach them and drop
		// their back links.
		final ArrayList<ServiceValueModel> oldServiceValues = new ArrayList<ServiceValueModel>(
				this.serviceValues);
		this.serviceValues.clear();
		// A single event with null values stands for the whole clear, instead of one event per
		// removed element, and it fires before any child is detached.
		fireValueChanged(ServiceTicketStopRelationModelEnum.SERVICE_VALUES,
				null, null);
		for (final ServiceValueModel oldServiceValue : oldServiceValues) {
			if (oldServiceValue != null) {
				oldServiceValue.setServiceStopRelation(null);
			}
		}
	}

	@Override
	public boolean isServiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		return this.serviceValues.isEmpty();
	}

	@Override
	public boolean containsServiceValue(final ServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValues == null) {
			this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			if (getId() != null) {
				final Collection<ServiceValueModel> serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUES
										.getPropertyName());
				this.serviceValues.addAll(serviceValuesCollection);
			}
		}
		return this.serviceValues.contains(serviceValue);
	}

	/**
	 * Reports only whether the set has been created. Unlike the other accessors it never fetches,
	 * so it can be checked without a server round trip.
	 */
	@Override
	public boolean isServiceValuesInitialized() {
		return this.serviceValues != null;
	}

	private ServiceTicketModel serviceTicket;

	/**
	 * Fetches the full model first when this is a proxy, so a read never returns the unfilled
	 * field of an unloaded instance.
	 */
	@Override
	public ServiceTicketModel getServiceTicket() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceTicket;
	}

	/**
	 * The public setter always records the change. The private overload with false only assigns
	 * the field, fires the event and maintains the back links.
	 */
	@Override
	public void setServiceTicket(final ServiceTicketModel serviceTicket) {
		setServiceTicket(serviceTicket, true);
	}

	private void setServiceTicket(final ServiceTicketModel serviceTicket,
			final boolean setDirty) {
		// Reads through getServiceTicket rather than the field, so a proxy is loaded before the
		// old value is compared and detached.
		final ServiceTicketModel oldServiceTicket = getServiceTicket();
		// This is an identity comparison: passing the same instance does nothing, while an equal
		// but distinct instance counts as a change.
		if (oldServiceTicket == serviceTicket) {
			return;
		}
		// The old ticket drops this relation before the field is replaced, and the new ticket is
		// linked only after the event fires.
		if (oldServiceTicket != null) {
			oldServiceTicket.removeAServiceTicketStopRelation(this);
		}
		// Dirty marking and the ChangeSet bracket surround just the field write, so the recorded
		// change covers the assignment and not the back-link calls or the event.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					ServiceTicketStopRelationModelEnum.SERVICE_TICKET
							.getPropertyName());
		}
		this.serviceTicket = serviceTicket;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.SERVICE_TICKET,
				serviceTicket, oldServiceTicket);
		if (this.serviceTicket != null) {
			this.serviceTicket.addAServiceTicketStopRelation(this);
		}
	}

	private StopModel stop;

	/**
	 * Same proxy-fetch rule as getServiceTicket.
	 */
	@Override
	public StopModel getStop() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stop;
	}

	@Override
	public void setStop(final StopModel stop) {
		setStop(stop, true);
	}

	/**
	 * Follows the order of setServiceTicket: compare by identity, detach from the old stop, record
	 * and assign, fire the event, then attach to the new stop through addServiceStopRelation.
	 */
	private void setStop(final StopModel stop, final boolean setDirty) {
		final StopModel oldStop = getStop();
		if (oldStop == stop) {
			return;
		}
		if (oldStop != null) {
			oldStop.removeServiceStopRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceTicketStopRelationModelEnum.STOP.getPropertyName());
		}
		this.stop = stop;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceTicketStopRelationModelEnum.STOP, stop,
				oldStop);
		if (this.stop != null) {
			this.stop.addServiceStopRelation(this);
		}
	}

	private Date mobileLastUpdateTime;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public Date getMobileLastUpdateTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mobileLastUpdateTime;
	}

	@Override
	public void setMobileLastUpdateTime(final Date mobileLastUpdateTime) {
		setMobileLastUpdateTime(mobileLastUpdateTime, true);
	}

	private void setMobileLastUpdateTime(final Date mobileLastUpdateTime,
			final boolean setDirty) {
		final Date oldMobileLastUpdateTime = getMobileLastUpdateTime();
		// EqualsBuilder compares null-safely with equals, so two nulls count as equal, and two
		// distinct Date objects holding the same milliseconds also return early without marking
		// the model dirty.
		if (new EqualsBuilder().append(oldMobileLastUpdateTime,
				mobileLastUpdateTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceTicketStopRelationModelEnum.MOBILE_LAST_UPDATE_TIME
									.getPropertyName());
		}
		// Only scalar state changes here; unlike the reference setters there is no other side to
		// update.
		this.mobileLastUpdateTime = mobileLastUpdateTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.MOBILE_LAST_UPDATE_TIME,
				mobileLastUpdateTime, oldMobileLastUpdateTime);
	}

	private ImmutablePoint mobileLastPosition;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public ImmutablePoint getMobileLastPosition() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mobileLastPosition;
	}

	@Override
	public void setMobileLastPosition(final ImmutablePoint mobileLastPosition) {
		setMobileLastPosition(mobileLastPosition, true);
	}

	private void setMobileLastPosition(final ImmutablePoint mobileLastPosition,
			final boolean setDirty) {
		final ImmutablePoint oldMobileLastPosition = getMobileLastPosition();
		// Equality rests on ImmutablePoint's own equals. Any change from null to a point, or back,
		// always passes this check.
		if (new EqualsBuilder().append(oldMobileLastPosition,
				mobileLastPosition).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceTicketStopRelationModelEnum.MOBILE_LAST_POSITION
									.getPropertyName());
		}
		this.mobileLastPosition = mobileLastPosition;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.MOBILE_LAST_POSITION,
				mobileLastPosition, oldMobileLastPosition);
	}

	/**
	 * Same null-versus-empty rule as serviceValues: null means the history has not been loaded.
	 */
	private Set<ServiceValueHistoryModel> serviceValueHistoryEntries = null;

	/**
	 * The history accessors repeat the serviceValues lazy-load pattern against the
	 * SERVICE_VALUE_HISTORY_ENTRIES children, including the skip for a null id.
	 */
	@Override
	public int countServiceValueHistoryEntries() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return this.serviceValueHistoryEntries.size();
	}

	@Override
	public Iterator<ServiceValueHistoryModel> iterateServiceValueHistoryEntries() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		// Wraps the live history set the same way iterateServiceValues does.
		return new ImmutableIterator<ServiceValueHistoryModel>(
				this.serviceValueHistoryEntries);
	}

	@Override
	public Iterable<ServiceValueHistoryModel> iterableServiceValueHistoryEntries() {
		// Builds a fresh iterator per call, so loading happens when the Iterable is requested.
		return new IteratorIterable<ServiceValueHistoryModel>(
				iterateServiceValueHistoryEntries());
	}

	@Override
	public void addServiceValueHistoryEntrie(
			final ServiceValueHistoryModel serviceValueHistoryEntrie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		// Duplicate adds return here with no event and no back-link call, matching
		// addServiceValue.
		if (this.serviceValueHistoryEntries.contains(serviceValueHistoryEntrie)) {
			return;
		}
		this.serviceValueHistoryEntries.add(serviceValueHistoryEntrie);
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES,
				serviceValueHistoryEntrie, null);
		// Sets the entry's back link to this relation after the event, skipping a null entry.
		if (serviceValueHistoryEntrie != null) {
			serviceValueHistoryEntrie.setServiceStopRelation(this);
		}
	}

	@Override
	public void removeServiceValueHistoryEntrie(
			final ServiceValueHistoryModel serviceValueHistoryEntrie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		// Removing an entry that is not present returns without an event.
		if (!this.serviceValueHistoryEntries
				.contains(serviceValueHistoryEntrie)) {
			return;
		}
		this.serviceValueHistoryEntries.remove(serviceValueHistoryEntrie);
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES,
				serviceValueHistoryEntrie, null);
		if (serviceValueHistoryEntrie != null) {
			serviceValueHistoryEntrie.setServiceStopRelation(null);
		}
	}

	@Override
	public void clearServiceValueHistoryEntries() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		// Copied before clearing so each former entry can still be detached in the loop below.
		final ArrayList<ServiceValueHistoryModel> oldServiceValueHistoryEntries = new ArrayList<ServiceValueHistoryModel>(
				this.serviceValueHistoryEntries);
		this.serviceValueHistoryEntries.clear();
		// One event with null values covers the whole clear.
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES,
				null, null);
		for (final ServiceValueHistoryModel oldServiceValueHistoryEntrie : oldServiceValueHistoryEntries) {
			if (oldServiceValueHistoryEntrie != null) {
				oldServiceValueHistoryEntrie.setServiceStopRelation(null);
			}
		}
	}

	@Override
	public boolean isServiceValueHistoryEntriesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return this.serviceValueHistoryEntries.isEmpty();
	}

	@Override
	public boolean containsServiceValueHistoryEntrie(
			final ServiceValueHistoryModel serviceValueHistoryEntrie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.serviceValueHistoryEntries == null) {
			this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			if (getId() != null) {
				final Collection<ServiceValueHistoryModel> serviceValueHistoryEntriesCollection = commonCaller
						.fetchChildren(
								this,
								ServiceTicketStopRelationModelEnum.SERVICE_VALUE_HISTORY_ENTRIES
										.getPropertyName());
				this.serviceValueHistoryEntries
						.addAll(serviceValueHistoryEntriesCollection);
			}
		}
		return this.serviceValueHistoryEntries.contains(serviceValueHistoryEntrie);
	}

	/**
	 * Never triggers a fetch; it only tells whether the history set exists yet.
	 */
	@Override
	public boolean isServiceValueHistoryEntriesInitialized() {
		return this.serviceValueHistoryEntries != null;
	}

	private MobileGpsStatus gpsStatus;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public MobileGpsStatus getGpsStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return gpsStatus;
	}

	@Override
	public void setGpsStatus(final MobileGpsStatus gpsStatus) {
		setGpsStatus(gpsStatus, true);
	}

	private void setGpsStatus(final MobileGpsStatus gpsStatus,
			final boolean setDirty) {
		final MobileGpsStatus oldGpsStatus = getGpsStatus();
		// Status values are compared through EqualsBuilder, so setting the current status again,
		// or null over null, changes nothing.
		if (new EqualsBuilder().append(oldGpsStatus, gpsStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceTicketStopRelationModelEnum.GPS_STATUS
							.getPropertyName());
		}
		this.gpsStatus = gpsStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceTicketStopRelationModelEnum.GPS_STATUS,
				gpsStatus, oldGpsStatus);
	}

	private Integer autoGpsPerimeter;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public Integer getAutoGpsPerimeter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return autoGpsPerimeter;
	}

	@Override
	public void setAutoGpsPerimeter(final Integer autoGpsPerimeter) {
		setAutoGpsPerimeter(autoGpsPerimeter, true);
	}

	private void setAutoGpsPerimeter(final Integer autoGpsPerimeter,
			final boolean setDirty) {
		final Integer oldAutoGpsPerimeter = getAutoGpsPerimeter();
		// Integers compare by value, so setting Integer 50 when 50 is stored returns early even if
		// the boxed objects differ.
		if (new EqualsBuilder().append(oldAutoGpsPerimeter, autoGpsPerimeter)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceTicketStopRelationModelEnum.AUTO_GPS_PERIMETER
									.getPropertyName());
		}
		this.autoGpsPerimeter = autoGpsPerimeter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.AUTO_GPS_PERIMETER,
				autoGpsPerimeter, oldAutoGpsPerimeter);
	}

	private Date gpsEnterTime;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public Date getGpsEnterTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return gpsEnterTime;
	}

	@Override
	public void setGpsEnterTime(final Date gpsEnterTime) {
		setGpsEnterTime(gpsEnterTime, true);
	}

	private void setGpsEnterTime(final Date gpsEnterTime, final boolean setDirty) {
		final Date oldGpsEnterTime = getGpsEnterTime();
		// Same millisecond-equality rule as setMobileLastUpdateTime, so re-sending an unchanged
		// enter time records nothing.
		if (new EqualsBuilder().append(oldGpsEnterTime, gpsEnterTime)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceTicketStopRelationModelEnum.GPS_ENTER_TIME
							.getPropertyName());
		}
		this.gpsEnterTime = gpsEnterTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceTicketStopRelationModelEnum.GPS_ENTER_TIME,
				gpsEnterTime, oldGpsEnterTime);
	}

	private Date gpsExitTime;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public Date getGpsExitTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return gpsExitTime;
	}

	@Override
	public void setGpsExitTime(final Date gpsExitTime) {
		setGpsExitTime(gpsExitTime, true);
	}

	private void setGpsExitTime(final Date gpsExitTime, final boolean setDirty) {
		final Date oldGpsExitTime = getGpsExitTime();
		// Enter and exit times are set independently; nothing here relates one to the other.
		if (new EqualsBuilder().append(oldGpsExitTime, gpsExitTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceTicketStopRelationModelEnum.GPS_EXIT_TIME
							.getPropertyName());
		}
		this.gpsExitTime = gpsExitTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceTicketStopRelationModelEnum.GPS_EXIT_TIME,
				gpsExitTime, oldGpsExitTime);
	}

	private Integer minAutoGpsDuration;

	/**
	 * Same proxy-fetch rule as the other getters.
	 */
	@Override
	public Integer getMinAutoGpsDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return minAutoGpsDuration;
	}

	@Override
	public void setMinAutoGpsDuration(final Integer minAutoGpsDuration) {
		setMinAutoGpsDuration(minAutoGpsDuration, true);
	}

	private void setMinAutoGpsDuration(final Integer minAutoGpsDuration,
			final boolean setDirty) {
		final Integer oldMinAutoGpsDuration = getMinAutoGpsDuration();
		// Value comparison as in setAutoGpsPerimeter; null to a number, or back, counts as a
		// change.
		if (new EqualsBuilder().append(oldMinAutoGpsDuration,
				minAutoGpsDuration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceTicketStopRelationModelEnum.MIN_AUTO_GPS_DURATION
									.getPropertyName());
		}
		this.minAutoGpsDuration = minAutoGpsDuration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceTicketStopRelationModelEnum.MIN_AUTO_GPS_DURATION,
				minAutoGpsDuration, oldMinAutoGpsDuration);
	}

	/**
	 * Turning the instance back into a proxy drops both loaded sets, so the next collection access
	 * fetches them again through fetchChildren. Turning proxy mode off keeps them.
	 */
	@Override
	public void setProxy(final boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.serviceValues = null;
			this.serviceValueHistoryEntries = null;

		}
	}

	/**
	 * Copies server state straight into the fields, bypassing the setters, so no dirty flag,
	 * ChangeSet record, event or back-link call results.
	 */
	@Override
	protected void updateByDto(
			final ServiceTicketStopRelationFullDto serviceTicketStopRelationDto) {
		final ServiceValueDto[] serviceValues = serviceTicketStopRelationDto
				.getServiceValues();
		// When the DTO carries the array, the set is only reset to empty here and is filled by
		// updateMasterRelationsByDto. When the array is null, the current set, loaded or not, is
		// left as it is.
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			} else {
				this.serviceValues.clear();
			}
		}
		// Both references are turned into model objects by passing the nested DTOs to
		// getModelCache().getModel.
		this.serviceTicket = (ServiceTicketModel) getModelCache().getModel(
				serviceTicketStopRelationDto.getServiceTicket());
		this.stop = (StopModel) getModelCache().getModel(
				serviceTicketStopRelationDto.getStop());
		this.mobileLastUpdateTime = serviceTicketStopRelationDto
				.getMobileLastUpdateTime();
		final ImmutablePointDto mobileLastPosition = serviceTicketStopRelationDto
				.getMobileLastPosition();

		// A missing position stays null; otherwise the DTO's geo object is stored.
		this.mobileLastPosition = (mobileLastPosition == null) ? null
				: mobileLastPosition.getGeoObject();

		final ServiceValueHistoryDto[] serviceValueHistoryEntries = serviceTicketStopRelationDto
				.getServiceValueHistoryEntries();
		// Same reset-only handling as for serviceValues; the history set is filled in
		// updateMasterRelationsByDto.
		if (serviceValueHistoryEntries != null) {
			if (this.serviceValueHistoryEntries == null) {
				this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			} else {
				this.serviceValueHistoryEntries.clear();
			}
		}
		this.gpsStatus = serviceTicketStopRelationDto.getGpsStatus();
		this.autoGpsPerimeter = serviceTicketStopRelationDto
				.getAutoGpsPerimeter();
		this.gpsEnterTime = serviceTicketStopRelationDto.getGpsEnterTime();
		this.gpsExitTime = serviceTicketStopRelationDto.getGpsExitTime();
		this.minAutoGpsDuration = serviceTicketStopRelationDto
				.getMinAutoGpsDuration();
	}

	/**
	 * Here a null array resets a set to null, marking it unloaded so the next access fetches it. A
	 * present array, even an empty one, replaces the contents with the cached model for each DTO.
	 * Example: an array of three DTOs yields three models in array order, or fewer if the cache
	 * returns models that are equal to one another.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			final ServiceTicketStopRelationFullDto serviceTicketStopRelationDto) {
		final ServiceValueDto[] serviceValues = serviceTicketStopRelationDto
				.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<ServiceValueModel>();
			} else {
				this.serviceValues.clear();
			}
			for (final ServiceValueDto serviceValueDto : serviceValues) {
				final ServiceValueModel serviceValueModel = (ServiceValueModel) getModelCache()
						.getModel(serviceValueDto);
				this.serviceValues.add(serviceValueModel);
			}
		} else {
			this.serviceValues = null;
		}
		final ServiceValueHistoryDto[] serviceValueHistoryEntries = serviceTicketStopRelationDto
				.getServiceValueHistoryEntries();
		// Same replace-or-unload rule as for serviceValues, applied to the history entries.
		if (serviceValueHistoryEntries != null) {
			if (this.serviceValueHistoryEntries == null) {
				this.serviceValueHistoryEntries = new LinkedHashSet<ServiceValueHistoryModel>();
			} else {
				this.serviceValueHistoryEntries.clear();
			}
			for (final ServiceValueHistoryDto serviceValueHistoryEntrieDto : serviceValueHistoryEntries) {
				final ServiceValueHistoryModel serviceValueHistoryEntrieModel = (ServiceValueHistoryModel) getModelCache()
						.getModel(serviceValueHistoryEntrieDto);
				this.serviceValueHistoryEntries
						.add(serviceValueHistoryEntrieModel);
			}
		} else {
			this.serviceValueHistoryEntries = null;
		}
	}

	/**
	 * Checks each related model that is already in the cache against its incoming DTO. Models the
	 * cache does not return are skipped, and any StaleStateException from checkStaleState
	 * propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(
			final ServiceTicketStopRelationFullDto serviceTicketStopRelationDto)
			throws StaleStateException {

		final ServiceValueDto[] serviceValueDtos = serviceTicketStopRelationDto
				.getServiceValues();
		if (serviceValueDtos != null) {
			for (final ServiceValueDto serviceValueDto : serviceValueDtos) {
				final ServiceValueModelImpl serviceValueModel = (ServiceValueModelImpl) getModelCache()
						.getModel(ServiceValueModel.class,
								serviceValueDto.getId());
				if (serviceValueModel != null) {
					serviceValueModel.checkStaleState(serviceValueDto);
				}
			}
		}

		final ServiceTicketDto serviceTicketDto = serviceTicketStopRelationDto
				.getServiceTicket();
		// A ticket DTO without an id is skipped before the cache lookup.
		if (serviceTicketDto != null && serviceTicketDto.getId() != null) {

			final ServiceTicketModelImpl serviceTicketModel = (ServiceTicketModelImpl) getModelCache()
					.getModel(ServiceTicketModel.class,
							serviceTicketDto.getId());
			if (serviceTicketModel != null) {
				serviceTicketModel.checkStaleState(serviceTicketDto);
			}
		}

		final StopDto stopDto = serviceTicketStopRelationDto.getStop();
		// The stop gets the same null and id guard as the ticket.
		if (stopDto != null && stopDto.getId() != null) {

			final StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(
					StopModel.class, stopDto.getId());
			if (stopModel != null) {
				stopModel.checkStaleState(stopDto);
			}
		}

		final ServiceValueHistoryDto[] serviceValueHistoryEntrieDtos = serviceTicketStopRelationDto
				.getServiceValueHistoryEntries();
		if (serviceValueHistoryEntrieDtos != null) {
			for (final ServiceValueHistoryDto serviceValueHistoryEntrieDto : serviceValueHistoryEntrieDtos) {
				final ServiceValueHistoryModelImpl serviceValueHistoryEntrieModel = (ServiceValueHistoryModelImpl) getModelCache()
						.getModel(ServiceValueHistoryModel.class,
								serviceValueHistoryEntrieDto.getId());
				if (serviceValueHistoryEntrieModel != null) {
					serviceValueHistoryEntrieModel
							.checkStaleState(serviceValueHistoryEntrieDto);
				}
			}
		}
	}

	/**
	 * An unsaved instance is identified by its temporary UUID and a saved one by id and version.
	 * Reading through the getters fetches a proxy before export.
	 */
	@Override
	public ServiceTicketStopRelationFullDto createDto() {
		final Long id = getId();
		ServiceTicketStopRelationFullDto serviceTicketStopRelationDto;
		if (id == null) {
			serviceTicketStopRelationDto = new ServiceTicketStopRelationFullDto(
					getTempUUID());
		} else {
			serviceTicketStopRelationDto = new ServiceTicketStopRelationFullDto(
					id, getVersion());
		}
		// Ticket and stop are sent as the DTOs from their createProxy methods, not in full.
		// Neither child collection is written into the DTO.
		final ServiceTicketModelImpl serviceTicket = (ServiceTicketModelImpl) getServiceTicket();
		if (serviceTicket != null) {
			serviceTicketStopRelationDto.setServiceTicket(serviceTicket
					.createProxy());
		}

		final StopModelImpl stop = (StopModelImpl) getStop();
		if (stop != null) {
			serviceTicketStopRelationDto.setStop(stop.createProxy());
		}
		serviceTicketStopRelationDto
				.setMobileLastUpdateTime(getMobileLastUpdateTime());

		// The point is passed to ImmutablePointDto.create even when null, so its null handling
		// decides what is sent.
		final ImmutablePoint mobileLastPosition = getMobileLastPosition();
		serviceTicketStopRelationDto
				.setMobileLastPosition(ImmutablePointDto
						.create(mobileLastPosition));

		serviceTicketStopRelationDto.setGpsStatus(getGpsStatus());

		serviceTicketStopRelationDto.setAutoGpsPerimeter(getAutoGpsPerimeter());

		serviceTicketStopRelationDto.setGpsEnterTime(getGpsEnterTime());

		serviceTicketStopRelationDto.setGpsExitTime(getGpsExitTime());

		serviceTicketStopRelationDto
				.setMinAutoGpsDuration(getMinAutoGpsDuration());
		return serviceTicketStopRelationDto;
	}

	/**
	 * Builds the minimal form of this relation with the same UUID-or-id-and-version rule as
	 * createDto, carrying no field values.
	 */
	@Override
	public ServiceTicketStopRelationProxyDto createProxy() {
		final Long id = getId();
		ServiceTicketStopRelationProxyDto serviceTicketStopRelationDto;
		if (id == null) {
			serviceTicketStopRelationDto = new ServiceTicketStopRelationProxyDto(
					getTempUUID());
		} else {
			serviceTicketStopRelationDto = new ServiceTicketStopRelationProxyDto(
					id, getVersion());
		}
		return serviceTicketStopRelationDto;
	}
}
