/*
 * Mail sender pane for a client-credentials setup that edits the sender address, client ID, tenant
 * ID and client secret. On save it fills the rest of the MailConfigModel with fixed SMTP values.
 */
package de.alrevio.peppergis.configuration.gui.mail;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.model.base.MailConfigModel;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Tupel;

public class MicrosoftMailSenderConfigurationPane extends AbstractMailSenderConfigurationPane {
	private static final long serialVersionUID = -8582101556404679977L;

	/**
	 * Created in getEditComponents during the super constructor, so these fields carry no
	 * initializers.
	 */
	private JTextField clientId;
	private JTextField tenantId;
	private JTextField from;
	private JPasswordField clientSecret;

	public MicrosoftMailSenderConfigurationPane() {
	}

	@Override
	public void clear() {
		clientId.setText("");
		tenantId.setText("");
		from.setText("");
		clientSecret.setText("");
	}

	@Override
	public void setValue(MailConfigModel t) {
		// The client ID is kept in the model's uid and the secret in its password, matching
		// adaptValuesToModel.
		clientId.setText(t.getUid());
		tenantId.setText(t.getTenantId());
		from.setText(t.getFromAddress());
		clientSecret.setText(t.getPassword());
	}

	@Override
	public void adaptValuesToModel(MailConfigModel t) throws UpdateFailedException {
		// Fixed settings: empty host and protocol list, port 587, no socket factory, and
		// authentication and STARTTLS switched on.
		t.setHost("");
		t.setPort(587);
		t.setPassword(new String(clientSecret.getPassword()));
		t.setSocketFactory(null);
		t.setUid(clientId.getText());
		t.setAuth(true);
		t.setStartTls(true);
		t.setProtocols("");
		t.setFromAddress(from.getText());
		t.setTenantId(tenantId.getText());
	}

	@Override
	protected List<Tupel<Tupel<String, Component>, Tupel<String, Component>>> getEditComponents() {
		clientId = new JTextField();
		tenantId = new JTextField();
		from = new JTextField();
		clientSecret = new JPasswordField();
		// Two rows: sender address beside client ID, and tenant ID beside client secret.
		return Arrays.asList(
				new Tupel<Tupel<String, Component>, Tupel<String, Component>>(
						new Tupel<>("messages.mail.fromAddress", from), new Tupel<>("messages.mail.clientId",
								clientId)),
						new Tupel<Tupel<String, Component>, Tupel<String, Component>>(new Tupel<>(
								"messages.mail.tenantId", tenantId), new Tupel<>("messages.mail.clientSecret",
								clientSecret)));
	}

	@Override
	protected void setEditableSub(boolean b) {
		clientId.setEditable(b);
		tenantId.setEditable(b);
		from.setEditable(b);
		clientSecret.setEditable(b);
	}

}
