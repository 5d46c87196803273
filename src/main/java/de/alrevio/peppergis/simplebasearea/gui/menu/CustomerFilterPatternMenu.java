/*
 * Builds a menu of customer filter pattern setups for the area layer being edited in a
 * BaseLayerEditorPanel, plus a toggle action that shows a point-symbol legend dialog. Setups come
 * from the base caller for that one layer. They are wrapped in
 * CustomerFilterPatternSetupModelWrapper, kept in a field list and passed to the inherited fill
 * and refresh helpers. A callback turns each setup into a SetCustomerFilterPatternRendererAction.
 * The panel holds the legend dialog; this menu only creates or looks it up through callbacks and
 * resets the toggle when the dialog closes.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.SetCustomerFilterPatternRendererAction;
import de.alrevio.util.callback.CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;

public class CustomerFilterPatternMenu extends AbstractFilterPatternMenu {

    private static final long serialVersionUID = -7136258603895617470L;
    /**
     * The wrapped setups for the edited layer. fetchCustomerFilterPatternSetups clears and refills
     * this same list object, so the fill and refresh helpers always receive this instance.
     */
    private List<ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>> customerFilterPatternSetupModels = new ArrayList<ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>>();

    /**
     * Toggle that shows the legend. It is assigned once in createFilterCustomerMenu and unchecked
     * again by customerFilterLegendDialogClosing.
     */
    private AbstractToggleAction showCustomerLegend;

    public CustomerFilterPatternMenu(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.customer.filterPatternTitle"), baseLayerEditorPanel
                .getModelEnviroment(), baseLayerEditorPanel);
        // Runs after super returns, so the field initializer for the setup list has already run
        // and the list is non-null when the menu is filled.
        createFilterCustomerMenu();
    }

    /**
     * create and fill the customer filter menu
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> void createFilterCustomerMenu() {

        // Each dialog callback recasts the panel's concrete legend dialog to this method's type
        // parameters through a raw cast the compiler cannot check, hence the suppressed unchecked
        // and rawtypes warnings. The creator builds the dialog on first use, while the fetcher
        // returns only what already exists.
        CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogCreator = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

            @Override
            public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... s) {
                return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel().createIfNullCustomerFilterPatternLegendDialog();
            }
        };

        CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogFetcher = new CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object>() {

            @Override
            public FilterPatternLegendDialog<T, S, U, V, W, X> execute(Object... s) {
                return (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel().getCustomerFilterPatternLegendDialog();
            }
        };

        // Queries the caller again on every call and builds its own list of fresh wrappers instead
        // of reading the field. The legend therefore reflects the fetch made when it runs.
        CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> modelFetcher = new CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object>() {
            @Override
            public Collection<ModelFilterPatternSetup<S, T, U, V, X>> execute(Object... s) {
                Collection<CustomerFilterPatternSetupModel> customerFilterPatternSetups = getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getBaseCaller().fetchAllCustomerFilterPatternSetupsForAreaLayer(
                        Collections.singleton(getBaseLayerEditorPanel().getEditBaseLayer()));

                List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<ModelFilterPatternSetup<S, T, U, V, X>>(customerFilterPatternSetups
                        .size());
                for (CustomerFilterPatternSetupModel customerFilterPatternSetupModel : customerFilterPatternSetups) {
                    list.add((ModelFilterPatternSetup) new CustomerFilterPatternSetupModelWrapper(customerFilterPatternSetupModel));
                }

                return (Collection<ModelFilterPatternSetup<S, T, U, V, X>>) list;
            }
        };

        // customer legend Action
        showCustomerLegend = createShowLegendAction("messages.filter.showLegend", AbstractLegendPane.SymbolType.POINT, dialogCreator, dialogFetcher,
                modelFetcher);

        // Filling passes showCustomerLegend along, so it has to follow the assignment above or the
        // menu would receive null.
        fillFilterCustomerMenu();

        // Marks the first menu entry as selected once the menu has been filled.
        getItem(0).setSelected(true);

    }

    private void fillFilterCustomerMenu() {
        fetchCustomerFilterPatternSetups();
        fillFilterMenu(customerFilterPatternSetupModels, new CreateSetCustomerFilterActionCreator(), showCustomerLegend);
    }

    /**
     * fill list with filterpatterns for customers
     */
    private void fetchCustomerFilterPatternSetups() {
        // Only the layer currently being edited is queried, wrapped as a one-element set.
        Collection<CustomerFilterPatternSetupModel> customerFilterPatternSetupModels = getBaseLayerEditorPanel().getModelEnviroment()
                .getAllCaller().getBaseCaller().fetchAllCustomerFilterPatternSetupsForAreaLayer(
                        Collections.singleton(getBaseLayerEditorPanel().getEditBaseLayer()));

        // Clearing first stops repeated refreshes from adding duplicates. If the caller returns no
        // setups, the list ends up empty.
        this.customerFilterPatternSetupModels.clear();
        for (CustomerFilterPatternSetupModel subsriptionFilterPatternSetupModel : customerFilterPatternSetupModels) {
            this.customerFilterPatternSetupModels.add(new CustomerFilterPatternSetupModelWrapper(subsriptionFilterPatternSetupModel));
        }

    }

    /**
     * Callback the inherited helpers use to turn one setup into the menu action that applies it to
     * the panel.
     */
    private class CreateSetCustomerFilterActionCreator implements FilterPatternMenuCallback {

        @SuppressWarnings({"unchecked"})
        @Override
        public Action execute(FilterProvider filterProvider, ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup) {
            ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> lModelFilterPatternSetup = (ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>) modelFilterPatternSetup;
            // The cast requires the provider to be a BaseLayerEditorPanel. A null setup does not
            // fail; it yields an action built with a null attached object.
            return new SetCustomerFilterPatternRendererAction((BaseLayerEditorPanel) filterProvider,
                    lModelFilterPatternSetup == null ? null : lModelFilterPatternSetup.getAttachedObject());
        }

    }

    public AbstractToggleAction getShowCustomerLegend() {
        return showCustomerLegend;
    }

    /**
     * reset checkbox for customer filterpattern legend
     */
    public void customerFilterLegendDialogClosing() {
        // Brings the toggle's checked state back in line with a legend dialog that is being
        // closed.
        showCustomerLegend.setSelected(false);
    }

    protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
        // The constructor hands the panel to the superclass, and this cast relies on the stored
        // filter provider being that panel.
        return (BaseLayerEditorPanel) getFilterProvider();
    }

    /**
     * clear, fetch and fill the customerfilter menu
     */
    public void refreshCustomerFilterPatternMenu() {
        // clearMenu is handed the old list before it is refetched. The Long it returns is passed
        // unchanged to refreshFilterPatternMenu once the new setups are loaded.
        Long filterPatternSetupModelId = clearMenu(customerFilterPatternSetupModels);

        fetchCustomerFilterPatternSetups();

        refreshFilterPatternMenu(customerFilterPatternSetupModels, new CreateSetCustomerFilterActionCreator(), showCustomerLegend,
                filterPatternSetupModelId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible() {
        // Uses the plain getter rather than createIfNullCustomerFilterPatternLegendDialog, so
        // checking visibility never creates the dialog. A dialog that was never created counts as
        // not visible.
        FilterPatternLegendDialog<T, S, U, V, W, X> dialog = (FilterPatternLegendDialog<T, S, U, V, W, X>) (FilterPatternLegendDialog) getBaseLayerEditorPanel().getCustomerFilterPatternLegendDialog();
        return dialog != null && dialog.isVisible();
    }

}
