/*
 * Builds the parcel filter pattern menu for the layer being edited in a BaseLayerEditorPanel.
 * During construction it first creates a show-legend toggle action from three callbacks: one opens
 * the parcel legend dialog, one only looks it up, and one reloads the parcel filter pattern
 * setups. It then loads the setups for the edited layer through the street net caller and passes
 * them, wrapped, to the inherited menu-filling code. That code also receives a creator that builds
 * a SetParcelFilterPatternRendererAction for each entry. The initial fill and
 * refreshParcelFilterPatternMenu both rewrite one shared list field in place.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.SetParcelFilterPatternRendererAction;
import de.alrevio.util.callback.CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;

public class ParcelFilterPatternMenu extends AbstractFilterPatternMenu {

	private static final long serialVersionUID = -7136258603895617470L;
	/**
	 * Wrapped setups for the edited layer. The same list object is kept for the menu's lifetime,
	 * and each fetch replaces its contents.
	 */
	private List<ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>> parcelFilterPatternSetupModels = new ArrayList<ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>>();
	/**
	 * Legend toggle built once in createFilterParcelMenu and passed to the initial fill and to
	 * every refresh. It stays null until construction reaches that point.
	 */
	private AbstractToggleAction showParcelLegend;

	public ParcelFilterPatternMenu(final BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.filter.parcel.filterPatternTitle"),
				baseLayerEditorPanel.getModelEnviroment(), baseLayerEditorPanel);
		// This runs after the super constructor returns, so the field initializer above has
		// already created the list that this call fills.
		createFilterParcelMenu();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> void createFilterParcelMenu() {
		// Asks the panel for its parcel legend dialog and has it created when absent. The double
		// cast through the raw type fits the panel's dialog to this method's free type parameters.
		CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogCreator = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

			public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... args) {

				return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
						.createIfNullParcelFilterPatternLegendDialog();

			}
		};
		// Only looks up the existing dialog, so it can return null if the dialog was never
		// created.
		CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogFetcher = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

			public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... args) {

				return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
						.getParcelFilterPatternLegendDialog();

			}
		};

		// Each run queries the street net caller again and wraps the result into a new list. The
		// menu's own list field is left untouched.
		CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> modelFetcher = new CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object>() {

			public Collection<ModelFilterPatternSetup<S, T, U, V, X>> execute(Object... args) {

				Collection<ParcelFilterPatternSetupModel> parcelFilterPatternSetups = getBaseLayerEditorPanel()
						.getModelEnviroment()
						.getAllCaller()
						.getStreetNetCaller()
						.fetchAllParcelFilterPatternSetupsForAreaLayer(
								Collections
										.singleton(getBaseLayerEditorPanel()
												.getEditBaseLayer()));

				List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<ModelFilterPatternSetup<S, T, U, V, X>>(
						parcelFilterPatternSetups.size());
				for (ParcelFilterPatternSetupModel parcelFilterPatternSetupModel : parcelFilterPatternSetups) {
					list.add((ModelFilterPatternSetup) new ParcelFilterPatternSetupModelWrapper(
							parcelFilterPatternSetupModel));
				}

				return list;

			}

		};

		// The toggle must exist before the menu is filled, because fillFilterMenu receives it.
		showParcelLegend = createShowLegendAction(
				"messages.filter.showLegend", AbstractLegendPane.SymbolType.POINT, dialogCreator,
				dialogFetcher, modelFetcher);

		fillFilterParcelMenu();
		// Selects the first item, which exists only after the fill above has added entries.
		getItem(0).setSelected(true);
	}

	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return (BaseLayerEditorPanel) getFilterProvider();
	}

	private void fillFilterParcelMenu() {
		// Fetching comes first so that fillFilterMenu sees the current setups for the edited
		// layer.
		fetchParcelFilterPatternSetups();

		fillFilterMenu(parcelFilterPatternSetupModels,
				new CreateSetParcelFilterActionCreator(), showParcelLegend);
	}

	private void fetchParcelFilterPatternSetups() {
		Collection<ParcelFilterPatternSetupModel> parcelFilterPatternSetupModels = getBaseLayerEditorPanel()
				.getModelEnviroment()
				.getAllCaller()
				.getStreetNetCaller()
				.fetchAllParcelFilterPatternSetupsForAreaLayer(
						Collections.singleton(getBaseLayerEditorPanel()
								.getEditBaseLayer()));

		// Clearing before adding means a refetch replaces the entries instead of appending to
		// them. An empty fetch result leaves the list empty.
		this.parcelFilterPatternSetupModels.clear();
		for (ParcelFilterPatternSetupModel subsriptionFilterPatternSetupModel : parcelFilterPatternSetupModels) {
			this.parcelFilterPatternSetupModels
					.add(new ParcelFilterPatternSetupModelWrapper(
							subsriptionFilterPatternSetupModel));
		}
	}

	/**
	 * Turns the setup behind one menu entry into the action that applies that parcel pattern to
	 * the panel.
	 */
	private class CreateSetParcelFilterActionCreator implements
			FilterPatternMenuCallback {

		@SuppressWarnings("unchecked")
		public Action execute(
				FilterProvider filterProvider,
				ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup) {
			// The wildcard setup is cast to the parcel type parameters, which matches the
			// ParcelFilterPatternSetupModelWrapper entries placed in the list.
			ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> pModelFilterPatternSetup = (ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>) modelFilterPatternSetup;
			// A null setup still produces an action, built with a null setup model instead of an
			// attached object.
			return new SetParcelFilterPatternRendererAction(
					(BaseLayerEditorPanel) filterProvider,
					pModelFilterPatternSetup == null ? null
							: pModelFilterPatternSetup.getAttachedObject());
		}
	}

	public AbstractToggleAction getShowParcelLegend() {
		return showParcelLegend;
	}

	public void parcelFilterLegendDialogClosing() {
		// Deselects the legend toggle so that its state matches a dialog that is closing.
		showParcelLegend.setSelected(false);
	}

	public void refreshParcelFilterPatternMenu() {
		// clearMenu has to read the list before fetchParcelFilterPatternSetups clears and refills
		// it. The Long it returns is then handed to refreshFilterPatternMenu.
		Long filterPatternSetupModelId = clearMenu(parcelFilterPatternSetupModels);

		fetchParcelFilterPatternSetups();

		refreshFilterPatternMenu(parcelFilterPatternSetupModels,
				new CreateSetParcelFilterActionCreator(), showParcelLegend,
				filterPatternSetupModelId);

	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible() {
		FilterPatternLegendDialog<T, S, U, V, W, X> dialog = (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
				.getParcelFilterPatternLegendDialog();
		// A dialog that was never created is null, and counts as not visible.
		return dialog != null && dialog.isVisible();
	}

}
