/*
 * Looks up which attribute values of area objects, letters, parcels, POIs, subscriptions,
 * deliverers, area-deliverer links and customers apply on a given date, and turns values into
 * display strings, plain objects, sort orders and alignments. For each owner type, one method
 * gathers the descriptors of non-deleted values and then calls a per-descriptor lookup, which
 * walks the whole value list again. All current lookups go through one private generic method that
 * receives the type's descriptor getter as a lambda; each future lookup builds its own TreeSet
 * ordered by validFrom. The display helpers switch on the descriptor's AttributeValueType, and no
 * state is kept between calls.
 */
package de.alrevio.peppergis.client.util.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;

import javax.swing.SwingConstants;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Util fuer Attribute
 */
public final class AttributeUtil {

	/**
	 * With the class also final, only the static members can be used; no instance can be created.
	 */
	private AttributeUtil() {
		// should not be instanciated
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param area Flaechenobjekt
	 * @param date Datum
	 * @return {@link Map}: Key: Key des Attributes, Value: {@link AreaAttributeValueModel}
	 */
	public static Map<String, AreaAttributeValueModel> getCurrentAttributesWithKeys(
		AreaObjectModel area, Date date) {
		// Rekeys the descriptor map from getCurrentAttributes by descriptor key string, so a null
		// area also yields an empty map here. If two descriptors return the same key, both land in
		// one HashMap slot and whichever the iteration puts last wins, in no defined order.
		Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> map = getCurrentAttributes(area, date);
		Map<String, AreaAttributeValueModel> result = new HashMap<>();
		// The check on k is only a guard, since getCurrentAttributes(area, date) already leaves
		// null descriptors out; k.getKey() may itself be null, which HashMap accepts as one key.
		map.forEach((k, v) -> {if (k != null) result.put(k.getKey(), v);});
		return result;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param area Flaechenobjekt
	 * @param date Datum
	 * @return {@link Map}: Key: {@link AreaAttributeValueDescriptorModel}, Value: {@link AreaAttributeValueModel}
	 */
	public static Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> getCurrentAttributes(
		AreaObjectModel area, Date date) {
		// Only the area variant guards against a null owner. Collections.emptyMap() is immutable,
		// so callers must not add to the map returned in this case, while the non-null path
		// returns a mutable HashMap.
		if (area == null)
			return Collections.emptyMap();
        // The HashSet removes duplicates, so each descriptor is looked up once even when it has
        // many dated values; this relies on the descriptor models' equals and hashCode.
        Set<AreaAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<AreaAttributeValueModel> attributes = area.iterableAreaAttributeValues();
        attributes.forEach((v) -> {
        	// Deleted values (non-null dateDelete) contribute no descriptor, so a descriptor whose
        	// values are all deleted gets no entry at all rather than a null one.
        	if (v.getDateDelete() == null) {
        		AreaAttributeValueDescriptorModel areaAttributeValueDescriptor = v.getAreaAttributeValueDescriptor();
        		// Unlike the other owner types, values without a descriptor are left out here, so
        		// this result never has a null key.
        		if (areaAttributeValueDescriptor != null)
        			descriptors.add(areaAttributeValueDescriptor);
        	}
        });
        // The fully qualified name is the same type as the imported
        // AreaAttributeValueDescriptorModel.
        Map<de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel, AreaAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	// Each descriptor triggers a fresh pass over iterableAreaAttributeValues(), so the
        	// cost grows with descriptors times values: 10 descriptors and 200 values mean 2,000
        	// checks. Only descriptors with a value valid on date get an entry.
        	AreaAttributeValueModel currentAttribute = getCurrentAttribute(area.iterableAreaAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return AreaAttributeValueModel
	 */
	public static AreaAttributeValueModel getCurrentAttribute(
		Iterable<AreaAttributeValueModel> attributes, AreaAttributeValueDescriptorModel descriptor, Date date) {
		// The lambda tells the generic lookup how to read the area-specific descriptor from a
		// value; all selection rules live in the private generic getCurrentAttribute.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getAreaAttributeValueDescriptor());
	}

	/**
	 * Liefert das erste Attribut mit einem Integerwert ungleich 0 zurueck.
	 * @param area Flaechenobjekt
	 * @param descriptors Descriptoren
	 * @param date Datum
	 * @return AreaAttributeValueModel
	 */
	public static AreaAttributeValueModel getIntValue(AreaObjectModel area,
		List<AreaAttributeValueDescriptorModel> descriptors, Date date) {
		// Tries the descriptors in list order and stops at the first whose current value carries a
		// non-zero integer. With an empty list, or when every candidate is missing or zero, null
		// is returned. Example: for descriptors [A, B], where A's current integer is 0 and B's is
		// 5, the result is reset after A and B's value is returned.
		AreaAttributeValueModel result = null;
		for (de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel descriptor : descriptors) {
			// The area's value list is walked again for each descriptor tried, and area is only
			// dereferenced once the list holds at least one descriptor.
			result = getCurrentAttribute(area.iterableAreaAttributeValues(), descriptor, date);
			// A current value whose integer converts to 0 is treated like a missing one: the
			// result is reset to null and the next descriptor is tried.
			if (result == null || NumericUtil.getIntegerValue(result.getIntegerValue()) == 0)
				result = null;
			else
				break;
		}
		return result;
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param area Flaechenobjekt
	 * @param date Datum
	 * @return {@link Map}: Key: {@link AreaAttributeValueDescriptorModel}, Value: {@link SortedSet} mit {@link AreaAttributeValueModel}
	 */
	public static Map<AreaAttributeValueDescriptorModel, SortedSet<AreaAttributeValueModel>> getFutureAttributes(
		AreaObjectModel area, Date date) {
        // Builds a map from each descriptor to its later-dated values. Unlike
        // getCurrentAttributes(area, date), there is no null check on area and no filter on null
        // descriptors, so values without a descriptor produce a null key whose set holds those
        // values.
        Set<AreaAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<AreaAttributeValueModel> attributes = area.iterableAreaAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getAreaAttributeValueDescriptor());
        });
        Map<AreaAttributeValueDescriptorModel, SortedSet<AreaAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	// The per-descriptor method always returns a TreeSet and never null, so every
        	// collected descriptor gets an entry, possibly an empty set when all its values have
        	// already started.
        	SortedSet<AreaAttributeValueModel> futureAttributes = getFutureAttributes(area.iterableAreaAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link AreaAttributeValueModel}
	 */
	public static SortedSet<AreaAttributeValueModel> getFutureAttributes(
		Iterable<AreaAttributeValueModel> attributes, AreaAttributeValueDescriptorModel descriptor, Date date) {
		// The comparator orders by validFrom alone, and a TreeSet drops an element that compares
		// equal to one already present. Of two future values starting at the same instant, only
		// the first one met in the iteration is kept.
		TreeSet<AreaAttributeValueModel> futureChanges = new TreeSet<AreaAttributeValueModel>(new Comparator<AreaAttributeValueModel>() {
			@Override
			public int compare(AreaAttributeValueModel o1, AreaAttributeValueModel o2) {
				// The null branches only place null elements before non-null ones. In this
				// variant, values with a null validFrom never reach the comparator because of the
				// check below.
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (AreaAttributeValueModel value : attributes) {
			// EqualsBuilder compares with equals and treats two nulls as equal, so a null
			// descriptor matches exactly the values whose descriptor is null.
			if (new EqualsBuilder().append(value.getAreaAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// The test is strictly after date: a value whose validFrom equals date counts as
				// current in the generic lookup and is not listed here. Example: with date at
				// 10:00, values starting at 10:00 and 11:00 give a set holding only the 11:00 one.
				if (validFrom != null && date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param letter Briefobjekt
	 * @param date Datum
	 * @return {@link Map}
	 */
	public static Map<LetterAttributeValueDescriptorModel, LetterAttributeValueModel> getCurrentAttributes(
		LetterModel letter, Date date) {
        // Letter variant of the current-value map. It has no null check on letter and keeps a null
        // descriptor as a key, whose entry holds the current value among the letter's values that
        // have no descriptor.
        Set<LetterAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<LetterAttributeValueModel> attributes = letter.iterableLetterAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getLetterAttributeValueDescriptor());
        });
        Map<LetterAttributeValueDescriptorModel, LetterAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	// The lookup goes through the letter overload below, which hands the letter-specific
        	// getter to the generic method.
        	LetterAttributeValueModel currentAttribute = getCurrentAttribute(letter.iterableLetterAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return Attributwert
	 */
	public static LetterAttributeValueModel getCurrentAttribute(
		Iterable<LetterAttributeValueModel> attributes, LetterAttributeValueDescriptorModel descriptor, Date date) {
		// Delegates with getLetterAttributeValueDescriptor as the descriptor getter; all date and
		// creation-date rules come from the generic method.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getLetterAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param letter Briefobjekt
	 * @param date Datum
	 * @return {@link Map}
	 */
	public static Map<LetterAttributeValueDescriptorModel, SortedSet<LetterAttributeValueModel>> getFutureAttributes(
		LetterModel letter, Date date) {
        // Gathers descriptors the same way as for the letter's current values, but every
        // descriptor gets an entry because the future lookup never returns null.
        Set<LetterAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<LetterAttributeValueModel> attributes = letter.iterableLetterAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getLetterAttributeValueDescriptor());
        });
        Map<LetterAttributeValueDescriptorModel, SortedSet<LetterAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<LetterAttributeValueModel> futureAttributes = getFutureAttributes(letter.iterableLetterAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link LetterAttributeValueModel}
	 */
	public static SortedSet<LetterAttributeValueModel> getFutureAttributes(
		Iterable<LetterAttributeValueModel> attributes, LetterAttributeValueDescriptorModel descriptor, Date date) {
		// Sorted by validFrom like the area variant; values that share a validFrom collapse to the
		// first one met.
		TreeSet<LetterAttributeValueModel> futureChanges = new TreeSet<LetterAttributeValueModel>(new Comparator<LetterAttributeValueModel>() {
			@Override
			public int compare(LetterAttributeValueModel o1, LetterAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (LetterAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getLetterAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// This variant has no null guard on validFrom, so Date.before needs every matching
				// non-deleted value to have a start date. A start equal to date does not count as
				// future.
				if (date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param parcel Flurstueck
	 * @param date Datum
	 * @return {@link Map}: Key: {@link ParcelAttributeValueDescriptorModel}, Value: {@link ParcelAttributeValueModel}
	 */
	public static Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> getCurrentAttributes(
		ParcelModel parcel, Date date) {
        // Parcel variant: collects the descriptors of non-deleted parcel values, null included,
        // then keeps only descriptors that have a value valid on date.
        Set<ParcelAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<ParcelAttributeValueModel> attributes = parcel.iterableParcelAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getParcelAttributeValueDescriptor());
        });
        Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	ParcelAttributeValueModel currentAttribute = getCurrentAttribute(parcel.iterableParcelAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return ParcelAttributeValueModel
	 */
	public static ParcelAttributeValueModel getCurrentAttribute(
		Iterable<ParcelAttributeValueModel> attributes, ParcelAttributeValueDescriptorModel descriptor, Date date) {
		// Passes getParcelAttributeValueDescriptor so the generic method can match parcel values
		// to descriptor.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getParcelAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param parcel Flurstueck
	 * @param date Datum
	 * @return {@link Map}: Key: {@link ParcelAttributeValueDescriptorModel}, Value: {@link SortedSet} mit {@link ParcelAttributeValueModel}
	 */
	public static Map<ParcelAttributeValueDescriptorModel, SortedSet<ParcelAttributeValueModel>> getFutureAttributes(
		ParcelModel parcel, Date date) {
        // One entry for each descriptor found among non-deleted parcel values, each mapped to its
        // sorted later values.
        Set<ParcelAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<ParcelAttributeValueModel> attributes = parcel.iterableParcelAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getParcelAttributeValueDescriptor());
        });
        Map<ParcelAttributeValueDescriptorModel, SortedSet<ParcelAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<ParcelAttributeValueModel> futureAttributes = getFutureAttributes(parcel.iterableParcelAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link ParcelAttributeValueModel}
	 */
	public static SortedSet<ParcelAttributeValueModel> getFutureAttributes(
		Iterable<ParcelAttributeValueModel> attributes, ParcelAttributeValueDescriptorModel descriptor, Date date) {
		// The comparator dereferences validFrom on both sides. Every element added already passed
		// the before check below, which needs a non-null start.
		TreeSet<ParcelAttributeValueModel> futureChanges = new TreeSet<ParcelAttributeValueModel>(new Comparator<ParcelAttributeValueModel>() {
			@Override
			public int compare(ParcelAttributeValueModel o1, ParcelAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (ParcelAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getParcelAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// The comparison is strict: a parcel value starting exactly at date belongs to the
				// current lookup, not to this set.
				if (date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param poi POI
	 * @param date Datum
	 * @return {@link Map}: Key: {@link PoiAttributeValueDescriptorModel}, Value: {@link PoiAttributeValueModel}
	 */
	public static Map<PoiAttributeValueDescriptorModel, PoiAttributeValueModel> getCurrentAttributes(
		PoiModel poi, Date date) {
        // POI variant of the current-value map. Like the letter and parcel variants, it has no
        // null check on poi and lets a null descriptor become a key.
        Set<PoiAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<PoiAttributeValueModel> attributes = poi.iterablePoiAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getPoiAttributeValueDescriptor());
        });
        Map<PoiAttributeValueDescriptorModel, PoiAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	PoiAttributeValueModel currentAttribute = getCurrentAttribute(poi.iterablePoiAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return PoiAttributeValueModel
	 */
	public static PoiAttributeValueModel getCurrentAttribute(
		Iterable<PoiAttributeValueModel> attributes, PoiAttributeValueDescriptorModel descriptor, Date date) {
		// The POI-specific getter lets the generic method compare descriptors; the result follows
		// its validFrom and creation-date rules.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getPoiAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param poi POI
	 * @param date Datum
	 * @return {@link Map}: Key: {@link PoiAttributeValueDescriptorModel}, Value: {@link SortedSet} mit {@link PoiAttributeValueModel}
	 */
	public static Map<PoiAttributeValueDescriptorModel, SortedSet<PoiAttributeValueModel>> getFutureAttributes(
		PoiModel poi, Date date) {
        // Gathers POI descriptors from non-deleted values and maps each to its sorted later
        // values, empty sets included.
        Set<PoiAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<PoiAttributeValueModel> attributes = poi.iterablePoiAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getPoiAttributeValueDescriptor());
        });
        Map<PoiAttributeValueDescriptorModel, SortedSet<PoiAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<PoiAttributeValueModel> futureAttributes = getFutureAttributes(poi.iterablePoiAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link PoiAttributeValueModel}
	 */
	public static SortedSet<PoiAttributeValueModel> getFutureAttributes(
		Iterable<PoiAttributeValueModel> attributes, PoiAttributeValueDescriptorModel descriptor, Date date) {
		// Equal start instants collapse in this TreeSet, so two future POI values with the same
		// validFrom give one element.
		TreeSet<PoiAttributeValueModel> futureChanges = new TreeSet<PoiAttributeValueModel>(new Comparator<PoiAttributeValueModel>() {
			@Override
			public int compare(PoiAttributeValueModel o1, PoiAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (PoiAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getPoiAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// Only values starting strictly after date are kept; the loop never stops early,
				// so the whole list is always scanned.
				if (date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param subscription Subscriptionobjekt
	 * @param date Datum
	 * @return {@link Map}
	 */
	public static Map<SubscriptionAttributeValueDescriptorModel, SubscriptionAttributeValueModel> getCurrentAttributes(
		SubscriptionModel subscription, Date date) {
        // Subscription variant: collects the descriptors of non-deleted values, then the current
        // value per descriptor, leaving out descriptors with nothing valid on date.
        Set<SubscriptionAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<SubscriptionAttributeValueModel> attributes = subscription.iterableSubscriptionAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getSubscriptionAttributeValueDescriptor());
        });
        Map<SubscriptionAttributeValueDescriptorModel, SubscriptionAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SubscriptionAttributeValueModel currentAttribute = getCurrentAttribute(subscription.iterableSubscriptionAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return Attributwert
	 */
	public static SubscriptionAttributeValueModel getCurrentAttribute(
		Iterable<SubscriptionAttributeValueModel> attributes, SubscriptionAttributeValueDescriptorModel descriptor, Date date) {
		// Hands the subscription-specific getter to the generic lookup.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getSubscriptionAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param subscription Subscriptionobjekt
	 * @param date Datum
	 * @return {@link Map}
	 */
	public static Map<SubscriptionAttributeValueDescriptorModel, SortedSet<SubscriptionAttributeValueModel>> getFutureAttributes(
		SubscriptionModel subscription, Date date) {
        // Every subscription descriptor with a non-deleted value gets a sorted set of later
        // values, which may be empty.
        Set<SubscriptionAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<SubscriptionAttributeValueModel> attributes = subscription.iterableSubscriptionAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getSubscriptionAttributeValueDescriptor());
        });
        Map<SubscriptionAttributeValueDescriptorModel, SortedSet<SubscriptionAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<SubscriptionAttributeValueModel> futureAttributes = getFutureAttributes(subscription.iterableSubscriptionAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link SubscriptionAttributeValueModel}
	 */
	public static SortedSet<SubscriptionAttributeValueModel> getFutureAttributes(
		Iterable<SubscriptionAttributeValueModel> attributes, SubscriptionAttributeValueDescriptorModel descriptor, Date date) {
		// Order and duplicate rules match the other future lookups: sorted by validFrom, with one
		// element per start instant.
		TreeSet<SubscriptionAttributeValueModel> futureChanges = new TreeSet<SubscriptionAttributeValueModel>(new Comparator<SubscriptionAttributeValueModel>() {
			@Override
			public int compare(SubscriptionAttributeValueModel o1, SubscriptionAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (SubscriptionAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getSubscriptionAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				if (date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert das aktuelle Atribut zurueck.
	 * @param attributes {@link Iterable} mit Parcelattributen
	 * @param key Attributkey
	 * @param date Datum
	 * @return {@link ParcelAttributeValueModel} 
	 */
	public static ParcelAttributeValueModel getCurrentParcelAttribute(
		Iterable<ParcelAttributeValueModel> attributes, String key, Date date) {
		// Finds the current parcel value by descriptor key instead of by descriptor object,
		// keeping the one with the latest validFrom strictly before date. Example: with date at
		// 12:00 and values starting at 08:00, 11:00 and 12:00, the 08:00 value is taken, then
		// replaced by the 11:00 value, and 12:00 fails the after test, so 11:00 is returned.
		// Returns null if no value qualifies.
		ParcelAttributeValueModel current = null;
		for (ParcelAttributeValueModel value : attributes) {
			// Every value needs a descriptor here, because getKey is called on it before the
			// comparison. EqualsBuilder lets a null key match values whose descriptor key is null.
			if (new EqualsBuilder().append(value.getParcelAttributeValueDescriptor().getKey(), key).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// Both comparisons are strict. A value starting exactly at date is skipped, and of
				// two values with the same start the first one met stays; creation dates play no
				// part here.
				if (date.after(validFrom) && (current == null || current.getValidFrom().before(validFrom))) {
					current = value;
				}
			}
		}
		return current;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param deliverer Austraegerobjekt
	 * @param date Datum
	 * @return {@link Map}
	 */
	public static Map<DelivererAttributeValueDescriptorModel, DelivererAttributeValueModel> getCurrentAttributes(
		DelivererModel deliverer, Date date) {
        // Deliverer variant of the current-value map, built the same way as for letters and
        // parcels.
        Set<DelivererAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<DelivererAttributeValueModel> attributes = deliverer.iterableDelivererAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getDelivererAttributeValueDescriptor());
        });
        Map<DelivererAttributeValueDescriptorModel, DelivererAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	DelivererAttributeValueModel currentAttribute = getCurrentAttribute(deliverer.iterableDelivererAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return Attributwert
	 */
	public static DelivererAttributeValueModel getCurrentAttribute(
		Iterable<DelivererAttributeValueModel> attributes, DelivererAttributeValueDescriptorModel descriptor, Date date) {
		// Getter lambda for deliverer values; the generic method does the selection.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getDelivererAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param deliverer Austraegerobjekt
	 * @param date Datum
	 * @return {@link Map}
	 */
	public static Map<DelivererAttributeValueDescriptorModel, SortedSet<DelivererAttributeValueModel>> getFutureAttributes(
		DelivererModel deliverer, Date date) {
        // Maps each deliverer descriptor found among non-deleted values to its later values,
        // sorted by start.
        Set<DelivererAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<DelivererAttributeValueModel> attributes = deliverer.iterableDelivererAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getDelivererAttributeValueDescriptor());
        });
        Map<DelivererAttributeValueDescriptorModel, SortedSet<DelivererAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<DelivererAttributeValueModel> futureAttributes = getFutureAttributes(deliverer.iterableDelivererAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link DelivererAttributeValueModel}
	 */
	public static SortedSet<DelivererAttributeValueModel> getFutureAttributes(
		Iterable<DelivererAttributeValueModel> attributes, DelivererAttributeValueDescriptorModel descriptor, Date date) {
		// The TreeSet is keyed by validFrom alone, so later deliverer values with equal starts
		// keep only the first one met.
		TreeSet<DelivererAttributeValueModel> futureChanges = new TreeSet<DelivererAttributeValueModel>(new Comparator<DelivererAttributeValueModel>() {
			@Override
			public int compare(DelivererAttributeValueModel o1, DelivererAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (DelivererAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getDelivererAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				if (date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param areaDeliverer Flaechen-Austraeger-Zuordnung
	 * @param date Datum
	 * @return {@link Map}: Key: {@link AreaDelivererAttributeValueDescriptorModel}, Value: {@link AreaDelivererAttributeValueModel}
	 */
	public static Map<AreaDelivererAttributeValueDescriptorModel, AreaDelivererAttributeValueModel> getCurrentAttributes(
		AreaDelivererModel areaDeliverer, Date date) {
        // Area-deliverer variant of the current-value map; descriptors without a value valid on
        // date are left out.
        Set<AreaDelivererAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<AreaDelivererAttributeValueModel> attributes = areaDeliverer.iterableAreaDelivererAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getAreaDelivererAttributeValueDescriptor());
        });
        Map<AreaDelivererAttributeValueDescriptorModel, AreaDelivererAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	AreaDelivererAttributeValueModel currentAttribute = getCurrentAttribute(areaDeliverer.iterableAreaDelivererAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Among the non-deleted values whose descriptor, read through descriptorGetter, equals
	 * descriptor, picks the one with the latest validFrom not after date, or returns null if none
	 * qualifies. A null validFrom counts as earliest: such a value is taken only while no dated
	 * value is current, and any later dated value replaces it. Input order decides ties, as traced
	 * on the condition below.
	 */
	private static <T extends AttributeValueModel, S extends AttributeValueDescriptorModel> T getCurrentAttribute(
		Iterable<T> attributes, S descriptor, Date date, Function<T, S> descriptorGetter) {
		// current holds the best candidate so far; each accepted value replaces it.
		T current = null;
		// date is dereferenced at once, so it must be non-null; the conditions below compare these
		// millisecond values.
		long dateTs = date.getTime();
		for (T value : attributes) {
			if (new EqualsBuilder().append(descriptorGetter.apply(value), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// Nullable Long copies of the start instants let the conditions below tell a
				// missing start apart from a real one.
				Date currentValidFrom = current == null ? null : current.getValidFrom();
				Long validFromTs = validFrom == null ? null : validFrom.getTime();
				Long currentValidFromTs = currentValidFrom == null ? null : currentValidFrom.getTime();
				// A value is skipped if it starts after date, if the current pick has a start that
				// is the same or later (or the value has no start), or if both starts are equal
				// and the current pick was not created earlier. Example with date 100: A starts at
				// 50 and is taken, B starts at 80 and replaces A, C starts at 120 and is skipped,
				// so B wins. Two values that both start at 80 stop at the second clause, so the
				// first one met stays. The creation-date clause only decides when both starts are
				// null, and there the later-created value wins.
				if (
					(validFromTs != null && dateTs < validFromTs) || // date must not be before validFrom
					(currentValidFromTs != null && (validFromTs == null || currentValidFromTs >= validFromTs)) || // validfrom must be greater than currentFrom
					(current != null
					&& new EqualsBuilder().append(current.getValidFrom(), value.getValidFrom()).isEquals() 
					&& !current.getCreationDate().before(value.getCreationDate()))
					) {
					continue;
				} else {
					// This value is only the pick for now; a later value in the iteration can
					// still replace it.
					current = value;
				}
			}
		}
		return current;
	}

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return AreaDelivererAttributeValueModel
	 */
	public static AreaDelivererAttributeValueModel getCurrentAttribute(
		Iterable<AreaDelivererAttributeValueModel> attributes, AreaDelivererAttributeValueDescriptorModel descriptor, Date date) {
		// Supplies getAreaDelivererAttributeValueDescriptor so the generic method can match values
		// to descriptor.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getAreaDelivererAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param areaDeliverer Flaechen-Austraeger-Zuordnung
	 * @param date Datum
	 * @return {@link Map}: Key: {@link AreaDelivererAttributeValueDescriptorModel}, Value: {@link SortedSet} mit {@link AreaDelivererAttributeValueModel}
	 */
	public static Map<AreaDelivererAttributeValueDescriptorModel, SortedSet<AreaDelivererAttributeValueModel>> getFutureAttributes(
		AreaDelivererModel areaDeliverer, Date date) {
        // Maps every area-deliverer descriptor seen on a non-deleted value to its later values;
        // empty sets are kept.
        Set<AreaDelivererAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<AreaDelivererAttributeValueModel> attributes = areaDeliverer.iterableAreaDelivererAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getAreaDelivererAttributeValueDescriptor());
        });
        Map<AreaDelivererAttributeValueDescriptorModel, SortedSet<AreaDelivererAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<AreaDelivererAttributeValueModel> futureAttributes = getFutureAttributes(areaDeliverer.iterableAreaDelivererAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link AreaDelivererAttributeValueModel}
	 */
	public static SortedSet<AreaDelivererAttributeValueModel> getFutureAttributes(
		Iterable<AreaDelivererAttributeValueModel> attributes, AreaDelivererAttributeValueDescriptorModel descriptor, Date date) {
		// As in the area variant, the check below guards against a null validFrom, so values
		// without a start never reach this comparator.
		TreeSet<AreaDelivererAttributeValueModel> futureChanges = new TreeSet<AreaDelivererAttributeValueModel>(new Comparator<AreaDelivererAttributeValueModel>() {
			@Override
			public int compare(AreaDelivererAttributeValueModel o1, AreaDelivererAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (AreaDelivererAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getAreaDelivererAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// Null starts are skipped rather than passed to the before check. A value starting
				// exactly at date is treated as current, not future.
				if (validFrom != null && date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die aktuellen Attribute zurueck.
	 * @param customer Kunde
	 * @param date Datum
	 * @return {@link Map}: Key: {@link CustomerAttributeValueDescriptorModel}, Value: {@link CustomerAttributeValueModel}
	 */
	public static Map<CustomerAttributeValueDescriptorModel, CustomerAttributeValueModel> getCurrentAttributes(
		CustomerModel customer, Date date) {
        // Customer variant of the current-value map; as with most owner types, a null descriptor
        // can appear as a key.
        Set<CustomerAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<CustomerAttributeValueModel> attributes = customer.iterableCustomerAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getCustomerAttributeValueDescriptor());
        });
        Map<CustomerAttributeValueDescriptorModel, CustomerAttributeValueModel> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	CustomerAttributeValueModel currentAttribute = getCurrentAttribute(customer.iterableCustomerAttributeValues(), d, date);
        	if (currentAttribute != null)
        		result.put(d, currentAttribute);
        });
        return result;
    }

	/**
	 * Liefert das aktuelle Attribut zurueck
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return CustomerAttributeValueModel
	 */
	public static CustomerAttributeValueModel getCurrentAttribute(
		Iterable<CustomerAttributeValueModel> attributes, CustomerAttributeValueDescriptorModel descriptor, Date date) {
		// Customer getter for the generic current lookup.
		return getCurrentAttribute(attributes, descriptor, date, t -> t.getCustomerAttributeValueDescriptor());
	}

	/**
	 * Liefert alle kommenden aktuellen Attribute zurueck.
	 * @param customer Kunde
	 * @param date Datum
	 * @return {@link Map}: Key: {@link CustomerAttributeValueDescriptorModel}, Value: {@link SortedSet} mit {@link CustomerAttributeValueModel}
	 */
	public static Map<CustomerAttributeValueDescriptorModel, SortedSet<CustomerAttributeValueModel>> getFutureAttributes(
		CustomerModel customer, Date date) {
        // Every customer descriptor from a non-deleted value gets an entry, even when its set of
        // later values is empty.
        Set<CustomerAttributeValueDescriptorModel> descriptors = new HashSet<>();
        Iterable<CustomerAttributeValueModel> attributes = customer.iterableCustomerAttributeValues();
        attributes.forEach((v) -> {
        	if (v.getDateDelete() == null)
        		descriptors.add(v.getCustomerAttributeValueDescriptor());
        });
        Map<CustomerAttributeValueDescriptorModel, SortedSet<CustomerAttributeValueModel>> result = new HashMap<>();
        descriptors.forEach((d) -> {
        	SortedSet<CustomerAttributeValueModel> futureAttributes = getFutureAttributes(customer.iterableCustomerAttributeValues(), d, date);
        	if (futureAttributes != null)
        		result.put(d, futureAttributes);
        });
        return result;
    }

	/**
	 * Liefert die kommenden aktuellen Attribute zurueck.
	 * @param attributes Attribute
	 * @param descriptor Descriptor
	 * @param date Datum
	 * @return {@link SortedSet} mit {@link CustomerAttributeValueModel}
	 */
	public static SortedSet<CustomerAttributeValueModel> getFutureAttributes(
		Iterable<CustomerAttributeValueModel> attributes, CustomerAttributeValueDescriptorModel descriptor, Date date) {
		// Customer values are ordered by start, and equal starts collapse to one element.
		TreeSet<CustomerAttributeValueModel> futureChanges = new TreeSet<CustomerAttributeValueModel>(new Comparator<CustomerAttributeValueModel>() {
			@Override
			public int compare(CustomerAttributeValueModel o1, CustomerAttributeValueModel o2) {
				if (o1 == null)
					return o2 == null ? 0 : -1;
				if (o2 == null)
					return 1;
				return o1.getValidFrom().compareTo(o2.getValidFrom());
			}
		});
		for (CustomerAttributeValueModel value : attributes) {
			if (new EqualsBuilder().append(value.getCustomerAttributeValueDescriptor(), descriptor).isEquals()
				&&  value.getDateDelete() == null) {
				Date validFrom = value.getValidFrom();
				// Without a null guard, every matching customer value needs a validFrom for this
				// strict comparison.
				if (date.before(validFrom)) {
					futureChanges.add(value);
				}
			}
		}
		return futureChanges;
	}

	/**
	 * Liefert die Stringrepresentanz zurueck.
	 * @param attribute Attribut
	 * @param descriptor Descriptor
	 * @param withText auch Texte zurueckliefern
	 * @return String
	 */
	public static String getStringRepresentation(AttributeValueModel attribute,
		AttributeValueDescriptorModel descriptor, boolean withText) {
		// Delegates with no special function map, so only the built-in formatting for each type
		// applies.
		return getStringRepresentation(attribute, descriptor, withText, null);
	}

	/**
	 * Liefert die Stringrepresentanz zurueck.
	 * @param attribute Attribut
	 * @param descriptor Descriptor
	 * @param withText auch Texte zurueckliefern
	 * @param specialFunctionMap Map mit speziellen {@link Function}.
	 * @return String
	 */
	public static String getStringRepresentation(AttributeValueModel attribute,
		AttributeValueDescriptorModel descriptor, boolean withText, Map<AttributeValueType, Function<AttributeValueModel, String>> specialFunctionMap) {
		// A missing attribute or descriptor yields an empty string rather than null, so callers
		// can show the result directly.
		if (attribute == null || descriptor == null)
			return "";
		AttributeValueType type = descriptor.getAttributeValueType();
		// A function registered for the descriptor's type replaces the switch below entirely,
		// including the DISTRIBUTION_QUALITY case that would otherwise throw. Types without an
		// entry fall through to the built-in formatting.
		if (specialFunctionMap != null) {
			Function<AttributeValueModel, String> function = specialFunctionMap.get(type);
			if (function != null)
				return function.apply(attribute);
		}
		String s = "";
		// Types without a case, such as IMAGE, PDF_DOWN, MULTI_INTEGER or MULTIPLE_LIST_CHOICE,
		// reach default and give an empty string.
		switch (type) {
		case BOOLEAN:
			Boolean bValue = attribute.getBooleanValue();
			if (bValue != null)
				s = ModelEnviroment.getMessageResolver().resolveMessage(bValue ? "messages.default.yes" : "messages.default.no");
			break;
		case DATE:
			Long lValue = attribute.getLongValue();
			if (lValue != null) {
				Date date = new Date(lValue);
				// The stored long is read as milliseconds since the epoch by the Date(long)
				// constructor and formatted with FormUtil.DATEFORMAT. A new SimpleDateFormat on
				// every call means no formatter instance is shared, which matters because
				// SimpleDateFormat is not thread-safe.
				s = new SimpleDateFormat(FormUtil.DATEFORMAT).format(date);
			}
			break;
		case FLOAT:
			Double dValue = attribute.getFloatValue();
			if (dValue != null)
				s = FormUtil.formatFloat(dValue, 2);
			break;
		case INTEGER:
			Integer iValue = attribute.getIntegerValue();
			// The Integer is widened to long before formatting; a null Integer stays empty.
			if (iValue != null)
				s = FormUtil.intToString1000Dots(iValue.longValue());
			break;
		case STATIC_CHOICE:
			StaticChoiceAttributeModel staticChoiceAttributeModel = attribute.getStaticChoiceValue();
			if (staticChoiceAttributeModel != null)
				s = staticChoiceAttributeModel.getName();
			break;
		case STRING:
			// STRING always yields text, because nullToEmpty maps null to an empty string.
			s = StringUtil.nullToEmpty(attribute.getStringValue());
			break;
		case TEXT:
			// TEXT values appear only when withText is true; otherwise the result stays empty even
			// if text is stored.
			if (withText)
				s = StringUtil.nullToEmpty(attribute.getTextValue());
			break;
		case TIME:
			// iValue was declared in the INTEGER case. All cases of a switch share one scope, so
			// TIME can reuse the variable after assigning a fresh value.
			iValue = attribute.getIntegerValue();
			if (iValue != null)
				s = FormUtil.getMinuteTimeString(iValue);
			break;
		case DISTRIBUTION_QUALITY:
			// DISTRIBUTION_QUALITY has no string form here and throws unless specialFunctionMap
			// handles that type above.
			throw new RuntimeException();
		default:
			break;
		}
		return s;
	}

	/**
	 * Liefert den Objektwert zurueck.
	 * @param attribute Attribut
	 * @param descriptor Descriptor
	 * @return Objektwert
	 */
	public static Object getValueFromAttribute(AttributeValueModel attribute,
		AttributeValueDescriptorModel descriptor) {
		// Returns the raw typed value for the descriptor's type. The result is null if attribute
		// or descriptor is missing or the value is unset.
		if (attribute == null || descriptor == null)
			return null;
		Object o = null;
		switch (descriptor.getAttributeValueType()) {
		case BOOLEAN:
			o = attribute.getBooleanValue();
			break;
		case DATE:
			Long lValue = attribute.getLongValue();
			// DATE values are stored as epoch milliseconds and converted to a Date; a null long
			// stays null.
			if (lValue != null)
				o = new Date(lValue);
			break;
		case FLOAT:
			o = attribute.getFloatValue();
			break;
		case INTEGER:
			o = attribute.getIntegerValue();
			break;
		case STATIC_CHOICE:
			o = attribute.getStaticChoiceValue();
			break;
		case STRING:
			o = attribute.getStringValue();
			break;
		case TEXT:
			o = attribute.getTextValue();
			break;
		case TIME:
			// TIME returns the same Integer as INTEGER; only the string form differs.
			o = attribute.getIntegerValue();
			break;
		case IMAGE:
			o = attribute.getImageValue();
			break;
		case MULTIPLE_LIST_CHOICE:
			// The pair holds the result of getMultipleListChoiceValues first and
			// getSelectedMultipleListChoiceValues second.
			o = new Tupel<>(attribute.getMultipleListChoiceValues(), attribute.getSelectedMultipleListChoiceValues());
			break;
		case MULTI_INTEGER:
			// MULTI_INTEGER is read from the string value slot, not from the integer one.
			o = attribute.getStringValue();
			break;
		case PDF_DOWN:
			o = attribute.getPdfValue();
			break;
		case DISTRIBUTION_QUALITY:
			// As in getStringRepresentation, DISTRIBUTION_QUALITY throws, and this method has no
			// override map to avoid that.
			throw new RuntimeException();
		default:
			break;
		}
		return o;
	}

	/**
	 * {@link Comparator} nach Sortierreihenfolge, Name, Key und Id.
	 */
	public static final Comparator<AttributeValueDescriptorModel> ATTRIBUTE_COMPARATOR = new Comparator<AttributeValueDescriptorModel>() {
		@Override
		public int compare(AttributeValueDescriptorModel o1, AttributeValueDescriptorModel o2) {
			// o1 and o2 are dereferenced without checks, so neither may be null.
			return new ComparatorBuilder()
			.append(o1.getSortOrder(), o2.getSortOrder())
			.append(o1.getName(), o2.getName())
			.append(o1.getKey(), o2.getKey())
			.append(o1.getId(), o2.getId())
			.compare();
		}
	};

	/**
	 * Liefert einen {@link Comparator} fuer einen Attributtyp zurueck.
	 * @param type Attributtyp
	 * @return Comparator 
	 */
	@SuppressWarnings("unchecked")
	public static <S extends AttributeValueModel> Comparator<S> getAttributeComparator(final AttributeValueType type) {
		// Returns a new comparator on each call. The type is captured, and the switch runs on
		// every comparison, so all compared values must belong to descriptors of that type.
		return new Comparator<S>() {
			@SuppressWarnings("rawtypes")
			@Override
			public int compare(S o1, S o2) {
				// Each case reads only the value slot its type uses; a slot holding null is passed
				// to ComparatorBuilder as it is.
				switch (type) {
				case FLOAT:
					return new ComparatorBuilder()
					.append(o1.getFloatValue(), o2.getFloatValue(), true)
					.compare();
				case BOOLEAN:
					// BOOLEAN sorts by the resolved yes/no text, not by true/false. An unset value
					// becomes the empty string, which String.compareTo places before any non-empty
					// text.
					Boolean bValue = o1.getBooleanValue();
					String s1 = "";
					if (bValue != null)
						s1 = ModelEnviroment.getMessageResolver().resolveMessage(bValue ? "messages.default.yes" : "messages.default.no");
					bValue = o2.getBooleanValue();
					String s2 = "";
					if (bValue != null)
						s2 = ModelEnviroment.getMessageResolver().resolveMessage(bValue ? "messages.default.yes" : "messages.default.no");
					return s1.compareTo(s2);
				case DATE:
					return new ComparatorBuilder()
					.append(o1.getLongValue(), o2.getLongValue(), true)
					.compare();
				case INTEGER:
				case TIME:
					return new ComparatorBuilder()
					.append(o1.getIntegerValue(), o2.getIntegerValue(), true)
					.compare();
				case STATIC_CHOICE:
					StaticChoiceAttributeModel stat1 = o1.getStaticChoiceValue();
					// Static choices sort by name, and a missing choice counts as the empty
					// string.
					s1 = "";
					if (stat1 != null)
						s1 = stat1.getName();
					StaticChoiceAttributeModel stat2 = o2.getStaticChoiceValue();
					s2 = "";
					if (stat2 != null)
						s2 = stat2.getName();
					return new ComparatorBuilder()
					.append(s1, s2, true)
					.compare();
				case STRING:
					return new ComparatorBuilder()
					.append(o1.getStringValue(), o2.getStringValue(), true)
					.compare();
				case TEXT:
					return new ComparatorBuilder()
					.append(o1.getTextValue(), o2.getTextValue(), true)
					.compare();
				case MULTIPLE_LIST_CHOICE:
				case IMAGE:
				case MULTI_INTEGER:
				case PDF_DOWN:
				case DISTRIBUTION_QUALITY:
					// Returning 0 treats every pair as equal, so a stable sort such as List.sort
					// keeps these values in their input order.
					return 0; // no sort
				default:
					return 0;
				}
			}
		};
	}

	/**
	 * {@link Comparator} fuer {@link AttributeGroupModel} und {@link AttributeValueDescriptorModel}.
	 */
	public static final Comparator<? extends AttributeValueDescriptorModel> ATTRIBUTE_WITH_GROUP_COMPARATOR = new Comparator<AttributeValueDescriptorModel>() {
		@Override
		public int compare(AttributeValueDescriptorModel o1, AttributeValueDescriptorModel o2) {
			// Descriptors are ordered first by group name, then by group id, with a missing group
			// passed as null for both. Only within the same group does ATTRIBUTE_COMPARATOR
			// decide.
			AttributeGroupModel group1 = o1.getGroup();
			AttributeGroupModel group2 = o2.getGroup();
			int d = new ComparatorBuilder()
			.append(group1 == null ? null : group1.getName(), group2 == null ? null : group2.getName(), true)
			.append(group1 == null ? null : group1.getId(), group2 == null ? null : group2.getId(), true)
			.compare();
			// ATTRIBUTE_COMPARATOR is read when compare runs, not when this field is initialized,
			// so the order of the two field declarations does not matter.
			return d == 0 ? ATTRIBUTE_COMPARATOR.compare(o1, o2) : d;
		}
	};

	/**
	 * Liefert die Horizontale Ausrichtung des Attributtyps zurueck.
	 * @param type Attributtyp
	 * @return Ausrichtung
	 */
	public static int getHorizontalAlignment(AttributeValueType type) {
		// Numbers (FLOAT, INTEGER) are right-aligned; every other type, including DATE and TIME,
		// is left-aligned.
		switch (type) {
		case FLOAT:
		case INTEGER:
			return SwingConstants.RIGHT;
		default:
			return SwingConstants.LEFT;
		}
	}

}
