/*
 * Swing panel that shows and edits the price of a distribution order: delivery counts, discounts,
 * the choice between calculated, manual and per-thousand manual price, add-on, totals and, in
 * later statuses, fines and invoice status. setValue loads a DistributionOrderModel into the
 * fields and subscribes to its changes. User edits and model changes all lead to recalculate. In
 * OFFER status recalculate writes the fields back through adaptValuesToModel and shows the
 * subclass's calculatePrice result; in other statuses setFixedPriceValues rebuilds the figures
 * from stored model values. All of these share priceCalculationLock, so field updates made during
 * a calculation skip the recalculation their own listeners would start.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.PercentageFormat;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.PriceListener;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine.DistributionOrderFinePane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.price.invoice.DistributionOrderInvoiceStatusPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.ThousandPointIntegerFormat;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.ralsarix.model.PropertyValueChangeListener;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DistributionOrderPricePane extends JPanel implements
		EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = -2538129097810170674L;

	/**
	 * Column count given to each formatted text field built in this panel.
	 */
	private static final int TEXT_COLS = 10;

	// Eingbebaren
	private JFormattedTextField deliveryCount;
	/**
	 * Manual discount in percent, read back as a Double; editing it fires recalculate through the
	 * document listener added in addListeners.
	 */
	private JFormattedTextField discountPercentage;
	/**
	 * Money amount of the manual discount, shown read-only as the difference computed by
	 * getAmountMinusManualDiscount.
	 */
	private JFormattedTextField discount;

	/**
	 * Count-based discount as a money difference (getAmountMinusCountDiscount) and as the
	 * percentage taken from the price result; both read-only.
	 */
	private JFormattedTextField amountDiscount;
	private JFormattedTextField amountDiscountPercentage;
	/**
	 * Agency discount as a money difference (getAmountMinusAgencyDiscount) and its percentage,
	 * which is 15.0 or 0.0 depending on the model's agency discount flag when no valid result
	 * supplies it.
	 */
	private JFormattedTextField agencyDiscount;
	private JFormattedTextField agencyDiscountPercentage;
	/**
	 * Read-only money fields filled from a DistributionOrderPriceResult by recalculate or
	 * setFixedPriceValues; they are set to null when the calculation reports invalid parameters.
	 */
	private JFormattedTextField basePrice;
	private JFormattedTextField betweenSum;
	/**
	 * Total price plus regular, individual and exceeded-weight fines; stays null when there is no
	 * total price.
	 */
	private JFormattedTextField sumIncludingFines;
	/**
	 * Editable only while radioManualPrice is selected and the panel is editable; in OFFER status
	 * its value is written to the model as the price.
	 */
	private JFormattedTextField manualPrice;
	/**
	 * Price without add-on; for MANUAL origin recalculate fills it with the manual price after
	 * discount instead. getPrice returns this field.
	 */
	private JFormattedTextField calculatedPrice;
	private JFormattedTextField manualPricePerThousand;
	/**
	 * Add-on amount entered by the user; edits trigger recalculate and adaptValuesToModel stores
	 * it as the model's price add-on.
	 */
	private JFormattedTextField addOn;
	private JFormattedTextField totalPrice;

	/**
	 * Shows the name of the price origin, or empty text for no origin and for the two manual
	 * origins (see createPriceTypeText).
	 */
	private JLabel priceType;

	// technisch
	private DistributionOrderModel model;
	/**
	 * Last value passed to setEditable; the checkbox and radio handlers consult it so they never
	 * make a field editable while the panel is read-only.
	 */
	private boolean editable = true;
	private ModelEnviroment modelEnviroment;

	/**
	 * Listener attached to the current model in setValue and detached in clear or on the next
	 * setValue; it reacts to product, area relation and counting type changes.
	 */
	private ValueChangeListener valueChangeListener;
	private DistributionOrderModelUtil.CountCache countCache;
	/**
	 * Reentrancy guard: every calculation sets it with getAndSet and returns early if it was
	 * already set, so the document events caused by writing result fields do not start nested
	 * recalculations.
	 */
	private AtomicBoolean priceCalculationLock = new AtomicBoolean(false);
	private DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher;
	/**
	 * Decides in setValue whether a stored price without an origin is treated as a manual price.
	 */
	private boolean isNew;

	/**
	 * Difference between the manual oversheet value and the total delivery count, read-only; 0
	 * while the checkbox is off.
	 */
	private JFormattedTextField manualOversheetValueDifference;
	/**
	 * Checkbox that switches the oversheet value to manual entry; when off, the oversheet field
	 * follows the delivery count.
	 */
	private JCheckBox manualOversheetValueActive;
	/**
	 * Oversheet value; written to the model only while the checkbox is selected, otherwise null is
	 * stored.
	 */
	private JFormattedTextField manualOversheetValue;

	// Werte und Abrechnung nach Verteilabschluss
	private DistributionOrderFinePane distributionOrderFinePane;

	/**
	 * The three radios share one ButtonGroup, so at most one is selected; getManualOrigin maps the
	 * selection to MANUAL, MANUAL_THOUSAND or null.
	 */
	private JRadioButton radioManualPrice;
	private JRadioButton radioManualPerThousandPrice;
	private JRadioButton radioCalculatedPrice;

	/**
	 * Discount in effect when the user last switched from a calculated to a manual price, and the
	 * origin from the previous OFFER recalculation; together they let recalculate restore that
	 * discount when switching back to the calculated price.
	 */
	private Double lastDiscount;
	private DistributionOrderPriceOrigin lastOrigin;

	// Invoice Status
	private DistributionOrderInvoiceStatusPane regularInvoiceStatusPane;
	/**
	 * Labels for the two invoice status panes; hidden until setValue finds at least one invoice
	 * status of the matching types.
	 */
	private JLabel regularInvoiceStatusLabel;
	private DistributionOrderInvoiceStatusPane fineInvoiceStatusPane;
	private JLabel fineInvoiceStatusLabel;

	/**
	 * Stores the collaborators and builds the whole component tree; listeners are registered at
	 * the end of buildLayout, so the panel is fully wired when the constructor returns.
	 * infoComponent may be null.
	 */
	public DistributionOrderPricePane(ModelEnviroment modelEnviroment,
			Collection<DistributionOrderPriceAmountDiscountModel> allDiscounts,
			Collection<DistributionOrderPriceModel> allPrices,
			DistributionOrderModelUtil.CountCache countCache,
			DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher,
			boolean isNew, Component infoComponent) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		this.distributionOrderDialogSettingsRefresher = distributionOrderDialogSettingsRefresher;
		this.isNew = isNew;
		buildLayout(allDiscounts, infoComponent);
	}

	/**
	 * Places the settings and invoice panels side by side at the top, the optional info component
	 * below them and the fine pane at the east edge, then registers listeners. addListeners must
	 * come last because it uses fields created by createSettingsPanel.
	 */
	private void buildLayout(
			Collection<DistributionOrderPriceAmountDiscountModel> allDiscounts,
			Component infoComponent) {
		JPanel settingsPanel = createSettingsPanel();
		JPanel invoicePanel = createInvoicePanel();
		JPanel topPanel = new JPanel(new SpringLayout());
		topPanel.add(settingsPanel);
		topPanel.add(invoicePanel);
		PeppergisGuiConstants.makeCompactGrid(topPanel, 1, 2);
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(SwingUtils.westify(topPanel), BorderLayout.NORTH);
		if (infoComponent != null) {
			centerPanel.add(infoComponent, BorderLayout.CENTER);
		}
		add(centerPanel, BorderLayout.CENTER);

		// The fine pane's refresh is extended so fine changes update this panel too: OFFER orders
		// are recalculated, all other statuses get fixed values from the stored model.
		distributionOrderFinePane = new DistributionOrderFinePane(
				modelEnviroment, countCache) {
			private static final long serialVersionUID = 4429700869546020298L;

			@Override
			protected void refresh() {
				super.refresh();
				// model is null after clear, in which case only the fine pane's own refresh runs.
				if (DistributionOrderPricePane.this.model != null) {
					DistributionOrderStatus status = DistributionOrderModelUtil
							.getCurrentStatus(DistributionOrderPricePane.this.model);
					switch (status) {
					case OFFER:
						DistributionOrderPricePane.this.recalculate();
						break;
					default:
						Integer manualOversheetValue = DistributionOrderPricePane.this.model
								.getManualOversheetValue();
						int realTotalDeliveryCount = DistributionOrderModelUtil
								.getTotalSetDeliveryCount(DistributionOrderPricePane.this.model, null);
						// A manual oversheet value replaces the real count for pricing, while the
						// real count is still passed on for the difference field; e.g. manual
						// 12000 and real 10000 gives a difference of 2000.
						int totalDeliveryCount = manualOversheetValue == null ? realTotalDeliveryCount
								: manualOversheetValue;
						DistributionOrderPricePane.this.setFixedPriceValues(totalDeliveryCount,
								realTotalDeliveryCount);
						break;
					}
				}
			}
		};
		// Hidden until setValue finds a status in which fines apply.
		distributionOrderFinePane.setVisible(false);
		SwingUtils.enlargePreferredWidth(distributionOrderFinePane, 25.0f);
		add(distributionOrderFinePane, BorderLayout.EAST);
		addListeners();
	}

	/**
	 * Builds a two-row grid of label and status pane: the first row covers REGULAR and
	 * ADVANCE_PAYMENT invoices, the second ADVANCE_PAYMENT_FINE invoices.
	 */
	private JPanel createInvoicePanel() {
		JPanel innerPanel = new JPanel(new SpringLayout());
		String statusText = ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(DistributionOrderInvoiceStatus.class);

		this.regularInvoiceStatusLabel = new JLabel(statusText);
		regularInvoiceStatusLabel.setVisible(false);
		innerPanel.add(regularInvoiceStatusLabel);

		this.regularInvoiceStatusPane = new DistributionOrderInvoiceStatusPane(
				EnumSet.of(DistributionOrderInvoiceType.REGULAR,
						DistributionOrderInvoiceType.ADVANCE_PAYMENT),
				statusText);
		innerPanel.add(regularInvoiceStatusPane);

		// The fine row's label is the status text followed by the resolved fine message in
		// parentheses.
		String fineText = statusText
				+ " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.distributionorder.fine") + ")";
		this.fineInvoiceStatusLabel = new JLabel(fineText);
		fineInvoiceStatusLabel.setVisible(false);
		innerPanel.add(fineInvoiceStatusLabel);

		this.fineInvoiceStatusPane = new DistributionOrderInvoiceStatusPane(
				EnumSet.of(DistributionOrderInvoiceType.ADVANCE_PAYMENT_FINE),
				fineText);
		innerPanel.add(fineInvoiceStatusPane);
		PeppergisGuiConstants.makeCompactGrid(innerPanel, 2, 2);
		// Wrapped so the grid keeps its preferred size in the top-left corner instead of
		// stretching.
		return SwingUtils.westify(SwingUtils.northify(innerPanel));

	}

	/**
	 * Hooks user edits and model changes to recalculate; relies on createSettingsPanel having
	 * created the fields and radios.
	 */
	private void addListeners() {
		final DocumentListener documentListener = new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				recalculate();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				recalculate();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				recalculate();
			}
		};
		// Typing in any of these four fields, including deletions, recalculates the price; setting
		// their values programmatically fires the same events, which the lock absorbs during a
		// calculation.
		deliveryCount.getDocument().addDocumentListener(documentListener);
		discountPercentage.getDocument().addDocumentListener(documentListener);
		addOn.getDocument().addDocumentListener(documentListener);
		manualOversheetValue.getDocument().addDocumentListener(documentListener);

		// Only changes to the product, the area relations or the counting type trigger the update
		// below.
		this.valueChangeListener = new PropertyValueChangeListener<DistributionOrderModelImpl.DistributionOrderModelEnum>(
				new DistributionOrderModelImpl.DistributionOrderModelEnum[] {
				DistributionOrderModelImpl.DistributionOrderModelEnum.PRODUCT,
				DistributionOrderModelImpl.DistributionOrderModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS,
				DistributionOrderModelImpl.DistributionOrderModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE }) {

			@Override
			protected void valueChanged() {
				// Once the dialog is closed, model changes no longer touch the panel.
				if (!distributionOrderDialogSettingsRefresher.isClosed()) {
					// Runs later on the event thread, so the handler works on the model after the
					// change that fired it.
					SwingUtilities.invokeLater(() -> {
						// With no model loaded the delivery count falls back to 0.
						int dCount = 0;
						if (model != null) {
							dCount = DistributionOrderModelUtil
									.getTotalSetDeliveryCount(model, null);
						}
						deliveryCount.setValue(dCount);
						// Wenn nicht schon manuel angepasst wurde, die
						// laufende
						// Menge auch der Lieferauflage zuweisen
						if (!manualOversheetValueActive.isSelected()) {
							// The oversheet field is synced to the new count under the lock so its
							// document event does not recalculate before the explicit call below;
							// if a calculation already holds the lock, the sync is skipped.
							boolean locked = priceCalculationLock
									.getAndSet(true);
							if (!locked) {
								manualOversheetValue.setValue(dCount);
								priceCalculationLock.set(false);
							}
						}
						recalculate();
					});
				}
			}

		};

		// Toggling the manual oversheet checkbox recalculates; the editability of the field itself
		// is handled by the listener from createActivatableComponent.
		manualOversheetValueActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				recalculate();
			}
		});


		ActionListener radioActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				recalculate();
			}
		};
		radioCalculatedPrice.addActionListener(radioActionListener);
		radioManualPerThousandPrice.addActionListener(radioActionListener);
		radioManualPrice.addActionListener(radioActionListener);
	}

	/**
	 * Adds an external listener to all three radio buttons, so it is told whenever the price mode
	 * changes; each call adds the listener again.
	 */
	public void setPriceListener(PriceListener priceActionListener) {
		radioCalculatedPrice.addActionListener(priceActionListener);
		radioManualPerThousandPrice.addActionListener(priceActionListener);
		radioManualPrice.addActionListener(priceActionListener);
	}

	/**
	 * Creates all price fields and lays them out as one labelled block, one label per component.
	 * Only discountPercentage and addOn start editable; the rest are read-only displays or get
	 * enabled by radios, the checkbox or setEditable.
	 */
	private JPanel createSettingsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel subPanel1 = new JPanel(new BorderLayout());

		JPanel subPanel2 = new JPanel(new SpringLayout());

		WidthUnifier labelWidthUnifier = new WidthUnifier();
		WidthUnifier componentWidthUnifier = new WidthUnifier();

		this.deliveryCount = new JFormattedTextField(
				new ThousandPointIntegerFormat(false));
		deliveryCount.setColumns(TEXT_COLS);
		deliveryCount.setHorizontalAlignment(JTextField.RIGHT);
		// Filled from the model's total set delivery count; never editable.
		deliveryCount.setEditable(false);

		this.manualOversheetValueDifference = new JFormattedTextField(
				new ThousandPointIntegerFormat(false));
		manualOversheetValueDifference.setColumns(TEXT_COLS);
		manualOversheetValueDifference.setHorizontalAlignment(JTextField.RIGHT);
		manualOversheetValueDifference.setEditable(false);

		this.manualOversheetValueActive = new JCheckBox();
		this.manualOversheetValue = new JFormattedTextField(
				new ThousandPointIntegerFormat(true));
		manualOversheetValue.setColumns(TEXT_COLS);
		manualOversheetValue.setHorizontalAlignment(JTextField.RIGHT);
		// Stays read-only until the checkbox is selected.
		manualOversheetValue.setEditable(false);

		JPanel manualOversheetPanel = createActivatableComponent(
				manualOversheetValueActive, manualOversheetValue);

		this.basePrice = new JFormattedTextField(new DefaultIntegerMoneyFormat(
				modelEnviroment));
		basePrice.setColumns(TEXT_COLS);
		basePrice.setHorizontalAlignment(JTextField.RIGHT);
		basePrice.setEditable(false);

		this.betweenSum = new JFormattedTextField(new DefaultIntegerMoneyFormat(
				modelEnviroment));
		betweenSum.setColumns(TEXT_COLS);
		betweenSum.setHorizontalAlignment(JTextField.RIGHT);
		betweenSum.setEditable(false);

		this.discountPercentage = new JFormattedTextField(
				new PercentageFormat());
		this.discount = new JFormattedTextField(new DefaultIntegerMoneyFormat(
				modelEnviroment));
		// The local variable shadows the field; this.discount is the money field stored in the
		// panel.
		Component discount = createPercentagePanel(discountPercentage, this.discount);
		// Of the three percentage/amount pairs, only the manual discount percentage is editable;
		// createPercentagePanel makes both fields of each pair read-only first.
		discountPercentage.setEditable(true);

		this.amountDiscountPercentage = new JFormattedTextField(
				new PercentageFormat());
		this.amountDiscount = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		Component amountDiscount = createPercentagePanel(
				amountDiscountPercentage, this.amountDiscount);

		this.agencyDiscountPercentage = new JFormattedTextField(
				new PercentageFormat());
		this.agencyDiscount = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		Component agencyDiscount = createPercentagePanel(
				agencyDiscountPercentage, this.agencyDiscount);

		this.calculatedPrice = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		calculatedPrice.setColumns(TEXT_COLS);
		calculatedPrice.setHorizontalAlignment(JTextField.RIGHT);
		calculatedPrice.setEditable(false);

		this.manualPrice = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		manualPrice.setColumns(TEXT_COLS);
		manualPrice.setHorizontalAlignment(JTextField.RIGHT);
		manualPrice.setEditable(false);

		this.manualPricePerThousand = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		manualPricePerThousand.setColumns(TEXT_COLS);
		manualPricePerThousand.setHorizontalAlignment(JTextField.RIGHT);
		manualPricePerThousand.setEditable(false);

		// Grouping the radios makes selecting one deselect the others.
		final ButtonGroup priceButtonGroup = new ButtonGroup();
		this.radioCalculatedPrice = new JRadioButton();
		priceButtonGroup.add(radioCalculatedPrice);
		this.radioManualPrice = new JRadioButton();
		priceButtonGroup.add(radioManualPrice);
		this.radioManualPerThousandPrice = new JRadioButton();
		priceButtonGroup.add(radioManualPerThousandPrice);

		// Must run after the radios and the manual price fields exist, since the listeners
		// reference both.
		setRadioEnableActionListeners();

		JPanel pricePanel = createRadioPanel(radioCalculatedPrice,
				calculatedPrice);
		JPanel manualPricePanel = createRadioPanel(radioManualPrice,
				manualPrice);
		JPanel manualPerThousandPricePanel = createRadioPanel(
				radioManualPerThousandPrice, manualPricePerThousand);

		this.addOn = new JFormattedTextField(new DefaultIntegerMoneyFormat(
				modelEnviroment));
		addOn.setColumns(TEXT_COLS);
		addOn.setHorizontalAlignment(JTextField.RIGHT);

		this.totalPrice = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		totalPrice.setColumns(TEXT_COLS);
		totalPrice.setHorizontalAlignment(JTextField.RIGHT);
		totalPrice.setEditable(false);

		// Soll Summberechnung
		this.priceType = new JLabel();

		this.sumIncludingFines = new JFormattedTextField(
				new DefaultIntegerMoneyFormat(modelEnviroment));
		sumIncludingFines.setColumns(TEXT_COLS);
		sumIncludingFines.setHorizontalAlignment(JTextField.RIGHT);
		sumIncludingFines.setEditable(false);

		// Each inner list holds the message key for one row; the list has 15 entries, paired by
		// position with the 15 components passed to buildBlockPanel.
		Serializable[] emptyArgs = new Serializable[] {};
		// Listen fuellen
		List<List<Tupel<String, Serializable[]>>> messageKeys = Arrays
				.asList(
						Collections.singletonList(new Tupel<String, Serializable[]>(
								"messages.default.deliveryCount", emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.distributionOrder.oversheet",
										emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.distributionOrder.soldDeliveryCount",
										emptyArgs)),

						Collections.singletonList(new Tupel<String, Serializable[]>(
								"messages.distributionOrder.customer.price",
								emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.distributionOrder.basePrice",
										emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.default.intermediateTotal",
										emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.default.amountDiscount",
										emptyArgs)),

						Collections.singletonList(new Tupel<String, Serializable[]>(
								"messages.default.discount", emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.distributionOrder.aeDiscount",
										emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.default.price", emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages.distributionOrder.manualPrice",
										emptyArgs)),

						Collections.singletonList(new Tupel<String, Serializable[]>(
								"messages.distributionOrder"
										+ ".manualPricePerThousand",
								emptyArgs)),

						Collections.singletonList(new Tupel<String, Serializable[]>(
								"messages.distributionOrder.priceAddOn",
								emptyArgs)),

						Collections.singletonList(new Tupel<String, Serializable[]>(
								"messages.default.sum", emptyArgs)),

						Collections
								.singletonList(new Tupel<String, Serializable[]>(
										"messages"
												+ ".distributionorder.totalIncludingFines",
										emptyArgs))

				);

		// buildBlockPanel returns the panel and the created labels; label i belongs to component
		// i, so reordering either list mislabels rows.
		Tupel<JPanel, JLabel[]> block2 = SwingUtils.buildBlockPanel(
				messageKeys,
				// components
				new Component[] {
						deliveryCount,
						manualOversheetValueDifference,

						manualOversheetPanel,

						// Soll Kalkulation
						priceType,

						basePrice,

						betweenSum,

						amountDiscount,

						discount,

						agencyDiscount,

						pricePanel, manualPricePanel,
						manualPerThousandPricePanel,

						addOn,

						totalPrice,
						sumIncludingFines

				}, ModelEnviroment.getMessageResolver(), 5, 5, 5, 5,
				labelWidthUnifier, componentWidthUnifier);
		// The first row's label is replaced by the delivery count message followed by the areas
		// message.
		block2.getElement2()[0].setText(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.deliveryCount")
				+ " "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.areas"));

		// das untere panel
		subPanel2.add(block2.getElement1());

		// Single-cell grid so the block keeps its compact size inside the west slot.
		SpringUtilities.makeCompactGrid(subPanel2, 1, 1, 5, 5, 5, 5);
		subPanel1.add(subPanel2, BorderLayout.WEST);
		panel.add(subPanel1, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * Radio clicks make exactly the matching manual field editable and recalculate; typing in
	 * either manual field also recalculates.
	 */
	private void setRadioEnableActionListeners() {
		final ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the field belonging to the selected radio becomes editable; the
				// calculated-price radio leaves both read-only.
				boolean manualEnabled = radioManualPrice.isSelected();
				boolean manualPerThousandEnabled = radioManualPerThousandPrice
						.isSelected();
				manualPrice.setEditable(manualEnabled);
				manualPricePerThousand.setEditable(manualPerThousandEnabled);
				recalculate();
			}
		};
		radioCalculatedPrice.addActionListener(actionListener);
		radioManualPrice.addActionListener(actionListener);
		radioManualPerThousandPrice.addActionListener(actionListener);

		// Keeps the price in step with each keystroke in the manual price fields.
		DocumentListener documentListener = new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				recalculate();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				recalculate();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				recalculate();
			}
		};
		manualPrice.getDocument().addDocumentListener(documentListener);
		manualPricePerThousand.getDocument()
				.addDocumentListener(documentListener);
	}

	/**
	 * Puts the radio on the left and its field in the remaining width.
	 */
	private JPanel createRadioPanel(JRadioButton radio, JFormattedTextField field) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(radio, BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Shows a percentage field next to its money field in one row, both right-aligned and
	 * initially read-only.
	 */
	private Component createPercentagePanel(
			JFormattedTextField percentageField,
			JFormattedTextField moneyField) {
		percentageField.setColumns(TEXT_COLS);
		percentageField.setHorizontalAlignment(JTextField.RIGHT);
		percentageField.setEditable(false);

		moneyField.setColumns(TEXT_COLS);
		moneyField.setHorizontalAlignment(JTextField.RIGHT);
		moneyField.setEditable(false);

		JPanel panel = new JPanel(new SpringLayout());
		panel.add(percentageField);
		panel.add(moneyField);
		SpringUtilities.makeCompactGrid(panel, 1, 2, 0, 0, 2, 2);
		return panel;
	}

	/**
	 * Wraps a checkbox and a component; ticking the box makes the component editable, unticking
	 * makes it read-only, but only while the panel itself is editable.
	 */
	private JPanel createActivatableComponent(final JCheckBox box,
			final Component component) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(box, BorderLayout.WEST);
		panel.add(component, BorderLayout.CENTER);

		box.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With the panel read-only, the component is always disabled regardless of the
				// box.
				boolean enabled = editable ? box.isSelected() : false;
				setEnabledRek(component, enabled);
			}

			// Text components are toggled with setEditable so they stay readable; other components
			// are enabled or disabled and their children are handled recursively.
			private void setEnabledRek(Component component, boolean enabled) {
				if (component instanceof JTextComponent) {
					((JTextComponent) component).setEditable(enabled);
				} else {
					component.setEnabled(enabled);
					if (component instanceof Container) {
						Container con = (Container) component;
						for (int i = 0; i < con.getComponentCount(); i++) {
							setEnabledRek(con.getComponent(i), enabled);
						}
					}
				}
			}
		});

		return panel;
	}

	/**
	 * Applies the editable flag to all user-editable parts; the manual oversheet field and the two
	 * manual price fields additionally require their checkbox or radio to be selected.
	 */
	@Override
	public void setEditable(boolean enabled) {
		this.editable = enabled;
		discountPercentage.setEditable(enabled);
		addOn.setEditable(enabled);
		manualOversheetValueActive.setEnabled(enabled);
		manualOversheetValue.setEditable(enabled
				&& manualOversheetValueActive.isSelected());
		distributionOrderFinePane.setEditable(enabled);

		this.radioCalculatedPrice.setEnabled(enabled);
		this.radioManualPrice.setEnabled(enabled);
		this.radioManualPerThousandPrice.setEnabled(enabled);
		manualPrice.setEditable(enabled && radioManualPrice.isSelected());
		manualPricePerThousand.setEditable(enabled
				&& radioManualPerThousandPrice.isSelected());
	}

	/**
	 * Detaches from the current model and resets every field to zero or empty, the price mode to
	 * calculated, and hides the fine pane and invoice status labels.
	 */
	@Override
	public void clear() {
		if (model != null) {
			model.removeValueChangeListener(valueChangeListener);
		}
		model = null;
		deliveryCount.setEditable(false);
		deliveryCount.setValue(0);
		discountPercentage.setValue(0.0);
		lastDiscount = null;
		agencyDiscountPercentage.setEditable(true);
		discount.setValue(0);
		amountDiscount.setValue(0);
		amountDiscountPercentage.setValue(0.0);
		agencyDiscount.setValue(0);
		agencyDiscountPercentage.setValue(0.0);
		basePrice.setValue(0);
		radioCalculatedPrice.setSelected(true);
		radioManualPrice.setSelected(false);
		radioManualPerThousandPrice.setSelected(false);
		manualPrice.setEditable(false);
		manualPricePerThousand.setEditable(false);
		calculatedPrice.setValue(0);
		manualPrice.setValue(0);
		manualPricePerThousand.setValue(0);
		addOn.setValue(0);

		manualOversheetValueActive.setSelected(false);
		manualOversheetValue.setValue(0);
		manualOversheetValueDifference.setValue(0);
		distributionOrderFinePane.clear();
		distributionOrderFinePane.setVisible(false);

		regularInvoiceStatusLabel.setVisible(false);
		regularInvoiceStatusPane.clear();
		fineInvoiceStatusLabel.setVisible(false);
		fineInvoiceStatusPane.clear();
	}

	/**
	 * Loads a model into the panel. Fields are populated with the lock held so their listeners do
	 * not recalculate halfway; the model listener is attached and the lock released only
	 * afterwards, then the price is recalculated or fixed depending on status. Passing null just
	 * clears the panel.
	 */
	@Override
	public void setValue(DistributionOrderModel orderModel) {
		// Stops listening to the previously shown model before switching.
		if (model != null) {
			model.removeValueChangeListener(valueChangeListener);
		}
		model = orderModel;
		if (orderModel == null) {
			clear();
		} else {
			priceCalculationLock.set(true);
			lastDiscount = null;
			lastOrigin = null;
			discountPercentage.setValue(orderModel.getDiscount());
			discountPercentage.setEditable(isEditable());
			Integer manualPrice = orderModel.getPrice();
			DistributionOrderPriceOrigin distributionOrderPriceOrigin = model
					.getDistributionOrderPriceOrigin();
			// For an existing order, a stored price with no origin is taken as a manual price, so
			// the manual radio is selected and the price shown.
			if (distributionOrderPriceOrigin == null && manualPrice != null
					&& !isNew) {
				// Wenn der Preis aus der Datenbank gefuellt wird, dann war er
				// mal manuell
				distributionOrderPriceOrigin = DistributionOrderPriceOrigin.MANUAL;
			}
			if (distributionOrderPriceOrigin == null) {
				radioCalculatedPrice.setSelected(true);
				radioManualPrice.setSelected(false);
				radioManualPerThousandPrice.setSelected(false);
				this.manualPrice.setEditable(false);
				this.manualPricePerThousand.setEditable(false);
			} else {
				discountPercentage.setEditable(isEditable());
				// Selects the radio matching the stored origin and makes only its manual field
				// editable; the stored manual price or price per thousand is shown in the matching
				// field, the other field is emptied.
				switch (distributionOrderPriceOrigin) {
				case AGENCY:
				case CUSTOMER:
				case REGULAR:
					radioCalculatedPrice.setSelected(true);
					radioManualPrice.setSelected(false);
					radioManualPerThousandPrice.setSelected(false);
					this.manualPrice.setEditable(false);
					this.manualPricePerThousand.setEditable(false);
					this.manualPrice.setValue(null);
					this.manualPricePerThousand.setValue(null);
					break;
				case MANUAL:
					radioCalculatedPrice.setSelected(false);
					radioManualPrice.setSelected(true);
					radioManualPerThousandPrice.setSelected(false);
					this.manualPrice.setEditable(editable);
					this.manualPricePerThousand.setEditable(false);
					this.manualPrice.setValue(manualPrice);
					this.manualPricePerThousand.setValue(null);
					break;
				case MANUAL_THOUSAND:
					radioCalculatedPrice.setSelected(false);
					radioManualPrice.setSelected(false);
					radioManualPerThousandPrice.setSelected(true);
					this.manualPrice.setEditable(false);
					this.manualPricePerThousand.setEditable(editable);
					this.manualPrice.setValue(null);
					this.manualPricePerThousand.setValue(orderModel
							.getManualPricePerThousand());
					break;
				}
			}

			// Total delivery count from the model; used for the delivery count field, as default
			// oversheet value and as the base for the difference.
			int totalDeliveryCount = DistributionOrderModelUtil
					.getTotalSetDeliveryCount(orderModel, null);
			deliveryCount.setValue(totalDeliveryCount);
			addOn.setValue(PrimitiveUtil.nullToZero(orderModel.getPriceAddOn()));
			priceType.setText(createPriceTypeText(distributionOrderPriceOrigin));

			Integer manualOversheetValue = orderModel.getManualOversheetValue();
			// The checkbox reflects whether a manual oversheet value is stored; without one the
			// field shows the total count and the difference is 0, e.g. stored 9500 with count
			// 10000 gives -500.
			manualOversheetValueActive.setSelected(manualOversheetValue != null);
			this.manualOversheetValue.setEditable(editable
					&& manualOversheetValue != null);
			this.manualOversheetValue
					.setValue(manualOversheetValue == null ? totalDeliveryCount
							: manualOversheetValue);
			int diff = manualOversheetValue == null ? 0 : (manualOversheetValue
					- totalDeliveryCount);
			manualOversheetValueDifference.setValue(diff);
			// Subscribed only now, so the field updates above do not fire the model listener.
			model.addValueChangeListener(valueChangeListener);

			// Released before the calculation below, which takes the lock itself.
			priceCalculationLock.set(false);
			DistributionOrderStatus status = DistributionOrderModelUtil
					.getCurrentStatus(model);
			// Offers are recalculated live; all other statuses show values derived from what the
			// model has stored.
			if (status == DistributionOrderStatus.OFFER) {
				recalculate();
			} else {
				setFixedPriceValues(
						manualOversheetValue == null ? totalDeliveryCount
								: manualOversheetValue, totalDeliveryCount);
			}
			distributionOrderFinePane.setValue(orderModel);
			// Fines are shown for DISTRIBUTION, INVOICE, CLOSED and INVOICE_TO_TRANSMIT, but can
			// be edited only in DISTRIBUTION and only while the panel is editable.
			distributionOrderFinePane
					.setVisible(EnumSet
							.of(DistributionOrderStatus.CLOSED,
									DistributionOrderStatus.INVOICE,
									DistributionOrderStatus.DISTRIBUTION,
									DistributionOrderStatus.INVOICE_TO_TRANSMIT)
							.contains(status));

			distributionOrderFinePane.setEditable(editable
					&& status == DistributionOrderStatus.DISTRIBUTION);

			// regular invoice
			Set<DistributionOrderInvoiceType> regularInvoiceStatusTypes = EnumSet
					.of(DistributionOrderInvoiceType.ADVANCE_PAYMENT,
							DistributionOrderInvoiceType.REGULAR);
			// Each label appears only if the order has at least one invoice status of the types
			// its pane covers.
			regularInvoiceStatusLabel.setVisible(CollectionUtil
					.createStream(
							orderModel.iterableDistributionOrderInvoiceStatus())
					.filter(s -> regularInvoiceStatusTypes.contains(s.getType()))
					.findAny().isPresent());
			regularInvoiceStatusPane.setValue(orderModel);

			// fine invoice
			Set<DistributionOrderInvoiceType> fineInvoiceStatusTypes = EnumSet
					.of(DistributionOrderInvoiceType.ADVANCE_PAYMENT_FINE);
			fineInvoiceStatusLabel.setVisible(CollectionUtil
					.createStream(
							orderModel.iterableDistributionOrderInvoiceStatus())
					.filter(s -> fineInvoiceStatusTypes.contains(s.getType()))
					.findAny().isPresent());
			fineInvoiceStatusPane.setValue(orderModel);
		}
	}

	/**
	 * Shows prices from the model's stored values for orders past the offer stage.
	 * totalDeliveryCount feeds the price (it may be the manual oversheet value) while
	 * realTotalDeliveryCount is only used for the difference field. A MANUAL price is handled by
	 * recalculate instead.
	 */
	private void setFixedPriceValues(int totalDeliveryCount,
			int realTotalDeliveryCount) {
		DistributionOrderPriceOrigin manualOrigin = getManualOrigin();
		if (manualOrigin == DistributionOrderPriceOrigin.MANUAL) {
			recalculate();
		} else {

			// Held while writing fields so their document listeners do not start recalculate.
			priceCalculationLock.set(true);
			Double amountDiscount = model.getAmountDiscount();
			if (amountDiscount == null) {
				amountDiscount = 0.0;
			}
			Integer basePrice = model.getBasePrice();
			DistributionOrderPriceOrigin distributionOrderPriceOrigin = model
					.getDistributionOrderPriceOrigin();
			// For a per-thousand price, the stored manual price per thousand replaces the base
			// price and the origin is forced to MANUAL_THOUSAND.
			if (manualOrigin == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
				basePrice = model.getManualPricePerThousand();
				distributionOrderPriceOrigin = DistributionOrderPriceOrigin.MANUAL_THOUSAND;
			}
			// The layer comes from the first area relation; with no relations or no area on the
			// first relation, the price result gets no layer prices at all.
			AreaLayerModel layer = model
					.isDistributionOrderAreaRelationsEmpty() || model.iterateDistributionOrderAreaRelations().next().getArea() == null ? null
					: model.iterateDistributionOrderAreaRelations().next()
							.getArea().getAreaLayer();
			Map<AreaLayerModel, DistributionOrderPriceResult.LayerPrice> layerPrices = layer == null ? Collections
					.emptyMap() : Collections
					.singletonMap(
							layer,
							new DistributionOrderPriceResult.LayerPrice(
									totalDeliveryCount,
									PrimitiveUtil.nullToZero(basePrice),
									amountDiscount,
									countCache
											.getDistributionOrderPriceCalculationType(modelEnviroment
													.getAllCaller()
													.getDistributionOrderCaller())));
			// The agency discount is passed as 15.0 percent when the model flag is true, else 0.0;
			// a missing flag counts as false.
			boolean agencyDiscount = PrimitiveUtil.nullToFalse(model
					.getAgencyDiscount());

			// A stored manual price is only used when the model's own origin is MANUAL.
			Integer manualPrice = distributionOrderPriceOrigin == DistributionOrderPriceOrigin.MANUAL ? model
					.getPrice() : null;

			DistributionOrderPriceResult distributionOrderPriceResult = new DistributionOrderPriceResult(
					layerPrices, model.getDiscount(), agencyDiscount ? 15.0
							: 0.0, model.getPriceAddOn(), manualPrice,
					distributionOrderPriceOrigin);

			this.basePrice.setValue(distributionOrderPriceResult
					.getBaseAmount());
			this.betweenSum.setValue(distributionOrderPriceResult
					.getBetweenSum());
			this.amountDiscount
					.setValue(getAmountMinusCountDiscount(distributionOrderPriceResult));
			this.discount
					.setValue(getAmountMinusManualDiscount(distributionOrderPriceResult));
			this.agencyDiscount
					.setValue(getAmountMinusAgencyDiscount(distributionOrderPriceResult));
			this.agencyDiscountPercentage.setValue(agencyDiscount ? 15.0 : 0.0);
			this.amountDiscountPercentage.setValue(distributionOrderPriceResult
					.getAmountDiscount());

			// From here on the origin reported by the result decides which radio and manual field
			// are shown.
			distributionOrderPriceOrigin = distributionOrderPriceResult
					.getOrigin();
			calculatedPrice.setValue(distributionOrderPriceResult
					.getPriceWithoutAddon());

			// Difference against the real count, not the priced count; 0 while the checkbox is
			// off.
			Integer manualOversheetValue = manualOversheetValueActive
					.isSelected() ? (Integer) this.manualOversheetValue
					.getValue() : null;
			int diff = manualOversheetValue == null ? 0 : (manualOversheetValue
					- realTotalDeliveryCount);
			manualOversheetValueDifference.setValue(diff);

			// Mirrors setValue: the result's origin selects the radio, fills the matching manual
			// field and makes it editable only if the panel is editable.
			switch (distributionOrderPriceOrigin) {
			case AGENCY:
			case CUSTOMER:
			case REGULAR:
				this.manualPrice.setValue(null);
				this.manualPrice.setEditable(false);
				this.manualPricePerThousand.setValue(null);
				this.manualPricePerThousand.setEditable(false);
				radioCalculatedPrice.setSelected(true);
				radioManualPrice.setSelected(false);
				radioManualPerThousandPrice.setSelected(false);
				break;
			case MANUAL:
				this.manualPrice.setValue(distributionOrderPriceResult
						.getPriceWithoutAddon());
				this.manualPrice.setEditable(isEditable());
				this.manualPricePerThousand.setValue(null);
				this.manualPricePerThousand.setEditable(false);
				radioCalculatedPrice.setSelected(false);
				radioManualPrice.setSelected(true);
				radioManualPerThousandPrice.setSelected(false);
				break;
			case MANUAL_THOUSAND:
				this.manualPrice.setValue(null);
				this.manualPrice.setEditable(false);
				this.manualPricePerThousand.setValue(distributionOrderPriceResult
						.getBaseAmount());
				this.manualPricePerThousand.setEditable(isEditable());
				radioCalculatedPrice.setSelected(false);
				radioManualPrice.setSelected(false);
				radioManualPerThousandPrice.setSelected(true);
				break;
			}
			priceType.setText(createPriceTypeText(distributionOrderPriceResult
					.getOrigin()));
			// Shown as is, so a missing total leaves the field empty here.
			Integer totalPriceValue = distributionOrderPriceResult
					.getTotalPrice();
			totalPrice.setValue(totalPriceValue);

			// The sum including fines stays empty when there is no total price. Otherwise it is
			// the total plus all regular fines, all individual fine values and the exceeded weight
			// fines.
			Integer totalPriceIncludingFines = null;
			if (totalPriceValue != null) {
				totalPriceIncludingFines = totalPriceValue
						+ StreamSupport.stream(model.iterableRegularFines()
								.spliterator(), false).collect(
								Collectors.summingInt(f -> {
									return DistributionOrderFineModelUtil
											.calculateTotalValue(
													f,
													countCache
															.getDistributionOrderPriceCalculationType(modelEnviroment
																	.getAllCaller()
																	.getDistributionOrderCaller()));
								}))
						+ StreamSupport
								.stream(model.iterableIndividualFines()
										.spliterator(), false).collect(
										Collectors.summingInt(f -> f
												.getFineValue()))
						+ DistributionOrderFineModelUtil
								.calculateExceededWeightFines(model,
										countCache
												.getDistributionOrderPriceCalculationType(modelEnviroment
														.getAllCaller()
														.getDistributionOrderCaller()))
								.stream()
								.collect(
										Collectors.summingInt(f -> f
												.getTotalAfterDiscounts()));
			}
			sumIncludingFines.setValue(totalPriceIncludingFines);

			priceCalculationLock.set(false);
		}
	}

	/**
	 * Returns empty text for no origin and for MANUAL or MANUAL_THOUSAND, otherwise the resolved
	 * message for the origin.
	 */
	private String createPriceTypeText(DistributionOrderPriceOrigin origin) {
		return origin == null
				|| EnumSet.of(DistributionOrderPriceOrigin.MANUAL,
						DistributionOrderPriceOrigin.MANUAL_THOUSAND)
						.contains(origin) ? ""
				: ModelEnviroment.getMessageResolver().resolveMessageForEnum(
						origin);
	}

	/**
	 * Writes panel values into the given model. In OFFER status it stores discount, price, add-on,
	 * oversheet value and the results of calculatePrice; in DISTRIBUTION it delegates to the fine
	 * pane; other statuses are left unchanged. recalculate calls this first in OFFER status.
	 */
	@Override
	public void adaptValuesToModel(DistributionOrderModel orderModel) {
		DistributionOrderStatus status = DistributionOrderModelUtil
				.getCurrentStatus(orderModel);
		switch (status) {
		case OFFER:
			DistributionOrderPriceOrigin priceType = getManualOrigin();
			// The discount is stored from the field whatever the price mode.
			orderModel.setDiscount((Double) discountPercentage.getValue());
			// An empty manual price field is stored as 0.
			if (priceType == DistributionOrderPriceOrigin.MANUAL) {
				Integer manualPriceValue = (Integer) manualPrice.getValue();
				orderModel.setPrice(manualPriceValue == null ? 0
						: manualPriceValue);
			}
			orderModel.setPriceAddOn((Integer) addOn.getValue());
			// The manual oversheet value is stored only while its checkbox is selected; otherwise
			// the model gets null.
			orderModel.setManualOversheetValue(manualOversheetValueActive
					.isSelected() ? (Integer) manualOversheetValue.getValue()
					: null);

			if (priceType == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
				Integer manualPricePerThousand = (Integer) this.manualPricePerThousand
						.getValue();
				orderModel
						.setManualPricePerThousand(manualPricePerThousand == null ? 0
								: manualPricePerThousand);
			}
			// Aenderungen die erst mit recalculate ermittelt werden muessen
			DistributionOrderPriceResult distributionOrderPriceResult = calculatePrice();
			// The price after all discounts becomes the model's calculated price, stored as 0 if
			// the result has none.
			Integer calculatedPrice = distributionOrderPriceResult
					.getAmountAfterDiscounts();
			// These stay null for a MANUAL price, so the model's base price, amount discount and
			// manual price per thousand are cleared in that mode.
			Integer basePrice = null;
			Double amountDiscount = null;
			Integer manualPricePerThousand = null;
			// For calculated or per-thousand prices, base price and amount discount come from the
			// first layer price, and the origin reported by the result replaces the one from the
			// radios.
			if (priceType == null
					|| priceType == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
				// With no layer prices the base price and amount discount remain null.
				if (!distributionOrderPriceResult.getLayerPrices().isEmpty()) {
					DistributionOrderPriceResult.LayerPrice layerPrice = distributionOrderPriceResult
							.getLayerPrices().values().iterator().next();
					basePrice = layerPrice.getSinglePrice();
					amountDiscount = layerPrice.getDiscount();
				}
				priceType = distributionOrderPriceResult.getOrigin();
				// The price per thousand is stored again from the field only if the result
				// confirms MANUAL_THOUSAND; otherwise the null assigned above clears it.
				if (priceType == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
					manualPricePerThousand = (Integer) this.manualPricePerThousand
							.getValue();
				}
			}
			orderModel.setDistributionOrderPriceOrigin(priceType);
			orderModel.setBasePrice(basePrice);
			orderModel.setAmountDiscount(amountDiscount);
			orderModel.setCalculatedPrice(PrimitiveUtil
					.nullToZero(calculatedPrice));
			orderModel.setManualPricePerThousand(manualPricePerThousand);
			break;

		// Failures from the fine pane are rethrown unchecked, so callers of adaptValuesToModel and
		// recalculate see a RuntimeException.
		case DISTRIBUTION:
			try {
				distributionOrderFinePane.adaptValuesToModel(orderModel);
			} catch (UpdateFailedException e) {
				throw new RuntimeException(e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isEditable() {
		return this.editable;
	}

	/**
	 * Recomputes the displayed prices for the current model. It does nothing if another
	 * calculation holds the lock or no model is loaded. In OFFER status it writes the fields into
	 * the model, calls calculatePrice and fills the display fields; in later statuses it only
	 * updates the sum including fines.
	 */
	public void recalculate() {
		boolean wasLocked = priceCalculationLock.getAndSet(true);
		if (!wasLocked && model != null) {
			DistributionOrderStatus status = DistributionOrderModelUtil
					.getCurrentStatus(model);
			if (status != null) {

				switch (status) {
				case OFFER:

					// The model is brought up to date with the fields before calculatePrice runs.
					adaptValuesToModel(model);

					Integer calculatedPrice = null;
					DistributionOrderPriceOrigin manualOrigin = getManualOrigin();

					// Remembered so it can be saved as lastDiscount if this run switches into a
					// manual price.
					Double currentManualDiscount = (Double) discountPercentage.getValue();
					// wenn kein manueller Preis aktiv ist, aber zuletzt einer
					// aktiv war, den letzten Rabatt wiederherstellen
					if (manualOrigin == null
							&& lastDiscount != null
							&& (lastOrigin == DistributionOrderPriceOrigin.MANUAL || lastOrigin == DistributionOrderPriceOrigin.MANUAL_THOUSAND)) {
						currentManualDiscount = this.lastDiscount;
						// The restored discount is written to the field later and under the lock,
						// so its document event does not start another calculation and the field
						// is not changed while one of its own document events may be in progress;
						// the model gets the value at once.
						SwingUtilities.invokeLater(() -> {
							priceCalculationLock.set(true);
							discountPercentage.setValue(this.lastDiscount);
							priceCalculationLock.set(false);
						});
						model.setDiscount(lastDiscount);
					}
					DistributionOrderPriceResult distributionOrderPriceResult = calculatePrice();

					// A non-null invalid-parameter descriptor marks the result unusable; the money
					// fields are then emptied instead of showing partial values.
					boolean validCalculation = distributionOrderPriceResult
							.getDistributionOrderPriceInvalidParameterDescriptor() == null;

					calculatedPrice = distributionOrderPriceResult
							.getAmountAfterDiscounts();

					this.basePrice
							.setValue(validCalculation ? distributionOrderPriceResult
									.getBaseAmount() : null);
					this.betweenSum
							.setValue(validCalculation ? distributionOrderPriceResult
									.getBetweenSum() : null);
					this.amountDiscount
							.setValue(validCalculation ? getAmountMinusCountDiscount(distributionOrderPriceResult)
									: null);
					this.discount
							.setValue(validCalculation ? getAmountMinusManualDiscount(distributionOrderPriceResult)
									: null);
					this.agencyDiscount
							.setValue(validCalculation ? getAmountMinusAgencyDiscount(distributionOrderPriceResult)
									: null);
					boolean agencyDiscount = PrimitiveUtil.nullToFalse(model
							.getAgencyDiscount());
					// On an invalid result the agency percentage falls back to 15.0 or 0.0 from
					// the model flag rather than being emptied.
					this.agencyDiscountPercentage
							.setValue(validCalculation ? distributionOrderPriceResult
									.getAeDiscount() : (agencyDiscount ? 15.0
									: 0.0));
					this.amountDiscountPercentage
							.setValue(validCalculation ? distributionOrderPriceResult
									.getAmountDiscount() : null);

					DistributionOrderPriceOrigin origin = distributionOrderPriceResult
							.getOrigin();
					priceType.setText(createPriceTypeText(origin));

					// For a MANUAL price the calculated price field shows the manual price after
					// discount and without add-on, 0 if missing.
					if (origin == DistributionOrderPriceOrigin.MANUAL) {
						calculatedPrice = PrimitiveUtil
								.nullToZero(distributionOrderPriceResult
										.getManualPriceWithDiscountWithoutAddOn());
					}
					// Only when this run moves from a calculated (or no previous) origin to a
					// manual one is the current discount saved, so repeated recalculations in
					// manual mode do not overwrite it.
					if ((origin == DistributionOrderPriceOrigin.MANUAL || origin == DistributionOrderPriceOrigin.MANUAL_THOUSAND)
							&& (lastOrigin == null
									|| lastOrigin != DistributionOrderPriceOrigin.MANUAL && lastOrigin != DistributionOrderPriceOrigin.MANUAL_THOUSAND)) {
						// Wenn auf manuel geschaltet wurde dann wird der
						// momentane Wert als lastGesetzt
						this.lastDiscount = currentManualDiscount;
					}
					this.lastOrigin = origin;
					Integer totalPrice = distributionOrderPriceResult
							.getTotalPrice();
					this.calculatedPrice.setValue(calculatedPrice);
					// A missing total is shown as 0 here, unlike setFixedPriceValues which leaves
					// it empty.
					this.totalPrice.setValue(PrimitiveUtil.nullToZero(totalPrice));

					// Lieferauflage - Differenz zur Summe der Mengen
					boolean manualOversheetValueSelected = manualOversheetValueActive
							.isSelected();
					// The difference is the manual oversheet value minus the delivery count shown,
					// e.g. 12000 - 10000 = 2000; with the checkbox off it is 0.
					Integer manualOversheetValue = manualOversheetValueSelected ? (Integer) this.manualOversheetValue
							.getValue() : null;
					Integer totalDeliveryCount = (Integer) this.deliveryCount
							.getValue();
					if (totalDeliveryCount == null) {
						totalDeliveryCount = 0;
					}
					int diff = manualOversheetValue == null ? 0
							: (manualOversheetValue - totalDeliveryCount);
					this.manualOversheetValueDifference.setValue(diff);

					// Without a manual oversheet the field follows the delivery count, so turning
					// the checkbox on starts from the current count.
					if (!manualOversheetValueSelected) {
						// Wenn keine manuelle Lieferauflage gesetzt ist die
						// tatsaechliche auflage anpassen
						this.manualOversheetValue.setValue(totalDeliveryCount);
					}
					break;
				// For orders past the offer stage the price comes from the stored order via
				// getPriceFromOrder; only the sum including fines is refreshed.
				case DISTRIBUTION:
				case INVOICE:
				case CLOSED:
				case INVOICE_TO_TRANSMIT:
					Integer totalPriceIncludingFines = null;
					DistributionOrderPriceCalculationType distributionOrderPriceCalculationType = countCache
							.getDistributionOrderPriceCalculationType(modelEnviroment
									.getAllCaller().getDistributionOrderCaller());
					DistributionOrderPriceResult priceResult = DistributionOrderModelUtil
							.getPriceFromOrder(model, modelEnviroment
									.getAllCaller().getAreaCaller(),
									countCache,
									distributionOrderPriceCalculationType, true);
					// This assigns the local totalPrice declared in the OFFER branch, which stays
					// in scope across the switch; the total price field is not touched here.
					totalPrice = priceResult
							.getTotalPrice();
					if (totalPrice != null) {
						totalPriceIncludingFines = totalPrice
								+ StreamSupport
										.stream(model.iterableRegularFines()
												.spliterator(), false)
										.collect(
												Collectors
														.summingInt(f -> DistributionOrderFineModelUtil
																.calculateTotalValue(
																		f,
																		distributionOrderPriceCalculationType)))
								+ StreamSupport
										.stream(model.iterableIndividualFines()
												.spliterator(), false)
										.collect(
												Collectors.summingInt(f -> f
														.getFineValue()))
								+ DistributionOrderFineModelUtil
										.calculateExceededWeightFines(model,
												distributionOrderPriceCalculationType)
										.stream()
										.collect(
												Collectors.summingInt(f -> f
														.getTotalAfterDiscounts()));
					}

					sumIncludingFines.setValue(totalPriceIncludingFines);
					break;
				default:
					break;
				}
			}
			// The lock is released only by the run that acquired it.
			priceCalculationLock.set(false);
		} else if (!wasLocked) {
			priceCalculationLock.set(false);
		}
	}

	/**
	 * Difference of the amount after all discounts minus the amount after the manual discount,
	 * null if either is missing; e.g. 8100 - 9000 gives -900, shown as a negative amount.
	 */
	private Integer getAmountMinusAgencyDiscount(
			DistributionOrderPriceResult distributionOrderPriceResult) {
		Integer amountAfterCount = distributionOrderPriceResult
				.getAfterManualDiscount();
		Integer amount = distributionOrderPriceResult
				.getAmountAfterDiscounts();
		if (amountAfterCount == null || amount == null) {
			return null;
		}
		return amount - amountAfterCount;
	}

	/**
	 * For a MANUAL price the manual price after discount minus the manual price, e.g. 900 - 1000 =
	 * -100; otherwise the amount after the manual discount minus the amount after the count
	 * discount. Null if either operand is missing.
	 */
	private Integer getAmountMinusManualDiscount(
			DistributionOrderPriceResult distributionOrderPriceResult) {
		DistributionOrderPriceOrigin origin = distributionOrderPriceResult
				.getOrigin();
		if (origin == DistributionOrderPriceOrigin.MANUAL) {
			Integer withDiscount = distributionOrderPriceResult
					.getManualPriceWithDiscountWithoutAddOn();
			Integer manualPrice = distributionOrderPriceResult.getManualPrice();
			if (withDiscount == null || manualPrice == null) {
				return null;
			}
			return withDiscount - manualPrice;
		} else {
			Integer amountAfterCount = distributionOrderPriceResult
					.getAmountAfterCountDiscount();
			Integer amount = distributionOrderPriceResult
					.getAfterManualDiscount();
			if (amountAfterCount == null || amount == null) {
				return null;
			}
			return amount - amountAfterCount;
		}
	}

	/**
	 * Amount after the count discount minus the intermediate sum, e.g. 9500 - 10000 = -500; null
	 * if either is missing.
	 */
	private Integer getAmountMinusCountDiscount(
			DistributionOrderPriceResult distributionOrderPriceResult) {
		Integer betweenSum = distributionOrderPriceResult.getBetweenSum();
		Integer amount = distributionOrderPriceResult
				.getAmountAfterCountDiscount();
		if (betweenSum == null || amount == null) {
			return null;
		}
		return amount - betweenSum;

	}

	/**
	 * Supplies the price result used by recalculate and adaptValuesToModel in OFFER status; the
	 * model has already received the current field values when recalculate calls it.
	 */
	protected abstract DistributionOrderPriceResult calculatePrice();

	protected abstract DistributionOrderFormatModel getSelectedFormat();

	protected abstract DistributionOrderProductModel getSelectedProduct();

	protected abstract DistributionOrderPriceType getSelectedOrderPriceType();

	/**
	 * 
	 * @return the manual origin. Null if nothing is set manual
	 */
	public DistributionOrderPriceOrigin getManualOrigin() {
		// Because the radios share a ButtonGroup, at most one of the manual checks can be true;
		// the calculated-price radio yields null.
		if (radioManualPrice.isSelected()) {
			return DistributionOrderPriceOrigin.MANUAL;
		} else if (radioManualPerThousandPrice.isSelected()) {
			return DistributionOrderPriceOrigin.MANUAL_THOUSAND;
		}
		return null;
	}

	/**
	 * In MANUAL mode after an OFFER recalculation this holds the manual price after discount, not
	 * the raw manual entry.
	 */
	public Integer getPrice() {
		return (Integer) calculatedPrice.getValue();
	}

	public Double getManualDiscount() {
		return (Double) discountPercentage.getValue();
	}

	public Integer getAddOn() {
		return (Integer) addOn.getValue();
	}

	/**
	 * Null while the manual oversheet checkbox is off, even if the field shows a value.
	 */
	public Integer getManualOversheetValue() {
		return manualOversheetValueActive.isSelected() ? (Integer) manualOversheetValue
				.getValue() : null;
	}

	public DistributionOrderFinePane getDistributionOrderFinePane() {
		return distributionOrderFinePane;
	}

	public Integer getManualPrice() {
		return (Integer) manualPrice.getValue();
	}

	public Integer getManualPricePerThousand() {
		return (Integer) manualPricePerThousand.getValue();
	}
}
