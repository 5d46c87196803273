/*
 * Shows stops in a market-2 table and supplies what the table offers for them: its table model,
 * the right-click actions and the dialog opened for a stop. The popup combines the common stop
 * actions, with two kinds excluded, and adds a copy action and a recurring-stop action when each
 * is allowed. It also adds up to two export actions, whose availability is fetched once per module
 * and cached. Stops loaded by ID are shown in the order of the given IDs. canBeOpenedInMarket2 is
 * a hook that this pane and each dialog it creates consult together.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.action.tour.CopyStopAction;
import de.alrevio.peppergis.client.action.tour.CreateRecurringStopFromStopAction;
import de.alrevio.peppergis.client.action.tour.MoveStopsToMarket2Action;
import de.alrevio.peppergis.client.action.tour.StopAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.export.ExportStopAction;
import de.alrevio.peppergis.client.gui.customer.market2.AbstractMarket2TablePane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.ralsarix.util.datatypes.Tupel;

public class Market2StopTablePane
		extends
		AbstractMarket2TablePane<StopModel, /* MARKET_2_COLUMNS */Market2StopColumns, /* CONTEXT_MODEL_CLASS */Object, /* CONTEXT_KEY_CLASS */Object, /* MARKET_2_ATTRIBUTE_CLASS */ServiceValueDescriptorModel, Market2StopSearchDto>

