/*
 * Builds a menu of letter filter pattern setups for the area layer being edited in a
 * BaseLayerEditorPanel, together with a toggle action that opens a point-symbol legend dialog.
 * Setups are fetched through the letter caller for that single layer and wrapped in
 * LetterFilterPatternSetupModelWrapper. They are stored in a field list that the inherited fill
 * and refresh helpers render, with a callback turning each one into a
 * SetLetterFilterPatternRendererAction. The legend dialog lives on the panel and is reached only
 * through creator and fetcher callbacks; the toggle is reset when that dialog closes.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.SetLetterFilterPatternRendererAction;
import de.alrevio.util.callback.CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;

public class LetterFilterPatternMenu extends AbstractFilterPatternMenu {

    private static final long serialVersionUID = -7136258603895617470L;
    /**
     * The wrapped letter setups for the edited layer. It is cleared and refilled in place, so the
     * helpers always work on this one list instance.
     */
    private List<ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>> letterFilterPatternSetupModels = new ArrayList<ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>>();

    public LetterFilterPatternMenu(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.letter.filterPatternTitle"), baseLayerEditorPanel
                .getModelEnviroment(), baseLayerEditorPanel);
        // Field initializers run once super returns, so letterFilterPatternSetupModels exists
        // before this call fills the menu.
        createFilterLetterMenu();
    }

    /**
     * Legend toggle. It is set once by createFilterLetterMenu and must exist before the menu is
     * filled, because fillFilterMenu receives it.
     */
    private AbstractToggleAction showLetterLegend;

    /**
     * create and fill the Letter filter menu
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> void createFilterLetterMenu() {

        // Each dialog callback uses a double cast through the raw dialog type to fit the method's
        // type parameters, which needs the suppressed warnings. The creator makes the dialog when
        // absent; the fetcher only reads the current one, which may be null.
        CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogCreator = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

            @Override
            public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... s) {
                return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel().createIfNullLetterFilterPatternLegendDialog();
            }
        };

        CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogFetcher = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

            @Override
            public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... s) {
                return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel().getLetterFilterPatternLegendDialog();
            }
        };

        // Fetches again on each execution and wraps the results into a new list, independent of
        // letterFilterPatternSetupModels.
        CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> modelFetcher = new CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object>() {
            @Override
            public Collection<ModelFilterPatternSetup<S, T, U, V, X>> execute(Object... s) {
                Collection<LetterFilterPatternSetupModel> letterFilterPatternSetups = getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getLetterCaller().fetchAllLetterFilterPatternSetupsForAreaLayer(
                        Collections.singleton(getBaseLayerEditorPanel().getEditBaseLayer()));

                List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<ModelFilterPatternSetup<S, T, U, V, X>>(letterFilterPatternSetups
                        .size());
                for (LetterFilterPatternSetupModel letterFilterPatternSetupModel : letterFilterPatternSetups) {
                    list.add((ModelFilterPatternSetup) new LetterFilterPatternSetupModelWrapper(letterFilterPatternSetupModel));
                }

                return (Collection<ModelFilterPatternSetup<S, T, U, V, X>>) list;
            }
        };

        // Letter legend Action
        showLetterLegend = createShowLegendAction("messages.filter.showLegend", AbstractLegendPane.SymbolType.POINT, dialogCreator, dialogFetcher, modelFetcher);

        // Must follow the assignment of showLetterLegend, which the fill step hands on to the
        // inherited helper.
        fillFilterLetterMenu();

        // After filling, the first entry of the menu starts out selected.
        getItem(0).setSelected(true);
    }

    private void fillFilterLetterMenu() {
        fetchLetterFilterPatternSetups();
        fillFilterMenu(letterFilterPatternSetupModels, new CreateSetLetterFilterActionCreator(), showLetterLegend);
    }

    /**
     * fill list with filterpatterns
     */
    private void fetchLetterFilterPatternSetups() {
        // Only the layer being edited is queried, wrapped in a one-element set.
        Collection<LetterFilterPatternSetupModel> letterFilterPatternSetupModels = getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getLetterCaller()
                .fetchAllLetterFilterPatternSetupsForAreaLayer(Collections.singleton(getBaseLayerEditorPanel().getEditBaseLayer()));

        // The old wrappers are dropped first so a refresh replaces rather than appends. An empty
        // result leaves the list empty.
        this.letterFilterPatternSetupModels.clear();
        for (LetterFilterPatternSetupModel subsriptionFilterPatternSetupModel : letterFilterPatternSetupModels) {
            this.letterFilterPatternSetupModels.add(new LetterFilterPatternSetupModelWrapper(subsriptionFilterPatternSetupModel));
        }
    }

    /**
     * Callback that maps one setup to the action that applies it to the panel.
     */
    private class CreateSetLetterFilterActionCreator implements FilterPatternMenuCallback {

        @SuppressWarnings({"unchecked"})
        @Override
        public Action execute(FilterProvider filterProvider, ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup) {
            ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> lModelFilterPatternSetup = (ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>) modelFilterPatternSetup;

            // The provider must be a BaseLayerEditorPanel or the cast fails. A null setup passes
            // null on to the action instead of throwing.
            return new SetLetterFilterPatternRendererAction((BaseLayerEditorPanel) filterProvider,
                    lModelFilterPatternSetup == null ? null : lModelFilterPatternSetup.getAttachedObject());
        }

    }

    public AbstractToggleAction getShowLetterLegend() {
        return showLetterLegend;
    }

    /**
     * reset checkbox for Letter filterpattern legend
     */
    public void letterFilterLegendDialogClosing() {
        // Unchecks the toggle so its state matches the legend dialog that is closing.
        showLetterLegend.setSelected(false);
    }

    protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
        // This cast depends on the filter provider stored by the superclass being the panel given
        // to the constructor.
        return (BaseLayerEditorPanel) getFilterProvider();
    }

    /**
     * clear, fetch and fill the letterfilter menu
     */
    public void refreshLetterFilterPatternMenu() {
        // clearMenu must run before the refetch so it still sees the previous setups. The id it
        // returns is passed through to refreshFilterPatternMenu after reloading.
        Long filterPatternSetupModelId = clearMenu(letterFilterPatternSetupModels);

        fetchLetterFilterPatternSetups();

        refreshFilterPatternMenu(letterFilterPatternSetupModels, new CreateSetLetterFilterActionCreator(), showLetterLegend, filterPatternSetupModelId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible() {
        // Reads the dialog with the plain getter, so checking visibility never creates it. A null
        // dialog is reported as not visible.
        FilterPatternLegendDialog<T, S, U, V, W, X> dialog = (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel()
                .getLetterFilterPatternLegendDialog();
        return dialog != null && dialog.isVisible();
    }

}
