/*
 * Lets the user order the stops and pick a sort criterion in a modal dialog. It then turns each
 * usable tour into a logistic DTO inside one undo transaction and sends tours, stops and parameter
 * to a corridor planning job run through an asynchronous dialog. Each DTO key is mapped to its
 * tour and to the stop map from checkStopModels, so returned tour changes can be matched back by
 * id before the result dialog shows them. prepare changes the stop list and the parameter in place
 * before the request is built, so the call order matters.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.AbstractFilterTable;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.TableTransferHandler;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.TourChange;
import de.alrevio.peppergis.dto.exporter.TourResultDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.CorridorPlanParameter;
import de.alrevio.peppergis.tourmanager.gui.corridor.CorridorPlanningResultDialog;
import de.alrevio.peppergis.tourmanager.gui.stop.UnsortedStopPane;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Helper to make a Corridor Plan
 * 
 */
public class CorridorPlanHelper {
	/**
	 * Source of the undo manager, callers and environment used by the geometry and DTO helpers.
	 */
	private ModelEnviroment modelEnviroment;
	/**
	 * Component whose window owns the dialogs opened here.
	 */
	private Component parent;

	public CorridorPlanHelper(ModelEnviroment modelEnviroment, Component parent) {
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	/**
	 * Does nothing if either collection is null or empty. The stops list must be mutable: prepare
	 * clears and refills it, and the refilled order is what gets sent to the planner.
	 */
	public void executeCorridorPlan(Collection<TourModel> tours, List<StopModel> stops,
			CorridorPlanParameter parameter) {
		if (tours == null || tours.isEmpty() || stops == null || stops.isEmpty()) {
			return;
		}
		prepare(stops, parameter);

		// prepare refills the list only from close(), so an empty table, or a dialog that ends
		// without close(), leaves nothing to plan.
		if (stops.isEmpty()) {
			return;
		}

		final UndoManager undoManager = modelEnviroment.getUndoManager();
		// checkStopModels and createLogisticTourDto run inside one transaction, which is stored
		// before the planning job starts.
		undoManager.startTransaction();
		final GeoClientHelper geomHelper = new GeoClientHelper(modelEnviroment);
		// The key is the DTO sent to the planner. The value holds the source tour and the stop map
		// from checkStopModels, which the result dialog receives.
		final Map<LogisticTourDto<PointEntityId>, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tourMap =
				new HashMap<LogisticTourDto<PointEntityId>, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>>();

		for (final TourModel tour : tours) {
			// Tours without parts, or whose first part has no vehicle type, are left out of the
			// request.
			if (tour.countTourParts() == 0) {
				continue;
			}

			final TourPartModel firstPart = tour.getTourPartAt(0);
			final RouteVehicleType routeVehicleType = firstPart.getRouteVehicleType();

			if (routeVehicleType == null) {
				continue;
			}
			// The first part's route type wins; otherwise the vehicle type's own route type is
			// used.
			RouteType routeType = firstPart.getRouteType() == null ? routeVehicleType.getRouteType()
					: firstPart.getRouteType();

			final Map<TourPartModel, Collection<StopModel>> nullGeomMap = geomHelper.checkStopModels(tour,
					routeVehicleType, routeType, OptimizationAlgorithmType.DEFAULT, true);

			// Starts from NONFIX and adds a start or end POI flag when the first or last stop
			// carries a POI, e.g. POIs at both ends give NONFIX with both flags added.
			OptimizationType ot = OptimizationType.NONFIX;
			StopModel firstStop = TourModelUtil.getFirstStop(tour, null, true);
			if (firstStop != null && firstStop.getPoi() != null) {
				ot = ot.addStartPoi();
			}
			StopModel lastStop = TourModelUtil.getLastStop(tour, true);
			if (lastStop != null && lastStop.getPoi() != null) {
				ot = ot.addEndPoi();
			}
			final LogisticTourDto<PointEntityId> lt = LogisticTourDtoUtil.createLogisticTourDto(tour, nullGeomMap, ot,
					routeVehicleType, routeType, modelEnviroment, 0, 0);
			tourMap.put(lt, new Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>(tour, nullGeomMap));
		}
		undoManager.finishTransaction("");

		try {
			// A ValidateException rolls the transaction back and is rethrown unchecked, so no
			// planning request is sent.
			undoManager.storeTransactions();
		} catch (ValidateException ex) {
			undoManager.rollbackTransaction();
			throw new RuntimeException(ex);
		}

		// This local parent shadows the field and owns the progress, error and result dialogs.
		Window parent = SwingUtils.findWindowParent(this.parent);
		final AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();

		// startAsynchronous starts the job and returns its token, and getAsynchronousDto fetches
		// the result for that token. Both use the stops and parameter as prepare left them.
		final AbstractAsynchronousDialog<TourResultDto> dialog = new AbstractAsynchronousDialog<TourResultDto>(parent,
				"", "", 1, true, modelEnviroment, true) {
			private static final long serialVersionUID = 3568019469999390951L;

			@Override
			protected AsynchronousDto<TourResultDto> getAsynchronousDto(String token) {
				return asynchronousCaller.getCorridorPlanResult(token);
			}

			@Override
			protected String startAsynchronous() {
				return asynchronousCaller.corridorPlan(tourMap.keySet(), stops, parameter);
			}
		};

		try {
			TourResultDto result = dialog.run().getElement1();

			final ErrorMessages errors = result.getErrorMessages();

			// When the result carries errors they are only shown, and no result dialog is opened.
			if (errors.hasErrors()) {
				final ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(parent,
						ModelEnviroment.getMessageResolver(), errors, ClientSwingUtil.PEPPER_IMAGE);
				errorMessageDialog.setVisible(true);
			} else {
				final Collection<TourChange> tcs = result.getTours();

				final Map<TourChange, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tcMap = new HashMap<>();
				for (final TourChange tc : tcs) {
					final LogisticTourDto<PointEntityId> tclt = tc.getTour();
					Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>> found = null;
					// Matches by tour id. If no id matches, found stays null; with duplicate ids
					// the last match wins.
					for (final LogisticTourDto<PointEntityId> lt : tourMap.keySet()) {
						if (lt.getId().equals(tclt.getId())) {
							found = tourMap.get(lt);
						}
					}
					// Adapt Timewindows
					LogisticTourDtoUtil.adaptTimewindows(tclt);

					// The change is kept even when found is null.
					tcMap.put(tc, found);
				}

				CorridorPlanningResultDialog.createAndShow(tcMap, modelEnviroment, parent);
			}
		} catch (Exception e) {
			// Any exception from the job run or the result handling is reduced to its localized
			// message in an error dialog.
			ErrorMessagesDialog.creatAndShow(e.getLocalizedMessage(), parent);
		}

	}

	/**
	 * Shows a modal dialog where the user picks the stop sort criterion and, for priority sorting,
	 * reorders stops by drag and drop. The table order is written back into stops and the chosen
	 * criterion into parameter.
	 */
	private void prepare(Collection<StopModel> stops, CorridorPlanParameter parameter) {

		final JRadioButton tourDate = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.corridorPlan.tourDate"));
		final JRadioButton importDate = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.corridorPlan.importDate"));
		final JRadioButton priority = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.corridorPlan.priority"));
		final ButtonGroup group = new ButtonGroup();
		final Box optionBox = Box.createVerticalBox();

		// The tour-date option appears only when the parameter enables date matching, and is then
		// preselected; otherwise import date is preselected.
		if (parameter.isDateMatching()) {
			tourDate.setSelected(true);
			group.add(tourDate);
			optionBox.add(tourDate);
		} else {
			importDate.setSelected(true);
		}

		group.add(importDate);
		optionBox.add(importDate);
		group.add(priority);
		optionBox.add(priority);

		final UnsortedStopPane pane = new UnsortedStopPane(parent, stops, false);
		pane.setPreferredSize(new Dimension(800, 600));
		final AbstractFilterTable<StopModel> table = pane.getStopTable();
		// Every drag is consumed, and a move export starts only when priority is selected, so
		// reordering is limited to priority sorting.
		table.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				e.consume();
				if (priority.isSelected()) {
					final JComponent c = (JComponent) e.getSource();
					final TransferHandler handler = c.getTransferHandler();
					handler.exportAsDrag(c, e, TransferHandler.MOVE);
				}
			}
		});
		table.setTransferHandler(new TableTransferHandler(table));
		// The list is emptied here and refilled by close() in the table's row order.
		stops.clear();

		final String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan") + " - "
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.sortStops");
		final AbstractCommonDialog dialog = new AbstractCommonDialog(modelEnviroment, parent, title,
				Dialog.ModalityType.APPLICATION_MODAL) {
			private static final long serialVersionUID = -7867400517451320016L;

			@Override
			protected Component getMainComponent() {
				final JPanel p = new JPanel(new BorderLayout());
				p.add(optionBox, BorderLayout.NORTH);
				p.add(pane, BorderLayout.CENTER);
				return p;
			}

			@Override
			protected String getOkActionName() {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
			}

			@Override
			protected boolean close() {
				TableModel tm = table.getModel();
				for (int i = 0; i < tm.getRowCount(); i++) {
					// Column 0 holds a Tupel whose second element is the stop; only the stop is
					// kept.
					final Tupel<String, StopModel> tupel = (Tupel<String, StopModel>) tm.getValueAt(i, 0);
					stops.add(tupel.getElement2());
				}
				return super.close();
			}
		};

		dialog.setVisible(true);
		// Maps tour date to DEFAULT, import date to IMPORT_DATE and priority to PRIORITY; sst
		// stays null only if no button is selected.
		CorridorPlanParameter.StopSortType sst = null;
		if (tourDate.isSelected()) {
			sst = CorridorPlanParameter.StopSortType.DEFAULT;
		} else if (importDate.isSelected()) {
			sst = CorridorPlanParameter.StopSortType.IMPORT_DATE;
		} else if (priority.isSelected()) {
			sst = CorridorPlanParameter.StopSortType.PRIORITY;
		}

		parameter.setStopSortType(sst);

	}

}
