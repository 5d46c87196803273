/*
 * Client-side model of a street with two plain values (name and colour code), one link to a
 * postcode-district relation, and three child sets (aliases, parcels, segments) that load on first
 * use. While the instance is a proxy, each accessor first asks its CommonCaller to fetch the full
 * model. Child sets stay null until first touched; they are then filled by one fetchChildren call,
 * or for many streets at once by the static attach methods. Setters skip equal values, mark the
 * model dirty, wrap the assignment in a ChangeSet change, fire a value-changed event and update
 * the other side of the relation. Server data comes in through updateByDto,
 * updateMasterRelationsByDto and checkStaleByDto, and createDto and createProxy turn the model
 * back into DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.dto.map.StreetAliasDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.dto.map.StreetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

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
 * The full DTO carries all plain values and child arrays for syncing. The proxy DTO carries only
 * identity (id and version, or a temporary UUID) for use in references.
 */
public class StreetModelImpl extends AbstractModel<StreetFullDto, StreetProxyDto> implements StreetModel {

	/**
	 * Read through getName rather than directly, so a proxy is fetched before its value is used.
	 */
	private String name;

	/**
	 * The owning relation. The setter keeps this street in that relation's street list by calling
	 * removeStreet on the old relation and addStreet on the new one.
	 */
	private PostcodeDistrictRelationModel postcodeDistrictRelation;

	/**
	 * Each constant's property name is used as the ChangeSet property, as the child property
	 * passed to fetchChildren and fetchChildrenByParents, and, through the constant, as the key of
	 * value-changed events.
	 */
	public enum StreetModelEnum {
		NAME("name"),
		POSTCODE_DISTRICT_RELATION("postcodeDistrictRelation"),
		ALIAS("alias"),
		COLOR_CODE("color_code"),
		PARCELS("parcels"),
		SEGMENTS("segments");

		private String propertyName;

		StreetModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * create new empty object without id
	 */
	public StreetModelImpl() {
		// No id is set here, so until one is assigned, each lazy loader below creates an empty set
		// without calling the server.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * use CommonCaller to create new proxy
	 */
	public StreetModelImpl(Long id, CommonCaller commonCaller) {
		// Fields stay unset until an accessor finds isProxy true and has commonCaller fetch the
		// model, which fills them through the DTO update methods.
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		// The public path always records the change. Only the private overload can set the value
		// without dirtying the model.
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// Reading through getName fetches a proxy first, so the comparison and the event's old
		// value use the server state, not an unloaded null.
		String oldName = getName();
		// EqualsBuilder compares with equals and treats two nulls as equal. Setting "Main" over
		// "Main", or null over null, returns here with no dirty flag, no change and no event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the assignment and closed right after it, so ChangeSet
			// sees exactly this property's write between start and finish.
			ChangeSet.startChange(this, StreetModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event goes out after the change is closed, with the new value first and the old
		// value second, and it fires even when setDirty is false.
		fireValueChanged(StreetModelEnum.NAME, name, oldName);
	}

	@Override
	public PostcodeDistrictRelationModel getPostcodeDistrictRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return postcodeDistrictRelation;
	}

	@Override
	public void setPostcodeDistrictRelation(PostcodeDistrictRelationModel postcodeDistrictRelation) {
		setPostcodeDistrictRelation(postcodeDistrictRelation, true);
	}

	private void setPostcodeDistrictRelation(PostcodeDistrictRelationModel postcodeDistrictRelation, boolean setDirty) {
		// Compared by identity, not equals. A re-entrant call from the relation with the same
		// object returns at once, which stops addStreet and this setter from calling each other
		// endlessly.
		PostcodeDistrictRelationModel oldPostcodeDistrictRelation = getPostcodeDistrictRelation();
		if (oldPostcodeDistrictRelation == postcodeDistrictRelation) {
			return;
		}
		// Detach from the old relation before the field changes. Example: moving from R1 to R2
		// calls R1.removeStreet, assigns R2, fires the event, then calls R2.addStreet.
		if (oldPostcodeDistrictRelation != null) {
			oldPostcodeDistrictRelation.removeStreet(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StreetModelEnum.POSTCODE_DISTRICT_RELATION.getPropertyName());
		}
		this.postcodeDistrictRelation = postcodeDistrictRelation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StreetModelEnum.POSTCODE_DISTRICT_RELATION, postcodeDistrictRelation, oldPostcodeDistrictRelation);
		// addStreet runs only after the field already holds the new relation, so a call back into
		// this setter sees an equal value and stops at the identity check.
		if (this.postcodeDistrictRelation != null) {
			this.postcodeDistrictRelation.addStreet(this);
		}
	}

