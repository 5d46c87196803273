/*
 * The area-deliverer variant of the reward history pane supplies the area table model, fetches one
 * month of merits for an area deliverer from the staff caller, and builds area-tour block panes.
 * For a block linked to a history area tour it also offers an action that opens that tour's wage
 * calculation dialog. That action is backed by a separate model environment whose lifetime is tied
 * to the block dialog.
 */
package de.alrevio.peppergis.client.deliverer.history.reward;

import de.alrevio.peppergis.client.deliverer.history.reward.single.AbstractMeritBlockPane;
import de.alrevio.peppergis.client.deliverer.history.reward.single.AreaTourMeritBlockPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.dto.merit.AreaDescriptor;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.wage.ProductWeightParameter;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;

public class AreaDelivererRewardHistoryPane extends AbstractDelivererRewardHistoryPane<AreaDelivererModel, AreaDescriptor> {

	private static final long serialVersionUID = 1805592716741108444L;

	public AreaDelivererRewardHistoryPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected AbstractRewardHistoryTableModel<AreaDescriptor> createTableModel(JTable table, ModelEnviroment modelEnviroment) {
		return new AreaDelivererRewardHistoryTableModel(table, modelEnviroment);
	}

	@Override
	protected MeritMonthDto<AreaDescriptor> getMeritMonthDto(AreaDelivererModel t, int year, int month, ModelEnviroment modelEnviroment) {
		return modelEnviroment.getAllCaller().getStaffCaller().calculateMeritForMonthForAreaDeliverer(t, year, month);
	}

	@Override
	protected AbstractMeritBlockPane<AreaDescriptor> createMeritBlockPane(AreaDescriptor s, MeritBlockDto block, MeritContinuationType continuationType, ModelEnviroment modelEnviroment) {
		return new AreaTourMeritBlockPane(s, block, continuationType, modelEnviroment);
	}

	@Override
	protected Action[] getAdditionalShowMeritBlockActions(final AreaDescriptor s, final JDialog dialog) {
		// Blocks without a history area tour get no extra actions.
		Long historyAreaTourId = s.getHistoryAreaTourId();
		if (historyAreaTourId != null) {

			// This environment is opened for the wage module. When an action is returned it has to
			// outlive this method, because the action and its dialog use it; otherwise it is
			// closed before returning.
			final ModelEnviroment modelEnviroment = new ModelEnviroment(this, PeppergisModule.WAGE_DELTA);
			try {
			Collection<HistoryAreaTourModel> historyAreaTours = modelEnviroment.getAllCaller().getCommonCaller()
					.fetchModelsById(HistoryAreaTourModel.class, Collections.singletonList(historyAreaTourId));
			if (!historyAreaTours.isEmpty()) {
				final HistoryAreaTourModel historyAreaTour = historyAreaTours.iterator().next();

				Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(s.getLayer());
				// fixedDuration stays false unless a layer named by the descriptor is found and
				// the area with the descriptor's key exists in the first such layer. In that case
				// it depends on that area and on the tour's date.
				boolean fixedDuration = false;
				if (!layers.isEmpty()) {
					Collection<AreaObjectModel> areas = modelEnviroment.getAllCaller().getAreaCaller()
							.getAreaObjectByKeysAndLayerIds(Collections.singletonList(s.getArea()),
									Collections.singletonList(layers.iterator().next().getId()));
					if (!areas.isEmpty()) {
						fixedDuration = AreaObjectModelUtil.fixDuration(areas.iterator().next(), historyAreaTour.getDate(), modelEnviroment);
					}
				}

				// This final copy lets the anonymous action capture the value.
				final boolean fFixedDuration = fixedDuration;
				final ProductWeightParameter productWeightParameter = modelEnviroment.getAllCaller().getWageCaller()
						.getProductWeightParameter();

				// OK disposes the dialog; the close button only hides it.
				dialog.addWindowListener(new WindowAdapter() {

					// Both closing and closed events end the environment, so it is closed
					// whichever way the block dialog goes away.
					@Override
					public void windowClosing(WindowEvent e) {
						modelEnviroment.close();
					}

					@Override
					public void windowClosed(WindowEvent e) {
						modelEnviroment.close();
					}

				});

				// A single action. The dialog it opens shows only this tour, hides the deliverer
				// and is owned by the block dialog.
				return new Action[] { new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.wage.showCalculation")) {

					private static final long serialVersionUID = 3892114386426282065L;

					@Override
					public void actionPerformed(ActionEvent e) {
						HistoryAreaTourDialog historyAreaTourDialog = new HistoryAreaTourDialog(
								Collections.singletonList(new HistoryAreaTourModelWageResult(historyAreaTour, fFixedDuration,
										productWeightParameter, modelEnviroment.getAllCaller().getTourCaller())), modelEnviroment,
								false, dialog) {

							private static final long serialVersionUID = -6699577421056343121L;

							@Override
							protected boolean isDelivererShowable(AreaDelivererModel deliverer) {
								return false;
							}

							@Override
							protected int getResizeParentIndex() {
								return 1;
							}

						};
						historyAreaTourDialog.pack();
						historyAreaTourDialog.setVisible(true);
					}

				} };
			}
			} catch (RuntimeException ex) {
				// On a runtime failure the environment is closed before the exception is rethrown.
				modelEnviroment.close();
				throw ex;
			}

			// This line is reached only when the tour id matched no tour, so the environment is no
			// longer needed.
			modelEnviroment.close();
		}
		return new Action[0];
	}

}
