/*
 * Holds one configuration record on the client: scalar settings, seventeen top-sheet value slots,
 * seventeen static text slots, and two child sets (package-size top add-ons and config relations)
 * that are loaded lazily through the inherited CommonCaller. Getters and most collection methods
 * first ask commonCaller to fetch the model while it is still a proxy. Child sets stay null until
 * first use and are then filled by fetchChildren, or for many configs at once by the static attach
 * methods. Setters and collection edits that change something report through fireValueChanged
 * keyed by FeragConfigModelEnum, and setters also mark the model dirty inside a ChangeSet change.
 * Incoming DTOs are applied by updateByDto, updateMasterRelationsByDto and checkStaleByDto, while
 * createDto and createProxy build outgoing ones.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigFullDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigProxyDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationDto;
import de.alrevio.peppergis.dto.externalsystems.FeragPackageSizeTopAddOnDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.peppergis.type.ferag.FeragPackageParamType;
import de.alrevio.peppergis.type.ferag.FeragTopSheetValueType;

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
 * Binds the model to two DTO shapes through AbstractModel. FeragConfigFullDto carries every scalar
 * setting plus the child DTO arrays; the update and stale-check hooks consume it and createDto
 * produces it. FeragConfigProxyDto is produced by createProxy and carries only an id and version,
 * or a temporary UUID. The inherited commonCaller field is the channel used to fetch this model
 * and its children.
 */
public class FeragConfigModelImpl extends AbstractModel<FeragConfigFullDto, FeragConfigProxyDto> implements FeragConfigModel {

	/**
	 * Maps each tracked property to the string key used with the collaborating APIs.
	 * fireValueChanged receives the constant itself, while getPropertyName() supplies the text
	 * passed to ChangeSet.startChange. For FERAG_PACKAGE_SIZE_TOP_ADD_ONS and CONFIG_RELS, that
	 * text also goes to commonCaller.fetchChildren and fetchChildrenByParents. Each string equals
	 * the Java field name; for example CONFIG_RELS gives "configRels". Changing a string therefore
	 * changes the key sent to those calls.
	 */
	public enum FeragConfigModelEnum {
	    NAME( "name" ),
	    FERAG_MONITORING( "feragMonitoring" ),
	    FERAG_OVERLAP( "feragOverlap" ),
	    FERAG_LAYER_COUNT( "feragLayerCount" ),
	    FERAG_PACKAGE_NOTE_VISIBLE( "feragPackageNoteVisible" ),
	    FERAG_REFERENCE_NUMBER( "feragReferenceNumber" ),
	    FERAG_PACKAGE_SIZE_TOP_ADD_ONS( "feragPackageSizeTopAddOns" ),
	    FERAG_PACKAGING_LIMIT( "feragPackagingLimit" ),
	    FERAG_COMPANY_NAME( "feragCompanyName" ),
	    FERAG_PHONE_NUMBER( "feragPhoneNumber" ),
	    CONFIG_RELS( "configRels" ),
	    PACKAGE_PARAM_TYPE( "packageParamType" ),
	    /**
	     * The seventeen TOP_SHEET_VALUE keys and the seventeen TOP_SHEET_STATIC_VALUE keys below
	     * pair one to one with the numbered fields, so slot n of either series is reported under
	     * the constant with suffix n.
	     */
	    TOP_SHEET_VALUE1( "topSheetValue1" ),
	    TOP_SHEET_VALUE2( "topSheetValue2" ),
	    TOP_SHEET_VALUE3( "topSheetValue3" ),
	    TOP_SHEET_VALUE4( "topSheetValue4" ),
	    TOP_SHEET_VALUE5( "topSheetValue5" ),
	    TOP_SHEET_VALUE6( "topSheetValue6" ),
	    TOP_SHEET_VALUE7( "topSheetValue7" ),
	    TOP_SHEET_VALUE8( "topSheetValue8" ),
	    TOP_SHEET_VALUE9( "topSheetValue9" ),
	    TOP_SHEET_VALUE10( "topSheetValue10" ),
	    TOP_SHEET_VALUE11( "topSheetValue11" ),
	    TOP_SHEET_VALUE12( "topSheetValue12" ),
	    TOP_SHEET_VALUE13( "topSheetValue13" ),
	    TOP_SHEET_VALUE14( "topSheetValue14" ),
	    TOP_SHEET_VALUE15( "topSheetValue15" ),
	    TOP_SHEET_VALUE16( "topSheetValue16" ),
	    TOP_SHEET_VALUE17( "topSheetValue17" ),
	    TOP_SHEET_STATIC_VALUE1( "topSheetStaticValue1" ),
	    TOP_SHEET_STATIC_VALUE2( "topSheetStaticValue2" ),
	    TOP_SHEET_STATIC_VALUE3( "topSheetStaticValue3" ),
	    TOP_SHEET_STATIC_VALUE4( "topSheetStaticValue4" ),
	    TOP_SHEET_STATIC_VALUE5( "topSheetStaticValue5" ),
	    TOP_SHEET_STATIC_VALUE6( "topSheetStaticValue6" ),
	    TOP_SHEET_STATIC_VALUE7( "topSheetStaticValue7" ),
	    TOP_SHEET_STATIC_VALUE8( "topSheetStaticValue8" ),
	    TOP_SHEET_STATIC_VALUE9( "topSheetStaticValue9" ),
	    TOP_SHEET_STATIC_VALUE10( "topSheetStaticValue10" ),
	    TOP_SHEET_STATIC_VALUE11( "topSheetStaticValue11" ),
	    TOP_SHEET_STATIC_VALUE12( "topSheetStaticValue12" ),
	    TOP_SHEET_STATIC_VALUE13( "topSheetStaticValue13" ),
	    TOP_SHEET_STATIC_VALUE14( "topSheetStaticValue14" ),
	    TOP_SHEET_STATIC_VALUE15( "topSheetStaticValue15" ),
	    TOP_SHEET_STATIC_VALUE16( "topSheetStaticValue16" ),
	    TOP_SHEET_STATIC_VALUE17( "topSheetStaticValue17" );

	    /**
	     * Assigned once by the constructor and never changed afterwards, so getPropertyName()
	     * returns the same text for the lifetime of the constant.
	     */
	    private String propertyName;

	    private FeragConfigModelEnum(String propertyName) {
	        this.propertyName = propertyName;
	    }

	    public String getPropertyName() {
	        return propertyName;
	    }
	}

	/**
	 * Builds a model without passing an id or CommonCaller to the superclass. The ChangeSet calls
	 * open and immediately close a change for this instance with a null property name and no
	 * assignment in between, before any field holds a value. Because each child fetch is guarded
	 * by a getId() null test, the collection methods on such a model start from empty sets instead
	 * of asking commonCaller for children.
	 */
	public FeragConfigModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Hands the id and CommonCaller to AbstractModel. The commonCaller field read by the getters,
	 * the collection methods and the attach methods is the one stored there.
	 */
	public FeragConfigModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

    /**
     * Scalar state. Getters return these after a possible proxy fetch, and setters write them
     * between ChangeSet calls. updateByDto overwrites them directly from a DTO without firing
     * change events or marking the model dirty.
     */
    private String name;
    private de.alrevio.peppergis.type.ferag.FeragMonitoringType feragMonitoring;
    private de.alrevio.peppergis.type.ferag.FeragOverlapType feragOverlap;
    private java.lang.Integer feragLayerCount;
    private java.lang.Boolean feragPackageNoteVisible;
    private java.lang.String feragReferenceNumber;

	@Override
	public java.lang.String getName() {
		// A proxy model is asked to fetch itself through commonCaller before the field is read. A
		// model that is not a proxy returns the field with no call.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(java.lang.String name) {
		// Public entry point; it always selects the dirty-tracking path of the private overload.
		setName(name, true);
	}

	/**
	 * Shared setter body, repeated for every scalar property. The old value is read through the
	 * getter rather than the field, so a proxy is fetched before comparing and the event carries
	 * the fetched value. When setDirty is false the field still changes and the event still fires,
	 * but the model is not marked dirty and no ChangeSet change is opened.
	 */
	private void setName(java.lang.String name, boolean setDirty) {
		String oldName = getName();
		// EqualsBuilder compares null-safely with equals(). Setting null over null, or "A" over an
		// equal "A", returns here with no dirty flag, no ChangeSet entry and no event; null over
		// "A" or "A" over "B" continues.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// The dirty flag is set and the change is opened under the key "name" before the field is
		// written, so ChangeSet sees the change begin while the old value is still in place.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		// finishChange closes the change opened above. Both calls are guarded by the same flag, so
		// they always come in pairs.
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the ChangeSet change has closed, in both modes, with the new value first and
		// the previous value second.
		fireValueChanged(FeragConfigModelEnum.NAME, name, oldName);
	}

