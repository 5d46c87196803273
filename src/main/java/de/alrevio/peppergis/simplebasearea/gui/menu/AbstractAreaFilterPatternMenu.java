/*
 * Builds a menu of area filter pattern setups for one area layer, which subclasses supply through
 * getAreaLayerModel. The menu also holds a legend toggle and radio items for the disjunct class
 * filter sets that are related to that layer. createFilterAreaPatternMenu wires three callbacks
 * that create the legend dialog, fetch it, and load wrapped setups. It then builds the show-legend
 * toggle, fills the menu and selects the first item. Fetched setups are wrapped and stored in
 * areaFilterPatternSetupModels, which a refresh clears and refills while passing on the previously
 * selected setup id. getAdditionalFilterSets pairs each radio item with its action, so
 * showAdditionalDialog can fire the one that is selected.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModelImpl;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.simplebasearea.action.SetAreaFilterPatternRendererAction;
import de.alrevio.peppergis.simplebasearea.action.SetDisjunctClassFilterSetRendererAction;
import de.alrevio.util.callback.CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.util.datatypes.Tupel;

/**
 * A {@link AbstractFilterPatternMenu} that shows the possible
 * {@link AreaFilterPatternSetupModel setups} in a menu. Additionally radio
 * buttons for the disjunct class filter sets of the area layer.
 */
public abstract class AbstractAreaFilterPatternMenu extends AbstractFilterPatternMenu {

	private static final long serialVersionUID = -7441177185517112095L;

	/**
	 * Created in createFilterAreaPatternMenu and null until then, so areaFilterLegendDialogClosing
	 * and getShowAreaLegend depend on that method having run.
	 */
	private AbstractToggleAction showAreaLegend;

	/**
	 * Wrapped setups currently in the menu; the same list instance is cleared and refilled on
	 * every fetch.
	 */
	private List<ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>> areaFilterPatternSetupModels = new ArrayList<>();
	/**
	 * Action and radio pairs from the latest getAdditionalFilterSets call; it is null before that
	 * call, which showAdditionalDialog relies on having happened.
	 */
	private List<Tupel<SetDisjunctClassFilterSetRendererAction, JRadioButtonMenuItem>> setDisjunctClassFilterSetRendererActions;

