/*
 * Edits which services a customer uses and at what price, as a grid with one row per service
 * holding a name label, a checkbox and a money spinner. The rows are built once, from all services
 * fetched at construction. setCustomer copies the customer's service relations into the rows, and
 * adaptValuesToModel writes the rows back to that customer, so a customer must be set before
 * adaptValuesToModel is called.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.service.ServiceCustomerRelationModel;
import de.alrevio.peppergis.client.model.service.ServiceCustomerRelationModelImpl;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class CustomerServicePane extends JPanel
{
	private static final long serialVersionUID = 1468360425408990577L;
	private ModelEnviroment modelEnviroment;
	private CustomerModel customer;
	private List<Relation> relations;
	public CustomerServicePane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.modelEnviroment=modelEnviroment;
		relations=new ArrayList<>();
		buildLayout();
	}

	private void buildLayout()
	{
		JPanel mainPane=new JPanel(new SpringLayout());;
		modelEnviroment.getAllCaller().getTourCaller().fetchAllServices().forEach( o -> {
			Relation r=new Relation(o);
			r.getComponents().forEach(c -> mainPane.add(c));
			relations.add(r);
		});
		SpringUtilities.makeCompactGrid(mainPane,Relation.COMPONENT_SIZE,5);
		// Height grows by 30 pixels per service at a fixed width of 300; for example, 4 services
		// give 300 by 120.
		Dimension d=new Dimension(300,relations.size()*30);
		mainPane.setPreferredSize(d);
		mainPane.setMinimumSize(d);
		

		JPanel north=new JPanel(new BorderLayout());
		north.add(mainPane,BorderLayout.WEST);
		super.add(north,BorderLayout.NORTH);		

	}
	
	public void setCustomer(CustomerModel customer)
	{
		this.customer=customer;
		fillValues();		
	}
	
	private void fillValues()
	{
		// A null customer unticks every row and zeroes its price.
		relations.forEach( o -> o.setValue(customer==null ? null : customer.iterableServices()));
	}
	
	public void adaptValuesToModel()
	{
		// First pass: each existing relation whose service is unticked, or has no row here, is
		// removed from the customer and deleted.
		CollectionUtil.iterableToStream(customer.iterableServices()).filter(o -> {
			Relation found=relations.stream().filter( r -> ((Relation)r).service.equals(o.getService())).findAny().orElse(null);
			return found==null || ! found.sel.isSelected(); 
		}).forEach(o -> {
			customer.removeService(o);
			o.delete();
		});
		// Second pass: each ticked row reuses the customer's relation for its service or creates
		// one, then gets the spinner's price.
		relations.stream().filter(r -> ((Relation)r).sel.isSelected()).forEach(r -> {
			ServiceCustomerRelationModel found=CollectionUtil.iterableToStream(customer.iterableServices()).filter(o -> ((Relation)r).service.equals(o.getService())).findAny().orElse(null);
			if (found==null)
			{
				found=new ServiceCustomerRelationModelImpl();
				found.setCustomer(customer);
				found.setService(((Relation)r).service);
			}
			found.setPrice((Integer)((Relation)r).price.getValue());
		});
	}
	
	/**
	 * No checks are made; null is returned in every state.
	 */
	public String checkValues()
	{		
		return null;
	}
	
	public void setEditable(boolean b)
	{
		SwingUtils.setEnable(this, b);
	}
	
	public void clear()
	{
		relations.forEach( o -> o.setValue(null));
	}
	
	private class Relation
	{
		/**
		 * Matches the three components each row contributes to the grid.
		 */
		private final static int COMPONENT_SIZE=3;
		private ServiceModel service; 
		private JCheckBox sel;
		private MoneySpinner price;
		public Relation(ServiceModel service)
		{
			this.service=service;
			sel=new JCheckBox();
			price=new MoneySpinner(0, null, null, 1, false);
		}
		public void setValue(Iterable<ServiceCustomerRelationModel> scrs)
		{
			// The relation is matched by service equality; with none, the box is unticked and the
			// price is set to 0.
			ServiceCustomerRelationModel found=scrs==null ? null : CollectionUtil.iterableToStream(scrs).filter(o -> service.equals(o.getService())).findAny().orElse(null);
			sel.setSelected(found!=null);
			price.setValue(found==null ? 0 : found.getPrice().intValue());
		}
		
		public List<Component> getComponents()
		{
			return CollectionUtil.buildArrayList
			(
				new JLabel(service.getName()),
				sel,
                price
			);
		}		
	}
}
