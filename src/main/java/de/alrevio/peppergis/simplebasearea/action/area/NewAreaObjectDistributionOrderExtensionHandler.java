/*
 * When a new area takes over parcels, finds the distribution orders affected by that move and asks
 * the user, in a checkbox table, which of them the new area should join. handleDistributionOrders
 * gathers the area's delivery round relations, fetches the affected orders, and builds one grid
 * panel per block of up to twenty orders through createTabPanel. The order boxes and the
 * select-all box all write into one shared selection set. On Yes, appendDistributionOrders checks
 * the per-day limits, then either throws ExceededDaysException, which shows an error and reopens
 * the dialog, or creates an area relation for each selected order.
 */
package de.alrevio.peppergis.simplebasearea.action.area;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation.DistributionOrderDeliveryProductionLocationUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.poi.DistributionOrderPoiSettings;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class NewAreaObjectDistributionOrderExtensionHandler {

	/**
	 * Returns true when no order is affected or the user confirmed with Yes, false for No, and
	 * null for Cancel or closing the dialog.
	 */
	public static Boolean handleDistributionOrders(AreaObjectModel newArea, Collection<ParcelModel> parcels,
			Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> relMap, Date date,
			ModelEnviroment modelEnviroment, Component parent) {
		// Each delivery round relation becomes one triple of round, valid-from date and a set
		// holding just its weekday; the list is presized to the relation count.
		Collection<Tripel<DeliveryRoundModel, Date, Set<WeekDay>>> deliveryRoundInformation = new ArrayList<Tripel<DeliveryRoundModel, Date, Set<WeekDay>>>(
				newArea.countDeliveryRoundRelations());
		newArea.iterableDeliveryRoundRelations().forEach(r -> {
			DeliveryRoundModel round = r.getDeliveryRound();
			Date rDate = r.getValidFrom();
			WeekDay wd = r.getWeekDay();
			deliveryRoundInformation.add(new Tripel<>(round, rDate, EnumSet.of(wd)));
		});
		// For each order, element1 holds the areas shown ticked in its row, and element2 decides
		// whether the row gets a selectable box or a not-possible label.
		Map<DistributionOrderModel, Tupel<Collection<AreaObjectModel>, Boolean>> distributionOrders = modelEnviroment
				.getAllCaller().getDistributionOrderCaller().fetchDistributionOrdersForParcelMoving(parcels,
						newArea.getAreaLayer(), date, deliveryRoundInformation);
		Set<DistributionOrderModel> distributionOrderKeySet = distributionOrders.keySet();
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(distributionOrderKeySet);
		DistributionOrderModelImpl.attachDistributionOrderStatus(distributionOrderKeySet);
		if (!distributionOrders.isEmpty()) {
			// Sorting by order number fixes the row order, so tab pages and rows follow ascending
			// order numbers.
			List<DistributionOrderModel> distributionOrderList = distributionOrderKeySet.stream()
					.sorted((d1, d2) -> new ComparatorBuilder().append(d1.getOrderNumber(), d2.getOrderNumber())
							.compare())
					.collect(Collectors.toList());
			// The columns are the distinct union of every order's areas, sorted by shortcut; each
			// tab gets the same list, so the columns line up across tabs.
			List<AreaObjectModel> allAreas = distributionOrders.values().stream().map(t -> t.getElement1())
					.flatMap(c -> c.stream()).distinct()
					.sorted((a1, a2) -> new ComparatorBuilder().append(a1.getShortcut(), a2.getShortcut()).compare())
					.collect(Collectors.toList());

			Component comp;

			Collection<Tupel<JCheckBox, DistributionOrderModel>> allBoxes;
			// The set of orders the user has chosen, shared by every tab and every listener; it is
			// what gets appended on Yes.
			Set<DistributionOrderModel> selects = new HashSet<>();
			// With 20 orders or fewer there is a single panel without tabs; with 45 orders the
			// loop makes tabs "1" (orders 0–19), "2" (20–39) and "3" (40–44).
			if (distributionOrderList.size() <= ORDERS_PER_TAB) {
				Tupel<JPanel, Collection<Tupel<JCheckBox, DistributionOrderModel>>> tupel = createTabPanel(newArea,
						distributionOrders, distributionOrderList, allAreas, selects);
				comp = tupel.getElement1();
				allBoxes = tupel.getElement2();
			} else {
				JTabbedPane tabbedPane = new JTabbedPane();
				allBoxes = new LinkedList<>();
				for (int i = 0; i < distributionOrderList.size(); i += ORDERS_PER_TAB) {
					String head = Integer.toString((i / ORDERS_PER_TAB) + 1);
					Tupel<JPanel, Collection<Tupel<JCheckBox, DistributionOrderModel>>> tupel = createTabPanel(newArea,
							distributionOrders,
							distributionOrderList.subList(i, Math.min(i + ORDERS_PER_TAB, distributionOrderList.size())),
							allAreas, selects);
					tabbedPane.addTab(head, tupel.getElement1());
					allBoxes.addAll(tupel.getElement2());
				}
				comp = tabbedPane;
			}
			
			JPanel panel = new JPanel(new BorderLayout());
			
			JPanel topPanel = new JPanel(new SpringLayout());

			JLabel headerLabel = new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.area.new.addToDistributionOrder.question"));
			topPanel.add(headerLabel);
			final JCheckBox allBox = new JCheckBox(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.area.selectAll"));
			topPanel.add(allBox);			
			SpringUtilities.makeCompactGrid(topPanel, 2, 1, 5,5, 5, 5);
			
			// prevents the "select all" box and the single boxes from triggering each other
			final AtomicBoolean boxLock = new AtomicBoolean(false);
			// Select-all copies its state to every selectable order box and mirrors the change
			// into selects; rows marked not possible have no box in allBoxes and stay untouched.
			allBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!boxLock.get()) {
						boxLock.set(true);
						boolean selected = allBox.isSelected();
						allBoxes.forEach(b -> {
							b.getElement1().setSelected(selected);
							if (selected) {
								selects.add(b.getElement2());
							}
							else {
								selects.remove(b.getElement2());
							}
						});
						boxLock.set(false);
					}
				}
			});
			
			// After any single box changes, select-all is ticked only if every selectable box is
			// ticked, and unticked as soon as one is not.
			ActionListener allBoxActionListener = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!boxLock.get()) {
						boxLock.set(true);
						boolean allSelected = true;
						for (Tupel<JCheckBox, DistributionOrderModel> box:allBoxes) {
							if (!box.getElement1().isSelected()) {
								allSelected = false;
								break;
							}
						}
						allBox.setSelected(allSelected);
						boxLock.set(false);
					}
					
				}
			};
			
			allBoxes.forEach(b -> b.getElement1().addActionListener(allBoxActionListener));
			
			panel.add(topPanel, BorderLayout.NORTH);
			panel.add(comp, BorderLayout.CENTER);
			
			// The loop repeats only after the limit error, reusing the same panel and selections,
			// so the user can untick orders and confirm again.
			while (true) {
				int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				switch (d) {
				case JOptionPane.YES_OPTION:
					try {
						appendDistributionOrders(selects, newArea, modelEnviroment);
					} catch (ExceededDaysException ex) {
						JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
								ModelEnviroment.getMessageResolver().resolveMessage(
										"messages.distributionOrder.error.tooManyDistributionOrderAtDate", StringUtil
												.implode(ex.getDays().stream()
														.map(day -> FormUtil.dateToString(
																TimeUtil.createDate(day), FormUtil.DATEFORMAT, ""))
														.collect(Collectors.toList()), ", ")),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
								JOptionPane.PLAIN_MESSAGE);
						continue;
					}
					return true;
				case JOptionPane.NO_OPTION:
					return false;
				// Covers Cancel and closing the dialog window.
				default:
					return null;
				}
			}
		}
		// With no affected orders, no dialog is shown and the area creation proceeds.
		return true;
	}

	/**
	 * The maximum number of order rows on one tab page.
	 */
	private final static int ORDERS_PER_TAB = 20;

	/**
	 * Builds a grid with one header row, then a separator row and a content row per order, then a
	 * closing separator row, giving 2n+2 rows. There are 2A+3 columns: the order label, a
	 * separator after it and after each area column, and a last column for the new area. For
	 * example, 3 areas and 5 orders give 9 columns and 12 rows. Returns the panel together with
	 * the selectable boxes only.
	 */
	private static Tupel<JPanel, Collection<Tupel<JCheckBox, DistributionOrderModel>>> createTabPanel(
			AreaObjectModel newArea,
			Map<DistributionOrderModel, Tupel<Collection<AreaObjectModel>, Boolean>> distributionOrders,
			List<DistributionOrderModel> distributionOrderList, List<AreaObjectModel> allAreas,
			Set<DistributionOrderModel> selects) {
		JPanel panel = new JPanel(new BorderLayout());

		// makeCompactGrid fills cells row by row, so every add below must keep exactly 2A+3
		// components per row.
		JPanel innerPanel = new JPanel(new SpringLayout());
		innerPanel.add(new JLabel());
		innerPanel.add(new JSeparator(SwingConstants.VERTICAL));
		// Collects the area header labels so that they all get the same width.
		WidthUnifier widthUnifier = new WidthUnifier();
		for (AreaObjectModel area : allAreas) {
			JLabel label = new JLabel(area.getShortcut());
			widthUnifier.add(label);
			innerPanel.add(label);
			innerPanel.add(new JSeparator(SwingConstants.VERTICAL));
		}

		innerPanel.add(new JLabel(newArea.getShortcut()));
		List<Tupel<JCheckBox, DistributionOrderModel>> boxes = new ArrayList<>(distributionOrderList.size());
		for (final DistributionOrderModel d : distributionOrderList) {
			for (int i = 0; i < allAreas.size() * 2 + 3; i++) {
				innerPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
			}
			innerPanel.add(
					new JLabel(d.getOrderNumber() + " " + FormUtil.getDateWithCalendarWeek(d.getDeliveryDate())));
			innerPanel.add(new JSeparator(SwingConstants.VERTICAL));

			Tupel<Collection<AreaObjectModel>, Boolean> tupel = distributionOrders.get(d);
			// Copied into a HashSet for fast contains checks across all area columns.
			Collection<AreaObjectModel> dAreas = new HashSet<>(tupel.getElement1());
			for (AreaObjectModel area : allAreas) {
				final JCheckBox box = new JCheckBox();
				// Read-only boxes that only show whether the order already has this area.
				box.setEnabled(false);
				box.setSelected(dAreas.contains(area));

				innerPanel.add(box);
				innerPanel.add(new JSeparator(SwingConstants.VERTICAL));
			}
			// Only orders flagged as possible get a box for the new area; its listener keeps
			// selects in step with user clicks.
			if (tupel.getElement2()) {
				final JCheckBox box = new JCheckBox();
				box.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						if (box.isSelected()) {
							selects.add(d);
						} else {
							selects.remove(d);
						}
					}
				});

				innerPanel.add(box);
				boxes.add(new Tupel<>(box, d));
			} else {
				// The label fills the last cell so that the row keeps its 2A+3 components.
				innerPanel.add(new JLabel(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.notPossible")));
			}
		}

		for (int i = 0; i < allAreas.size() * 2 + 3; i++) {
			innerPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		}

		widthUnifier.unifyWidth();
		SpringUtilities.makeCompactGrid(innerPanel, distributionOrderList.size() * 2 + 2, allAreas.size() * 2 + 3, 5, 5,
				0, 0);
		panel.add(SwingUtils.northify(innerPanel), BorderLayout.CENTER);
		return new Tupel<>(panel, boxes);
	}

	/**
	 * Validates before changing anything. It counts the selected non-shell orders per delivery
	 * day, and for each day looks up the new area's POI. If the POI settings give a maximum per
	 * area and the count is above it, the day is collected. Any such day throws before a relation
	 * is created; for example, with a maximum of 2, three selected orders on one day report that
	 * day.
	 */
	private static void appendDistributionOrders(Set<DistributionOrderModel> selects, AreaObjectModel newArea,
			ModelEnviroment modelEnviroment) throws ExceededDaysException {
		DistributionOrderModelUtil.CountCache countCache = new DistributionOrderModelUtil.CountCache();
		// Loads the area relations and their POI relations for all selected orders in one batch
		// before they are used below.
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(selects);
		DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(selects.stream()
				.flatMap(d -> CollectionUtil.createStream(d.iterableDistributionOrderAreaRelations()))
				.collect(Collectors.toList()));
		DistributionOrderDeliveryLocationPoiCache poiCache = new DistributionOrderDeliveryLocationPoiCache();
		ModelBucket modelBucket = new ModelBucket(modelEnviroment);
		Map<Tripel<Integer, Integer, Integer>, Integer> distributionOrderCountMap = new HashMap<>();
		selects.forEach(d -> {
			// Shell orders, and orders whose shell flag is null, are not counted against the daily
			// limit.
			if (!PrimitiveUtil.nullToFalse(d.getShell())) {
				Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(d.getDeliveryDate());
				Integer count = distributionOrderCountMap.get(day);
				if (count == null) {
					count = 0;
				}
				count++;
				distributionOrderCountMap.put(day, count);
			}
		});
		// A sorted set, so the error message lists the exceeded days in order.
		SortedSet<Tripel<Integer, Integer, Integer>> eDays = new TreeSet<>();
		distributionOrderCountMap.keySet().forEach(d -> {
			Map<AreaObjectModel, PoiModel> poiMap = DistributionOrderDeliveryProductionLocationUtil
					.getPoiMapForExceedDistributionOrderCount(Collections.singletonList(newArea),
							TimeUtil.createDate(d), poiCache, modelBucket);
			PoiModel poi = poiMap.get(newArea);
			if (poi != null) {
				DistributionOrderPoiSettings settings = new DistributionOrderPoiSettings(poi.getSpecialData());
				Integer max = settings.getMaxDistributionOrdersPerArea();
				if (max != null) {
					Integer count = distributionOrderCountMap.get(d);
					// count is never null here, because d is one of the map's own keys.
					if (count > max) {
						eDays.add(d);
					}
				}
			}
		});
		if (!eDays.isEmpty()) {
			throw new ExceededDaysException(eDays);
		}
		// Creates a relation of the new area to each selected order, with amount 0 and the order's
		// counting type, then recomputes the order's defaults; orders in OFFER status also get
		// their relation amounts refreshed.
		selects.forEach(d -> {
			DistributionOrderAreaRelationModel newRel = new DistributionOrderAreaRelationModelImpl();
			newRel.setArea(newArea);
			newRel.setOrder(d);
			newRel.setAmount(0);
			newRel.setDistributionOrderCountingType(d.getDistributionOrderCountingType());
			DistributionOrderDeliveryProductionLocationUtil.doDefaultValues2(d, modelBucket, countCache, poiCache);
			DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(d);
			if (status == DistributionOrderStatus.OFFER) {
				DistributionOrderModelUtil.refreshRelAmounts(d, countCache, modelEnviroment.getAllCaller().getAreaCaller());
			}
		});
	}
	
	/**
	 * Carries the delivery days that exceed the limit, as date triples, back to the dialog loop,
	 * which formats them for the error message.
	 */
	private static class ExceededDaysException extends Exception {
		
		private static final long serialVersionUID = -8690443508524414771L;
		
		private SortedSet<Tripel<Integer, Integer, Integer>> days;

		public ExceededDaysException(SortedSet<Tripel<Integer, Integer, Integer>> days) {
			this.days = days;
		}
		
		public SortedSet<Tripel<Integer, Integer, Integer>> getDays() {
			return days;
		}
	}
}
