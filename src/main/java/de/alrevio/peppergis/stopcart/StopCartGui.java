/*
 * Panel showing a cart of stops in a table backed by StopCartTableModel, with clear and remove
 * buttons. Stops arrive as ids through consumeApplicationMessage, are fetched through the common
 * caller and appended to the cart. They leave through the buttons, the Delete key or a successful
 * action from the right-click stop menu. Button enabling follows the model: clear reacts to table
 * model changes and remove to the row selection. Every handler reads the model back from the table
 * with a cast, so the table must keep a StopCartTableModel.
 */
package de.alrevio.peppergis.stopcart;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.action.tour.MoveStopsToStopCartAction;
import de.alrevio.peppergis.client.action.tour.StopAction;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class StopCartGui extends JPanel {

	private static final long serialVersionUID = -6126280291038487906L;

	private JTable stopList;

	private ModelEnviroment modelEnviroment;

	/**
	 * Kept as fields so the listeners can switch their enabled state.
	 */
	private Action clearAllAction;
	private Action removeAction;

	public StopCartGui(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		StopCartTableModel stopCartTableModel = new StopCartTableModel();
		stopList = new JTable(stopCartTableModel);

		JScrollPane scroll = new JScrollPane(stopList);
		add(scroll, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());

		buttonPanel.add(new JButton(this.clearAllAction = new ClearAction()), BorderLayout.EAST);

		buttonPanel.add(new JButton(this.removeAction = new RemoveAction()), BorderLayout.WEST);

		add(buttonPanel, BorderLayout.SOUTH);

		// Both start disabled; the listeners below switch them on once there are rows or a
		// selection.
		this.clearAllAction.setEnabled(false);
		this.removeAction.setEnabled(false);

		// mouse and key listeners
		stopList.addMouseListener(new StopMouseListener());
		// Lets the Delete key remove the selected rows.
		SwingUtils.addKeyListenerToComponentAndSubs(this, new StopKeyListener());

		// this is all for enabling the clear all action
		stopCartTableModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				setClearEnabling();
			}
		});

		// this is all for enabling the remove button
		stopList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		stopList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRowCount = StopCartGui.this.stopList.getSelectedRowCount();
				// Remove is enabled for any non-empty selection; since several intervals may be
				// selected, several ranges can be removed at once.
				StopCartGui.this.removeAction.setEnabled(selectedRowCount > 0);
			}
		});
		
		// this is to handle sorting by column
		stopList.getTableHeader().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (e.getButton() == MouseEvent.BUTTON1) {
					// columnAtPoint returns -1 outside any column, and that case is ignored. The
					// view column index is passed to the model unchanged.
					int col = StopCartGui.this.stopList.columnAtPoint(e.getPoint());
					if (col >= 0) {
						StopCartTableModel tableModel = (StopCartTableModel) StopCartGui.this.stopList.getModel();
						tableModel.sortByColumn(col);
					}
				}
			}
		});

	}

	private void setClearEnabling() {
		StopCartTableModel tableModel = (StopCartTableModel) stopList.getModel();
		// Clear is enabled whenever the model holds any stop, whatever the selection.
		this.clearAllAction.setEnabled(!tableModel.isEmpty());
	}

	/**
	 * mouse listener to catch right clicks to form popup menu
	 */
	private class StopMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			// The menu acts on the current selection, not on the row under the pointer; with
			// nothing selected, the stop list is empty.
			if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
				int[] rows = StopCartGui.this.stopList.getSelectedRows();

				StopCartTableModel tableModel = (StopCartTableModel) StopCartGui.this.stopList.getModel();

				List<StopModel> stops = new ArrayList<StopModel>(rows.length);

				for (int row : rows) {
					// Row indices go straight to the model because no row sorter is set on this
					// table; sorting happens inside the model itself.
					StopModel stop = tableModel.getStopAt(row);
					stops.add(stop);
				}

				JPopupMenu menu = createPopupMenu(stops);

				menu.show(StopCartGui.this.stopList, e.getX(), e.getY());
			}
		}
	}

	private class StopKeyListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent e) {
			super.keyReleased(e);
			switch (e.getKeyCode()) {
			case KeyEvent.VK_DELETE:
				StopCartGui.this.deleteSelectedStops();
				break;
			default:
				break;
			}
		}
	}

	private class ClearAction extends AbstractAction {
		private static final long serialVersionUID = 3954557433950884045L;

		public ClearAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			StopCartTableModel tableModel = (StopCartTableModel) StopCartGui.this.stopList.getModel();
			tableModel.setStopList(Collections.<StopModel> emptyList());
		}
	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 5668480684249266196L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			deleteSelectedStops();
		}

	}

	private void deleteSelectedStops() {
		int[] indices = stopList.getSelectedRows();
		StopCartTableModel tableModel = (StopCartTableModel) stopList.getModel();
		// Takes view row indices as they are; an empty selection passes an empty array.
		tableModel.removeElementsAt(indices);
	}

	private JPopupMenu createPopupMenu(List<StopModel> stops) {
		return new CommonStopPopupMenu(this, this.modelEnviroment, stops, StopAction.StopCheckType.NONE,
		        Collections.singleton(MoveStopsToStopCartAction.class), null,
		        new StopCartAfterSuccessHandler());
	}

	private class StopCartAfterSuccessHandler implements CommonStopPopupMenu.AfterSuccessHandler {

		@Override
		public void afterSuccess(Collection<StopModel> stops, Class<?> source) {
			StopCartTableModel tableModel = (StopCartTableModel) StopCartGui.this.stopList.getModel();
			// Stops handled by a successful menu action leave the cart, whichever action was the
			// source.
			tableModel.removeElements(stops);
		}
	}

	/**
	 * receive application messages
	 */
	@SuppressWarnings("unchecked")
	public void consumeApplicationMessage(ApplicationMessage<?> message) {
		switch (message.getMessage()) {
		case STOPS_TO_CART:
			// The payload is cast unchecked to a collection of stop ids; other message types are
			// ignored.
			addStops((Collection<Long>) message.getPayload());
			break;
		default:
			break;
		}
	}

	private void addStops(Collection<Long> payload) {
		// The LinkedHashSet drops duplicate ids while keeping payload order. Ids already in the
		// cart are then removed, so only new stops are fetched. For example, payload [3, 5, 3, 7]
		// with stop 5 already in the cart fetches 3 and 7. A null payload throws here.
		Set<Long> filtered = new LinkedHashSet<Long>(payload);

		StopCartTableModel tableModel = (StopCartTableModel) this.stopList.getModel();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			StopModel stop = tableModel.getStopAt(i);
			filtered.remove(stop.getId());
		}

		Collection<StopModel> stops = this.modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(StopModel.class, filtered);
		tableModel.addElements(stops);
	}

}
