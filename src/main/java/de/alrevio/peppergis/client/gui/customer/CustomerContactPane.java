/*
 * Shows one customer contact in a Swing form and lets the user edit it. The form is a grid of
 * labelled fields with a free-text area below. setValue fills the fields from a model, and
 * adaptValuesToModel writes them back, but only while the pane is editable and the model is not
 * deleted. The editable flag decides which controls are enabled. The web-portal login and password
 * controls also need a loaded model, a customer marked as a web-portal user and a ticked active
 * box. An optional immediate-change listener, attached once by activateChangeImmediate, is
 * switched off while setValue fills the fields.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.image.Images;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.ImmediateChangeListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

/**
 * Subclasses decide through isWithTransactions whether switching to editable starts an undo
 * transaction, and may override getCurrentCustomer.
 */
public abstract class CustomerContactPane extends JPanel implements EditableSubComponent<CustomerContactModel> {
	private static final long serialVersionUID = 362019094214749950L;

	private static final int TEXT_FIELD_COLUMNS = 20;

	private ModelEnviroment modelEnviroment;

	private JTextField customerContactNumber;
	private EnumComboBox<Salutation> salutation;
	private EnumComboBox<AcademicTitle> academicTitle;
	private JTextField firstName;
	private JTextField lastName;
	private JTextField profession;
	private JTextField phone;
	private JTextField mobilePhone;
	private JTextField fax;
	private JTextField email;
	private MailAction mailAction;
	private JTextArea information;
	private JTextField wpLogin;
	/**
	 * Set by the password button and consumed by adaptValuesToModel. setValue resets it, so
	 * loading another contact drops a pending request.
	 */
	private boolean newWpPassword;
	
	/**
	 * Read by the document and action listeners, so they follow the latest setEditable call.
	 */
	private boolean editable;
	private ImmediateChangeListener<CustomerContactModel> immediateChangeListener;
	private CustomerContactModel customerContactModel;
	private WpPasswordAction wpPasswordAction;
	private JCheckBox wpActive;
	private JCheckBox invoiceContact;

