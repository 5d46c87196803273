/*
 * Keeps one shared client-side model instance per model interface and id in a two-level cache, and
 * turns server DTOs into those instances. getModel(dto) maps the DTO to its model interface, looks
 * up the cached instance (moving it to a new id when the DTO carries a replaceId), creates the
 * implementation reflectively when none exists, and copies the DTO state into it. The refresh
 * methods walk model graphs by reflection, through no-argument get* methods that return models and
 * through iterate* methods guarded by is*Initialized. They collect the non-proxy models they reach
 * and pass them to the CommonCaller to be fetched. close() sets the cache to null, and the methods
 * that check for that then skip their work.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.communication.CommonCallerImpl;
import de.alrevio.peppergis.client.communication.GeoServerStub;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.exception.DataCorruptException;
import de.alrevio.util.collection.CollectionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.ElementConstraint;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.cache.TwoLevelCache;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelCache {

    private final static Logger LOGGER = LoggerFactory.getLogger(ModelCache.class);

    /**
     * Keyed first by model interface class, then by id. It is not final because close() sets it to
     * null, and the null checks throughout test for that state.
     */
    private TwoLevelCache<Class<? extends Model>, Long, Model> cache;

    private final CommonCaller commonCaller;

    private final ModelClassMapper modelClassMapper;

    /**
     * This cache is handed to the CommonCallerImpl it creates, and every model built by
     * createInstance receives that same caller.
     */
    public ModelCache(final GeoServerStub geoServerStub) {
        super();
        this.cache = new TwoLevelCache<>();
        this.commonCaller = new CommonCallerImpl(geoServerStub, this);
        this.modelClassMapper = new ModelClassMapper();
    }

    public CommonCaller getCommonCaller() {
        return this.commonCaller;
    }

    /**
     * A pure lookup with nothing created or fetched, so an id that is not cached yields null.
     */
    public <T extends Model> T getModel(Class<T> clazz, Long id) {
        return (T) cache.getInstance(clazz, id);
    }

    /**
     * Passes update=true, so an already cached model is always overwritten with the DTO's state.
     */
    public <T extends Model, U extends Dto> T getModel(U dto) {
        return this.getModel(dto, true);
    }

    /**
     * Returns null for a null DTO or a DTO without an id. A model created by this call is always
     * filled from the DTO, because the isNew flag forces the update; a model that was already
     * cached is updated only when update is true. For example, with update=false and id 7 not
     * cached, a new instance is built and filled, while a cached id 7 is returned unchanged.
     */
    public <T extends Model, U extends Dto> T getModel(U dto, boolean update) {
        if (null != dto && null != dto.getId()) {
            final Class<? extends Model> modelClass = modelClassMapper.getModelClassForDto(dto);
            final Long id = dto.getId();
            final Long replaceId = dto.getReplaceId();
            final Tupel<? extends Model, Boolean> tupel = this.getCachedInstance(modelClass, id, replaceId, true);
            final AbstractModel<?, ?> cachedInstance = (AbstractModel<?, ?>) tupel.getElement1();
            if (update || tupel.getElement2()) {
                cachedInstance.updateByDto(dto);
            }

            return (T) cachedInstance;// ist immer ein Abstract model, sie erben ja alle von
            // abstract model und nur davon!!

        }
        return null;
    }

    /**
     * Returns the instance together with whether it was created here. When replaceId is set, only
     * that key is searched: a hit has its id replaced and is re-keyed, so an entry under 5 with id
     * 42 becomes the entry under 42. A miss creates a new instance under id.
     */
    private <T extends Model> Tupel<T, Boolean> getCachedInstance(final Class<T> modelClass, final Long id,
            final Long replaceId, final boolean create) {
        T cachedInstance = null;
        boolean isNew = false;
        if (this.cache != null) {
            if (replaceId != null) {
                cachedInstance = (T) this.cache.getInstance(modelClass, replaceId);
                if (cachedInstance != null) {
                    ((AbstractModel<?, ?>) cachedInstance).replaceId(id);
                    // The old key is removed before the new one is set, so the model is reachable
                    // only under its new id afterwards.
                    this.cache.removeInstance(modelClass, replaceId);
                    this.cache.setInstance(modelClass, id, cachedInstance);
                }
            } else {
                cachedInstance = (T) this.cache.getInstance(modelClass, id);
            }
        }
        // After close() the cache is null, so this still builds an instance but createInstance
        // does not store it.
        if (create && cachedInstance == null) {
            cachedInstance = this.createInstance(modelClass, id);
            isNew = true;
        }
        return new Tupel<>(cachedInstance, isNew);
    }

    /**
     * Maps the interface to its implementation class and calls that class's (Long, CommonCaller)
     * constructor. A missing constructor, any reflection failure, or an exception thrown by the
     * constructor is wrapped in DataCorruptException.
     */
    private <T extends Model> T createInstance(Class<T> modelClass, Long id) {
        try {
            Class<T> modelImplClass = (Class<T>) (Class) modelClassMapper.getImplClassForModel(modelClass);
            LOGGER.debug("create new instance " + modelClass + " (implemented by " + modelImplClass + ") id " + id);

            T t = modelImplClass.getConstructor(new Class[] { Long.class, CommonCaller.class }).newInstance(id,
                    commonCaller);
            if (this.cache != null) {
                this.cache.setInstance(modelClass, id, t);
            }
            return t;
        } catch (Exception e) {
            throw new DataCorruptException(e);
        }
    }

    /**
     * The model is stored under getTempUUID rather than getId, so removing it needs the same key,
     * which evictModel(Model) uses.
     */
    public void addModel(Model model) {
        if (this.cache == null)
            return;
        Class<? extends Model> clazz = getModelClass(model);
        this.cache.setInstance(clazz, model.getTempUUID(), model);
    }

    /**
     * Turns an implementation class into its interface by cutting the trailing "Impl" off the
     * fully qualified name, for example a.b.FooImpl becomes a.b.Foo in the same package. Names
     * without that suffix come back unchanged.
     */
    private <T> Class<T> getModelClass(Model model) {
        Class<T> clazz = (Class<T>) model.getClass();
        String clazzName = clazz.getName();
        if (clazzName.endsWith("Impl")) {
            clazzName = StringUtil.substringFromBehind(clazzName, 4);
            try {
                clazz = (Class<T>) Class.forName(clazzName);
            } catch (ClassNotFoundException e) {
                throw new DataCorruptException(e);
            }
        }
        return clazz;
    }

    public void evictModel(Model model) {
        // Uses the tempUUID key, matching how addModel stores models.
        evictModel(getModelClass(model), model.getTempUUID());
    }

    public void evictModels(Collection<? extends Model> models) {
        for (Model model : models) {
            evictModel(model);
        }
    }

    public void evictModel(Class<? extends Model> clazz, Long id) {
        if (this.cache != null) {
            this.cache.removeInstance(clazz, id);
        }
    }

    public ModelClassMapper getModelClassMapper() {
        return this.modelClassMapper;
    }

    /**
     * Each proxy DTO resolves its cached model without copying the DTO over an existing instance.
     * The model is then marked clean and given the server version, and the models listed for
     * deletion are evicted.
     */
    public void refreshAfterUpdate(Collection<AbstractProxyDto> proxyDtos, Collection<AbstractModel<?, ?>> todoDelete) {
        for (AbstractProxyDto proxyDto : proxyDtos) {

            AbstractModel<?, ?> model = (AbstractModel<?, ?>) getModel(proxyDto, false);
            model.setDirty(false);
            model.setVersion(proxyDto.getVersion());

        }

        for (AbstractModel<?, ?> model : todoDelete) {
            evictModel(model);
        }
    }

    public void close() {
        this.cache = null;
    }

    /**
     * Returns every instance cached under exactly this model class key.
     */
    public <T extends Model> Collection<T> getCachedModels(Class<T> modelClass) {
        return (Collection<T>) (Collection) this.cache.getCache(modelClass).getAllInstances();
    }

    /**
     * Scans every cached instance and keeps those reporting isDirty, grouped by their class key.
     */
    public Map<Class<? extends Model>, Collection<? extends Model>> getAllDirtyModels() {
        return this.cache.getAllInstances(new ElementConstraint<Model>() {

            @Override
            public boolean checkConstraint(Model t) {
                return t.isDirty();
            }
        });
    }

    /**
     * Reduces each class's dirty models to a set of their ids, so duplicate ids collapse into one
     * entry.
     */
    public Map<Class<? extends Model>, Collection<Long>> getAllDirtyModelIds() {
        Map<Class<? extends Model>, Collection<? extends Model>> modelmap = getAllDirtyModels();
        return modelmap.keySet().stream()
                .collect(Collectors.toMap(c -> c, c -> modelmap.get(c).stream().map(m -> m.getId()).collect(Collectors.toSet())));
    }

    /**
     * Issues one fetch per cached class key, each covering all instances of that class.
     */
    public <T extends Model> void refresh() {
        if (cache != null) {
            Collection<Class<? extends Model>> keys = this.cache.getAllKeys();
            for (Class<?> key : keys) {
                Class<T> _key = (Class<T>) key;
                refresh(_key);
            }
        }
    }

    /**
     * Hands every cached instance of the class to fetchModels in a single call.
     */
    public <T extends Model> void refresh(Class<T> key) {
        if (cache != null) {
            Collection<Model> models = (Collection<Model>) this.cache.getAllInstances(key);
            commonCaller.fetchModels(models, true);
        }
    }

    public <T extends Model> void refreshRek(Class<T> clazz, Long id) {
        refreshRek(clazz, id, false);
    }

    public <T extends Model> void refreshRek(Class<T> clazz, Long id, boolean fireValueChangeEvent) {
        refreshRek(clazz, id, fireValueChangeEvent, false);
    }

    /**
     * Accepts an implementation class and normalizes it to its interface, as getModelClass does,
     * because entries are keyed by interface. A null id or an id that is not cached does nothing.
     */
    public <T extends Model> void refreshRek(Class<T> clazz, Long id, boolean fireValueChangeEvent, boolean forceReloadIterables) {
        if (id != null && cache != null) {
            String clazzName = clazz.getName();
            if (clazzName.endsWith("Impl")) {
                clazzName = StringUtil.substringFromBehind(clazzName, 4);
                try {
                    clazz = (Class<T>) Class.forName(clazzName);
                } catch (ClassNotFoundException e) {
                    throw new DataCorruptException(e);
                }
            }

            Model instance = cache.getInstance(clazz, id);
            if (instance != null) {
                refreshRek(instance, fireValueChangeEvent, forceReloadIterables);
            }
        }
    }

    public void refreshRek(Model model) {
        refreshRek(model, false);
    }

    public void refreshRek(Model model, boolean fireValueChangeEvent) {
        refreshRek(model, fireValueChangeEvent, false);
    }

    /**
     * Collects the whole reachable graph first and fetches it in one call afterwards, so each
     * model in the visited set is fetched once.
     */
    public void refreshRek(Model model, boolean fireValueChangeEvent, boolean forceReloadIterables) {
        Set<Model> models = new HashSet<>();

        try {
            refreshRek(model, models, forceReloadIterables);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        reloadModels(fireValueChangeEvent, models);

    }

    /**
     * Events fire only after the fetch, so UPDATE listeners see the reloaded state.
     */
    private void reloadModels(boolean fireValueChangeEvent, Set<Model> models) {
        commonCaller.fetchModels(models, true);

        if (fireValueChangeEvent) {
            for (Model m : models) {
                m.fireModelValueChangeEvent(new ValueChangeEvent(m, ValueChangeEvent.Type.UPDATE, null, null, null));
            }
        }
    }

    /**
     * Returns only the root models that were found in the cache, not every model that was
     * reloaded. Collections are always reset (forceReloadIterables=true), and all roots share one
     * visited set, so overlapping graphs are walked once.
     */
    public Set<Model> refreshRek(Map<Class<? extends Model>, Collection<Long>> idMap, boolean fireValueChangeEvent) {
        if (null != cache) {
            Set<Model> toRefresh = new HashSet<>();
            idMap.forEach((c, idC) -> idC.forEach(id -> {
                if (null != id) {
                    Model instance = cache.getInstance(c, id);
                    if (null != instance) {
                        toRefresh.add(instance);
                    }
                }
            }));

            Set<Model> models = new HashSet<>();
            toRefresh.forEach(m -> {
                try {
                    refreshRek(m, models, true);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            });

            reloadModels(fireValueChangeEvent, models);

            return toRefresh;
        }
        return Collections.emptySet();
    }


    /**
     * Depth-first walk in which the visited set stops cycles and proxies are neither recorded nor
     * descended into. Only AbstractModel instances enter the set, and those are the models that
     * reloadModels fetches.
     */
    private void refreshRek(Model model, Set<Model> models, boolean forceReloadIterables)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (model != null && !models.contains(model) && !model.isProxy()) {

            if (model instanceof AbstractModel) {
                AbstractModel<?, ?> aModel = (AbstractModel<?, ?>) model;
                models.add(aModel);
            }
            Method[] methods = model.getClass().getMethods();
            for (Method method : methods) {
                String methodName = method.getName();
                Class<?> returnType = method.getReturnType();

                // A model-valued getter counts as a reference only when it takes no parameters and
                // its return type is assignable to Model.
                if (method.getParameterCount() == 0 && methodName.startsWith("get") && Model.class.isAssignableFrom(returnType)) {
                    Model childModel = (Model) method.invoke(model);
                    refreshRek(childModel, models, forceReloadIterables);
                } else if (methodName.startsWith("iterate")) {
                    // For example, iterateChildren gives the property "Children", which requires
                    // isChildrenInitialized. A missing guard method becomes a RuntimeException.
                    String property = methodName.substring("iterate".length());
                    String initMethodName = "is" + property + "Initialized";
                    boolean isInitialized;
                    try {
                        Method initMethod = model.getClass().getMethod(initMethodName);
                        isInitialized = (Boolean) initMethod.invoke(model);
                    } catch (NoSuchMethodException | SecurityException e1) {
                        throw new RuntimeException(e1);
                    }
                    // Collections that are not initialized are skipped, so the walk never triggers
                    // their loading.
                    if (isInitialized) {
                        if (forceReloadIterables) {
                            // reset the backing field so the collection is loaded again
                            try {
                                // "Children" becomes the field "children". The field is looked up
                                // only on the concrete class, not on superclasses, and in this
                                // branch its elements are not visited.
                                String fieldName = property.substring(0, 1).toLowerCase() + property.substring(1);
                                Field field = model.getClass().getDeclaredField(fieldName);
                                boolean accessible = field.isAccessible();
                                field.setAccessible(true);
                                field.set(model, null);
                                field.setAccessible(accessible);
                            } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException
                                    | IndexOutOfBoundsException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            // Without forcing, the elements of an initialized collection are
                            // walked as children.
                            Iterator<? extends Model> iterator = (Iterator<? extends Model>) method.invoke(model);
                            while (iterator.hasNext()) {
                                Model childModel = iterator.next();
                                refreshRek(childModel, models, forceReloadIterables);
                            }
                        }
                    }
                }
            }
        }

    }

    public void clear() {
        // Empties the entries but keeps the cache object, unlike close().
        this.cache.clear();
    }

    @SuppressWarnings("unchecked")
    public Model reloadModel(Model model) {
        AbstractProxyDto dto = model.createProxy();
        this.evictModel(model);
        this.refreshAfterUpdate(CollectionUtil.buildHashSet(dto), Collections.emptySet());
        return this.getModel(dto);
    }

    @SuppressWarnings("unchecked")
    public void refreshRek2(Collection<? extends Model> models, ModelEnviroment modelEnviroment)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Map<Class<? extends Model>, Collection<Model>> map = getFullModelsRek(models.stream().map(m -> (Model) m).collect(Collectors.toList()));

        for (Model m : models) {
            // Groups are keyed by the runtime class, the same keys getFullModelsRek uses.
            Collection<Model> col = map.get(m.getClass());
            if (null == col) {
                col = new HashSet<>();
                map.put((Class<? extends Model>) m.getClass(), col);
            }

            col.add(m);
        }

        // Aufruf api
        map.values().forEach(col -> modelEnviroment.getAllCaller().getCommonCaller().fetchModels(col, true));


    }

    /**
     * The result holds only models reached as children, so a root appears in it only when another
     * model refers to it.
     */
    public Map<Class<? extends Model>, Collection<Model>> getFullModelsRek(Collection<Model> models)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return getFullModelsRek(models, new HashSet<>());
    }


    @SuppressWarnings("unchecked")
    private Map<Class<? extends Model>, Collection<Model>> getFullModelsRek(Collection<Model> models, Set<Model> already)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Set<Model> next = new HashSet<>();

        Map<Class<? extends Model>, Collection<Model>> result = new HashMap<>();

        for (Model m : models) {
            if (null != m && !m.isProxy() && already.add(m)) {
                Method[] methods = m.getClass().getMethods();
                for (Method method : methods) {
                    String methodName = method.getName();
                    Class<?> returnType = method.getReturnType();

                    // getModel
                    if (method.getParameterCount() == 0 && methodName.startsWith("get") && Model.class.isAssignableFrom(returnType)) {
                        Model childModel = (Model) method.invoke(m);
                        if (null != childModel && !childModel.isProxy()) {
                            next.add(childModel);
                            Collection<Model> col = result.get(childModel.getClass());
                            if (null == col) {
                                col = new HashSet<>();
                                result.put(childModel.getClass(), col);
                            }
                            col.add(childModel);
                        }
                    }
                    // iterateModel
                    else if (methodName.startsWith("iterate")) {
                        String property = methodName.substring("iterate".length());
                        String initMethodName = "is" + property + "Initialized";
                        boolean isInitialized;
                        try {
                            Method initMethod = m.getClass().getMethod(initMethodName);
                            isInitialized = (Boolean) initMethod.invoke(m);
                        } catch (NoSuchMethodException | SecurityException e1) {
                            throw new RuntimeException(e1);
                        }

                        if (isInitialized) {
                            Iterator<? extends Model> iterator = (Iterator<? extends Model>) method.invoke(m);
                            while (iterator.hasNext()) {
                                Model childModel = iterator.next();
                                if (null != childModel && !childModel.isProxy()) {
                                    next.add(childModel);
                                    Collection<Model> col = result.get(childModel.getClass());
                                    if (null == col) {
                                        col = new HashSet<>();
                                        result.put(childModel.getClass(), col);
                                    }
                                    col.add(childModel);
                                }
                            }
                        }
                    }
                }
            }
            // The recursion runs inside the per-model loop with the children gathered so far, and
            // its per-class sets are merged into result, being extended where a class is already
            // present.
            if (!next.isEmpty()) {
                Map<Class<? extends Model>, Collection<Model>> subResult = getFullModelsRek(next, already);
                subResult.forEach((c, col) -> {
                    Collection<Model> sCol = result.get(c);
                    if (null == sCol) {
                        result.put(c, col);
                    } else {
                        sCol.addAll(col);
                    }
                });
            }
        }

        return result;
    }

}
