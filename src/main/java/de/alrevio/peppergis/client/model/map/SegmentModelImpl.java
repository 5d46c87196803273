/*
 * Client-side model of one map segment: a line geometry, a segment type and status, an import
 * reference, a street, and four child collections (attributes plus foot, motor and bike parcels).
 * Getters first call commonCaller.fetchModel when the model is a proxy, and each collection is
 * filled on first use through fetchChildren or for many segments at once through the static attach
 * methods. Public setters skip equal values, mark the model dirty, wrap the assignment in a
 * ChangeSet start/finish pair and then fire a value-changed event. Relation changes also update
 * the other side (the street's segment list, each attribute's or parcel's segment link). DTO
 * traffic runs both ways: updateByDto sets plain fields, updateMasterRelationsByDto fills the
 * collections from the model cache, checkStaleByDto checks cached related models, and
 * createDto/createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.SegmentAttributeDto;
import de.alrevio.peppergis.dto.map.SegmentFullDto;
import de.alrevio.peppergis.dto.map.SegmentProxyDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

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
 * Every read goes through the proxy check, so a getter can trigger a remote fetch; code that must
 * not block should test isProxy or the isXxxInitialized methods first.
 */
public class SegmentModelImpl extends AbstractModel<SegmentFullDto, SegmentProxyDto> implements SegmentModel {

	/**
	 * Property names passed to ChangeSet.startChange and to
	 * commonCaller.fetchChildren/fetchChildrenByParents; the enum constant itself is what
	 * fireValueChanged receives.
	 */
	public static enum SegmentModelEnum {

		GEOM("geom"),

		SEGMENT_TYPE("segmentType"),

		ATTRIBUTES("attributes"),

		STREET("street"),

		ID_IMPORT_REF("idImportRef"),

		SEGMENT_STATUS("segmentStatus"),

		FOOT_PARCELS("footParcels"),

		MOTOR_PARCELS("motorParcels"),

		BIKE_PARCELS("bikeParcels");

		private String propertyName;

		private SegmentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Opens and at once closes a ChangeSet change for the new instance with a null property name,
	 * so the instance is registered with no particular field marked.
	 */
	public SegmentModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	/**
	 * The id is passed on unchanged; a null id is what the collection loaders and the attach
	 * methods check to skip the server for segments that were never saved.
	 */
	public SegmentModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private ImmutableLineString	geom;

	@Override
	public ImmutableLineString	getGeom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return geom;
	}

	@Override
	public void setGeom(ImmutableLineString geom) {
		setGeom(geom, true);
	}

