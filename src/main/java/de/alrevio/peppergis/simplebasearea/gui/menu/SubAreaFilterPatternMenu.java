/*
 * Builds an area filter pattern menu for one sub area layer, titled after its ShowAreaLayerAction.
 * The menu adds one checkbox that forwards clicks to that action, and it checks legend visibility
 * against that layer's dialog.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public final class SubAreaFilterPatternMenu extends AreaFilterPatternMenu {

	private static final long serialVersionUID = -5594504388998489603L;
	/**
	 * Must be assigned before createFilterAreaPatternMenu runs, because
	 * getStartingAdditionalMenuItems reads it.
	 */
	private ShowAreaLayerAction showLayerAction;
	private List<JMenuItem> list;
	private JCheckBoxMenuItem jCheckBoxMenuItem;

	public SubAreaFilterPatternMenu(ModelEnviroment modelEnviroment,
			FilterProvider baseLayerEditorPanel, AreaLayerModel areaLayerModel,
			ShowAreaLayerAction showLayerAction) {
		super((String) showLayerAction.getValue(Action.NAME), modelEnviroment,
				baseLayerEditorPanel, areaLayerModel);
		this.showLayerAction = showLayerAction;
		createFilterAreaPatternMenu();

		// Relies on getStartingAdditionalMenuItems having run during menu creation, since that
		// method is the only place the checkbox is assigned.
		jCheckBoxMenuItem.setSelected(false);
	}

	@Override
	protected List<JMenuItem> getStartingAdditionalMenuItems() {
		// The list is built once and cached, so repeated calls return the same checkbox instead of
		// new ones.
		if (list == null) {
			jCheckBoxMenuItem = new JCheckBoxMenuItem(
					(String) showLayerAction.getValue(Action.NAME), false);
			jCheckBoxMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Forwards the checkbox event unchanged to the layer's show action.
					showLayerAction.actionPerformed(e);

				}
			});
			list = Collections.<JMenuItem> singletonList(jCheckBoxMenuItem);
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible() {
		// Looks up the legend dialog for the area layer of the show action. The raw double cast
		// fits it to the method's type parameters.
		FilterPatternLegendDialog<T, S, U, V, W, X> dialog = (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getFilterProvider()
				.getAreaFilterPatternLegendDialog(
						showLayerAction.getAreaLayerModel());
		return dialog != null && dialog.isVisible();
	}

}
