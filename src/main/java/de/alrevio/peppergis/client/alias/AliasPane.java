/*
 * A Swing panel for browsing an address hierarchy and editing its aliases. The hierarchy runs from
 * country to postcode, city, district, street and parcel. Each level's text field filters its
 * list, and the list's selection listener loads the next level and that level's aliases. Rename,
 * move and split operations change the model inside undo-manager transactions and merge records
 * that end up with the same name. Parcels that then share a house number are shown for
 * confirmation, and the transaction is rolled back if the user declines. Undo and redo re-run the
 * whole cascade through refreshData, which keeps the current selections.
 */
package de.alrevio.peppergis.client.alias;

import de.alrevio.peppergis.client.alias.bulk.CityBulkAliasInsertAction;
import de.alrevio.peppergis.client.alias.bulk.DistrictBulkAliasInsertAction;
import de.alrevio.peppergis.client.alias.bulk.StreetBulkAliasInsertAction;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJList;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityAliasModelImpl;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds the search fields, the result lists and the alias lists as fields so that the anonymous
 * list subclasses and listeners built in buildLayout can reach each other across levels.
 */
public class AliasPane extends JPanel {
	private static final long serialVersionUID = 7037758451526089510L;
	private CountryComboBox country;
	private JTextField postcode;
	private JList postcodes;
	private JTextField city;
	private AbstractMoveAddressPartList<CityModel> cities;
	private AbstractEditableJList<CityAliasModel> cityAliases;
	private JTextField district;
	private AbstractMoveAddressPartList<DistrictModel> districts;
	private AbstractEditableJList<DistrictAliasModel> districtAliases;
	private JTextField street;
	private AbstractMoveAddressPartList<StreetModel> streets;
	private AbstractEditableJList<StreetAliasModel> streetAliases;
	private ModelEnviroment modelEnviroment;
	/**
	 * Unfiltered postcode list per country, fetched lazily by loadPostcodes. This class only adds
	 * entries, so each country's list is requested once per pane and later filtering works on the
	 * cached copy.
	 */
	private Map<Country, List<PostcodeModel>> cachedPostcodeLists;
	/**
	 * The four selection listeners are assigned in buildLayout. The document listeners, the rename
	 * and move handlers and refreshData all call them, so none of those may run before buildLayout
	 * has finished.
	 */
	private SearchListSelectionListener postcodeSearchListSelectionListener;
	private SearchListSelectionListener citySearchListSelectionListener;
	private SearchListSelectionListener districtSearchListSelectionListener;
	private SearchListSelectionListener streetSearchListSelectionListener;
	/**
	 * Display-only list of the selected street's parcels, filled by loadParcelsForSelectedStreet.
	 */
	protected JList parcelList;
	/**
	 * When true, cities, districts and streets without any parcel are hidden, and postcodes are
	 * fetched with the same restriction. The configuration property can override the default.
	 */
	private boolean withParcelsOnly = true;
	/**
	 * Gates every editing control: the country combo, the bulk actions, the alias lists, the
	 * rename and move actions and the split action.
	 */
	private boolean editable;

	/**
	 * The steps run in a fixed order. The widgets must exist before the undo listener can refresh
	 * them, and fill reads the country combo and the postcode list that buildLayout creates.
	 */
	public AliasPane(ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		cachedPostcodeLists = new HashMap<Country, List<PostcodeModel>>();
		// A blank or missing property keeps the default of true. A value that StringUtil.isTrue
		// cannot handle is swallowed, so the default is kept then as well.
		String withParcelOnlyString = ModelEnviroment.getProperties().getProperty("alias.withParcelsOnly");
		if (!StringUtil.isBlank(withParcelOnlyString)) {
			try {
				this.withParcelsOnly = StringUtil.isTrue(withParcelOnlyString);
			} catch (Exception e) {
			}
		}
		buildLayout();
		// Undo and redo change the model behind every list, so both reload all levels while
		// keeping the current selections.
		this.modelEnviroment.getUndoManager().addUndoManagerListener(new UndoManagerListener() {
			@Override
			public void undone(UndoManagerEvent event) {
				refreshData();
			}

			@Override
			public void redone(UndoManagerEvent event) {
				refreshData();
			}
		});
		fill();
	}

	/**
	 * Shows every cached postcode of the selected country by filtering with an empty prefix.
	 * Nothing is selected yet, so no lower level is loaded.
	 */
	protected void fill() {
		updateList(postcodes, loadPostcodes(""));
	}