{
	private static final long serialVersionUID = 4279633818130410372L;

	/**
	 * Caches the two export flags from the export caller for each module: element1 enables local
	 * export and element2 enables export to the server. An entry is added the first time a popup
	 * is built for that module, and the shown code never removes it.
	 */
	private Map<PeppergisModule, Tupel<Boolean, Boolean>> exportToServerActive = new HashMap<PeppergisModule, Tupel<Boolean, Boolean>>();

	/**
	 * May be null when the owning pane was built without one; it is passed on to the common stop
	 * popup actions.
	 */
	private CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler;

	public Market2StopTablePane(ModelEnviroment modelEnviroment,
			CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler,
			PeppergisModule module)
	{
		super(modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER, module);
		this.afterSuccessHandler = afterSuccessHandler;
	}

	@Override
	protected Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> createTableModel(
			JTable table, Object context, DateProvider dateProvider)
	{
		// getTableModel below casts back to this concrete type, so the two must stay in step.
		return new Market2StopTableModel(table, getModelEnviroment());
	}

	@Override
	protected List<Action> getPopupActions(final List<StopModel> models,
			PeppergisModule module)
	{
		ModelEnviroment modelEnviroment = getModelEnviroment();
		// CreateRecurringStopFromStopAction is excluded from the common list and added separately
		// below, after the copy action, only when it is allowed; MoveStopsToMarket2Action is left
		// out entirely.
		Collection<Class<? extends Action>> not = CollectionUtil
				.<Class<? extends Action>> buildHashSet(
						MoveStopsToMarket2Action.class,
						CreateRecurringStopFromStopAction.class);
		List<Action> actions = CommonStopPopupMenu.getActionList(this,
				modelEnviroment, models, StopAction.StopCheckType.NONE, not,
				new Function<ActionEvent, Void>() {
					@Override
					public Void apply(ActionEvent t)
					{
						JDialog d = SwingUtils.findParentWithClass(
								Market2StopTablePane.this, JDialog.class);
						if (d != null)
						{
							d.dispose();
						}
						return null;
					}
				}, afterSuccessHandler);

		List<Action> eActions = new ArrayList<Action>();

		eActions.addAll(actions);

		CopyStopAction csa = new CopyStopAction(this, modelEnviroment, models);
		if (csa.isAllowedForPopup())
		{
			eActions.add(csa);
		}

		CreateRecurringStopFromStopAction crs = new CreateRecurringStopFromStopAction(
				this, modelEnviroment, models);
		if (crs.isAllowedForPopup())
		{
			eActions.add(crs);
		}

		// Export flags are fetched once per module. For example, a module first seen with (true,
		// false) gets only the local export entry, and later popups reuse the cached pair without
		// another call.
		Tupel<Boolean, Boolean> export = exportToServerActive.get(module);
		if (export == null)
		{
			export = getModelEnviroment().getAllCaller().getExportCaller()
					.getExportEnable(module);
			exportToServerActive.put(module, export);
		}

		if (export.getElement1().booleanValue())
		{
			eActions.add(new Market2ExportStopAction(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.exporter.exportLocal"),
					StopExportParameter.StopExportType.DEFAULT, module, models));
		}

		if (export.getElement2().booleanValue())
		{
			eActions.add(new Market2ExportStopAction(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.exporter.exportRemote"),
					StopExportParameter.StopExportType.TO_SERVER, module, models));
		}

		return eActions;
	}

	@Override
	protected JDialog createDialog(Window parent, final StopModel model,
			List<StopModel> selectedModels, ModelEnviroment modelEnviroment,
			Object isNewForced)
	{
		// With a non-empty selection the dialog edits all selected stops; otherwise it edits only
		// the given model. In both variants, opening in market 2 is allowed only when the dialog's
		// own rule and this pane's hook both agree.
		if (selectedModels != null && !selectedModels.isEmpty())
		{
			return new StopDialog(parent, selectedModels, modelEnviroment) {
				private static final long serialVersionUID = -3781306036868019321L;

				protected boolean canBeOpenedInMarket2()
				{
					return super.canBeOpenedInMarket2()
							&& Market2StopTablePane.this.canBeOpenedInMarket2();
				}
			};
		}
		return new StopDialog(parent, Collections.singletonList(model),
				modelEnviroment) {
			private static final long serialVersionUID = 2147741789028773667L;

			protected boolean canBeOpenedInMarket2()
			{
				return super.canBeOpenedInMarket2()
						&& Market2StopTablePane.this.canBeOpenedInMarket2();
			}
		};
	}

	protected boolean canBeOpenedInMarket2()
	{
		return true;
	}

	/**
	 * Fetched stops are sorted into the order of stopIds. For IDs [7, 3, 9] the map is {7→0, 3→1,
	 * 9→2}, so stops returned as 9, 7, 3 end up as 7, 3, 9. A repeated ID keeps the position of
	 * its last occurrence.
	 */
	public void setModelsById(Collection<Long> stopIds)
	{
		Collection<StopModel> stops = getModelEnviroment().getAllCaller()
				.getCommonCaller()
				.fetchModelsById(StopModel.class, stopIds);
		List<StopModel> stopList = new ArrayList<StopModel>(stops);
		final Map<Long, Integer> indexMap = new HashMap<Long, Integer>();
		int index = 0;
		for (Long id : stopIds)
		{
			indexMap.put(id, index++);
		}
		Collections.sort(stopList, new Comparator<StopModel>() {
			public int compare(StopModel o1, StopModel o2)
			{
				Integer index1 = indexMap.get(o1.getId());
				Integer index2 = indexMap.get(o2.getId());
				return new ComparatorBuilder().append(index1, index2)
						.compare();
			}
		});
		// setModels goes through any override, such as the owning pane's, which then runs that
		// pane's setModelsList hook.
		setModels(stopList);
	}

	@Override
	protected Class<Market2StopColumns> getColumnClass()
	{
		return Market2StopColumns.class;
	}

	@Override
	protected Collection<ServiceValueDescriptorModel> getAttributeDescriptors()
	{
		// Stops supply an empty descriptor collection, and the key method below returns null.
		return Collections.emptyList();
	}

	@Override
	protected UserColumnSettingType getUserColumnSettingType()
	{
		return UserColumnSettingType.STOP;
	}

	@Override
	protected String getKeyFromAttributeDescriptor(ServiceValueDescriptorModel v)
	{
		return null;
	}

	@Override
	protected boolean isOpenPossible()
	{
		// Always false here; the owning pane's anonymous subclass replaces this with that pane's
		// own hook.
		return false;
	}

	@Override
	public Market2StopTableModel getTableModel()
	{
		// The cast holds because createTableModel returns a Market2StopTableModel.
		return (Market2StopTableModel) super.getTableModel();
	}

	public void setPrivacyMode(boolean privacyMode)
	{
		getTableModel().setPrivacyMode(privacyMode);
	}

	/**
	 * Export action whose context is the stops captured when the popup was built; its parent
	 * window is looked up from this pane when the action is constructed.
	 */
	private class Market2ExportStopAction extends ExportStopAction
	{

		private static final long serialVersionUID = -5534406649836734031L;

		private Collection<StopModel> models;

		public Market2ExportStopAction(String title,
				StopExportParameter.StopExportType type,
				PeppergisModule module, Collection<StopModel> models)
		{
			super(title,
					SwingUtils
							.findWindowOrInternalFrameParent(Market2StopTablePane.this),
					Market2StopTablePane.this.getModelEnviroment(), type, module);
			this.models = models;
		}

		@Override
		protected Collection<StopModel> createContext()
		{
			return models;
		}

	}

}
