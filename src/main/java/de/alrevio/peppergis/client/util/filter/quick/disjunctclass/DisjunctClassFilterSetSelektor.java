/*
 * Decides, for each area object, which class of a disjunct class filter set applies, and whether
 * and how the object is drawn. getRenderers and isToBeRendered both ask DisjunctClassFilterChecker
 * for the matching class. They pass it a descriptor map built on first use, the provider's current
 * date and the shared specialValueMap cache. A match counts only if the class is active and not in
 * the invisible set. prepare fills specialValueMap in batches for the set's special keys
 * (objection count and percentage, distribution order counts) and fetches only the areas still
 * missing per key. A visible match yields one plain area renderer in the class's colour and alpha.
 */
package de.alrevio.peppergis.client.util.filter.quick.disjunctclass;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Klasse, die für ein gegebes AreaObjectModel die kompatible DisjunctClassFilterModel herausfiltert, bzw. ob das AreaObjectModel anzuzeigen ist.
 */
public class DisjunctClassFilterSetSelektor implements RendererChecker<AreaObjectModel> {

    /**
     * The filter set whose classes are matched and whose one or two special keys decide what
     * prepare fetches.
     */
    private DisjunctClassFilterSetModel disjunctClassFilterSetModel;
    /**
     * Classes that are suppressed even when they match and are active; null means nothing is
     * hidden.
     */
    private Set<DisjunctClassFilterModel> invisibleClasses;

    private ModelEnviroment modelEnviroment;
    /**
     * Descriptors by key, fetched once on first use and not reloaded afterwards.
     */
    private Map<String, AreaAttributeValueDescriptorModel> descriptorMap;
    private DateProvider dateProvider;
    /**
     * Holds at most two keys; only these are prefetched by prepare.
     */
    private Set<SpecialAttributeValueKey> specialAttributeValueKeys;

    /**
     * Per special key and per area, the fetched value. The Holder records an area as fetched even
     * when its value is null, so containsKey in prepare stays true for it. Entries are only ever
     * added, never removed.
     */
    private Map<SpecialAttributeValueKey, Map<AreaObjectModel, Holder<Object>>> specialValueMap = new EnumMap<>(SpecialAttributeValueKey.class);

    public DisjunctClassFilterSetSelektor(DisjunctClassFilterSetModel disjunctClassFilterSetModel, ModelEnviroment modelEnviroment,
        DateProvider dateProvider) {
        this.disjunctClassFilterSetModel = disjunctClassFilterSetModel;
        this.modelEnviroment = modelEnviroment;
        this.dateProvider = dateProvider;

        // EnumSet drops duplicates, so if both special keys are the same only one entry results
        // and it is fetched once.
        specialAttributeValueKeys = EnumSet.noneOf(SpecialAttributeValueKey.class);
        SpecialAttributeValueKey key1 = disjunctClassFilterSetModel.getSpecialKey1();
        if (key1 != null) {
            specialAttributeValueKeys.add(key1);
        }
        SpecialAttributeValueKey key2 = disjunctClassFilterSetModel.getSpecialKey2();
        if (key2 != null) {
            specialAttributeValueKeys.add(key2);
        }
    }

    /**
     * The given set is kept by reference, so later changes the caller makes to it affect
     * visibility here.
     */
    public void setInvisibleClasses(Set<DisjunctClassFilterModel> invisibleClasses) {
        this.invisibleClasses = invisibleClasses;
    }

    public void addInvisibleClass(DisjunctClassFilterModel disjunctClassFilterModel) {
        // The set is created on demand, so hiding a class works before any setInvisibleClasses
        // call.
        if (invisibleClasses == null) {
            invisibleClasses = new HashSet<>();
        }
        invisibleClasses.add(disjunctClassFilterModel);
    }

    public void removeInvisibleClass(DisjunctClassFilterModel disjunctClassFilterModel) {
        // Removing from a freshly created empty set does nothing, but the field is non-null
        // afterwards.
        if (invisibleClasses == null) {
            invisibleClasses = new HashSet<>();
        }
        invisibleClasses.remove(disjunctClassFilterModel);
    }

