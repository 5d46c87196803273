/*
 * Draws parcels as labelled point markers on a navigator map and colours each one by the area
 * objects it shares with a chosen source area layer. The outer renderer owns state that the nested
 * point renderer reads and writes through a back-reference: the per-area colour map, the cycling
 * colour iterator, the cache from area object id to layer id, and the most recent
 * AreaPointRenderer. Before painting, paintOnto collects the area objects of all visible parcels,
 * fetches layer ids for any unseen area ids in one call and caches them, then hands off to the
 * superclass paint. An optional filter pattern setup installs a renderer checker that hides
 * parcels its selector rejects, and legend events adjust that selector and repaint. Clicked
 * parcels open a dialog, while marked parcels go to an abstract subclass hook.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.filter.parcel.ParcelFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.CyclingIterator;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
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
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.datatypes.Tupel;

public abstract class ParcelFilterableMarkerRenderer extends
		AbstractFilterableMarkerNavigatorRenderer<ParcelModel, ParcelLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties, ParcelFilterModel> {
	/**
	 * Stateless and shared; it reads area relations straight from the parcel models and only
	 * accepts today's date.
	 */
	public static final AreaObjectProvider DEFAULT_AREA_OBJECT_PROVIDER = new DefaultAreaObjectProvider();

	/**
	 * Turns one parcel location into a building node drawn by an AreaPointRenderer.
	 * setParcelRenderer must be called before any render, because rendering reads and writes the
	 * outer renderer's fields through that reference.
	 */
	public static class DummyPointRenderer
			extends
			AbstractRenderer<DefaultRendererProperties, ImmutablePoint, ParcelLocationObject>
			implements PointRenderer<DefaultRendererProperties, ParcelLocationObject> {

		/**
		 * Stays null until setParcelRenderer runs; the owning constructor sets it right after the
		 * super call.
		 */
		protected ParcelFilterableMarkerRenderer renderer;
		private AreaObjectProvider areaObjectProvider;
		private ModelEnviroment modelEnviroment;

		public DummyPointRenderer(AreaObjectProvider areaObjectProvider, ModelEnviroment modelEnviroment) {
			this.modelEnviroment = modelEnviroment;
			this.areaObjectProvider = areaObjectProvider;
		}

		@Override
		public DefaultRendererProperties createRendererProperties(ParcelLocationObject u) {
			return new DefaultRendererProperties();
		}

		@Override
		public void render(Graphics2D g2d, ParcelLocationObject object, ImmutablePoint geom,
				DefaultRendererProperties rendererProperties) {
			ParcelModel model = object.getModel();
			if (!ParcelModelUtil.checkGeomOfParcel(model)) {
				return;
			}
			double upp = rendererProperties.getUpp();
			// Equals 10 * upp^0.8, so the margin grows more slowly than upp; for example upp 1
			// gives 10 and upp 32 gives 10 * 16 = 160.
			double margin = 10 * Math.pow(upp, -0.2) * upp;
			// A new AreaPointRenderer is built on every call and stored on the outer renderer, so
			// getAreaPointRenderer returns the one from the last rendered point.
			renderer.areaPointRenderer = new AreaPointRenderer(g2d, upp, geom.getCoordinateFactory(), modelEnviroment);
			ImmutablePoint point = model.getGeom();
			point = point.getTransformed(renderer.getNavigatorPanel().getCoordinateFactory());

			// The default fill is white at alpha 150 of 255 on a black back; the branches below
			// may replace it.
			Color colorOfParcel = new Color(Color.WHITE.getRed(), Color.WHITE.getGreen(), Color.WHITE.getBlue(), 150);
			Color backColor = Color.BLACK;
			StreetModel street = model.getStreet();
			// The first matching case wins: a parcel without a street is red, then a marked parcel
			// gets the mark colour, and only after that does area colouring apply, and only when a
			// source layer is set.
			if (street == null) {
				colorOfParcel = Color.RED;
			} else if (renderer.getMarkedObjects().contains(object)) {
				colorOfParcel = ObjectMarkerNavigatorRenderer.MARK_COLOR;
			} else if (renderer.sourceAreaLayerModel != null) {
				Tupel<Color, Color> tupel = getColors(object);
				Color nBackColor = tupel.getElement1();
				if (nBackColor != null) {
					backColor = nBackColor;
				}
				Color nColorOfParcel = tupel.getElement2();
				if (nColorOfParcel != null) {
					colorOfParcel = nColorOfParcel;
				}
			}
			RendererNode node = createRendererNode(object, margin, point, colorOfParcel, backColor, upp);
			renderer.areaPointRenderer.drawBuilding(node, false);
		}

		/**
		 * Returns (back, fill), where a null element means the caller keeps its default. The fill
		 * is the colour of the first area object that lies on the source layer. Finding a second
		 * such area makes the back red and ends the loop, so a parcel in two source areas gets a
		 * red back. An area's layer id comes from the cache filled in paintOnto, or else from the
		 * area's own layer. An area that throws IllegalArgumentException is skipped.
		 */
		public Tupel<Color, Color> getColors(ParcelLocationObject object) {
			ParcelModel model = object.getModel();
			Color colorOfParcel = null;
			Color backColor = null;
			boolean found = false;
			Collection<AreaObjectModel> areas = areaObjectProvider.getAreasForParcel(model);
			for (AreaObjectModel areaObject : areas) {
				try {
					if (areaObject == null) {
						continue;
					}
					Long areaLayerId = renderer.areaObjectIdToLayerIdMap.get(areaObject.getId());
					if (areaLayerId == null) {
						AreaLayerModel areaLayer = areaObject.getAreaLayer();
						if (areaLayer != null) {
							areaLayerId = areaLayer.getId();
						}
					}
					if (areaLayerId == null || !areaLayerId.equals(renderer.sourceAreaLayerModel.getId())) {
						continue;
					}
					if (!found) {
						found = true;
						// Colours are handed out lazily per area object, so an area keeps the same
						// colour across repaints. Because the iterator cycles, different areas can
						// get the same colour once the palette runs out.
						colorOfParcel = renderer.colorMap.get(areaObject);
						if (colorOfParcel == null) {
							colorOfParcel = renderer.cyclingColorIterator.next();
							renderer.colorMap.put(areaObject, colorOfParcel);
						}
					} else {
						backColor = Color.RED;
						break;
					}
				} catch (IllegalArgumentException e) {
				}
			}
			return new Tupel<>(backColor, colorOfParcel);
		}

		protected RendererNode createRendererNode(ParcelLocationObject object, double margin, ImmutablePoint point,
				Color colorOfParcel, Color backColor, double upp) {
			ParcelModel model = object.getModel();
			// A label appears only when upp < 2. A real parcel shows its house number followed by
			// its extension, with null parts as empty text; for example "12" and null give "12".
			// Any other parcel shows "V". When upp is 2 or more the text is null.
			String text = upp < 2 ? (ParcelModelUtil.isReal(model)
					? (getStringDisplay(model.getHouseNumber()) + getStringDisplay(model.getHouseNumberExtension()))
					: "V") : null;
			return new RendererNode(text, point.getCoordinate(), backColor, colorOfParcel, margin);
		}

		@Override
		public Object clone() {
			// Uses Object.clone, so the copy shares the back-reference, provider and environment
			// with the original.
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Dimension getOptimalPreviewDimension() {
			return new Dimension(10, 10);
		}

		public void setParcelRenderer(ParcelFilterableMarkerRenderer parcelRenderer) {
			this.renderer = parcelRenderer;
		}

		/**
		 * Each point of a multi-point geometry is rendered on its own, and each one builds a fresh
		 * AreaPointRenderer.
		 */
		@Override
		public void render(Graphics2D g2d, ParcelLocationObject u, Collection<ImmutablePoint> geom,
				DefaultRendererProperties rendererProperties) {
			for (ImmutablePoint point : geom) {
				render(g2d, u, point, rendererProperties);
			}
		}

		private String getStringDisplay(String string) {
			if (string == null) {
				return "";
			}
			return string;
		}

	}

	private static final long serialVersionUID = -3156666177979266692L;
	private ModelEnviroment modelEnviroment;
	private AreaPointRenderer areaPointRenderer;
	/**
	 * When this is null, area-based colouring is turned off and parcels keep the default or state
	 * colours.
	 */
	private AreaLayerModel sourceAreaLayerModel;
	/**
	 * Keyed by area object; filled by getColors and never cleared here.
	 */
	private Map<AreaObjectModel, Color> colorMap;
	private CyclingIterator<Color> cyclingColorIterator;
	/**
	 * Passed on to every ParcelDialog this renderer opens.
	 */
	private boolean updateCoordinates;
	private ParcelFilterPatternSetupRendererSelektor parcelFilterPatternSetupSelektor;
	/**
	 * Cache from area object id to layer id. paintOnto fills it, getColors reads it, and nothing
	 * here removes entries.
	 */
	private Map<Long, Long> areaObjectIdToLayerIdMap = new HashMap<>();
	private AreaObjectProvider areaObjectProvider;
	/**
	 * The checker currently installed, kept so it can be removed when the filter setup changes.
	 */
	private RendererChecker<ParcelLocationObject> rendererChecker;

	/**
	 * Uses the resolved "messages.area.markParcels" text as the title and Ctrl+Shift+F11 as the
	 * accelerator.
	 */
	public ParcelFilterableMarkerRenderer(String name, NavigatorPanel navigatorPanel, Double maxUpp,
			GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel, AreaLayerModel sourceAreaLayerModel,
			boolean updateCoordinates, ModelEnviroment modelEnviroment, AreaObjectProvider areaObjectProvider) {
		this(name, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.markParcels"), navigatorPanel, maxUpp,
				bucketsModel, sourceAreaLayerModel, updateCoordinates,
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK),
				modelEnviroment, areaObjectProvider);
	}

	public ParcelFilterableMarkerRenderer(String name, String title, NavigatorPanel navigatorPanel, Double maxUpp,
			GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel, AreaLayerModel sourceAreaLayerModel,
			boolean updateCoordinates, KeyStroke keyStroke, ModelEnviroment modelEnviroment,
			AreaObjectProvider areaObjectProvider) {
		// Builds a point renderer that uses the same area provider and environment as this
		// renderer.
		this(name, title, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel, updateCoordinates, keyStroke,
				modelEnviroment, areaObjectProvider, new DummyPointRenderer(areaObjectProvider, modelEnviroment));
	}

	public ParcelFilterableMarkerRenderer(String name, String title, NavigatorPanel navigatorPanel, Double maxUpp,
			GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel, AreaLayerModel sourceAreaLayerModel,
			boolean updateCoordinates, KeyStroke keyStroke, ModelEnviroment modelEnviroment,
			AreaObjectProvider areaObjectProvider, DummyPointRenderer dummyPointRenderer) {
		super(name, title, navigatorPanel, null, null, dummyPointRenderer, maxUpp, bucketsModel, false);
		this.modelEnviroment = modelEnviroment;
		this.areaObjectProvider = areaObjectProvider;
		// Links the point renderer back to this instance; without this, render would fail on the
		// null back-reference.
		getPointRenderer().setParcelRenderer(this);
		super.setMarkerMode(MarkerMode.RECTANGLE_WITHIN);
		putValue(Action.ACCELERATOR_KEY, keyStroke);
		this.sourceAreaLayerModel = sourceAreaLayerModel;
		this.colorMap = new HashMap<>();
		this.cyclingColorIterator = new CyclingIterator<Color>(PaintUtil.RANDOM_COLORS);
		this.updateCoordinates = updateCoordinates;
	}

	@Override
	public void showMarked(Collection<ParcelLocationObject> markedObjects) {
		if (markedObjects == null) {
			return;
		}
		Collection<ParcelModel> parcels = createParcelCollection(markedObjects);
		CollectionUtil.transform(markedObjects, parcels, new Transformer<ParcelLocationObject, ParcelModel>() {

			@Override
			public ParcelModel transform(ParcelLocationObject t) {
				return t.getModel();
			}
		});
		updatePanelAfterMark(getRenderObjectType(), parcels);
	}

	/**
	 * A subclass can override this to keep order or duplicates when marked parcels are passed on.
	 */
	protected Collection<ParcelModel> createParcelCollection(Collection<ParcelLocationObject> markedObjects) {
		return new HashSet<>(markedObjects.size());
	}

	protected abstract void updatePanelAfterMark(RenderObjectType renderObjectType, Collection<ParcelModel> parcels);

	@Override
	protected void showClicked(Collection<ParcelLocationObject> clickedObjects) {
		// Only the first clicked parcel is shown, because createParcelDialog takes
		// iterator().next(). The ArrayList keeps the click order, so the first clicked object is
		// the one picked.
		if (clickedObjects == null || clickedObjects.isEmpty()) {
			return;
		}
		Collection<ParcelModel> parcels = new ArrayList<>(clickedObjects.size());
		CollectionUtil.transform(clickedObjects, parcels, new Transformer<ParcelLocationObject, ParcelModel>() {
			@Override
			public ParcelModel transform(ParcelLocationObject t) {
				return t.getModel();
			}
		});
		JDialog parcelDialog = createParcelDialog(parcels);
		if (parcelDialog != null) {
			parcelDialog.setVisible(true);
		}
	}

	/**
	 * Defaults to null, which is then set on each created dialog; subclasses can supply a frame.
	 */
	protected PausableInternalFrame getInternalFrame() {
		return null;
	}

	/**
	 * Requires a non-empty collection, since next() is called on its iterator. The modal dialog is
	 * parented to the window that holds the navigator panel.
	 */
	protected JDialog createParcelDialog(Collection<ParcelModel> parcels) {
		ParcelDialog parcelDialog = new ParcelDialog(SwingUtils.findWindowParent(getNavigatorPanel()),
				parcels.iterator().next(), Dialog.ModalityType.APPLICATION_MODAL, modelEnviroment, false, updateCoordinates, areaObjectProvider);
		parcelDialog.setInternalFrame(getInternalFrame());
		return parcelDialog;
	}

	@Override
	protected AbstractFilterPatternSetupRendererSelektor<?, ParcelModel, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(
			ParcelLocationObject parcelLocationObject) {
		// Stays null until setParcelFilterPatternSetup receives a non-null model.
		return this.parcelFilterPatternSetupSelektor;
	}

	@Override
	protected void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
	}

	@Override
	protected Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, Collection<ParcelLocationObject> hovers, double upp) {
		return Collections.emptyList();
	}

	@Override
	protected void paintOnto(double upp, Graphics2D g2da, Collection<ParcelLocationObject> objects) {

		if (!objects.isEmpty()) {
			// Cache the layer ids of area objects not yet known
			Set<Long> areaObjectIds = new HashSet<>();
			List<ParcelModel> parcels = new ArrayList<>(objects.size());
			objects.forEach((l) -> {
				parcels.add((l.getModel()));
			});
			Map<ParcelModel, Collection<AreaObjectModel>> areaMap = areaObjectProvider.getAreasForParcels(parcels);
			for (ParcelModel parcel : parcels) {
				try {
					Collection<AreaObjectModel> areas = areaMap.get(parcel);
					if (areas == null) {
						areas = Collections.emptyList();
					}
					for (AreaObjectModel area : areas) {
						Long areaObjectId = area.getId();
						if (areaObjectId == null || areaObjectIdToLayerIdMap.containsKey(areaObjectId)) {
							continue;
						} else {
							areaObjectIds.add(areaObjectId);
						}
					}
				} catch (NullPointerException e) {
				}
			}
			if (!areaObjectIds.isEmpty()) {
				// Fetches the layer ids for every unknown area id in one call; each tuple is (area
				// object id, layer id).
				Collection<Tupel<Long, Long>> idTupels = getModelEnviroment().getAllCaller().getAreaCaller()
						.fetchLayerIdsForAreaObjectIds(areaObjectIds);
				areaObjectIds = null;
				for (Tupel<Long, Long> tupel : idTupels) {
					areaObjectIdToLayerIdMap.put(tupel.getElement1(), tupel.getElement2());
				}
			}
		}
		// Always runs, including for an empty object collection.
		super.paintOnto(upp, g2da, objects);
	}

	@Override
	protected boolean isToDrawObject(ParcelLocationObject s) {
		// Every object passes here; filtering happens through the renderer checker set by
		// setParcelFilterPatternSetup.
		return true;
	}

	public void setParcelFilterPatternSetup(ParcelFilterPatternSetupModel parcelFilterPatternSetupModel,
			ModelEnviroment modelEnviroment) {
		// Clears the renderer cache first so earlier results do not hide the new filter. A null
		// model removes any installed checker. Otherwise the old checker is swapped for one that
		// asks the current selector field. A repaint is then requested within 10 ms.
		clearRendererCache();
		this.parcelFilterPatternSetupSelektor = parcelFilterPatternSetupModel == null ? null
				: new ParcelFilterPatternSetupRendererSelektor(parcelFilterPatternSetupModel,
						modelEnviroment, areaObjectProvider);
		if (parcelFilterPatternSetupSelektor == null) {
			if (rendererChecker != null) {
				removeRendererChecker(rendererChecker);
				this.rendererChecker = null;
			}
		} else {
			if (rendererChecker != null) {
				removeRendererChecker(rendererChecker);
			}
			rendererChecker = new RendererChecker<ParcelLocationObject>() {

				@Override
				public boolean isToBeRendered(ParcelLocationObject w) {
					// Reads the outer field at call time, so it always uses the selector that is
					// current.
					return parcelFilterPatternSetupSelektor.isToBeRendered(w.getModel());
				}

				@Override
				public void prepare(Collection<ParcelLocationObject> models) {
				}
			};
			addRendererChecker(rendererChecker);
		}
		getNavigatorPanel().repaint(10);
	}

	@Override
	public RenderObjectType getRenderObjectType() {
		return RenderObjectType.PARCELRENDERER;
	}

	public void removeMarkedParcels(Collection<ParcelModel> parcels) {
		// Markers are matched by parcel model equality through a HashSet. Parcels that are not
		// marked are ignored.
		Set<ParcelModel> set = new HashSet<>(parcels);
		Collection<ParcelLocationObject> markedObjects = getMarkedObjects();
		List<ParcelLocationObject> list = new ArrayList<>(parcels.size());
		for (ParcelLocationObject parcelLocationObject : markedObjects) {
			if (set.contains(parcelLocationObject.getModel())) {
				list.add(parcelLocationObject);
			}
		}
		removeMarkedObjects(list);
	}

	@Override
	protected Iterable<? extends Model> getChangeListeningModels(ParcelLocationObject s) {
		// The models watched for a parcel location are its parcel attribute values, not the parcel
		// model itself.
		Iterable<? extends Model> iterableParcelAttributeValues = s.getModel()
				.iterableParcelAttributeValues();
		return iterableParcelAttributeValues;
	}

	@Override
	public DummyPointRenderer getPointRenderer() {
		// Every constructor passes a DummyPointRenderer to super, which this cast depends on.
		return (DummyPointRenderer) super.getPointRenderer();
	}

	public AreaPointRenderer getAreaPointRenderer() {
		// Null until the first point has been rendered; afterwards it is the renderer from the
		// most recent point.
		return areaPointRenderer;
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected boolean isUpdateCoordinates() {
		return updateCoordinates;
	}

	@Override
	public void defaultSelectionChanged(DefaultPatternLegendSelectionEvent<ParcelFilterModel> event) {
		// The superclass handles the event first, then the selector's default-visibility flag is
		// updated if a selector exists, and then a repaint follows.
		super.defaultSelectionChanged(event);
		if (parcelFilterPatternSetupSelektor != null) {
			this.parcelFilterPatternSetupSelektor.setShowFilterDefault(event.isSelected());
		}
		getNavigatorPanel().repaint(10);
	}

	@Override
	public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<ParcelFilterModel> event) {
		// Switches the event's filter on or off in the selector, if one is set, after the
		// superclass has handled it.
		super.filterSelectionChanged(event);
		if (parcelFilterPatternSetupSelektor != null) {
			parcelFilterPatternSetupSelektor.turnFilter(event.getObjectFilter(), event.isSelected());
		}
		getNavigatorPanel().repaint(10);
	}

	/**
	 * Reads area and parcel relations straight from the models. The date is always "now", and
	 * setDate throws RuntimeException for any date on another calendar day.
	 */
	private static class DefaultAreaObjectProvider implements AreaObjectProvider {

		@Override
		public Date getDate() {
			return new Date();
		}

		@Override
		public void setDate(Date date) {
			if (!TimeUtil.isSameDay(new Date(), date)) {
				throw new RuntimeException();
			}
		}

		@Override
		public Collection<AreaObjectModel> getAreasForParcel(ParcelModel model) {
			// Sizes the list from the relation count; each relation adds one area object.
			List<AreaObjectModel> areas = new ArrayList<>(model.countAreaObjectParcelRel());
			for (AreaObjectParcelRelModel rel : model.iterableAreaObjectParcelRel()) {
				areas.add(rel.getAreaObject());
			}
			return areas;
		}

		@Override
		public Map<ParcelModel, Collection<AreaObjectModel>> getAreasForParcels(Collection<ParcelModel> parcels) {
			Map<ParcelModel, Collection<AreaObjectModel>> map = new HashMap<>();
			for (ParcelModel p : parcels) {
				map.put(p, getAreasForParcel(p));
			}
			return map;
		}

		@Override
		public Map<AreaObjectModel, Collection<ParcelModel>> getParcelsForAreaObjects(
				Collection<AreaObjectModel> areas) {
			Map<AreaObjectModel, Collection<ParcelModel>> map = new HashMap<>();
			areas.forEach((a) -> {
				// A set per area object, so a parcel linked more than once shows up only once.
				Set<ParcelModel> parcels = new HashSet<>();
				a.iterableAreaObjectParcelRel().forEach((r) -> {
					parcels.add(r.getParcel());
				});
				map.put(a, parcels);
			});
			return map;
		}

	}

	protected AreaObjectProvider getAreaObjectProvider() {
		return areaObjectProvider;
	}

	/**
	 * Supplies the area and parcel relations used for colouring and caching. setDate may throw
	 * HasChangesException.
	 */
	public static interface AreaObjectProvider extends DateProvider {
		Collection<AreaObjectModel> getAreasForParcel(ParcelModel parcel);

		Map<ParcelModel, Collection<AreaObjectModel>> getAreasForParcels(Collection<ParcelModel> parcels);

		Map<AreaObjectModel, Collection<ParcelModel>> getParcelsForAreaObjects(Collection<AreaObjectModel> areas);

		void setDate(Date date) throws BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException;
	}

}
