/*
 * Swing panel in the distribution-order dialog that shows the order's free-text information and an
 * optional message for area deliverers. setValue fills both sections from a
 * DistributionOrderModel, and adaptValues writes the edited values back to the order returned by
 * getDistributionOrder. If the information text holds a contact block between delimiters, the
 * block is parsed into an InfoContact and shown as labelled lines. A button then replaces the
 * order's customer with a new customer built from that contact. Customers created this way are
 * kept in a list until doBeforeSave gives them customer numbers.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.information;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.communication.StreetSearchCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.HeightUnifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DistributionOrderInformationPane extends JPanel {

	private static final long serialVersionUID = -5723479100312191987L;
	
	/**
	 * A contact block starts right after this marker and ends at the first CONTACT_DELIM_END found
	 * after it.
	 */
	private static final String CONTACT_DELIM_START = "%%%contact";
	private static final String CONTACT_DELIM_END = "%%%";

	// DistributionOrder Information
	private JTextArea textArea;
	private JButton changeCustomer;
	/**
	 * Contact parsed by the last setValue call, or null when the information has no block; the
	 * change-customer button acts on this field.
	 */
	private InfoContact contact;
	
	//Area Deliverer Message
	private JTextField areaDelivererMessageSubject;
	private JTextArea areaDelivererMessage;
	private JCheckBox areaDelivererMessageActive;
	
	private ModelEnviroment modelEnviroment;
	
	/**
	 * Customers created by changeCustomerFromInput still have an empty customer number, and stay
	 * here until doBeforeSave numbers them.
	 */
	private List<CustomerModel> hookedCustomers = new LinkedList<>();
	
	/**
	 * The layout is built at once; getDistributionOrder is not called until setValue, the button
	 * or adaptValues run.
	 */
	public DistributionOrderInformationPane(ModelEnviroment modelEnviroment) {
		super(new SpringLayout());
		
		this.modelEnviroment = modelEnviroment;
		
		buildLayout();
	}
	
	private void buildLayout() {
		HeightUnifier heightUnifier = new HeightUnifier();
		
		JPanel informationPanel = createInformationPanel(heightUnifier);
		add(informationPanel);
		
		JPanel areaDelivererMessagePanel = createAreaDelivererMessagePanel(heightUnifier);
		add(areaDelivererMessagePanel);
		
		// Both scroll panes were registered, so this must run after both panels are built to give
		// them equal heights; the panel is then laid out as two rows and one column.
		heightUnifier.unifyHeight();
		PeppergisGuiConstants.makeCompactGrid(this, 2, 1);
	}
	
	private JPanel createAreaDelivererMessagePanel(HeightUnifier heightUnifier) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		JPanel northWest = new JPanel(new SpringLayout());
		
		northWest.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.areaDelivererMessage")));
		
		
		JPanel subjectPanel = new JPanel(new BorderLayout());
		areaDelivererMessageActive = new JCheckBox();
		// The section starts read-only; setValue and the checkbox listener switch editability.
		areaDelivererMessageActive.setSelected(false);
		subjectPanel.add(areaDelivererMessageActive, BorderLayout.WEST);
		
		areaDelivererMessageSubject = new JTextField();
		areaDelivererMessageSubject.setEditable(false);
		subjectPanel.add(areaDelivererMessageSubject, BorderLayout.CENTER);
		
		northWest.add(subjectPanel);
		
		PeppergisGuiConstants.makeCompactGrid(northWest, 2, 1);
		northWest.setBorder(new EmptyBorder(10, 0, 10, 0));
		
		panel.add(northWest, BorderLayout.NORTH);
		
		areaDelivererMessage = new JTextArea();
		areaDelivererMessage.setEditable(false);
		JScrollPane scroll = new JScrollPane(areaDelivererMessage);
		heightUnifier.add(scroll);
		
		panel.add(scroll, BorderLayout.CENTER);
		scroll.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		// Unchecking only makes the fields read-only and keeps their text; adaptValues discards
		// that text when the box is unchecked.
		areaDelivererMessageActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean active = areaDelivererMessageActive.isSelected();
				areaDelivererMessageSubject.setEditable(active);
				areaDelivererMessage.setEditable(active);
			}
		});
		
		return panel;
	}
	
	private JPanel createInformationPanel(HeightUnifier heightUnifier) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		JPanel north = new JPanel(new BorderLayout());
		north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information")), BorderLayout.WEST);
		north.add((changeCustomer = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.changeContactFromInput")){
			
			private static final long serialVersionUID = -3158170633768224261L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The button disables itself even when changeCustomerFromInput returns early on an
				// error, so the same contact can't be applied twice until setValue enables it
				// again.
				changeCustomerFromInput(contact);
				changeCustomer.setEnabled(false);
			}
		})), BorderLayout.EAST);
		// Enabled only by setInformationValues, for a valid contact that differs from the order's
		// current customer.
		changeCustomer.setEnabled(false);
		north.setBorder(new EmptyBorder(10, 0, 10, 0));
		panel.add(north, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(textArea = new JTextArea());
		heightUnifier.add(scroll);
		
		panel.add(scroll, BorderLayout.CENTER);
		scroll.setBorder(new EmptyBorder(10, 10, 10, 10));
		return panel;
	}
	

	public void setValue(DistributionOrderModel t) {
		setInformationValues(t);
		setAreaDelivererMessages(t);
	}

	
	private void setAreaDelivererMessages(DistributionOrderModel t) {
		String subject = StringUtil.nullToEmpty(t.getAreaDelivererMessageSubject()).trim();
		String message = StringUtil.nullToEmpty(t.getAreaDelivererMessage()).trim();
		// Active when either field is non-blank after trimming; for example a subject of "  " and
		// a null message both become "", so the section loads unchecked.
		boolean active = !StringUtil.isBlank(subject) || !StringUtil.isBlank(message);
		
		areaDelivererMessageActive.setSelected(active);
		areaDelivererMessageSubject.setEditable(active);
		areaDelivererMessage.setEditable(active);
		
		areaDelivererMessageSubject.setText(subject);
		areaDelivererMessage.setText(message);
		
		// Scrolls the message back to its start after the text is replaced.
		areaDelivererMessage.setCaretPosition(0);
	}
	
	private void setInformationValues(DistributionOrderModel t) {
		String s = t.getInformation();
		// Clears the previous order's contact so the button can't apply it to this order.
		contact = null;
		changeCustomer.setEnabled(false);
		if(StringUtil.isBlank(s)) {
			textArea.setText(StringUtil.nullToEmpty(s));
			return;
		}
		int is = s.indexOf(CONTACT_DELIM_START);
		// The end marker is searched only after the start marker, because "%%%contact" itself
		// begins with "%%%". For "Note%%%contactA\nB%%%tail", is is 4 and the search starts at 14,
		// so s0 is "Note", s1 is "A\nB" and s2 is "tail".
		int ie = is == -1 ? -1 : s.indexOf(CONTACT_DELIM_END, is + CONTACT_DELIM_START.length());
		if(is != -1 && ie != -1) {
			String s0 = s.substring(0, is);
			String s1 = s.substring(is + CONTACT_DELIM_START.length(), ie);
			String s2 = s.substring(ie + CONTACT_DELIM_END.length());
			
			// Area layer of any related area that is not null, or null when the order has none;
			// the new customer gets this layer.
			AreaLayerModel layer = StreamSupport.stream(t.iterableDistributionOrderAreaRelations().spliterator(), false).map(r -> r.getArea()).filter(a -> a != null).map(a -> a.getAreaLayer()).findAny().orElse(null);
			contact = new InfoContact(s1, layer);
			// An invalid block is shown as its raw lines, and the button stays disabled.
			if(contact.isValid()) {
				MessageResolver mr = ModelEnviroment.getMessageResolver();
				// The block is replaced by readable CRLF-separated lines; a missing legal form
				// adds nothing after the company name.
				s1 = mr.resolveMessage("messages.customer") + ": " + contact.companyName + " " + (contact.legalForm == null ? "" : contact.legalForm.getGermanShortcut()) + "\r\n";
				s1 = s1 + mr.resolveMessage("messages.customer.salutation") + ": " + mr.resolveMessageForEnum(contact.salutation) + "\r\n";
				s1 = s1 + mr.resolveMessage("messages.customer.academicTitle") + ": " + mr.resolveMessageForEnum(contact.title) + "\r\n";
				s1 = s1 + mr.resolveMessage("messages.default.contact") + ": " + contact.firstName + " " + contact.lastName + "\r\n";
				String a = FormUtil.getAddressString(contact.city, contact.postcode, contact.street, contact.houseNumber, contact.extension);
				s1 = s1 + mr.resolveMessage("messages.default.addresses") + ": " + a + "\r\n";
				s1 = s1 + mr.resolveMessage("messages.customer.phonenumber") + ": " + contact.phone + "\r\n";
				s1 = s1 + mr.resolveMessage("messages.customer.email") + ": " + contact.email + "\r\n";
				// isSamed returns false for a null customer, so an order without a customer always
				// enables the button.
				changeCustomer.setEnabled(!contact.isSamed(getDistributionOrder().getCustomer()));
			}
			// The text before the block gets a line break only when it isn't blank; the text after
			// the block follows the rendered lines directly.
			s = (StringUtil.isBlank(s0) ? "" : s0 + "\r\n") + s1 + s2;
		}
		textArea.setText(s);
		textArea.setCaretPosition(0);
	}
	
	/**
	 * Runs inside an undo transaction. It builds a new web-portal customer from the contact, sets
	 * the order's parcel from an address search, attaches a contact person, and adds a confirmed
	 * status.
	 */
	private void changeCustomerFromInput(InfoContact infoContact) {
		modelEnviroment.getUndoManager().startTransaction();
		DistributionOrderModel model = getDistributionOrder();
		
		CustomerModel cm = new CustomerModelImpl();
		cm.setCustomerNumber("");
		cm.setIsWebportalUser(true);
		cm.setIsAgency(false);
		cm.setIsConsignee(false);
		cm.setIsPrincipal(false);
		cm.setIsServiceProvider(false);
		cm.setPriority(1);
		cm.setAreaLayer(infoContact.getLayer());
		// A blank company name makes a personal customer; otherwise the customer gets the COMPANY
		// salutation with the company name and legal form.
		if(StringUtil.isBlank(infoContact.getCompanyName())) {
			cm.setSalutation(infoContact.getSalutation());
			cm.setTitle(infoContact.getTitle());
			cm.setFirstName(infoContact.getFirstName());
			cm.setLastName(infoContact.getLastName());
		} else {
			cm.setSalutation(Salutation.COMPANY);
			cm.setCompanyName(infoContact.getCompanyName());
			cm.setLegalForm(infoContact.getLegalForm());
		}
		
		try {
			StreetSearchCaller ssc = modelEnviroment.getAllCaller().getStreetSearchCaller();
			// Fuzzy address search on the contact's fields; the first entry of the result becomes
			// the order's parcel.
			List<Tupel<ParcelModel, Double>> pms = ssc.searchParcelsFuzzy(null, infoContact.getPostcode(), infoContact.getCity(), infoContact.getDistrict(), infoContact.getStreet(), infoContact.getHouseNumber(), infoContact.getExtension(), null);
			// With no match, the address is imported as a single real parcel in Germany and added
			// with a score of 0.0, so index 0 exists below.
			if(pms.isEmpty()) {
				ImportCaller importCaller = modelEnviroment.getAllCaller().getImportCaller();
				ParcelModel newPm = importCaller.importSingleParcel(null, Country.GERMANY, infoContact.getPostcode(), infoContact.getCity(), infoContact.getDistrict(), infoContact.getStreet(), infoContact.getHouseNumber(), infoContact.getExtension(), null, ParcelType.REAL);
				pms.add(new Tupel<>(newPm, 0.0));
			}
			ParcelModel pm = pms.get(0).getElement1();
			model.setParcel(pm);
			CustomerLocationRelationModel clrm = null;
			// Reuses a location of the customer for this parcel if there is one; otherwise a new
			// relation links the customer to the parcel.
			for(CustomerLocationRelationModel clr: cm.iterableLocations()) {
				if(pm.equals(clr.getParcel())) {
					clrm = clr;
					break;
				}
			}
			if(clrm == null) {
				clrm = new CustomerLocationRelationModelImpl();
				clrm.setCustomer(cm);
				clrm.setParcel(pm);
			}
		} catch (Exception ex) {
			// Any exception from the search, the import or the parcel steps shows an error and
			// returns before the customer and status are set.
			ErrorMessagesDialog.createAndShow(ModelEnviroment.getMessageResolver().resolveMessage("messages.import.followingaddressesnotimported"), this);
			return;
		}
		
		CustomerContactModel ccm = null;
		// A contact person matches on first name, last name and email; otherwise a new active one
		// is created with the next contact number for this customer.
		for(CustomerContactModel cc: cm.iterableCustomerContacts()) {
			if(infoContact.getFirstName().equals(cc.getFirstName()) && infoContact.getLastName().equals(cc.getLastName()) && StringUtil.getNotNull(infoContact.getEmail()).equals(cc.getEmail())) {
				ccm = cc;
				break;
			}
		}
		if(ccm == null) {
			ccm = new CustomerContactModelImpl();
			ccm.setCustomer(cm);
			ccm.setCustomerContactNumber(CustomerModelUtil.getNewCustomerContactNumber(cm));
			ccm.setSalutation(infoContact.getSalutation());
			ccm.setAcademicTitle(infoContact.getTitle());
			ccm.setFirstName(infoContact.getFirstName());
			ccm.setLastName(infoContact.getLastName());
			ccm.setPhone(infoContact.getPhone());
			ccm.setEmail(infoContact.getEmail());
			ccm.setActive(true);
		}
		// The chosen contact person becomes both the order's contact and its invoice contact.
		ccm.setInvoiceContact(true);
		model.setCustomer(cm);
		model.setCustomerContact(ccm);
		model.setInvoiceCustomerContact(ccm);
		
		// Add confirmed status
		DistributionOrderStatusObjectModel newStatus = new DistributionOrderStatusObjectModelImpl();
		newStatus.setStatus(DistributionOrderStatus.CONFIRM);
		newStatus.setSetDate(new Date());
		newStatus.setUser(ModelEnviroment.getUserInformation().getUserModel());
		newStatus.setSystem(false);
		model.addDistributionOrderStatu(newStatus);
		
		changeCustomer.setEnabled(false);
		
		// Remembered so doBeforeSave can assign a customer number before the order is saved.
		hookedCustomers.add(cm);
		
		dataChanged();
	}

	/**
	 * Stores null for both subject and message when the box is unchecked or both are blank. For
	 * example, if the box is checked with subject "" and message " ", both become null. Text is
	 * stored untrimmed, and the information field takes the text area's current content.
	 */
	public void adaptValues() {
		boolean active = areaDelivererMessageActive.isSelected();
		String subject = null;
		String message = null;
		if(active) {
			subject = areaDelivererMessageSubject.getText();
			message = areaDelivererMessage.getText();
		}
		
		if(StringUtil.isBlank(subject) && StringUtil.isBlank(message)) {
			subject = null;
			message = null;
		}
		
		DistributionOrderModel model = getDistributionOrder();
		model.setAreaDelivererMessageSubject(subject);
		model.setAreaDelivererMessage(message);
		
		model.setInformation(textArea.getText());
	}
	
	protected abstract DistributionOrderModel getDistributionOrder();
	protected abstract void dataChanged();

	/**
	 * Uses the customer's business partner number when it isn't blank, otherwise asks the server
	 * for the next customer number. The list is then cleared so each customer is numbered only
	 * once.
	 */
	public void doBeforeSave() {
		hookedCustomers.forEach(c -> {
			String externalNumber = c.getBusinessPartnerNumber();
			c.setCustomerNumber(StringUtil.isBlank(externalNumber) ? modelEnviroment.getAllCaller().getBaseCaller().getNextCustomerNumber() : externalNumber);
		});
		hookedCustomers.clear();
	}
	
	/**
	 * Parsed from exactly 14 newline-separated lines, in this order: company, legal form,
	 * salutation, title, first name, last name, street, house number, extension, postcode, city,
	 * district, phone and email. Any other line count leaves every field null.
	 */
	public static class InfoContact {

		private String companyName = null;
		private LegalForm legalForm = null;
		private Salutation salutation = null;
		private AcademicTitle title = null;
		private String firstName = null;
		private String lastName = null;
		
		private String street = null;
		private String houseNumber = null;
		private String extension = null;
		private String postcode = null;
		private String city = null;
		private String district = null;
		
		private String phone = null;
		private String email = null;
		
		private AreaLayerModel layer = null;

		public InfoContact(String s, AreaLayerModel layer) {
			this.layer = layer;
			
			if(StringUtil.isBlank(s)) {
				return;
			}
			// String.split drops trailing empty strings, so a block whose email line is empty
			// yields 13 parts and is not parsed.
			String[] ss = s.split("\n");
			if(ss.length == 14) {
				// A line reading NULL after trimming becomes an empty company name; extension and
				// district are handled the same way.
				companyName = ss[0].trim().equals("NULL") ? "" : ss[0];
				try {
					// An unknown legal form or title stays null, but an unknown salutation falls
					// back to COMPANY, so a parsed contact always has a salutation.
					legalForm = LegalForm.valueOf(ss[1]);
				} catch(IllegalArgumentException e) {}
				try {
					salutation = Salutation.valueOf(ss[2]);
				} catch(IllegalArgumentException ex) {
					salutation = Salutation.COMPANY;
				}
				try {
					title = AcademicTitle.valueOf(ss[3]);
				} catch(IllegalArgumentException e) {}
				firstName = ss[4];
				lastName = ss[5];
				street = ss[6];
				houseNumber = ss[7];
				extension = ss[8].trim().equals("NULL") ? "" : ss[8];
				postcode = ss[9];
				city = ss[10];
				district = ss[11].trim().equals("NULL") ? "" : ss[11];
				phone = ss[12];
				email = ss[13];
			}
		}
		
		/**
		 * Company, legal form, title, extension and district are optional; every other parsed
		 * field must be present and non-blank.
		 */
		public boolean isValid() {
			boolean b = salutation != null && !StringUtil.isBlank(firstName) && !StringUtil.isBlank(lastName);
			b &= !StringUtil.isBlank(street) && !StringUtil.isBlank(houseNumber) && !StringUtil.isBlank(postcode);
			b &= !StringUtil.isBlank(city) && !StringUtil.isBlank(phone) && !StringUtil.isBlank(email);
			return b;
		}
		
		/**
		 * Without a company name it compares salutation, title and names; with one it compares the
		 * COMPANY salutation, company name and legal form. A null customer never counts as the
		 * same.
		 */
		public boolean isSamed(CustomerModel customer) {
			if(customer == null) {
				return false;
			}
			EqualsBuilder eb = new EqualsBuilder();
			if(StringUtil.isBlank(companyName)) {
				eb.append(customer.getSalutation(), salutation).append(customer.getTitle(), title).append(customer.getLastName(), lastName).append(customer.getFirstName(), firstName);
			} else {
				eb.append(customer.getSalutation(), Salutation.COMPANY).append(customer.getCompanyName(), companyName).append(customer.getLegalForm(), legalForm);
			}
			return eb.isEquals();
		}

		public String getCompanyName() {
			return companyName;
		}

		public LegalForm getLegalForm() {
			return legalForm;
		}

		public Salutation getSalutation() {
			return salutation;
		}

		public AcademicTitle getTitle() {
			return title;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getStreet() {
			return street;
		}

		public String getHouseNumber() {
			return houseNumber;
		}

		public String getExtension() {
			return extension;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}

		public String getPhone() {
			return phone;
		}

		public String getEmail() {
			return email;
		}

		/**
		 * Null when the order had no related area with a layer.
		 */
		public AreaLayerModel getLayer() {
			return layer;
		}
	}
}
