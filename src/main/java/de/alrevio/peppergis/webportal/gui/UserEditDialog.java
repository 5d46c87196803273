/*
 * Modal dialog that shows a web portal user's fields for editing, or empty fields when no user is
 * given. The constructor builds the layout, which creates the input fields in getMainComponent,
 * then copies the user into them with fillValue. On OK, adaptValuesToUser replaces the user with a
 * record built from the fields, the dialog is disposed, and the subclass hook doAfterOk runs and
 * can read the result through getUser. Cancel disposes the dialog and leaves the user as it was
 * passed in.
 */
package de.alrevio.peppergis.webportal.gui;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.webportal.proto.Webportal;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public abstract class UserEditDialog extends CommonDialog{


	private static final long serialVersionUID = -7883854897755727679L;
	
	/**
	 * Holds the user passed in, which is null for a new one, until OK replaces it with a freshly
	 * built record.
	 */
	private Webportal.User user;
	private JTextField name;
	private JTextField login;
	private JPasswordField password;
	private JCheckBox active;
	private JTextField city;
	private JTextField email;
	private JTextField fax;
	private JTextField phone;
	private JTextField postcode;
	private JComboBox salutation;
	private JTextField street;
	private JTextField customerNumber;
	/**
	 * A password is written into the built user only while this box is ticked; the password field
	 * itself is never prefilled.
	 */
	private JCheckBox passwordActive;
	private JTextField logoUrl;

	public UserEditDialog(Component parent, String title, Webportal.User user)  {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.user = user;
		buildLayout();
		fillValue();
		pack();
		SwingUtils.centerDialog(this, parent);
	}
	
	/**
	 * fillValue dereferences the fields, so it must run after buildLayout has created them. With a
	 * null user every field stays empty.
	 */
	private void fillValue() {
		if (user != null){
			name.setText(user.getName());
			login.setText(user.getLogin());
			active.setSelected(user.getActive());
			city.setText(user.getCity());
			email.setText(user.getEmail());
			fax.setText(user.getFax());
			phone.setText(user.getPhone());
			postcode.setText(user.getPostcode());
			if (user.hasSalutation()){
				String	salutation = user.getSalutation();
				// Only the stored strings MISTER and MISSES map to combo indexes 1 and 2. Any
				// other value leaves the blank entry at index 0 selected.
				if (salutation.equals("MISTER")){
					this.salutation.setSelectedIndex(1);
				}else if (salutation.equals("MISSES")){
					this.salutation.setSelectedIndex(2);				
				}
			}
			street.setText(user.getStreet());
			customerNumber.setText(user.getCustomerNumber());
			logoUrl.setText(user.hasLogoUrl() ? user.getLogoUrl() : "");
		}
	}

	private void adaptValuesToUser() {
		// The record starts from an empty builder, not from the existing user, so only the values
		// set here end up in it.
		Webportal.User.Builder userBuilder = Webportal.User.newBuilder()
				.setActive(
						active.isSelected())
				.setCity(city.getText())
				.setEmail(
						email.getText())
				.setFax(fax.getText())
				.setLogin(
						login.getText())
				.setName(name.getText())
				.setPhone(
						phone.getText())
				.setPostcode(
						postcode.getText())
				.setStreet(street.getText())
				.setCustomerNumber(
						customerNumber.getText())
				.setLogoUrl(
						logoUrl.getText());
		
		// Index 0 is the blank entry and leaves salutation unset. For example, choosing the second
		// entry, index 1, stores MISTER.
		switch (salutation.getSelectedIndex()){
		case 1:	userBuilder.setSalutation("MISTER"); break;
		case 2: userBuilder.setSalutation("MISSES"); break;
		default: break;	
		}
		if (passwordActive.isSelected()){		
			userBuilder.setPassword(new String(password.getPassword()));		
		}
		user = userBuilder.build();
	}

	public UserEditDialog(Component parent, String title) {
		this(parent, title, null); 
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")){
			private static final long serialVersionUID = -5094083609866261139L;

			// The values are captured before dispose, so doAfterOk already sees the new user
			// through getUser.
			public void actionPerformed(ActionEvent e) {
				adaptValuesToUser();
				dispose();
				doAfterOk();				
			}			
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")){
			private static final long serialVersionUID = -2300655639551177709L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}			
		};
	}

	@Override
	protected Component getMainComponent() {
		JPanel panel = new JPanel(new SpringLayout());
		
		{
			addLine(panel, "messages.user.login", login = new JTextField());
		}
		{
			JPanel passwordPanel = new JPanel(new BorderLayout());
			passwordActive = new JCheckBox();
			passwordPanel.add(passwordActive, BorderLayout.WEST);
			password = new JPasswordField();
			passwordPanel.add(password, BorderLayout.CENTER);
			addLine(panel, "messages.user.password", passwordPanel);
		}
		{
			// The entry order must match the index mapping in fillValue and adaptValuesToUser:
			// blank, then mister, then misses.
			salutation = new JComboBox(new String[]{
				"",
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.mister"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.misses")
				});
			addLine(panel, "messages.user.salutation", salutation);
		}
		{
			addLine(panel, "messages.user.name", name = new JTextField());
		}
		{
			addLine(panel, "messages.user.street", street = new JTextField());
		}
		{
			addLine(panel, "messages.user.postcode", postcode = new JTextField());
		}
		{
			addLine(panel, "messages.user.city", city = new JTextField());
		}
		{
			addLine(panel, "messages.user.email", email = new JTextField());
		}
		{
			addLine(panel, "messages.user.phone", phone = new JTextField());
		}
		{
			addLine(panel, "messages.user.fax", fax = new JTextField());
		}
		{
			addLine(panel, "messages.user.customerNumber", customerNumber = new JTextField());
		}
		{
			addLine(panel, "messages.user.logoUrl", logoUrl = new JTextField());
		}
		{
			addLine(panel, "messages.user.active", active = new JCheckBox());
		}
		
		// The panel holds 13 label-and-component pairs, one per addLine call. The row count here
		// must change whenever a line is added or removed, or the grid layout breaks.
		SpringUtilities.makeCompactGrid(panel, 
		        13, 2,
		        5, 5,
		        5, 5);
		return panel;
	}

	
	/**
	 * Each call adds exactly two components, a localized label and its field, which fill one row
	 * of the two-column grid.
	 */
	private void addLine(JPanel panel, String messageKey, Component comp) {
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)));
		panel.add(comp);
	}

	public Webportal.User getUser() {
		return user;
	}
	
	/**
	 * Runs after the dialog has been disposed following OK, and never after cancel.
	 */
	protected abstract void doAfterOk();

}
