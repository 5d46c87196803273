/*
 * One assistant page: an ordered list of fieldsets, leave callbacks, an optional extra component
 * and a layout falling back to LIST. Loose fields go into an anonymous fieldset that is reused
 * only while it is the latest group; adding a titled fieldset ends it, so later loose fields open
 * a new anonymous group after it. getFields flattens all groups in order without duplicates.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.AbstractFieldsetPanel;
import de.alrevio.util.assistant.editor.EditorInformation;
import de.alrevio.util.callback.CallBack;

import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Page {

	private String title;

	private AbstractFieldsetPanel.Layout layout;

	private List<Fieldset> fieldsets;

	private LinkedList<CallBack<Boolean, Window>> leaveActions;

	private Fieldset anonymous;

	private Component additionalComponent;

	public Page(String title) {
		this.title = title;
		this.fieldsets = new LinkedList<>();
		this.leaveActions = new LinkedList<>();
	}

	public Page(String title, List<Field<?>> fields) {
		this.title = title;
		this.fieldsets = new LinkedList<>();
		this.anonymous = new Fieldset(null, fields);
		this.fieldsets.add(anonymous);
		this.leaveActions = new LinkedList<>();
	}

	public void addField(Field<?> field) {
		if (anonymous == null) {
			anonymous = new Fieldset(null);
			fieldsets.add(anonymous);
		}
		anonymous.addField(field);
	}

	public void addFieldset(Fieldset fieldset) {
		// An anonymous fieldset is added only when no current anonymous group exists; otherwise it
		// and its fields are not taken over.
		if (fieldset.isAnonymous()) {
			if (anonymous == null) {
				anonymous = fieldset;
				fieldsets.add(fieldset);
			}
		} else {
			// This keeps order: addField(a), addFieldset(titled), addField(b) yields
			// [anonymous{a}, titled, anonymous{b}].
			anonymous = null;
			fieldsets.add(fieldset);
		}
	}

	public String getTitle() {
		return title;
	}

	public List<Fieldset> getFieldsets() {
		return Collections.unmodifiableList(fieldsets);
	}

	public Collection<Field<?>> getFields() {
		// LinkedHashSet keeps first-seen order and drops a field listed in several fieldsets.
		Set<Field<?>> set = new LinkedHashSet<>();
		for (Fieldset fieldset : fieldsets) {
			set.addAll(fieldset.getFields());
		}
		return Collections.unmodifiableSet(set);
	}

	public void addLeaveAction(CallBack<Boolean, Window> action) {
		this.leaveActions.add(action);
	}

	public List<CallBack<Boolean, Window>> getLeaveActions() {
		return Collections.unmodifiableList(leaveActions);
	}

	public Component getAdditionalComponent() {
		return additionalComponent;
	}

	public void setAdditionalComponent(Component additionalComponent) {
		this.additionalComponent = additionalComponent;
	}

	public AbstractFieldsetPanel.Layout getLayout() {
		// The initial null layout reads as LIST.
		return layout == null ? AbstractFieldsetPanel.Layout.LIST : layout;
	}

	public void setLayout(AbstractFieldsetPanel.Layout layout) {
		this.layout = layout;
	}

	public Component getNorthComponent(List<EditorInformation> editors) {
		return null;
	}

	public int getForwardInc() {
		return 1;
	}

	public int getBackwardInc() {
		return 1;
	}
}