	public AbstractAreaFilterPatternMenu(ModelEnviroment modelEnviroment, FilterProvider baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.filterPatternTitle"),
				modelEnviroment, baseLayerEditorPanel);
	}

	protected AbstractAreaFilterPatternMenu(String title, ModelEnviroment modelEnviroment,
			FilterProvider baseLayerEditorPanel) {
		super(title, modelEnviroment, baseLayerEditorPanel);
	}

	/**
	 * The type parameters only satisfy the generic signature of createShowLegendAction, and the
	 * double casts through the raw FilterPatternLegendDialog bridge the provider's dialog type to
	 * them. Call this only once getAreaLayerModel can answer, because the callbacks and the fill
	 * both query it.
	 */
	protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> void createFilterAreaPatternMenu() {
		CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogCreator = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {
			@Override
			public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... s) {
				// The provider returns the existing dialog for this layer or creates one if there
				// is none.
				return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getFilterProvider()
						.createIfNullAreaFilterPatternLegendDialog(getAreaLayerModel());
			}
		};
		CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogFetcher = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {
			@Override
			public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... s) {
				return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getFilterProvider()
						.getAreaFilterPatternLegendDialog(getAreaLayerModel());
			}
		};

		// Queries the setups anew on every call, independently of the stored list, and wraps each
		// one into a list presized to the fetched count.
		CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> modelFetcher = new CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object>() {
			@Override
			public Collection<ModelFilterPatternSetup<S, T, U, V, X>> execute(Object... s) {
				Collection<AreaFilterPatternSetupModel> areaFilterPatternSetups = getModelEnviroment().getAllCaller()
						.getAreaCaller().fetchAllAreaFilterPatternSetupModelsForAreaLayer(
								Collections.singleton(getAreaLayerModel()));

				List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<ModelFilterPatternSetup<S, T, U, V, X>>(
						areaFilterPatternSetups.size());
				for (AreaFilterPatternSetupModel areaFilterPatternSetupModel : areaFilterPatternSetups) {
					list.add((ModelFilterPatternSetup) new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel));
				}
				return list;
			}
		};

		showAreaLegend = createShowLegendAction("messages.filter.showLegend", AbstractLegendPane.SymbolType.AREA,
				dialogCreator, dialogFetcher, modelFetcher);
		fillFilterAreaPatternMenu();
		// Marks the item at index 0 of the freshly filled menu as selected.
		getItem(0).setSelected(true);
	}

	private void fillFilterAreaPatternMenu() {
		fetchFilterAreaPatternSetups();

		fillFilterMenu(areaFilterPatternSetupModels, new CreateSetAreaFilterActionCreator(), showAreaLegend);
	}

	/**
	 * Clearing before adding keeps repeated fetches from duplicating entries, and the list
	 * instance itself is kept.
	 */
	private void fetchFilterAreaPatternSetups() {
		Collection<AreaFilterPatternSetupModel> newAreaFilterPatternSetupModels = fetchSetups();
		areaFilterPatternSetupModels.clear();
		for (AreaFilterPatternSetupModel areaFilterPatternSetupModel : newAreaFilterPatternSetupModels) {
			areaFilterPatternSetupModels.add(new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel));
		}
	}

	/**
	 * Protected so subclasses can supply other setups; the singleton set limits the query to this
	 * menu's layer.
	 */
	protected Collection<AreaFilterPatternSetupModel> fetchSetups() {
		return getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaFilterPatternSetupModelsForAreaLayer(Collections.singleton(getAreaLayerModel()));
	}

	public void refreshAreaFilterPatternMenu() {
		// clearMenu returns the id of the setup that was selected, and refreshFilterPatternMenu
		// uses it to restore the selection. The id must be captured before the fetch replaces the
		// list contents.
		Long filterPatternSetupModelId = clearMenu(areaFilterPatternSetupModels);

		fetchFilterAreaPatternSetups();

		refreshFilterPatternMenu(areaFilterPatternSetupModels, new CreateSetAreaFilterActionCreator(), showAreaLegend,
				filterPatternSetupModelId);
	}

	/**
	 * Removes every menu item but leaves the stored setup list and radio pairs untouched.
	 */
	protected void clear() {
		removeAll();
	}

	/**
	 * Turns each wrapped setup into a SetAreaFilterPatternRendererAction for this menu's layer; a
	 * null setup gives an action with a null setup.
	 */
	private class CreateSetAreaFilterActionCreator implements FilterPatternMenuCallback {

		@Override
		public Action execute(FilterProvider filterProvider,
				ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup) {
			// Unchecked cast: generic arguments are erased, so only the later use of
			// getAttachedObject is checked at runtime.
			ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> cModelFilterPatternSetup = (ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>) modelFilterPatternSetup;
			return new SetAreaFilterPatternRendererAction(filterProvider,
					(cModelFilterPatternSetup == null) ? null : cModelFilterPatternSetup.getAttachedObject(),
					getAreaLayerModel(), getModelEnviroment());
		}

	}

	public void areaFilterLegendDialogClosing() {
		// Unticks the legend toggle so the menu reflects that the legend dialog is closing.
		showAreaLegend.setSelected(false);
	}

	public AbstractToggleAction getShowAreaLegend() {
		return showAreaLegend;
	}

	@Override
	protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible() {
		// Only looks the dialog up without creating it, so the result is false while no dialog
		// exists for the layer.
		FilterPatternLegendDialog<T, S, U, V, W, X> dialog = (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getFilterProvider()
				.getAreaFilterPatternLegendDialog(getAreaLayerModel());
		return (dialog != null && dialog.isVisible());
	}

	@Override
	protected List<JRadioButtonMenuItem> getAdditionalFilterSets() {
		// Starts from a copy of the base class's items and appends this layer's disjunct class
		// filter set radios to it.
		List<JRadioButtonMenuItem> additionals = new LinkedList<>(super.getAdditionalFilterSets());

		ModelEnviroment modelEnviroment = getModelEnviroment();
		Collection<DisjunctClassFilterSetModel> disjunctClassFilterSets = modelEnviroment.getAllCaller()
				.getAreaCaller().fetchAllDisjunctClassFilterSets();
		List<DisjunctClassFilterSetModelImpl> disjunctClassFilterSetImpls = new ArrayList<>(
				disjunctClassFilterSets.size());
		// Only DisjunctClassFilterSetModelImpl instances get relations attached; other set types
		// are still looped over below with whatever relations they already carry.
		disjunctClassFilterSets.forEach(d -> {
			if (d instanceof DisjunctClassFilterSetModelImpl)
				disjunctClassFilterSetImpls.add((DisjunctClassFilterSetModelImpl) d);
		});
		// Replaced on each call, so pairs from an earlier build are dropped together with their
		// radio items.
		setDisjunctClassFilterSetRendererActions = new LinkedList<>();
		// The relations must be attached before filtering, because isDisjunctClassFilterSetToAdd
		// reads them.
		DisjunctClassFilterSetModelImpl.attachDisjunctClassFilterAreaLayerRelations(disjunctClassFilterSetImpls);
		for (DisjunctClassFilterSetModel disjunctClassFilterSetModel : disjunctClassFilterSets) {
			if (isDisjunctClassFilterSetToAdd(disjunctClassFilterSetModel)) {
				SetDisjunctClassFilterSetRendererAction setDisjunctClassFilterSetRendererAction = createDisjunctClassFilterRadioButton(disjunctClassFilterSetModel);
				JRadioButtonMenuItem radio = new JRadioButtonMenuItem(setDisjunctClassFilterSetRendererAction);
				setDisjunctClassFilterSetRendererActions
						.add(new Tupel<SetDisjunctClassFilterSetRendererAction, JRadioButtonMenuItem>(
								setDisjunctClassFilterSetRendererAction, radio));
				additionals.add(radio);
			}
		}
		return additionals;
	}

	/**
	 * Returns true at the first relation whose layer equals this menu's layer, and false for a set
	 * without relations. For example, with relations to layers A and B and the menu layer B, the
	 * result is true at the second relation.
	 */
	protected boolean isDisjunctClassFilterSetToAdd(DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		AreaLayerModel layer = getAreaLayerModel();

		for (DisjunctClassFilterAreaLayerRelationModel rel : disjunctClassFilterSetModel
				.iterableDisjunctClassFilterAreaLayerRelations()) {
			AreaLayerModel relLayer = rel.getAreaLayer();
			if (new EqualsBuilder().append(layer, relLayer).isEquals())
				return true;
		}

		return false;
	}

	private SetDisjunctClassFilterSetRendererAction createDisjunctClassFilterRadioButton(
			DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		return new SetDisjunctClassFilterSetRendererAction(getFilterProvider(), disjunctClassFilterSetModel,
				getAreaLayerModel());
	}

	protected abstract AreaLayerModel getAreaLayerModel();

	@Override
	protected boolean showAdditionalDialog() {
		// The first selected radio wins: its action is fired with a null event and true is
		// returned. The result is false when no radio is selected.
		for (Tupel<SetDisjunctClassFilterSetRendererAction, JRadioButtonMenuItem> action : setDisjunctClassFilterSetRendererActions) {
			if (action.getElement2().isSelected()) {
				SetDisjunctClassFilterSetRendererAction sAction = action.getElement1();
				sAction.actionPerformed(null);
				return true;
			}
		}
		return false;
	}

	/**
	 * @see javax.swing.JMenu#add(javax.swing.Action)
	 */
	@Override
	public JMenuItem add(Action a) {
		// Delegates unchanged to JMenu.add(Action).
		return super.add(a);
	}

	@Override
	public JMenuItem add( JMenuItem menuItem) {
		// Delegates unchanged to JMenu.add(JMenuItem).
		return super.add(menuItem);
	}

}
