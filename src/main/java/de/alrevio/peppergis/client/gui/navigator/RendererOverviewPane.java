/*
 * Lists a navigator panel's renderers in a two-column table (name and active flag) and lets the
 * user reorder them with four move buttons. The pane keeps its own copy of the renderer list, and
 * that same list instance is shared with every move action and with the activation listener. After
 * a move, the actions' doAfter hook passes the list back to the panel through setRenderers and
 * asks for a repaint. A listener registered on each renderer writes activation changes into the
 * table's second column.
 */
package de.alrevio.peppergis.client.gui.navigator;

import de.alrevio.peppergis.client.gui.common.table.MoveInTableAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class RendererOverviewPane extends JPanel {

	private static final long serialVersionUID = 2529833965302833508L;

	private JTable renderers;
	private NavigatorPanel navigatorPanel;

	/**
	 * Row i of the table stands for element i of this list; the activation listener relies on that
	 * alignment when it maps a renderer to a row with indexOf.
	 */
	private List<NavigatorRenderer> navigatorRenderers;

	private MoveInTableAction<Object, NavigatorRenderer> moveToTopAction;
	private MoveInTableAction<Object, NavigatorRenderer> moveToBottomAction;
	private MoveInTableAction<Object, NavigatorRenderer> moveUpAction;
	private MoveInTableAction<Object, NavigatorRenderer> moveDownAction;

	public RendererOverviewPane(NavigatorPanel navigatorPanel) {
		super(new BorderLayout());
		this.navigatorPanel = navigatorPanel;
		buildLayout(navigatorPanel.getRenderers());
	}

	private void buildLayout(List<NavigatorRenderer> list) {
		// Copied so the move actions reorder this copy, which reaches the panel only through
		// changeRendererOrder.
		this.navigatorRenderers = new ArrayList<NavigatorRenderer>(list);
		{
			// One listener instance is shared by all renderers, because it finds the row from the
			// event's source.
			RendererOverviewRendererNavigatorActiveListener rendererOverviewRendererNavigatorActiveListener = new RendererOverviewRendererNavigatorActiveListener();
			// Column 0 holds the renderer name and column 1 the boolean from isActive.
			Object[][] data = new Object[navigatorRenderers.size()][2];
			int i = 0;
			for (NavigatorRenderer navigatorRenderer : navigatorRenderers) {
				data[i][0] = navigatorRenderer.getName();
				data[i][1] = navigatorRenderer.isActive();
				navigatorRenderer.addNavigatorPanelActiveListener(rendererOverviewRendererNavigatorActiveListener);
				i++;
			}

			DefaultTableModel model = new DefaultTableModel(data, new Object[] {
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active") });
			renderers = new JTable(model);
		}
		renderers.getTableHeader().setEnabled(false);
		// Only one row can be selected at a time, so each move button acts on a single renderer.
		renderers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		renderers.getColumnModel().getColumn(0).setPreferredWidth(350);

		add(new JScrollPane(renderers), BorderLayout.CENTER);
		{
			JPanel buttonPanel = new JPanel(new BorderLayout());
			{
				JPanel upperButtonPanel = new JPanel(new SpringLayout());
				// Each action gets the same table and the same list instance, so a move changes
				// the list that changeRendererOrder later hands to the panel.
				upperButtonPanel.add(new JButton(moveToTopAction = new MoveRendererInTableAction("o1",
						MoveInTableAction.MoveInTableType.HIGHEST, renderers, this.navigatorRenderers)));
				upperButtonPanel.add(new JButton(moveUpAction = new MoveRendererInTableAction("o2",
						MoveInTableAction.MoveInTableType.UP, renderers, this.navigatorRenderers)));
				// Arranges two rows and one column, starting 2 pixels in from the left and top,
				// with a 2-pixel horizontal gap and a 5-pixel vertical gap.
				SpringUtilities.makeCompactGrid(upperButtonPanel, 2, 1,
						2, 2,
						2, 5);
				buttonPanel.add(upperButtonPanel, BorderLayout.NORTH);
			}
			{
				JPanel upperButtonPanel = new JPanel(new SpringLayout());
				upperButtonPanel.add(new JButton(moveDownAction = new MoveRendererInTableAction("o1",
						MoveInTableAction.MoveInTableType.DOWN, renderers, this.navigatorRenderers)));
				upperButtonPanel.add(new JButton(moveToBottomAction = new MoveRendererInTableAction("o2",
						MoveInTableAction.MoveInTableType.LOWEST, renderers, this.navigatorRenderers)));
				SpringUtilities.makeCompactGrid(upperButtonPanel, 2, 1,
						2, 2,
						2, 5);
				// The up buttons sit at the top of the east column and the down buttons at its
				// bottom.
				buttonPanel.add(upperButtonPanel, BorderLayout.SOUTH);
			}
			add(buttonPanel, BorderLayout.EAST);
		}

	}

	public void reorgWidth() {
	}

	/**
	 * Hands the reordered list to the panel and requests a repaint within 1 ms.
	 */
	private void changeRendererOrder() {
		navigatorPanel.setRenderers(navigatorRenderers);
		navigatorPanel.repaint(1L);
	}

	private class RendererOverviewRendererNavigatorActiveListener implements NavigatorRendererActiveListener {

		@Override
		public void valueChanged(NavigatorRendererActivateEvent navigatorPanelActivateEvent) {
			NavigatorRenderer source = navigatorPanelActivateEvent.getSource();
			// A renderer not in the local list, such as one added to the panel after this pane was
			// built, gives -1 and is ignored.
			int index = navigatorRenderers.indexOf(source);
			if (index >= 0) {
				DefaultTableModel dtm = ((DefaultTableModel) renderers.getModel());
				// The row index equals the list index; column 1 is the active flag.
				dtm.setValueAt(navigatorPanelActivateEvent.isActive(), index, 1);
			}
		}
	}

	/**
	 * Its doAfter hook calls changeRendererOrder with the moved value unused, so the panel
	 * receives the whole reordered list.
	 */
	private class MoveRendererInTableAction extends MoveInTableAction<Object, NavigatorRenderer> {

		private static final long serialVersionUID = -3791034973552715695L;

		public MoveRendererInTableAction(String name, MoveInTableAction.MoveInTableType moveInListType, JTable table,
				List<NavigatorRenderer> dataList) {
			super(name, moveInListType, table, dataList);
		}

		@Override
		protected void doAfter(Object t) {
			changeRendererOrder();
		}
	}

}
