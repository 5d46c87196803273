/*
 * Edits a layer's delivery-tour mail settings: the sender mail configuration, the to and cc
 * address lists and whether partner documents go to the customer. setValue splits the layer's
 * comma-separated to and cc strings into editable lists. adaptValuesToModel joins the non-blank
 * entries back with ", " and writes all four values to the layer. The editable flag is kept in a
 * field and mirrored onto the enabled state of every input.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJList;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaLayerDeliveryTourMailConfigurationPane extends JPanel
implements EditableSubComponent<AreaLayerModel>
{
	private static final long serialVersionUID = -6478218747391899329L;
	private AbstractModelComboBox<MailConfigModel> mailConfig;
	private MailList toList;
	private MailList ccList;
	private JCheckBox sendToCustomer;
	private boolean editable = true;
	
	/**
	 * Create a new <code>AreaLayerDeliveryTourMailConfigurationPane</code> 
	 * 
	 * @param modelEnviroment
	 */
	public AreaLayerDeliveryTourMailConfigurationPane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		
		buildLayout(modelEnviroment);
	}
	
	/**
	 * @param modelEnviroment
	 */
	private void buildLayout(ModelEnviroment modelEnviroment)
	{
		JPanel panel = new JPanel(new SpringLayout());
		
		// Number of label/input rows handed to makeCompactGrid; each added row increments it.
		int rowCount = 0;
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.mailSender")));
		
		// Offers the mail configurations fetched when the pane is built, shown by name.
		mailConfig = new AbstractModelComboBox<MailConfigModel>(modelEnviroment.getAllCaller()
				.getBaseCaller().fetchAllMailConfigs(), true)
		{

			private static final long serialVersionUID = -6037227357488571995L;

			@Override
			protected String getStringRepresentation(MailConfigModel t)
			{
				return t.getName();
			}
		};
		
		panel.add(mailConfig);
		
		rowCount++;
		
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.mail.to"));
		
		label.setVerticalAlignment(JLabel.TOP);
		
		panel.add(label);
		
		toList = new MailList();
		
		panel.add(toList);
		
		rowCount++;
		
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.mail.cc"));
		
		label.setVerticalAlignment(JLabel.TOP);

		panel.add(label);
		
		ccList = new MailList();
		
		panel.add(ccList);
		
		rowCount++;
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.distributionOrder.sendPartnerDocumentsToCustomer")));
		
		sendToCustomer = new JCheckBox();
		
		panel.add(sendToCustomer);
		
		rowCount++;
		
		PeppergisGuiConstants.makeCompactGrid(panel, rowCount, 2);
		
		add(SwingUtils.westify(panel), BorderLayout.NORTH);
	}
	
	@Override
	public void setEditable(boolean b)
	{
		// The field only serves isEditable; the inputs themselves are switched through setEnabled.
		editable = b;
		
		mailConfig.setEnabled(b);
		toList.setEnabled(b);
		ccList.setEnabled(b);
		sendToCustomer.setEnabled(b);
	}
	
	@Override
	public void clear()
	{
		// setValue also selects index 0 when the layer has no mail config, so both cases show the
		// same entry.
		mailConfig.setSelectedIndex(0);
		toList.clear();
		ccList.clear();
		sendToCustomer.setSelected(false);
	}
	
	@Override
	public void setValue(AreaLayerModel t)
	{
		// A null layer resets the form.
		if (t == null)
			clear();
		else
		{
			MailConfigModel mailConfig = t.getDeliveryTourMailConfig();
			
			if (mailConfig == null)
				this.mailConfig.setSelectedIndex(0);
			else
				this.mailConfig.setSelectedValue(mailConfig);

			String to = t.getDeliveryTourMailTo();
			
			List<String> tos = new LinkedList<>();
			
			if (!StringUtil.isBlank(to))
			{
				// StringTokenizer skips empty tokens between adjacent commas, and each token is
				// trimmed, so " a , b,,c" gives the entries a, b and c.
				StringTokenizer st = new StringTokenizer(to, ",");
				
				while (st.hasMoreTokens())
				{
					tos.add(st.nextToken().trim());
				}
			}
			
			toList.setElements(tos);

			String cc = t.getDeliveryTourMailCc();
			
			List<String> ccs = new LinkedList<>();
			
			if (!StringUtil.isBlank(cc))
			{
				StringTokenizer st = new StringTokenizer(cc, ",");
				
				while (st.hasMoreTokens())
				{
					ccs.add(st.nextToken().trim());
				}
			}
			
			ccList.setElements(ccs);
			// A null flag on the layer shows as unchecked.
			sendToCustomer.setSelected(PrimitiveUtil.nullToFalse(t.getDeliveryTourMailSendToCustomer()));
		}
	}
	
	@Override
	public void adaptValuesToModel(AreaLayerModel t) throws UpdateFailedException
	{
		t.setDeliveryTourMailConfig(mailConfig.getSelectedItem());
		// Blank entries are dropped and the rest joined with ", ", so entries a, "" and b become
		// "a, b", which setValue splits back into the same two entries.
		t.setDeliveryTourMailTo(StringUtil.implode(toList.getElements().stream().filter(to ->
				!StringUtil.isBlank(to)), ", "));
		t.setDeliveryTourMailCc(StringUtil.implode(ccList.getElements().stream().filter(cc ->
				!StringUtil.isBlank(cc)), ", "));
		t.setDeliveryTourMailSendToCustomer(sendToCustomer.isSelected());
	}
	
	@Override
	public boolean isEditable()
	{
		return editable;
	}
	
	/**
	 * Pane zum Editieren einer List aus Email-Adressen
	 */
	private static class MailList extends AbstractEditableJList<String>
	{
		private static final long serialVersionUID = -1634858119325858504L;

		/* (non-Javadoc)
		 * @see de.alrevio.peppergis.client.gui.common.AbstractEditableJList#update(java.lang.Object)
		 */
		@Override
		protected void update(String t)
		{
		}

		/* (non-Javadoc)
		 * @see de.alrevio.peppergis.client.gui.common.AbstractEditableJList#getAdd()
		 */
		@Override
		protected Tupel<String, Integer>
				getAdd()
		{
			// Returns the trimmed text with the current list size as insert position, so a new
			// address is appended at the end; No, closing the dialog or blank text return null.
			JTextField tf = new JTextField(20);
			
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), tf,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.add"), JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			
			if (d == JOptionPane.OK_OPTION)
			{
				String text = tf.getText();
				
				if (!StringUtil.isBlank(text))
					return new Tupel<>(text.trim(), getModel().getSize());
			}
			
			return null;
		}

		/* (non-Javadoc)
		 * @see de.alrevio.peppergis.client.gui.common.AbstractEditableJList#remove(java.lang.Object)
		 */
		@Override
		protected void remove(String t)
		{
		}

		/* (non-Javadoc)
		 * @see de.alrevio.peppergis.client.gui.common.AbstractEditableJList#getStringRepresentation(java.lang.Object)
		 */
		@Override
		protected String getStringRepresentation(String t)
		{
			// Addresses are shown exactly as stored.
			return t;
		}
		
		
		
	}


}
