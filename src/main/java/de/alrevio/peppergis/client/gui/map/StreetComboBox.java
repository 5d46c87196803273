/*
 * Fills a Swing combo box with the streets that belong to both a given district and a given
 * postcode, sorted by name. setDistrict rebuilds the whole item list each time it is called, and
 * the two constructor flags decide whether a blank "" entry leads the list and whether streets
 * without parcels are left out. The custom renderer shows street names and passes the blank entry
 * through as text. getSelectedItem turns that blank entry, or no selection, back into null.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComboBox;

import org.ralsarix.util.StringUtil;

public class StreetComboBox extends JComboBox {

	private static final long serialVersionUID = 3502319834635693496L;

	/**
	 * When true, setDistrict puts the String "" in front of the streets so the user can pick "no
	 * street".
	 */
	private boolean withEmpty;

	/**
	 * When true, streets whose isParcelsEmpty() returns true are skipped while the list is built.
	 */
	private boolean parcelAttachedElementsOnly;

	public StreetComboBox(boolean withEmpty, boolean parcelAttachedElementsOnly) {
		this.withEmpty = withEmpty;
		this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;
		// Wraps the renderer already installed and only decides the text it shows; the ""
		// placeholder and null are passed through unchanged, so they are never cast to
		// StreetModel.
		setRenderer(new AbstractStringListCellRenderer(getRenderer()) {
			@Override
			protected String getString(Object value) {
				// either this renderer is used for the JComboBox main component, or for the popup jlist. The
				// first case uses the String "" to indicate an empty state, because the raw value is null
				if (value == null || value instanceof String) {
					return (String) value;
				}
				StreetModel streetModel = (StreetModel) value;
				return streetModel.getName();
			}
		});
	}

	/**
	 * Clears the box first, so a null district or postcode leaves it fully empty, without the
	 * blank entry even when withEmpty is set. Otherwise it gathers the relation objects present on
	 * both sides, from the district's postcodes and from the postcode's districts, into one
	 * HashSet so a relation found from both sides counts once.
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

		// Orders by name, with a null name treated as "". Because the TreeSet keeps one element
		// per compare result of 0, two different streets with the same name, say both "Main
		// Street" from two relations, end up as a single entry: the first one added.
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
		// The placeholder is added before the streets so it always sits at index 0.
		if (withEmpty) {
			addItem("");
		}
		for (StreetModel streetModel : streets) {
			addItem(streetModel);
		}
	}

	/**
	 * Narrows the return type; the "" placeholder and an empty selection both come back as null.
	 */
	@Override
	public StreetModel getSelectedItem() {
		Object o = super.getSelectedItem();
		if (o == null || o instanceof String) {
			return null;
		}
		return (StreetModel) o;
	}
}
