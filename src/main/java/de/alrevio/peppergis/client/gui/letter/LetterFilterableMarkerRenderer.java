/*
 * Draws letters as building markers on a map navigator and shows only letters whose date falls
 * within the current time range, whose layer matches and, when a pattern setup is set, that its
 * selector accepts. The nested DummyPointRenderer draws each marker through an AreaPointRenderer,
 * gives each area object a color from a cycling palette and records every drawn position and
 * margin in drawedLettersOnMap. paintOnto clears that record before each pass, and
 * paintSpecialElements then reads it to label overlapping markers with a count. Hovers open an
 * infobox for the first usable letter; clicks and marks are limited to this renderer's layer and
 * handed to a letter dialog or the editor panel.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.filter.letter.LetterFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.CyclingIterator;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.time.TimeBasedGeoObjectBucketsModel;
import de.alrevio.util.geo.model.time.TimeRange;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AbstractRenderer;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class LetterFilterableMarkerRenderer extends
        AbstractFilterableMarkerNavigatorRenderer<LetterModel, LetterLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties, LetterFilterModel> {

	private static final long serialVersionUID = -900631221474032854L;

	private static final Color MARK_GREEN_COLOR = new Color(0, 153, 0);

	private AbstractMapEditorPanel editorPanel;

	/**
	 * Filled lazily by DummyPointRenderer.render, one color per area object. The infobox and count
	 * labels read it too, so an area object that has not been rendered yet yields a null color
	 * there.
	 */
	private Map<AreaObjectModel, Color> areaObjectColorCache = new LinkedHashMap<AreaObjectModel, Color>();

	/**
	 * Holds only markers drawn in the current paint pass, with the geometry and the margin used
	 * for each. It is cleared in paintOnto, filled by DummyPointRenderer.render and read by
	 * paintSpecialElements.
	 */
	private Map<LetterLocationObject, Tupel<ImmutablePoint, Double>> drawedLettersOnMap = new LinkedHashMap<LetterLocationObject, Tupel<ImmutablePoint, Double>>();

	/**
	 * Replaced by DummyPointRenderer on every rendered marker, so it is null until the first
	 * letter has been drawn.
	 */
	private AreaPointRenderer areaPointRenderer = null;

	private LetterFilterPatternSetupRendererSelektor letterFilterPatternSetupSelektor;

	private CyclingIterator<Color> cyclingColorIterator;

	protected AreaLayerModel layer;

	/**
	 * While null, isToDrawObject rejects every letter, so nothing is drawn until setTimeRange is
	 * called.
	 */
	private TimeRange timeRange;

	private ModelEnviroment modelEnviroment;

	private DateProvider dateProvider;

	public LetterFilterableMarkerRenderer(
			String name,
			String title,
			AbstractMapEditorPanel editorPanel,
			Double maxUpp,
			GeoObjectBucketsModel<LetterLocationObject, ImmutablePoint> bucketsModel,
			AreaLayerModel layer, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		// The point renderer cannot receive this instance during the super call, so the
		// back-reference is set right after it through setLetterRenderer.
		super(name, title, editorPanel.getNavigatorPanel(), null, null,
				new DummyPointRenderer(modelEnviroment), maxUpp, bucketsModel,
				true);

		this.editorPanel = editorPanel;

		((DummyPointRenderer) getPointRenderer()).setLetterRenderer(this);
		cyclingColorIterator = new CyclingIterator<Color>(
				PaintUtil.RANDOM_COLORS);
		this.layer = layer;

		this.modelEnviroment = modelEnviroment;

		this.dateProvider = dateProvider;

		// Adds a check on top of the time and layer test: once a pattern setup selector exists, a
		// letter must also pass it. prepare needs no work here.
		addRendererChecker(new RendererChecker<LetterLocationObject>() {

			@Override
			public boolean isToBeRendered(LetterLocationObject t) {
				boolean b = isToDrawObject(t) ;
						if(letterFilterPatternSetupSelektor != null) {
					b = b && letterFilterPatternSetupSelektor
						.isToBeRendered(t.getModel());
						}
				return b;
			}

			@Override
			public void prepare(Collection<LetterLocationObject> renderObjects) {

			}
		});

	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Clearing first means the overlap counting in paintSpecialElements sees only markers from
	 * this pass, not stale positions from an earlier view.
	 */
	public synchronized NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
			Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		drawedLettersOnMap.clear();
		return super.paintOnto(g2d, realBoundaryBottomLeft,
				realBoundaryTopRight, upp);
	}

	@Override
	protected Collection<OnTopRendering> drawHover(Graphics2D g2d,
			Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight,
			Collection<LetterLocationObject> hovers, double upp) {
		// Hover margin grows with zoom-out. For example, upp 2 gives 20 map units.
		double margin = 10 * upp;

		// Only one infobox is shown; a letter without geometry gets no infobox and the loop moves
		// on to the next hovered letter.
		for (LetterLocationObject letterLocationObject : hovers) {
			if (letterLocationObject != null) {
				OnTopRendering onTopRendering = createInfobox(
						letterLocationObject.getModel(), margin,
						letterLocationObject.getImmutablePoint(), upp, g2d);
				if (onTopRendering != null) {
					return Collections.singletonList(onTopRendering);
				}
			}
		}
		return Collections.emptyList();

	}

	@Override
	protected void paintSpecialElements(Graphics2D g2d,
			Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		// For each drawn marker, builds a box twice its margin wide and 1.5 times as high, then
		// counts drawn boxes that contain it, itself included. For example, three letters at one
		// point with equal margins give equal boxes, each contained in the others, so count is 3.
		Set<LetterLocationObject> letters = drawedLettersOnMap.keySet();
		for (LetterLocationObject letter : letters) {
			int count = 0;
			Tupel<ImmutablePoint, Double> tupel = drawedLettersOnMap
					.get(letter);

			CoordinateFactory coordinateFactory = getNavigatorPanel().getCoordinateFactory();
			Rectangle2D.Double rectangle = DrawUtil.getRectangle(tupel
					.getElement1().getTransformed(coordinateFactory)
					.getCoordinate(), tupel.getElement2() * 2,
					tupel.getElement2() * 1.5);
			Color colorOfAreaObject = areaObjectColorCache.get(letter.getModel().getAreaObject());
			Collection<Tupel<ImmutablePoint, Double>> values = drawedLettersOnMap
					.values();
			for (Tupel<ImmutablePoint, Double> t : values) {
				Rectangle2D.Double r = DrawUtil.getRectangle(t.getElement1()
						.getTransformed(coordinateFactory).getCoordinate(), t
						.getElement2() * 2, tupel.getElement2() * 1.5);
				if (r.contains(rectangle)) {
					count++;
				}
			}
			// A count of 1 is just the marker itself. Labels appear only when zoomed in to at most
			// 2 units per pixel. The text goes at the box corner offset by its full width and
			// height, in the area object's color.
			if (count > 1 && upp <= 2.0d) {
				Coordinate c = coordinateFactory.createCoordinate( rectangle.x + rectangle.width, rectangle.y + rectangle.height);
				RendererNode node = new RendererNode(String.valueOf(count), c,
						tupel.getElement2());
				node.setFontground(colorOfAreaObject);
				areaPointRenderer.drawText(node);
			}
		}
	}

	/**
	 * Returns null when the letter has no point, which drawHover treats as "try the next hovered
	 * letter".
	 */
	private OnTopRendering createInfobox(LetterModel letter, double margin,
			ImmutablePoint geom, double upp, Graphics2D g2d) {
		List<String> infoBox = LetterModelUtil.getInfoBoxString(letter);
		Color colorOfAreaObject = areaObjectColorCache
				.get(letter.getAreaObject());
		if (geom != null) {
			return new InfoboxHoverOnTopRendering(infoBox, colorOfAreaObject,
					margin, g2d, geom.getCoordinateFactory(), geom.getCoordinate());
		}
		return null;
	}

	/**
	 * Cached render results are dropped first so that the new selector decides afresh. A null
	 * model removes the selector, and then only the time and layer test applies.
	 */
	public void setLetterFilterPatternSetupModel(
			LetterFilterPatternSetupModel letterFilterPatternSetupModel, ModelEnviroment modelEnviroment) {

		this.clearRendererCache();
		this.letterFilterPatternSetupSelektor = letterFilterPatternSetupModel == null ? null
				: new LetterFilterPatternSetupRendererSelektor(
						letterFilterPatternSetupModel, modelEnviroment, dateProvider);
		getNavigatorPanel().repaint(10);
	}

	@Override
	protected AbstractFilterPatternSetupRendererSelektor<?, LetterModel, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(
			LetterLocationObject llo) {
		return this.letterFilterPatternSetupSelektor;
	}

	/**
	 * Point renderer that does the actual marker drawing for the outer renderer and writes into
	 * its color cache, its AreaPointRenderer and its drawn-marker record. It works only after
	 * setLetterRenderer has been called.
	 */
	public static class DummyPointRenderer
			extends
			AbstractRenderer<DefaultRendererProperties, ImmutablePoint, LetterLocationObject>
			implements
			PointRenderer<DefaultRendererProperties, LetterLocationObject> {

		protected LetterFilterableMarkerRenderer renderer;
		private boolean showHouseNumber = false;

		private ModelEnviroment modelEnviroment;

		public DummyPointRenderer(ModelEnviroment modelEnviroment) {
			this.modelEnviroment = modelEnviroment;
		}

		public DefaultRendererProperties createRendererProperties(
				LetterLocationObject u) {
			return new DefaultRendererProperties();
		}

		public void render(Graphics2D g2d, LetterLocationObject object,
				ImmutablePoint geom, DefaultRendererProperties renderOption) {

			double upp = renderOption.getUpp();

			// Equals 10 times upp to the power 0.8, so markers shrink on screen more slowly than
			// the map. For example, upp 1 gives 10 and upp 32 gives 160 map units, that is 5
			// pixels.
			double margin = 10 * Math.pow(upp, -0.2) * upp;

			// A fresh AreaPointRenderer is bound to this graphics context and scale, and stored on
			// the outer renderer so paintSpecialElements can draw text with it afterwards.
			renderer.areaPointRenderer = new AreaPointRenderer(g2d, upp,
					geom.getCoordinateFactory(), modelEnviroment);
			// Letters without an area object keep white. Otherwise the first sighting of an area
			// object takes the next palette color, which wraps around when the palette is used up.
			Color colorOfAreaObject = Color.WHITE;
			AreaObjectModel areaObject = object.getModel().getAreaObject();
			if (areaObject != null) {
				colorOfAreaObject = renderer.areaObjectColorCache
						.get(areaObject);
				if (colorOfAreaObject == null) {
					colorOfAreaObject = renderer.cyclingColorIterator.next();
					renderer.areaObjectColorCache.put(areaObject,
							colorOfAreaObject);
				}
			}
			// Alpha 150 of 255 makes markers semi-transparent so overlapping buildings stay
			// visible.
			colorOfAreaObject = new Color(colorOfAreaObject.getRed(),
					colorOfAreaObject.getGreen(), colorOfAreaObject.getBlue(),
					150);

			// Marked letters override the area color with the shared mark color.
			if (renderer.getMarkedObjects().contains(object)) {
				colorOfAreaObject = ObjectMarkerNavigatorRenderer.MARK_COLOR;
			}

			RendererNode node = createRendererNode(object, geom, margin,
					colorOfAreaObject);
			renderer.areaPointRenderer.drawBuilding(node, false);
			renderer.drawedLettersOnMap.put(object, new Tupel<ImmutablePoint, Double>(geom,
							Double.valueOf(margin)));

		}

		protected RendererNode createRendererNode(LetterLocationObject object,
				ImmutablePoint geom, double margin, Color colorOfAreaObject) {
			String string = null;
			// Without the house number property the node gets null text, so only the building
			// shape is drawn.
			if(showHouseNumber) {
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
						.createLocationWrapper(object.getModel(), null, false,
								false);

				// The number and its extension are joined, for example 12 and "a" give "12a";
				// FormUtil.getStringDisplay handles a missing part.
				string = FormUtil
						.getStringDisplay(locationWrapper.getHousenumber() == null ? null
								: String.valueOf(locationWrapper.getHousenumber()))
						+ FormUtil.getStringDisplay(locationWrapper
								.getHousenumberExtension());
			}
			RendererNode node = new RendererNode(string, geom
					.getCoordinate(), getFrameColor(object.getModel()),
					colorOfAreaObject, margin);
			return node;
		}

		/**
		 * Hook for subclasses that want a per-letter frame color.
		 */
		protected Color getFrameColor(LetterModel model) {
			return Color.BLACK;
		}

		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		public Dimension getOptimalPreviewDimension() {
			return new Dimension(10, 10);
		}

		/**
		 * Reads the house number setting once here. It can only switch the label on, never off
		 * again.
		 */
		public void setLetterRenderer(LetterFilterableMarkerRenderer letterRenderer) {
			this.renderer = letterRenderer;
			if(StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("letter.renderer.houseNumber.show"))){
				showHouseNumber = true;
			}
		}

		@Override
		public void render(Graphics2D g2d, LetterLocationObject u,
				Collection<ImmutablePoint> geom,
				DefaultRendererProperties rendererProperties) {
			// Multi-point geometry is drawn as one marker per point, each recorded separately.
			for (ImmutablePoint point : geom) {
				render(g2d, u, point, rendererProperties);
			}
		}

	}

	@Override
	protected int getCycles() {
		return 1;
	}

	/**
	 * Marks from any layer arrive here; only those in this renderer's layer are passed on as
	 * letter models. Because the default collection is a HashSet, a letter marked at several
	 * points is reported once.
	 */
	public void showMarked(Collection<LetterLocationObject> markedObjects) {
		if (markedObjects == null) {
			return;
		}
		Collection<LetterModel> letters = createLetterCollection(markedObjects);
		Collection<LetterLocationObject> markedObjectsOnlyInLayer = new LinkedList<LetterLocationObject>();
		for (LetterLocationObject sub : markedObjects) {
			if (isProperLayer(sub)) {
				markedObjectsOnlyInLayer.add(sub);
			}
		}
		CollectionUtil.transform(markedObjectsOnlyInLayer,
				letters,
				new Transformer<LetterLocationObject, LetterModel>() {
					public LetterModel transform(LetterLocationObject t) {
						return t.getModel();
					}
				});

		editorPanel.updatePanelAfterMark(getRenderObjectType(), letters);
	}

	/**
	 * Compares layers by reference, unlike isToDrawObject, which uses equals and accepts a null
	 * layer.
	 */
	protected boolean isProperLayer(LetterLocationObject sub) {
		return sub.getModel().getAreaLayer() == layer;
	}

	protected Collection<LetterModel> createLetterCollection(
			Collection<LetterLocationObject> markedObjects) {
		return new HashSet<LetterModel>(markedObjects.size());
	}

	@Override
	protected void showClicked(Collection<LetterLocationObject> cs) {
		List<LetterLocationObject> filtered = new ArrayList<LetterLocationObject>(
				cs.size());
		for (LetterLocationObject locationObject : cs) {
			if (isProperLayer(locationObject)) {
				filtered.add(locationObject);
			}
		}
		if (!filtered.isEmpty()) {
			List<LetterModel> letters = new ArrayList<LetterModel>(
					filtered.size());
			CollectionUtil.transform(filtered, letters,
					new Transformer<LetterLocationObject, LetterModel>() {
						public LetterModel transform(
								LetterLocationObject object) {
							return object.getModel();
						}
					});
			LetterDialog letterDialog = new LetterDialog(
					SwingUtils.findWindowParent(getNavigatorPanel()), letters,
					editorPanel.getModelEnviroment(), dateProvider, false);
			letterDialog.setInternalFrame(getInternalFrame());
			letterDialog.setVisible(true);
		}
	}

	/**
	 * Returns no frame here, so the dialog gets null unless a subclass supplies one.
	 */
	protected PausableInternalFrame getInternalFrame() {
		return null;
	}

	@Override
	protected boolean isToDrawObject(LetterLocationObject s) {
		// A letter passes when its day equals the start day or the end day, whatever the time of
		// day, or lies strictly between them. A null layer on this renderer accepts letters of any
		// layer.
		if (timeRange == null) {
			return false;
		}
		LetterModel model = s.getModel();
		AreaLayerModel areaLayer = model.getAreaLayer();
		if (layer == null || (areaLayer != null && areaLayer.equals(layer))) {
			Date date = model.getDate();
			Date start = timeRange.getStart();
			Date end = timeRange.getEnd();
			return TimeUtil.isSamedDay(date, start)
					|| TimeUtil.isSamedDay(date, end)
					|| date.after(start) && date.before(end);
		}
		return false;
	}

	@Override
	protected Collection<LetterLocationObject> getFilteredObjects(
			Collection<LetterLocationObject> ss) {
		// Applies the time and layer test again to the parent's result, so filtered listings match
		// what is drawn.
		Collection<LetterLocationObject> letters = super
				.getFilteredObjects(ss);
		List<LetterLocationObject> result = new ArrayList<LetterLocationObject>( letters.size());
		for (LetterLocationObject letter : letters) {
			if (isToDrawObject(letter)) {
				result.add(letter);
			}
		}
		return result;
	}

	public RenderObjectType getRenderObjectType() {
		return RenderObjectType.LETTERRENDERER;
	}

	public void removeMarkedLetters(Collection<LetterModel> letters) {
		// Matches marked objects by their letter model, so every marked location of a given letter
		// is removed.
		Set<LetterModel> set = new HashSet<LetterModel>(letters);
		Collection<LetterLocationObject> markedObjects = getMarkedObjects();
		List<LetterLocationObject> list = new ArrayList<LetterLocationObject>(
				letters.size());
		for (LetterLocationObject letterLocationObject : markedObjects) {
			if (set.contains(letterLocationObject.getModel()))
				list.add(letterLocationObject);
		}
		removeMarkedObjects(list);
	}

	@Override
	protected Iterable<? extends Model> getChangeListeningModels(LetterLocationObject s) {
		// Attribute values of the letter are watched, so edits to them can trigger a refresh of
		// its rendering.
		return s.getModel().iterableLetterAttributeValues();
	}

	@Override
	public void defaultSelectionChanged(
			DefaultPatternLegendSelectionEvent<LetterFilterModel> e) {
		// Legend toggles are applied to the selector only if a pattern setup is set; the navigator
		// is repainted either way.
		super.defaultSelectionChanged(e);
		if (letterFilterPatternSetupSelektor != null) {
			letterFilterPatternSetupSelektor.setShowFilterDefault(e.isSelected());
		}
		editorPanel.getNavigatorPanel().repaint(10);
	}

	@Override
	public void filterSelectionChanged(
			DefaultPatternLegendSelectionEvent<LetterFilterModel> e) {
		// Switches the chosen filter on or off in the selector, then repaints so the markers
		// follow the legend.
		super.filterSelectionChanged(e);
		if (letterFilterPatternSetupSelektor != null) {
			letterFilterPatternSetupSelektor.turnFilter(e.getObjectFilter(),
					e.isSelected());
		}
		editorPanel.getNavigatorPanel().repaint(10);
	}


	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
		// The buckets model is narrowed to the same range, so both the bucket lookup and
		// isToDrawObject limit letters by time.
		getBucketsModel().setCurrentTimeRange(timeRange);
		getNavigatorPanel().repaint(10);
	}

	public TimeBasedGeoObjectBucketsModel<LetterLocationObject, ImmutablePoint> getBucketsModel() {
		// Assumes the constructor was given a TimeBasedGeoObjectBucketsModel; any other model
		// makes this cast fail.
		return (TimeBasedGeoObjectBucketsModel<LetterLocationObject, ImmutablePoint>) super
				.getBucketsModel();
	}

	public AreaPointRenderer getAreaPointRenderer() {
		return areaPointRenderer;
	}

}
