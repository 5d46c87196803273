/*
 * Keeps the distribution order dialog's product, format, area layer and delivery date choices
 * consistent with each other and with the areas that can actually be served. refresh reads the
 * current widget values and compares them with the last accepted selection. On a change it asks
 * calculateAllowedResult for the permitted areas, products, formats and a day filter, and pushes
 * these back into the panes. Products and areas are judged by checkAreas, which combines a
 * per-area, per-day parcel test (getHasRels, activeAreaCache) with delivery round checks
 * (checkArea, areaProductCache). The caches live as long as the instance. refreshLock makes nested
 * refresh calls no-ops, and close stops refreshing for good.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.base.DistributionOrderBasePane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.customer.DistributionOrderCustomerPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderMarkSetHandler;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderPlanningPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring.DistributionOrderRecurringPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui.DateEnabledChecker;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.BooleanArrayIterator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderDialogSettingsRefresher {

	/**
	 * Source of every pane and of the model environment used for server calls; its main pane can
	 * be missing, which refreshTrees and getDateEnabledChecker test for.
	 */
	private DistributionOrderDialog distributionOrderDialog;

	/**
	 * Set while refresh runs, so a refresh called during that time returns at once without work;
	 * setRefreshLock can also hold it from outside.
	 */
	private boolean refreshLock = false;

	// constant data
	private List<DistributionOrderProductModel> allProducts;

	/**
	 * Loaded from the server on first use and then reused unchanged for the life of this object.
	 */
	private List<DistributionOrderFormatModel> allFormats;

	/**
	 * Loaded once like the formats, then filtered per customer and delivery date in
	 * refreshProject.
	 */
	private List<DistributionOrderProjectModel> allProjects;

	/**
	 * Allowed areas per layer, day and product, filled by calculateAllowedAreas; empty results for
	 * keys with a null part are cached as well.
	 */
	private Map<AreaLayerDateKey, Collection<AreaObjectModel>> areaCache = new HashMap<>();

	/**
	 * Result of the delivery round test per area, day and base product; because the key uses
	 * getBaseProduct, order products sharing a base product share one entry.
	 */
	private Map<AreaProductKey, Boolean> areaProductCache = new HashMap<>();

	/**
	 * Answers of DistributedEnabledChecker per layer, day and product, shared by every checker
	 * this object creates.
	 */
	private Map<AreaLayerDateKey, Boolean> dateCache = new HashMap<>();

	/**
	 * Whether an area has parcel relations on a day; filled by getHasRels and in bulk by
	 * prepareHasRels.
	 */
	private Map<AreaTimeKey, Boolean> activeAreaCache = new HashMap<>();

	/**
	 * Handed unchanged to DistributionOrderModelUtil.checkShift and isDateAllowed on every call;
	 * this class never reads it itself.
	 */
	private Map<DeliveryRoundModel, SortedSet<Integer>> roundShifts = new HashMap<>();

	// last applied selection
	private Date lastDeliveryDate;

	/**
	 * With the other last fields, holds the selection of the last accepted refresh: refresh
	 * detects changes against these and restores them when the user answers no to removing areas.
	 */
	private DistributionOrderProductModel lastProduct;

	private AreaLayerModel lastLayer;

	private DistributionOrderFormatModel lastFormat;

	/**
	 * Updated only after the project list was rebuilt for that customer.
	 */
	private CustomerModel lastCustomer;

	// current system date
	private Date now;

	/**
	 * Set by close and never cleared; while true refresh does nothing.
	 */
	private boolean closed = false;

	/**
	 * Owned by this refresher and closed together with it.
	 */
	private DistributionOrderMarkSetHandler distributionOrderMarkSetHandler = new DistributionOrderMarkSetHandler();

	public DistributionOrderDialogSettingsRefresher(DistributionOrderDialog distributionOrderDialog, Date now) {
		this.distributionOrderDialog = distributionOrderDialog;
		// A null now is replaced by the server time fetched once here; the date checkers and
		// initial dates built by refresh use this fixed instant.
		this.now = now == null
				? distributionOrderDialog.getModelEnviroment().getAllCaller().getBaseCaller().getCurrentServerTime()
				: now;
	}

	/**
	 * returns the default gap in days for area too late calculation
	 * 
	 * @return
	 */
	public int getDefaultTooLateGap() {
		return DistributionOrderModelUtil.getDefaultTooLateGap(distributionOrderDialog.getModelEnviroment());
	}

	/**
	 * returns the gap in days for area too late calculation
	 * 
	 * @param layer if in the given AreaLayerModel a gap is set it is preferred
	 *              against the default
	 * @return
	 */
	public int getTooLateGap(AreaLayerModel layer) {
		// A gap set on the layer wins even when it is zero; only a null layer or a null gap falls
		// back to the default. Example: layer gap 3 gives 3 whatever the default is.
		Integer gap = layer == null ? null : layer.getDistributionOrderTooLateGap();
		return gap == null ? getDefaultTooLateGap() : gap;
	}

	/**
	 * init the initial values
	 * 
	 * @param distributionOrder
	 */
	public void initialize(DistributionOrderModel distributionOrder) {
		// lastCustomer is not seeded, so the first refresh with a selected customer always
		// rebuilds the project list.
		this.lastDeliveryDate = distributionOrder.getDeliveryDate();
		this.lastProduct = distributionOrder.getProduct();
		this.lastFormat = distributionOrder.getFormat();
		this.lastLayer = null;

		// The order carries no layer itself, so the layer of the first relation that has an area
		// is used; without such a relation lastLayer stays null.
		for (DistributionOrderAreaRelationModel rel : distributionOrder.iterableDistributionOrderAreaRelations()) {
			AreaObjectModel area = rel.getArea();
			if (area != null) {
				this.lastLayer = area.getAreaLayer();
				break;
			}
		}

	}

	public void refresh(Object source) {
		// source is the component that triggered the call; setIfSingle never changes that box. The
		// boolean result is dropped.
		refresh(false, false, source);
	}

	public boolean refresh(boolean init, boolean init2) {
		// init forces a recomputation without changes and skips the date reset on a layer change;
		// init2 also skips the question about removed areas and is passed on to setChoosableAreas.
		// Returns false only when that question was cancelled or closed.
		return refresh(init, init2, null);
	}

	private boolean refresh(boolean init, boolean init2, Object source) {
		boolean handleChangeAreasOk = true;
		boolean refreshAgain = false;
		// A nested call or a call after close skips everything and returns true, since
		// refreshAgain stays false.
		if (!refreshLock && !closed) {
			refreshLock = true;
			DistributionOrderBasePane distributionOrderBasePane = distributionOrderDialog.getDistributionOrderMainPane()
					.getDistributionOrderBasePane();
			DistributionOrderPlanningPane distributionOrderPlanningPane = distributionOrderDialog
					.getDistributionOrderMainPane().getDistributionOrderPlanningPane();
			AbstractModelComboBox<DistributionOrderProductModel> productBox = distributionOrderBasePane.getProductBox();
			AbstractModelComboBox<DistributionOrderFormatModel> formatBox = distributionOrderBasePane.getFormatBox();
			CalendarDatePicker deliveryDatePicker = distributionOrderBasePane.getDeliveryDateCalendarPicker();
			AreaLayerComboBox layerBox = distributionOrderBasePane.getAreaLayerBox();

			DistributionOrderProductModel product = productBox.getSelectedItem();
			DistributionOrderFormatModel format = formatBox.getSelectedItem();
			Date deliveryDate = deliveryDatePicker.getValue();
			AreaLayerModel layer = layerBox.getSelectedItem();

			// Change flags are taken before any widget is modified, so they describe what the user
			// changed since the last accepted refresh.
			boolean layerChanges = hasLayerChanges(layer);

			boolean dateChanges = hasDateChanges(deliveryDate);

			if (init || layerChanges || hasChanges(product, format) || dateChanges) {

				// On a real layer change the date becomes the first day allowed for the new layer
				// and current product. If the product has none in the searched range, the first
				// day allowed for the layer alone is used and the product is cleared to keep both
				// compatible. With no layer the date becomes now.
				if (!init && layerChanges) {
					Date nDeliveryDate = calculateInitialDeliveryDate(layer, now, product);
					// get first valid for both
					if (nDeliveryDate == null) {
						deliveryDate = calculateInitialDeliveryDate(layer, now);
						// reset product
						product = null;
						productBox.setSelectedValue(product);
					} else {
						deliveryDate = nDeliveryDate;
					}
					deliveryDatePicker.setValue(deliveryDate);
				}

				// Uses the possibly reset date and product, while the format is still the one
				// shown in the box.
				AllowedResult allowedResult = calculateAllowedResult(layer, deliveryDate, product, format, now);

				// A separate set, so the planning pane does not receive the collection held by
				// allowedResult.
				Collection<AreaObjectModel> allowedAreas = new HashSet<>(allowedResult.getAreas());

				// null means the question was cancelled: nothing is applied and refresh returns
				// false. true applies the new choices. false rolls every control back to the last
				// accepted values.
				Boolean handleChangeAreas = init2 ? Boolean.TRUE
						: handleChangeAreas(distributionOrderPlanningPane, allowedAreas, init);
				if (handleChangeAreas == null) {
					handleChangeAreasOk = false;
				} else if (handleChangeAreas) {

					// Captured before setModels replaces them, so setIfSingle can tell whether the
					// lists really changed.
					List<DistributionOrderProductModel> currentProducts = productBox.getModels();
					List<DistributionOrderFormatModel> currentFormats = formatBox.getModels();

					Collection<DistributionOrderProductModel> newProducts = allowedResult.getProducts();
					productBox.setModels(newProducts, true);

					Collection<DistributionOrderFormatModel> newFormats = allowedResult.getFormats();
					formatBox.setModels(newFormats, true);

					// The |= together with the alreadyChanged argument lets at most one box be
					// auto-selected per pass; such a selection causes a second full pass after the
					// lock is released, which validates the new choice.
					refreshAgain |= setIfSingle(productBox, currentProducts, newProducts, refreshAgain,
							source == productBox);
					refreshAgain |= setIfSingle(formatBox, currentFormats, newFormats, refreshAgain,
							source == formatBox);

					// From now on the picker enables only days the new checker accepts.
					deliveryDatePicker.setDateEnabledChecker(allowedResult.getDateEnabledChecker());
					distributionOrderPlanningPane.setChoosableAreas(allowedAreas, deliveryDate, init2);

					// Recorded only here, in the accepted branch; the next refresh compares
					// against these values.
					lastDeliveryDate = deliveryDate;
					lastProduct = product;
					lastFormat = format;
					lastLayer = layer;
				} else {
					// Any refresh these setters cause returns at once, because the lock is still
					// held.
					deliveryDatePicker.setValue(lastDeliveryDate);
					productBox.setSelectedValue(lastProduct);
					formatBox.setSelectedValue(lastFormat);
					layerBox.setSelectedValue(lastLayer);
				}
			}

			// This part runs even when nothing above changed, but not after a cancel.
			if (handleChangeAreasOk) {

				DistributionOrderCustomerPane distributionOrderCustomerPane = distributionOrderDialog
						.getDistributionOrderMainPane().getDistributionOrderCustomerPane();

				CustomerModel customer = distributionOrderCustomerPane.getSelectedCustomer();

				// The project list depends on both delivery date and customer, so a change to
				// either rebuilds it.
				if (dateChanges || !new EqualsBuilder().append(lastCustomer, customer).isEquals()) {
					refreshProject(deliveryDate);
					lastCustomer = customer;
				}

				if (dateChanges) {
					DistributionOrderRecurringPane distributionOrderRecurringPane = distributionOrderDialog
							.getDistributionOrderMainPane().getDistributionOrderRecurringPane();
					distributionOrderRecurringPane.refreshDate(deliveryDate);
				}

			}

			// Released before the optional second pass, which would otherwise do nothing.
			refreshLock = false;
		}

		if (!handleChangeAreasOk) {
			return false;
		} else if (refreshAgain) {
			refresh(init, init2, source);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Rebuilds the project box from all projects, keeping those linked to the selected customer
	 * and valid on the delivery date. With no customer the list becomes empty; with no date only
	 * the customer link is checked.
	 */
	private void refreshProject(Date deliveryDate) {
		DistributionOrderCustomerPane distributionOrderCustomerPane = distributionOrderDialog
				.getDistributionOrderMainPane().getDistributionOrderCustomerPane();

		CustomerModel customer = distributionOrderCustomerPane.getSelectedCustomer();

		if (allProjects == null) {
			allProjects = distributionOrderDialog.getModelEnviroment().getAllCaller().getDistributionOrderCaller()
					.getAllDistributionOrderProjects();
		}

		boolean hasCustomer = customer != null;

		List<DistributionOrderProjectModel> filtered = allProjects.stream().filter(p -> {
			boolean b = hasCustomer;

			if (b && deliveryDate != null) {
				Date validFrom = p.getValidFrom();
				if (validFrom != null) {
					// Both bounds count at day level: isSameDay is tried first, so a delivery at
					// any hour on the validFrom or validTill day passes.
					b &= TimeUtil.isSameDay(deliveryDate, validFrom) || deliveryDate.after(validFrom);
				}

				Date validTill = p.getValidTill();
				if (validTill != null) {
					b &= TimeUtil.isSameDay(deliveryDate, validTill) || deliveryDate.before(validTill);
				}
			}

			// customer is non-null here because b starts from hasCustomer.
			if (b) {
				b = false;
				for (DistributionOrderProjectCustomerRelationModel rel : customer
						.iterableDistributionOrderProjectCustomerRelations()) {
					if (new EqualsBuilder().append(p, rel.getProject()).isEquals()) {
						b = true;
						break;
					}
				}
			}

			return b;

		}).collect(Collectors.toList());

		DistributionOrderBasePane distributionOrderBasePane = distributionOrderDialog.getDistributionOrderMainPane()
				.getDistributionOrderBasePane();

		AbstractModelComboBox<DistributionOrderProjectModel> productBox = distributionOrderBasePane.getProjectBox();

		productBox.setModels(filtered, true);
	}

	/**
	 * Selects index 1 and returns true only if all of these hold: the box did not start this
	 * refresh, no box was changed in this pass, the box has exactly two entries, index 0 or
	 * nothing is selected, and the entries differ from the previous ones.
	 */
	private <T extends Model> boolean setIfSingle(AbstractModelComboBox<T> box, Collection<T> current, Collection<T> news,
			boolean alreadyChanged, boolean isSource) {
		int size = box.getModel().getSize();
		int selectedIndex = box.getSelectedIndex();
		// Example: box model size 2, index 0 selected, new list differs from the previous one, box
		// not the source: index 1 gets selected and true is returned. On the next pass previous
		// and new lists are equal, so it does not fire again.
		boolean sizeCond = size == 2;
		if (!isSource && !alreadyChanged && sizeCond && selectedIndex <= 0 && !equals(current, news)) {

			box.setSelectedIndex(1);
			return true;
		} else {
			return false;
		}
	}

	private <T extends Model> boolean equals(Collection<T> current, Collection<T> news) {
		// Order-insensitive and duplicate-blind: sizes must match and every element of current
		// must occur in news. Example: [a, a, b] and [a, b, b] count as equal.
		if (current.size() != news.size()) {
			return false;
		}

		Set<T> currentSet = new HashSet<>(current);
		news.forEach(t -> currentSet.remove(t));

		return currentSet.isEmpty();
	}

	private boolean hasChanges(DistributionOrderProductModel product, DistributionOrderFormatModel format) {
		// EqualsBuilder.append treats two nulls as equal and one null as different, so an empty
		// box that stays empty is no change.
		return !new EqualsBuilder().append(product, lastProduct).append(format, lastFormat).isEquals();
	}

	private boolean hasDateChanges(Date deliveryDate) {
		// Compared by day through TimeUtil.isSameDay, so a different time on the same day is no
		// change.
		return !TimeUtil.isSameDay(deliveryDate, lastDeliveryDate);
	}

	private boolean hasLayerChanges(AreaLayerModel layer) {
		return !new EqualsBuilder().append(layer, lastLayer).isEquals();
	}

	private Boolean handleChangeAreas(DistributionOrderPlanningPane distributionOrderPlanningPane,
			Collection<AreaObjectModel> allowedAreas, boolean init) {
		// Collects shortcuts of selected areas missing from the new allowed set; the TreeSet lists
		// them sorted and without repeats. With none missing, true is returned without asking.
		Collection<AreaObjectModel> selected = distributionOrderPlanningPane.getSelectedAreas();

		SortedSet<String> notFoundShortcuts = new TreeSet<>();

		selected.forEach(a -> {
			if (a != null && !allowedAreas.contains(a)) {
				notFoundShortcuts.add(a.getShortcut());
			}
		});

		if (!notFoundShortcuts.isEmpty()) {
			// there are areas not longer available

			String message = ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.distributionOrder.change.removeAreas");

			JPanel panel = new JPanel(new BorderLayout());

			panel.add(new JLabel(message), BorderLayout.NORTH);

			JTextArea textArea = new JTextArea(10, 20);
			textArea.setEditable(false);
			textArea.setText(StringUtil.implode(notFoundShortcuts, "\n"));
			textArea.setCaretPosition(0);
			panel.add(new JScrollPane(textArea), BorderLayout.CENTER);

			int d = JOptionPane.showConfirmDialog(distributionOrderDialog, panel,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Starts as null so closing the window, which is none of the three cases, counts as
			// cancel.
			Boolean result = null;

			switch (d) {
			case JOptionPane.CANCEL_OPTION:
				result = null;
				break;
			case JOptionPane.YES_OPTION:
				result = true;
				break;
			case JOptionPane.NO_OPTION:
				result = false;

			}

			// During initialization both yes and no make the planning pane resplit; cancel does
			// not.
			if (init && result != null) {
				// reorder
				distributionOrderPlanningPane.resplit();
			}

			return result;
		} else {
			return true;
		}
	}

	public AllowedResult calculateAllowedResult(AreaLayerModel layer, Date deliveryDate,
			DistributionOrderProductModel product, DistributionOrderFormatModel format, Date now) {

		Collection<AreaObjectModel> rAreas;
		Collection<DistributionOrderProductModel> rProducts;
		Collection<DistributionOrderFormatModel> rFormats;
		DateEnabledChecker dateEnabledChecker;

		// With no layer everything is empty and the checker rejects every day.
		if (layer == null) {
			rAreas = Collections.emptyList();
			rProducts = Collections.emptyList();
			rFormats = Collections.emptyList();
			dateEnabledChecker = new DateEnabledChecker() {
				@Override
				public boolean isDateAllowed(Date date) {
					return false;
				}
			};
		} else {

			Collection<AreaObjectModel> allAreas = CollectionUtil.iterableToList(layer.iterableAreaObjects());

			// Delivery round relations are loaded in bulk before the product and area checks read
			// them per area.
			attachDeliveryRoundRelations(allAreas);
			rProducts = calcluateAllowedProducts(layer, deliveryDate, format);
			// Products are filtered by the chosen format, but formats come from the products
			// allowed without a format filter, so choosing a format does not hide the other
			// formats that fit the layer and date.
			Collection<DistributionOrderProductModel> rProductsFormatNull = format == null ? rProducts
					: calcluateAllowedProducts(layer, deliveryDate, null);
			rFormats = calculateAllowedFormats(rProductsFormatNull, product);

			// The day filter depends on layer, product and now only, not on format or the chosen
			// date.
			dateEnabledChecker = new DistributedEnabledChecker(layer, product, now);
			rAreas = new HashSet<>(calculateAllowedAreas(layer, deliveryDate, product));
		}

		return new AllowedResult(rAreas, rProducts, rFormats, dateEnabledChecker);
	}

	/**
	 * With no product a format qualifies if any of its product relations points to an allowed
	 * product; with a product it qualifies if it relates to that product, whether or not that
	 * product is in rProducts. The break adds each format at most once.
	 */
	private Collection<DistributionOrderFormatModel> calculateAllowedFormats(
			Collection<DistributionOrderProductModel> rProducts, DistributionOrderProductModel product) {
		if (allFormats == null) {
			allFormats = distributionOrderDialog.getModelEnviroment().getAllCaller().getDistributionOrderCaller()
					.getAllDistributionOrderFormats();
		}
		List<DistributionOrderFormatModel> result = new ArrayList<>(allFormats.size());

		Set<DistributionOrderProductModel> productSet = new HashSet<>(rProducts);

		for (DistributionOrderFormatModel format : allFormats) {
			for (DistributionOrderFormatProductRelationModel rel : format
					.iterableDistributionOrderFormatProductRelations()) {
				if ((product == null && productSet.contains(rel.getProduct()))
						|| new EqualsBuilder().append(product, rel.getProduct()).isEquals()) {
					result.add(format);
					break;
				}
			}
		}

		return result;
	}

	private Collection<DistributionOrderProductModel> calcluateAllowedProducts(AreaLayerModel layer, Date deliveryDate,
			DistributionOrderFormatModel format) {
		if (allProducts == null) {
			allProducts = distributionOrderDialog.getModelEnviroment().getAllCaller().getDistributionOrderCaller()
					.getAllDistributionOrderProducts();
		}

		// Keeps the order of allProducts; each product costs one area scan in checkProduct.
		List<DistributionOrderProductModel> result = new ArrayList<>(allProducts.size());

		allProducts.forEach(p -> {
			if (checkProduct(p, layer, deliveryDate, format)) {
				result.add(p);
			}
		});

		return result;
	}

	/**
	 * Passes a product that belongs to the format when one is given, is linked to the layer, and
	 * has at least one area on the layer passing checkAreas for the date; stopOnFirst ends that
	 * scan at the first hit.
	 */
	private boolean checkProduct(DistributionOrderProductModel p, AreaLayerModel layer, Date deliveryDate,
			DistributionOrderFormatModel format) {
		boolean formatOk = true;
		if (format != null) {
			formatOk = false;

			for (DistributionOrderFormatProductRelationModel rel : format
					.iterableDistributionOrderFormatProductRelations()) {
				if (new EqualsBuilder().append(p, rel.getProduct()).isEquals()) {
					formatOk = true;
					break;
				}
			}
		}

		if (formatOk) {
			boolean layerFound = false;

			for (DistributionOrderProductAreaLayerRelationModel rel : layer
					.iterableDistributionOrderProductAreaLayerRelations()) {
				if (new EqualsBuilder().append(p, rel.getProduct()).isEquals()) {
					layerFound = true;
					break;
				}
			}

			if (layerFound) {
				Collection<AreaObjectModel> areas = checkAreas(CollectionUtil.iterableToList(layer.iterableAreaObjects()),
						deliveryDate, p, true);
				return !areas.isEmpty();
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	private Collection<AreaObjectModel> calculateAllowedAreas(AreaLayerModel layer, Date deliveryDate,
			DistributionOrderProductModel product) {
		// When layer, date or product is null the empty result is cached under that key, so no
		// date means no areas, although checkProduct does test areas for a null date.
		AreaLayerDateKey areaKey = new AreaLayerDateKey(layer, deliveryDate, product);
		Collection<AreaObjectModel> areas = areaCache.get(areaKey);
		if (areas == null) {
			Collection<AreaObjectModel> result;
			if (layer != null && deliveryDate != null && product != null) {
				result = checkAreas(CollectionUtil.iterableToList(layer.iterableAreaObjects()), deliveryDate, product,
						false);
			} else {
				result = Collections.emptyList();
			}

			areaCache.put(areaKey, result);
			return result;
		} else {
			return areas;
		}
	}

	private void attachDeliveryRoundRelations(Collection<AreaObjectModel> allAreas) {
		// Only areas without loaded relations are passed on. Precondition: each of them must be an
		// AreaObjectModelImpl, otherwise the cast throws.
		List<AreaObjectModelImpl> toAttach = new ArrayList<>(allAreas.size());
		allAreas.forEach(a -> {
			if (!a.isDeliveryRoundRelationsInitialized()) {
				toAttach.add((AreaObjectModelImpl) a);
			}
		});
		AreaObjectModelImpl.attachDeliveryRoundRelations(toAttach);
	}

	private Collection<AreaObjectModel> checkAreas(Collection<AreaObjectModel> areas, Date deliveryDate,
			DistributionOrderProductModel product, boolean stopOnFirst) {
		// The result follows getHasRels' order, not the input's. The flags and the area list are
		// walked in step, and an area without parcels on the day is rejected before any round
		// check.
		Collection<AreaObjectModel> result = new ArrayList<>(areas.size());

		Tupel<boolean[], List<AreaObjectModel>> tupel = getHasRels(areas, deliveryDate);
		boolean[] b = tupel.getElement1();
		List<AreaObjectModel> l = tupel.getElement2();

		BooleanArrayIterator iter = new BooleanArrayIterator(b);
		for (AreaObjectModel a : l) {
			boolean hasParcels = iter.next();
			if (!checkArea(a, deliveryDate, product, hasParcels)) {
				continue;
			}
			result.add(a);
			if (stopOnFirst) {
				break;
			}
		}
		return result;
	}

	/**
	 * Fills activeAreaCache for many areas and dates with one server call. Only uncached pairs are
	 * sent, grouped per area as day triples, and each sent pair is stored as true if the reply for
	 * that area holds the day. Example: areas A and B, two days, only A on day one cached: A is
	 * sent with day two, B with both. The reply must hold an entry for every sent area.
	 */
	public void prepareHasRels(Collection<AreaObjectModel> areas, Collection<Date> dates) {

		Map<AreaObjectModel, Collection<Tripel<Integer, Integer, Integer>>> areaMap = new HashMap<>();

		areas.forEach(a -> {
			dates.forEach(d -> {
				Boolean b = activeAreaCache.get(new AreaTimeKey(a, d));

				if (b == null) {
					Collection<Tripel<Integer, Integer, Integer>> aDates = areaMap.get(a);
					if (aDates == null) {
						aDates = new LinkedList<>();
						areaMap.put(a, aDates);
					}

					aDates.add(TimeUtil.getDateTripel(d));
				}
			});
		});

		if (!areaMap.isEmpty()) {
			Map<AreaObjectModel, Collection<Tripel<Integer, Integer, Integer>>> result = getModelEnviroment()
					.getAllCaller().getAreaCaller().haveAreaRelationsAtDate(areaMap);

			areaMap.forEach((a, c) -> {
				Collection<Tripel<Integer, Integer, Integer>> resultDays = result.get(a);

				c.forEach(t -> {
					activeAreaCache.put(new AreaTimeKey(a, t), resultDays.contains(t));
				});
			});
		}
	}

	/**
	 * Returns a flag array and an area list in step: cached answers first in input order, then
	 * freehand-layer areas with flags from a parcel relation manager set to the date, then all
	 * other areas, which always count as having parcels. New answers go into activeAreaCache.
	 */
	private Tupel<boolean[], List<AreaObjectModel>> getHasRels(Collection<AreaObjectModel> areas, Date deliveryDate) {

		List<Boolean> cachedBooleanResults = new LinkedList<>();
		List<AreaObjectModel> cachedAreaResults = new LinkedList<>();

		List<AreaObjectModel> toEvaluate = new LinkedList<>();

		// test cache

		areas.forEach(a -> {
			Boolean b = activeAreaCache.get(new AreaTimeKey(a, deliveryDate));

			if (b == null) {
				toEvaluate.add(a);
			} else {
				cachedBooleanResults.add(b);
				cachedAreaResults.add(a);
			}
		});

		boolean[] evaluateResult;

		// Everything cached: no relation manager is created.
		if (toEvaluate.isEmpty()) {
			evaluateResult = new boolean[cachedBooleanResults.size()];

			int i = 0;
			for (Boolean b : cachedBooleanResults) {
				evaluateResult[i] = b;
				i++;
			}

		} else {

			List<AreaObjectModel> relNeeded = new ArrayList<>(toEvaluate.size());

			List<AreaObjectModel> others = new ArrayList<>(toEvaluate.size());

			toEvaluate.forEach(a -> {
				// Only freehand layers need a parcel lookup; areas of every other layer are taken
				// as active without one.
				if (a.getAreaLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
					relNeeded.add(a);
				} else {
					others.add(a);
				}
			});

			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager = new TemporaryAreaObjectParcelRelationManager(
					distributionOrderDialog.getModelEnviroment());
			// The checked HasChangesException from setDate is rethrown unchecked and so leaves
			// refresh.
			try {
				temporaryAreaObjectParcelRelationManager.setDate(deliveryDate);
			} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e) {
				throw new RuntimeException(e);
			}
			// Must return one flag per relNeeded entry in the same order; the iterator below and
			// the copy into evaluateResult rely on it.
			boolean[] tEvaluateResult = temporaryAreaObjectParcelRelationManager.hasAreaParcelsForDate(relNeeded);

			BooleanArrayIterator iter = new BooleanArrayIterator(tEvaluateResult);
			relNeeded.forEach(a -> {
				boolean b = iter.next();
				activeAreaCache.put(new AreaTimeKey(a, deliveryDate), b);
			});

			// Example: 2 cached, 3 freehand and 4 others give 9 flags: indices 0 to 1 cached, 2 to
			// 4 from the manager, 5 to 8 set true, matching the list built from cachedAreaResults,
			// relNeeded and others.
			evaluateResult = new boolean[cachedBooleanResults.size() + tEvaluateResult.length + others.size()];

			int i = 0;
			for (Boolean b : cachedBooleanResults) {
				evaluateResult[i] = b;
				i++;
			}

			System.arraycopy(tEvaluateResult, 0, evaluateResult, cachedBooleanResults.size(), tEvaluateResult.length);

			cachedAreaResults.addAll(relNeeded);
			cachedAreaResults.addAll(others);

			for (i = cachedBooleanResults.size() + tEvaluateResult.length; i < evaluateResult.length; i++) {
				evaluateResult[i] = true;
			}

			others.forEach(a -> {
				activeAreaCache.put(new AreaTimeKey(a, deliveryDate), true);
			});
		}

		return new Tupel<>(evaluateResult, cachedAreaResults);
	}

	private boolean checkArea(AreaObjectModel area, Date deliveryDate, DistributionOrderProductModel product,
			boolean hasParcels) {

		// No parcels means false right away, and nothing is cached for that case.
		if (!hasParcels) {
			return false;
		}

		AreaProductKey areaProductKey = new AreaProductKey(area, deliveryDate,
				product == null ? null : product.getBaseProduct());

		Boolean b = areaProductCache.get(areaProductKey);
		if (b == null) {

			// Without a delivery date the area passes if, for any weekday, some delivery round at
			// the current date plus the layer's gap has relations and, when a product is given,
			// allows it. Example: gap 2 looks up rounds two days ahead of the local clock's date.
			if (deliveryDate == null) {

				int tooLateGap = getTooLateGap(area.getAreaLayer());

				Date date = TimeUtil.normalize(TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, tooLateGap));

				for (WeekDay wd : WeekDay.values()) {
					Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> map = AreaObjectModelUtil
							.getRoundRelations(area, date, wd);

					for (Entry<DeliveryRoundModel, List<DeliveryRoundRelationModel>> entry : map.entrySet()) {

						DeliveryRoundModel deliveryRound = entry.getKey();

						List<DeliveryRoundRelationModel> list = entry.getValue();

						boolean deliveryRoundIsAllowed = false;

						if (product != null) {
							deliveryRoundIsAllowed = DistributionOrderModelUtil
									.checkDeliveryRoundForProduct(product, deliveryRound);
						} else {
							deliveryRoundIsAllowed = true;
						}

						if (deliveryRoundIsAllowed && !list.isEmpty()) {
							areaProductCache.put(areaProductKey, true);
							return true;
						}

					}

				}
			} else {
				// With a date, the stricter check below decides and its answer is cached.
				boolean dateCheck = checkArea(area, deliveryDate, product);
				if (dateCheck) {
					areaProductCache.put(areaProductKey, true);
					return true;
				}
			}

			areaProductCache.put(areaProductKey, false);
			return false;
		} else {
			return b;
		}

	}

	/**
	 * First looks for a round related to the area on the date that the product allows, that has
	 * relations and that appears on the date according to checkAppearance. checkShift is reached
	 * only when that loop ran to its end, so allowedDeliveryRoundMap then covers every round
	 * returned; it also gets the area's non-null rounds and the shared roundShifts.
	 */
	private boolean checkArea(AreaObjectModel area, Date deliveryDate, DistributionOrderProductModel product) {
		Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> map = AreaObjectModelUtil.getRoundRelations(area,
				deliveryDate, true, false);

		boolean b = false;

		Map<DeliveryRoundModel, Boolean> allowedDeliveryRoundMap = new HashMap<>();

		for (Entry<DeliveryRoundModel, List<DeliveryRoundRelationModel>> entry : map.entrySet()) {

			DeliveryRoundModel deliveryRound = entry.getKey();

			List<DeliveryRoundRelationModel> list = entry.getValue();

			boolean deliveryRoundIsAllowed = product == null
					|| DistributionOrderModelUtil.checkDeliveryRoundForProduct(product, deliveryRound);
			allowedDeliveryRoundMap.put(deliveryRound, deliveryRoundIsAllowed);
			if (deliveryRoundIsAllowed && !list.isEmpty()
					&& DistributionOrderModelUtil.checkAppearance(deliveryDate, deliveryRound)) {
				b = true;
				break;
			}
		}

		if (!b) {

			b = DistributionOrderModelUtil.checkShift(Collections.singletonList(area), deliveryDate, product,
					allowedDeliveryRoundMap,
					StreamSupport.stream(area.iterableDeliveryRoundRelations().spliterator(), false)
							.map(r -> r.getDeliveryRound()).filter(r -> r != null).collect(Collectors.toSet()),
					roundShifts);
		}

		return b;

	}

	/**
	 * Holds the four results of calculateAllowedResult; the getters hand out the stored
	 * collections without copying.
	 */
	public static class AllowedResult {

		private Collection<AreaObjectModel> areas;

		private Collection<DistributionOrderProductModel> products;

		private Collection<DistributionOrderFormatModel> formats;

		private DateEnabledChecker dateEnabledChecker;

		public AllowedResult(Collection<AreaObjectModel> areas, Collection<DistributionOrderProductModel> products,
				Collection<DistributionOrderFormatModel> formats, DateEnabledChecker dateEnabledChecker) {
			super();
			this.areas = areas;
			this.products = products;
			this.formats = formats;
			this.dateEnabledChecker = dateEnabledChecker;
		}

		public Collection<AreaObjectModel> getAreas() {
			return areas;
		}

		public Collection<DistributionOrderProductModel> getProducts() {
			return products;
		}

		public Collection<DistributionOrderFormatModel> getFormats() {
			return formats;
		}

		public DateEnabledChecker getDateEnabledChecker() {
			return dateEnabledChecker;
		}

	}

	/**
	 * Day filter for the picker: rejects days before the start of the day given by now plus the
	 * layer's gap, otherwise asks DistributionOrderModelUtil.isDateAllowed with all areas of the
	 * layer and their delivery rounds.
	 */
	private class DistributedEnabledChecker implements DateEnabledChecker {
		private AreaLayerModel layer;
		private DistributionOrderProductModel product;
		private Date min;
		/**
		 * Per checker instance, so it holds at most the one layer this checker was built for.
		 */
		private Map<AreaLayerModel, Set<DeliveryRoundModel>> layerRoundCache = new HashMap<>();

		public DistributedEnabledChecker(AreaLayerModel layer, DistributionOrderProductModel product, Date now) {
			super();
			this.product = product;
			this.layer = layer;
			// Example: now at 15:00 with gap 3 gives min at 15:00 three days later; isDateAllowed
			// compares against the start of that day, so any time on it passes.
			this.min = TimeUtil.add(now, Calendar.DAY_OF_YEAR, getTooLateGap(layer));
		}

		@Override
		public boolean isDateAllowed(Date date) {

			if (date != null && date.before(TimeUtil.getStartOfDay(min))) {
				return false;
			}

			Set<DeliveryRoundModel> rounds;
			Collection<AreaObjectModel> areas;

			if (layer == null) {
				rounds = Collections.emptySet();
				areas = Collections.emptyList();
			} else {
				rounds = layerRoundCache.get(layer);
				areas = CollectionUtil.iterableToList(layer.iterableAreaObjects());
				if (rounds == null) {
					// Runs only on the first call of this checker and passes all areas, not just
					// those without relations as the outer attachDeliveryRoundRelations does.
					AreaObjectModelImpl.attachDeliveryRoundRelations(areas);

					rounds = areas.stream()
							.flatMap(a -> StreamSupport.stream(a.iterableDeliveryRoundRelations().spliterator(), false))
							.map(r -> r.getDeliveryRound()).collect(Collectors.toSet());

					layerRoundCache.put(layer, rounds);
				}

			}

			return isDateAllowed(date, areas, rounds);
		}

		private boolean isDateAllowed(Date date, Collection<AreaObjectModel> areas,
				Set<DeliveryRoundModel> rounds) {
			// dateCache is shared by all checkers and its key leaves out now, so the min cutoff
			// above is always applied before it is consulted.
			AreaLayerDateKey areaKey = new AreaLayerDateKey(layer, date, product);
			Boolean b = dateCache.get(areaKey);
			if (b == null) {
				b = DistributionOrderModelUtil.isDateAllowed(date, areas, rounds, product, roundShifts);
				dateCache.put(areaKey, b);
			}
			return b;
		}

	}

	/**
	 * Identifies an area on a calendar day: dates become a day triple via TimeUtil.getDateTripel,
	 * so every time on one day maps to the same key. The triple constructor lets prepareHasRels
	 * store server answers directly.
	 */
	private static class AreaTimeKey {
		private AreaObjectModel area;

		private Tripel<Integer, Integer, Integer> day;

		public AreaTimeKey(AreaObjectModel area, Date day) {
			this(area, day == null ? null : TimeUtil.getDateTripel(day));
		}

		public AreaTimeKey(AreaObjectModel area, Tripel<Integer, Integer, Integer> day) {
			super();
			this.area = area;
			this.day = day;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AreaTimeKey) {
				AreaTimeKey other = (AreaTimeKey) obj;
				return getEqualsBuilder(other).isEquals();
			} else {
				return false;
			}

		}

		/**
		 * Protected so AreaProductKey can extend equality and hash with its product.
		 */
		protected EqualsBuilder getEqualsBuilder(AreaTimeKey other) {
			return new EqualsBuilder().append(area, other.area).append(day, other.day);
		}

		@Override
		public int hashCode() {
			return getHashCodeBuilder().toHashCode();
		}

		protected HashCodeBuilder getHashCodeBuilder() {
			return new HashCodeBuilder().append(area).append(day);
		}
	}

	/**
	 * Adds the base product to the area and day; equals accepts only other AreaProductKey
	 * instances.
	 */
	private static class AreaProductKey extends AreaTimeKey {

		private Product product;

		public AreaProductKey(AreaObjectModel area, Date day, Product product) {
			super(area, day);
			this.product = product;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AreaProductKey) {
				AreaProductKey other = (AreaProductKey) obj;
				return super.getEqualsBuilder(other).append(product, other.product).isEquals();
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {

			return super.getHashCodeBuilder().append(product).toHashCode();
		}

	}

	/**
	 * Key for areaCache and dateCache: layer, calendar day and order product, each of which may be
	 * null.
	 */
	private static class AreaLayerDateKey {
		private AreaLayerModel layer;

		private Tripel<Integer, Integer, Integer> day;

		private DistributionOrderProductModel distributionOrderProductModel;

		public AreaLayerDateKey(AreaLayerModel layer, Date day,
				DistributionOrderProductModel distributionOrderProductModel) {
			super();
			this.layer = layer;
			this.day = day == null ? null : TimeUtil.getDateTripel(day);
			this.distributionOrderProductModel = distributionOrderProductModel;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AreaLayerDateKey) {
				AreaLayerDateKey other = (AreaLayerDateKey) obj;
				return new EqualsBuilder().append(layer, other.layer).append(day, other.day)
						.append(distributionOrderProductModel, other.distributionOrderProductModel).isEquals();
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(layer).append(day).append(distributionOrderProductModel).toHashCode();
		}

	}

	/**
	 * While true every refresh returns without work; refresh only clears a lock it set itself.
	 */
	public void setRefreshLock(boolean refreshLock) {
		this.refreshLock = refreshLock;
	}

	/**
	 * calculates the initial delivery date by system date and layer
	 * 
	 * @param layer may be null
	 * @param now
	 * @return
	 */
	public Date calculateInitialDeliveryDate(AreaLayerModel layer, Date now) {
		// Never null for a non-null now: without a layer it returns now, and when no day in the
		// searched range is allowed it falls back to now plus the gap.
		Date date = calculateInitialDeliveryDate(layer, now, null);
		if (date == null) {
			int tooLateGap = getTooLateGap(layer);
			return TimeUtil.add(now, Calendar.DAY_OF_YEAR, tooLateGap);
		}
		return date;
	}

	/**
	 * 
	 * calculates the initial delivery date but only for the given product. If
	 * there is no matching delivery date null is returned
	 * 
	 * @param layer
	 * @param now
	 * @param product
	 * @return null if nothing is found
	 */
	public Date calculateInitialDeliveryDate(AreaLayerModel layer, Date now, DistributionOrderProductModel product) {
		// Without a layer nothing can be checked, and now is returned without adding the gap.
		if (layer == null) {
			return now;
		} else {
			DateEnabledChecker dateEnabledChecker = new DistributedEnabledChecker(layer, product, now);

			Date start = TimeUtil.add(now, Calendar.DAY_OF_YEAR, getTooLateGap(layer));

			Date found = null;

			// Tests 366 consecutive days from now plus the layer's gap. Example: gap 2 tests days
			// +2 to +367; the returned date keeps now's time of day.
			for (int i = 0; i < 366; i++) {

				if (dateEnabledChecker.isDateAllowed(start)) {
					// all ok
					found = start;
					break;
				}

				start = TimeUtil.add(start, Calendar.DAY_OF_YEAR, 1);

			}

			return found;
		}

	}

	public void refreshTrees() {
		// Does nothing while the dialog has no main pane.
		DistributionOrderMainPane distributionOrderMainPane = distributionOrderDialog.getDistributionOrderMainPane();
		if (distributionOrderMainPane != null) {
			distributionOrderMainPane.getDistributionOrderPlanningPane().refreshTrees();
		}
	}

	public DateEnabledChecker getDateEnabledChecker() {
		// Returns the checker currently on the delivery date picker, which refresh replaces on
		// each accepted change, or null while there is no main pane.
		DistributionOrderMainPane distributionOrderMainPane = distributionOrderDialog.getDistributionOrderMainPane();
		if (distributionOrderMainPane == null) {
			return null;
		}
		DistributionOrderBasePane distributionOrderBasePane = distributionOrderMainPane.getDistributionOrderBasePane();

		CalendarDatePicker deliveryDatePicker = distributionOrderBasePane.getDeliveryDateCalendarPicker();
		return deliveryDatePicker.getDateEnabledChecker();
	}

	public void close() {
		// Cannot be undone: later refresh calls do nothing, and the mark set handler is closed
		// too.
		this.closed = true;
		getDistributionOrderMarkSetHandler().close();
	}

	public DistributionOrderMarkSetHandler getDistributionOrderMarkSetHandler() {
		return distributionOrderMarkSetHandler;
	}

	public boolean isClosed() {
		return closed;
	}

	public ModelEnviroment getModelEnviroment() {
		return distributionOrderDialog.getModelEnviroment();
	}

}
