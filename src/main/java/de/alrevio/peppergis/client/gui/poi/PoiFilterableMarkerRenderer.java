/*
 * Draws map markers for PoIs, branches, deliverers and area deliverers wrapped in
 * PoiRendererLocationObject, and decides for each object whether it is drawn and in which colour.
 * Visibility comes from per-category boolean toggles, from delivery-round parcel sets that force
 * objects visible, from a check that hides deliverers who are applicants on the provider's date,
 * and optionally from a pattern filter setup registered as a renderer checker. The nested point
 * renderer paints the PoI's own image when one loads, otherwise a circle coloured by the first
 * active render type in enum order; it reads the outer toggles through a filter callback wired up
 * in the constructor. Clicks open one dialog for the highest-priority kind of model hit, hovers
 * produce info boxes with name and address, and every state setter schedules a repaint of the
 * navigator.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.manager.branch.BranchDialog;
import de.alrevio.peppergis.client.manager.branch.BranchModelUtil;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.filter.poi.PoiFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.poi.PoiRendererLocationObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.renderer.AbstractRenderer;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.swing.navigator.OnTopRendering;

public class PoiFilterableMarkerRenderer
		extends
		AbstractFilterableMarkerNavigatorRenderer<Model, PoiRendererLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties, PoiFilterModel> {
	private static final long serialVersionUID = 7404004796246656117L;

	protected AbstractMapEditorPanel editorPanel;

	private PoiFilterPatternSetupRendererSelektor poiFilterPatternSetupRendererSelektor;

	/**
	 * All five toggles start false, so no object of these categories is drawn until its setter
	 * enables it; DELIVERY_ROUND_POI has no toggle and counts as always active.
	 */
	private boolean mainDelivererLocationActive;
	private boolean branchDelivererLocationActive;
	private boolean delivererDelivererLocationActive;
	private boolean areaDelivererDelivererLocationActive;
	private boolean customerActive;

	/**
	 * Parcels whose objects are shown regardless of the toggles; while this set is non-empty,
	 * isDeliveryRoundPoi ignores the per-round map entirely.
	 */
	private Set<ParcelModel> allDeliveryRoundPoisToShow;
	/**
	 * Parcels to show per delivery round; only consulted while allDeliveryRoundPoisToShow is
	 * empty, and then the union of all its values is used.
	 */
	private Map<DeliveryRoundModel, Collection<ParcelModel>> deliveryRoundPoisToShow;

	/**
	 * Static, so it is shared by every instance and by the static isMainPoi; each constructor
	 * overwrites it with the id read from its own environment.
	 */
	private static Long mainDelivererLocationId;

	private AreaLayerModel areaLayerModel;

	private ModelEnviroment modelEnviroment;

	private DateProvider dateProvider;

	/**
	 * The checker currently registered for the pattern setup, kept so it can be removed before a
	 * replacement is added or when the setup is cleared.
	 */
	private RendererChecker<PoiRendererLocationObject> rendererChecker;

	/**
	 * Set through setHover; drawHover reads this field and not its own hovers parameter.
	 */
	private Collection<PoiRendererLocationObject> hovers;

	/**
	 * DO NOT CHANGE ORDERING ONLY APPEND ELEMENTS
	 *
	 */
	public static enum RenderPoiType {
		/**
		 * Declaration order is priority: when an object has several types, getPoiType picks the
		 * one with the lowest ordinal, and that type sets the marker colour.
		 */
		MAIN_DELIVERER_LOCATION, BRANCH_DELIVERER_LOCATION, DELIVERER_DELIVERER_LOCATION, AREA_DELIVERER_DELIVERER_LOCATION, CUSTOMER, DELIVERY_ROUND_POI,
		;
	}

	/**
	 * Lets the static nested renderer ask the outer instance which of an object's types are
	 * currently switched on.
	 */
	private interface RenderPoiTypeFilter {
		public SortedSet<RenderPoiType> filterRenderPoiTypes(RenderPoiType[] renderPoiTypes);
	}

	/**
	 * Constructor for the PoI Renderer
	 *
	 * @param name             name
	 * @param title            title
	 * @param editorPanel      AbstractMapEditorPanel
	 * @param maxUpp           maxUpp
	 * @param bucketsModel     bucketsModel
	 * @param areaLayerModel   areaLayerModel
	 * @param modelEnviroment  modelEnviroment
	 * @param dateProvider     dateProvider
	 */
	public PoiFilterableMarkerRenderer(String name, String title, final AbstractMapEditorPanel editorPanel,
			final Double maxUpp,
			final GeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint> bucketsModel,
			ModelEnviroment modelEnviroment, AreaLayerModel areaLayerModel, DateProvider dateProvider) {

		// The point renderer is built here, before this instance's fields are set, so its type
		// filter can only be attached after super returns.
		super(name,
				title,
				editorPanel.getNavigatorPanel(),
				null,
				null,
				new DefaultPoiRenderer(areaLayerModel),
				maxUpp, bucketsModel, false);

		this.editorPanel = editorPanel;
		this.areaLayerModel = areaLayerModel;
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;

		allDeliveryRoundPoisToShow = new HashSet<>();
		deliveryRoundPoisToShow = new HashMap<>();

		// Stores the main deliverer location PoI id in the static field, which isMainPoi then
		// compares each PoI id against.
		mainDelivererLocationId = modelEnviroment.getAllCaller().getBaseCaller()
				.getMainDelivererLocationPoiId();

		// The cast holds because the super call above was given a DefaultPoiRenderer as point
		// renderer.
		DefaultPoiRenderer defaultPoiRenderer = (DefaultPoiRenderer) getPointRenderer();

		// The anonymous class captures this outer instance, so each render call sees the toggle
		// values current at paint time.
		defaultPoiRenderer.setRenderPoiTypeFilter(new RenderPoiTypeFilter() {

			@Override
			public SortedSet<RenderPoiType> filterRenderPoiTypes(RenderPoiType[] renderPoiTypes) {
				return PoiFilterableMarkerRenderer.this.filterRenderPoiTypes(renderPoiTypes);
			}

		});

	}

	/**
	 * modelEnviroment
	 *
	 * @return ModelEnviroment
	 */
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	@Override
	public void showMarked(Collection<PoiRendererLocationObject> markedObjects) {
		// ignore

	}

	/**
	 * Sorts the clicked models by kind and opens exactly one dialog: all PoIs if any were hit,
	 * else the first branch, else the first deliverer, else the first area deliverer. For example,
	 * a click over one PoI and one branch opens only the PoI dialog. Models of any other kind are
	 * dropped, and a null or empty collection does nothing.
	 */
	@Override
	protected void showClicked(Collection<PoiRendererLocationObject> cs) {
		if (cs != null && !cs.isEmpty()) {

			List<PoiModel> pois = new LinkedList<>();
			List<BranchModel> branches = new LinkedList<>();
			List<DelivererModel> deliverers = new LinkedList<>();
			List<AreaDelivererModel> areaDeliverers = new LinkedList<>();
			cs.forEach((prl) -> {
				Model model = prl.getModel();
				if (model instanceof PoiModel) {
					pois.add((PoiModel) model);
				} else if (model instanceof BranchModel) {
					branches.add((BranchModel) model);
				} else if (model instanceof DelivererModel) {
					deliverers.add((DelivererModel) model);
				} else if (model instanceof AreaDelivererModel) {
					areaDeliverers.add((AreaDelivererModel) model);
				}
			});
			// The navigator's enclosing window becomes the parent of whichever dialog is opened.
			Window parent = SwingUtils.findWindowParent(getNavigatorPanel());

			if (!pois.isEmpty()) {

				PoiDialog poiDialog = new PoiDialog(parent, pois, editorPanel.getModelEnviroment(), dateProvider);
				poiDialog.setVisible(true);
			} else if (!branches.isEmpty()) {

				// Only the first branch is shown; any further branches hit by the same click are
				// ignored, as with deliverers and area deliverers below.
				BranchDialog branchDialog = new BranchDialog(branches.iterator().next(),
						editorPanel.getModelEnviroment(), parent, dateProvider);

				branchDialog.setVisible(true);

			} else if (!deliverers.isEmpty()) {

				DelivererDialog delivererDialog = new DelivererDialog(parent, modelEnviroment,
						deliverers.iterator().next(), false, false, dateProvider, true);

				delivererDialog.setVisible(true);

			} else if (!areaDeliverers.isEmpty()) {

				AreaDelivererDialog delivererDialog = new AreaDelivererDialog(parent, modelEnviroment,
						areaDeliverers.iterator().next(), false, dateProvider, true);

				delivererDialog.setVisible(true);
			}
		}
	}

	@Override
	protected void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp) {
		// Ignore

	}

	/**
	 * Only PoI models get a pattern selector; every other model gets null. The selector itself is
	 * still null until setPoiFilterPatternSetup is called with a non-null setup.
	 */
	@Override
	protected AbstractFilterPatternSetupRendererSelektor<?, Model, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(
			PoiRendererLocationObject locationObject) {
		Model model = locationObject.getModel();
		if (model instanceof PoiModel) {
			// A raw cast bridges the concrete selector type to the wildcard return type.
			return (AbstractFilterPatternSetupRendererSelektor) poiFilterPatternSetupRendererSelektor;
		}
		return null;
	}

	/**
	 * Builds one info box per hovered object from the hovers field; when that field is null the
	 * result is empty. Objects whose model is neither PoI, branch nor common deliverer yield null
	 * and are filtered out.
	 */
	@Override
	protected Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, Collection<PoiRendererLocationObject> hovers, double upp) {

		if (this.hovers != null) {
			// Converts a 10-pixel margin into map units through units-per-pixel; with upp 2.5 the
			// margin is 25 map units.
			final double margin = 10 * upp;
			return this.hovers.stream().filter((p) -> {
				return p != null;
			}).map((p) -> {
				Model model = p.getModel();
				String text = null;
				if (model instanceof PoiModel) {
					PoiModel poi = (PoiModel) model;
					text = PoiModelUtil.getName(poi);
				} else if (model instanceof BranchModel) {
					BranchModel branch = (BranchModel) model;
					text = BranchModelUtil.getString(branch);
				} else if (model instanceof CommonDelivererModel) {
					CommonDelivererModel deliverer = (CommonDelivererModel) model;
					text = DelivererModelUtil.getDisplayStringWithoutBranch(deliverer);
				}
				if (text != null) {
					ParcelModel parcel = p.getParcelFromModel();
					ImmutablePoint geom = parcel.getGeom();

					// The address is added as a line after the name; StringUtils.split drops empty
					// tokens, so blank lines never reach the info box.
					text += "\n" + ParcelModelUtil.getAddress(parcel, false, true);

					List<String> infoBox = Arrays.asList(StringUtils.split(text, '\n'));
					// Passing a null filter makes getPoiType take the lowest-ordinal type without
					// looking at the toggles, so the hover colour can differ from the marker
					// colour; an object with no types gets null and thus red.
					RenderPoiType[] rendererPoiTypes = getRendererPoiType(p, areaLayerModel);
					RenderPoiType type = getPoiType(rendererPoiTypes, null);
					// forFont true darkens yellow for area deliverers so the hover text is drawn
					// in a darker shade than the marker fill.
					return new InfoboxHoverOnTopRendering(infoBox, getColorFor(type, true),
							margin, g2d,
							geom.getCoordinateFactory(),
							geom.getCoordinate());
				}
				return null;
			}).filter((o) -> {
				return o != null;
			}).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	/**
	 * Set poiFilterPatternSetup
	 *
	 * @param poiFilterPatternSetupModel poiFilterPatternSetup
	 * @param modelEnviroment modelEnviroment
	 */
	public void setPoiFilterPatternSetup(PoiFilterPatternSetupModel poiFilterPatternSetupModel,
			ModelEnviroment modelEnviroment) {

		clearRendererCache();

		// A null setup removes pattern filtering; otherwise a new selector is built with this
		// renderer's date provider.
		poiFilterPatternSetupRendererSelektor = poiFilterPatternSetupModel == null ? null
				: new PoiFilterPatternSetupRendererSelektor(poiFilterPatternSetupModel, modelEnviroment, dateProvider);

		if (poiFilterPatternSetupRendererSelektor == null) {
			if (rendererChecker != null) {
				removeRendererChecker(rendererChecker);
				rendererChecker = null;
			}
		} else {
			// The previous checker is removed first, so at most one pattern checker is registered
			// at a time.
			if (rendererChecker != null) {
				removeRendererChecker(rendererChecker);
			}
			// The checker reads the selector field at call time, not a copy taken here; objects
			// that are not PoIs always pass.
			rendererChecker = new RendererChecker<PoiRendererLocationObject>() {

				@Override
				public boolean isToBeRendered(PoiRendererLocationObject w) {
					Model model = w.getModel();
					if (model instanceof PoiModel) {
						return poiFilterPatternSetupRendererSelektor.isToBeRendered((PoiModel) model);
					}
					return true;
				}

				@Override
				public void prepare(Collection<PoiRendererLocationObject> models) {

				}
			};

			addRendererChecker(rendererChecker);
		}
		// Component.repaint(10) asks for a repaint within 10 milliseconds, so the new setup shows
		// on the next paint.
		getNavigatorPanel().repaint(10);

	}

	/**
	 * Static, so it holds no reference to the outer renderer; outer state reaches it only through
	 * renderPoiTypeFilter, which stays null until the outer constructor sets it.
	 */
	private static class DefaultPoiRenderer
			extends
			AbstractRenderer<DefaultRendererProperties, ImmutablePoint, PoiRendererLocationObject>
			implements PointRenderer<DefaultRendererProperties, PoiRendererLocationObject> {

		private Image[] images;
		private AreaLayerModel areaLayerModel;
		private RenderPoiTypeFilter renderPoiTypeFilter;

		/**
		 * Default Constructor
		 *
		 * @param areaLayerModel areaLayerModel
		 */
		public DefaultPoiRenderer(AreaLayerModel areaLayerModel) {
			images = new Image[RenderPoiType.values().length];
			this.areaLayerModel = areaLayerModel;
		}

		/**
		 * Draws the PoI's stored image centred on the point when one can be built, otherwise a
		 * filled circle coloured by the object's first active type.
		 */
		@Override
		public void render(Graphics2D g2d, PoiRendererLocationObject u, ImmutablePoint geom,
				DefaultRendererProperties rendererProperties) {
			Model model = u.getModel();
			Image image = null;
			if (model instanceof PoiModel) {
				PoiModel poiModel = (PoiModel) model;
				ImageModel imageModel = poiModel.getImage();
				if (imageModel != null) {
					// Any exception while building the image is swallowed; image stays null and
					// the circle is drawn instead.
					try {
						ImageIcon imageIcon = new ImageIcon(imageModel.getData());
						image = imageIcon.getImage();
					} catch (Exception e) {
						// ignore
					}
				}
			}

			// Graphics2D.getTransform returns a copy; origTransform is restored at the end so
			// later renderers see the original transform.
			AffineTransform transform = g2d.getTransform();
			AffineTransform origTransform = new AffineTransform(transform);

			double scaleX = transform.getScaleX();
			double scaleY = transform.getScaleY();

			// Removes the scale but keeps translation, so image and circle are drawn in pixels at
			// any zoom; the point is multiplied by the same scale to land on the same spot, e.g. x
			// 1000 at scale 0.5 becomes 500.
			g2d.scale(1 / scaleX, 1 / scaleY);

			double x = geom.getX() * scaleX;
			double y = geom.getY() * scaleY;
			if (image != null) {
				// Half the image size offsets the top-left corner so the image is centred; a 32 by
				// 32 image is drawn 16 pixels left and up of the point.
				int width = image.getWidth(null) / 2;
				int height = image.getHeight(null) / 2;
				g2d.drawImage(image, (int) Math.round(x - width), (int) Math.round(y - height), null);
				g2d.setTransform(transform);
			} else {

				RenderPoiType[] renderPoiTypes = getRendererPoiType(u, areaLayerModel);
				// Types are filtered against the outer toggles; if none is active, for example a
				// customer forced visible by a delivery round with customers off, the type is null
				// and the circle is red.
				RenderPoiType type = getPoiType(renderPoiTypes, renderPoiTypeFilter);
				Ellipse2D.Double circle = new Ellipse2D.Double();
				// Radius 10 pixels gives a 20-pixel circle whose top-left corner is at x - 10, y -
				// 10.
				double r = 10;
				circle.x = x - r;
				circle.y = y - r;
				circle.width = 2 * r;
				circle.height = 2 * r;
				// Fill and the 1-pixel outline both use the type colour, since the colour is not
				// changed between fill and draw.
				g2d.setColor(getColorFor(type, false));
				g2d.fill(circle);
				Stroke stroke = new BasicStroke(1);
				g2d.setStroke(stroke);
				g2d.draw(circle);
			}
			g2d.setTransform(origTransform);
		}

		@Override
		public DefaultRendererProperties createRendererProperties(PoiRendererLocationObject u) {
			return new DefaultRendererProperties();
		}

		@Override
		public Dimension getOptimalPreviewDimension() {
			return new Dimension(10, 10);
		}

		/**
		 * super.clone gives a shallow copy, so a clone shares the images array, the area layer
		 * model and the type filter with the original.
		 */
		@Override
		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Draws a full marker at each point, decoding the PoI image again for every point.
		 */
		@Override
		public void render(Graphics2D g2d, PoiRendererLocationObject u, Collection<ImmutablePoint> geom,
				DefaultRendererProperties rendererProperties) {
			for (ImmutablePoint point : geom) {
				render(g2d, u, point, rendererProperties);
			}

		}

		public void setRenderPoiTypeFilter(RenderPoiTypeFilter renderPoiTypeFilter) {
			this.renderPoiTypeFilter = renderPoiTypeFilter;
		}
	}

	/**
	 * Red is the colour for null, CUSTOMER and DELIVERY_ROUND_POI; the other four types get their
	 * own colours, with the deliverer green darkened twice.
	 */
	private static Color getColorFor(RenderPoiType type, boolean forFont) {
		Color result = Color.RED;
		if (type != null) {
			switch (type) {
			case MAIN_DELIVERER_LOCATION:
				result = Color.BLACK;
				break;
			case BRANCH_DELIVERER_LOCATION:
				result = Color.BLUE;
				break;
			case DELIVERER_DELIVERER_LOCATION:
				result = Color.GREEN.darker().darker();
				break;
			case AREA_DELIVERER_DELIVERER_LOCATION:
				result = Color.YELLOW;
				if (forFont) {
					result = result.darker();
				}
				break;

			default:
				break;
			}
		}
		return result;
	}

	/**
	 * The base renderer asks this per object; the answer combines the toggle and delivery-round
	 * checks with the applicant check.
	 */
	@Override
	protected boolean isToDrawObject(PoiRendererLocationObject s) {
		return isPoiLocationActive(s);
	}

	/**
	 * The TreeSet keeps surviving types in ordinal order without duplicates, so its first element
	 * is the highest-priority active type; a null array gives an empty set.
	 */
	private SortedSet<RenderPoiType> filterRenderPoiTypes(RenderPoiType[] renderPoiTypes) {
		if (renderPoiTypes == null) {
			return Collections.emptySortedSet();
		}
		SortedSet<RenderPoiType> surviving = new TreeSet<>();
		for (int i = 0; i < renderPoiTypes.length; i++) {
			if (isRenderPoiTypeActive(renderPoiTypes[i])) {
				surviving.add(renderPoiTypes[i]);
			}
		}
		return surviving;
	}

	/**
	 * With a filter, returns the first active type by ordinal, or null if none is active. Without
	 * one, it sorts the caller's array in place and takes its first entry, so [CUSTOMER,
	 * MAIN_DELIVERER_LOCATION] gives MAIN_DELIVERER_LOCATION; a null or empty array gives null.
	 */
	private static RenderPoiType getPoiType(RenderPoiType[] renderPoiTypes,
			RenderPoiTypeFilter renderPoiTypeFilter) {
		RenderPoiType renderPoiType = null;
		if (renderPoiTypeFilter != null) {
			SortedSet<RenderPoiType> set = renderPoiTypeFilter.filterRenderPoiTypes(renderPoiTypes);
			if (!set.isEmpty()) {
				renderPoiType = set.iterator().next();
			}
		} else if (renderPoiTypes != null && renderPoiTypes.length > 0) {
			Arrays.sort(renderPoiTypes);
			renderPoiType = renderPoiTypes[0];
		}
		return renderPoiType;
	}

	/**
	 * Check if Poi Location Active
	 *
	 * @param s PoiRendererLocationObject
	 * @return boolean
	 */
	public boolean isPoiLocationActive(PoiRendererLocationObject s) {
		return isPoiLocationActiveSettings(s) && checkDeliverer(s);
	}

	/**
	 * Hides deliverers that DelivererModelUtil reports as applicants on the date provider's
	 * current date; models that are not deliverers always pass.
	 */
	private boolean checkDeliverer(PoiRendererLocationObject s) {
		Model model = s.getModel();
		if (model instanceof CommonDelivererModel) {
			CommonDelivererModel deliverer = (CommonDelivererModel) model;
			return !DelivererModelUtil.isApplicant(deliverer, dateProvider.getDate(), false);
		}
		return true;
	}

	/**
	 * Delivery-round parcels bypass the toggles. A null type array, for an unhandled model or PoI
	 * type, and an empty array, for a non-main deliverer location, both mean hidden.
	 */
	private boolean isPoiLocationActiveSettings(PoiRendererLocationObject s) {

		if (isDeliveryRoundPoi(s)) {

			return true;
		}

		RenderPoiType[] renderPoiTypes = getRendererPoiType(s, areaLayerModel);
		if (renderPoiTypes == null) {
			return false;
		}

		for (RenderPoiType renderPoiType : renderPoiTypes) {
			boolean b = isRenderPoiTypeActive(renderPoiType);
			if (b) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Builds a fresh union on every call and matches through ParcelModel's equals and hashCode
	 * against the object's parcel.
	 */
	private boolean isDeliveryRoundPoi(PoiRendererLocationObject s) {
		HashSet<ParcelModel> set = new HashSet<>();

		if (!allDeliveryRoundPoisToShow.isEmpty()) {
			set.addAll(allDeliveryRoundPoisToShow);
		} else {
			for (Collection<ParcelModel> parcels : deliveryRoundPoisToShow.values()) {
				set.addAll(parcels);
			}
		}
		return set.contains(s.getParcelFromModel());
	}

	/**
	 * Check if Renderer Poi Type Active
	 *
	 * @param renderPoiType renderPoiType
	 * @return boolean
	 */
	public boolean isRenderPoiTypeActive(RenderPoiType renderPoiType) {
		// The argument must not be null, since a switch on a null enum throws
		// NullPointerException. DELIVERY_ROUND_POI is active without any toggle.
		switch (renderPoiType) {
		case MAIN_DELIVERER_LOCATION:
			if (mainDelivererLocationActive) {
				return true;
			}
			break;
		case AREA_DELIVERER_DELIVERER_LOCATION:
			if (areaDelivererDelivererLocationActive) {
				return true;
			}
			break;
		case BRANCH_DELIVERER_LOCATION:
			if (branchDelivererLocationActive) {
				return true;
			}
			break;
		case DELIVERER_DELIVERER_LOCATION:
			if (delivererDelivererLocationActive) {
				return true;
			}
			break;
		case CUSTOMER:
			if (customerActive) {
				return true;
			}
			break;
		case DELIVERY_ROUND_POI:
			return true;
		}
		return false;
	}

	/**
	 * Get Rendered Poi Type
	 *
	 * @param poiLocationObject PoiRendererLocationObject
	 * @param areaLayerModel areaLayerModel
	 * @return RenderePoiType
	 */
	public static RenderPoiType[] getRendererPoiType(PoiRendererLocationObject poiLocationObject,
			AreaLayerModel areaLayerModel) {
		// Customer PoIs map to CUSTOMER; deliverer, area deliverer and staff location PoIs map to
		// MAIN_DELIVERER_LOCATION or to nothing; other PoI types and other models fall through to
		// null. Each call returns a new array, so sorting it in getPoiType affects no other
		// caller.
		Model model = poiLocationObject.getModel();
		if (model instanceof PoiModel) {
			PoiModel poi = (PoiModel) model;
			switch (poi.getPoiType()) {
			case CUSTOMER:
				return new RenderPoiType[] { RenderPoiType.CUSTOMER };
			case DELIVERER_LOCATION:
			case AREA_DELIVERER_LOCATION:
			case STAFF_LOCATION:
				return getRendererPoiTypeDelivererLocation(poi, areaLayerModel);
			}
		} else if (model instanceof BranchModel) {
			return new RenderPoiType[] { RenderPoiType.BRANCH_DELIVERER_LOCATION };
		} else if (model instanceof DelivererModel) {
			return new RenderPoiType[] { RenderPoiType.DELIVERER_DELIVERER_LOCATION };
		} else if (model instanceof AreaDelivererModel) {
			return new RenderPoiType[] { RenderPoiType.AREA_DELIVERER_DELIVERER_LOCATION };
		}
		return null;
	}

	/**
	 * Only the main location gets a type; any other deliverer location gets an empty array and is
	 * shown only as part of a delivery round.
	 */
	private static RenderPoiType[] getRendererPoiTypeDelivererLocation(PoiModel poi, AreaLayerModel areaLayerModel) {

		boolean main = isMainPoi(poi);
		if (main) {
			return new RenderPoiType[] { RenderPoiType.MAIN_DELIVERER_LOCATION };
		} else {
			return new RenderPoiType[0];
		}
	}

	/**
	 * Check is Main Poi
	 *
	 * @param poi poi
	 * @return boolean
	 */
	public static boolean isMainPoi(PoiModel poi) {
		// EqualsBuilder compares null-safely, so a PoI with a null id matches when the stored main
		// id is also null.
		return new EqualsBuilder().append(poi.getId(), mainDelivererLocationId).isEquals();
	}

	@Override
	protected Collection<PoiRendererLocationObject> getFilteredObjects(Collection<PoiRendererLocationObject> ss) {
		// prepareForRender runs on the objects that survive the base filtering, using this
		// renderer's model environment.
		Collection<PoiRendererLocationObject> filtered = super.getFilteredObjects(ss);
		PoiRendererLocationObject.prepareForRender(filtered, getModelEnviroment());
		return filtered;
	}

	/**
	 * True as soon as any branch of the PoI equals any branch related to the layer; an empty list
	 * on either side gives false.
	 */
	private static boolean hasBranchInCurrentLayer(PoiModel poi, AreaLayerModel areaLayerModel) {
		for (BranchLayerRelationModel rel : areaLayerModel.iterableBranches()) {
			for (BranchModel branch : poi.iterableBranches()) {
				if (new EqualsBuilder().append(branch, rel.getBranch()).isEquals()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public RenderObjectType getRenderObjectType() {
		return RenderObjectType.POIRENDERER;
	}

	/**
	 * Only a PoI's attribute values are returned as change-listening models; other models return
	 * an empty list.
	 */
	@Override
	protected Iterable<? extends Model> getChangeListeningModels(PoiRendererLocationObject s) {
		Model model = s.getModel();
		if (model instanceof PoiModel) {
			return ((PoiModel) model).iterablePoiAttributeValues();
		}
		return Collections.emptyList();
	}

	@Override
	public void defaultSelectionChanged(DefaultPatternLegendSelectionEvent<PoiFilterModel> event) {
		// The base class handles the event first; the default flag is forwarded to the selector
		// only when a pattern setup is installed, and the repaint happens either way.
		super.defaultSelectionChanged(event);
		if (poiFilterPatternSetupRendererSelektor != null) {
			poiFilterPatternSetupRendererSelektor.setShowFilterDefault(event.isSelected());
		}
		editorPanel.getNavigatorPanel().repaint(10);

	}

	@Override
	public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<PoiFilterModel> event) {
		super.filterSelectionChanged(event);
		if (poiFilterPatternSetupRendererSelektor != null) {
			// Switches the single filter named in the event on or off in the selector, if a
			// pattern setup is installed.
			poiFilterPatternSetupRendererSelektor.turnFilter(event.getObjectFilter(), event.isSelected());
		}
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Main Delivert is Active
	 *
	 * @param mainDelivererLocationActive mainDelivererLocationActive
	 */
	public void setMainDelivererLocationActive(boolean mainDelivererLocationActive) {
		// The flag takes effect on the next paint, both for visibility in isRenderPoiTypeActive
		// and for marker colour through the render filter; the other toggle setters work the same
		// way.
		this.mainDelivererLocationActive = mainDelivererLocationActive;
		editorPanel.getNavigatorPanel().repaint(10);

	}

	/**
	 * Set Branch Deliverer Location Active
	 *
	 * @param branchDelivererLocationActive branchDelivererLocationActive
	 */
	public void setBranchDelivererLocationActive(boolean branchDelivererLocationActive) {
		this.branchDelivererLocationActive = branchDelivererLocationActive;
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Set Deliverer Location Active
	 *
	 * @param delivererDelivererLocationActive delivererDelivererLocationActive
	 */
	public void setDelivererDelivererLocationActive(boolean delivererDelivererLocationActive) {
		this.delivererDelivererLocationActive = delivererDelivererLocationActive;
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Set Area Deliverer Location Active
	 *
	 * @param areaDelivererDelivererLocationActive areaDelivererDelivererLocationActive
	 */
	public void setAreaDelivererDelivererLocationActive(boolean areaDelivererDelivererLocationActive) {
		this.areaDelivererDelivererLocationActive = areaDelivererDelivererLocationActive;
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Set Customer Active
	 *
	 * @param customerActive customerActive
	 */
	public void setCustomerActive(boolean customerActive) {
		this.customerActive = customerActive;
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Add all DeliveryRound Pois
	 *
	 * @param pois pois
	 */
	public void addAllDeliveryRoundPois(Collection<ParcelModel> pois) {
		// Duplicates collapse in the set; once it holds any parcel, the per-round map no longer
		// affects visibility.
		allDeliveryRoundPoisToShow.addAll(pois);
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Remove all deliver round pois
	 *
	 * @param pois pois
	 */
	public void removeAllDeliveryRoundPois(Collection<ParcelModel> pois) {
		// Removing the last parcel makes isDeliveryRoundPoi fall back to the union of the
		// per-round map.
		allDeliveryRoundPoisToShow.removeAll(pois);
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * put deliveryRoundPois
	 *
	 * @param key key for the map
	 * @param pois pois
	 */
	public void putDeliveryRoundPois(DeliveryRoundModel key, Collection<ParcelModel> pois) {
		// Replaces any earlier collection for the same round; the collection is stored by
		// reference, so later changes to it by the caller affect what is shown.
		deliveryRoundPoisToShow.put(key, pois);
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Remove key from deliveryround poi
	 *
	 * @param key key
	 */
	public void removeDeliveryRoundKey(DeliveryRoundModel key) {
		deliveryRoundPoisToShow.remove(key);
		editorPanel.getNavigatorPanel().repaint(10);
	}

	/**
	 * Set Hovers
	 *
	 * @param s Collection
	 */
	public void setHover(Collection<PoiRendererLocationObject> s) {
		// Stores the reference without repainting, so the new hovers appear on the next paint;
		// null makes drawHover return an empty list.
		this.hovers = s;

	}
}
