/*
 * Lets a user plan which areas a distribution order covers, with order totals, selection totals
 * and grouping choices above a two-tree area chooser on the left and a map editor on the right.
 * Listeners mirror tree and map selections into each other, and selectionLocked keeps each push
 * from being echoed back. updatedLock keeps price, count and match-check reactions quiet while a
 * model is loaded or a price is being computed. setValue loads an order's areas into the chooser,
 * and adaptValuesToModel writes the chosen areas back as area relations. Subclasses supply the
 * dialog, the active layer, layer-change registration and pricing.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.area.AreaTextInsertPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.twotreechooser.AbstractTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.PriceListener;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.areamatch.DistributionOrderAreaMatchChecker;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation.DistributionOrderDeliveryProductionLocationUtil;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderCenterAreaAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderCenterOrderAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener.DistributionOrderAreaSelectionChangedEvent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener.DistributionOrderAreaSelectionChangedListener;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.tree.DistributionOrderPlanningTwoTreeChooserLeaf;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.tree.DistributionOrderPlanningTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses must implement getDistributionOrderDialog, addLayerChangedListener,
 * getSelectedAreaLayer and calculatePrice; the pane itself only edits the order's area relations,
 * and the totals it shows are derived from those and from the chooser.
 */
public abstract class DistributionOrderPlanningPane extends JPanel implements
		EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = 2835918213557036918L;

	/**
	 * Column width passed to the read-only count fields, so each is sized for about ten
	 * characters.
	 */
	private static final int NUMBER_TEXT_ROW_COUNT = 10;

	/**
	 * The chosen areas of this chooser are what adaptValuesToModel turns into the order's area
	 * relations, and its node selection drives the selection totals and the map marks.
	 */
	private DistributionOrderPlanningTwoTreeChooserPane areaTreeChooserPane;

	private JPanel mapPane;

	/**
	 * Map editor whose per-layer mark sets are kept in step with the chooser selection by the
	 * listeners in setListeners.
	 */
	private DistributionOrderBaseLayerEditorPanel baseLayerEditorPanel;

	private ModelEnviroment modelEnviroment;

	/**
	 * Shows the total set delivery count of the whole order, or stays empty when the utility
	 * returns null.
	 */
	private JTextField orderDeliveryCount;

	/**
	 * Shows the delivery count of only the areas currently selected as nodes in the trees, not of
	 * every chosen area.
	 */
	private JTextField selectedDeliveryCount;

	private DistributionOrderModel model;

	private Action adaptDeliveryCountAction;

	private Action insertFromClipboardAction;

	private AbstractModelComboBox<AreaAttributeValueDescriptorModel> groupingAttribute1;

	private AbstractModelComboBox<AreaAttributeValueDescriptorModel> groupingAttribute2;

	private JCheckBox chooseTreeGroupingActive;

	/**
	 * Set while one side (map or tree) pushes its selection into the other, so the event the other
	 * side fires in return is ignored instead of bouncing back; setValue also sets it while
	 * loading a model.
	 */
	private boolean selectionLocked = false;

	/**
	 * Read-only order price without add-on, formatted as money; recalculatePrice and setValue
	 * write it.
	 */
	private JTextField price;

	/**
	 * Price after discounts for the areas selected as tree nodes, kept separate from the order
	 * price above.
	 */
	private JFormattedTextField selectPrice;

	private DistributionOrderModelUtil.CountCache countCache;

	private PriceListener priceListener;

	private DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher;

	private AreaTextInsertPane areaTextInsertPane;

	private DistributionOrderAreaMatchChecker distributionOrderAreaMatchChecker;

	/**
	 * Stops reorderChoosableAreas from rebuilding the trees while the grouping combo boxes are
	 * being changed by code, because those changes fire item events too.
	 */
	private boolean reorgLock = false;

	private JSplitPane split;

	/**
	 * Counts match checks queued on the event thread; with three quick changes it rises to 3, the
	 * queued runnables bring it down to 2, 1 and 0, and only the one reaching 0 runs the check.
	 */
	private AtomicInteger matchingCount = new AtomicInteger(0);

	/**
	 * While true, recalculatePrice, the model change listener and the price/match tree listener
	 * all return at once.
	 */
	private boolean updatedLock = false;

	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;

	protected abstract DistributionOrderDialog getDistributionOrderDialog();

	public DistributionOrderPlanningPane(ModelEnviroment modelEnviroment,
			DistributionOrderModel model, Collection<AreaLayerModel> layers,
			DistributionOrderModelUtil.CountCache countCache,
			DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher,
			DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		// The lock is raised before anything is built, so listeners fired during construction and
		// the first setValue do not recalculate prices on a half-built pane.
		super(new BorderLayout());
		this.updatedLock = true;
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		this.distributionOrderDialogSettingsRefresher = distributionOrderDialogSettingsRefresher;
		this.distributionOrderAreaMatchChecker = new DistributionOrderAreaMatchChecker(
				this);
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
		AreaLayerModel[] layerArray = layers.toArray(new AreaLayerModel[layers
				.size()]);
		// The anonymous subclass reads areaTreeChooserPane only when updateMarkSets is invoked,
		// and that field is assigned later in buildLayout.
		this.baseLayerEditorPanel = new DistributionOrderBaseLayerEditorPanel(
				this, this.modelEnviroment, model, layerArray,
				this.countCache, distributionOrderDialogSettingsRefresher,
				distributionOrderDeliveryLocationPoiCache) {

			private static final long serialVersionUID = -5023360063544086357L;

			@Override
			public void updateMarkSets() {
				super.updateMarkSets();
				// Mark sets of every layer are merged into one set so both trees show a marked
				// area no matter which layer it belongs to.
				Map<AreaLayerModel, Set<AreaObjectModel>> markSetHash = getObjectMarkSetsHash();
				Set<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
				markSetHash.values().forEach(s -> areas.addAll(s));
				areaTreeChooserPane.markAllAreasIfInTree(areas, true,
						DistributionOrderPlanningPane.this.model);
				areaTreeChooserPane.markChooseAreasIfInTree(areas, true,
						DistributionOrderPlanningPane.this.model);
			}

		};
		// Order matters: the layout creates the chooser and text fields that setValue writes into,
		// and listeners are added only after setValue, so loading the initial model triggers none
		// of them.
		buildLayout(layers);
		setValue(model);
		setListeners();
		// Runs after the constructor's event-thread task ends; it clears the lock again and does
		// the first price calculation with fire set, so a price listener set in that same task is
		// already in place.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				DistributionOrderPlanningPane.this.updatedLock = false;
				DistributionOrderPlanningPane.this.recalculatePrice(true);
			}
		});
	}

	/**
	 * The left side holds totals, grouping controls and the chooser, the right side the map editor
	 * with its menu bar above it.
	 */
	private void buildLayout(Collection<AreaLayerModel> layers) {
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setLeftComponent(createLeftComponent());
		mapPane = new JPanel(new BorderLayout());
		mapPane.add(baseLayerEditorPanel, BorderLayout.CENTER);
		BaseLayerEditorPanelMenuBar menuBar = baseLayerEditorPanel.getMenuBar();
		mapPane.add(menuBar, BorderLayout.NORTH);
		split.setRightComponent(mapPane);
		add(split, BorderLayout.CENTER);
		resplit();
	}

	/**
	 * The outer invokeLater waits for the split pane to be laid out so its width is real; 1200
	 * pixels gives a divider at 600, while an unlaid pane of width 0 would put it at 0. The inner
	 * call then centres the chooser's own divider after the outer one has moved.
	 */
	public void resplit() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				int w = split.getWidth() / 2;
				split.setDividerLocation(w);
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						areaTreeChooserPane.setSplitDividerLocation(.5f);
					}
				});
			}
		});
	}

	/**
	 * Wires the tree, map, layer and grouping events; each listener reads the current model field
	 * at event time rather than the one present at registration.
	 */
	private void setListeners() {
		this.areaTreeChooserPane
				.addTreeSelectionListenerForAll(new TreeSelectionListener() {

					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// Node selection in the trees drives the map marks for the active layer
						// and both selection totals.
						updateMapSelection();
						DistributionOrderPlanningPane.this
								.calculateSelectedDeliveryCount();
						calculateSelectedPrice();
					}
				});
		this.areaTreeChooserPane
				.addTwoTreeSelectionListener(new AbstractTwoTreeChooserPane.TwoTreeSelectionListener<DistributionOrderPlanningTwoTreeChooserLeaf>() {

					@Override
					public void twoTreeSelectionChanged(
							final AbstractTwoTreeChooserPane.TwoTreeSelectionChangeEvent<DistributionOrderPlanningTwoTreeChooserLeaf> e) {
						// Skipped while a model is being loaded or a price is being computed, so
						// those steps do not start counts, price updates and match checks of their
						// own.
						if (updatedLock) {
							return;
						}
						calculateOrderDeliveryCount();
						// Passing true notifies the price listener, so the surrounding dialog
						// learns of the new order price.
						DistributionOrderPlanningPane.this.recalculatePrice(true);
						// only the last of several quick selection changes runs the match check
						matchingCount.incrementAndGet();
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								// Only areas added by this change are checked: with old {A, B} and
								// new {B, C} the set becomes {C}.
								Collection<AreaObjectModel> oldAreas = e
										.getOldSelection().stream()
										.map(l -> l.getArea())
										.collect(Collectors.toSet());
								Set<AreaObjectModel> newAreas = e
										.getNewSelection().stream()
										.map(l -> l.getArea())
										.collect(Collectors.toSet());
								newAreas.removeAll(oldAreas);
								int d = matchingCount.decrementAndGet();
								if (d == 0) {
									// The checker returns areas that must not stay marked; force
									// mode is turned on only around their removal from the map and
									// turned off after it, also when the catch below ran.
									Collection<AreaObjectModel> toRemove = distributionOrderAreaMatchChecker
											.checkForMatches(
													model,
													newAreas);
									distributionOrderAreaMatchChecker
											.setForceMode(true);
									try {
										removeMarkSet(toRemove);
									} catch (TooManyAreasToDistributionOrderException ex) {
										// The message lists each offending area's shortcut once,
										// sorted and joined with commas, so shortcuts B2, A1, B2
										// appear as "A1, B2".
										JOptionPane
												.showMessageDialog(
														SwingUtils
																.findWindowOrInternalFrameParent(DistributionOrderPlanningPane.this),
														ModelEnviroment
																.getMessageResolver()
																.resolveMessage(
																		"messages.distributionOrder.error.tooManyDistributionOrderToArea",
																		StringUtil
																				.implode(
																						ex.getAreas()
																								.stream()
																								.map(a -> a
																										.getShortcut())
																								.distinct()
																								.sorted()
																								.collect(
																										Collectors
																												.toList()),
																						", ")),
														ModelEnviroment
																.getMessageResolver()
																.resolveMessage(
																		"messages.default.error"),
														JOptionPane.PLAIN_MESSAGE);
									}
									distributionOrderAreaMatchChecker
											.setForceMode(false);

								}

							}
						});

					}
				});

		// Any layer change asks the settings refresher to refresh, passing the event source, or
		// null when the listener is called without an event.
		ActionListener layerTreeActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				distributionOrderDialogSettingsRefresher.refresh(e == null ? null
						: e.getSource());
			}
		};
		addLayerChangedListener(layerTreeActionListener);
		// Changing either grouping level rebuilds the trees with the new grouping, unless
		// reorgLock shows the change came from code.
		groupingAttribute1.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				reorderChoosableAreas();
			}
		});
		groupingAttribute2.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				reorderChoosableAreas();
			}
		});

		this.baseLayerEditorPanel
				.addDistributionAreaSelectionChangedListener(new DistributionOrderAreaSelectionChangedListener() {

					@Override
					public void selectionChanged(
							DistributionOrderAreaSelectionChangedEvent e) {
						// Map to tree: the marked areas of all layers together become the
						// chooser's selection, and the raised lock keeps the tree listener below
						// from writing them straight back to the map.
						if (selectionLocked) {
							return;
						}
						selectionLocked = true;
						Collection<AreaObjectModel> selection = new HashSet<AreaObjectModel>();
						for (Collection<AreaObjectModel> v : e.getNewMark()
								.values()) {
							selection.addAll(v);
						}
						areaTreeChooserPane.setSelectedAreas(selection, model);
						selectionLocked = false;
					}

				});
		this.areaTreeChooserPane
				.addTwoTreeSelectionListener(new AbstractTwoTreeChooserPane.TwoTreeSelectionListener<DistributionOrderPlanningTwoTreeChooserLeaf>() {

					@Override
					public void twoTreeSelectionChanged(
							AbstractTwoTreeChooserPane.TwoTreeSelectionChangeEvent<DistributionOrderPlanningTwoTreeChooserLeaf> e) {

						if (selectionLocked) {
							return;
						}
						selectionLocked = true;

						Collection<DistributionOrderPlanningTwoTreeChooserLeaf> newSelection = e
								.getNewSelection();
						// Tree to map: only the active layer's mark set is replaced, with the
						// areas of the whole new selection handed over.
						AreaLayerModel layer = getSelectedAreaLayer();

						try {
							baseLayerEditorPanel
									.changeMarkSetForLayer(
											layer,
											newSelection
													.stream()
													.map(l -> l.getArea())
													.collect(
															Collectors
																	.toList()));
						} catch (TooManyAreasToDistributionOrderException ex) {
							JOptionPane.showMessageDialog(SwingUtils
									.findWindowOrInternalFrameParent(DistributionOrderPlanningPane.this), ModelEnviroment
									.getMessageResolver().resolveMessage(
											"messages.distributionOrder.error.tooManyDistributionOrderToArea",
											StringUtil.implode(ex.getAreas()
													.stream()
													.map(a -> a.getShortcut())
													.distinct().sorted()
													.collect(Collectors.toList()),
													", ")), ModelEnviroment
									.getMessageResolver().resolveMessage(
											"messages.default.error"),
									JOptionPane.PLAIN_MESSAGE);
						}

						// The lock is released after the error dialog too, because the exception
						// is caught above; other exceptions would leave it set.
						selectionLocked = false;
					}
				});
	}

	public abstract void addLayerChangedListener(ActionListener al);

	public abstract AreaLayerModel getSelectedAreaLayer();

	/**
	 * Rebuilds the all-tree from its current areas with the grouping chosen now. getGroupingList
	 * refills combo box 2, which fires item events that come back here, and the lock makes those
	 * calls return at once.
	 */
	private void reorderChoosableAreas() {
		if (reorgLock) {
			return;
		}
		reorgLock = true;
		Collection<AreaObjectModel> areas = areaTreeChooserPane.getAllAreas();
		List<AreaAttributeValueDescriptorModel> groupList = getGroupingList();
		areaTreeChooserPane.setAll(areas, groupList, model);
		reorgLock = false;
	}

	/**
	 * Preselects the layer's configured grouping attributes by key. If the first key is missing or
	 * unknown, both combo boxes fall back to index 0. If only the second is missing or unknown,
	 * combo box 2 falls back to index 0. Each programmatic change is wrapped in reorgLock.
	 */
	private void setDefaultGrouping(AreaLayerModel layer) {
		String descKey1 = layer.getDistributionOrderPreSelectAttribute1();
		boolean found1 = false;
		boolean found2 = false;
		if (descKey1 != null) {
			List<AreaAttributeValueDescriptorModel> descriptors1 = groupingAttribute1
					.getModels();
			AreaAttributeValueDescriptorModel desc1 = descriptors1.stream()
					.filter(d -> new EqualsBuilder().append(d.getKey(),
							descKey1).isEquals())
					.findFirst()
					.orElse(null);
			if (desc1 != null) {
				AreaAttributeValueDescriptorModel cDesc1 = groupingAttribute1
						.getSelectedItem();
				if (!new EqualsBuilder().append(cDesc1, desc1).isEquals()) {
					reorgLock = true;
					groupingAttribute1.setSelectedValue(desc1);
					// Refills combo box 2 with the level-2 descriptors of the newly chosen first
					// attribute, so that the lookup of the second key below searches the right
					// list.
					getGroupingList();
					reorgLock = false;
				}
				found1 = true;

				String descKey2 = layer.getDistributionOrderPreSelectAttribute2();
				if (descKey2 != null) {

					List<AreaAttributeValueDescriptorModel> descriptors2 = groupingAttribute2
							.getModels();
					AreaAttributeValueDescriptorModel desc2 = descriptors2.stream()
							.filter(d -> new EqualsBuilder().append(d.getKey(),
									descKey2).isEquals())
							.findFirst()
							.orElse(null);
					if (desc2 != null) {
						AreaAttributeValueDescriptorModel cDesc2 = groupingAttribute2
								.getSelectedItem();
						if (!new EqualsBuilder().append(cDesc2, desc2)
								.isEquals()) {
							reorgLock = true;
							groupingAttribute2.setSelectedValue(desc2);
							reorgLock = false;
						}
						found2 = true;
					}
				}
			}
		}

		if (!found1) {
			reorgLock = true;
			groupingAttribute1.setSelectedIndex(0);
			// Called between the two resets so that combo box 2 is refilled for the first entry of
			// combo box 1 before its index is set.
			getGroupingList();
			groupingAttribute2.setSelectedIndex(0);
			reorgLock = false;
		} else {
			if (!found2) {
				reorgLock = true;
				groupingAttribute2.setSelectedIndex(0);
				reorgLock = false;
			}
		}
	}

	/**
	 * Refills combo box 2 with the level-2 descriptors grouped under combo box 1's choice, sorted
	 * by name, then key, then id. It keeps the previous second choice when it is still offered,
	 * and otherwise selects index 0. The result is empty, [first] or [first, second]. For example,
	 * if the first attribute offers X and Y and Y was selected, it returns [first, Y].
	 */
	private List<AreaAttributeValueDescriptorModel> getGroupingList() {
		AreaAttributeValueDescriptorModel grouping1 = groupingAttribute1
				.getSelectedItem();
		AreaAttributeValueDescriptorModel grouping2 = groupingAttribute2
				.getSelectedItem();

		boolean containsGroup2 = false;
		List<AreaAttributeValueDescriptorModel> subGroups;
		// With no first grouping chosen, combo box 2 is emptied and the result is always an empty
		// list.
		if (grouping1 == null) {
			subGroups = Collections.emptyList();
		} else {
			subGroups = new ArrayList<AreaAttributeValueDescriptorModel>(
					grouping1.countDistributionOrderGroup1());
			for (AreaAttributeValueDescriptorDistributionOrderGroupModel group : grouping1
					.iterableDistributionOrderGroup1()) {
				AreaAttributeValueDescriptorModel descriptorLevel2 = group
						.getDescriptorLevel2();
				if (new EqualsBuilder().append(grouping2, descriptorLevel2)
						.isEquals()) {
					containsGroup2 = true;
				}
				subGroups.add(descriptorLevel2);
			}
		}
		Collections.sort(subGroups, (d1, d2) -> {
			return new ComparatorBuilder().append(d1.getName(), d2.getName())
					.append(d1.getKey(), d2.getKey())
					.append(d1.getId(), d2.getId()).compare();
		});
		groupingAttribute2.setModels(subGroups);
		// The first entry is selected before checking containsGroup2, so a second choice that the
		// new first attribute no longer offers is replaced rather than kept.
		groupingAttribute2.setSelectedIndex(0);
		if (containsGroup2) {
			groupingAttribute2.setSelectedValue(grouping2);
		}
		grouping2 = groupingAttribute2.getSelectedItem();
		List<AreaAttributeValueDescriptorModel> groupList = new ArrayList<AreaAttributeValueDescriptorModel>(
				2);
		if (grouping1 != null) {
			groupList.add(grouping1);
			if (grouping2 != null) {
				groupList.add(grouping2);
			}
		}
		return groupList;
	}

	/**
	 * Replaces the areas the user can choose from. Default grouping is applied only when the set
	 * of layers changes, taken from the first layer the hash set yields, so the pick is arbitrary
	 * if several layers are present. Unless forced, previously chosen areas that are still offered
	 * stay chosen. The map's source layer toggles are switched on for exactly the layers present.
	 */
	public void setChoosableAreas(Collection<AreaObjectModel> areas,
			Date date, boolean forced) {
		Set<AreaLayerModel> layers = new HashSet<AreaLayerModel>();
		areas.forEach(a -> layers.add(a.getAreaLayer()));
		if (!layers.isEmpty()) {
			// The layers are compared as sets, so a new area list from the same layers keeps the
			// user's grouping choice.
			Collection<AreaObjectModel> formerAll = areaTreeChooserPane
					.getAllAreas();
			Set<AreaLayerModel> formerLayers = formerAll.stream()
					.map(a -> a.getAreaLayer()).collect(Collectors.toSet());
			if (!CollectionUtil.isEqualsSet(layers, formerLayers)) {
				setDefaultGrouping(layers.iterator().next());
			}
		}

		Collection<AreaObjectModel> selected = areaTreeChooserPane
				.getSelectedAreas();
		areaTreeChooserPane.setAll(areas, getGroupingList(), model);
		if (!forced) {
			// Drops chosen areas that are no longer offered: chosen {A, B} with new areas {B, C}
			// leaves {B} chosen.
			List<AreaObjectModel> nSelected = new ArrayList<AreaObjectModel>(
					selected.size());
			Set<AreaObjectModel> nAreas = new HashSet<AreaObjectModel>(areas);
			selected.forEach(s -> {
				if (nAreas.contains(s)) {
					nSelected.add(s);
				}
			});
			areaTreeChooserPane.setSelectedAreas(nSelected, model);
		}
		List<AbstractSourceAreaMarkerActionNavigatorRenderer> chooseActions = baseLayerEditorPanel
				.getChooseSourceBaseLayerActions();
		for (AbstractSourceAreaMarkerActionNavigatorRenderer mnr : chooseActions) {
			AreaLayerModel areaLayer = mnr.getAreaLayer();
			mnr.setSelected(layers.contains(areaLayer));
		}

		// The relation manager's date follows the given date; a HasChangesException from it is
		// rethrown unchecked and aborts the rest of this method.
		try {
			baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager()
					.setDate(date);
		} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e) {
			throw new RuntimeException(e);
		}

		// Only the first layer's renderer receives the choosable areas, and its buckets model must
		// be a DistributionOrderSourceGeoObjectBucketsModel or the cast fails; nothing happens if
		// that layer has no show action.
		if (!layers.isEmpty()) {
			AreaLayerModel layer = layers.iterator().next();
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = baseLayerEditorPanel
					.getShowLayerActions().get(layer);
			if (tripel != null) {
				((DistributionOrderSourceGeoObjectBucketsModel) tripel
						.getElement2().getBucketsModel())
						.setChoosableAreas(areas);
			}
		}
	}

	private void calculateOrderDeliveryCount() {
		updateAmount();
	}

	private void updateAmount() {
		// The second argument is passed as null; a null total leaves the field empty rather than
		// showing a number.
		Integer result = DistributionOrderModelUtil.getTotalSetDeliveryCount(
				model, null);
		orderDeliveryCount.setText(result == null ? "" : result.toString());
	}

	/**
	 * Counts only the areas selected as tree nodes, using the order's counting type with the
	 * CALCULATION use type, the area caller and the shared count cache.
	 */
	private void calculateSelectedDeliveryCount() {
		Collection<AreaObjectModel> areas = areaTreeChooserPane
				.getTreeSelectedAllAreas(true);
		Integer count = DistributionOrderModelUtil.calcTotalDeliveryCount(
				model, model.getDistributionOrderCountingType(),
				new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION },
				areas, this.modelEnviroment.getAllCaller().getAreaCaller(),
				countCache);
		selectedDeliveryCount.setText(count == null ? "" : count.toString());

	}

	/**
	 * Map marks are set per layer, so highlighted areas of other layers are left out here; the
	 * all-tree paints those in red.
	 */
	private void updateMapSelection() {
		Collection<AreaObjectModel> areas = areaTreeChooserPane
				.getTreeSelectedAllAreas(true);
		AreaLayerModel selectedAreaLayer = getSelectedAreaLayer();
		Set<AreaObjectModel> filteredAreas = new HashSet<AreaObjectModel>();
		areas.forEach(a -> {
			if (new EqualsBuilder().append(a.getAreaLayer(), selectedAreaLayer)
					.isEquals()) {
				filteredAreas.add(a);
			}
		});
		baseLayerEditorPanel.setMarkSetOnlyForLayer(selectedAreaLayer,
				filteredAreas);
	}

	/**
	 * Uses its own discount setting rather than the default one used for the order price, and
	 * shows the amount after discounts for the highlighted areas.
	 */
	private void calculateSelectedPrice() {
		Collection<AreaObjectModel> areas = areaTreeChooserPane
				.getTreeSelectedAllAreas(true);
		DistributionOrderPriceResult price = calculatePrice(model, areas,
				new DistributionOrderModelUtil.DiscountSetting(true, false,
						false));
		Integer value = price.getAmountAfterDiscounts();
		selectPrice.setValue(value);
	}

	protected abstract DistributionOrderPriceResult calculatePrice(
			DistributionOrderModel model, Collection<AreaObjectModel> areas,
			DistributionOrderModelUtil.DiscountSetting discountSetting);

	/**
	 * Builds two blocks side by side, the order basket and the current selection, with the chooser
	 * below them and a centre-on-order button at the bottom. The shared width unifiers line up
	 * labels and fields across both blocks.
	 */
	private Component createLeftComponent() {
		JPanel panel = new JPanel(new BorderLayout());

		JPanel grid = new JPanel(new GridLayout(1, 2));
		JPanel outerOrderPanel = new JPanel(new BorderLayout());
		WidthUnifier labelWidthUnifier = new WidthUnifier();
		WidthUnifier componentWidthUnifier = new WidthUnifier();

		orderDeliveryCount = new JTextField(NUMBER_TEXT_ROW_COUNT);
		orderDeliveryCount.setEditable(false);
		orderDeliveryCount.setHorizontalAlignment(JTextField.LEFT);
		this.price = new JTextField();
		this.price.setEditable(false);

		this.chooseTreeGroupingActive = new JCheckBox();
		this.chooseTreeGroupingActive.setSelected(true);

		// Index 0 is the block header, enlarged by 1.3 (a 12 point font becomes 15.6 points);
		// index 1 gets a combined delivery count plus areas label instead of its plain key.
		SwingUtils.LabelModifier headerLabelModifier = new SwingUtils.LabelModifier() {

			@Override
			public void modifyLabel(JLabel label, int index) {
				switch (index) {

				case 0:
					Font font = label.getFont();
					float size = font.getSize();
					label.setFont(font.deriveFont(size * 1.3f));
					break;
				case 1:
					label.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage(
									"messages.default.deliveryCount")
							+ " "
							+ ModelEnviroment.getMessageResolver()
									.resolveMessage(
											"messages.area.areas"));

					break;
				}

			}

		};
		JPanel orderPanel = SwingUtils
				.buildBlockPanel(
						new String[] { "messages.default.goodsBasket",
								"messages.default.deliveryCount",
								"messages.default.price",
								"messages.default.grouping" },
						new Component[] { new JLabel(), orderDeliveryCount,
								this.price, this.chooseTreeGroupingActive },
						ModelEnviroment.getMessageResolver(), 10, 10, 10,
						10, labelWidthUnifier, componentWidthUnifier,
						headerLabelModifier).getElement1();
		outerOrderPanel.add(orderPanel, BorderLayout.NORTH);
		// The action is kept in a field so setEditable can enable or disable the clipboard import.
		outerOrderPanel.add(new JButton(
				this.insertFromClipboardAction = new AbstractAction(
						ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.default.selectionFromClipboard")) {

					private static final long serialVersionUID = -3528226042159845061L;

					@Override
					public void actionPerformed(ActionEvent e) {
						insertSelectionFromClipboard();
					}
				}), BorderLayout.SOUTH);
		grid.add(outerOrderPanel);
		JPanel outerSelectionPanel = new JPanel(new BorderLayout());

		// Descriptors are fetched once through the area caller when the pane is built; later
		// descriptor changes are not seen by the combo boxes.
		Collection<AreaAttributeValueDescriptorModel> descriptors = this.modelEnviroment
				.getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();

		selectedDeliveryCount = new JTextField(NUMBER_TEXT_ROW_COUNT);
		selectedDeliveryCount.setEditable(false);
		selectedDeliveryCount.setHorizontalAlignment(JTextField.LEFT);

		// Only descriptors flagged as level-1 groupable are offered first; combo box 2 starts
		// empty and is filled by getGroupingList.
		Collection<AreaAttributeValueDescriptorModel> grouping1Descriptors = getGrouping1Descriptors(descriptors);

		groupingAttribute1 = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(
				grouping1Descriptors, true) {

			private static final long serialVersionUID = -5936319077857830227L;

			@Override
			protected String getStringRepresentation(
					AreaAttributeValueDescriptorModel t) {
				// Falls back to the key when the name is blank, so a descriptor without a name
				// still has a visible label.
				String name = t.getName();
				if (StringUtil.isBlank(name)) {
					name = t.getKey();
				}
				return name;
			}

		};
		groupingAttribute2 = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(
				true) {

			private static final long serialVersionUID = -3663452385942090883L;

			@Override
			protected String getStringRepresentation(
					AreaAttributeValueDescriptorModel t) {
				String name = t.getName();
				if (StringUtil.isBlank(name)) {
					name = t.getKey();
				}
				return name;
			}
		};
		selectPrice = new JFormattedTextField(new DefaultIntegerMoneyFormat(
				this.modelEnviroment));
		selectPrice.setEditable(false);
		String[] messageKeys = { "messages.default.selection",
				"messages.default.deliveryCount",
				"messages.default.price",
				"messages.default.grouping",
				"messages.default.grouping" };
		Component[] components = { new JLabel(), selectedDeliveryCount,
				selectPrice, groupingAttribute1, groupingAttribute2 };
		// Reuses the header modifier and then appends " 1" and " 2" to the two grouping labels,
		// which share the same message key.
		SwingUtils.LabelModifier headerLabelModifier2 = new SwingUtils.LabelModifier() {

			@Override
			public void modifyLabel(JLabel label, int index) {
				headerLabelModifier.modifyLabel(label, index);
				switch (index) {

				case 3:
					label.setText(label.getText() + " 1");

					break;
				case 4:
					label.setText(label.getText() + " 2");

					break;
				}

			}

		};
		JPanel selectionPanel = SwingUtils.buildBlockPanel(messageKeys,
				components, ModelEnviroment.getMessageResolver(), 10, 10,
				10, 10, labelWidthUnifier, componentWidthUnifier,
				headerLabelModifier2).getElement1();

		outerSelectionPanel.add(selectionPanel, BorderLayout.NORTH);
		grid.add(outerSelectionPanel);
		panel.add(grid, BorderLayout.NORTH);

		areaTreeChooserPane = new DistributionOrderPlanningTwoTreeChooserPane(
				AbstractTwoTreeChooserPane.Orientation.CHOOSE_LEFT, modelEnviroment) {

			private static final long serialVersionUID = -1997082801256846902L;

			@Override
			protected Color getColorInAllTree(
					DistributionOrderPlanningTwoTreeChooserLeaf t,
					boolean selected) {
				// Selected entries, null leaves and areas of the active layer keep the normal
				// colour; unselected areas of any other layer are painted red because map marks
				// only cover the active layer.
				boolean useSuper = selected || t == null;
				if (!useSuper) {
					AreaLayerModel selectedLayer = getSelectedAreaLayer();
					useSuper = new EqualsBuilder().append(
							t.getArea().getAreaLayer(), selectedLayer)
							.isEquals();
				}
				return useSuper ? super.getColorInAllTree(t, selected)
						: Color.RED;
			}

			@Override
			protected Action[] getAdditionalAllActions(
					Collection<DistributionOrderPlanningTwoTreeChooserLeaf> selected) {
				Action[] actions = super.getAdditionalAllActions(selected);
				// For a non-empty context selection, two actions are appended after the inherited
				// ones: centre the map on these areas and clear all marks.
				if (selected != null && !selected.isEmpty()) {
					Action[] additionalActions = new Action[actions.length + 2];
					System.arraycopy(actions, 0, additionalActions, 0,
							actions.length);
					Collection<AreaObjectModel> areas = selected.stream()
							.map(l -> l.getArea()).collect(Collectors.toSet());
					additionalActions[actions.length] = new DistributionOrderCenterAreaAction(
							DistributionOrderPlanningPane.this.baseLayerEditorPanel.getNavigatorPanel(),
							areas,
							DistributionOrderPlanningPane.this.baseLayerEditorPanel
									.getTemporaryAreaObjectParcelRelationManager());
					additionalActions[actions.length + 1] = new AbstractAction(
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage("messages.area.clearMark")) {

						private static final long serialVersionUID = 9088151191066017064L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// Clearing cancels the tree selection and unmarks both trees by
							// passing an empty list with the false flag.
							areaTreeChooserPane.cancelSelection();
							areaTreeChooserPane.markAllAreasIfInTree(
									Collections.emptyList(), false,
									DistributionOrderPlanningPane.this.model);
							areaTreeChooserPane.markChooseAreasIfInTree(
									Collections.emptyList(), false,
									DistributionOrderPlanningPane.this.model);
						}
					};
					actions = additionalActions;
				}
				return actions;
			}

			@Override
			protected Action[] getAdditionalChooseActions(
					Collection<DistributionOrderPlanningTwoTreeChooserLeaf> selected) {
				Action[] actions = super.getAdditionalChooseActions(selected);
				// A null inherited array is treated as empty so the copy below always has an array
				// to work from.
				if (actions == null) {
					actions = new Action[0];
				}
				if (selected != null) {
					// Leaves without an area are skipped, and the centre action is added only when
					// at least one area remains.
					Collection<AreaObjectModel> areas = selected
							.stream()
							.filter(l -> l != null && l.getArea() != null)
							.map(l -> l.getArea()).collect(Collectors.toSet());
					if (!areas.isEmpty()) {
						Action[] additionalActions = new Action[actions.length + 1];
						System.arraycopy(actions, 0, additionalActions, 0,
								actions.length);
						additionalActions[actions.length] = new DistributionOrderCenterAreaAction(
								DistributionOrderPlanningPane.this.baseLayerEditorPanel.getNavigatorPanel(),
								areas,
								DistributionOrderPlanningPane.this.baseLayerEditorPanel
										.getTemporaryAreaObjectParcelRelationManager());
						actions = additionalActions;
					}
				}
				return actions;
			}

			@Override
			protected AreaCaller getAreaCaller() {
				// These hooks read the pane's fields on every call, so the chooser follows model
				// changes such as a new product, counting type or delivery date without being
				// rebuilt.
				return DistributionOrderPlanningPane.this.modelEnviroment.getAllCaller().getAreaCaller();
			}

			@Override
			protected DistributionOrderProductModel getProduct() {
				return DistributionOrderPlanningPane.this.model.getProduct();
			}

			@Override
			protected DistributionOrderModelUtil.CountCache getCountCache() {
				return DistributionOrderPlanningPane.this.countCache;
			}

			@Override
			protected DistributionOrderCountingType getCountingType() {
				return DistributionOrderPlanningPane.this.model.getDistributionOrderCountingType();
			}

			@Override
			protected Date getDate() {
				return DistributionOrderPlanningPane.this.model.getDeliveryDate();
			}

			@Override
			protected DistributionOrderCountingUseType getCountingUseType() {
				// The chooser always counts with the CALCULATION use type, the same one
				// calculateSelectedDeliveryCount uses.
				return DistributionOrderCountingUseType.CALCULATION;
			}

			@Override
			protected DistributionOrderDeliveryLocationPoiCache getDistributionOrderDeliveryLocationPoiCache() {
				return DistributionOrderPlanningPane.this.distributionOrderDeliveryLocationPoiCache;
			}
		};
		panel.add(areaTreeChooserPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel subButtonPanel = new JPanel(new FlowLayout());
		// The centre action asks for the model when it runs, so it always uses the order currently
		// loaded.
		subButtonPanel
				.add(new JButton(
						new DistributionOrderCenterOrderAction(
								baseLayerEditorPanel.getNavigatorPanel()) {

							private static final long serialVersionUID = -5883731912395196312L;

							@Override
							protected DistributionOrderModel getDistributionOrderModel() {
								return DistributionOrderPlanningPane.this.model;
							}
						}));
		buttonPanel.add(subButtonPanel, BorderLayout.EAST);

		panel.add(buttonPanel, BorderLayout.SOUTH);
		this.chooseTreeGroupingActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				areaTreeChooserPane
						.setChooseTreeGrouping(chooseTreeGroupingActive
								.isSelected());
			}
		});
		// Applies the checkbox's initial state, which is selected, since the action listener only
		// reacts to later clicks.
		this.areaTreeChooserPane
				.setChooseTreeGrouping(this.chooseTreeGroupingActive
						.isSelected());
		return panel;
	}

	/**
	 * A null groupable flag counts as false; the rest are sorted by name, then key, then id,
	 * matching the order used for combo box 2.
	 */
	private Collection<AreaAttributeValueDescriptorModel> getGrouping1Descriptors(
			Collection<AreaAttributeValueDescriptorModel> descriptors) {
		return descriptors
				.stream()
				.filter(d -> PrimitiveUtil.nullToFalse(d
						.getDistributionOrderGroupableLevel1()))
				.sorted((d1, d2) -> {
					return new ComparatorBuilder().append(d1.getName(),
							d2.getName()).append(d1.getKey(), d2.getKey())
							.append(d1.getId(), d2.getId()).compare();
				}).collect(Collectors.toList());
	}

	@Override
	public void setEditable(boolean b) {
		// The chooser holds the editable state, and isEditable reads it back from there; the
		// action fields are null-checked before use.
		areaTreeChooserPane.setEditable(b);
		if (adaptDeliveryCountAction != null) {
			adaptDeliveryCountAction.setEnabled(b);
		}
		if (insertFromClipboardAction != null) {
			insertFromClipboardAction.setEnabled(b);
		}
	}

	@Override
	public void clear() {
		// Empties the chooser selection and shows a zero price; the count fields are refreshed
		// separately by updateAmount.
		areaTreeChooserPane.setSelected(Collections.emptyList());

		price.setText(new DefaultIntegerMoneyFormat(modelEnviroment)
				.format(0));

	}

	/**
	 * Loads an order with updatedLock raised throughout, so neither the model listener nor the
	 * price and match listeners react to the loading itself. A null order clears the pane and
	 * makes it read-only. Either branch ends by refreshing the order delivery count.
	 */
	@Override
	public void setValue(DistributionOrderModel t) {
		updatedLock = true;
		this.model = t;
		if (t == null) {
			this.clear();
			this.setEditable(false);
		} else {
			// Relations without an area are skipped when gathering the areas to load.
			Set<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
			t.iterableDistributionOrderAreaRelations().forEach(r -> {
				AreaObjectModel area = r.getArea();
				if (area != null) {
					areas.add(area);
				}
			});
			areaTreeChooserPane.setInitialAreas(areas);
			// The areas are fully loaded and their attribute values attached before they are
			// selected, so the chooser works on complete models.
			ModelUtil.loadModelsFull(areas, modelEnviroment);
			AreaObjectModelImpl.attachAreaAttributeValues(areas);
			// The lock keeps the map and tree mirror listeners from reacting while the stored
			// areas are selected.
			selectionLocked = true;
			areaTreeChooserPane.setSelectedAreas(areas, model);
			Integer price = t.getPrice();
			// A missing price is shown as 0.
			int iPrice = PrimitiveUtil.nullToZero(price);
			this.price.setText(new DefaultIntegerMoneyFormat(modelEnviroment)
					.format(iPrice));
			selectionLocked = false;
			// Removing the listener before adding it keeps a repeated setValue with the same order
			// from registering it twice.
			t.removeValueChangeListener(modelChangeListener);
			t.addValueChangeListener(modelChangeListener);
			ParcelModel parcel = t.getParcel();
			setCircleSearchPosition(parcel);
		}
		updateAmount();

		updatedLock = false;
	}

	/**
	 * Reacts only to events from the currently loaded order and only when no lock is held.
	 * DELIVERY_DATE falls through, so it queues its own block and then the order count again.
	 * Every event for the order ends with a price recalculation that does not notify the price
	 * listener. The queued steps run later on the event thread, and only if the undo manager still
	 * has a transaction open at that moment.
	 */
	private ValueChangeListener modelChangeListener = new ValueChangeListener() {

		@Override
		public void valueChanged(ValueChangeEvent e) {
			if (updatedLock) {
				return;
			}
			DistributionOrderModel changedModel = (DistributionOrderModel) e
					.getSource();
			if (new EqualsBuilder().append(model, changedModel).isEquals()) {
				List<Runnable> runs = new LinkedList<Runnable>();
				switch (e.getType()) {

				case UPDATE:
					DistributionOrderModelImpl.DistributionOrderModelEnum property = (DistributionOrderModelImpl.DistributionOrderModelEnum) e
							.getProperty();
					switch (property) {

					case DELIVERY_DATE:
						// Recomputes both counts and moves the relation manager to the new date; a
						// HasChangesException from it is rethrown unchecked inside the queued run.
						runs.add(() -> {
							calculateOrderDeliveryCount();
							calculateSelectedDeliveryCount();
							if (baseLayerEditorPanel != null) {
								try {
									baseLayerEditorPanel
											.getTemporaryAreaObjectParcelRelationManager()
											.setDate(model.getDeliveryDate());
								} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
									throw new RuntimeException(ex);
								}
							}
						});
						// no break here
					case WEIGHT:
					case DISTRIBUTION_ORDER_AREA_RELATIONS:
					case FORMAT:
					case PRODUCT:
					case DISCOUNT:
					case AGENCY_DISCOUNT:
					case AGENCY:
					case ORDER_PRICE_TYPE:
					case PRICE:
					case PRICE_ADD_ON:
					case DISTRIBUTION_ORDER_COUNTING_TYPE:
						runs.add(() -> calculateOrderDeliveryCount());
						break;
					case PARCEL:
						// A new parcel recentres the map and the search actions on the parcel's
						// point.
						runs.add(() -> {
							ParcelModel parcel = model.getParcel();
							setCircleSearchPosition(parcel);

						});
						break;
					default:
						break;

					}
					break;
				default:
					break;

				}
				runs.add(() -> recalculatePrice(false));

				SwingUtilities.invokeLater(() -> {
					if (modelEnviroment.getUndoManager().isTransactionOpen()) {
						runs.forEach(r -> r.run());
					}
				});
			}

		}
	};

	/**
	 * Writes the chooser selection back as area relations. Example: relations R1(A), R2(A), R3(B)
	 * and selection {A, C}. R2 is a duplicate for A, R1 is kept, C needs a new relation, and R3
	 * belongs to the deselected B. The result is that R2 and R3 are deleted and one relation for C
	 * is created. A read-only pane changes nothing.
	 */
	@Override
	public void adaptValuesToModel(DistributionOrderModel t)
			throws UpdateFailedException {
		if (!isEditable()) {
			return;
		}
		Map<AreaObjectModel, DistributionOrderAreaRelationModel> setMap = new HashMap<AreaObjectModel, DistributionOrderAreaRelationModel>();
		Set<DistributionOrderAreaRelationModel> toDelete = new HashSet<DistributionOrderAreaRelationModel>();
		t.iterableDistributionOrderAreaRelations().forEach(r -> {
			AreaObjectModel area = r.getArea();
			DistributionOrderAreaRelationModel setRel = setMap.get(area);
			// The first relation seen for an area is kept, and any further relation for the same
			// area is queued for deletion.
			if (setRel == null) {
				setMap.put(area, r);
			} else {
				toDelete.add(r);
			}
		});
		Collection<AreaObjectModel> selected = new HashSet<AreaObjectModel>(
				areaTreeChooserPane.getSelectedAreas());
		Set<AreaObjectModelImpl> selectedImpls = new HashSet<AreaObjectModelImpl>();
		selected.forEach(a -> selectedImpls.add((AreaObjectModelImpl) a));
		Set<AreaObjectModel> toAdd = new HashSet<AreaObjectModel>();
		// Removing matched areas from setMap leaves in it only relations whose areas are no longer
		// chosen.
		selected.forEach(a -> {
			DistributionOrderAreaRelationModel setRel = setMap.remove(a);
			if (setRel == null) {
				toAdd.add(a);
			}
		});
		Map<AreaObjectModel, Boolean> eMap = DistributionOrderDeliveryProductionLocationUtil
				.isExceededDistributionOrderCountIfAdded(toAdd, t,
						distributionOrderDeliveryLocationPoiCache,
						new ModelBucket(getModelEnviroment()));

		List<AreaObjectModel> exceeded = eMap.keySet().stream()
				.filter(a -> eMap.get(a).booleanValue())
				.collect(Collectors.toList());
		// The limit check runs before any relation is created or deleted, so an exceeded area
		// leaves the order unchanged and reports its shortcuts, distinct and sorted.
		if (!exceeded.isEmpty()) {
			throw new UpdateFailedException(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.distributionOrder.error.tooManyDistributionOrderToArea",
							StringUtil.implode(exceeded.stream()
									.map(a -> a.getShortcut()).distinct()
									.sorted().collect(Collectors.toList()), ", ")));

		}
		toAdd.forEach(a -> {
			// The new relation is tied to the area and the order only through these two setters.
			DistributionOrderAreaRelationModel setRel = new DistributionOrderAreaRelationModelImpl();
			setRel.setArea(a);
			setRel.setOrder(t);
		});

		toDelete.addAll(setMap.values());
		toDelete.forEach(r -> {
			// POI relations are copied into a list first, so the loop walks a fixed list while
			// each one is unlinked from its POI and its area relation and then deleted.
			CollectionUtil
					.iterableToList(
							r.iterableDistributionOrderAreaPoiRelations())
					.forEach(r2 -> {
						r2.setPoi(null);
						r2.setDistributionOrderAreaRelation(null);
						r2.delete();
					});
			r.setArea(null);
			r.setOrder(null);
			r.delete();

		});
		DistributionOrderStatus status = DistributionOrderModelUtil
				.getCurrentStatus(t);
		// Relation amounts are refreshed only while the order's current status is OFFER.
		if (status == DistributionOrderStatus.OFFER) {
			DistributionOrderModelUtil.refreshRelAmounts(t, countCache,
					getModelEnviroment().getAllCaller().getAreaCaller());
		}

	}
	
	@Override
	public boolean isEditable() {
		// Editability is read from the chooser, which setEditable updates.
		return areaTreeChooserPane.isEditable();
	}

	public void closeAreaFilterDialog() {
		baseLayerEditorPanel.closeAllFilterDialogs();
	}

	public void removeMarkSet(Collection<AreaObjectModel> areas)
			throws TooManyAreasToDistributionOrderException {
		baseLayerEditorPanel.removeMarkSet(areas);
	}

	public void reloadAreas() {
		distributionOrderDialogSettingsRefresher.refresh(DistributionOrderPlanningPane.this);
	}

	public DistributionOrderBaseLayerEditorPanel getBaseLayerEditorPanel() {
		return baseLayerEditorPanel;
	}

	/**
	 * Computes the order price from all chosen areas with the default discount setting and shows
	 * it without add-on, with null shown as 0. The updatedLock guard stops re-entry from listeners
	 * triggered during the calculation. With fire set, the price listener is called with a null
	 * event.
	 */
	private void recalculatePrice(boolean fire) {

		if (updatedLock) {
			return;
		}
		updatedLock = true;
		int priceValue = 0;
		if (model != null) {
			Collection<AreaObjectModel> selectedAreas = areaTreeChooserPane
					.getSelectedAreas();
			DistributionOrderPriceResult result = calculatePrice(
					model,
					selectedAreas,
					DistributionOrderModelUtil.DiscountSetting.DEFAULT_SETTING);
			priceValue = PrimitiveUtil.nullToZero(result
					.getPriceWithoutAddon());
		}
		price.setText(new DefaultIntegerMoneyFormat(modelEnviroment)
				.format(priceValue));
		if (fire && priceListener != null) {
			priceListener.actionPerformed(null);
		}
		updatedLock = false;
	}

	public void refreshTrees() {
		areaTreeChooserPane.refreshTrees();
	}

	private void setCircleSearchPosition(ParcelModel parcel) {
		// Nothing happens for a missing parcel or a null point; otherwise the map is centred and
		// both search actions, where present, get the parcel's coordinate.
		if (parcel != null) {
			ImmutablePoint geom = parcel.getGeom();
			if (!GeoUtil.isNullPoint(geom)) {

				Coordinate coordinate = geom.getCoordinate();
				baseLayerEditorPanel.getNavigatorPanel().center(coordinate);
				CommonSearchAction searchActionMenu = baseLayerEditorPanel
						.getSearchActionMenu();
				if (searchActionMenu != null) {
					searchActionMenu.setCoordinate(coordinate);
				}
				CommonSearchAction searchActionButton = baseLayerEditorPanel
						.getSearchActionButton();
				if (searchActionButton != null) {
					searchActionButton.setCoordinate(coordinate);
				}
			}
		}

	}

	public void setPriceListener(PriceListener priceListener) {
		this.priceListener = priceListener;
	}

	/**
	 * Reads the areas from the order's stored relations, not from the chooser, so the result
	 * differs from the chooser selection until adaptValuesToModel writes it back.
	 */
	public Collection<AreaObjectModel> getSelectedAreas() {
		Set<AreaObjectModel> result = new HashSet<AreaObjectModel>();
		model.iterableDistributionOrderAreaRelations().forEach(r -> {
			AreaObjectModel area = r.getArea();
			result.add(area);
		});
		return result;
	}

	private void insertSelectionFromClipboard() {
		// The input pane is created on first use and kept, so its content stays available the next
		// time the dialog opens.
		if (areaTextInsertPane == null) {
			areaTextInsertPane = new AreaTextInsertPane(true);
		}
		int d = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(this),
				areaTextInsertPane,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.default.selectionFromClipboard"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (d == JOptionPane.YES_OPTION) {
			Tupel<Collection<String>, Boolean> tupel = areaTextInsertPane
					.getShortcuts();
			Collection<String> parsedShortcuts = tupel.getElement1();
			// Both the raw and the trimmed form of each entry map to the raw entry, so " A1 "
			// matches shortcut "A1" and is reported under its raw form. Blank entries are skipped.
			Map<String, String> shortCutMap = new HashMap<String, String>();
			parsedShortcuts.stream().filter(s -> !StringUtil.isBlank(s)).forEach(s -> {
				shortCutMap.put(s, s);
				shortCutMap.put(s.trim(), s);
			});
			Collection<AreaObjectModel> all = areaTreeChooserPane.getAllAreas();
			Set<String> found = new HashSet<String>();
			Set<AreaObjectModel> toSelect = new HashSet<AreaObjectModel>();
			// In prefix mode an area whose shortcut has no exact match is selected when it starts
			// with any entry, so the entry "A1" also selects "A12"; the first matching entry found
			// is the one counted as found.
			boolean startText = tupel.getElement2();
			all.forEach(a -> {
				String shortcut = a.getShortcut();
				String value = shortCutMap.get(shortcut);
				if (value != null) {
					found.add(value);
					toSelect.add(a);
				} else {
					if (startText) {
						for (Iterator<Map.Entry<String, String>> iterator = shortCutMap
								.entrySet().iterator(); iterator.hasNext();) {
							Map.Entry<String, String> entry = iterator.next();
							String s = entry.getKey();
							if (shortcut.startsWith(s)) {
								found.add(entry.getValue());
								toSelect.add(a);
								break;
							}
						}
					}
				}
			});

			// Matches are added to the existing chosen areas rather than replacing them.
			Set<AreaObjectModel> selected = new HashSet<AreaObjectModel>(
					areaTreeChooserPane.getSelectedAreas());
			selected.addAll(toSelect);
			areaTreeChooserPane.setSelectedAreas(selected, model);

			// Raw entries that matched nothing are listed sorted in a warning; entries that
			// matched only through their trimmed form are not reported.
			Set<String> notFound = new TreeSet<String>(shortCutMap.values());
			notFound.removeAll(found);
			if (!notFound.isEmpty()) {
				String message = ModelEnviroment.getMessageResolver()
						.resolveMessage(
								"messages.error.areaObjectsNotFound",
								StringUtil.implode(notFound, ", "));
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(this),
						message,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.warning"),
						JOptionPane.WARNING_MESSAGE);
			}

		}
	}

	public void closeRenderers() {
		baseLayerEditorPanel.closeRenderers();
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public AreaStaticChoiceAttributeValueModel getCurrentFilterAreaStaticChoiceAttributeValue() {
		return null;
	}

}
