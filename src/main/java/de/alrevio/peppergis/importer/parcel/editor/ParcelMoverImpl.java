/*
 * Merges one parcel into another. Two Swing dialogs ask the user which area object to keep per
 * area layer and which attribute value to keep per descriptor. The code then rewires area
 * relations, attribute values and locations onto the target parcel and deletes area stops that
 * reference the source, along with tour parts and tours they leave empty. It optionally adds
 * street, district and city aliases to the target from the source's address names, then deletes
 * the source. The layer dialog runs first; "back" on the attribute dialog reopens it, and "back"
 * or closing the layer dialog ends the merge with no changes.
 */
package de.alrevio.peppergis.importer.parcel.editor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityAliasModelImpl;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueModelAttributeWrapper;

import java.awt.GridLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Holds no state besides the owner window and the model environment, so one instance can merge any
 * number of parcel pairs one after another.
 */
public class ParcelMoverImpl implements ParcelMover {

	/**
	 * Supplies the callers used to fetch area stops and locations, and is passed to the text
	 * rendering of attribute values shown in the dialog.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Owner window for both choice dialogs.
	 */
	private Window parent;

	public ParcelMoverImpl(Window parent, ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	/**
	 * Returns true only after a complete merge and false when the user backs out of the layer
	 * dialog. The loop repeats while the layer dialog gives a choice but the attribute dialog
	 * returns null. For example, the user confirms layers and then presses back on attributes:
	 * relMap is non-null and attributeSet is null, so the layer dialog is shown again.
	 */
	@Override
	public boolean moveParcel(ParcelModel from, ParcelModel to, boolean createStreetAlias, boolean createDistrictAlias,
			boolean createCityAlias) {

		modelEnviroment.getAllCaller().getStreetNetCaller();

		Map<AreaLayerModel, AreaObjectModel> relMap = null;

		// Stays null until an attribute dialog is confirmed; a null value is what keeps the loop
		// running.
		Set<ParcelAttributeValueModel> attributeSet = null;
		do {
			relMap = getAreaObjectParcelRel(from, to);
			if (relMap != null) {
				attributeSet = getAttributes(from, to);
			}
		} while (attributeSet == null && relMap != null);

		// Nothing is modified before both choices exist, so cancelling leaves both parcels
		// untouched.
		if (relMap != null && attributeSet != null) {
			moveAreaObjectParcelRel(from, to, relMap);
			moveAttributes(from, to, attributeSet);
			moveParcelLocations(from, to);

			// Must run while the source still exists, because the area stops are fetched by the
			// source parcel.
			moveAreaStops(from);

			// Reads the source's street chain, so it has to come before the source is deleted.
			createAlias(from, to, createStreetAlias, createDistrictAlias, createCityAlias);
			deleteParcel(from);
			return true;
		}
		return false;
	}

	private void deleteParcel(ParcelModel from) {
		from.delete();

	}

	/**
	 * Keeps exactly the chosen values. A chosen value of the source is reassigned to the target,
	 * and every other value of either parcel is deleted. Values already reassigned to the target
	 * are in the set, so the second loop does not mark them. Choosing the empty radio for a
	 * descriptor drops the values of both parcels for it. Deletions are collected first so neither
	 * parcel's values are removed while they are being iterated.
	 */
	private void moveAttributes(ParcelModel from, ParcelModel to, Set<ParcelAttributeValueModel> attributeSet) {
		Set<ParcelAttributeValueModel> toDeletes = new HashSet<ParcelAttributeValueModel>();
		for (ParcelAttributeValueModel parcelAttributeValueModel : from.iterableParcelAttributeValues()) {
			if (attributeSet.contains(parcelAttributeValueModel)) {
				parcelAttributeValueModel.setParcel(to);
			} else {
				toDeletes.add(parcelAttributeValueModel);
			}
		}
		for (ParcelAttributeValueModel parcelAttributeValueModel : to.iterableParcelAttributeValues()) {
			if (!attributeSet.contains(parcelAttributeValueModel)) {
				toDeletes.add(parcelAttributeValueModel);
			}
		}

		// The parcel link is cleared before deleting so the value no longer points at either
		// parcel.
		for (ParcelAttributeValueModel parcelAttributeValueModel : toDeletes) {
			parcelAttributeValueModel.setParcel(null);
			parcelAttributeValueModel.delete();
		}
	}

	/**
	 * Leaves the target with one relation per layer in relMap, pointing at the chosen area object.
	 * Example: relMap is {L1→X, L2→Y}, and the target has L1→Z and L3→W. The L1 relation is
	 * retargeted to X, the L3 relation is deleted, and a new relation L2→Y is created.
	 */
	private void moveAreaObjectParcelRel(ParcelModel from, ParcelModel to, Map<AreaLayerModel, AreaObjectModel> relMap) {

		// All source relations are removed outright, since the chosen area objects are re-linked
		// to the target below.
		for (AreaObjectParcelRelModel areaObjectParcelRelModel : from.iterableAreaObjectParcelRel()) {
			areaObjectParcelRelModel.setAreaObject(null);
			areaObjectParcelRelModel.setParcel(null);
			areaObjectParcelRelModel.delete();
		}

		// A copy, so removing handled layers does not alter relMap, which is still read
		// afterwards.
		Set<AreaLayerModel> todos = new HashSet<AreaLayerModel>(relMap.keySet());
		Set<AreaObjectParcelRelModel> toDeletes = new HashSet<AreaObjectParcelRelModel>();

		for (AreaObjectParcelRelModel areaObjectParcelRelModel : to.iterableAreaObjectParcelRel()) {
			AreaObjectModel areaObject = areaObjectParcelRelModel.getAreaObject();
			AreaLayerModel areaLayerModel = areaObject.getAreaLayer();
			if (todos.contains(areaLayerModel)) {
				AreaObjectModel newAreaObject = relMap.get(areaLayerModel);
				if (!areaObject.equals(newAreaObject)) {
					areaObjectParcelRelModel.setAreaObject(newAreaObject);
				}
				// Marks the layer as handled, so any further target relation on the same layer
				// falls into the delete branch.
				todos.remove(areaLayerModel);
			} else {
				toDeletes.add(areaObjectParcelRelModel);
			}
		}
		for (AreaObjectParcelRelModel areaObjectParcelRelModel : toDeletes) {
			areaObjectParcelRelModel.setAreaObject(null);
			areaObjectParcelRelModel.setParcel(null);
			areaObjectParcelRelModel.delete();
		}

		// Layers still left here had no target relation to reuse, so a fresh relation is created
		// for each.
		for (AreaLayerModel layer : todos) {
			AreaObjectModel newAreaObject = relMap.get(layer);
			AreaObjectParcelRelModel areaObjectParcelRelModel = new AreaObjectParcelRelModelImpl();
			areaObjectParcelRelModel.setAreaObject(newAreaObject);
			areaObjectParcelRelModel.setParcel(to);
		}

	}

	/**
	 * Deletes every area stop fetched for the parcel. When a stop is the only one in its tour
	 * part, the part is deleted too, and when that part is also the only one of its tour, the tour
	 * is deleted. The counts are read before the stop is detached, so a count of 1 means this stop
	 * is the last.
	 */
	private void moveAreaStops(ParcelModel delete) {
		Collection<AreaStopModel> areaStops = modelEnviroment.getAllCaller().getTourCaller()
				.fetchAreaStop(delete, null, null, null);

		for (AreaStopModel areaStop : areaStops) {
			AreaTourPartModel areaTourPart = areaStop.getAreaTourPart();
			if (areaTourPart != null && areaTourPart.countAreaStops() == 1) {
				AreaTourModel areaTour = areaTourPart.getAreaTour();
				if (areaTour != null && areaTour.countAreaTourParts() == 1) {
					// The tour goes before its part is detached, while countAreaTourParts still
					// includes this part.
					areaTour.delete();
				}
				areaTourPart.setAreaTour(null);
				areaTourPart.delete();
			}
			areaStop.setAreaTourPart(null);
			areaStop.delete();
		}
	}

	/**
	 * Shows one row per descriptor found on either parcel, with the source's value, the target's
	 * value and an empty "none" radio. It returns the chosen values on forward, null on back or
	 * close, and an empty set without any dialog when neither parcel has attributes.
	 */
	private Set<ParcelAttributeValueModel> getAttributes(ParcelModel from, ParcelModel to) {

		// Descriptors are sorted by key and then by id, so two distinct descriptors sharing a key
		// both keep their own row.
		SortedSet<ParcelAttributeValueDescriptorModel> descriptors = new TreeSet<ParcelAttributeValueDescriptorModel>(
				new Comparator<ParcelAttributeValueDescriptorModel>() {

					@Override
					public int compare(ParcelAttributeValueDescriptorModel o1, ParcelAttributeValueDescriptorModel o2) {
						int d = o1.getKey().compareTo(o2.getKey());
						if (d == 0) {
							return o1.getId().compareTo(o2.getId());
						}
						return d;
					}
				});

		Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> toMap = new HashMap<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel>();
		Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> fromMap = new HashMap<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel>();

		for (ParcelAttributeValueModel parcelAttributeValueModel : to.iterableParcelAttributeValues()) {
			ParcelAttributeValueDescriptorModel descriptor = parcelAttributeValueModel
					.getParcelAttributeValueDescriptor();
			descriptors.add(descriptor);
			// put overwrites, so if a parcel has several values for one descriptor, only the last
			// one iterated gets a button.
			toMap.put(descriptor, parcelAttributeValueModel);
		}

		for (ParcelAttributeValueModel parcelAttributeValueModel : from.iterableParcelAttributeValues()) {
			ParcelAttributeValueDescriptorModel descriptor = parcelAttributeValueModel
					.getParcelAttributeValueDescriptor();
			descriptors.add(descriptor);
			fromMap.put(descriptor, parcelAttributeValueModel);
		}

		if (descriptors.isEmpty()) {
			return Collections.emptySet();
		}

		// The grid has one header row plus one row per descriptor, each with four cells. Every row
		// must add exactly four components, so empty labels fill the cells of missing values.
		// Three descriptors, for example, give 4 rows with 16 components.
		JPanel panel = new JPanel(new GridLayout(1 + descriptors.size(), 4));
		panel.add(new JLabel());
		// Column titles are the import keys of the parcels, or "?" when a key is null or blank.
		String name = from == null ? "?" : from.getImportKey();
		if (StringUtil.isBlank(name))
			name = "?";
		panel.add(new JLabel(name));
		name = to == null ? "?" : to.getImportKey();
		if (StringUtil.isBlank(name))
			name = "?";
		panel.add(new JLabel(name));
		// The fourth header cell stays empty above the "none" column.
		panel.add(new JLabel());

		Map<ParcelAttributeValueDescriptorModel, Tripel<JRadioButton, JRadioButton, JRadioButton>> buttonMap = new HashMap<ParcelAttributeValueDescriptorModel, Tripel<JRadioButton, JRadioButton, JRadioButton>>();
		for (ParcelAttributeValueDescriptorModel descriptor : descriptors) {
			panel.add(new JLabel(descriptor.getName() + "(" + descriptor.getKey() + ")"));
			ButtonGroup buttonGroup = new ButtonGroup();

			ParcelAttributeValueModel fromParcelAttributeValueModel = fromMap.get(descriptor);
			JRadioButton fromButton = null;
			if (fromParcelAttributeValueModel == null) {
				panel.add(new JLabel());
			} else {
				// The source value is preselected whenever it exists.
				fromButton = new JRadioButton(AttributeHelper.getTextRepresentationValue(
						new ParcelAttributeValueModelAttributeWrapper(fromParcelAttributeValueModel), modelEnviroment), true);
				buttonGroup.add(fromButton);
				panel.add(fromButton);
			}

			ParcelAttributeValueModel toParcelAttributeValueModel = toMap.get(descriptor);
			JRadioButton toButton = null;
			if (toParcelAttributeValueModel == null) {
				panel.add(new JLabel());
			} else {
				toButton = new JRadioButton(AttributeHelper.getTextRepresentationValue(
						new ParcelAttributeValueModelAttributeWrapper(toParcelAttributeValueModel), modelEnviroment), fromButton == null);
				buttonGroup.add(toButton);
				panel.add(toButton);
			}

			JRadioButton noButton = new JRadioButton("", false);
			buttonGroup.add(noButton);
			panel.add(noButton);
			// Missing values are stored as null buttons and checked for null when the result is
			// read.
			buttonMap.put(descriptor, new Tripel<JRadioButton, JRadioButton, JRadioButton>(fromButton, toButton,
					noButton));
		}

		// The options are indexed 0 for back and 1 for forward. showOptionDialog returns the index
		// of the pressed option, or -1 when the dialog is closed, which lands in the default
		// branch.
		int d = JOptionPane.showOptionDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.question"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				new Object[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.default.back"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.forward") }, null);

		switch (d) {
		case 1:
			Set<ParcelAttributeValueModel> result = new HashSet<ParcelAttributeValueModel>();

			for (ParcelAttributeValueDescriptorModel descriptor : descriptors) {
				Tripel<JRadioButton, JRadioButton, JRadioButton> tripel = buttonMap.get(descriptor);

				JRadioButton fromButton = tripel.getElement1();
				// The source is checked first, then the target. When the "none" radio is selected,
				// nothing is added and the descriptor's values are deleted later.
				if (fromButton != null && fromButton.isSelected()) {
					ParcelAttributeValueModel parcelAttributeValueModel = fromMap.get(descriptor);
					result.add(parcelAttributeValueModel);
				} else {
					JRadioButton toButton = tripel.getElement2();
					if (toButton != null && toButton.isSelected()) {
						ParcelAttributeValueModel parcelAttributeValueModel = toMap.get(descriptor);
						result.add(parcelAttributeValueModel);
					}
				}
			}
			return result;
		case 0:
		default:
			return null;
		}
	}

	/**
	 * Walks the source's street, then its postcode-district relation, district and city, to
	 * collect names; a null link leaves the deeper names null. For each requested kind with a
	 * non-blank name, it walks the same chain from the target and adds an alias there, unless an
	 * alias with that name already exists, ignoring case.
	 */
	private void createAlias(ParcelModel from, ParcelModel to, boolean createStreetAlias, boolean createDistrictAlias,
			boolean createCityAlias) {
		if (createStreetAlias || createDistrictAlias || createCityAlias) {
			String fromStreetName = null;
			String fromDistrictName = null;
			String fromCityName = null;

			StreetModel fromStreet = from.getStreet();
			if (fromStreet != null) {
				fromStreetName = fromStreet.getName();
				PostcodeDistrictRelationModel postcodeDistrictRelation = fromStreet.getPostcodeDistrictRelation();
				if (postcodeDistrictRelation != null) {
					DistrictModel fromDistrict = postcodeDistrictRelation.getDistrict();
					if (fromDistrict != null) {
						fromDistrictName = fromDistrict.getName();
						CityModel fromCity = fromDistrict.getCity();
						if (fromCity != null) {
							fromCityName = fromCity.getName();
						}
					}
				}
			}

			// Example: the source street is "Main St" and the target street already has the alias
			// "main st", so found becomes true and no alias is added.
			if (createStreetAlias && !StringUtil.isBlank(fromStreetName)) {
				StreetModel toStreet = to.getStreet();
				if (toStreet != null) {
					boolean found = false;
					for (StreetAliasModel streetAlias : toStreet.iterableAlias()) {
						if (streetAlias.getName().equalsIgnoreCase(fromStreetName)) {
							found = true;
							break;
						}
					}
					if (!found) {
						StreetAliasModel streetAlias = new StreetAliasModelImpl();
						streetAlias.setStreet(toStreet);
						streetAlias.setName(fromStreetName);
						// The search field holds the normalized form of the name, next to the name
						// as written.
						streetAlias.setSearch(StringUtil.normalize(fromStreetName));
					}
				}
			}

			// The district alias goes on the district reached through the target's street, so a
			// target without a street gets no district alias.
			if (createDistrictAlias && !StringUtil.isBlank(fromDistrictName)) {
				StreetModel toStreet = to.getStreet();
				if (toStreet != null) {
					PostcodeDistrictRelationModel postcodeDistrictRelationModel = toStreet
							.getPostcodeDistrictRelation();
					if (postcodeDistrictRelationModel != null) {
						DistrictModel toDistrict = postcodeDistrictRelationModel.getDistrict();
						if (toDistrict != null) {
							boolean found = false;
							for (DistrictAliasModel districtAlias : toDistrict.iterableAlias()) {
								if (districtAlias.getName().equalsIgnoreCase(fromDistrictName)) {
									found = true;
									break;
								}
							}
							if (!found) {
								DistrictAliasModel districtAlias = new DistrictAliasModelImpl();
								districtAlias.setDistrict(toDistrict);
								districtAlias.setName(fromDistrictName);
								districtAlias.setSearch(StringUtil.normalize(fromDistrictName));
							}
						}
					}
				}
			}

			// The city alias likewise needs the full chain from the target's street down to its
			// city.
			if (createCityAlias && !StringUtil.isBlank(fromCityName)) {
				StreetModel toStreet = to.getStreet();
				if (toStreet != null) {
					PostcodeDistrictRelationModel postcodeDistrictRelationModel = toStreet
							.getPostcodeDistrictRelation();
					if (postcodeDistrictRelationModel != null) {
						DistrictModel toDistrict = postcodeDistrictRelationModel.getDistrict();
						if (toDistrict != null) {
							CityModel toCity = toDistrict.getCity();
							if (toCity != null) {
								boolean found = false;
								for (CityAliasModel cityAlias : toCity.iterableAlias()) {
									if (cityAlias.getName().equalsIgnoreCase(fromCityName)) {
										found = true;
										break;
									}
								}
								if (!found) {
									CityAliasModel cityAlias = new CityAliasModelImpl();
									cityAlias.setCity(toCity);
									cityAlias.setName(fromCityName);
									cityAlias.setSearch(StringUtil.normalize(fromCityName));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Every location fetched for the source is repointed to the target. This must happen before
	 * the source is deleted, since the lookup uses the source.
	 */
	private void moveParcelLocations(ParcelModel from, ParcelModel to) {
		Collection<LocationModel> locations = modelEnviroment.getAllCaller().getBaseCaller().getLocationsForParcel(from);
		for (LocationModel location : locations) {
			location.setParcel(to);
		}
	}

	/**
	 * Works like getAttributes but per area layer. Layers are sorted by display name and then by
	 * id, and buttons show the area object's shortcut. The result maps each layer to the chosen
	 * area object, and layers set to "none" are left out. It returns an empty map without any
	 * dialog when neither parcel has relations, and null on back or close.
	 */
	private Map<AreaLayerModel, AreaObjectModel> getAreaObjectParcelRel(ParcelModel from, ParcelModel to) {
		SortedSet<AreaLayerModel> layers = new TreeSet<AreaLayerModel>(new Comparator<AreaLayerModel>() {

			@Override
			public int compare(AreaLayerModel o1, AreaLayerModel o2) {
				int d = o1.getDisplayname().compareTo(o2.getDisplayname());
				if (d == 0) {
					return o1.getId().compareTo(o2.getId());
				}
				return d;
			}
		});

		Map<AreaLayerModel, AreaObjectParcelRelModel> toMap = new HashMap<AreaLayerModel, AreaObjectParcelRelModel>();
		Map<AreaLayerModel, AreaObjectParcelRelModel> fromMap = new HashMap<AreaLayerModel, AreaObjectParcelRelModel>();

		for (AreaObjectParcelRelModel areaObjectParcelRelModel : to.iterableAreaObjectParcelRel()) {
			AreaLayerModel layer = areaObjectParcelRelModel.getAreaObject().getAreaLayer();
			layers.add(layer);
			// If a parcel has several relations on one layer, the map keeps only the last one
			// iterated.
			toMap.put(layer, areaObjectParcelRelModel);
		}

		for (AreaObjectParcelRelModel areaObjectParcelRelModel : from.iterableAreaObjectParcelRel()) {
			AreaLayerModel layer = areaObjectParcelRelModel.getAreaObject().getAreaLayer();
			layers.add(layer);
			fromMap.put(layer, areaObjectParcelRelModel);
		}

		if (layers.isEmpty()) {
			return Collections.emptyMap();
		}

		// Same four-column grid as the attribute dialog: header row with import keys, then one row
		// per layer.
		JPanel panel = new JPanel(new GridLayout(1 + layers.size(), 4));
		panel.add(new JLabel());
		String name = from == null ? "?" : from.getImportKey();
		if (StringUtil.isBlank(name))
			name = "?";
		panel.add(new JLabel(name));
		name = to == null ? "?" : to.getImportKey();
		if (StringUtil.isBlank(name))
			name = "?";
		panel.add(new JLabel(name));
		panel.add(new JLabel());

		Map<AreaLayerModel, Tripel<JRadioButton, JRadioButton, JRadioButton>> buttonMap = new HashMap<AreaLayerModel, Tripel<JRadioButton, JRadioButton, JRadioButton>>();
		for (AreaLayerModel layer : layers) {
			panel.add(new JLabel(layer.getDisplayname()));
			ButtonGroup buttonGroup = new ButtonGroup();

			AreaObjectParcelRelModel fromAreaObjectParcelRelModel = fromMap.get(layer);
			JRadioButton fromButton = null;
			if (fromAreaObjectParcelRelModel == null) {
				panel.add(new JLabel());
			} else {
				// The source's object is preselected when the source has a relation on this layer.
				fromButton = new JRadioButton(fromAreaObjectParcelRelModel.getAreaObject().getShortcut(), true);
				buttonGroup.add(fromButton);
				panel.add(fromButton);
			}

			AreaObjectParcelRelModel toAreaObjectParcelRelModel = toMap.get(layer);
			JRadioButton toButton = null;
			if (toAreaObjectParcelRelModel == null) {
				panel.add(new JLabel());
			} else {
				// The target's object is preselected only when the source has no relation on this
				// layer.
				toButton = new JRadioButton(toAreaObjectParcelRelModel.getAreaObject().getShortcut(), fromButton == null);
				buttonGroup.add(toButton);
				panel.add(toButton);
			}

			JRadioButton noButton = new JRadioButton("", false);
			buttonGroup.add(noButton);
			panel.add(noButton);
			buttonMap.put(layer, new Tripel<JRadioButton, JRadioButton, JRadioButton>(fromButton, toButton, noButton));
		}

		// The button labels and indices match the attribute dialog: 0 is back, 1 is forward, and
		// -1 means the dialog was closed.
		int d = JOptionPane.showOptionDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.question"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				new Object[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.default.back"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.forward") }, null);

		switch (d) {
		case 1:
			Map<AreaLayerModel, AreaObjectModel> result = new HashMap<AreaLayerModel, AreaObjectModel>();

			for (AreaLayerModel layer : layers) {
				Tripel<JRadioButton, JRadioButton, JRadioButton> tripel = buttonMap.get(layer);

				JRadioButton fromButton = tripel.getElement1();
				// The source is checked first, then the target. A layer set to "none" gets no
				// entry, so moveAreaObjectParcelRel deletes the target's relation on it.
				if (fromButton != null && fromButton.isSelected()) {
					AreaObjectParcelRelModel areaObjectParcelRelModel = fromMap.get(layer);
					result.put(layer, areaObjectParcelRelModel.getAreaObject());
				} else {
					JRadioButton toButton = tripel.getElement2();
					if (toButton != null && toButton.isSelected()) {
						AreaObjectParcelRelModel areaObjectParcelRelModel = toMap.get(layer);
						result.put(layer, areaObjectParcelRelModel.getAreaObject());
					}
				}

			}

			return result;
		case 0:
		default:
			return null;
		}
	}
}
