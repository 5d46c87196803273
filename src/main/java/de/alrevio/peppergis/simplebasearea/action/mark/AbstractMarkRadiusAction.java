package de.alrevio.peppergis.simplebasearea.action.mark;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.AbstractEnhancedMouseManipulatorAction;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Abstract action for find a area by radius as base for additional functionality. 
 *
 */
public abstract class AbstractMarkRadiusAction<T extends MarkRadiusActionParameters, S extends ValueChangeObservable> extends AbstractEnhancedMouseManipulatorAction {
	/**
	 * Base for click actions that mark objects around the clicked point, growing the search radius
	 * until the subclass is satisfied or the maximum is reached.
	 */
	private static final long serialVersionUID = -6682478040647819913L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 */
	public AbstractMarkRadiusAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel.getNavigatorPanel(), null, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCoverFromRadiusAction"));
		
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		
	}
	/**
	 * Press, drag, move and toggle events are ignored; only clicks and the mouse wheel act.
	 */
	@Override
	protected void turnedOn() {
	}

	@Override
	protected void turnedOff() {
	}

	@Override
	protected void mousePressed(int x, int y, int mouseModifiers,
			MouseButton mouseButton) {
	}

	@Override
	protected void mouseDragged(int x, int y) {
	}


	@Override
	protected void mouseDragFinished(int x, int y, int mouseModifiers) {
	}
	
	@Override
	protected void mouseClicked(int x, int y, int clickCount, int mouseModifiers, MouseButton mouseButton) {
		// Converts the screen pixel to map coordinates for the search center.
		Point2D.Double real = baseLayerEditorPanel.getNavigatorPanel().getReal(x, y);
		
		List<? extends ToggleAction> chooseSourceBaseLayerActions = baseLayerEditorPanel.getChooseSourceBaseLayerActions();
		for (ToggleAction toggleAction : chooseSourceBaseLayerActions) {
			// Every selected source layer that is also a marker renderer is searched on its own.
			if(toggleAction.isSelected() && toggleAction instanceof ObjectMarkerNavigatorRenderer) {												
				@SuppressWarnings("unchecked")
				ObjectMarkerNavigatorRenderer<S,? extends ImmutableGeoObject> objectMarkerNavigatorRenderer = 
							(ObjectMarkerNavigatorRenderer<S,? extends ImmutableGeoObject>)toggleAction;
 
				// Fetched once per matching layer; null skips the search for that layer.
				T t = getParameters();
				if(t!=null) {
					GeoObjectBucketsModel<S,? extends ImmutableGeoObject> bucketsModel = objectMarkerNavigatorRenderer.getBucketsModel();
					
					Coordinate center = baseLayerEditorPanel.getNavigatorPanel().getCoordinateFactory().createCoordinate(real);
	 
					boolean fullCover = t.isFullCover();
					
					// Step by which the radius grows per pass, in the unit of getMaxRadius.
					// Example: maxRadius 12000 gives passes at 5000, 10000 and 12000; a maxRadius
					// of 5000 or less gives one pass at maxRadius.
					double cancellationRadius = 5000;
					Double radius = null;
					
					Collection<S> satObjects = null;
					
					double maxRadius = t.getMaxRadius();
					
					// grow the search radius step by step until the maximum is reached or the result satisfies
					boolean breakLoop = false;
					while(!breakLoop) {
						if(radius==null) {
							radius = cancellationRadius;
						} else {
							radius+=cancellationRadius;
						}
						
						// The last pass is always clamped to maxRadius exactly.
						if(radius>=maxRadius) {
							radius=maxRadius;
							breakLoop = true;
						}
						
						Geometries<S> objects = bucketsModel.findObjects(center, radius ,fullCover);
						
						// Each pass replaces the previous result, so when the loop stops at
						// maxRadius the objects of that last pass are marked even if they did not
						// satisfy.
						Tupel<Collection<S>, Boolean> found = cutIfSatisfies(objects.getGeometries());
						satObjects = found.getElement1();
 
						if(found.getElement2()) {
							breakLoop = true;
						}						
					}
					
					
					// satObjects is null only when the subclass returned a null collection.
					if(satObjects!=null) {
						objectMarkerNavigatorRenderer.addMarkedObjects(satObjects, true);
					}
				}

			}
		}
	 
		
	}
	
	/**
	 * Returns the objects to mark and true in the second element to stop the search.
	 * @param objects objects found in the current radius
	 * @return objects to mark and the flag for stopping the search
	 */
	protected abstract Tupel<Collection<S>, Boolean> cutIfSatisfies(Collection<S> objects);

	/**
	 * Must return the parameters for the algorithm.
	 * @return algorithm parameters
	 */
	protected abstract T getParameters();
	
	
	@Override
	protected void mouseMoved(int x, int y) {
	}

	@Override
	public  void mouseEntered(MouseEvent e) {
	}
 
	@Override
	public void mouseExited(MouseEvent e) {
		
	}
 

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// The wheel zooms the map while this action is active.
		NavigatorPanningAction.performWheelZoom(e, getNavigatorPanel() );
	}
	/**
	 * Returns base layer editor panel.
	 * @return base layer editor panel
	 */
	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return baseLayerEditorPanel;
	}
}
