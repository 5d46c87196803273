/*
 * Shows a modal dialog for viewing or editing one area tour schedule: its planned start time,
 * delivery round, wage parameter and three vehicle types. createAndShow opens an undo transaction
 * before building the dialog, and getMainComponent builds the form from the schedule. While the
 * dialog is open, the vehicle type combos write to the schedule straight away. When editable,
 * close() writes back the chosen round relation and start time, then finishes the transaction so
 * all of these edits form one undo step.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBoxAdapter;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiSelectionPanel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;

public class AreaTourScheduleDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = 7524731702080390012L;
	/**
	 * Edited in place: the vehicle type combos write to it on every selection, and close() sets
	 * its delivery round relation and planned start time.
	 */
	private AreaTourScheduleModel schedule;
	private JSpinner plannedTime;
	/**
	 * Controls both whether the widgets are enabled and whether close() writes anything back or
	 * finishes the undo transaction.
	 */
	private boolean editable;
	private DeliveryRoundComboBox roundComboBox;
	private JComboBox<WageParameterModel> parameterComboBox;
	private PoiSelectionPanel poiPane;
	private PoiSelectionPanel startPickPointPane;
	private PoiSelectionPanel endPickPointPane;
	private DateProvider dateProvider;

	public AreaTourScheduleDialog(Component parent, AreaTourScheduleModel schedule, ModelEnviroment modelEnviroment, boolean editable,
			DateProvider dateProvider) {
		// The title is the schedule's legend text. Application modality makes setVisible in
		// createAndShow block until the dialog is closed.
		super(modelEnviroment, parent, AreaTourScheduleModelUtil.getDisplayForLegend(schedule), Dialog.ModalityType.APPLICATION_MODAL);
		this.schedule = schedule;
		this.editable = editable;
		this.dateProvider = dateProvider;
	}

	public static void createAndShow(AreaTourScheduleModel schedule, Component parent, ModelEnviroment modelEnviroment, boolean editable,
			DateProvider dateProvider) {
		// The transaction is opened before the dialog exists, so the immediate vehicle type writes
		// made while it is open fall inside it. close() finishes it under the schedule's legend
		// text.
		modelEnviroment.getUndoManager().startTransaction();
		AreaTourScheduleDialog unitDlg = new AreaTourScheduleDialog(parent, schedule, modelEnviroment, editable, dateProvider);
		unitDlg.setVisible(true);
	}

	@Override
	protected Component getMainComponent() {
		JPanel pane = new JPanel(new SpringLayout());

		// Name
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		pane.add(ClientSwingUtil.createLabelWithTextFieldFont(AreaObjectModelUtil.getShortcutAndDisplayname(schedule.getAreaObject()), 5));
		// Deliverer number
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDelivererNumber")));
		pane.add(ClientSwingUtil.createLabelWithTextFieldFont(DelivererModelUtil.getDisplayString(schedule.getDeliverer()), 5));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime")));
		// The upper bound is 23:59:59 on the date of the current planned start, so the spinner
		// edits only the time within that day. SpinnerDateModel throws IllegalArgumentException if
		// the initial value lies outside start..end.
		Date start = TimeUtil.normalize(schedule.getPlannedStartTime());
		Date end = TimeUtil.setTime(schedule.getPlannedStartTime(), 23, 59, 59);
		plannedTime = new JSpinner(new SpinnerDateModel(schedule.getPlannedStartTime(), start, end, 5));
		JSpinner.DateEditor timeEditor = new JSpinner.DateEditor(plannedTime, FormUtil.TIMEFORMAT);
		plannedTime.setEditor(timeEditor);
		ClientSwingUtil.setSpinnerEnable(plannedTime, editable);
		pane.add(plannedTime);

		// Delivery round
		DeliveryRoundRelationModel rel = schedule.getDeliveryRound();
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
		roundComboBox = new DeliveryRoundComboBox(getModelEnviroment(), false);
		// Preselects the round of the schedule's current relation. close() later looks up the
		// relation matching this round and the chosen parameter.
		roundComboBox.setSelectedItem(rel.getDeliveryRound());
		roundComboBox.setEnabled(editable);
		pane.add(roundComboBox);
		// Wage parameter
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter")));
		WageParameterModel parameter = rel.getParameter();
		WageCaller wageCaller = getModelEnviroment().getAllCaller().getWageCaller();
		WageParameterStatus[] statuses = { WageParameterStatus.ACTIVE, WageParameterStatus.DEFAULT };
		// Works on a copy because the list is appended to and sorted below.
		List<WageParameterModel> parameters = new ArrayList<WageParameterModel>(wageCaller.fetchWageParameterWithStatus(statuses));
		// Only ACTIVE and DEFAULT parameters are fetched, so the relation's own parameter is added
		// to keep it listed and preselectable even when it has another status such as HISTORY.
		parameters.add(parameter);
		Collections.sort(parameters, new StringComparator<WageParameterModel>(true) {
			@Override
			protected String getString(WageParameterModel o) {
				return o.getName();
			}
		});
		parameterComboBox = new AbstractModelComboBox<WageParameterModel>(parameters, false) {

			private static final long serialVersionUID = -1349241455348474351L;

			@Override
			protected String getStringRepresentation(WageParameterModel t) {
				// A null entry shows as an empty string. A HISTORY parameter named "A" shows as "A
				// - " followed by the resolved history message, so outdated choices stand out.
				String s = t == null ? "" : t.getName();
				if (t != null && t.getStatus() == WageParameterStatus.HISTORY) {
					s += " - " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history");
				}
				return s;
			}
		};
		parameterComboBox.setSelectedItem(parameter);
		parameterComboBox.setEnabled(editable);
		pane.add(parameterComboBox);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.deliverer.vehicelTypeInArea")));
		// The schedule's own value takes precedence. When it is null, the combo starts at the
		// relation parameter's default, but nothing is written to the schedule unless the user
		// selects a value.
		RouteVehicleType inArea = schedule.getVehicelTypeInArea() == null ? parameter.getVehicelTypeInArea() : schedule.getVehicelTypeInArea();
		pane.add(new EnumComboBoxAdapter<RouteVehicleType>(RouteVehicleType.class, inArea, false, editable) {
			private static final long serialVersionUID = 3531734361992420009L;

			@Override
			protected void doAfterSelect(RouteVehicleType t) {
				// Written at once rather than in close(), so the change happens even without
				// editable write-back and is part of the open undo transaction.
				schedule.setVehicelTypeInArea(t);
			}
		});
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.deliverer.vehicelTypeFromPoi")));
		RouteVehicleType fromPoi = schedule.getVehicelTypeFromPoi() == null ? parameter.getVehicelTypeFromPoi() : schedule.getVehicelTypeFromPoi();
		pane.add(new EnumComboBoxAdapter<RouteVehicleType>(RouteVehicleType.class, fromPoi, false, editable) {
			private static final long serialVersionUID = 3531734361992420009L;

			@Override
			protected void doAfterSelect(RouteVehicleType t) {
				schedule.setVehicelTypeFromPoi(t);
			}
		});
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.deliverer.vehicelTypeFromPickPoint")));
		RouteVehicleType fromPickPoint = schedule.getVehicelTypeFromPickPoint() == null ?  parameter.getVehicelTypeFromPickPoint(): schedule.getVehicelTypeFromPickPoint();
		pane.add(new EnumComboBoxAdapter<RouteVehicleType>(RouteVehicleType.class, fromPickPoint, false, editable) {
			private static final long serialVersionUID = 3531734361992420009L;

			@Override
			protected void doAfterSelect(RouteVehicleType t) {
				schedule.setVehicelTypeFromPickPoint(t);
			}
		});

		// The row count must equal the number of label/field pairs added above (eight). Adding or
		// removing a field without changing it breaks the grid layout.
		SpringUtilities.makeCompactGrid(pane, 8, 2, // rows, cols
				5, 5, // initX, initY
				5, 5);// xPad, yPad
		return pane;
	}

	@Override
	protected boolean close() {
		if (editable) {
			// The round and parameter selections are only used to find a matching cached relation.
			// They are never stored on the schedule directly.
			DeliveryRoundModel round = roundComboBox.getSelectedItem();
			WageParameterModel parameter = (WageParameterModel) parameterComboBox.getSelectedItem();
			DeliveryRoundRelationModel rel = null;
			// Looks for the cached relation whose round and parameter both equal the selection.
			// The last match wins; with no match the schedule keeps its current relation.
			for (DeliveryRoundRelationModel cached : modelEnviroment.getModelCache().getCachedModels(DeliveryRoundRelationModel.class)) {
				DeliveryRoundModel dr = cached.getDeliveryRound();
				WageParameterModel p = cached.getParameter();

				if (dr != null && dr.equals(round) && p != null && p.equals(parameter)) {
					rel = cached;
				}
			}
			if (rel != null) {
				schedule.setDeliveryRound(rel);
			}
			// The spinner value is a Date confined to the bounds set in getMainComponent.
			schedule.setPlannedStartTime((Date) plannedTime.getValue());
			// Ends the undo step started in createAndShow, labelled with the schedule's current
			// legend text, so it reflects the new relation and start time.
			modelEnviroment.getUndoManager().finishTransaction(AreaTourScheduleModelUtil.getDisplayForLegend(schedule));
		}
		// Runs for both editable and read-only dialogs, after any write-back.
		return super.close();
	}

}
