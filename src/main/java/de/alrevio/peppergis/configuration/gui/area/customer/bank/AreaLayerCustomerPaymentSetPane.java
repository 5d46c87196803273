/*
 * Edits the payment terms attached to an area layer in a table with add and remove buttons.
 * setAreaLayer loads the layer's payment sets into a private table model. Adding asks for method
 * of payment, cash discount and days in a dialog, builds a new payment set linked to the layer and
 * adds it to the table model. Removing takes the selected rows out of the table model, detaches
 * them from the layer and deletes them. Changes act on the models at once, so adaptValues has
 * nothing to write back. The editable flag, the current layer and the table selection together
 * decide whether the two actions are enabled.
 */
package de.alrevio.peppergis.configuration.gui.area.customer.bank;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Editiert Zahlungsbedingungen eines {@link AreaLayerModel}
 */
public class AreaLayerCustomerPaymentSetPane extends JPanel
{
	private static final long serialVersionUID = 8509463742456504612L;
	/**
	 * Its model is only ever a CustomerPaymentSetTableModel, set in buildLayout; several methods
	 * cast getModel() to that type, so a different model would make those casts fail.
	 */
	private JTable paymentSetTable;
	private AddAction addAction;
	private RemoveAction removeAction;
	private AreaLayerModel layer;
	/**
	 * Starts true, so add is enabled as soon as a layer is set; setEditable changes it and
	 * re-evaluates both actions.
	 */
	private boolean editable = true;
	
	/**
	 * Create a new <code>AreaLayerCustomerPaymentSetPane</code> 
	 */
	public AreaLayerCustomerPaymentSetPane()
	{
		super(new BorderLayout());
		
		// Must run in the constructor because every public method uses the table and the two
		// actions created there.
		buildLayout();
	}
	
