/*
 * Builds the filter row for subscription objection statistics and turns the server's per-sample
 * counts into chart pairs. The constructor creates the product, deliverer type and cause boxes and
 * calls buildLayout only after all three are assigned. When the samples change, samplesChanged
 * fills a search DTO with the shared base values and the current selections, fetches the amounts,
 * wraps each sample in a StatisticChartPair, hands the list to setValues and then calls the
 * superclass. clearSubSettings resets only the three filters kept here.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.Product;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;

/**
 * Statistics pane for subscription objections, filtered by product, deliverer type and cause. Any
 * unset filter sends null; the fourth filter place stays empty.
 */
public class SubscriptionChartPane extends AbstractStatisticChartPane {

	private static final long serialVersionUID = 1L;

	private EnumComboBox<Product> product;

	private EnumComboBox<DelivererType> delivererType;

	private AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel> cause;

	public SubscriptionChartPane(final StatisticsPane mainPane) {
		super(mainPane);
		// Resolved once and shared, so the empty item of all three boxes shows the same text.
		final String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
		product = new EnumComboBox<>(Product.class, all);
		delivererType = new EnumComboBox<>(DelivererType.class, all);
		// The cause list is fetched once, when the pane is built, and not reloaded on later sample
		// changes.
		cause = new AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel>(getModelEnvironment().getAllCaller()
				.getBaseCaller().fetchObjectionCauses(), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(ObjectionCauseStaticChoiceValueModel t) {
				// Each cause is listed by its value text.
				return t.getValue();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};
		// Runs last, after the three boxes exist.
		buildLayout();
	}

	@Override
	protected JLabel getLabel1() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.product"));
	}

	@Override
	protected JLabel getLabel2() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererType.class));
	}

	@Override
	protected JLabel getLabel3() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cause"));
	}

	/**
	 * A fresh empty label on each call keeps the fourth filter place blank.
	 */
	@Override
	protected JLabel getLabel4() {
		return new JLabel();
	}

	@Override
	protected Component getComponent1() {
		return product;
	}

	@Override
	protected Component getComponent2() {
		return delivererType;
	}

	@Override
	protected Component getComponent3() {
		return cause;
	}

	@Override
	protected Component getComponent4() {
		// A fresh empty label here too, so the fourth place has neither caption nor control.
		return new JLabel();
	}

	@Override
	protected void samplesChanged() {
		SubscriptionObjectionSearchDto dto = new SubscriptionObjectionSearchDto();
		// The shared base fields are filled first; the three filters below are then set on the
		// same DTO.
		setupDtoBaseValues(dto);
		dto.setProduct(product.getSelectedValue());
		dto.setDelivererType(delivererType.getSelectedValue());
		ObjectionCauseStaticChoiceValueModel selectedCause = cause.getSelectedItem();
		// No selected cause sends a null id, in the same way as an unset product or deliverer
		// type.
		dto.setCauseId(selectedCause == null ? null : selectedCause.getId());
		ObjectionRatioResultDto result = getModelEnvironment().getAllCaller().getStatisticCaller()
				.fetchSubscriptionObjectionAmounts(dto);
		// Line value is objections as a percent of the served count, and 0 when none were served;
		// the bar shows the objection count.
		ArrayList<StatisticChartPair> resultList = new ArrayList<>(result.getObjectionIds().size());
		// Batch sizes are read at the same index as the objection collections, so that list must
		// be at least as long.
		for (int i = 0; i < result.getObjectionIds().size(); i++) {
			Collection<Long> objectionIds = result.getObjectionIds().get(i);
			// The bar count is the size of the id collection, e.g. 3 ids give a bar of 3.
			Integer objCount = objectionIds.size();
			Integer serveCount = result.getBatchSizes().get(i);
			resultList.add(new StatisticChartPair() {

				@Override
				public Double getLineValue() {
					// Worked example: 3 objections out of 150 served give 3 * 100 / 150 = 2.0; the
					// int 0 branch is widened to 0.0 because the other branch is a double.
					return serveCount == 0 ? 0 : objCount.doubleValue() * 100 / serveCount.doubleValue();
				}

				@Override
				public Integer getBarValue() {
					return objCount;
				}

				@Override
				public Collection<Long> getObjectionIds() {
					return objectionIds;
				}

				@Override
				public Integer getServeCount() {
					return serveCount;
				}
			});
		}
		// The new list is handed over before the superclass's samplesChanged runs.
		setValues(resultList);
		super.samplesChanged();
	}

	@Override
	public void clearSubSettings() {
		// Clears all three selections, which samplesChanged then sends as null.
		product.setSelectedValue(null);
		delivererType.setSelectedValue(null);
		cause.setSelectedItem(null);
	}
}