    /**
     * Returns at most one renderer. The list is empty when no class matches, the matching class is
     * inactive or it is hidden. The decision is the same as in isToBeRendered, but a new renderer
     * is built on every call.
     */
    public List<Renderer<?, ?, AreaObjectModel>> getRenderers(AreaObjectModel model) {
        DisjunctClassFilterModel disjunctClassFilterModel = DisjunctClassFilterChecker.getMatchingDisjunctClassFilter(disjunctClassFilterSetModel,
            model, getDescriptorMap(), dateProvider.getDate(), specialValueMap);
        if (disjunctClassFilterModel != null && disjunctClassFilterModel.getActive()) {
            if (invisibleClasses == null || !invisibleClasses.contains(disjunctClassFilterModel)) {
                Renderer<?, ?, AreaObjectModel> renderer = createRenderer(disjunctClassFilterModel);
                return Collections.singletonList(renderer);
            }
        }
        return Collections.emptyList();
    }

    private <X extends RendererProperties, Y extends ImmutableGeoObject> Renderer<X, Y, AreaObjectModel> createRenderer(
        DisjunctClassFilterModel disjunctClassFilterModel) {
        Integer alpha = disjunctClassFilterModel.getAlpha();
        String alphaString;
        // Without an alpha the string "100" is passed unchanged; a set alpha is first converted
        // with PaintUtil.transform256BaseAlpha.
        if (alpha == null) {
            alphaString = "100";
        } else {
            alpha = PaintUtil.transform256BaseAlpha(alpha);
            alphaString = alpha.toString();
        }
        // The Color constructor throws IllegalArgumentException for a component outside 0 to 255.
        String colorString = PaintUtil.getColorString(
            new Color(disjunctClassFilterModel.getRed(), disjunctClassFilterModel.getGreen(), disjunctClassFilterModel.getBlue()), false);

        // Parameters are keyed by the enum constant names of PlainAreaRenderer.Parameters.
        List<Tupel<String, String>> parameters = Arrays.asList(new Tupel<>(PlainAreaRenderer.Parameters.ALPHA.name(), alphaString),
            new Tupel<>(PlainAreaRenderer.Parameters.COLOR.name(), colorString));
        return RendererFactory.getInstance().createRenderer(RendererType.PLAIN, parameters, modelEnviroment,
            new HashMap<>());
    }

    // Liste aller Descriptoren aus Keys erstellen
    private Map<String, AreaAttributeValueDescriptorModel> getDescriptorMap() {
        // One fetch loads every descriptor; if two share a key, the later one overwrites the
        // earlier.
        if (descriptorMap == null) {
            descriptorMap = new HashMap<>();
            Collection<AreaAttributeValueDescriptorModel> attributeValueDescriptors = modelEnviroment.getAllCaller().getAreaCaller()
                .fetchAllAreaAttributeValueDescriptors();
            for (AreaAttributeValueDescriptorModel descriptor : attributeValueDescriptors) {
                descriptorMap.put(descriptor.getKey(), descriptor);
            }
        }
        return descriptorMap;
    }

    public DisjunctClassFilterSetModel getDisjunctClassFilterSetModel() {
        return disjunctClassFilterSetModel;
    }

