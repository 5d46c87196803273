/*
 * Swing panel for assigning the current wage holiday set to freehand area layers or taking it off
 * them. The left side lists the layers, loaded once at construction, and paints green each layer
 * whose holiday set equals the current one. The right side is a table whose model gets both the
 * current holiday set and the selected layer. Selecting a layer passes it to the table model and
 * decides which of the two buttons is enabled. A button press writes or clears the layer's holiday
 * set, then recomputes the button states and repaints. Passing a null holiday set disables the
 * list, the table and both buttons.
 */
package de.alrevio.peppergis.wage.gui.holiday;

import de.alrevio.peppergis.client.gui.common.table.CheckBoxHeaderRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.wage.gui.holiday.area.HolidaySetAreaObjectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.builder.EqualsBuilder;

public class HolidayAreaPane extends JPanel {

	private static final long serialVersionUID = -2605631037467382259L;

	private WageHolidaySetModel wageHolidaySetModel;

	private JList layerList;

	private JTable areaTable;

	private Action setAction;

	private Action unsetAction;

	public HolidayAreaPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		// buildLayout must run first, because fillValues casts and fills the list model that
		// buildLayout creates.
		buildLayout(modelEnviroment);
		fillValues(modelEnviroment);
	}

	private void fillValues(ModelEnviroment modelEnviroment) {
		// Only layers of the freehand generation type are offered in the list.
		Collection<AreaLayerModel> areaLayers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		DefaultListModel listModel = (DefaultListModel) layerList.getModel();
		for (AreaLayerModel layer : areaLayers) {
			listModel.addElement(layer);
		}
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		JSplitPane split = new JSplitPane();

		JPanel panel = new JPanel(new BorderLayout());

		layerList = new JList(new DefaultListModel());
		layerList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		// The default renderer is kept so the custom one can delegate to it and change only the
		// shown text and the colour.
		final ListCellRenderer cellRenderer = layerList.getCellRenderer();
		layerList.setCellRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {

				if (value instanceof AreaLayerModel) {
					AreaLayerModel layer = (AreaLayerModel) value;
					Component comp = cellRenderer
							.getListCellRendererComponent(list,
									layer.getDisplayname(), index, isSelected,
									cellHasFocus);
					// EqualsBuilder compares the two values with equals and counts two nulls as
					// equal, so the green marking follows the same rule as the button enabling
					// below.
					if (new EqualsBuilder().append(layer.getWageHolidaySet(),
							wageHolidaySetModel).isEquals()) {
						comp.setForeground(Color.GREEN);
					}
					return comp;

				} else {
					return cellRenderer
							.getListCellRendererComponent(list, value, index,
									isSelected, cellHasFocus);
				}
			}
		});

		layerList.addListSelectionListener(new AreaLayerListSelectionListener());
		panel.add(new JScrollPane(layerList), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());

		// True builds the unset action and false builds the set action, and the field assignments
		// inside the calls keep references for later enabling. Both start disabled.
		buttonPanel.add(new JButton(unsetAction = new SetHolidayAction(true)),
				BorderLayout.WEST);
		buttonPanel.add(new JButton(setAction = new SetHolidayAction(false)),
				BorderLayout.EAST);
		
		unsetAction.setEnabled(false);
		setAction.setEnabled(false);

		panel.add(buttonPanel, BorderLayout.SOUTH);

		split.setLeftComponent(panel);

		// The table model receives the holiday set and the layer later, through
		// setWageHolidaySetModel and the selection listener.
		areaTable = new JTable(new HolidaySetAreaObjectTableModel());
		areaTable.getTableHeader().setReorderingAllowed(false);
		TableColumn tableColumn = areaTable.getColumnModel().getColumn(0);
		// The first column gets a checkbox header with an empty label, and column reordering is
		// switched off so that column stays first.
		tableColumn.setHeaderRenderer(new CheckBoxHeaderRenderer(""));
		split.setRightComponent(new JScrollPane(areaTable));
		
		add(split, BorderLayout.CENTER);
	}

	public void setWageHolidaySetModel(WageHolidaySetModel wageHolidaySetModel) {
		this.wageHolidaySetModel = wageHolidaySetModel;
		// The repaint makes the green marking reflect the new holiday set.
		layerList.repaint(10);
		HolidaySetAreaObjectTableModel model = (HolidaySetAreaObjectTableModel) areaTable
				.getModel();
		model.setWageHolidaySetModel(wageHolidaySetModel);
		
		// A null holiday set disables the pane, and a non-null one re-enables it and recomputes
		// the button states.
		setEnabled(wageHolidaySetModel != null);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		layerList.setEnabled(enabled);
		areaTable.setEnabled(enabled);
		if (!enabled) {
			setAction.setEnabled(false);
			unsetAction.setEnabled(false);
		} else {
			// Example: if the selected layer already has the current set, equals is true, so only
			// unset is enabled. A layer with another set or none enables only set. With no
			// selection, set is enabled, but its action returns at once.
			AreaLayerModel layer = (AreaLayerModel) layerList
			.getSelectedValue();
			boolean equals = layer != null
			&& new EqualsBuilder().append(layer.getWageHolidaySet(),
					wageHolidaySetModel).isEquals();
			
			setAction.setEnabled(!equals);
			unsetAction.setEnabled(equals);
		}
	}

	private class AreaLayerListSelectionListener implements
			ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			AreaLayerModel layer = (AreaLayerModel) layerList
					.getSelectedValue();
			HolidaySetAreaObjectTableModel model = (HolidaySetAreaObjectTableModel) areaTable
					.getModel();
			// The table follows the selection and receives null when the selection is cleared.
			model.setAreaLayerModel(layer);
			boolean equals = layer != null && new EqualsBuilder().append(
					layer.getWageHolidaySet(), wageHolidaySetModel).isEquals();
			
			setAction.setEnabled(!equals);
			unsetAction.setEnabled(equals);
		}

	}

	private class SetHolidayAction extends AbstractAction {

		private static final long serialVersionUID = 4028753131116909826L;

		/**
		 * When true, the action clears the layer's holiday set instead of assigning the current
		 * one.
		 */
		private boolean unset;

		public SetHolidayAction(boolean unset) {
			// The button label is resolved from a message key when the action is built.
			super(ModelEnviroment
					.getMessageResolver()
					.resolveMessage(
							unset ? "messages.default.unset"
									: "messages.default.set"));
			this.unset = unset;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AreaLayerModel layer = (AreaLayerModel) layerList
					.getSelectedValue();
			if (layer == null) {
				return;
			}
			// Assigning null removes the layer's link to any holiday set.
			layer.setWageHolidaySet(unset ? null : wageHolidaySetModel);
			// Recomputing the states disables the action just applied and enables its counterpart
			// for the same layer.
			HolidayAreaPane.this.setEnabled(wageHolidaySetModel != null);
			layerList.repaint();
		}
	}
	
	/**
	 * The current set is re-applied, which pushes it to the table model again, repaints the list
	 * and recomputes the enabled states.
	 */
	public void refreshAreas() {
		setWageHolidaySetModel(wageHolidaySetModel);
	}
}
