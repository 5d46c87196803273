/*
 * Shows the stops attached to a recurring stop in a read-only table. The pane builds one JTable
 * backed by a Market2StopTableModel. setValue copies the recurring stop's stops into a list and
 * hands that list to the model, while clear and a null value hand it an empty list. A left click
 * on a header column asks the model to sort by that column, and adaptValuesToModel writes nothing
 * back.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopTableModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.table.MultiLineTableRenderer;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class RecurringStopAttachedStopPane extends JPanel implements EditableSubComponent<RecurringStopModel>{

	private static final long serialVersionUID = -8313986391951329063L;
	private JTable attachedStopTable;
	private ModelEnviroment modelEnviroment;
	private boolean editable = true;

	public RecurringStopAttachedStopPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}
	
	private void buildLayout() {
		attachedStopTable = new JTable();
		// The table model receives the table itself as well as the model environment, so it has to
		// be created after the JTable and before setModel installs it.
		Market2StopTableModel market2StopTableModel = new Market2StopTableModel(attachedStopTable, modelEnviroment);
		attachedStopTable.setModel(market2StopTableModel);
		JTableHeader tableHeader = attachedStopTable.getTableHeader();
	    // With header reordering off, the view column index returned by columnAtPoint stays equal
	    // to the model column it was created for, which is the index passed to sort.
	    tableHeader.setReorderingAllowed(false);
	    tableHeader.addMouseListener(new MouseAdapter() {
	        public void mouseClicked(MouseEvent e) {
	          super.mouseClicked(e);
	          // Only a single left click sorts; double clicks and other buttons are ignored, and a
	          // click outside any column yields -1 and is skipped.
	          if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
	            int column = attachedStopTable.columnAtPoint(e.getPoint());
	            if (column >= 0) {
	              market2StopTableModel.sort(column);
	            }
	          }
	        }
	      });
	    attachedStopTable.setAutoCreateRowSorter(true);
	    attachedStopTable.setDefaultRenderer(String.class, new MultiLineTableRenderer());
	    add(new JScrollPane(attachedStopTable), BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b) {
		this.editable  = b;
	}

	@Override
	public void clear() {
		// clear and setValue both get the model back from the table by cast, relying on
		// buildLayout having installed a Market2StopTableModel.
		Market2StopTableModel market2StopTableModel = (Market2StopTableModel) attachedStopTable.getModel();
		market2StopTableModel.setModels(Collections.emptyList());
	}

	@Override
	public void setValue(RecurringStopModel t) {
		if(t == null){
			clear();
		}else{
			Market2StopTableModel market2StopTableModel = (Market2StopTableModel) attachedStopTable.getModel();
			market2StopTableModel.setModels(CollectionUtil.iterableToList(t.iterableStops()));
		}
	}

	@Override
	public void adaptValuesToModel(RecurringStopModel t) {
		// Read-only view of the attached stops, nothing to adapt
	}

	@Override
	public boolean isEditable() {
		return this.editable;
	}

}
