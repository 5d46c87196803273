/*
 * Application-modal dialog for picking area objects on a map of one base layer. The constructor
 * stores its arguments before building the layout and menu. The menu reads the pane that
 * getMainComponent creates, so the pane must exist by the time createMenu runs. When the window
 * first opens, any preselected objects are selected and centred once. OK passes the current
 * selection to the callback as an array and closes. Cancel closes without calling it.
 */
package de.alrevio.peppergis.simplebasearea.special;

import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.ralsarix.util.datatypes.Tripel;

public class AreaSelectionDialog extends CommonDialog {

	private static final long serialVersionUID = 8794292262688287922L;

	private Long editBaseLayerId;
	private AreaSelectionPane areaSelectionPane;
	private ModelEnviroment modelEnviroment;
	/**
	 * Receives the chosen objects only from the OK action; cancelling or closing the window never
	 * calls it.
	 */
	private CallBack<?, AreaObjectModel> callBack;
	private Collection<AreaObjectModel> preselected;



	public AreaSelectionDialog(ModelEnviroment modelEnviroment, Window parent, Long editBaseLayerId, CallBack<?, AreaObjectModel> callBack, Collection<AreaObjectModel> preselected) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.chooseAreaOnMap"), Dialog.ModalityType.APPLICATION_MODAL);
		this.editBaseLayerId = editBaseLayerId;
		this.modelEnviroment = modelEnviroment;
		this.callBack = callBack;
		this.preselected = preselected;
		buildLayout();
		createMenu();
		setSize(600, 500);
		SwingUtils.center(this);
	}
	
	protected void createMenu() {
		// Each entry bundles a show-layer action, its renderer and its bucket model; only the
		// action is used to build the view menu.
		Collection<Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions = areaSelectionPane
				.getShowLayerActions().values();
		
		JMenuBar menuBar = new JMenuBar();
		// The view menu is left out entirely when there are no layer actions, rather than shown
		// empty.
		if (!showLayerActions.isEmpty()) {
			JMenu viewMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.view"));
			viewMenu.addSeparator();
			for (Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> toggleAction : showLayerActions) {
				viewMenu.add(new JCheckBoxMenuItem(toggleAction.getElement1()));
			}
			menuBar.add(viewMenu);
		}
		
		JMenu search = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));
		Action searchAction = getAreaSelectionPane().getSearchActionMenu();
		search.add(searchAction);
		Action searchAreaAction = getAreaSelectionPane().getSearchAreaAction();
		search.add(searchAreaAction);
		search.addSeparator();
		Action centerAreaOnMapAction = getAreaSelectionPane().getCenterSelectedAreaObjectsAction();
		search.add(centerAreaOnMapAction);
		// Clears search markings only when the pane's search action is a CommonSearchAction; with
		// any other action type this entry does nothing.
		search.add(new AbstractAction("Markierungen löschen") {
			
			private static final long serialVersionUID = 146427223919594767L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (searchAction instanceof CommonSearchAction) {
					((CommonSearchAction)searchAction).clearCoordinate();
				}
				
			}
		});
		menuBar.add(search);
		
		
		setJMenuBar(menuBar);


	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// AWT delivers WINDOW_OPENED the first time the window becomes visible. Clearing
		// preselected afterwards keeps a later open event from applying the preselection again
		// over the user's choices.
		if (e.getID() == WindowEvent.WINDOW_OPENED) {
			if (preselected != null && !preselected.isEmpty()) {	
				areaSelectionPane.select(preselected);
				// Runs the centre action directly with a synthetic event so the map jumps to the
				// preselected objects.
				areaSelectionPane.getCenterSelectedAreaObjectsAction().actionPerformed(new ActionEvent(this, 0, ""));
			}
			preselected = null;
		}
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -3044191992881775350L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Set<AreaObjectModel> selectedObjects = areaSelectionPane.getSelectedObjects();
				// The array is sized from the set and filled in the set's iteration order. An
				// empty selection yields a zero-length array, which is still passed to the
				// callback.
				AreaObjectModel[] areaObjectModels = new AreaObjectModel[selectedObjects.size()];
				int i = 0;
				for (AreaObjectModel areaObjectModel : selectedObjects) {
					areaObjectModels[i++] = areaObjectModel;
				}
				callBack.execute(areaObjectModels );
				AreaSelectionDialog.this.dispose();

			}

		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 4525606443151127614L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaSelectionDialog.this.dispose();

			}

		};
	}

	@Override
	protected Component getMainComponent() {
		// Builds a new pane on each call and overwrites the field, so the dialog and its menu use
		// whichever pane was created last.
		areaSelectionPane = new AreaSelectionPane(modelEnviroment, editBaseLayerId);
		return areaSelectionPane;
	}
		
	public AreaSelectionPane getAreaSelectionPane() {
		return areaSelectionPane;
	}


}