	private void buildLayout()
	{
		paymentSetTable = new JTable(new CustomerPaymentSetTableModel());
		
		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.add(new JScrollPane(paymentSetTable), BorderLayout.CENTER);
		
		
		// The default Double renderer is captured before being replaced, so the anonymous renderer
		// below can delegate to it; column 1 (cash discount) reports Double.class and is drawn
		// through it.
		TableCellRenderer renderer = paymentSetTable.getDefaultRenderer(Double.class);
		
		paymentSetTable.setDefaultRenderer(Double.class, new TableCellRenderer()
		{
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column)
			{
				String s = "";
				Double d = (Double) value;
				
				if (d != null)
				{
					double d2 = d.doubleValue() * 100.0;
					long l = Math.round(d2);
					long w = l / 100;
					long dec = l % 100;
					
					s = Long.toString(w);
					
					if (dec != 0)
						s += "," + StringUtils.leftPad(Long.toString(dec), 2, '0');
					
					s += " %";
				}
				return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		});
		
		
		// Remove is only enabled while a layer is set, the pane is editable and at least one row
		// is selected. The listener reads the removeAction field when an event fires; that field
		// is assigned a few statements below, before the table can receive any selection.
		paymentSetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void
					valueChanged(ListSelectionEvent e)
			{
				int[] s = paymentSetTable.getSelectedRows();
				
				removeAction.setEnabled(editable && layer != null && s != null && s.length > 0);
			}
		});
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// Both actions are created inline with their buttons and start disabled from their own
		// constructors.
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
		
		innerPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(SwingUtils.westify(innerPanel), BorderLayout.NORTH);

		
	}
	
	
	

	/**
	 * Setzt den {@link AreaLayerModel}, dessen Informationen editiert werden sollen
	 * 
	 * @param layer
	 */
	public void setAreaLayer(AreaLayerModel layer)
	{
		this.layer = layer;
				
		// clear() disables both actions and empties the table, so rows of a previous layer never
		// mix with the new one; with a null layer the pane stays empty and disabled.
		clear();
		
		if (layer != null)
		{
			// Only add is re-enabled here; remove stays disabled until the selection listener sees
			// a selected row.
			addAction.setEnabled(editable);
			
			CustomerPaymentSetTableModel model = (CustomerPaymentSetTableModel) paymentSetTable.getModel();
			model.setModels(layer.iterableCustomerPaymentSets());
		}
	}
	
	/**
	 * Entfernt den Bezug zum {@link AreaLayerModel}
	 */
	public void clear()
	{
		// Disables both actions regardless of the editable flag; setAreaLayer turns add back on
		// afterwards when a layer is given.
		addAction.setEnabled(false);
		removeAction.setEnabled(false);
		
		CustomerPaymentSetTableModel model = (CustomerPaymentSetTableModel) paymentSetTable.getModel();
		model.clear();
	}
	
	/**
	 * Übernimmt nichts; Hinzufügen und Entfernen wirken direkt auf die Modelle
	 *  
	 * @throws EditableSubComponent.UpdateFailedException
	 */
	public void adaptValues(AreaLayerModel layer) throws EditableSubComponent.UpdateFailedException
	{
		
	}
	

	/**
	 * Setze, ob die Daten editiert werden duerfen 
	 * 
	 * @param b
	 */
	public void setEditable(boolean b)
	{
		editable = b;
		// Same conditions as in the selection listener, recomputed because the editable flag just
		// changed.
		addAction.setEnabled(editable && layer != null);
		int[] s = paymentSetTable.getSelectedRows();
		removeAction.setEnabled(editable && layer != null && s != null && s.length > 0);
	
	}
	
	/**
	 * Frage den aktuellen Benutzer nach Daten eines neuen Datensatzes
	 * 
	 * @return Zahlungsart-Skonto-Zahlungsziel-Tripel oder <code>null</code>
	 */
	private Tripel<String, Double, Integer> askForAdd()
	{
		// Three label/input pairs, arranged below as a grid of 3 rows and 2 columns.
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.methodOfPayment")));
		JTextField methodOfPayment = new JTextField(10);
		
		panel.add(methodOfPayment);
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.cashDiscount")));
		
		// Cash discount starts at 0.0, cannot go below 0, has no upper bound and steps by 1.0; its
		// value is a Double, which matches the cast in the return statement.
		JSpinner cashDiscount = new JSpinner(new SpinnerNumberModel(0.0, 0.0, null, 1.0));
		
		SwingUtils.enlargePreferredWidth(cashDiscount, 50);
		
		panel.add(cashDiscount);
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.timeForPaymentDays")));
		
		// Days start at 1 with a minimum of 1, so a zero-day term cannot be entered; the value is
		// an Integer.
		JSpinner timeForPaymentDays = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
		
		SwingUtils.enlargePreferredWidth(timeForPaymentDays, 50);
		
		panel.add(timeForPaymentDays);
		
		PeppergisGuiConstants.makeCompactGrid(panel, 3, 2);
		
		// The result is compared with OK_OPTION; JOptionPane defines OK_OPTION and YES_OPTION with
		// the same value, so the Yes button confirms, while No or closing the dialog leads to
		// null.
		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"),
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
		
		// Element order is method of payment, cash discount, days; AddAction reads them back in
		// exactly this order.
		return d == JOptionPane.OK_OPTION ? new Tripel<String,Double,Integer>(methodOfPayment.getText(), (Double) cashDiscount.getValue(),
				(Integer) timeForPaymentDays.getValue()) : null;
	}
	

	
	
	/**
	 * Fuege einen Datensatz hinzu
	 */
	private class AddAction extends AbstractAction
	{
		private static final long serialVersionUID = -4032599656923391401L;

		public AddAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			
			setEnabled(false);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The action is only enabled with a layer set; the check also covers a call while no
			// layer is loaded.
			if (layer != null)
			{
					Tripel<String, Double, Integer> tripel = askForAdd();
				
					if (tripel != null)
					{
						// The new payment set is linked to the current layer before it goes into
						// the table model, using element1 as method of payment, element2 as
						// discount and element3 as days.
						CustomerPaymentSetModel customerPaymentSetModel = new CustomerPaymentSetModelImpl();
						
						customerPaymentSetModel.setCashDiscountPercentage(tripel.getElement2());
						customerPaymentSetModel.setLayer(layer);
						customerPaymentSetModel.setMethodOfPayment(tripel.getElement1());
						customerPaymentSetModel.setTimeForPaymentDays(tripel.getElement3());
				
						CustomerPaymentSetTableModel model = (CustomerPaymentSetTableModel) paymentSetTable.getModel();
						
						model.addElement(customerPaymentSetModel);
					}
			}
		}
	}
	
	/**
	 * Entfernt ausgewählte Datensätze
	 */
	private class RemoveAction extends AbstractAction
	{
		
		private static final long serialVersionUID = -5390027915799844112L;

		public RemoveAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			
			setEnabled(false);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// removeModelsAt takes the selected row indices and returns the models it removed;
			// each one is then detached from the layer and deleted, so removal reaches the data
			// and not only the table.
			CustomerPaymentSetTableModel model = (CustomerPaymentSetTableModel) paymentSetTable.getModel();
			
			Collection<CustomerPaymentSetModel> deleted = model.removeModelsAt(paymentSetTable.getSelectedRows());
			
			deleted.forEach(m ->
			{
				m.setLayer(null);
				
				m.delete();
			});
		}
	}
	
	
	/**
	 * Tablemodel fuer die Zahlungsbedingungen eines {@link AreaLayerModel}
	 */
	private class CustomerPaymentSetTableModel
	extends AbstractModelTableModel<CustomerPaymentSetModel>
	{
		public CustomerPaymentSetTableModel()
		{
			// Comparator handed to the base table model: compares method of payment first, then
			// cash discount, then days, so two sets with the same method are told apart by
			// discount.
			super((c1, c2) -> new ComparatorBuilder().append(c1.getMethodOfPayment(), c2.getMethodOfPayment())
					.append(c1.getCashDiscountPercentage(), c2.getCashDiscountPercentage())
					.append(c1.getTimeForPaymentDays(), c2.getTimeForPaymentDays()).compare());
		}
		
		/**
		 * 3 Spalten
		 */
		@Override
		public int getColumnCount()
		{
			return 3;
		}
		
		/**
		 * Spaltennamen anhand der aktuellen Sprachumgebung
		 */
		@Override
		public String getColumnName(int columnIndex)
		{
			switch(columnIndex)
			{
			case 0 : return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.methodOfPayment");
			case 1 : return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.cashDiscount");
			case 2 : return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.timeForPaymentDays");
			}
			
			// Indices outside 0 to 2 give null, here and in getColumnClass and getValue.
			return null;
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch(columnIndex)
			{
				case 0 : return String.class;
				// Reporting Double for the discount column makes the table use the Double renderer
				// set up in buildLayout.
				case 1 : return Double.class;
				case 2 : return Integer.class;
			}
			
			return null;
		}

		@Override
		protected Object getValue(CustomerPaymentSetModel t, int columnIndex)
		{
			switch(columnIndex)
			{
			case 0 : return t.getMethodOfPayment();
			case 1 : return t.getCashDiscountPercentage();
			case 2 : return t.getTimeForPaymentDays();
			}
			
			return null;
		}
		
		
		
	};



}
