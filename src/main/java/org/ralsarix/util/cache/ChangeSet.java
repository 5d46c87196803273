/*
 * Records property changes of arbitrary objects per thread and gathers them into a transaction
 * list so they can be undone and redone through reflection. A caller brackets a modification with
 * startChange, which reads the named property through its getter into a thread-local pending
 * ChangeSet, and finishChange, which reads it again, drops unchanged values and appends the change
 * to the list in currentChangeTransaction, merging it with the previous entry when both touch the
 * same object. delete records a deletion in one step. undo and redo write values back through
 * setters and call delete, undelete or uncreate on the object, with a thread-local flag set so
 * that the changes they cause are not recorded again.
 */
package org.ralsarix.util.cache;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.ContextLocal;

public class ChangeSet {

	/**
	 * Pending change of this thread between startChange and finishChange; there is only one slot,
	 * so a nested startChange replaces the outer pending change.
	 */
	private static ThreadLocal<ChangeSet> currentChangeSet = new ThreadLocal<ChangeSet>();
	/**
	 * Non-null while undo or redo is writing to an object; startChange and finishChange do nothing
	 * then, so replayed changes are not recorded as new ones.
	 */
	private static ThreadLocal<Boolean> applyInProgress = new ThreadLocal<Boolean>();

	/**
	 * List that finishChange appends to; it must be set up for the current context beforehand,
	 * otherwise finishChange throws IllegalStateException.
	 */
	public static ContextLocal<List<ChangeSet>> currentChangeTransaction = new ContextLocal<List<ChangeSet>>();;

	private Map<String, Object> oldValues;
	private Map<String, Object> newValues;
	private Object object;
	private boolean delete = false;
	private boolean create = false;

	/**
	 * A null prop marks a creation and leaves oldValues null; otherwise only that one property's
	 * current value is read.
	 */
	private ChangeSet(Object object, String prop, boolean create) {
		this.object = object;
		this.create = create;
		if (prop == null) {
			// object created
			oldValues = null;
		} else {
			oldValues = readValues(object, Collections.singleton(prop));
		}
	}

	public boolean isEmpty() {
		// Only a property change whose values all turned out unchanged counts as empty; a creation
		// or deletion, whose oldValues is null, never does.
		return oldValues != null && newValues != null && oldValues.isEmpty();
	}

	public boolean isDelete() {
		return delete;
	}

	public boolean isCreate() {
		// A deletion also starts with a null prop and so has create set; checking delete keeps it
		// from being treated as a creation.
		return create && !isDelete();
	}

	public Object getObject() {
		return object;
	}

	public Map<String, Object> getOldValues() {
		// Hands out a copy of the map, so changing the result leaves the recorded values
		// untouched.
		return oldValues == null ? null : new HashMap<String, Object>(oldValues);
	}

	public Map<String, Object> getNewValues() {
		return newValues == null ? null : new HashMap<String, Object>(newValues);
	}

	private void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Reads the same properties again and compares each with ==, so only entries whose old and new
	 * value are the same object are removed from both maps; equal but distinct objects stay
	 * recorded. A creation, with no old values, gets an empty map.
	 */
	private void saveNewValues() {
		if (oldValues != null) {
			Set<String> keys = oldValues.keySet();
			newValues = readValues(object, keys);
			for (String key : keys) {
				Object o1 = oldValues.get(key);
				Object o2 = newValues.get(key);
				if (o1 == o2) {
					oldValues.remove(key);
					newValues.remove(key);
				}
			}
		} else {
			newValues = new HashMap<String, Object>();
		}
	}

