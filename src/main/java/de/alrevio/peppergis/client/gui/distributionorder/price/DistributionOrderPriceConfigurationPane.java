/*
 * Links a price table pane and a discount pane to this class's abstract methods through anonymous
 * subclasses, so a concrete subclass supplies fetching, creation and delete hooks once for both.
 * The format, product and layer combo boxes share one action listener. It builds a
 * PriceParametersChangedEvent from all three current selections and hands it to the two panes'
 * listeners. A refresh of the context reloads the format and product lists and fires the event
 * again. refresh picks the price types from the customers and reloads both panes with them.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Prices and amount discounts of distribution orders. Format, product and area layer are chosen
 * on the left, above the discounts of that choice; the prices of the choice are on the right.
 * Subclasses say where prices and discounts come from, create new ones and may act before one is
 * deleted; the id object ties them to an owner (null for the general prices).
 */
public abstract class DistributionOrderPriceConfigurationPane<S extends DistributionOrderPriceModelInterface, T extends DistributionOrderPriceAmountDiscountModelInterface, U>
		extends JPanel {

	private static final long serialVersionUID = 7877362547181649620L;

	private AbstractModelComboBox<DistributionOrderFormatModel> format;

	private AbstractModelComboBox<DistributionOrderProductModel> product;

	private AreaLayerComboBox areaLayer;

	private DistributionOrderPriceConfigurationTablePane<S, U> tablePane;

	private DistributionOrderPriceDiscountPane<T> discountPane;

	private JSplitPane split;

	/**
	 * Holds the listeners of the two child panes, added in buildLayout: the price table's first,
	 * then the discount pane's, which is the order they are told.
	 */
	private List<PriceParametersChangedListener> listeners = new LinkedList<>();

	public DistributionOrderPriceConfigurationPane(ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext context) {
		this(modelEnviroment, context, true);
	}

	public DistributionOrderPriceConfigurationPane(ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext context, boolean immediateChange) {
		super(new BorderLayout());
		buildLayout(modelEnviroment, context, immediateChange);
		// Formats and products may have changed in the other tabs; the choice is fired again.
		context.addRefreshContextListener(e -> {
			format.setModels(context.getFormats(), true);
			product.setModels(context.getProducts(), true);
			fireParametersChanged();
		});
	}

	private void buildLayout(ModelEnviroment modelEnviroment, PriceDistributionOrderConfigurationContext context,
			boolean immediateChange) {
		// The price context's optional parameter is not passed on; prices come only from this
		// pane's fetchPrices.
		DistributionOrderPriceContext<S, U> priceContext = new DistributionOrderPriceContext<S, U>(modelEnviroment) {
			@Override
			protected Collection<S> fetchPrices(ModelEnviroment modelEnviroment, U optionalParameter) {
				return DistributionOrderPriceConfigurationPane.this.fetchPrices(modelEnviroment);
			}
		};

		tablePane = new DistributionOrderPriceConfigurationTablePane<S, U>(modelEnviroment, context, priceContext, immediateChange) {
			private static final long serialVersionUID = -2310592286478632021L;

			@Override
			protected S createDistributionOrderPrice() {
				return DistributionOrderPriceConfigurationPane.this.createDistributionOrderPrice();
			}

			@Override
			protected void beforeDelete(S price) {
				// Lets the concrete subclass act on a price before the table deletes it.
				beforeDeletePrice(price);
			}

			@Override
			protected U getIdObject() {
				return DistributionOrderPriceConfigurationPane.this.getIdObject();
			}
		};
		discountPane = new DistributionOrderPriceDiscountPane<T>(modelEnviroment, context, immediateChange) {
			private static final long serialVersionUID = 5203926301342637219L;

			@Override
			protected T createDistributionOrderPriceAmountDiscount() {
				return DistributionOrderPriceConfigurationPane.this.createDistributionOrderPriceAmountDiscount();
			}

			@Override
			protected Collection<T> fetchAllPriceDiscounts(ModelEnviroment modelEnviroment) {
				return DistributionOrderPriceConfigurationPane.this.fetchAllPriceDiscounts(modelEnviroment);
			}

			@Override
			protected void beforeDelete(T discount) {
				// Same hook for amount discounts, forwarded to beforeDeleteAmountDiscount.
				beforeDeleteAmountDiscount(discount);
			}
		};
		// Only these two panes receive parameter changes; nothing else is added to the list in
		// this class.
		listeners.add(tablePane.getPriceSelectionChangeListener());
		listeners.add(discountPane.getPriceChangedListener());

		// One listener for all three boxes, so a change in any of them sends the current value of
		// all three.
		ActionListener parametersChanged = e -> fireParametersChanged();
		format = new AbstractModelComboBox<DistributionOrderFormatModel>(context.getFormats(), true) {
			private static final long serialVersionUID = -6061798700712391594L;

			@Override
			protected String getStringRepresentation(DistributionOrderFormatModel t) {
				return t.getFormatName();
			}
		};
		format.addActionListener(parametersChanged);
		product = new AbstractModelComboBox<DistributionOrderProductModel>(context.getProducts(), true) {
			private static final long serialVersionUID = 6255713911823450328L;

			@Override
			protected String getStringRepresentation(DistributionOrderProductModel t) {
				return t.getName();
			}
		};
		product.addActionListener(parametersChanged);
		// the layers a distribution order can be planned on
		areaLayer = new AreaLayerComboBox(modelEnviroment, true, new AreaObjectGenInfoDiscriminator[] {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL, AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });
		areaLayer.addActionListener(parametersChanged);

		// Labels and components are paired by position: the format key labels the format box, and
		// so on.
		String[] messageKeys = { "messages.distributionOrder.format", "messages.default.product", "messages.default.layer" };
		Component[] components = { format, product, areaLayer };
		JPanel parameterPanel = SwingUtils.buildBlockPanel(messageKeys, components,
				ModelEnviroment.getMessageResolver(), 5, 5, 5, 5, false, null).getElement1();
		JPanel left = new JPanel(new BorderLayout());
		left.add(parameterPanel, BorderLayout.NORTH);
		left.add(discountPane, BorderLayout.CENTER);

		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setLeftComponent(left);
		split.setRightComponent(tablePane);
		add(split, BorderLayout.CENTER);

		// null: every price type
		tablePane.refresh(modelEnviroment, null);
		// Both panes load once at construction, before any customer is known.
		discountPane.refresh(modelEnviroment, null);
	}

	/**
	 * Tells the price table and the discounts the current format, product and layer, any of
	 * which may be null.
	 */
	private void fireParametersChanged() {
		// Read from the boxes at fire time, so the event always carries the selections as they are
		// after the change.
		AreaLayerModel layer = areaLayer.getSelectedItem();
		PriceParametersChangedEvent event = new PriceParametersChangedEvent(this, format.getSelectedItem(),
				product.getSelectedItem(), layer);
		listeners.forEach(l -> l.priceParametersChanged(event));
	}

	/**
	 * Reloads the prices and discounts of the current id object. A customer with an agency is
	 * priced as agency, any other as base or location, as in the order's base pane.
	 */
	public void refresh(ModelEnviroment modelEnviroment, boolean principal, boolean agency, CustomerModel customerAgency,
			CustomerModel customer) {
		// Without an agency customer, BASE and LOCATION prices are loaded; with one, only AGENCY
		// prices.
		Set<DistributionOrderPriceType> types = customerAgency == null
				? EnumSet.of(DistributionOrderPriceType.BASE, DistributionOrderPriceType.LOCATION)
				: EnumSet.of(DistributionOrderPriceType.AGENCY);
		tablePane.refresh(modelEnviroment, types);
		discountPane.refresh(modelEnviroment, types);
	}

	public void setDividerLocation(int location) {
		split.setDividerLocation(location);
	}

	public void setEditable(boolean editable) {
		tablePane.setEditable(editable);
		discountPane.setEditable(editable);
	}

	/**
	 * Changes are stored by the dialog, so closing never refuses.
	 */
	public boolean close() {
		// Only the discount pane is closed here; the price table gets no close call.
		discountPane.close();
		return true;
	}

	/**
	 * Creates a new price row for the table pane when the user adds one.
	 */
	protected abstract S createDistributionOrderPrice();

	/**
	 * Supplies every price the table may show; the table filters them by the current parameters
	 * and types.
	 */
	protected abstract Collection<S> fetchPrices(ModelEnviroment modelEnviroment);

	protected abstract void beforeDeletePrice(S price);

	protected abstract T createDistributionOrderPriceAmountDiscount();

	/**
	 * Supplies every amount discount for the discount pane, which does its own selection from
	 * them.
	 */
	protected abstract Collection<T> fetchAllPriceDiscounts(ModelEnviroment modelEnviroment);

	protected abstract void beforeDeleteAmountDiscount(T discount);

	/**
	 * Gives the table pane the owner to tie prices to.
	 */
	protected abstract U getIdObject();
}