	@Override
	public de.alrevio.peppergis.type.ferag.FeragMonitoringType getFeragMonitoring() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragMonitoring;
	}

	@Override
	public void setFeragMonitoring(de.alrevio.peppergis.type.ferag.FeragMonitoringType feragMonitoring) {
		setFeragMonitoring(feragMonitoring, true);
	}

	/**
	 * Same body as setName with its own key. Values are compared with equals() through
	 * EqualsBuilder, so two distinct objects that are equal count as no change.
	 */
	private void setFeragMonitoring(de.alrevio.peppergis.type.ferag.FeragMonitoringType feragMonitoring, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragMonitoringType oldFeragMonitoring = getFeragMonitoring();
		if (new EqualsBuilder().append(oldFeragMonitoring, feragMonitoring).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The key comes from the enum rather than a literal, so it matches the constant handed
			// to fireValueChanged at the end of this method.
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_MONITORING.getPropertyName());
		}
		this.feragMonitoring = feragMonitoring;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_MONITORING, feragMonitoring, oldFeragMonitoring);
	}

	@Override
	public de.alrevio.peppergis.type.ferag.FeragOverlapType getFeragOverlap() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragOverlap;
	}

	@Override
	public void setFeragOverlap(de.alrevio.peppergis.type.ferag.FeragOverlapType feragOverlap) {
		setFeragOverlap(feragOverlap, true);
	}

	/**
	 * Example: with feragOverlap null, setting a value X calls setDirty(true), opens
	 * "feragOverlap", writes X, closes the change and fires (X, null). Setting X again stops at
	 * the equality check.
	 */
	private void setFeragOverlap(de.alrevio.peppergis.type.ferag.FeragOverlapType feragOverlap, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragOverlapType oldFeragOverlap = getFeragOverlap();
		if (new EqualsBuilder().append(oldFeragOverlap, feragOverlap).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_OVERLAP.getPropertyName());
		}
		this.feragOverlap = feragOverlap;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_OVERLAP, feragOverlap, oldFeragOverlap);
	}

	@Override
	public java.lang.Integer getFeragLayerCount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragLayerCount;
	}

	@Override
	public void setFeragLayerCount(java.lang.Integer feragLayerCount) {
		setFeragLayerCount(feragLayerCount, true);
	}

	/**
	 * Integer values compare by equals(), so replacing 5 with a different Integer object holding 5
	 * is no change. null and 0 are different values, so setting 0 over null fires an event.
	 */
	private void setFeragLayerCount(java.lang.Integer feragLayerCount, boolean setDirty) {
		java.lang.Integer oldFeragLayerCount = getFeragLayerCount();
		if (new EqualsBuilder().append(oldFeragLayerCount, feragLayerCount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_LAYER_COUNT.getPropertyName());
		}
		this.feragLayerCount = feragLayerCount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_LAYER_COUNT, feragLayerCount, oldFeragLayerCount);
	}

	@Override
	public java.lang.Boolean getFeragPackageNoteVisible() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragPackageNoteVisible;
	}

	@Override
	public void setFeragPackageNoteVisible(java.lang.Boolean feragPackageNoteVisible) {
		setFeragPackageNoteVisible(feragPackageNoteVisible, true);
	}

	/**
	 * The property has three states. null, TRUE and FALSE are distinct, so moving from null to
	 * FALSE is a change and fires with FALSE as the new value and null as the old one.
	 */
	private void setFeragPackageNoteVisible(java.lang.Boolean feragPackageNoteVisible, boolean setDirty) {
		java.lang.Boolean oldFeragPackageNoteVisible = getFeragPackageNoteVisible();
		if (new EqualsBuilder().append(oldFeragPackageNoteVisible, feragPackageNoteVisible).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_PACKAGE_NOTE_VISIBLE.getPropertyName());
		}
		this.feragPackageNoteVisible = feragPackageNoteVisible;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_PACKAGE_NOTE_VISIBLE, feragPackageNoteVisible, oldFeragPackageNoteVisible);
	}

	@Override
	public java.lang.String getFeragReferenceNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragReferenceNumber;
	}

	@Override
	public void setFeragReferenceNumber(java.lang.String feragReferenceNumber) {
		setFeragReferenceNumber(feragReferenceNumber, true);
	}

	/**
	 * The comparison is exact String equality, so values that differ only in case or surrounding
	 * spaces count as changes.
	 */
	private void setFeragReferenceNumber(java.lang.String feragReferenceNumber, boolean setDirty) {
		java.lang.String oldFeragReferenceNumber = getFeragReferenceNumber();
		if (new EqualsBuilder().append(oldFeragReferenceNumber, feragReferenceNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_REFERENCE_NUMBER.getPropertyName());
		}
		this.feragReferenceNumber = feragReferenceNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_REFERENCE_NUMBER, feragReferenceNumber, oldFeragReferenceNumber);
	}

	/**
	 * Package-size top add-ons owned by this config. null means not loaded yet, as reported by
	 * isFeragPackageSizeTopAddOnsInitialized. Once loaded it is a LinkedHashSet, which rejects
	 * equal duplicates and iterates in the order elements were added or fetched. setProxy and
	 * updateMasterRelationsByDto can reset it to null, and the attach methods can replace it.
	 */
	private Set<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOns = null;

	@Override
	public int countFeragPackageSizeTopAddOns() {
		// The model itself is fetched first, so the getId() test and the fetchChildren call below
		// operate on a fetched instance.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load, repeated at the top of each method that reads or edits the set. The first
		// access creates the set and fills it from commonCaller.fetchChildren under the
		// "feragPackageSizeTopAddOns" key. Later accesses reuse it without another fetch.
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			// A model with no id gets an empty set and no fetch. For a new instance the count
			// therefore starts at zero and grows only through addFeragPackageSizeTopAddOn.
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// Counting loads the whole set, so even a size query triggers the child fetch on first
		// use.
		return feragPackageSizeTopAddOns.size();
	}

	@Override
	public Iterator<FeragPackageSizeTopAddOnModel> iterateFeragPackageSizeTopAddOns() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// Wraps the loaded set in an ImmutableIterator rather than returning the set's own
		// iterator. Edits that should fire events and set back-references go through the add,
		// remove and clear methods.
		return new ImmutableIterator<FeragPackageSizeTopAddOnModel>(feragPackageSizeTopAddOns);
	}

	@Override
	public Iterable<FeragPackageSizeTopAddOnModel> iterableFeragPackageSizeTopAddOns() {
		// Each call builds its Iterable around a new iterator from
		// iterateFeragPackageSizeTopAddOns, which performs the lazy load if needed.
		return new IteratorIterable<FeragPackageSizeTopAddOnModel>(iterateFeragPackageSizeTopAddOns());
	}

	@Override
	public void addFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// Adding an element already in the set returns here, so a repeated add fires no second
		// event and does not call setFeragConfig again.
		if (feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn)) {
			return;
		}
		feragPackageSizeTopAddOns.add(feragPackageSizeTopAddOn);
		// The event carries the added element as the new value and null as the old value. It is
		// fired after the set already contains the element.
		fireValueChanged(FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, feragPackageSizeTopAddOn, null);
		// Keeps the child pointing at this config. A null argument is stored in the set and
		// reported, but has no back-reference to set.
		if (feragPackageSizeTopAddOn != null) {
			feragPackageSizeTopAddOn.setFeragConfig(this);
		}
	}

	@Override
	public void removeFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// Removing an element that is not present returns with no event and no back-reference
		// change. This includes null when no null was ever added.
		if (!feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn)) {
			return;
		}
		feragPackageSizeTopAddOns.remove(feragPackageSizeTopAddOn);
		// The removal event has the same argument layout as the add event, removed element first
		// and null second. By the time it fires, the set no longer contains the element.
		fireValueChanged(FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, feragPackageSizeTopAddOn, null);
		if (feragPackageSizeTopAddOn != null) {
			// Detaches the removed child by clearing its config reference.
			feragPackageSizeTopAddOn.setFeragConfig(null);
		}
	}

	@Override
	public void clearFeragPackageSizeTopAddOns() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// The members are copied to a list before clearing, so the loop below can still reach each
		// former child after the set is empty. Because the set is loaded first, children that had
		// never been fetched are detached too.
		ArrayList<FeragPackageSizeTopAddOnModel> oldFeragPackageSizeTopAddOns = new ArrayList<FeragPackageSizeTopAddOnModel>(feragPackageSizeTopAddOns);
		feragPackageSizeTopAddOns.clear();
		// One event stands for the whole clear, with null for both values. It fires before the
		// children's references are reset, and it fires even when the set was already empty.
		fireValueChanged(FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, null, null);
		// Each former child, skipping a null entry, gets its config reference cleared, as
		// removeFeragPackageSizeTopAddOn does for a single element.
		for (FeragPackageSizeTopAddOnModel oldFeragPackageSizeTopAddOn : oldFeragPackageSizeTopAddOns) {
			if (oldFeragPackageSizeTopAddOn != null) {
				oldFeragPackageSizeTopAddOn.setFeragConfig(null);
			}
		}
	}

	@Override
	public boolean isFeragPackageSizeTopAddOnsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// Like the count, this loads the set on first use, so emptiness reflects the fetched
		// children rather than the not-yet-loaded state.
		return feragPackageSizeTopAddOns.isEmpty();
	}

	@Override
	public boolean containsFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragPackageSizeTopAddOns == null) {
			feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
			if (getId() != null) {
				Collection<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
				feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
			}
		}
		// Membership follows the element's equals and hashCode through the LinkedHashSet, after
		// the same lazy load.
		return feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn);
	}

	@Override
	public boolean isFeragPackageSizeTopAddOnsInitialized() {
		// Reports only whether the set exists. Unlike the other collection methods it makes no
		// commonCaller call, so callers can test it without triggering a fetch.
		return (feragPackageSizeTopAddOns != null);
	}

	/**
	 * Convenience overload that leaves parents whose sets are already loaded alone.
	 */
	public static void attachFeragPackageSizeTopAddOns(Collection<? extends FeragConfigModel> parents) {
		attachFeragPackageSizeTopAddOns(parents, false);
	}

	/**
	 * Loads the add-on sets of many configs with one fetchChildrenByParents call instead of one
	 * fetchChildren call per config. Example: take parents A (id 1, set loaded), B (id 2, proxy,
	 * not loaded), C (no id) and null. With forced false, A is skipped as loaded, B is fetched and
	 * selected, C and null are ignored, and one request is made for B alone. With forced true, A
	 * and B are both selected and both sets are rebuilt.
	 */
	public static void attachFeragPackageSizeTopAddOns(Collection<? extends FeragConfigModel> parents, boolean forced) {
		Set<FeragConfigModelImpl> filteredParents = new HashSet<FeragConfigModelImpl>();
		CommonCaller commonCaller = null;
		for (FeragConfigModel parent : parents) {
			// Only FeragConfigModelImpl instances with an id take part. null entries, unsaved
			// configs and other FeragConfigModel implementations are passed over without error.
			if (parent != null && parent.getId() != null && parent instanceof FeragConfigModelImpl) {
				FeragConfigModelImpl parentImpl = (FeragConfigModelImpl) parent;
				// A proxy parent is fetched first, each with its own call, before the loaded
				// check.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, a parent whose set is already loaded keeps it untouched and adds
				// nothing to the request.
				if (!forced && parentImpl.feragPackageSizeTopAddOns != null) {
					continue;
				}
				// The HashSet drops a parent listed twice, so it is requested and reset once.
				filteredParents.add(parentImpl);
				// All selected parents must share one CommonCaller instance. The first one found
				// becomes the caller for the batch. A different instance throws a RuntimeException
				// before any children are requested, though proxies met earlier in the loop have
				// already been fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// When nothing was selected, commonCaller is still null here and no request is made.
		if (!filteredParents.isEmpty()) {
			// Children are fetched before any parent set is touched, so if this call throws, the
			// parents keep their previous sets.
			Collection<FeragPackageSizeTopAddOnModel> children = commonCaller.fetchChildrenByParents(filteredParents, FeragConfigModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
			// Every selected parent gets a fresh empty set, replacing any loaded one when forced.
			// A parent with no children therefore ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> parent.feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>());
			// Each child is routed to the config it reports through getFeragConfig, cast to
			// FeragConfigModelImpl. A child whose config is null, or whose config has no set, is
			// dropped. Children are written straight into the field, so no event fires and
			// setFeragConfig is not called.
			children.forEach(child -> {
			   	FeragConfigModelImpl parent = (FeragConfigModelImpl) child.getFeragConfig();
			   	if (parent != null && parent.feragPackageSizeTopAddOns != null) {
			   		parent.feragPackageSizeTopAddOns.add(child);
			   	}
			});
		}
	}

    /**
     * Packaging limit, reported under "feragPackagingLimit". As with the other scalars,
     * updateByDto writes it without an event and createDto copies it back out.
     */
    private Integer feragPackagingLimit;

	@Override
	public Integer getFeragPackagingLimit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragPackagingLimit;
	}

	@Override
	public void setFeragPackagingLimit(Integer feragPackagingLimit) {
		setFeragPackagingLimit(feragPackagingLimit, true);
	}

	private void setFeragPackagingLimit(Integer feragPackagingLimit, boolean setDirty) {
		Integer oldFeragPackagingLimit = getFeragPackagingLimit();
		if (new EqualsBuilder().append(oldFeragPackagingLimit, feragPackagingLimit).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_PACKAGING_LIMIT.getPropertyName());
		}
		this.feragPackagingLimit = feragPackagingLimit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_PACKAGING_LIMIT, feragPackagingLimit, oldFeragPackagingLimit);
	}

    /**
     * Company name is kept exactly as given; this class does no trimming or length check, so any
     * string or null is stored as passed.
     */
    private String feragCompanyName;

	@Override
	public String getFeragCompanyName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragCompanyName;
	}

	@Override
	public void setFeragCompanyName(String feragCompanyName) {
		setFeragCompanyName(feragCompanyName, true);
	}

	private void setFeragCompanyName(String feragCompanyName, boolean setDirty) {
		String oldFeragCompanyName = getFeragCompanyName();
		if (new EqualsBuilder().append(oldFeragCompanyName, feragCompanyName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_COMPANY_NAME.getPropertyName());
		}
		this.feragCompanyName = feragCompanyName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_COMPANY_NAME, feragCompanyName, oldFeragCompanyName);
	}

    /**
     * Held as a String, so leading zeros and separators survive unchanged, and equality is plain
     * text equality.
     */
    private String feragPhoneNumber;

	@Override
	public String getFeragPhoneNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragPhoneNumber;
	}

	@Override
	public void setFeragPhoneNumber(String feragPhoneNumber) {
		setFeragPhoneNumber(feragPhoneNumber, true);
	}

	private void setFeragPhoneNumber(String feragPhoneNumber, boolean setDirty) {
		String oldFeragPhoneNumber = getFeragPhoneNumber();
		if (new EqualsBuilder().append(oldFeragPhoneNumber, feragPhoneNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.FERAG_PHONE_NUMBER.getPropertyName());
		}
		this.feragPhoneNumber = feragPhoneNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.FERAG_PHONE_NUMBER, feragPhoneNumber, oldFeragPhoneNumber);
	}

	/**
	 * Config relations follow the same lazy lifecycle as the add-on set: null until loaded, then a
	 * LinkedHashSet filled by fetchChildren under "configRels" or by attachConfigRels. The
	 * back-reference on each relation is set through setConfig rather than setFeragConfig.
	 */
	private Set<FeragConfigRelationModel> configRels = null;

	@Override
	public int countConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// The first access loads the set; a config without an id starts with an empty set and no
		// fetch.
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		return configRels.size();
	}

	@Override
	public Iterator<FeragConfigRelationModel> iterateConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		// Iteration runs over the loaded set wrapped in an ImmutableIterator.
		return new ImmutableIterator<FeragConfigRelationModel>(configRels);
	}

	@Override
	public Iterable<FeragConfigRelationModel> iterableConfigRels() {
		// Wraps a freshly created iterator, loading the relations first if needed.
		return new IteratorIterable<FeragConfigRelationModel>(iterateConfigRels());
	}

	@Override
	public void addConfigRel(FeragConfigRelationModel configRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		// A relation already present, judged by equals, is not added twice and fires nothing.
		if (configRels.contains(configRel)) {
			return;
		}
		configRels.add(configRel);
		// Fired after insertion, with the relation as the new value and null as the old value.
		fireValueChanged(FeragConfigModelEnum.CONFIG_RELS, configRel, null);
		if (configRel != null) {
			// Points the relation back at this config; this step is skipped for a null argument.
			configRel.setConfig(this);
		}
	}

	@Override
	public void removeConfigRel(FeragConfigRelationModel configRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		// An absent relation leaves the set, the events and the back-references unchanged.
		if (!configRels.contains(configRel)) {
			return;
		}
		configRels.remove(configRel);
		// Fired after removal, with the same argument layout as the add event.
		fireValueChanged(FeragConfigModelEnum.CONFIG_RELS, configRel, null);
		if (configRel != null) {
			// Clears the relation's config reference once it has left the set.
			configRel.setConfig(null);
		}
	}

	@Override
	public void clearConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		// The snapshot is taken before clearing, so every former relation can still be detached
		// after the set is emptied.
		ArrayList<FeragConfigRelationModel> oldConfigRels = new ArrayList<FeragConfigRelationModel>(configRels);
		configRels.clear();
		// A single event with null for both values stands for the whole clear.
		fireValueChanged(FeragConfigModelEnum.CONFIG_RELS, null, null);
		for (FeragConfigRelationModel oldConfigRel : oldConfigRels) {
			if (oldConfigRel != null) {
				oldConfigRel.setConfig(null);
			}
		}
	}

	@Override
	public boolean isConfigRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		// Loads on first use, so a config whose relations were never fetched is not reported empty
		// just because the field is null.
		return configRels.isEmpty();
	}

	@Override
	public boolean containsConfigRel(FeragConfigRelationModel configRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<FeragConfigRelationModel>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		// Membership is decided by the relation's equals and hashCode.
		return configRels.contains(configRel);
	}

	@Override
	public boolean isConfigRelsInitialized() {
		// Makes no fetch. It returns true once a loading method, updateByDto,
		// updateMasterRelationsByDto or an attach helper has created the set.
		return (configRels != null);
	}

	/**
	 * Default call that skips configs whose relations are already loaded.
	 */
	public static void attachConfigRels(Collection<? extends FeragConfigModel> parents) {
		attachConfigRels(parents, false);
	}

	/**
	 * Batch loader for relations, following the same rules as attachFeragPackageSizeTopAddOns.
	 * Only parents that are FeragConfigModelImpl instances with an id take part, and proxies are
	 * fetched first. Loaded sets are skipped unless forced, all parents must share one
	 * CommonCaller, and a single fetchChildrenByParents call is made under "configRels".
	 */
	public static void attachConfigRels(Collection<? extends FeragConfigModel> parents, boolean forced) {
		Set<FeragConfigModelImpl> filteredParents = new HashSet<FeragConfigModelImpl>();
		CommonCaller commonCaller = null;
		for (FeragConfigModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof FeragConfigModelImpl) {
				FeragConfigModelImpl parentImpl = (FeragConfigModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.configRels != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					// The comparison is by reference: two distinct CommonCaller objects abort the
					// batch with a RuntimeException even if they would compare equal.
					if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// The request covers only the filtered parents and runs before any set is reset.
			Collection<FeragConfigRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, FeragConfigModelEnum.CONFIG_RELS.getPropertyName());
			// Each selected config receives a new empty set, so one with no relations in the
			// result is loaded and empty.
			filteredParents.forEach(parent -> parent.configRels = new LinkedHashSet<FeragConfigRelationModel>());
			children.forEach(child -> {
			   	// Relations are grouped by the config returned from getConfig. A relation whose
			   	// config is null or has no set is not stored. No event fires and setConfig is not
			   	// called.
			   	FeragConfigModelImpl parent = (FeragConfigModelImpl) child.getConfig();
			   	if (parent != null && parent.configRels != null) {
			   		parent.configRels.add(child);
			   	}
			});
		}
	}

    /**
     * Package parameter type, reported under "packageParamType".
     */
    private de.alrevio.peppergis.type.ferag.FeragPackageParamType packageParamType;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragPackageParamType getPackageParamType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return packageParamType;
	}

	@Override
	public void setPackageParamType(de.alrevio.peppergis.type.ferag.FeragPackageParamType packageParamType) {
		setPackageParamType(packageParamType, true);
	}

	private void setPackageParamType(de.alrevio.peppergis.type.ferag.FeragPackageParamType packageParamType, boolean setDirty) {
		// As in the other setters, the old value is read through the getter, so on a proxy the
		// fetch happens before the comparison.
		de.alrevio.peppergis.type.ferag.FeragPackageParamType oldPackageParamType = getPackageParamType();
		if (new EqualsBuilder().append(oldPackageParamType, packageParamType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.PACKAGE_PARAM_TYPE.getPropertyName());
		}
		this.packageParamType = packageParamType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.PACKAGE_PARAM_TYPE, packageParamType, oldPackageParamType);
	}

    /**
     * First of seventeen numbered top-sheet value slots of type FeragTopSheetValueType. Each slot
     * has its own enum key, its own getter and setter pair, and its own line in updateByDto and
     * createDto. Adding another slot means touching all of those places plus FeragConfigModelEnum.
     */
    private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue1;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue1;
	}

	@Override
	public void setTopSheetValue1(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue1) {
		setTopSheetValue1(topSheetValue1, true);
	}

	private void setTopSheetValue1(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue1, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue1 = getTopSheetValue1();
		// Example: with the slot holding value X, calling setTopSheetValue1(X) ends here. Calling
		// it with null passes the check, opens "topSheetValue1", writes null and fires (null, X).
		if (new EqualsBuilder().append(oldTopSheetValue1, topSheetValue1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE1.getPropertyName());
		}
		this.topSheetValue1 = topSheetValue1;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE1, topSheetValue1, oldTopSheetValue1);
	}

	/**
	 * Slot two, keyed "topSheetValue2"; its setter reads and writes no other slot.
	 */
	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue2;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue2;
	}

	@Override
	public void setTopSheetValue2(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue2) {
		setTopSheetValue2(topSheetValue2, true);
	}

	private void setTopSheetValue2(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue2, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue2 = getTopSheetValue2();
		if (new EqualsBuilder().append(oldTopSheetValue2, topSheetValue2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE2.getPropertyName());
		}
		this.topSheetValue2 = topSheetValue2;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE2, topSheetValue2, oldTopSheetValue2);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue3;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue3;
	}

	@Override
	public void setTopSheetValue3(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue3) {
		setTopSheetValue3(topSheetValue3, true);
	}

	private void setTopSheetValue3(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue3, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue3 = getTopSheetValue3();
		if (new EqualsBuilder().append(oldTopSheetValue3, topSheetValue3).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE3.getPropertyName());
		}
		this.topSheetValue3 = topSheetValue3;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE3, topSheetValue3, oldTopSheetValue3);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue4;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue4() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue4;
	}

	@Override
	public void setTopSheetValue4(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue4) {
		setTopSheetValue4(topSheetValue4, true);
	}

	private void setTopSheetValue4(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue4, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue4 = getTopSheetValue4();
		if (new EqualsBuilder().append(oldTopSheetValue4, topSheetValue4).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE4.getPropertyName());
		}
		this.topSheetValue4 = topSheetValue4;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event names slot four by its own constant, so a listener watching TOP_SHEET_VALUE4
		// is not notified when other slots change.
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE4, topSheetValue4, oldTopSheetValue4);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue5;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue5() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue5;
	}

	@Override
	public void setTopSheetValue5(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue5) {
		setTopSheetValue5(topSheetValue5, true);
	}

	private void setTopSheetValue5(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue5, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue5 = getTopSheetValue5();
		if (new EqualsBuilder().append(oldTopSheetValue5, topSheetValue5).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE5.getPropertyName());
		}
		this.topSheetValue5 = topSheetValue5;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE5, topSheetValue5, oldTopSheetValue5);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue6;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue6() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue6;
	}

	@Override
	public void setTopSheetValue6(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue6) {
		setTopSheetValue6(topSheetValue6, true);
	}

	private void setTopSheetValue6(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue6, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue6 = getTopSheetValue6();
		if (new EqualsBuilder().append(oldTopSheetValue6, topSheetValue6).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE6.getPropertyName());
		}
		this.topSheetValue6 = topSheetValue6;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE6, topSheetValue6, oldTopSheetValue6);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue7;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue7() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue7;
	}

	@Override
	public void setTopSheetValue7(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue7) {
		setTopSheetValue7(topSheetValue7, true);
	}

	private void setTopSheetValue7(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue7, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue7 = getTopSheetValue7();
		if (new EqualsBuilder().append(oldTopSheetValue7, topSheetValue7).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE7.getPropertyName());
		}
		this.topSheetValue7 = topSheetValue7;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE7, topSheetValue7, oldTopSheetValue7);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue8;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue8() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue8;
	}

	@Override
	public void setTopSheetValue8(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue8) {
		setTopSheetValue8(topSheetValue8, true);
	}

	private void setTopSheetValue8(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue8, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue8 = getTopSheetValue8();
		if (new EqualsBuilder().append(oldTopSheetValue8, topSheetValue8).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE8.getPropertyName());
		}
		this.topSheetValue8 = topSheetValue8;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE8, topSheetValue8, oldTopSheetValue8);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue9;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue9() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue9;
	}

	@Override
	public void setTopSheetValue9(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue9) {
		setTopSheetValue9(topSheetValue9, true);
	}

	private void setTopSheetValue9(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue9, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue9 = getTopSheetValue9();
		if (new EqualsBuilder().append(oldTopSheetValue9, topSheetValue9).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE9.getPropertyName());
		}
		this.topSheetValue9 = topSheetValue9;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE9, topSheetValue9, oldTopSheetValue9);
	}

	/**
	 * Slot ten; its key is "topSheetValue10", matching the Java field name without padding.
	 */
	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue10;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue10() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue10;
	}

	@Override
	public void setTopSheetValue10(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue10) {
		setTopSheetValue10(topSheetValue10, true);
	}

	private void setTopSheetValue10(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue10, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue10 = getTopSheetValue10();
		if (new EqualsBuilder().append(oldTopSheetValue10, topSheetValue10).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE10.getPropertyName());
		}
		this.topSheetValue10 = topSheetValue10;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE10, topSheetValue10, oldTopSheetValue10);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue11;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue11() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue11;
	}

	@Override
	public void setTopSheetValue11(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue11) {
		setTopSheetValue11(topSheetValue11, true);
	}

	private void setTopSheetValue11(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue11, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue11 = getTopSheetValue11();
		if (new EqualsBuilder().append(oldTopSheetValue11, topSheetValue11).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE11.getPropertyName());
		}
		this.topSheetValue11 = topSheetValue11;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE11, topSheetValue11, oldTopSheetValue11);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue12;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue12() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue12;
	}

	@Override
	public void setTopSheetValue12(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue12) {
		setTopSheetValue12(topSheetValue12, true);
	}

	private void setTopSheetValue12(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue12, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue12 = getTopSheetValue12();
		if (new EqualsBuilder().append(oldTopSheetValue12, topSheetValue12).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE12.getPropertyName());
		}
		this.topSheetValue12 = topSheetValue12;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE12, topSheetValue12, oldTopSheetValue12);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue13;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue13() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue13;
	}

	@Override
	public void setTopSheetValue13(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue13) {
		setTopSheetValue13(topSheetValue13, true);
	}

	private void setTopSheetValue13(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue13, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue13 = getTopSheetValue13();
		if (new EqualsBuilder().append(oldTopSheetValue13, topSheetValue13).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE13.getPropertyName());
		}
		this.topSheetValue13 = topSheetValue13;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE13, topSheetValue13, oldTopSheetValue13);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue14;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue14() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue14;
	}

	@Override
	public void setTopSheetValue14(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue14) {
		setTopSheetValue14(topSheetValue14, true);
	}

	private void setTopSheetValue14(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue14, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue14 = getTopSheetValue14();
		if (new EqualsBuilder().append(oldTopSheetValue14, topSheetValue14).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE14.getPropertyName());
		}
		this.topSheetValue14 = topSheetValue14;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE14, topSheetValue14, oldTopSheetValue14);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue15;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue15() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue15;
	}

	@Override
	public void setTopSheetValue15(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue15) {
		setTopSheetValue15(topSheetValue15, true);
	}

	private void setTopSheetValue15(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue15, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue15 = getTopSheetValue15();
		if (new EqualsBuilder().append(oldTopSheetValue15, topSheetValue15).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE15.getPropertyName());
		}
		this.topSheetValue15 = topSheetValue15;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE15, topSheetValue15, oldTopSheetValue15);
	}

	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue16;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue16() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue16;
	}

	@Override
	public void setTopSheetValue16(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue16) {
		setTopSheetValue16(topSheetValue16, true);
	}

	private void setTopSheetValue16(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue16, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue16 = getTopSheetValue16();
		if (new EqualsBuilder().append(oldTopSheetValue16, topSheetValue16).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE16.getPropertyName());
		}
		this.topSheetValue16 = topSheetValue16;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE16, topSheetValue16, oldTopSheetValue16);
	}

	/**
	 * Last numbered value slot; createDto copies it just before the first static slot.
	 */
	private de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue17;

	@Override
	public de.alrevio.peppergis.type.ferag.FeragTopSheetValueType getTopSheetValue17() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetValue17;
	}

	@Override
	public void setTopSheetValue17(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue17) {
		setTopSheetValue17(topSheetValue17, true);
	}

	private void setTopSheetValue17(de.alrevio.peppergis.type.ferag.FeragTopSheetValueType topSheetValue17, boolean setDirty) {
		de.alrevio.peppergis.type.ferag.FeragTopSheetValueType oldTopSheetValue17 = getTopSheetValue17();
		if (new EqualsBuilder().append(oldTopSheetValue17, topSheetValue17).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_VALUE17.getPropertyName());
		}
		this.topSheetValue17 = topSheetValue17;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_VALUE17, topSheetValue17, oldTopSheetValue17);
	}

	/**
	 * First of seventeen String top-sheet static value slots, paralleling the value slots by
	 * number. Unlike the FeragTopSheetValueType slots, these hold free text and are compared with
	 * String equality.
	 */
	private String topSheetStaticValue1;

	@Override
	public String getTopSheetStaticValue1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue1;
	}

	@Override
	public void setTopSheetStaticValue1(String topSheetStaticValue1) {
		setTopSheetStaticValue1(topSheetStaticValue1, true);
	}

	private void setTopSheetStaticValue1(String topSheetStaticValue1, boolean setDirty) {
		String oldTopSheetStaticValue1 = getTopSheetStaticValue1();
		// Example: "Abc" over "abc" is a change, since the comparison is case-sensitive, and it
		// fires ("Abc", "abc") under TOP_SHEET_STATIC_VALUE1.
		if (new EqualsBuilder().append(oldTopSheetStaticValue1, topSheetStaticValue1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE1.getPropertyName());
		}
		this.topSheetStaticValue1 = topSheetStaticValue1;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE1, topSheetStaticValue1, oldTopSheetStaticValue1);
	}

	/**
	 * Static slot two, stored and reported independently of value slot two.
	 */
	private String topSheetStaticValue2;

	@Override
	public String getTopSheetStaticValue2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue2;
	}

	@Override
	public void setTopSheetStaticValue2(String topSheetStaticValue2) {
		setTopSheetStaticValue2(topSheetStaticValue2, true);
	}

	private void setTopSheetStaticValue2(String topSheetStaticValue2, boolean setDirty) {
		String oldTopSheetStaticValue2 = getTopSheetStaticValue2();
		if (new EqualsBuilder().append(oldTopSheetStaticValue2, topSheetStaticValue2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE2.getPropertyName());
		}
		this.topSheetStaticValue2 = topSheetStaticValue2;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE2, topSheetStaticValue2, oldTopSheetStaticValue2);
	}

	private String topSheetStaticValue3;

	@Override
	public String getTopSheetStaticValue3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue3;
	}

	@Override
	public void setTopSheetStaticValue3(String topSheetStaticValue3) {
		setTopSheetStaticValue3(topSheetStaticValue3, true);
	}

	private void setTopSheetStaticValue3(String topSheetStaticValue3, boolean setDirty) {
		String oldTopSheetStaticValue3 = getTopSheetStaticValue3();
		if (new EqualsBuilder().append(oldTopSheetStaticValue3, topSheetStaticValue3).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE3.getPropertyName());
		}
		this.topSheetStaticValue3 = topSheetStaticValue3;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE3, topSheetStaticValue3, oldTopSheetStaticValue3);
	}

	private String topSheetStaticValue4;

	@Override
	public String getTopSheetStaticValue4() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue4;
	}

	@Override
	public void setTopSheetStaticValue4(String topSheetStaticValue4) {
		setTopSheetStaticValue4(topSheetStaticValue4, true);
	}

	private void setTopSheetStaticValue4(String topSheetStaticValue4, boolean setDirty) {
		String oldTopSheetStaticValue4 = getTopSheetStaticValue4();
		if (new EqualsBuilder().append(oldTopSheetStaticValue4, topSheetStaticValue4).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE4.getPropertyName());
		}
		this.topSheetStaticValue4 = topSheetStaticValue4;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE4, topSheetStaticValue4, oldTopSheetStaticValue4);
	}

	private String topSheetStaticValue5;

	@Override
	public String getTopSheetStaticValue5() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue5;
	}

	@Override
	public void setTopSheetStaticValue5(String topSheetStaticValue5) {
		setTopSheetStaticValue5(topSheetStaticValue5, true);
	}

	private void setTopSheetStaticValue5(String topSheetStaticValue5, boolean setDirty) {
		String oldTopSheetStaticValue5 = getTopSheetStaticValue5();
		if (new EqualsBuilder().append(oldTopSheetStaticValue5, topSheetStaticValue5).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE5.getPropertyName());
		}
		this.topSheetStaticValue5 = topSheetStaticValue5;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE5, topSheetStaticValue5, oldTopSheetStaticValue5);
	}

	private String topSheetStaticValue6;

	@Override
	public String getTopSheetStaticValue6() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue6;
	}

	@Override
	public void setTopSheetStaticValue6(String topSheetStaticValue6) {
		setTopSheetStaticValue6(topSheetStaticValue6, true);
	}

	private void setTopSheetStaticValue6(String topSheetStaticValue6, boolean setDirty) {
		String oldTopSheetStaticValue6 = getTopSheetStaticValue6();
		if (new EqualsBuilder().append(oldTopSheetStaticValue6, topSheetStaticValue6).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE6.getPropertyName());
		}
		this.topSheetStaticValue6 = topSheetStaticValue6;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE6, topSheetStaticValue6, oldTopSheetStaticValue6);
	}

	private String topSheetStaticValue7;

	@Override
	public String getTopSheetStaticValue7() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue7;
	}

	@Override
	public void setTopSheetStaticValue7(String topSheetStaticValue7) {
		setTopSheetStaticValue7(topSheetStaticValue7, true);
	}

	private void setTopSheetStaticValue7(String topSheetStaticValue7, boolean setDirty) {
		String oldTopSheetStaticValue7 = getTopSheetStaticValue7();
		if (new EqualsBuilder().append(oldTopSheetStaticValue7, topSheetStaticValue7).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE7.getPropertyName());
		}
		this.topSheetStaticValue7 = topSheetStaticValue7;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE7, topSheetStaticValue7, oldTopSheetStaticValue7);
	}

	private String topSheetStaticValue8;

	@Override
	public String getTopSheetStaticValue8() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue8;
	}

	@Override
	public void setTopSheetStaticValue8(String topSheetStaticValue8) {
		setTopSheetStaticValue8(topSheetStaticValue8, true);
	}

	private void setTopSheetStaticValue8(String topSheetStaticValue8, boolean setDirty) {
		String oldTopSheetStaticValue8 = getTopSheetStaticValue8();
		if (new EqualsBuilder().append(oldTopSheetStaticValue8, topSheetStaticValue8).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE8.getPropertyName());
		}
		this.topSheetStaticValue8 = topSheetStaticValue8;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE8, topSheetStaticValue8, oldTopSheetStaticValue8);
	}

	private String topSheetStaticValue9;

	@Override
	public String getTopSheetStaticValue9() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue9;
	}

	@Override
	public void setTopSheetStaticValue9(String topSheetStaticValue9) {
		setTopSheetStaticValue9(topSheetStaticValue9, true);
	}

	private void setTopSheetStaticValue9(String topSheetStaticValue9, boolean setDirty) {
		String oldTopSheetStaticValue9 = getTopSheetStaticValue9();
		if (new EqualsBuilder().append(oldTopSheetStaticValue9, topSheetStaticValue9).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE9.getPropertyName());
		}
		this.topSheetStaticValue9 = topSheetStaticValue9;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE9, topSheetStaticValue9, oldTopSheetStaticValue9);
	}

	/**
	 * Static slot ten, keyed "topSheetStaticValue10".
	 */
	private String topSheetStaticValue10;

	@Override
	public String getTopSheetStaticValue10() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue10;
	}

	@Override
	public void setTopSheetStaticValue10(String topSheetStaticValue10) {
		setTopSheetStaticValue10(topSheetStaticValue10, true);
	}

	private void setTopSheetStaticValue10(String topSheetStaticValue10, boolean setDirty) {
		String oldTopSheetStaticValue10 = getTopSheetStaticValue10();
		if (new EqualsBuilder().append(oldTopSheetStaticValue10, topSheetStaticValue10).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE10.getPropertyName());
		}
		this.topSheetStaticValue10 = topSheetStaticValue10;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE10, topSheetStaticValue10, oldTopSheetStaticValue10);
	}

	private String topSheetStaticValue11;

	@Override
	public String getTopSheetStaticValue11() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue11;
	}

	@Override
	public void setTopSheetStaticValue11(String topSheetStaticValue11) {
		setTopSheetStaticValue11(topSheetStaticValue11, true);
	}

	private void setTopSheetStaticValue11(String topSheetStaticValue11, boolean setDirty) {
		String oldTopSheetStaticValue11 = getTopSheetStaticValue11();
		if (new EqualsBuilder().append(oldTopSheetStaticValue11, topSheetStaticValue11).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE11.getPropertyName());
		}
		this.topSheetStaticValue11 = topSheetStaticValue11;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE11, topSheetStaticValue11, oldTopSheetStaticValue11);
	}

	private String topSheetStaticValue12;

	@Override
	public String getTopSheetStaticValue12() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue12;
	}

	@Override
	public void setTopSheetStaticValue12(String topSheetStaticValue12) {
		setTopSheetStaticValue12(topSheetStaticValue12, true);
	}

	private void setTopSheetStaticValue12(String topSheetStaticValue12, boolean setDirty) {
		String oldTopSheetStaticValue12 = getTopSheetStaticValue12();
		if (new EqualsBuilder().append(oldTopSheetStaticValue12, topSheetStaticValue12).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE12.getPropertyName());
		}
		this.topSheetStaticValue12 = topSheetStaticValue12;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE12, topSheetStaticValue12, oldTopSheetStaticValue12);
	}

	private String topSheetStaticValue13;

	@Override
	public String getTopSheetStaticValue13() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue13;
	}

	@Override
	public void setTopSheetStaticValue13(String topSheetStaticValue13) {
		setTopSheetStaticValue13(topSheetStaticValue13, true);
	}

	private void setTopSheetStaticValue13(String topSheetStaticValue13, boolean setDirty) {
		String oldTopSheetStaticValue13 = getTopSheetStaticValue13();
		if (new EqualsBuilder().append(oldTopSheetStaticValue13, topSheetStaticValue13).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE13.getPropertyName());
		}
		this.topSheetStaticValue13 = topSheetStaticValue13;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE13, topSheetStaticValue13, oldTopSheetStaticValue13);
	}

	private String topSheetStaticValue14;

	@Override
	public String getTopSheetStaticValue14() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue14;
	}

	@Override
	public void setTopSheetStaticValue14(String topSheetStaticValue14) {
		setTopSheetStaticValue14(topSheetStaticValue14, true);
	}

	private void setTopSheetStaticValue14(String topSheetStaticValue14, boolean setDirty) {
		String oldTopSheetStaticValue14 = getTopSheetStaticValue14();
		if (new EqualsBuilder().append(oldTopSheetStaticValue14, topSheetStaticValue14).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE14.getPropertyName());
		}
		this.topSheetStaticValue14 = topSheetStaticValue14;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE14, topSheetStaticValue14, oldTopSheetStaticValue14);
	}

	private String topSheetStaticValue15;

	@Override
	public String getTopSheetStaticValue15() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue15;
	}

	@Override
	public void setTopSheetStaticValue15(String topSheetStaticValue15) {
		setTopSheetStaticValue15(topSheetStaticValue15, true);
	}

	private void setTopSheetStaticValue15(String topSheetStaticValue15, boolean setDirty) {
		String oldTopSheetStaticValue15 = getTopSheetStaticValue15();
		if (new EqualsBuilder().append(oldTopSheetStaticValue15, topSheetStaticValue15).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE15.getPropertyName());
		}
		this.topSheetStaticValue15 = topSheetStaticValue15;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE15, topSheetStaticValue15, oldTopSheetStaticValue15);
	}

	private String topSheetStaticValue16;

	@Override
	public String getTopSheetStaticValue16() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue16;
	}

	@Override
	public void setTopSheetStaticValue16(String topSheetStaticValue16) {
		setTopSheetStaticValue16(topSheetStaticValue16, true);
	}

	private void setTopSheetStaticValue16(String topSheetStaticValue16, boolean setDirty) {
		String oldTopSheetStaticValue16 = getTopSheetStaticValue16();
		if (new EqualsBuilder().append(oldTopSheetStaticValue16, topSheetStaticValue16).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE16.getPropertyName());
		}
		this.topSheetStaticValue16 = topSheetStaticValue16;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE16, topSheetStaticValue16, oldTopSheetStaticValue16);
	}

	/**
	 * Last static slot, and the last field copied by both updateByDto and createDto.
	 */
	private String topSheetStaticValue17;

	@Override
	public String getTopSheetStaticValue17() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return topSheetStaticValue17;
	}

	@Override
	public void setTopSheetStaticValue17(String topSheetStaticValue17) {
		setTopSheetStaticValue17(topSheetStaticValue17, true);
	}

	private void setTopSheetStaticValue17(String topSheetStaticValue17, boolean setDirty) {
		String oldTopSheetStaticValue17 = getTopSheetStaticValue17();
		if (new EqualsBuilder().append(oldTopSheetStaticValue17, topSheetStaticValue17).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE17.getPropertyName());
		}
		this.topSheetStaticValue17 = topSheetStaticValue17;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigModelEnum.TOP_SHEET_STATIC_VALUE17, topSheetStaticValue17, oldTopSheetStaticValue17);
	}

	/**
	 * Switching to proxy drops both child sets, so the next collection access loads them again
	 * through commonCaller. Switching away from proxy keeps whatever sets exist. Scalar fields are
	 * left as they are; while the model is a proxy, the getters fetch before reading them.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// unbind stuff
			feragPackageSizeTopAddOns = null;
			configRels = null;
		}
	}

	/**
	 * Copies every scalar field straight from the DTO into the fields, bypassing the setters. No
	 * dirty flag, ChangeSet entry or event results, and a null in the DTO overwrites a held value.
	 * For the two child arrays it only prepares the sets; updateMasterRelationsByDto puts the
	 * child models in.
	 */
	@Override
	protected void updateByDto(FeragConfigFullDto feragConfigDto) {
       this.name = feragConfigDto.getName();
       this.feragMonitoring = feragConfigDto.getFeragMonitoring();
       this.feragOverlap = feragConfigDto.getFeragOverlap();
       this.feragLayerCount = feragConfigDto.getFeragLayerCount();
       this.feragPackageNoteVisible = feragConfigDto.getFeragPackageNoteVisible();
       this.feragReferenceNumber = feragConfigDto.getFeragReferenceNumber();
       // A non-null array causes the set to be created or emptied here. A null array leaves the
       // set exactly as it was, loaded or not.
       FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns = feragConfigDto.getFeragPackageSizeTopAddOns();
       if (feragPackageSizeTopAddOns != null) {
           if (this.feragPackageSizeTopAddOns == null) {
        	   this.feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
           } else {
        	   this.feragPackageSizeTopAddOns.clear();
           }
       }
       this.feragPackagingLimit = feragConfigDto.getFeragPackagingLimit();
       this.feragCompanyName = feragConfigDto.getFeragCompanyName();
       this.feragPhoneNumber = feragConfigDto.getFeragPhoneNumber();
       // Same handling for config relations: a non-null array creates or empties the set, and a
       // null array leaves it unchanged.
       FeragConfigRelationDto[] configRels = feragConfigDto.getConfigRels();
       if (configRels != null) {
           if (this.configRels == null) {
        	   this.configRels = new LinkedHashSet<FeragConfigRelationModel>();
           } else {
        	   this.configRels.clear();
           }
       }
       // Scalar copying resumes here; these assignments are independent of the collection handling
       // above.
       this.packageParamType = feragConfigDto.getPackageParamType();
       this.topSheetValue1 = feragConfigDto.getTopSheetValue1();
       this.topSheetValue2 = feragConfigDto.getTopSheetValue2();
       this.topSheetValue3 = feragConfigDto.getTopSheetValue3();
       this.topSheetValue4 = feragConfigDto.getTopSheetValue4();
       this.topSheetValue5 = feragConfigDto.getTopSheetValue5();
       this.topSheetValue6 = feragConfigDto.getTopSheetValue6();
       this.topSheetValue7 = feragConfigDto.getTopSheetValue7();
       this.topSheetValue8 = feragConfigDto.getTopSheetValue8();
       this.topSheetValue9 = feragConfigDto.getTopSheetValue9();
       this.topSheetValue10 = feragConfigDto.getTopSheetValue10();
       this.topSheetValue11 = feragConfigDto.getTopSheetValue11();
       this.topSheetValue12 = feragConfigDto.getTopSheetValue12();
       this.topSheetValue13 = feragConfigDto.getTopSheetValue13();
       this.topSheetValue14 = feragConfigDto.getTopSheetValue14();
       this.topSheetValue15 = feragConfigDto.getTopSheetValue15();
       this.topSheetValue16 = feragConfigDto.getTopSheetValue16();
       this.topSheetValue17 = feragConfigDto.getTopSheetValue17();
       this.topSheetStaticValue1 = feragConfigDto.getTopSheetStaticValue1();
       this.topSheetStaticValue2 = feragConfigDto.getTopSheetStaticValue2();
       this.topSheetStaticValue3 = feragConfigDto.getTopSheetStaticValue3();
       this.topSheetStaticValue4 = feragConfigDto.getTopSheetStaticValue4();
       this.topSheetStaticValue5 = feragConfigDto.getTopSheetStaticValue5();
       this.topSheetStaticValue6 = feragConfigDto.getTopSheetStaticValue6();
       this.topSheetStaticValue7 = feragConfigDto.getTopSheetStaticValue7();
       this.topSheetStaticValue8 = feragConfigDto.getTopSheetStaticValue8();
       this.topSheetStaticValue9 = feragConfigDto.getTopSheetStaticValue9();
       this.topSheetStaticValue10 = feragConfigDto.getTopSheetStaticValue10();
       this.topSheetStaticValue11 = feragConfigDto.getTopSheetStaticValue11();
       this.topSheetStaticValue12 = feragConfigDto.getTopSheetStaticValue12();
       this.topSheetStaticValue13 = feragConfigDto.getTopSheetStaticValue13();
       this.topSheetStaticValue14 = feragConfigDto.getTopSheetStaticValue14();
       this.topSheetStaticValue15 = feragConfigDto.getTopSheetStaticValue15();
       this.topSheetStaticValue16 = feragConfigDto.getTopSheetStaticValue16();
       this.topSheetStaticValue17 = feragConfigDto.getTopSheetStaticValue17();
    }

    /**
     * Fills the child sets from the DTO arrays, resolving each child DTO to its model through
     * getModelCache().getModel, in array order. Unlike updateByDto, a null array here resets the
     * set to null, so the next access loads it through commonCaller. Example: three add-on DTOs
     * leave a set of three models, or fewer if some resolve to equal models. No setFeragConfig
     * call or event is made.
     */
    @Override
    protected void updateMasterRelationsByDto(FeragConfigFullDto feragConfigDto) {
    	FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns = feragConfigDto.getFeragPackageSizeTopAddOns();
    	if (feragPackageSizeTopAddOns != null) {
    		if (this.feragPackageSizeTopAddOns == null) {
    			this.feragPackageSizeTopAddOns = new LinkedHashSet<FeragPackageSizeTopAddOnModel>();
    		} else {
    			this.feragPackageSizeTopAddOns.clear();
    		}
    		for (FeragPackageSizeTopAddOnDto feragPackageSizeTopAddOnDto : feragPackageSizeTopAddOns) {
    			// The cache result is cast to the child model type, and whatever it returns is
    			// added to the set.
    			FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOnModel = (FeragPackageSizeTopAddOnModel) getModelCache().getModel(feragPackageSizeTopAddOnDto);
				this.feragPackageSizeTopAddOns.add(feragPackageSizeTopAddOnModel);
    		}
    	} else {
    		// With no array there is no information about add-ons, so the set is marked not loaded
    		// rather than emptied.
    		this.feragPackageSizeTopAddOns = null;
    	}
    	FeragConfigRelationDto[] configRels = feragConfigDto.getConfigRels();
    	if (configRels != null) {
    		if (this.configRels == null) {
    			this.configRels = new LinkedHashSet<FeragConfigRelationModel>();
    		} else {
    			this.configRels.clear();
    		}
    		// Relation DTOs are resolved the same way, with one cache lookup each.
    		for (FeragConfigRelationDto configRelDto : configRels) {
    			FeragConfigRelationModel configRelModel = (FeragConfigRelationModel) getModelCache().getModel(configRelDto);
				this.configRels.add(configRelModel);
    		}
    	} else {
    		// Without relation data the set is dropped to null, so isConfigRelsInitialized becomes
    		// false.
    		this.configRels = null;
    	}
    }

	/**
	 * Checks the children carried in an incoming DTO against the cached child models. Each child
	 * DTO is looked up by class and id, and a cached model runs its own checkStaleState against
	 * that DTO. A StaleStateException thrown there propagates out and stops the remaining checks.
	 * Children missing from the cache and null arrays are passed over, and this config's own
	 * scalar fields are not compared here.
	 */
	@Override
    protected void checkStaleByDto(FeragConfigFullDto feragConfigDto) throws StaleStateException {
   	FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOnDtos = feragConfigDto.getFeragPackageSizeTopAddOns();
		if (feragPackageSizeTopAddOnDtos != null) {
			for (FeragPackageSizeTopAddOnDto feragPackageSizeTopAddOnDto : feragPackageSizeTopAddOnDtos) {
				// The lookup uses the child's interface class and the DTO's id; the result is cast
				// to the implementation class to call checkStaleState.
				FeragPackageSizeTopAddOnModelImpl feragPackageSizeTopAddOnModel = (FeragPackageSizeTopAddOnModelImpl) getModelCache().getModel(FeragPackageSizeTopAddOnModel.class, feragPackageSizeTopAddOnDto.getId());
				if (feragPackageSizeTopAddOnModel != null) {
					feragPackageSizeTopAddOnModel.checkStaleState(feragPackageSizeTopAddOnDto);
				}
			}
		}
    	FeragConfigRelationDto[] configRelDtos = feragConfigDto.getConfigRels();
		if (configRelDtos != null) {
			for (FeragConfigRelationDto configRelDto : configRelDtos) {
				// Same per-child check for relations, keyed by FeragConfigRelationModel and the
				// relation DTO's id.
				FeragConfigRelationModelImpl configRelModel = (FeragConfigRelationModelImpl) getModelCache().getModel(FeragConfigRelationModel.class, configRelDto.getId());
				if (configRelModel != null) {
					configRelModel.checkStaleState(configRelDto);
				}
			}
		}
   }

	/**
	 * Builds an outgoing full DTO from the current state. Every value is read through its getter,
	 * so a proxy is fetched before copying. The child sets are not copied, so this method sets no
	 * add-on or relation arrays on the DTO.
	 */
	@Override
	public de.alrevio.peppergis.dto.externalsystems.FeragConfigFullDto createDto() {
		FeragConfigFullDto feragConfigDto;
		Long id = getId();
		// A model without an id is identified by its temporary UUID; one with an id carries the id
		// and its current version.
		if (id == null) {
			feragConfigDto = new FeragConfigFullDto(getTempUUID());
		} else {
			feragConfigDto = new FeragConfigFullDto(id, getVersion());
		}
			// Values are copied in field declaration order, with the two collections left out.
			feragConfigDto.setName(getName());
	    	feragConfigDto.setFeragMonitoring(getFeragMonitoring());
	    	feragConfigDto.setFeragOverlap(getFeragOverlap());
	    	feragConfigDto.setFeragLayerCount(getFeragLayerCount());
	    	feragConfigDto.setFeragPackageNoteVisible(getFeragPackageNoteVisible());
	    	feragConfigDto.setFeragReferenceNumber(getFeragReferenceNumber());
	    	feragConfigDto.setFeragPackagingLimit(getFeragPackagingLimit());
	    	feragConfigDto.setFeragCompanyName(getFeragCompanyName());
	    	feragConfigDto.setFeragPhoneNumber(getFeragPhoneNumber());
	    	feragConfigDto.setPackageParamType(getPackageParamType());
	    	feragConfigDto.setTopSheetValue1(getTopSheetValue1());
	    	feragConfigDto.setTopSheetValue2(getTopSheetValue2());
	    	feragConfigDto.setTopSheetValue3(getTopSheetValue3());
	    	feragConfigDto.setTopSheetValue4(getTopSheetValue4());
	    	feragConfigDto.setTopSheetValue5(getTopSheetValue5());
	    	feragConfigDto.setTopSheetValue6(getTopSheetValue6());
	    	feragConfigDto.setTopSheetValue7(getTopSheetValue7());
	    	feragConfigDto.setTopSheetValue8(getTopSheetValue8());
	    	feragConfigDto.setTopSheetValue9(getTopSheetValue9());
	    	feragConfigDto.setTopSheetValue10(getTopSheetValue10());
	    	feragConfigDto.setTopSheetValue11(getTopSheetValue11());
	    	feragConfigDto.setTopSheetValue12(getTopSheetValue12());
	    	feragConfigDto.setTopSheetValue13(getTopSheetValue13());
	    	feragConfigDto.setTopSheetValue14(getTopSheetValue14());
	    	feragConfigDto.setTopSheetValue15(getTopSheetValue15());
	    	feragConfigDto.setTopSheetValue16(getTopSheetValue16());
	    	feragConfigDto.setTopSheetValue17(getTopSheetValue17());
	    	feragConfigDto.setTopSheetStaticValue1(getTopSheetStaticValue1());
	    	feragConfigDto.setTopSheetStaticValue2(getTopSheetStaticValue2());
	    	feragConfigDto.setTopSheetStaticValue3(getTopSheetStaticValue3());
	    	feragConfigDto.setTopSheetStaticValue4(getTopSheetStaticValue4());
	    	feragConfigDto.setTopSheetStaticValue5(getTopSheetStaticValue5());
	    	feragConfigDto.setTopSheetStaticValue6(getTopSheetStaticValue6());
	    	feragConfigDto.setTopSheetStaticValue7(getTopSheetStaticValue7());
	    	feragConfigDto.setTopSheetStaticValue8(getTopSheetStaticValue8());
	    	feragConfigDto.setTopSheetStaticValue9(getTopSheetStaticValue9());
	    	feragConfigDto.setTopSheetStaticValue10(getTopSheetStaticValue10());
	    	feragConfigDto.setTopSheetStaticValue11(getTopSheetStaticValue11());
	    	feragConfigDto.setTopSheetStaticValue12(getTopSheetStaticValue12());
	    	feragConfigDto.setTopSheetStaticValue13(getTopSheetStaticValue13());
	    	feragConfigDto.setTopSheetStaticValue14(getTopSheetStaticValue14());
	    	feragConfigDto.setTopSheetStaticValue15(getTopSheetStaticValue15());
	    	feragConfigDto.setTopSheetStaticValue16(getTopSheetStaticValue16());
	    	feragConfigDto.setTopSheetStaticValue17(getTopSheetStaticValue17());
	    return feragConfigDto;
	}

	/**
	 * Builds a DTO that only identifies this config: by temporary UUID when there is no id,
	 * otherwise by id and version. No getter runs, so no fetch happens even on a proxy.
	 */
	@Override
	public de.alrevio.peppergis.dto.externalsystems.FeragConfigProxyDto createProxy() {
		FeragConfigProxyDto feragConfigDto;
		Long id = getId();
		if (id == null) {
			feragConfigDto = new FeragConfigProxyDto(getTempUUID());
		} else {
			feragConfigDto = new FeragConfigProxyDto(id, getVersion());
		}
	    return feragConfigDto;
	}
}
