/*
 * Adds to the enum filter body a map from each field to the types it is visible in. This lets
 * visible fields and result fields be limited to one type value. A field with no entry in the map
 * counts as visible in no type, and a null type makes every field visible.
 */
package de.alrevio.peppergis.type.data;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;

public class FiltersBodyEnumWithType<E extends Enum<E>, T extends Enum<T>> extends FiltersBodyEnum<E> implements FiltersBodyWithType<E, T> {

    private Class<T> typeClass;
    private EnumMap<E, Set<T>> fieldVisibleIn;

    public FiltersBodyEnumWithType(Class<E> enumClass, Class<T> typeClass) {
        super(enumClass);
        this.typeClass = typeClass;
        fieldVisibleIn = new EnumMap<>(enumClass);
    }

    @Override
    public EnumMap<E, Set<T>> getFieldVisibleIn() {
        return fieldVisibleIn;
    }

    @Override
    public Collection<E> getVisibleFields(T type, boolean withHeadlines) {
        return getVisibleFields(new VisibilityCheckerWithType(type), withHeadlines);
    }

    @Override
    public void clear(Set<E> fieldsToShowInResult, T type) {
        // Unlike the inherited clear(Set), the defaults are not restored. The shown set is emptied
        // in place and refilled with the given fields visible in the type, or with all of them
        // when the type is null.
        clear();
        getFieldsToShowInResult().clear();
        if (fieldsToShowInResult != null) {
            for (E e : fieldsToShowInResult) {
                if (type != null && (fieldVisibleIn.get(e) == null || !fieldVisibleIn.get(e).contains(type))) {
                    continue;
                }
                getFieldsToShowInResult().add(e);
            }
        }
    }

    protected class VisibilityCheckerWithType extends VisibilityChecker<E> {

        private T type;

        public VisibilityCheckerWithType(T type) {
            this.type = type;
        }

        @Override
        public boolean check(E e) {
            Set<T> visible = fieldVisibleIn.get(e);
            // A field with no entry gets an empty set here, so it is hidden for any non-null type.
            visible = visible != null ? visible : (typeClass == null ? null : EnumSet.noneOf(typeClass));
            return type == null || visible.contains(type);
        }
    }

}