	/**
	 * Components go into a 5 by 5 SpringLayout grid in row-major order, so the order of the add
	 * calls fixes their positions. Row one holds the country and the three bulk buttons, row two
	 * the captions, row three the search fields, row four the result lists and the parcel list,
	 * and row five the three alias lists. Empty labels pad the unused cells to keep 25 cells.
	 */
	private void buildLayout() {
		JPanel subPanel = new JPanel(new SpringLayout());
		WidthUnifier widthUnifier = new WidthUnifier();

		// Preselects the default country only if the same instance appears among the countries
		// that exist. Otherwise the first existing country is taken. When the collection is empty,
		// the default is passed to an empty combo.
		Collection<Country> countries = modelEnviroment.getAllCaller().getStreetNetCaller().fetchExistingCountries(true);
		Country country = modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry();
		boolean found = false;
		for (Country c : countries) {
			if (c == country) {
				found = true;
				break;
			}
		}
		if (!found && !countries.isEmpty()) {
			country = countries.iterator().next();
		}
		this.country = new CountryComboBox(countries.toArray(new Country[countries.size()]), false, country);
		this.country.setEnabled(editable);
		this.country.addActionListener(new CountryActionListener());
		Component parentWindow = SwingUtils.findWindowOrInternalFrameParent(this);
		subPanel.add(this.country);
		widthUnifier.add(this.country);

		CityBulkAliasInsertAction cityBulkAliasInsertAction = new CityBulkAliasInsertAction(parentWindow,
				modelEnviroment);
		cityBulkAliasInsertAction.setEnabled(editable);
		JButton cityBulkAliasInsert = new JButton(cityBulkAliasInsertAction);
		DistrictBulkAliasInsertAction districtBulkAliasInsertAction = new DistrictBulkAliasInsertAction(parentWindow,
				modelEnviroment);
		districtBulkAliasInsertAction.setEnabled(editable);
		JButton disctrictBulkAliasInsert = new JButton(districtBulkAliasInsertAction);
		StreetBulkAliasInsertAction streetBulkAliasInsertAction = new StreetBulkAliasInsertAction(parentWindow,
				modelEnviroment);
		streetBulkAliasInsertAction.setEnabled(editable);
		JButton streetBulkAliasInsert = new JButton(streetBulkAliasInsertAction);
		subPanel.add(cityBulkAliasInsert);
		widthUnifier.add(cityBulkAliasInsert);
		subPanel.add(disctrictBulkAliasInsert);
		widthUnifier.add(disctrictBulkAliasInsert);
		subPanel.add(streetBulkAliasInsert);
		widthUnifier.add(streetBulkAliasInsert);

		// This empty label fills the fifth cell of the first row.
		JLabel label = new JLabel();
		subPanel.add(label);
		widthUnifier.add(label);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"));
		subPanel.add(label);
		widthUnifier.add(label);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city"));
		subPanel.add(label);
		widthUnifier.add(label);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district"));
		subPanel.add(label);
		widthUnifier.add(label);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street"));
		subPanel.add(label);
		widthUnifier.add(label);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
		subPanel.add(label);
		widthUnifier.add(label);

		postcode = new JTextField(20);
		subPanel.add(postcode);
		widthUnifier.add(postcode);

		city = new JTextField(20);
		subPanel.add(city);
		widthUnifier.add(city);

		district = new JTextField(20);
		subPanel.add(district);
		widthUnifier.add(district);

		street = new JTextField(20);
		subPanel.add(street);
		widthUnifier.add(street);

		postcodes = new JList(new DefaultListModel());
		postcodes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		postcodes.setCellRenderer(new AbstractListCellRenderer<PostcodeModel>() {
			private static final long serialVersionUID = -6180650477827362538L;

			@Override
			protected String getStringFromValue(PostcodeModel t, Date date) {
				return t.getName();
			}
		});
		// This empty label sits after the four search fields so that row three also has five
		// cells.
		label = new JLabel();
		subPanel.add(label);
		widthUnifier.add(label);

		JScrollPane scroll = new JScrollPane(postcodes);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		subPanel.add(scroll);
		widthUnifier.add(scroll);

		// The city list passes false as its first flag while the district and street lists pass
		// editable. Its move is empty, so cities can only be renamed here.
		cities = new AbstractMoveAddressPartList<CityModel>(false, editable) {
			private static final long serialVersionUID = 604117688411474887L;

			@Override
			protected void rename(List<CityModel> cityList) {
				// The old name is taken from the single selected city, while the rename below is
				// applied to every city in cityList.
				CityModel cityOldModel = cities.getList().getSelectedValue();
				String cityOldName = StringUtil.nullToEmpty(cityOldModel.getName());
				String newName = getNewName();
				if (newName != null) {
					modelEnviroment.getUndoManager().startTransaction();
					// Collects cities already called newName that share at least one postcode with
					// a renamed city, found through district, postcode and then every district of
					// that postcode. These cities are merged into the renamed one. The set is
					// declared outside the loop, so matches found for earlier cities stay in it.
					Set<CityModel> eCities = new HashSet<CityModel>();
					Map<StreetModel, Collection<Collection<ParcelModel>>> map = new HashMap<StreetModel, Collection<Collection<ParcelModel>>>();
					for (CityModel t : cityList) {
						for (DistrictModel district : t.iterableDistrict()) {
							for (PostcodeDistrictRelationModel pdr : district.iterablePostcodes()) {
								for (PostcodeDistrictRelationModel sPdr : pdr.getPostcode().iterableDistricts()) {
									CityModel city = sPdr.getDistrict().getCity();
									if (city.getName().equals(newName)) {
										eCities.add(city);
									}
								}
							}
						}
						// The city being renamed must not be merged into itself. The name is set
						// before mergeCities, so its districts are regrouped under the new name.
						eCities.remove(t);
						t.setName(newName);
						Map<StreetModel, Collection<Collection<ParcelModel>>> multiParcels = mergeCities(t, eCities);
						map.putAll(multiParcels);
					}
					// All duplicate house numbers from every merge are shown together. Only OK
					// commits; cancel rolls back the renames and merges together.
					boolean accepted = showMultiParcels(map);
					if (accepted) {
						modelEnviroment.getUndoManager().finishTransaction("");
						// Re-runs the postcode listener so the city list is rebuilt with the new
						// names, before the selection is read again below.
						postcodeSearchListSelectionListener.valueChanged(null);
					} else {
						modelEnviroment.getUndoManager().rollbackTransaction();
					}

					CityModel cityNewModel = cities.getList().getSelectedValue();
					// After a committed rename that changed the name, the new name is stored as an
					// alias too. The visible alias list is then adjusted: an alias carrying the
					// old name is added if missing, and one equal to the new name is taken out.
					if (accepted && cityNewModel != null && !newName.equals(cityOldName)) {
						String alias = newName;
						if (!StringUtil.isBlank(alias)) {
							createNewCityAlias(cityNewModel, alias);
						}
						DefaultListModel dlm = cityAliases.getModel();
						for (CityAliasModel cyAliasModel : cityNewModel.iterableAlias()) {
							if (cityOldName.equals(StringUtil.nullToEmpty(cyAliasModel.getName()))
									&& !dlm.contains(cyAliasModel)) {
								dlm.addElement(cyAliasModel);
							}
							if (alias != null && alias.equals(StringUtil.nullToEmpty(cyAliasModel.getName()))
									&& dlm.contains(cyAliasModel)) {
								dlm.removeElement(cyAliasModel);
							}
						}
					}

					// Runs whether the rename was accepted or rolled back, so the lists always
					// match the model.
					refreshData();
				}
			}

			@Override
			protected void move(List<CityModel> t) {
			}

			@Override
			protected String getStringRepresentation(CityModel t) {
				return t.getName();
			}
		};
		subPanel.add(cities);
		widthUnifier.add(cities);

		districts = new AbstractMoveAddressPartList<DistrictModel>(editable, editable) {
			private static final long serialVersionUID = -7350249780568533188L;

			// A district spread over several postcodes may be renamed only for some of them.
			// getSplit asks which ones, and the relations for the other postcodes move to a new
			// district that keeps the old name and city. A null split (the dialog was declined) or
			// an empty selection leaves the model untouched.
			@Override
			protected void rename(List<DistrictModel> t) {
				DistrictModel districtOldModel = districts.getList().getSelectedValue();
				Tupel<Collection<PostcodeDistrictRelationModel>, Collection<PostcodeDistrictRelationModel>> tupel = getSplit(districtOldModel);
				if (tupel != null) {
					Collection<PostcodeDistrictRelationModel> includes = tupel.getElement1();
					if (!includes.isEmpty()) {
						String newName = getNewName();
						if (newName != null) {
							modelEnviroment.getUndoManager().startTransaction();
							Collection<PostcodeDistrictRelationModel> excludes = tupel.getElement2();
							if (!excludes.isEmpty()) {
								// The new district copies the old district's city and name, so the
								// excluded postcodes keep their address while the original
								// district object is renamed.
								DistrictModel keepDistrictModel = new DistrictModelImpl();
								keepDistrictModel.setCity(districtOldModel.getCity());
								keepDistrictModel.setName(districtOldModel.getName());
								for (PostcodeDistrictRelationModel pdr : excludes) {
									pdr.setDistrict(keepDistrictModel);
								}
							}
							CityModel city = districtOldModel.getCity();
							String cityName = city.getName();
							Set<PostcodeModel> postcodes = new HashSet<PostcodeModel>();
							for (PostcodeDistrictRelationModel pdr : includes) {
								postcodes.add(pdr.getPostcode());
							}
							// Same-name districts of the same city within the renamed postcodes
							// are merged into the renamed district. The merge happens before
							// setName, but findEqualDistricts matches on newName directly.
							Set<DistrictModel> equalDistricts = findEqualDistricts(newName, cityName, postcodes);
							equalDistricts.remove(districtOldModel);
							Map<StreetModel, Collection<Collection<ParcelModel>>> mergeDistricts = mergeDistricts(
									districtOldModel, equalDistricts);
							boolean showMultiParcels = showMultiParcels(mergeDistricts);
							if (showMultiParcels) {
								districtOldModel.setName(newName);
								// Adds the new name as an alias only if no alias already carries
								// exactly that name. The alias is linked by setting its district
								// rather than through a list here.
								boolean found = false;
								for (DistrictAliasModel alias : districtOldModel.iterableAlias()) {
									String name = alias.getName();
									if (name.equals(newName)) {
										found = true;
										break;
									}
								}
								if (!found) {
									DistrictAliasModel alias = new DistrictAliasModelImpl();
									alias.setDistrict(districtOldModel);
									alias.setName(newName);
									alias.setSearch(StringUtil.normalize(newName));
								}
								modelEnviroment.getUndoManager().finishTransaction("");
							} else {
								modelEnviroment.getUndoManager().rollbackTransaction();
							}
						}
					}
				}

				refreshData();
			}

			// Gathers districts named newName whose city has the name cityName and that reach one
			// of the given postcodes. Cities are matched by name, not identity, and a district
			// counts only if it has parcels under that postcode.
			private Set<DistrictModel> findEqualDistricts(String newName, String cityName, Set<PostcodeModel> postcodes) {
				Set<DistrictModel> districts = new HashSet<DistrictModel>();
				for (PostcodeModel postcode : postcodes) {
					for (PostcodeDistrictRelationModel pdr : postcode.iterableDistricts()) {
						DistrictModel district = pdr.getDistrict();
						if (newName.equals(district.getName())) {
							CityModel city = district.getCity();
							if (cityName.equals(city.getName())) {
								if (hasParcels(district, postcode)) {
									districts.add(district);
								}
							}
						}
					}
				}
				return districts;
			}

			// Groups the district's postcode relations by postcode. With two or more postcodes the
			// user picks the ones to rename: the chosen postcodes' relations become element one
			// and the rest element two, while declining returns null. With a single postcode every
			// relation is included and nothing is excluded.
			private Tupel<Collection<PostcodeDistrictRelationModel>, Collection<PostcodeDistrictRelationModel>> getSplit(
					DistrictModel district) {
				Map<PostcodeModel, Collection<PostcodeDistrictRelationModel>> map = new HashMap<PostcodeModel, Collection<PostcodeDistrictRelationModel>>();
				for (PostcodeDistrictRelationModel pdr : district.iterablePostcodes()) {
					PostcodeModel postcode = pdr.getPostcode();
					Collection<PostcodeDistrictRelationModel> pdrs = map.get(postcode);
					if (pdrs == null) {
						pdrs = new HashSet<PostcodeDistrictRelationModel>();
						map.put(postcode, pdrs);
					}
					pdrs.add(pdr);
				}
				if (map.size() > 1) {
					PostcodeModel selectedPostcode = (PostcodeModel) postcodes.getSelectedValue();
					JPanel panel = new JPanel(new SpringLayout());
					DefaultListModel dataModel = new DefaultListModel();
					// Sorts the dialog's postcodes by the country's vehicle sign and then by name.
					// A postcode without a country sorts before one with a country, and a null
					// name compares as empty.
					SortedSet<PostcodeModel> postcodes = new TreeSet<PostcodeModel>(new Comparator<PostcodeModel>() {
						@Override
						public int compare(PostcodeModel p1, PostcodeModel p2) {
							if (p1 == p2) {
								return 0;
							}
							Country c1 = p1.getCountry();
							Country c2 = p2.getCountry();
							int d = 0;
							if (c1 == c2) {
								d = 0;
							} else if (c1 == null) {
								return -1;
							} else if (c2 == null) {
								return 1;
							} else {
								d = c1.getVehicleSign().compareTo(c2.getVehicleSign());
							}
							if (d == 0) {
								String n1 = StringUtil.nullToEmpty(p1.getName());
								String n2 = StringUtil.nullToEmpty(p2.getName());
								d = n1.compareTo(n2);
							}
							return d;
						}
					});
					postcodes.addAll(map.keySet());
					for (PostcodeModel postcode : postcodes) {
						dataModel.addElement(postcode);
					}
					JList poList = new JList(dataModel);
					final ListCellRenderer cellRenderer = poList.getCellRenderer();
					// Wraps the default renderer so each row shows the vehicle sign, a dash and
					// the postcode name, for example sign D with postcode 10115 shows as "D -
					// 10115".
					ListCellRenderer newCellRenderer = new ListCellRenderer() {
						@Override
						public Component getListCellRendererComponent(JList list, Object value, int index,
								boolean isSelected, boolean cellHasFocus) {
							Object nValue = value;
							if (value instanceof PostcodeModel) {
								PostcodeModel postcode = (PostcodeModel) value;
								nValue = postcode.getCountry().getVehicleSign() + " - " + postcode.getName();
							}
							return cellRenderer.getListCellRendererComponent(list, nValue, index, isSelected,
									cellHasFocus);
						}
					};
					poList.setCellRenderer(newCellRenderer);
					// Preselects the postcode chosen in the main list, so confirming the dialog
					// unchanged renames the district only there.
					poList.setSelectedValue(selectedPostcode, true);
					poList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					panel.add(new JLabel(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.alias.postcodeToRename")));
					JScrollPane scroll = new JScrollPane(poList);
					scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					panel.add(scroll);
					SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 20);
					int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AliasPane.this),
							panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (d == JOptionPane.YES_OPTION) {
						Object[] selectedValues = poList.getSelectedValues();
						Set<PostcodeDistrictRelationModel> includes = new HashSet<PostcodeDistrictRelationModel>();
						Set<PostcodeDistrictRelationModel> excludes = new HashSet<PostcodeDistrictRelationModel>();
						for (Object o : selectedValues) {
							// Removing the chosen postcodes from the map leaves exactly the
							// unchosen groups, which become the excludes in the next loop.
							Collection<PostcodeDistrictRelationModel> pdrs = map.remove(o);
							includes.addAll(pdrs);
						}
						for (Collection<PostcodeDistrictRelationModel> pdrs : map.values()) {
							excludes.addAll(pdrs);
						}
						return new Tupel<Collection<PostcodeDistrictRelationModel>, Collection<PostcodeDistrictRelationModel>>(
								includes, excludes);
					}
					return null;
				}
				Set<PostcodeDistrictRelationModel> emptySet = Collections.emptySet();
				return new Tupel<Collection<PostcodeDistrictRelationModel>, Collection<PostcodeDistrictRelationModel>>(
						map.values().iterator().next(), emptySet);
			}

			// Districts without a name appear as "-" so they stay visible and selectable.
			@Override
			protected String getStringRepresentation(DistrictModel t) {
				String name = t.getName();
				if (StringUtil.isBlank(name)) {
					return "-";
				}
				return name;
			}

			// Offers as targets every city that reaches a postcode of a selected district. Cities
			// are ordered by name and then by temp UUID, so two different cities with the same
			// name both stay in the TreeSet instead of being dropped as equal.
			@Override
			protected void move(List<DistrictModel> t) {
				SortedSet<CityModel> cities = new TreeSet<CityModel>(new Comparator<CityModel>() {
					@Override
					public int compare(CityModel o1, CityModel o2) {
						int d = o1.getName().compareTo(o2.getName());
						if (d == 0) {
							d = o1.getTempUUID().compareTo(o2.getTempUUID());
						}
						return d;
					}
				});
				for (DistrictModel t2 : t) {
					Set<PostcodeModel> postcodes = new HashSet<PostcodeModel>();
					for (PostcodeDistrictRelationModel pdr : t2.iterablePostcodes()) {
						postcodes.add(pdr.getPostcode());
					}
					for (PostcodeModel postcode : postcodes) {
						for (PostcodeDistrictRelationModel pdr : postcode.iterableDistricts()) {
							cities.add(pdr.getDistrict().getCity());
						}
					}
				}
				AbstractModelComboBox<CityModel> combo = new AbstractModelComboBox<CityModel>(cities, false) {
					private static final long serialVersionUID = -1531447701383738252L;

					@Override
					protected String getStringRepresentation(CityModel t) {
						return t.getName();
					}
				};
				JPanel panel = new JPanel(new FlowLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city")));
				panel.add(combo);
				int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AliasPane.this),
						combo, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (d == JOptionPane.YES_OPTION) {
					CityModel city = combo.getSelectedItem();
					// Stops here if moving would leave a source city without any parcel and the
					// user declines the warning.
					if (checkForLastDistrictInCityWithParcels(t, city)) {
						Set<PostcodeModel> postcodes = getPostcodesForCity(city);
						modelEnviroment.getUndoManager().startTransaction();
						Map<StreetModel, Collection<Collection<ParcelModel>>> map = new HashMap<StreetModel, Collection<Collection<ParcelModel>>>();
						for (DistrictModel t2 : t) {
							// Looks for districts of the target city with the same name that share
							// a postcode the target city already uses. After the city is
							// reassigned they are merged into the moved district, and any
							// duplicate house numbers are collected for a single confirmation.
							Set<DistrictModel> eDistricts = getEqualNameDistricts(city, postcodes, t2, t2.getName());
							eDistricts.remove(t2);
							t2.setCity(city);
							Map<StreetModel, Collection<Collection<ParcelModel>>> multiParcels = mergeDistricts(t2,
									eDistricts);
							map.putAll(multiParcels);
						}
						if (showMultiParcels(map)) {
							modelEnviroment.getUndoManager().finishTransaction("");
							// Reloads the district list under the selected city after the move has
							// been committed.
							citySearchListSelectionListener.valueChanged(null);
						} else {
							modelEnviroment.getUndoManager().rollbackTransaction();
						}
						refreshData();
					}
				}
			}

			// Returns true when every source city other than the target keeps at least one
			// district with a parcel after the move. Otherwise the emptied city names are sorted
			// and joined with ", " into a yes/no question, and the answer decides. For example,
			// moving a city's only district that has parcels lists that city.
			private boolean checkForLastDistrictInCityWithParcels(List<DistrictModel> districts, CityModel city) {
				Set<CityModel> citiesToCheck = new HashSet<CityModel>();
				for (DistrictModel district : districts) {
					CityModel oCity = district.getCity();
					if (city != oCity) {
						citiesToCheck.add(oCity);
					}
				}
				List<String> emptyCityNames = new LinkedList<String>();
				for (CityModel oCity : citiesToCheck) {
					boolean found = false;
					l1: for (DistrictModel sDistrict : oCity.iterableDistrict()) {
						if (!districts.contains(sDistrict)) {
							for (PostcodeDistrictRelationModel pdr : sDistrict.iterablePostcodes()) {
								for (StreetModel street : pdr.iterableStreets()) {
									if (!street.isParcelsEmpty()) {
										found = true;
										break l1;
									}
								}
							}
						}
					}
					if (!found) {
						emptyCityNames.add(oCity.getName());
					}
				}
				if (emptyCityNames.isEmpty()) {
					return true;
				}
				Collections.sort(emptyCityNames);
				return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AliasPane.this),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.alias.emptyCity",
								StringUtil.implode(emptyCityNames, ", ")),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}

