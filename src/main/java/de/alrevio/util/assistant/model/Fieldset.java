/*
 * Group of fields and actions under an optional title; with neither title nor actions it counts as
 * anonymous, which Page uses to collect loose fields.
 */
package de.alrevio.util.assistant.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

public class Fieldset {

	private String title;

	private List<Field<?>> fields;

	private LinkedList<Action> actions;

	public Fieldset() {
		this(null, new LinkedList<Field<?>>());
	}

	public Fieldset(String title) {
		this(title, new LinkedList<Field<?>>());
	}

	public Fieldset(String title, List<Field<?>> fields) {
		this.title = title;
		// The list is stored as given, so addField appends to the caller's list.
		this.fields = fields;
		this.actions = new LinkedList<>();
	}

	public void addField(Field<?> field) {
		fields.add(field);
	}

	public Collection<Field<?>> getFields() {
		return Collections.unmodifiableList(fields);
	}

	public String getTitle() {
		return title;
	}

	public boolean isAnonymous() {
		// Adding an action makes an untitled fieldset non-anonymous.
		return title == null && actions.isEmpty();
	}

	public void addAction(Action action) {
		actions.add(action);
	}

	public List<Action> getActions() {
		return Collections.unmodifiableList(actions);
	}
}
