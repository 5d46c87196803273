/*
 * Shows, for the delivery round selected in the parent dialog, a table with one row per selected
 * area of a chosen area layer and one column per weekday, where each cell holds a wage parameter.
 * Wage parameters with active or default status are fetched once at construction and sorted by
 * name. The layer combo box and the area filter in the table header both rebuild the rows through
 * sortAndFilterPlanTable. Per-cell editors set a parameter for one area, and the weekday combo
 * boxes in the header set it for every row shown. Values are read from and written to the parent's
 * delivery round map, keyed by area and then by the selected round, so the renderers look values
 * up live instead of trusting the cell data.
 */
package de.alrevio.peppergis.wage.gui.deliveryRound;

import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.TableCellComponentEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DeliveryRoundWeekdayPlanPane extends JPanel {
	
	private static final long serialVersionUID = -7917905256544227862L;

	/**
	 * Column 0 holds the area, and columns 1 to 7 map to Monday to Sunday in getWeekdayParameter
	 * and setWeekdayParameter.
	 */
	private static final int PLAN_TABLE_COLUMN_SIZE = 8;
	
	/**
	 * Combobox to filter areas depending on the filter criteria.
	 */
	private JComboBox<String> planAreaFilter = new JComboBox<String>();
	
	/**
	 * All active and default wage parameter
	 */
	private List<WageParameterModel> wageParameters;
	
	/**
	 * combo box to filter areas by area layer
	 */
	private AreaLayerComboBox layerComboBox;
	
	/**
	 * main gui container
	 */
	private DeliveryRoundConfigrationDialog parent;
	
	public DeliveryRoundWeekdayPlanPane(DeliveryRoundConfigrationDialog parent) {
		super(new BorderLayout());
		this.parent = parent;
		//load wage parameter
		WageCaller wageCaller = parent.getModelEnviroment().getAllCaller().getWageCaller();
		WageParameterStatus[] statuses = {WageParameterStatus.ACTIVE, WageParameterStatus.DEFAULT}; 
		wageParameters = new ArrayList<WageParameterModel>(wageCaller.fetchWageParameterWithStatus(statuses));
		// Sorting here fixes the item order of every parameter combo box built later, since all of
		// them share this list.
		Collections.sort(wageParameters, new StringComparator<WageParameterModel>(true) {
			@Override
			protected String getString(WageParameterModel o) {
				return o.getName();
			}
		});
		initialize();
	}
	
	
	@Override
	public void repaint(long tm) {
		Set<AreaLayerModel> layers = new HashSet<AreaLayerModel>();
		for (AreaObjectModel area:parent.getSelectedAreas()) {
			layers.add(area.getAreaLayer());
		}
		layerComboBox.setModels(layers);
		super.repaint(tm);
	}

	/**
	 * create gui
	 */
	private void initialize() {
		layerComboBox = new AreaLayerComboBox(new HashSet<AreaLayerModel>(), false);
		add(layerComboBox, BorderLayout.NORTH);
		
		final JTable planTable = createPlanTable();
		JScrollPane scrollPane = new JScrollPane(planTable);
		scrollPane.setBorder(new EmptyBorder(10, 0, 0, 0));
		add(scrollPane, BorderLayout.CENTER);
		
		layerComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Combo boxes fire a DESELECTED event for the old item and a SELECTED event for
				// the new one, so acting only on SELECTED rebuilds the table once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The area filter is cleared first so an area name picked under the previous
					// layer does not hide every row of the new layer. Selecting null fires no
					// SELECTED event, so the filter listener does not rebuild on its own here.
					planAreaFilter.setSelectedItem(null);
					sortAndFilterPlanTable(planTable, (AreaLayerModel)layerComboBox.getSelectedItem(), true);
				}
			}
		});
		
		planAreaFilter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Passing false keeps the filter's item list and only narrows the rows to the
					// chosen area.
					sortAndFilterPlanTable(planTable, (AreaLayerModel)layerComboBox.getSelectedItem(), false);
				}
			}
		});
		
		//react to round selection
		parent.getRoundList().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				DeliveryRoundModel selectedValue = parent.getRoundList().getSelectedValue();
				// With no round selected there is nothing to plan, so the areas, the layer combo
				// and the rows are all reset.
				if (selectedValue == null) {
					parent.getSelectedAreas().clear();
					layerComboBox.setEnabled(false);
					((DefaultTableModel)planTable.getModel()).setRowCount(0);
				}
				else {
					// Reselecting the round already shown in the edit pane leaves the table as it
					// is. Any other round resets it to an empty table until a layer is picked.
					if (!selectedValue.equals(parent.getEditPane().getDeliveryRound())) {
						parent.getSelectedAreas().clear();
						layerComboBox.setEnabled(true);
						layerComboBox.removeAllItems();
						Object[][] data = new Object[0][PLAN_TABLE_COLUMN_SIZE];
						DefaultTableModel tm = (DefaultTableModel)planTable.getModel();  
						tm.setDataVector(data, createColumnHeader());
						tm.fireTableDataChanged();
						// setDataVector makes the JTable recreate its columns, which drops the
						// renderers, editors and widths, so the styling has to be applied again.
						setPlanTableStyle(planTable);
						parent.pack();
					}
				}
			}
		});
	}
	
	private JTable createPlanTable() {
		DefaultTableModel tm = new DefaultTableModel();  
		tm.setColumnIdentifiers(createColumnHeader());
		JTable planTable = new JTable(tm);
		setPlanTableStyle(planTable);
		return planTable;
	}
	
	private String[] createColumnHeader() {
		String[] columnHeader = new String[PLAN_TABLE_COLUMN_SIZE];
		// The trailing line breaks give the area header extra blank lines, which makes the
		// multi-line header taller.
		columnHeader[0] = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area1")+"\n \n \n";
		columnHeader[1] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monday.short");
		columnHeader[2] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.tuesday.short");
		columnHeader[3] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.wednesday.short");
		columnHeader[4] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.thursday.short");
		columnHeader[5] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.friday.short");
		columnHeader[6] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.saturday.short");
		columnHeader[7] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.sunday.short");
		return columnHeader;
	}
	
	/**
	 * Builds one row per area in list order. With 3 areas the result is a 3 by 8 array whose first
	 * column holds the area objects.
	 */
	private Object[][] createPlanTableData(List<AreaObjectModel> areas) {
		Object[][] data = new Object[areas.size()][PLAN_TABLE_COLUMN_SIZE];
		int row = 0;
		for (AreaObjectModel area:areas) {
			data[row] = new Object[PLAN_TABLE_COLUMN_SIZE];
			data[row][0] = area; 
			for (int column=1; column<PLAN_TABLE_COLUMN_SIZE; column++) {
				data[row][column] = getWeekdayParameter(area, column);
			}
			row++;
		}
		return data;
	}

	/**
	 * Runs after every data reset. Column 0 shows the area as text, and each weekday column reads
	 * its parameter from the map through the area in column 0, so the cell values do not matter.
	 */
	private void setPlanTableStyle(JTable planTable) {
		planTable.setCellSelectionEnabled(false);
		planTable.setRowHeight(25);
		planTable.setRowMargin(5);
		
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		int col = 0;
		Enumeration<TableColumn> enumeration = planTable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			final TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setPreferredWidth(250);
			tableColumn.setHeaderRenderer(headerRenderer);
			if (col == 0) {
				tableColumn.setCellRenderer(new AbstractTableRenderer() {
					@Override
					protected String getString(Object value) {
						return value == null ? "" : areaToString((AreaObjectModel)value);
					}
				});
			}
			else {
				final int fCol = col;
				tableColumn.setCellRenderer(new TableCellRenderer() {
					
					@Override
					public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus,
							int row, int column) {
						AreaObjectModel area = (AreaObjectModel)table.getValueAt(row, 0);
						WageParameterModel parameter = getWeekdayParameter(area, column);
						JLabel label = new JLabel(parameter == null ? null : parameter.getName());
						label.setVerticalAlignment(SwingConstants.CENTER);
						label.setHorizontalAlignment(SwingConstants.LEFT);
						label.setFont(table.getFont());
						return label;
					}
				});
				
				tableColumn.setCellEditor(new TableCellComponentEditor<JComboBox<WageParameterModel>>(planTable) {
					@Override
					public void selectEditor(MouseEvent e) {
						// A null event means editing started without a mouse, for example from the
						// keyboard, so the row comes from the selection anchor. Otherwise it is
						// the row under the pointer.
						int row;
						if (e == null) {
							row = planTable.getSelectionModel().getAnchorSelectionIndex();
						}
						else {
							row = planTable.rowAtPoint(e.getPoint());
						}
						// A new combo box is built for each edit, bound to the row's area and this
						// column, so it shows that area's current parameter.
						this.comboBoxEditor = new DefaultCellEditor(createParameterComboBox(row, fCol, planTable));
					}
				});
			}
			col++;
		}
		
		JTableHeader th = planTable.getTableHeader();
		th.setLayout(new TableHeaderWithComponentLayout());
		// Weekday combos added by an earlier call are removed so they do not pile up.
		// planAreaFilter is not an AbstractModelComboBox, so it survives this loop and is added
		// again below.
		for (Component c : th.getComponents()) {
			if (c instanceof AbstractModelComboBox) {
				th.remove(c);
			}
		}
		// The Integer constraint pairs the filter with column 0, just as the weekday combos below
		// use 1 to 7.
		th.add(planAreaFilter, Integer.valueOf(0));
		
		for (col=1; col<PLAN_TABLE_COLUMN_SIZE; col++) {
			
			AbstractModelComboBox<WageParameterModel> comboBox = new AbstractModelComboBox<WageParameterModel>(wageParameters, true) {
				private static final long serialVersionUID = -8941673942606361611L;
				@Override
				protected String getStringRepresentation(WageParameterModel t) {
					return t == null ? "" : t.getName();
				}
			};
			final int fCol = col;
			// The listener has no event type check, so each item event writes the combo's current
			// selection to every row shown.
			comboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					setWeekdayParameter((WageParameterModel)comboBox.getSelectedItem(), planTable, fCol);
					planTable.repaint(10);
				}
			});
			th.add(comboBox, Integer.valueOf(col));
		}
	}

	/**
	 * Only visible rows are touched, which means only the areas of the chosen layer that pass the
	 * area filter.
	 */
	private void setWeekdayParameter(WageParameterModel parameter, JTable planTable, int column) {
		for (int row=0; row<planTable.getRowCount(); row++) {
			Object value = planTable.getValueAt(row, 0);
			setWeekdayParameter((AreaObjectModel)value, parameter, column);
		}
	}

	private JComboBox<WageParameterModel> createParameterComboBox(int row, int column, JTable planTable) {
		//create combo box
		AbstractModelComboBox<WageParameterModel> comboBox = new AbstractModelComboBox<WageParameterModel>(wageParameters, true) {
			private static final long serialVersionUID = -8941673942606361611L;
			@Override
			protected String getStringRepresentation(WageParameterModel t) {
				return t == null ? "" : t.getName();
			}
		};
		//load slected parameter
		final AreaObjectModel area = (AreaObjectModel)planTable.getValueAt(row, 0);
		WageParameterModel parameter = getWeekdayParameter(area, column);
		// The stored value is selected before the listener is attached, so preselecting it does
		// not write it back to the map.
		comboBox.setSelectedItem(parameter);
		//set selected parameter
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setWeekdayParameter(area, (WageParameterModel)comboBox.getSelectedItem(), column);
					planTable.repaint(10);
				}
			}
		});
		return comboBox;
	}
	
	/**
	 * The parent map must hold an entry for every area shown. Each weekday map inside it is keyed
	 * by the selected round, so the same area can carry different parameters per round. A column
	 * outside 1 to 7 changes nothing.
	 */
	private void setWeekdayParameter(AreaObjectModel area, WageParameterModel parameter, int column) {
		DeliveryRoundConfigrationDialog.DeliveryRoundEntity entity = parent.getDeliveryRoundMap().get(area);
		DeliveryRoundModel round = parent.getRoundList().getSelectedValue();
		switch (column) {
			case 1:
				entity.monday.put(round, parameter);
				break;
			case 2:
				entity.tuesday.put(round, parameter);
				break;
			case 3:
				entity.wednesday.put(round, parameter);
				break;
			case 4:
				entity.thursday.put(round, parameter);
				break;
			case 5:
				entity.friday.put(round, parameter);
				break;
			case 6:
				entity.saturday.put(round, parameter);
				break;
			case 7:
				entity.sunday.put(round, parameter);
				break;
		}
	}
	
	/**
	 * Column 0, or any index outside 1 to 7, returns null, as does a round with no stored value
	 * for that weekday.
	 */
	private WageParameterModel getWeekdayParameter(AreaObjectModel area, int column) {
		DeliveryRoundConfigrationDialog.DeliveryRoundEntity entity = parent.getDeliveryRoundMap().get(area);
		DeliveryRoundModel round = parent.getRoundList().getSelectedValue();
		WageParameterModel parameter;
		switch (column) {
			case 1:
				parameter = entity.monday.get(round);
				break;
			case 2:
				parameter = entity.tuesday.get(round);
				break;
			case 3:
				parameter = entity.wednesday.get(round);
				break;
			case 4:
				parameter = entity.thursday.get(round);
				break;
			case 5:
				parameter = entity.friday.get(round);
				break;
			case 6:
				parameter = entity.saturday.get(round);
				break;
			case 7:
				parameter = entity.sunday.get(round);
				break;
			default:
				parameter = null;
		}
		return parameter;
	}
	
	/**
	 * Builds the filter items from the area display strings, sorted, with an empty string first
	 * that means no filter. For areas B and A the items are "", A, B.
	 */
	private void fillPlanAreaFilter(List<AreaObjectModel> areas) {
		List<String> list = new ArrayList<String>();
		for (int row=0; row<areas.size(); row++) {
			AreaObjectModel area = areas.get(row);
			list.add(areaToString(area));
		}
		Collections.sort(list, new StringComparator<>(true));
		list.add(0, "");
		//add items to combo box
		planAreaFilter.removeAllItems();
		for (String s:list) {
			planAreaFilter.addItem(s);
		}
	}
	
	private String areaToString(AreaObjectModel area) {
		return AreaObjectModelUtil.getShortcutAndDisplayname(area);
	}
	
	/**
	 * An area is kept if it belongs to the given layer and the filter is null, empty, or equal to
	 * the area's display string. The result is sorted by that string before the rows are built.
	 * With initFilter set, the filter items are rebuilt from this result, which lists the layer's
	 * full area set because the caller cleared the filter just before.
	 */
	private void sortAndFilterPlanTable(JTable planTable, AreaLayerModel layer, boolean initFilter) {
		Object selected = planAreaFilter.getSelectedItem();
		List<AreaObjectModel> filtered = new ArrayList<AreaObjectModel>();
		for (AreaObjectModel area:parent.getSelectedAreas()) {
			if (area.getAreaLayer().equals(layer) && (selected == null || selected.equals("") || selected.equals(areaToString(area)))) {
				filtered.add(area);
			}
		}
		Collections.sort(filtered, new StringComparator<AreaObjectModel>(true) {
			@Override
			protected String getString(AreaObjectModel o) {
				return areaToString(o);
			}
		});
		if (initFilter) {
			fillPlanAreaFilter(filtered);
		}
		Object[][] data = createPlanTableData(filtered);
		DefaultTableModel tm = (DefaultTableModel)planTable.getModel();  
		tm.setDataVector(data, createColumnHeader());
		tm.fireTableDataChanged();
		setPlanTableStyle(planTable);
		planTable.repaint(10);
	}

	
}
