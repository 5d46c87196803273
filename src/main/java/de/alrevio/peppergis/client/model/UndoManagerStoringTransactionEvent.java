/*
 * Event that records which model objects a storing step updated and which it deleted, each kept as
 * model interface to a set of ids. The constructor first copies the special DTOs into the
 * inherited list, then builds the update map and the delete map. getUpdateDeleteJoinedMap merges
 * both maps into new sets, so a listener can see every touched id per type.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UndoManagerStoringTransactionEvent extends UndoManagerTransactionEvent {

	private static final long serialVersionUID = -5270563715038474869L;

	private Map<Class<? extends Model>, Collection<Long>> updates;

	private Map<Class<? extends Model>, Collection<Long>> deletes;

	/**
	 * The specials list must not be null, because addSpecials passes it straight to addAll.
	 */
	public UndoManagerStoringTransactionEvent(Object source, Collection<? extends Model> todoUpdate,
			Collection<? extends Model> todoDelete, List<CommonStoringSpecialDto> specials) {
		super(source);
		addSpecials(specials);
		updates = transformToMap(todoUpdate);
		deletes = transformToMap(todoDelete);
	}

	/**
	 * A null collection gives an empty map. A duplicate id of the same type is kept once, because
	 * the ids go into a HashSet.
	 */
	private Map<Class<? extends Model>, Collection<Long>> transformToMap(Collection<? extends Model> col) {
		Map<Class<? extends Model>, Collection<Long>> result = new HashMap<Class<? extends Model>, Collection<Long>>();
		if (col != null) {
			col.forEach(m -> {
				Class<? extends Model> clazz = getModelClass(m);
				Collection<Long> ids = result.get(clazz);
				if (ids == null) {
					ids = new HashSet<Long>();
					result.put(clazz, ids);
				}
				ids.add(m.getId());
			});
		}
		return result;
	}

	/**
	 * Returns the first interface that the runtime class directly implements and that extends
	 * Model without being Model itself. For example, BroadcastMessageModelImpl maps to
	 * BroadcastMessageModel. Interfaces of superclasses are not checked, and if no interface
	 * matches, the result is null, so such models fall under a null key in the HashMap.
	 */
	@SuppressWarnings("unchecked")
	private Class<? extends Model> getModelClass(Model m) {
		Class<?> implClass = m.getClass();
		Class<?>[] interfaces = implClass.getInterfaces();
		for (Class<?> clazz : interfaces) {
			if (!clazz.equals(Model.class) && Model.class.isAssignableFrom(clazz)) {
				return (Class<? extends Model>) clazz;
			}
		}
		return null;
	}

	public Map<Class<? extends Model>, Collection<Long>> getUpdates() {
		return updates;
	}

	public Map<Class<? extends Model>, Collection<Long>> getDeletes() {
		return deletes;
	}

	/**
	 * Builds new sets instead of reusing the stored ones, so the update and delete maps stay
	 * unchanged. An id found both as updated and as deleted appears once.
	 */
	public Map<Class<? extends Model>, Collection<Long>> getUpdateDeleteJoinedMap() {
		Map<Class<? extends Model>, Collection<Long>> result = new HashMap<Class<? extends Model>, Collection<Long>>();
		addToMap(result, getUpdates());
		addToMap(result, getDeletes());
		return result;
	}

	private void addToMap(Map<Class<? extends Model>, Collection<Long>> result, Map<Class<? extends Model>, Collection<Long>> map) {
		map.forEach((c, col) -> {
			Collection<Long> ids = result.get(c);
			if (ids == null) {
				ids = new HashSet<Long>();
				result.put(c, ids);
			}
			ids.addAll(col);
		});
	}
}
