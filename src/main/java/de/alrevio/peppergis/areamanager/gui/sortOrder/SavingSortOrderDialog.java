/*
 * Shows a modal table with one row per tour node. When the dialog closes, it writes each tour's
 * stop sequence as a sort order onto the parcels, subscriptions and letters behind its stops.
 * getMainComponent builds the table model from createTableData and must run before close or
 * selectAll, because both read the tableModel field it assigns. Each row holds the node, its
 * delivery round, the vehicle type text and two Boolean flags, one for manual and one for optimal
 * parcel sort order. A null flag marks a cell that cannot be edited, and checkboxes in the header
 * set a flag column for all rows at once.
 */
package de.alrevio.peppergis.areamanager.gui.sortOrder;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.manager.legend.AreaStopNode;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.dto.tour.DeliveryRoundProxyDto;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.ParcelSortOrderType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.BooleanUtils;

public class SavingSortOrderDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = 8380189983128946075L;
	/**
	 * The column layout is 0 for the tour node, 1 for the delivery round, 2 (COLUMN_ROUND + 1) for
	 * the vehicle type text, 3 for the manual flag and 4 for the optimal flag.
	 */
	private static final int TABLE_COLUMN_SIZE = 5;
	private static final int COLUMN_ROUND = 1;
	private static final int FOR_MANUAL = 3;
	private static final int FOR_OPTIMAL = 4;
	private List<AreaObjectLogisticTourMapNode> tourNodes;
	private DefaultTableModel tableModel;

	public SavingSortOrderDialog(List<AreaObjectLogisticTourMapNode> tourNodes, ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.tourNodes = tourNodes;
	}

	@Override
	protected Component getMainComponent() {
		tableModel = new DefaultTableModel(createTableData(), createColumnHeader()) {
			private static final long serialVersionUID = -596018717845729246L;

			@Override
			public boolean isCellEditable(int row, int column) {
				switch (column) {
					case FOR_MANUAL:
					case FOR_OPTIMAL:
						// A flag cell is editable only while it holds a value, so the null that
						// checkForOptimal leaves for rejected tours keeps that checkbox locked.
						return tableModel.getValueAt(row, column) != null;
					default:
						return false;
				}
			}
		};
		JTable table = new JTable(tableModel) {
			private static final long serialVersionUID = -3714464246600955806L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
					case FOR_MANUAL:
					case FOR_OPTIMAL:
						// Declaring Boolean makes JTable use its default checkbox renderer and
						// editor for the two flag columns, which is why setTableStyle skips them
						// when it assigns the text renderer.
						return Boolean.class;
					default:
						return super.getColumnClass(column);
				}
			}
		};
		setTableStyle(table);
		return new JScrollPane(table);
	}

	@Override
	protected boolean close() {
		// Reads the current flags back from the model, treats null as false, saves every row and
		// then returns true unconditionally.
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			AreaObjectLogisticTourMapNode tourNode = (AreaObjectLogisticTourMapNode) tableModel.getValueAt(row, 0);
			DeliveryRoundModel round = (DeliveryRoundModel) tableModel.getValueAt(row, COLUMN_ROUND);
			Boolean forManual = (Boolean) tableModel.getValueAt(row, FOR_MANUAL);
			Boolean forOptimal = (Boolean) tableModel.getValueAt(row, FOR_OPTIMAL);
			saveSortOrder(tourNode, BooleanUtils.isTrue(forManual), BooleanUtils.isTrue(forOptimal), round);
		}
		return true;
	}

	private void saveSortOrder(AreaObjectLogisticTourMapNode tourNode, boolean forManual, boolean forOptimal, DeliveryRoundModel round) {
		List<AreaStopNode<?>> allStopNodes = tourNode.getAllStopNodes();
		AreaObjectModel area = tourNode.getAreaObject();
		AreaTourParameter parameter = tourNode.getParameter();
		// sortOrder advances for every stop, whatever its model type, so positions follow the
		// tour's stop list: with stops parcel, letter, parcel, the parcels get 0 and 2 and the
		// letter gets 1.
		int sortOrder = 0;
		for (AreaStopNode<?> stopNode : allStopNodes) {
			Model m = (Model) ((LegendObject<?>) stopNode.getAreaStop()).getM();
			if (m instanceof ParcelModel) {
				// Manual and optimal are separate sort order types, so with both flags set the
				// parcel is written twice with the same position, once per type.
				if (forManual) {
					ParcelModelUtil.setSortOrder((ParcelModel) m, area, sortOrder, parameter.getRouteVehicleTypeInArea(), round,
							ParcelSortOrderType.MANUAL);
				}
				if (forOptimal) {
					ParcelModelUtil.setSortOrder((ParcelModel) m, area, sortOrder, parameter.getRouteVehicleTypeInArea(), round,
							ParcelSortOrderType.OPTIMAL_ALL);
				}

			} else if (m instanceof SubscriptionModel) {
				// Subscriptions and letters are saved regardless of the two flags, so their order
				// is written for every row even when no checkbox is ticked.
				SubscriptionModelUtil.setSortOrder((SubscriptionModel) m, sortOrder, parameter.getRouteVehicleTypeInArea(), round);
			} else if (m instanceof LetterModel) {
				LetterModelUtil.setSortOrder((LetterModel) m, sortOrder, parameter.getRouteVehicleTypeInArea(), round);
			}
			sortOrder++;
		}

	}

	private Object[][] createTableData() {
		Object[][] data = new Object[tourNodes.size()][TABLE_COLUMN_SIZE];
		int row = 0;
		for (AreaObjectLogisticTourMapNode node : tourNodes) {
			data[row++] = createRow(node);
		}
		return data;
	}

	private Object[] createRow(AreaObjectLogisticTourMapNode tourNode) {
		Object[] row = new Object[TABLE_COLUMN_SIZE];
		row[0] = tourNode;
		AreaTourParameter parameter = tourNode.getParameter();
		// The round is built from its id alone and converted to a client model, which the renderer
		// shows by name and close passes on to the save calls.
		DeliveryRoundProxyDto roundDto = new DeliveryRoundProxyDto(parameter.getDeliveryRoundId(), null);
		row[COLUMN_ROUND] = modelEnviroment.getAllCaller().convertDtoToModel(roundDto);
		row[COLUMN_ROUND + 1] = ModelEnviroment.getMessageResolver().resolveMessageForEnum(parameter.getRouteVehicleTypeInArea());
		// The manual flag always starts as false rather than null, so its cell is always editable.
		row[FOR_MANUAL] = false;
		row[FOR_OPTIMAL] = checkForOptimal(tourNode);
		return row;
	}

	// null means the optimal sort order cannot be saved for this tour
	private Boolean checkForOptimal(AreaObjectLogisticTourMapNode tourNode) {
		AreaObjectType objectType = tourNode.getParameter().getAreaTourType().getAreaObjectType();
		if (!objectType.isForParcel()) {
			return null;
		}
		Set<ParcelModel> allParcels = new HashSet<ParcelModel>();
		AreaObjectModel area = tourNode.getAreaObject();
		for (AreaObjectParcelRelModel rel : area.iterableAreaObjectParcelRel()) {
			// Only relations that point back to this same area are counted; relations to other
			// areas are skipped.
			if (rel.getAreaObject() != null && rel.getAreaObject().equals(area)) {
				allParcels.add(rel.getParcel());
			}
		}
		// A relation without a parcel would add null to the set and inflate the size that the next
		// step compares with the stop count.
		allParcels.remove(null);
		List<AreaStopNode<?>> allStopNodes = tourNode.getAllStopNodes();
		if (allParcels.size() != allStopNodes.size()) {
			return null;
		}
		for (AreaStopNode<?> stopNode : allStopNodes) {
			Model m = (Model) ((LegendObject<?>) stopNode.getAreaStop()).getM();
			if (m instanceof ParcelModel) {
				allParcels.remove(m);
			} else {
				// Stopping at the first non-parcel stop leaves the remaining parcels in the set,
				// so the method then returns null.
				break;
			}
		}
		if (allParcels.isEmpty()) {
			return false;
		}
		return null;
	}

	private String[] createColumnHeader() {
		String[] columnHeader = new String[TABLE_COLUMN_SIZE];
		// The area header is padded with line breaks and single spaces, which add empty lines
		// under the multi-line header renderer set in setTableStyle.
		columnHeader[0] = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area1") + "\n" + " " + "\n" + " " + "\n";
		columnHeader[COLUMN_ROUND] = ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound");
		columnHeader[COLUMN_ROUND + 1] = ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.class);
		columnHeader[FOR_MANUAL] = ModelEnviroment.getMessageResolver().resolveMessage("gui.areatours.sortOrder.manual");
		columnHeader[FOR_OPTIMAL] = ModelEnviroment.getMessageResolver().resolveMessage("gui.areatours.sortOrder.optimal");
		return columnHeader;
	}

	private void setTableStyle(JTable table) {
		table.setCellSelectionEnabled(false);
		table.setRowHeight(25);
		table.setRowMargin(5);
		table.getColumnModel().getColumn(0).setPreferredWidth(500);
		table.getColumnModel().getColumn(COLUMN_ROUND).setPreferredWidth(300);
		table.getColumnModel().getColumn(COLUMN_ROUND + 1).setPreferredWidth(300);
		table.getColumnModel().getColumn(FOR_MANUAL).setPreferredWidth(400);
		table.getColumnModel().getColumn(FOR_OPTIMAL).setPreferredWidth(400);
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		AbstractTableRenderer cellRenderer = new AbstractTableRenderer() {

			@Override
			protected String getString(Object value) {
				String s = null;
				if (value == null) {
					s = "";
				} else if (value instanceof AreaObjectLogisticTourMapNode) {
					AreaObjectModel area = value == null ? null : ((AreaObjectLogisticTourMapNode) value).getAreaObject();
					s = area == null ? "" : AreaObjectModelUtil.getShortcutAndDisplayname(area);
				} else if (value instanceof DeliveryRoundModel) {
					s = ((DeliveryRoundModel) value).getName();
				} else {
					s = value.toString();
				}
				return s;
			}
		};
		int col = 0;
		Enumeration<TableColumn> enumeration = table.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			// Every column gets the multi-line header renderer, but the two flag columns keep the
			// checkbox renderer chosen through getColumnClass.
			if (col != FOR_MANUAL && col != FOR_OPTIMAL) {
				tableColumn.setCellRenderer(cellRenderer);
			}
			col++;
		}
		JTableHeader th = table.getTableHeader();
		th.setLayout(new TableHeaderWithComponentLayout());
		JCheckBox forManualAll = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")) {
			private static final long serialVersionUID = -7733577823032674842L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Applies this checkbox's new state to every editable cell of the manual column.
				selectAll(FOR_MANUAL, ((JCheckBox) e.getSource()).isSelected());
			}

		});
		forManualAll.setFont(UIManager.getFont("TextField.font"));
		// the column index is passed as layout constraint, not as child index
		th.add(forManualAll, Integer.valueOf(FOR_MANUAL));
		JCheckBox forOptimalAll = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")) {
			private static final long serialVersionUID = 6437089553389668409L;

			@Override
			public void actionPerformed(ActionEvent e) {
				selectAll(FOR_OPTIMAL, ((JCheckBox) e.getSource()).isSelected());
			}

		});
		forOptimalAll.setFont(UIManager.getFont("TextField.font"));
		th.add(forOptimalAll, Integer.valueOf(FOR_OPTIMAL));
	}

	private void selectAll(int column, boolean selected) {
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			// Null cells are left untouched, because writing a Boolean there would make a rejected
			// optimal cell editable through isCellEditable.
			if (tableModel.getValueAt(row, column) != null) {
				tableModel.setValueAt(selected, row, column);
			}
		}
		// Notifies the table of the bulk change so that all rows are redrawn.
		tableModel.fireTableDataChanged();
	}

	/**
	 * Builds and shows the dialog; with application modality, setVisible blocks until the dialog
	 * is closed.
	 */
	public static void createAndShow(List<AreaObjectLogisticTourMapNode> nodes, ModelEnviroment modelEnviroment, Window parent) {
		SavingSortOrderDialog dialog = new SavingSortOrderDialog(nodes, modelEnviroment, parent);
		dialog.setVisible(true);
	}

}
