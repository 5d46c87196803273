/*
 * Wraps a collection of (id, model class) pairs reported as updated, and its getter never hands
 * back null.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.model.Model;

import java.util.Collection;
import java.util.HashSet;

import org.ralsarix.util.datatypes.Tupel;

public class ModuleAccessResult {

	private Collection<Tupel<Long, Class<? extends Model>>> updated;
	public ModuleAccessResult(Collection<Tupel<Long, Class<? extends Model>>> updated) {
		this.updated = updated;
	}

	/**
	 * If the constructor got null, the first call stores a new empty HashSet in the field, and
	 * later calls return that same set.
	 */
	public Collection<Tupel<Long, Class<? extends Model>>> getUpdated() {
		if(updated == null) {
			updated = new HashSet<Tupel<Long,Class<? extends Model>>>();
		}
		return updated;
	}
}
