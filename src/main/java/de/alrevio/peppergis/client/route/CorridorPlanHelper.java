/*
 * Runs a corridor plan that inserts stops into existing tours. executeCorridorPlan first calls
 * prepare, which shows a modal dialog where the stops can be reordered and a sort type chosen;
 * this rewrites the stop list and the parameter. Each usable tour is then turned into a
 * LogisticTourDto inside an undo transaction. The DTOs are submitted through an asynchronous call
 * behind a progress dialog, and the returned tour changes are mapped back to the original tours by
 * id for the result dialog. The static CAPACITY_MAP and CRITERIA_TYPE are mutable state shared
 * with CorridorPlanDialog, which reads them for its capacity and current-value columns.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.CriteriaType;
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
import de.alrevio.peppergis.client.gui.stop.UnsortedStopPane;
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

public class CorridorPlanHelper {

	/**
	 * Capacity per criteria type; CorridorPlanDialog shows a missing entry as Double.MAX_VALUE.
	 */
	public static Map<CriteriaType, Double> CAPACITY_MAP = new HashMap<CriteriaType, Double>();
	
	public static CriteriaType CRITERIA_TYPE = CriteriaType.DURATION;
	
	private ModelEnviroment modelEnviroment;
	private Component parent;

	public CorridorPlanHelper(ModelEnviroment modelEnviroment, Component parent) {
		super();
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	/**
	 * Returns false for missing or empty input, an empty stop list after sorting, or result
	 * errors. It returns true otherwise, including when an exception was caught and shown.
	 */
	public boolean executeCorridorPlan(final Collection<TourModel> tours, List<StopModel> stops, CorridorPlanParameter parameter) {

		if (tours == null || tours.isEmpty() || stops == null || stops.isEmpty()) {
			return false;
		}
		
		// Must run before the DTOs are built, because the stop order and sort type it sets are
		// what the asynchronous call sends.
		prepare(stops, parameter);
		
		// nothing selected
		if (stops.isEmpty()) {
			return false;
		}
		
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// The tour conversion runs in one undo transaction. If storing it fails with a
		// ValidateException, it is rolled back and rethrown unchecked.
		undoManager.startTransaction();
		
		GeoClientHelper geomHelper = new GeoClientHelper(modelEnviroment);

		// Keys are the DTOs sent to the planner; each value pairs the source tour with the map
		// returned for it by checkStopModels.
		final Map<LogisticTourDto<PointEntityId>, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tourMap = 
				new HashMap<LogisticTourDto<PointEntityId>, Tupel<TourModel,Map<TourPartModel,Collection<StopModel>>>>();
		
		for (TourModel tour : tours) {

			// Tours with no parts, or whose first part has no vehicle type, are skipped silently.
			// If every tour is skipped, the planner receives an empty key set.
			if (tour.countTourParts() == 0) {
				continue;
			}

			TourPartModel firstPart = tour.getTourPartAt(0);
			
			RouteVehicleType routeVehicleType = firstPart.getRouteVehicleType();

			if (routeVehicleType == null) {
				continue;
			}
			
			// The first part's route type wins; if it has none, the vehicle type's route type is
			// used.
			RouteType routeType;
			if (firstPart.getRouteType() == null) {
				routeType = routeVehicleType.getRouteType();
			} else {
				routeType = firstPart.getRouteType();
			}

			Map<TourPartModel, Collection<StopModel>> nullGeomMap 
				= geomHelper.checkStopModels(tour,
							routeVehicleType, routeType, 
							OptimizationAlgorithmType.DEFAULT, true);
			
			// Starts as NONFIX and adds the start and/or end POI flag when the first or last stop
			// carries a POI.
			OptimizationType ot = OptimizationType.NONFIX;
			StopModel firstStop = TourModelUtil.getFirstStop(tour, null, true);
			if (firstStop != null && firstStop.getPoi() != null) {
				ot = ot.addStartPoi();
			}
			StopModel lastStop = TourModelUtil.getLastStop(tour, true);
			if (lastStop != null && lastStop.getPoi() != null) {
				ot = ot.addEndPoi();
			}
			
			LogisticTourDto<PointEntityId> lt = 
					LogisticTourDtoUtil.createLogisticTourDto(tour, nullGeomMap, ot, routeVehicleType, routeType, modelEnviroment, 0, 0);

			tourMap.put(lt, new Tupel<TourModel, Map<TourPartModel,Collection<StopModel>>>(tour, nullGeomMap));
		}
		
		undoManager.finishTransaction("");
		try {
			undoManager.storeTransactions();
		} catch (ValidateException ex) {
			undoManager.rollbackTransaction();
			throw new RuntimeException(ex);
		}

		// This local window shadows the parent field and is used for every dialog from here on.
		Window parent = SwingUtils.findWindowParent(this.parent);
		final AsynchronousCaller asynchronousCaller = modelEnviroment
				.getAllCaller().getAsynchronousCaller();
		String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan");
		String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise", "");
		// startAsynchronous submits the tour DTOs, the sorted stops and the parameter and returns
		// a token; getAsynchronousDto fetches the corridor plan result for that token.
		AbstractAsynchronousDialog<TourResultDto> dialog = new AbstractAsynchronousDialog<TourResultDto>(
				parent, title, s, 1, true,
				modelEnviroment, true) {

			private static final long serialVersionUID = 3568019469999390951L;

			@Override
			protected AsynchronousDto<TourResultDto> getAsynchronousDto(String token) {
				return asynchronousCaller.getCorridorPlanResult(token);
			}

			@Override
			protected String startAsynchronous() {
				return asynchronousCaller.corridorPlan(tourMap.keySet(), stops, parameter);
			};
		};

		try {

			TourResultDto result = dialog.run().getElement1();
			ErrorMessages errors = result.getErrorMessages();
			// Errors from the planner are shown in a dialog and nothing is applied.
			if (errors.hasErrors()) {
				ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
						parent, ModelEnviroment.getMessageResolver(), errors,
						ClientSwingUtil.PEPPER_IMAGE);
				errorMessageDialog.setVisible(true);
				return false;
			} else {
				Collection<TourChange> tcs = result.getTours();
				
				Map<TourChange, Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>>> tcMap =
						new HashMap<TourChange, Tupel<TourModel,Map<TourPartModel,Collection<StopModel>>>>();
				
				for (TourChange tc : tcs) {
					LogisticTourDto<PointEntityId> tclt = tc.getTour();
					
					Tupel<TourModel, Map<TourPartModel, Collection<StopModel>>> found = null;
					// Returned tours are matched to the submitted DTOs by id with a linear scan;
					// if no id matches, found stays null.
					for (LogisticTourDto<PointEntityId> lt : tourMap.keySet()) {
						if (lt.getId().equals(tclt.getId())) {
							found = tourMap.get(lt);
							break;
						}
					}
					
					// Only changes that added stops reach the result dialog, after their time
					// windows are adapted.
					if (!tc.getAdded().isEmpty()) {
						LogisticTourDtoUtil.adaptTimewindows(tclt);
						tcMap.put(tc, found);
					}

				}
				
				CorridorPlanningResultDialog.createAndShow(tcMap, modelEnviroment, parent);
			}
		} catch (Exception e) {
			ErrorMessagesDialog.createAndShow(e.getLocalizedMessage(), parent);
			e.printStackTrace();
		}		
		
		return true;
	
	}
	
	/**
	 * Builds the modal sorting dialog. The tour-date option is offered only when date matching is
	 * on; otherwise import date is preselected. Dragging rows reorders them only while the
	 * priority option is selected.
	 */
	private void prepare(Collection<StopModel> stops, CorridorPlanParameter parameter) {
		JRadioButton tourDate = new JRadioButton(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.tourDate"));
		JRadioButton importDate = new JRadioButton(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.importDate"));
		final JRadioButton priority = new JRadioButton(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.priority"));
		
		
		ButtonGroup group = new ButtonGroup();
		
		Box optionBox = Box.createVerticalBox();
		if (parameter.isDateMatching()) {
			tourDate.setSelected(true);
			group.add(tourDate);
			optionBox.add(tourDate);
		} else {
			importDate.setSelected(true);
		}
		group.add(importDate);
		group.add(priority);
		optionBox.add(importDate);	
		
		optionBox.add(priority);
		
		final UnsortedStopPane pane = new UnsortedStopPane(parent, stops, false);
		pane.setPreferredSize(new Dimension(800, 600));
		AbstractFilterTable<StopModel> table = pane.getStopTable();
		table.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// The drag event is always consumed. Only with priority selected does it start a
				// MOVE export through the TableTransferHandler set below.
				e.consume();
				if (priority.isSelected()) {
					JComponent c = (JComponent) e.getSource();
					TransferHandler handler = c.getTransferHandler();
					handler.exportAsDrag(c, e, TransferHandler.MOVE);					
				}
			}
		});
		table.setTransferHandler(new TableTransferHandler(table));
		

		// The list is emptied here and refilled by close() in the table model's row order. If
		// close() does not run, it stays empty and executeCorridorPlan returns false.
		stops.clear();
		
		String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan") + " - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.sortStops");
		
		AbstractCommonDialog dialog = new AbstractCommonDialog(modelEnviroment,
				parent, title, Dialog.ModalityType.APPLICATION_MODAL) {
			private static final long serialVersionUID = -7867400517451320016L;

			@Override
			protected Component getMainComponent() {
				JPanel p = new JPanel(new BorderLayout());
				p.add(optionBox, BorderLayout.NORTH);
				p.add(pane, BorderLayout.CENTER);
				return p;
			}

			@Override
			protected String getOkActionName() {
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.ok");
			}

			@Override
			protected boolean close() {
				TableModel tm = table.getModel();
				for (int i = 0; i < tm.getRowCount(); i++) {
					@SuppressWarnings("unchecked")
					Tupel<String, StopModel> tupel = (Tupel<String, StopModel>)tm.getValueAt(i, 0);
					stops.add(tupel.getElement2());
				}
				return super.close();
			}

		};

		dialog.setVisible(true);
		
		// Eingabewerte setzen
		CorridorPlanParameter.StopSortType sst = null;
		// The sort type follows whichever radio button is selected after the dialog closes.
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
