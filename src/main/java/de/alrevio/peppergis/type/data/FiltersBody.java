/*
 * Sets the contract for the state behind a filter panel. It covers the field keys, the Swing panel
 * and checkbox for each field, the applied filter values with a change flag, and the sets of
 * result, default, mandatory and fixed fields. It also holds the headline fields that group other
 * fields, from which implementations work out the ordered list of visible fields.
 */
package de.alrevio.peppergis.type.data;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public interface FiltersBody<F> {
    F[] getAllFields();

    Map<F, Tupel<? extends JPanel, JCheckBox>> getFieldMap();

    void put(F key, Object data);

    void remove(F key);

    Map<F, Object> getAppliedDataMap();

    Set<F> getFieldsToShowInResult();

    Set<F> getDefaultFieldsToShowInResult();

    Set<F> getMandatoryFields();

    Set<F> getFixedFields();

    boolean isMandatory(F field);

    JPanel getFilterField(F field);

    JCheckBox getCheckBox(F field);

    Set<F> getAppliedDataKeys();

    F[] getFieldValues();

    Map<F, Set<F>> getHeadlines();

    void clear();

    void clear(Set<F> fieldsToShowInResult);

    boolean hasChanged();

    void clearChanged();

    Collection<F> getVisibleFields(boolean addHeadLines);

    Collection<F> getVisibleFields(VisibilityChecker<F> visibilityChecker, boolean addHeadLines);

    void resetFieldsToShow();
}
