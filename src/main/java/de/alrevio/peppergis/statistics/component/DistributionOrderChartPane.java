/*
 * Builds a statistics chart pane for distribution orders. The constructor creates the filter
 * widgets, each showing a shared "all" caption when nothing is chosen: project, format, a single
 * order picked through a search dialog, agency, product enum, distribution product and counting
 * method. When samples change, the current selections are packed into a DistributionChartSearchDto
 * and sent to the statistic caller, and each returned sample becomes a ModelChartPair holding
 * order ids and a batch size. viewData later reads those pairs back to open the ids of one bar in
 * the distribution order view. clearSubSettings resets every filter, and canApply requires a
 * counting method.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderSearchDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.dto.distributionorder.DistributionChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class DistributionOrderChartPane extends AbstractStatisticChartPane {

	private static final long serialVersionUID = -536296362684025178L;

	private AbstractModelComboBox<DistributionOrderProjectModel> project;

	private AbstractModelComboBox<DistributionOrderFormatModel> format;

	private JButton distributionOrderSelect;

	/**
	 * Order chosen in the search dialog, or null for all orders. It is written only by the dialog
	 * callback and clearSubSettings, so it has to be reset together with the button text.
	 */
	private DistributionOrderModel distributionOrder;

	private EnumComboBox<StatisticsCountingMethod> countingMethodBox;

	private EnumComboBox<Product> productBox;

	private AbstractModelComboBox<CustomerModel> agencies;

	private AbstractModelComboBox<DistributionOrderProductModel> product;

	public DistributionOrderChartPane(final StatisticsPane mainPane) {
		super(mainPane);
		// Resolved once and captured by every anonymous class below as the empty-entry caption and
		// as the button text when no order is picked.
		final String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
		distributionOrderSelect = new JButton(all);
		distributionOrderSelect.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is subclassed so that its setDistributionOrder call writes the pick
				// straight back into this pane's field and button label.
				DistributionOrderSearchDialog dialog = new DistributionOrderSearchDialog(
						SwingUtils.findWindowOrInternalFrameParent(DistributionOrderChartPane.this),
						DistributionOrderChartPane.this.getModelEnvironment()) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void setDistributionOrder(DistributionOrderModel distributionOrder) {
						DistributionOrderChartPane.this.distributionOrder = distributionOrder;
						// A null pick from the dialog returns the button to the "all" caption,
						// matching a null order id in samplesChanged.
						if (distributionOrder != null) {
							DistributionOrderChartPane.this.distributionOrderSelect.setText(distributionOrder.getName());
						} else {
							DistributionOrderChartPane.this.distributionOrderSelect.setText(all);
						}
					}
				};
				dialog.setVisible(true);
			}
		});

		// This local shadows the agencies field, which is why the combo box below is assigned
		// through this.agencies.
		Collection<CustomerModel> agencies = mainPane.getModelEnvironment().getAllCaller().getCustomerSearchCaller()
				.getAgencies();

		// Agencies are labelled through CustomerModelUtil; samplesChanged treats a null selection
		// as no agency filter.
		this.agencies = new AbstractModelComboBox<CustomerModel>(agencies, true) {

			private static final long serialVersionUID = -1429689398558806237L;

			@Override
			protected String getStringRepresentation(CustomerModel t) {
				return CustomerModelUtil.getCustomerStringRepresentation(t);
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};
		Collection<DistributionOrderProductModel> products = mainPane.getModelEnvironment().getAllCaller()
				.getDistributionOrderCaller().getAllDistributionOrderProducts();
		product = new AbstractModelComboBox<DistributionOrderProductModel>(products, true) {

			private static final long serialVersionUID = 4843678990712402562L;

			@Override
			protected String getStringRepresentation(DistributionOrderProductModel t) {
				return t.getName();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};

		project = new AbstractModelComboBox<DistributionOrderProjectModel>(
				mainPane.getModelEnvironment().getAllCaller().getDistributionOrderCaller()
						.getAllDistributionOrderProjects(),
				true) {

			private static final long serialVersionUID = -1733552637711300480L;

			@Override
			protected String getStringRepresentation(DistributionOrderProjectModel t) {
				return t.getName();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};
		format = new AbstractModelComboBox<DistributionOrderFormatModel>(
				mainPane.getModelEnvironment().getAllCaller().getDistributionOrderCaller()
						.getAllDistributionOrderFormats(),
				true) {

			private static final long serialVersionUID = -7190495253978875194L;

			@Override
			protected String getStringRepresentation(DistributionOrderFormatModel t) {
				return t.getFormatName();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};
		productBox = new EnumComboBox<Product>(Product.class, all);
		// Only the counting methods from forDistributionOrders are offered. The base listener
		// keeps the apply state in step with this box, because canApply needs a non-null
		// selection.
		countingMethodBox = new EnumComboBox<StatisticsCountingMethod>(StatisticsCountingMethod.class, true,
				StatisticsCountingMethod.forDistributionOrders());
		countingMethodBox.addItemListener(getCountingMethodApplyEnabledListener());
		// Layout is built last, after every component field has been assigned, so that the
		// component getters do not return null.
		buildLayout();
	}

	/**
	 * Label N is paired with component N, so both lists have to stay in the same order. In this
	 * pane the "medium" caption belongs to the Product enum box, "product" to the distribution
	 * product combo, and "attribute" to the counting method box.
	 */
	@Override
	protected JLabel getLabel1() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.project"));
	}

	@Override
	protected JLabel getLabel2() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.format"));
	}

	@Override
	protected JLabel getLabel3() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"));
	}

	@Override
	protected JLabel getLabel4() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agency"));
	}

	@Override
	protected JLabel getLabel5() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.medium"));
	}

	@Override
	protected JLabel getLabel6() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.product"));
	}

	@Override
	protected JLabel getLabel7() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attribute"));
	}

	@Override
	protected Component getComponent1() {
		return project;
	}

	@Override
	protected Component getComponent2() {
		return format;
	}

	@Override
	protected Component getComponent3() {
		return distributionOrderSelect;
	}

	@Override
	protected Component getComponent4() {
		return agencies;
	}

	@Override
	protected Component getComponent5() {
		return productBox;
	}

	@Override
	protected Component getComponent6() {
		return product;
	}

	@Override
	protected Component getComponent7() {
		return countingMethodBox;
	}

	@Override
	protected StatisticsCountingMethod getCountingMethod() {
		return countingMethodBox.getSelectedValue();
	}

	/**
	 * The base settings are applied first, and then the ratio option is switched off and locked.
	 * ModelChartPair always reports a line value of 0.0, so there is no ratio series to show.
	 */
	@Override
	protected void alterSettings(JLabel countLabel, JCheckBox countCheckBox, JLabel ratioLabel,
			JCheckBox ratioCheckBox) {
		super.alterSettings(countLabel, countCheckBox, ratioLabel, ratioCheckBox);
		ratioCheckBox.setSelected(false);
		ratioCheckBox.setEnabled(false);
	}

	@Override
	protected void samplesChanged() {
		// The base values are filled first, then each optional filter is added. An unset selection
		// is sent as a null id.
		DistributionChartSearchDto dto = new DistributionChartSearchDto();
		setupDtoBaseValues(dto);
		dto.setProduct(productBox.getSelectedValue());
		DistributionOrderProjectModel pro = project.getSelectedItem();
		dto.setDistributionProjectId(pro == null ? null : pro.getId());
		DistributionOrderFormatModel form = format.getSelectedItem();
		dto.setDistributionFormatId(form == null ? null : form.getId());
		dto.setDistributionOrderId(distributionOrder == null ? null : distributionOrder.getId());
		CustomerModel customer = agencies.getSelectedItem();
		dto.setAgencyId(customer == null ? null : customer.getId());
		DistributionOrderProductModel distProd = product.getSelectedItem();
		dto.setDistributionProductId(distProd == null ? null : distProd.getId());
		// Only the QUANTITY method limits the search to orders in DISTRIBUTION, INVOICE or
		// INVOICE_TO_TRANSMIT status. Every other method sends a null status set.
		dto.setStatus(countingMethodBox.getSelectedValue() == StatisticsCountingMethod.QUANTITY
				? EnumSet.of(DistributionOrderStatus.DISTRIBUTION, DistributionOrderStatus.INVOICE,
						DistributionOrderStatus.INVOICE_TO_TRANSMIT)
				: null);
		ObjectionRatioResultDto result = getModelEnvironment().getAllCaller().getStatisticCaller()
				.fetchDistributionObjectionAmounts(dto);
		// The ids list may be shorter than the sample list. Each sample index i reads entry i from
		// ids and from the batch sizes.
		List<Collection<Long>> ids = result.getIds();

		// The number of samples is taken from the objection id list. For example, three objection
		// entries and two id entries give three pairs, and the third pair carries null ids.
		List<StatisticChartPair> resultList = new ArrayList<>(result.getObjectionIds().size());
		for (int i = 0; i < result.getObjectionIds().size(); i++) {
			resultList.add(new ModelChartPair(i < ids.size() ? ids.get(i) : null, result.getBatchSizes().get(i)));
		}
		// The new pairs are stored before the base class handles the change, so viewData indexes
		// into this same list.
		setValues(resultList);
		super.samplesChanged();

	}

	@Override
	public void clearSubSettings() {
		// Selecting null in each combo returns it to the "all" state. The order button needs both
		// its text and its backing field reset.
		project.setSelectedItem(null);
		format.setSelectedItem(null);
		distributionOrderSelect.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		agencies.setSelectedItem(null);
		product.setSelectedItem(null);
		productBox.setSelectedValue(null);
		distributionOrder = null;
		// With the counting method cleared, canApply returns false until a method is chosen again.
		countingMethodBox.setSelectedValue(null);
	}

	@Override
	public boolean canApply() {
		return countingMethodBox.getSelectedValue() != null;
	}

	@Override
	protected void viewData(int index) {
		// The cast relies on samplesChanged filling the values only with ModelChartPair instances.
		// The index is a position in that list.
		ModelChartPair cp = (ModelChartPair) getValues().get(index);
		Map<String, Object> paras = new HashMap<>();
		// The ids are passed under the "orderIds" key. They can be null for samples that had no
		// matching entry in the result's ids list.
		paras.put("orderIds", cp.getIds());
		ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(new ApplicationMessage<Object>(
				ApplicationMessage.Message.OPEN_IN_DISTRIBUTION_ORDER,
				paras));
	}
}
