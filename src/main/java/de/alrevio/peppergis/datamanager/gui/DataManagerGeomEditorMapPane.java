/*
 * A map pane for editing a location's coordinate and its motor, foot and bike segments inside the
 * data manager, with DataManagerGui as parent. By default, coordinate and segment changes are
 * pushed straight to the parent through applyGeomResult. The overloads with a transaction flag let
 * callers change the pane without that push. isSegmentChanged asks the user what to do with
 * pending segment edits and reports whether unsaved changes remain.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.location.AbstractGeomEditorMapPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.SegmentModel;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

import org.ralsarix.math.projection.Coordinate;

public class DataManagerGeomEditorMapPane extends AbstractGeomEditorMapPane<DataManagerGui> {
	
	// the unique serial version uid
	private static final long serialVersionUID = 1019598198046282330L;
	
	public DataManagerGeomEditorMapPane(DataManagerGui parent, boolean routeSegmentEditable) {
		this(parent, routeSegmentEditable, true);
	}

	public DataManagerGeomEditorMapPane(DataManagerGui parent, boolean routeSegmentEditable, boolean withSearchRendering) {
		// Parent, edit flag and helper are assigned before initializedMapPanel, so they already
		// exist while the map panel is set up.
		super(new BorderLayout());
		
		this.parent = parent;
		this.routeSegmentEditable = routeSegmentEditable;
		this.geoClientHelper = new GeoClientHelper(parent.getModelEnvironment());
		
		// initialization of map pane
		initializedMapPanel();
		add(navigatorPanel, BorderLayout.CENTER);
		add(createControlPanel(withSearchRendering), BorderLayout.NORTH);
		// Location searches from this pane are not limited to parcels.
		getSearchLocationAction().setParcelOnly(false);
	}

	@Override
	public void update() {
		super.update();
		// After the base update, the result's coordinate is set again; through setCoordinate this
		// also pushes the result to the parent.
		setCoordinate(getResult().getCoordinate(), true);
	}

	@Override
	protected void updateParent() {
		// Asks for a repaint of the parent's map editor within 10 ms.
		parent.getMapEditorPanel().repaint(10);
	}
	
	@Override
	protected ModelEnviroment getModelEnvironment() {
		return parent.getModelEnvironment();
	}

	// set coordinate and transactional add coordinate to parent
	@Override
	public void setCoordinate(Coordinate coordinate, boolean updated) {
		setCoordinate(coordinate, updated, true);
	}
	
	// control the transaction
	public void setCoordinate(Coordinate coordinate, boolean updated, boolean transaction) {
		// The base always receives true whatever updated says, and the coordinate layer is
		// switched active even if it was inactive before.
		super.setCoordinate(coordinate, true);
		getCoordinateEditorLayerRenderer().setActive(true); // force active
		if (transaction)
			parent.applyGeomResult(getResult());
	}

	// do transactional set coordinate
	@Override
	protected void doAfterFindingCoordinate(Coordinate coordinate) {
		super.doAfterFindingCoordinate(coordinate);
		setCoordinate(coordinate, true, true);
	}

	@Override
	public void setSegments(SegmentModel motorSegment, SegmentModel footSegment, SegmentModel bikeSegment, boolean init) {
		setSegments(motorSegment, footSegment, bikeSegment, init, true);
	}
	
	public void setSegments(SegmentModel motorSegment, SegmentModel footSegment, SegmentModel bikeSegment, boolean init, boolean transaction) {
		super.setSegments(motorSegment, footSegment, bikeSegment, init);
		if (transaction)
			parent.applyGeomResult(getResult());
	}
	
	public boolean isSegmentChanged(Model model) {
		boolean changed = isChanged();
		if (changed) {
			// YES applies the pending segments, through update when no model is given or to that
			// model from the selected result. NO restores the previous segments. CANCEL, or
			// closing the dialog, leaves changed true so the caller can stop.
			int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.datamanager.segment.saveNewAttachments"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			switch (d) {
			case JOptionPane.YES_OPTION:
				if (model == null)
					update();
				else
					parent.applyGeomResult(getSelectedResult(), model);
				changed = false;
				break;
			case JOptionPane.NO_OPTION:
				restoreSegments();
				changed = false;
			}
		}
		return changed;
	}
	
	@Override
	protected ModelEnviroment getModelEnviroment() {
		return parent.getModelEnvironment();
	}
	
}