	public CustomerContactPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, true);
	}
	
	public CustomerContactPane(ModelEnviroment modelEnviroment, boolean showWpLogin) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(showWpLogin);
	}

	private void buildLayout(boolean showWpLogin) {
		JPanel panel = new JPanel(new SpringLayout());
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();
		HeightUnifier heightUnifier = new HeightUnifier();

		addField(customerContactNumber = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.customerContactNumber", w1, w2, panel, heightUnifier);
		customerContactNumber.setEditable(false);
		// Empty filler pair that completes the first grid row, so salutation starts a new row.
		addField(new JLabel(), null, w1, w2, panel, heightUnifier);
		
		addField(salutation = new EnumComboBox<Salutation>(Salutation.class, true, Salutation.MR, Salutation.MRS, Salutation.DIVERS), "messages.customer.salutation", w1, w2, panel, heightUnifier);
		addField(academicTitle = new EnumComboBox<AcademicTitle>(AcademicTitle.class, true, true, true), "messages.customer.academicTitle", w1, w2, panel, heightUnifier);
		addField(firstName = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.firstName", w1, w2, panel, heightUnifier);
		addField(lastName = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.lastName", w1, w2, panel, heightUnifier);
		addField(profession = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.profession", w1, w2, panel, heightUnifier);
		addField(invoiceContact = new JCheckBox(), "messages.default.invoiceContact", w1, w2, panel, heightUnifier);
		addField(phone = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.phonenumber", w1, w2, panel, heightUnifier);
		addField(mobilePhone = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.mobilePhoneNumber", w1, w2, panel, heightUnifier);
		addField(fax = new JTextField(TEXT_FIELD_COLUMNS), "messages.customer.fax", w1, w2, panel, heightUnifier);
		addField(createEmailPane(), "messages.customer.email", w1, w2, panel, heightUnifier);
		
		// Two columns narrower than the other fields; the active checkbox sits to its west in the
		// same grid cell.
		wpLogin = new JTextField(TEXT_FIELD_COLUMNS-2);
		wpLogin.setEditable(false);
		wpActive = new JCheckBox();
		JPanel wpLoginPanel = new JPanel(new BorderLayout());
		wpLoginPanel.add(wpActive, BorderLayout.WEST);
		wpLoginPanel.add(wpLogin, BorderLayout.CENTER);
		// Created even when the web-portal row is hidden, because setEditable, clear and setValue
		// always call it.
		wpPasswordAction = new WpPasswordAction();

		// Both branches add two label/component pairs, which keeps the pair count even for the row
		// calculation in makeCompactGrid.
		if (showWpLogin) {
			addField(wpLoginPanel, "messages.webportal.login", w1, w2, panel, heightUnifier);
			addField(new JButton(wpPasswordAction), "messages.webportal.password", w1, w2, panel, heightUnifier);
		} else {
			addField(new JLabel(), null, w1, w2, panel, heightUnifier);
			addField(new JLabel(), null, w1, w2, panel, heightUnifier);
		}
		
		// Any change to the login text reruns the whole setEditable with the current flag. When
		// editable and isWithTransactions is true, that also reaches the transaction step.
		wpLogin.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				setEditable(editable);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				setEditable(editable);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				setEditable(editable);
			}
		});
		
		wpActive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Login and password button unlock only while the pane is editable and the box is
				// ticked. The box itself is enabled only under the rules in setEditable.
				boolean b = editable && wpActive.isSelected();
				wpLogin.setEditable(b);
				wpPasswordAction.setEnabled(b);
			}
		});
		
		information = new JTextArea(3, 10);
		
		// Each addField adds one label to w1, and each row holds two label/component pairs. So 14
		// labels give 7 rows of 4 columns, with 5-pixel offsets and padding.
		SpringUtilities.makeCompactGrid(panel, w1.size()/2, 4, 5, 5, 5, 5);
		add(SwingUtils.westify(panel), BorderLayout.NORTH);
		add(new JScrollPane(information), BorderLayout.CENTER);
		
		// Unifying runs after every component is added, so all labels and fields share their
		// column's width and a common row height.
		w1.unifyWidth();
		w2.unifyWidth();
		heightUnifier.unifyHeight();
	}
	
	private JComponent createEmailPane() {
		JPanel panel = new JPanel(new BorderLayout());
		
		email = new JTextField();
		panel.add(email, BorderLayout.CENTER);
		mailAction = new MailAction();
		panel.add(new JButton(mailAction), BorderLayout.EAST);
		email.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				setMailEnabled();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				setMailEnabled();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				setMailEnabled();
			}
		});
		
		return panel;
	}

	private void addField(JComponent comp, String messageKey, WidthUnifier w1, WidthUnifier w2, JPanel panel, HeightUnifier heightUnifier) {
		// A blank key yields an empty label, as used for the filler cells.
		JLabel label = StringUtil.isBlank(messageKey) ? new JLabel() : new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
		w1.add(label);
		panel.add(label);
		w2.add(comp);
		panel.add(comp);
		heightUnifier.add(label);
		heightUnifier.add(comp);
	}
	
	private class MailAction extends AbstractAction {
		private static final long serialVersionUID = -46645593602223751L;
		
		public MailAction() {
			// Icon-only button; the mail icon is scaled to 12 by 12 pixels.
			super("", ClientSwingUtil.scale(Images.getIconsMailpngImageIcon(), 12, 12)); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Does nothing on platforms without desktop or mail support.
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.MAIL)) {
					URI mailto = null;
					try {
						// The address is appended raw to "mailto:". A parse failure here is
						// rethrown unchecked; setMailEnabled normally disables the button for such
						// text.
						mailto = new URI("mailto:" + email.getText()); //$NON-NLS-1$
					} catch (URISyntaxException ex) {
						throw new RuntimeException(ex);
					}
					if (mailto != null) {
						try {
							desktop.mail(mailto);
						} catch (IOException ex) {
							throw new RuntimeException(ex);
						}
					}
				}
			}
		}
	}
	
	private void setMailEnabled() {
		// The button needs four things: an editable pane, desktop support, the MAIL action, and
		// email text that parses as a URI. For example, "a b" contains a space, fails to parse and
		// disables the button.
		boolean enabled = editable && Desktop.isDesktopSupported();
		if (enabled) {
			Desktop desktop = Desktop.getDesktop();
			enabled = desktop.isSupported(Desktop.Action.MAIL);
		}
		if (enabled) {
			try {
				new URI("mailto:" + email.getText()); //$NON-NLS-1$
			} catch (URISyntaxException ex) {
				enabled = false;
			}
		}
		mailAction.setEnabled(enabled);
	}

	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		// Combo boxes and checkboxes are disabled, while text components stay enabled but
		// read-only.
		salutation.setEnabled(b);
		academicTitle.setEnabled(b);
		firstName.setEditable(b);
		lastName.setEditable(b);
		profession.setEditable(b);
		phone.setEditable(b);
		mobilePhone.setEditable(b);
		fax.setEditable(b);
		email.setEditable(b);
		information.setEditable(b);
		invoiceContact.setEnabled(b);
		setMailEnabled();
		
		// Web-portal controls need an editable pane, a loaded model whose customer is a web-portal
		// user, and, for login and password, a ticked active box.
		boolean wp = b && isWebPortalUserActive();
		boolean wp2 = customerContactModel!=null && wp;
		wpActive.setEnabled(wp2);
		boolean wp3 = wp2 && wpActive.isSelected();
		wpPasswordAction.setEnabled(wp3);
		wpLogin.setEditable(wp3);
		
		if (b && isWithTransactions()) {
			modelEnviroment.getUndoManager().startTransaction();
		}
	}
	
	/**
	 * A missing model, missing customer or null flag all count as false.
	 */
	protected boolean isWebPortalUserActive() {
		if (customerContactModel!=null) {
			CustomerModel customer = customerContactModel.getCustomer();
			if (customer!=null) {
				return PrimitiveUtil.nullToFalse(customer.getIsWebportalUser());
			}
		}
		return false;
	}
	
	protected abstract boolean isWithTransactions();

	@Override
	public void clear() {
		// The model is dropped before setEditable(false), so the web-portal checks there see no
		// model. Afterwards the pane stays read-only until setEditable(true) is called again.
		customerContactModel = null;
		customerContactNumber.setText(""); //$NON-NLS-1$
		salutation.setSelectedIndex(0);
		academicTitle.setSelectedIndex(0);
		firstName.setText(""); //$NON-NLS-1$
		lastName.setText(""); //$NON-NLS-1$
		profession.setText(""); //$NON-NLS-1$
		phone.setText(""); //$NON-NLS-1$
		mobilePhone.setText(""); //$NON-NLS-1$
		fax.setText(""); //$NON-NLS-1$
		email.setText(""); //$NON-NLS-1$
		information.setText(""); //$NON-NLS-1$
		invoiceContact.setSelected(false);
		wpLogin.setText(""); //$NON-NLS-1$
		wpLogin.setEditable(false);
		wpPasswordAction.setEnabled(false);
		wpActive.setSelected(false);
		setEditable(false);
	}

	@Override
	public void setValue(CustomerContactModel t) {
		if (t==null) {
			clear();
		} else {
			customerContactModel = t;
			// Filling the fields fires document and item events; with the listener off, these
			// programmatic changes are not pushed as edits.
			if (immediateChangeListener!=null) {
				immediateChangeListener.setEnabled(false);
			}
			customerContactNumber.setText(t.getCustomerContactNumber());
			salutation.setSelectedValue(t.getSalutation());
			academicTitle.setSelectedValue(t.getAcademicTitle());
			firstName.setText(t.getFirstName());
			lastName.setText(t.getLastName());
			profession.setText(t.getProfession());
			phone.setText(t.getPhone());
			mobilePhone.setText(t.getMobilePhone());
			fax.setText(t.getFax());
			email.setText(t.getEmail());
			information.setText(t.getInformation());
			invoiceContact.setSelected(PrimitiveUtil.nullToFalse(t.getInvoiceContact()));
			setMailEnabled();
			// Unlike isWebPortalUserActive, this line requires t.getCustomer() to be non-null.
			boolean wp = editable && BooleanUtils.isTrue(t.getCustomer().getIsWebportalUser());
			wpActive.setEnabled(wp);
			boolean selected = PrimitiveUtil.nullToFalse(t.getWebportalActive());
			wpActive.setSelected(selected);
			wpLogin.setText(t.getWebportalLogin());
			boolean wp2 = wp && selected;
			wpLogin.setEditable(wp2);
			wpPasswordAction.setEnabled(wp2);
			if (immediateChangeListener!=null) {
				immediateChangeListener.setEnabled(true);
			}
			// Clearing the flag last means a password request made for the previous contact never
			// carries over.
			newWpPassword = false;
		}
	}

	@Override
	public void adaptValuesToModel(CustomerContactModel t) {
		// t must be non-null. In read-only mode nothing is written back.
		if (!t.isDeleted() && editable) {
			// EqualsBuilder compares with equals and tolerates nulls. With the base
			// getCurrentCustomer both sides are the same object, so the check only filters when a
			// subclass overrides it.
			if (new EqualsBuilder().append(t.getCustomer(), getCurrentCustomer(t)).isEquals()) {
				t.setCustomerContactNumber(customerContactNumber.getText());
				t.setSalutation(salutation.getSelectedValue());
				t.setAcademicTitle(academicTitle.getSelectedValue());
				t.setFirstName(firstName.getText());
				t.setLastName(lastName.getText());
				t.setProfession(profession.getText());
				t.setPhone(phone.getText());
				t.setMobilePhone(mobilePhone.getText());
				t.setFax(fax.getText());
				t.setEmail(email.getText());
				t.setInformation(information.getText());
				t.setInvoiceContact(invoiceContact.isSelected());
				// Checks the customer of the loaded model, not of t. Contacts of non-portal
				// customers are always written back as inactive.
				if (isWebPortalUserActive()) {
					t.setWebportalLogin(wpLogin.getText());
					boolean wpActive = this.wpActive.isSelected(); 
					t.setWebportalActive(wpActive);
					// A requested password applies only if the contact stays active. It clears the
					// stored hash and salt and ends with the sent flag false, then consumes the
					// request.
					if (newWpPassword && wpActive) {
						t.setWebportalMd5Password(null);
						t.setWebportalSalt(null);
						t.setWebportalPasswordSent(true);
						t.setWebportalPasswordSent(false);
						newWpPassword = false;
					}
				} else {
					t.setWebportalActive(false);
				}
			}
		}
	}
	
	/**
	 * Hook for subclasses; the base version makes the comparison in adaptValuesToModel trivially
	 * equal.
	 */
	protected CustomerModel getCurrentCustomer(CustomerContactModel t) {
		return t.getCustomer();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}
	
	private class WpPasswordAction extends AbstractAction {
		private static final long serialVersionUID = -6617535527779040885L;
		/**
		 * Separate from the outer field of the same name; filled by activateChangeImmediate so a
		 * button click is reported as a change.
		 */
		private ImmediateChangeListener<CustomerContactModel> immediateChangeListener;

		private WpPasswordAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.webportal.generatePassword")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only records the request; the model changes on the next adaptValuesToModel.
			newWpPassword = true;
			if (immediateChangeListener!=null) {
				immediateChangeListener.actionPerformed(e);
			}
		}

		public void setImmediateChangeListener(ImmediateChangeListener<CustomerContactModel> immediateChangeListener) {
			this.immediateChangeListener = immediateChangeListener;
		}
		
	}

	public void activateChangeImmediate() {
		// Repeated calls do nothing, so each control gets the listener at most once.
		if (immediateChangeListener==null) {
			immediateChangeListener = new ImmediateChangeListener<CustomerContactModel>(this, modelEnviroment.getUndoManager()) {
				@Override
				protected CustomerContactModel getValue() {
					// Returns whatever model is loaded at the time of the event, which is null
					// after clear.
					return customerContactModel;
				}

				@Override
				protected void handleUpdateFailedException(UpdateFailedException ex) {
				}
			};
			salutation.addItemListener(immediateChangeListener);
			academicTitle.addItemListener(immediateChangeListener);
			firstName.getDocument().addDocumentListener(immediateChangeListener);
			lastName.getDocument().addDocumentListener(immediateChangeListener);
			profession.getDocument().addDocumentListener(immediateChangeListener);
			phone.getDocument().addDocumentListener(immediateChangeListener);
			mobilePhone.getDocument().addDocumentListener(immediateChangeListener);
			fax.getDocument().addDocumentListener(immediateChangeListener);
			email.getDocument().addDocumentListener(immediateChangeListener);
			information.getDocument().addDocumentListener(immediateChangeListener);
			invoiceContact.addActionListener(immediateChangeListener);
			wpLogin.getDocument().addDocumentListener(immediateChangeListener);
			wpPasswordAction.setImmediateChangeListener(immediateChangeListener);
			wpActive.addActionListener(immediateChangeListener);
		}
	}
	
	/**
	 * Same gating as in setEditable, but uses the web-portal flag passed in instead of reading it
	 * from the loaded customer.
	 */
	public void customerChangeToWebportal(boolean isWebportalUser) {
		boolean wp = isEditable() && isWebportalUser;
		boolean wp2 = wp && customerContactModel!=null;
		wpActive.setEnabled(wp2);
		boolean wp3 = wp2 && wpActive.isSelected();
		wpPasswordAction.setEnabled(wp3);
		wpLogin.setEditable(wp3);
	}

	/**
	 * Null before the first setValue with a model and after clear.
	 */
	public CustomerContactModel getCustomerContact() {
		return customerContactModel;
	}
}
