/*
 * Holds the state behind a set of attribute filters. This covers the ordered field list, each
 * field's panel and check box, the values applied per field, the fields chosen for result display,
 * the mandatory fields and the headline groups. put and remove raise a changed flag when the
 * applied values actually differ; callers read it with hasChanged and reset it with clearChanged.
 * getVisibleFields walks the field list in order and inserts each headline just before the first
 * visible field of its group.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class FiltersBodyAttributes<T extends AttributeValueDescriptorModel> {
	private final List<T> fieldValues;
	/**
	 * element1 is the field's filter panel and element2 its check box.
	 */
	private Map<T, Tupel<? extends JPanel, JCheckBox>> fieldMap = new LinkedHashMap<>();
	private Map<T, Object> appliedDataMap = new LinkedHashMap<>();
	private Set<T> fieldsToShowInResult;
	private Set<T> mandatoryFields;
	/**
	 * Maps a headline field to the fields grouped under it. Headlines are refused by
	 * getFilterField and getCheckBox.
	 */
	private Map<T, Set<T>> headlines;
	private boolean changed;

	public FiltersBodyAttributes(List<T> fs) {
		this.fieldValues = fs;
		this.fieldsToShowInResult = new LinkedHashSet<T>();
		this.mandatoryFields = new LinkedHashSet<T>();
		this.headlines = new LinkedHashMap<>();
		clearChanged();
	}

	public List<T> getAllFields() {
		return fieldValues;
	}

	public Map<T, Tupel<? extends JPanel, JCheckBox>> getFieldMap() {
		return fieldMap;
	}

	public void put(T key, Object value) {
		// Null values are ignored. The flag is raised only for a new key or a different value, so
		// putting 5 twice for one key marks changed once. Once the flag is set, the value is
		// stored again on every non-null put.
		if (value != null && (changed |= ((!appliedDataMap.containsKey(key)) || !mapEntryEquals(key, value)))) {
			appliedDataMap.put(key, value);
		}
	}

	private boolean mapEntryEquals(T key, Object value) {
		return appliedDataMap.get(key) == null ? value == null : appliedDataMap.get(key).equals(value);
	}

	public void removeNull(T key) {
		// Only an entry present with a null value is removed; an absent key changes nothing.
		if (appliedDataMap.containsKey(key) && appliedDataMap.get(key) == null) {
			remove(key);
		}
	}

	public void remove(T key) {
		// The changed flag is raised only when the key was actually present.
		changed |= appliedDataMap.containsKey(key);
		appliedDataMap.remove(key);
	}

	public Map<T, Object> getAppliedDataMap() {
		return appliedDataMap;
	}

	public Set<T> getFieldsToShowInResult() {
		return this.fieldsToShowInResult;
	}

	public Set<T> getMandatoryFields() {
		return this.mandatoryFields;
	}

	public boolean isMandatory(T e) {
		return this.mandatoryFields.contains(e);
	}

	public JPanel getFilterField(T field) {
		if (headlines.containsKey(field)) {
			throw new RuntimeException("Field must not be a headline!");
		}
		// A field without an entry in fieldMap makes get return null, which fails here with a
		// NullPointerException.
		return fieldMap.get(field).getElement1();
	}

	public JCheckBox getCheckBox(T field) {
		if (headlines.containsKey(field)) {
			throw new RuntimeException("Field must not be a headline!");
		}
		return fieldMap.get(field).getElement2();
	}

	public Set<T> getAppliedDataKeys() {
		return appliedDataMap.keySet();
	}

	public List<T> getFieldValues() {
		return this.fieldValues;
	}

	public Map<T, Set<T>> getHeadlines() {
		return this.headlines;
	}

	public void clear() {
		// Leaves the changed flag untouched.
		this.appliedDataMap.clear();
	}

	/**
	 * Replaces the result-display set with the given fields; null leaves it empty.
	 */
	public void clear(Set<T> fieldsToShowInResult) {
		clear();
		this.fieldsToShowInResult.clear();
		if (fieldsToShowInResult != null) {
			for (T e : fieldsToShowInResult) {
				this.fieldsToShowInResult.add(e);
			}
		}
	}

	public boolean hasChanged() {
		return this.changed;
	}

	public void clearChanged() {
		this.changed = false;
	}

	public Collection<T> getVisibleFields(boolean withHeadlines) {
		return getVisibleFields(new VisibilityChecker<T>(), withHeadlines);
	}

	public Collection<T> getVisibleFields(FiltersBodyAttributes<T>.VisibilityChecker<T> checker, boolean withHeadlines) {
		List<T> visibleFieldList = new LinkedList<T>();
		T head = null;
		Set<T> body = null;
		Map<T, Set<T>> heads;
		// The headline map is copied so that each headline starts a group only once. A headline
		// met a second time is no longer in the copy and is treated as an ordinary field.
		if (withHeadlines)
			heads = new HashMap<T, Set<T>>(getHeadlines());
		else
			heads = null;
		for (T f : getFieldValues()) {
			// A headline is not added here; it only opens the group that the following fields may
			// belong to. When headlines are off, heads stays null, and the short-circuit keeps it
			// from being read.
			if (withHeadlines && heads.get(f) != null) {
				head = f;
				body = new HashSet<T>(heads.get(f));
				heads.remove(f);
				continue;
			}
			if ((checker.check(f))) {
				// The headline goes in front of the first visible member of its group, and
				// clearing body keeps it from being added twice. With H→{a, b} and the list H, a,
				// b, the result is H, a, b; if a is hidden, it is H, b.
				if (body != null && body.contains(f)) {
					body.clear();
					visibleFieldList.add(head);
				}
				visibleFieldList.add(f);
			}
		}
		return visibleFieldList;
	}

	/**
	 * Accepts every field, so getVisibleFields(boolean) only filters by headline grouping.
	 */
	private class VisibilityChecker<E> {
		public boolean check(E e) {
			return true;
		}
	}

}