	/**
	 * null means not loaded yet, which is different from an empty set. Insertion order is kept, so
	 * iteration follows the server order and then the order of additions.
	 */
	private Set<StreetAliasModel> alias = null;

	@Override
	public int countAlias() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load shared by every alias method. On first use the set is created and, only if the
		// street has an id, filled with one fetchChildren call. A street without an id gets an
		// empty set and no server call.
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		return alias.size();
	}

	@Override
	public Iterator<StreetAliasModel> iterateAlias() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		// The iterator reads the live set after it has been loaded.
		return new ImmutableIterator<>(alias);
	}

	@Override
	public Iterable<StreetAliasModel> iterableAlias() {
		// iterateAlias runs when this is called, so the proxy fetch and the lazy load happen now,
		// not when the result is first iterated.
		return new IteratorIterable<>(iterateAlias());
	}

	@Override
	public void addAlia(StreetAliasModel alia) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		// Adding an alias that is already present does nothing and fires no event. This also stops
		// a call back from setStreet from adding the same alias again.
		if (alias.contains(alia)) {
			return;
		}
		alias.add(alia);
		// The alias is added and the event fired before the back link is set. Any re-entrant
		// addAlia for this alias then hits the contains check above.
		fireValueChanged(StreetModelEnum.ALIAS, alia, null);
		if (alia != null) {
			// The alias's street reference is set here, which keeps both sides in step.
			alia.setStreet(this);
		}
	}

	@Override
	public void removeAlia(StreetAliasModel alia) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		// Removing an alias that is not in the set is a no-op with no event. This also ends a call
		// back from setStreet(null).
		if (!alias.contains(alia)) {
			return;
		}
		alias.remove(alia);
		fireValueChanged(StreetModelEnum.ALIAS, alia, null);
		if (alia != null) {
			// The alias's back link is cleared after the removal, so a re-entrant removeAlia
			// returns at the contains check.
			alia.setStreet(null);
		}
	}

	@Override
	public void clearAlias() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		// The snapshot lets the back links be cleared after the set is emptied. A setStreet(null)
		// that calls removeAlia then finds nothing, and no loop runs over a set being changed.
		ArrayList<StreetAliasModel> oldAlias = new ArrayList<>(alias);
		alias.clear();
		// One event with both values null stands for the whole clear, not one event per alias.
		fireValueChanged(StreetModelEnum.ALIAS, null, null);
		for (StreetAliasModel oldAlia : oldAlias) {
			if (oldAlia != null) {
				oldAlia.setStreet(null);
			}
		}
	}

	@Override
	public boolean isAliasEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		return alias.isEmpty();
	}

	@Override
	public boolean containsAlia(StreetAliasModel alia) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (alias == null) {
			alias = new LinkedHashSet<>();
			if (getId() != null) {
				Collection aliasCollection = commonCaller.fetchChildren(this, StreetModelEnum.ALIAS.getPropertyName());
				alias.addAll(aliasCollection);
			}
		}
		return alias.contains(alia);
	}

	@Override
	public boolean isAliasInitialized() {
		// Checks only whether loading has happened, with no fetch or server call, so callers can
		// test before choosing a bulk attach.
		return alias != null;
	}

	public static void attachAlias(Collection<? extends StreetModel> parents) {
		// Without forcing, streets whose aliases are already loaded are left as they are.
		attachAlias(parents, false);
	}

	static public void attachAlias(Collection<? extends StreetModel> parents, boolean forced) {
		// The HashSet removes duplicate parents, so each street is fetched and reset only once.
		Set<StreetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (StreetModel parent : parents) {
			// Null streets, streets without an id and StreetModel types other than this class are
			// skipped, since their children cannot be loaded.
			if (parent != null && parent.getId() != null && parent instanceof StreetModelImpl) {
				StreetModelImpl parentImpl = (StreetModelImpl) parent;
				// A proxy is fetched before the loaded check, so the check sees the state left by
				// the fetch.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}

				// Example: for [A loaded, B unloaded proxy, null] without forcing, null is
				// skipped, B is fetched and kept and A is skipped, so one server call loads only
				// B's aliases.
				if (!forced && parentImpl.alias != null) {
					continue;
				}

				filteredParents.add(parentImpl);
				// All selected streets must share one CommonCaller because a single batch call
				// serves them all. A second, different caller throws a RuntimeException before
				// anything is fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			// One server round trip for all selected streets. commonCaller is not null here
			// because a non-empty set means at least one street set it.
			Collection<StreetAliasModel> children = commonCaller.fetchChildrenByParents(filteredParents, StreetModelEnum.ALIAS.getPropertyName());
			// Sets are reset before the children are handed out, so a forced reload replaces old
			// contents. A street with no aliases ends up with an empty set, not null, and is not
			// reloaded later.
			filteredParents.forEach(parentImpl -> parentImpl.alias = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is matched to its street through the child's own getStreet, which
				// must be this class. Children whose street has no loaded set are dropped.
				StreetModelImpl parentImpl = (StreetModelImpl) child.getStreet();
				if (parentImpl != null && parentImpl.alias != null) {
					parentImpl.alias.add(child);
				}
			});
		}
	}

	/**
	 * Read through getColor_code so a proxy is fetched first.
	 */
	private Integer color_code;

	@Override
	public Integer getColor_code() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return color_code;
	}

	@Override
	public void setColor_code(Integer color_code) {
		setColor_code(color_code, true);
	}

	private void setColor_code(Integer color_code, boolean setDirty) {
		Integer oldColor_code = getColor_code();
		// Null-safe compare as in setName. Changing null to 3 fires an event with 3 and null,
		// while 3 over 3 returns here.
		if (new EqualsBuilder().append(oldColor_code, color_code).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// Opened and closed around the assignment, like the other plain-value setters.
			ChangeSet.startChange(this, StreetModelEnum.COLOR_CODE.getPropertyName());
		}
		this.color_code = color_code;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StreetModelEnum.COLOR_CODE, color_code, oldColor_code);
	}

	/**
	 * Same rule as the alias set: null means not loaded, and an empty set means loaded with no
	 * parcels.
	 */
	private Set<ParcelModel> parcels = null;

	@Override
	public int countParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Example: a street built with the no-argument constructor has no id, so parcels becomes
		// empty and the count is 0 without a server call.
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		return parcels.size();
	}

	@Override
	public Iterator<ParcelModel> iterateParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		return new ImmutableIterator<>(parcels);
	}

	@Override
	public Iterable<ParcelModel> iterableParcels() {
		return new IteratorIterable<>(iterateParcels());
	}

	@Override
	public void addParcel(ParcelModel parcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		// Duplicate guard, which also ends a call back from parcel.setStreet(this).
		if (parcels.contains(parcel)) {
			return;
		}
		parcels.add(parcel);
		fireValueChanged(StreetModelEnum.PARCELS, parcel, null);
		if (parcel != null) {
			// The back link is set only after the parcel is in the set and the event has fired.
			parcel.setStreet(this);
		}
	}

	@Override
	public void removeParcel(ParcelModel parcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		if (!parcels.contains(parcel)) {
			return;
		}
		parcels.remove(parcel);
		fireValueChanged(StreetModelEnum.PARCELS, parcel, null);
		if (parcel != null) {
			parcel.setStreet(null);
		}
	}

	@Override
	public void clearParcels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		// Copy first, as in clearAlias, so clearing each parcel's street cannot change the set
		// being looped over.
		ArrayList<ParcelModel> oldParcels = new ArrayList<>(parcels);
		parcels.clear();
		fireValueChanged(StreetModelEnum.PARCELS, null, null);
		for (ParcelModel oldParcel : oldParcels) {
			if (oldParcel != null) {
				oldParcel.setStreet(null);
			}
		}
	}

	@Override
	public boolean isParcelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		return parcels.isEmpty();
	}

	@Override
	public boolean containsParcel(ParcelModel parcel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parcels == null) {
			parcels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection parcelsCollection = commonCaller.fetchChildren(this, StreetModelEnum.PARCELS.getPropertyName());
				parcels.addAll(parcelsCollection);
			}
		}
		return parcels.contains(parcel);
	}

	@Override
	public boolean isParcelsInitialized() {
		// Does not load anything.
		return parcels != null;
	}

	public static void attachParcels(Collection<? extends StreetModel> parents) {
		attachParcels(parents, false);
	}

	static public void attachParcels(Collection<? extends StreetModel> parents, boolean forced) {
		Set<StreetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (StreetModel parent : parents) {
			// Same filter as attachAlias: null, id-less and other StreetModel types are skipped.
			if (parent != null && parent.getId() != null && parent instanceof StreetModelImpl) {
				StreetModelImpl parentImpl = (StreetModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}

				if (!forced && parentImpl.parcels != null) {
					continue;
				}

				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					// Mixed callers abort the whole batch before any server call.
					throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection<ParcelModel> children = commonCaller.fetchChildrenByParents(filteredParents, StreetModelEnum.PARCELS.getPropertyName());
			// Emptied first so a forced call replaces old parcels, and parcels whose street is
			// outside the batch are not added to it.
			filteredParents.forEach(parentImpl -> parentImpl.parcels = new LinkedHashSet<>());
			children.forEach(child -> {
				StreetModelImpl parentImpl = (StreetModelImpl) child.getStreet();
				if (parentImpl != null && parentImpl.parcels != null) {
					parentImpl.parcels.add(child);
				}
			});
		}
	}

	/**
	 * Same loading rule as the other two child sets.
	 */
	private Set<SegmentModel> segments = null;

	@Override
	public int countSegments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// One fetchChildren call on first use, and only when an id exists.
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		return segments.size();
	}

	@Override
	public Iterator<SegmentModel> iterateSegments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		return new ImmutableIterator<>(segments);
	}

	@Override
	public Iterable<SegmentModel> iterableSegments() {
		return new IteratorIterable<>(iterateSegments());
	}

	@Override
	public void addSegment(SegmentModel segment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		// Duplicate guard, which also stops re-entry from segment.setStreet(this).
		if (segments.contains(segment)) {
			return;
		}
		segments.add(segment);
		fireValueChanged(StreetModelEnum.SEGMENTS, segment, null);
		if (segment != null) {
			segment.setStreet(this);
		}
	}

	@Override
	public void removeSegment(SegmentModel segment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		if (!segments.contains(segment)) {
			return;
		}
		segments.remove(segment);
		fireValueChanged(StreetModelEnum.SEGMENTS, segment, null);
		if (segment != null) {
			segment.setStreet(null);
		}
	}

	@Override
	public void clearSegments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		// The snapshot lets the back links be cleared after the set is already empty.
		ArrayList<SegmentModel> oldSegments = new ArrayList<>(segments);
		segments.clear();
		fireValueChanged(StreetModelEnum.SEGMENTS, null, null);
		for (SegmentModel oldSegment : oldSegments) {
			if (oldSegment != null) {
				oldSegment.setStreet(null);
			}
		}
	}

	@Override
	public boolean isSegmentsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		return segments.isEmpty();
	}

	@Override
	public boolean containsSegment(SegmentModel segment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (segments == null) {
			segments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection segmentsCollection = commonCaller.fetchChildren(this, StreetModelEnum.SEGMENTS.getPropertyName());
				segments.addAll(segmentsCollection);
			}
		}
		return segments.contains(segment);
	}

	@Override
	public boolean isSegmentsInitialized() {
		// Reads the field only, with no fetch.
		return segments != null;
	}

	public static void attachSegments(Collection<? extends StreetModel> parents) {
		attachSegments(parents, false);
	}

	static public void attachSegments(Collection<? extends StreetModel> parents, boolean forced) {
		Set<StreetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (StreetModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof StreetModelImpl) {
				StreetModelImpl parentImpl = (StreetModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}

				if (!forced && parentImpl.segments != null) {
					continue;
				}

				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					// Selected streets must share a single CommonCaller.
					throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection<SegmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, StreetModelEnum.SEGMENTS.getPropertyName());
			// Every selected street gets a fresh empty set, so one with no segments counts as
			// loaded and empty.
			filteredParents.forEach(parentImpl -> parentImpl.segments = new LinkedHashSet<>());
			children.forEach(child -> {
				StreetModelImpl parentImpl = (StreetModelImpl) child.getStreet();
				if (parentImpl != null && parentImpl.segments != null) {
					parentImpl.segments.add(child);
				}
			});
		}
	}

	/**
	 * Proxy management
	 */
	@Override
	public void setProxy(boolean proxy) {
		// Turning back into a proxy drops all three child sets, so the next access reloads them
		// instead of reusing old contents. Turning proxy off keeps them.
		super.setProxy(proxy);
		if (proxy) {
			alias = null;
			parcels = null;
			segments = null;
		}
	}

	/**
	 * Synchronization with server
	 */
	@Override
	protected void updateByDto(StreetFullDto streetDto) {
		// Fields are written directly, with no dirty flag, ChangeSet entry or event, because the
		// values come from the server.
		name = streetDto.getName();
		// The relation DTO is resolved through the model cache, so the field holds the shared
		// cached model instance.
		postcodeDistrictRelation = (PostcodeDistrictRelationModel) getModelCache().getModel(streetDto.getPostcodeDistrictRelation());
		StreetAliasDto[] alias = streetDto.getAlias();
		// A present array, even an empty one, leaves the set empty here, and
		// updateMasterRelationsByDto adds the members. A null array leaves the current set
		// unchanged.
		if (alias != null) {
			if (this.alias == null) {
				this.alias = new LinkedHashSet<>();
			} else {
				this.alias.clear();
			}
		}
		color_code = streetDto.getColor_code();
		ParcelDto[] parcels = streetDto.getParcels();
		if (parcels != null) {
			if (this.parcels == null) {
				this.parcels = new LinkedHashSet<>();
			} else {
				this.parcels.clear();
			}
		}
		SegmentDto[] segments = streetDto.getSegments();
		if (segments != null) {
			if (this.segments == null) {
				this.segments = new LinkedHashSet<>();
			} else {
				this.segments.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(StreetFullDto streetDto) {
		// The local arrays hide the fields, which are reached through this.
		StreetAliasDto[] alias = streetDto.getAlias();
		if (alias != null) {
			if (this.alias == null) {
				this.alias = new LinkedHashSet<>();
			} else {
				this.alias.clear();
			}
			// Each child DTO is resolved to its cached model before it is added, so the set holds
			// the same instances used elsewhere.
			for (StreetAliasDto aliaDto : alias) {
				StreetAliasModel aliaModel = (StreetAliasModel) getModelCache().getModel(aliaDto);
				this.alias.add(aliaModel);
			}
		} else {
			// A null array marks the set as not loaded, so the next access fetches it lazily. An
			// empty array means loaded with no members.
			this.alias = null;
		}
		ParcelDto[] parcels = streetDto.getParcels();
		if (parcels != null) {
			if (this.parcels == null) {
				this.parcels = new LinkedHashSet<>();
			} else {
				this.parcels.clear();
			}
			for (ParcelDto parcelDto : parcels) {
				ParcelModel parcelModel = (ParcelModel) getModelCache().getModel(parcelDto);
				this.parcels.add(parcelModel);
			}
		} else {
			this.parcels = null;
		}
		SegmentDto[] segments = streetDto.getSegments();
		if (segments != null) {
			if (this.segments == null) {
				this.segments = new LinkedHashSet<>();
			} else {
				this.segments.clear();
			}
			for (SegmentDto segmentDto : segments) {
				SegmentModel segmentModel = (SegmentModel) getModelCache().getModel(segmentDto);
				this.segments.add(segmentModel);
			}
		} else {
			this.segments = null;
		}
	}

	@Override
	protected void checkStaleByDto(StreetFullDto streetDto) throws StaleStateException {
		PostcodeDistrictRelationDto postcodeDistrictRelationDto = streetDto.getPostcodeDistrictRelation();
		// The linked relation is checked only if it has an id. A relation without an id is not
		// looked up in the cache.
		if (postcodeDistrictRelationDto != null && postcodeDistrictRelationDto.getId() != null) {
			PostcodeDistrictRelationModelImpl postcodeDistrictRelationModel = (PostcodeDistrictRelationModelImpl) getModelCache().getModel(PostcodeDistrictRelationModel.class, postcodeDistrictRelationDto.getId());
			if (postcodeDistrictRelationModel != null) {
				postcodeDistrictRelationModel.checkStaleState(postcodeDistrictRelationDto);
			}
		}
		StreetAliasDto[] aliaDtos = streetDto.getAlias();
		if (aliaDtos != null) {
			for (StreetAliasDto aliaDto : aliaDtos) {
				// Only children already in the model cache are checked. Unknown ids are skipped,
				// and a StaleStateException from any child ends the check.
				StreetAliasModelImpl aliaModel = (StreetAliasModelImpl) getModelCache().getModel(StreetAliasModel.class, aliaDto.getId());
				if (aliaModel != null) {
					aliaModel.checkStaleState(aliaDto);
				}
			}
		}
		ParcelDto[] parcelDtos = streetDto.getParcels();
		if (parcelDtos != null) {
			for (ParcelDto parcelDto : parcelDtos) {
				ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
				if (parcelModel != null) {
					parcelModel.checkStaleState(parcelDto);
				}
			}
		}
		SegmentDto[] segmentDtos = streetDto.getSegments();
		if (segmentDtos != null) {
			for (SegmentDto segmentDto : segmentDtos) {
				SegmentModelImpl segmentModel = (SegmentModelImpl) getModelCache().getModel(SegmentModel.class, segmentDto.getId());
				if (segmentModel != null) {
					segmentModel.checkStaleState(segmentDto);
				}
			}
		}
	}

	@Override
	public StreetFullDto createDto() {
		// With no id yet, the DTO is keyed by the temporary UUID. Otherwise it is keyed by id and
		// version.
		Long id = getId();
		StreetFullDto streetDto;
		if (id == null) {
			streetDto = new StreetFullDto(getTempUUID());
		} else {
			streetDto = new StreetFullDto(id, getVersion());
		}
		// The getters fetch a proxy first, so the DTO carries loaded values.
		streetDto.setName(getName());
		// The relation is sent only as its proxy DTO, an identity reference and not its full data.
		PostcodeDistrictRelationModelImpl postcodeDistrictRelation = (PostcodeDistrictRelationModelImpl) getPostcodeDistrictRelation();
		if (postcodeDistrictRelation != null) {
			streetDto.setPostcodeDistrictRelation(postcodeDistrictRelation.createProxy());
		}
		// The child sets are not put on the DTO, so their contents are not sent here.
		streetDto.setColor_code(getColor_code());
		return streetDto;
	}

	@Override
	public StreetProxyDto createProxy() {
		// Carries identity only: the temporary UUID before an id exists, then id and version.
		Long id = getId();
		StreetProxyDto streetDto;
		if (id == null) {
			streetDto = new StreetProxyDto(getTempUUID());
		} else {
			streetDto = new StreetProxyDto(id, getVersion());
		}
		return streetDto;
	}

}
