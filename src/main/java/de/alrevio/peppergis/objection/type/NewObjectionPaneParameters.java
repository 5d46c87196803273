/*
 * Bundles the lookup tables, context objects and selection state for creating a new objection into
 * one object of public mutable fields. Apart from selParcel, every field starts null and must be
 * filled in by whoever builds it.
 */
package de.alrevio.peppergis.objection.type;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.objection.gui.ObjectionGui;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Holder;

public class NewObjectionPaneParameters {
	public Map<String, PostcodeModel> postcodes;
	/**
	 * Each alias map goes from a text key to the set of parcels that key matches, so several
	 * parcels can share one key.
	 */
	public Map<String, Set<ParcelModel>> mapCityAlias;
	public Map<String, Set<ParcelModel>> mapDistrictAlias;
	public Map<String, Set<ParcelModel>> mapStreetAlias;
	public Map<String, Set<ParcelModel>> mapHouseNumber;
	public Map<String, Set<ParcelModel>> mapHouseNumberExtension;
	/**
	 * Postcode to streets and street to parcels together form a two-step path from a chosen
	 * postcode down to its parcels.
	 */
	public Map<PostcodeModel, Set<StreetModel>> mapPostcodeToStreet;
	public Map<StreetModel, Set<ParcelModel>> mapStreetToParcel;
	public Date date;
	public Collection<ParcelModel> parcels;
	public AreaLayerModel layer;
	public ModelEnviroment modelEnvironment;
	public ObjectionGui gui;
	/**
	 * Null leaves the searches unrestricted by layer.
	 */
	public Collection<AreaLayerModel> authorizedLayers;
	/**
	 * The parcel currently chosen in the pane; the holder itself is always there.
	 */
	public Holder<ParcelModel> selParcel = new Holder<ParcelModel>();
}
