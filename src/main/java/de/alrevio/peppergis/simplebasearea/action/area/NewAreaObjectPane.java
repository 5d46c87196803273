/*
 * Builds a tabbed editor for a new area object and copies its input into the given area model on
 * demand. The common tab holds the shortcut, display name, valid-from date, distribution order
 * location and branch. Further tabs cover delivery rounds, unloading points, one tab per attribute
 * group, default deliverers and service provider/partner settings. An optional reference area
 * pre-fills these tabs, and the valid-from calendar is shared state that the panes read and whose
 * changes refresh delivery rounds and the service provider list. createAreaObjectModel checks the
 * input and writes each tab into the area model in a fixed order, throwing UpdateFailedException
 * when a check fails.
 */
package de.alrevio.peppergis.simplebasearea.action.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.attribute.area.AreaAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.list.AbstractTwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.AreaPoiRelationPane;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.comparator.PropertyComparator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Tab order follows the order of addTab calls in buildLayout; the attribute group tabs sit between
 * the unloading points and the default deliverers.
 */
public class NewAreaObjectPane extends JTabbedPane {

	private static final long serialVersionUID = -6579275230645560042L;

	/**
	 * Shortcut input; read-only when the caller forces a name.
	 */
	private JTextField shortcut;

	private JTextField name;

	/**
	 * Valid-from date picker created in createCommonPane; the other panes and listeners reach it
	 * through this field, so it must exist before they are built.
	 */
	private CalendarGui calendarGui;

	/**
	 * One attribute pane per attribute group, in the sorted order in which the tabs were added.
	 */
	private Map<AttributeGroupModel, AreaAttributeValuePane> areaAttributeValuePanes;

	private NewAreaObjectDeliveryRoundPane deliveryRoundPane;

	private AreaPoiRelationPane areaPoiRelationPane;

	private DefaultDelivererPane defaultDelivererPane;

	private DistributionOrderServiceProviderSettingsRelationPane distributionOrderServiceProviderSettingsRelationPane;

	/**
	 * Model that receives all values; the panes are built against it and createAreaObjectModel
	 * writes into it.
	 */
	private AreaObjectModel areaObject;

	/**
	 * Distribution order location POIs sorted by POI number; a selection is required when the
	 * model is created.
	 */
	private AbstractModelComboBox<PoiModel> distributionOrderLocations;

	private ModelEnviroment modelEnviroment;

	/**
	 * Branches of type AREA_TOUR_DELIVERER; a choice is mandatory only for freehand layers.
	 */
	private AbstractModelComboBox<BranchModel> branches;

	/**
	 * Builds the editor without a forced shortcut and name, so the shortcut field stays editable.
	 */
	public NewAreaObjectPane(ModelEnviroment modelEnviroment,
			AreaObjectModel areaObject, AreaObjectModel refArea) {
		this(modelEnviroment, areaObject, null, refArea);
	}

	/**
	 * forcedName supplies the shortcut as first element and the display name as second; refArea,
	 * when not null, supplies initial values for the tabs.
	 */
	public NewAreaObjectPane(ModelEnviroment modelEnviroment,
			AreaObjectModel areaObject, Tupel<String, String> forcedName, AreaObjectModel refArea) {
		this.areaObject = areaObject;
		this.modelEnviroment = modelEnviroment;
		buildLayout(forcedName, refArea);
	}

