/*
 * Swing table model for a plan grid in which column 0 holds deliverer models and every other
 * column holds tour models. getValueAt turns each stored object into display text through the
 * deliverer and tour display utilities. Placeholder objects whose temp UUID is 0, such as those
 * added by addNullRow, render as an empty string. getObjectAt and setObjectAt reach the raw stored
 * objects in the data vector, and no cell is editable.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;


import javax.swing.table.DefaultTableModel;

public class PlanTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 7246958065068867311L;

	private CostCalculator costCalculator;
	
	public PlanTableModel(CostCalculator costCalculator) {
		this.costCalculator = costCalculator;
	}
	
	@Override
	public String getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			DelivererModel delivererModel = (DelivererModel) getObjectAt(rowIndex, columnIndex);
			if (delivererModel == null)
				return "";
			return getContentStringInMultiLineForDeliverer(delivererModel);	
		} else {
			TourModel tourModel = (TourModel) getObjectAt(rowIndex, columnIndex);
			return getContentStringInMultiLineForTour(tourModel);
		}
		
	}
	
	public Object getObjectAt(int rowIndex, int columnIndex) {
		// Reads the backing vector directly, skipping the text conversion of getValueAt.
		return getDataVector().get(rowIndex).get(columnIndex);
	}

	public void setObjectAt(Object obj, int rowIndex, int columnIndex) {
		// Writes straight into the vector, so no table listener is notified here and callers must
		// fire table events themselves for the view to refresh.
		getDataVector().get(rowIndex).setElementAt(obj, columnIndex);
	}

	@Override
	public Class<? extends Object> getColumnClass(int c) {
		// The column class is taken from the text of row 0, so the model needs at least one row
		// before this is asked.
		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Builds a blank row: every object is created with 0 as its first argument, and the display
	 * helpers show a temp UUID of 0 as an empty cell.
	 */
	public void addNullRow() {
		Object[] rowData = new Object[getColumnCount()];
		rowData[0] = new DelivererModelImpl(new Long(0), null);
		for (int col = 1; col < getColumnCount(); col++) {
			rowData[col] = new TourModelImpl(new Long(0), null);
		}
		addRow(rowData);
	}
	
	private String getContentStringInMultiLineForDeliverer(DelivererModel delivererModel) {
		if (delivererModel.getTempUUID().equals(new Long(0)))
			return "";
		// The trailing newline belongs to the multi-line cell text.
		return DelivererModelUtil.getDisplayForPlanTable(delivererModel, true, "") + "\n";
	}

	private String getContentStringInMultiLineForTour(TourModel tourModel) {
		if (tourModel == null || tourModel.getTempUUID().equals(new Long(0))) 
			return "";
		
		return 	TourModelUtil.getDisplayForPlanTable(tourModel, costCalculator);
	}
	
}