	/**
	 * The old value is read through getGeom, so on a proxy the model is fetched before comparing;
	 * EqualsBuilder counts two nulls as equal and null against a value as different. With setDirty
	 * true the dirty flag and the ChangeSet bracket surround the assignment, and the event fires
	 * only after finishChange, with the new value first and the old second. With setDirty false
	 * only the field and the event change.
	 */
	private void setGeom(ImmutableLineString geom, boolean setDirty) {
		ImmutableLineString oldGeom = getGeom();
		if (new EqualsBuilder().append(oldGeom, geom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SegmentModelEnum.GEOM.getPropertyName());
		}
		this.geom = geom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SegmentModelEnum.GEOM, geom, oldGeom);

	}
	private SegmentType	segmentType;

	@Override
	public SegmentType	getSegmentType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return segmentType;
	}

	@Override
	public void setSegmentType(SegmentType segmentType) {
		setSegmentType(segmentType, true);
	}

	/**
	 * Same steps as setGeom: fetch-aware read of the old type, early return on equality, dirty
	 * flag and ChangeSet bracket around the write, then the event.
	 */
	private void setSegmentType(SegmentType segmentType, boolean setDirty) {
		SegmentType oldSegmentType = getSegmentType();
		if (new EqualsBuilder().append(oldSegmentType, segmentType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SegmentModelEnum.SEGMENT_TYPE.getPropertyName());
		}
		this.segmentType = segmentType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SegmentModelEnum.SEGMENT_TYPE, segmentType, oldSegmentType);

	}

	/**
	 * Null means not yet loaded; an empty set means loaded and empty. setProxy(true) and
	 * updateMasterRelationsByDto with no attribute array put it back to null.
	 */
	private Set<SegmentAttributeModel>	attributes	= null;

	/**
	 * Loads the set on first call: on a segment whose id is null an empty set is made without any
	 * server call, otherwise fetchChildren fills it. The empty set is assigned before the fetch,
	 * so if fetchChildren throws, later calls find a non-null empty set and do not fetch again.
	 */
	@Override
	public int countAttributes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		return this.attributes.size();
	}

	/**
	 * The iterator wraps the live set, so adding or removing attributes while iterating it affects
	 * that iteration.
	 */
	@Override
	public Iterator<SegmentAttributeModel> iterateAttributes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		return new ImmutableIterator<SegmentAttributeModel>(this.attributes);
	}

	/**
	 * Each call builds the Iterable from one iterator, made here, so the result is meant to be
	 * walked once.
	 */
	@Override
	public Iterable<SegmentAttributeModel> iterableAttributes() {
		return new IteratorIterable<SegmentAttributeModel>(iterateAttributes());
	}

	/**
	 * Adding an attribute already in the set returns with no event and no back-link call.
	 * Otherwise the attribute joins the set, the event fires with the attribute as new value, and
	 * then attribute.setSegment(this) sets the other side; if setSegment calls back into
	 * addAttribute, the contains check stops it. A null argument is stored in the set and fires
	 * the event but gets no back-link.
	 */
	@Override
	public void addAttribute(SegmentAttributeModel attribute) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		if (this.attributes.contains(attribute)) {
			return;
		} else {
			this.attributes.add(attribute);
		}
		fireValueChanged(SegmentModelEnum.ATTRIBUTES, attribute, null);
		if (attribute != null) {
			attribute.setSegment(this);
		}
	}

	/**
	 * Mirror of addAttribute: an attribute not in the set returns at once, otherwise it is
	 * removed, the event fires and its segment link is set to null. The event carries the removed
	 * attribute as new value and null as old, the same shape as an add.
	 */
	@Override
	public void removeAttribute(SegmentAttributeModel attribute) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		if (this.attributes.contains(attribute)) {
			this.attributes.remove(attribute);
		} else {
			return;
		}
		fireValueChanged(SegmentModelEnum.ATTRIBUTES, attribute, null);
		if (attribute != null) {
			attribute.setSegment(null);
		}
	}

	/**
	 * The members are copied to a list before clearing so their back-links can still be cut
	 * afterwards, and the loop walks that copy rather than the now empty set. The event fires once
	 * with null for both values, even if the set was already empty; on an unloaded collection the
	 * members are fetched first so that each one is unlinked.
	 */
	@Override
	public void clearAttributes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		ArrayList<SegmentAttributeModel> oldAttributes = new ArrayList<SegmentAttributeModel>(this.attributes);
		this.attributes.clear();
		fireValueChanged(SegmentModelEnum.ATTRIBUTES, null, null);
		for (SegmentAttributeModel oldAttribute : oldAttributes) {
			if (oldAttribute != null) {
				oldAttribute.setSegment(null);
			}
		}
	}

	/**
	 * Loads the set like countAttributes before answering, so a proxy or unloaded segment costs a
	 * fetch.
	 */
	@Override
	public boolean isAttributesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		return this.attributes.isEmpty();
	}

	/**
	 * Membership uses the set's hashing, so it depends on the attribute model's equals and
	 * hashCode.
	 */
	@Override
	public boolean containsAttribute(SegmentAttributeModel attribute) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.attributes == null) {
			this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			if (getId() != null) {
				Collection<SegmentAttributeModel> attributes = commonCaller.fetchChildren(this,
						SegmentModelEnum.ATTRIBUTES.getPropertyName());
				this.attributes.addAll(attributes);
			}
		}
		return this.attributes.contains(attribute);
	}

	/**
	 * Reads the field directly with no fetch, so it reports whether the set is loaded without
	 * loading it.
	 */
	@Override
	public boolean isAttributesInitialized() {
		return this.attributes != null;
	}

	/**
	 * Convenience form that loads only segments whose attribute set is still null.
	 */
	public static void attachAttributes(Collection<? extends SegmentModel> parents) {
		attachAttributes(parents, false);
	}

	/**
	 * Batch loader. Nulls, unsaved segments (null id) and other SegmentModel classes are skipped;
	 * proxies are fetched one by one first. With forced false a segment is taken only if its set
	 * is null, with forced true every eligible one is taken. Example: parents A (loaded), B (null
	 * set), C (id null): forced false fetches for B only, forced true for A and B.
	 */
	public static void attachAttributes(Collection<? extends SegmentModel> parents, boolean forced) {
		Set<SegmentModelImpl> filteredParents = new HashSet<SegmentModelImpl>();
		CommonCaller commonCaller = null;
		for (SegmentModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof SegmentModelImpl)) {
				SegmentModelImpl parentImpl = (SegmentModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || (parentImpl.attributes == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						// All selected segments must share one CommonCaller instance, compared by
						// reference; the exception is thrown inside the loop, after earlier
						// proxies were fetched but before any set has changed.
						throw new RuntimeException();
					}
				}
			}
		}
		// With nothing selected no request is sent and no set is touched.
		if (!filteredParents.isEmpty()) {
			Collection<SegmentAttributeModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					SegmentModelEnum.ATTRIBUTES.getPropertyName());
			// Each selected segment gets a fresh empty set, so with forced true its previous
			// members are dropped before the children are sorted in.
			filteredParents.forEach((parent) -> {
				parent.attributes = new LinkedHashSet<SegmentAttributeModel>();
			});
			// Each child goes to the segment its getSegment returns, cast to this class. Children
			// with a null segment are dropped; a child pointing to a segment outside the selection
			// is still added if that segment's set is already non-null.
			children.forEach((child) -> {
				SegmentModelImpl parent = (SegmentModelImpl) child.getSegment();
				if ((parent != null) && (parent.attributes != null)) {
					parent.attributes.add(child);
				}
			});
		}
	}

	private StreetModel	street;

	@Override
	public StreetModel	getStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return street;
	}

	@Override
	public void setStreet(StreetModel street) {
		setStreet(street, true);
	}

	/**
	 * Unlike the other setters, equality here is by reference, so an equal but distinct street
	 * object counts as a change. The segment is removed from the old street before the field
	 * changes and added to the new street after the event, so both streets' lists follow the
	 * field. If addSegment calls back into setStreet with the same street, the reference check
	 * returns at once.
	 */
	private void setStreet(StreetModel street, boolean setDirty) {
		StreetModel oldStreet = getStreet();
		if (oldStreet == street) {
			return;
		}
		if (oldStreet != null) {
			oldStreet.removeSegment(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SegmentModelEnum.STREET.getPropertyName());
		}
		this.street = street;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SegmentModelEnum.STREET, street, oldStreet);
		if (this.street != null) {
			this.street.addSegment(this);
		}
	}

	private Long	idImportRef;

	@Override
	public Long	getIdImportRef() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return idImportRef;
	}

	@Override
	public void setIdImportRef(Long idImportRef) {
		setIdImportRef(idImportRef, true);
	}

	/**
	 * Same steps as setGeom; EqualsBuilder compares the Long values, so two distinct Long objects
	 * holding the same number count as equal and no change is recorded.
	 */
	private void setIdImportRef(Long idImportRef, boolean setDirty) {
		Long oldIdImportRef = getIdImportRef();
		if (new EqualsBuilder().append(oldIdImportRef, idImportRef).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SegmentModelEnum.ID_IMPORT_REF.getPropertyName());
		}
		this.idImportRef = idImportRef;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SegmentModelEnum.ID_IMPORT_REF, idImportRef, oldIdImportRef);

	}

	private SegmentStatus	segmentStatus;

	@Override
	public SegmentStatus	getSegmentStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return segmentStatus;
	}

	@Override
	public void setSegmentStatus(SegmentStatus segmentStatus) {
		setSegmentStatus(segmentStatus, true);
	}

	/**
	 * Same steps as setGeom for the status: fetch-aware old value, early return on equality,
	 * ChangeSet bracket, then the event.
	 */
	private void setSegmentStatus(SegmentStatus segmentStatus, boolean setDirty) {
		SegmentStatus oldSegmentStatus = getSegmentStatus();
		if (new EqualsBuilder().append(oldSegmentStatus, segmentStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SegmentModelEnum.SEGMENT_STATUS.getPropertyName());
		}
		this.segmentStatus = segmentStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SegmentModelEnum.SEGMENT_STATUS, segmentStatus, oldSegmentStatus);

	}

	/**
	 * Null means not loaded, as for attributes. The three parcel sets are separate fields, each
	 * with its own back-link setter on ParcelModel, so one parcel can sit in several of them.
	 */
	private Set<ParcelModel>	footParcels	= null;

	/**
	 * Same lazy load as countAttributes, using the foot-parcel property name; an unsaved segment
	 * gets an empty set with no server call.
	 */
	@Override
	public int countFootParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		return this.footParcels.size();
	}

	/**
	 * Returns an iterator over the live foot-parcel set after loading it on first use.
	 */
	@Override
	public Iterator<ParcelModel> iterateFootParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		return new ImmutableIterator<ParcelModel>(this.footParcels);
	}

	@Override
	public Iterable<ParcelModel> iterableFootParcels() {
		return new IteratorIterable<ParcelModel>(iterateFootParcels());
	}

	/**
	 * Same rules as addAttribute: duplicates return with no event, a new parcel is stored, the
	 * event fires, and setFootSegment(this) links the parcel back unless it is null.
	 */
	@Override
	public void addFootParcel(ParcelModel footParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		if (this.footParcels.contains(footParcel)) {
			return;
		} else {
			this.footParcels.add(footParcel);
		}
		fireValueChanged(SegmentModelEnum.FOOT_PARCELS, footParcel, null);
		if (footParcel != null) {
			footParcel.setFootSegment(this);
		}
	}

	/**
	 * Same rules as removeAttribute; a parcel not in the set returns with no event and no call to
	 * setFootSegment.
	 */
	@Override
	public void removeFootParcel(ParcelModel footParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		if (this.footParcels.contains(footParcel)) {
			this.footParcels.remove(footParcel);
		} else {
			return;
		}
		fireValueChanged(SegmentModelEnum.FOOT_PARCELS, footParcel, null);
		if (footParcel != null) {
			footParcel.setFootSegment(null);
		}
	}

	/**
	 * Copies, clears, fires one event with null values, then unlinks each former member through
	 * setFootSegment(null), the same order as clearAttributes.
	 */
	@Override
	public void clearFootParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		ArrayList<ParcelModel> oldFootParcels = new ArrayList<ParcelModel>(this.footParcels);
		this.footParcels.clear();
		fireValueChanged(SegmentModelEnum.FOOT_PARCELS, null, null);
		for (ParcelModel oldFootParcel : oldFootParcels) {
			if (oldFootParcel != null) {
				oldFootParcel.setFootSegment(null);
			}
		}
	}

	/**
	 * Loads the foot-parcel set first, so the answer reflects fetched data rather than an unloaded
	 * field.
	 */
	@Override
	public boolean isFootParcelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		return this.footParcels.isEmpty();
	}

	/**
	 * Loads the set like the other foot-parcel methods before testing membership.
	 */
	@Override
	public boolean containsFootParcel(ParcelModel footParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.footParcels == null) {
			this.footParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> footParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.FOOT_PARCELS.getPropertyName());
				this.footParcels.addAll(footParcels);
			}
		}
		return this.footParcels.contains(footParcel);
	}

	/**
	 * Direct field check with no fetch, usable to avoid a server call.
	 */
	@Override
	public boolean isFootParcelsInitialized() {
		return this.footParcels != null;
	}

	public static void attachFootParcels(Collection<? extends SegmentModel> parents) {
		attachFootParcels(parents, false);
	}

	/**
	 * Same batch rules as attachAttributes: skip nulls, unsaved and foreign implementations, fetch
	 * proxies, select by forced or null set, and require one shared CommonCaller.
	 */
	public static void attachFootParcels(Collection<? extends SegmentModel> parents, boolean forced) {
		Set<SegmentModelImpl> filteredParents = new HashSet<SegmentModelImpl>();
		CommonCaller commonCaller = null;
		for (SegmentModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof SegmentModelImpl)) {
				SegmentModelImpl parentImpl = (SegmentModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || (parentImpl.footParcels == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// Children are grouped by getFootSegment, so a parcel lands only in the foot set of the
		// segment it names as its foot segment.
		if (!filteredParents.isEmpty()) {
			Collection<ParcelModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					SegmentModelEnum.FOOT_PARCELS.getPropertyName());
			filteredParents.forEach((parent) -> {
				parent.footParcels = new LinkedHashSet<ParcelModel>();
			});
			children.forEach((child) -> {
				SegmentModelImpl parent = (SegmentModelImpl) child.getFootSegment();
				if ((parent != null) && (parent.footParcels != null)) {
					parent.footParcels.add(child);
				}
			});
		}
	}

	/**
	 * Motor-parcel set; null means not loaded, and setProxy(true) resets it to null.
	 */
	private Set<ParcelModel>	motorParcels	= null;

	/**
	 * Same lazy load as countFootParcels with the motor-parcel property name.
	 */
	@Override
	public int countMotorParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		return this.motorParcels.size();
	}

	/**
	 * Live iterator over the motor-parcel set, loaded on first use.
	 */
	@Override
	public Iterator<ParcelModel> iterateMotorParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		return new ImmutableIterator<ParcelModel>(this.motorParcels);
	}

	@Override
	public Iterable<ParcelModel> iterableMotorParcels() {
		return new IteratorIterable<ParcelModel>(iterateMotorParcels());
	}

	/**
	 * Same rules as addFootParcel, linking back through setMotorSegment.
	 */
	@Override
	public void addMotorParcel(ParcelModel motorParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		if (this.motorParcels.contains(motorParcel)) {
			return;
		} else {
			this.motorParcels.add(motorParcel);
		}
		fireValueChanged(SegmentModelEnum.MOTOR_PARCELS, motorParcel, null);
		if (motorParcel != null) {
			motorParcel.setMotorSegment(this);
		}
	}

	/**
	 * Same rules as removeFootParcel; the back-link is cut through setMotorSegment(null) after the
	 * event.
	 */
	@Override
	public void removeMotorParcel(ParcelModel motorParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		if (this.motorParcels.contains(motorParcel)) {
			this.motorParcels.remove(motorParcel);
		} else {
			return;
		}
		fireValueChanged(SegmentModelEnum.MOTOR_PARCELS, motorParcel, null);
		if (motorParcel != null) {
			motorParcel.setMotorSegment(null);
		}
	}

	/**
	 * Same order as clearFootParcels: copy, clear, one event, then unlink each former member.
	 */
	@Override
	public void clearMotorParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		ArrayList<ParcelModel> oldMotorParcels = new ArrayList<ParcelModel>(this.motorParcels);
		this.motorParcels.clear();
		fireValueChanged(SegmentModelEnum.MOTOR_PARCELS, null, null);
		for (ParcelModel oldMotorParcel : oldMotorParcels) {
			if (oldMotorParcel != null) {
				oldMotorParcel.setMotorSegment(null);
			}
		}
	}

	/**
	 * Loads the motor-parcel set before reporting whether it is empty.
	 */
	@Override
	public boolean isMotorParcelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		return this.motorParcels.isEmpty();
	}

	/**
	 * Loads the motor-parcel set before testing membership.
	 */
	@Override
	public boolean containsMotorParcel(ParcelModel motorParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.motorParcels == null) {
			this.motorParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> motorParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
				this.motorParcels.addAll(motorParcels);
			}
		}
		return this.motorParcels.contains(motorParcel);
	}

	/**
	 * Reports whether the motor-parcel set is loaded without loading it.
	 */
	@Override
	public boolean isMotorParcelsInitialized() {
		return this.motorParcels != null;
	}

	public static void attachMotorParcels(Collection<? extends SegmentModel> parents) {
		attachMotorParcels(parents, false);
	}

	/**
	 * Batch loader for motor parcels; selection and the shared-CommonCaller rule match
	 * attachAttributes.
	 */
	public static void attachMotorParcels(Collection<? extends SegmentModel> parents, boolean forced) {
		Set<SegmentModelImpl> filteredParents = new HashSet<SegmentModelImpl>();
		CommonCaller commonCaller = null;
		for (SegmentModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof SegmentModelImpl)) {
				SegmentModelImpl parentImpl = (SegmentModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || (parentImpl.motorParcels == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// Children are sorted by getMotorSegment, so only parcels naming a segment as motor
		// segment enter its motor set.
		if (!filteredParents.isEmpty()) {
			Collection<ParcelModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					SegmentModelEnum.MOTOR_PARCELS.getPropertyName());
			filteredParents.forEach((parent) -> {
				parent.motorParcels = new LinkedHashSet<ParcelModel>();
			});
			children.forEach((child) -> {
				SegmentModelImpl parent = (SegmentModelImpl) child.getMotorSegment();
				if ((parent != null) && (parent.motorParcels != null)) {
					parent.motorParcels.add(child);
				}
			});
		}
	}

	/**
	 * Bike-parcel set; null means not loaded.
	 */
	private Set<ParcelModel>	bikeParcels	= null;

	/**
	 * Same lazy load as countFootParcels with the bike-parcel property name.
	 */
	@Override
	public int countBikeParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		return this.bikeParcels.size();
	}

	/**
	 * Live iterator over the bike-parcel set, loaded on first use.
	 */
	@Override
	public Iterator<ParcelModel> iterateBikeParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		return new ImmutableIterator<ParcelModel>(this.bikeParcels);
	}

	@Override
	public Iterable<ParcelModel> iterableBikeParcels() {
		return new IteratorIterable<ParcelModel>(iterateBikeParcels());
	}

	/**
	 * Same rules as addFootParcel, linking back through setBikeSegment.
	 */
	@Override
	public void addBikeParcel(ParcelModel bikeParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		if (this.bikeParcels.contains(bikeParcel)) {
			return;
		} else {
			this.bikeParcels.add(bikeParcel);
		}
		fireValueChanged(SegmentModelEnum.BIKE_PARCELS, bikeParcel, null);
		if (bikeParcel != null) {
			bikeParcel.setBikeSegment(this);
		}
	}

	/**
	 * Same rules as removeFootParcel, unlinking through setBikeSegment(null) after the event.
	 */
	@Override
	public void removeBikeParcel(ParcelModel bikeParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		if (this.bikeParcels.contains(bikeParcel)) {
			this.bikeParcels.remove(bikeParcel);
		} else {
			return;
		}
		fireValueChanged(SegmentModelEnum.BIKE_PARCELS, bikeParcel, null);
		if (bikeParcel != null) {
			bikeParcel.setBikeSegment(null);
		}
	}

	/**
	 * Same order as clearFootParcels, ending with setBikeSegment(null) on each former member.
	 */
	@Override
	public void clearBikeParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		ArrayList<ParcelModel> oldBikeParcels = new ArrayList<ParcelModel>(this.bikeParcels);
		this.bikeParcels.clear();
		fireValueChanged(SegmentModelEnum.BIKE_PARCELS, null, null);
		for (ParcelModel oldBikeParcel : oldBikeParcels) {
			if (oldBikeParcel != null) {
				oldBikeParcel.setBikeSegment(null);
			}
		}
	}

	/**
	 * Loads the bike-parcel set before reporting whether it is empty.
	 */
	@Override
	public boolean isBikeParcelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		return this.bikeParcels.isEmpty();
	}

	/**
	 * Loads the bike-parcel set before testing membership.
	 */
	@Override
	public boolean containsBikeParcel(ParcelModel bikeParcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.bikeParcels == null) {
			this.bikeParcels = new LinkedHashSet<ParcelModel>();
			if (getId() != null) {
				Collection<ParcelModel> bikeParcels = commonCaller.fetchChildren(this,
						SegmentModelEnum.BIKE_PARCELS.getPropertyName());
				this.bikeParcels.addAll(bikeParcels);
			}
		}
		return this.bikeParcels.contains(bikeParcel);
	}

	/**
	 * Reports whether the bike-parcel set is loaded without loading it.
	 */
	@Override
	public boolean isBikeParcelsInitialized() {
		return this.bikeParcels != null;
	}

	public static void attachBikeParcels(Collection<? extends SegmentModel> parents) {
		attachBikeParcels(parents, false);
	}

	/**
	 * Batch loader for bike parcels with the same selection and shared-CommonCaller rules as
	 * attachAttributes.
	 */
	public static void attachBikeParcels(Collection<? extends SegmentModel> parents, boolean forced) {
		Set<SegmentModelImpl> filteredParents = new HashSet<SegmentModelImpl>();
		CommonCaller commonCaller = null;
		for (SegmentModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof SegmentModelImpl)) {
				SegmentModelImpl parentImpl = (SegmentModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || (parentImpl.bikeParcels == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// Children are sorted by getBikeSegment into the bike set of the segment each one names.
		if (!filteredParents.isEmpty()) {
			Collection<ParcelModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					SegmentModelEnum.BIKE_PARCELS.getPropertyName());
			filteredParents.forEach((parent) -> {
				parent.bikeParcels = new LinkedHashSet<ParcelModel>();
			});
			children.forEach((child) -> {
				SegmentModelImpl parent = (SegmentModelImpl) child.getBikeSegment();
				if ((parent != null) && (parent.bikeParcels != null)) {
					parent.bikeParcels.add(child);
				}
			});
		}
	}

	/**
	 * Turning the model into a proxy drops all four collections so each is loaded again on next
	 * use; scalar fields are kept, though the getters fetch anyway while the model is a proxy.
	 * Setting proxy to false leaves the collections as they are.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.attributes		= null;
			this.footParcels	= null;
			this.motorParcels	= null;
			this.bikeParcels	= null;
		}
	}

	@Override
	protected void updateByDto(SegmentFullDto segmentDto) {
		ImmutableLineStringDto geomDto = segmentDto.getGeom();
		this.geom = ((geomDto == null) ? null : geomDto.getGeoObject());
		this.segmentType = segmentDto.getSegmentType();
		SegmentAttributeDto[] attributesDtos = segmentDto.getAttributes();
		// A present attribute array only empties or creates the set here;
		// updateMasterRelationsByDto adds the members. A null array leaves the current set, loaded
		// or not, untouched.
		if (attributesDtos != null) {
			if (this.attributes == null) {
				this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			} else {
				this.attributes.clear();
			}
		}
		this.street = (StreetModel) getModelCache().getModel(segmentDto.getStreet());
		this.idImportRef = segmentDto.getIdImportRef();
		this.segmentStatus = segmentDto.getSegmentStatus();
		ParcelDto[] footParcelsDtos = segmentDto.getFootParcels();
		if (footParcelsDtos != null) {
			if (this.footParcels == null) {
				this.footParcels = new LinkedHashSet<ParcelModel>();
			} else {
				this.footParcels.clear();
			}
		}
		ParcelDto[] motorParcelsDtos = segmentDto.getMotorParcels();
		if (motorParcelsDtos != null) {
			if (this.motorParcels == null) {
				this.motorParcels = new LinkedHashSet<ParcelModel>();
			} else {
				this.motorParcels.clear();
			}
		}
		ParcelDto[] bikeParcelsDtos = segmentDto.getBikeParcels();
		if (bikeParcelsDtos != null) {
			if (this.bikeParcels == null) {
				this.bikeParcels = new LinkedHashSet<ParcelModel>();
			} else {
				this.bikeParcels.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(SegmentFullDto segmentDto) {
		SegmentAttributeDto[] attributesDtos = segmentDto.getAttributes();
		if (attributesDtos != null) {
			if (this.attributes == null) {
				this.attributes = new LinkedHashSet<SegmentAttributeModel>();
			} else {
				this.attributes.clear();
			}
			for (SegmentAttributeDto attributeDto : attributesDtos) {
				// getModel returns the cached model for the DTO, so the set holds shared
				// instances. These adds do not call setSegment or the parcel back-link setters and
				// fire no events.
				SegmentAttributeModel attributeModel = (SegmentAttributeModel) getModelCache().getModel(attributeDto);
				this.attributes.add(attributeModel);
			}
		} else {
			this.attributes = null;
		}
		ParcelDto[] footParcelsDtos = segmentDto.getFootParcels();
		if (footParcelsDtos != null) {
			if (this.footParcels == null) {
				this.footParcels = new LinkedHashSet<ParcelModel>();
			} else {
				this.footParcels.clear();
			}
			for (ParcelDto footParcelDto : footParcelsDtos) {
				ParcelModel footParcelModel = (ParcelModel) getModelCache().getModel(footParcelDto);
				this.footParcels.add(footParcelModel);
			}
		} else {
			this.footParcels = null;
		}
		ParcelDto[] motorParcelsDtos = segmentDto.getMotorParcels();
		if (motorParcelsDtos != null) {
			if (this.motorParcels == null) {
				this.motorParcels = new LinkedHashSet<ParcelModel>();
			} else {
				this.motorParcels.clear();
			}
			for (ParcelDto motorParcelDto : motorParcelsDtos) {
				ParcelModel motorParcelModel = (ParcelModel) getModelCache().getModel(motorParcelDto);
				this.motorParcels.add(motorParcelModel);
			}
		} else {
			this.motorParcels = null;
		}
		ParcelDto[] bikeParcelsDtos = segmentDto.getBikeParcels();
		if (bikeParcelsDtos != null) {
			if (this.bikeParcels == null) {
				this.bikeParcels = new LinkedHashSet<ParcelModel>();
			} else {
				this.bikeParcels.clear();
			}
			for (ParcelDto bikeParcelDto : bikeParcelsDtos) {
				ParcelModel bikeParcelModel = (ParcelModel) getModelCache().getModel(bikeParcelDto);
				this.bikeParcels.add(bikeParcelModel);
			}
		} else {
			this.bikeParcels = null;
		}
	}

	@Override
	protected void checkStaleByDto(SegmentFullDto segmentDto) throws StaleStateException {
		SegmentAttributeDto[] attributesDtos = segmentDto.getAttributes();
		if (attributesDtos != null) {
			for (SegmentAttributeDto attributeDto : attributesDtos) {
				SegmentAttributeModelImpl attributeModel = (SegmentAttributeModelImpl) getModelCache()
						.getModel(SegmentAttributeModel.class, attributeDto.getId());
				if (attributeModel != null) {
					attributeModel.checkStaleState(attributeDto);
				}
			}
		}
		StreetDto streetDto = segmentDto.getStreet();
		// A street DTO with a null id is not looked up.
		if ((streetDto != null) && (streetDto.getId() != null)) {
			StreetModelImpl streetModel = (StreetModelImpl) getModelCache().getModel(StreetModel.class, streetDto.getId());
			if (streetModel != null) {
				streetModel.checkStaleState(streetDto);
			}
		}
		ParcelDto[] footParcelsDtos = segmentDto.getFootParcels();
		if (footParcelsDtos != null) {
			for (ParcelDto footParcelDto : footParcelsDtos) {
				ParcelModelImpl footParcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class,
						footParcelDto.getId());
				if (footParcelModel != null) {
					footParcelModel.checkStaleState(footParcelDto);
				}
			}
		}
		ParcelDto[] motorParcelsDtos = segmentDto.getMotorParcels();
		if (motorParcelsDtos != null) {
			for (ParcelDto motorParcelDto : motorParcelsDtos) {
				ParcelModelImpl motorParcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class,
						motorParcelDto.getId());
				if (motorParcelModel != null) {
					motorParcelModel.checkStaleState(motorParcelDto);
				}
			}
		}
		ParcelDto[] bikeParcelsDtos = segmentDto.getBikeParcels();
		if (bikeParcelsDtos != null) {
			for (ParcelDto bikeParcelDto : bikeParcelsDtos) {
				ParcelModelImpl bikeParcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class,
						bikeParcelDto.getId());
				if (bikeParcelModel != null) {
					bikeParcelModel.checkStaleState(bikeParcelDto);
				}
			}
		}
	}

	@Override
	public SegmentFullDto createDto() {
		Long id = getId();
		SegmentFullDto segmentDto;
		if (id == null) {
			segmentDto = new SegmentFullDto(getTempUUID());
		} else {
			segmentDto = new SegmentFullDto(id, getVersion());
		}
		ImmutableLineString geom = getGeom();
		segmentDto.setGeom(ImmutableLineStringDto.create(geom));
		segmentDto.setSegmentType(getSegmentType());
		StreetModelImpl street = (StreetModelImpl) getStreet();
		if (street != null) {
			segmentDto.setStreet(street.createProxy());
		}
		segmentDto.setIdImportRef(getIdImportRef());
		segmentDto.setSegmentStatus(getSegmentStatus());
		return segmentDto;
	}

	@Override
	public SegmentProxyDto createProxy() {
		Long id = getId();
		SegmentProxyDto segmentDto;
		if (id == null) {
			segmentDto = new SegmentProxyDto(getTempUUID());
		} else {
			segmentDto = new SegmentProxyDto(id, getVersion());
		}
		return segmentDto;
	}

}
