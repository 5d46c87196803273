/*
 * Static helpers that work on client-side models through their ids, their proxy state and getters
 * found by reflection. Collections of models become id sets or id-keyed maps. Proxies are gathered
 * and sent to the common caller's fetchModels in one batch, and cached models named in a refresh
 * message are fetched again. Sorting and sub-model loading find getters by name from an enum
 * property's getPropertyName value, on the class of the first model in the collection, so every
 * element must have that getter. Sub-model loading walks a tree of R nodes: it loads one property
 * level, then recurses into the children it collected.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;

public final class ModelUtil {

	private ModelUtil(){
	}

	/**
	 * Returns the distinct ids of the given models
	 */
	public static <T extends Model> Collection<Long> getIds(Collection<T> models) {
		// Collecting into a set drops repeated ids, so three models that share one id give a
		// single entry.
		return models.stream().map(o -> o.getId()).collect(Collectors.toSet());
	}

	/**
	 * Keys each model by getId; when two models share an id, the one iterated later replaces the
	 * earlier in the map.
	 */
	public static <T extends Model> Map<Long, T> mapify(Iterable<T> models) {
		Map<Long, T> map = new HashMap<Long, T>();
		models.forEach(m -> map.put(m.getId(), m));
		return map;
	}

	/**
	 * 
	 * @param models
	 *            models to map
	 * @param <T>
	 *            Type
	 * @return map key being tempId
	 */
	public static <T extends Model> Map<Long, T> mapifyTemp(Iterable<T> models) {
		Map<Long, T> map = new HashMap<Long, T>();
		// Same as mapify but keyed by getTempUUID; models with an equal temp key overwrite earlier
		// ones.
		models.forEach(m -> map.put(m.getTempUUID(), m));
		return map;
	}

	/**
	 * Pre-loads the full data for proxies in a call
	 * 
	 * @param models
	 *            the models
	 * @param modelEnviroment
	 *            the environment
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Model> void loadModelsFull(Collection<T> models, ModelEnviroment modelEnviroment) {
		// An empty input returns at once without touching the environment.
		if (!models.isEmpty()) {
			Set<T> proxy = new HashSet<T>();
			models.forEach(m -> {
				// Null entries are skipped and only models reporting isProxy are collected; the
				// set also merges equal proxies, so each is fetched once.
				if (m != null) {
					if (m.isProxy()) {
						proxy.add(m);
					}
				}
			});
			// now the real deal
			if (!proxy.isEmpty()) {
				// One batched call for all proxies; the false flag is used here, while
				// refreshModels passes true.
				modelEnviroment.getAllCaller().getCommonCaller().fetchModels(proxy, false);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends AbstractModel<?, ?>, S extends Model> Collection<T> castCollectionToImpl(
			Iterable<S> iterable) {
		// The cast is unchecked and erased at runtime, so a wrong element type fails with
		// ClassCastException only where the caller later reads an element as T.
		Collection<T> result = new LinkedList<>();
		iterable.forEach(s -> result.add((T) s));
		return result;
	}

	/**
	 * Sorts in place by the getters named by each property, in the order given, so later
	 * properties only break ties left by earlier ones.
	 */
	public static <T extends Model, S extends Enum<S>> void sort(List<T> models, S... property) {
		if (!models.isEmpty()) {
			// Getters are resolved once on the first model's class and reused for every element;
			// an empty list is left as it is.
			T model = models.iterator().next();
			Object[] methods = new Object[property.length];
			try {
				for (int i = 0; i < property.length; i++) {
					S s = property[i];
					Method pMethod = s.getClass().getMethod("getPropertyName");
					String pName = (String) pMethod.invoke(s);
					// The getter name is get plus the capitalized property name, so a property
					// named street is read through getStreet.
					Method method = model.getClass().getMethod("get" + StringUtil.capitalize(pName));
					methods[i] = method;
				}
				Collections.sort(models, new Comparator<T>() {

					@Override
					public int compare(T o1, T o2) {
						return compareS(o1, o2);
					}

					@SuppressWarnings("unchecked")
					private <U extends Comparable<U>> int compareS(T o1, T o2) {
						try {
							ComparatorBuilder comparatorBuilder = new ComparatorBuilder();
							for (Object m : methods) {
								// Once a getter pair has decided the order, the loop stops and the
								// remaining getters are not invoked for this pair.
								if (comparatorBuilder.compare() != 0) {
									break;
								}
								Comparable<U> c1 = (Comparable<U>) ((Method) m).invoke(o1);
								Comparable<U> c2 = (Comparable<U>) ((Method) m).invoke(o2);
								comparatorBuilder.append(c1, c2);
							}
							return comparatorBuilder.compare();
						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
							throw new RuntimeException(e);
						}
					}

				});
			} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				// A property enum without getPropertyName, or a model without the matching getter,
				// surfaces here as a RuntimeException before any sorting happens.
				throw new RuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void refreshModels(ApplicationMessage<?> message, ModelEnviroment modelEnviroment) {
		// The payload must be a map from model class to ids; anything else fails here with
		// ClassCastException.
		Map<Class<? extends Model>, Collection<Long>> idMap = (Map<Class<? extends Model>, Collection<Long>>) message
				.getPayload();
		Set<Model> toRefresh = new HashSet<>();
		idMap.forEach((c, ids) -> {
			// Only models already in the cache are refreshed; a class with no cached collection is
			// skipped.
			Collection<? extends Model> models = modelEnviroment.getModelCache().getCachedModels(c);
			if (models != null) {
				// Copying the ids into a HashSet keeps each membership test cheap while the cached
				// models are scanned.
				Set<Long> idSet = new HashSet<>(ids);
				models.forEach(m -> {
					if (idSet.contains(m.getId())) {
						toRefresh.add(m);
					}
				});
			}
		});
		// Called even when nothing matched, with true as the flag.
		modelEnviroment.getAllCaller().getCommonCaller().fetchModels(toRefresh, true);
	}

	public static Set<Model> refreshModelsRek(Map<Class<? extends Model>, Collection<Long>> idMap,
			ModelEnviroment modelEnviroment, boolean fireValueChangeEvent) {
		return modelEnviroment.getModelCache().refreshRek(idMap, fireValueChangeEvent);
	}

	/**
	 * Get the parents of models
	 * 
	 * @param models
	 *            the models
	 * @return map class - ids
	 */
	public static Map<Class<? extends Model>, Collection<Long>> getParents(Collection<? extends Model> models) {
		Map<Class<? extends Model>, Collection<Long>> result = new HashMap<>();
		models.forEach(m -> {
			// this should only work for impl
			if (m instanceof AbstractModel<?, ?>) {
				// getDeclaredMethods sees only methods declared on the model's own class, not
				// inherited getters.
				Method[] methods = m.getClass().getDeclaredMethods();
				for (Method method : methods) {
					if (method.getName().startsWith("get")) {
						@SuppressWarnings("unchecked")
						Class<? extends Model> returnType = (Class<? extends Model>) method.getReturnType();
						// Only no-argument get methods whose declared return type is a Model count
						// as parent links; ids are grouped under that declared type, not under the
						// parent's runtime class.
						if (Model.class.isAssignableFrom(returnType) && method.getParameterCount() == 0) {
							try {
								// A getter that throws is skipped, and the remaining getters still
								// run.
								Object object = method.invoke(m);
								if (object != null) {
									Model parent = (Model) object;
									Collection<Long> ids = result.get(returnType);
									if (ids == null) {
										ids = new HashSet<Long>();
										result.put(returnType, ids);
									}
									ids.add(parent.getId());
								}
							} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
							}
						}
					}
				}
			}
		});
		return result;
	}

	public static void loadSubModels(Collection<? extends Model> models, Enum<? extends Enum<?>> e,
			ModelEnviroment modelEnviroment) {
		Collection<Model> toLoad = models.stream().map(m -> {
			try {
				// A missing or failing getter aborts the whole load; a getter that returns null
				// puts null into the set, which loadModelsFull then skips.
				Method pMethod = e.getClass().getMethod("getPropertyName");
				String pName = (String) pMethod.invoke(e);
				Method method = m.getClass().getMethod("get" + StringUtil.capitalize(pName));
				return (Model) method.invoke(m);
			} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException ex) {
				throw new RuntimeException(ex);
			}
		}).collect(Collectors.toSet());
		if (!toLoad.isEmpty()) {
			loadModelsFull(toLoad, modelEnviroment);
		}
	}

	/**
	 * Entry point for tree loading: the given models are fully loaded first, then each R node's
	 * property is loaded and its children are recursed into.
	 */
	public static void loadSubModels(Collection<? extends Model> models, ModelEnviroment modelEnviroment, R... rs) {
		loadSubModels(models, modelEnviroment, true, rs);
	}

	private static void loadSubModels(Collection<? extends Model> models, ModelEnviroment modelEnviroment,
			boolean loadModels, R[] rs) {
		if (!models.isEmpty()) {
			// fully load proxies
			if (loadModels) {
				loadModelsFull(models, modelEnviroment);
			}
			if (rs != null) {

				Model model = models.iterator().next();
				// Each R in the array is a sibling branch; its own getRs become the next level,
				// applied to the children found for its property.
				for (R r : rs) {
					Enum<? extends Enum<?>> e = r.getProp();
					String pName;
					try {
						Method pMethod = e.getClass().getMethod("getPropertyName");
						pName = (String) pMethod.invoke(e);
					} catch (NoSuchMethodException | SecurityException | IllegalAccessException
							| IllegalArgumentException | InvocationTargetException ex) {
						throw new RuntimeException(ex);
					}
					pName = StringUtil.capitalize(pName);
					// Candidate names for a static bulk loader; for pName Street these are
					// attachStreet, attachAStreet and attachStreets.
					String[] attachMethodNames = new String[] { "attach" + pName, "attachA" + pName,
							"attach" + pName + "s", "attach" + pName + "s" };
					Method attachMethod = null;
					// The loop does not stop on a hit, so a later matching name replaces an
					// earlier one.
					for (String name : attachMethodNames) {
						try {
							attachMethod = model.getClass().getMethod(name, new Class<?>[] { Collection.class });
						} catch (NoSuchMethodException | SecurityException e1) {
							// not every name variant exists
						}
					}

					// Without an attach method, the property is read as a single-valued getter.
					if (attachMethod == null) {
						loadSubModelsGet(models, modelEnviroment, pName, r.getRs());
					} else {
						loadSubModelsCollection(models, modelEnviroment, pName, attachMethod, r.getRs());
					}
				}
			}

		}
	}

	private static void loadSubModelsCollection(Collection<? extends Model> models, ModelEnviroment modelEnviroment,
			String pName, Method attachMethod, ModelUtil.R[] rs) {
		Model model = models.iterator().next();
		try {
			// The attach method is invoked statically with the whole collection, then each model's
			// iterable getter yields the children for the next level.
			attachMethod.invoke(null, models);
			Method iterableMethod = model.getClass().getMethod("iterable" + pName);
			Set<Model> childrens = new HashSet<>();
			for (Model m : models) {
				@SuppressWarnings("unchecked")
				Iterable<? extends Model> iterable = (Iterable<? extends Model>) iterableMethod.invoke(m);
				for (Model c : iterable) {
					childrens.add(c);
				}
			}
			// Unlike the getter path, this recursion skips loadModelsFull for the children.
			loadSubModels(childrens, modelEnviroment, false, rs);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static void loadSubModelsGet(Collection<? extends Model> models, ModelEnviroment modelEnviroment,
			String pName, ModelUtil.R[] rs) {
		Model model = models.iterator().next();
		try {
			Method method = model.getClass().getMethod("get" + pName);
			Set<Model> childrens = new HashSet<>();
			for (Model m : models) {
				// Null children are dropped, and duplicates merge in the set, so each child is
				// loaded once.
				Model child = (Model) method.invoke(m);
				if (child != null) {
					childrens.add(child);
				}
			}
			// Here the children are fully loaded before their own sub-properties are walked.
			loadSubModels(childrens, modelEnviroment, true, rs);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * One node of a loading path: prop names a property and rs lists what to load on its values,
	 * so new R(A, new R(B)) loads A on each model and then B on every A value.
	 */
	public static class R {
		private Enum<? extends Enum<?>> prop;
		/**
		 * Nested nodes; loadSubModels treats a null array as nothing more to load.
		 */
		private R[] rs;

		public R(Enum<? extends Enum<?>> prop, R... rs) {
			this.prop = prop;
			this.rs = rs;
		}

		public Enum<? extends Enum<?>> getProp() {
			return prop;
		}

		public R[] getRs() {
			return rs;
		}

	}

}
