/*
 * Recomputes the foot, motorcar and bike street connections of parcels related to the selected
 * areas, and optionally of parcels that belong to no area. process handles each area in its own
 * undo transaction through mapping. When the first checkbox is ticked, it fetches the unassigned
 * parcels from the server and stores them in batches of 1000. The checkboxes from createOptionPane
 * decide whether unassigned parcels are included and whether existing segments are cleared first.
 * sum collects the count that getResult reports.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.AbstractAreaAction;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoutingSegmentEvaluationAction extends AbstractAreaAction {

	private static final long serialVersionUID = -8592042691893746041L;
	private static final Logger LOGGER = LoggerFactory.getLogger(RoutingSegmentEvaluationAction.class);
	
	/**
	 * Counts one per area-parcel relation, plus every fetched parcel without an area.
	 */
	private int sum;
	
	/**
	 * Created in createOptionPane and read in process and mapping, so the option pane must be
	 * built before processing.
	 */
	private JCheckBox parcelWithoutArea;
	private JCheckBox clearSegments;
	
	private GeoClientHelper geoClientHelper = new GeoClientHelper(modelEnviroment);
	
	public RoutingSegmentEvaluationAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.action.segmentEvaluation"), parent, true);
	}

	@Override
	protected JComponent createOptionPane() {
		parcelWithoutArea = new JCheckBox("Gebäude ohne Gebietszugehörigkeit");
		clearSegments = new JCheckBox("Leeren der vorhandenen Straßenanbindungen");
		JPanel optionPane = new JPanel(new FlowLayout());
		optionPane.add(parcelWithoutArea);
		optionPane.add(clearSegments);
		return optionPane;
	}
	
	@Override
	protected void process(Collection<AreaObjectModel> areas, BusyDialog busyDialog) {
		// Reset so a second run does not add to the previous total.
		sum = 0;
		int index = 0;
		UndoManager undoManager = modelEnviroment.getUndoManager();
		for (AreaObjectModel area : areas) {
			undoManager.startTransaction();
			// index is read before it is incremented but the percentage uses the incremented
			// value, so the first of 4 areas shows "0 / 4" at 25%.
			busyDialog.setMessage(AreaObjectModelUtil.getShortcutAndDisplayname(area) + 
					" - " + index++ + " / " + areas.size(), 
					(int) (index * 100.0 / areas.size()));
			sum += mapping(area);
			undoManager.finishTransaction("");
			// A failed store is logged and rolled back, and the loop goes on with the next area.
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				LOGGER.info(e.getMessage());
				undoManager.rollbackTransaction();
			}
		}
		if(parcelWithoutArea.isSelected()) {
			undoManager.startTransaction();
			Collection<ParcelModel> parcels = modelEnviroment.getAllCaller().
					getStreetNetCaller().fetchParcelsWithoutAreaObject();
			int counter = 0;
			busyDialog.setMessage(
					"Gebäude ohne Gebietszugehörigkeit - " + counter + 
					" / " + parcels.size(), 
					(int) (counter * 100.0 / parcels.size()));
			for (ParcelModel parcel : parcels) {	
				if(clearSegments.isSelected()) {
					parcel.setFootSegment(null);
					parcel.setMotorSegment(null);
					parcel.setBikeSegment(null);
				}
				geoClientHelper.getAccessGeomForParcel(
						parcel, RouteVehicleType.FOOT);
				geoClientHelper.getAccessGeomForParcel(
						parcel, RouteVehicleType.MOTORCAR);
				geoClientHelper.getAccessGeomForParcel(
						parcel, RouteVehicleType.BIKE);
				parcel.setManualFootSegmentUpdate(false);
				parcel.setManualMotorSegmentUpdate(false);
				parcel.setManualBikeSegmentUpdate(false);
				counter++;
				// store in batches of 1000 parcels
				if(counter % 1000 == 0) {
					busyDialog.setMessage(
							"Gebäude ohne Gebietszugehörigkeit - " + counter + 
							" / " + parcels.size(), 
							(int) (counter * 100.0 / parcels.size()));
					// Cleared before each commit, as well as after the loop.
					geoClientHelper.clearSegmentBucket();
					undoManager.finishTransaction("");
					try {
						undoManager.storeTransactions();
					} catch (Exception e) {
						LOGGER.info(e.getMessage());
						undoManager.rollbackTransaction();
					}
					undoManager.startTransaction();
				}
			}
			// Stores the last partial batch, which the modulo check inside the loop never reaches.
			geoClientHelper.clearSegmentBucket();
			undoManager.finishTransaction("");
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				LOGGER.info(e.getMessage());
				undoManager.rollbackTransaction();
			}
			// Adds every fetched parcel, even those in a batch that was rolled back.
			sum += parcels.size();
		}
		modelEnviroment.close();
	}
	
	@Override
	protected String getWarn(int size) {
		return "Wollen Sie alle Strassenanbindungen in " + size + " Gebieten neu berechen?";
	}
	
	@Override
	protected String getResult() {
		return sum + " Gebäude/Abonnenten wurde zugeordnet";
	}
	
	/**
	 * For each relation it optionally clears the three segments, computes access for each vehicle
	 * type and resets the manual-update flags, then returns the number of relations visited.
	 */
	private int mapping(AreaObjectModel area) {
		int counter = 0;
		for (AreaObjectParcelRelModel rel : area.iterableAreaObjectParcelRel()) {
			ParcelModel parcel = rel.getParcel();
			if(clearSegments.isSelected()) {
				parcel.setFootSegment(null);
				parcel.setMotorSegment(null);
				parcel.setBikeSegment(null);
			}
			geoClientHelper.getAccessGeomForParcel(
					parcel, RouteVehicleType.FOOT);
			geoClientHelper.getAccessGeomForParcel(
					parcel, RouteVehicleType.MOTORCAR);
			geoClientHelper.getAccessGeomForParcel(
					parcel, RouteVehicleType.BIKE);
			parcel.setManualFootSegmentUpdate(false);
			parcel.setManualMotorSegmentUpdate(false);
			parcel.setManualBikeSegmentUpdate(false);
			counter++;
		}
		return counter;
	}


}
