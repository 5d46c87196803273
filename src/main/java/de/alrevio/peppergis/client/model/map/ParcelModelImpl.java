/*
 * Client-side model of a parcel: address parts, type, point geometry, street and three travel-mode
 * segment references, import metadata, an editor user, and seven child collections, kept in step
 * with DTOs exchanged through a CommonCaller. An instance can be a proxy that has only its id and
 * version. Every getter and collection operation first calls commonCaller.fetchModel to load a
 * proxy, and setProxy(true) drops the cached child sets again. Setters compare against the current
 * value, mark the model dirty inside a ChangeSet bracket and fire a value-changed event. Reference
 * and collection edits also update the other side of the link. Incoming DTOs are applied by
 * updateByDto and then updateMasterRelationsByDto, and outgoing ones are built by createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.map.ParcelProxyDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ImportAddress;
import de.alrevio.peppergis.type.ImportParcelProcess;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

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
 * The two type arguments bind the base class to ParcelFullDto, which createDto builds and the
 * update methods read, and to ParcelProxyDto, which createProxy builds.
 */
public class ParcelModelImpl extends AbstractModel<ParcelFullDto, ParcelProxyDto> implements ParcelModel {

		/**
		 * Plain value and reference fields. Inside this class they are written by the private
		 * setters and by updateByDto. Read them through the getters, because on a proxy a field
		 * still holds its unloaded value until fetchModel has run.
		 */
		private String houseNumber;
	
		private String houseNumberExtension;
	
		private StreetModel street;
	
		private ParcelType type;
	
		private SegmentModel footSegment;
	
		private SegmentModel motorSegment;
	
		private SegmentModel bikeSegment;
	
		private ImmutablePoint geom;
	
	/**
	 * Maps each property to the name string that this class passes as the ChangeSet key and as the
	 * child key to fetchChildren and fetchChildrenByParents. The constant itself is passed to
	 * fireValueChanged. Changing one of these strings changes the key that every one of those
	 * calls sends for that property.
	 */
	public enum ParcelModelEnum {
		HOUSE_NUMBER("houseNumber"),
		HOUSE_NUMBER_EXTENSION("houseNumberExtension"),
		STREET("street"),
		TYPE("type"),
		FOOT_SEGMENT("footSegment"),
		MOTOR_SEGMENT("motorSegment"),
		BIKE_SEGMENT("bikeSegment"),
		GEOM("geom"),
		AREA_OBJECT_PARCEL_REL("areaObjectParcelRel"),
		AREA_POI_RELS("areaPoiRels"),
		PARCEL_ATTRIBUTE_VALUES("parcelAttributeValues"),
		MANUAL_FOOT_SEGMENT_UPDATE("manualFootSegmentUpdate"),
		MANUAL_MOTOR_SEGMENT_UPDATE("manualMotorSegmentUpdate"),
		MANUAL_BIKE_SEGMENT_UPDATE("manualBikeSegmentUpdate"),
		IMPORT_KEY("importKey"),
		IMPORT_ADDRESS("importAddress"),
		IMPORT_PROCESS("importProcess"),
		EDITOR_USER("editorUser"),
		HISTORYS("historys"),
		FUTURE_AREA_OBJECT_PARCEL_REL("futureAreaObjectParcelRel"),
		CUSTOMER_LOCATIONS("customerLocations"),
		OBJECTIONS("objections");

		private String propertyName;
			
		ParcelModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Creates a new, unsaved parcel. It opens and closes a ChangeSet entry for this instance with
	 * a null property name, the only place in this class that passes null instead of a property
	 * name. Because getId() is null, each child collection later starts as an empty set without
	 * calling fetchChildren.
	 */
	public ParcelModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a model for a persisted id, bound to the CommonCaller that the lazy loads use later:
	 * fetchModel, fetchChildren and fetchChildrenByParents.
	 */
	public ParcelModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	

	@Override
	public String getHouseNumber() {
		// If this is a proxy, the full state is loaded first, so the value returned comes from the
		// fetched data and not from the empty proxy. The same guard opens every getter and every
		// collection operation below.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return houseNumber;
	}

	/**
	 * Public setters always record the change: they delegate with setDirty true.
	 */
	@Override
	public void setHouseNumber(String houseNumber) {
		setHouseNumber(houseNumber, true);
	}

	private void setHouseNumber(String houseNumber, boolean setDirty) {
		// Reads the old value through the getter rather than the field, so a proxy is loaded
		// before the comparison. Otherwise the comparison and the old value sent with the event
		// would both use the unloaded field.
		String oldHouseNumber = getHouseNumber();
	
		// EqualsBuilder compares null-safely. Setting "12" over "12", or null over null, returns
		// here without marking the model dirty or firing an event.
		if (new EqualsBuilder().append(oldHouseNumber, houseNumber).isEquals()) {
			return;
		}

		// With setDirty true, the field write sits between ChangeSet.startChange and finishChange,
		// so it is tied to the houseNumber property. With setDirty false, the dirty flag and the
		// bracket are both skipped, but listeners below are still notified.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.HOUSE_NUMBER.getPropertyName());
		}

		this.houseNumber = houseNumber;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fires after the change bracket has closed, with the new value first and the old value
		// second.
		fireValueChanged(ParcelModelEnum.HOUSE_NUMBER, houseNumber,	oldHouseNumber);
	}

