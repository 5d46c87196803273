/*
 * Displays one subscription in a Swing panel and edits its information text, end date and
 * cancellation date. setSubscriptionModel fills every field from the model, the time data and the
 * product course valid at getDateToShow. While it runs, settingModel suppresses change events.
 * Edits to the end date, cancellation date and information text are reported to registered
 * ChangeListeners. hasChanges compares the fields with the model, and adaptValuesToModel writes
 * them back. Choosing an end date in the calendar dialog can delete time data that starts after
 * that day, inside an undo transaction. Layer and product selections re-run fireChange, which
 * refreshes the area text, the customer button and the product terms.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.ExternalPausable;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.customer.CustomerDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class BasicSubscriptionPane extends JPanel {
	private static final long serialVersionUID = -3647790887499691564L;
	/**
	 * Subscription being shown; null leaves the form empty, with both validity dates set to today.
	 */
	private SubscriptionModel subscriptionModel;
	private JTextField subscriptionNumber;
	/**
	 * Customer, location relation and contact. The location relation's parcel determines the area
	 * text. setSubscriptionModel and selectCustomer replace the whole triple.
	 */
	private Tripel<CustomerModel, CustomerLocationRelationModel, CustomerContactModel> customer = new Tripel<>();
	private JTextArea information;
	private JTextField areaTextField;
	private AreaLayerComboBox layer;
	private ModelEnviroment modelEnviroment;
	private JFormattedTextField startDate;
	private JFormattedTextField endDate;
	private AbstractModelComboBox<SubscriptionProductModel> product;
	private JTextField rightOfRescissionTill;
	private JTextField nextPossibleEndDate;
	private JTextField cancellationPeriodTill;
	private JTextField cancellationPeriod;
	private JTextField minDuration;
	private JTextField retention;
	private JFormattedTextField cancelledAt;
	private JTextField price;
	private JButton customerShow;
	/**
	 * Handed unchanged to CustomerDialog; null when the two-argument constructor is used.
	 */
	private ExternalPausable externalPausable;
	/**
	 * Mirrors the last setEnabled call. It gates both calendar dialogs and the customer edit type,
	 * and is still true while buildLayout runs.
	 */
	private boolean editable = true;
	/**
	 * Listeners notified by fireStateChanged, in the order they were added.
	 */
	private List<ChangeListener> changeListener = new LinkedList<>();
	/**
	 * True only during setSubscriptionModel, so the programmatic setValue and setText calls there
	 * do not fire change events.
	 */
	private boolean settingModel = false;
	/**
	 * Passed to ParcelModelUtil.getAreaObject when resolving the area of the customer's parcel.
	 */
	private TemporaryAreaObjectParcelRelationManager aprm;

	public BasicSubscriptionPane(SubscriptionModel subscriptionModel,
			ModelEnviroment modelEnviroment) {
		this(subscriptionModel, modelEnviroment, null);
	}

	public BasicSubscriptionPane(SubscriptionModel subscriptionModel,
			ModelEnviroment modelEnviroment, ExternalPausable externalPausable) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.externalPausable = externalPausable;
		this.aprm = new TemporaryAreaObjectParcelRelationManager(this.modelEnviroment);
		// buildLayout must run first, because setSubscriptionModel writes into the fields it
		// creates.
		buildLayout();
		setSubscriptionModel(subscriptionModel);
	}

	public void setSubscriptionModel(SubscriptionModel subscriptionModel) {
		settingModel = true;
		this.subscriptionModel = subscriptionModel;
		CustomerModel c = this.subscriptionModel == null ? null
				: this.subscriptionModel.getCustomer();
		// Time data valid at the display date, not at the start date; it supplies the customer
		// location and contact.
		SubscriptionTimeDataModel td = SubscriptionModelUtil
				.getSubscriptionTimeDataForDate(this.subscriptionModel, getDateToShow(), false, false);
		this.customer = new Tripel<>(c, td == null ? null
				: td.getCustomerLocation(), td == null ? null
						: td.getCustomerContact());
		// Runs after the customer triple is replaced, so the area text and customer button use the
		// new customer.
		fireChange(this.subscriptionModel == null ? null
				: this.subscriptionModel.getAreaLayer());
		SubscriptionProductCourseModel pc = SubscriptionModelUtil
				.getProductCourseForDate(subscriptionModel, getDateToShow());
		this.product
				.setSelectedValue(pc == null ? null : pc.getProduct());
		// Called again because the setProduct inside fireChange ran while the previous product was
		// still selected.
		setProduct();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				FormUtil.DATEFORMAT);
		if (this.subscriptionModel == null) {
			subscriptionNumber.setText("");
			information.setText("");
			Date now = new Date();
			startDate.setValue(now);
			endDate.setValue(now);
			rightOfRescissionTill.setText("");
			cancelledAt.setValue(null);
		} else {
			subscriptionNumber
					.setText(this.subscriptionModel.getSubscriptionNumber());
			information.setText(this.subscriptionModel.getInformation());
			information.setCaretPosition(0);
			SubscriptionDeliveryType deliveryType = td == null ? null : td
					.getDeliveryType();
			if (deliveryType == null) {
				deliveryType = SubscriptionDeliveryType.OWN;
			}
			startDate.setValue(this.subscriptionModel.getStartDate());
			endDate.setValue(this.subscriptionModel.getEndDate());
			// Unlike the product-dependent fields, this date is derived from the model alone, so
			// setProduct does not reset it.
			this.rightOfRescissionTill.setText(simpleDateFormat
					.format(SubscriptionModelUtil
							.getEndDateRightOfRescission(subscriptionModel)));
			cancelledAt
					.setValue(subscriptionModel.getEndDateSetAt() == null ? null
							: subscriptionModel.getEndDateSetAt());
		}
		settingModel = false;
	}

	/**
	 * Common refresh for a new layer, customer or product: sets the layer selection and area text,
	 * then the customer button text, then the product terms.
	 */
	private void fireChange(final AreaLayerModel layer) {
		setLayer(layer);
		setCustomer();
		setProduct();
	}

	private void setLayer(final AreaLayerModel layer) {
		this.layer.setSelectedValue(layer);
		// Without a location relation or parcel there is no area object, and the area field is
		// cleared.
		ParcelModel p = customer.getElement2() == null ? null : customer
				.getElement2().getParcel();
		AreaObjectModel areaObject = p == null ? null : ParcelModelUtil
				.getAreaObject(p, layer, getDateToShow(), aprm);
		// An area with shortcut N1 and display name North shows as "N1 - North".
		areaTextField.setText(areaObject == null ? "" : areaObject.getShortcut() + " - "
				+ areaObject.getDisplayname());

	}

	/**
	 * Builds the customer button text as number followed by name. A blank number shows as "-", and
	 * a blank name is left off. For example, number K100, no salutation, blank company name and
	 * first and last names A and B give "K100 A B".
	 */
	private void setCustomer() {
		String s = "-";
		CustomerModel c = customer.getElement1();
		if (c != null) {
			String customerNumber = StringUtil.nullToEmpty(c
					.getCustomerNumber());
			String natural = StringUtil.nullToEmpty(c.getFirstName()) + " "
					+ StringUtil.nullToEmpty(c.getLastName());
			String unnatural = StringUtil.nullToEmpty(c.getCompanyName()) + " "
					+ StringUtil.nullToEmpty(c.getLegalForm() == null ? null : c
							.getLegalForm().getGermanShortcut());

			String name;
			// An explicit salutation decides: COMPANY uses company name plus legal form shortcut,
			// any other uses first and last name. Without a salutation, a non-blank company name
			// selects the company form.
			if (c.getSalutation() != null) {
				if (c.getSalutation() == Salutation.COMPANY) {
					name = unnatural;
				} else {
					name = natural;
				}
			} else if (StringUtil.isBlank(c.getCompanyName())) {
				name = natural;
			} else {
				name = unnatural;
			}
			s = (StringUtil.isBlank(customerNumber) ? "-" : customerNumber)
					+ (StringUtil.isBlank(name) ? "" : " " + name);
		}
		// With no customer the button keeps the text "-".
		customerShow.setText(s);
	}

	/**
	 * Fills the price, duration, retention and cancellation fields from the selected product's
	 * state at the subscription start date. All fields are cleared first, so a missing model or
	 * product state leaves them empty instead of stale.
	 */
	private void setProduct() {
		price.setText("");
		cancellationPeriod.setText("");
		cancellationPeriodTill.setText("");
		nextPossibleEndDate.setText("");
		minDuration.setText("");
		retention.setText("");
		SubscriptionProductHistoryModel ph = subscriptionModel == null ? null
				: SubscriptionModelUtil.getProductStateForDate(product.getSelectedItem(),
						subscriptionModel.getStartDate());
		if (ph == null) {
			return;
		}
		if (ph != null) {
			if (ph.getPrice() != null) {
				// price is stored in cents
				price.setText(NumberFormat.getCurrencyInstance().format(
						ph.getPrice().intValue() / 100.0));
			}
		}
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				FormUtil.DATEFORMAT);
		// The next possible end date and the cancellation deadline are filled only when the model
		// has a next possible end date.
		if (subscriptionModel.getNextPossibleEndDate() != null) {
			this.nextPossibleEndDate.setText(simpleDateFormat
					.format(subscriptionModel.getNextPossibleEndDate()));
			Date cancellationDeadline = SubscriptionModelUtil
					.getCancellationDeadline(ph, subscriptionModel);
			if (cancellationDeadline != null) {
				this.cancellationPeriodTill.setText(simpleDateFormat
						.format(cancellationDeadline));
			}
		}
		// Each term is shown only if both count and unit are set, as the count followed by the
		// unit text from getCalendarUnitString.
		if (ph.getCancellationPeriod() != null
				&& ph.getCancellationPeriodUnit() != null) {
			this.cancellationPeriod.setText(ph.getCancellationPeriod()
					.toString()
					+ " "
					+ SubscriptionModelUtil.getCalendarUnitString(
							ph.getCancellationPeriod(),
							ph.getCancellationPeriodUnit()));
		}
		if (ph.getMinDuration() != null && ph.getDurationUnit() != null) {
			this.minDuration.setText(ph.getMinDuration().toString()
					+ " "
					+ SubscriptionModelUtil.getCalendarUnitString(
							ph.getMinDuration(), ph.getDurationUnit()));
		}
		if (ph.getRetention() != null && ph.getRetentionUnit() != null) {
			this.retention.setText(ph.getRetention().toString()
					+ " "
					+ SubscriptionModelUtil.getCalendarUnitString(
							ph.getRetention(), ph.getRetentionUnit()));
		}
	}

	/**
	 * Reference date for time data, product course and area lookups; subclasses may override it to
	 * show another day.
	 */
	protected Date getDateToShow() {
		return new Date();
	}

	/**
	 * Returns false without a model. Otherwise it is true when the information text (empty read as
	 * null, field trimmed), start date, end date or cancellation date differs from the model, or
	 * when hasOtherChanges reports more.
	 */
	public boolean hasChanges() {
		if (subscriptionModel == null) {
			return false;
		}
		return !new EqualsBuilder().append(
				StringUtil.emptyToNull(subscriptionModel.getInformation()),
				StringUtil.emptyToNullTrim(information.getText()))
				.append(subscriptionModel.getStartDate(), startDate.getValue())
				.append(subscriptionModel.getEndDate(), endDate.getValue())
				.append(subscriptionModel.getEndDateSetAt(), cancelledAt.getValue())
				.isEquals() || hasOtherChanges(subscriptionModel);
	}

	/**
	 * Hook for subclasses with extra fields; the base panel has none.
	 */
	protected boolean hasOtherChanges(SubscriptionModel model) {
		return false;
	}

	/**
	 * Writes the form back into the model; does nothing without a model or a customer.
	 */
	public void adaptValuesToModel(Date date, boolean removeFuture) {
		if (subscriptionModel == null || customer.getElement1() == null) {
			return;
		}
		subscriptionModel.setInformation(StringUtil
				.emptyToNullTrim(information.getText()));
		Date dateValue = (Date) startDate.getValue();
		if (dateValue != null) {
			// Passed through TimeUtil.normalize before storing.
			dateValue = TimeUtil.normalize(dateValue);
		}
		subscriptionModel.setStartDate(dateValue);
		dateValue = (Date) endDate.getValue();
		if (dateValue != null) {
			// Stored as 23:59:59 on the chosen day, matching the value the calendar dialog sets;
			// an end of the 31st is saved as the 31st at 23:59:59.
			dateValue = TimeUtil.setTime(dateValue, 23, 59, 59);
		}
		subscriptionModel.setEndDate(dateValue);
		subscriptionModel.setEndDateSetAt((Date) cancelledAt.getValue());
	}

	/**
	 * Also records the flag in editable, which the mouse listeners and getCustomerEditType read.
	 * The start date is not touched and stays uneditable.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.editable = enabled;
		information.setEnabled(enabled);
		customerShow.setEnabled(enabled);
		endDate.setEditable(enabled);
		cancelledAt.setEditable(enabled);
	}

	/**
	 * Builds a two-column SpringLayout grid of label and component pairs. rowCount must equal the
	 * number of pairs added to mainPanel, because makeCompactGrid lays out exactly that many rows.
	 * Listeners are attached at the end.
	 */
	private void buildLayout() {
		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel mainPanel = new JPanel(new SpringLayout());
		HeightUnifier hu = new HeightUnifier();
		int rowCount = 0;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.subscription.subscriptionNumber")));
		subscriptionNumber = new JTextField(30);
		subscriptionNumber.setEditable(false);
		mainPanel.add(subscriptionNumber);
		hu.add(subscriptionNumber);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.customer")));
		// Opens CustomerDialog for the current customer, using the edit type from
		// getCustomerEditType; with no customer the click does nothing.
		AbstractAction customerShowAction = new AbstractAction("-") {

			private static final long serialVersionUID = -2226874575054539936L;

			@Override
			public void actionPerformed(ActionEvent e) {
				CustomerModel c = customer.getElement1();
				if (c == null) {
					return;
				}
				CustomerDialog.Type type = getCustomerEditType();
				CustomerDialog customerDialog = new CustomerDialog(
						BasicSubscriptionPane.this, c, modelEnviroment, type,
						externalPausable);
				customerDialog.setVisible(true);
			}

		};
		customerShow = new JButton(customerShowAction);
		hu.add(customerShow);
		mainPanel.add(customerShow);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.layer")));
		// Passed to the layer combo box with the two freehand discriminators.
		AreaObjectGenInfoDiscriminator[] ds = {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
		layer = new AreaLayerComboBox(modelEnviroment, true, ds);
		layer.setEditable(false);
		hu.add(layer);
		mainPanel.add(layer);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.area")));
		areaTextField = new JTextField();
		areaTextField.setEditable(false);
		hu.add(areaTextField);
		mainPanel.add(areaTextField);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.subscription.validityTime")));
		// Validity row: "from" plus the start date on the west side and "till" plus the end date
		// on the east side, with both date fields given a common width.
		WidthUnifier unifier = new WidthUnifier();
		JPanel subPanel = new JPanel(new BorderLayout());
		JPanel subPanel2 = new JPanel(new SpringLayout());
		startDate = new JFormattedTextField(new SimpleDateFormat(
				FormUtil.DATEFORMAT));
		startDate.setColumns(10);
		hu.add(startDate);
		startDate.setEditable(false);
		JLabel startDateLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.from.lowercase"));
		subPanel2.add(startDateLabel);
		subPanel2.add(startDate);
		startDate.setEditable(false);
		startDateLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
		unifier.add(startDate);
		endDate = new JFormattedTextField(new SimpleDateFormat(
				FormUtil.DATEFORMAT));
		endDate.setColumns(10);
		hu.add(endDate);
		// Every end date change is reported. The next-possible-end and rescission fields take the
		// panel background colour while an end date is set, and the panel foreground colour when
		// it is cleared.
		endDate.addPropertyChangeListener("value",
				new PropertyChangeListener() {

					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						fireStateChanged(evt.getSource());
						Color fg = UIManager.getColor("Panel.foreground");
						if (evt.getNewValue() != null) {
							fg = UIManager.getColor("Panel.background");
						}
						nextPossibleEndDate.setForeground(fg);
						rightOfRescissionTill.setForeground(fg);
					}
				});
		endDate.setEditable(editable);
		unifier.add(endDate);
		SpringUtilities.makeCompactGrid(subPanel2, 1, 2, 0, 0, 0, 0);
		subPanel.add(subPanel2, BorderLayout.WEST);

		// A fresh panel for the "till" half; the first one is already placed in subPanel.
		subPanel2 = new JPanel(new SpringLayout());

		JLabel endDateLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.till").toLowerCase());
		subPanel2.add(endDateLabel);
		endDateLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
		subPanel2.add(endDate);
		// Called only after both date fields are registered, so they share one width.
		unifier.unifyWidth();
		SpringUtilities.makeCompactGrid(subPanel2, 1, 2, 0, 0, 0, 0);
		subPanel.add(subPanel2, BorderLayout.EAST);
		mainPanel.add(subPanel);
		rowCount++;
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.information"));
		label.setVerticalAlignment(SwingConstants.TOP);
		information = new JTextArea(5, 30);
		// Every insertion, removal or attribute change in the text reports a change, except while
		// a model is being set.
		information.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				fireStateChanged(information);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				fireStateChanged(information);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fireStateChanged(information);
			}
		});
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.product")));
		// The product list is fetched once, with an empty search, when the panel is built; later
		// product changes do not appear in the combo box.
		Collection<SubscriptionProductModel> ps = modelEnviroment
				.getAllCaller().getSubscriptionCaller()
				.fetchProducts(new ProductSearchDto());
		mainPanel.add(product = new AbstractModelComboBox<SubscriptionProductModel>(
				ps, true) {
			private static final long serialVersionUID = 2593167146110358261L;

			@Override
			protected String getStringRepresentation(SubscriptionProductModel t) {
				return t.getName();
			}
		});
		product.setEditable(false);
		hu.add(product);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.price")));
		mainPanel.add(price = new JTextField());
		price.setEditable(false);
		hu.add(price);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.minimumDuration")));
		mainPanel.add(minDuration = new JTextField());
		minDuration.setEditable(false);
		hu.add(minDuration);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.product.retentionIncrease")));
		mainPanel.add(retention = new JTextField());
		retention.setEditable(false);
		hu.add(retention);
		rowCount++;
		// Empty spacer row; it still counts toward rowCount.
		mainPanel.add(new JLabel(" "));
		mainPanel.add(new JLabel(" "));
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.subscription.rightOfRescissionTill")));
		mainPanel.add(rightOfRescissionTill = new JTextField());
		rightOfRescissionTill.setEditable(false);
		hu.add(rightOfRescissionTill);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.product.cancellationNext")));
		mainPanel.add(nextPossibleEndDate = new JTextField());
		nextPossibleEndDate.setEditable(false);
		hu.add(nextPossibleEndDate);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.product.cancellationPeriod")));
		mainPanel.add(cancellationPeriod = new JTextField());
		cancellationPeriod.setEditable(false);
		hu.add(cancellationPeriod);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.product.cancellationLatest")));
		mainPanel.add(cancellationPeriodTill = new JTextField());
		cancellationPeriodTill.setEditable(false);
		hu.add(cancellationPeriodTill);
		rowCount++;
		mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.cancellationAtDate")));
		mainPanel.add(cancelledAt = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT)));
		hu.add(cancelledAt);
		rowCount++;

		hu.unifyHeight();
		// The grid uses rowCount rows, two columns and 5-pixel offsets and gaps.
		SpringUtilities.makeCompactGrid(mainPanel, rowCount, 2, 5, 5, 5, 5);

		outerPanel.add(mainPanel, BorderLayout.WEST);

		add(outerPanel, BorderLayout.NORTH);

		// When a cancellation date is set and no end date exists, an end date is derived. It uses
		// the next possible end date if that is later, otherwise the cancellation date itself. For
		// example, cancelling on 10 March with a next possible end of 30 June gives 30 June.
		// Setting endDate triggers its own listener too.
		cancelledAt.addPropertyChangeListener("value", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Date cancelledAtDate = (Date) cancelledAt.getValue();
				// without an end date, derive it from the cancellation date
				if (cancelledAtDate != null
						&& endDate.getValue() == null) {
					Date nextPossibleEndDate = SubscriptionModelUtil.getNextPossibleEndDate(subscriptionModel, cancelledAtDate);
					Date endDateToSet = nextPossibleEndDate != null && cancelledAtDate.before(nextPossibleEndDate)
							? nextPossibleEndDate : cancelledAtDate;
					endDate.setValue(endDateToSet);
				}
				fireStateChanged(evt.getSource());
			}
		});
		cancelledAt.setEditable(editable);
		// Clicking the end date opens a modal calendar on the current value, or on today if none;
		// ignored when not editable.
		endDate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (!isEditable()) {
					return;
				}
				Date endDateValue = (Date) endDate.getValue();
				if (endDateValue == null) {
					endDateValue = new Date();
				}
				final CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(endDateValue,
						SwingUtils.findWindowOrInternalFrameParent(BasicSubscriptionPane.this),
						Dialog.ModalityType.APPLICATION_MODAL, new Date(), null) {

					private static final long serialVersionUID = -4705616766465159370L;

					// Moves the chosen day to 23:59:59 and validates it. On success, time data
					// starting after that day is deleted before the value is set. Returns false
					// when validation fails or the user declines, so the end date is left
					// unchanged.
					@Override
					protected boolean close() {
						Date currentDay = getCurrentDay();
						currentDay = TimeUtil.setTime(currentDay, 23, 59, 59);
						if (checkEndDate(this, currentDay)) {
							removeTimeDatas(currentDay);
							endDate.setValue(currentDay);
							return true;
						}
						return false;
					}

					// Adds a clear button after the inherited actions; clearing sets the end date
					// to null without validation and closes the dialog.
					@Override
					protected Action[] getAdditionalActions() {
						Action[] actions = super.getAdditionalActions();
						Action[] nActions = new Action[actions.length + 1];
						System.arraycopy(actions, 0, nActions, 0, actions.length);
						nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver()
								.resolveMessage("buttons.clear")) {

							private static final long serialVersionUID = 5613579071572272874L;

							@Override
							public void actionPerformed(ActionEvent e) {
								endDate.setValue(null);
								dispose();
							}

						};
						return nActions;
					}
				};
				calendarSelectionDialog.setVisible(true);
			}
		});
		// The cancellation date calendar works like the end date one but accepts any chosen day
		// unchecked.
		cancelledAt.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (!isEditable()) {
					return;
				}
				Date endDateValue = (Date) cancelledAt.getValue();
				if (endDateValue == null) {
					endDateValue = new Date();
				}
				final CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(endDateValue,
						SwingUtils.findWindowOrInternalFrameParent(BasicSubscriptionPane.this),
						Dialog.ModalityType.APPLICATION_MODAL, null, null) {

					private static final long serialVersionUID = -4705616766465159370L;

					@Override
					protected boolean close() {
						cancelledAt.setValue(getCurrentDay());
						return true;
					}

					@Override
					protected Action[] getAdditionalActions() {
						Action[] actions = super.getAdditionalActions();
						Action[] nActions = new Action[actions.length + 1];
						System.arraycopy(actions, 0, nActions, 0, actions.length);
						nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver()
								.resolveMessage("buttons.clear")) {

							private static final long serialVersionUID = 5613579071572272874L;

							@Override
							public void actionPerformed(ActionEvent e) {
								cancelledAt.setValue(null);
								dispose();
							}

						};
						return nActions;
					}
				};
				calendarSelectionDialog.setVisible(true);
			}
		});

		// Changing the layer selection refreshes the area, customer and product fields.
		layer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireChange(layer.getSelectedItem());
			}
		});
		// Changing the product also goes through fireChange so the product terms are rebuilt.
		product.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireChange(layer.getSelectedItem());
			}
		});
	}

	@SuppressWarnings("unused")
	private void selectCustomer() {

		final CustomerSelectionPane csp = new CustomerSelectionPane(modelEnviroment,
				SwingUtils.findParentWithClass(BasicSubscriptionPane.this,JLayeredPane.class));
		new AbstractCommonDialog(modelEnviroment, this, "", Dialog.ModalityType.APPLICATION_MODAL){

			private static final long serialVersionUID = -2724727628025191731L;

			@Override
			protected Component getMainComponent() {
				return csp;
			}
		}.setVisible(true);
		Tupel<CustomerLocationRelationModel, CustomerContactModel> t
			= csp.getLocationAndContact();
		if (t.getElement1() != null) {
			customer = new Tripel<>(t.getElement1().getCustomer(),
					t.getElement1(), t.getElement2());
			fireChange(layer.getSelectedItem());
		}
	}

	/**
	 * Customer editing is allowed only when the pane is editable and the subscription's area layer
	 * id is among the user's layer ids for the CUSTOMER module; otherwise the dialog is always
	 * uneditable.
	 */
	private CustomerDialog.Type getCustomerEditType(){
		CustomerDialog.Type type = CustomerDialog.Type.ALWAYS_UNEDITABLE;
		if (editable) {
			AreaLayerModel al = subscriptionModel.getAreaLayer();
			UserInformation.IdSet als = ModelEnviroment.getUserInformation().getAreaLayerIds(
					CollectionUtil.buildHashSet(PeppergisModule.CUSTOMER),true);
			if (al != null && als.contains(al.getId())){
				type = CustomerDialog.Type.DEFAULT;
			}
		}
		return type;
	}

	/**
	 * Deletes time data that starts after the given day. A transaction is opened only when none is
	 * open, so the deletions join an outer transaction or form their own undo step.
	 */
	private void removeTimeDatas(Date currentDay) {
		boolean isInTransaction = modelEnviroment.getUndoManager().isTransactionOpen();
		if (!isInTransaction){
			modelEnviroment.getUndoManager().startTransaction();
		}
		List<SubscriptionTimeDataModel> timeDatas = SubscriptionModelUtil.getAllSubscriptionTimeDatas(subscriptionModel);
		List<SubscriptionTimeDataModel> toDelete = new LinkedList<>();
		// walk backwards and collect all time data starting after the given day
		ListIterator<SubscriptionTimeDataModel> iter = timeDatas.listIterator(timeDatas.size());
		while(iter.hasPrevious()){
			SubscriptionTimeDataModel prev = iter.previous();
			// The loop stops at the first entry starting on or before the day, so it relies on
			// ascending validFrom order. For entries from 1 Jan, 1 Apr and 1 Jul with a day of 15
			// May, only 1 Jul is deleted. An entry starting on the day itself is kept.
			if (TimeUtil.isSameDay(prev.getValidFrom(),currentDay) || !prev.getValidFrom().after(currentDay)){
				break;
			}
			toDelete.add(prev);
		}
		// References to contact, location and subscription are cleared on each entry before it is
		// deleted.
		toDelete.forEach(td -> {
			td.setCustomerContact(null);
			td.setCustomerLocation(null);
			td.setSubscription(null);
			td.delete();
		});
		if (!isInTransaction){
			modelEnviroment.getUndoManager().finishTransaction("Timedatas Deleted");
		}
	}

	/**
	 * Rejects an end date before the start date with an error message. If the last time data entry
	 * starts after the end date, it asks whether to delete it and returns true only on yes.
	 * Because the end date is at 23:59:59, an entry starting that same day does not trigger the
	 * question.
	 */
	private boolean checkEndDate(Component parent, Date endDate) {
		Date startDate = subscriptionModel.getStartDate();
		if (startDate.after(endDate)){
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.error.endDateBeforeStartDate"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		List<SubscriptionTimeDataModel> timeDatas = SubscriptionModelUtil.getAllSubscriptionTimeDatas(subscriptionModel);
		ListIterator<SubscriptionTimeDataModel> iter = timeDatas.listIterator(timeDatas.size());
		boolean hasAfter = false;
		if(iter.hasPrevious()){
			SubscriptionTimeDataModel prev = iter.previous();
			if (prev.getValidFrom().after(endDate)){
				hasAfter = true;
			}
		}
		if (hasAfter){
			int answer = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.question.deleteTimeDatasFromEndDate"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			return answer == JOptionPane.YES_OPTION;
		}
		return true;
	}

	public void addChangeListener(ChangeListener listener){
		changeListener.add(listener);
	}

	public void removeChangeListener(ChangeListener listener){
		changeListener.remove(listener);
	}

	/**
	 * Does nothing while settingModel is true; otherwise each listener gets its own ChangeEvent
	 * carrying the given source.
	 */
	private void fireStateChanged(Object source){
		if (!settingModel){
			changeListener.forEach(l -> l.stateChanged(new ChangeEvent(source)));
		}
	}

	/**
	 * Read by the calendar mouse listeners before opening a dialog.
	 */
	public boolean isEditable() {
		return this.editable;
	}

}
