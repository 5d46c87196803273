/*
 * Builds four filter controls (area layer, a button opening an area search, delivery round and
 * cause) that the base class places through the numbered label and component getters, and turns
 * them into an objection search whenever samplesChanged runs. The chosen area lives in a field set
 * by the search dialog, while the other filters are read from their controls at query time. The
 * fetched result holds parallel lists of objection id collections and batch sizes, paired index by
 * index into chart entries before the base class is told. clearSubSettings puts every filter back
 * to its empty state.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.data.DataManagerAreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaSearchDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.dto.area.AreaObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Statistics pane for area objections, filtered by layer, area, delivery round and cause. Any
 * unset filter sends null.
 */
public class AreaChartPane extends AbstractStatisticChartPane {

	private static final long serialVersionUID = 1L;

	private DataManagerAreaLayerComboBox layerComboBox;

	private JButton areaSelect;

	private AreaObjectModel area;

	private AbstractModelComboBox<DeliveryRoundModel> deliveryRound;

	private AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel> cause;

	public AreaChartPane(final StatisticsPane mainPane) {
		super(mainPane);
		// Label for the empty choice, shared by the area button and both combo boxes so an unset
		// filter reads the same everywhere.
		final String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");

		layerComboBox = new DataManagerAreaLayerComboBox(getModelEnvironment(), true, new AreaObjectGenInfoDiscriminator[] {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });

		areaSelect = new JButton(all);
		// Each click opens a new search dialog preset to the layer chosen at that moment; the pick
		// is only stored and shown on the button, and no query runs here.
		areaSelect.addActionListener(e -> new AreaSearchDialog(SwingUtils.findWindowOrInternalFrameParent(AreaChartPane.this),
				getModelEnvironment()) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void setArea(AreaObjectModel area) {
				// Choosing no area resets the button to the all label; otherwise it shows the
				// area's shortcut.
				AreaChartPane.this.area = area;
				areaSelect.setText(area == null ? all : area.getShortcut());
			}

			@Override
			protected AreaLayerModel getPreselectedLayer() {
				return layerComboBox.getLayer();
			}
		}.setVisible(true));

		// Rounds and causes are fetched once while the pane is built; this class never reloads
		// them.
		deliveryRound = new AbstractModelComboBox<DeliveryRoundModel>(getModelEnvironment().getAllCaller().getTourCaller()
				.fetchAllDeliveryRounds(false), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(DeliveryRoundModel t) {
				return t.getName();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};

		cause = new AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel>(getModelEnvironment().getAllCaller()
				.getBaseCaller().fetchObjectionCauses(), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(ObjectionCauseStaticChoiceValueModel t) {
				return t.getValue();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};
		// Runs only after the four fields returned by the component getters are assigned.
		buildLayout();
	}

	@Override
	protected JLabel getLabel1() {
		// Labels 1 to 4 pair with components 1 to 4 in the same order: layer, area, round, cause;
		// each call builds a new JLabel.
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
	}

	@Override
	protected JLabel getLabel2() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"));
	}

	@Override
	protected JLabel getLabel3() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound"));
	}

	@Override
	protected JLabel getLabel4() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cause"));
	}

	@Override
	protected Component getComponent1() {
		return layerComboBox;
	}

	@Override
	protected Component getComponent2() {
		return areaSelect;
	}

	@Override
	protected Component getComponent3() {
		return deliveryRound;
	}

	@Override
	protected Component getComponent4() {
		return cause;
	}

	@Override
	protected void samplesChanged() {
		AreaObjectionSearchDto dto = new AreaObjectionSearchDto();
		// Base values from the parent pane are set first, then the four filter ids.
		setupDtoBaseValues(dto);
		AreaLayerModel layer = layerComboBox.getLayer();
		dto.setLayerId(layer == null ? null : layer.getId());
		dto.setAreaId(area == null ? null : area.getId());
		DeliveryRoundModel round = deliveryRound.getSelectedItem();
		dto.setDeliveryRoundId(round == null ? null : round.getId());
		ObjectionCauseStaticChoiceValueModel selectedCause = cause.getSelectedItem();
		dto.setCauseId(selectedCause == null ? null : selectedCause.getId());
		// One server call per refresh; objection ids and batch sizes are read at the same index,
		// so the batch size list must be at least as long as the id list.
		ObjectionRatioResultDto result = getModelEnvironment().getAllCaller().getStatisticCaller()
				.fetchAreaObjectionAmounts(dto);
		// Line value is objections as a percent of the served count, and 0 when none were served;
		// the bar shows the objection count.
		ArrayList<StatisticChartPair> resultList = new ArrayList<>(result.getObjectionIds().size());
		// For example, an entry with 3 objection ids and a batch size of 150 gives a bar of 3 and
		// a line of 3 * 100 / 150 = 2.0 percent.
		for (int i = 0; i < result.getObjectionIds().size(); i++) {
			Collection<Long> objectionIds = result.getObjectionIds().get(i);
			// Counts are held in effectively final locals so the anonymous pair keeps the values
			// of its own index.
			Integer objCount = objectionIds.size();
			Integer serveCount = result.getBatchSizes().get(i);
			resultList.add(new StatisticChartPair() {

				@Override
				public Double getLineValue() {
					// With serveCount 0 the division is skipped: 4 objections and 0 served give 0,
					// not an infinite value.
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
		// The list is handed over before the parent's samplesChanged runs, so that step sees the
		// new values.
		setValues(resultList);
		super.samplesChanged();
	}

	@Override
	public void clearSubSettings() {
		layerComboBox.setSelectedItem(null);
		// Field and button text are reset together so the button never shows a stale area.
		area = null;
		areaSelect.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		deliveryRound.setSelectedItem(null);
		cause.setSelectedItem(null);
	}
}
