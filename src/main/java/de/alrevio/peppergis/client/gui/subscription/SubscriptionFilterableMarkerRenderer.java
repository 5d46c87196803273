/*
 * Draws subscription locations on a map navigator as building markers, and lets the user filter,
 * mark and open them. Each marker is filled with a color tied to its subscription's area object
 * and framed by a color that shows the subscription's state at the provider's date. The outer
 * paintOnto clears the record of drawn markers. The superclass paint then calls the per-object
 * paintOnto, which looks up areas for the visible subscriptions in one batch and leads to
 * DummyPointRenderer.render for each marker; render draws through a fresh AreaPointRenderer and
 * records the marker's position and margin. paintSpecialElements then reads those records to label
 * overlapping markers with a count. Three mutually exclusive toggle actions switch between showing
 * all, active or inactive subscriptions.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.filter.subscription.SubscriptionFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.CyclingIterator;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AbstractRenderer;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Marker renderer for subscriptions that combines the superclass's pattern filtering with a mode
 * filter and a layer restriction, and shares its color cache, drawn-marker record and
 * AreaPointRenderer with the nested DummyPointRenderer.
 */
public class SubscriptionFilterableMarkerRenderer extends AbstractFilterableMarkerNavigatorRenderer<SubscriptionModel, SubscriptionLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties, SubscriptionFilterModel>
{
    /**
     * Chooses which subscriptions are drawn: all of them, those whose time range includes the
     * provider's date, or those whose time range does not.
     */
    public static enum Mode
    {
        ALL, ACTIVE, INACTIVE
    }

    private static final long serialVersionUID = -900631221474032854L;

    /**
     * Frame color for subscriptions whose current day is selected at the provider's date.
     */
    private static final Color MARK_GREEN_COLOR = new Color(0, 153, 0);
    private AbstractMapEditorPanel editorPanel;

    /**
     * Gives each area object a lasting fill color: an area seen for the first time takes the next
     * color from cyclingColorIterator and keeps it on later paints. Infoboxes and count labels
     * read their color from here too.
     */
    private Map<AreaObjectModel, Color> areaObjectColorCache = new LinkedHashMap<>();

    /**
     * Projected point and margin of each marker drawn in the current paint, keyed by location
     * object; cleared in paintOnto, filled by DummyPointRenderer.render, read by
     * paintSpecialElements.
     */
    private Map<SubscriptionLocationObject, Tupel<ImmutablePoint, Double>> drawedSubscriptionsOnMap = new LinkedHashMap<>();

    /**
     * Replaced on every DummyPointRenderer.render call with one bound to that call's Graphics2D
     * and upp; null until the first marker is drawn.
     */
    private AreaPointRenderer areaPointRenderer = null;

    private SubscriptionFilterPatternSetupRendererSelektor subscriptionFilterPatternSetupSelektor;

    /**
     * Walks PaintUtil.RANDOM_COLORS and wraps around, so when there are more area objects than
     * colors, some areas share a color.
     */
    private CyclingIterator<Color> cyclingColorIterator;

    /**
     * Layer whose subscriptions are drawn; in isToDrawObject a null layer accepts subscriptions
     * from any layer.
     */
    protected AreaLayerModel layer;

    /**
     * Current filter mode; starts as ALL and is changed by the toggle actions or setMode.
     */
    private Mode mode;

    private SubscriptionToggleAction allToggleAction;

    private SubscriptionToggleAction activeToggleAction;

    private SubscriptionToggleAction inactiveToggleAction;

    private SubscriptionAreaObjectProvider subscriptionAreaObjectProvider;

    private List<SubscriptionAttributeValueDescriptorModel> infoBoxDescriptors;

    private ModelEnviroment modelEnviroment;

    /**
     * Checker registered for the current filter pattern setup, kept so it can be unregistered when
     * the setup is replaced.
     */
    private RendererChecker<SubscriptionLocationObject> rendererChecker;

