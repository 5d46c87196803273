/*
 * Supplies the four filters the base class places by number: service and branch combo boxes loaded
 * while the pane is built, plus free text for stop and tour name. On samplesChanged it copies the
 * base values and filters into a stop search and fetches objection amounts. Each objection id
 * collection is paired with the batch size at the same index into a chart entry; the list is
 * handed over before the base class continues. clearSubSettings empties every filter.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.stop.StopStatisticSearchDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

/**
 * Statistics pane for stop objections, filtered by service, branch, stop name and tour name. Any
 * unset filter sends null.
 */
public class StopChartPane extends AbstractStatisticChartPane {

	private static final long serialVersionUID = 1L;

	private AbstractModelComboBox<ServiceModel> service;

	private AbstractModelComboBox<BranchModel> branch;

	private JTextField stopName;

	private JTextField tourName;

	public StopChartPane(final StatisticsPane mainPane) {
		super(mainPane);
		// Empty-choice label shared by both combo boxes.
		final String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");

		service = new AbstractModelComboBox<ServiceModel>(getModelEnvironment().getAllCaller().getTourCaller()
				.fetchAllServices(), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(ServiceModel t) {
				// Service text comes from ServiceModelUtil, not from a single getter on the model.
				return ServiceModelUtil.toString(t);
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};

		branch = new AbstractModelComboBox<BranchModel>(getModelEnvironment().getAllCaller().getTourCaller()
				.fetchAllBranchs(), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(BranchModel t) {
				return t.getName();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};

		// Ten columns set only the preferred width; they do not limit the text length.
		stopName = new JTextField(10);
		tourName = new JTextField(10);

		buildLayout();
	}

	@Override
	protected JLabel getLabel1() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"));
	}

	@Override
	protected JLabel getLabel2() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.branch"));
	}

	@Override
	protected JLabel getLabel3() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stop"));
	}

	@Override
	protected JLabel getLabel4() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"));
	}

	@Override
	protected Component getComponent1() {
		return service;
	}

	@Override
	protected Component getComponent2() {
		return branch;
	}

	@Override
	protected Component getComponent3() {
		return stopName;
	}

	@Override
	protected Component getComponent4() {
		return tourName;
	}

	/**
	 * Blank names are not sent.
	 */
	@Override
	protected void samplesChanged() {
		StopStatisticSearchDto dto = new StopStatisticSearchDto();
		setupDtoBaseValues(dto);
		ServiceModel selectedService = service.getSelectedItem();
		dto.setServiceId(selectedService == null ? null : selectedService.getId());
		BranchModel selectedBranch = branch.getSelectedItem();
		dto.setBranchId(selectedBranch == null ? null : selectedBranch.getId());
		// A name that is not blank is sent exactly as typed, without trimming.
		dto.setStopName(StringUtil.isBlank(stopName.getText()) ? null : stopName.getText());
		dto.setTourName(StringUtil.isBlank(tourName.getText()) ? null : tourName.getText());
		// Ids and batch sizes are read at the same index, so the batch size list must be at least
		// as long as the id list.
		ObjectionRatioResultDto result = getModelEnvironment().getAllCaller().getStatisticCaller()
				.fetchStopObjectionAmounts(dto);
		// Line value is objections as a percent of the served count, and 0 when none were served;
		// the bar shows the objection count.
		ArrayList<StatisticChartPair> resultList = new ArrayList<>(result.getObjectionIds().size());
		// For example, an entry with 5 ids and 200 served gives a bar of 5 and a line of 5 * 100 /
		// 200 = 2.5 percent.
		for (int i = 0; i < result.getObjectionIds().size(); i++) {
			Collection<Long> objectionIds = result.getObjectionIds().get(i);
			Integer objCount = objectionIds.size();
			Integer serveCount = result.getBatchSizes().get(i);
			resultList.add(new StatisticChartPair() {

				@Override
				public Double getLineValue() {
					// With zero served, 0 is returned instead of dividing, so the line never gets
					// an infinite or NaN value.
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
		// Values are set before the parent's samplesChanged runs, so that step sees the new list.
		setValues(resultList);
		super.samplesChanged();
	}

	@Override
	public void clearSubSettings() {
		service.setSelectedItem(null);
		branch.setSelectedItem(null);
		// Empty text is blank, so the cleared names are sent as null on the next query.
		stopName.setText("");
		tourName.setText("");
	}
}
