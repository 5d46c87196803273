/*
 * Swing panel that edits a customer's direct-debit data (debit flag, account holder, IBAN, BIC,
 * debit date) in a left column and payment terms (revenue account, method of payment) in a right
 * column. setValue copies a CustomerModel into the fields, adaptValuesToModel writes the fields
 * back into a model, and checkValues validates them without touching the model. When built with
 * changeImmediate, one ImmediateChangeListener is attached to every input and switched off while
 * the code fills fields itself, so only user edits reach the model. The method-of-payment combo
 * holds an empty entry at index 0, then the customer's own terms if no stored set of the area
 * layer matches them, then the layer's sorted stored sets. CustomerChangeListener rebuilds that
 * combo when the area layer changes and pre-fills the account holder for new customers.
 */
package de.alrevio.peppergis.client.gui.customer.debit;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.ImmediateChangeListener;
import de.alrevio.peppergis.client.gui.customer.CustomerBasicChangedListener;
import de.alrevio.peppergis.client.gui.customer.CustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.numberchecker.BicChecker;
import de.alrevio.util.numberchecker.IbanChecker;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class CustomerBankPane extends JPanel implements EditableSubComponent<CustomerModel> {
	private static final long serialVersionUID = -2982271248268700495L;

	/**
	 * Preferred column count for the account holder and BIC fields; both widths are later aligned
	 * by the component unifier anyway.
	 */
	private static final int TEXT_COLS = 20;

	private JTextField bic;
	private JFormattedTextField iban;
	private JTextField accountHolderName;
	private JCheckBox useDebit;
	private CalendarGui debitDate;
	private JTextField revenueAccount;
	/**
	 * Index 0 always holds an empty element that stands for "no payment terms"; adaptValuesToModel
	 * relies on this position.
	 */
	private JComboBox<MethodOfPaymentElement> methodOfPayment;

	/**
	 * Mirrors the last argument of setEditable and is what isEditable reports.
	 */
	private boolean editable;
	/**
	 * Model last passed to setValue; the immediate listener reads it through getValue, and an area
	 * layer change rebuilds the combo from it.
	 */
	private CustomerModel customer;

	/**
	 * Stays null unless the pane was built with changeImmediate, which is why every use checks for
	 * null first.
	 */
	private ImmediateChangeListener<CustomerModel> immediateChangeListener;

	public CustomerBankPane(boolean changeImmediate, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		buildLayout(changeImmediate, modelEnviroment);
	}

	private void buildLayout(boolean changeImmediate, ModelEnviroment modelEnviroment) {
		if (changeImmediate) {
			// The listener acts on whatever model setValue last stored, so it has no target before
			// the first setValue call.
			immediateChangeListener = new ImmediateChangeListener<CustomerModel>(this, modelEnviroment.getUndoManager()) {
				@Override
				protected CustomerModel getValue() {
					return customer;
				}

				@Override
				protected void handleUpdateFailedException(UpdateFailedException ex) {
				}
			};
		}

		// One pair of unifiers is shared by both columns, so labels and inputs line up across the
		// debit and payment panels; unifyWidth must run only after both panels have registered
		// their components.
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier componentUnifier = new WidthUnifier();

		JPanel debitPanel = createDebitPanel(changeImmediate, labelUnifier, componentUnifier);
		JPanel paymentPanel = createPaymentPanel(changeImmediate, labelUnifier, componentUnifier);

		labelUnifier.unifyWidth();
		componentUnifier.unifyWidth();

		JPanel mainPanel = new JPanel(new SpringLayout());
		mainPanel.add(debitPanel);
		mainPanel.add(paymentPanel);
		// One row with two cells: debit panel on the left, payment panel on the right.
		PeppergisGuiConstants.makeCompactGrid(mainPanel, 1, 2);

		add(SwingUtils.westify(mainPanel), BorderLayout.NORTH);
	}

	private JPanel createPaymentPanel(boolean changeImmediate, WidthUnifier labelUnifier, WidthUnifier componentUnifier) {
		JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;

		// revenue account
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.revenueAccount"));
		labelUnifier.add(label);
		innerPanel.add(label);
		revenueAccount = new JTextField();
		((AbstractDocument) revenueAccount.getDocument()).setDocumentFilter(new DocumentFilter() {
			private Pattern regexCheck = Pattern.compile("[0-9]+");

			@Override
			public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
				if (string == null) {
					return;
				} else if (regexCheck.matcher(string).matches()) {
					super.insertString(fb, offset, string, attr);
				}
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				if (text == null) {
					return;
				} else if (text.isEmpty() || regexCheck.matcher(text).matches()) {
					// empty text must pass so that setText("") can clear the field
					fb.replace(offset, length, text, attrs);
				}
			}
		});
		componentUnifier.add(revenueAccount);
		innerPanel.add(revenueAccount);
		rowCount++;

		// method of payment
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.methodOfPayment"));
		labelUnifier.add(label);
		innerPanel.add(label);
		// Starts with only the empty element; real entries appear once setValue or an area layer
		// change rebuilds the model.
		methodOfPayment = new JComboBox<MethodOfPaymentElement>(new DefaultComboBoxModel<MethodOfPaymentElement>(
				new MethodOfPaymentElement[] { new MethodOfPaymentElement() })
		);
		componentUnifier.add(methodOfPayment);
		innerPanel.add(methodOfPayment);
		rowCount++;

		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);

		// Listeners are attached only after the inputs are built and laid out; the text field
		// reports document edits, the combo reports item events.
		if (changeImmediate) {
			revenueAccount.getDocument().addDocumentListener(immediateChangeListener);
			methodOfPayment.addItemListener(immediateChangeListener);
		}

		return SwingUtils.northify(innerPanel);
	}

	private JPanel createDebitPanel(boolean changeImmediate, WidthUnifier labelUnifier, WidthUnifier componentUnifier) {
		JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.useDebit"));
		labelUnifier.add(label);
		innerPanel.add(label);
		// The checkbox is not given to the component unifier, so it keeps its natural width
		// instead of stretching to the text fields.
		useDebit = new JCheckBox();
		innerPanel.add(useDebit);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.accountHolder"));
		labelUnifier.add(label);
		innerPanel.add(label);
		accountHolderName = new JTextField(TEXT_COLS);
		componentUnifier.add(accountHolderName);
		innerPanel.add(accountHolderName);
		rowCount++;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.iban"));
		labelUnifier.add(label);
		innerPanel.add(label);
		// The formatter's value, not the raw text, is what setValue, adaptValuesToModel and
		// checkValues exchange for the IBAN.
		iban = new JFormattedTextField(FormUtil.getIbanFormatter(false));
		componentUnifier.add(iban);
		innerPanel.add(iban);
		rowCount++;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.bic"));
		labelUnifier.add(label);
		innerPanel.add(label);
		bic = new JTextField(TEXT_COLS);
		componentUnifier.add(bic);
		innerPanel.add(bic);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.debitDate"));
		labelUnifier.add(label);
		// Aligned to the top because the calendar panel is taller than a single text row.
		label.setVerticalAlignment(SwingConstants.TOP);
		innerPanel.add(label);
		debitDate = new CalendarGui();
		JPanel calPanel = debitDate.createCalendarGui();
		componentUnifier.add(calPanel);
		innerPanel.add(calPanel);
		rowCount++;

		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);

		// Each input uses the listener through a different event type: action, document or date
		// selection.
		if (changeImmediate) {
			useDebit.addActionListener(immediateChangeListener);
			accountHolderName.getDocument().addDocumentListener(immediateChangeListener);
			iban.getDocument().addDocumentListener(immediateChangeListener);
			bic.getDocument().addDocumentListener(immediateChangeListener);
			debitDate.addDateSelectionListener(immediateChangeListener);
		}

		return innerPanel;
	}

	@Override
	public void setEditable(boolean enabled) {
		editable = enabled;
		accountHolderName.setEditable(enabled);
		bic.setEditable(enabled);
		iban.setEditable(enabled);
		useDebit.setEnabled(enabled);
		debitDate.setDateEnabledChecker(enabled ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER : CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);

		revenueAccount.setEditable(enabled);
		methodOfPayment.setEnabled(enabled);
	}

	@Override
	public void clear() {
		// The listener is paused so that emptying the fields does not push blank values into the
		// current model.
		if (immediateChangeListener != null) {
			immediateChangeListener.setEnabled(false);
		}
		accountHolderName.setText("");
		bic.setText("");
		// The IBAN is reset through its value, so the formatter sees null rather than an empty
		// string.
		iban.setValue(null);
		useDebit.setSelected(false);
		debitDate.setValue(null);

		revenueAccount.setText("");
		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<MethodOfPaymentElement> model = (DefaultComboBoxModel<MethodOfPaymentElement>) methodOfPayment.getModel();
		// Rebuilds the combo to its initial state with only the empty element.
		model.removeAllElements();
		model.addElement(new MethodOfPaymentElement());

		if (immediateChangeListener != null) {
			immediateChangeListener.setEnabled(true);
		}
	}

	@Override
	public void setValue(CustomerModel customerModel) {
		// Stored before the null check, so after setValue(null) the listener's getValue also
		// returns null.
		this.customer = customerModel;
		if (customerModel == null) {
			clear();
		} else {
			if (immediateChangeListener != null) {
				immediateChangeListener.setEnabled(false);
			}
			// Null strings from the model become empty text and a null debit flag becomes
			// unchecked.
			accountHolderName.setText(StringUtil.nullToEmpty(customerModel.getAccountHolderName()));
			bic.setText(StringUtil.nullToEmpty(customerModel.getBic()));
			iban.setValue(customerModel.getIban());
			useDebit.setSelected(PrimitiveUtil.nullToFalse(customerModel.getUseDebit()));
			debitDate.setValue(customerModel.getDebitDate());

			revenueAccount.setText(StringUtil.nullToEmpty(customerModel.getRevenueAccount()));
			// Passes false because this method already pauses the listener around the whole load.
			refreshPaymentMethods(customerModel, customerModel.getAreaLayer(), false);

			if (immediateChangeListener != null) {
				immediateChangeListener.setEnabled(true);
			}
		}
	}

	/**
	 * Rebuilds the combo from the customer's own terms and the layer's stored payment sets and
	 * selects the matching entry; pass disableImmediateChange as true whenever the listener is not
	 * already paused, otherwise the rebuild fires change events.
	 */
	private void refreshPaymentMethods(CustomerModel t, AreaLayerModel layer, boolean disableImmediateChange) {
		if (disableImmediateChange) {
			if (immediateChangeListener != null) {
				immediateChangeListener.setEnabled(false);
			}
		}

		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<MethodOfPaymentElement> model = (DefaultComboBoxModel<MethodOfPaymentElement>) methodOfPayment.getModel();
		model.removeAllElements();
		model.addElement(new MethodOfPaymentElement());

		if (t != null) {
			Integer timeForPaymentDays = t.getTimeForPaymentDays();
			Double cashDiscountPercentage = t.getCashDiscountPercentage();
			String methodOfPayment = t.getMethodOfPayment();
			// Terms count as set if the method is non-blank, the discount is non-null and
			// non-zero, or a day count exists; with method blank, discount 0.0 and days null the
			// result is false and the empty entry is selected.
			boolean paymentMethodSet = (!StringUtil.isBlank(methodOfPayment))
					|| ((cashDiscountPercentage != null) && (cashDiscountPercentage != 0.0))
					|| (timeForPaymentDays != null);
			// Without a layer the only candidate is the customer's own terms, placed at index 1.
			if (layer == null) {
				if (paymentMethodSet) {
					model.addElement(new MethodOfPaymentElement(methodOfPayment, cashDiscountPercentage, timeForPaymentDays));
					this.methodOfPayment.setSelectedIndex(1);
				} else {
					this.methodOfPayment.setSelectedIndex(0);
				}
			} else {
				// Every stored element wraps a payment set, so sorting orders them purely by the
				// set's method, discount and days.
				List<MethodOfPaymentElement> stored = CollectionUtil
						.createStream(layer.iterableCustomerPaymentSets())
						.map(s -> new MethodOfPaymentElement(s))
						.sorted()
						.collect(Collectors.toList());
				if (paymentMethodSet) {
					Integer found = null;
					int i = 0;
					for (MethodOfPaymentElement e : stored) {
						CustomerPaymentSetModel set = e.getCustomerPaymentSet();
						// An exact match of all three values is required; null equals null, so a
						// customer with no days matches a set with no days.
						if (new EqualsBuilder()
								.append(methodOfPayment, set.getMethodOfPayment())
								.append(cashDiscountPercentage, set.getCashDiscountPercentage())
								.append(timeForPaymentDays, set.getTimeForPaymentDays())
								.isEquals()) {
							found = i;
							break;
						}
						i++;
					}
					// The empty element shifts stored indices by one; when nothing matches, the
					// customer's terms are inserted at index 1 ahead of the stored sets. A match
					// at stored index 2 ends up selected at combo index 3.
					if (found == null) {
						model.addElement(new MethodOfPaymentElement(methodOfPayment, cashDiscountPercentage, timeForPaymentDays));
						found = 1;
					} else {
						found += 1;
					}
					// Final combo order: empty element, optional unmatched customer terms, then
					// stored sets.
					for (MethodOfPaymentElement e : stored) {
						model.addElement(e);
					}
					this.methodOfPayment.setSelectedIndex(found);
				} else {
					for (MethodOfPaymentElement e : stored) {
						model.addElement(e);
					}
					this.methodOfPayment.setSelectedIndex(0);
				}
			}

		}

		// Re-enables only what this method itself paused, so calls from setValue leave the
		// toggling to setValue.
		if (disableImmediateChange) {
			if (immediateChangeListener != null) {
				immediateChangeListener.setEnabled(true);
			}
		}
	}

	@Override
	public void adaptValuesToModel(CustomerModel t) throws UpdateFailedException {
		String accountHolderText = accountHolderName.getText();
		String bicText = bic.getText();
		boolean isUseDebit = useDebit.isSelected();
		Date debitDateValue = debitDate.getCurrentDate();
		// The cast assumes the IBAN formatter produces String values.
		String ibanText = (String) iban.getValue();

		t.setAccountHolderName(accountHolderText);
		t.setBic(bicText);
		t.setIban(ibanText);
		t.setUseDebit(isUseDebit);
		t.setDebitDate(debitDateValue);
		t.setRevenueAccount(revenueAccount.getText());

		// Index -1 (nothing selected) leaves the payment fields of the model untouched; index 0
		// sets all three to null; a higher index copies from the element, preferring its payment
		// set when present.
		int index = this.methodOfPayment.getSelectedIndex();
		if (index >= 0) {
			String methodOfPayment = null;
			Double cashDiscount = null;
			Integer timeForPaymentDays = null;
			if (index > 0) {
				@SuppressWarnings("unchecked")
				DefaultComboBoxModel<MethodOfPaymentElement> model = (DefaultComboBoxModel<MethodOfPaymentElement>) this.methodOfPayment.getModel();
				MethodOfPaymentElement element = model.getElementAt(index);
				CustomerPaymentSetModel set = element.getCustomerPaymentSet();
				if (set == null) {
					methodOfPayment = element.getMethodOfPayment();
					cashDiscount = element.getCashDiscount();
					timeForPaymentDays = element.getTimeForPaymentDays();
				} else {
					methodOfPayment = set.getMethodOfPayment();
					cashDiscount = set.getCashDiscountPercentage();
					timeForPaymentDays = set.getTimeForPaymentDays();
				}
			}
			t.setMethodOfPayment(methodOfPayment);
			t.setCashDiscountPercentage(cashDiscount);
			t.setTimeForPaymentDays(timeForPaymentDays);
		}
	}

	/**
	 * Returns null when all checks pass, otherwise the messages joined by newlines. BIC and IBAN
	 * formats are checked only when non-blank; completeness is checked only when debit is ticked.
	 * With debit ticked, holder filled, BIC "XYZ" failing the check, IBAN blank and no date, the
	 * result is three lines: invalid BIC, empty IBAN, empty debit date.
	 */
	public String checkValues() {
		String accountHolderText = accountHolderName.getText();
		String bicText = bic.getText();

		List<String> errors = new LinkedList<>();

		if ((!StringUtil.isBlank(bicText)) && (!BicChecker.checkBic(bicText))) {
			errors.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.error.bicNotValid", bicText));
		}

		String ibanText = (String) iban.getValue();
		if ((!StringUtil.isBlank(ibanText)) && (!IbanChecker.checkIban(ibanText))) {
			errors.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.error.ibanNotValid", ibanText));
		}

		boolean isUseDebit = useDebit.isSelected();
		Date debitDateValue = debitDate.getCurrentDate();
		if (isUseDebit) {
			// Collects message keys that are resolved afterwards, so completeness messages always
			// follow any format messages.
			List<String> errors2 = new LinkedList<>();
			if (StringUtil.isBlank(accountHolderText)) {
				errors2.add("messages.customer.bank.error.accountHolderEmpty");
			}
			if (StringUtil.isBlank(bicText)) {
				errors2.add("messages.customer.bank.error.bicEmpty");
			}
			if (StringUtil.isBlank(ibanText)) {
				errors2.add("messages.customer.bank.error.ibanEmpty");
			}
			if (debitDateValue == null) {
				errors2.add("messages.customer.bank.error.debitDateEmpty");
			}
			errors2.forEach(e -> errors.add(ModelEnviroment.getMessageResolver().resolveMessage(e)));

		}
		return errors.isEmpty() ? null : StringUtil.implode(errors, "\n");
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Each returned listener updates this pane; the type decides whether name changes pre-fill the
	 * account holder.
	 */
	public CustomerBasicChangedListener createCustomerChangedListener(CustomerPane.Type type) {
		return new CustomerChangeListener(type);
	}

	/**
	 * Wraps either nothing (the empty entry), loose terms taken from the customer, or a stored
	 * payment set; when a set is present, its values override the loose fields in display and
	 * ordering.
	 */
	private static class MethodOfPaymentElement implements Comparable<MethodOfPaymentElement> {

		private String methodOfPayment;
		private Double cashDiscount;
		private Integer timeForPaymentDays;
		private CustomerPaymentSetModel customerPaymentSet;

		public MethodOfPaymentElement() {
		}

		public MethodOfPaymentElement(String methodOfPayment, Double cashDiscount, Integer timeForPaymentDays) {
			this.methodOfPayment = methodOfPayment;
			this.cashDiscount = cashDiscount;
			this.timeForPaymentDays = timeForPaymentDays;
		}

		public MethodOfPaymentElement(CustomerPaymentSetModel customerPaymentSet) {
			this.customerPaymentSet = customerPaymentSet;
		}

		/**
		 * Joins the non-empty parts with " - " and marks entries not backed by a stored set with
		 * "*"; an entry with no parts returns an empty string before the marker is added.
		 */
		@Override
		public String toString() {
			String methodOfPayment = this.methodOfPayment;
			Double cashDiscount = this.cashDiscount;
			Integer timeForPaymentDays = this.timeForPaymentDays;

			if (customerPaymentSet != null) {
				methodOfPayment = customerPaymentSet.getMethodOfPayment();
				cashDiscount = customerPaymentSet.getCashDiscountPercentage();
				timeForPaymentDays = customerPaymentSet.getTimeForPaymentDays();
			}

			// Rounds the discount to hundredths: 2.5 gives 250, so whole 2 and decimals 50, shown
			// as "2,50"; 2.05 gives "2,05" through the left pad; 3.0 gives just "3".
			String percString = null;
			if (cashDiscount != null) {
				double d = cashDiscount * 100.0d;
				long l = Math.round(d);
				long w = l / 100;
				long dec = l % 100;

				percString = Long.toString(w);
				if (dec != 0) {
					percString += "," + StringUtils.leftPad(Long.toString(dec), 2, '0');
				}
			}

			// The blank check uses the formatted percentage, so a null discount and an empty
			// string are treated the same.
			if (StringUtil.isBlank(methodOfPayment) && StringUtil.isBlank(percString) && (timeForPaymentDays == null)) {
				return "";
			}

			List<String> parts = new ArrayList<>(3);
			if (!StringUtil.isBlank(methodOfPayment)) {
				parts.add(methodOfPayment);
			}
			if (!StringUtil.isBlank(percString)) {
				parts.add(percString + "%");
			}
			if (timeForPaymentDays != null) {
				parts.add(timeForPaymentDays.toString() + " Tage");
			}
			return StringUtil.implode(parts, " - ") + ((customerPaymentSet == null) ? "*" : "");
		}

		public String getMethodOfPayment() {
			return methodOfPayment;
		}

		public Double getCashDiscount() {
			return cashDiscount;
		}

		public Integer getTimeForPaymentDays() {
			return timeForPaymentDays;
		}

		public CustomerPaymentSetModel getCustomerPaymentSet() {
			return customerPaymentSet;
		}

		/**
		 * Elements without a stored set sort before those with one; within the same kind, empty
		 * elements come first, then the order follows method, discount and days through
		 * ComparatorBuilder.
		 */
		@Override
		public int compareTo(MethodOfPaymentElement o) {
			CustomerPaymentSetModel oSet = o.customerPaymentSet;
			if ((customerPaymentSet == null) && (oSet != null)) {
				return -1;
			} else if ((customerPaymentSet != null) && (oSet == null)) {
				return 1;
			}

			String methodOfPayment = this.methodOfPayment;
			Double cashDiscount = this.cashDiscount;
			Integer timeForPaymentDays = this.timeForPaymentDays;

			if (customerPaymentSet != null) {
				methodOfPayment = customerPaymentSet.getMethodOfPayment();
				cashDiscount = customerPaymentSet.getCashDiscountPercentage();
				timeForPaymentDays = customerPaymentSet.getTimeForPaymentDays();
			}

			// Here only a null discount counts as empty, so 0.0 makes an element non-empty, unlike
			// the paymentMethodSet test in refreshPaymentMethods.
			boolean isEmpty1 = ((StringUtil.isBlank(methodOfPayment)) && (cashDiscount == null) && (timeForPaymentDays == null));

			String oMethodOfPayment = o.methodOfPayment;
			Double oCashDiscount = o.cashDiscount;
			Integer oTimeForPaymentDays = o.timeForPaymentDays;

			if (oSet != null) {
				oMethodOfPayment = oSet.getMethodOfPayment();
				oCashDiscount = oSet.getCashDiscountPercentage();
				oTimeForPaymentDays = oSet.getTimeForPaymentDays();
			}
			boolean isEmpty2 = ((StringUtil.isBlank(oMethodOfPayment)) && (oCashDiscount == null) && (oTimeForPaymentDays == null));
			if (isEmpty1 && isEmpty2) {
				return 0;
			} else {
				if (isEmpty1) {
					return -1;
				} else if (isEmpty2) {
					return 1;
				} else {
					return new ComparatorBuilder()
							.append(methodOfPayment, oMethodOfPayment, true)
							.append(cashDiscount, oCashDiscount)
							.append(timeForPaymentDays, oTimeForPaymentDays)
							.compare();
				}
			}
		}

	}

	/**
	 * Receives customer changes made elsewhere in the form and mirrors the relevant ones into this
	 * pane.
	 */
	private class CustomerChangeListener implements CustomerBasicChangedListener {

		private CustomerPane.Type type;

		public CustomerChangeListener(CustomerPane.Type type) {
			this.type = type;
		}

		@Override
		public void customerNameChanged(Salutation salutation, String firstName, String lastName, String companyName, String companyName2, LegalForm legalForm) {
			CustomerBasicChangedListener.super.customerNameChanged(salutation, firstName, lastName, companyName, companyName2, legalForm);
			// Only the NEW_CUSTOMER type pre-fills the account holder; other types and a null type
			// change nothing.
			if (type != null) {
				switch (type) {
					case NEW_CUSTOMER:
						if (salutation != null) {
							String newAccountHolder = null;
							switch (salutation) {
								case MR:
								case MRS:
								case DIVERS:
									// Both parts are trimmed and joined with one space, so first
									// name "A " and last name "B" give "A B"; a null first name
									// leaves a leading space.
									newAccountHolder = StringUtil.nullToEmpty(firstName).trim() + " " + StringUtil.nullToEmpty(lastName).trim();
									break;
								case COMPANY:
									// Company name followed by the legal form's German shortcut
									// after a space, when a legal form is given.
									newAccountHolder = StringUtil.nullToEmpty(companyName).trim();
									if (legalForm != null) {
										newAccountHolder += " " + legalForm.getGermanShortcut();
									}
									break;
								default:
									break;
							}
							// Salutations not handled above leave the field unchanged; when one is
							// handled, any text already typed is overwritten.
							if (newAccountHolder != null) {
								accountHolderName.setText(newAccountHolder);
							}
						}
						break;
					default:
				}
			}
		}

		@Override
		public void customerAreaLayerChanged(AreaLayerModel layer) {
			CustomerBasicChangedListener.super.customerAreaLayerChanged(layer);
			// Matches the stored customer's saved terms, not the unsaved combo selection, against
			// the new layer, with the listener paused during the rebuild.
			refreshPaymentMethods(customer, layer, true);
		}

	}

}
