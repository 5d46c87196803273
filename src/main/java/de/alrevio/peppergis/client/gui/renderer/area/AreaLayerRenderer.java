/*
 * Draws area objects of a map layer and decides which ones may be shown. Which renderers draw each
 * area is chosen in a fixed order: an area filter pattern setup selector, then a disjunct class
 * filter set selector, then a circle search result, and otherwise the layer's default renderers,
 * with an optional RendererModifier applied last. Hover info boxes are built from the area's
 * shortcut, name, counts, unloading points and configured overlay attributes. When geometry
 * reduction is on, simplified geometries per scale threshold are fetched through the area caller
 * and cached per model. A value change listener drops a model's cache entry when its geometry
 * changes or it is deleted. The static factory methods build the default renderers and scale
 * limits from "layerstyle.<prefix>.*" properties.
 */
package de.alrevio.peppergis.client.gui.renderer.area;

import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.AreaNameRenderingType;
import de.alrevio.peppergis.client.gui.filter.area.AreaFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DetaillessAreaObjectGeometryModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.PropertyUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaLayerRenderer extends AbstractAreaLayerRenderer<AreaObjectModel> {

	/**
	 * Set once by the static initializer from the "area.name.rendering.type" property and shared
	 * by every instance; getName formats labels through it.
	 */
	private static AreaNameRenderingType areaNameRenderingType;

	/**
	 * Passed to the name rendering type on every getName call; stays null until
	 * setAreaNameForPrint is called.
	 */
	private String areaNameForPrint = null;

	/**
	 * At most one of this and disjunctClassFilterSetSelektor is non-null after either public
	 * filter setter returns, because each setter clears both before installing its own selector.
	 */
	private AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor;

	private DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor;

	/**
	 * Receives ready-made renderers and limits; createDefaultAreaLayerRenderer derives them from
	 * properties and is the usual way to build an instance.
	 */
	protected AreaLayerRenderer(String name, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			double minUpp, double maxUpp, AreaRenderer<?, AreaObjectModel> areaRenderer,
			LineRenderer<?, AreaObjectModel> lineRenderer, Double maxShortCutUpp, boolean reduceGeom,
			ModelEnviroment modelEnviroment, PolygonGeomExtractor<AreaObjectModel> geomExtractor,
			NavigatorPanel navigatorPanel, List<AreaAttributeValueDescriptorModel> overlayDescriptors,
			DateProvider dateProvider, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors,
			String prefix, Integer maxAlpha) {
		// Only the first nine arguments go to the superclass; the rest are kept in fields of this
		// class.
		super(name, bucketsModel, minUpp, maxUpp, areaRenderer, lineRenderer, maxShortCutUpp, geomExtractor,
				navigatorPanel);

		this.reduceGeom = reduceGeom;
		this.modelEnviroment = modelEnviroment;
		this.overlayDescriptors = overlayDescriptors;
		this.dateProvider = dateProvider;

		// Picks the first descriptor whose key is "AREA_PRODUCTION_DELIVERY_POI", or null if there
		// is none; when it is null, drawAreaHover leaves out the production POI line.
		prodPoiDescriptor = areaAttributeValueDescriptors.stream()
				.filter(d -> new EqualsBuilder().append("AREA_PRODUCTION_DELIVERY_POI", d.getKey()).isEquals())
				.findFirst().orElse(null);

		// prefix and maxAlpha are kept so that refreshRenderers can rebuild the renderers later
		// from the same properties.
		this.prefix = prefix;
		this.maxAlpha = maxAlpha;
	}

	/**
	 * Prepares the batch of models for filtering before the superclass paints them.
	 */
	@Override
	protected void paintOnto(Graphics2D g2d, double upp, CoordinateFactory factory,
			Collection<AreaObjectModel> models, int cycles) {

		// Attribute values are attached only while a filter selector is active; without a
		// selector, painting uses the default renderers and does not need them.
		if (areaFilterPatternSetupRendererSelektor != null || disjunctClassFilterSetSelektor != null) {
			AreaObjectModelImpl.attachAreaAttributeValues(models);

			if (areaFilterPatternSetupRendererSelektor != null) {
				// The pattern setup selector is given the whole batch before any getRenderers call
				// for a single model, so it can prepare its per-model decisions.
				areaFilterPatternSetupRendererSelektor.prepare(models);
			}
		}

		super.paintOnto(g2d, upp, factory, models, cycles);
	}

	/**
	 * When ignoreFilter is true, or no selector or non-empty circle search result exists, the
	 * superclass renderers are used. Otherwise the active source supplies the area renderers, each
	 * paired with this layer's line renderer and no point renderer.
	 */
	@Override
	protected <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> getRenderersForModel(
			AreaObjectModel model, int cycle, boolean ignoreFilter) {
		Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> renderers;
		// The circle search result counts only when it is set and not empty; an empty result falls
		// through to the default renderers.
		if (!ignoreFilter && (areaFilterPatternSetupRendererSelektor != null || disjunctClassFilterSetSelektor != null
				|| (areaLayerRendererCircleSearchResult != null && !areaLayerRendererCircleSearchResult.isEmpty()))) {
			// Es wird gefiltert, die Renderer kommen vom aktiven Selektor
			List<Renderer<?, ?, AreaObjectModel>> areaRenderers;
			// When more than one source is set, the pattern setup selector wins, then the disjunct
			// class selector, then the circle search result.
			if (areaFilterPatternSetupRendererSelektor != null) {
				areaRenderers = areaFilterPatternSetupRendererSelektor.getRenderers(model);
			} else if (disjunctClassFilterSetSelektor != null) {
				areaRenderers = disjunctClassFilterSetSelektor.getRenderers(model);
			} else {
				areaRenderers = areaLayerRendererCircleSearchResult.getRenderers(model);
			}
			List<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> list;
			list = new ArrayList<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>>(
					areaRenderers.size());
			// LineRenderer
			LineRenderer<V, AreaObjectModel> lineRenderer = (LineRenderer<V, AreaObjectModel>) getLineRenderer();
			for (Renderer<?, ?, AreaObjectModel> renderer : areaRenderers) {
				// A null entry from the selector adds no renderer triple, so a list of only nulls
				// draws nothing for this model.
				if (renderer != null) {
					AreaRenderer<U, AreaObjectModel> areaRenderer = (AreaRenderer<U, AreaObjectModel>) renderer;
					list.add(new Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>(
							areaRenderer, lineRenderer, null));
				}
			}
			renderers = list;
		} else {
			renderers = super.getRenderersForModel(model, cycle);
		}
		// The modifier always sees the renderers last and may replace them.
		if (rendererModifier != null) {
			renderers = rendererModifier.modifyRenderers(model, renderers);
		}
		return renderers;
	}

	/**
	 * Uses isEmphasizeSelected() to choose how the superclass picks renderers, with the last flag
	 * set to false, then applies the renderer modifier.
	 */
	@Override
	protected <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> getRenderersForModel(
			AreaObjectModel model, int cycle) {
		Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> renderers;
		renderers = getRenderersForModel(model, cycle, isEmphasizeSelected(), false);
		if (rendererModifier != null) {
			renderers = rendererModifier.modifyRenderers(model, renderers);
		}
		return renderers;
	}

	/**
	 * A model passes only if the superclass allows it, its area layer is in the allowed set (a
	 * null set allows every layer), and the distribution order POI check passes.
	 */
	@Override
	public boolean isAllowed(AreaObjectModel model) {
		return super.isAllowed(model)
				&& (allowedAreaLayers == null || allowedAreaLayers.contains(model.getAreaLayer()))
				&& checkDistributionOrderPoiRight(model);
	}

	/**
	 * Returns true when there is no date provider or when the user's id set for the module context
	 * covers everything. Otherwise the area's current "AREA_PRODUCTION_DELIVERY_POI" attribute
	 * value must match the POI number of one of the allowed POIs. Example: with allowed POI
	 * numbers {"17", "42"}, an area whose attribute string is "42" passes, one with "5" fails.
	 */
	private boolean checkDistributionOrderPoiRight(AreaObjectModel model) {
		if (dateProvider != null) {
			UserInformation.IdSet idSet = ModelEnviroment.getUserInformation().getContextDistributionOrderPoiIds(
					modelEnviroment.getPeppergisModuleContext(), false);
			// With a restricted id set, an area without that attribute at the normalized date is
			// rejected outright.
			if (!idSet.isAll()) {
				Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil
						.getCurrentAttributes(model, TimeUtil.normalize(dateProvider.getDate()));
				AreaAttributeValueModel value = null;
				for (Map.Entry<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> entry : attributeMap.entrySet()) {
					if (entry.getKey().getKey().equals("AREA_PRODUCTION_DELIVERY_POI")) {
						value = entry.getValue();
						break;
					}
				}
				if (value == null) {
					return false;
				} else {
					// The allowed POI numbers are fetched once by id and kept in
					// allowedDistributionOrderPois; the shown code never resets that field, so
					// later changes to the user's id set are not seen by this instance.
					if (allowedDistributionOrderPois == null) {
						Collection<PoiModel> pois = getModelEnviroment().getAllCaller().getCommonCaller()
								.fetchModelsById(PoiModel.class, idSet.getIds());
						allowedDistributionOrderPois = pois.stream().map(p -> p.getPoiNumber())
								.collect(Collectors.toSet());

					}
					return allowedDistributionOrderPois.contains(value.getStringValue());
				}
			}
		}
		return true;
	}

	/**
	 * Lazily filled cache of the POI numbers the user may see; null until the first restricted
	 * check.
	 */
	private Set<String> allowedDistributionOrderPois;

	/**
	 * Null means no restriction by layer. Once created, an empty set rejects every model, because
	 * contains always returns false on it.
	 */
	private Collection<AreaLayerModel> allowedAreaLayers;

	/**
	 * Setting a non-empty result makes it the renderer source when neither filter selector is set;
	 * it does not trigger a repaint.
	 */
	public void setAreaLayerRendererCircleSearchResult(
			AreaLayerRendererCircleSearchResult areaLayerRendererCircleSearchResult) {
		this.areaLayerRendererCircleSearchResult = areaLayerRendererCircleSearchResult;
	}

	private AreaLayerRendererCircleSearchResult areaLayerRendererCircleSearchResult;

	/**
	 * Returns null, so no box is drawn, when the active filter selector says the area is not to be
	 * rendered. Otherwise it returns the info lines, black as the color, and ten times upp, so upp
	 * 2.5 gives 25.0.
	 */
	@Override
	protected Tripel<List<String>, Color, Double> drawAreaHover(AreaObjectModel area, double upp) {
		boolean draw = true;
		if (areaFilterPatternSetupRendererSelektor != null) {
			draw = areaFilterPatternSetupRendererSelektor.isToBeRendered(area);
		}
		// Both checks run one after the other, so if both selectors were set, the disjunct class
		// selector's answer would decide.
		if (disjunctClassFilterSetSelektor != null) {
			draw = disjunctClassFilterSetSelektor.isToBeRendered(area);
		}
		if (draw) {
			// Capacity covers the four fixed lines plus one per overlay descriptor; POI relation
			// lines may grow the list.
			List<String> infoBox = new ArrayList<String>(overlayDescriptors.size() + 4);
			String shortCutKey = "messages.area.shortcut";
			infoBox.add(ModelEnviroment.getMessageResolver().resolveMessage(shortCutKey) + ": " + area.getShortcut());
			infoBox.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName") + ": "
					+ area.getDisplayname());
			infoBox.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels") + ": "
					+ getParcelCount(area));
			infoBox.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions")
					+ ": " + getSubscriptionCount(area));
			// Adds one "unloading point" line per round relation found, in the order from
			// getAreaPoiRelations.
			List<AreaPoiRelationModel> poiRels = getAreaPoiRelations(area);
			poiRels.forEach(pr -> {
				String poiNumber = AreaObjectModelUtil.areaPoiRelToString(pr);
				infoBox.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.unloadingPoint") + ": "
						+ StringUtil.nullToEmpty(poiNumber));
			});

			Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = getAreaAttributes(area);
			// The production POI line shows the attribute's key and the POI name looked up through
			// getPoiName, with null parts shown as empty text.
			if (prodPoiDescriptor != null && attributeMap.get(prodPoiDescriptor) != null) {
				String key = attributeMap.get(prodPoiDescriptor).getStringValue();
				String name = getPoiName(key);
				infoBox.add(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiType.DISTRIBUTION_ORDER_LOCATION) + ": "
						+ StringUtil.nullToEmpty(key) + " / " + StringUtil.nullToEmpty(name));
			}

			// Every overlay descriptor produces a line even when the area has no value for it, so
			// the box has the same rows for every area.
			for (AreaAttributeValueDescriptorModel descriptor : overlayDescriptors) {
				String line = descriptor.getName() + ": ";
				AreaAttributeValueModel value = attributeMap.get(descriptor);
				if (value != null) {
					AreaAttributeValueModelAttributeWrapper wrapper = new AreaAttributeValueModelAttributeWrapper(
							value);
					line += AttributeHelper.getTextRepresentationValue(wrapper, getModelEnviroment());
				}
				infoBox.add(line);
			}
			return new Tripel<List<String>, Color, Double>(infoBox, Color.BLACK, (double) 10 * upp);
		} else {
			return null;
		}
	}

	/**
	 * Collects the area's delivery round relations at the provider's date, sorts the rounds by
	 * name and then by id, and keeps only the POI relations that exist and have a parcel set.
	 */
	protected List<AreaPoiRelationModel> getAreaPoiRelations(AreaObjectModel area) {
		Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> roundMap = AreaObjectModelUtil.getRoundRelations(area,
				dateProvider.getDate(), true);
		List<DeliveryRoundModel> keys = new ArrayList<DeliveryRoundModel>(roundMap.keySet());
		Collections.sort(keys, new Comparator<DeliveryRoundModel>() {

			@Override
			public int compare(DeliveryRoundModel o1, DeliveryRoundModel o2) {
				// The id breaks ties between rounds of the same name, so the order is stable
				// between calls.
				return new ComparatorBuilder().append(o1.getName(), o2.getName()).append(o1.getId(), o2.getId())
						.compare();
			}
		});
		List<AreaPoiRelationModel> result = new LinkedList<AreaPoiRelationModel>();
		keys.forEach(d -> {
			AreaPoiRelationModel rel = AreaObjectModelUtil.getAreaPoiRel(area, d, dateProvider.getDate());
			if (rel != null && rel.getParcel() != null) {
				result.add(rel);
			}
		});
		return result;
	}

	/**
	 * Uses the provider's date as it is, while checkDistributionOrderPoiRight normalizes the date
	 * first.
	 */
	private Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> getAreaAttributes(AreaObjectModel area) {
		return AttributeUtil.getCurrentAttributes(area, dateProvider.getDate());
	}

	/**
	 * The shared rendering type decides the label; areaNameForPrint is handed along and may be
	 * null.
	 */
	@Override
	protected String getName(AreaObjectModel model) {
		return areaNameRenderingType.formate(areaNameForPrint, model);
	}

	public AreaLayerRendererCircleSearchResult getAreaLayerRendererCircleSearchResult() {
		return areaLayerRendererCircleSearchResult;
	}

	/**
	 * A null setup clears filter visibility and both selectors, then repaints. A non-null setup
	 * replaces the selector only when none exists or it holds a different setup; an equal setup
	 * keeps the current selector and its visibility state. Returns the selector now in effect.
	 */
	public AreaFilterPatternSetupRendererSelektor setAreaFilterPatternSetupModel(
			AreaFilterPatternSetupModel areaFilterPatternSetupModel, ModelEnviroment modelEnviroment, Date date) {
		if (areaFilterPatternSetupModel == null) {
			clearFilterVisibility();
			areaFilterPatternSetupRendererSelektor = null;
			disjunctClassFilterSetSelektor = null;
			getPanel().repaint(1);
		} else {
			if (areaFilterPatternSetupRendererSelektor == null || !areaFilterPatternSetupRendererSelektor
					.getModelFilterPatternSetup().equals(areaFilterPatternSetupModel)) {
				// Clearing the disjunct selector through its setter also clears visibility and
				// both selector fields before the new selector is created. The null argument keeps
				// the two setters from calling each other in a loop.
				setDisjunctClassFilterSetModel(null, modelEnviroment);

				areaFilterPatternSetupRendererSelektor = new AreaFilterPatternSetupRendererSelektor(
						areaFilterPatternSetupModel, modelEnviroment, dateProvider, date);
				getPanel().repaint(1);
			}
		}
		return areaFilterPatternSetupRendererSelektor;
	}

	/**
	 * A null set clears everything like the pattern setup setter does. A non-null set first clears
	 * the pattern setup side and then always builds a new selector, even for the same set.
	 */
	public DisjunctClassFilterSetSelektor setDisjunctClassFilterSetModel(
			DisjunctClassFilterSetModel disjunctClassFilterSet, ModelEnviroment modelEnviroment) {
		if (disjunctClassFilterSet == null) {
			clearFilterVisibility();
			areaFilterPatternSetupRendererSelektor = null;
			disjunctClassFilterSetSelektor = null;
			getPanel().repaint(1);
		} else {
			// This call takes the null branch of the other setter, which clears both selectors and
			// visibility, so the disjunct selector assigned next is the only active one.
			setAreaFilterPatternSetupModel(null, modelEnviroment, null);
			disjunctClassFilterSetSelektor = new DisjunctClassFilterSetSelektor(disjunctClassFilterSet, modelEnviroment,
					dateProvider);
			getPanel().repaint(1);
		}
		return disjunctClassFilterSetSelektor;
	}

	public AreaFilterPatternSetupRendererSelektor getAreaFilterPatternSetupRendererSelektor() {
		return areaFilterPatternSetupRendererSelektor;
	}

	public DisjunctClassFilterSetSelektor getDisjunctClassFilterSetSelektor() {
		return disjunctClassFilterSetSelektor;
	}

	/**
	 * Rebuilds the border, mark and area renderers from the current properties with the stored
	 * prefix and alpha limit. The mark renderer is built first because the area renderer takes it
	 * as an argument.
	 */
	public void refreshRenderers() {
		LineRenderer<? extends RendererProperties, AreaObjectModel> lineRenderer = getBorderLineRenderer(prefix,
				modelEnviroment);
		AreaRenderer<? extends RendererProperties, AreaObjectModel> markAreaRenderer = getMarkAreaRenderer(prefix,
				modelEnviroment, maxAlpha);
		AreaRenderer<? extends RendererProperties, AreaObjectModel> areaRenderer = getAreaRenderer(prefix,
				modelEnviroment, maxAlpha, markAreaRenderer);
		setLineRenderer(lineRenderer);
		setAreaRenderer(areaRenderer);
	}

	/**
	 * Passes a null alpha, so the limit comes only from the "area.renderer.alpha" property.
	 */
	public static AreaLayerRenderer createDefaultAreaLayerRenderer(String name,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			PolygonGeomExtractor<AreaObjectModel> geomExtractor, String propPrefix, ModelEnviroment modelEnviroment,
			Double fMaxUpp, boolean reduceGeom, NavigatorPanel navigatorPanel, DateProvider dateProvider,
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		return createDefaultAreaLayerRenderer(name, bucketsModel, geomExtractor, propPrefix, modelEnviroment, fMaxUpp,
				null, reduceGeom, navigatorPanel, dateProvider, areaAttributeValueDescriptors);
	}

	/**
	 * Builds all renderers and scale limits from properties under "layerstyle.<prefix>." and picks
	 * the overlay descriptors for the hover box.
	 */
	public static AreaLayerRenderer createDefaultAreaLayerRenderer(String name,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			PolygonGeomExtractor<AreaObjectModel> geomExtractor, String prefix, ModelEnviroment modelEnviroment,
			Double fMaxUpp, Integer maxAlpha, boolean reduceGeom, NavigatorPanel navigatorPanel,
			DateProvider dateProvider, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {

		LineRenderer<? extends RendererProperties, AreaObjectModel> lineRenderer = getBorderLineRenderer(prefix,
				modelEnviroment);

		// The alpha limit is resolved before any renderer is created, so the mark and area
		// renderers and the stored field all use the same value.
		maxAlpha = getMaxAlpha(maxAlpha);

		AreaRenderer<? extends RendererProperties, AreaObjectModel> markAreaRenderer = getMarkAreaRenderer(prefix,
				modelEnviroment, maxAlpha);

		AreaRenderer<? extends RendererProperties, AreaObjectModel> areaRenderer = getAreaRenderer(prefix,
				modelEnviroment, maxAlpha, markAreaRenderer);

		double minUpp = getMinUpp(prefix);
		// An explicit fMaxUpp overrides the property; see getMaxUpp.
		double maxUpp = getMaxUpp(prefix, fMaxUpp);
		double maxShortcutUpp = getMaxShortcutUpp(prefix);

		List<AreaAttributeValueDescriptorModel> descriptors = getDescriptorToHover(areaAttributeValueDescriptors);

		return new AreaLayerRenderer(name, bucketsModel, minUpp, maxUpp, areaRenderer, lineRenderer, maxShortcutUpp,
				reduceGeom, modelEnviroment, geomExtractor, navigatorPanel, descriptors, dateProvider,
				areaAttributeValueDescriptors, prefix, maxAlpha);
	}

	/**
	 * Reads a comma-separated key list from "area.overlay.descriptors" and keeps the descriptors
	 * whose keys match, in the order of the given collection. Spaces are removed on both sides, so
	 * the property "A, B C" matches the keys "A" and "B C". A missing property gives an empty
	 * list.
	 */
	protected static List<AreaAttributeValueDescriptorModel> getDescriptorToHover(
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		String overlay = ModelEnviroment.getProperties().getProperty("area.overlay.descriptors");
		List<AreaAttributeValueDescriptorModel> descriptors = new ArrayList<AreaAttributeValueDescriptorModel>();
		if (overlay != null) {
			Set<String> descriptorKeys = CollectionUtil.buildHashSet(overlay.replaceAll(" ", "").split(","));
			for (AreaAttributeValueDescriptorModel descriptor : areaAttributeValueDescriptors) {
				if (descriptorKeys.contains(descriptor.getKey().replaceAll(" ", ""))) {
					descriptors.add(descriptor);
				}
			}
		}
		return descriptors;
	}

	/**
	 * Looks up a distribution order location POI's name by its number. On a cache miss it fetches
	 * all POIs of that type and fills the cache. A number still missing after that fetch returns
	 * null and causes a new fetch on the next call.
	 */
	private String getPoiName(String key) {
		if (poiNameCache == null) {
			poiNameCache = new HashMap<>();
		}
		if (poiNameCache.get(key) == null) {
			modelEnviroment.getAllCaller().getTourCaller().fetchPoisWithTypes(CollectionUtil.buildHashSet(PoiType.DISTRIBUTION_ORDER_LOCATION)).forEach(p -> {
				poiNameCache.put(p.getPoiNumber(), p.getName());
			});
		}
		return poiNameCache.get(key);
	}

	private Map<String, String> poiNameCache;

	/**
	 * Reads "layerstyle.<prefix>.maxNameRenderingUpp" and falls back to 8 if the property is not
	 * set.
	 */
	protected static double getMaxShortcutUpp(String prefix) {
		return PropertyUtil.extractDouble(ModelEnviroment.getProperties(),
				"layerstyle." + prefix + ".maxNameRenderingUpp", 8);
	}

	/**
	 * A null fMaxUpp reads "layerstyle.<prefix>.maxUpp" with fallback 512; a given fMaxUpp is used
	 * as it is, for example 100.0 stays 100.0.
	 */
	protected static double getMaxUpp(String prefix, Double fMaxUpp) {
		return (fMaxUpp == null)
				? PropertyUtil.extractDouble(ModelEnviroment.getProperties(), "layerstyle." + prefix + ".maxUpp", 512)
				: fMaxUpp.doubleValue();
	}

	/**
	 * Reads "layerstyle.<prefix>.minUpp" and falls back to 0.
	 */
	protected static double getMinUpp(String prefix) {
		return PropertyUtil.extractDouble(ModelEnviroment.getProperties(), "layerstyle." + prefix + ".minUpp", 0);
	}

	/**
	 * Chooses the fill renderer type from "layerstyle.<prefix>.fill", with parameters from keys
	 * starting with "layerstyle.<prefix>.fill.parameter.". HATCH_QUAD, PLAIN and RANDOM_AREA must
	 * match case exactly, while INVISIBLE and HATCH_LINE match in any case. A missing or unknown
	 * value falls back to PLAIN, so this method always creates a renderer.
	 */
	protected static AreaRenderer<? extends RendererProperties, AreaObjectModel> getAreaRenderer(String prefix,
			ModelEnviroment modelEnviroment, Integer maxAlpha,
			AreaRenderer<? extends RendererProperties, AreaObjectModel> markAreaRenderer) {
		Properties properties = ModelEnviroment.getProperties();
		String fill = properties.getProperty("layerstyle." + prefix + ".fill");
		AreaRenderer<? extends RendererProperties, AreaObjectModel> areaRenderer;
		List<Tupel<String, String>> areaParameters = PropertyUtil.getPrefixedProperties(properties,
				"layerstyle." + prefix + ".fill.parameter.");
		if (RendererType.HATCH_QUAD.name().equals(fill)) {
			areaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_QUAD, areaParameters,
					modelEnviroment, null, true, maxAlpha, markAreaRenderer);
		} else if (RendererType.PLAIN.name().equals(fill)) {
			areaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.PLAIN, areaParameters,
					modelEnviroment, null, true, maxAlpha, markAreaRenderer);
		} else if (RendererType.RANDOM_AREA.name().equals(fill)) {
			areaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.RANDOM_AREA, areaParameters,
					modelEnviroment, null, true, maxAlpha, markAreaRenderer);
		} else if (RendererType.INVISIBLE.name().equalsIgnoreCase(fill)) {
			areaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.INVISIBLE, areaParameters,
					modelEnviroment, null, true, maxAlpha, markAreaRenderer);
		} else if (RendererType.HATCH_LINE.name().equalsIgnoreCase(fill)) {
			areaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_LINE, areaParameters,
					modelEnviroment, null, true, maxAlpha, markAreaRenderer);
		} else {
			areaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.PLAIN, areaParameters,
					modelEnviroment, null, true, maxAlpha, markAreaRenderer);
		}
		return areaRenderer;
	}

	/**
	 * Uses the layer's id as the property prefix and applies no alpha limit.
	 */
	public static AreaRenderer<? extends RendererProperties, AreaObjectModel> getDefaultMarkAreaRenderer(
			AreaLayerModel layer, ModelEnviroment modelEnviroment) {
		return getMarkAreaRenderer(layer.getId().toString(), modelEnviroment, null);
	}

	/**
	 * Works like getAreaRenderer but reads "layerstyle.<prefix>.mark" and has no fallback, so it
	 * returns null when the property is missing or unknown.
	 */
	protected static AreaRenderer<? extends RendererProperties, AreaObjectModel> getMarkAreaRenderer(String prefix,
			ModelEnviroment modelEnviroment, Integer maxAlpha) {
		// MarkRenderer
		Properties properties = ModelEnviroment.getProperties();
		String mark = properties.getProperty("layerstyle." + prefix + ".mark");
		AreaRenderer<? extends RendererProperties, AreaObjectModel> markAreaRenderer = null;
		List<Tupel<String, String>> markAreaParameters = PropertyUtil.getPrefixedProperties(properties,
				"layerstyle." + prefix + ".mark.parameter.");
		if (RendererType.HATCH_QUAD.name().equals(mark)) {
			markAreaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_QUAD, markAreaParameters,
					modelEnviroment, null, true, maxAlpha);
		} else if (RendererType.PLAIN.name().equals(mark)) {
			markAreaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.PLAIN, markAreaParameters,
					modelEnviroment, null, true, maxAlpha);
		} else if (RendererType.RANDOM_AREA.name().equals(mark)) {
			markAreaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.RANDOM_AREA, markAreaParameters,
					modelEnviroment, null, true, maxAlpha);
		} else if (RendererType.INVISIBLE.name().equalsIgnoreCase(mark)) {
			markAreaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.INVISIBLE, markAreaParameters,
					modelEnviroment, null, true, maxAlpha);
		} else if (RendererType.HATCH_LINE.name().equalsIgnoreCase(mark)) {
			markAreaRenderer = (AreaRenderer) RendererFactory.getInstance().createRenderer(RendererType.HATCH_LINE, markAreaParameters,
					modelEnviroment, null, true, maxAlpha);
		}
		return markAreaRenderer;
	}

	/**
	 * Caps the given alpha by the "area.renderer.alpha" property: a null maxAlpha takes the
	 * property value, and a larger one is lowered to it. With the property at 128, 200 becomes 128
	 * and 100 stays 100. If the property is missing or not a number, the parse throws and the
	 * given value is returned unchanged.
	 */
	protected static Integer getMaxAlpha(Integer maxAlpha) {
		try {
			Integer alpha = Integer
					.parseInt(ModelEnviroment.getProperties().getProperty("area.renderer.alpha"));
			if (maxAlpha == null || (maxAlpha != null && maxAlpha.compareTo(alpha) > 0)) {
				maxAlpha = alpha;
			}
		} catch (Exception ex) {
			// do nothing
		}
		return maxAlpha;
	}

	/**
	 * Reads "layerstyle.<prefix>.border": DASH_LINE gives a dashed renderer, and any other or
	 * missing value gives SOLID_LINE. Parameters come from the ".border.parameter." keys.
	 */
	public static LineRenderer<? extends RendererProperties, AreaObjectModel> getBorderLineRenderer(String prefix,
			ModelEnviroment modelEnviroment) {
		// LineRenderer
		Properties properties = ModelEnviroment.getProperties();
		String border = properties.getProperty("layerstyle." + prefix + ".border");
		LineRenderer<? extends RendererProperties, AreaObjectModel> lineRenderer;
		List<Tupel<String, String>> borderParameters = PropertyUtil.getPrefixedProperties(properties,
				"layerstyle." + prefix + ".border.parameter.");
		if (RendererType.DASH_LINE.name().equals(border)) {
			lineRenderer = (LineRenderer) RendererFactory.getInstance().createRenderer(RendererType.DASH_LINE, borderParameters,
					modelEnviroment, null, true, null);
		} else if (RendererType.SOLID_LINE.name().equals(border)) {
			lineRenderer = (LineRenderer) RendererFactory.getInstance().createRenderer(RendererType.SOLID_LINE, borderParameters,
					modelEnviroment, null, true, null);
		} else {
			lineRenderer = (LineRenderer) RendererFactory.getInstance().createRenderer(RendererType.SOLID_LINE, borderParameters,
					modelEnviroment, null, true, null);
		}
		return lineRenderer;
	}

	public static AreaLayerRenderer createDefaultAreaLayerRenderer(String name,
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
			PolygonGeomExtractor<AreaObjectModel> geomExtractor, String propPrefix, ModelEnviroment modelEnviroment,
			boolean reduceGeom, NavigatorPanel navigatorPanel, DateProvider dateProvider,
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		// Passes a null fMaxUpp, so the maximum upp comes from the property, with fallback 512.
		return createDefaultAreaLayerRenderer(name, bucketsModel, geomExtractor, propPrefix, modelEnviroment, null,
				reduceGeom, navigatorPanel, dateProvider, areaAttributeValueDescriptors);
	}

	/**
	 * Reads "layerstyle.<prefix>.reduceOverlappings" through StringUtil.isTrue; no instance is
	 * needed.
	 */
	public static boolean isDefaultReduceOverlappings(String prefix) {
		Properties properties = ModelEnviroment.getProperties();
		String reduce = properties.getProperty("layerstyle." + prefix + ".reduceOverlappings");
		return StringUtil.isTrue(reduce);
	}

	/**
	 * The first call turns on filtering by layer, so from then on only the layers added here pass
	 * isAllowed.
	 */
	public void addAllowedAreaLayer(AreaLayerModel areaLayer) {
		if (allowedAreaLayers == null) {
			allowedAreaLayers = new HashSet<AreaLayerModel>();
		}
		allowedAreaLayers.add(areaLayer);
	}
	
	/**
	 * Removing the last layer leaves an empty set that still filters, so it hides every area and
	 * does not restore the unrestricted state.
	 */
	public void removeAllowedAreaLayer(AreaLayerModel areaLayer) {
		if (allowedAreaLayers == null) {
			return;
		}
		allowedAreaLayers.remove(areaLayer);
	}

	/**
	 * With reduceGeom on, the cached list for the model is scanned and the first entry whose
	 * threshold is less than or equal to upp supplies the geometry. No list, no matching entry, or
	 * a matching entry whose geometry is still null falls back to the model's own geometry.
	 * Example: entries (4.0, g1) and (16.0, g2) at upp 20 give g1, since it comes first and 20 ≥
	 * 4.
	 */
	@Override
	protected ImmutablePolygonKind getGeomToPaint(AreaObjectModel model, double upp) {
		if (reduceGeom) {
			List<Tupel<Double, DetaillessAreaObjectGeometryModel>> list = detaillessMap.get(model);
			DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometryModel = null;
			if (list != null) {
				for (Tupel<Double, DetaillessAreaObjectGeometryModel> tupel : list) {
					// is smaller or equal upp ->.
					Double cUpp = tupel.getElement1();
					if (upp >= cUpp.doubleValue()) {
						detaillessAreaObjectGeometryModel = tupel.getElement2();
						break;
					}
				}
			}
			if (detaillessAreaObjectGeometryModel == null) {
				return model.getGeom();
			} else {
				return detaillessAreaObjectGeometryModel.getGeom();
			}
		} else {
			return model.getGeom();
		}
	}

	/**
	 * Per model, a list of (scale threshold, simplified geometry or null) filled by getGeometries.
	 * An empty list means the model has no reduction steps.
	 */
	private Map<AreaObjectModel, List<Tupel<Double, DetaillessAreaObjectGeometryModel>>> detaillessMap = new HashMap<AreaObjectModel, List<Tupel<Double, DetaillessAreaObjectGeometryModel>>>();
	/**
	 * Models whose geometry changed or that were deleted, as reported by the listener. Their lists
	 * are rebuilt from the model's own detailless geometries, not from server steps, and the shown
	 * code never removes entries from this set.
	 */
	private Set<AreaObjectModel> changedAreaObjectsForDetailless = new HashSet<AreaObjectModel>();
	private boolean reduceGeom;
	private ModelEnviroment modelEnviroment;
	/**
	 * One listener instance is registered on every model that passes through getGeometries, so all
	 * of them share the same cache.
	 */
	private DetaillessAreaObjectGeometryModelValueChangeListener detaillessAreaObjectGeometryModelValueChangeListener = new DetaillessAreaObjectGeometryModelValueChangeListener();
	private List<AreaAttributeValueDescriptorModel> overlayDescriptors;
	/**
	 * Filters the user has hidden; null means none are hidden. It is passed to the pattern setup
	 * selector.
	 */
	private Set<ObjectFilter<AreaFilterModel, AttributeValueFilterModel>> invisibleFilters;
	private DateProvider dateProvider;
	private RendererModifier rendererModifier;
	private AreaAttributeValueDescriptorModel prodPoiDescriptor;
	private String prefix;
	private Integer maxAlpha;

	/**
	 * Runs the reduction work only when reduceGeom is on and the superclass result has models
	 * without geometry. For each model it makes sure a threshold list exists and collects the ones
	 * that need a simplified geometry for this upp. It then fetches those geometries in one call
	 * and stores each in the first slot its threshold allows.
	 */
	@Override
	protected Geometries<AreaObjectModel> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
		Geometries<AreaObjectModel> geometries = super.getGeometries(bottomLeft, topRight, upp);
		if (reduceGeom) {
			if (!geometries.getWithoutGeom().isEmpty()) {
				Set<AreaObjectModel> mapless = new HashSet<AreaObjectModel>();
				List<AreaObjectModel> noDetails = new LinkedList<AreaObjectModel>();
				for (AreaObjectModel model : geometries.getGeometries()) {
					// Registers the invalidation listener so that a later geometry update or
					// delete clears this model's cached list.
					model.addValueChangeListener(detaillessAreaObjectGeometryModelValueChangeListener);
					List<Tupel<Double, DetaillessAreaObjectGeometryModel>> list = detaillessMap.get(model);
					if (list == null) {
						// A changed model builds its list from its own detailless geometries,
						// keyed by each one's fromScale, and sorts it with the Tupel ordering.
						if (changedAreaObjectsForDetailless.contains(model)) {
							list = new ArrayList<Tupel<Double, DetaillessAreaObjectGeometryModel>>(
									model.countDetaillessAreaObjectGeometries());
							for (DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometryModel : model
									.iterableDetaillessAreaObjectGeometries()) {
								list.add(new Tupel<Double, DetaillessAreaObjectGeometryModel>(
										detaillessAreaObjectGeometryModel.getFromScale(),
										detaillessAreaObjectGeometryModel));
							}
							Collections.sort(list);
							detaillessMap.put(model, list);
						} else {
							// A model with no list and no change record goes to both sets: mapless
							// to fetch its steps, and noDetails to fetch its geometry for this
							// upp.
							mapless.add(model);
							noDetails.add(model);
						}
					} else {
						DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometryModel = null;
						for (Tupel<Double, DetaillessAreaObjectGeometryModel> tupel : list) {
							// is smaller or equal upp ->.
							Double cUpp = tupel.getElement1();
							// The first entry allowed at this upp decides; only a still-empty slot
							// needs a server fetch, and a filled slot is used as it is.
							if (upp >= cUpp.doubleValue()) {
								detaillessAreaObjectGeometryModel = tupel.getElement2();
								if (detaillessAreaObjectGeometryModel == null) {
									// Kein Geom -> original Geometry muss gezeichnet werden.
									noDetails.add(model);
								}
								break;
							}
						}
					}
				}

				// Every model that gets steps receives a list of thresholds with null geometries
				// as placeholders and is removed from mapless.
				Collection<Tupel<AreaObjectModel, List<Double>>> detaillessSteps = getDetaillessSteps(mapless);
				for (Tupel<AreaObjectModel, List<Double>> tupel : detaillessSteps) {
					List<Double> upps = tupel.getElement2();
					List<Tupel<Double, DetaillessAreaObjectGeometryModel>> list = new ArrayList<Tupel<Double, DetaillessAreaObjectGeometryModel>>(
							upps.size());
					for (Double cUpp : upps) {
						list.add(new Tupel<Double, DetaillessAreaObjectGeometryModel>(cUpp, null));
					}
					AreaObjectModel key = tupel.getElement1();
					detaillessMap.put(key, list);
					mapless.remove(key);
				}

				// Models left without steps get a shared empty list, so they are not asked for
				// again and getGeomToPaint falls back to their own geometry.
				List<Tupel<Double, DetaillessAreaObjectGeometryModel>> emptyList = (List) Collections.emptyList();
				for (AreaObjectModel areObjectModel : mapless) {
					detaillessMap.put(areObjectModel, emptyList);
				}

				Collection<Tupel<AreaObjectModel, DetaillessAreaObjectGeometryModel>> detailless;
				// The server is called only when at least one model needs a simplified geometry
				// for this upp.
				if (noDetails.isEmpty()) {
					detailless = Collections.emptyList();
				} else {
					detailless = modelEnviroment.getAllCaller().getAreaCaller()
							.getDetaillessAreaGeometryForUpp(noDetails, upp);
				}
				for (Tupel<AreaObjectModel, DetaillessAreaObjectGeometryModel> tupel : detailless) {
					List<Tupel<Double, DetaillessAreaObjectGeometryModel>> list = detaillessMap
							.get(tupel.getElement1());
					// Fills the first slot whose threshold is less than or equal to upp, the same
					// slot getGeomToPaint reads; a model with an empty list gets nothing stored.
					for (Tupel<Double, DetaillessAreaObjectGeometryModel> sTupel : list) {
						Double cUpp = sTupel.getElement1();
						if (upp >= cUpp.doubleValue()) {
							DetaillessAreaObjectGeometryModel foundDetailless = tupel.getElement2();
							sTupel.setElement2(foundDetailless);
							break;
						}
					}
				}

			}

		}
		return geometries;
	}

	/**
	 * Returns an empty list for a null or empty set without a server call; otherwise it asks the
	 * area caller for each model's threshold steps.
	 */
	private Collection<Tupel<AreaObjectModel, List<Double>>> getDetaillessSteps(Set<AreaObjectModel> mapless) {
		if (mapless == null || mapless.isEmpty()) {
			return Collections.emptyList();
		}
		return modelEnviroment.getAllCaller().getAreaCaller().getDetaillessSteps(mapless);
	}

	/**
	 * Runs for a DELETE event, or for an UPDATE of the GEOM property, when the source is an area
	 * object. It drops that model's cached list and records it as changed, so the next
	 * getGeometries call rebuilds the list from the model itself.
	 */
	private class DetaillessAreaObjectGeometryModelValueChangeListener implements ValueChangeListener {

		@Override
		public void valueChanged(ValueChangeEvent e) {
			Object source = e.getSource();
			if ((e.getType() == ValueChangeEvent.Type.DELETE
					|| ((e.getType() == ValueChangeEvent.Type.UPDATE)
							&& (e.getProperty() == AreaObjectModelImpl.AreaObjectModelEnum.GEOM)))
					&& (source instanceof AreaObjectModel)) {
				AreaObjectModel areaObjectModel = (AreaObjectModel) source;
				detaillessMap.remove(areaObjectModel);
				changedAreaObjectsForDetailless.add(areaObjectModel);
			}
		}
	}

	/**
	 * Hook applied after every renderer choice in getRenderersForModel; it gets the chosen triples
	 * and returns the ones to use.
	 */
	public static interface RendererModifier {

		public <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> modifyRenderers(
				AreaObjectModel model,
				Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> renderers);
	}

	/**
	 * Applies only to the pattern setup selector; the repaint is requested either way.
	 */
	public void setShowFilterDefault(boolean selection) {
		if (areaFilterPatternSetupRendererSelektor != null) {
			areaFilterPatternSetupRendererSelektor.setShowFilterDefault(selection);
		}
		getPanel().repaint(10);
	}

	/**
	 * Selecting a filter removes it from the hidden set and deselecting adds it. The whole set is
	 * passed to the pattern setup selector each time. The set is kept even when no selector
	 * exists.
	 */
	public void setShowFilter(
			ObjectFilter<AreaFilterModel, AttributeValueFilterModel> objectFilter,
			boolean selection) {
		if (invisibleFilters == null) {
			invisibleFilters = new HashSet<ObjectFilter<AreaFilterModel, AttributeValueFilterModel>>();
		}
		if (selection) {
			invisibleFilters.remove(objectFilter);
		} else {
			invisibleFilters.add(objectFilter);
		}
		if (areaFilterPatternSetupRendererSelektor != null) {
			areaFilterPatternSetupRendererSelektor.setShowFilter(invisibleFilters);
		}
		getPanel().repaint(10);
	}

	/**
	 * @param selection <code>true</code> wenn diese Klasse sichtbar sein soll, sonst <code>false</code>.
	 */
	public void setShowDisjunctClassFilter(DisjunctClassFilterModel disjunctClassFilterModel, boolean selection) {
		// Without a disjunct class selector, the call changes nothing but still repaints.
		if (disjunctClassFilterSetSelektor != null) {
			if (selection) {
				disjunctClassFilterSetSelektor.removeInvisibleClass(disjunctClassFilterModel);
			} else {
				disjunctClassFilterSetSelektor.addInvisibleClass(disjunctClassFilterModel);
			}
		}
		getPanel().repaint(10);
	}

	/**
	 * Drops the hidden filter set and passes null to both selectors' visibility settings, which
	 * resets them. The filter setters call this before discarding a selector.
	 */
	public void clearFilterVisibility() {
		invisibleFilters = null;
		if (areaFilterPatternSetupRendererSelektor != null) {
			areaFilterPatternSetupRendererSelektor.setShowFilterDefault(null);
			areaFilterPatternSetupRendererSelektor.setShowFilter(null);
		}
		if (disjunctClassFilterSetSelektor != null) {
			disjunctClassFilterSetSelektor.setInvisibleClasses(null);
		}
		getPanel().repaint(10);
	}

	/**
	 * The parcel count is the number of the area's parcel relations.
	 */
	protected int getParcelCount(AreaObjectModel area) {
		return area.countAreaObjectParcelRel();
	}

	/**
	 * Counts the area's current subscriptions through SubscriptionModelUtil with this renderer's
	 * model environment.
	 */
	protected int getSubscriptionCount(AreaObjectModel area) {
		return SubscriptionModelUtil.getCurrentSubscriptionCount(area, getModelEnviroment(), true, false, false);
	}

	static {
		// Runs once when the class loads, so later changes to "area.name.rendering.type" have no
		// effect. A missing property makes toUpperCase throw, and an unknown name makes valueOf
		// throw; both fall back to SHORTCUT. Example: "shortcut" becomes "SHORTCUT" before
		// valueOf.
		String areaNameRenderingTypeString = ModelEnviroment.getProperties()
				.getProperty("area.name.rendering.type");
		try {
			areaNameRenderingType = AreaNameRenderingType
					.valueOf(areaNameRenderingTypeString.toUpperCase());
		} catch (Exception ex) {
			// Kein Gültiger Wert, also fallback....
			areaNameRenderingType = AreaNameRenderingType.SHORTCUT;
		}
	}

	/**
	 * Used on the next getName call; a repaint is not requested here.
	 */
	public void setAreaNameForPrint(String areaNameForPrint) {
		this.areaNameForPrint = areaNameForPrint;
	}

	@Override
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Calls killAntRunner after the superclass cleanup.
	 */
	@Override
	public void close() {
		super.close();
		killAntRunner();
	}

	/**
	 * Null turns the hook off; the value takes effect at the next renderer lookup, without a
	 * repaint.
	 */
	public void setRendererModifier(RendererModifier rendererModifier) {
		this.rendererModifier = rendererModifier;
	}

	public RendererModifier getRendererModifier() {
		return this.rendererModifier;
	}

}
