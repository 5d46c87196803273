/*
 * Swing form that shows and edits one MailConfigModel: its name, host, port, login, sender
 * address, authentication with a socket factory, and STARTTLS with a protocol. setValue copies a
 * model into the widgets, or clears them on null, and remembers that model; adaptValuesToModel
 * writes the widgets back into whatever model it is given. The test-mail action works on the
 * remembered model: it first writes the current widget values into it, then sends through the base
 * caller of the environment and shows the reply. setEditable switches every input and the test
 * action together.
 */
package de.alrevio.peppergis.configuration.gui.mail;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.type.mail.MailSocketFactory;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.builder.EqualsBuilder;

public class SingleMailSenderConfigurationPane extends JPanel implements
		EditableSubComponent<MailConfigModel> {

	private static final long serialVersionUID = 4895183850274865743L;
	/**
	 * Last value passed to setEditable, reported by isEditable; a new pane starts editable.
	 */
	private boolean editable = true;

	private JTextField name;
	private JTextField host;
	private JFormattedTextField port;
	private JPasswordField password;
	private JTextField uid;
	private EnumComboBox<MailSocketFactory> socketFactory;
	private JCheckBox auth;
	private JCheckBox startTls;
	private JTextField fromAddress;
	private JComboBox<String> protocol;
	private Action sendTestMailAction;

	/**
	 * Model from the last setValue call; the test-mail action writes into it and does nothing
	 * while it is null.
	 */
	private MailConfigModel mailConfigModel;
	private ModelEnviroment modelEnviroment;

	public SingleMailSenderConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	/**
	 * Builds a four-column grid of label, field, label, field; rows that hold only one field are
	 * padded with two empty panels so every row has four cells, which the compact grid at the end
	 * needs to match rowCount times 4.
	 */
	private void buildLayout() {
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();
		JPanel panel = new JPanel(new SpringLayout());
		int rowCount = 0;

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.name"));
		labelUnifier.add(label);
		panel.add(label);
		name = new JTextField();
		panel.add(name);
		compUnifier.add(name);
		panel.add(new JPanel());
		panel.add(new JPanel());
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.mail.host"));
		labelUnifier.add(label);
		panel.add(label);
		host = new JTextField();
		panel.add(host);
		compUnifier.add(host);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.mail.port"));
		labelUnifier.add(label);
		panel.add(label);

		// Plain integers with no grouping, so 1025 shows as typed and not as "1,025"; with invalid
		// edits disallowed, keystrokes that would leave a non-integer or a value outside 0 to
		// Integer.MAX_VALUE are refused, so getValue yields an Integer.
		final NumberFormat format = NumberFormat.getIntegerInstance();
		format.setGroupingUsed(false);
		final NumberFormatter formatter = new NumberFormatter(format);
		formatter.setValueClass(Integer.class);
		formatter.setMinimum(0);
		formatter.setMaximum(Integer.MAX_VALUE);
		formatter.setAllowsInvalid(false);

		port = new JFormattedTextField(formatter);
		port.setHorizontalAlignment(SwingUtilities.RIGHT);
		panel.add(port);
		compUnifier.add(port);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.mail.uid"));
		labelUnifier.add(label);
		panel.add(label);
		uid = new JTextField();
		panel.add(uid);
		compUnifier.add(uid);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.userdialog.password"));
		panel.add(label);
		labelUnifier.add(label);
		password = new JPasswordField();
		panel.add(password);
		compUnifier.add(password);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.mail.fromAddress"));
		panel.add(label);
		labelUnifier.add(label);
		fromAddress = new JTextField();
		panel.add(fromAddress);
		compUnifier.add(fromAddress);
		panel.add(new JPanel());
		panel.add(new JPanel());
		rowCount++;

		// The auth and STARTTLS pairs share one grid row, so rowCount is increased only once,
		// after the second pair.
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.mail.auth"));
		panel.add(label);
		labelUnifier.add(label);
		JPanel subPanel = new JPanel(new SpringLayout());
		auth = new JCheckBox();
		subPanel.add(auth);
		subPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.mail.socketFactory")));
		socketFactory = new EnumComboBox<MailSocketFactory>(
				MailSocketFactory.class, true);
		subPanel.add(socketFactory);
		SpringUtilities.makeCompactGrid(subPanel, 1, 3, 0, 0, 5, 5);
		panel.add(subPanel);
		compUnifier.add(subPanel);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.mail.startTls"));
		panel.add(label);
		labelUnifier.add(label);
		subPanel = new JPanel(new SpringLayout());
		startTls = new JCheckBox();
		subPanel.add(startTls);
		subPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.mail.tlsProtocol")));
		// The empty entry is index 0, which clear selects and which setValue falls back to when
		// the stored protocol matches no entry.
		protocol = new JComboBox<String>(new String[] { "", "TLSv1.0",
				"TLSv1.1", "TLSv1.2", "TLSv1.3" });
		subPanel.add(protocol);
		SpringUtilities.makeCompactGrid(subPanel, 1, 3, 0, 0, 5, 5);
		panel.add(subPanel);
		rowCount++;
		compUnifier.add(subPanel);

		PeppergisGuiConstants.makeCompactGrid(panel, rowCount, 4);

		add(panel, BorderLayout.NORTH);
		JPanel southPanel = new JPanel(new BorderLayout());
		// Kept in a field so setEditable can enable and disable the button through its action.
		southPanel.add(new JButton(sendTestMailAction = new SendTestMailAction()), BorderLayout.EAST);
		
		add(southPanel, BorderLayout.SOUTH);

		// Run after every component is added, so all labels take one shared width and all fields
		// take another.
		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		name.setEditable(b);
		host.setEditable(b);
		port.setEditable(b);
		password.setEditable(b);
		uid.setEditable(b);
		socketFactory.setEnabled(b);
		auth.setEnabled(b);
		startTls.setEnabled(b);
		protocol.setEnabled(b);
		fromAddress.setEditable(b);
		sendTestMailAction.setEnabled(b);
	}

	@Override
	public void clear() {
		name.setText("");
		host.setText("");
		// The port is reset to an Integer and not to empty text, because the formatter works on
		// Integer values and adaptValuesToModel casts the value to Integer.
		port.setValue(Integer.valueOf(0));
		password.setText("");
		uid.setText("");
		socketFactory.setSelectedIndex(0);
		auth.setSelected(false);
		startTls.setSelected(false);
		protocol.setSelectedIndex(0);
		fromAddress.setText("");
	}

	@Override
	public void setValue(MailConfigModel mailConfig) {
		mailConfigModel = mailConfig;
		if (mailConfig != null) {
			name.setText(mailConfig.getName());
			host.setText(mailConfig.getHost());
			port.setValue(mailConfig.getPort());
			password.setText(mailConfig.getPassword());
			uid.setText(mailConfig.getUid());
			socketFactory.setSelectedValue(mailConfig.getSocketFactory());
			auth.setSelected(PrimitiveUtil.nullToFalse(mailConfig.getAuth()));
			startTls.setSelected(PrimitiveUtil.nullToFalse(mailConfig
					.getStartTls()));
			String protocol = mailConfig.getProtocols();
			ComboBoxModel<String> model = this.protocol.getModel();
			// Looks up the stored protocol string in the combo model; EqualsBuilder compares with
			// equals, so for example "TLSv1.2" selects index 3, while null or an unknown value
			// never matches and leaves found at 0.
			int found = 0;
			for (int i = 0; i < model.getSize(); i++) {
				if (new EqualsBuilder().append(protocol, model.getElementAt(i))
						.isEquals()) {
					found = i;
					break;
				}
			}
			this.protocol.setSelectedIndex(found);
			fromAddress.setText(mailConfig.getFromAddress());
		} else
			clear();
	}

	@Override
	public void adaptValuesToModel(MailConfigModel mailConfig)
			throws UpdateFailedException {
		mailConfig.setName(name.getText());
		mailConfig.setHost(host.getText());
		// The cast relies on the formatter's Integer value class.
		mailConfig.setPort((Integer) port.getValue());
		mailConfig.setPassword(new String(password.getPassword()));
		mailConfig.setSocketFactory(socketFactory.getSelectedValue());
		mailConfig.setUid(uid.getText());
		mailConfig.setAuth(auth.isSelected());
		mailConfig.setStartTls(startTls.isSelected());
		// The empty first entry is stored as an empty string, not as null.
		mailConfig.setProtocols(protocol.getSelectedItem().toString());
		mailConfig.setFromAddress(fromAddress.getText());
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	private class SendTestMailAction extends AbstractAction {

		
		private static final long serialVersionUID = -6216430185796089557L;
		/**
		 * Created once and reused, so the address typed for one test is offered again on the next.
		 */
		private JTextField target;

		public SendTestMailAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.mail.sendTestMail"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (mailConfigModel != null) {
				if (target == null)
					target = new JTextField();
				// With YES_NO_OPTION the Yes button returns YES_OPTION, which has the same value
				// as OK_OPTION, so Yes confirms the send.
				int result = JOptionPane.showConfirmDialog(
						SwingUtils.findWindowOrInternalFrameParent(SingleMailSenderConfigurationPane.this),
						target,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.mail.testMailAddress"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.PLAIN_MESSAGE
						);
				if (result == JOptionPane.OK_OPTION) {
					try {
						// The current widget values go into the remembered model before sending,
						// so the test uses what is on screen, and those edits stay in the model
						// afterwards.
						adaptValuesToModel(mailConfigModel);
					} catch (UpdateFailedException e1) {
						// The checked exception is rethrown unchecked, so a failed update stops
						// the action before any mail is sent.
						throw new RuntimeException(e1);
					}
					String message = modelEnviroment.getAllCaller().getBaseCaller().sendTestMail(mailConfigModel, target.getText());
					// A null reply counts as success and shows the default ok text; any other
					// reply is shown as it is.
					if (message == null)
						message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(SingleMailSenderConfigurationPane.this),
							message,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.message"),
							JOptionPane.PLAIN_MESSAGE
							);
				}
			}
		}

	}
}