    public SubscriptionFilterableMarkerRenderer(String name, String title, AbstractMapEditorPanel editorPanel, Double maxUpp, GeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> bucketsModel, AreaLayerModel layer, ModelEnviroment modelEnviroment,
            SubscriptionAreaObjectProvider subscriptionAreaObjectProvider, List<SubscriptionAttributeValueDescriptorModel> infoBoxDescriptors)
    {
        // The point renderer has to exist before this object does, so it gets its back reference
        // to this renderer a few lines below.
        super(name, title, editorPanel.getNavigatorPanel(), null, null, new DummyPointRenderer(subscriptionAreaObjectProvider, modelEnviroment), maxUpp, bucketsModel, true);

        this.modelEnviroment = modelEnviroment;
        this.infoBoxDescriptors = infoBoxDescriptors;
        this.editorPanel = editorPanel;
        this.subscriptionAreaObjectProvider = subscriptionAreaObjectProvider;
        ((DummyPointRenderer) this.getPointRenderer()).setSubscriptionRenderer(this);
        this.cyclingColorIterator = new CyclingIterator<>(PaintUtil.RANDOM_COLORS);

        this.layer = layer;

        mode = Mode.ALL;
        // Only the ALL action uses the caller's title; the other two have fixed labels.
        allToggleAction = new SubscriptionToggleAction(title, Mode.ALL);
        activeToggleAction = new SubscriptionToggleAction("Aktive Abonnenten markieren", Mode.ACTIVE);
        inactiveToggleAction = new SubscriptionToggleAction("Inaktive Abonnenten markieren", Mode.INACTIVE);

        // Each action holds the other two, so turning one on deselects the rest, like a radio
        // group.
        allToggleAction.toggleActions = Arrays.asList(activeToggleAction, inactiveToggleAction);
        activeToggleAction.toggleActions = Arrays.asList(allToggleAction, inactiveToggleAction);
        inactiveToggleAction.toggleActions = Arrays.asList(allToggleAction, activeToggleAction);

    }

