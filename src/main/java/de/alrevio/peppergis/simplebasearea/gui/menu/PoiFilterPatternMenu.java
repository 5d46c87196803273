/*
 * Builds the point-of-interest filter pattern menu for the layer being edited in a
 * BaseLayerEditorPanel. Setups are fetched through the base caller for that layer and wrapped in
 * PoiFilterPatternSetupModelWrapper. They are then passed with a show-legend toggle and a
 * per-entry action creator to the inherited fill and refresh methods. The toggle is built from
 * three callbacks: one creates the POI legend dialog if needed, one only looks it up, and one
 * reloads the setups. The wrapped setups sit in one list field that every fetch rewrites in place.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.SetPoiFilterPatternRendererAction;
import de.alrevio.util.callback.CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;

public class PoiFilterPatternMenu extends AbstractFilterPatternMenu {

	private static final long serialVersionUID = -2879915938942440536L;
	/**
	 * Wrapped POI setups for the edited layer. The list object is reused, and only its contents
	 * change on each fetch.
	 */
	private List<ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>> poiFilterPatternSetupModels = new ArrayList<ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>>();
	/**
	 * Legend toggle created in createFilterPoiMenu before the first fill. It is shared by that
	 * fill and by every refresh.
	 */
	private AbstractToggleAction showPoiLegend;

	public PoiFilterPatternMenu(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.filter.poi.filterPatternTitle"),
				baseLayerEditorPanel.getModelEnviroment(),
				baseLayerEditorPanel);
		// The field initializer for the setup list has already run when this call starts, because
		// Java runs it right after the super constructor.
		createFilterPoiMenu();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> void createFilterPoiMenu() {
		// Opens the path to the legend: the panel returns its POI legend dialog and creates it
		// first when absent. The raw double cast adapts it to this method's type parameters.
		CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogCreator = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

			public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... args) {

				return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
						.createIfNullPoiFilterPatternLegendDialog();

			}
		};
		// Returns the current dialog without creating it, so the result may be null.
		CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogFetcher = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

			public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... args) {

				return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
						.getPoiFilterPatternLegendDialog();

			}
		};

		// Queries the base caller on every run and returns a freshly wrapped list, independent of
		// the menu's own list field.
		CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> modelFetcher = new CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object>() {

			public Collection<ModelFilterPatternSetup<S, T, U, V, X>> execute(Object... args) {

				Collection<PoiFilterPatternSetupModel> poiFilterPatternSetups = getBaseLayerEditorPanel()
						.getModelEnviroment()
						.getAllCaller()
						.getBaseCaller()
						.fetchAllPoiFilterPatternSetupsForAreaLayer(
								Collections
										.singleton(getBaseLayerEditorPanel()
												.getEditBaseLayer()));

				List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<ModelFilterPatternSetup<S, T, U, V, X>>(
						poiFilterPatternSetups.size());
				for (PoiFilterPatternSetupModel poiFilterPatternSetupModel : poiFilterPatternSetups) {
					list.add((ModelFilterPatternSetup) new PoiFilterPatternSetupModelWrapper(
							poiFilterPatternSetupModel));
				}

				return list;

			}

		};

		// Created before fillFilterPoiMenu, which hands this action to fillFilterMenu.
		showPoiLegend = createShowLegendAction(
				"messages.filter.showLegend", AbstractLegendPane.SymbolType.POINT, dialogCreator,
				dialogFetcher, modelFetcher);

		fillFilterPoiMenu();
		// Selects the first entry. This is only possible after the fill has created the items.
		getItem(0).setSelected(true);
	}
	
	
	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return (BaseLayerEditorPanel)getFilterProvider();
	}

	public void refreshPoiFilterPatternMenu() {
		// The list is passed to clearMenu while it still holds the old entries, since the fetch
		// below clears it. The returned id is forwarded to refreshFilterPatternMenu.
		Long filterPatternSetupModelId  = clearMenu(poiFilterPatternSetupModels);
		
		fetchPoiFilterPatternSetups();

		refreshFilterPatternMenu(poiFilterPatternSetupModels,
				new CreateSetPoiFilterActionCreator(), showPoiLegend,
				filterPatternSetupModelId);
	}

	private void fillFilterPoiMenu() {
		fetchPoiFilterPatternSetups();
		fillFilterMenu(poiFilterPatternSetupModels,
				new CreateSetPoiFilterActionCreator(), showPoiLegend);
	}

	private void fetchPoiFilterPatternSetups() {
		Collection<PoiFilterPatternSetupModel> poiFilterPatternSetupModels = getBaseLayerEditorPanel()
				.getModelEnviroment()
				.getAllCaller()
				.getBaseCaller()
				.fetchAllPoiFilterPatternSetupsForAreaLayer(
						Collections.singleton(getBaseLayerEditorPanel()
								.getEditBaseLayer()));

		// Clearing first makes each fetch replace the entries rather than append to them. An empty
		// result leaves an empty list.
		this.poiFilterPatternSetupModels.clear();
		for (PoiFilterPatternSetupModel poiFilterPatternSetupModel : poiFilterPatternSetupModels) {
			this.poiFilterPatternSetupModels
					.add(new PoiFilterPatternSetupModelWrapper(
							poiFilterPatternSetupModel));
		}
	}

	public void poiFilterLegendDialogClosing() {
		// Sets the legend toggle to unselected so that it matches the dialog that is closing.
		showPoiLegend.setSelected(false);
	}

	/**
	 * Creates the action that applies one entry's POI filter pattern to the panel.
	 */
	private class CreateSetPoiFilterActionCreator implements
			FilterPatternMenuCallback {

		@SuppressWarnings("unchecked")
		public Action execute(
				FilterProvider filterProvider,
				ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup) {
			// The unchecked cast relies on the list entries being
			// PoiFilterPatternSetupModelWrapper instances with these type parameters.
			ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> pModelFilterPatternSetup = (ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>) modelFilterPatternSetup;
			// When the setup is null, the action is still created, with a null setup model.
			return new SetPoiFilterPatternRendererAction(
					(BaseLayerEditorPanel) filterProvider,
					pModelFilterPatternSetup == null ? null
							: pModelFilterPatternSetup.getAttachedObject());
		}
	}

	public AbstractToggleAction getShowPoiLegend() {
		return showPoiLegend;
	}
	

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible() {
		FilterPatternLegendDialog<T, S, U, V, W, X> dialog = (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
				.getPoiFilterPatternLegendDialog();
		// A dialog that was never created is null, and is treated as not visible.
		return dialog != null && dialog.isVisible();
	}

}
