/*
 * Shows the regular fines of a distribution order whose customer fine type is FIXED, ordered by
 * creation date, as a table with one checkbox column per fine type and a last column for the flat
 * fine value. Each row's ticks come from parsing the fine's semicolon-separated list of fine type
 * names. Fine type columns follow the types sorted by resolved display name, and
 * adaptValuesToModel writes nothing back.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.type.customer.CustomerDistributionOrderFineType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DistributionOrderAutoFlatFinePane extends JPanel implements EditableSubComponent<DistributionOrderModel>
{
	private static final long serialVersionUID = 6169272863991929557L;
	/**
	 * Every fine type, sorted by resolved display name; checkbox column i shows fineTypeArray[i],
	 * so headers and cells share this order.
	 */
	private DistributionOrderFineType fineTypeArray[];
	private JTable table;
	private boolean editable=true;
	public DistributionOrderAutoFlatFinePane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		DistributionOrderFineType[] values=DistributionOrderFineType.values();
		fineTypeArray=new DistributionOrderFineType[values.length];
		System.arraycopy( values, 0, fineTypeArray, 0, values.length );
		// Display-name order means the column order depends on the message resolver's output, not
		// on the enum declaration.
		Arrays.sort(fineTypeArray
				,(t1,t2) -> new ComparatorBuilder().append(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(t1),
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(t2)).compare());
		buildLayout(modelEnviroment);
	}


	private void buildLayout(ModelEnviroment modelEnviroment)
	{
		table=new JTable(new DistributionOrderAutoFlatFineTableModel());
		TableCellRenderer tableCellRenderer=table.getDefaultRenderer(Integer.class);
		final DefaultIntegerMoneyFormat moneyFormat=new DefaultIntegerMoneyFormat(modelEnviroment);
		TableCellRenderer moneyCellRenderer=new TableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// Null and any other non-Integer, non-String value render as an empty cell.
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

		// The flat value column sits right after the checkbox columns, at an index equal to the
		// number of fine types; if there were 5 types, columns 0 to 4 would be checkboxes and
		// column 5 the money value.
		table.getColumnModel().getColumn(DistributionOrderFineType.values().length).setCellRenderer(moneyCellRenderer);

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
		DistributionOrderAutoFlatFineTableModel model=(DistributionOrderAutoFlatFineTableModel)table.getModel();
		model.clear();
	}

	@Override
	public void setValue(DistributionOrderModel t)
	{
		// A null order empties the table.
		if (t==null)
			clear();
		else
		{
			DistributionOrderAutoFlatFineTableModel model=(DistributionOrderAutoFlatFineTableModel)table.getModel();
			List<DistributionOrderFineModel> fines=CollectionUtil.iterableToStream(t.iterableRegularFines())
							.filter(f -> f.getCustomerDistributionOrderFineType()==CustomerDistributionOrderFineType.FIXED)
							.sorted((f1,f2) -> new ComparatorBuilder().append(f1.getCreationDate(),f2.getCreationDate()).compare())
			.collect(Collectors.toList());
			model.setModels(fines);
		}
	}

	/**
	 * Does nothing: ticks and values are for display only, never written back.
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
	private class DistributionOrderAutoFlatFineTableModel extends AbstractModelTableModel<DistributionOrderFineModel>
    {
		@Override
        public int getColumnCount()
        {
	        return 1+DistributionOrderFineType.values().length;
        }

		@Override
        public String getColumnName(int columnIndex)
        {
			// Indices below the type count map through fineTypeArray, the same array getValue
			// uses, so headers and ticks stay aligned.
			if (columnIndex<DistributionOrderFineType.values().length)
			{
				DistributionOrderFineType type=fineTypeArray[columnIndex];
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
			}
			else
            	return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.fine.flat");
        }

		@Override
        public Class<?> getColumnClass(int columnIndex)
        {
			// Boolean columns make JTable draw its default checkbox renderer.
			if (columnIndex<DistributionOrderFineType.values().length)
				return Boolean.class;
			else
				return Integer.class;
        }

		@Override
        protected Object getValue(DistributionOrderFineModel t, int columnIndex)
        {
			if (columnIndex<DistributionOrderFineType.values().length)
			{
				// Parsed afresh for each cell: for example, "BOX;PALETTE" ticks only the BOX and
				// PALETTE columns, an empty string ticks none, and a token that is not a constant
				// name makes valueOf throw IllegalArgumentException.
				Set<DistributionOrderFineType> types=EnumSet.noneOf(DistributionOrderFineType.class);
				StringTokenizer st=new StringTokenizer(t.getFlatFineTypes(),";");
				while (st.hasMoreTokens())
					types.add(DistributionOrderFineType.valueOf(st.nextToken()));
				return types.contains(DistributionOrderAutoFlatFinePane.this.fineTypeArray[columnIndex]);
			}
			else
				return t.getFineValue();
	        
        }
    }
}
