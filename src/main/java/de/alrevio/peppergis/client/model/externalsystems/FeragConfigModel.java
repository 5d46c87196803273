/*
 * Declares the client-side view of a Ferag configuration. It holds named scalar settings, a
 * package-parameter type, seventeen numbered top-sheet value slots each with a numbered static
 * text slot, and two child collections: package-size top add-ons and config relations. Each
 * collection is reached through the same group of count, iterate, add, remove, clear, empty,
 * contains and initialized methods. The shown child implementations call the add and remove
 * methods here whenever their own parent reference changes, so those calls are the parent half of
 * a two-way link.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.peppergis.type.ferag.FeragPackageParamType;
import de.alrevio.peppergis.type.ferag.FeragTopSheetValueType;

import java.util.Iterator;

public interface FeragConfigModel extends Model {

	public String getName();

	public void setName(String name);

	public FeragMonitoringType getFeragMonitoring();

	public void setFeragMonitoring(FeragMonitoringType feragMonitoring);

	public FeragOverlapType getFeragOverlap();

	public void setFeragOverlap(FeragOverlapType feragOverlap);

	/**
	 * Layer count, package-note flag and packaging limit use wrapper types, so an unset value can
	 * come back as null; unboxing it directly into int or boolean would throw a
	 * NullPointerException.
	 */
	public Integer getFeragLayerCount();

	public void setFeragLayerCount(Integer feragLayerCount);

	public Boolean getFeragPackageNoteVisible();

	public void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible);

	public String getFeragReferenceNumber();

	public void setFeragReferenceNumber(String feragReferenceNumber);

	/**
	 * The interface hands out no collection object for the add-ons, so callers read them through
	 * this count, the empty and contains checks or the two iteration methods below.
	 */
	public int countFeragPackageSizeTopAddOns();

	/**
	 * Two read paths over the same add-ons: an Iterator for manual stepping and an Iterable for
	 * for-each loops.
	 */
	public Iterator<FeragPackageSizeTopAddOnModel> iterateFeragPackageSizeTopAddOns();

	public Iterable<FeragPackageSizeTopAddOnModel> iterableFeragPackageSizeTopAddOns();

	/**
	 * FeragPackageSizeTopAddOnModelImpl.setFeragConfig calls this on the new parent after the
	 * child's own field already points at it. If an implementation calls back into setFeragConfig
	 * with this same parent, that setter's identity check returns at once.
	 */
	public void addFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn);

	/**
	 * FeragPackageSizeTopAddOnModelImpl.setFeragConfig calls this on the previous parent before
	 * switching, including when the new parent is null.
	 */
	public void removeFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn);

	public void clearFeragPackageSizeTopAddOns();

	public boolean isFeragPackageSizeTopAddOnsEmpty();

	public boolean containsFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn);

	public boolean isFeragPackageSizeTopAddOnsInitialized();

	public Integer getFeragPackagingLimit();

	public void setFeragPackagingLimit(Integer feragPackagingLimit);

	public String getFeragCompanyName();

	public void setFeragCompanyName(String feragCompanyName);

	public String getFeragPhoneNumber();

	public void setFeragPhoneNumber(String feragPhoneNumber);

	public int countConfigRels();

	public Iterator<FeragConfigRelationModel> iterateConfigRels();

	public Iterable<FeragConfigRelationModel> iterableConfigRels();

	/**
	 * FeragConfigRelationModelImpl.setConfig calls this on the new config once the relation's
	 * field points at it. Detaching from the previous config happens earlier in that setter
	 * through removeConfigRel.
	 */
	public void addConfigRel(FeragConfigRelationModel configRel);

	public void removeConfigRel(FeragConfigRelationModel configRel);

	public void clearConfigRels();

	public boolean isConfigRelsEmpty();

	public boolean containsConfigRel(FeragConfigRelationModel configRel);

	public boolean isConfigRelsInitialized();

	public FeragPackageParamType getPackageParamType();

	public void setPackageParamType(FeragPackageParamType packageParamType);

	/**
	 * First of seventeen numbered top-sheet value slots, 1 to 17, each a separate property with
	 * its own getter and setter. There is no indexed accessor, so code that fills them by position
	 * must call each numbered method.
	 */
	public FeragTopSheetValueType getTopSheetValue1();

	public void setTopSheetValue1(FeragTopSheetValueType topSheetValue1);

	public FeragTopSheetValueType getTopSheetValue2();

	public void setTopSheetValue2(FeragTopSheetValueType topSheetValue2);

	public FeragTopSheetValueType getTopSheetValue3();

	public void setTopSheetValue3(FeragTopSheetValueType topSheetValue3);

	public FeragTopSheetValueType getTopSheetValue4();

	public void setTopSheetValue4(FeragTopSheetValueType topSheetValue4);

	public FeragTopSheetValueType getTopSheetValue5();

	public void setTopSheetValue5(FeragTopSheetValueType topSheetValue5);

	public FeragTopSheetValueType getTopSheetValue6();

	public void setTopSheetValue6(FeragTopSheetValueType topSheetValue6);

	public FeragTopSheetValueType getTopSheetValue7();

	public void setTopSheetValue7(FeragTopSheetValueType topSheetValue7);

	public FeragTopSheetValueType getTopSheetValue8();

	public void setTopSheetValue8(FeragTopSheetValueType topSheetValue8);

	public FeragTopSheetValueType getTopSheetValue9();

	public void setTopSheetValue9(FeragTopSheetValueType topSheetValue9);

	public FeragTopSheetValueType getTopSheetValue10();

	public void setTopSheetValue10(FeragTopSheetValueType topSheetValue10);

	public FeragTopSheetValueType getTopSheetValue11();

	public void setTopSheetValue11(FeragTopSheetValueType topSheetValue11);

	public FeragTopSheetValueType getTopSheetValue12();

	public void setTopSheetValue12(FeragTopSheetValueType topSheetValue12);

	public FeragTopSheetValueType getTopSheetValue13();

	public void setTopSheetValue13(FeragTopSheetValueType topSheetValue13);

	public FeragTopSheetValueType getTopSheetValue14();

	public void setTopSheetValue14(FeragTopSheetValueType topSheetValue14);

	public FeragTopSheetValueType getTopSheetValue15();

	public void setTopSheetValue15(FeragTopSheetValueType topSheetValue15);

	public FeragTopSheetValueType getTopSheetValue16();

	public void setTopSheetValue16(FeragTopSheetValueType topSheetValue16);

	public FeragTopSheetValueType getTopSheetValue17();

	public void setTopSheetValue17(FeragTopSheetValueType topSheetValue17);

	/**
	 * Static text slots numbered 1 to 17 next to the value slots above. They are held as plain
	 * strings with the same layout of one getter and one setter per number.
	 */
	public String getTopSheetStaticValue1();

	public void setTopSheetStaticValue1(String topSheetStaticValue1);

	public String getTopSheetStaticValue2();

	public void setTopSheetStaticValue2(String topSheetStaticValue2);

	public String getTopSheetStaticValue3();

	public void setTopSheetStaticValue3(String topSheetStaticValue3);

	public String getTopSheetStaticValue4();

	public void setTopSheetStaticValue4(String topSheetStaticValue4);

	public String getTopSheetStaticValue5();

	public void setTopSheetStaticValue5(String topSheetStaticValue5);

	public String getTopSheetStaticValue6();

	public void setTopSheetStaticValue6(String topSheetStaticValue6);

	public String getTopSheetStaticValue7();

	public void setTopSheetStaticValue7(String topSheetStaticValue7);

	public String getTopSheetStaticValue8();

	public void setTopSheetStaticValue8(String topSheetStaticValue8);

	public String getTopSheetStaticValue9();

	public void setTopSheetStaticValue9(String topSheetStaticValue9);

	public String getTopSheetStaticValue10();

	public void setTopSheetStaticValue10(String topSheetStaticValue10);

	public String getTopSheetStaticValue11();

	public void setTopSheetStaticValue11(String topSheetStaticValue11);

	public String getTopSheetStaticValue12();

	public void setTopSheetStaticValue12(String topSheetStaticValue12);

	public String getTopSheetStaticValue13();

	public void setTopSheetStaticValue13(String topSheetStaticValue13);

	public String getTopSheetStaticValue14();

	public void setTopSheetStaticValue14(String topSheetStaticValue14);

	public String getTopSheetStaticValue15();

	public void setTopSheetStaticValue15(String topSheetStaticValue15);

	public String getTopSheetStaticValue16();

	public void setTopSheetStaticValue16(String topSheetStaticValue16);

	public String getTopSheetStaticValue17();

	public void setTopSheetStaticValue17(String topSheetStaticValue17);

}
