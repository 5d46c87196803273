/*
 * Shows one button per CustomerActionType in a flow row at the top of the pane and keeps those
 * buttons in step with the current customer selection. setCustomers stores the selection and
 * enables only the buttons whose type CustomerModelUtil allows for it. A click hands the stored
 * selection and the button's type to a CustomerActionCreator. Both paths end in fireChange, which
 * tells listeners about the current selection.
 */
package de.alrevio.peppergis.crm.optIn;

import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.ralsarix.model.ValueChangeEvent;

public class CustomerActionPane extends EmptyAWTEventListernerPane
{
	private static final long serialVersionUID = -149531635704952629L;
	
	private ModelEnviroment modelEnviroment;
	private Collection<CustomerModel> customers;
	/**
	 * Filled once by createCreationPane, with one entry per enum constant; setCustomers walks it
	 * to switch each button on or off.
	 */
	private Map<CustomerActionType, JButton> optInMap;
	private CustomerActionCreator actionCreator;
	
	public CustomerActionPane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.actionCreator = new CustomerActionCreator(this.modelEnviroment, this);
		super.add(createCreationPane(), BorderLayout.NORTH);
	}
	private JButton createOptIn(CustomerActionType type)
	{
		String s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
		JButton result = new JButton(new AbstractAction(s)
			{
				private static final long serialVersionUID = -310531005638273491L;
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// Reads the customers field at click time, so the action applies to the latest
					// collection passed to setCustomers, not the one present when the button was
					// built.
					addActions(customers, type);
				}
			});
		// Each button stays disabled until setCustomers finds its type among the allowed ones.
		result.setEnabled(false);
		return result;
	}
	public void addActions(Collection<CustomerModel> customers, CustomerActionType type)
	{
		this.actionCreator.execute(customers, type);
		this.fireChange();
	}
	private Component createCreationPane()
	{
		this.optInMap = new HashMap<>();
		JPanel p = new JPanel(new FlowLayout());
		for(CustomerActionType o : CustomerActionType.values())
		{
			JButton b = createOptIn(o);
			p.add(b);
			this.optInMap.put(o, b);
		}
		return p;
	}
	public void setCustomers(Collection<CustomerModel> customers)
	{
		this.customers = customers;
		List<CustomerActionType> cats = CustomerModelUtil.getAllowedActionTypes(customers);
		this.optInMap.forEach((k, v) -> {
				v.setEnabled(cats.contains(k));
			});
		this.fireChange();
	}
	private void fireChange() 
	{  
		// The event carries the current customer collection as its value and is wrapped in a
		// ContextComponent, which becomes the source of the ComponentEvent fired through the
		// superclass.
		ValueChangeEvent context = new ValueChangeEvent(this, null, this.customers, null, null);
		super.fireEvent(new ComponentEvent(new ContextComponent(context), 101));
	}
}
