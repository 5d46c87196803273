/*
 * Opt-in dialog for the mail action, whose options pane pairs a sender combo box with the content
 * button. The template text is the shared value OPTIN_TEMPLATE_MAIL, and adaptValue writes the
 * chosen sender into every customer's entry. createSender builds the choices from shared values
 * and customer attributes and always puts an empty choice first, so checkValue rejects the dialog
 * until a real sender is picked.
 */
package de.alrevio.peppergis.crm.optIn;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class OptInMailDialog extends AbstractOptInDialog
{
	private static final long serialVersionUID = 9177239537361872126L;
	
	private final String template;
	public OptInMailDialog(Collection<CustomerModel> customers, ModelEnviroment modelEnviroment, Component parent)
	{
		super(CustomerActionType.MAIL, customers, modelEnviroment, parent);
		// Read once at construction; getTemplate returns this cached value.
		this.template = (String)modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("OPTIN_TEMPLATE_MAIL");
		this.createSender();
	}
	@Override
	protected void addOptInPane(JPanel mainComponent)
	{
		mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.sender")));
		mainComponent.add(this.sender);
		mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.page.content.title")));
		mainComponent.add(this.contentButton);
		// The content button starts disabled, and the listener below enables it exactly while a
		// non-null sender is selected.
		this.contentButton.setEnabled(false);
		this.sender.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					OptInMailDialog.this.contentButton.setEnabled(OptInMailDialog.this.sender.getSelectedItem() != null);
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
				// Every entry receives the same selection, flattened into one string by
				// StringUtil.flatArrayString.
				String[] selS = (String[])this.sender.getSelectedItem();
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
		Map<String, Object> svs = this.modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues();
		// These shared values are the attribute keys under which a customer stores its advisor's
		// name and email.
		String and = (String)svs.get("CUSTOMER_ADVISOR_NAME_DESCRIPTOR");
		String aed = (String)svs.get("CUSTOMER_ADVISOR_EMAIL_DESCRIPTOR");
		// Sammeln der Customer nach Sender
		Map<Tupel<String, String>, Collection<CustomerModel>> advisorMap = new HashMap<>();
		this.customers.keySet().forEach(o -> {
				Tupel<String, String> t1 = new Tupel<>();
				// Only attributes current at this moment are scanned; a customer lacking one of
				// the keys leaves that half of its pair null.
				AttributeUtil.getCurrentAttributes(o, new Date()).forEach((k, v) -> {
						if(k.getKey().equals(and))			t1.setElement1(v.getStringValue());
						else if(k.getKey().equals(aed))		t1.setElement2(v.getStringValue());
					});
				Collection<CustomerModel> cs = advisorMap.get(t1);
				if(cs == null) advisorMap.put(t1, cs = new HashSet<>());
				cs.add(o);
			});
		// erstellen des Array und setzen als Sender
		List<String[]> ss = new ArrayList<>();
		// The customers' own advisor is offered only when all customers yield a single name/email
		// pair with both parts non-blank; two customers with different advisors give two groups
		// and no advisor entry.
		if(advisorMap.size() == 1)
		{
			Tupel<String, String> t = advisorMap.keySet().iterator().next();
			if(!StringUtil.isBlank(t.getElement1()) && !StringUtil.isBlank(t.getElement2()))
					ss.add(new String[] { t.getElement1(), t.getElement2() });
		}
		String an = (String)svs.get("CUSTOMER_ADVISOR_COMMON_NAME");
		String ae = (String)svs.get("CUSTOMER_ADVISOR_COMMON_EMAIL");
		// The common advisor is offered when both its shared name and email are non-blank.
		if(!StringUtil.isBlank(an) && !StringUtil.isBlank(ae))
			ss.add(new String[] { an, ae });
		// The null entry at index 0 becomes the initial selection of the new combo box; the
		// renderer shows it as a blank and checkValue rejects it.
		ss.add(0, null);
		this.sender = new JComboBox<>(ss.toArray(new String[0][]));
		this.sender.setRenderer(new AbstractListCellRenderer<String[]>() 
			{
				@Override
				protected String getStringFromValue(String[] o, Date date)
				{
					return o == null ? " " : o[0] + " - " + o[1];
				}
			});
	}
}
