/*
 * Implements the filter body for arbitrary key objects given as an array. Maps and most sets are
 * insertion-ordered, so results follow the array or the order entries were added. Change tracking
 * matches the enum version, but clear() drops every applied value, fixed fields included.
 * clear(Set) replaces the shown fields with exactly the given set, without restoring the defaults.
 * getVisibleFields walks the array and groups fields under their headlines.
 */
package de.alrevio.peppergis.type.data;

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

public class FiltersBodyF<F> implements FiltersBody<F> {

    /**
     * Kept by reference; getAllFields and getFieldValues return this same array.
     */
    private final F[] fieldValues;

    /**
     * Keys are looked up by equals and hashCode, so key objects must keep both stable.
     */
    private Map<F, Tupel<? extends JPanel, JCheckBox>> fieldMap = new LinkedHashMap<>();
    private Map<F, Object> appliedDataMap = new LinkedHashMap<>();
    private Set<F> fieldsToShowInResult;
    private Set<F> defaultFieldsToShowInResult;
    private Set<F> mandatoryFields;
    private Set<F> fixedFields;
    private Map<F, Set<F>> headlines;

    private boolean changed;

    public FiltersBodyF(F[] fs) {
        this(fs, new LinkedHashSet<>());
    }

    /**
     * Defaults must be non-null, because resetFieldsToShow copies them into a new LinkedHashSet.
     */
    public FiltersBodyF(F[] fs, Set<F> defaultFieldsToShowInResult) {
        fieldValues = fs;
        this.defaultFieldsToShowInResult = defaultFieldsToShowInResult;
        resetFieldsToShow();
        mandatoryFields = new LinkedHashSet<>();
        // A HashSet, so unlike the other collections its iteration order is not insertion order.
        fixedFields = new HashSet<>();
        headlines = new LinkedHashMap<>();
        clearChanged();
    }

    @Override
    public void resetFieldsToShow() {
        fieldsToShowInResult = new LinkedHashSet<>(defaultFieldsToShowInResult);
    }

    @Override
    public F[] getAllFields() {
        return fieldValues;
    }

    @Override
    public Map<F, Tupel<? extends JPanel, JCheckBox>> getFieldMap() {
        return fieldMap;
    }

    @Override
    public void put(F key, Object value) {
        // Same rule as the enum version: nulls are ignored, and the sticky flag turns true on a
        // new key or a value that differs by equals.
        if (value != null &&
                (changed |= !appliedDataMap.containsKey(key) || !appliedDataMap.get(key).equals(value))) {
            appliedDataMap.put(key, value);
        }
    }

    @Override
    public void remove(F key) {
        // Only a key that was present sets the flag.
        changed |= appliedDataMap.remove(key) != null;
    }

    @Override
    public Map<F, Object> getAppliedDataMap() {
        return appliedDataMap;
    }

    @Override
    public Set<F> getFieldsToShowInResult() {
        return fieldsToShowInResult;
    }

    @Override
    public Set<F> getDefaultFieldsToShowInResult() {
        return defaultFieldsToShowInResult;
    }

    @Override
    public Set<F> getMandatoryFields() {
        return mandatoryFields;
    }

    @Override
    public Set<F> getFixedFields() {
        return fixedFields;
    }

    @Override
    public boolean isMandatory(F e) {
        return mandatoryFields.contains(e);
    }

    @Override
    public JPanel getFilterField(F field) {
        // Headline keys throw, and any other key must have an entry in fieldMap.
        if (headlines.containsKey(field)) {
            throw new RuntimeException("Field must not be a headline!");
        }
        return fieldMap.get(field).getElement1();
    }

    @Override
    public JCheckBox getCheckBox(F field) {
        if (headlines.containsKey(field)) {
            throw new RuntimeException("Field must not be a headline!");
        }
        return fieldMap.get(field).getElement2();
    }

    @Override
    public Set<F> getAppliedDataKeys() {
        return appliedDataMap.keySet();
    }

    @Override
    public F[] getFieldValues() {
        return fieldValues;
    }

    @Override
    public Map<F, Set<F>> getHeadlines() {
        return headlines;
    }

    @Override
    public void clear() {
        // Removes every applied value, fixed fields included, and leaves the changed flag as it
        // is.
        appliedDataMap.clear();
    }

    @Override
    public void clear(Set<F> fieldsToShowInResult) {
        clear();
        // Empties the existing set in place, so a set obtained earlier from
        // getFieldsToShowInResult sees the change. resetFieldsToShow instead swaps in a new set
        // object.
        this.fieldsToShowInResult.clear();
        if (fieldsToShowInResult != null) {
            for (F e : fieldsToShowInResult) {
                this.fieldsToShowInResult.add(e);
            }
        }
    }

    @Override
    public boolean hasChanged() {
        return changed;
    }

    @Override
    public void clearChanged() {
        changed = false;
    }

    @Override
    public Collection<F> getVisibleFields(boolean withHeadlines) {
        return getVisibleFields(new VisibilityChecker<F>(), withHeadlines);
    }

    @Override
    public Collection<F> getVisibleFields(VisibilityChecker<F> checker, boolean withHeadlines) {
        // Example: array [A, H, B] where H heads {B}, and the checker accepts A and B. A is added,
        // H is stored as head and skipped, and B pulls H in ahead of itself, giving A, H, B.
        List<F> visibleFieldList = new LinkedList<>();

        F head = null;
        Set<F> body = null;
        Map<F, Set<F>> heads;
        if (withHeadlines) {
            // A copy, so the removals below leave the stored headlines intact.
            heads = new HashMap<>(getHeadlines());
        } else {
            heads = null;
        }

        for (F f : getFieldValues()) {
            // With headlines off, headline keys go through the checker as ordinary fields and may
            // appear in the result.
            if (withHeadlines && heads.get(f) != null) {
                head = f;
                // A HashSet copy also accepts an empty member set, so an empty group simply never
                // emits its headline.
                body = new HashSet<>(heads.get(f));
                heads.remove(f);
                continue;
            }
            if (checker.check(f)) {
                // if this field is contained in the body
                if (body != null && body.contains(f)) {
                    // -> clear the body and add the head to the visible fields
                    body.clear();
                    visibleFieldList.add(head);
                }
                visibleFieldList.add(f);
            }
        }
        return visibleFieldList;
    }

}
