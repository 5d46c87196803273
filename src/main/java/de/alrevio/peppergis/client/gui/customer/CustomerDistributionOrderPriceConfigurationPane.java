/*
 * Edits a customer's individual distribution order prices, together with a weight tolerance in
 * grams and a checkbox that switches the individual prices on. A generic price configuration pane
 * in the centre is bound to the customer returned by the abstract getCustomer, and its hooks use
 * that customer to attach new prices and discounts, fetch existing ones and detach them before
 * deletion. The checkbox and spinner write straight to the customer, inside an undo transaction
 * when immediateChange is set. refresh copies the customer's state back into the controls and runs
 * again on each agency or principal change.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.distributionorder.price.DistributionOrderPriceConfigurationPane;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModelImpl;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class CustomerDistributionOrderPriceConfigurationPane extends JPanel implements CustomerBasicChangedListener {

	private static final long serialVersionUID = -6261792191562171183L;

	/**
	 * Its selection also decides whether the price pane can be edited.
	 */
	private JCheckBox active;

	private JSpinner exceededWeightTolerance;

	private DistributionOrderPriceConfigurationPane<DistributionOrderCustomerPriceModel, DistributionOrderCustomerPriceAmountDiscountModel, CustomerModel> distributionOrderPriceConfigurationPane;

	/**
	 * Kept so that refresh and the checkbox listener can combine it with the checkbox state.
	 */
	private boolean editable = true;

	private ModelEnviroment modelEnviroment;

	public CustomerDistributionOrderPriceConfigurationPane(ModelEnviroment modelEnviroment, boolean immediateChange) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(immediateChange);
	}

	private void buildLayout(boolean immediateChange) {
		JPanel topPanel = new JPanel(new SpringLayout());
		JPanel tolerancePanel = new JPanel(new FlowLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tolerance") + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.gramm") + ")");
		tolerancePanel.add(label);
		// Whole grams from 0 upwards, with no upper bound, step 1, starting at 0.
		exceededWeightTolerance = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		SwingUtils.enlargePreferredWidth(exceededWeightTolerance, 50.0F);
		tolerancePanel.add(exceededWeightTolerance);
		topPanel.add(tolerancePanel);
		active = new JCheckBox();
		topPanel.add(active);
		PeppergisGuiConstants.makeCompactGrid(topPanel, 2, 1);
		add(SwingUtils.westify(topPanel), BorderLayout.NORTH);
		PriceDistributionOrderConfigurationContext context = new PriceDistributionOrderConfigurationContext(modelEnviroment);

		distributionOrderPriceConfigurationPane = new DistributionOrderPriceConfigurationPane<DistributionOrderCustomerPriceModel, DistributionOrderCustomerPriceAmountDiscountModel, CustomerModel>(
				modelEnviroment, context, immediateChange) {

			private static final long serialVersionUID = 7752740621449471101L;

			@Override
			protected void beforeDeletePrice(DistributionOrderCustomerPriceModel price) {
				// Detaches the price from its customer before the generic pane deletes it.
				price.setCustomer(null);
			}

			@Override
			protected DistributionOrderCustomerPriceModel createDistributionOrderPrice() {
				DistributionOrderCustomerPriceModel model = new DistributionOrderCustomerPriceModelImpl();
				// New prices are attached to the current customer, which may be null.
				model.setCustomer(getCustomer());
				return model;
			}

			@Override
			protected Collection<DistributionOrderCustomerPriceModel> fetchPrices(ModelEnviroment modelEnviroment) {
				CustomerModel customer = getCustomer();
				// Without a customer, the pane shows no prices.
				return customer == null ? Collections.emptyList() : CollectionUtil.iterableToList(customer.iterableDistributionOrderCustomerPrices());
			}

			@Override
			protected void beforeDeleteAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel discount) {
				discount.setCustomer(null);
			}

			@Override
			protected Collection<DistributionOrderCustomerPriceAmountDiscountModel> fetchAllPriceDiscounts(ModelEnviroment modelEnviroment) {
				CustomerModel customer = getCustomer();
				return customer == null ? Collections.emptyList() : CollectionUtil.iterableToList(customer.iterableDistributionOrderCustomerPriceAmountDiscounts());
			}

			@Override
			protected DistributionOrderCustomerPriceAmountDiscountModel createDistributionOrderPriceAmountDiscount() {
				DistributionOrderCustomerPriceAmountDiscountModel model = new DistributionOrderCustomerPriceAmountDiscountModelImpl();
				model.setCustomer(getCustomer());
				return model;
			}

			@Override
			protected CustomerModel getIdObject() {
				return getCustomer();
			}
		};
		add(distributionOrderPriceConfigurationPane, BorderLayout.CENTER);
		active.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The price pane is editable only while the pane is editable and the checkbox is
				// ticked.
				boolean selected = active.isSelected();
				distributionOrderPriceConfigurationPane.setEditable(editable && selected);
				CustomerModel customer = getCustomer();
				// Calling setSelected from refresh fires no action event, so only user clicks
				// reach this write-back.
				if (customer != null) {
					// With immediateChange, each toggle is its own undo transaction; otherwise the
					// change is made without starting one.
					if (immediateChange) {
						CustomerDistributionOrderPriceConfigurationPane.this.modelEnviroment.getUndoManager().startTransaction();
					}
					customer.setIndividualDistributionOrderPricesActive(selected);
					if (immediateChange) {
						CustomerDistributionOrderPriceConfigurationPane.this.modelEnviroment.getUndoManager().finishTransaction("");
					}
				}
			}
		});
		exceededWeightTolerance.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				CustomerModel customer = getCustomer();
				// refresh sets the customer's own tolerance (null read as 0), which is not written
				// back, so viewing alone changes nothing.
				if (customer != null && ((Integer) exceededWeightTolerance.getValue()).intValue() != PrimitiveUtil.nullToZero(customer.getExceededWeightFineTolerance())) {
					// For example, a change from 0 to 5 grams passes the guard and 5 is written,
					// wrapped in its own undo transaction when immediateChange is set.
					if (immediateChange) {
						CustomerDistributionOrderPriceConfigurationPane.this.modelEnviroment.getUndoManager().startTransaction();
					}
					customer.setExceededWeightFineTolerance((Integer) exceededWeightTolerance.getValue());
					if (immediateChange) {
						CustomerDistributionOrderPriceConfigurationPane.this.modelEnviroment.getUndoManager().finishTransaction("");
					}
				}
			}
		});

	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// Places the price pane's divider at half its current height, so a height of 400 pixels
		// gives 200; a pane that has not been laid out yet has height 0.
		int height = distributionOrderPriceConfigurationPane.getHeight();
		int loc = height / 2;
		distributionOrderPriceConfigurationPane.setDividerLocation(loc);
	}

	/**
	 * Subclasses supply the customer and its role; all four values are read on each refresh, and
	 * getCustomer is also read by the listeners and the price hooks.
	 */
	protected abstract CustomerModel getCustomer();
	protected abstract boolean isPrincipal();
	protected abstract boolean isAgency();
	protected abstract CustomerModel getCustomerAgency();

	/**
	 * The flag is stored for later refreshes; the price pane still needs the checkbox ticked to be
	 * editable.
	 */
	public void setEditable(boolean b) {
		editable = b;
		active.setEnabled(b);
		distributionOrderPriceConfigurationPane.setEditable(b && active.isSelected());
		exceededWeightTolerance.setEnabled(b);
	}

	public void refresh() {
		// The price pane is refreshed first with the current role data, then the controls. With no
		// customer, everything is disabled and reset to unticked and 0; the spinner listener
		// ignores that reset because there is no customer.
		distributionOrderPriceConfigurationPane.refresh(modelEnviroment, isPrincipal(), isAgency(), getCustomerAgency(), getCustomer());
		CustomerModel customer = getCustomer();
		if (customer == null) {
			active.setEnabled(false);
			active.setSelected(false);
			exceededWeightTolerance.setEnabled(false);
			exceededWeightTolerance.setValue(0);
		} else {
			active.setEnabled(editable);
			// A null flag reads as unticked and a null tolerance as 0.
			active.setSelected(PrimitiveUtil.nullToFalse(customer.getIndividualDistributionOrderPricesActive()));
			distributionOrderPriceConfigurationPane.setEditable(editable && active.isSelected());
			exceededWeightTolerance.setEnabled(editable);
			exceededWeightTolerance.setValue(PrimitiveUtil.nullToZero(customer.getExceededWeightFineTolerance()));
		}

	}

	/**
	 * Any change of agency role, principal role or agency reruns the full refresh, because those
	 * values are passed to the price pane's refresh.
	 */
	@Override
	public void customerChangedToAgency(boolean isAgency) {
		refresh();
	}

	@Override
	public void customerChangedToPrincipal(boolean principal) {
		refresh();
	}

	@Override
	public void customerAgencyChanged(CustomerModel agency) {
		refresh();
	}

}
