/*
 * Builds the filter pattern menu for subscriptions on the base layer being edited, along with a
 * toggle action that shows a legend dialog. On construction, it asks the subscription caller for
 * the setups of the single edited base layer and wraps each one in a
 * SubscriptionFilterPatternSetupModelWrapper. It then hands that list, an action creator and the
 * legend action to the inherited fillFilterMenu. Each entry's action becomes a
 * SetSubscriptionFilterPatternRendererAction built from the setup's attached object. The setup
 * list is shared state that every fetch clears and refills, and a refresh must clear the menu from
 * the old list before refetching.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.SetSubscriptionFilterPatternRendererAction;
import de.alrevio.util.callback.CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;

public class SubscriptionFilterPatternMenu extends
		AbstractFilterPatternMenu {

	private static final long serialVersionUID = -7136258603895617470L;

	/**
	 * Reused for the menu's whole life: fetchSubscriptionFilterPatternSetups empties and refills
	 * this same instance, so nothing replaces the list reference.
	 */
	private List<ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>> subscriptionFilterPatternSetupModels = new ArrayList<>();

	/**
	 * Assigned in createFilterSubscriptionMenu before the menu is filled, because filling and
	 * refreshing both pass it along; it stays null until the constructor finishes.
	 */
	private AbstractToggleAction showSubscriptionLegend;

	public SubscriptionFilterPatternMenu(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.filter.subscription.filterPatternTitle"),
				baseLayerEditorPanel.getModelEnviroment(),
				baseLayerEditorPanel);
		// Runs after super so getBaseLayerEditorPanel can already resolve the panel through the
		// inherited filter provider.
		createFilterSubscriptionMenu();
	}
	
	/**
	 * The type parameters exist only so the callbacks can match the generic signature of
	 * createShowLegendAction; all casts to them are unchecked.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Model,S extends Model,U extends Model,V extends Model,W extends Model,X extends Model> void createFilterSubscriptionMenu() {
		// Lets the legend action create the dialog on demand; the panel only builds it when none
		// exists yet.
		final CallBack<FilterPatternLegendDialog<T,S,U,V,W,X>, Object> dialogCreator = new CallBack<FilterPatternLegendDialog<T,S,U,V,W,X>, Object>() {
			@Override
			public FilterPatternLegendDialog<T,S,U,V,W,X> execute(Object... s) {
				return (FilterPatternLegendDialog<T,S,U,V,W,X>) getBaseLayerEditorPanel()
						.createIfNullSubscriptionFilterPatternLegendDialog();
			}
		};

		// Returns the panel's current dialog without creating one, so the result can be null.
		final CallBack<FilterPatternLegendDialog<T,S,U,V,W,X>, Object> dialogFetcher = new CallBack<FilterPatternLegendDialog<T,S,U,V,W,X>, Object>() {
			@Override
			public FilterPatternLegendDialog<T,S,U,V,W,X> execute(Object... s) {
				return (FilterPatternLegendDialog<T,S,U,V,W,X>) getBaseLayerEditorPanel()
						.getSubscriptionFilterPatternLegendDialog();
			}
		};
		
		
		// Queries the server again on every call instead of reading the field, so the legend shows
		// the setups as they are at that moment; each result is wrapped and cast to the callback's
		// generic order.
		CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> modelFetcher = new CallBack<Collection<ModelFilterPatternSetup<S,T,U,V,X>>, Object>() {

			@Override
			public Collection<ModelFilterPatternSetup<S, T, U, V, X>> execute(Object... s) {
				Collection<SubscriptionFilterPatternSetupModel> subscriptionFilterPatternSetups = getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getSubscriptionCaller().fetchAllSubscriptionFilterPatternSetupsForAreaLayer(Collections.singleton(getBaseLayerEditorPanel().getEditBaseLayer()));
				List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<>(subscriptionFilterPatternSetups.size());
				for (SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel : subscriptionFilterPatternSetups) {
					
					list.add((ModelFilterPatternSetup<S, T, U, V, X>) new SubscriptionFilterPatternSetupModelWrapper(subscriptionFilterPatternSetupModel));
				}

				return list;
			}
		};
		
		
		// Must come before fillFilterSubscriptionMenu, which passes this action into the menu.
		showSubscriptionLegend = createShowLegendAction(
				"messages.filter.showLegend",
				AbstractLegendPane.SymbolType.POINT,
				dialogCreator,
				dialogFetcher,
				modelFetcher);

		fillFilterSubscriptionMenu();
		// Marks the first menu item as selected once the menu has been filled.
		getItem(0).setSelected(true);

	}


	private void fillFilterSubscriptionMenu() {
		fetchSubscriptionFilterPatternSetups();
		fillFilterMenu(subscriptionFilterPatternSetupModels,
				new CreateSetSubscriptionFilterActionCreator(),
				showSubscriptionLegend);

	}

	/**
	 * Fetches only for the edited base layer, passed as a one-element set. The list is cleared
	 * first so repeated fetches don't pile up duplicates, and an empty result leaves the list
	 * empty.
	 */
	private void fetchSubscriptionFilterPatternSetups() {
		Collection<SubscriptionFilterPatternSetupModel> subscriptionFilterPatternSetupModels;
		subscriptionFilterPatternSetupModels = getBaseLayerEditorPanel()
				.getModelEnviroment()
				.getAllCaller()
				.getSubscriptionCaller()
				.fetchAllSubscriptionFilterPatternSetupsForAreaLayer(
						Collections.singleton((getBaseLayerEditorPanel()
								.getEditBaseLayer())));

		this.subscriptionFilterPatternSetupModels.clear();
		for (SubscriptionFilterPatternSetupModel subsriptionFilterPatternSetupModel : subscriptionFilterPatternSetupModels) {
			this.subscriptionFilterPatternSetupModels
					.add(new SubscriptionFilterPatternSetupModelWrapper(
							subsriptionFilterPatternSetupModel));
		}

	}
	

	/**
	 * The cast only succeeds while the filter provider is a BaseLayerEditorPanel; any other
	 * provider would throw ClassCastException.
	 */
	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return (BaseLayerEditorPanel) getFilterProvider();
	}

	/**
	 * Turns a generic setup into the concrete subscription setup and builds the renderer action
	 * from it; a null setup yields an action with a null attached object.
	 */
	private class CreateSetSubscriptionFilterActionCreator implements
			FilterPatternMenuCallback {

		@Override
		public Action execute(FilterProvider filterProvider,
				ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup) {
			@SuppressWarnings("unchecked")
			ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> sModelFilterPatternSetup = (ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>) modelFilterPatternSetup;
			return new SetSubscriptionFilterPatternRendererAction(
					(BaseLayerEditorPanel) filterProvider,
					sModelFilterPatternSetup == null ? null
							: sModelFilterPatternSetup
									.getAttachedObject());
		}

	}

	public AbstractToggleAction getShowSubscriptionLegend() {
		return showSubscriptionLegend;
	}

	/**
	 * Unselects the toggle when the dialog closes, so the action's state matches the dialog's
	 * visibility.
	 */
	public void subscriptionFilterLegendDialogClosing() {
		showSubscriptionLegend.setSelected(false);
	}

	/**
	 * The order matters: clearMenu works on the old entries before the fetch replaces them, and
	 * the Long it returns is handed to refreshFilterPatternMenu along with the new list.
	 */
	public void refreshSubscriptionFilterPatternMenu() {
		Long filterPatternSetupModelId = clearMenu(subscriptionFilterPatternSetupModels);
		fetchSubscriptionFilterPatternSetups();
		refreshFilterPatternMenu(subscriptionFilterPatternSetupModels,
				new CreateSetSubscriptionFilterActionCreator(),
				showSubscriptionLegend, filterPatternSetupModelId);
	}
	
	/**
	 * Reports false when no legend dialog has been created yet, as well as when one exists but is
	 * hidden.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T extends Model,S extends Model,U extends Model,V extends Model,W extends Model,X extends Model> boolean isDialogVisible() {
		FilterPatternLegendDialog<T,S,U,V,W,X> dialog = (FilterPatternLegendDialog<T,S,U,V,W,X>) getBaseLayerEditorPanel().getSubscriptionFilterPatternLegendDialog();
		return dialog != null && dialog.isVisible();
	}

}
