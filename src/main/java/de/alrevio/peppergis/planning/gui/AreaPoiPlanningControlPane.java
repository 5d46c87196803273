/*
 * Builds the control bar for area POI planning: a menu bar with edit, delivery tour and
 * import/export menus on the left, the main pane's day pane in the centre and a fixed-size blank
 * panel on the right. The undo manager supplies the edit menu's items. The delivery tour and
 * import/export menus hold actions that read the area layer from the main pane each time they ask
 * for it. Those menus are enabled only for users with the area POI manager module.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.planning.action.CreateDeliveryToursAction;
import de.alrevio.peppergis.planning.action.CreateShellDistributionOrderAction;
import de.alrevio.peppergis.planning.action.ExportProductionAction;
import de.alrevio.peppergis.planning.action.ImportProductionAction;
import de.alrevio.peppergis.planning.action.PlanningCreateDeliveryToursAction;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class AreaPoiPlanningControlPane extends JPanel {

	private static final long serialVersionUID = 6796247050001384098L;

	private AreaPoiPlanningMainPane mainPane;

	public AreaPoiPlanningControlPane(AreaPoiPlanningMainPane mainPane) {
		super(new BorderLayout());
		this.mainPane = mainPane;
		// The main pane must be set before initialize runs, because every menu builder reads from
		// it.
		initialize();
	}
	protected void initialize(){
		JMenuBar menuBar = new JMenuBar();
		// Decides only the tour and import/export menus; the edit menu is always enabled.
		boolean enable = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.AREA_POI_MANAGER,true);
		menuBar.add(createEditMenu());
		menuBar.add(createDeliveryTourMenu(enable));
		menuBar.add(createImportMenu(enable));

		add(menuBar,BorderLayout.WEST);
		add(mainPane.getDayPane(), BorderLayout.CENTER);
		JPanel east = new JPanel();
		// A blank 500 by 20 panel that reserves room on the right.
		east.setPreferredSize(new Dimension(500, 20));
		add(east, BorderLayout.EAST);

	}
	private JMenu createEditMenu() {
		JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
		UndoManager undoManager = mainPane.getModelEnviroment().getUndoManager();
		// Save, undo, redo and revert all come from the shared undo manager of the main pane's
		// model environment.
		edit.add(new JMenuItem(undoManager.getSaveAction()));
		edit.add(new JMenuItem(undoManager.getUndoAction()));
		edit.add(new JMenuItem(undoManager.getRedoAction()));
		edit.add(new JMenuItem(undoManager.getRevertAction()));
		edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return edit;
	}
	private JMenu createDeliveryTourMenu(boolean enable) {
		JMenu menu  = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.deliveryTours"));
		menu.add(new PlanningCreateDeliveryToursAction(mainPane, mainPane.getModelEnviroment()) {
			private static final long serialVersionUID = -2630933988030075128L;
			@Override
			protected AreaLayerModel getAreaLayer() {
				return AreaPoiPlanningControlPane.this.mainPane.getAreaLayer();
			}
		});
		menu.add(new CreateDeliveryToursAction(mainPane, mainPane.getModelEnviroment()) {
			private static final long serialVersionUID = -7945739780220205592L;
	
			@Override
			protected AreaLayerModel getAreaLayer() {
				return AreaPoiPlanningControlPane.this.mainPane.getAreaLayer();
			}
		});
		menu.add(new CreateShellDistributionOrderAction(mainPane, mainPane.getModelEnviroment()){
			private static final long serialVersionUID = 7813382267358983473L;
	
			@Override
			protected AreaLayerModel getAreaLayer() {
				return AreaPoiPlanningControlPane.this.mainPane.getAreaLayer();
			}
		});
		// Runs after all three actions are added, so each menu item takes the module's enable
		// state.
		Stream.of(menu.getPopupMenu().getComponents()).forEach(o->SwingUtils.setEnable(o, enable));
		return menu;
	}
	private JMenu createImportMenu(boolean enable) {
		// The title joins the import and export messages with "/".
		JMenu menu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("messages.default.import","messages.default.export"),"/"));
		// The layer id is read once here, so the main pane must already hold an area layer when
		// the menu is built.
		menu.add(new ImportProductionAction(mainPane.getAreaLayer().getId(), mainPane.getModelEnviroment(), mainPane) {

			private static final long serialVersionUID = 891563769592162449L;

			@Override
			protected AreaLayerModel getAreaLayer() {
				return AreaPoiPlanningControlPane.this.mainPane.getAreaLayer();
			}
		});
		menu.add(new ExportProductionAction(mainPane.getModelEnviroment(), mainPane) {

			private static final long serialVersionUID = -7852895501790576926L;

			@Override
			protected AreaLayerModel getAreaLayer() {
				return AreaPoiPlanningControlPane.this.mainPane.getAreaLayer();
			}
		});
		Stream.of(menu.getPopupMenu().getComponents()).forEach(o->SwingUtils.setEnable(o, enable));
		return menu;
	}
}
