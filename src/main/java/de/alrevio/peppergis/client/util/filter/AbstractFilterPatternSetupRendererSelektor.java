/*
 * Picks the renderers for a model by walking each relation of a filter pattern setup, where every
 * relation can yield one renderer built from the parameter key/value pairs the model qualifies
 * for. Filter checkers come from the subclass and are cached by the id of the filter's attached
 * object. The constructor creates the checkers for all filtered parameters and collects the
 * special attribute keys they need. prepare fetches those special values in bulk through the
 * subclass and caches them per model. Whether a relation shows is then decided by
 * showFilterDefault and the set of invisible filters.
 */
package de.alrevio.peppergis.client.util.filter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;

import java.awt.Image;
import java.util.Collection;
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

public abstract class AbstractFilterPatternSetupRendererSelektor<T extends Model, W extends Model, A extends Model, B extends Model, C extends Model, U extends Model, V extends Model, S extends Model, Z extends Model>
        implements RendererChecker<W> {

    private ModelFilterPatternSetup<S, U, V, T, Z> modelFilterPatternSetup;
    /**
     * Keyed by the attached object's id, so two ObjectFilter instances whose attached objects
     * share an id share one checker.
     */
    private Map<Long, AbstractFilterChecker<T, W, A, B, C>> filterCheckerMap = new HashMap<>();
    private ModelEnviroment modelEnviroment;
    /**
     * Null is treated like true in getRenderers.
     */
    private Boolean showFilterDefault;
    /**
     * Null means no filter is hidden; turnFilter creates the set on first use.
     */
    private Set<ObjectFilter<T, AttributeValueFilterModel>> invisibleFilters;
    /**
     * Passed to RendererFactory on every createRenderer call, so all renderers built here share
     * one image cache.
     */
    private Map<Long, Image> imageCache;
    private DateProvider dateProvider;

    /**
     * Values are wrapped in a Holder so that a model whose value is null still counts as prepared,
     * because prepare tests containsKey.
     */
    private Map<SpecialAttributeValueKey, Map<W, Holder<Object>>> specialValueMap;
    /**
     * Filled only in the constructor; these are the keys prepare fetches values for.
     */
    private Set<SpecialAttributeValueKey> specialAttributeValueKeys;

    public AbstractFilterPatternSetupRendererSelektor(ModelFilterPatternSetup<S, U, V, T, Z> modelFilterPatternSetup,
            ModelEnviroment modelEnviroment, DateProvider dateProvider) {
        imageCache = new HashMap<>();
        specialValueMap = new EnumMap<>(SpecialAttributeValueKey.class);
        this.modelFilterPatternSetup = modelFilterPatternSetup;
        this.modelEnviroment = modelEnviroment;
        this.dateProvider = dateProvider;

        specialAttributeValueKeys = EnumSet.noneOf(SpecialAttributeValueKey.class);

        // Creates and caches a checker for every filtered parameter of every relation, gathering
        // the special attribute keys the checkers report as needed.
        for (FilterPatternRelation<U, S, V, T, AttributeValueFilterModel, Z, AreaLayerModel> filterPatternRelation : this.modelFilterPatternSetup
                .getRelations()) {
            for (FilterPatternParameter<V, U, S, T, AttributeValueFilterModel, Z, AreaLayerModel> filterPatternParameter : filterPatternRelation
                    .getFilterPatternParameter()) {
                ObjectFilter<T, AttributeValueFilterModel> objectFilter = filterPatternParameter.getObjectFilter();
                if (objectFilter != null) {
                    AbstractFilterChecker<T, W, A, B, C> filterChecker = getFilterChecker(objectFilter);
                    specialAttributeValueKeys.addAll(filterChecker.getNeededSpecialAttributeValueKeys());
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    public <X> List<Renderer<?, ?, X>> getRenderers(W model) {
        List<Renderer<?, ?, X>> list = new LinkedList<>();
        for (FilterPatternRelation<U, S, V, T, AttributeValueFilterModel, Z, AreaLayerModel> filterPatternRelation : modelFilterPatternSetup
                .getRelations()) {

            RendererType rendererType = filterPatternRelation.getRendererType();
            // Holds the key of the last parameter that was taken. Parameters that did not match
            // leave it unchanged. For example, with color=red (filter A), color=blue (filter B)
            // and size=2 (no filter): if the model satisfies A, red is taken and blue is skipped;
            // if A fails, blue is evaluated. Only the last taken key is compared, so a later
            // non-adjacent color entry would be evaluated again.
            String lastParameterKey = null;
            List<Tupel<String, String>> parameters = new LinkedList<Tupel<String, String>>();
            Set<ObjectFilter<T, AttributeValueFilterModel>> sFilters = new HashSet<>();
            for (FilterPatternParameter<V, U, S, T, AttributeValueFilterModel, Z, AreaLayerModel> filterPatternParameter : filterPatternRelation
                    .getFilterPatternParameter()) {
                String parameterKey = filterPatternParameter.getParameterKey();
                // a key that was just taken is not evaluated again
                if (lastParameterKey != null && lastParameterKey.equals(parameterKey)) {
                    continue;
                }
                ObjectFilter<T, AttributeValueFilterModel> objectFilter = filterPatternParameter.getObjectFilter();

                // Runs before the null test, so the hook also receives null for parameters that
                // have no filter.
                doAdditionalChecks(objectFilter, model);

                // A parameter without a filter is always taken and is not recorded in sFilters, so
                // it does not affect visibility.
                if (objectFilter == null) {
                    parameters.add(new Tupel<String, String>(parameterKey, filterPatternParameter.getParameterValue()));
                    lastParameterKey = parameterKey;
                    continue;
                }
                AbstractFilterChecker<T, W, A, B, C> filterChecker = getFilterChecker(objectFilter);
                boolean satisfiesFilter = filterChecker.satisfiesFilter(model);
                if (satisfiesFilter) {
                    parameters.add(new Tupel<String, String>(parameterKey, filterPatternParameter.getParameterValue()));
                    lastParameterKey = parameterKey;
                    // Only filters the model actually satisfied are recorded here for the
                    // visibility decision below.
                    sFilters.add(objectFilter);
                }

            }

            boolean add = true;

            // When no filter matched, for example in a relation of only unfiltered parameters, the
            // relation shows unless showFilterDefault is explicitly false.
            if (sFilters.isEmpty()) {
                add = showFilterDefault == null || showFilterDefault;
            } else if (invisibleFilters != null) {
                for (ObjectFilter<T, AttributeValueFilterModel> filter : sFilters) {

                    if (invisibleFilters.contains(filter)) {
                        add = false;
                        break;
                    }
                }
            }

            if (add) {
                // A renderer is added even when parameters is empty, provided the default setting
                // allows it.
                list.add(createRenderer(rendererType, parameters));
            }

        }
        return list;
    }

    /**
     * Hook for subclasses, called once per parameter that is not skipped; the default does
     * nothing.
     */
    protected void doAdditionalChecks(ObjectFilter<T, AttributeValueFilterModel> objectFilter, W model) {
        // implement for addtional checks
    }

    @Override
    public boolean isToBeRendered(W model) {
        // Builds the full renderer list through the factory just to test for emptiness, so every
        // call creates renderers.
        List<Renderer<?, ?, Object>> renderers = getRenderers(model);
        return !renderers.isEmpty();
    }

    public AbstractFilterChecker<T, W, A, B, C> getFilterChecker(ObjectFilter<T, AttributeValueFilterModel> objectFilter) {
        // Requires a non-null attached object on the filter, since its id is the cache key.
        AbstractFilterChecker<T, W, A, B, C> filterChecker = filterCheckerMap
                .get(objectFilter.getAttachedObject().getId());
        if (filterChecker == null) {
            filterChecker = createFilterChecker(objectFilter, dateProvider);
            filterCheckerMap.put(objectFilter.getAttachedObject().getId(), filterChecker);
        }
        return filterChecker;

    }

    protected <X, Y> Renderer<?, ?, X> createRenderer(RendererType rendererType,
            List<Tupel<String, String>> parameters) {

        // The factory result is cast unchecked to the caller's renderer type.
        return (Renderer<?, ?, X>) RendererFactory.getInstance().createRenderer(rendererType, parameters,
                modelEnviroment, imageCache);

    }

    protected abstract AbstractFilterChecker<T, W, A, B, C> createFilterChecker(
            ObjectFilter<T, AttributeValueFilterModel> objectFilter, DateProvider dateProvider);

    public ModelFilterPatternSetup<S, U, V, T, Z> getModelFilterPatternSetup() {
        return modelFilterPatternSetup;
    }

    /**
     * Passing null restores the default of showing relations without matched filters.
     */
    public void setShowFilterDefault(Boolean selection) {
        this.showFilterDefault = selection;
    }

    /**
     * The set is stored as given, so later turnFilter calls add to and remove from the caller's
     * set.
     */
    public void setShowFilter(Set<ObjectFilter<T, AttributeValueFilterModel>> invisibleFilters) {
        this.invisibleFilters = invisibleFilters;

    }

    /**
     * selected true makes the filter visible again by removing it; false hides it.
     */
    public void turnFilter(ObjectFilter<T, AttributeValueFilterModel> filter, boolean selected) {
        if (invisibleFilters == null) {
            invisibleFilters = new HashSet<>();
        }

        if (selected) {
            invisibleFilters.remove(filter);

        } else {
            invisibleFilters.add(filter);
        }

    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    public DateProvider getDateProvider() {
        return dateProvider;
    }

    @Override
    public void prepare(Collection<W> models) {
        // An empty collection leaves the caches untouched.
        if (!models.isEmpty()) {

            Map<SpecialAttributeValueKey, Collection<W>> toPrepare = new EnumMap<>(SpecialAttributeValueKey.class);

            // For each needed key, this requests all models if the key has no map yet, or
            // otherwise only the models missing from it. Keys with nothing missing are left out of
            // toPrepare.
            specialAttributeValueKeys.forEach(s -> {
                Map<W, Holder<Object>> map = specialValueMap.get(s);
                if (map == null) {
                    toPrepare.put(s, models);
                } else {
                    Collection<W> toPrepareModels = models.stream().filter(w -> !map.containsKey(w))
                            .collect(Collectors.toList());
                    if (!toPrepareModels.isEmpty()) {
                        toPrepare.put(s, toPrepareModels);
                    }
                }
            });

            // The subclass fetches the values for the requested keys and models in one call.
            Map<SpecialAttributeValueKey, Map<W, ? extends Object>> valueMap = getSpecialValues(toPrepare);

            valueMap.forEach((s, m) -> {
                Map<W, Holder<Object>> map = specialValueMap.get(s);
                if (map == null) {
                    map = new HashMap<>();
                    specialValueMap.put(s, map);
                }
                // Only the models requested for this key are stored. A model absent from the
                // returned map gets a Holder of null, so it counts as prepared and is not
                // requested again.
                Collection<W> toUpdate = toPrepare.get(s);
                for (W w : toUpdate) {
                    map.put(w, new Holder<Object>(m.get(w)));
                }
            });

        }

    }

    protected abstract Map<SpecialAttributeValueKey, Map<W, ? extends Object>> getSpecialValues(
            Map<SpecialAttributeValueKey, Collection<W>> toPrepare);

    /**
     * Returns the live cache, so changes made by callers affect later prepare calls.
     */
    protected Map<SpecialAttributeValueKey, Map<W, Holder<Object>>> getSpecialValueMap() {
        return specialValueMap;
    }

}
