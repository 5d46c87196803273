/*
 * Shows the regular fines of a distribution order whose customer fine type is DEFAULT, ordered by
 * creation date, one row each with fine type, value, count, difference and total. setValue loads
 * the rows and clear empties them; adaptValuesToModel writes nothing back, and the editable flag
 * is only stored and reported. Money columns 1 and 4 and count columns 2 and 3 get renderers that
 * turn the Integer into text before handing it to the table's default Integer renderer.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.type.customer.CustomerDistributionOrderFineType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DistributionOrderAutoDefaultFinePane extends JPanel implements EditableSubComponent<DistributionOrderModel>
{
	private static final long serialVersionUID = 4420710300237734756L;
	private boolean editable=true;
	private JTable table;
	/**
	 * Fixed at construction and passed to every total-column calculation.
	 */
	private DistributionOrderPriceCalculationType distributionOrderPriceCalculationType;
	public DistributionOrderAutoDefaultFinePane(ModelEnviroment modelEnviroment,DistributionOrderPriceCalculationType distributionOrderPriceCalculationType)
	{
		super(new BorderLayout());
		this.distributionOrderPriceCalculationType=distributionOrderPriceCalculationType;
		buildLayout(modelEnviroment);
	}
	private void buildLayout(ModelEnviroment modelEnviroment)
	{
		table=new JTable(new DistributionOrderAutoDefaultFineTableModel());
		// JTable's default renderer for Integer columns; both wrappers below pass it formatted
		// text, so its look is kept.
		TableCellRenderer tableCellRenderer=table.getDefaultRenderer(Integer.class);
		final DefaultIntegerMoneyFormat moneyFormat=new DefaultIntegerMoneyFormat(modelEnviroment);
		TableCellRenderer moneyCellRenderer=new TableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// Anything that is neither Integer nor String, null included, renders as an empty
				// cell.
				String nValue="";
				if (value instanceof Integer)
				{
					Integer i=(Integer)value;
					nValue=moneyFormat.format(i); 				
				}
				else if (value instanceof String)
				{
					nValue=(String)value;
				}
				return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row, column);
			}
		};
		// These indices must match the order in getValue: 1 value and 4 total are money, while 2
		// count and 3 difference are plain numbers.
		table.getColumnModel().getColumn(1).setCellRenderer(moneyCellRenderer);
		table.getColumnModel().getColumn(4).setCellRenderer(moneyCellRenderer);
		TableCellRenderer countCellRenderer=new TableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				String nValue="";
				if (value instanceof Integer)
				{
					nValue=FormUtil.intToString1000Dots((Integer)value); 				
				}
				else if (value instanceof String)
				{
					nValue=(String)value;
				}
				return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row, column);
			}
		};
		table.getColumnModel().getColumn(2).setCellRenderer(countCellRenderer);
		table.getColumnModel().getColumn(3).setCellRenderer(countCellRenderer);

		add(new JScrollPane(table),BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b)
	{
		editable=b;
	}

	@Override
	public void clear()
	{
		// The table model is always the inner model built in buildLayout, so the cast holds.
		DistributionOrderAutoDefaultFineTableModel model=(DistributionOrderAutoDefaultFineTableModel)table.getModel();
		model.clear();	
	}

	@Override
	public void setValue(DistributionOrderModel t)
	{
		// A null order empties the table instead of loading rows.
		if (t==null)
			clear();
		else
		{
			DistributionOrderAutoDefaultFineTableModel model=(DistributionOrderAutoDefaultFineTableModel)table.getModel();
			List<DistributionOrderFineModel> fines=CollectionUtil.iterableToStream(t.iterableRegularFines())
							.filter(f -> f.getCustomerDistributionOrderFineType()==CustomerDistributionOrderFineType.DEFAULT)
							.sorted((f1,f2) -> new ComparatorBuilder().append(f1.getCreationDate(),f2.getCreationDate()).compare())
			.collect(Collectors.toList());
			model.setModels(fines);
		}
	}

	/**
	 * Does nothing: rows are only displayed, never written back to the order.
	 */
	@Override
	public void adaptValuesToModel(DistributionOrderModel t) throws UpdateFailedException
	{
	}

	@Override
	public boolean isEditable()
	{
		return editable;
	}
	/**
	 * Supplies the column count, headers, classes and per-fine cell values for the table.
	 */
	private class DistributionOrderAutoDefaultFineTableModel extends AbstractModelTableModel<DistributionOrderFineModel>
    {
		@Override
        public int getColumnCount()
        {
	        return 5;
        }

		@Override
        public String getColumnName(int columnIndex)
        {
	        switch (columnIndex)
            {
            case 0:
	            // The column 0 header is the resolved name of the fine type enum itself.
	            return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.class);
            case 1:
	            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.value");
            case 2:
	            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count");
            case 3:
	            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.difference");
            case 4:
	            return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total");
            }
	        // Not reached for indices 0 to 4, the only columns getColumnCount reports.
	        return null;        
        }

		@Override
        public Class<?> getColumnClass(int columnIndex)
        {
	        // Only column 0 holds text; every other column is declared Integer, matching the
	        // Integer renderer that the custom renderers wrap.
	        switch (columnIndex)
            {
            case 0:
            	return String.class;
            }
	        
	        return Integer.class;
        }

		@Override
        protected Object getValue(DistributionOrderFineModel t, int columnIndex)
        {
			DistributionOrderFineType fineType=t.getFineType();
	        switch (columnIndex)
            {
            case 0:
	            return ModelEnviroment.getMessageResolver().resolveMessageForEnum(fineType);
            case 1:
            	return t.getFineValue();
            case 2:
            	return t.getAmount();
            case 3:
            	// Box, exceeded-amount and palette fines have no difference, so null is returned
            	// and the count renderer shows an empty cell; for example, a PALETTE row has
            	// column 3 blank.
            	switch (fineType)
                {
                case BOX:
                case EXCEEDED_AMOUNT:
                case PALETTE:
	                return null;
                default:
	                return t.getDifference();
                }
            case 4:
	            // The total is computed by DistributionOrderFineModelUtil from the fine and the
	            // calculation type given to the pane.
	            return DistributionOrderFineModelUtil.calculateTotalValue(t,distributionOrderPriceCalculationType);
            }
	        return null;
        }
    }
}
