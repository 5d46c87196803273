/*
 * Holds a set of objection rows plus a grouping kind (none, by parcel or by complainant), so one
 * table row can stand for several objections. Members that are equal as ObjectionObject collapse
 * into one.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.model.quality.ObjectionModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ObjectionGroup extends HashSet<ObjectionObject> {

	private static final long serialVersionUID = 189347810034292429L;
	
	public enum Type {NONE, PARCEL, COMPLAINANT}

	private Type type;

	public ObjectionGroup(ObjectionObject o, Type type) {
		this(Collections.singletonList(o), type);
	}
	
	public ObjectionGroup(List<ObjectionObject> os, Type type) {
		super.addAll(os);
		this.type = type;
	}

	public Set<ObjectionModel> getModels() {
		// Collected into a set, so rows sharing an equal model yield it once.
		return super.stream().map(o -> o.getModel())
				.collect(Collectors.toSet());
	}

	public ObjectionModel getModel() {
		// Returns the model of whichever member iteration yields first, since HashSet has no
		// order, or null for an empty group.
		return super.isEmpty() ? null : super.iterator().next().getModel();
	}

	public void clearCache() {
		// Clears each member's own state; the set keeps its members.
		super.forEach(o -> o.clear());
	}

	public Type getType() {
		return type;
	}
}
