/*
 * Holds filter state keyed by one enum type. EnumMap, EnumSet and getEnumConstants all follow
 * declaration order, so every ordered result does too. put and remove update the applied values
 * and set a sticky changed flag that only clearChanged resets. clear drops every applied value
 * except those of fixed fields. getVisibleFields walks the constants in order and emits each
 * headline just before the first visible member of its group.
 */
package de.alrevio.peppergis.type.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class FiltersBodyEnum<E extends Enum<E>> implements FiltersBody<E> {

    private final E[] fieldEnumValues;

    private EnumMap<E, Tupel<? extends JPanel, JCheckBox>> fieldMap;
    private EnumMap<E, Object> appliedDataMap;
    private EnumSet<E> fieldsToShowInResult;
    private EnumSet<E> defaultFieldsToShowInResult;
    private EnumSet<E> mandatoryFields;
    private EnumSet<E> fixedFields;
    private EnumMap<E, Set<E>> headlines;

    private Class<E> enumClass;

    private boolean changed;

    /**
     * Starts with an empty set of default result fields.
     */
    public FiltersBodyEnum(Class<E> enumClass) {
        this(enumClass, EnumSet.noneOf(enumClass));
    }

    /**
     * The default set is kept by reference. resetFieldsToShow copies it each time, so later edits
     * to the shown fields never reach the defaults.
     */
    public FiltersBodyEnum(Class<E> enumClass, EnumSet<E> defaultFieldsToShowInResult) {
        this.enumClass = enumClass;
        fieldMap = new EnumMap<>(enumClass);
        appliedDataMap = new EnumMap<>(enumClass);
        fieldEnumValues = enumClass.getEnumConstants();
        this.defaultFieldsToShowInResult = defaultFieldsToShowInResult;
        // Must come after the defaults are assigned, or copyOf would receive null; copyOf of an
        // EnumSet works even when it is empty.
        resetFieldsToShow();
        mandatoryFields = EnumSet.noneOf(enumClass);
        fixedFields = EnumSet.noneOf(enumClass);
        headlines = new EnumMap<>(enumClass);
        clearChanged();
    }

    @Override
    public void resetFieldsToShow() {
        fieldsToShowInResult = EnumSet.copyOf(defaultFieldsToShowInResult);
    }

    @Override
    public E[] getAllFields() {
        return fieldEnumValues;
    }

    @Override
    public EnumMap<E, Tupel<? extends JPanel, JCheckBox>> getFieldMap() {
        return fieldMap;
    }

    @Override
    public void put(E key, Object value) {
        // Null values are ignored and never remove an entry. The flag turns true when the key is
        // new or its value differs by equals, and stays true. While the flag is already true, an
        // equal value is stored again. Example: put(K, 5) on an empty map sets the flag and stores
        // 5; a second put(K, 5) leaves the flag true and rewrites 5.
        if (value != null &&
                (changed |= !appliedDataMap.containsKey(key) || !appliedDataMap.get(key).equals(value))) {
            appliedDataMap.put(key, value);
        }
    }

    @Override
    public void remove(E key) {
        // Only an actual removal marks a change; removing an absent key leaves the flag as it was.
        changed |= appliedDataMap.remove(key) != null;
    }

    @Override
    public EnumMap<E, Object> getAppliedDataMap() {
        return appliedDataMap;
    }

    @Override
    public EnumSet<E> getFieldsToShowInResult() {
        return fieldsToShowInResult;
    }

    @Override
    public Set<E> getDefaultFieldsToShowInResult() {
        return defaultFieldsToShowInResult;
    }

    @Override
    public EnumSet<E> getMandatoryFields() {
        return mandatoryFields;
    }

    @Override
    public EnumSet<E> getFixedFields() {
        return fixedFields;
    }

    @Override
    public boolean isMandatory(E e) {
        return mandatoryFields.contains(e);
    }

    @Override
    public JPanel getFilterField(E field) {
        // Headlines have no panel of their own. Any other field must already have a panel and
        // checkbox pair in fieldMap.
        if (headlines.containsKey(field)) {
            throw new RuntimeException("Field must not be a headline!");
        }
        return fieldMap.get(field).getElement1();
    }

    @Override
    public JCheckBox getCheckBox(E field) {
        if (headlines.containsKey(field)) {
            throw new RuntimeException("Field must not be a headline!");
        }
        return fieldMap.get(field).getElement2();
    }

    @Override
    public Set<E> getAppliedDataKeys() {
        return appliedDataMap.keySet();
    }

    @Override
    public E[] getFieldValues() {
        return fieldEnumValues;
    }

    @Override
    public EnumMap<E, Set<E>> getHeadlines() {
        return headlines;
    }

    @Override
    public void clear() {
        // Keys are copied into a list first so the map is not changed while its own key set is
        // iterated. Fixed fields keep their values, and the changed flag is left untouched.
        Set<E> fixedFields = getFixedFields();
        List<E> keys = new ArrayList<>(appliedDataMap.keySet());
        keys.forEach(k -> {
            if (fixedFields == null || !fixedFields.contains(k)) {
                appliedDataMap.remove(k);
            }
        });
    }

    @Override
    public void clear(Set<E> fieldsToShowInResult) {
        // The result set becomes the defaults plus the given fields; a null argument leaves just
        // the defaults.
        clear();
        resetFieldsToShow();
        if (fieldsToShowInResult != null) {
            for (E e : fieldsToShowInResult) {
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
    public Collection<E> getVisibleFields(boolean withHeadlines) {
        return getVisibleFields(new VisibilityChecker<E>(), withHeadlines);
    }

    @Override
    public Collection<E> getVisibleFields(VisibilityChecker<E> checker, boolean withHeadlines) {
        // Example: constants A, H, B, C, where H is a headline for {B, C} and the checker accepts
        // A and C. A is added; H becomes the current head and is skipped; B fails the check; C is
        // in the group, so H is added and then C, giving A, H, C. Clearing the group means H is
        // added at most once.
        List<E> visibleFieldList = new LinkedList<>();

        E head = null;
        EnumSet<E> body = null;
        EnumMap<E, Set<E>> heads;
        if (withHeadlines) {
            // Works on a copy so that removing entries here leaves the stored headlines intact.
            heads = new EnumMap<>(getHeadlines());
        } else {
            heads = null;
        }

        for (E e : getFieldValues()) {
            // With headlines off, headline constants pass through the checker like ordinary
            // fields. Each headline replaces the previous group, so only fields declared after it,
            // and before the next headline, can pull it in.
            if (withHeadlines && heads.get(e) != null) {
                head = e;
                // EnumSet.copyOf throws on an empty set that is not an EnumSet, so such a
                // headline's member set must be non-empty.
                body = EnumSet.copyOf(heads.get(e));
                heads.remove(e);
                continue;
            }
            if (checker.check(e)) {
                // if this field is contained in the body
                if (body != null && body.contains(e)) {
                    // -> clear the body and add the head to the visible fields
                    body.clear();
                    visibleFieldList.add(head);
                }
                visibleFieldList.add(e);
            }
        }
        return visibleFieldList;
    }

    public Class<? extends Enum<?>> getEnumClass() {
        return enumClass;
    }

}
