/*
 * Asks the user whether to drop areas that other distribution orders already cover, for an order
 * whose current status is OFFER. checkForMatches queries the server through the planning pane's
 * model environment for areas that match the order's delivery date, project, format, product and
 * weight. It sorts the hits and shows them in a modal warning dialog with a checkbox table. It
 * then returns the areas left ticked for removal. An empty result means nothing is to be removed:
 * force mode is on, no areas were given, the status is not OFFER, or nothing matched.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.areamatch;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderPlanningPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

public class DistributionOrderAreaMatchChecker {

	/**
	 * Supplies both the server caller used for the match query and the parent window of the
	 * dialog.
	 */
	private DistributionOrderPlanningPane distributionOrderPlanningPane;
	
	/**
	 * While true, checkForMatches returns an empty list at once, without querying the server or
	 * asking the user.
	 */
	private boolean forceMode = false;
	
	public DistributionOrderAreaMatchChecker(DistributionOrderPlanningPane distributionOrderPlanningPane) {
		this.distributionOrderPlanningPane = distributionOrderPlanningPane;
	}

	/**
	 * Returns the subset of the given areas that the user chose to remove, or an empty list when
	 * no check is needed. The matching is done by findMatchingAreas. The order's own id is passed
	 * to it along with the other values.
	 */
	public Collection<AreaObjectModel> checkForMatches(DistributionOrderModel model, Collection<AreaObjectModel> areas){
		if( forceMode || areas.isEmpty() ){
			return Collections.emptyList();
		}
		
		// Only an order whose current status is OFFER is checked. Every other status skips the
		// query entirely.
		if( !checkForState(model)){
			return Collections.emptyList();
		}
		
		Date deliveryDate = model.getDeliveryDate();
		DistributionOrderProjectModel distributionProject = model.getDistributionProject();
		DistributionOrderFormatModel format = model.getFormat();
		DistributionOrderProductModel product = model.getProduct();
		
		Map<AreaObjectModel, Collection<DistributionOrderModel>> matchingMap =  distributionOrderPlanningPane.getModelEnviroment().getAllCaller().getDistributionOrderCaller().findMatchingAreas( model.getId(), 
				areas, deliveryDate, distributionProject, format, product, model.getWeight());
		
		// An empty map means no other order shares any of these areas, so no dialog is shown.
		if( !matchingMap.isEmpty() ){
			Map<AreaObjectModel, List<DistributionOrderModel>> sortMap = sort( matchingMap);
			return askForRemovings2( sortMap);
		} else {
			return Collections.emptyList();
		}
	}


	/**
	 * Builds and shows the modal warning dialog, and returns the set of areas still ticked once
	 * the user dismisses it. Every area starts ticked, so closing the dialog without changes
	 * removes all matched areas.
	 */
	private Collection<AreaObjectModel> askForRemovings2(
			Map<AreaObjectModel, List<DistributionOrderModel>> sortMap) {
		JPanel panel = new JPanel( new BorderLayout());
		
		// The message text is broken into pieces of at most 100 characters. Each piece becomes its
		// own label row.
		List<String> split = StringUtil.splitToMaxLength( ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.otherDistributionOrderMatch"), 100);
		// The grid has one row per text piece, plus an empty spacer row and the question row.
		JPanel labelPanel = new JPanel(new GridLayout(split.size() + 2, 1));
		split.forEach( s->{
			labelPanel.add( new JLabel(s));
		});
		labelPanel.add( new JLabel());
		labelPanel.add( new JLabel( ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.otherDistributionOrderMatch.question")));
		
		JPanel topPanel = new JPanel( new SpringLayout());
		topPanel.add( labelPanel);
		// Starts ticked to match the table model, which begins with every area selected.
		JCheckBox all = new JCheckBox( ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectAll"), true);
		topPanel.add( all);

		PeppergisGuiConstants.makeCompactGrid(topPanel, 2, 1);

		panel.add( topPanel, BorderLayout.NORTH);
		
		AreaMatchingTableModel tableModel = new AreaMatchingTableModel( sortMap);
		JTable table = new JTable( tableModel);
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		// A single left click on the first column's header toggles all rows at once. Column
		// reordering is disabled above, so view column 0 is always the remove column.
		tableHeader.addMouseListener( new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if( e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 ){
					int column = table.columnAtPoint(e.getPoint());
					if( column == 0 ){
						tableModel.switchAllSelection();
					}	
				}
			}
		});
		panel.add( new JScrollPane( table), BorderLayout.CENTER);

		
		// Ticking or unticking the checkbox selects or clears every row.
		all.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if( all.isSelected() ){
					tableModel.selectAll();
				}else {
					tableModel.unSelectAll();
				}
			}
		});
		
		panel.validate();
		
		
		TableColumnModel columnModel;
		columnModel = table.getColumnModel();
		table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN);
		Dimension dim = table.getPreferredSize();
		// Forces the table to the label panel's preferred width so that the table lines up with
		// the message text. The height is left as the table computed it.
		table.setPreferredSize( new Dimension( labelPanel.getPreferredSize().width, dim.height));
		
		int totalWidth = table.getPreferredSize().width;
		
		// Splits the width 10/30/60 percent. For example, a width of 500 gives 50, 150 and 300.
		// The last column takes the remainder, so rounding never makes the sum differ from the
		// total.
		int firstWidth = Math.round(  totalWidth * 0.10f);
		int secondWith = Math.round( totalWidth * 0.30f);
		int lastWidth  = totalWidth - firstWidth - secondWith;
		
		columnModel.getColumn(2).setPreferredWidth(lastWidth);
		columnModel.getColumn(1).setPreferredWidth(secondWith);
		columnModel.getColumn(0).setPreferredWidth(firstWidth);
		columnModel.getColumn(2).setWidth(lastWidth);
		columnModel.getColumn(1).setWidth(secondWith);
		columnModel.getColumn(0).setWidth(firstWidth);

		
		// showMessageDialog blocks until the user closes the dialog. Because of that, the set read
		// below reflects the final checkbox state.
		JOptionPane.showMessageDialog( SwingUtils.findWindowOrInternalFrameParent(distributionOrderPlanningPane)
				, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
		
		
		return tableModel.getToRemove();
	}

	/**
	 * Returns true only for OFFER. Any other status returns false.
	 */
	private static boolean checkForState(DistributionOrderModel model){
		DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(model);
		switch( status){
			case OFFER:
				return true;
			default:
				return false;
		}
	}

	public void setForceMode(boolean forceMode) {
		this.forceMode = forceMode;
	}

	
	/**
	 * Orders areas by shortcut, then display name, then id. Each area's orders are ordered by
	 * order number, then name, then id. The LinkedHashMap keeps this order, and it becomes the row
	 * order of the table.
	 */
	private static  Map<AreaObjectModel, List<DistributionOrderModel>> sort(
			Map<AreaObjectModel, Collection<DistributionOrderModel>> matchingMap) {

		Map<AreaObjectModel, List<DistributionOrderModel>> result = new LinkedHashMap<>();
		
		
		matchingMap.keySet().stream().sorted( new Comparator<AreaObjectModel>(){

			@Override
			public int compare(AreaObjectModel o1, AreaObjectModel o2) {
				return new ComparatorBuilder().append( o1.getShortcut(), o2.getShortcut())
											  .append( o1.getDisplayname(), o2.getDisplayname())
											  .append( o1.getId(), o2.getId())
											  .compare();
			}
		}).forEach( a->{
			List<DistributionOrderModel> distributionOrderModels = matchingMap.get(a).stream().sorted( new Comparator<DistributionOrderModel>(){
				@Override
				public int compare(DistributionOrderModel o1, DistributionOrderModel o2) {
					return new ComparatorBuilder().append(o1.getOrderNumber(), o2.getOrderNumber())
												  .append(o1.getName(), o2.getName())
												  .append(o1.getId(), o2.getId())
												  .compare();
				}
			}).collect( Collectors.toList());
			
			result.put(a, distributionOrderModels);
		});
		
		return result;
	}


	/**
	 * Table model with one row per matched area. Rows follow the sorted map's key order. Column 0
	 * is an editable remove flag, and the other two columns are read-only text. Listeners are
	 * notified only by the select and toggle operations.
	 */
	private static class AreaMatchingTableModel implements TableModel {

		private Map<AreaObjectModel, List<DistributionOrderModel>> data;
		/**
		 * Areas currently ticked for removal. The getter returns this same set, not a copy.
		 */
		private Set<AreaObjectModel> toRemove;
		/**
		 * Row-indexed copy of the keys, so that getValueAt and setValueAt can map a row number to
		 * its area.
		 */
		private List<AreaObjectModel> areas;
		private List<TableModelListener> listeners;
		
		/**
		 * Tracks the last bulk action so that a header click knows whether to clear or fill the
		 * selection. Single-cell edits do not change it.
		 */
		private boolean allSelected = true;
		
		public AreaMatchingTableModel(
				Map<AreaObjectModel, List<DistributionOrderModel>> data) {
			this.listeners = new LinkedList<>();
			this.data = data;
			Set<AreaObjectModel> keys = data.keySet();
			this.toRemove = new HashSet<>(keys);
			this.areas    = new ArrayList<>( keys);
		}

		public Collection<AreaObjectModel> getToRemove(){
			return toRemove;
		}

		
		public void selectAll() {
			toRemove.addAll(areas);
			allSelected = true;
			fireTableModelChanged(new TableModelEvent(this));
		}


		public void unSelectAll() {
			toRemove.clear();
			allSelected = false;
			fireTableModelChanged(new TableModelEvent(this));
		}

		
		/**
		 * Inverts the last bulk state rather than the individual cells. If some rows were unticked
		 * by hand while allSelected is true, one click clears them all.
		 */
		public void switchAllSelection() {
			if( allSelected ){
				toRemove.clear();
				allSelected  = false;
			} else {
				toRemove.addAll(areas);
				allSelected = true;
			}
			fireTableModelChanged( new TableModelEvent( this ));
		}
		
		
		@Override
		public int getRowCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.remove");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut");
				case 2:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders");
				default:
					return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return Boolean.class;
				default:
					return String.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AreaObjectModel area = areas.get( rowIndex);
			switch (columnIndex) {
				case 0:
					// Shows the tick from membership in toRemove, which setValueAt changes for row
					// edits.
					return toRemove.contains(area);
				case 1:
					return area.getShortcut() + " - " + area.getDisplayname();
				case 2:
					List<DistributionOrderModel> distributionOrders = data.get(area);
					// Lists the area's orders as "number - name" entries joined by commas, in the
					// sorted order.
					return StringUtil.implode(distributionOrders, ", ", d-> d.getOrderNumber() + " - " + d.getName());
				default:
					return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			switch (columnIndex) {
				case 0:
					// The JTable supplies a Boolean here because getColumnClass reports Boolean
					// for column 0.
					Boolean b = (Boolean) aValue;
					AreaObjectModel area = areas.get( rowIndex);
					if( b ){
						toRemove.add( area);
					} else {
						toRemove.remove(area);
					}
				case 1:
				case 2:
				default:
			}
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		
		/**
		 * Sends the same event to each registered listener in the order they were added.
		 */
		protected void fireTableModelChanged( TableModelEvent e){
			listeners.forEach( l->{
				l.tableChanged(e);
			});
		}
		
	}


}
