/*
 * Base pane specialised for one deliverer's tour-based reward history. It builds a table model
 * whose deliverer lookup delegates back to this pane's own abstract getDeliverer, so both always
 * see the same deliverer. It loads each month's merits through the staff caller, and it opens a
 * TourMeritBlockPane for a single block. Subclasses only decide which deliverer is shown.
 */
package de.alrevio.peppergis.client.deliverer.history.reward;

import de.alrevio.peppergis.client.deliverer.history.reward.single.AbstractMeritBlockPane;
import de.alrevio.peppergis.client.deliverer.history.reward.single.TourMeritBlockPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererFieldWorkerRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.TourDescriptor;

import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;

public abstract class DelivererRewardHistoryPane extends
		AbstractDelivererRewardHistoryPane<DelivererModel, TourDescriptor> {

	private static final long serialVersionUID = -81365990357880978L;

	public DelivererRewardHistoryPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected AbstractRewardHistoryTableModel<TourDescriptor> createTableModel(
			JTable table, ModelEnviroment modelEnviroment) {
		// An anonymous subclass is needed because the table model's getDeliverer is abstract;
		// forwarding to the enclosing pane means a subclass changes the deliverer in one place
		// only.
		return new DelivererRewardHistoryTableModel(table, modelEnviroment) {
			@Override
			protected DelivererModel getDeliverer() {
				return DelivererRewardHistoryPane.this.getDeliverer();
			}
		};
	}

	@Override
	protected MeritMonthDto<TourDescriptor> getMeritMonthDto(
			DelivererModel dt, int year, int month,
			ModelEnviroment modelEnviroment) {
		return modelEnviroment
				.getAllCaller()
				.getStaffCaller()
				.calculateMeritForMonthForDeliverer(
						dt,
						year,
						month,
						StreamSupport
								.stream(dt.iterableFieldWorkerRewards()
										.spliterator(), false)
								.filter(r -> r.isDirty())
								.collect(Collectors.<DelivererFieldWorkerRewardModel> toList()));
	}

	@Override
	protected AbstractMeritBlockPane<TourDescriptor> createMeritBlockPane(
			TourDescriptor s, MeritBlockDto block,
			MeritContinuationType continuationType,
			ModelEnviroment modelEnviroment) {
		return new TourMeritBlockPane(s, block, continuationType,
				modelEnviroment);
	}

	@Override
	protected Action[] getAdditionalShowMeritBlockActions(TourDescriptor s,
			JDialog dialog) {
		// Tour blocks add no extra buttons to the block dialog, so an empty array is returned
		// rather than null.
		return new Action[0];
	}

	protected abstract DelivererModel getDeliverer();

}
