/*
 * A client-side model of one wage parameter record: scalar times, flags, distances, enum settings
 * and two string keys, plus three child relations (sort volume scalings, throw leaflet scalings
 * and wage parcel inclusion/exclusion sets). Every getter and relation accessor first resolves a
 * proxy through commonCaller.fetchModel. Every public setter skips equal values, marks the model
 * dirty, wraps the assignment in a ChangeSet start/finish pair and fires a value-changed event.
 * Relations load lazily on first access through commonCaller.fetchChildren, or for many parents at
 * once through the static attach methods. Incoming server state goes through updateByDto and then
 * updateMasterRelationsByDto, while createDto and createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.SortVolumeScalingDto;
import de.alrevio.peppergis.dto.wage.ThrowLeafletScalingDto;
import de.alrevio.peppergis.dto.wage.WageParameterFullDto;
import de.alrevio.peppergis.dto.wage.WageParameterProxyDto;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionSetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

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

/**
 * Typed on the full DTO, which carries field values and child arrays, and on the proxy DTO, which
 * carries identity only. The commonCaller used for every backend call and the proxy flag read by
 * isProxy come from AbstractModel.
 */
public class WageParameterModelImpl extends AbstractModel<WageParameterFullDto, WageParameterProxyDto> implements WageParameterModel {

	//---Property fields
	private String name;
	/**
	 * Scalar fields are read only through their getters, which load a proxy first. updateByDto
	 * writes them directly and so bypasses dirty tracking, ChangeSet and events.
	 */
	private WageParameterStatus status;
	private Double receptionSubscriptionFlatTime;
	private Double receptionWeeklyPaperFlatTime;
	private Double receptionLeafletFlatTime;
	private Double receptionLetterFlatTime;
	private Double receptionSubscriptionPieceTime;
	private Double receptionWeeklyPaperPieceTime;
	private Double receptionLeafletPieceTime;

	//---Property enum
	public static enum WageParameterModelEnum {
		/**
		 * Each constant carries the camel-case name that is used as the ChangeSet key in the
		 * setters and, for the three relation constants, as the relation name in fetchChildren and
		 * fetchChildrenByParents. fireValueChanged receives the constant itself. Changing a string
		 * here changes the key and the relation name sent in those calls.
		 */
		NAME("name"),
		STATUS("status"),
		RECEPTION_SUBSCRIPTION_FLAT_TIME("receptionSubscriptionFlatTime"),
		RECEPTION_WEEKLY_PAPER_FLAT_TIME("receptionWeeklyPaperFlatTime"),
		RECEPTION_LEAFLET_FLAT_TIME("receptionLeafletFlatTime"),
		RECEPTION_LETTER_FLAT_TIME("receptionLetterFlatTime"),
		RECEPTION_SUBSCRIPTION_PIECE_TIME("receptionSubscriptionPieceTime"),
		RECEPTION_WEEKLY_PAPER_PIECE_TIME("receptionWeeklyPaperPieceTime"),
		RECEPTION_LEAFLET_PIECE_TIME("receptionLeafletPieceTime"),
		SORT_VOLUME_SCALINGS("sortVolumeScalings"),
		MANUAL_LEAFLET_PIECE_TIME("manualLeafletPieceTime"),
		FIRST_THROW_SUBSCRIPTION_PIECE_TIME("firstThrowSubscriptionPieceTime"),
		FIRST_THROW_WEEKLY_PAPER_PIECE_TIME("firstThrowWeeklyPaperPieceTime"),
		FIRST_THROW_LETTER_PIECE_TIME("firstThrowLetterPieceTime"),
		THROW_SUBSCRIPTION_PIECE_TIME("throwSubscriptionPieceTime"),
		THROW_WEEKLY_PAPER_PIECE_TIME("throwWeeklyPaperPieceTime"),
		THROW_LETTER_PIECE_TIME("throwLetterPieceTime"),
		THROW_LEAFLET_SCALINGS("throwLeafletScalings"),
		SUBSCRIPTION_DELIVERY_TYPE("subscriptionDeliveryType"),
		AREA_TOUR_TYPE("areaTourType"),
		VEHICEL_TYPE_FROM_POI("vehicelTypeFromPoi"),
		VEHICEL_TYPE_FROM_PICK_POINT("vehicelTypeFromPickPoint"),
		VEHICEL_TYPE_IN_AREA("vehicelTypeInArea"),
		ROUTING_TYPE("routingType"),
		BACK("back"),
		PARCEL_LOCATION("parcelLocation"),
		DIFFICULTY_LEVEL("difficultyLevel"),
		MAX_FOOT_DISTANCE_FROM_POI("maxFootDistanceFromPoi"),
		MAX_BIKE_DISTANCE_FROM_POI("maxBikeDistanceFromPoi"),
		MAX_FOOT_DISTANCE_IN_AREA("maxFootDistanceInArea"),
		MAX_BIKE_DISTANCE_IN_AREA("maxBikeDistanceInArea"),
		TRACK_PAUSE_TIME_IN_SECONDS("trackPauseTimeInSeconds"),
		TRACK_PAUSE_DISTANCE_IN_METER("trackPauseDistanceInMeter"),
		WAGE_PARCEL_INCLUSION_EXCLUSION_SET("wageParcelInclusionExclusionSet"),
		LETTER_DELIVERY_TYPE("letterDeliveryType"),
		DESCRIPTOR_KEY_GROUP("descriptorKeyGroup"),
		DESCRIPTOR_KEY_LINK("descriptorKeyLink");
		
		/**
		 * Assigned once in the enum constructor and only read afterwards through getPropertyName.
		 */
		private String propertyName;
		
		private WageParameterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	//---Constructors
	public WageParameterModelImpl() {
		// The no-argument constructor opens and at once closes a ChangeSet entry for this instance
		// with a null property name, whereas the setters always pass one of the enum names. No
		// field is assigned between the two calls.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * For instances known by a backend id. The id and the caller go to AbstractModel, and no
	 * ChangeSet entry is opened here, unlike in the no-argument constructor.
	 */
	public WageParameterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	//---Property getter/setter methods
	@Override
	public String getName() {
		// When isProxy() reports true, commonCaller.fetchModel(this) runs before the field is
		// read. The same guard opens every getter and relation accessor in this class, so the
		// first read on a proxy always goes through the caller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		// Every public setter in this class passes true, so every external write takes the
		// dirty-marking and ChangeSet path.
		setName(name, true);
	}
	
	/**
	 * The old value comes from getName() rather than from the field. On a proxy, the comparison
	 * and the event's old value therefore use the state after fetchModel, not the field as it
	 * stood before the fetch.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		// EqualsBuilder treats two nulls as equal, one null as unequal, and otherwise calls
		// equals. Setting "A" over "A", or null over null, returns here with no dirty flag, no
		// ChangeSet entry and no event.
		if(new EqualsBuilder().append(oldName, name).isEquals()) return;
		// setDirty and startChange run before the assignment and finishChange after it, so the
		// ChangeSet pair encloses exactly the field write. With setDirty false none of the three
		// calls happen, but the value is still written and the event still fires.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// The event is fired after finishChange, with the new value passed before the old one, so
		// listeners see the field already updated when they are called.
		fireValueChanged(WageParameterModelEnum.NAME, name, oldName);
	}
	
	@Override
	public WageParameterStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(WageParameterStatus status) {
		setStatus(status, true);
	}
	
	private void setStatus(WageParameterStatus status, boolean setDirty) {
		WageParameterStatus oldStatus = getStatus();
		// WageParameterStatus values are compared with equals through EqualsBuilder. Re-setting
		// the status the model already has is therefore a no-op without an event.
		if(new EqualsBuilder().append(oldStatus, status).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.STATUS, status, oldStatus);
	}
	
	@Override
	public Double getReceptionSubscriptionFlatTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// May return null when the value was never set or the DTO carried null. A caller that
		// unboxes the result to double must check for null first.
		return receptionSubscriptionFlatTime;
	}

	@Override
	public void setReceptionSubscriptionFlatTime(Double receptionSubscriptionFlatTime) {
		setReceptionSubscriptionFlatTime(receptionSubscriptionFlatTime, true);
	}
	
	private void setReceptionSubscriptionFlatTime(Double receptionSubscriptionFlatTime, boolean setDirty) {
		Double oldReceptionSubscriptionFlatTime = getReceptionSubscriptionFlatTime();
		// Double.equals compares bit patterns. Setting 2.0 over 2.0 stops here, NaN over NaN also
		// counts as equal, but 0.0 over -0.0 counts as a change and fires an event.
		if(new EqualsBuilder().append(oldReceptionSubscriptionFlatTime, receptionSubscriptionFlatTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_SUBSCRIPTION_FLAT_TIME.getPropertyName());
		}
		this.receptionSubscriptionFlatTime = receptionSubscriptionFlatTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// The event carries boxed values. A change from null to 1.5 fires with 1.5 as the new
		// value and null as the old one.
		fireValueChanged(WageParameterModelEnum.RECEPTION_SUBSCRIPTION_FLAT_TIME, receptionSubscriptionFlatTime, oldReceptionSubscriptionFlatTime);
	}
	
	@Override
	public Double getReceptionWeeklyPaperFlatTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionWeeklyPaperFlatTime;
	}

	@Override
	public void setReceptionWeeklyPaperFlatTime(Double receptionWeeklyPaperFlatTime) {
		setReceptionWeeklyPaperFlatTime(receptionWeeklyPaperFlatTime, true);
	}
	
	/**
	 * The constant used for startChange and for fireValueChanged must be this property's own
	 * constant. Those two arguments are all that ties the write to its property name.
	 */
	private void setReceptionWeeklyPaperFlatTime(Double receptionWeeklyPaperFlatTime, boolean setDirty) {
		Double oldReceptionWeeklyPaperFlatTime = getReceptionWeeklyPaperFlatTime();
		if(new EqualsBuilder().append(oldReceptionWeeklyPaperFlatTime, receptionWeeklyPaperFlatTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_WEEKLY_PAPER_FLAT_TIME.getPropertyName());
		}
		this.receptionWeeklyPaperFlatTime = receptionWeeklyPaperFlatTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.RECEPTION_WEEKLY_PAPER_FLAT_TIME, receptionWeeklyPaperFlatTime, oldReceptionWeeklyPaperFlatTime);
	}
	
