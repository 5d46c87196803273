/*
 * Holds the settings of one ferag config as a plain bean. Each field is private, with one getter
 * that returns it and one setter that assigns the argument; no method validates, converts or reads
 * another field. Besides scalar values it holds two arrays of related objects typed by marker
 * interfaces, so an element may be any implementation of that interface. The add-on and relation
 * full forms beside it each hold a FeragConfigDto back to a config, so a loaded object graph can
 * be circular, and setters may be called in any order.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.peppergis.type.ferag.FeragPackageParamType;
import de.alrevio.peppergis.type.ferag.FeragTopSheetValueType;

/**
 * Full form of a ferag config, with the values and relations its client model reads and writes.
 */
public class FeragConfigFullDto extends AbstractSpecificDto implements FeragConfigDto {
	/**
	 * Java serialization compares this value with the one written into a stream, so changing it
	 * makes instances serialized under the old value fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1881098149190939963L;

	/**
	 * Like every field declared here it starts null, because the constructors only call super and
	 * assign nothing in this class.
	 */
	private String name;
	/**
	 * A null enum value means none was chosen, and a switch on a null enum throws
	 * NullPointerException.
	 */
	private FeragMonitoringType feragMonitoring;
	private FeragOverlapType feragOverlap;
	/**
	 * Boxed so null can mean unset; unboxing a stored null into an int throws
	 * NullPointerException.
	 */
	private Integer feragLayerCount;
	/**
	 * Three states: null is kept apart from false, so
	 * Boolean.TRUE.equals(getFeragPackageNoteVisible()) is one way to read null as false.
	 */
	private Boolean feragPackageNoteVisible;
	/**
	 * Kept as a String exactly as passed, with no trimming or format check.
	 */
	private String feragReferenceNumber;
	/**
	 * Each element may be any FeragPackageSizeTopAddOnDto, for example a
	 * FeragPackageSizeTopAddOnFullDto with its toPackageSize, addOn and a feragConfig that can
	 * point back to this object.
	 */
	private FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns;
	private Integer feragPackagingLimit;
	private String feragCompanyName;
	private String feragPhoneNumber;
	/**
	 * Elements may be FeragConfigRelationProxyDto, carrying only identity, or
	 * FeragConfigRelationFullDto, whose config can refer back here.
	 */
	private FeragConfigRelationDto[] configRels;
	private FeragPackageParamType packageParamType;
	/**
	 * First of seventeen numbered enum slots, each a separate field with its own accessor pair; no
	 * array or index lookup covers them, so adding a slot takes a new field, getter and setter.
	 */
	private FeragTopSheetValueType topSheetValue1;
	private FeragTopSheetValueType topSheetValue2;
	private FeragTopSheetValueType topSheetValue3;
	private FeragTopSheetValueType topSheetValue4;
	private FeragTopSheetValueType topSheetValue5;
	private FeragTopSheetValueType topSheetValue6;
	private FeragTopSheetValueType topSheetValue7;
	private FeragTopSheetValueType topSheetValue8;
	private FeragTopSheetValueType topSheetValue9;
	private FeragTopSheetValueType topSheetValue10;
	private FeragTopSheetValueType topSheetValue11;
	private FeragTopSheetValueType topSheetValue12;
	private FeragTopSheetValueType topSheetValue13;
	private FeragTopSheetValueType topSheetValue14;
	private FeragTopSheetValueType topSheetValue15;
	private FeragTopSheetValueType topSheetValue16;
	private FeragTopSheetValueType topSheetValue17;
	/**
	 * Seventeen String slots numbered like the enum slots; nothing in this class ties
	 * topSheetStaticValueN to topSheetValueN, so keeping a pair consistent is up to the caller.
	 */
	private String topSheetStaticValue1;
	private String topSheetStaticValue2;
	private String topSheetStaticValue3;
	private String topSheetStaticValue4;
	private String topSheetStaticValue5;
	private String topSheetStaticValue6;
	private String topSheetStaticValue7;
	private String topSheetStaticValue8;
	private String topSheetStaticValue9;
	private String topSheetStaticValue10;
	private String topSheetStaticValue11;
	private String topSheetStaticValue12;
	private String topSheetStaticValue13;
	private String topSheetStaticValue14;
	private String topSheetStaticValue15;
	private String topSheetStaticValue16;
	private String topSheetStaticValue17;