	private void buildLayout(Tupel<String, String> forcedName, AreaObjectModel refArea) {
		// Must run first: it creates calendarGui, which the service provider pane's constructor
		// subscribes to and reads, and which the other panes' callbacks query.
		JPanel commonPane = createCommonPane(modelEnviroment, forcedName, refArea);
		addTab(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.common"), commonPane);
		// The override makes the delivery round pane take its date from the shared valid-from
		// calendar each time it asks.
		deliveryRoundPane = new NewAreaObjectDeliveryRoundPane(modelEnviroment,
				areaObject, refArea) {

			private static final long serialVersionUID = 6181681407472139220L;

			@Override
			protected Date getDate() {
				return NewAreaObjectPane.this.calendarGui.getCurrentDate();
			}
		};
		addTab(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.areaadministration.deliveryround"), deliveryRoundPane);
		areaPoiRelationPane = new AreaPoiRelationPane(areaObject,
				modelEnviroment, true, false, refArea) {

					private static final long serialVersionUID = -8553785812772700156L;

					// Edit buttons are hidden for every area in this pane.
					@Override
					protected boolean showEditButton(AreaObjectModel area) {
						return false;
					}
			
		};
		addTab(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.poi.unloadingPoint"), areaPoiRelationPane);
		// When the chosen delivery rounds change, the unloading-point pane is reloaded from
		// areaObject at the current calendar date.
		deliveryRoundPane.addDeliveryRoundChangedListener(new NewAreaObjectDeliveryRoundPane.DeliveryRoundSelectionChangeListener() {
			
			@Override
			public void deliveryRoundsChanged() {
				NewAreaObjectPane.this.areaPoiRelationPane.setModel(NewAreaObjectPane.this.areaObject, NewAreaObjectPane.this.calendarGui.getCurrentDate());
			}
		});
		// The insertion order of the returned map gives the tab order of the attribute groups.
		areaAttributeValuePanes = createAttributeValuePanes(modelEnviroment, refArea);
		areaAttributeValuePanes.forEach((g, p) -> addTab(g.getName(), p));
		defaultDelivererPane = new DefaultDelivererPane(modelEnviroment, refArea);
		addTab(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.delivererLayerRelations"),
				defaultDelivererPane);
		distributionOrderServiceProviderSettingsRelationPane = new DistributionOrderServiceProviderSettingsRelationPane(
				modelEnviroment, refArea);
		addTab(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.customer.serviceProvider")
				+ "/"
				+ modelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.partner"),
				distributionOrderServiceProviderSettingsRelationPane);
		// Keeps the delivery round pane in step with the chosen valid-from date.
		calendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				deliveryRoundPane.setDate(calendarGui.getCurrentDate());
			}
		});
		// Fires on every tab switch: pushes the delivery round pane's state into areaObject and
		// then reloads the unloading points from areaObject, so both tabs agree on date and
		// rounds.
		this.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				deliveryRoundPane.adaptValues(areaObject, calendarGui.getCurrentDate());
				areaPoiRelationPane.setModel(areaObject, calendarGui.getCurrentDate());
			}
		});
	}

	/**
	 * Builds one attribute pane per group that owns at least one descriptor; descriptors without a
	 * group get no pane. Groups are sorted by name then id, descriptors inside a group by name,
	 * key then id. Each pane starts empty and is filled from refArea when one is given, with
	 * counting descriptors removed from the values it shows.
	 */
	private Map<AttributeGroupModel, AreaAttributeValuePane> createAttributeValuePanes(
			ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
		Collection<AreaAttributeValueDescriptorModel> descriptors = modelEnviroment
				.getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		// Group to its descriptors; a list is created the first time its group is seen.
		Map<AttributeGroupModel, List<AreaAttributeValueDescriptorModel>> descriptorMap = new HashMap<>();

		descriptors.forEach(d -> {
			AttributeGroupModel group = d.getGroup();

			if (group != null) {
				List<AreaAttributeValueDescriptorModel> list = descriptorMap
						.get(group);

				if (list == null) {
					list = new LinkedList<>();
					descriptorMap.put(group, list);
				}

				list.add(d);
			}
		});
		// Sorting makes the tab order independent of HashMap iteration; groups with equal names
		// fall back to id.
		List<AttributeGroupModel> groups = new ArrayList<AttributeGroupModel>(descriptorMap.keySet());
		
		Collections.sort(groups, new Comparator<AttributeGroupModel>() {

			@Override
			public int compare(AttributeGroupModel o1, AttributeGroupModel o2) {
				return new ComparatorBuilder().append(o1.getName(), o2.getName()).append(o1.getId(), o2.getId()).compare();
			}
		});
		// Per product and counting type, a pair of a main descriptor and a map from use type to
		// descriptor; both levels feed countingDescs.
		Map<Product, Map<DistributionOrderCountingType,Tupel<AreaAttributeValueDescriptorModel,Map<DistributionOrderCountingUseType,AreaAttributeValueDescriptorModel>>>> countingDescriptors = modelEnviroment
				.getAllCaller().getAreaCaller().getCountingDescriptors();
		// counting descriptors are not shown in the attribute panes
		Set<AreaAttributeValueDescriptorModel> countingDescs = 
		countingDescriptors.values().stream().flatMap(m -> m.values().stream()).map(t -> t.getElement1()).filter(d -> d != null).collect(Collectors.toSet());
			// Adds the descriptors from each pair's use-type map, skipping null maps and null
			// entries, so countingDescs holds every non-null descriptor from both elements.
			countingDescriptors.values().stream().flatMap(m -> m.values().stream()).map(t -> t.getElement2()).filter(m -> m != null).map(m -> m.values()).filter(c ->c != null).flatMap(c -> c.stream()).filter(d -> d != null).forEach(c -> countingDescs.add(c));		
		Map<AttributeGroupModel, AreaAttributeValuePane> result = new LinkedHashMap<>();
		groups.forEach(g -> {
			List<AreaAttributeValueDescriptorModel> l = descriptorMap.get(g);
			Collections.sort(l, new Comparator<AreaAttributeValueDescriptorModel>() {

				@Override
				public int compare(AreaAttributeValueDescriptorModel o1,
						AreaAttributeValueDescriptorModel o2) {
					return new ComparatorBuilder().append(o1.getName(), o2.getName()).append(o1.getKey(), o2.getKey()).append(o1.getId(), o2.getId()).compare();
				}
			});
			// Each descriptor is wrapped so the generic attribute pane can handle it.
			Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> paneDescriptors = l
					.stream()
					.map(d -> {
						AreaAttributeValueDescriptorModelAttributeWrapper wrapper = new AreaAttributeValueDescriptorModelAttributeWrapper(
								d);

						return wrapper;
					})
					.collect(Collectors.toList());
			// The date provider reads the calendar at call time, so values follow whatever
			// valid-from date is selected.
			AreaAttributeValuePane areaAttributeValuePane = new AreaAttributeValuePane(
					paneDescriptors, modelEnviroment, true,
					new DateProvider() {

						@Override
						public Date getDate() {
							return calendarGui.getValue();
						}
					}) {

				private static final long serialVersionUID = 9099708015284425428L;

				// Drops values whose descriptor is a counting descriptor before the normal filling
				// runs; a group with one counting descriptor and two others shows only the two.
				@Override
				protected void fillValuesInternal(
						Collection<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> attributeValues) {
					super.fillValuesInternal(attributeValues.stream().filter(v -> !countingDescs.contains(v.getAttributeValueDescriptor().getAttachedObject())).collect(Collectors.toList()));
				}				
			};
			// Clearing first leaves a pane empty when no reference area is given; fillValues then
			// loads refArea's values.
			areaAttributeValuePane.clearValues();
			if (refArea != null) {
				areaAttributeValuePane.fillValues(refArea);
			}
			result.put(g, areaAttributeValuePane);
		});
		return result;
	}

	/**
	 * Builds the five-row, two-column grid of the common tab and creates shortcut, name,
	 * calendarGui, distributionOrderLocations and branches. With a reference area, location and
	 * branch are preselected from that area's attributes current today.
	 */
	private JPanel createCommonPane(ModelEnviroment modelEnviroment, Tupel<String, String> forcedName, AreaObjectModel refArea) {
		String shortcutValue = "";
		String nameValue = "";

		// With forcedName the shortcut is fixed and not editable, while the display name stays
		// editable.
		if (forcedName != null) {
			shortcutValue = forcedName.getElement1();
			nameValue = forcedName.getElement2();
		}
		JPanel panel = new JPanel(new BorderLayout());
		JPanel sPanel = new JPanel(new SpringLayout());
		sPanel.add(new JLabel(modelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.shortcut")
				+ "*"));
		shortcut = new JTextField();
		shortcut.setText(shortcutValue);
		shortcut.setEditable(forcedName == null);
		sPanel.add(shortcut);
		sPanel.add(new JLabel(modelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.displayName")));
		name = new JTextField();
		name.setText(nameValue);
		sPanel.add(name);
		JLabel label = new JLabel(modelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.validFrom"));
		label.setVerticalAlignment(SwingConstants.TOP);
		sPanel.add(label);
		// The calendar starts at today.
		calendarGui = new CalendarGui();
		sPanel.add(SwingUtils.westify(calendarGui.createCalendarGui(false,
				new Date(), null)));
		List<WageHolidaySetModel> holidays = new ArrayList<>(modelEnviroment
				.getAllCaller().getWageCaller().fetchAllWageHolidaySets());
		Collections.sort(holidays, new Comparator<WageHolidaySetModel>() {

			@Override
			public int compare(WageHolidaySetModel o1, WageHolidaySetModel o2) {
				return new ComparatorBuilder().append(o1.getName(),
						o2.getName()).append(o1.getId(), o2.getId()).compare();
			}
		});
		sPanel.add(new JLabel(modelEnviroment.getMessageResolver()
				.resolveMessage(
						"de.alrevio.peppergis.type.PoiType.DISTRIBUTION_ORDER_LOCATION")
				+ "*"));
		List<PoiModel> pois = modelEnviroment.getAllCaller().getTourCaller()
				.fetchPoisWithTypes(EnumSet.of(PoiType.DISTRIBUTION_ORDER_LOCATION));
		// PropertyComparator resolves the POI number property by bean introspection; its checked
		// IntrospectionException is rethrown as RuntimeException, so construction fails.
		try {
			Collections.sort(pois, new PropertyComparator(PoiModel.class,
					new String[] {PoiModelImpl.PoiModelEnum.POI_NUMBER.getPropertyName()}));
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
		distributionOrderLocations = new AbstractModelComboBox<PoiModel>(pois,
				false) {

			private static final long serialVersionUID = 3555790967990554077L;

			@Override
			protected String getStringRepresentation(PoiModel t) {
				return t.getPoiNumber();
			}
		};
		if (refArea != null) {
			// Looks up the descriptor keyed AREA_PRODUCTION_DELIVERY_POI; without it no location
			// is preselected.
			AreaAttributeValueDescriptorModel desc = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors().stream().filter(d -> new EqualsBuilder().append("AREA_PRODUCTION_DELIVERY_POI", d.getKey()).isEquals()).findAny().orElse(null);

			if (desc != null) {
				// Takes the attribute value current on today's normalized date; its string value
				// holds a POI number.
				AreaAttributeValueModel value = AttributeUtil.getCurrentAttribute(refArea.iterableAreaAttributeValues(), desc, TimeUtil.normalize(new Date()));

				if (value != null) {
					String number = value.getStringValue();
					// The POI is matched by number among the fetched locations; an unknown number
					// leaves the combo box without a selection.
					PoiModel poi = pois.stream().filter(p -> new EqualsBuilder().append(p.getPoiNumber(), number).isEquals()).findAny().orElse(null);
					
					if (poi != null) {
						distributionOrderLocations.setSelectedValue(poi);
					}
				}
			}
		}
		sPanel.add(distributionOrderLocations);
		// Freehand layer kinds require a branch: the label gets an asterisk, the combo box gets
		// false as its second argument, and createAreaObjectModel rejects a missing branch.
		boolean branchesForced = EnumSet.of(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND).contains(areaObject.getAreaLayer().getDiscriminator());
		sPanel.add(new JLabel(modelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.group") + (branchesForced ? "*" : "")));
		List<BranchModel> branches = modelEnviroment
				.getAllCaller()
				.getTourCaller()
				.fetchAllBranchs();
		// Only branches of type AREA_TOUR_DELIVERER are offered.
		this.branches = new AbstractModelComboBox<BranchModel>(branches.stream().filter(b -> b.getBranchType() == BranchType.AREA_TOUR_DELIVERER).collect(Collectors.toList()), !branchesForced) {

			private static final long serialVersionUID = 302783886280627205L;

			@Override
			protected String getStringRepresentation(BranchModel t) {
				return t.getName();
			}
		};
		// Preselects the branch whose name equals the static choice value of refArea's
		// AREA_BRANCH_RELATION attribute current today; names are compared exactly.
		if (refArea != null) {
			AreaAttributeValueDescriptorModel desc = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors().stream().filter(d -> new EqualsBuilder().append("AREA_BRANCH_RELATION", d.getKey()).isEquals()).findAny().orElse(null);

			if (desc != null) {
				AreaAttributeValueModel value = AttributeUtil.getCurrentAttribute(refArea.iterableAreaAttributeValues(), desc, TimeUtil.normalize(new Date()));

				if (value != null) {
					AreaStaticChoiceAttributeValueModel staticChoice = value.getStaticChoiceValue();

					if (staticChoice != null) {
						BranchModel branch = branches.stream().filter(b -> new EqualsBuilder().append(b.getName(), staticChoice.getValue()).isEquals()).findAny().orElse(null);
					
						if (branch != null) {
							this.branches.setSelectedValue(branch);
						}
					}
				}
			}
		}
		sPanel.add(this.branches);
		// Five rows of label and field: shortcut, name, valid from, location and group.
		SpringUtilities
				.makeCompactGrid(sPanel, 5, 2, 5, 5, 5, 5);
		panel.add(sPanel, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * Copies the editor into areaObject in this order: name and shortcut, branch relation,
	 * attribute values, default deliverers, service provider relations, delivery rounds and
	 * distribution order location. Throws UpdateFailedException when a freehand layer has no
	 * branch, an attribute pane fails, a deliverer time range is invalid or no location is set;
	 * steps before the failing one have already changed areaObject. On success it registers an
	 * undo manager listener for the next stored or rolled back transaction.
	 */
	public void createAreaObjectModel()
			throws EditableSubComponent.UpdateFailedException {
		areaObject.setDisplayname(name.getText());
		areaObject.setShortcut(shortcut.getText());
		// This date becomes the valid-from for deliverers, delivery rounds and a newly created
		// location attribute.
		Date date = calendarGui.getSelectedItem();
		BranchModel branch = branches.getSelectedItem();
		
		if (branch == null && EnumSet.of(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND).contains(areaObject.getAreaLayer().getDiscriminator())) {
			throw new EditableSubComponent.UpdateFailedException(modelEnviroment.getMessageResolver().resolveMessage("messages.branch.noBranch"));
		}
		adaptBranchToAreaObject(branch);
		// Every pane is processed even after one fails; only the first exception is kept and
		// rethrown once all have run.
		Holder<EditableSubComponent.UpdateFailedException> exHolder = new Holder<>();
		areaAttributeValuePanes.values().forEach(p -> {
			try {
			p.adaptValuesToModel(areaObject, AbstractAttributeValuePane.ObligatoryType.IGNORE);
			} catch (EditableSubComponent.UpdateFailedException e) {
				if (exHolder.getElement() == null) {
					exHolder.setElement(e);
				}
			}
		});
		EditableSubComponent.UpdateFailedException e = exHolder.getElement();
		if (e != null) {
			throw e;
		}
		defaultDelivererPane.adaptValues(areaObject, date);
		distributionOrderServiceProviderSettingsRelationPane
				.adaptValues(areaObject);
		deliveryRoundPane.adaptValues(areaObject, date);
		adaptDistributionOrderLocation(date);
		// The listener removes itself after its first rollback or store callback, so it reacts to
		// a single transaction outcome.
		modelEnviroment.getUndoManager().addUndoManagerListener(new UndoManagerListener() {

			@Override
			public void afterTransactionRollbacking(UndoManagerTransactionEvent event) {
				UndoManagerListener.super.afterTransactionRollbacking(event);
				// Removal is posted to the Swing event queue, so the listener list changes only
				// after this callback has returned.
				SwingUtilities.invokeLater(() -> modelEnviroment.getUndoManager().removeUndoManagerListener(this));
			}

			@Override
			public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
				UndoManagerListener.super.afterTransactionStoring(event);
				
				// reload the attribute values of the stored area after a delay
				new Thread(() -> {
					try {
						// Waits 10 seconds on its own thread, so the Swing thread is not blocked;
						// an interrupt just ends the wait early.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						// NOOP
					}
					// Skips the reload when the area has been deleted or has no id.
					if (areaObject != null && !areaObject.isDeleted() && areaObject.getId() != null) {
						AreaObjectModelImpl.attachAreaAttributeValues(Collections.singletonList(areaObject), true);
					}
				}).start();
				SwingUtilities.invokeLater(() -> modelEnviroment.getUndoManager().removeUndoManagerListener(this));
			}
		});
	}

	/**
	 * Links the chosen branch to areaObject through the layer's branch relations, and does nothing
	 * for a null branch. If the layer has no all-areas relation, a relation for the branch is
	 * reused or created and areaObject is linked to it. If the all-areas relation belongs to
	 * another branch, a new relation links areaObject to the chosen branch, the old relation stops
	 * covering all areas, and each other area of the layer gets an explicit link to it, so those
	 * areas keep their branch.
	 */
	private void adaptBranchToAreaObject(BranchModel branch) {
		if (branch != null) {
			AreaLayerModel layer = areaObject.getAreaLayer();
			// First relation flagged as covering all areas; a null flag counts as false.
			BranchLayerRelationModel all = CollectionUtil.createStream(layer.iterableBranches()).filter(b -> PrimitiveUtil.nullToFalse(b.getAllAreas())).findFirst().orElse(null);

			if (all == null) {
				// Relations are matched on their branch with EqualsBuilder.
				BranchLayerRelationModel layerRel = CollectionUtil.createStream(layer.iterableBranches()).filter(b -> new EqualsBuilder().append(b.getBranch(), branch).isEquals()).findFirst().orElse(null);

				if (layerRel == null) {
					layerRel = new BranchLayerRelationModelImpl();
					layerRel.setAllAreas(false);
					layerRel.setBranch(branch);
					layerRel.setLayer(layer);
				}
				// The link between areaObject and the branch relation is made through these
				// setters.
				BranchLayerRelationAreaModel areaRel = new BranchLayerRelationAreaModelImpl();

				areaRel.setArea(areaObject);
				areaRel.setBranchLayerRelation(layerRel);
			} else if (!new EqualsBuilder().append(branch, all.getBranch()).isEquals()) {
				// Reached only when the all-areas relation has another branch; one that already
				// has the chosen branch covers areaObject without change.
				BranchLayerRelationModel layerRel = new BranchLayerRelationModelImpl();

				layerRel.setAllAreas(false);
				layerRel.setBranch(branch);
				layerRel.setLayer(layer);

				BranchLayerRelationAreaModel areaRel = new BranchLayerRelationAreaModelImpl();

				areaRel.setArea(areaObject);
				areaRel.setBranchLayerRelation(layerRel);
				// Clearing the flag would drop the old branch from the other areas, so they are
				// linked one by one below.
				all.setAllAreas(false);
				layer.iterableAreaObjects().forEach(a -> {
					// areaObject itself is skipped because it now belongs to the new relation.
					if (!new EqualsBuilder().append(a, areaObject).isEquals()) {
						BranchLayerRelationAreaModel areaRel2 = new BranchLayerRelationAreaModelImpl();

						areaRel2.setArea(a);
						areaRel2.setBranchLayerRelation(all);
					}
				});
			}
		}
	}

	/**
	 * Stores the selected location's POI number in areaObject's AREA_PRODUCTION_DELIVERY_POI
	 * attribute. An existing value with that descriptor is overwritten; otherwise a new one is
	 * created with the current user and the given date as valid-from. Throws when no location is
	 * selected or no descriptor with that key exists.
	 */
	private void adaptDistributionOrderLocation(Date date)
			throws EditableSubComponent.UpdateFailedException {
		PoiModel poi = distributionOrderLocations.getSelectedItem();
		boolean ok = false;

		if (poi != null) {
			Collection<AreaAttributeValueDescriptorModel> descriptors = modelEnviroment
					.getAllCaller().getAreaCaller()
					.fetchAllAreaAttributeValueDescriptors();
			AreaAttributeValueDescriptorModel descriptor = null;

			for (AreaAttributeValueDescriptorModel desc : descriptors) {
				if (new EqualsBuilder().append(
						"AREA_PRODUCTION_DELIVERY_POI", desc.getKey()).isEquals()) {
					descriptor = desc;
					break;
				}
			}
			if (descriptor != null) {
				AreaAttributeValueModel found = null;

				for (AreaAttributeValueModel a : areaObject
						.iterableAreaAttributeValues()) {
					// Only the first value with this descriptor is used, whatever its valid-from
					// date.
					if (a.getAreaAttributeValueDescriptor().equals(descriptor)) {
						found = a;
						break;
					}
				}
				if (found == null) {
					found = new AreaAttributeValueModelImpl();
					found.setAreaObject(areaObject);
					found.setAreaAttributeValueDescriptor(descriptor);
					found.setUserCreate(ModelEnviroment.getUserInformation()
							.getUserModel());
					found.setValidFrom(date);
				}
				// The stored value is the POI number, the same form createCommonPane reads back
				// from a reference area.
				found.setStringValue(poi.getPoiNumber());
				ok = true;
			}
		}
		if (!ok) {
			throw new EditableSubComponent.UpdateFailedException(
					modelEnviroment
							.getMessageResolver()
							.resolveMessage(
									"messages.area.new.distributionOrderLocationMissing"));
		}
	}

	/**
	 * Tab for regular deliverers: the left chooser picks deliverers, the right side edits week
	 * days, start, optional end and an info text. The form shows one deliverer at a time; values
	 * are kept per deliverer in weekDayValues until adaptValues turns them into delivery
	 * relations.
	 */
	private class DefaultDelivererPane extends JSplitPane {

		private static final long serialVersionUID = 8856262212680404197L;

		/**
		 * Two-list chooser; its selected list is the set that becomes relations.
		 */
		private AbstractTwoListChooserPane<AreaDelivererModel> areaDeliverers;

		/**
		 * One checkbox per week day, filled in createWeekdayPane.
		 */
		private Map<WeekDay, JCheckBox> weekdayMap;

		private CalendarDatePicker start;

		private CalendarDatePicker end;

		private JCheckBox endEnabled;

		private JTextArea info;

		/**
		 * Per deliverer: week days, start date and end date, with null for an open end. Entries
		 * are created lazily and changed in place by store.
		 */
		private Map<AreaDelivererModel, Tripel<Set<WeekDay>, Date, Date>> weekDayValues = new HashMap<>();

		/**
		 * Deliverer whose values are in the form right now; they must be stored before the form is
		 * reloaded or read.
		 */
		private AreaDelivererModel last;

		public DefaultDelivererPane(ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
			buildLayout(modelEnviroment, refArea);
		}

		/**
		 * The right component is built before the listeners below, which use start, end,
		 * endEnabled, info and weekdayMap.
		 */
		private void buildLayout(ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
			Component leftComponent = createLeftComponent(modelEnviroment, refArea);
			setLeftComponent(leftComponent);
			Component rightComponent = createRightComponent();
			setRightComponent(rightComponent);
			areaDeliverers
					.addSelectedListSelectionListener(new ListSelectionListener() {

						@Override
						public void valueChanged(ListSelectionEvent e) {
							// Saves the form into the previously shown deliverer before the form
							// is overwritten.
							if (last != null) {
								store(last);
							}
							Collection<AreaDelivererModel> selected = areaDeliverers
									.getSelectedSelectedElements();

							// With nothing highlighted in the selected list, the form is reset to
							// the calendar date and locked.
							if (selected.isEmpty()) {
								clearWeekdays();
								setWeekdaysEditable(false);
								start.setValue(calendarGui.getValue());
								start.setEditable(false);
								end.setValue(null);
								end.setEditable(false);
								endEnabled.setSelected(false);
								endEnabled.setEnabled(false);
								info.setEditable(false);
								last = null;
							} else {
								// Only the first of several highlighted deliverers is shown and
								// edited.
								AreaDelivererModel deliverer = selected.iterator().next();
								Tripel<Set<WeekDay>, Date, Date> tripel = getWeekDayValue(deliverer);
								Set<WeekDay> weekdays = tripel.getElement1();
								Date start = tripel.getElement2();
								Date end = tripel.getElement3();

								for (WeekDay wd : WeekDay.values()) {
									weekdayMap.get(wd).setSelected(
											weekdays.contains(wd));
								}
								DefaultDelivererPane.this.start
										.setValue(start);
								// For a null end the end picker keeps its old value but stays
								// read-only; store then writes null because the checkbox is off.
								if (end == null) {
									endEnabled.setSelected(false);
								} else {
									endEnabled.setSelected(true);
									DefaultDelivererPane.this.end.setValue(end);
								}
								setWeekdaysEditable(true);
								DefaultDelivererPane.this.start.setEditable(true);
								endEnabled.setEnabled(true);
								DefaultDelivererPane.this.end.setEditable(end != null);
								DefaultDelivererPane.this.info.setEditable(true);
								last = deliverer;
							}
						}
					});
			// The end picker is editable only while its checkbox is ticked.
			endEnabled.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					end.setEditable(endEnabled.isSelected());
				}
			});
			// Deferred so the width is read after the split pane has been laid out; a width of
			// 1000 pixels puts the divider at 600.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					float width = getWidth();

					setDividerLocation(Math.round(width * 0.6f));
				}
			});
		}

		/**
		 * Returns the stored triple or creates and remembers a default one with no week days,
		 * start at the calendar's current value and no end. Because it is remembered, later store
		 * calls update this same instance.
		 */
		private Tripel<Set<WeekDay>, Date, Date> getWeekDayValue(
				AreaDelivererModel deliverer) {
			Tripel<Set<WeekDay>, Date, Date> tripel = weekDayValues
					.get(deliverer);

			if (tripel == null) {
				Set<WeekDay> weekdays = EnumSet.noneOf(WeekDay.class);
				Date start = calendarGui.getValue();
				Date end = null;
				tripel = new Tripel<>(weekdays, start, end);
				weekDayValues.put(deliverer, tripel);
			}
			return tripel;
		}

		private Component createRightComponent() {
			Component time = createTimePanel();
			Component weekDay = createWeekdayPane();
			JPanel panel = new JPanel(new BorderLayout());
			JPanel panel2 = new JPanel(new SpringLayout());
			panel2.add(time);
			panel2.add(weekDay);
			// info is shared by all deliverers: its text is not kept per deliverer and adaptValues
			// copies the same text into every relation.
			panel2.add(info = new JTextArea());
			SpringUtilities.makeCompactGrid(panel2, 1, 5);
			panel.add(panel2, BorderLayout.NORTH);
			return panel;
		}

		/**
		 * One label and checkbox row per week day, in enum order.
		 */
		private Component createWeekdayPane() {
			JPanel panel2 = new JPanel(new SpringLayout());

			weekdayMap = new EnumMap<>(WeekDay.class);
			for (WeekDay wd : WeekDay.values()) {
				panel2.add(new JLabel(modelEnviroment.getMessageResolver()
						.resolveMessageForEnum(wd)));
				JCheckBox box = new JCheckBox();
				panel2.add(box);
				weekdayMap.put(wd, box);
			}
			SpringUtilities.makeCompactGrid(panel2, WeekDay.values().length, 2,
					5, 5, 5, 5);
			return panel2;
		}

		/**
		 * Two rows of three cells: valid-from label, empty cell, start picker; valid-till label,
		 * end checkbox, end picker. All inputs start locked until a deliverer is shown.
		 */
		private Component createTimePanel() {
			JPanel topPanel = new JPanel(new BorderLayout());
			JPanel topPanel2 = new JPanel(new SpringLayout());
			JLabel l1 = new JLabel(modelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.validFrom"));
			topPanel2.add(l1);
			topPanel2.add(new JLabel());
			start = new CalendarDatePicker();
			topPanel2.add(start);
			JLabel l2 = new JLabel(modelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.validTill"));
			topPanel2.add(l2);
			endEnabled = new JCheckBox();
			topPanel2.add(endEnabled);
			end = new CalendarDatePicker();
			topPanel2.add(end);
			// Labels and pickers of both rows get equal widths so they line up.
			WidthUnifier.unifyWidth(l1, l2);
			WidthUnifier.unifyWidth(start, end);
			SpringUtilities
					.makeCompactGrid(topPanel2, 2, 3, 5, 5, 5, 5);
			topPanel.add(topPanel2, BorderLayout.WEST);
			end.setEditable(false);
			endEnabled.setEnabled(false);
			start.setEditable(false);
			return topPanel;
		}

		/**
		 * Fills the chooser with all fetched deliverers. With a reference area, the deliverers of
		 * its regular delivery relations that have not ended before today are preselected, and
		 * their week days and dates are copied into weekDayValues.
		 */
		private Component createLeftComponent(ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
			JPanel panel = new JPanel(new BorderLayout());

			areaDeliverers = new AbstractTwoListChooserPane<AreaDelivererModel>(
					AbstractTwoListChooserPane.Orientation.LEFT_TO_RIGHT,
					0.5f, true) {

				private static final long serialVersionUID = -5197976802807257043L;

				@Override
				protected String getStringRepresentation(
						AreaDelivererModel t) {
					return DelivererModelUtil.getDisplayString(t);
				}

				// Orders by deliverer number, then id; used for both lists.
				private int compare(AreaDelivererModel t1, AreaDelivererModel t2) {
				return new ComparatorBuilder()
						.append(t1.getDelivererNumber(), t2.getDelivererNumber())
						.append(t1.getId(), t2.getId()).compare();
				}

				@Override
				protected boolean filter(AreaDelivererModel t, String text) {
					// A blank filter text matches every deliverer; otherwise the wildcard pattern
					// must match the whole display string or the deliverer number.
					if (StringUtil.isBlank(text)) {
						return true;
					}

					Pattern pattern = StringUtil.createWildcardPattern(text, true,
							true, true);

					return pattern.matcher(DelivererModelUtil.getDisplayString(t)).matches() || pattern.matcher(StringUtil.nullToEmpty(t.getDelivererNumber())).matches();
				}

				@Override
				protected int compareAll(AreaDelivererModel t1,
						AreaDelivererModel t2) {
					return compare(t1, t2);
				}

				@Override
				protected int compareSelected(AreaDelivererModel t1,
						AreaDelivererModel t2) {
					return compare(t1, t2);
				}
			};
			List<AreaDelivererModel> areaDeliverers = modelEnviroment
					.getAllCaller().getTourCaller().fetchAllAreaDeliverers(true);
			AreaDelivererModelImpl.attachBranchs(areaDeliverers);
			Collection<AreaDelivererModel> selectedDeliverers;

			if (refArea == null) {
				selectedDeliverers = Collections.emptyList();
			} else {
				Date now = new Date();
				Set<AreaDelivererModel> selectedDelivererSet = new HashSet<AreaDelivererModel>();
				Set<AreaDelivererModel> aAreaDeliverers = new HashSet<>(areaDeliverers);

				// A relation counts when its end is open, today or later, and its deliverer is
				// among the fetched ones.
				CollectionUtil.iterableToStream(refArea.iterableRegularDeliveryAreaRelations()).filter(r -> {
					Date validTill = r.getEndTime();

					return (validTill == null || TimeUtil.isSameDay(now, validTill) || validTill.getTime() > now.getTime()) && aAreaDeliverers.contains(r.getAreaDeliverer());
				}).forEach(r -> {
					AreaDelivererModel deliverer = r.getAreaDeliverer();
					Date start = r.getStartTime();

					// A past start is moved to today and then normalized: a relation that began
					// last month starts today, one starting next week keeps its start.
					start = TimeUtil.normalize(start == null ? now : TimeUtil.max(start, now));
					// The end date is copied unchanged.
					weekDayValues.put(deliverer, new Tripel<Set<WeekDay>, Date, Date>(WeekDay.createWeekdaySet(r.getMonday(), r.getTuesday(), r.getWednesday(), r.getThursday(), r.getFriday(), r.getSaturday(), r.getSunday()), start, r.getEndTime()));
					selectedDelivererSet.add(deliverer);
				});
				// Selected deliverers keep the order of the fetched list; if two relations share a
				// deliverer, the one met last wins in weekDayValues.
				selectedDeliverers = areaDeliverers.stream().filter(a -> selectedDelivererSet.contains(a)).collect(Collectors.toList());
			}
			this.areaDeliverers.setElements(areaDeliverers,
					selectedDeliverers);
			panel.add(this.areaDeliverers, BorderLayout.CENTER);
			return panel;
		}

		private void setWeekdaysEditable(boolean b) {
			weekdayMap.values().forEach(box -> box.setEnabled(b));
		}

		private void clearWeekdays() {
			weekdayMap.values().forEach(box -> box.setSelected(false));
		}

		/**
		 * Copies the form into the deliverer's triple: the week day set is cleared and refilled in
		 * place, start is taken from the picker, end only while its checkbox is ticked.
		 */
		private void store(AreaDelivererModel deliverer) {
			Tripel<Set<WeekDay>, Date, Date> tripel = getWeekDayValue(deliverer);
			Set<WeekDay> weekdays = tripel.getElement1();

			weekdays.clear();
			for (WeekDay wd : WeekDay.values()) {
				if (weekdayMap.get(wd).isSelected()) {
					weekdays.add(wd);
				}
			}
			tripel.setElement2(start.getValue());
			tripel.setElement3(endEnabled.isSelected() ? end.getValue() : null);
		}

		/**
		 * Turns the chosen deliverers into regular delivery relations for area. The form is stored
		 * first so edits of the shown deliverer are included. Every deliverer is checked before
		 * any relation is created, so one invalid range stops the whole step.
		 */
		public void adaptValues(AreaObjectModel area, Date date) throws EditableSubComponent.UpdateFailedException {

			if (last != null) {
				store(last);
			}

			Collection<AreaDelivererModel> selected = areaDeliverers
					.getSelectedElements();

			for (AreaDelivererModel d : selected) {
				Tripel<Set<WeekDay>, Date, Date> tripel = getWeekDayValue(d);
				Date start = tripel.getElement2();
				Date end = tripel.getElement3();

				// Rejects a start before date unless on the same day, and an end before start
				// unless on the same day. With date on day 10, a start on day 9 fails and a start
				// on day 10 passes; a start on day 12 with an end on day 11 fails.
				if ((!TimeUtil.isSameDay(date, start)
						&& start.before(date))
						|| (end != null && !TimeUtil.isSameDay(start, end)
								&& end.before(start))) {
					throw new EditableSubComponent.UpdateFailedException(modelEnviroment
							.getMessageResolver()
							.resolveMessage(
									"messages.area.new.error.areaDelivererTimeNotValid",
									StringUtil.nullToEmpty(d
											.getDelivererNumber())));
				}
			}
			selected.forEach(d -> {
				// Each relation links deliverer and area through its setters, with the current
				// user as creator.
				AreaDelivererRegularDeliveryAreaRelationModel rel = new AreaDelivererRegularDeliveryAreaRelationModelImpl();
				rel.setAreaDeliverer(d);
				rel.setAreaObject(area);
				UserModel user = ModelEnviroment.getUserInformation()
						.getUserModel();
				rel.setCreator(user);

				Tripel<Set<WeekDay>, Date, Date> tripel = getWeekDayValue(d);
				Set<WeekDay> weekDays = tripel.getElement1();
				rel.setMonday(weekDays.contains(WeekDay.MONDAY));
				rel.setTuesday(weekDays.contains(WeekDay.TUESDAY));
				rel.setWednesday(weekDays.contains(WeekDay.WEDNESDAY));
				rel.setThursday(weekDays.contains(WeekDay.THURSDAY));
				rel.setFriday(weekDays.contains(WeekDay.FRIDAY));
				rel.setSaturday(weekDays.contains(WeekDay.SATURDAY));
				rel.setSunday(weekDays.contains(WeekDay.SUNDAY));
				rel.setStartTime(tripel.getElement2());
				rel.setInitTime(new Date());

				Date endTime = tripel.getElement3();

				rel.setEndTime(endTime);
				// An end date also records the current user and the current time as finisher and
				// finish time.
				if (endTime != null) {
					rel.setFinisher(user);
					rel.setFinishHistoryChangeType(HistoryChangeType.USER);
					rel.setFinishTime(new Date());
				}
				rel.setDelivererInformation(info.getText());
				rel.setCreationHistoryChangeType(HistoryChangeType.USER);
			});
		}
	}

	/**
	 * Tab for service providers and partners. The constructor groups all settings relations by
	 * service provider and provider type, keeps only pairs the customer is flagged for, and sorts
	 * each group by valid-from. The chooser lists, per pair, the relation valid on the calendar
	 * date and is rebuilt whenever that date changes.
	 */
	private class DistributionOrderServiceProviderSettingsRelationPane extends
			JSplitPane {

		private static final long serialVersionUID = 6143855120795611959L;

		private AbstractTwoListChooserPane<DistributionOrderServiceProviderSettingsRelationModel> customers;

		/**
		 * Provider and type pair to its relations, sorted by ascending valid-from as updateList
		 * requires.
		 */
		private Map<Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>, List<DistributionOrderServiceProviderSettingsRelationModel>> relMap;

		/**
		 * Price, reliability and priority are shown read-only for the first highlighted selected
		 * relation.
		 */
		private JFormattedTextField price;

		private JTextField reliability;

		private JTextField priority;

		public DistributionOrderServiceProviderSettingsRelationPane(
				ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
			Collection<DistributionOrderServiceProviderSettingsRelationModel> rels = modelEnviroment
					.getAllCaller().getDistributionOrderCaller()
					.fetchAllDistributionOrderServiceProviderSettingsRelations();
			relMap = new HashMap<>();

			Set<CustomerModel> customers = new HashSet<>();

			rels.forEach(r -> {
				CustomerModel serviceProvider = r.getServiceProvider();
				DistributionOrderAreaRelationProviderType providerType = r
						.getProviderType();

				// Relations lacking a provider or a type are ignored.
				if (serviceProvider != null && providerType != null) {
					customers.add(serviceProvider);

					Tupel<CustomerModel, DistributionOrderAreaRelationProviderType> key = new Tupel<>(
							serviceProvider, providerType);
					List<DistributionOrderServiceProviderSettingsRelationModel> list = relMap
							.get(key);

					if (list == null) {
						list = new LinkedList<>();
						relMap.put(
								key,
								list);
					}
					list.add(r);
				}
			});
			// Loads proxied customers so their service provider and partner flags can be read
			// below.
			modelEnviroment.getAllCaller().getCommonCaller()
					.fetchModelsIfProxy(customers);
			// Keys are collected first and removed afterwards, since removing from the HashMap
			// while iterating its key set would throw ConcurrentModificationException.
			List<Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>> toRemove = new LinkedList<>();

			relMap.keySet().forEach(t -> {
				boolean remove = false;

				// SERVICEPROVIDER keys need isServiceProvider and PARTNER keys need isPartner,
				// null counting as false; other provider types are kept.
				switch (t.getElement2()) {
				case SERVICEPROVIDER:
					remove = !PrimitiveUtil.nullToFalse(t.getElement1()
							.getIsServiceProvider());
					break;
				case PARTNER:
					remove = !PrimitiveUtil.nullToFalse(t.getElement1()
							.getIsPartner());
					break;
				default:
					// NOOP
					break;
				}
				if (remove) {
					toRemove.add(t);
				}
			});
			toRemove.forEach(t -> relMap.remove(t));
			// Ascending valid-from lets updateList stop at the first relation that starts after
			// the date.
			relMap.values()
					.forEach(
							l -> Collections
									.sort(l,
											new Comparator<DistributionOrderServiceProviderSettingsRelationModel>() {

												@Override
												public int compare(
														DistributionOrderServiceProviderSettingsRelationModel o1,
														DistributionOrderServiceProviderSettingsRelationModel o2) {
													return new ComparatorBuilder()
															.append(o1
																	.getValidFrom(),
																	o2.getValidFrom())
															.compare();
												}
											}));
			// relMap is filled before buildLayout because its first updateList reads it.
			buildLayout(modelEnviroment, refArea);
		}

		private void buildLayout(ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
			customers = new AbstractTwoListChooserPane<DistributionOrderServiceProviderSettingsRelationModel>(
					AbstractTwoListChooserPane.Orientation.LEFT_TO_RIGHT, 0.5f) {

				private static final long serialVersionUID = -3283593338677752815L;

				@Override
				protected String getStringRepresentation(
						DistributionOrderServiceProviderSettingsRelationModel t) {
					CustomerModel customer = t.getServiceProvider();
					DistributionOrderAreaRelationProviderType type = t
							.getProviderType();

					return CustomerModelUtil
							.getCustomerStringRepresentation(customer)
							+ " ("
							+ modelEnviroment.getMessageResolver()
									.resolveMessageForEnum(type) + ")";
				}

				// Orders by customer number, then provider type ordinal; a missing provider or
				// type compares as null.
				private int compare(
						DistributionOrderServiceProviderSettingsRelationModel t1,
						DistributionOrderServiceProviderSettingsRelationModel t2) {
					CustomerModel serviceProvider1 = t1.getServiceProvider();
					CustomerModel serviceProvider2 = t2.getServiceProvider();
					DistributionOrderAreaRelationProviderType providerType1 = t1
							.getProviderType();
					DistributionOrderAreaRelationProviderType providerType2 = t2
							.getProviderType();

					return new ComparatorBuilder()
							.append(serviceProvider1 == null ? null
									: serviceProvider1.getCustomerNumber(),
									serviceProvider2 == null ? null
											: serviceProvider2
													.getCustomerNumber())
							.append(providerType1 == null ? null
									: providerType1.ordinal(),
									providerType2 == null ? null
											: providerType2.ordinal())
							.compare();
				}

				@Override
				protected int compareAll(
						DistributionOrderServiceProviderSettingsRelationModel t1,
						DistributionOrderServiceProviderSettingsRelationModel t2) {
					return compare(t1, t2);
				}

				@Override
				protected int compareSelected(
						DistributionOrderServiceProviderSettingsRelationModel t1,
						DistributionOrderServiceProviderSettingsRelationModel t2) {
					return compare(t1, t2);
				}
			};
			setLeftComponent(customers);
			JPanel panel = new JPanel(new BorderLayout());
			JPanel panel2 = new JPanel(new SpringLayout());

			panel2.add(new JLabel(modelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.price")));
			price = new JFormattedTextField(new DefaultIntegerMoneyFormat(
					modelEnviroment));
			price.setEditable(false);
			panel2.add(price);
			panel2.add(new JLabel(modelEnviroment.getMessageResolver()
					.resolveMessage("messages.distributionorder.reliability")));
			reliability = new JTextField();
			reliability.setEditable(false);
			panel2.add(reliability);
			panel2.add(new JLabel(modelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.priority")));
			priority = new JTextField();
			priority.setEditable(false);
			panel2.add(priority);
			SpringUtilities
					.makeCompactGrid(panel2, 3, 2, 5, 5, 5, 5);
			panel.add(panel2, BorderLayout.NORTH);
			setRightComponent(panel);
			// Rebuilds the list on each date change while keeping the selected provider and type
			// pairs.
			calendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

				@Override
				public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
					updateList();
				}
			});
			// With a reference area, its service provider relations form the initial selection.
			Set<DistributionOrderServiceProviderSettingsRelationModel> init = null;

			if (refArea != null) {
				init = CollectionUtil.createStream(refArea.iterableDistributionOrderAreaServiceProviderSettingsRelations()).map(r -> r.getDistributionOrderServiceProviderSettingsRelation()).collect(Collectors.toSet());
			}
			updateList(init);
			customers.addSelectedListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					Collection<DistributionOrderServiceProviderSettingsRelationModel> selected = customers
							.getSelectedSelectedElements();

					if (selected.isEmpty()) {
						price.setValue(null);
						reliability.setText("");
						priority.setText("");
					} else {
						DistributionOrderServiceProviderSettingsRelationModel rel = selected
								.iterator().next();

						price.setValue(rel.getPrice());

						Integer rely = rel.getReliability();

						reliability.setText(rely == null ? "" : rely
								.toString());

						Integer prio = rel.getPriority();

						priority.setText(prio == null ? "" : prio
								.toString());
					}
				}
			});
		}

		private void updateList() {
			updateList(null);
		}

		/**
		 * Picks, for each pair, the relation valid on the calendar date and refills the chooser.
		 * The lists are sorted by valid-from, so the loop keeps the last relation starting on or
		 * before the date, the same day included: with valid-from days 1, 10 and 20 a date on day
		 * 15 picks day 10, as does a date on day 10. Pairs whose relations all start later are
		 * left out, and a null init keeps the current selection.
		 */
		private void updateList(Set<DistributionOrderServiceProviderSettingsRelationModel> init) {
			Date date = calendarGui.getValue();

			// Without a date both lists are emptied.
			if (date == null) {
				customers.setElements(Collections.emptyList(),
						Collections.emptyList());
			} else {
				List<DistributionOrderServiceProviderSettingsRelationModel> rels = relMap
						.values()
						.stream()
						.map(l -> {
							DistributionOrderServiceProviderSettingsRelationModel result = null;

							for (DistributionOrderServiceProviderSettingsRelationModel r : l) {
								Date validFrom = r.getValidFrom();

								if (!TimeUtil.isSameDay(date, validFrom)
										&& !date.after(validFrom)) {
									break;
								}
								result = r;
							}
							return result;
						}).filter(r -> r != null).collect(Collectors.toList());
				// The selection is carried over by provider and type pair rather than by relation,
				// so a pair chosen at one date maps to its relation valid at the new date.
				Collection<DistributionOrderServiceProviderSettingsRelationModel> selected = init == null ? customers
						.getSelectedElements() : init;
				Set<Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>> keys = selected
						.stream()
						.map(d -> new Tupel<>(
								d.getServiceProvider(),
										d.getProviderType()))
						.collect(Collectors.toSet());

				// Pairs with no relation valid on the date drop out of the selection.
				selected = rels
						.stream()
						.filter(d -> keys.contains(new Tupel<>(
								d.getServiceProvider(),
								d.getProviderType())))
						.collect(Collectors.toList());
				customers.setElements(rels, selected);
			}
		}

		/**
		 * Creates one area relation linking area to each selected settings relation, without
		 * further checks.
		 */
		public void adaptValues(AreaObjectModel area) {
			Collection<DistributionOrderServiceProviderSettingsRelationModel> selected = customers
					.getSelectedElements();

			selected.forEach(d -> {
				DistributionOrderAreaServiceProviderSettingsRelationModel r = new DistributionOrderAreaServiceProviderSettingsRelationModelImpl();

				r.setAreaObject(area);
				r.setDistributionOrderServiceProviderSettingsRelation(d);
			});
		}
	}

	/**
	 * Text now in the shortcut field, forced or typed.
	 */
	public String getShortcut() {
		return shortcut.getText();
	}
	
	/**
	 * Date now held by the valid-from calendar.
	 */
	public Date getDate() {
		return calendarGui.getValue();
	}
}