			// Only relations of t2 whose postcode the target city already uses are searched, and
			// matches must have exactly the name and belong to that city.
			private Set<DistrictModel> getEqualNameDistricts(CityModel city, Set<PostcodeModel> postcodes,
					DistrictModel t2, String name) {
				Set<DistrictModel> eDistricts = new HashSet<DistrictModel>();
				for (PostcodeDistrictRelationModel pdr : t2.iterablePostcodes()) {
					PostcodeModel sPostcode = pdr.getPostcode();
					if (postcodes.contains(sPostcode)) {
						for (PostcodeDistrictRelationModel nPdr : sPostcode.iterableDistricts()) {
							DistrictModel pDistrict = nPdr.getDistrict();
							if (pDistrict.getName().equals(name) && city.equals(pDistrict.getCity())) {
								eDistricts.add(pDistrict);
							}
						}
					}
				}
				return eDistricts;
			}

			// Gathers every postcode reached by any district of the city. getEqualNameDistricts
			// uses this set to restrict its search to postcodes the target city already covers.
			private Set<PostcodeModel> getPostcodesForCity(CityModel city) {
				Set<PostcodeModel> postcodes = new HashSet<PostcodeModel>();
				for (DistrictModel district : city.iterableDistrict()) {
					for (PostcodeDistrictRelationModel pdr : district.iterablePostcodes()) {
						postcodes.add(pdr.getPostcode());
					}
				}
				return postcodes;
			}
		};
		subPanel.add(districts);
		widthUnifier.add(districts);

		// The split action starts disabled. setEnablings below turns it on only while a street is
		// selected and the pane is editable.
		final StreetSplitAction streetSplitAction = new StreetSplitAction();
		streetSplitAction.setEnabled(false);
		streets = new AbstractMoveAddressPartList<StreetModel>(editable, editable) {
			private static final long serialVersionUID = 8610746183422113349L;

			// Adds the split action after the inherited actions when the pane is editable, copying
			// them into an array one slot longer.
			@Override
			protected Action[] getAdditionalActions() {
				Action[] actions = super.getAdditionalActions();
				if (AliasPane.this.editable) {
					Action[] nActions = new Action[actions.length + 1];
					System.arraycopy(actions, 0, nActions, 0, actions.length);
					nActions[actions.length] = streetSplitAction;
					return nActions;
				} else {
					return actions;
				}
			}

			@Override
			protected void setEnablings(boolean selected) {
				super.setEnablings(selected);
				streetSplitAction.setEnabled(selected && AliasPane.this.editable);
			}

			@Override
			protected void rename(List<StreetModel> t) {
				StreetModel streetOldModel = streets.getList().getSelectedValue();
				String streetOldName = StringUtil.nullToEmpty(streetOldModel.getName());
				String newName = getNewName();
				if (newName != null) {
					modelEnviroment.getUndoManager().startTransaction();
					Map<StreetModel, Collection<Collection<ParcelModel>>> map = new HashMap<StreetModel, Collection<Collection<ParcelModel>>>();
					for (StreetModel t2 : t) {
						// Streets with the new name under the same postcode, city and district are
						// found by a server search. The result is copied into a HashSet so the
						// renamed street can be removed without touching the returned collection.
						PostcodeDistrictRelationModel pdr = t2.getPostcodeDistrictRelation();
						PostcodeModel postcode = pdr.getPostcode();
						DistrictModel district = pdr.getDistrict();
						Collection<StreetModel> eStreets = modelEnviroment
								.getAllCaller()
								.getStreetSearchCaller()
								.findStreetExact(postcode.getCountry(), postcode.getName(),
										district.getCity().getName(), district.getName(), newName);
						eStreets = new HashSet<StreetModel>(eStreets);
						eStreets.remove(t2);
						t2.setName(newName);
						Collection<Collection<ParcelModel>> multiParcel = mergeStreets(t2, eStreets);
						// Duplicate house numbers are recorded only for streets where the merge
						// produced some, keyed by the surviving street.
						if (!multiParcel.isEmpty()) {
							map.put(t2, multiParcel);
						}
					}
					boolean accepted = showMultiParcels(map);
					if (accepted) {
						modelEnviroment.getUndoManager().finishTransaction("");
						// The district listener rebuilds the street list, so the renamed street
						// shows its new name in the right sorted position.
						districtSearchListSelectionListener.valueChanged(null);
					} else {
						modelEnviroment.getUndoManager().rollbackTransaction();
					}

					StreetModel streetNewModel = streets.getList().getSelectedValue();
					if (accepted && streetNewModel != null && !newName.equals(streetOldName)) {
						String alias = newName;
						String alias2 = null;
						if (!StringUtil.isBlank(alias)) {
							createNewStreetAlias(streetNewModel, alias);
							// A spelling variant of the new name is also stored as an alias: dots
							// are removed, ß becomes ss and the ending is swapped. For example
							// "Hauptstr." becomes "Hauptstr", which ends in "str", giving
							// "HauptStrasse". "Hauptstraße" becomes "Hauptstrasse", giving
							// "HauptStr.".
							alias2 = alias.replace(".", "");
							alias2 = alias2.replace("ß", "ss");
							if (alias2.toLowerCase().endsWith("str")) {
								alias2 = alias2.substring(0, alias2.length() - 3).concat("Strasse");
								createNewStreetAlias(streetNewModel, alias2);
							} else if (alias2.toLowerCase().endsWith("strasse")) {
								alias2 = alias2.substring(0, alias2.length() - 7).concat("Str.");
								createNewStreetAlias(streetNewModel, alias2);
							}
						}
						// Keeps the visible alias list in step with the rename: an alias with the
						// old name is shown if missing, and aliases equal to the new name or to
						// its variant are taken out.
						DefaultListModel dlm = streetAliases.getModel();
						for (StreetAliasModel stAliasModel : streetNewModel.iterableAlias()) {
							if (streetOldName.equals(StringUtil.nullToEmpty(stAliasModel.getName()))
									&& !dlm.contains(stAliasModel)) {
								dlm.addElement(stAliasModel);
							}
							if (alias != null && alias.equals(StringUtil.nullToEmpty(stAliasModel.getName()))) {
								if (dlm.contains(stAliasModel)) {
									dlm.removeElement(stAliasModel);
								}
							} else if (alias2 != null && alias2.equals(StringUtil.nullToEmpty(stAliasModel.getName()))) {
								if (dlm.contains(stAliasModel)) {
									dlm.removeElement(stAliasModel);
								}
							}
						}

					}

					refreshData();
				}
			}

			@Override
			protected String getStringRepresentation(StreetModel t) {
				return t.getName();
			}

			// Offers as targets the districts of the street's own city that have a relation for
			// the street's postcode. They are ordered by name and temp UUID so same-name districts
			// are not collapsed into one.
			@Override
			protected void move(List<StreetModel> t) {
				SortedSet<DistrictModel> districts = new TreeSet<DistrictModel>(new Comparator<DistrictModel>() {
					@Override
					public int compare(DistrictModel o1, DistrictModel o2) {
						int d = o1.getName().compareTo(o2.getName());
						if (d == 0) {
							d = o1.getTempUUID().compareTo(o2.getTempUUID());
						}
						return d;
					}
				});
				for (StreetModel t2 : t) {
					PostcodeDistrictRelationModel pdr = t2.getPostcodeDistrictRelation();
					CityModel city = pdr.getDistrict().getCity();
					PostcodeModel postcode = pdr.getPostcode();
					for (DistrictModel district : city.iterableDistrict()) {
						boolean found = false;
						for (PostcodeDistrictRelationModel sPdr : district.iterablePostcodes()) {
							if (postcode.equals(sPdr.getPostcode())) {
								found = true;
								break;
							}
						}
						if (found) {
							districts.add(district);
						}
					}
				}
				AbstractModelComboBox<DistrictModel> combo = new AbstractModelComboBox<DistrictModel>(districts, false) {
					private static final long serialVersionUID = -1531447701383738252L;

					@Override
					protected String getStringRepresentation(DistrictModel t) {
						return t.getName();
					}
				};
				JPanel panel = new JPanel(new FlowLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district")));
				panel.add(combo);
				int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AliasPane.this),
						combo, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (d == JOptionPane.YES_OPTION) {
					DistrictModel district = combo.getSelectedItem();
					if (checkForLastStreetInDistrictWithParcels(t, district)) {
						modelEnviroment.getUndoManager().startTransaction();
						Map<StreetModel, Collection<Collection<ParcelModel>>> map = new HashMap<StreetModel, Collection<Collection<ParcelModel>>>();
						for (StreetModel t2 : t) {
							// Finds the target district's relation for this street's postcode and
							// any streets there with the same name. A street whose postcode the
							// target district lacks ends the loop with a RuntimeException.
							PostcodeModel postcode = t2.getPostcodeDistrictRelation().getPostcode();
							Set<StreetModel> eStreets = new HashSet<StreetModel>();
							PostcodeDistrictRelationModel nPdr = null;
							for (PostcodeDistrictRelationModel pdr : district.iterablePostcodes()) {
								if (pdr.getPostcode().equals(postcode)) {
									nPdr = pdr;
									for (StreetModel street : pdr.iterableStreets()) {
										if (street.getName().equals(t2.getName())) {
											eStreets.add(street);
										}
									}
								}
							}
							eStreets.remove(t2);
							if (nPdr == null) {
								throw new RuntimeException();
							}
							// The relation is reassigned before mergeStreets, so the moved street
							// survives and absorbs the same-name streets together with their
							// parcels, segments and aliases.
							t2.setPostcodeDistrictRelation(nPdr);
							Collection<Collection<ParcelModel>> multiParcels = mergeStreets(t2, eStreets);
							if (!multiParcels.isEmpty()) {
								map.put(t2, multiParcels);
							}
						}
						if (showMultiParcels(map)) {
							modelEnviroment.getUndoManager().finishTransaction("");
							districtSearchListSelectionListener.valueChanged(null);
						} else {
							modelEnviroment.getUndoManager().rollbackTransaction();
						}
						refreshData();
					}
				}
			}

			// Returns true when every source district other than the target still has a street
			// with parcels that is not being moved. Otherwise the user confirms a sorted,
			// comma-joined list of the districts that would be emptied.
			private boolean checkForLastStreetInDistrictWithParcels(List<StreetModel> streets, DistrictModel district) {
				Set<DistrictModel> districtsToCheck = new HashSet<DistrictModel>();
				for (StreetModel street : streets) {
					PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
					DistrictModel oDistrict = pdr.getDistrict();
					if (oDistrict != district) {
						districtsToCheck.add(oDistrict);
					}
				}
				List<String> emptyDistrictNames = new LinkedList<String>();
				for (DistrictModel oDistrict : districtsToCheck) {
					boolean found = false;
					l1: for (PostcodeDistrictRelationModel pdr : oDistrict.iterablePostcodes()) {
						for (StreetModel street : pdr.iterableStreets()) {
							if (!streets.contains(street) && !street.isParcelsEmpty()) {
								found = true;
								break l1;
							}
						}
					}
					if (!found) {
						emptyDistrictNames.add(oDistrict.getName());
					}
				}
				if (emptyDistrictNames.isEmpty()) {
					return true;
				}
				Collections.sort(emptyDistrictNames);
				return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AliasPane.this),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.alias.emptyDistrict",
								StringUtil.implode(emptyDistrictNames, ", ")),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		};
		subPanel.add(streets);
		widthUnifier.add(streets);

		parcelList = new JList(new DefaultListModel());
		parcelList.setCellRenderer(new AbstractListCellRenderer<ParcelModel>() {
			private static final long serialVersionUID = -4166079844810433433L;

			@Override
			protected String getStringFromValue(ParcelModel t, Date date) {
				String houseNumber = t.getHouseNumber();
				String houseNumberExtension = t.getHouseNumberExtension();
				boolean blankHouseNumber = StringUtil.isBlank(houseNumber);
				boolean blankHouseNumberExtension = StringUtil.isBlank(houseNumberExtension);
				if (blankHouseNumber && blankHouseNumberExtension) {
					return "?";
				}
				String s = StringUtil.nullToEmpty(houseNumber);
				if (!blankHouseNumberExtension) {
					char c = houseNumberExtension.trim().charAt(0);
					if (Character.isDigit(c)) {
						s += "/";
					}
					s += houseNumberExtension;
				}
				return s;
			}
		});
		// The parcel list is display only and is never selectable.
		parcelList.setEnabled(false);
		scroll = new JScrollPane(parcelList);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		subPanel.add(scroll);
		widthUnifier.add(scroll);

		label = new JLabel();
		subPanel.add(label);
		widthUnifier.add(label);
		cityAliases = new AbstractEditableJList<CityAliasModel>() {
			private static final long serialVersionUID = 4075308276512178496L;

			// Asks for an alias name and creates the alias for the selected city in its own
			// transaction. An alias equal to the city's name is still created but returns null, so
			// the caller receives no element to add.
			@Override
			protected Tupel<CityAliasModel, Integer> getAdd() {
				CityModel cityModel = cities.getList().getSelectedValue();
				if (cityModel != null) {
					String alias = getAliasName();
					if (!StringUtil.isBlank(alias)) {
						modelEnviroment.getUndoManager().startTransaction();
						CityAliasModel cityAliasModel = new CityAliasModelImpl();
						cityAliasModel.setCity(cityModel);
						cityAliasModel.setName(alias);
						cityAliasModel.setSearch(StringUtil.normalize(alias));
						modelEnviroment.getUndoManager().finishTransaction("");
						if (!alias.equals(StringUtil.nullToEmpty(cityModel.getName()))) {
							return new Tupel<CityAliasModel, Integer>(cityAliasModel, null);
						}
					}
				}
				return null;
			}

			@Override
			protected String getStringRepresentation(CityAliasModel t) {
				return t.getName();
			}

			@Override
			protected void update(CityAliasModel t) {
			}

			// Clears the alias's city link before deleting it, inside one transaction, so one undo
			// step restores both.
			@Override
			protected void remove(CityAliasModel t) {
				modelEnviroment.getUndoManager().startTransaction();
				t.setCity(null);
				t.delete();
				modelEnviroment.getUndoManager().finishTransaction("");
			}
		};
		cityAliases.setEnabled(editable);
		subPanel.add(cityAliases);
		widthUnifier.add(cityAliases);
		districtAliases = new AbstractEditableJList<DistrictAliasModel>() {
			private static final long serialVersionUID = -7153818777413557057L;

			// Mirrors the city version for the selected district: a blank name or no selection
			// creates nothing, and a name equal to the district's name is created but not
			// returned.
			@Override
			protected Tupel<DistrictAliasModel, Integer> getAdd() {
				DistrictModel districtModel = districts.getList().getSelectedValue();
				if (districtModel != null) {
					String alias = getAliasName();
					if (!StringUtil.isBlank(alias)) {
						modelEnviroment.getUndoManager().startTransaction();
						DistrictAliasModel districtAliasModel = new DistrictAliasModelImpl();
						districtAliasModel.setDistrict(districtModel);
						districtAliasModel.setName(alias);
						districtAliasModel.setSearch(StringUtil.normalize(alias));
						modelEnviroment.getUndoManager().finishTransaction("");
						if (!alias.equals(StringUtil.nullToEmpty(districtModel.getName()))) {
							return new Tupel<DistrictAliasModel, Integer>(districtAliasModel, null);
						}
					}
				}
				return null;
			}

			@Override
			protected String getStringRepresentation(DistrictAliasModel t) {
				// Like the district list, an alias without a name is shown as "-".
				String name = t.getName();
				if (StringUtil.isBlank(name)) {
					return "-";
				}
				return name;
			}

			@Override
			protected void update(DistrictAliasModel t) {
			}

			@Override
			protected void remove(DistrictAliasModel t) {
				modelEnviroment.getUndoManager().startTransaction();
				t.setDistrict(null);
				t.delete();
				modelEnviroment.getUndoManager().finishTransaction("");
			}
		};
		districtAliases.setEnabled(editable);
		subPanel.add(districtAliases);
		widthUnifier.add(districtAliases);
		streetAliases = new AbstractEditableJList<StreetAliasModel>() {
			private static final long serialVersionUID = 6731049921241549317L;

			// Mirrors the city version for the selected street. The normalised form of the name is
			// stored as the search key that the merge methods use to detect duplicate aliases.
			@Override
			protected Tupel<StreetAliasModel, Integer> getAdd() {
				StreetModel streetModel = streets.getList().getSelectedValue();
				if (streetModel != null) {
					String alias = getAliasName();
					if (!StringUtil.isBlank(alias)) {
						modelEnviroment.getUndoManager().startTransaction();
						StreetAliasModel streetAliasModel = new StreetAliasModelImpl();
						streetAliasModel.setStreet(streetModel);
						streetAliasModel.setName(alias);
						String normalize = StringUtil.normalize(alias);
						streetAliasModel.setSearch(normalize);
						modelEnviroment.getUndoManager().finishTransaction("");
						if (!alias.equals(StringUtil.nullToEmpty(streetModel.getName()))) {
							return new Tupel<StreetAliasModel, Integer>(streetAliasModel, null);
						}
					}
				}
				return null;
			}

			@Override
			protected String getStringRepresentation(StreetAliasModel t) {
				return t.getName();
			}

			@Override
			protected void update(StreetAliasModel t) {
			}

			@Override
			protected void remove(StreetAliasModel t) {
				modelEnviroment.getUndoManager().startTransaction();
				t.setStreet(null);
				t.delete();
				modelEnviroment.getUndoManager().finishTransaction("");
			}
		};
		streetAliases.setEnabled(editable);
		subPanel.add(streetAliases);
		widthUnifier.add(streetAliases);

		// Last padding cell, completing row five and the 25-cell grid.
		label = new JLabel();
		subPanel.add(label);
		widthUnifier.add(label);

		// Fixes the minimum, preferred and maximum height of the search fields and the combo to
		// the text field's height, and of the buttons to the button's height, so the grid cannot
		// stretch them vertically. Only the widths are then unified.
		int textFieldHeight = postcode.getPreferredSize().height;
		int buttonHeight = cityBulkAliasInsert.getPreferredSize().height;
		JComponent[] components = new JComponent[] { postcode, city, district, street, this.country,
				cityBulkAliasInsert, disctrictBulkAliasInsert, streetBulkAliasInsert, };
		for (JComponent component : components) {
			int height;
			if (component instanceof JButton) {
				height = buttonHeight;
			} else {
				height = textFieldHeight;
			}
			Dimension min = component.getMinimumSize();
			Dimension pref = component.getPreferredSize();
			Dimension max = component.getMaximumSize();
			min.setSize(min.width, height);
			pref.setSize(pref.width, height);
			max.setSize(max.width, height);
			component.setMinimumSize(min);
			component.setPreferredSize(pref);
			component.setMaximumSize(max);
		}

		widthUnifier.unifyWidth();

		SpringUtilities.makeCompactGrid(subPanel, 5, 5, 5, 5, 2, 2);
		add(subPanel, BorderLayout.CENTER);

		// Each search field filters its own list on every edit. The postcode field filters the
		// cached country list, and the lower fields filter beneath the current parent selection.
		postcode.getDocument().addDocumentListener(new SearchDocumentListener<PostcodeModel>(postcode, postcodes) {
			@Override
			protected List<PostcodeModel> fetchObjects(String value) {
				return AliasPane.this.loadPostcodes(value);
			}

			@Override
			protected SearchListSelectionListener getSearchListSelectionListenerToFire() {
				return postcodeSearchListSelectionListener;
			}
		});
		city.getDocument().addDocumentListener(new SearchDocumentListener<CityModel>(city, cities.getList()) {
			@Override
			protected List<CityModel> fetchObjects(String value) {
				return AliasPane.this.loadCities(value);
			}

			@Override
			protected SearchListSelectionListener getSearchListSelectionListenerToFire() {
				return citySearchListSelectionListener;
			}
		});
		district.getDocument().addDocumentListener(new SearchDocumentListener<DistrictModel>(district, districts
				.getList()) {
			@Override
			protected List<DistrictModel> fetchObjects(String value) {
				return AliasPane.this.loadDistricts(value);
			}

			@Override
			protected SearchListSelectionListener getSearchListSelectionListenerToFire() {
				return districtSearchListSelectionListener;
			}
		});
		street.getDocument().addDocumentListener(new SearchDocumentListener<StreetModel>(street, streets.getList()) {
			@Override
			protected List<StreetModel> fetchObjects(String value) {
				return AliasPane.this.loadStreets(value);
			}

			@Override
			protected SearchListSelectionListener getSearchListSelectionListenerToFire() {
				return streetSearchListSelectionListener;
			}
		});
		// Selecting a postcode reloads the cities, filtered by the city field's current text.
		// Postcodes have no aliases or controls to enable.
		postcodes.addListSelectionListener(postcodeSearchListSelectionListener = new SearchListSelectionListener() {
			@Override
			protected void loadSubValues() {
				List<CityModel> cities = loadCities(city.getText());
				updateList(AliasPane.this.cities.getList(), cities);
			}

			@Override
			protected void loadAliases() {
			}

			@Override
			protected void setEnablings() {
			}
		});
		// Selecting a city reloads its districts and aliases. Aliases equal to the city's own name
		// are marked uneditable, so the name itself cannot be edited or removed as an alias.
		cities.getList().addListSelectionListener(citySearchListSelectionListener = new SearchListSelectionListener() {
			@Override
			protected void loadSubValues() {
				List<DistrictModel> districts = loadDistricts(district.getText());
				updateList(AliasPane.this.districts.getList(), districts);
			}

			@Override
			protected void loadAliases() {
				DefaultListModel dlm = cityAliases.getModel();
				dlm.removeAllElements();
				cityAliases.clearUneditableElements();
				CityModel cityModel = cities.getList().getSelectedValue();
				if (cityModel != null) {
					for (CityAliasModel cityAliasModel : cityModel.iterableAlias()) {
						dlm.addElement(cityAliasModel);
						if (StringUtil.nullToEmpty(cityModel.getName()).equals(
								StringUtil.nullToEmpty(cityAliasModel.getName()))) {
							cityAliases.addUneditableElement(cityAliasModel);
						}
					}
				}
			}

			@Override
			protected void setEnablings() {
				int i = cities.getList().getSelectedIndex();
				// The alias list is enabled only with a selected city and an editable pane. The
				// district and street listeners below follow the same rule.
				cityAliases.setEnabled(i >= 0 && editable);
			}
		});
		// Selecting a district reloads its streets and aliases in the same way as for cities.
		districts.getList().addListSelectionListener(
				districtSearchListSelectionListener = new SearchListSelectionListener() {
					@Override
					protected void loadSubValues() {
						List<StreetModel> streets = loadStreets(street.getText());
						updateList(AliasPane.this.streets.getList(), streets);
					}

					@Override
					protected void loadAliases() {
						DefaultListModel dlm = districtAliases.getModel();
						dlm.removeAllElements();
						districtAliases.clearUneditableElements();
						DistrictModel districtModel = districts.getList().getSelectedValue();
						if (districtModel != null) {
							for (DistrictAliasModel districtAliasModel : districtModel.iterableAlias()) {
								dlm.addElement(districtAliasModel);
								if (StringUtil.nullToEmpty(districtModel.getName()).equals(
										StringUtil.nullToEmpty(districtAliasModel.getName()))) {
									districtAliases.addUneditableElement(districtAliasModel);
								}
							}
						}
					}

					@Override
					protected void setEnablings() {
						int i = districts.getList().getSelectedIndex();
						boolean enabled = i >= 0;
						districtAliases.setEnabled(enabled && editable);
					}
				});
		// Selecting a street shows its parcels and aliases.
		streets.getList().addListSelectionListener(
				streetSearchListSelectionListener = new SearchListSelectionListener() {
					@Override
					protected void loadSubValues() {
						loadParcelsForSelectedStreet();
					}

					@Override
					protected void loadAliases() {
						DefaultListModel dlm = streetAliases.getModel();
						dlm.removeAllElements();
						streetAliases.clearUneditableElements();
						StreetModel streetModel = streets.getList().getSelectedValue();
						if (streetModel != null) {
							for (StreetAliasModel streetAliasModel : streetModel.iterableAlias()) {
								dlm.addElement(streetAliasModel);
								if (StringUtil.nullToEmpty(streetModel.getName()).equals(
										StringUtil.nullToEmpty(streetAliasModel.getName()))) {
									streetAliases.addUneditableElement(streetAliasModel);
								}
							}
						}
					}

					@Override
					protected void setEnablings() {
						int i = streets.getList().getSelectedIndex();
						streetAliases.setEnabled(i >= 0 && editable);
					}
				});
	}

	/**
	 * Returns the text exactly as typed, or null when the dialog is cancelled. Callers treat a
	 * blank result as nothing to add.
	 */
	private String getAliasName() {
		return JOptionPane.showInputDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.street.insertAliasQuestion"), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.street.alias"), JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Returns the trimmed name or null on cancel. Confirming an empty field returns "", which
	 * rename treats as a real new name.
	 */
	private String getNewName() {
		String alias = JOptionPane.showInputDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.name"), ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.question"), JOptionPane.QUESTION_MESSAGE);
		return alias == null ? null : alias.trim();
	}

	/**
	 * Lists streets only when postcode, city and district are all selected. The intersection of
	 * the postcode's and the district's relations gives exactly the relations of that pair, and
	 * only their streets are searched. Names match by case-insensitive prefix and are sorted by
	 * name and then id.
	 */
	private List<StreetModel> loadStreets(String value) {
		PostcodeModel postcode = (PostcodeModel) postcodes.getSelectedValue();
		CityModel city = cities.getList().getSelectedValue();
		DistrictModel district = districts.getList().getSelectedValue();
		if (postcode != null && city != null && district != null) {
			Collection<PostcodeDistrictRelationModel> pdrs1 = new HashSet<PostcodeDistrictRelationModel>(
					CollectionUtil.iterableToList(postcode.iterableDistricts()));
			Collection<PostcodeDistrictRelationModel> pdrs2 = new HashSet<PostcodeDistrictRelationModel>(
					CollectionUtil.iterableToList(district.iterablePostcodes()));
			Collection<PostcodeDistrictRelationModel> pdrs = CollectionUtils.intersection(pdrs1, pdrs2);
			SortedSet<StreetModel> streets = new TreeSet<StreetModel>(new Comparator<StreetModel>() {
				@Override
				public int compare(StreetModel o1, StreetModel o2) {
					int d = o1.getName().compareTo(o2.getName());
					return d == 0 ? o1.getId().compareTo(o2.getId()) : d;
				}
			});
			String start = value.toLowerCase();
			Collection<StreetModel> streetsToCheck = new HashSet<StreetModel>();
			for (PostcodeDistrictRelationModel pdr : pdrs) {
				for (StreetModel street : pdr.iterableStreets()) {
					if (street.getName().toLowerCase().startsWith(start)) {
						// With the parcel filter on, streets whose parcels are loaded and
						// non-empty are taken directly. The rest are checked together in one
						// server call, and only those it returns are added.
						if (withParcelsOnly && (!street.isParcelsInitialized() || street.isParcelsEmpty())) {
							streetsToCheck.add(street);
						} else {
							streets.add(street);
						}
					}
				}
			}
			if (!streetsToCheck.isEmpty()) {
				streetsToCheck = modelEnviroment.getAllCaller().getStreetNetCaller()
						.fetchStreetsWithAtLeastOneParcel(streetsToCheck);
				streets.addAll(streetsToCheck);
			}
			return new ArrayList<StreetModel>(streets);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Shows the selected postcode's districts that belong to the selected city instance, matching
	 * the name by case-insensitive prefix with null names treated as empty. With the parcel filter
	 * on, only districts with parcels under that postcode qualify.
	 */
	private List<DistrictModel> loadDistricts(String value) {
		PostcodeModel postcode = (PostcodeModel) postcodes.getSelectedValue();
		CityModel city = cities.getList().getSelectedValue();
		if (postcode != null && city != null) {
			SortedSet<DistrictModel> districts = new TreeSet<DistrictModel>(new Comparator<DistrictModel>() {
				@Override
				public int compare(DistrictModel o1, DistrictModel o2) {
					int d = o1.getName().compareTo(o2.getName());
					return d == 0 ? o1.getId().compareTo(o2.getId()) : d;
				}
			});
			String start = value.toLowerCase();
			for (PostcodeDistrictRelationModel pdr : postcode.iterableDistricts()) {
				DistrictModel district = pdr.getDistrict();
				if (StringUtil.getNotNull(district.getName()).toLowerCase().startsWith(start)
						&& district.getCity() == city) {
					if (!withParcelsOnly || hasParcels(district, postcode)) {
						districts.add(district);
					}
				}
			}
			return new ArrayList<DistrictModel>(districts);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * True as soon as a street under this district's relation to the given postcode has a parcel.
	 * The postcode is compared by identity.
	 */
	private boolean hasParcels(DistrictModel district, PostcodeModel postcode) {
		for (PostcodeDistrictRelationModel pdr : district.iterablePostcodes()) {
			if (pdr.getPostcode() == postcode) {
				for (StreetModel street : pdr.iterableStreets()) {
					if (!street.isParcelsEmpty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows the cities of the postcode's districts whose names start with the typed text, ignoring
	 * case. With the parcel filter on, districts without parcels under this postcode are skipped,
	 * so a city appears only if at least one of its districts has parcels.
	 */
	private List<CityModel> loadCities(String value) {
		PostcodeModel postcode = (PostcodeModel) postcodes.getSelectedValue();
		if (postcode != null) {
			SortedSet<CityModel> cities = new TreeSet<CityModel>(new Comparator<CityModel>() {
				@Override
				public int compare(CityModel o1, CityModel o2) {
					int d = o1.getName().compareTo(o2.getName());
					return d == 0 ? o1.getId().compareTo(o2.getId()) : d;
				}
			});
			String start = value.toLowerCase();
			for (PostcodeDistrictRelationModel pdr : postcode.iterableDistricts()) {
				DistrictModel district = pdr.getDistrict();
				if (withParcelsOnly && !hasParcels(district, postcode)) {
					continue;
				}
				CityModel city = district.getCity();
				if (city.getName().toLowerCase().startsWith(start)) {
					cities.add(city);
				}
			}
			return new ArrayList<CityModel>(cities);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Fetches and caches the country's complete list once, then filters it by case-sensitive
	 * prefix. An empty filter returns the cached list itself.
	 */
	protected List<PostcodeModel> loadPostcodes(String value) {
		Country country = this.country.getSelectedItem();
		List<PostcodeModel> list = cachedPostcodeLists.get(country);
		if (list == null) {
			list = modelEnviroment.getAllCaller().getStreetSearchCaller()
					.searchPostcodesStartsWith(country, "", withParcelsOnly);
			cachedPostcodeLists.put(country, list);
		}
		if (value.isEmpty()) {
			return list;
		}
		List<PostcodeModel> filtered = new LinkedList<PostcodeModel>();
		// The loop stops at the first non-match after a run of matches, which assumes matching
		// names are adjacent in the list. For example, with 10115, 10117, 10243, 20095 and filter
		// "101", it keeps the first two and stops at 10243.
		boolean found = false;
		for (PostcodeModel postcode : list) {
			String name = postcode.getName();
			if (name.startsWith(value)) {
				found = true;
				filtered.add(postcode);
			} else if (found) {
				break;
			}
		}
		return filtered;
	}

	/**
	 * Replaces the list's model with the found values and reselects the previous selection if an
	 * equal value is still present. The return value tells callers whether the selection survived.
	 * When it did not, they must refresh the lower levels themselves.
	 */
	protected <T> boolean updateList(JList list, List<T> found) {
		T selected = (T) list.getSelectedValue();
		DefaultListModel dlm = new DefaultListModel();
		boolean selectedFound = false;
		for (T t : found) {
			dlm.addElement(t);
			if (!selectedFound && selected != null && selected.equals(t)) {
				selectedFound = true;
			}
		}
		list.setModel(dlm);
		if (selectedFound) {
			list.setSelectedValue(selected, true);
			return true;
		}
		return false;
	}

	/**
	 * Merges each given city into t. Their districts are moved to t and their aliases are moved,
	 * except that an alias whose search key t already has is deleted; then the absorbed city is
	 * deleted. For example, if t has key "a", another city's "a" is deleted and its "b" is moved,
	 * so a later "b" from a third city is deleted. Finally t's districts are grouped by name and
	 * each group is merged into its first member.
	 */
	private Map<StreetModel, Collection<Collection<ParcelModel>>> mergeCities(CityModel t, Collection<CityModel> cities) {
		Set<String> setAlias = new HashSet<String>();
		for (CityAliasModel cityAlias : t.iterableAlias()) {
			setAlias.add(cityAlias.getSearch());
		}
		for (CityModel city : cities) {
			// Districts are copied into a set before their city changes, so the loop does not run
			// over a collection that setCity may alter.
			Set<DistrictModel> districts = new HashSet<DistrictModel>();
			for (DistrictModel district : city.iterableDistrict()) {
				districts.add(district);
			}
			for (DistrictModel district : districts) {
				district.setCity(t);
			}
			Set<CityAliasModel> toDelete = new HashSet<CityAliasModel>();
			Set<CityAliasModel> toMove = new HashSet<CityAliasModel>();
			for (CityAliasModel cityAlias : city.iterableAlias()) {
				String search = cityAlias.getSearch();
				if (setAlias.contains(search)) {
					toDelete.add(cityAlias);
				} else {
					toMove.add(cityAlias);
					setAlias.add(search);
				}
			}
			for (CityAliasModel alias : toDelete) {
				alias.setCity(null);
				alias.delete();
			}
			for (CityAliasModel alias : toMove) {
				alias.setCity(t);
			}
			city.delete();
		}
		Map<String, Tupel<DistrictModel, Collection<DistrictModel>>> multipleDistricts = new HashMap<String, Tupel<DistrictModel, Collection<DistrictModel>>>();
		for (DistrictModel district : t.iterableDistrict()) {
			String name = district.getName();
			Tupel<DistrictModel, Collection<DistrictModel>> m = multipleDistricts.get(name);
			if (m == null) {
				multipleDistricts.put(name, new Tupel<DistrictModel, Collection<DistrictModel>>(district,
						new LinkedList<DistrictModel>()));
			} else {
				m.getElement2().add(district);
			}
		}
		Map<StreetModel, Collection<Collection<ParcelModel>>> map = new HashMap<StreetModel, Collection<Collection<ParcelModel>>>();
		for (Tupel<DistrictModel, Collection<DistrictModel>> entry : multipleDistricts.values()) {
			Map<StreetModel, Collection<Collection<ParcelModel>>> mMap = mergeDistricts(entry.getElement1(),
					entry.getElement2());
			map.putAll(mMap);
		}
		return map;
	}

	/**
	 * Merges the given districts into t. For each absorbed relation, a postcode t lacks moves over
	 * as a whole relation. A postcode t already has moves its streets onto t's relation, and the
	 * absorbed relation is deleted. For example, t has P1 and the other district has P1 and P2:
	 * P2's relation moves, and P1's streets join t's P1 relation. Aliases merge by search key, and
	 * same-name streets are then merged per relation.
	 */
	private Map<StreetModel, Collection<Collection<ParcelModel>>> mergeDistricts(DistrictModel t,
			Collection<DistrictModel> districts) {
		Set<String> setAlias = new HashSet<String>();
		for (DistrictAliasModel districtAlias : t.iterableAlias()) {
			setAlias.add(districtAlias.getSearch());
		}
		Map<PostcodeModel, PostcodeDistrictRelationModel> pdrMap = new HashMap<PostcodeModel, PostcodeDistrictRelationModel>();
		for (PostcodeDistrictRelationModel pdr : t.iterablePostcodes()) {
			pdrMap.put(pdr.getPostcode(), pdr);
		}
		for (DistrictModel district : districts) {
			Set<PostcodeDistrictRelationModel> toMovePdr = new HashSet<PostcodeDistrictRelationModel>();
			Set<PostcodeDistrictRelationModel> toDeletePdr = new HashSet<PostcodeDistrictRelationModel>();
			for (PostcodeDistrictRelationModel pdr : district.iterablePostcodes()) {
				PostcodeModel postcode = pdr.getPostcode();
				PostcodeDistrictRelationModel sPdr = pdrMap.get(postcode);
				if (sPdr == null) {
					toMovePdr.add(pdr);
					pdrMap.put(postcode, pdr);
				} else {
					toDeletePdr.add(pdr);
					// Streets are copied into a list before reassignment, so the relation's street
					// iteration does not run while streets are moved off it.
					List<StreetModel> streets = new ArrayList<StreetModel>(pdr.countStreets());
					for (StreetModel street : pdr.iterableStreets()) {
						streets.add(street);
					}
					for (StreetModel street : streets) {
						street.setPostcodeDistrictRelation(sPdr);
					}
				}
			}
			for (PostcodeDistrictRelationModel pdr : toMovePdr) {
				pdr.setDistrict(t);
			}
			for (PostcodeDistrictRelationModel pdr : toDeletePdr) {
				pdr.setDistrict(null);
				pdr.setPostcode(null);
				pdr.delete();
			}
			Set<DistrictAliasModel> toDelete = new HashSet<DistrictAliasModel>();
			Set<DistrictAliasModel> toMove = new HashSet<DistrictAliasModel>();
			for (DistrictAliasModel districtAlias : district.iterableAlias()) {
				String search = districtAlias.getSearch();
				if (setAlias.contains(search)) {
					toDelete.add(districtAlias);
				} else {
					toMove.add(districtAlias);
					setAlias.add(search);
				}
			}
			for (DistrictAliasModel alias : toDelete) {
				alias.setDistrict(null);
				alias.delete();
			}
			for (DistrictAliasModel alias : toMove) {
				alias.setDistrict(t);
			}
			district.setCity(null);
			district.delete();
		}
		Map<StreetModel, Collection<Collection<ParcelModel>>> map = new HashMap<StreetModel, Collection<Collection<ParcelModel>>>();
		// Streets are grouped by exact name within each relation of t. The first street of a group
		// absorbs the others, and a group's house-number conflicts are recorded under that
		// surviving street.
		for (PostcodeDistrictRelationModel pdr : t.iterablePostcodes()) {
			Map<String, Tupel<StreetModel, Collection<StreetModel>>> multipleStreets = new HashMap<String, Tupel<StreetModel, Collection<StreetModel>>>();
			for (StreetModel street : pdr.iterableStreets()) {
				String name = street.getName();
				Tupel<StreetModel, Collection<StreetModel>> m = multipleStreets.get(name);
				if (m == null) {
					multipleStreets.put(name, new Tupel<StreetModel, Collection<StreetModel>>(street,
							new LinkedList<StreetModel>()));
				} else {
					m.getElement2().add(street);
				}
			}
			for (Tupel<StreetModel, Collection<StreetModel>> tupel : multipleStreets.values()) {
				StreetModel street = tupel.getElement1();
				Collection<Collection<ParcelModel>> multiParcels = mergeStreets(street, tupel.getElement2());
				if (!multiParcels.isEmpty()) {
					map.put(street, multiParcels);
				}
			}
		}
		return map;
	}

	/**
	 * Moves the parcels, segments and aliases of each given street onto t, deleting aliases whose
	 * search key t already has, and then deletes the absorbed street. It returns the groups of t's
	 * parcels that share a trimmed house number and extension. For example, parcels "12" and " 12"
	 * with empty extensions form one group of two.
	 */
	private Collection<Collection<ParcelModel>> mergeStreets(StreetModel t, Collection<StreetModel> streets) {
		Set<String> setAlias = new HashSet<String>();
		for (StreetAliasModel streetAlias : t.iterableAlias()) {
			setAlias.add(streetAlias.getSearch());
		}
		for (StreetModel street : streets) {
			Set<ParcelModel> parcels = new HashSet<ParcelModel>();
			for (ParcelModel parcel : street.iterableParcels()) {
				parcels.add(parcel);
			}
			for (ParcelModel parcel : parcels) {
				parcel.setStreet(t);
			}
			Set<SegmentModel> segments = new HashSet<SegmentModel>();
			for (SegmentModel segment : street.iterableSegments()) {
				segments.add(segment);
			}
			for (SegmentModel segment : segments) {
				segment.setStreet(t);
			}
			Set<StreetAliasModel> toDelete = new HashSet<StreetAliasModel>();
			Set<StreetAliasModel> toMove = new HashSet<StreetAliasModel>();
			for (StreetAliasModel districtAlias : street.iterableAlias()) {
				String search = districtAlias.getSearch();
				if (setAlias.contains(search)) {
					toDelete.add(districtAlias);
				} else {
					toMove.add(districtAlias);
					setAlias.add(search);
				}
			}
			for (StreetAliasModel alias : toDelete) {
				alias.setStreet(null);
				alias.delete();
			}
			for (StreetAliasModel alias : toMove) {
				alias.setStreet(t);
			}
			street.setPostcodeDistrictRelation(null);
			street.delete();
		}
		Map<Tupel<String, String>, Collection<ParcelModel>> map = new HashMap<Tupel<String, String>, Collection<ParcelModel>>();
		for (ParcelModel parcel : t.iterableParcels()) {
			Tupel<String, String> tupel = new Tupel<String, String>(parcel.getHouseNumber().trim(), parcel
					.getHouseNumberExtension().trim());
			Collection<ParcelModel> sParcels = map.get(tupel);
			if (sParcels == null) {
				sParcels = new HashSet<ParcelModel>();
				map.put(tupel, sParcels);
			}
			sParcels.add(parcel);
		}
		List<Collection<ParcelModel>> list = new LinkedList<Collection<ParcelModel>>();
		for (Collection<ParcelModel> parcels : map.values()) {
			if (parcels.size() > 1) {
				list.add(parcels);
			}
		}
		return list;
	}

	/**
	 * An empty map counts as accepted without a dialog. Otherwise only OK accepts, so cancelling
	 * or closing the dialog makes the caller roll back.
	 */
	private boolean showMultiParcels(Map<StreetModel, Collection<Collection<ParcelModel>>> map) {
		if (!map.isEmpty()) {
			MultiHousenumberPane multiHousenumberPane = new MultiHousenumberPane(map, modelEnviroment);
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this),
					multiHousenumberPane, ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.information"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			return d == JOptionPane.OK_OPTION;
		} else {
			return true;
		}
	}

	/**
	 * Filters one list from its text field. All four selection listeners are switched off while
	 * the model is swapped, so the swap does not trigger loads of lower levels. If the previous
	 * selection was lost, this level's listener is fired by hand so the lower lists and alias
	 * lists reload for the new, empty selection.
	 */
	private abstract class SearchDocumentListener<T> implements DocumentListener {
		private JTextField field;
		private JList list;

		public SearchDocumentListener(JTextField field, JList list) {
			this.field = field;
			this.list = list;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateList();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateList();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateList();
		}

		private void updateList() {
			postcodeSearchListSelectionListener.setActive(false);
			citySearchListSelectionListener.setActive(false);
			districtSearchListSelectionListener.setActive(false);
			streetSearchListSelectionListener.setActive(false);
			List<T> found = fetchObjects(field.getText());
			boolean selected = AliasPane.this.updateList(list, found);
			postcodeSearchListSelectionListener.setActive(true);
			citySearchListSelectionListener.setActive(true);
			districtSearchListSelectionListener.setActive(true);
			streetSearchListSelectionListener.setActive(true);
			if (!selected) {
				getSearchListSelectionListenerToFire().valueChanged(null);
			}
		}

		protected abstract List<T> fetchObjects(String value);

		protected abstract SearchListSelectionListener getSearchListSelectionListenerToFire();
	}

	/**
	 * Reloads a level's dependants in a fixed order: lower list, then aliases, then control
	 * states. It is also called directly with a null event to force a reload, and it does nothing
	 * while switched off.
	 */
	private abstract class SearchListSelectionListener implements ListSelectionListener {
		private boolean active;

		public SearchListSelectionListener() {
			active = true;
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (active) {
				loadSubValues();
				loadAliases();
				setEnablings();
			}
		}

		protected abstract void loadSubValues();

		protected abstract void loadAliases();

		protected abstract void setEnablings();

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	/**
	 * Switching country refilters postcodes for the new country with the current text, fetching
	 * and caching that country's list on first use.
	 */
	private class CountryActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			List<PostcodeModel> postcodes = loadPostcodes(AliasPane.this.postcode.getText());
			updateList(AliasPane.this.postcodes, postcodes);
		}
	}

	private class StreetSplitAction extends AbstractAction {
		private static final long serialVersionUID = -6552087411547193719L;

		public StreetSplitAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.split"));
		}

		/**
		 * The action is enabled only while a street is selected, so the selection read here is
		 * expected to be set. The dialog title names the full address: vehicle sign, postcode,
		 * city, district and street.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			final StreetModel streetModel = streets.getList().getSelectedValue();
			PostcodeDistrictRelationModel pdr = streetModel.getPostcodeDistrictRelation();
			PostcodeModel postcode = pdr.getPostcode();
			DistrictModel district = pdr.getDistrict();
			String address = postcode.getCountry().getVehicleSign() + " " + postcode.getName() + " "
					+ district.getCity().getName() + " - " + district.getName() + ", " + streetModel.getName();
			final AliasStreetSplitPane pane = new AliasStreetSplitPane(streetModel, modelEnviroment) {
				@Override
				protected void executeSplit() {
					// After the split runs, the parcel list is reloaded, since parcels may have
					// moved off the selected street.
					super.executeSplit();
					loadParcelsForSelectedStreet();
				}
			};
			CommonDialog commonDialog = new CommonDialog(SwingUtils.findWindowParent(AliasPane.this), ModelEnviroment
					.getMessageResolver().resolveMessage("messages.alias.splitStreetDialogTitle", address),
					Dialog.ModalityType.APPLICATION_MODAL) {
				private static final long serialVersionUID = -4426748692241825256L;

				@Override
				protected Action getOkAction() {
					return pane.getOkAction(this);
				}

				@Override
				protected Component getMainComponent() {
					return pane;
				}

				@Override
				protected Action getCancelAction() {
					return pane.getCancelAction(this);
				}
			};
			commonDialog.buildLayout();
			commonDialog.pack();
			commonDialog.setVisible(true);
		}
	}

	/**
	 * Saves every list's selection and re-runs the four listeners from top to bottom, because each
	 * level's reload reads its parent's selection. The saved selections are then restored where
	 * the values still exist.
	 */
	private void refreshData() {
		PostcodeModel selectedPostcode = (PostcodeModel) postcodes.getSelectedValue();
		List<CityModel> selectedCities = cities.getSelectedValues();
		List<DistrictModel> selectedDistricts = districts.getSelectedValues();
		List<StreetModel> selectedStreets = streets.getSelectedValues();
		List<CityAliasModel> selectedCityAliases = cityAliases.getSelectedValues();
		List<DistrictAliasModel> selectedDistrictAliases = districtAliases.getSelectedValues();
		List<StreetAliasModel> selectedStreetAliases = streetAliases.getSelectedValues();

		postcodeSearchListSelectionListener.valueChanged(null);
		citySearchListSelectionListener.valueChanged(null);
		districtSearchListSelectionListener.valueChanged(null);
		streetSearchListSelectionListener.valueChanged(null);

		postcodes.setSelectedValue(selectedPostcode, true);
		cities.setSelectedValues(selectedCities, true);
		districts.setSelectedValues(selectedDistricts, true);
		streets.setSelectedValues(selectedStreets, true);
		cityAliases.setSelectedValues(selectedCityAliases, true);
		districtAliases.setSelectedValues(selectedDistrictAliases, true);
		streetAliases.setSelectedValues(selectedStreetAliases, true);
	}

	/**
	 * Creates a street alias only if none has exactly this name, with null names compared as
	 * empty. It opens its own transaction, and rename calls it after its own transaction has
	 * finished.
	 */
	protected void createNewStreetAlias(StreetModel streetNewModel, String alias) {
		boolean alreadyExists = false;
		for (StreetAliasModel stAlias : streetNewModel.iterableAlias()) {
			String aliasName = (stAlias.getName() != null ? stAlias.getName() : "");
			if (alias.equals(aliasName)) {
				alreadyExists = true;
				break;
			}
		}
		if (!alreadyExists) {
			modelEnviroment.getUndoManager().startTransaction();
			StreetAliasModel streetAliasModel = new StreetAliasModelImpl();
			streetAliasModel.setStreet(streetNewModel);
			streetAliasModel.setName(alias);
			streetAliasModel.setSearch(StringUtil.normalize(alias));
			modelEnviroment.getUndoManager().finishTransaction("");
		}
	}

	/**
	 * Same rule as for streets: no alias with exactly this name may exist, and creation runs in
	 * its own transaction.
	 */
	protected void createNewDistrictAlias(DistrictModel districtNewModel, String alias) {
		boolean alreadyExists = false;
		for (DistrictAliasModel dtAlias : districtNewModel.iterableAlias()) {
			String aliasName = (dtAlias.getName() != null ? dtAlias.getName() : "");
			if (alias.equals(aliasName)) {
				alreadyExists = true;
				break;
			}
		}
		if (!alreadyExists) {
			modelEnviroment.getUndoManager().startTransaction();
			DistrictAliasModel districtAliasModel = new DistrictAliasModelImpl();
			districtAliasModel.setDistrict(districtNewModel);
			districtAliasModel.setName(alias);
			districtAliasModel.setSearch(StringUtil.normalize(alias));
			modelEnviroment.getUndoManager().finishTransaction("");
		}
	}

	/**
	 * Same rule as for streets. City rename calls it with the new name after committing the
	 * rename.
	 */
	protected void createNewCityAlias(CityModel cityNewModel, String alias) {
		boolean alreadyExists = false;
		for (CityAliasModel ctAlias : cityNewModel.iterableAlias()) {
			String aliasName = (ctAlias.getName() != null ? ctAlias.getName() : "");
			if (alias.equals(aliasName)) {
				alreadyExists = true;
				break;
			}
		}
		if (!alreadyExists) {
			modelEnviroment.getUndoManager().startTransaction();
			CityAliasModel cityAliasModel = new CityAliasModelImpl();
			cityAliasModel.setCity(cityNewModel);
			cityAliasModel.setName(alias);
			cityAliasModel.setSearch(StringUtil.normalize(alias));
			modelEnviroment.getUndoManager().finishTransaction("");
		}
	}

	/**
	 * Clears the parcel list and, if a street is selected, refills it in ParcelComparator order. A
	 * TreeSet is used, so parcels that the comparator ranks as equal appear only once.
	 */
	private void loadParcelsForSelectedStreet() {
		StreetModel streetModel = streets.getList().getSelectedValue();
		DefaultListModel dlm = (DefaultListModel) parcelList.getModel();
		dlm.clear();
		if (streetModel != null) {
			SortedSet<ParcelModel> parcels = new TreeSet<ParcelModel>(new ParcelComparator());
			for (ParcelModel parcel : streetModel.iterableParcels()) {
				parcels.add(parcel);
			}
			for (ParcelModel parcel : parcels) {
				dlm.addElement(parcel);
			}
		}
	}

	/**
	 * Protected accessors expose the widgets to subclasses, which can use them to adjust the
	 * layout or behaviour.
	 */
	protected CountryComboBox getCountryComboBox() {
		return country;
	}

	protected JTextField getPostcodeTextField() {
		return postcode;
	}

	protected JList getPostcodesList() {
		return postcodes;
	}

	protected JTextField getCityTextField() {
		return city;
	}

	protected AbstractMoveAddressPartList<CityModel> getCities() {
		return cities;
	}

	protected AbstractEditableJList<CityAliasModel> getCityAliases() {
		return cityAliases;
	}

	protected JTextField getDistrictTextField() {
		return district;
	}

	protected AbstractMoveAddressPartList<DistrictModel> getDistricts() {
		return districts;
	}

	protected AbstractEditableJList<DistrictAliasModel> getDistrictAliases() {
		return districtAliases;
	}

	protected JTextField getStreetTextField() {
		return street;
	}

	protected AbstractMoveAddressPartList<StreetModel> getStreets() {
		return streets;
	}

	protected AbstractEditableJList<StreetAliasModel> getStreetAliases() {
		return streetAliases;
	}

	protected JList getParcelList() {
		return parcelList;
	}

}
