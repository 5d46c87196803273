/*
 * Extends the filter body contract with per-field visibility by type: a map from each field to the
 * types it shows in, the visible fields for a type, and a clear that keeps only result fields
 * visible in that type.
 */
package de.alrevio.peppergis.type.data;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface FiltersBodyWithType<F, T> extends FiltersBody<F> {

    Map<F, Set<T>> getFieldVisibleIn();

    Collection<F> getVisibleFields(T type, boolean addHeadLines);

    void clear(Set<F> fieldsToShowInData, T type);

}
