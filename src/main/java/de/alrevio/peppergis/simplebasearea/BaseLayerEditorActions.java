/*
 * Extends the map editor actions with the Swing actions a base-layer editor exposes: toggles for
 * rectangle, circle and freehand mark shapes, actions to add, remove, replace with or drop the
 * mark set, toggles for choosing the source base layer, search, centering, two print actions, and
 * toggles for showing parcels, subscriptions, stops and points of interest.
 */
package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.gui.MapEditorActions;

import java.util.List;

import javax.swing.Action;

import org.ralsarix.swing.ToggleAction;

public interface BaseLayerEditorActions extends MapEditorActions {
	ToggleAction getSetMarkModeRectangleCrossesAction();

	ToggleAction getSetMarkModeRectangleWithinAction();

	ToggleAction getSetMarkModeCircleCrossesAction();

	ToggleAction getSetMarkModeCircleWithinAction();

	ToggleAction getSetMarkModeFreehandWithinAction();

	ToggleAction getSetMarkModeFreehandHalfAction();

	ToggleAction getFreehandDrawMode();

	Action getAddMarkSetAction();

	Action getRemoveMarkSetAction();

	Action getReplaceWithMarkSetAction();

	Action getDropMarkAction();

	List<? extends ToggleAction> getChooseSourceBaseLayerActions();

	Action getSearchAreaAction();

	Action getCenterSelectedAreaObjectsAction();

	Action getPrintCurrentWindowAction();

	Action getPrintAreaObjectsAction();

	ToggleAction getShowParcelAction();

	ToggleAction getShowSubscriptionAction();

	ToggleAction getShowAllStopAction();

	ToggleAction getShowPoiAction();
}
