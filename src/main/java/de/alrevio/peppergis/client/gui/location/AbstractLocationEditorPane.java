/*
 * Lays out a location editor as nested split panes: a map, a subclass-built side panel and a
 * subclass-built top panel holding undo, redo and save buttons. The map is an OpenStreetMap
 * NavigatorPanel with tile, optional layer, scale and zoom renderers. The constructor builds the
 * map first, then calls createLeftPanel and createTopPanel, attaches a double-click handler to the
 * legend list if a subclass registered one, and finally calls update(). Wheel zooming to an upp at
 * or below maxUpp, or releasing the mouse there while withAllModels is set, clears the legend and
 * calls update() again. A GeomEditorMapPane dialog for one coordinate and its route segments is
 * created on first request and reused.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.util.swing.ImagePosition;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Parent class for different types of location editors.
 *
 */
public abstract class AbstractLocationEditorPane extends JPanel {

    private static final long serialVersionUID = -7443821484471108233L;

    /**
     * Default threshold used by the two-argument constructor.
     */
    public static double DEFAULTMAXUPP = 4;

    private ModelEnviroment modelEnviroment;

    private Properties properties;

    private NavigatorPanel navigatorPanel;

    private JList legendList;

    /**
     * Compared with the navigator's getUpp(): with the default 4, a wheel zoom that ends at upp
     * 3.5 clears the legend and calls update(), while one ending at 6 leaves both alone.
     */
    private double maxUpp;

    /**
     * Starts false; while false, releasing the mouse never triggers a refresh, though wheel
     * zooming still does.
     */
    private boolean withAllModels;

    /**
     * Null until showCoordinateEditorMapPane is first called.
     */
    private GeomEditorMapPane geomEditorMapPane;

    /**
     * Uses DEFAULTMAXUPP and places the map at the bottom right.
     */
    public AbstractLocationEditorPane(ModelEnviroment modelEnviroment, Properties properties) {
        this(modelEnviroment, properties, DEFAULTMAXUPP, ImagePosition.BOTTOM_RIGHT);
    }

