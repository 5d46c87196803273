/*
 * Map tool for choosing area objects on a NavigatorPanel. A single click selects the marked
 * objects, a double click opens an AreaObjectDialog for the marked object nearest the click, and a
 * drag draws a rectangle and selects the objects inside it. startPoint links mousePressed,
 * mouseDragged and mouseDragFinished: a press sets it only while the tool is selected and the
 * layer is active, the other two do nothing when it is null, and finishing a drag clears it. The
 * AreaLayerRenderer supplies the bucket model, center points and selection rectangle, and
 * setAreaLayerRenderer keeps the bucket model in step with it.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.area.AreaObjectDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.ObjectSelectionHandler;
import de.alrevio.util.geo.swing.ObjectSelectorNavigatorRenderer;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class ChooseAreaObjectOnMapAction extends ObjectSelectorNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> {

    private static final long serialVersionUID = 5948742144895185731L;

    private AreaLayerRenderer areaLayerRenderer;

    private Component parent;

    private ModelEnviroment modelEnviroment;

    private Point2D.Double startPoint;

    /**
     * When false, double clicks fall through to the superclass instead of opening the area dialog.
     */
    private boolean areaDialogEnabled = true;
    
    private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;
    
    public ChooseAreaObjectOnMapAction(Component parent, NavigatorPanel navigatorPanel,
            AreaLayerRenderer areaLayerRenderer, ObjectSelectionHandler<AreaObjectModel> baseLayerEditorPanel, ModelEnviroment modelEnviroment,
            String actionMessageKey, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
        // The superclass gets the renderer's max upp, the action name resolved from
        // actionMessageKey, the renderer's bucket model and the selection handler.
        super(navigatorPanel, areaLayerRenderer.getMaxUpp(), ModelEnviroment.getMessageResolver()
                .resolveMessage(actionMessageKey), areaLayerRenderer.getBucketsModel(),
                baseLayerEditorPanel);

        this.parent = parent;
        this.areaLayerRenderer = areaLayerRenderer;
        this.modelEnviroment = modelEnviroment;
        this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;

        // F7 with no modifiers triggers this action.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
    }

    public AreaLayerRenderer getAreaLayerRenderer() {
        return areaLayerRenderer;
    }

    @Override
    protected void mouseClicked(Collection<AreaObjectModel> marked, int clickCount, int modifiers,
            int x, int y) {
        // Clicks are ignored entirely unless this tool is selected and the area layer is active.
        if (isSelected() && areaLayerRenderer.isActive()) {

            if (clickCount == 1) {
                
                super.doSelect(marked, modifiers);
                
            } else if (areaDialogEnabled && clickCount == 2 && !marked.isEmpty()) {

                // A click can hit several objects, so the one with the nearest center point is
                // chosen.
                AreaObjectModel area = getNextAreaObject(marked, x, y);
                AreaObjectDialog areaObjectDialog = new AreaObjectDialog(
                        SwingUtils.findWindowParent(parent), area, this.modelEnviroment, temporaryAreaObjectParcelRelationManager, false, false) {
                    
                    private static final long serialVersionUID = -3169529937599906141L;

                    @Override
                    protected boolean isShowObjectionData() {
                        return true;
                    }
                };
                // The dialog is linked to the surrounding frame only when that frame is a
                // PausableInternalFrame.
                JInternalFrame internalFrame = SwingUtils.findInternalFrameParent(parent);
                if (internalFrame instanceof PausableInternalFrame) {

                    PausableInternalFrame pausableInternalFrame = (PausableInternalFrame) internalFrame;
                    areaObjectDialog.setInternalFrame(pausableInternalFrame);
                }
                areaObjectDialog.setVisible(true);
                
            } else {

                // Other click counts, or a double click with nothing marked or with the dialog
                // disabled, go to the default handling.
                super.mouseClicked(marked, clickCount, modifiers, x, y);
            }
        }
    }

    /**
     * Converts the click pixel to a map Coordinate and measures the metre distance to each center
     * point of each marked object at the current upp, keeping the strictly smaller one. Example: A
     * has centers at 12 m and 30 m and B has one at 8 m, so B is returned. On a tie the earlier
     * object stays. If no object has a center point, null is returned.
     */
    private AreaObjectModel getNextAreaObject(Collection<AreaObjectModel> marked, int x, int y) {

        if (marked.size() == 1) {
            return marked.iterator().next();
        } else {
            AreaObjectModel area = null;
            Double nearestDist = null;
            
            NavigatorPanel navigatorPanel = areaLayerRenderer.getPanel();
            double upp = navigatorPanel.getUpp();
            Point2D.Double realDouble = navigatorPanel.getReal(x, y);
            Coordinate coord = navigatorPanel.getCoordinateFactory().createCoordinate(realDouble);
            for (AreaObjectModel a : marked) {
                Collection<ImmutablePoint> centerPoints = areaLayerRenderer.getCenterPoints(a, upp);
                for (ImmutablePoint point : centerPoints) {
                    
                    double dist = GeoUtil.getDistanceInMeter(coord, point.getCoordinate());
                    if (nearestDist == null || dist < nearestDist) {
                        area = a;
                        nearestDist = dist;
                    }
                }
            }
            
            return area;
        }
    }

    @Override
    protected void mouseDragFinished(int x, int y, int modifiers) {

        // A drag without a valid press (tool inactive at press time) selects nothing.
        if (startPoint == null) {
            return;
        }

        Point2D.Double currentPoint = super.getNavigatorPanel().getReal(x, y);

        CoordinateFactory factory = super.getNavigatorPanel().getCoordinateFactory();

        // Corners are normalised so the drag direction does not matter: a press at (10,50) and a
        // release at (30,20) give bottom-left (10,20) and top-right (30,50).
        double minX = Math.min(startPoint.x, currentPoint.x);
        double minY = Math.min(startPoint.y, currentPoint.y);
        double maxX = Math.max(startPoint.x, currentPoint.x);
        double maxY = Math.max(startPoint.y, currentPoint.y);

        Coordinate bottomLeftCoordinate = factory.createCoordinate(minX, minY);
        Coordinate topRightCoordinate = factory.createCoordinate(maxX, maxY);

        ImmutablePoint bottomLeft = ImmutableGeoObjectFactory.createImmutablePoint(bottomLeftCoordinate);
        ImmutablePoint topRight = ImmutableGeoObjectFactory.createImmutablePoint(topRightCoordinate);

        Geometries<AreaObjectModel> geoms = getBucketsModel().findObjects(bottomLeft, topRight);

        Collection<AreaObjectModel> objects = geoms.getGeometries();
        
        // Objects found in the rectangle pass through the inherited getFilteredObjects before
        // selection.
        super.doSelect(getFilteredObjects(objects), modifiers);

        // Clearing the start point and rectangle makes the next drag require a new press and
        // removes the drawn box on repaint.
        startPoint = null;
        areaLayerRenderer.setSelectedRectangle(null);

        parent.repaint();
    }

    @Override
    protected void mouseDragged(int x, int y) {

        if (startPoint == null) {
            return;
        }

        Point2D.Double currentPoint = super.getNavigatorPanel().getReal(x, y);

        // Rectangle in real coordinates, with width and height taken as absolute values: a start
        // at (30,50) and a current point at (10,20) give x 10, y 20, width 20 and height 30.
        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        rectangle.x = Math.min(startPoint.x, currentPoint.x);
        rectangle.y = Math.min(startPoint.y, currentPoint.y);

        rectangle.width = Math.abs(currentPoint.x - startPoint.x);
        rectangle.height = Math.abs(currentPoint.y - startPoint.y);

        areaLayerRenderer.setSelectedRectangle(rectangle);

        parent.repaint();
    }

    @Override
    protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {

        if (isSelected() && areaLayerRenderer.isActive()) {

            // Records the press in real map coordinates; otherwise it is cleared so later drags
            // are ignored.
            startPoint = super.getNavigatorPanel().getReal(x, y);
        } else {
            startPoint = null;
        }
    }

    public void setAreaLayerRenderer(AreaLayerRenderer areaLayerRenderer) {
        // An identity check skips resetting the bucket model when the same renderer is set again.
        if (this.areaLayerRenderer != areaLayerRenderer) {
            this.areaLayerRenderer = areaLayerRenderer;
            super.setBucketsModel(areaLayerRenderer.getBucketsModel());
        }
    }

    public void setAreaDialogEnabled(boolean areaDialogEnabled) {
        
        this.areaDialogEnabled = areaDialogEnabled;
    }
}