	@Override
	public Double getReceptionLeafletFlatTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionLeafletFlatTime;
	}

	@Override
	public void setReceptionLeafletFlatTime(Double receptionLeafletFlatTime) {
		setReceptionLeafletFlatTime(receptionLeafletFlatTime, true);
	}
	
	private void setReceptionLeafletFlatTime(Double receptionLeafletFlatTime, boolean setDirty) {
		Double oldReceptionLeafletFlatTime = getReceptionLeafletFlatTime();
		if(new EqualsBuilder().append(oldReceptionLeafletFlatTime, receptionLeafletFlatTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_LEAFLET_FLAT_TIME.getPropertyName());
		}
		this.receptionLeafletFlatTime = receptionLeafletFlatTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.RECEPTION_LEAFLET_FLAT_TIME, receptionLeafletFlatTime, oldReceptionLeafletFlatTime);
	}
	
	@Override
	public Double getReceptionLetterFlatTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionLetterFlatTime;
	}

	@Override
	public void setReceptionLetterFlatTime(Double receptionLetterFlatTime) {
		setReceptionLetterFlatTime(receptionLetterFlatTime, true);
	}
	
	private void setReceptionLetterFlatTime(Double receptionLetterFlatTime, boolean setDirty) {
		// The old value is read through the getter even when the model is not a proxy. That call
		// then simply returns the field.
		Double oldReceptionLetterFlatTime = getReceptionLetterFlatTime();
		if(new EqualsBuilder().append(oldReceptionLetterFlatTime, receptionLetterFlatTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_LETTER_FLAT_TIME.getPropertyName());
		}
		this.receptionLetterFlatTime = receptionLetterFlatTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.RECEPTION_LETTER_FLAT_TIME, receptionLetterFlatTime, oldReceptionLetterFlatTime);
	}
	
	@Override
	public Double getReceptionSubscriptionPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionSubscriptionPieceTime;
	}

	@Override
	public void setReceptionSubscriptionPieceTime(Double receptionSubscriptionPieceTime) {
		setReceptionSubscriptionPieceTime(receptionSubscriptionPieceTime, true);
	}
	
	private void setReceptionSubscriptionPieceTime(Double receptionSubscriptionPieceTime, boolean setDirty) {
		Double oldReceptionSubscriptionPieceTime = getReceptionSubscriptionPieceTime();
		if(new EqualsBuilder().append(oldReceptionSubscriptionPieceTime, receptionSubscriptionPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_SUBSCRIPTION_PIECE_TIME.getPropertyName());
		}
		this.receptionSubscriptionPieceTime = receptionSubscriptionPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.RECEPTION_SUBSCRIPTION_PIECE_TIME, receptionSubscriptionPieceTime, oldReceptionSubscriptionPieceTime);
	}
	
	@Override
	public Double getReceptionWeeklyPaperPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionWeeklyPaperPieceTime;
	}

	@Override
	public void setReceptionWeeklyPaperPieceTime(Double receptionWeeklyPaperPieceTime) {
		setReceptionWeeklyPaperPieceTime(receptionWeeklyPaperPieceTime, true);
	}
	
	private void setReceptionWeeklyPaperPieceTime(Double receptionWeeklyPaperPieceTime, boolean setDirty) {
		Double oldReceptionWeeklyPaperPieceTime = getReceptionWeeklyPaperPieceTime();
		if(new EqualsBuilder().append(oldReceptionWeeklyPaperPieceTime, receptionWeeklyPaperPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_WEEKLY_PAPER_PIECE_TIME.getPropertyName());
		}
		this.receptionWeeklyPaperPieceTime = receptionWeeklyPaperPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.RECEPTION_WEEKLY_PAPER_PIECE_TIME, receptionWeeklyPaperPieceTime, oldReceptionWeeklyPaperPieceTime);
	}
	
	@Override
	public Double getReceptionLeafletPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionLeafletPieceTime;
	}

	@Override
	public void setReceptionLeafletPieceTime(Double receptionLeafletPieceTime) {
		setReceptionLeafletPieceTime(receptionLeafletPieceTime, true);
	}
	
	private void setReceptionLeafletPieceTime(Double receptionLeafletPieceTime, boolean setDirty) {
		Double oldReceptionLeafletPieceTime = getReceptionLeafletPieceTime();
		if(new EqualsBuilder().append(oldReceptionLeafletPieceTime, receptionLeafletPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.RECEPTION_LEAFLET_PIECE_TIME.getPropertyName());
		}
		this.receptionLeafletPieceTime = receptionLeafletPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.RECEPTION_LEAFLET_PIECE_TIME, receptionLeafletPieceTime, oldReceptionLeafletPieceTime);
	}
	
	/**
	 * null means the relation has not been loaded, while an empty set means it is loaded with no
	 * children. isSortVolumeScalingsInitialized, setProxy, the attach methods and
	 * updateMasterRelationsByDto all depend on this difference.
	 */
	private Set<SortVolumeScalingModel> sortVolumeScalings = null;
	private Double manualLeafletPieceTime;
	private Double firstThrowSubscriptionPieceTime;
	private Double firstThrowWeeklyPaperPieceTime;
	private Double firstThrowLetterPieceTime;
	private Double throwSubscriptionPieceTime;
	private Double throwWeeklyPaperPieceTime;
	private Double throwLetterPieceTime;
	
	@Override
	public int countSortVolumeScalings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// On first access the set is created and, only for a model that has an id, filled by
		// commonCaller.fetchChildren. A new model without an id starts with an empty set and never
		// queries. Later calls reuse the set without a backend call until setProxy(true) or
		// updateMasterRelationsByDto puts null back.
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				// fetchChildren returns a raw Collection, so its elements are added unchecked. The
				// LinkedHashSet keeps fetch order and collapses elements that are equal, so a
				// result of a, b, a gives a size of 2.
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		return sortVolumeScalings.size();
	}
	
	@Override
	public Iterator<SortVolumeScalingModel> iterateSortVolumeScalings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		// Callers receive an ImmutableIterator over the set, never the set itself. Changes to the
		// relation go through the add, remove and clear methods, which fire events and update the
		// child's back reference.
		return new ImmutableIterator<>(sortVolumeScalings);
	}
	
	@Override
	public Iterable<SortVolumeScalingModel> iterableSortVolumeScalings() {
		// iterateSortVolumeScalings is called once, right here, so any proxy fetch or relation
		// load happens when this method is called, not when the returned Iterable is later walked.
		return new IteratorIterable<>(iterateSortVolumeScalings());
	}
	
	@Override
	public void addSortVolumeScaling(SortVolumeScalingModel sortVolumeScaling) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		// A child that is already present ends the call with no event and no reverse update.
		// Adding the same scaling twice therefore fires one event, not two.
		if(sortVolumeScalings.contains(sortVolumeScaling)) return;
		sortVolumeScalings.add(sortVolumeScaling);
		// The added child goes into the new-value slot with null as the old value. This method
		// makes no setDirty or ChangeSet call for the relation change itself.
		fireValueChanged(WageParameterModelEnum.SORT_VOLUME_SCALINGS, sortVolumeScaling, null);
		//---Update the reverse relation if needed
		if(sortVolumeScaling != null) {
			// The back reference is set only after the child is in the set and the event has
			// fired. A null argument is stored in the set like any other element but gets no
			// reverse call.
			sortVolumeScaling.setWageParameter(this);
		}
	}

	@Override
	public void removeSortVolumeScaling(SortVolumeScalingModel sortVolumeScaling) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		// Removing a child that is not in the set returns without any effect, so a second remove
		// of the same scaling fires nothing.
		if(!sortVolumeScalings.contains(sortVolumeScaling)) return;
		sortVolumeScalings.remove(sortVolumeScaling);
		// The event passes the removed child as the new value and null as the old one, the same
		// argument shape that addSortVolumeScaling uses.
		fireValueChanged(WageParameterModelEnum.SORT_VOLUME_SCALINGS, sortVolumeScaling, null);
		//---Update the reverse relation if needed
		if(sortVolumeScaling != null) {
			// The child's back reference is cleared only after it has left the set and the event
			// has fired.
			sortVolumeScaling.setWageParameter(null);
		}
	}

	@Override
	public void clearSortVolumeScalings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Loading before clearing matters. Without it, an unloaded relation would clear an empty
		// set, and no backend child would get its setWageParameter(null) call.
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		// The contents are copied before clear() so that the back references can still be cut once
		// the set is empty. With three children, this fires one event with null for both values,
		// followed by three setWageParameter(null) calls.
		ArrayList<SortVolumeScalingModel> oldSortVolumeScalings = new ArrayList<>(sortVolumeScalings);
		sortVolumeScalings.clear();
		fireValueChanged(WageParameterModelEnum.SORT_VOLUME_SCALINGS, null, null);
		//---Update the reverse relation if needed
		for(SortVolumeScalingModel oldSortVolumeScaling : oldSortVolumeScalings) {
			if(oldSortVolumeScaling != null) {
				oldSortVolumeScaling.setWageParameter(null);
			}
		}
	}
	
	@Override
	public boolean isSortVolumeScalingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		// This check loads the relation just as count does, so on an unloaded model it can trigger
		// fetchChildren. isSortVolumeScalingsInitialized answers without any call.
		return sortVolumeScalings.isEmpty();
	}

	@Override
	public boolean containsSortVolumeScaling(SortVolumeScalingModel sortVolumeScaling) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortVolumeScalings == null) {
			//---Initialize the relation set
			sortVolumeScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection sortVolumeScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
				sortVolumeScalings.addAll(sortVolumeScalingsCollection);
			}
		}
		// Membership follows the equals and hashCode of the child models, so a different instance
		// that is equal to a member counts as contained.
		return sortVolumeScalings.contains(sortVolumeScaling);
	}
	
	@Override
	public boolean isSortVolumeScalingsInitialized() {
		// Looks only at the null marker: no proxy fetch and no backend call. It returns true even
		// when the loaded set is empty.
		return sortVolumeScalings != null;
	}
	
	/**
	 * Shorthand for the two-argument form with forced false, which leaves parents whose relation
	 * is already loaded untouched.
	 */
	public static void attachSortVolumeScalings(Collection<? extends WageParameterModel> parents) {
		attachSortVolumeScalings(parents, false);
	}
	
	/**
	 * Loads the relation for many parents with one fetchChildrenByParents call instead of one
	 * fetchChildren per parent. Example: parents A (id 1, already loaded), B (id 2, not loaded), C
	 * (no id) and null lead to a query for B alone. With forced true, A and B are both queried and
	 * A's set is replaced.
	 */
	public static void attachSortVolumeScalings(Collection<? extends WageParameterModel> parents, boolean forced) {
		//---Build target parent instance list
		Set<WageParameterModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(WageParameterModel parent : parents) {
			// Parents that are null, have no id, or are another implementation of
			// WageParameterModel are skipped without notice, because only this class exposes the
			// field being filled.
			if(parent != null && parent.getId() != null && parent instanceof WageParameterModelImpl) {
				WageParameterModelImpl parentImpl = (WageParameterModelImpl)parent;
				//---If the parent was a proxy fetch the complete object from backend
				if (parent.isProxy()) {
					// A proxy parent is fetched on its own before the loaded check runs. This
					// happens even for a parent that then turns out to be loaded already and is
					// skipped.
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				//---Check if relation has not been set
				if(!forced && parentImpl.sortVolumeScalings != null) continue;
				//---Add target instance to list
				filteredParents.add(parentImpl);
				//---Take over common caller
				if(commonCaller == null) {
					// The first eligible parent's caller serves the whole batch. A later parent
					// holding a different caller instance, compared by identity, aborts with a
					// RuntimeException before any set is touched, although earlier proxies may
					// already have been fetched.
					commonCaller = parentImpl.commonCaller;
				} else if(commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// With no eligible parent, commonCaller is still null here. This guard is what keeps it
		// from being dereferenced, and no backend call happens.
		if(!filteredParents.isEmpty()) {
			//---Query relation as one backend call
			Collection<SortVolumeScalingModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageParameterModelEnum.SORT_VOLUME_SCALINGS.getPropertyName());
			//---Initialize children collections
			filteredParents.forEach(filteredParent -> filteredParent.sortVolumeScalings = new LinkedHashSet<>());
			//---Attach objects to new children collections
			children.forEach(child -> {
				// Each child is routed through its own getWageParameter back reference, so the
				// query result needs no particular order. A child whose parent is null, or whose
				// parent's set is still null, is dropped. A filtered parent with no children still
				// ends up loaded and empty, because every filtered parent got a fresh set just
				// before.
				WageParameterModelImpl parentImpl = (WageParameterModelImpl)child.getWageParameter();
				if(parentImpl != null && parentImpl.sortVolumeScalings != null) {
					parentImpl.sortVolumeScalings.add(child);
				}
			});
		}
	}
	
	@Override
	public Double getManualLeafletPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return manualLeafletPieceTime;
	}

	@Override
	public void setManualLeafletPieceTime(Double manualLeafletPieceTime) {
		setManualLeafletPieceTime(manualLeafletPieceTime, true);
	}
	
	private void setManualLeafletPieceTime(Double manualLeafletPieceTime, boolean setDirty) {
		Double oldManualLeafletPieceTime = getManualLeafletPieceTime();
		// Example: changing 1.5 to 2.0 runs setDirty(true), then startChange with
		// "manualLeafletPieceTime", then the assignment, then finishChange, and finally an event
		// with 2.0 as the new value and 1.5 as the old one.
		if(new EqualsBuilder().append(oldManualLeafletPieceTime, manualLeafletPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.MANUAL_LEAFLET_PIECE_TIME.getPropertyName());
		}
		this.manualLeafletPieceTime = manualLeafletPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.MANUAL_LEAFLET_PIECE_TIME, manualLeafletPieceTime, oldManualLeafletPieceTime);
	}
	
	@Override
	public Double getFirstThrowSubscriptionPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstThrowSubscriptionPieceTime;
	}

	@Override
	public void setFirstThrowSubscriptionPieceTime(Double firstThrowSubscriptionPieceTime) {
		setFirstThrowSubscriptionPieceTime(firstThrowSubscriptionPieceTime, true);
	}
	
	private void setFirstThrowSubscriptionPieceTime(Double firstThrowSubscriptionPieceTime, boolean setDirty) {
		Double oldFirstThrowSubscriptionPieceTime = getFirstThrowSubscriptionPieceTime();
		if(new EqualsBuilder().append(oldFirstThrowSubscriptionPieceTime, firstThrowSubscriptionPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.FIRST_THROW_SUBSCRIPTION_PIECE_TIME.getPropertyName());
		}
		this.firstThrowSubscriptionPieceTime = firstThrowSubscriptionPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.FIRST_THROW_SUBSCRIPTION_PIECE_TIME, firstThrowSubscriptionPieceTime, oldFirstThrowSubscriptionPieceTime);
	}
	
	@Override
	public Double getFirstThrowWeeklyPaperPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstThrowWeeklyPaperPieceTime;
	}

	@Override
	public void setFirstThrowWeeklyPaperPieceTime(Double firstThrowWeeklyPaperPieceTime) {
		setFirstThrowWeeklyPaperPieceTime(firstThrowWeeklyPaperPieceTime, true);
	}
	
	private void setFirstThrowWeeklyPaperPieceTime(Double firstThrowWeeklyPaperPieceTime, boolean setDirty) {
		Double oldFirstThrowWeeklyPaperPieceTime = getFirstThrowWeeklyPaperPieceTime();
		if(new EqualsBuilder().append(oldFirstThrowWeeklyPaperPieceTime, firstThrowWeeklyPaperPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.FIRST_THROW_WEEKLY_PAPER_PIECE_TIME.getPropertyName());
		}
		this.firstThrowWeeklyPaperPieceTime = firstThrowWeeklyPaperPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.FIRST_THROW_WEEKLY_PAPER_PIECE_TIME, firstThrowWeeklyPaperPieceTime, oldFirstThrowWeeklyPaperPieceTime);
	}
	
	@Override
	public Double getFirstThrowLetterPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstThrowLetterPieceTime;
	}

	@Override
	public void setFirstThrowLetterPieceTime(Double firstThrowLetterPieceTime) {
		setFirstThrowLetterPieceTime(firstThrowLetterPieceTime, true);
	}
	
	private void setFirstThrowLetterPieceTime(Double firstThrowLetterPieceTime, boolean setDirty) {
		Double oldFirstThrowLetterPieceTime = getFirstThrowLetterPieceTime();
		if(new EqualsBuilder().append(oldFirstThrowLetterPieceTime, firstThrowLetterPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.FIRST_THROW_LETTER_PIECE_TIME.getPropertyName());
		}
		this.firstThrowLetterPieceTime = firstThrowLetterPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.FIRST_THROW_LETTER_PIECE_TIME, firstThrowLetterPieceTime, oldFirstThrowLetterPieceTime);
	}
	
	@Override
	public Double getThrowSubscriptionPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return throwSubscriptionPieceTime;
	}

	@Override
	public void setThrowSubscriptionPieceTime(Double throwSubscriptionPieceTime) {
		setThrowSubscriptionPieceTime(throwSubscriptionPieceTime, true);
	}
	
	private void setThrowSubscriptionPieceTime(Double throwSubscriptionPieceTime, boolean setDirty) {
		Double oldThrowSubscriptionPieceTime = getThrowSubscriptionPieceTime();
		if(new EqualsBuilder().append(oldThrowSubscriptionPieceTime, throwSubscriptionPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.THROW_SUBSCRIPTION_PIECE_TIME.getPropertyName());
		}
		this.throwSubscriptionPieceTime = throwSubscriptionPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.THROW_SUBSCRIPTION_PIECE_TIME, throwSubscriptionPieceTime, oldThrowSubscriptionPieceTime);
	}
	
	@Override
	public Double getThrowWeeklyPaperPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return throwWeeklyPaperPieceTime;
	}

	@Override
	public void setThrowWeeklyPaperPieceTime(Double throwWeeklyPaperPieceTime) {
		setThrowWeeklyPaperPieceTime(throwWeeklyPaperPieceTime, true);
	}
	
	private void setThrowWeeklyPaperPieceTime(Double throwWeeklyPaperPieceTime, boolean setDirty) {
		Double oldThrowWeeklyPaperPieceTime = getThrowWeeklyPaperPieceTime();
		if(new EqualsBuilder().append(oldThrowWeeklyPaperPieceTime, throwWeeklyPaperPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.THROW_WEEKLY_PAPER_PIECE_TIME.getPropertyName());
		}
		this.throwWeeklyPaperPieceTime = throwWeeklyPaperPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.THROW_WEEKLY_PAPER_PIECE_TIME, throwWeeklyPaperPieceTime, oldThrowWeeklyPaperPieceTime);
	}
	
	@Override
	public Double getThrowLetterPieceTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return throwLetterPieceTime;
	}

	@Override
	public void setThrowLetterPieceTime(Double throwLetterPieceTime) {
		setThrowLetterPieceTime(throwLetterPieceTime, true);
	}
	
	private void setThrowLetterPieceTime(Double throwLetterPieceTime, boolean setDirty) {
		Double oldThrowLetterPieceTime = getThrowLetterPieceTime();
		if(new EqualsBuilder().append(oldThrowLetterPieceTime, throwLetterPieceTime).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.THROW_LETTER_PIECE_TIME.getPropertyName());
		}
		this.throwLetterPieceTime = throwLetterPieceTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.THROW_LETTER_PIECE_TIME, throwLetterPieceTime, oldThrowLetterPieceTime);
	}
	
	/**
	 * Follows the same rule as sortVolumeScalings: null means not loaded. setProxy(true), or
	 * updateMasterRelationsByDto given a DTO without this array, resets it to null.
	 */
	private Set<ThrowLeafletScalingModel> throwLeafletScalings = null;
	private SubscriptionDeliveryType subscriptionDeliveryType;
	private AreaTourType areaTourType;
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;
	private RouteVehicleType vehicelTypeInArea;
	private CalculateType routingType;
	private Boolean back;
	private Boolean parcelLocation;
	private Boolean difficultyLevel;
	private Integer maxFootDistanceFromPoi;
	private Integer maxBikeDistanceFromPoi;
	private Integer maxFootDistanceInArea;
	private Integer maxBikeDistanceInArea;
	private Integer trackPauseTimeInSeconds;
	private Integer trackPauseDistanceInMeter;
	
	@Override
	public int countThrowLeafletScalings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// On first use this loads with the THROW_LEAFLET_SCALINGS property name as the relation
		// key. The result then stays in the set for every later count, iteration and membership
		// test.
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		return throwLeafletScalings.size();
	}
	
	@Override
	public Iterator<ThrowLeafletScalingModel> iterateThrowLeafletScalings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		// The iterator works over the same set instance that add, remove and clear change.
		return new ImmutableIterator<>(throwLeafletScalings);
	}
	
	@Override
	public Iterable<ThrowLeafletScalingModel> iterableThrowLeafletScalings() {
		return new IteratorIterable<>(iterateThrowLeafletScalings());
	}
	
	@Override
	public void addThrowLeafletScaling(ThrowLeafletScalingModel throwLeafletScaling) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		// Duplicates are decided by equals, so two distinct but equal ThrowLeafletScalingModel
		// instances count as one and the second add returns here.
		if(throwLeafletScalings.contains(throwLeafletScaling)) return;
		throwLeafletScalings.add(throwLeafletScaling);
		fireValueChanged(WageParameterModelEnum.THROW_LEAFLET_SCALINGS, throwLeafletScaling, null);
		//---Update the reverse relation if needed
		if(throwLeafletScaling != null) {
			// setWageParameter(this) runs even if the child currently points at another wage
			// parameter. That other parent's set is not changed by this call.
			throwLeafletScaling.setWageParameter(this);
		}
	}

	@Override
	public void removeThrowLeafletScaling(ThrowLeafletScalingModel throwLeafletScaling) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		if(!throwLeafletScalings.contains(throwLeafletScaling)) return;
		throwLeafletScalings.remove(throwLeafletScaling);
		fireValueChanged(WageParameterModelEnum.THROW_LEAFLET_SCALINGS, throwLeafletScaling, null);
		//---Update the reverse relation if needed
		if(throwLeafletScaling != null) {
			// Clearing the back reference is the last step, after the set change and the event.
			throwLeafletScaling.setWageParameter(null);
		}
	}

	@Override
	public void clearThrowLeafletScalings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		ArrayList<ThrowLeafletScalingModel> oldThrowLeafletScalings = new ArrayList<>(throwLeafletScalings);
		throwLeafletScalings.clear();
		// A model without an id arrives here with an empty set, so it only fires the event and
		// makes no reverse calls.
		fireValueChanged(WageParameterModelEnum.THROW_LEAFLET_SCALINGS, null, null);
		//---Update the reverse relation if needed
		for(ThrowLeafletScalingModel oldThrowLeafletScaling : oldThrowLeafletScalings) {
			if(oldThrowLeafletScaling != null) {
				oldThrowLeafletScaling.setWageParameter(null);
			}
		}
	}
	
	@Override
	public boolean isThrowLeafletScalingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		// On an unloaded model with an id, asking whether the set is empty costs a fetchChildren
		// call, just like counting it.
		return throwLeafletScalings.isEmpty();
	}

	@Override
	public boolean containsThrowLeafletScaling(ThrowLeafletScalingModel throwLeafletScaling) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(throwLeafletScalings == null) {
			//---Initialize the relation set
			throwLeafletScalings = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection throwLeafletScalingsCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
				throwLeafletScalings.addAll(throwLeafletScalingsCollection);
			}
		}
		return throwLeafletScalings.contains(throwLeafletScaling);
	}
	
	@Override
	public boolean isThrowLeafletScalingsInitialized() {
		// Unlike every other relation method here, this test does no proxy fetch.
		return throwLeafletScalings != null;
	}
	
	public static void attachThrowLeafletScalings(Collection<? extends WageParameterModel> parents) {
		attachThrowLeafletScalings(parents, false);
	}
	
	/**
	 * Mirrors attachSortVolumeScalings for the throw leaflet relation. With forced true, every
	 * eligible parent's set is rebuilt from the query result alone, so children added locally but
	 * not returned by the backend leave the set.
	 */
	public static void attachThrowLeafletScalings(Collection<? extends WageParameterModel> parents, boolean forced) {
		//---Build target parent instance list
		Set<WageParameterModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(WageParameterModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof WageParameterModelImpl) {
				WageParameterModelImpl parentImpl = (WageParameterModelImpl)parent;
				//---If the parent was a proxy fetch the complete object from backend
				if (parent.isProxy()) {
					// The caller used for the fetch is the parent's own commonCaller, not the
					// shared one collected below.
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				//---Check if relation has not been set
				if(!forced && parentImpl.throwLeafletScalings != null) continue;
				//---Add target instance to list
				filteredParents.add(parentImpl);
				//---Take over common caller
				if(commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if(commonCaller != parentImpl.commonCaller) {
					// The exception carries no message. It signals that the parents in one batch
					// came from different callers.
					throw new RuntimeException();
				}
			}
		}
		// An empty parent collection, or one where every parent was filtered out, results in no
		// backend call and no change.
		if(!filteredParents.isEmpty()) {
			//---Query relation as one backend call
			Collection<ThrowLeafletScalingModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageParameterModelEnum.THROW_LEAFLET_SCALINGS.getPropertyName());
			//---Initialize children collections
			filteredParents.forEach(filteredParent -> filteredParent.throwLeafletScalings = new LinkedHashSet<>());
			//---Attach objects to new children collections
			children.forEach(child -> {
				// Children are grouped by their own back reference, so a child pointing at a
				// parent outside this batch is added only if that parent's set is already loaded.
				WageParameterModelImpl parentImpl = (WageParameterModelImpl)child.getWageParameter();
				if(parentImpl != null && parentImpl.throwLeafletScalings != null) {
					parentImpl.throwLeafletScalings.add(child);
				}
			});
		}
	}
	
	@Override
	public SubscriptionDeliveryType getSubscriptionDeliveryType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionDeliveryType;
	}

	@Override
	public void setSubscriptionDeliveryType(SubscriptionDeliveryType subscriptionDeliveryType) {
		setSubscriptionDeliveryType(subscriptionDeliveryType, true);
	}
	
	private void setSubscriptionDeliveryType(SubscriptionDeliveryType subscriptionDeliveryType, boolean setDirty) {
		SubscriptionDeliveryType oldSubscriptionDeliveryType = getSubscriptionDeliveryType();
		if(new EqualsBuilder().append(oldSubscriptionDeliveryType, subscriptionDeliveryType).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.SUBSCRIPTION_DELIVERY_TYPE.getPropertyName());
		}
		this.subscriptionDeliveryType = subscriptionDeliveryType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.SUBSCRIPTION_DELIVERY_TYPE, subscriptionDeliveryType, oldSubscriptionDeliveryType);
	}
	
	@Override
	public AreaTourType getAreaTourType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaTourType;
	}

	@Override
	public void setAreaTourType(AreaTourType areaTourType) {
		setAreaTourType(areaTourType, true);
	}
	
	private void setAreaTourType(AreaTourType areaTourType, boolean setDirty) {
		AreaTourType oldAreaTourType = getAreaTourType();
		// AreaTourType is compared with equals through EqualsBuilder, so what counts as unchanged
		// depends on that type's equals.
		if(new EqualsBuilder().append(oldAreaTourType, areaTourType).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.AREA_TOUR_TYPE.getPropertyName());
		}
		this.areaTourType = areaTourType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.AREA_TOUR_TYPE, areaTourType, oldAreaTourType);
	}
	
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
	
	/**
	 * Each of the three vehicel type properties has its own field, constant and event. Setting
	 * vehicelTypeFromPoi leaves vehicelTypeFromPickPoint and vehicelTypeInArea as they were.
	 */
	private void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi, boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPoi = getVehicelTypeFromPoi();
		if(new EqualsBuilder().append(oldVehicelTypeFromPoi, vehicelTypeFromPoi).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.VEHICEL_TYPE_FROM_POI.getPropertyName());
		}
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.VEHICEL_TYPE_FROM_POI, vehicelTypeFromPoi, oldVehicelTypeFromPoi);
	}
	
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
	
	private void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint, boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPickPoint = getVehicelTypeFromPickPoint();
		if(new EqualsBuilder().append(oldVehicelTypeFromPickPoint, vehicelTypeFromPickPoint).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.VEHICEL_TYPE_FROM_PICK_POINT.getPropertyName());
		}
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.VEHICEL_TYPE_FROM_PICK_POINT, vehicelTypeFromPickPoint, oldVehicelTypeFromPickPoint);
	}
	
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
	
	private void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea, boolean setDirty) {
		RouteVehicleType oldVehicelTypeInArea = getVehicelTypeInArea();
		if(new EqualsBuilder().append(oldVehicelTypeInArea, vehicelTypeInArea).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.VEHICEL_TYPE_IN_AREA.getPropertyName());
		}
		this.vehicelTypeInArea = vehicelTypeInArea;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.VEHICEL_TYPE_IN_AREA, vehicelTypeInArea, oldVehicelTypeInArea);
	}
	
	@Override
	public CalculateType getRoutingType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routingType;
	}

	@Override
	public void setRoutingType(CalculateType routingType) {
		setRoutingType(routingType, true);
	}
	
	private void setRoutingType(CalculateType routingType, boolean setDirty) {
		CalculateType oldRoutingType = getRoutingType();
		// Setting null over a non-null routing type counts as a change and fires an event with
		// null as the new value.
		if(new EqualsBuilder().append(oldRoutingType, routingType).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.ROUTING_TYPE.getPropertyName());
		}
		this.routingType = routingType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.ROUTING_TYPE, routingType, oldRoutingType);
	}
	
	@Override
	public Boolean getBack() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Returns the boxed Boolean. Writing if (getBack()) on a null value throws
		// NullPointerException.
		return back;
	}

	@Override
	public void setBack(Boolean back) {
		setBack(back, true);
	}
	
	private void setBack(Boolean back, boolean setDirty) {
		Boolean oldBack = getBack();
		// Boolean has three states here: null, TRUE and FALSE. Switching from null to FALSE counts
		// as a change and fires an event, even for a caller that reads null as false.
		if(new EqualsBuilder().append(oldBack, back).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.BACK.getPropertyName());
		}
		this.back = back;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.BACK, back, oldBack);
	}
	
	@Override
	public Boolean getParcelLocation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcelLocation;
	}

	@Override
	public void setParcelLocation(Boolean parcelLocation) {
		setParcelLocation(parcelLocation, true);
	}
	
	private void setParcelLocation(Boolean parcelLocation, boolean setDirty) {
		Boolean oldParcelLocation = getParcelLocation();
		if(new EqualsBuilder().append(oldParcelLocation, parcelLocation).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.PARCEL_LOCATION.getPropertyName());
		}
		this.parcelLocation = parcelLocation;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.PARCEL_LOCATION, parcelLocation, oldParcelLocation);
	}
	
	@Override
	public Boolean getDifficultyLevel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return difficultyLevel;
	}

	@Override
	public void setDifficultyLevel(Boolean difficultyLevel) {
		setDifficultyLevel(difficultyLevel, true);
	}
	
	private void setDifficultyLevel(Boolean difficultyLevel, boolean setDirty) {
		Boolean oldDifficultyLevel = getDifficultyLevel();
		if(new EqualsBuilder().append(oldDifficultyLevel, difficultyLevel).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.DIFFICULTY_LEVEL.getPropertyName());
		}
		this.difficultyLevel = difficultyLevel;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.DIFFICULTY_LEVEL, difficultyLevel, oldDifficultyLevel);
	}
	
	@Override
	public Integer getMaxFootDistanceFromPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxFootDistanceFromPoi;
	}

	@Override
	public void setMaxFootDistanceFromPoi(Integer maxFootDistanceFromPoi) {
		setMaxFootDistanceFromPoi(maxFootDistanceFromPoi, true);
	}
	
	private void setMaxFootDistanceFromPoi(Integer maxFootDistanceFromPoi, boolean setDirty) {
		Integer oldMaxFootDistanceFromPoi = getMaxFootDistanceFromPoi();
		// Integer.equals compares values, so 500 set over 500 has no effect even when the two are
		// different Integer objects. A reference comparison with == would see them as different.
		if(new EqualsBuilder().append(oldMaxFootDistanceFromPoi, maxFootDistanceFromPoi).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.MAX_FOOT_DISTANCE_FROM_POI.getPropertyName());
		}
		this.maxFootDistanceFromPoi = maxFootDistanceFromPoi;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.MAX_FOOT_DISTANCE_FROM_POI, maxFootDistanceFromPoi, oldMaxFootDistanceFromPoi);
	}
	
	@Override
	public Integer getMaxBikeDistanceFromPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxBikeDistanceFromPoi;
	}

	@Override
	public void setMaxBikeDistanceFromPoi(Integer maxBikeDistanceFromPoi) {
		setMaxBikeDistanceFromPoi(maxBikeDistanceFromPoi, true);
	}
	
	private void setMaxBikeDistanceFromPoi(Integer maxBikeDistanceFromPoi, boolean setDirty) {
		Integer oldMaxBikeDistanceFromPoi = getMaxBikeDistanceFromPoi();
		if(new EqualsBuilder().append(oldMaxBikeDistanceFromPoi, maxBikeDistanceFromPoi).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.MAX_BIKE_DISTANCE_FROM_POI.getPropertyName());
		}
		this.maxBikeDistanceFromPoi = maxBikeDistanceFromPoi;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.MAX_BIKE_DISTANCE_FROM_POI, maxBikeDistanceFromPoi, oldMaxBikeDistanceFromPoi);
	}
	
	@Override
	public Integer getMaxFootDistanceInArea() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxFootDistanceInArea;
	}

	@Override
	public void setMaxFootDistanceInArea(Integer maxFootDistanceInArea) {
		setMaxFootDistanceInArea(maxFootDistanceInArea, true);
	}
	
	private void setMaxFootDistanceInArea(Integer maxFootDistanceInArea, boolean setDirty) {
		Integer oldMaxFootDistanceInArea = getMaxFootDistanceInArea();
		if(new EqualsBuilder().append(oldMaxFootDistanceInArea, maxFootDistanceInArea).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.MAX_FOOT_DISTANCE_IN_AREA.getPropertyName());
		}
		this.maxFootDistanceInArea = maxFootDistanceInArea;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.MAX_FOOT_DISTANCE_IN_AREA, maxFootDistanceInArea, oldMaxFootDistanceInArea);
	}
	
	@Override
	public Integer getMaxBikeDistanceInArea() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxBikeDistanceInArea;
	}

	@Override
	public void setMaxBikeDistanceInArea(Integer maxBikeDistanceInArea) {
		setMaxBikeDistanceInArea(maxBikeDistanceInArea, true);
	}
	
	private void setMaxBikeDistanceInArea(Integer maxBikeDistanceInArea, boolean setDirty) {
		Integer oldMaxBikeDistanceInArea = getMaxBikeDistanceInArea();
		if(new EqualsBuilder().append(oldMaxBikeDistanceInArea, maxBikeDistanceInArea).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.MAX_BIKE_DISTANCE_IN_AREA.getPropertyName());
		}
		this.maxBikeDistanceInArea = maxBikeDistanceInArea;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.MAX_BIKE_DISTANCE_IN_AREA, maxBikeDistanceInArea, oldMaxBikeDistanceInArea);
	}
	
	@Override
	public Integer getTrackPauseTimeInSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return trackPauseTimeInSeconds;
	}

	@Override
	public void setTrackPauseTimeInSeconds(Integer trackPauseTimeInSeconds) {
		setTrackPauseTimeInSeconds(trackPauseTimeInSeconds, true);
	}
	
	private void setTrackPauseTimeInSeconds(Integer trackPauseTimeInSeconds, boolean setDirty) {
		Integer oldTrackPauseTimeInSeconds = getTrackPauseTimeInSeconds();
		// No range check is applied. Zero, negative numbers or null are stored as given and passed
		// on unchanged by createDto.
		if(new EqualsBuilder().append(oldTrackPauseTimeInSeconds, trackPauseTimeInSeconds).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.TRACK_PAUSE_TIME_IN_SECONDS.getPropertyName());
		}
		this.trackPauseTimeInSeconds = trackPauseTimeInSeconds;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.TRACK_PAUSE_TIME_IN_SECONDS, trackPauseTimeInSeconds, oldTrackPauseTimeInSeconds);
	}
	
	@Override
	public Integer getTrackPauseDistanceInMeter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return trackPauseDistanceInMeter;
	}

	@Override
	public void setTrackPauseDistanceInMeter(Integer trackPauseDistanceInMeter) {
		setTrackPauseDistanceInMeter(trackPauseDistanceInMeter, true);
	}
	
	private void setTrackPauseDistanceInMeter(Integer trackPauseDistanceInMeter, boolean setDirty) {
		Integer oldTrackPauseDistanceInMeter = getTrackPauseDistanceInMeter();
		if(new EqualsBuilder().append(oldTrackPauseDistanceInMeter, trackPauseDistanceInMeter).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.TRACK_PAUSE_DISTANCE_IN_METER.getPropertyName());
		}
		this.trackPauseDistanceInMeter = trackPauseDistanceInMeter;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.TRACK_PAUSE_DISTANCE_IN_METER, trackPauseDistanceInMeter, oldTrackPauseDistanceInMeter);
	}
	
	/**
	 * Follows the same null-means-not-loaded rule as the other two relation fields. The set keeps
	 * insertion order through LinkedHashSet once it is created.
	 */
	private Set<WageParcelInclusionExclusionSetModel> wageParcelInclusionExclusionSet = null;
	private LetterDeliveryType letterDeliveryType;
	private String descriptorKeyGroup;
	private String descriptorKeyLink;
	
	@Override
	public int countWageParcelInclusionExclusionSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				// The relation key sent here is "wageParcelInclusionExclusionSet". The lazy load
				// happens once per loaded state of the model.
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		return wageParcelInclusionExclusionSet.size();
	}
	
	@Override
	public Iterator<WageParcelInclusionExclusionSetModel> iterateWageParcelInclusionExclusionSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		return new ImmutableIterator<>(wageParcelInclusionExclusionSet);
	}
	
	@Override
	public Iterable<WageParcelInclusionExclusionSetModel> iterableWageParcelInclusionExclusionSet() {
		return new IteratorIterable<>(iterateWageParcelInclusionExclusionSet());
	}
	
	@Override
	public void addAWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel aWageParcelInclusionExclusionSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		// Adding a member that is already present returns early, so the child's back reference is
		// not touched again.
		if(wageParcelInclusionExclusionSet.contains(aWageParcelInclusionExclusionSet)) return;
		wageParcelInclusionExclusionSet.add(aWageParcelInclusionExclusionSet);
		fireValueChanged(WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET, aWageParcelInclusionExclusionSet, null);
		//---Update the reverse relation if needed
		if(aWageParcelInclusionExclusionSet != null) {
			// The child is pointed at this parent only after the set holds it and listeners have
			// been told.
			aWageParcelInclusionExclusionSet.setWageParameter(this);
		}
	}

	@Override
	public void removeAWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel aWageParcelInclusionExclusionSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		if(!wageParcelInclusionExclusionSet.contains(aWageParcelInclusionExclusionSet)) return;
		wageParcelInclusionExclusionSet.remove(aWageParcelInclusionExclusionSet);
		// Removal fires with the removed child as the new value and null as the old value.
		fireValueChanged(WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET, aWageParcelInclusionExclusionSet, null);
		//---Update the reverse relation if needed
		if(aWageParcelInclusionExclusionSet != null) {
			aWageParcelInclusionExclusionSet.setWageParameter(null);
		}
	}

	@Override
	public void clearWageParcelInclusionExclusionSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		// The snapshot list keeps the old members so that each can have its back reference cleared
		// after the set is emptied.
		ArrayList<WageParcelInclusionExclusionSetModel> oldWageParcelInclusionExclusionSet = new ArrayList<>(wageParcelInclusionExclusionSet);
		wageParcelInclusionExclusionSet.clear();
		fireValueChanged(WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET, null, null);
		//---Update the reverse relation if needed
		for(WageParcelInclusionExclusionSetModel oldAWageParcelInclusionExclusionSet : oldWageParcelInclusionExclusionSet) {
			if(oldAWageParcelInclusionExclusionSet != null) {
				oldAWageParcelInclusionExclusionSet.setWageParameter(null);
			}
		}
	}
	
	@Override
	public boolean isWageParcelInclusionExclusionSetEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		return wageParcelInclusionExclusionSet.isEmpty();
	}

	@Override
	public boolean containsAWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel aWageParcelInclusionExclusionSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(wageParcelInclusionExclusionSet == null) {
			//---Initialize the relation set
			wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			//---Fetch the remote collection
			if(getId() != null) {
				Collection wageParcelInclusionExclusionSetCollection = commonCaller.fetchChildren(this, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
				wageParcelInclusionExclusionSet.addAll(wageParcelInclusionExclusionSetCollection);
			}
		}
		// On an unloaded model with an id, this membership test loads the whole relation first.
		return wageParcelInclusionExclusionSet.contains(aWageParcelInclusionExclusionSet);
	}
	
	@Override
	public boolean isWageParcelInclusionExclusionSetInitialized() {
		return wageParcelInclusionExclusionSet != null;
	}
	
	public static void attachAWageParcelInclusionExclusionSets(Collection<? extends WageParameterModel> parents) {
		attachAWageParcelInclusionExclusionSets(parents, false);
	}
	
	/**
	 * Batch-loads inclusion/exclusion sets for many parents with the same filtering, caller check
	 * and routing as the other two attach methods.
	 */
	public static void attachAWageParcelInclusionExclusionSets(Collection<? extends WageParameterModel> parents, boolean forced) {
		//---Build target parent instance list
		Set<WageParameterModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(WageParameterModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof WageParameterModelImpl) {
				WageParameterModelImpl parentImpl = (WageParameterModelImpl)parent;
				//---If the parent was a proxy fetch the complete object from backend
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				//---Check if relation has not been set
				if(!forced && parentImpl.wageParcelInclusionExclusionSet != null) continue;
				//---Add target instance to list
				filteredParents.add(parentImpl);
				//---Take over common caller
				if(commonCaller == null) {
					// Callers are compared by identity, so two equal but distinct caller objects
					// still abort the batch.
					commonCaller = parentImpl.commonCaller;
				} else if(commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			//---Query relation as one backend call
			Collection<WageParcelInclusionExclusionSetModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageParameterModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
			//---Initialize children collections
			filteredParents.forEach(filteredParent -> filteredParent.wageParcelInclusionExclusionSet = new LinkedHashSet<>());
			//---Attach objects to new children collections
			children.forEach(child -> {
				// A child whose back reference is null is silently left out of every parent's set.
				WageParameterModelImpl parentImpl = (WageParameterModelImpl)child.getWageParameter();
				if(parentImpl != null && parentImpl.wageParcelInclusionExclusionSet != null) {
					parentImpl.wageParcelInclusionExclusionSet.add(child);
				}
			});
		}
	}
	
	@Override
	public LetterDeliveryType getLetterDeliveryType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterDeliveryType;
	}

	@Override
	public void setLetterDeliveryType(LetterDeliveryType letterDeliveryType) {
		setLetterDeliveryType(letterDeliveryType, true);
	}
	
	private void setLetterDeliveryType(LetterDeliveryType letterDeliveryType, boolean setDirty) {
		LetterDeliveryType oldLetterDeliveryType = getLetterDeliveryType();
		// Setting the same LetterDeliveryType again changes nothing and fires nothing.
		if(new EqualsBuilder().append(oldLetterDeliveryType, letterDeliveryType).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.LETTER_DELIVERY_TYPE.getPropertyName());
		}
		this.letterDeliveryType = letterDeliveryType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.LETTER_DELIVERY_TYPE, letterDeliveryType, oldLetterDeliveryType);
	}
	
	@Override
	public String getDescriptorKeyGroup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return descriptorKeyGroup;
	}

	@Override
	public void setDescriptorKeyGroup(String descriptorKeyGroup) {
		setDescriptorKeyGroup(descriptorKeyGroup, true);
	}
	
	private void setDescriptorKeyGroup(String descriptorKeyGroup, boolean setDirty) {
		String oldDescriptorKeyGroup = getDescriptorKeyGroup();
		// Strings compare by content, so a new String with the same characters as the current one
		// is treated as unchanged.
		if(new EqualsBuilder().append(oldDescriptorKeyGroup, descriptorKeyGroup).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.DESCRIPTOR_KEY_GROUP.getPropertyName());
		}
		this.descriptorKeyGroup = descriptorKeyGroup;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.DESCRIPTOR_KEY_GROUP, descriptorKeyGroup, oldDescriptorKeyGroup);
	}
	
	@Override
	public String getDescriptorKeyLink() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return descriptorKeyLink;
	}

	@Override
	public void setDescriptorKeyLink(String descriptorKeyLink) {
		setDescriptorKeyLink(descriptorKeyLink, true);
	}
	
	private void setDescriptorKeyLink(String descriptorKeyLink, boolean setDirty) {
		String oldDescriptorKeyLink = getDescriptorKeyLink();
		if(new EqualsBuilder().append(oldDescriptorKeyLink, descriptorKeyLink).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,WageParameterModelEnum.DESCRIPTOR_KEY_LINK.getPropertyName());
		}
		this.descriptorKeyLink = descriptorKeyLink;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParameterModelEnum.DESCRIPTOR_KEY_LINK, descriptorKeyLink, oldDescriptorKeyLink);
	}
	
	//---Transform for proxy methods
	@Override
	public void setProxy(boolean proxy) {
		// The superclass flag is updated first. Turning the model into a proxy also drops all
		// three relation sets to null, so the next relation access fetches them again instead of
		// showing earlier children. Turning proxy off leaves the sets as they are, and no scalar
		// field is cleared here.
		super.setProxy(proxy);
		if (proxy) {
			sortVolumeScalings = null;
			throwLeafletScalings = null;
			wageParcelInclusionExclusionSet = null;
		}
	}
	
	/**
	 * Copies scalar state from a full DTO straight into the fields. None of the setter side
	 * effects happen: no equality check, no dirty flag, no ChangeSet entry and no value-changed
	 * event.
	 */
	@Override
	protected void updateByDto(WageParameterFullDto wageParameterDto) {
		//---Take over fields
		name = wageParameterDto.getName();
		status = wageParameterDto.getStatus();
		receptionSubscriptionFlatTime = wageParameterDto.getReceptionSubscriptionFlatTime();
		receptionWeeklyPaperFlatTime = wageParameterDto.getReceptionWeeklyPaperFlatTime();
		receptionLeafletFlatTime = wageParameterDto.getReceptionLeafletFlatTime();
		receptionLetterFlatTime = wageParameterDto.getReceptionLetterFlatTime();
		receptionSubscriptionPieceTime = wageParameterDto.getReceptionSubscriptionPieceTime();
		receptionWeeklyPaperPieceTime = wageParameterDto.getReceptionWeeklyPaperPieceTime();
		receptionLeafletPieceTime = wageParameterDto.getReceptionLeafletPieceTime();
		SortVolumeScalingDto[] sortVolumeScalingDtos = wageParameterDto.getSortVolumeScalings();
		// Only the presence of the DTO array is used here. A non-null array, even one with
		// entries, leaves the set empty (new or cleared), while a null array leaves the current
		// set, loaded or not, untouched. The children are filled in by updateMasterRelationsByDto.
		if(sortVolumeScalingDtos != null) {
			if(sortVolumeScalings == null) {
				sortVolumeScalings = new LinkedHashSet<>();
			} else {
				sortVolumeScalings.clear();
			}
		}
		manualLeafletPieceTime = wageParameterDto.getManualLeafletPieceTime();
		firstThrowSubscriptionPieceTime = wageParameterDto.getFirstThrowSubscriptionPieceTime();
		firstThrowWeeklyPaperPieceTime = wageParameterDto.getFirstThrowWeeklyPaperPieceTime();
		firstThrowLetterPieceTime = wageParameterDto.getFirstThrowLetterPieceTime();
		throwSubscriptionPieceTime = wageParameterDto.getThrowSubscriptionPieceTime();
		throwWeeklyPaperPieceTime = wageParameterDto.getThrowWeeklyPaperPieceTime();
		throwLetterPieceTime = wageParameterDto.getThrowLetterPieceTime();
		ThrowLeafletScalingDto[] throwLeafletScalingDtos = wageParameterDto.getThrowLeafletScalings();
		if(throwLeafletScalingDtos != null) {
			if(throwLeafletScalings == null) {
				throwLeafletScalings = new LinkedHashSet<>();
			} else {
				throwLeafletScalings.clear();
			}
		}
		subscriptionDeliveryType = wageParameterDto.getSubscriptionDeliveryType();
		AreaTourType areaTourTypeDto = wageParameterDto.getAreaTourType();
		// The field takes the result of getAreaTourType() on the AreaTourType object the DTO
		// returns, and a null DTO value stays null.
		areaTourType = areaTourTypeDto == null ? null : areaTourTypeDto.getAreaTourType();
		vehicelTypeFromPoi = wageParameterDto.getVehicelTypeFromPoi();
		vehicelTypeFromPickPoint = wageParameterDto.getVehicelTypeFromPickPoint();
		vehicelTypeInArea = wageParameterDto.getVehicelTypeInArea();
		routingType = wageParameterDto.getRoutingType();
		back = wageParameterDto.getBack();
		parcelLocation = wageParameterDto.getParcelLocation();
		difficultyLevel = wageParameterDto.getDifficultyLevel();
		maxFootDistanceFromPoi = wageParameterDto.getMaxFootDistanceFromPoi();
		maxBikeDistanceFromPoi = wageParameterDto.getMaxBikeDistanceFromPoi();
		maxFootDistanceInArea = wageParameterDto.getMaxFootDistanceInArea();
		maxBikeDistanceInArea = wageParameterDto.getMaxBikeDistanceInArea();
		trackPauseTimeInSeconds = wageParameterDto.getTrackPauseTimeInSeconds();
		trackPauseDistanceInMeter = wageParameterDto.getTrackPauseDistanceInMeter();
		WageParcelInclusionExclusionSetDto[] wageParcelInclusionExclusionSetDtos = wageParameterDto.getWageParcelInclusionExclusionSet();
		// Same presence-only rule as for the two other relation arrays.
		if(wageParcelInclusionExclusionSetDtos != null) {
			if(wageParcelInclusionExclusionSet == null) {
				wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			} else {
				wageParcelInclusionExclusionSet.clear();
			}
		}
		letterDeliveryType = wageParameterDto.getLetterDeliveryType();
		descriptorKeyGroup = wageParameterDto.getDescriptorKeyGroup();
		descriptorKeyLink = wageParameterDto.getDescriptorKeyLink();
	}
	
	/**
	 * Rebuilds the three relations from the DTO's child arrays, resolving each DTO to a model
	 * through getModelCache().getModel. Example: an array of two scaling DTOs gives a loaded set
	 * with those two models in array order. A null array sets the field back to null, so the next
	 * access fetches lazily.
	 */
	@Override
	protected void updateMasterRelationsByDto(WageParameterFullDto wageParameterDto) {
		SortVolumeScalingDto[] sortVolumeScalingDtos = wageParameterDto.getSortVolumeScalings();
		if(sortVolumeScalingDtos != null) {
			if(sortVolumeScalings == null) {
				sortVolumeScalings = new LinkedHashSet<>();
			} else {
				sortVolumeScalings.clear();
			}
			for(SortVolumeScalingDto sortVolumeScalingDto : sortVolumeScalingDtos) {
				// The cache lookup supplies the model instance, which is cast to the relation's
				// model interface. Children are not told about this parent here, and no event
				// fires.
				SortVolumeScalingModel sortVolumeScalingModel = (SortVolumeScalingModel)getModelCache().getModel(sortVolumeScalingDto);
				sortVolumeScalings.add(sortVolumeScalingModel);
			}
		} else {
			sortVolumeScalings = null;
		}
		ThrowLeafletScalingDto[] throwLeafletScalingDtos = wageParameterDto.getThrowLeafletScalings();
		if(throwLeafletScalingDtos != null) {
			if(throwLeafletScalings == null) {
				throwLeafletScalings = new LinkedHashSet<>();
			} else {
				throwLeafletScalings.clear();
			}
			for(ThrowLeafletScalingDto throwLeafletScalingDto : throwLeafletScalingDtos) {
				ThrowLeafletScalingModel throwLeafletScalingModel = (ThrowLeafletScalingModel)getModelCache().getModel(throwLeafletScalingDto);
				throwLeafletScalings.add(throwLeafletScalingModel);
			}
		} else {
			// Resetting to null rather than to an empty set keeps "not in the DTO" distinct from
			// "no children".
			throwLeafletScalings = null;
		}
		WageParcelInclusionExclusionSetDto[] aWageParcelInclusionExclusionSetDtos = wageParameterDto.getWageParcelInclusionExclusionSet();
		if(aWageParcelInclusionExclusionSetDtos != null) {
			if(wageParcelInclusionExclusionSet == null) {
				wageParcelInclusionExclusionSet = new LinkedHashSet<>();
			} else {
				wageParcelInclusionExclusionSet.clear();
			}
			for(WageParcelInclusionExclusionSetDto aWageParcelInclusionExclusionSetDto : aWageParcelInclusionExclusionSetDtos) {
				WageParcelInclusionExclusionSetModel aWageParcelInclusionExclusionSetModel = (WageParcelInclusionExclusionSetModel)getModelCache().getModel(aWageParcelInclusionExclusionSetDto);
				wageParcelInclusionExclusionSet.add(aWageParcelInclusionExclusionSetModel);
			}
		} else {
			wageParcelInclusionExclusionSet = null;
		}
	}
	
	/**
	 * For each child DTO, looks up a cached model by interface class and id and asks that model to
	 * check its own stale state. Children not found in the cache are skipped. Sort volume scalings
	 * are checked first, then throw leaflet scalings, then inclusion/exclusion sets, and the first
	 * StaleStateException stops the check.
	 */
	@Override
	protected void checkStaleByDto(WageParameterFullDto wageParameterDto) throws StaleStateException {
		SortVolumeScalingDto[] sortVolumeScalingDtos = wageParameterDto.getSortVolumeScalings();
		if(sortVolumeScalingDtos != null) {
			for(SortVolumeScalingDto sortVolumeScalingDto : sortVolumeScalingDtos) {
				SortVolumeScalingModelImpl sortVolumeScalingModel = (SortVolumeScalingModelImpl)getModelCache().getModel(SortVolumeScalingModel.class, sortVolumeScalingDto.getId());
				if(sortVolumeScalingModel != null) {
					sortVolumeScalingModel.checkStaleState(sortVolumeScalingDto);
				}
			}
		}
		ThrowLeafletScalingDto[] throwLeafletScalingDtos = wageParameterDto.getThrowLeafletScalings();
		if(throwLeafletScalingDtos != null) {
			for(ThrowLeafletScalingDto throwLeafletScalingDto : throwLeafletScalingDtos) {
				ThrowLeafletScalingModelImpl throwLeafletScalingModel = (ThrowLeafletScalingModelImpl)getModelCache().getModel(ThrowLeafletScalingModel.class, throwLeafletScalingDto.getId());
				if(throwLeafletScalingModel != null) {
					// The model must be the Impl class for checkStaleState to be called on it,
					// hence the cast after the cache lookup.
					throwLeafletScalingModel.checkStaleState(throwLeafletScalingDto);
				}
			}
		}
		WageParcelInclusionExclusionSetDto[] aWageParcelInclusionExclusionSetDtos = wageParameterDto.getWageParcelInclusionExclusionSet();
		if(aWageParcelInclusionExclusionSetDtos != null) {
			for(WageParcelInclusionExclusionSetDto aWageParcelInclusionExclusionSetDto : aWageParcelInclusionExclusionSetDtos) {
				WageParcelInclusionExclusionSetModelImpl aWageParcelInclusionExclusionSetModel = (WageParcelInclusionExclusionSetModelImpl)getModelCache().getModel(WageParcelInclusionExclusionSetModel.class, aWageParcelInclusionExclusionSetDto.getId());
				if(aWageParcelInclusionExclusionSetModel != null) {
					aWageParcelInclusionExclusionSetModel.checkStaleState(aWageParcelInclusionExclusionSetDto);
				}
			}
		}
	}

	/**
	 * Builds an outgoing full DTO. A model without an id is identified by its temporary UUID, and
	 * one with an id by id and version. Scalars are read through the getters, so a proxy is
	 * fetched before the first value is copied. Child relations are not put into this DTO.
	 */
	@Override
	public WageParameterFullDto createDto() {
		Long id = getId();
		WageParameterFullDto wageParameterDto;
		if (id == null) {
			wageParameterDto = new WageParameterFullDto(getTempUUID());
		} else {
			wageParameterDto = new WageParameterFullDto(id, getVersion());
		}
		wageParameterDto.setName(getName());
		wageParameterDto.setStatus(getStatus());
		wageParameterDto.setReceptionSubscriptionFlatTime(getReceptionSubscriptionFlatTime());
		wageParameterDto.setReceptionWeeklyPaperFlatTime(getReceptionWeeklyPaperFlatTime());
		wageParameterDto.setReceptionLeafletFlatTime(getReceptionLeafletFlatTime());
		wageParameterDto.setReceptionLetterFlatTime(getReceptionLetterFlatTime());
		wageParameterDto.setReceptionSubscriptionPieceTime(getReceptionSubscriptionPieceTime());
		wageParameterDto.setReceptionWeeklyPaperPieceTime(getReceptionWeeklyPaperPieceTime());
		wageParameterDto.setReceptionLeafletPieceTime(getReceptionLeafletPieceTime());
		wageParameterDto.setManualLeafletPieceTime(getManualLeafletPieceTime());
		wageParameterDto.setFirstThrowSubscriptionPieceTime(getFirstThrowSubscriptionPieceTime());
		wageParameterDto.setFirstThrowWeeklyPaperPieceTime(getFirstThrowWeeklyPaperPieceTime());
		wageParameterDto.setFirstThrowLetterPieceTime(getFirstThrowLetterPieceTime());
		wageParameterDto.setThrowSubscriptionPieceTime(getThrowSubscriptionPieceTime());
		wageParameterDto.setThrowWeeklyPaperPieceTime(getThrowWeeklyPaperPieceTime());
		wageParameterDto.setThrowLetterPieceTime(getThrowLetterPieceTime());
		wageParameterDto.setSubscriptionDeliveryType(getSubscriptionDeliveryType());
		// The AreaTourType is passed on as held, without the getAreaTourType() call that
		// updateByDto applies on the way in.
		wageParameterDto.setAreaTourType(getAreaTourType());
		wageParameterDto.setVehicelTypeFromPoi(getVehicelTypeFromPoi());
		wageParameterDto.setVehicelTypeFromPickPoint(getVehicelTypeFromPickPoint());
		wageParameterDto.setVehicelTypeInArea(getVehicelTypeInArea());
		wageParameterDto.setRoutingType(getRoutingType());
		wageParameterDto.setBack(getBack());
		wageParameterDto.setParcelLocation(getParcelLocation());
		wageParameterDto.setDifficultyLevel(getDifficultyLevel());
		wageParameterDto.setMaxFootDistanceFromPoi(getMaxFootDistanceFromPoi());
		wageParameterDto.setMaxBikeDistanceFromPoi(getMaxBikeDistanceFromPoi());
		wageParameterDto.setMaxFootDistanceInArea(getMaxFootDistanceInArea());
		wageParameterDto.setMaxBikeDistanceInArea(getMaxBikeDistanceInArea());
		wageParameterDto.setTrackPauseTimeInSeconds(getTrackPauseTimeInSeconds());
		wageParameterDto.setTrackPauseDistanceInMeter(getTrackPauseDistanceInMeter());
		wageParameterDto.setLetterDeliveryType(getLetterDeliveryType());
		wageParameterDto.setDescriptorKeyGroup(getDescriptorKeyGroup());
		wageParameterDto.setDescriptorKeyLink(getDescriptorKeyLink());
		return wageParameterDto;
	}
	
	/**
	 * Carries identity only: the temporary UUID, or the id plus version, and no field values.
	 * Since no getter is called, building it triggers no fetch even on a proxy.
	 */
	@Override
	public WageParameterProxyDto createProxy() {
		Long id = getId();
		WageParameterProxyDto wageParameterDto;
		if (id == null) {
			wageParameterDto = new WageParameterProxyDto(getTempUUID());
		} else {
			wageParameterDto = new WageParameterProxyDto(id, getVersion());
		}
		return wageParameterDto;
	}
}
