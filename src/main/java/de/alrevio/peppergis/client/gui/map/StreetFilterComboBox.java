/*
 * Collects the streets shared by a district and a postcode into a name-sorted list and gives it to
 * the auto-complete filter superclass as its data list. setDistrict rebuilds that list through
 * setDataList, and toDisplayString supplies the text for each entry. The constructor flag, fixed
 * at construction, decides whether streets without parcels are dropped. getSelectedItem reports a
 * String entry or an empty selection as null.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.autocompletion.AbstractAutoCompleteFilterComboBox;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;

public class StreetFilterComboBox extends AbstractAutoCompleteFilterComboBox<StreetModel> {

	private static final long serialVersionUID = 1L;

	/**
	 * When true, streets whose isParcelsEmpty() returns true are left out of the list.
	 */
	private boolean parcelAttachedElementsOnly;

	public StreetFilterComboBox(boolean parcelAttachedElementsOnly) {
		this(Collections.<StreetModel> emptyList(), parcelAttachedElementsOnly);
	}

	/**
	 * The caller's collection is copied into a new ArrayList, so the superclass never holds the
	 * caller's own instance.
	 */
	public StreetFilterComboBox(Collection<StreetModel> models, boolean parcelAttachedElementsOnly) {
		super(new ArrayList<StreetModel>(models));
		this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;
	}

	/**
	 * Returns right after removeAllItems when either argument is null, so setDataList is not
	 * called in that case. Otherwise it keeps each relation found in both the district's postcodes
	 * and the postcode's districts, and the HashSet merges matches found from both directions.
	 */
	public void setDistrict(DistrictModel districtModel, PostcodeModel postcodeModel) {
		removeAllItems();
		Set<PostcodeDistrictRelationModel> postcodeDistrictRelationModels = new HashSet<PostcodeDistrictRelationModel>();

		if (districtModel == null || postcodeModel == null) {
			return;
		}

		if (districtModel != null) {
			for (PostcodeDistrictRelationModel postcodeDistrictRelationModel : districtModel.iterablePostcodes()) {
				if (postcodeModel.containsDistrict(postcodeDistrictRelationModel)) {
					postcodeDistrictRelationModels.add(postcodeDistrictRelationModel);
				}
			}
		}

		if (postcodeModel != null) {
			for (PostcodeDistrictRelationModel postcodeDistrictRelationModel : postcodeModel.iterableDistricts()) {
				if (districtModel.containsPostcode(postcodeDistrictRelationModel)) {
					postcodeDistrictRelationModels.add(postcodeDistrictRelationModel);
				}
			}
		}

		// Sorts by name, with null as "". Streets whose names compare equal collapse into the
		// first one added.
		SortedSet<StreetModel> streets = new TreeSet<StreetModel>(new Comparator<StreetModel>() {
			@Override
			public int compare(StreetModel o1, StreetModel o2) {
				String name1 = StringUtil.nullToEmpty(o1.getName());
				String name2 = StringUtil.nullToEmpty(o2.getName());
				return name1.compareTo(name2);
			}
		});
		for (PostcodeDistrictRelationModel pdr : postcodeDistrictRelationModels) {
			for (StreetModel street : pdr.iterableStreets()) {
				if (parcelAttachedElementsOnly) {
					if (street.isParcelsEmpty()) {
						continue;
					}
				}
				streets.add(street);
			}
		}

		removeAllItems();
		// The ArrayList takes the TreeSet's iteration order, so the data list is alphabetical.
		setDataList(new ArrayList<StreetModel>(streets));
	}

	@Override
	public StreetModel getSelectedItem() {
		Object o = super.getSelectedItem();
		if (o == null || o instanceof String) {
			return null;
		}
		return (StreetModel) o;
	}

	/**
	 * A StreetModel shows its name, which may be null. Any other value, including null, shows as
	 * "<NA>".
	 */
	@Override
	public String toDisplayString(Object data) {
		if (data instanceof StreetModel) {
			StreetModel m = (StreetModel) data;
			return m == null ? null : m.getName();
		} else {
			return "<NA>";
		}
	}
}
