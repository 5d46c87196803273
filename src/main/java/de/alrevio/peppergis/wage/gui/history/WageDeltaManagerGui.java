/*
 * Top-level wage panel, with a menu bar above a split overview that searches history area tours
 * and shows the results. The menu pane takes its actions from the getters here. Many of those
 * actions open a configuration dialog owned by this panel or push a list of history area tours
 * into the overview pane. Each getter builds a new Action instance on every call, and
 * consumeApplicationMessage lets outside code open specific tours in the overview.
 */
package de.alrevio.peppergis.wage.gui.history;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.blocking.BusyDialogShowingBusyHandler;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.task.ServerTaskChecker;
import de.alrevio.peppergis.client.wage.appearance.AppearanceCalendarConfigrationDialog;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.action.CalculateTimeWageAction;
import de.alrevio.peppergis.wage.action.ExportTimeWageAction;
import de.alrevio.peppergis.wage.action.ShowWageHolidaySetAction;
import de.alrevio.peppergis.wage.gui.area.AreaTourDifficultyLevelConfiDialog;
import de.alrevio.peppergis.wage.gui.history.create.CreateHistoryAreaToursDialog;
import de.alrevio.peppergis.wage.gui.history.create.ModifyHistoryAreaToursDialog;
import de.alrevio.peppergis.wage.parameter.WageParameterConfigrationDialog;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WageDeltaManagerGui extends JPanel {

	private static final long serialVersionUID = -3364144792892140799L;

	private ModelEnviroment modelEnviroment;

	private BusyHandler busyHandler;

	private WageOverviewPane overviewPane;

	private WageDeltaControlPane controlPane;

	public WageDeltaManagerGui(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;

		busyHandler = new BusyDialogShowingBusyHandler(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"));

		// This static Swing setting applies to every JDialog created afterwards in the
		// application, not only to dialogs opened from this panel.
		JDialog.setDefaultLookAndFeelDecorated(true);

		// The control pane is built before the overview pane; its constructor only collects
		// actions, and those actions read overviewPane only when triggered, by which time it is
		// set.
		controlPane = new WageDeltaControlPane(this);
		overviewPane = new WageOverviewPane(modelEnviroment);

		add(controlPane, BorderLayout.NORTH);
		add(overviewPane, BorderLayout.CENTER);
	}

	public Action getParameterSettingAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.config")) {

			private static final long serialVersionUID = -4822652327102198256L;

			@Override
			public void actionPerformed(ActionEvent e) {
				WageParameterConfigrationDialog wageParameterDialog = new WageParameterConfigrationDialog(WageDeltaManagerGui.this,
						WageDeltaManagerGui.this.modelEnviroment);
				wageParameterDialog.setVisible(true);
			}
		};
	}

	public Action getImportParametersAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.importParameter")) {

			private static final long serialVersionUID = -3968897437200755110L;

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
	}

	public Action getExportParameterAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.exportParameter")) {

			private static final long serialVersionUID = 1306355268374949699L;

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
	}

	public Action getCalculateTimeWageAction() {
		return new CalculateTimeWageAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"), modelEnviroment, this);
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public Action getCreateHistoryAreaToursAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryTime.calc")) {

			private static final long serialVersionUID = -5554507480304683304L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ServerTaskChecker checker = new ServerTaskChecker(modelEnviroment);
				// If the server is not ready for a new task, the action stops before any dialog
				// opens.
				if (!checker.isReady(true, WageDeltaManagerGui.this))
					return;

				List<HistoryAreaTourModel> result = CreateHistoryAreaToursDialog.show(modelEnviroment, WageDeltaManagerGui.this);
				// The dialog's result replaces whatever the overview currently lists.
				overviewPane.setHistoryAreaTours(result);
			}
		};
	}

	public Action getExportTimeWageOnServerAction() {
		// Same action class as getExportTimeWageAction; the two differ in label and in the final
		// flag, which is false here and true there.
		return new ExportTimeWageAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.server"), modelEnviroment, this, false);
	}

	public Action createHistoryAreaTourModifierAction(final WageModifierDto dto) {
		// The DTO's class name is used as the message key for the menu label.
		String clazzName = dto.getClazzName();
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(clazzName)) {

			private static final long serialVersionUID = -8769324088058668791L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each action keeps its own DTO, so the dialog receives the modifier that was
				// chosen from the menu.
				List<HistoryAreaTourModel> result = ModifyHistoryAreaToursDialog.show(modelEnviroment, WageDeltaManagerGui.this, dto);
				overviewPane.setHistoryAreaTours(result);
			}
		};
	}

	public Action getShowHolidaySetAction() {
		return new ShowWageHolidaySetAction(this, modelEnviroment);
	}

	public Action getShowAppearanceCalendarAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar")) {

			private static final long serialVersionUID = -8900838465597260381L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AppearanceCalendarConfigrationDialog dialog = new AppearanceCalendarConfigrationDialog(WageDeltaManagerGui.this,
						WageDeltaManagerGui.this.modelEnviroment);
				// Gives the calendar dialog a minimum size of 1200 by 600 before it is shown.
				dialog.setMinimumSize(new Dimension(1200, 600));
				dialog.setVisible(true);
			}
		};
	}

	public Action getAreaTourDifficultyLevelConfiAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("areaTour.difficultyLevel.weight")) {

			private static final long serialVersionUID = 1930782495795598163L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaTourDifficultyLevelConfiDialog dialog = new AreaTourDifficultyLevelConfiDialog(WageDeltaManagerGui.this,
						WageDeltaManagerGui.this.modelEnviroment);
				dialog.setMinimumSize(new Dimension(800, 600));
				dialog.setVisible(true);
			}
		};
	}

	public Action getExportTimeWageAction() {
		return new ExportTimeWageAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"), modelEnviroment, this, true);
	}

	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		// Returns true when the message was handled here and false for any other message type.
		switch (message.getMessage()) {
		case OPEN_IN_WAGE:
			@SuppressWarnings("unchecked")
			Collection<Long> historyAreaTourIds = (Collection<Long>) message.getPayload();
			// All six constructor arguments are null, so no search criteria come from the
			// constructor; the ids set next narrow the search.
			HistoryAreaTourSearchDto historyAreaTourSearchDto = new HistoryAreaTourSearchDto(null, null, null, null, null, null);
			historyAreaTourSearchDto.setHistoryIds(historyAreaTourIds);
			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("load", AbstractCaller.LOAD_WAGE);
			List<HistoryAreaTourModel> tours = modelEnviroment.getAllCaller().getWageCaller().searchHistoryAreaTours(historyAreaTourSearchDto, paras);
			// The tours found replace the overview's current results, as the dialog actions do.
			overviewPane.setHistoryAreaTours(tours);
			return true;
		default:
			return false;
		}
	}
}
