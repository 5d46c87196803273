/*
 * Mail sender pane for a plain SMTP server. It edits host, port, user ID, password and sender
 * address, plus authentication with a socket factory and STARTTLS with a protocol choice.
 * getEditComponents, called from the base constructor, creates all components and returns four
 * rows for the base grid. setValue copies a MailConfigModel into them, adaptValuesToModel writes
 * them back, and setEditableSub toggles them.
 */
package de.alrevio.peppergis.configuration.gui.mail;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.type.mail.MailSocketFactory;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class SmtpMailSenderConfigurationPane extends AbstractMailSenderConfigurationPane {

	private static final long serialVersionUID = 4895183850274865743L;

	/**
	 * All component fields are assigned in getEditComponents during the super constructor, so they
	 * carry no initializers.
	 */
	private JTextField host;
	private JFormattedTextField port;
	private JPasswordField password;
	private JTextField uid;
	private EnumComboBox<MailSocketFactory> socketFactory;
	private JCheckBox auth;
	private JCheckBox startTls;
	private JTextField fromAddress;
	private JComboBox<String> protocol;

	public SmtpMailSenderConfigurationPane() {
	}

	@Override
	protected List<Tupel<Tupel<String, Component>, Tupel<String, Component>>> getEditComponents() {
		host = new JTextField();
		NumberFormat format = NumberFormat.getIntegerInstance();
		// Grouping is off, so a port such as 2525 shows without separators and parses back as
		// typed.
		format.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setValueClass(Integer.class);
		// Only integers from 0 to Integer.MAX_VALUE are accepted. setAllowsInvalid(false) rejects
		// edits that would leave invalid text, so the value stays an Integer for the cast in
		// adaptValuesToModel.
		formatter.setMinimum(0);
		formatter.setMaximum(Integer.MAX_VALUE);
		formatter.setAllowsInvalid(false);
		port = new JFormattedTextField(formatter);
		port.setHorizontalAlignment(JTextField.RIGHT);
		uid = new JTextField();
		password = new JPasswordField();
		fromAddress = new JTextField();
		// The auth checkbox shares a row with the socket factory label and combo box, all placed
		// together in the grid's single auth cell.
		JPanel authPanel = new JPanel(new SpringLayout());
		auth = new JCheckBox();
		authPanel.add(auth);
		authPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.mail.socketFactory")));
		socketFactory = new EnumComboBox<MailSocketFactory>(MailSocketFactory.class, true);
		authPanel.add(socketFactory);
		SpringUtilities.makeCompactGrid(authPanel, 1, 3, 0, 0, 5, 5);
		JPanel tlsPanel = new JPanel(new SpringLayout());
		startTls = new JCheckBox();
		tlsPanel.add(startTls);
		tlsPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.mail.tlsProtocol")));
		// The empty first entry is the selection when no protocol is set, and setValue falls back
		// to it.
		protocol = new JComboBox<String>(new String[] { "", "TLSv1.0", "TLSv1.1", "TLSv1.2", "TLSv1.3" });
		tlsPanel.add(protocol);
		SpringUtilities.makeCompactGrid(tlsPanel, 1, 3, 0, 0, 5, 5);
		return Arrays.asList(
				new Tupel<Tupel<String, Component>, Tupel<String, Component>>(
						new Tupel<>("messages.mail.host", host), new Tupel<>("messages.mail.port", port)),
				new Tupel<Tupel<String, Component>, Tupel<String, Component>>(
						new Tupel<>("messages.mail.uid", uid), new Tupel<>("gui.userdialog.password", password)),
				new Tupel<Tupel<String, Component>, Tupel<String, Component>>(new Tupel<>("messages.mail.fromAddress",
						fromAddress), null), new Tupel<Tupel<String, Component>, Tupel<String, Component>>(
						new Tupel<>("messages.mail.auth", authPanel), new Tupel<>("messages.mail.startTls",
								tlsPanel)));
	}

	@Override
	public void clear() {
		host.setText("");
		// Zero is within the formatter's range, so clearing leaves a valid Integer value.
		port.setValue(0);
		password.setText("");
		uid.setText("");
		socketFactory.setSelectedIndex(0);
		auth.setSelected(false);
		startTls.setSelected(false);
		protocol.setSelectedIndex(0);
		fromAddress.setText("");
	}

	@Override
	public void setValue(MailConfigModel t) {
		if (t != null) {
			host.setText(t.getHost());
			port.setValue(t.getPort());
			password.setText(t.getPassword());
			uid.setText(t.getUid());
			socketFactory.setSelectedValue(t.getSocketFactory());
			auth.setSelected(PrimitiveUtil.nullToFalse(t.getAuth()));
			startTls.setSelected(PrimitiveUtil.nullToFalse(t.getStartTls()));
			String protocol = t.getProtocols();
			ComboBoxModel<String> model = this.protocol.getModel();
			// EqualsBuilder compares null-safely. A null protocol, or one with no matching entry,
			// keeps index 0, while "TLSv1.2" selects index 3.
			int found = 0;
			for (int i = 0; i < model.getSize(); i++) {
				if (new EqualsBuilder().append(protocol, model.getElementAt(i)).isEquals()) {
					found = i;
					break;
				}
			}
			this.protocol.setSelectedIndex(found);
			fromAddress.setText(t.getFromAddress());
		} else {
			clear();
		}
	}

	@Override
	public void adaptValuesToModel(MailConfigModel t) throws UpdateFailedException {
		t.setHost(host.getText());
		// This cast relies on the formatter's Integer value class.
		t.setPort((Integer) port.getValue());
		t.setPassword(new String(password.getPassword()));
		t.setSocketFactory(socketFactory.getSelectedValue());
		t.setUid(uid.getText());
		t.setAuth(auth.isSelected());
		t.setStartTls(startTls.isSelected());
		t.setProtocols(protocol.getSelectedItem().toString());
		t.setFromAddress(fromAddress.getText());
		// The tenant ID is emptied because this pane does not edit it.
		t.setTenantId("");
	}

	@Override
	protected void setEditableSub(boolean b) {
		// Text fields are made read-only while combo boxes and checkboxes are disabled, since
		// setEditable on a JComboBox controls free-text entry instead.
		host.setEditable(b);
		port.setEditable(b);
		password.setEditable(b);
		uid.setEditable(b);
		socketFactory.setEnabled(b);
		auth.setEnabled(b);
		startTls.setEnabled(b);
		protocol.setEnabled(b);
		fromAddress.setEditable(b);
	}

}
