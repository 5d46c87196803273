/*
 * Opt-in dialog for the post action, built like the mail variant but with a fixed sender.
 * createSender offers a single entry made of the shared common advisor name and address,
 * preselects it and disables the combo box. Once the superclass step succeeds, adaptValue writes
 * that sender into each customer's entry; the template text is the shared value
 * OPTIN_TEMPLATE_POST.
 */
package de.alrevio.peppergis.crm.optIn;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;

public class OptInPostDialog extends AbstractOptInDialog
{
	private static final long serialVersionUID = -3178028727358810397L;
	private final String template;
	
	public OptInPostDialog(Collection<CustomerModel> customers, ModelEnviroment modelEnviroment, Component parent)
	{
		super(CustomerActionType.POST, customers, modelEnviroment, parent);
		// Read once at construction and returned by getTemplate.
		this.template = (String)modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("OPTIN_TEMPLATE_POST");
		this.createSender();
	}
	@Override
	protected void addOptInPane(JPanel mainComponent)
	{
		mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.sender")));
		mainComponent.add(this.sender);
		mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.page.content.title")));
		mainComponent.add(this.contentButton);
		this.sender.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// Enables the content button only while a sender is selected; with the box
					// disabled and preselected, the user cannot change the selection.
					OptInPostDialog.this.contentButton.setEnabled(OptInPostDialog.this.sender.getSelectedItem() != null);
				}
			});
	}
	@Override protected String getTemplate() { return this.template; }
	@Override
	protected String adaptValue()
	{
		String err = super.adaptValue();
		if(this.customers == null || this.customers.isEmpty() || err != null) return err;
		this.customers.forEach((k, v) -> {
				String[] selS = (String[])this.sender.getSelectedItem();
				// Each entry receives the one fixed sender, flattened into a single string by
				// StringUtil.flatArrayString.
				v.getElement1().setSender(StringUtil.flatArrayString(selS));
			});
		return err;
	}
	@Override
	protected String checkValue()
	{
		String err = super.checkValue();
		// The sender check runs only when the superclass check passed, so the superclass error
		// takes precedence.
		if(err == null && this.sender.getSelectedItem() == null)
			err = "customer.optIn.error.noSender";
		return err;
	}
	
	public void createSender()
	{
		// The entry array is created here and is never null, even when the shared values below are
		// missing, so the null branches in the renderer and in checkValue do not apply to it.
		String[][] ss = new String[1][2];
		Map<String, Object> svs = this.modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues();
		ss[0][0] = (String)svs.get("CUSTOMER_ADVISOR_COMMON_NAME");
		ss[0][1] = (String)svs.get("CUSTOMER_ADVISOR_COMMON_ADDRESS");
		this.sender = new JComboBox<>(ss);
		this.sender.setRenderer(new AbstractListCellRenderer<String[]>() 
			{
				@Override
				protected String getStringFromValue(String[] o, Date date)
				{
					return o == null ? " " : o[0] + " - " + o[1];
				}
			});
		// Preselecting index 0 and disabling the box fix the sender to this single entry.
		this.sender.setSelectedIndex(0);
		this.sender.setEnabled(false);
	}
}