	private static Map<String, Object> readValues(Object object, Set<String> keys) {
		Map<String, Object> values = new HashMap<String, Object>();
		Class<? extends Object> type = object.getClass();

		for (String name : keys) {
			// For a property "title" this tries getTitle, then isTitle when no getTitle exists.
			String getter = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
			Method method;
			// A property whose getter is missing or throws is left out of the map instead of
			// failing the whole read.
			try {
				method = type.getMethod(getter);
			} catch (SecurityException e1) {
				e1.printStackTrace();
				continue;
			} catch (NoSuchMethodException e1) {
				getter = "is" + name.substring(0, 1).toUpperCase() + name.substring(1);
				try {
					method = type.getMethod(getter);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			Object value;
			try {
				value = method.invoke(object);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			values.put(name, value);
		}
		return values;
	}

	@Override
	public String toString() {
		if (oldValues == null) {
			return this.object.toString() + " created";
		}
		if (newValues == null) {
			return this.object.toString() + " deleted";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(this.object.toString() + " changed\n");
		for (String key : newValues.keySet()) {
			builder.append("\t" + key + ": " + oldValues.get(key) + "->" + newValues.get(key) + "\n");
		}
		return builder.toString();
	}

	public static void startChange(Object o, String prop) {
		Boolean applyInProgress = ChangeSet.applyInProgress.get();
		if (applyInProgress == null) {
			ChangeSet current = currentChangeSet.get();
			// A change begun while the pending change is a creation is flagged as a creation too.
			boolean create = prop == null || current != null && current.isCreate();
			ChangeSet.currentChangeSet.set(new ChangeSet(o, prop, create));
		}
	}

	/**
	 * Records a deletion at once: oldValues stays null because prop is null, and newValues stays
	 * null because finishChange skips saveNewValues; the entry is appended without merging.
	 */
	public static void delete(Object o) {
		startChange(o, null);
		finishChange(true);
	}

	public static void finishChange() {
		finishChange(false);
	}

	/**
	 * Expects a pending change started by startChange on this thread.
	 */
	public static void finishChange(boolean deleted) {
		Boolean applyInProgress = ChangeSet.applyInProgress.get();
		if (applyInProgress == null) {
			ChangeSet current = currentChangeSet.get();
			if (!deleted) {
				current.saveNewValues();
			}
			if (deleted) {
				current.setDelete(true);
				List<ChangeSet> currentChanges = currentChangeTransaction.get();
				if (currentChanges == null) {
					throw new IllegalStateException("cannot finish a changeset when no current transaction exists. Try joining one");
				}
				currentChanges.add(current);
			} else if (!current.isEmpty()) {
				List<ChangeSet> currentChanges = currentChangeTransaction.get();
				if (currentChanges == null) {
					throw new IllegalStateException("cannot finish a changeset when no current transaction exists. Try joining one");
				}
				if (currentChanges.isEmpty()) {
					currentChanges.add(current);
				} else {
					// scan for reduction with previous change
					int lastIndex = currentChanges.size() - 1;
					// Example: last recorded title a->b and current title b->c on the same object
					// become one entry with title a->c; a property only the current change touched
					// is added with its old value.
					ChangeSet last = currentChanges.get(lastIndex);
					if (current.object == last.object) {
						if (current.newValues == null) {
							if (last.oldValues == null) {
								// adjacent create and delete, they can be forgotten
								currentChanges.remove(lastIndex);
							} else {
								// combine current object's delete with last object's changes
								last.newValues = null;
							}
						} else if (last.oldValues == null) {
							// object created before -- add current changes
							currentChanges.add(current);
						} else {
							// combine the old values of the previous change
							// and the new values of this change
							last.newValues.putAll(current.newValues);
							if (last.oldValues != null) {
								for (String prop : current.oldValues.keySet()) {
									if (!last.oldValues.containsKey(prop)) {
										last.oldValues.put(prop, current.oldValues.get(prop));
									}
								}
							}
						}
					} else {
						// since the values are for different objects, we'll
						// have to add both of them
						currentChanges.add(current);
					}
				}
			}
			// Clearing the pending change lets the next startChange on this thread begin afresh.
			ChangeSet.currentChangeSet.remove();
		}
	}

	/**
	 * Repeats the change: calls the object's delete method for a deletion and writes the new
	 * values back for a property change; a creation is not replayed here.
	 */
	public void redo() {
		if (isDelete()) {
			executeDelete(object);
		}
		if (oldValues == null || newValues == null) {
		} else {
			applyValues(object, newValues);
		}
	}

	protected void executeDelete(Object object) {
		executeMethod(object, "delete");
	}

	/**
	 * Calls the first public method of that name without type parameters and without arguments.
	 * applyInProgress is cleared afterwards only if it was unset on entry, so a nested call does
	 * not end an outer suppression.
	 */
	private void executeMethod(Object object, String methodName) {
		Boolean initApplyInProgress = applyInProgress.get();
		applyInProgress.set(true);
		Class<? extends Object> type = object.getClass();
		Method method = null;
		// take the first public method with this name that declares no type parameters
		Method[] methods = type.getMethods();
		for (Method candidate : methods) {
			if (candidate.getName().equals(methodName) && candidate.getTypeParameters().length == 0) {
				method = candidate;
				break;
			}
		}
		try {
			method.invoke(object);
		} catch (Exception e) {
			// Any failure, including an exception thrown by the invoked method, is rethrown
			// wrapped in a RuntimeException.
			throw new RuntimeException(e);
		} finally {
			if (initApplyInProgress == null) {
				applyInProgress.remove();
			}
		}
	}

	protected void executeUndelete(Object object) {
		executeMethod(object, "undelete");
	}

	/**
	 * Reverses the change: undelete for a deletion, uncreate for a creation, then the old values
	 * for a property change.
	 */
	public void undo() {
		if (isDelete()) {
			executeUndelete(object);
		}
		if (isCreate()) {
			executeUncreate(object);
		}
		// For a deletion oldValues is null, which applyValues skips.
		if (isDelete() || oldValues != null && newValues != null) {
			applyValues(object, oldValues);
		}
	}

	protected void executeUncreate(Object object) {
		executeMethod(object, "uncreate");
	}

	/**
	 * Writes each value through the first public method named set plus the capitalized property
	 * name, e.g. title -> setTitle, with recording suppressed meanwhile.
	 */
	private static void applyValues(Object object, Map<String, Object> values) {
		applyInProgress.set(true);
		try {
			Class<? extends Object> type = object.getClass();
			if (values != null) {
				for (Map.Entry<String, Object> entry : values.entrySet()) {
					String name = entry.getKey();
					String setter = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
					Method method = null;
					// the setter's parameter type is unknown, so match by name only
					Method[] methods = type.getMethods();
					for (Method candidate : methods) {
						if (candidate.getName().equals(setter)) {
							method = candidate;
							break;
						}
					}
					try {
						method.invoke(object, entry.getValue());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		} finally {
			// Clearing in finally lets recording resume even when a setter fails.
			applyInProgress.remove();
		}
	}
}
