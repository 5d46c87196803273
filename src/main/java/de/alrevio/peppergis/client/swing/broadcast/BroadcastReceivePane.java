/*
 * Builds a read-only Swing view of one broadcast message. The constructor sets a BorderLayout and
 * calls buildLayout once. That method puts a two-row grid at the top, with sender and subject each
 * shown as a label and a field. A scrollable text area holding the message body fills the rest,
 * and none of the text components can be edited.
 */
package de.alrevio.peppergis.client.swing.broadcast;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class BroadcastReceivePane extends JPanel
{
	private static final long serialVersionUID = 2864125874726908348L;

	public BroadcastReceivePane(BroadcastMessageModel broadcastMessageModel)
	{
		super(new BorderLayout());
		buildLayout(broadcastMessageModel);
	}

	private void buildLayout(BroadcastMessageModel broadcastMessageModel)
	{
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.sender")));
		JTextField textField = new JTextField(20);
		UserModel sender = broadcastMessageModel.getSender();
		// With no sender the field is left empty; otherwise it shows the sender's name followed by
		// the login in parentheses.
		textField.setText(sender == null ? "" : (StringUtil.nullToEmpty(sender.getName()) + " (" + sender.getLogin() + ")"));
		textField.setEditable(false);
		panel.add(textField);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.subject")));
		// The variable is reused for a second, separate field, so the sender field added above is
		// unaffected.
		textField = new JTextField(20);
		textField.setText(StringUtil.nullToEmpty(broadcastMessageModel.getSubject()));
		textField.setEditable(false);
		panel.add(textField);
		// Arranges the four components added above into 2 rows by 2 columns with 5-pixel offsets
		// and padding, so the add order must stay label, field, label, field.
		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 5, 5);
		add(panel, BorderLayout.NORTH);
		JTextArea textArea = new JTextArea(StringUtil.nullToEmpty(broadcastMessageModel.getText()));
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}
}