    public synchronized Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp)
    {
        // Starts each paint with an empty record, so the overlap counts only cover markers drawn
        // in this paint.
        drawedSubscriptionsOnMap.clear();

        return super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
    }

    @Override
    protected Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, Collection<SubscriptionLocationObject> hovers, double upp)
    {
        // Ten pixels expressed in map units, since upp is map units per pixel; with upp = 2 the
        // margin is 20.
        double margin = 10 * upp;

        List<OnTopRendering> tops = new ArrayList<>(hovers.size());

        for (SubscriptionLocationObject subscriptionLocationObject : hovers)
        {
            if (subscriptionLocationObject != null)
            {
                // The infobox is built from the model at the object's stored point; createInfobox
                // returns null when that point is null, and such entries are left out.
                OnTopRendering top = createInfobox(subscriptionLocationObject.getModel(), margin, subscriptionLocationObject.getImmutablePoint(), g2d, upp);
                if (top != null)
                    tops.add(top);
            }
        }

        return tops;
    }

    @Override
    protected void paintOnto(double upp, Graphics2D g2da, Collection<SubscriptionLocationObject> objects)
    {
        // The set drops duplicates when several location objects share one subscription.
        Set<SubscriptionModel> subscriptions = new HashSet<>();
        objects.forEach(sl -> subscriptions.add(sl.getModel()));
        // The returned map is not used here; the batch call is made before the per-marker
        // getAreasForSubscription lookups that happen during drawing.
        subscriptionAreaObjectProvider.getAreasForSubscriptions(subscriptions);

        super.paintOnto(upp, g2da, objects);

    }

    @Override
    protected void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp)
    {
        // For each marker drawn in this paint, counts the drawn rectangles that contain its
        // rectangle, itself included, and writes that count next to it when the count is above
        // one. For example, three markers with the same point and margin each contain one another,
        // so each gets the label 3.
        for (SubscriptionLocationObject subscription : drawedSubscriptionsOnMap.keySet())
        {
            int count = 0;
            Tupel<ImmutablePoint, Double> tupel = drawedSubscriptionsOnMap.get(subscription);
            CoordinateFactory coordinateFactory = getNavigatorPanel().getCoordinateFactory();
            // Rectangle from the marker's projected coordinate, with a width of twice its margin
            // and a height of 1.5 times its margin.
            Rectangle2D.Double rectangle = DrawUtil.getRectangle(tupel.getElement1().getTransformed(coordinateFactory).getCoordinate(), tupel.getElement2() * 2, tupel.getElement2() * 1.5);
            AreaObjectModel area = subscriptionAreaObjectProvider.getAreasForSubscription(subscription.getModel());
            Color colorOfAreaObject = areaObjectColorCache.get(area);

            for (Tupel<ImmutablePoint, Double> t : drawedSubscriptionsOnMap.values())
            {
                Rectangle2D.Double r = DrawUtil.getRectangle(t.getElement1().getTransformed(coordinateFactory).getCoordinate(), t.getElement2() * 2, tupel.getElement2() * 1.5);
                if (r.contains(rectangle))
                    count++;
            }

            // A count of 1 means only the marker's own rectangle matched, so nothing is written.
            if (count > 1)
            {
                // The label sits at the rectangle's corner at x + width, y + height.
                Coordinate c = coordinateFactory.createCoordinate(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
                RendererNode node = new RendererNode(String.valueOf(count), c, tupel.getElement2());
                // Label text uses the cached color of the marker's area; this is null when the
                // subscription has no area object.
                node.setFontground(colorOfAreaObject);
                areaPointRenderer.drawText(node);
            }

        }

    }

    /**
     * Builds the hover infobox from the text lines SubscriptionModelUtil produces for the
     * subscription at the provider's date, using the configured descriptors. The box is drawn in
     * the area's cached color, which stays null until render has assigned one.
     */
    private OnTopRendering createInfobox(SubscriptionModel subscription, double margin, ImmutablePoint geom, Graphics2D g2d, double upp)
    {
        List<String> infoBox = SubscriptionModelUtil.getInfoBoxString(subscription, subscriptionAreaObjectProvider.getAreaObjectProvider(), subscriptionAreaObjectProvider.getDate(), infoBoxDescriptors, false, false);
        AreaObjectModel area = subscriptionAreaObjectProvider.getAreasForSubscription(subscription);
        Color colorOfAreaObject = areaObjectColorCache.get(area);

        if (geom != null)
            return new InfoboxHoverOnTopRendering(infoBox, colorOfAreaObject, margin, g2d, geom.getCoordinateFactory(), geom.getCoordinate());
        else
            return null;
    }

    public void setSubscriptionFilterPatternSetupModel(SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel, ModelEnviroment modelEnviroment)
    {
        // Clears the superclass's renderer cache before the selector is swapped, so entries
        // produced under the old setup are discarded.
        this.clearRendererCache();
        // A null setup removes pattern filtering; in that case no new checker is registered below.
        this.subscriptionFilterPatternSetupSelektor = subscriptionFilterPatternSetupModel == null ? null : new SubscriptionFilterPatternSetupRendererSelektor(subscriptionFilterPatternSetupModel, modelEnviroment, this.subscriptionAreaObjectProvider);

        // The previous checker is removed first, so only one stays registered.
        if (rendererChecker != null)
        {
            removeRendererChecker(rendererChecker);
            rendererChecker = null;
        }
        if (subscriptionFilterPatternSetupSelektor != null)
        {
            // The checker reads the selector field on every call.
            rendererChecker = new RendererChecker<SubscriptionLocationObject>()
            {

                @Override
                public boolean isToBeRendered(SubscriptionLocationObject locationObject)
                {
                    // Filters on the subscription model, not on the location object.
                    return subscriptionFilterPatternSetupSelektor.isToBeRendered(locationObject.getModel());
                }

                @Override
                public void prepare(Collection<SubscriptionLocationObject> models)
                {

                }
            };
            addRendererChecker(rendererChecker);
        }
        // Asks Swing to repaint within 10 ms so the new filter takes effect.
        this.getNavigatorPanel().repaint(10);
    }

    @Override
    protected AbstractFilterPatternSetupRendererSelektor<?, SubscriptionModel, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(SubscriptionLocationObject slo)
    {
        // Every object gets the same selector; this is null while no filter pattern setup is set.
        return subscriptionFilterPatternSetupSelektor;
    }

    /**
     * Point renderer that draws each subscription through the outer renderer's AreaPointRenderer
     * and writes into the outer renderer's color cache and drawn-marker record; it only works
     * after setSubscriptionRenderer has been called.
     */
    public static class DummyPointRenderer extends AbstractRenderer<DefaultRendererProperties, ImmutablePoint, SubscriptionLocationObject> implements PointRenderer<DefaultRendererProperties, SubscriptionLocationObject>
    {
        protected SubscriptionFilterableMarkerRenderer renderer;
        /**
         * Turned on by a property in setSubscriptionRenderer; when on, markers carry their house
         * number as a label.
         */
        private boolean showHouseNumber = false;
        private ModelEnviroment modelEnviroment;
        private SubscriptionAreaObjectProvider subscriptionAreaObjectProvider;

        public DummyPointRenderer(SubscriptionAreaObjectProvider subscriptionAreaObjectProvider, ModelEnviroment modelEnviroment)
        {
            this.modelEnviroment = modelEnviroment;
            this.subscriptionAreaObjectProvider = subscriptionAreaObjectProvider;
        }

        public DefaultRendererProperties createRendererProperties(SubscriptionLocationObject u)
        {
            return new DefaultRendererProperties();
        }

        public void render(Graphics2D g2d, SubscriptionLocationObject object, ImmutablePoint geom, DefaultRendererProperties rendererProperties)
        {
            double upp = rendererProperties.getUpp();
            // margin = 10 * upp^0.8 in map units, or 10 * upp^-0.2 pixels on screen, so markers
            // get smaller on screen as the map zooms out. With upp = 1 it is 10 units (10 px);
            // with upp = 32 it is 160 units, which is 5 px.
            double margin = 10 * Math.pow(upp, -.2) * upp;
            renderer.areaPointRenderer = new AreaPointRenderer(g2d, upp, geom.getCoordinateFactory(), this.modelEnviroment);
            // Subscriptions without an area object are filled white.
            Color colorOfAreaObject = Color.WHITE;
            AreaObjectModel areaObject = this.subscriptionAreaObjectProvider.getAreasForSubscription(object.getModel());
            if (areaObject != null)
            {
                colorOfAreaObject = renderer.areaObjectColorCache.get(areaObject);
                if (colorOfAreaObject == null)
                {
                    colorOfAreaObject = renderer.cyclingColorIterator.next();
                    renderer.areaObjectColorCache.put(areaObject, colorOfAreaObject);
                }
            }
            // Keeps the RGB values but sets alpha to 150 of 255, so the fill is partly
            // transparent.
            colorOfAreaObject = new Color(colorOfAreaObject.getRed(), colorOfAreaObject.getGreen(), colorOfAreaObject.getBlue(), 150);

            // Marked objects use the mark color instead of the area color, including its alpha.
            if (renderer.getMarkedObjects().contains(object))
            {
                colorOfAreaObject = ObjectMarkerNavigatorRenderer.MARK_COLOR;
            }

            // Hook that subclasses can use to move the drawn point; here the point is unchanged.
            geom = getToThePoint(object, geom);

            RendererNode node = createRendererNode(object, geom, margin, colorOfAreaObject);
            renderer.areaPointRenderer.drawBuilding(node, false);
            // Records the point after getToThePoint, so the overlap counting uses the position
            // that was actually drawn.
            renderer.drawedSubscriptionsOnMap.put(object, new Tupel<ImmutablePoint, Double>(geom, margin));
        }

        protected RendererNode createRendererNode(SubscriptionLocationObject object, ImmutablePoint geom, double margin, Color colorOfAreaObject)
        {
            // The node has no label text unless house numbers are turned on.
            String string = null;
            if (showHouseNumber)
            {
                LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(object.getModel(), subscriptionAreaObjectProvider.getDate(), false, false);
                // Joins the house number and its extension, each passed through
                // FormUtil.getStringDisplay; a missing number is passed on as null.
                string = FormUtil.getStringDisplay(locationWrapper.getHousenumber() == null ? null : String.valueOf(locationWrapper.getHousenumber())) + FormUtil.getStringDisplay(locationWrapper.getHousenumberExtension());
            }
            return new RendererNode(string, geom.getCoordinate(), getFrameColor(object.getModel(), subscriptionAreaObjectProvider), colorOfAreaObject, margin);
        }

        protected ImmutablePoint getToThePoint(SubscriptionLocationObject object, ImmutablePoint geom)
        {
            return geom;
        }

        /**
         * The first check that matches decides the frame color: black when the subscription is
         * outside its time range at the provider's date, red during a break, green when the
         * current day is selected, and cyan otherwise.
         */
        public static Color getFrameColor(SubscriptionModel model, DateProvider subscriptionAreaObjectProvider)
        {
            Color frameColor = null;
            if (!SubscriptionModelUtil.isInTimeRange(model, subscriptionAreaObjectProvider.getDate()))
            {
                frameColor = Color.BLACK;
            }
            else if (SubscriptionModelUtil.isInBreakTime(model, subscriptionAreaObjectProvider.getDate(), false, false))
            {
                frameColor = Color.RED;
            }
            else if (SubscriptionModelUtil.isCurrentDaySelected(model, subscriptionAreaObjectProvider.getDate(), false, false))
            {
                frameColor = MARK_GREEN_COLOR;
            }
            else
            {
                frameColor = Color.CYAN;
            }
            return frameColor;
        }

        @Override
        public Object clone()
        {
            try
            {
                // Falls back to Object.clone through the superclass; a CloneNotSupportedException
                // is rethrown unchecked.
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new RuntimeException(e);
            }
        }

        public java.awt.Dimension getOptimalPreviewDimension()
        {
            return new Dimension(10, 10);
        }

        public void setSubscriptionRenderer(SubscriptionFilterableMarkerRenderer subscriptionRenderer)
        {
            this.renderer = subscriptionRenderer;
            // showHouseNumber
            if (StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("subscription.renderer.houseNumber.show")))
            {
                showHouseNumber = true;
            }
        }

        /**
         * Draws the object once for each point. Because drawedSubscriptionsOnMap is keyed by
         * object, only the last point's position and margin stay recorded.
         */
        public void render(Graphics2D g2d, SubscriptionLocationObject object, Collection<ImmutablePoint> geom,
                DefaultRendererProperties rendererProperties)
        {
            for (ImmutablePoint point : geom)
            {
                render(g2d, object, point, rendererProperties);
            }

        }
    }

    @Override
    protected int getCycles()
    {
        // The superclass paints in a single cycle.
        return 1;
    }

    @Override
    public void showMarked(Collection<SubscriptionLocationObject> markedObjects)
    {
        // A null collection returns early, and the editor panel is not notified.
        if (markedObjects == null)
        {
            return;
        }
        Collection<SubscriptionModel> subscriptions = createSubscriptionCollection(markedObjects);

        Collection<SubscriptionLocationObject> markedObjectsOnlyInLayer = new LinkedList<>();
        for (SubscriptionLocationObject sub : markedObjects)
        {
            // Only objects whose subscription belongs to this renderer's layer object are passed
            // on to the transform.
            if (this.isProperLayer(sub))
            {
                markedObjectsOnlyInLayer.add(sub);
            }
        }

        CollectionUtil.transform(markedObjectsOnlyInLayer, subscriptions, new Transformer<SubscriptionLocationObject, SubscriptionModel>()
        {

            @Override
            public SubscriptionModel transform(SubscriptionLocationObject locationObject)
            {
                return locationObject.getModel();
            }
        });
        // Tells the editor panel which subscriptions are marked, tagged with this renderer's
        // object type.
        editorPanel.updatePanelAfterMark(getRenderObjectType(), subscriptions);
    }

    protected boolean isProperLayer(SubscriptionLocationObject sub)
    {
        // Compares by reference and does not treat a null layer as a wildcard, unlike
        // isToDrawObject, which uses equals and accepts any layer when layer is null.
        return sub.getModel().getAreaLayer() == this.layer;
    }

    protected Collection<SubscriptionModel> createSubscriptionCollection(Collection<SubscriptionLocationObject> markedObjects)
    {
        Set<SubscriptionModel> set = new HashSet<>(markedObjects.size());
        markedObjects.forEach(l -> set.add(l.getModel()));
        return set;
    }

    @Override
    protected void showClicked(Collection<SubscriptionLocationObject> locationObjects)
    {
        // Only objects in this layer that pass the current mode are kept, so a click on a marker
        // hidden by the mode opens nothing.
        List<SubscriptionLocationObject> filtered = new ArrayList<>(locationObjects.size());
        for (SubscriptionLocationObject locationObject : locationObjects)
        {
            if (this.isProperLayer(locationObject) && isToDrawObject(locationObject))
                filtered.add(locationObject);
        }
        if (!filtered.isEmpty())
        {
            List<SubscriptionModel> subscriptions = new ArrayList<>(filtered.size());

            CollectionUtil.transform(filtered, subscriptions, new Transformer<SubscriptionLocationObject, SubscriptionModel>()
            {
                @Override
                public SubscriptionModel transform(SubscriptionLocationObject object)
                {
                    return object.getModel();
                }
            });

            // Opens a dialog listing the clicked subscriptions; it is disabled before being shown.
            SubscriptionDialog subscriptionDialog = new SubscriptionDialog(SwingUtils.findWindowParent(getNavigatorPanel()), subscriptions, editorPanel.getModelEnviroment(), subscriptionAreaObjectProvider, true, true);
            subscriptionDialog.setInternalFrame(getInternalFrame());
            subscriptionDialog.setEnabled(false);
            subscriptionDialog.setVisible(true);
        }
    }

    protected PausableInternalFrame getInternalFrame()
    {
        // Hook for subclasses; here the dialog is given a null internal frame.
        return null;
    }

    @Override
    protected boolean isToDrawObject(SubscriptionLocationObject locationObject)
    {
        SubscriptionModel model = locationObject.getModel();
        AreaLayerModel areaLayer = model.getAreaLayer();
        // A subscription counts as active when its time range includes the provider's date.
        boolean activeDraw = SubscriptionModelUtil.isInTimeRange(model, subscriptionAreaObjectProvider.getDate());

        // The layer test comes before the mode test, so a subscription from another layer gives
        // false in every mode. For example, an active subscription in the ACTIVE mode and in this
        // layer gives true, and gives false in INACTIVE.
        if (layer == null || (areaLayer != null && areaLayer.equals(layer)))
            switch (mode)
            {
            case ALL:
                return true;
            case ACTIVE:
                return activeDraw;
            case INACTIVE:
                return !activeDraw;
            default:
                break;
            }
        return false;
    }

    @Override
    protected Collection<SubscriptionLocationObject> getFilteredObjects(Collection<SubscriptionLocationObject> locationObjects)
    {
        // Applies the mode filter after the superclass's filtering, using the same time-range test
        // as isToDrawObject but without the layer check.
        Collection<SubscriptionLocationObject> subscriptionLocationObjects = super.getFilteredObjects(locationObjects);
        switch (mode)
        {
        case ALL:
            return subscriptionLocationObjects;
        case ACTIVE:
            List<SubscriptionLocationObject> filtered = new LinkedList<>();
            for (SubscriptionLocationObject slo : subscriptionLocationObjects)
            {
                SubscriptionModel model = slo.getModel();
                if (SubscriptionModelUtil.isInTimeRange(model, subscriptionAreaObjectProvider.getDate()))
                {
                    filtered.add(slo);
                }
            }
            return filtered;
        case INACTIVE:
            filtered = new LinkedList<>();
            for (SubscriptionLocationObject slo : subscriptionLocationObjects)
            {
                SubscriptionModel model = slo.getModel();
                if (!SubscriptionModelUtil.isInTimeRange(model, subscriptionAreaObjectProvider.getDate()))
                {
                    filtered.add(slo);
                }
            }
            return filtered;
        }
        return subscriptionLocationObjects;
    }

    @Override
    public RenderObjectType getRenderObjectType()
    {
        return RenderObjectType.SUBSCRIPTIONRENDERER;
    }

    public void removeMarkedSubscriptions(Collection<SubscriptionModel> subscriptions)
    {
        // The set makes the membership test fast. Only objects that are currently marked and whose
        // model is in the set are removed; subscriptions with no marked object are ignored.
        Set<SubscriptionModel> set = new HashSet<>(subscriptions);
        Collection<SubscriptionLocationObject> markedObjects = this.getMarkedObjects();
        List<SubscriptionLocationObject> list = new ArrayList<>(subscriptions.size());
        for (SubscriptionLocationObject subscriptionLocationObject : markedObjects)
        {
            if (set.contains(subscriptionLocationObject.getModel()))
            {
                list.add(subscriptionLocationObject);
            }
        }
        this.removeMarkedObjects(list);
    }

    @Override
    protected Iterable<? extends Model> getChangeListeningModels(SubscriptionLocationObject locationObject)
    {
        // The superclass watches these attribute value models to learn about changes to this
        // object.
        return locationObject.getModel().iterableSubscriptionAttributeValues();
    }

    @Override
    public void defaultSelectionChanged(DefaultPatternLegendSelectionEvent<SubscriptionFilterModel> event)
    {
        super.defaultSelectionChanged(event);
        // Forwards the default-selection flag to the selector when a filter pattern setup is
        // present, then repaints.
        if (subscriptionFilterPatternSetupSelektor != null)
            subscriptionFilterPatternSetupSelektor.setShowFilterDefault(event.isSelected());
        editorPanel.getNavigatorPanel().repaint(10);
    }

    @Override
    public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<SubscriptionFilterModel> event)
    {
        super.filterSelectionChanged(event);
        if (subscriptionFilterPatternSetupSelektor != null)
            subscriptionFilterPatternSetupSelektor.turnFilter(event.getObjectFilter(), event.isSelected());
        this.editorPanel.getNavigatorPanel().repaint(10);
    }

    public SubscriptionToggleAction getAllToggleAction()
    {
        return allToggleAction;
    }

    public SubscriptionToggleAction getActiveToggleAction()
    {
        return activeToggleAction;
    }

    public SubscriptionToggleAction getInactiveToggleAction()
    {
        return inactiveToggleAction;
    }

    /**
     * Toggle action that puts the renderer into one mode and deselects the other two actions
     * listed in toggleActions.
     */
    private class SubscriptionToggleAction extends AbstractToggleAction
    {
        private static final long serialVersionUID = -242928162745443639L;
        private Mode mode;
        private List<SubscriptionToggleAction> toggleActions;

        public SubscriptionToggleAction(String title, Mode mode)
        {
            super(title);
            this.mode = mode;
        }

        @Override
        public void turnOn()
        {
            // The mode is set before the renderer is turned on, so the first paint already uses
            // it.
            SubscriptionFilterableMarkerRenderer.this.mode = mode;
            SubscriptionFilterableMarkerRenderer.this.turnOn();
            for (SubscriptionToggleAction action : toggleActions)
            {
                action.setSelected(false);
            }
        }

        @Override
        public void turnOff()
        {
            // Turns off the whole renderer whichever mode this action stands for; the mode field
            // keeps its last value.
            SubscriptionFilterableMarkerRenderer.this.turnOff();
        }
    }

    /**
     * Changes the mode without repainting and without updating the toggle actions' selected state.
     */
    public void setMode(Mode mode)
    {
        this.mode = mode;
    }

    protected AreaPointRenderer getAreaPointRenderer()
    {
        return areaPointRenderer;
    }

    protected SubscriptionAreaObjectProvider getSubscriptionAreaObjectProvider()
    {
        return subscriptionAreaObjectProvider;
    }

    /**
     * Supplies the date from DateProvider plus lookups from subscriptions to area objects, one at
     * a time or in a batch, and the area object provider used to build infobox text.
     */
    public interface SubscriptionAreaObjectProvider extends DateProvider
    {

        AreaObjectModel getAreasForSubscription(SubscriptionModel subscription);

        Map<SubscriptionModel, AreaObjectModel> getAreasForSubscriptions(Collection<SubscriptionModel> subscriptions);

        ParcelFilterableMarkerRenderer.AreaObjectProvider getAreaObjectProvider();
    }
}