	/**
	 * Both values go unchecked to the superclass, and every field of this class is still null
	 * afterwards.
	 */
	public FeragConfigFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Only replaceId reaches the superclass; as with the other constructor no field of this class
	 * is set.
	 */
	public FeragConfigFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FeragMonitoringType getFeragMonitoring() {
		return feragMonitoring;
	}

	public void setFeragMonitoring(FeragMonitoringType feragMonitoring) {
		this.feragMonitoring = feragMonitoring;
	}

	public FeragOverlapType getFeragOverlap() {
		return feragOverlap;
	}

	public void setFeragOverlap(FeragOverlapType feragOverlap) {
		this.feragOverlap = feragOverlap;
	}

	public Integer getFeragLayerCount() {
		return feragLayerCount;
	}

	/**
	 * Accepts null or any int, including zero and negatives; there is no bounds check.
	 */
	public void setFeragLayerCount(Integer feragLayerCount) {
		this.feragLayerCount = feragLayerCount;
	}

	/**
	 * Returns the Boolean object itself, so auto-unboxing the result throws NullPointerException
	 * when null was stored.
	 */
	public Boolean getFeragPackageNoteVisible() {
		return feragPackageNoteVisible;
	}

	public void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible) {
		this.feragPackageNoteVisible = feragPackageNoteVisible;
	}

	public String getFeragReferenceNumber() {
		return feragReferenceNumber;
	}

	public void setFeragReferenceNumber(String feragReferenceNumber) {
		this.feragReferenceNumber = feragReferenceNumber;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into the result changes this
	 * object's contents; null when never set.
	 */
	public FeragPackageSizeTopAddOnDto[] getFeragPackageSizeTopAddOns() {
		return feragPackageSizeTopAddOns;
	}

	/**
	 * Keeps the caller's array reference, so later writes to that array show through the getter;
	 * null and an empty array stay distinguishable.
	 */
	public void setFeragPackageSizeTopAddOns(FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns) {
		this.feragPackageSizeTopAddOns = feragPackageSizeTopAddOns;
	}

	public Integer getFeragPackagingLimit() {
		return feragPackagingLimit;
	}

	/**
	 * No check relates this limit to the layer count or to the add-on sizes; each value is stored
	 * alone.
	 */
	public void setFeragPackagingLimit(Integer feragPackagingLimit) {
		this.feragPackagingLimit = feragPackagingLimit;
	}

	public String getFeragCompanyName() {
		return feragCompanyName;
	}

	public void setFeragCompanyName(String feragCompanyName) {
		this.feragCompanyName = feragCompanyName;
	}

	public String getFeragPhoneNumber() {
		return feragPhoneNumber;
	}

	public void setFeragPhoneNumber(String feragPhoneNumber) {
		this.feragPhoneNumber = feragPhoneNumber;
	}

	/**
	 * Returns the live array, with the same sharing as the add-on getter.
	 */
	public FeragConfigRelationDto[] getConfigRels() {
		return configRels;
	}

	/**
	 * Storing relations here leaves each relation's own config field as it was, so a caller that
	 * needs both directions must set both.
	 */
	public void setConfigRels(FeragConfigRelationDto[] configRels) {
		this.configRels = configRels;
	}

	public FeragPackageParamType getPackageParamType() {
		return packageParamType;
	}

	public void setPackageParamType(FeragPackageParamType packageParamType) {
		this.packageParamType = packageParamType;
	}

	/**
	 * Returns null until setTopSheetValue1 has run.
	 */
	public FeragTopSheetValueType getTopSheetValue1() {
		return topSheetValue1;
	}

	/**
	 * Writes only slot 1, leaving the other sixteen enum slots and all the String slots untouched.
	 */
	public void setTopSheetValue1(FeragTopSheetValueType topSheetValue1) {
		this.topSheetValue1 = topSheetValue1;
	}

	public FeragTopSheetValueType getTopSheetValue2() {
		return topSheetValue2;
	}

	public void setTopSheetValue2(FeragTopSheetValueType topSheetValue2) {
		this.topSheetValue2 = topSheetValue2;
	}

	public FeragTopSheetValueType getTopSheetValue3() {
		return topSheetValue3;
	}

	public void setTopSheetValue3(FeragTopSheetValueType topSheetValue3) {
		this.topSheetValue3 = topSheetValue3;
	}

	public FeragTopSheetValueType getTopSheetValue4() {
		return topSheetValue4;
	}

	public void setTopSheetValue4(FeragTopSheetValueType topSheetValue4) {
		this.topSheetValue4 = topSheetValue4;
	}

	public FeragTopSheetValueType getTopSheetValue5() {
		return topSheetValue5;
	}

	public void setTopSheetValue5(FeragTopSheetValueType topSheetValue5) {
		this.topSheetValue5 = topSheetValue5;
	}

	public FeragTopSheetValueType getTopSheetValue6() {
		return topSheetValue6;
	}

	public void setTopSheetValue6(FeragTopSheetValueType topSheetValue6) {
		this.topSheetValue6 = topSheetValue6;
	}

	public FeragTopSheetValueType getTopSheetValue7() {
		return topSheetValue7;
	}

	public void setTopSheetValue7(FeragTopSheetValueType topSheetValue7) {
		this.topSheetValue7 = topSheetValue7;
	}

	public FeragTopSheetValueType getTopSheetValue8() {
		return topSheetValue8;
	}

	public void setTopSheetValue8(FeragTopSheetValueType topSheetValue8) {
		this.topSheetValue8 = topSheetValue8;
	}

	public FeragTopSheetValueType getTopSheetValue9() {
		return topSheetValue9;
	}

	public void setTopSheetValue9(FeragTopSheetValueType topSheetValue9) {
		this.topSheetValue9 = topSheetValue9;
	}

	/**
	 * Slot numbers are part of the method names, so a caller picking a slot by number has to
	 * branch to the matching method.
	 */
	public FeragTopSheetValueType getTopSheetValue10() {
		return topSheetValue10;
	}

	public void setTopSheetValue10(FeragTopSheetValueType topSheetValue10) {
		this.topSheetValue10 = topSheetValue10;
	}

	public FeragTopSheetValueType getTopSheetValue11() {
		return topSheetValue11;
	}

	public void setTopSheetValue11(FeragTopSheetValueType topSheetValue11) {
		this.topSheetValue11 = topSheetValue11;
	}

	public FeragTopSheetValueType getTopSheetValue12() {
		return topSheetValue12;
	}

	public void setTopSheetValue12(FeragTopSheetValueType topSheetValue12) {
		this.topSheetValue12 = topSheetValue12;
	}

	public FeragTopSheetValueType getTopSheetValue13() {
		return topSheetValue13;
	}

	public void setTopSheetValue13(FeragTopSheetValueType topSheetValue13) {
		this.topSheetValue13 = topSheetValue13;
	}

	public FeragTopSheetValueType getTopSheetValue14() {
		return topSheetValue14;
	}

	public void setTopSheetValue14(FeragTopSheetValueType topSheetValue14) {
		this.topSheetValue14 = topSheetValue14;
	}

	public FeragTopSheetValueType getTopSheetValue15() {
		return topSheetValue15;
	}

	public void setTopSheetValue15(FeragTopSheetValueType topSheetValue15) {
		this.topSheetValue15 = topSheetValue15;
	}

	public FeragTopSheetValueType getTopSheetValue16() {
		return topSheetValue16;
	}

	public void setTopSheetValue16(FeragTopSheetValueType topSheetValue16) {
		this.topSheetValue16 = topSheetValue16;
	}

	public FeragTopSheetValueType getTopSheetValue17() {
		return topSheetValue17;
	}

	/**
	 * Setting slot 17 to null clears it; no method here shifts other slots to fill a gap.
	 */
	public void setTopSheetValue17(FeragTopSheetValueType topSheetValue17) {
		this.topSheetValue17 = topSheetValue17;
	}

	/**
	 * Returns exactly what setTopSheetStaticValue1 stored, null by default.
	 */
	public String getTopSheetStaticValue1() {
		return topSheetStaticValue1;
	}

	public void setTopSheetStaticValue1(String topSheetStaticValue1) {
		this.topSheetStaticValue1 = topSheetStaticValue1;
	}

	public String getTopSheetStaticValue2() {
		return topSheetStaticValue2;
	}

	public void setTopSheetStaticValue2(String topSheetStaticValue2) {
		this.topSheetStaticValue2 = topSheetStaticValue2;
	}

	public String getTopSheetStaticValue3() {
		return topSheetStaticValue3;
	}

	public void setTopSheetStaticValue3(String topSheetStaticValue3) {
		this.topSheetStaticValue3 = topSheetStaticValue3;
	}

	public String getTopSheetStaticValue4() {
		return topSheetStaticValue4;
	}

	public void setTopSheetStaticValue4(String topSheetStaticValue4) {
		this.topSheetStaticValue4 = topSheetStaticValue4;
	}

	public String getTopSheetStaticValue5() {
		return topSheetStaticValue5;
	}

	public void setTopSheetStaticValue5(String topSheetStaticValue5) {
		this.topSheetStaticValue5 = topSheetStaticValue5;
	}

	public String getTopSheetStaticValue6() {
		return topSheetStaticValue6;
	}

	public void setTopSheetStaticValue6(String topSheetStaticValue6) {
		this.topSheetStaticValue6 = topSheetStaticValue6;
	}

	public String getTopSheetStaticValue7() {
		return topSheetStaticValue7;
	}

	public void setTopSheetStaticValue7(String topSheetStaticValue7) {
		this.topSheetStaticValue7 = topSheetStaticValue7;
	}

	public String getTopSheetStaticValue8() {
		return topSheetStaticValue8;
	}

	public void setTopSheetStaticValue8(String topSheetStaticValue8) {
		this.topSheetStaticValue8 = topSheetStaticValue8;
	}

	public String getTopSheetStaticValue9() {
		return topSheetStaticValue9;
	}

	public void setTopSheetStaticValue9(String topSheetStaticValue9) {
		this.topSheetStaticValue9 = topSheetStaticValue9;
	}

	public String getTopSheetStaticValue10() {
		return topSheetStaticValue10;
	}

	/**
	 * Writes only static slot 10; the enum slot with the same number is not consulted or changed.
	 */
	public void setTopSheetStaticValue10(String topSheetStaticValue10) {
		this.topSheetStaticValue10 = topSheetStaticValue10;
	}

	public String getTopSheetStaticValue11() {
		return topSheetStaticValue11;
	}

	public void setTopSheetStaticValue11(String topSheetStaticValue11) {
		this.topSheetStaticValue11 = topSheetStaticValue11;
	}

	public String getTopSheetStaticValue12() {
		return topSheetStaticValue12;
	}

	public void setTopSheetStaticValue12(String topSheetStaticValue12) {
		this.topSheetStaticValue12 = topSheetStaticValue12;
	}

	public String getTopSheetStaticValue13() {
		return topSheetStaticValue13;
	}

	public void setTopSheetStaticValue13(String topSheetStaticValue13) {
		this.topSheetStaticValue13 = topSheetStaticValue13;
	}

	public String getTopSheetStaticValue14() {
		return topSheetStaticValue14;
	}

	public void setTopSheetStaticValue14(String topSheetStaticValue14) {
		this.topSheetStaticValue14 = topSheetStaticValue14;
	}

	public String getTopSheetStaticValue15() {
		return topSheetStaticValue15;
	}

	public void setTopSheetStaticValue15(String topSheetStaticValue15) {
		this.topSheetStaticValue15 = topSheetStaticValue15;
	}

	public String getTopSheetStaticValue16() {
		return topSheetStaticValue16;
	}

	public void setTopSheetStaticValue16(String topSheetStaticValue16) {
		this.topSheetStaticValue16 = topSheetStaticValue16;
	}

	public String getTopSheetStaticValue17() {
		return topSheetStaticValue17;
	}

	/**
	 * Like every other setter it only assigns, so the order in which a mapper calls setters does
	 * not change the result.
	 */
	public void setTopSheetStaticValue17(String topSheetStaticValue17) {
		this.topSheetStaticValue17 = topSheetStaticValue17;
	}
}