    @Override
    public boolean isToBeRendered(AreaObjectModel model) {
        DisjunctClassFilterModel disjunctClassFilterModel = DisjunctClassFilterChecker.getMatchingDisjunctClassFilter(disjunctClassFilterSetModel,
            model, getDescriptorMap(), dateProvider.getDate(), specialValueMap);
        // Same test as in getRenderers, without creating a renderer.
        if (disjunctClassFilterModel != null && disjunctClassFilterModel.getActive()) {
            if (invisibleClasses == null || !invisibleClasses.contains(disjunctClassFilterModel)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void prepare(Collection<AreaObjectModel> models) {
        // An empty collection triggers no fetch at all.
        if (!models.isEmpty()) {
            // Prüfen, ob bereits gefetched wurde, und nur die hinzufügen, die noch nicht gefetched wurden
            Map<SpecialAttributeValueKey, Collection<AreaObjectModel>> toPrepare = new EnumMap<>(SpecialAttributeValueKey.class);
            // For each key, ask for all models if the key was never cached, otherwise only for
            // models not yet in its map. Keys with nothing missing are left out, so no backend
            // call is made for them. Example: models A, B, C with A already cached gives [B, C].
            specialAttributeValueKeys.forEach(s -> {
                Map<AreaObjectModel, Holder<Object>> map = specialValueMap.get(s);
                if (map == null) {
                    toPrepare.put(s, models);
                } else {
                    Collection<AreaObjectModel> toPrepareModels = models.stream().filter(w -> !map.containsKey(w)).collect(Collectors.toList());
                    if (!toPrepareModels.isEmpty()) {
                        toPrepare.put(s, toPrepareModels);
                    }
                }
            });
            // Only keys that getSpecialValues handles come back; any other key gets no cache entry
            // and is asked for again on the next prepare.
            Map<SpecialAttributeValueKey, Map<AreaObjectModel, ? extends Object>> valueMap = getSpecialValues(toPrepare);
            valueMap.forEach((s, m) -> {
                Map<AreaObjectModel, Holder<Object>> map = specialValueMap.get(s);
                if (map == null) {
                    map = new HashMap<>();
                    specialValueMap.put(s, map);
                }
                Collection<AreaObjectModel> toUpdate = toPrepare.get(s);
                // Every requested model gets a Holder even if m has no value for it (m.get yields
                // null), so it is not fetched again.
                for (AreaObjectModel w : toUpdate) {
                    map.put(w, new Holder<>(m.get(w)));
                }
            });

        }
    }

    private Map<SpecialAttributeValueKey, Map<AreaObjectModel, ? extends Object>> getSpecialValues(
        Map<SpecialAttributeValueKey, Collection<AreaObjectModel>> toPrepare) {
        Map<SpecialAttributeValueKey, Map<AreaObjectModel, ? extends Object>> result = new EnumMap<>(SpecialAttributeValueKey.class);

        // Stays null unless an objection key is requested; the switch below reads it only for
        // those keys.
        Map<AreaObjectModel, Collection<ObjectionModel>> objectionCountMap = null;
        Date date = dateProvider.getDate();

        // Bereichsspezifische Special-Keys durchlaufen
        if (toPrepare.containsKey(SpecialAttributeValueKey.AREA_OBJECTION_COUNT) || toPrepare.containsKey(SpecialAttributeValueKey.AREA_OBJECTION_PERCENTAGE)) {
            Set<SpecialAttributeValueKey> objectionKey = EnumSet.of(SpecialAttributeValueKey.AREA_OBJECTION_COUNT,
                SpecialAttributeValueKey.AREA_OBJECTION_PERCENTAGE);
            ObjectionSearchDto search = new ObjectionSearchDto();
            search.setDate(date);
            search.setAreaIds(toPrepare.keySet().stream().filter(s -> objectionKey.contains(s)).flatMap(s -> toPrepare.get(s).stream()).map(a -> a.getId()).collect(
                Collectors.toSet()));
            Collection<ObjectionModel> objections = modelEnviroment.getAllCaller().getBaseCaller().fetchObjections(search);
            objectionCountMap = new HashMap<>();
            // Groups objections by area. Later lookups by the requested AreaObjectModel depend on
            // these objects being equal (equals/hashCode) to the ones returned here.
            for (ObjectionModel objection : objections) {
                AreaObjectModel area = objection.getAreaObject();
                Collection<ObjectionModel> count = objectionCountMap.get(area);
                if (count == null) {
                    count = new LinkedList<>();
                    objectionCountMap.put(area, count);
                }
                count.add(objection);
            }
        }
        for (Map.Entry<SpecialAttributeValueKey, Collection<AreaObjectModel>> entry : toPrepare.entrySet()) {
            SpecialAttributeValueKey s = entry.getKey();
            // Only the two objection keys are handled here; the distribution order keys fall to
            // default and are handled below.
            switch (s) {
                case AREA_OBJECTION_COUNT:
                    result.put(s, getAreaObjectionCountMap(entry.getValue(), objectionCountMap));
                    break;
                case AREA_OBJECTION_PERCENTAGE:
                    result.put(s, getAreaObjectionPercentageMap(entry.getValue(), objectionCountMap));
                    break;
                default:
                    break;
            }
        }

        // The two distribution order keys lead to separate backend calls that differ only in
        // ignoreShell.
        if (toPrepare.containsKey(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT)) {
            Map<AreaObjectModel, ? extends Object> map = getDistributionOrderCountMap(toPrepare, date,
                SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT, false);
            result.put(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT, map);
        }

        if (toPrepare.containsKey(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL)) {
            Map<AreaObjectModel, ? extends Object> map = getDistributionOrderCountMap(toPrepare, date,
                SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL, true);
            result.put(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL, map);
        }

        return result;
    }

    private Map<AreaObjectModel, ? extends Object> getDistributionOrderCountMap(
        Map<SpecialAttributeValueKey, Collection<AreaObjectModel>> toPrepare, Date date, SpecialAttributeValueKey specialAttributeValueKey,
        boolean ignoreShell) {
        // Filtering the key set down to this one key amounts to taking toPrepare's collection for
        // that key as a set.
        Set<SpecialAttributeValueKey> keys = EnumSet.of(specialAttributeValueKey);
        // Every status counts except the three rejected statuses and CANCELATION.
        return modelEnviroment.getAllCaller().getDistributionOrderCaller().getDistributionOrderCountsForArea(
            toPrepare.keySet().stream().filter(s -> keys.contains(s)).flatMap(s -> toPrepare.get(s).stream()).collect(
                Collectors.toSet()), date,
            EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.REJECTED, DistributionOrderStatus.REJECTED_BY_CUSTOMER,
                DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.CANCELATION)),
            null, ignoreShell);
    }

    /**
     * Areas without objections map to 0; an area with three objections maps to 3.
     */
    private Map<AreaObjectModel, Object> getAreaObjectionCountMap(Collection<AreaObjectModel> collection,
        Map<AreaObjectModel, Collection<ObjectionModel>> objectionCountMap) {
        Map<AreaObjectModel, Object> result = new HashMap<>();
        collection.forEach(a -> {
            Collection<ObjectionModel> c = objectionCountMap.get(a);
            Integer value = c == null ? Integer.valueOf(0) : Integer.valueOf(c.size());
            result.put(a, value);
        });
        return result;
    }

    /**
     * Percentage of an area's parcels on the current date that carry at least one objection.
     * Example: objections on 2 distinct parcels of an area with 8 parcels give 2 / (8 / 100) =
     * 25.0.
     */
    private Map<AreaObjectModel, Object> getAreaObjectionPercentageMap(Collection<AreaObjectModel> collection,
        Map<AreaObjectModel, Collection<ObjectionModel>> objectionCountMap) {
        Map<AreaObjectModel, Collection<ParcelModel>> parcelMap = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaRelsForDay(collection,
            dateProvider.getDate());
        Map<AreaObjectModel, Object> result = new HashMap<>();
        collection.forEach(a -> {
            Collection<ObjectionModel> c = objectionCountMap.get(a);
            // Objections without a parcel are skipped, and several objections on one parcel count
            // once.
            float pCount = c == null ? 0 : c.stream().map(o -> o.getParcel()).filter(p -> p != null).distinct().count();
            Collection<ParcelModel> parcels = parcelMap.get(a);
            float parcelCount = parcels == null ? 0 : parcels.size();
            // An area with no parcels yields 0 instead of dividing by zero.
            float percentage = parcelCount == 0 ? 0 : pCount / (parcelCount / 100);
            // Computed as float, then widened and stored as Double.
            result.put(a, Double.valueOf(percentage));
        });
        return result;
    }

}