	@Override
	public String getHouseNumberExtension() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return houseNumberExtension;
	}

	@Override
	public void setHouseNumberExtension(String houseNumberExtension) {
		setHouseNumberExtension(houseNumberExtension, true);
	}

	/**
	 * Same steps as setHouseNumber. Example: going from "a" to null compares unequal, so the model
	 * is marked dirty, the change is recorded under houseNumberExtension, and the event carries
	 * (null, "a").
	 */
	private void setHouseNumberExtension(String houseNumberExtension, boolean setDirty) {
		String oldHouseNumberExtension = getHouseNumberExtension();
	
		if (new EqualsBuilder().append(oldHouseNumberExtension, houseNumberExtension).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.HOUSE_NUMBER_EXTENSION.getPropertyName());
		}

		this.houseNumberExtension = houseNumberExtension;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.HOUSE_NUMBER_EXTENSION, houseNumberExtension,	oldHouseNumberExtension);
	}

	@Override
	public StreetModel getStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return street;
	}

	@Override
	public void setStreet(StreetModel street) {
		setStreet(street, true);
	}

	private void setStreet(StreetModel street, boolean setDirty) {
		// Streets are compared by identity, not by equals. Two different StreetModel objects count
		// as a change even if they describe the same street.
		StreetModel oldStreet = getStreet();

		if (oldStreet == street) {
			return;
		}

		// The old street is told to drop this parcel before the field changes. Passing null
		// therefore only detaches the parcel and attaches it nowhere.
		if (oldStreet != null) {
			oldStreet.removeParcel(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.STREET.getPropertyName());
		}

		this.street = street;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.STREET, street,	oldStreet);

		// The new street is told to add this parcel only after the field and the event are
		// updated. If addParcel calls back into setStreet, the identity check at the top sees the
		// street already stored and ends that call.
		if (this.street != null) {
			this.street.addParcel(this);
		}
	}

	@Override
	public ParcelType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(ParcelType type) {
		setType(type, true);
	}

	/**
	 * ParcelType values go through EqualsBuilder like the strings. Assigning the type already held
	 * is silent, and a null type is a valid value that compares equal only to null.
	 */
	private void setType(ParcelType type, boolean setDirty) {
		ParcelType oldType = getType();
	
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.TYPE.getPropertyName());
		}

		this.type = type;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.TYPE, type,	oldType);
	}

	@Override
	public SegmentModel getFootSegment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return footSegment;
	}

	@Override
	public void setFootSegment(SegmentModel footSegment) {
		setFootSegment(footSegment, true);
	}

	/**
	 * Mirrors setStreet for the foot segment, using removeFootParcel and addFootParcel so the
	 * segment's foot-parcel side follows this field. Example: moving from segment S1 to S2 calls
	 * S1.removeFootParcel(this), stores S2, fires (S2, S1) and then calls S2.addFootParcel(this).
	 */
	private void setFootSegment(SegmentModel footSegment, boolean setDirty) {
		SegmentModel oldFootSegment = getFootSegment();

		if (oldFootSegment == footSegment) {
			return;
		}

		if (oldFootSegment != null) {
			oldFootSegment.removeFootParcel(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.FOOT_SEGMENT.getPropertyName());
		}

		this.footSegment = footSegment;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.FOOT_SEGMENT, footSegment,	oldFootSegment);

		if (this.footSegment != null) {
			this.footSegment.addFootParcel(this);
		}
	}

	@Override
	public SegmentModel getMotorSegment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return motorSegment;
	}

	@Override
	public void setMotorSegment(SegmentModel motorSegment) {
		setMotorSegment(motorSegment, true);
	}

	/**
	 * Same pattern with the motor-specific calls. The foot, motor and bike fields are independent,
	 * so a parcel can hang under a different segment for each travel mode.
	 */
	private void setMotorSegment(SegmentModel motorSegment, boolean setDirty) {
		SegmentModel oldMotorSegment = getMotorSegment();

		if (oldMotorSegment == motorSegment) {
			return;
		}

		if (oldMotorSegment != null) {
			oldMotorSegment.removeMotorParcel(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.MOTOR_SEGMENT.getPropertyName());
		}

		this.motorSegment = motorSegment;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.MOTOR_SEGMENT, motorSegment,	oldMotorSegment);

		if (this.motorSegment != null) {
			this.motorSegment.addMotorParcel(this);
		}
	}

	@Override
	public SegmentModel getBikeSegment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return bikeSegment;
	}

	@Override
	public void setBikeSegment(SegmentModel bikeSegment) {
		setBikeSegment(bikeSegment, true);
	}

	/**
	 * Bike variant of the segment setter. It keeps the bike side of the segment in step through
	 * removeBikeParcel and addBikeParcel.
	 */
	private void setBikeSegment(SegmentModel bikeSegment, boolean setDirty) {
		SegmentModel oldBikeSegment = getBikeSegment();

		if (oldBikeSegment == bikeSegment) {
			return;
		}

		if (oldBikeSegment != null) {
			oldBikeSegment.removeBikeParcel(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.BIKE_SEGMENT.getPropertyName());
		}

		this.bikeSegment = bikeSegment;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.BIKE_SEGMENT, bikeSegment,	oldBikeSegment);

		if (this.bikeSegment != null) {
			this.bikeSegment.addBikeParcel(this);
		}
	}

	@Override
	public ImmutablePoint getGeom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return geom;
	}

	@Override
	public void setGeom(ImmutablePoint geom) {
		setGeom(geom, true);
	}

	/**
	 * The point is compared through EqualsBuilder, so a different ImmutablePoint object that
	 * equals the current one is not treated as a change and fires nothing.
	 */
	private void setGeom(ImmutablePoint geom, boolean setDirty) {
		ImmutablePoint oldGeom = getGeom();
	
		if (new EqualsBuilder().append(oldGeom, geom).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.GEOM.getPropertyName());
		}

		this.geom = geom;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.GEOM, geom,	oldGeom);
	}

	/**
	 * Null means the children are not loaded yet, which is different from an empty set. Every
	 * accessor below loads on null, isAreaObjectParcelRelInitialized reports the state, and
	 * setProxy(true) and updateMasterRelationsByDto can reset it to null. LinkedHashSet keeps
	 * fetch and insertion order and ignores duplicates.
	 */
	private Set<AreaObjectParcelRelModel> areaObjectParcelRel = null;

	@Override
	public int countAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load, repeated in each accessor. An unsaved parcel (id null) starts with an empty
		// set and never calls fetchChildren. A saved one pulls its children once under the
		// areaObjectParcelRel key. Later calls use the cached set, so the count includes local
		// adds and removes that have not been sent anywhere yet.
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}
		return areaObjectParcelRel.size();
	}
	
	/**
	 * Runs the same lazy load as the count method, so the first iteration over a saved parcel can
	 * cost a fetchChildren call.
	 */
	@Override
	public Iterator<AreaObjectParcelRelModel> iterateAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}
		return new ImmutableIterator<>(areaObjectParcelRel);
	}

	/**
	 * The iterator is created when this method is called. The lazy load therefore happens here and
	 * not when the loop starts.
	 */
	@Override
	public Iterable<AreaObjectParcelRelModel> iterableAreaObjectParcelRel() {
		return new IteratorIterable<>(iterateAreaObjectParcelRel());
	}

	@Override
	public void addAAreaObjectParcelRel(AreaObjectParcelRelModel aAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}
		// The set is loaded before this check so that a relation already stored for the parcel is
		// recognised. Adding such a relation again returns without an event or a back-link call.
		if (areaObjectParcelRel.contains(aAreaObjectParcelRel)) {
			return;
		}

		// Unlike the scalar setters, collection edits neither mark the model dirty nor open a
		// ChangeSet entry. The event carries the added relation as the new value and null as the
		// old one.
		areaObjectParcelRel.add(aAreaObjectParcelRel);

		fireValueChanged(ParcelModelEnum.AREA_OBJECT_PARCEL_REL, aAreaObjectParcelRel,	null);

		// Sets the relation's parcel to this. If setParcel calls back into this method, the
		// contains check above ends the second call. A null element can be stored in the set but
		// gets no back-link.
		if (aAreaObjectParcelRel != null) {
			aAreaObjectParcelRel.setParcel(this);
		}
	}

	@Override
	public void removeAAreaObjectParcelRel(AreaObjectParcelRelModel aAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}
		// Only a relation that is already in the set is removed and detached. Removing one that is
		// absent does nothing and fires no event.
		if (!areaObjectParcelRel.contains(aAreaObjectParcelRel)) {
			return;
		}

		areaObjectParcelRel.remove(aAreaObjectParcelRel);

		// The event uses the same argument shape as add (element, null). A listener has to check
		// membership to tell an add from a remove.
		fireValueChanged(ParcelModelEnum.AREA_OBJECT_PARCEL_REL, aAreaObjectParcelRel,	null);

		if (aAreaObjectParcelRel != null) {
			aAreaObjectParcelRel.setParcel(null);
		}
	}

	@Override
	public void clearAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}

		// Copies the set before clearing it so the relations can still be detached afterwards.
		// When setParcel(null) runs, the set is already empty, so a callback into
		// removeAAreaObjectParcelRel finds nothing and returns, and the loop walks the copy rather
		// than a set that is changing. A saved parcel that was never loaded first fetches its
		// children, so those are detached too.
		ArrayList<AreaObjectParcelRelModel> oldAreaObjectParcelRel = new ArrayList<AreaObjectParcelRelModel>(areaObjectParcelRel);

		areaObjectParcelRel.clear();

		// One event with null for both values stands for the whole clear, however many relations
		// were removed.
		fireValueChanged(ParcelModelEnum.AREA_OBJECT_PARCEL_REL, null,	null);

		for (AreaObjectParcelRelModel oldAAreaObjectParcelRel : oldAreaObjectParcelRel) {
			if (oldAAreaObjectParcelRel != null) {
				oldAAreaObjectParcelRel.setParcel(null);
			}
		}
	}

	/**
	 * Forces the lazy load like the other accessors. Use isAreaObjectParcelRelInitialized to ask
	 * about loading state without triggering a fetch.
	 */
	@Override
	public boolean isAreaObjectParcelRelEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}
		return areaObjectParcelRel.isEmpty();
	}

	@Override
	public boolean containsAAreaObjectParcelRel(
			AreaObjectParcelRelModel aAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjectParcelRel == null) {
			areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
				areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
			}
		}
		return areaObjectParcelRel.contains(aAreaObjectParcelRel);
	}

	/**
	 * Reads only the cached field. It triggers no proxy fetch and no children fetch, so it has no
	 * side effects.
	 */
	@Override	
	public boolean isAreaObjectParcelRelInitialized() {
		return areaObjectParcelRel != null;
	}

	
	/**
	 * Batch load that leaves parcels whose relations are already loaded as they are.
	 */
	public static void attachAAreaObjectParcelRels(Collection<? extends ParcelModel> parents) {
		attachAAreaObjectParcelRels(parents, false);
	}	

	/**
	 * Loads the relations of many parcels with one fetchChildrenByParents call instead of one
	 * fetchChildren per parcel. Null entries, unsaved parcels and other ParcelModel
	 * implementations are skipped. Without forced, parcels with a loaded set are skipped too; with
	 * forced, their set is rebuilt. Example: for A (loaded), B (proxy) and C (id null) with forced
	 * false, only B is selected, fetched and filled.
	 */
	public static void attachAAreaObjectParcelRels(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			// A selected proxy is loaded first. Because the parent is a proxy, its set is normally
			// null at this point and the parent is not skipped below.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// The input may hold the same parcel twice; the HashSet keeps one entry, so each
			// parent is fetched for and filled once.
			if (!forced && parentImpl.areaObjectParcelRel != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				// One batch call can go to only one CommonCaller. Parents bound to different
				// callers abort the whole attach before anything is fetched.
				throw new RuntimeException();
			}
		}
		// Nothing is fetched when every parent was filtered out, for example when the input is
		// empty.
		if (!filteredParents.isEmpty()) {
			Collection<AreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
			// Each selected parent gets a fresh empty set before the children are handed out. A
			// parent with no children ends up initialized and empty rather than unloaded, and a
			// forced reload drops relations that were only added locally.
			filteredParents.forEach(filteredParent -> {
				filteredParent.areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();
			});
			// Each child is routed by its own getParcel reference. A child whose parcel is null or
			// has no loaded set is dropped. Children are added directly, with no event and no
			// setParcel call.
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.areaObjectParcelRel != null) {
					childParent.areaObjectParcelRel.add(child);
				}
			});
		}
	}
	




	/**
	 * Area-POI relations of this parcel, loaded lazily under the areaPoiRels key. Null means not
	 * loaded, and an empty set means loaded with no relations.
	 */
	private Set<AreaPoiRelationModel> areaPoiRels = null;

	@Override
	public int countAreaPoiRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			// An unsaved parcel has nothing to fetch, so its set starts empty. A saved parcel
			// fetches once, and later calls count the cached set, including local changes.
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}
		return areaPoiRels.size();
	}
	
	@Override
	public Iterator<AreaPoiRelationModel> iterateAreaPoiRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}
		return new ImmutableIterator<>(areaPoiRels);
	}

	@Override
	public Iterable<AreaPoiRelationModel> iterableAreaPoiRels() {
		return new IteratorIterable<>(iterateAreaPoiRels());
	}

	/**
	 * Ignores a relation that is already present. Otherwise it stores the relation, fires
	 * (relation, null) and points the relation's parcel at this parcel. No dirty flag is set here.
	 */
	@Override
	public void addAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}
		if (areaPoiRels.contains(areaPoiRel)) {
			return;
		}

		areaPoiRels.add(areaPoiRel);

		fireValueChanged(ParcelModelEnum.AREA_POI_RELS, areaPoiRel,	null);

		if (areaPoiRel != null) {
			areaPoiRel.setParcel(this);
		}
	}

	@Override
	public void removeAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}
		// Absent relations are ignored. A removed one is reported with the same (relation, null)
		// shape as an add and then gets a null parcel.
		if (!areaPoiRels.contains(areaPoiRel)) {
			return;
		}

		areaPoiRels.remove(areaPoiRel);

		fireValueChanged(ParcelModelEnum.AREA_POI_RELS, areaPoiRel,	null);

		if (areaPoiRel != null) {
			areaPoiRel.setParcel(null);
		}
	}

	@Override
	public void clearAreaPoiRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}

		// Works on a snapshot, so setParcel(null) on each old relation cannot change the set being
		// walked. The single event is (null, null).
		ArrayList<AreaPoiRelationModel> oldAreaPoiRels = new ArrayList<AreaPoiRelationModel>(areaPoiRels);

		areaPoiRels.clear();

		fireValueChanged(ParcelModelEnum.AREA_POI_RELS, null,	null);

		for (AreaPoiRelationModel oldAreaPoiRel : oldAreaPoiRels) {
			if (oldAreaPoiRel != null) {
				oldAreaPoiRel.setParcel(null);
			}
		}
	}

	@Override
	public boolean isAreaPoiRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}
		return areaPoiRels.isEmpty();
	}

	@Override
	public boolean containsAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaPoiRels == null) {
			areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			if (getId() != null) {
				Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
				areaPoiRels.addAll(areaPoiRelsCollection);
			}
		}
		return areaPoiRels.contains(areaPoiRel);
	}

	@Override	
	public boolean isAreaPoiRelsInitialized() {
		return areaPoiRels != null;
	}

	
	public static void attachAreaPoiRels(Collection<? extends ParcelModel> parents) {
		attachAreaPoiRels(parents, false);
	}	

	/**
	 * Same batch rules as attachAAreaObjectParcelRels, applied to the areaPoiRels set and key: one
	 * fetch for all selected parcels, one shared CommonCaller, fresh empty sets, and distribution
	 * by each child's getParcel.
	 */
	public static void attachAreaPoiRels(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.areaPoiRels != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaPoiRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.AREA_POI_RELS.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();
			});
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.areaPoiRels != null) {
					childParent.areaPoiRels.add(child);
				}
			});
		}
	}
	




	/**
	 * Attribute values attached to this parcel. They follow the same lazy load under the
	 * parcelAttributeValues key, and setProxy(true) resets the set to null.
	 */
	private Set<ParcelAttributeValueModel> parcelAttributeValues = null;

	@Override
	public int countParcelAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}
		return parcelAttributeValues.size();
	}
	
	@Override
	public Iterator<ParcelAttributeValueModel> iterateParcelAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}
		return new ImmutableIterator<>(parcelAttributeValues);
	}

	@Override
	public Iterable<ParcelAttributeValueModel> iterableParcelAttributeValues() {
		return new IteratorIterable<>(iterateParcelAttributeValues());
	}

	/**
	 * Adding a value that is already in the set is a no-op. A new value is stored, announced with
	 * (value, null), and then given this parcel through setParcel.
	 */
	@Override
	public void addParcelAttributeValue(ParcelAttributeValueModel parcelAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}
		if (parcelAttributeValues.contains(parcelAttributeValue)) {
			return;
		}

		parcelAttributeValues.add(parcelAttributeValue);

		fireValueChanged(ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES, parcelAttributeValue,	null);

		if (parcelAttributeValue != null) {
			parcelAttributeValue.setParcel(this);
		}
	}

	@Override
	public void removeParcelAttributeValue(ParcelAttributeValueModel parcelAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}
		if (!parcelAttributeValues.contains(parcelAttributeValue)) {
			return;
		}

		parcelAttributeValues.remove(parcelAttributeValue);

		fireValueChanged(ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES, parcelAttributeValue,	null);

		if (parcelAttributeValue != null) {
			parcelAttributeValue.setParcel(null);
		}
	}

	/**
	 * A saved parcel that was never loaded is loaded here first, so all of its stored values are
	 * detached, not only the ones touched locally.
	 */
	@Override
	public void clearParcelAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}

		ArrayList<ParcelAttributeValueModel> oldParcelAttributeValues = new ArrayList<ParcelAttributeValueModel>(parcelAttributeValues);

		parcelAttributeValues.clear();

		fireValueChanged(ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES, null,	null);

		for (ParcelAttributeValueModel oldParcelAttributeValue : oldParcelAttributeValues) {
			if (oldParcelAttributeValue != null) {
				oldParcelAttributeValue.setParcel(null);
			}
		}
	}

	@Override
	public boolean isParcelAttributeValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}
		return parcelAttributeValues.isEmpty();
	}

	@Override
	public boolean containsParcelAttributeValue(ParcelAttributeValueModel parcelAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcelAttributeValues == null) {
			parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			if (getId() != null) {
				Collection parcelAttributeValuesCollection = commonCaller.fetchChildren(this, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
				parcelAttributeValues.addAll(parcelAttributeValuesCollection);
			}
		}
		return parcelAttributeValues.contains(parcelAttributeValue);
	}

	@Override	
	public boolean isParcelAttributeValuesInitialized() {
		return parcelAttributeValues != null;
	}

	
	public static void attachParcelAttributeValues(Collection<? extends ParcelModel> parents) {
		attachParcelAttributeValues(parents, false);
	}	

	/**
	 * Batch variant for attribute values. When forced is true, each parcel's set is replaced by
	 * exactly the fetched children; when false, parcels that already hold a set keep it.
	 */
	public static void attachParcelAttributeValues(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.parcelAttributeValues != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ParcelAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.PARCEL_ATTRIBUTE_VALUES.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();
			});
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.parcelAttributeValues != null) {
					childParent.parcelAttributeValues.add(child);
				}
			});
		}
	}
	



	/**
	 * Boxed Boolean, so null is a third state apart from true and false. EqualsBuilder treats a
	 * change from null to false as a real change.
	 */
	private Boolean manualFootSegmentUpdate;

	@Override
	public Boolean getManualFootSegmentUpdate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return manualFootSegmentUpdate;
	}

	@Override
	public void setManualFootSegmentUpdate(Boolean manualFootSegmentUpdate) {
		setManualFootSegmentUpdate(manualFootSegmentUpdate, true);
	}

	/**
	 * Same setter pattern as the string fields. Example: going from null to TRUE marks the model
	 * dirty, records manualFootSegmentUpdate and fires (TRUE, null).
	 */
	private void setManualFootSegmentUpdate(Boolean manualFootSegmentUpdate, boolean setDirty) {
		Boolean oldManualFootSegmentUpdate = getManualFootSegmentUpdate();

		if (new EqualsBuilder().append(oldManualFootSegmentUpdate, manualFootSegmentUpdate).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.MANUAL_FOOT_SEGMENT_UPDATE.getPropertyName());
		}

		this.manualFootSegmentUpdate = manualFootSegmentUpdate;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.MANUAL_FOOT_SEGMENT_UPDATE, manualFootSegmentUpdate,	oldManualFootSegmentUpdate);
	}

	private Boolean manualMotorSegmentUpdate;

	@Override
	public Boolean getManualMotorSegmentUpdate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return manualMotorSegmentUpdate;
	}

	@Override
	public void setManualMotorSegmentUpdate(Boolean manualMotorSegmentUpdate) {
		setManualMotorSegmentUpdate(manualMotorSegmentUpdate, true);
	}

	private void setManualMotorSegmentUpdate(Boolean manualMotorSegmentUpdate, boolean setDirty) {
		Boolean oldManualMotorSegmentUpdate = getManualMotorSegmentUpdate();

		if (new EqualsBuilder().append(oldManualMotorSegmentUpdate, manualMotorSegmentUpdate).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.MANUAL_MOTOR_SEGMENT_UPDATE.getPropertyName());
		}

		this.manualMotorSegmentUpdate = manualMotorSegmentUpdate;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.MANUAL_MOTOR_SEGMENT_UPDATE, manualMotorSegmentUpdate,	oldManualMotorSegmentUpdate);
	}

	private Boolean manualBikeSegmentUpdate;

	@Override
	public Boolean getManualBikeSegmentUpdate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return manualBikeSegmentUpdate;
	}

	@Override
	public void setManualBikeSegmentUpdate(Boolean manualBikeSegmentUpdate) {
		setManualBikeSegmentUpdate(manualBikeSegmentUpdate, true);
	}

	private void setManualBikeSegmentUpdate(Boolean manualBikeSegmentUpdate, boolean setDirty) {
		Boolean oldManualBikeSegmentUpdate = getManualBikeSegmentUpdate();

		if (new EqualsBuilder().append(oldManualBikeSegmentUpdate, manualBikeSegmentUpdate).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.MANUAL_BIKE_SEGMENT_UPDATE.getPropertyName());
		}

		this.manualBikeSegmentUpdate = manualBikeSegmentUpdate;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.MANUAL_BIKE_SEGMENT_UPDATE, manualBikeSegmentUpdate,	oldManualBikeSegmentUpdate);
	}

	/**
	 * Import metadata. This field and the two that follow are plain values that are copied by
	 * updateByDto and sent back unchanged by createDto.
	 */
	private String importKey;

	@Override
	public String getImportKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return importKey;
	}

	@Override
	public void setImportKey(String importKey) {
		setImportKey(importKey, true);
	}

	private void setImportKey(String importKey, boolean setDirty) {
		String oldImportKey = getImportKey();
	
		if (new EqualsBuilder().append(oldImportKey, importKey).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.IMPORT_KEY.getPropertyName());
		}

		this.importKey = importKey;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.IMPORT_KEY, importKey,	oldImportKey);
	}

	/**
	 * Compared with equals through EqualsBuilder, so an ImportAddress that equals the current one
	 * does not count as a change.
	 */
	private ImportAddress importAddress;

	@Override
	public ImportAddress getImportAddress() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return importAddress;
	}

	@Override
	public void setImportAddress(ImportAddress importAddress) {
		setImportAddress(importAddress, true);
	}

	private void setImportAddress(ImportAddress importAddress, boolean setDirty) {
		ImportAddress oldImportAddress = getImportAddress();
	
		if (new EqualsBuilder().append(oldImportAddress, importAddress).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.IMPORT_ADDRESS.getPropertyName());
		}

		this.importAddress = importAddress;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.IMPORT_ADDRESS, importAddress,	oldImportAddress);
	}

	/**
	 * Compared like importAddress before any dirty flag or event is set.
	 */
	private ImportParcelProcess importProcess;

	@Override
	public ImportParcelProcess getImportProcess() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return importProcess;
	}

	@Override
	public void setImportProcess(ImportParcelProcess importProcess) {
		setImportProcess(importProcess, true);
	}

	private void setImportProcess(ImportParcelProcess importProcess, boolean setDirty) {
		ImportParcelProcess oldImportProcess = getImportProcess();
	
		if (new EqualsBuilder().append(oldImportProcess, importProcess).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.IMPORT_PROCESS.getPropertyName());
		}

		this.importProcess = importProcess;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.IMPORT_PROCESS, importProcess,	oldImportProcess);
	}

	private UserModel editorUser;

	@Override
	public UserModel getEditorUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editorUser;
	}

	@Override
	public void setEditorUser(UserModel editorUser) {
		setEditorUser(editorUser, true);
	}

	/**
	 * Compares by identity like setStreet. Unlike the street and segment setters, it calls nothing
	 * on the old or new user, so the user model gets no link back to this parcel from here.
	 */
	private void setEditorUser(UserModel editorUser, boolean setDirty) {
		UserModel oldEditorUser = getEditorUser();

		if (oldEditorUser == editorUser) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelModelEnum.EDITOR_USER.getPropertyName());
		}

		this.editorUser = editorUser;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelModelEnum.EDITOR_USER, editorUser,	oldEditorUser);
	}

	/**
	 * History entries of the parcel, loaded lazily under the historys key. Null means not loaded,
	 * as for the other child sets.
	 */
	private Set<ParcelHistoryModel> historys = null;

	@Override
	public int countHistorys() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}
		return historys.size();
	}
	
	@Override
	public Iterator<ParcelHistoryModel> iterateHistorys() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}
		return new ImmutableIterator<>(historys);
	}

	@Override
	public Iterable<ParcelHistoryModel> iterableHistorys() {
		return new IteratorIterable<>(iterateHistorys());
	}

	/**
	 * A duplicate history entry is ignored. A new one is stored, announced with (history, null),
	 * and its parcel is set to this one.
	 */
	@Override
	public void addHistory(ParcelHistoryModel history) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}
		if (historys.contains(history)) {
			return;
		}

		historys.add(history);

		fireValueChanged(ParcelModelEnum.HISTORYS, history,	null);

		if (history != null) {
			history.setParcel(this);
		}
	}

	@Override
	public void removeHistory(ParcelHistoryModel history) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}
		if (!historys.contains(history)) {
			return;
		}

		historys.remove(history);

		fireValueChanged(ParcelModelEnum.HISTORYS, history,	null);

		if (history != null) {
			history.setParcel(null);
		}
	}

	/**
	 * Detaches every history entry through a copy of the set after clearing it. One (null, null)
	 * event covers all of them.
	 */
	@Override
	public void clearHistorys() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}

		ArrayList<ParcelHistoryModel> oldHistorys = new ArrayList<ParcelHistoryModel>(historys);

		historys.clear();

		fireValueChanged(ParcelModelEnum.HISTORYS, null,	null);

		for (ParcelHistoryModel oldHistory : oldHistorys) {
			if (oldHistory != null) {
				oldHistory.setParcel(null);
			}
		}
	}

	@Override
	public boolean isHistorysEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}
		return historys.isEmpty();
	}

	@Override
	public boolean containsHistory(ParcelHistoryModel history) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (historys == null) {
			historys = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				Collection historysCollection = commonCaller.fetchChildren(this, ParcelModelEnum.HISTORYS.getPropertyName());
				historys.addAll(historysCollection);
			}
		}
		return historys.contains(history);
	}

	@Override	
	public boolean isHistorysInitialized() {
		return historys != null;
	}

	
	public static void attachHistorys(Collection<? extends ParcelModel> parents) {
		attachHistorys(parents, false);
	}	

	/**
	 * Batch load of history entries for many parcels. It follows the same filtering, single-caller
	 * rule and distribution by getParcel as the other attach methods.
	 */
	public static void attachHistorys(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.historys != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ParcelHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.HISTORYS.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.historys = new LinkedHashSet<ParcelHistoryModel>();
			});
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.historys != null) {
					childParent.historys.add(child);
				}
			});
		}
	}
	




	/**
	 * Future area-object relations of the parcel, kept separate from areaObjectParcelRel and
	 * loaded under their own key.
	 */
	private Set<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRel = null;

	@Override
	public int countFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.size();
	}
	
	@Override
	public Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return new ImmutableIterator<>(futureAreaObjectParcelRel);
	}

	@Override
	public Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRel() {
		return new IteratorIterable<>(iterateFutureAreaObjectParcelRel());
	}

	/**
	 * Same add semantics as addAAreaObjectParcelRel, but it fills the future set and sends the
	 * FUTURE_AREA_OBJECT_PARCEL_REL event.
	 */
	@Override
	public void addAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		if (futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel)) {
			return;
		}

		futureAreaObjectParcelRel.add(aFutureAreaObjectParcelRel);

		fireValueChanged(ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, aFutureAreaObjectParcelRel,	null);

		if (aFutureAreaObjectParcelRel != null) {
			aFutureAreaObjectParcelRel.setParcel(this);
		}
	}

	@Override
	public void removeAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		if (!futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel)) {
			return;
		}

		futureAreaObjectParcelRel.remove(aFutureAreaObjectParcelRel);

		fireValueChanged(ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, aFutureAreaObjectParcelRel,	null);

		if (aFutureAreaObjectParcelRel != null) {
			aFutureAreaObjectParcelRel.setParcel(null);
		}
	}

	@Override
	public void clearFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}

		ArrayList<FutureAreaObjectParcelRelModel> oldFutureAreaObjectParcelRel = new ArrayList<FutureAreaObjectParcelRelModel>(futureAreaObjectParcelRel);

		futureAreaObjectParcelRel.clear();

		fireValueChanged(ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, null,	null);

		for (FutureAreaObjectParcelRelModel oldAFutureAreaObjectParcelRel : oldFutureAreaObjectParcelRel) {
			if (oldAFutureAreaObjectParcelRel != null) {
				oldAFutureAreaObjectParcelRel.setParcel(null);
			}
		}
	}

	@Override
	public boolean isFutureAreaObjectParcelRelEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.isEmpty();
	}

	@Override
	public boolean containsAFutureAreaObjectParcelRel(
			FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				Collection futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel);
	}

	@Override	
	public boolean isFutureAreaObjectParcelRelInitialized() {
		return futureAreaObjectParcelRel != null;
	}

	
	public static void attachAFutureAreaObjectParcelRels(Collection<? extends ParcelModel> parents) {
		attachAFutureAreaObjectParcelRels(parents, false);
	}	

	/**
	 * Batch loader for the future relations. Parents are reset to empty sets before the children
	 * are distributed, so a parent with no fetched children reads as initialized and empty.
	 */
	public static void attachAFutureAreaObjectParcelRels(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.futureAreaObjectParcelRel != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<FutureAreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			});
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.futureAreaObjectParcelRel != null) {
					childParent.futureAreaObjectParcelRel.add(child);
				}
			});
		}
	}
	




	/**
	 * Customer-location relations of the parcel. They follow the same lazy load and reset-to-null
	 * rules as the other child sets.
	 */
	private Set<CustomerLocationRelationModel> customerLocations = null;

	@Override
	public int countCustomerLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}
		return customerLocations.size();
	}
	
	@Override
	public Iterator<CustomerLocationRelationModel> iterateCustomerLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}
		return new ImmutableIterator<>(customerLocations);
	}

	@Override
	public Iterable<CustomerLocationRelationModel> iterableCustomerLocations() {
		return new IteratorIterable<>(iterateCustomerLocations());
	}

	/**
	 * Stores the relation once, fires (relation, null) and sets the relation's parcel to this.
	 * Adding the same relation twice changes nothing.
	 */
	@Override
	public void addCustomerLocation(CustomerLocationRelationModel customerLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}
		if (customerLocations.contains(customerLocation)) {
			return;
		}

		customerLocations.add(customerLocation);

		fireValueChanged(ParcelModelEnum.CUSTOMER_LOCATIONS, customerLocation,	null);

		if (customerLocation != null) {
			customerLocation.setParcel(this);
		}
	}

	@Override
	public void removeCustomerLocation(CustomerLocationRelationModel customerLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}
		if (!customerLocations.contains(customerLocation)) {
			return;
		}

		customerLocations.remove(customerLocation);

		fireValueChanged(ParcelModelEnum.CUSTOMER_LOCATIONS, customerLocation,	null);

		if (customerLocation != null) {
			customerLocation.setParcel(null);
		}
	}

	@Override
	public void clearCustomerLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}

		ArrayList<CustomerLocationRelationModel> oldCustomerLocations = new ArrayList<CustomerLocationRelationModel>(customerLocations);

		customerLocations.clear();

		fireValueChanged(ParcelModelEnum.CUSTOMER_LOCATIONS, null,	null);

		for (CustomerLocationRelationModel oldCustomerLocation : oldCustomerLocations) {
			if (oldCustomerLocation != null) {
				oldCustomerLocation.setParcel(null);
			}
		}
	}

	@Override
	public boolean isCustomerLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}
		return customerLocations.isEmpty();
	}

	@Override
	public boolean containsCustomerLocation(CustomerLocationRelationModel customerLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (customerLocations == null) {
			customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			if (getId() != null) {
				Collection customerLocationsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
				customerLocations.addAll(customerLocationsCollection);
			}
		}
		return customerLocations.contains(customerLocation);
	}

	@Override	
	public boolean isCustomerLocationsInitialized() {
		return customerLocations != null;
	}

	
	public static void attachCustomerLocations(Collection<? extends ParcelModel> parents) {
		attachCustomerLocations(parents, false);
	}	

	/**
	 * Batch loader for customer locations. A mix of parcels bound to different CommonCaller
	 * instances throws before any fetch.
	 */
	public static void attachCustomerLocations(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.customerLocations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<CustomerLocationRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.CUSTOMER_LOCATIONS.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();
			});
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.customerLocations != null) {
					childParent.customerLocations.add(child);
				}
			});
		}
	}
	




	/**
	 * Objections raised against the parcel, loaded lazily under the objections key.
	 */
	private Set<ObjectionModel> objections = null;

	@Override
	public int countObjections() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.size();
	}
	
	@Override
	public Iterator<ObjectionModel> iterateObjections() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return new ImmutableIterator<>(objections);
	}

	@Override
	public Iterable<ObjectionModel> iterableObjections() {
		return new IteratorIterable<>(iterateObjections());
	}

	@Override
	public void addObjection(ObjectionModel objection) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		if (objections.contains(objection)) {
			return;
		}

		objections.add(objection);

		fireValueChanged(ParcelModelEnum.OBJECTIONS, objection,	null);

		if (objection != null) {
			objection.setParcel(this);
		}
	}

	@Override
	public void removeObjection(ObjectionModel objection) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		if (!objections.contains(objection)) {
			return;
		}

		objections.remove(objection);

		fireValueChanged(ParcelModelEnum.OBJECTIONS, objection,	null);

		if (objection != null) {
			objection.setParcel(null);
		}
	}

	/**
	 * A saved but unloaded parcel fetches its objections first, so clearing detaches all of them,
	 * using a snapshot taken before the set is emptied.
	 */
	@Override
	public void clearObjections() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}

		ArrayList<ObjectionModel> oldObjections = new ArrayList<ObjectionModel>(objections);

		objections.clear();

		fireValueChanged(ParcelModelEnum.OBJECTIONS, null,	null);

		for (ObjectionModel oldObjection : oldObjections) {
			if (oldObjection != null) {
				oldObjection.setParcel(null);
			}
		}
	}

	@Override
	public boolean isObjectionsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.isEmpty();
	}

	@Override
	public boolean containsObjection(ObjectionModel objection) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (objections == null) {
			objections = new LinkedHashSet<ObjectionModel>();
			if (getId() != null) {
				Collection objectionsCollection = commonCaller.fetchChildren(this, ParcelModelEnum.OBJECTIONS.getPropertyName());
				objections.addAll(objectionsCollection);
			}
		}
		return objections.contains(objection);
	}

	@Override	
	public boolean isObjectionsInitialized() {
		return objections != null;
	}

	
	public static void attachObjections(Collection<? extends ParcelModel> parents) {
		attachObjections(parents, false);
	}	

	/**
	 * Batch loader for objections. It uses the same filtering and distribution as the other attach
	 * methods and keeps only children whose getParcel points at a parcel with a loaded set.
	 */
	public static void attachObjections(Collection<? extends ParcelModel> parents, boolean forced) {
		Set<ParcelModelImpl> filteredParents = new HashSet<ParcelModelImpl>();
		CommonCaller commonCaller=null;
		for (ParcelModel parent: parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof ParcelModelImpl)) {
				continue;
			}
			ParcelModelImpl parentImpl = (ParcelModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.objections != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ObjectionModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelModelEnum.OBJECTIONS.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.objections = new LinkedHashSet<ObjectionModel>();
			});
			children.forEach(child -> {
				ParcelModelImpl childParent = (ParcelModelImpl) child.getParcel();
				if (childParent != null && childParent.objections != null) {
					childParent.objections.add(child);
				}
			});
		}
	}
	



	/**
	 * Turning a model back into a proxy drops all seven child sets, so the next access fetches
	 * them again instead of serving children from the earlier state. Turning the proxy flag off
	 * keeps whatever is cached. Scalar fields are not touched here; the proxy guard in each getter
	 * loads fresh state before they are read.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			areaObjectParcelRel = null;
			areaPoiRels = null;
			parcelAttributeValues = null;
			historys = null;
			futureAreaObjectParcelRel = null;
			customerLocations = null;
			objections = null;
		}

	}

	/**
	 * Copies plain values straight into the fields, bypassing the setters, so no dirty flag,
	 * ChangeSet entry, event or back-link update happens. References are resolved through the
	 * model cache from their nested DTOs. The child sets are only prepared here;
	 * updateMasterRelationsByDto fills them.
	 */
	@Override
	protected void updateByDto(ParcelFullDto parcelDto) {
		houseNumber = parcelDto.getHouseNumber();
		houseNumberExtension = parcelDto.getHouseNumberExtension();
		// The cache maps the nested DTO to a model object, so repeated loads of the same street
		// resolve to the model the cache returns for it rather than to a new object per DTO.
		street = (StreetModel) getModelCache().getModel(parcelDto.getStreet());
		type = parcelDto.getType();
		footSegment = (SegmentModel) getModelCache().getModel(parcelDto.getFootSegment());
		motorSegment = (SegmentModel) getModelCache().getModel(parcelDto.getMotorSegment());
		bikeSegment = (SegmentModel) getModelCache().getModel(parcelDto.getBikeSegment());
		ImmutablePointDto geom = parcelDto.getGeom();
		// The point DTO is unwrapped to its ImmutablePoint, and a missing geometry stays null.
		this.geom = (geom == null ? null : geom.getGeoObject());
		AreaObjectParcelRelDto[] areaObjectParcelRel = parcelDto.getAreaObjectParcelRel();
		// A non-null array, even an empty one, means the DTO carries this collection, so the set
		// is created or emptied here. A null array leaves the current set, loaded or not, exactly
		// as it was.
		if (areaObjectParcelRel != null) {
			if (this.areaObjectParcelRel == null) {
				this.areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();						
			} else {
				this.areaObjectParcelRel.clear();
			}
		}
		AreaPoiRelationDto[] areaPoiRels = parcelDto.getAreaPoiRels();
		if (areaPoiRels != null) {
			if (this.areaPoiRels == null) {
				this.areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();						
			} else {
				this.areaPoiRels.clear();
			}
		}
		ParcelAttributeValueDto[] parcelAttributeValues = parcelDto.getParcelAttributeValues();
		if (parcelAttributeValues != null) {
			if (this.parcelAttributeValues == null) {
				this.parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();						
			} else {
				this.parcelAttributeValues.clear();
			}
		}
		// Boxed flags are copied as they are, including null.
		manualFootSegmentUpdate = parcelDto.getManualFootSegmentUpdate();
		manualMotorSegmentUpdate = parcelDto.getManualMotorSegmentUpdate();
		manualBikeSegmentUpdate = parcelDto.getManualBikeSegmentUpdate();
		importKey = parcelDto.getImportKey();
		importAddress = parcelDto.getImportAddress();
		importProcess = parcelDto.getImportProcess();
		editorUser = (UserModel) getModelCache().getModel(parcelDto.getEditorUser());
		ParcelHistoryDto[] historys = parcelDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<ParcelHistoryModel>();						
			} else {
				this.historys.clear();
			}
		}
		FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel = parcelDto.getFutureAreaObjectParcelRel();
		if (futureAreaObjectParcelRel != null) {
			if (this.futureAreaObjectParcelRel == null) {
				this.futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();						
			} else {
				this.futureAreaObjectParcelRel.clear();
			}
		}
		CustomerLocationRelationDto[] customerLocations = parcelDto.getCustomerLocations();
		if (customerLocations != null) {
			if (this.customerLocations == null) {
				this.customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();						
			} else {
				this.customerLocations.clear();
			}
		}
		ObjectionDto[] objections = parcelDto.getObjections();
		if (objections != null) {
			if (this.objections == null) {
				this.objections = new LinkedHashSet<ObjectionModel>();						
			} else {
				this.objections.clear();
			}
		}

	}

	/**
	 * Fills each child set from the DTO arrays, resolving every DTO to its cached model in array
	 * order. A null array sets the field back to null, which marks the collection unloaded so the
	 * next accessor calls fetchChildren. An empty array leaves an initialized empty set. Example:
	 * two history DTOs give a set holding those two models, and a null history array leaves
	 * historys null.
	 */
	@Override
	protected void updateMasterRelationsByDto(ParcelFullDto parcelDto) {
		AreaObjectParcelRelDto[] areaObjectParcelRel = parcelDto.getAreaObjectParcelRel();
		if (areaObjectParcelRel != null) {
			if (this.areaObjectParcelRel == null) {
				this.areaObjectParcelRel = new LinkedHashSet<AreaObjectParcelRelModel>();						
			} else {
				this.areaObjectParcelRel.clear();
			}
			// Entries go in directly, with no setParcel call and no event. DTOs that resolve to
			// the same model collapse into one set element.
			for (AreaObjectParcelRelDto aAreaObjectParcelRelDto : areaObjectParcelRel) {
				AreaObjectParcelRelModel aAreaObjectParcelRelModel = (AreaObjectParcelRelModel) getModelCache().getModel(aAreaObjectParcelRelDto);
				this.areaObjectParcelRel.add(aAreaObjectParcelRelModel);
			}
		} else {
			// Unlike updateByDto, a missing array here discards the cached set, so the data is
			// reloaded on demand rather than kept from before.
			this.areaObjectParcelRel = null;
		}
		AreaPoiRelationDto[] areaPoiRels = parcelDto.getAreaPoiRels();
		if (areaPoiRels != null) {
			if (this.areaPoiRels == null) {
				this.areaPoiRels = new LinkedHashSet<AreaPoiRelationModel>();						
			} else {
				this.areaPoiRels.clear();
			}
			for (AreaPoiRelationDto areaPoiRelDto : areaPoiRels) {
				AreaPoiRelationModel areaPoiRelModel = (AreaPoiRelationModel) getModelCache().getModel(areaPoiRelDto);
				this.areaPoiRels.add(areaPoiRelModel);
			}
		} else {
			this.areaPoiRels = null;
		}
		ParcelAttributeValueDto[] parcelAttributeValues = parcelDto.getParcelAttributeValues();
		if (parcelAttributeValues != null) {
			if (this.parcelAttributeValues == null) {
				this.parcelAttributeValues = new LinkedHashSet<ParcelAttributeValueModel>();						
			} else {
				this.parcelAttributeValues.clear();
			}
			for (ParcelAttributeValueDto parcelAttributeValueDto : parcelAttributeValues) {
				ParcelAttributeValueModel parcelAttributeValueModel = (ParcelAttributeValueModel) getModelCache().getModel(parcelAttributeValueDto);
				this.parcelAttributeValues.add(parcelAttributeValueModel);
			}
		} else {
			this.parcelAttributeValues = null;
		}
		ParcelHistoryDto[] historys = parcelDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<ParcelHistoryModel>();						
			} else {
				this.historys.clear();
			}
			for (ParcelHistoryDto historyDto : historys) {
				ParcelHistoryModel historyModel = (ParcelHistoryModel) getModelCache().getModel(historyDto);
				this.historys.add(historyModel);
			}
		} else {
			this.historys = null;
		}
		FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel = parcelDto.getFutureAreaObjectParcelRel();
		if (futureAreaObjectParcelRel != null) {
			if (this.futureAreaObjectParcelRel == null) {
				this.futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();						
			} else {
				this.futureAreaObjectParcelRel.clear();
			}
			for (FutureAreaObjectParcelRelDto aFutureAreaObjectParcelRelDto : futureAreaObjectParcelRel) {
				FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModel) getModelCache().getModel(aFutureAreaObjectParcelRelDto);
				this.futureAreaObjectParcelRel.add(aFutureAreaObjectParcelRelModel);
			}
		} else {
			this.futureAreaObjectParcelRel = null;
		}
		CustomerLocationRelationDto[] customerLocations = parcelDto.getCustomerLocations();
		if (customerLocations != null) {
			if (this.customerLocations == null) {
				this.customerLocations = new LinkedHashSet<CustomerLocationRelationModel>();						
			} else {
				this.customerLocations.clear();
			}
			for (CustomerLocationRelationDto customerLocationDto : customerLocations) {
				CustomerLocationRelationModel customerLocationModel = (CustomerLocationRelationModel) getModelCache().getModel(customerLocationDto);
				this.customerLocations.add(customerLocationModel);
			}
		} else {
			this.customerLocations = null;
		}
		ObjectionDto[] objections = parcelDto.getObjections();
		if (objections != null) {
			if (this.objections == null) {
				this.objections = new LinkedHashSet<ObjectionModel>();						
			} else {
				this.objections.clear();
			}
			for (ObjectionDto objectionDto : objections) {
				ObjectionModel objectionModel = (ObjectionModel) getModelCache().getModel(objectionDto);
				this.objections.add(objectionModel);
			}
		} else {
			this.objections = null;
		}

	}

	/**
	 * Asks each related model that is already in the cache to compare itself with the matching
	 * nested DTO. checkStaleState may throw StaleStateException, which stops the remaining checks.
	 * Models that are not cached are skipped, and the parcel's own fields are not compared here.
	 */
	@Override
	protected void checkStaleByDto(ParcelFullDto parcelDto) throws StaleStateException {
		StreetDto streetDto = parcelDto.getStreet();
		// A single reference is checked only when its nested DTO and that DTO's id are both
		// present; the lookup is by type and id.
		if (streetDto != null && streetDto.getId() != null) {
			StreetModelImpl streetModel = (StreetModelImpl) getModelCache().getModel(StreetModel.class, streetDto.getId());
			if (streetModel != null) {
				streetModel.checkStaleState(streetDto);
			}
		}
		SegmentDto footSegmentDto = parcelDto.getFootSegment();
		if (footSegmentDto != null && footSegmentDto.getId() != null) {
			SegmentModelImpl footSegmentModel = (SegmentModelImpl) getModelCache().getModel(SegmentModel.class, footSegmentDto.getId());
			if (footSegmentModel != null) {
				footSegmentModel.checkStaleState(footSegmentDto);
			}
		}
		SegmentDto motorSegmentDto = parcelDto.getMotorSegment();
		if (motorSegmentDto != null && motorSegmentDto.getId() != null) {
			SegmentModelImpl motorSegmentModel = (SegmentModelImpl) getModelCache().getModel(SegmentModel.class, motorSegmentDto.getId());
			if (motorSegmentModel != null) {
				motorSegmentModel.checkStaleState(motorSegmentDto);
			}
		}
		SegmentDto bikeSegmentDto = parcelDto.getBikeSegment();
		if (bikeSegmentDto != null && bikeSegmentDto.getId() != null) {
			SegmentModelImpl bikeSegmentModel = (SegmentModelImpl) getModelCache().getModel(SegmentModel.class, bikeSegmentDto.getId());
			if (bikeSegmentModel != null) {
				bikeSegmentModel.checkStaleState(bikeSegmentDto);
			}
		}
		AreaObjectParcelRelDto[] aAreaObjectParcelRelDtos = parcelDto.getAreaObjectParcelRel();
		if ( aAreaObjectParcelRelDtos != null ) {
			// Each nested child DTO in the array is checked against its cached model, looked up by
			// id.
			for (AreaObjectParcelRelDto aAreaObjectParcelRelDto : aAreaObjectParcelRelDtos) {
				AreaObjectParcelRelModelImpl aAreaObjectParcelRelModel = (AreaObjectParcelRelModelImpl) getModelCache().getModel(AreaObjectParcelRelModel.class, aAreaObjectParcelRelDto.getId());
				if (aAreaObjectParcelRelModel != null) {
					aAreaObjectParcelRelModel.checkStaleState(aAreaObjectParcelRelDto);
				}
			}
		}
		AreaPoiRelationDto[] areaPoiRelDtos = parcelDto.getAreaPoiRels();
		if ( areaPoiRelDtos != null ) {
			for (AreaPoiRelationDto areaPoiRelDto : areaPoiRelDtos) {
				AreaPoiRelationModelImpl areaPoiRelModel = (AreaPoiRelationModelImpl) getModelCache().getModel(AreaPoiRelationModel.class, areaPoiRelDto.getId());
				if (areaPoiRelModel != null) {
					areaPoiRelModel.checkStaleState(areaPoiRelDto);
				}
			}
		}
		ParcelAttributeValueDto[] parcelAttributeValueDtos = parcelDto.getParcelAttributeValues();
		if ( parcelAttributeValueDtos != null ) {
			for (ParcelAttributeValueDto parcelAttributeValueDto : parcelAttributeValueDtos) {
				ParcelAttributeValueModelImpl parcelAttributeValueModel = (ParcelAttributeValueModelImpl) getModelCache().getModel(ParcelAttributeValueModel.class, parcelAttributeValueDto.getId());
				if (parcelAttributeValueModel != null) {
					parcelAttributeValueModel.checkStaleState(parcelAttributeValueDto);
				}
			}
		}
		// The editor user is checked in the same way as the street and segment references.
		UserDto editorUserDto = parcelDto.getEditorUser();
		if (editorUserDto != null && editorUserDto.getId() != null) {
			UserModelImpl editorUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorUserDto.getId());
			if (editorUserModel != null) {
				editorUserModel.checkStaleState(editorUserDto);
			}
		}
		ParcelHistoryDto[] historyDtos = parcelDto.getHistorys();
		if ( historyDtos != null ) {
			for (ParcelHistoryDto historyDto : historyDtos) {
				ParcelHistoryModelImpl historyModel = (ParcelHistoryModelImpl) getModelCache().getModel(ParcelHistoryModel.class, historyDto.getId());
				if (historyModel != null) {
					historyModel.checkStaleState(historyDto);
				}
			}
		}
		FutureAreaObjectParcelRelDto[] aFutureAreaObjectParcelRelDtos = parcelDto.getFutureAreaObjectParcelRel();
		if ( aFutureAreaObjectParcelRelDtos != null ) {
			for (FutureAreaObjectParcelRelDto aFutureAreaObjectParcelRelDto : aFutureAreaObjectParcelRelDtos) {
				FutureAreaObjectParcelRelModelImpl aFutureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModelImpl) getModelCache().getModel(FutureAreaObjectParcelRelModel.class, aFutureAreaObjectParcelRelDto.getId());
				if (aFutureAreaObjectParcelRelModel != null) {
					aFutureAreaObjectParcelRelModel.checkStaleState(aFutureAreaObjectParcelRelDto);
				}
			}
		}
		CustomerLocationRelationDto[] customerLocationDtos = parcelDto.getCustomerLocations();
		if ( customerLocationDtos != null ) {
			for (CustomerLocationRelationDto customerLocationDto : customerLocationDtos) {
				CustomerLocationRelationModelImpl customerLocationModel = (CustomerLocationRelationModelImpl) getModelCache().getModel(CustomerLocationRelationModel.class, customerLocationDto.getId());
				if (customerLocationModel != null) {
					customerLocationModel.checkStaleState(customerLocationDto);
				}
			}
		}
		ObjectionDto[] objectionDtos = parcelDto.getObjections();
		if ( objectionDtos != null ) {
			for (ObjectionDto objectionDto : objectionDtos) {
				ObjectionModelImpl objectionModel = (ObjectionModelImpl) getModelCache().getModel(ObjectionModel.class, objectionDto.getId());
				if (objectionModel != null) {
					objectionModel.checkStaleState(objectionDto);
				}
			}
		}

	}

	/**
	 * Builds the full DTO that is sent outward. Every value is read through the getters, so
	 * calling this on a proxy loads it first. References become proxy DTOs that carry only
	 * identity, and the child collections are not included at all. The casts assume that the
	 * referenced models are the Impl classes.
	 */
	@Override
	public ParcelFullDto createDto() {
		ParcelFullDto parcelDto;
		Long id = getId();
		// An unsaved parcel is identified by its temporary UUID, and a saved one by id and
		// version.
		if (id == null) {
			parcelDto = new ParcelFullDto(getTempUUID());
		} else {
			parcelDto = new ParcelFullDto(id, getVersion());
		}
		parcelDto.setHouseNumber(getHouseNumber());
		parcelDto.setHouseNumberExtension(getHouseNumberExtension());
		StreetModelImpl street = (StreetModelImpl) getStreet();
		if (street != null) {
			// The street is embedded only as its proxy DTO; a null street leaves the DTO field
			// unset.
			parcelDto.setStreet(street.createProxy());
		}
		parcelDto.setType(getType());
		SegmentModelImpl footSegment = (SegmentModelImpl) getFootSegment();
		if (footSegment != null) {
			parcelDto.setFootSegment(footSegment.createProxy());
		}
		SegmentModelImpl motorSegment = (SegmentModelImpl) getMotorSegment();
		if (motorSegment != null) {
			parcelDto.setMotorSegment(motorSegment.createProxy());
		}
		SegmentModelImpl bikeSegment = (SegmentModelImpl) getBikeSegment();
		if (bikeSegment != null) {
			parcelDto.setBikeSegment(bikeSegment.createProxy());
		}
		ImmutablePoint geom = getGeom();
		parcelDto.setGeom(ImmutablePointDto.create(geom));
		parcelDto.setManualFootSegmentUpdate(getManualFootSegmentUpdate());
		parcelDto.setManualMotorSegmentUpdate(getManualMotorSegmentUpdate());
		parcelDto.setManualBikeSegmentUpdate(getManualBikeSegmentUpdate());
		parcelDto.setImportKey(getImportKey());
		parcelDto.setImportAddress(getImportAddress());
		parcelDto.setImportProcess(getImportProcess());
		UserModelImpl editorUser = (UserModelImpl) getEditorUser();
		if (editorUser != null) {
			parcelDto.setEditorUser(editorUser.createProxy());
		}
		return parcelDto;
	}

	/**
	 * Identity-only DTO: the temporary UUID for an unsaved parcel, or id plus version for a saved
	 * one. It is the same form that createDto uses for the street, segment and user references.
	 */
	@Override
	public ParcelProxyDto createProxy() {
		ParcelProxyDto parcelDto;
		Long id = getId();
		if (id == null) {
			parcelDto = new ParcelProxyDto(getTempUUID());
		} else {
			parcelDto = new ParcelProxyDto(id, getVersion());
		}
		return parcelDto;
	}
}
