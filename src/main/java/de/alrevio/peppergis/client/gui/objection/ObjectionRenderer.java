/*
 * Draws objections as labelled markers on the editor panel's navigator map, can limit them to a
 * set of ids, and shows a hover infobox. The base class gets a DummyPointRenderer and a
 * geo-buckets model. After super returns, the point renderer receives a back reference to this
 * renderer, because it reads the marked objects, the navigator panel and the status colours from
 * it. Before each paint, the histories of all visible objections are attached in one batch. Each
 * marker then takes the status of its newest history entry that has a status, and is coloured by
 * the status colour map loaded once at construction or by the mark colour. Marking forwards the
 * marked models to the editor panel.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusColorModel;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.objection.ObjectionLocationObject;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.renderer.AbstractRenderer;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.ralsarix.swing.navigator.OnTopRendering;

public class ObjectionRenderer extends
		AbstractFilterableMarkerNavigatorRenderer<ObjectionModel, ObjectionLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties, ObjectionModel> {

	private static final long serialVersionUID = 3009251299199817482L;
	/**
	 * Holds one colour per status. Statuses without an entry are drawn white by the point
	 * renderer.
	 */
	private Map<ObjectionStatus, Color> colorMap;
	private ModelEnviroment modelEnviroment;
	/**
	 * Null means every objection is drawn. Otherwise only objections whose id is in this set are
	 * drawn, so an empty set hides all of them.
	 */
	private Set<Long> onlyObjections;
	private AbstractMapEditorPanel editorPanel;
	
	
	public ObjectionRenderer(String name, String title, AbstractMapEditorPanel editorPanel, Double maxUpp, AreaLayerModel layer, ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager tempParcelManager) {
		super(
				name, title, editorPanel.getNavigatorPanel(), null, null, new DummyPointRenderer(modelEnviroment), maxUpp, new ObjectionGeoBucketsModel(editorPanel.getNavigatorPanel().getCoordinateFactory(), modelEnviroment, layer, tempParcelManager), 
				true);
		this.editorPanel = editorPanel;
		// The renderer starts inactive, so it draws nothing until something activates it.
		setActive(false);
		this.modelEnviroment = modelEnviroment;
		((DummyPointRenderer)getPointRenderer()).setObjectionRenderer(this);
		
		Collection<ObjectionStatusColorModel> colors = modelEnviroment.getAllCaller().getBaseCaller().fetchAllObjectionStatusColors();
		colorMap = new EnumMap<ObjectionStatus, Color>(ObjectionStatus.class);
		// new Color(int) reads the value as RGB with full opacity. If two entries share a status,
		// the later one overwrites the earlier.
		colors.forEach(c -> colorMap.put(c.getStatus(), new Color(c.getColor().intValue())));
	}

	@Override
	protected void paintOnto(double upp, Graphics2D g2da, Collection<ObjectionLocationObject> objects) {
		// Collects the distinct models of the objects about to be drawn and passes them to
		// attachHistories in one call before the base class paints. Every marker's render reads
		// its model's histories.
		Collection<ObjectionModel> objections = objects.stream().map(o -> o.getModel()).collect(Collectors.toSet());
		ObjectionModelImpl.attachHistories(objections);
		super.paintOnto(upp, g2da, objects);
	}
	
	@Override
	protected Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			Collection<ObjectionLocationObject> hovers, double upp) {
		// The margin is ten times upp. For example, an upp of 2.5 gives a margin of 25.
		final double margin = 10 * upp;
		// Returns as soon as one hover object yields an infobox, so at most one infobox is shown.
		// Null entries and objections without a status are skipped.
		for (ObjectionLocationObject o : hovers) {
			if (o != null) {
				InfoboxHoverOnTopRendering onTopRendering = createInfobox(o.getModel(), margin, o.getImmutablePoint(), upp, g2d);
				if (onTopRendering != null) {
					return Collections.singletonList(onTopRendering);
				}
			}
		}
		return Collections.emptyList();
	}

	
	@Override
	protected AbstractFilterPatternSetupRendererSelektor<?, ObjectionModel, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(
			ObjectionLocationObject s) {
		return null;
	}
	
	
	@Override
	public void showMarked(Collection<ObjectionLocationObject> markedObjects) {
		if (markedObjects == null) {
			return;
		}
		// Collecting into a set removes duplicate models before they are passed to the editor
		// panel.
		Collection<ObjectionModel> objections = markedObjects.stream().map(ol->ol.getModel()).collect(Collectors.toSet());
		editorPanel.updatePanelAfterMark(getRenderObjectType(), objections);
	}
	
	@Override
	protected void showClicked(Collection<ObjectionLocationObject> cs) {
	}

	@Override
	protected void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	@Override
	protected boolean isToDrawObject(ObjectionLocationObject s) {
		// With a filter set, an objection whose id is not in the set is skipped.
		return onlyObjections == null || onlyObjections.contains(s.getModel().getId());
	}

	@Override
	protected Iterable<? extends Model> getChangeListeningModels(ObjectionLocationObject s) {
		return Collections.emptyList();
	}

	@Override
	public RenderObjectType getRenderObjectType() {
		return RenderObjectType.OBJECTIONRENDERER;
	}


	public void setOnlyObjectionIds(Collection<Long> objectionIds) {
		if (objectionIds == null) {
			onlyObjections = null;
		} else {
			// Copies the ids into a new set, so later changes to the caller's collection do not
			// change the filter.
			onlyObjections = new HashSet<>(objectionIds);
		}
	}
	
	
	private InfoboxHoverOnTopRendering createInfobox(ObjectionModel o, final double margin, ImmutablePoint geom, double upp, Graphics2D g2d) {
			if (geom == null) {
				return null;
			}
			// Takes the status of the newest history entry that has a status, as render does.
			ObjectionStatus status = StreamSupport.stream(o.iterableHistories().spliterator(), false)
					.sorted((h1, h2) -> new ComparatorBuilder().append(h2.getDate(), h1.getDate()).compare()).map(h -> h.getStatus()).filter(s -> s != null)
					.findFirst().orElse(null);
			// Applies the same rule as the marker itself: an objection without any status in its
			// histories gets neither an infobox nor a marker.
			if (status != null) {
				List<String> infoBox = ObjectionModelUtil.getInfoBoxString(o);
				return new InfoboxHoverOnTopRendering(infoBox, Color.BLACK, margin, g2d, geom.getCoordinateFactory(), geom.getCoordinate());
			} else {
				return null;
			}
	}
	
	
	public void removeMarkedObjections(Collection<ObjectionModel> objections) {
		// Finds the marked location objects whose model is among the given models, using a hash
		// lookup, and unmarks them in one call. Models that are not marked are ignored.
		Set<ObjectionModel> set = new HashSet<>(objections);
		Collection<ObjectionLocationObject> markedObjects = getMarkedObjects();
		List<ObjectionLocationObject> list = new ArrayList<>(objections.size());
		for (ObjectionLocationObject objectionLocationObject : markedObjects) {
			if (set.contains(objectionLocationObject.getModel())) {
				list.add(objectionLocationObject);
			}
		}
		removeMarkedObjects(list);
	}
	
	
	/**
	 * Draws each objection as a building-style node that is labelled with a short type text and
	 * filled with its status colour. It needs the back reference set by setObjectionRenderer
	 * before its first render.
	 */
	protected static class DummyPointRenderer extends AbstractRenderer<DefaultRendererProperties, ImmutablePoint, ObjectionLocationObject>
			implements PointRenderer<DefaultRendererProperties, ObjectionLocationObject> {
		protected ObjectionRenderer renderer;
		private ModelEnviroment modelEnviroment;

		public DummyPointRenderer(ModelEnviroment modelEnviroment) {
			this.modelEnviroment = modelEnviroment;
		}

		@Override
		public DefaultRendererProperties createRendererProperties(ObjectionLocationObject u) {
			return new DefaultRendererProperties();
		}

		@Override
		public void render(Graphics2D g2d, ObjectionLocationObject object, ImmutablePoint geom,
				DefaultRendererProperties rendererProperties) {
			// The position comes from the object's own point. An object without a point is not
			// drawn.
			ImmutablePoint point = object.getImmutablePoint();
			if (point == null) {
				return;
			}
			// Sorting with h2 before h1 puts the latest date first, and the first non-null status
			// found is used.
			ObjectionStatus status = StreamSupport.stream(object.getModel().iterableHistories().spliterator(), false)
					.sorted((h1, h2) -> new ComparatorBuilder().append(h2.getDate(), h1.getDate()).compare()).map(h -> h.getStatus()).filter(s -> s != null)
					.findFirst().orElse(null);
			if (status != null) {

				Color drawColor;
				// The mark colour takes precedence over the status colour.
				if (renderer.getMarkedObjects().contains(object)) {
					drawColor = ObjectMarkerNavigatorRenderer.MARK_COLOR;
				} else {
					drawColor = renderer.colorMap.get(status);
				}
				if (drawColor == null) {
					drawColor = Color.WHITE;
				}
				double upp = rendererProperties.getUpp();
				// A new DefaultPointRenderer is built for each object with the current upp and the
				// navigator's coordinate factory.
				DefaultPointRenderer defaultPointRenderer = new DefaultPointRenderer(g2d, upp, renderer.getNavigatorPanel().getCoordinateFactory());
				final double margin = 10 * upp;
				defaultPointRenderer.drawBuilding(
						new RendererNode(getTextForType(object.getModel().getType()), point.getCoordinate(), Color.BLACK, drawColor, margin), false);
			}
		}

		/**
		 * Keeps at most the first two characters of the resolved enum text. A one-character text
		 * stays whole, and a five-character text is cut to its first two.
		 */
		private String getTextForType(ObjectionType type) {
			String t = ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
			return t.substring(0, Math.min(2, t.length()));
		}

		@Override
		public Object clone() {
			try {
				// Wraps a CloneNotSupportedException in an unchecked exception, so callers do not
				// have to handle it.
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Dimension getOptimalPreviewDimension() {
			return new Dimension(10, 10);
		}

		public void setObjectionRenderer(ObjectionRenderer objectionRenderer) {
			this.renderer = objectionRenderer;
		}

		@Override
		public void render(Graphics2D g2d, ObjectionLocationObject u, Collection<ImmutablePoint> geom,
				DefaultRendererProperties rendererProperties) {
			// Draws the object once for each point in the given collection by calling the
			// single-point render.
			for (ImmutablePoint point : geom) {
				render(g2d, u, point, rendererProperties);
			}
		}


	}
	
}