    /**
     *
     * @param maxUpp upp value up to which the legend is cleared and the view updated after panning or zooming
     */
    public AbstractLocationEditorPane(ModelEnviroment modelEnviroment, Properties properties,
            double maxUpp, ImagePosition mapPosition) {

        this.modelEnviroment = modelEnviroment;
        this.properties = properties;

        this.maxUpp = maxUpp;
        this.withAllModels = false;

        // The map is built before either subclass panel, so getNavigatorPanel() is already
        // non-null when createLeftPanel and createTopPanel run. All these hooks,
        // getLayerRenderer() and update() included, run inside this superclass constructor, before
        // any subclass field initializer or constructor body, so they must not rely on subclass
        // fields.
        JComponent mapPanel = createMapPanel();

        JSplitPane splitPane;
        // TOP_RIGHT and BOTTOM_RIGHT put the side panel left and the map right; every other
        // position puts the map on the left.
        switch (mapPosition) {
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
                splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createLeftPanel(), mapPanel);
                break;
            default:
                splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mapPanel, createLeftPanel());
                break;
        }

        splitPane.setOneTouchExpandable(true);

        // Sets a global Swing flag, so dialogs created afterwards, such as the one from
        // showCoordinateEditorMapPane, get look-and-feel window decorations.
        JDialog.setDefaultLookAndFeelDecorated(true);

        UndoManager undoManager = getModelEnviroment().getUndoManager();

        JPanel undoManagerPane = new JPanel(new FlowLayout());

        // The three buttons use the actions of the model environment's undo manager.
        undoManagerPane.add(new JButton(undoManager.getUndoAction()));
        undoManagerPane.add(new JButton(undoManager.getRedoAction()));
        undoManagerPane.add(new JButton(undoManager.getSaveAction()));

        // The Segment button appears only when the global property locationeditor.segment is true.
        // It opens the geometry editor with an empty title, no coordinate, no segments and route
        // editing enabled.
        if (StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("locationeditor.segment"))) {
            undoManagerPane.add(new JButton(new AbstractAction("Segment") {

                private static final long serialVersionUID = -7834973898984432258L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    showCoordinateEditorMapPane("", null, null, null, null, true);
                }
            }));
        }

        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                createTopPanel(undoManagerPane), splitPane);

        // BOTTOM_RIGHT and BOTTOM_LEFT keep the top panel above the map area; every other position
        // puts the map area above it.
        switch (mapPosition) {
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
                mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                        createTopPanel(undoManagerPane), splitPane);
                break;
            default:
                mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitPane,
                        createTopPanel(undoManagerPane));
                break;
        }

        mainSplitPane.setOneTouchExpandable(true);

        // A subclass returns a non-null weight from getResizeWeight() to set how extra height is
        // shared; null keeps the split pane's default.
        Double resizeWeight = getResizeWeight();
        if (resizeWeight != null) {
            mainSplitPane.setResizeWeight(resizeWeight);
        }

        setLayout(new BorderLayout());
        add(mainSplitPane, BorderLayout.CENTER);

        // legendList is non-null here only if a subclass called setLegendList from one of the
        // create methods above; otherwise no double-click handling is installed.
        if (legendList != null) {
            legendList.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Consuming the event makes this handler skip a double click that another
                    // listener has already handled, and tells later listeners that check
                    // isConsumed to skip it.
                    if (e.getClickCount() == 2 && !e.isConsumed()) {
                        e.consume();

                        Object selObject = getSelObjectInList();
                        if (selObject != null) {
                            showLegendDialog(selObject);
                        }
                    }
                }

                public Object getSelObjectInList() {
                    int selIndex = legendList.getSelectedIndex(); // get selected index
                    // A negative index means no selection; null is returned and no dialog is
                    // shown.
                    if (selIndex < 0) {
                        return null;
                    }
                    // return the selected item
                    return legendList.getModel().getElementAt(selIndex);
                }
            });
        }

        // Initial fill of the view, run once the layout is complete but still inside this
        // constructor.
        update();
    }

    /**
     * Hook for subclasses; null leaves the main split pane's resize weight unchanged.
     */
    protected Double getResizeWeight() {
        return null;
    }

    protected abstract JComponent createTopPanel(JPanel undoManagerPane);

    protected abstract JComponent createLeftPanel();

    public abstract void update();

    /**
     * Empty by default; subclasses override it to react to a double-clicked legend entry.
     */
    protected void showLegendDialog(Object selVectorModel) {
    }

    /**
     * Called once while the map is built; a non-null renderer is added after the tile renderer and
     * also registered as a mouse listener on the map.
     */
    protected AbstractLayerRenderer getLayerRenderer() {
        return null;
    }

    /**
     * The pane is created once and reused, so routeStreetEditable takes effect only on the first
     * call. Every call resets the coordinate and all three segments before showing the dialog.
     */
    public JDialog showCoordinateEditorMapPane(String title, Coordinate coordinate,
            SegmentModel motorSegment, SegmentModel footSegment,
            SegmentModel bikeSegment, boolean routeStreetEditable) {
        if (geomEditorMapPane == null) {
            geomEditorMapPane = new GeomEditorMapPane(this, routeStreetEditable);
        }
        geomEditorMapPane.setCoordinate(coordinate, true);
        geomEditorMapPane.setSegments(motorSegment, footSegment, bikeSegment, true);
        return geomEditorMapPane.showDialog(title, this);
    }

    protected JComponent createMapPanel() {
        // The start coordinate comes from the properties, and the view uses the OpenStreetMap view
        // factory.
        navigatorPanel = new NavigatorPanel(getStartCoordinate(),
                OpenStreetmapViewFactory.INSTANCE, this);

        // Panning is enabled on the panel and its panning action is marked selected to match.
        navigatorPanel.setPanning(true);
        navigatorPanel.getPanningAction().setSelected(true);
        navigatorPanel.setCursor(Cursor.getDefaultCursor());

        addRenderers(modelEnviroment);

        // Replaces the default mouse handling so that releasing after panning and wheel zooming
        // can refresh the legend.
        DefaultMouseManipulator mouseManipulator = new DefaultMouseManipulator() {

            @Override
            public void mouseReleased(MouseEvent e) {

                // Refreshes only when zoomed in to maxUpp or closer and withAllModels is set. The
                // legend list must then be set and backed by a DefaultListModel, or the cast
                // fails.
                if (AbstractLocationEditorPane.this.getNavigatorPanel().getUpp() <= AbstractLocationEditorPane.this.maxUpp
                        && AbstractLocationEditorPane.this.isWithAllModels()) {
                    DefaultListModel model = (DefaultListModel) AbstractLocationEditorPane.this.legendList.getModel();
                    model.clear();
                    AbstractLocationEditorPane.this.update();
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // performWheelZoom reports whether a zoom took place. Only then is the transform
                // recalculated, so that getUpp() below reads the new scale.
                if (NavigatorPanningAction.performWheelZoom(e, AbstractLocationEditorPane.this.getNavigatorPanel())) {

                    AbstractLocationEditorPane.this.getNavigatorPanel().forceCalcTransform();

                    if (AbstractLocationEditorPane.this.getNavigatorPanel().getUpp()
                            <= AbstractLocationEditorPane.this.maxUpp) {
                        // Unlike the release handler, this branch does not check withAllModels, so
                        // zooming in far enough always clears the legend and refreshes.
                        DefaultListModel model = (DefaultListModel) AbstractLocationEditorPane.this.legendList.getModel();
                        model.clear();
                        AbstractLocationEditorPane.this.update();
                    }
                }
            }
        };
        // The same manipulator is installed as the panel's manipulator and also added as a plain
        // mouse listener.
        navigatorPanel.setMouseManipulator(mouseManipulator);
        navigatorPanel.addMouseListener(mouseManipulator);

        return navigatorPanel;
    }

    private void addRenderers(ModelEnviroment modelEnviroment) {

        // Renderers are added in this order: map tiles, the optional layer renderer, the scale
        // bar, then the zooming renderer.
        ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
                ModelEnviroment.getProperties());

        addRenderer(osmNavigatorRenderer);

        AbstractLayerRenderer layerRenderer = getLayerRenderer();

        if (layerRenderer != null) {
            addRenderer(layerRenderer);
            navigatorPanel.addMouseListener(layerRenderer);
        }

        MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.common.mapScale"));
        addRenderer(renderer);

        ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
        addRenderer(zoomingRenderer);
        // The zooming renderer is also registered as a preferred mouse manipulator on the panel.
        navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
    }

    /**
     * Connects the renderer to the navigator panel and adds it there.
     *
     * @param navigatorRenderer
     */
    protected void addRenderer(NavigatorRenderer navigatorRenderer) {
        navigatorRenderer.setNavigatorPanel(navigatorPanel);
        navigatorPanel.addRenderer(navigatorRenderer);
    }

    /**
     *
     * @return coordinate which is used
     */
    private Coordinate getStartCoordinate() {

        // StringUtil.parseTokens splits the property into a coordinate factory name and values, of
        // which the first two become the coordinate's two arguments.
        String startString = properties.getProperty("navigator.startCoordinate");
        Coordinate startCoordinate = null;
        if (startString != null) {
            try {
                Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);
                CoordinateFactory factory = CoordinateFactory.getInstance(tupel.getElement1());
                startCoordinate = factory.createCoordinate(
                        Double.valueOf(tupel.getElement2()[0]).doubleValue(),
                        Double.valueOf(tupel.getElement2()[1]).doubleValue());
            } catch (Exception ex) {
                // ignore
            }
        }
        // A missing property, a parse error, an unknown factory name or fewer than two values all
        // leave null here, because the exception is swallowed, so the fixed WGS84 fallback is
        // used.
        if (startCoordinate == null) {
            startCoordinate = Wgs84Factory.INSTANCE.createCoordinate(11.576843, 48.136308);
        }
        return startCoordinate;
    }

    public JList getLegendList() {
        return legendList;
    }

    public NavigatorPanel getNavigatorPanel() {
        return navigatorPanel;
    }

    protected ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    public GeomEditorMapPane getCoordinateEditorMapPane() {
        return geomEditorMapPane;
    }

    public boolean isWithAllModels() {
        return withAllModels;
    }

    /**
     * Turns on the refresh after a mouse release; see the release handler in createMapPanel.
     */
    public void setWithAllModels(boolean withAllModels) {
        this.withAllModels = withAllModels;
    }

    /**
     * Must be called from createLeftPanel or createTopPanel for the constructor to attach the
     * double-click listener.
     */
    protected void setLegendList(JList legendList) {
        this.legendList = legendList;
    }

}
