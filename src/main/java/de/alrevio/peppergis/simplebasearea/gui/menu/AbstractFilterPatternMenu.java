/*
 * Builds a Swing menu with a leading "no pattern" radio item and one radio item per filter pattern
 * setup, and keeps that menu, the model cache and an optional legend dialog in step.
 * fillFilterMenu appends the layout. The other methods find a setup's item by recomputing the same
 * offset from getStartingAdditionalMenuItems, so item position minus offset indexes the setup
 * list. clearMenu notes the selected setup's model id, evicts each setup's model graph from the
 * cache and empties the menu; refreshFilterPatternMenu refills it and restores that selection.
 * Subclasses supply the hooks, isDialogVisible and, through createShowLegendAction, the legend
 * toggle.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.FilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.swing.MenuScroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.ralsarix.swing.AbstractToggleAction;

public abstract class AbstractFilterPatternMenu extends JMenu {

	private static final long serialVersionUID = -2500958975818488191L;
	
	/**
	 * Source of the model cache that setups are evicted from; it is also handed to the legend
	 * dialog when a setup is shown.
	 */
	private ModelEnviroment modelEnviroment;
	/**
	 * Passed to the FilterPatternMenuCallback for every radio item built in fillFilterMenu.
	 */
	private FilterProvider filterProvider;

	public AbstractFilterPatternMenu(final String title, final ModelEnviroment modelEnviroment,
			final FilterProvider filterProvider) {
		super(title);
		this.modelEnviroment = modelEnviroment;
		this.filterProvider = filterProvider;

		MenuScroller.setScrollerFor(this, 20, 1, 1, 1);
	}

	/**
	 * Returns a toggle for the legend dialog. Turning it off disposes whatever dialogFetcher
	 * returns, if anything. Turning it on creates a dialog with dialogCreator and shows it for the
	 * setup whose radio item is selected. Setups from setupFetcher are matched to menu items by
	 * position, so they must come in the order the menu was filled with.
	 */
	protected <T extends Model,S extends Model,U extends Model,V extends Model,W extends Model,X extends Model> AbstractToggleAction createShowLegendAction(final String titleMessageKey,
			final AbstractLegendPane.SymbolType symbolType, final CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogCreator, final CallBack<FilterPatternLegendDialog<T, S, U, V, W, X>, Object> dialogFetcher,
			final CallBack<Collection<ModelFilterPatternSetup<S, T, U, V, X>>, Object> setupFetcher) {
		return new AbstractToggleAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						titleMessageKey)) {
			private static final long serialVersionUID = -8966934151354211927L;

			@Override
			public void turnOff() {
				final FilterPatternLegendDialog<T, S, U, V, W, X> filterPatternLegendDialog = dialogFetcher.execute();
				if (filterPatternLegendDialog != null) {
					filterPatternLegendDialog.dispose();
				}
			}

			@Override
			public void turnOn() {
				final FilterPatternLegendDialog<T, S, U, V, W, X> filterPatternLegendDialog = dialogCreator.execute();
				final List<ModelFilterPatternSetup<S, T, U, V, X>> list = new ArrayList<ModelFilterPatternSetup<S, T, U, V, X>>(setupFetcher.execute());
				ModelFilterPatternSetup<S, T, U, V, X> selected = null;
				final List<JMenuItem> menuItems = getStartingAdditionalMenuItems();
				// Offset of the first setup item: one for the "no pattern" item, plus the starting
				// items and their separator when there are any. With two starting items, items 0
				// and 1 are those, 2 is the separator, 3 is "no pattern" and the first setup sits
				// at 4.
				final int start = 1+(menuItems.isEmpty()?0:(1+menuItems.size()));
				// The two trailing items, a separator and the legend action, are never setups.
				// Items of extra filter sets lie past the list size and are skipped by the index
				// check.
				for (int i = start;
						i < getItemCount() - 2; i++) {
					final int index = i - start;
					if (index < list.size()) {
						final ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup = list.get(index);
						if (getItem(i).isSelected()) {
							selected = modelFilterPatternSetup;
							break;
						}
					}
				}
				
				// No setup item is selected, as when "no pattern" or an extra filter set is
				// chosen, so the subclass hook gets its turn; its return value is not used.
				if (selected==null){
					showAdditionalDialog();
				}
				
				// The freshly created dialog is configured and made visible only when a setup item
				// was found.
				if (selected != null){
					filterPatternLegendDialog.setFilterPatternSetup(selected, symbolType, modelEnviroment);
					filterPatternLegendDialog.setVisible(true);
				}
			}
		};

	}

	/**
	 * Hook run when the legend is turned on with no setup item selected; the base version does
	 * nothing and returns false.
	 */
	protected boolean showAdditionalDialog() {
		return false;
	}

	/**
	 * Appends the layout the index arithmetic relies on. First come the starting items and a
	 * separator when there are any. Next is the "no pattern" item built from a null setup, then
	 * one item per setup in list order and a separator. Extra filter sets and another separator
	 * follow when there are any, and the legend action comes last. Items are appended, so the menu
	 * must be empty beforehand, as clearMenu leaves it, or the offsets no longer line up.
	 */
	protected <T extends Model, S extends Model, U extends Model, V extends Model, X extends Model> void fillFilterMenu(final List<ModelFilterPatternSetup<T, S, U, V, X>> modelFilterPatternSetups,
			final FilterPatternMenuCallback setFilterActionCreator, final Action showLegendAction) {
		
		final List<JMenuItem> menuItems = getStartingAdditionalMenuItems();
		if (!menuItems.isEmpty()){
			for (final JMenuItem menuItem : menuItems) {
				add(menuItem);
			}
			addSeparator();
		}

		// One group spans the "no pattern" item, every setup item and the extra filter sets, so
		// selecting any of them deselects the rest.
		final ButtonGroup buttonGroup = new ButtonGroup();
		final JRadioButtonMenuItem emptyMenuItem = new JRadioButtonMenuItem(
				setFilterActionCreator.execute(filterProvider,
						null));
		buttonGroup.add(emptyMenuItem);
		add(emptyMenuItem);

		for (final ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup : modelFilterPatternSetups) {
			final JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(
					setFilterActionCreator.execute(filterProvider,
							modelFilterPatternSetup));
			buttonGroup.add(menuItem);
			add(menuItem);
		}

		addSeparator();
		
		final List<JRadioButtonMenuItem> additionalFilterSets = getAdditionalFilterSets();
		if (!additionalFilterSets.isEmpty()){
			for (final JRadioButtonMenuItem radioButtonMenuItem : additionalFilterSets) {
				add(radioButtonMenuItem);
				buttonGroup.add(radioButtonMenuItem);
			}
			
			addSeparator();
		}
		
		add(showLegendAction);

		// Selection starts on "no pattern"; refreshFilterPatternMenu may move it afterwards.
		emptyMenuItem.setSelected(true);
	}

	/**
	 * Extra radio items placed after the setups and joined to the same button group; none by
	 * default.
	 */
	protected List<JRadioButtonMenuItem> getAdditionalFilterSets() {
		return Collections.emptyList();
	}

	/**
	 * Items placed above the radio group. Each call must return as many items as when the menu was
	 * filled, because every method recomputes the setup offset from this count.
	 */
	protected List<JMenuItem> getStartingAdditionalMenuItems() {
		return Collections.emptyList();
	}

	/**
	 * Walks the setup items with the same offset as the legend toggle and remembers the id of the
	 * model attached to the selected setup. It evicts each visited setup's models from the cache,
	 * then removes all menu items. Returns null when no setup item was selected, for example when
	 * "no pattern" was. The result can be passed to refreshFilterPatternMenu to restore the
	 * selection.
	 */
	protected <T extends Model, S extends Model, U extends Model, V extends Model, X extends Model> Long clearMenu(final List<ModelFilterPatternSetup<T, S, U, V, X>> modelFilterPatternSetups) {
		Long filterPatternSetupModelId = null;
		final List<JMenuItem> menuItems = getStartingAdditionalMenuItems();
		final int start = 1+(menuItems.isEmpty()?0:(1+menuItems.size()));
		for (int i = start; i < getItemCount() - 2; i++) {
			final int index = i - start;
			if (index>=0 && index < modelFilterPatternSetups.size()) {
				final ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup = modelFilterPatternSetups.get(index);
				if (getItem(i).isSelected()) {
					filterPatternSetupModelId = ((Model) modelFilterPatternSetup.getAttachedObject()).getId();
				}
				
				evictCascading(modelFilterPatternSetup);
			}
		}

		removeAll();
		
		return filterPatternSetupModelId;
	}

	/**
	 * Evicts from the inside out. For each relation and each of its parameters it evicts the
	 * attribute value filter tree, any subscription area relations and the object filter's model,
	 * then the parameter's model. After that come the relation's model and finally the setup's own
	 * model. Parameters without an object filter only lose their own model.
	 */
	private  <T extends Model, S extends Model, U extends Model, V extends Model, X extends Model> void evictCascading(final ModelFilterPatternSetup<T, S, U, V, X> modelFilterPatternSetup) {
		final ModelCache modelCache = modelEnviroment.getModelCache();
		for (final FilterPatternRelation<S, T, U, V, AttributeValueFilterModel, X, AreaLayerModel> filterPatternRelation : modelFilterPatternSetup
				.getRelations()) {
			for (final FilterPatternParameter<U, S, T, V, AttributeValueFilterModel, X, AreaLayerModel> filterPatternParameterModel : filterPatternRelation
					.getFilterPatternParameter()) {
				final ObjectFilter<V, AttributeValueFilterModel> objectFilter = filterPatternParameterModel
						.getObjectFilter();
				if (objectFilter != null) {
					final AttributeValueFilterModel attributeValueFilter = objectFilter.getAttributeValueFilter();
					if (attributeValueFilter != null) {
						evictRek(attributeValueFilter);
					}
					evictSpecial(objectFilter, modelCache);
					modelCache.evictModel(objectFilter.getAttachedObject());
				}
				modelCache.evictModel(filterPatternParameterModel.getAttachedObject());
			}
			modelCache.evictModel(filterPatternRelation.getAttachedObject());
		}
		modelCache.evictModel(modelFilterPatternSetup.getAttachedObject());
	}

	/**
	 * Only an attached SubscriptionFilterModel has extra models to drop, namely each of its area
	 * relations; any other filter is left as is.
	 */
	private void evictSpecial(final ObjectFilter<?, ?> objectFilter,
			final ModelCache modelCache) {
		final Object filter = objectFilter.getAttachedObject();
		if (filter instanceof SubscriptionFilterModel){
			final SubscriptionFilterModel subscriptionFilter = (SubscriptionFilterModel) filter;
			for (final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilter.iterableSubscriptionFilterAreaRelation()) {
				modelCache.evictModel(subscriptionFilterAreaRelationModel);
			}
		}
	}

	/**
	 * Depth first: every child filter, and its children in turn, is evicted before its parent.
	 */
	private void evictRek(final AttributeValueFilterModel attributeValueFilter) {
		for (final AttributeValueFilterModel attributeValueFilterChild : attributeValueFilter.iterableChildAttributeValueFilters()) {
			evictRek(attributeValueFilterChild);
		}
		modelEnviroment.getModelCache().evictModel(attributeValueFilter);
	}

	/**
	 * Rebuilds the menu and selects the item of the setup whose attached model has the given id.
	 * With a null id or no match, the "no pattern" item is selected.
	 */
	protected <T extends Model, S extends Model, U extends Model, V extends Model, X extends Model> void refreshFilterPatternMenu(
			final List<ModelFilterPatternSetup<T, S, U, V, X>> modelFilterPatternSetups,
			final FilterPatternMenuCallback setFilterActionCreator, final Action showLegendAction,
			final Long filterPatternSetupModelId) {
		fillFilterMenu(modelFilterPatternSetups, setFilterActionCreator, showLegendAction);
		final List<JMenuItem> menuItems = getStartingAdditionalMenuItems();
		final int start = 1+(menuItems.isEmpty()?0:(1+menuItems.size()));
		// Start just above the first setup item, which is the "no pattern" item; it stays chosen
		// when the id is null or matches no setup.
		int toSelect = start - 1;
		if (filterPatternSetupModelId != null) {
			// Stops at the first setup whose attached model id equals the given id. The size check
			// ends the scan where the setup list ends, even if extra filter sets follow.
			for (int i = start; i < getItemCount() - 2; i++) {
				if (i - start >= modelFilterPatternSetups.size()) {
					break;
				}
				final ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup = modelFilterPatternSetups.get(i - start);
				if (((Model) modelFilterPatternSetup.getAttachedObject()).getId()
						.equals(filterPatternSetupModelId)) {
					toSelect = i;
					break;
				}
			}
		}

		// setSelected only moves the radio group and does not run the item's action; the action
		// runs only through doClick below.
		final JMenuItem toSelectItem = getItem(toSelect);
		toSelectItem.setSelected(true);
		// apply the selection again while the legend dialog is shown
		if (isDialogVisible()) {
			toSelectItem.doClick();
		}
	}

	/**
	 * Lets refreshFilterPatternMenu decide whether the restored selection must be clicked so its
	 * action runs.
	 */
	protected abstract <T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> boolean isDialogVisible();

	protected FilterProvider getFilterProvider() {
		return filterProvider;
	}
	
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Builds the Action behind each radio item from the filter provider and a setup;
	 * fillFilterMenu calls it with a null setup for the "no pattern" item.
	 */
	public interface FilterPatternMenuCallback {
		Action execute(FilterProvider filterProvider,
				ModelFilterPatternSetup<?, ?, ?, ?, ?> modelFilterPatternSetup);
	}
}
