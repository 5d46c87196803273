/*
 * Lists distribution orders in a market2 table built on AbstractMarket2TablePane. A Config
 * supplies the count cache, prices, discounts and delivery-location POI cache. The two caches are
 * handed on to the table model, the popup actions and the edit dialog, so they all share cached
 * counts. The renderer wraps the base renderer: unselected rows get a background by order origin,
 * and every row gets a foreground by current status. The popup always offers copying, plus project
 * and status changes when those actions report they can run.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.customer.market2.AbstractMarket2TablePane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.distributionorder.action.DistributionOrderCopyAction;
import de.alrevio.peppergis.client.gui.distributionorder.action.MultiDistributionOrderSetProjectAction;
import de.alrevio.peppergis.client.gui.distributionorder.action.MultiDistributionOrderSetStatusAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class Market2DistributionOrderTablePane 
extends AbstractMarket2TablePane <DistributionOrderModel, Market2DistributionOrderColumns, Market2DistributionOrderTablePane.Config, Tupel<Date, Boolean>, Object, Market2DistributionOrderSearchDto>

{

	private static final long serialVersionUID = 4279633818130410372L;

	/**
	 * Background colour by order origin. Only BEPO has an entry, so other or missing origins keep
	 * the default background.
	 */
	private static final Map<DistributionOrderOrigin, Color> BACKGROUND_COLOR_MAP = new EnumMap<>(
			DistributionOrderOrigin.class);

	static {
		BACKGROUND_COLOR_MAP.put(DistributionOrderOrigin.BEPO, new Color(51, 255, 255));
	}

	/**
	 * Foreground colour by current status. Statuses absent from this map, such as OFFER, keep the
	 * default foreground.
	 */
	private static final Map<DistributionOrderStatus, Color> FOREGROUND_COLOR_MAP = new EnumMap<>(DistributionOrderStatus.class);

	static {
		Color green = new Color(60, 179, 113);
		FOREGROUND_COLOR_MAP.put(DistributionOrderStatus.DISTRIBUTION, green);
		Color gold = new Color(218, 165, 32);
		FOREGROUND_COLOR_MAP.put(DistributionOrderStatus.PRODUCTION, gold);
		FOREGROUND_COLOR_MAP.put(DistributionOrderStatus.DELIVERY, gold);
		FOREGROUND_COLOR_MAP.put(DistributionOrderStatus.PRODUCTION_DELIVERY, gold);
		FOREGROUND_COLOR_MAP.put(DistributionOrderStatus.CONFIRM, Color.RED);
	}

	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache; 
	
	private DistributionOrderModelUtil.CountCache countCache;
	
	/**
	 * The caches are copied from config only after the superclass constructor returns.
	 */
	public Market2DistributionOrderTablePane(ModelEnviroment modelEnviroment, Config config, PeppergisModule peppergisModule) {
		super(modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER, config, peppergisModule);
		this.countCache = config.getCountCache();		
		this.distributionOrderDeliveryLocationPoiCache = config.getDistributionOrderDeliveryLocationPoiCache();
	}

	protected Market2TableModel< DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto>
	 createTableModel(JTable table, Config config, DateProvider dateProvider) {
		// Reads the count cache from config rather than from the field, so it does not depend on
		// whether the constructor has assigned the fields yet.
		return new Market2DistributionOrderTableModel(table, getModelEnviroment(), config.getCountCache(),
				config.getPrices(), config.getDiscounts());
	}

	/**
	 * The copy action works on the first selected order, or on null when the selection is null or
	 * empty.
	 */
	@Override
	protected List<Action> getPopupActions(final List<DistributionOrderModel> selectedModels, PeppergisModule module) {
		DistributionOrderCopyAction distributionOrderCopyAction = new DistributionOrderCopyAction(getModelEnviroment(),
				selectedModels != null && !selectedModels.isEmpty() ? selectedModels.get(0) : null) {

			private static final long serialVersionUID = 379551643833056196L;

			// Opens the clone with origForCopy set to (clone delivery date, false). createDialog
			// turns this into that copy date and no new transaction.
			@Override
			protected void showModel(DistributionOrderModel clone) {
				showModelDialog(clone, selectedModels, false, new Tupel<>(clone.getDeliveryDate(), false));
			}

			// The error message lists the offending areas' shortcuts, de-duplicated, sorted and
			// joined with ", ".
			@Override
			protected void handleException(TooManyAreasToDistributionOrderException ex) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(Market2DistributionOrderTablePane.this), ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.distributionOrder.error.tooManyDistributionOrderToArea", StringUtil.implode(ex.getAreas().stream().map(a -> a.getShortcut()).distinct().sorted().collect(Collectors.toList()), ", ")
						), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
			}

			@Override
			protected Component getParent() {
				return SwingUtils.findWindowOrInternalFrameParent(Market2DistributionOrderTablePane.this);
			}

		};

		MultiDistributionOrderSetProjectAction multiDistributionOrderSetProjectAction = new MultiDistributionOrderSetProjectAction(this, getModelEnviroment(), selectedModels) {

			private static final long serialVersionUID = 1419274475265098452L;

			// Repaints the pane within one millisecond so the changed project shows.
			@Override
			protected void refresh() {
				Market2DistributionOrderTablePane.this.repaint(1l);
			}
		};
		MultiDistributionOrderSetStatusAction multiDistributionOrderSetStatusAction = new MultiDistributionOrderSetStatusAction(this, getModelEnviroment(), countCache, selectedModels, distributionOrderDeliveryLocationPoiCache, new ModelBucket(getModelEnviroment())) {

			private static final long serialVersionUID = -4026558754286811627L;

			@Override
			protected void refresh() {
				Market2DistributionOrderTablePane.this.repaint(1l);
			}
		};

		// The copy action is always first. The project and status actions follow, each only when
		// canBeExecuted allows it.
		List<Action> result = new LinkedList<>();
		result.add(distributionOrderCopyAction);

		if (multiDistributionOrderSetProjectAction.canBeExecuted())
			result.add(multiDistributionOrderSetProjectAction);

		if (multiDistributionOrderSetStatusAction.canBeExecuted())
			result.add(multiDistributionOrderSetStatusAction);

		return result;
	}

	/**
	 * Without origForCopy the dialog gets no copy date and starts a transaction. A tuple such as
	 * (date, false) supplies the copy date and suppresses the transaction.
	 */
	@Override
	protected JDialog createDialog(Window findWindowParent, DistributionOrderModel model, List<DistributionOrderModel> distributionOrders,
			ModelEnviroment modelEnviroment, Tupel<Date, Boolean> origForCopy) {
		Date origForCopyDate = null;
		boolean startTransaction = true;
		if (origForCopy != null) {
			origForCopyDate = origForCopy.getElement1();
			startTransaction = origForCopy.getElement2();
		}
		// The dialog also receives whether DistributionOrderModelUtil forces this order to be
		// read-only.
		return new DistributionOrderDialog(modelEnviroment, findWindowParent, model, countCache, distributionOrderDeliveryLocationPoiCache, origForCopyDate, startTransaction, DistributionOrderModelUtil.isUneditableForced(model, modelEnviroment));
	}

	@Override
	protected TableCellRenderer createRenderer() {
		// The base renderer still builds each cell; the wrapper below only recolours the component
		// it returns.
		TableCellRenderer renderer = super.createRenderer();

		return new TableCellRenderer() {

			// Default colours are captured from the first rendered component, with background
			// taken from an unselected cell. They restore rows with no mapped colour, in case the
			// base renderer reuses its component across rows.
			private Color defaultForegroundColor;
			private Color defaultBackgroundColor;

			private Color defaultSelectedBackgroundColor;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
				if (this.defaultForegroundColor == null) {
					this.defaultForegroundColor = comp.getForeground();
				}
				if (this.defaultBackgroundColor == null && !isSelected) {
					this.defaultBackgroundColor = comp.getBackground();
				}
				if (this.defaultSelectedBackgroundColor == null && isSelected) {
					this.defaultSelectedBackgroundColor = comp.getBackground();
				}

				Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto>
				 model = getTableModel();
				// The view row is converted to a model index so sorting or filtering still colours
				// the right order.
				DistributionOrderModel distributionOrderModel = model.getModel(converRowIndexToModel(row));

				// Selected rows keep the base renderer's selection background; origin colours
				// apply only to unselected rows.
				if (!isSelected) {
					DistributionOrderOrigin origin = distributionOrderModel.getOrigin();
					Color backgroundColor = this.defaultBackgroundColor;
					if (origin != null) {
						Color oColor = BACKGROUND_COLOR_MAP.get(origin);
						if (oColor != null)
							backgroundColor = oColor;
					}
					SwingUtils.setBackgroundColorRek(comp, backgroundColor);
				}

				// Status foreground is applied whether or not the row is selected.
				Color foregroundColor = this.defaultForegroundColor;
				DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(distributionOrderModel);
				if (status != null) {
					Color sColor = FOREGROUND_COLOR_MAP.get(status);
					if (sColor != null)
						foregroundColor = sColor;
				}
				SwingUtils.setForeGroundColorRek(comp, foregroundColor);

				return comp;
			}

		};
	}

	@Override
	protected void modifyRenderComponent(Component component, Market2DistributionOrderColumns e) {
		super.modifyRenderComponent(component, e);
		// Non-label components are left as the superclass styled them.
		if (!(component instanceof JLabel))
			return;
		JLabel label = (JLabel) component;

		// The switch has only a default branch, so every column's label ends up left-aligned,
		// overriding any alignment set by the superclass.
		switch (e) {
		default:
			label.setHorizontalAlignment(SwingConstants.LEFT);
			break;
		}
	}

	@Override
	protected Class<Market2DistributionOrderColumns> getColumnClass() {
		return Market2DistributionOrderColumns.class;
	}
	
	@Override
	protected UserColumnSettingType getUserColumnSettingType() {
		return UserColumnSettingType.DISTRIBUTION_ORDER;
	}
	
	/**
	 * Carries the caches and price data the pane, its table model and its dialogs need; the
	 * getters return the stored references.
	 */
	public static class Config  {

		private DistributionOrderModelUtil.CountCache countCache;

		private Collection<DistributionOrderPriceModel> prices;
		
		private Collection<DistributionOrderPriceAmountDiscountModel> discounts;
		
		private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;
		
		public Config(DistributionOrderModelUtil.CountCache countCache,
				Collection<DistributionOrderPriceModel> prices,
				Collection<DistributionOrderPriceAmountDiscountModel> discounts, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
			super();
			this.countCache = countCache;
			this.prices = prices;
			this.discounts = discounts;
			this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
		}
		
		public DistributionOrderModelUtil.CountCache getCountCache() {
			return countCache;
		}
		
		public Collection<DistributionOrderPriceModel> getPrices() {
			return prices;
		}

		public Collection<DistributionOrderPriceAmountDiscountModel> getDiscounts() {
			return discounts;
		}

		public DistributionOrderDeliveryLocationPoiCache getDistributionOrderDeliveryLocationPoiCache() {
			return distributionOrderDeliveryLocationPoiCache;
		}
	}

	/**
	 * This pane has no attribute descriptors, so the descriptor-key lookup below is never given a
	 * value to map.
	 */
	@Override
	protected Collection<Object> getAttributeDescriptors() {
		return Collections.emptyList();
	}

	@Override
	protected String getKeyFromAttributeDescriptor(Object v) {
		// not relevant
		return null;
	}
}
