package de.alrevio.peppergis.datamanager.util;

import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;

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

import org.ralsarix.util.datatypes.Tripel;

/**
 * Die Klasse FiltersBodyAttributes fasst die "Daten" eines Filters zusammen. Neben den
 * Formularfeldern und deren Inhalt gibt es zusätzliche Filterdaten wie die über die
 * Ergebnisliste darzustellenden {@link #fieldsToShowInResult} und die zu setzenden {@link #appliedDataMap}.
 */

public class FiltersBodyAttributes {
	/**
	 * Kept as passed in, not copied, so changes to the caller's array show up in getAllFields and
	 * getFieldValues.
	 */
	private final ParcelAttributeValueDescriptorModel[] fieldValues;
	private Map<ParcelAttributeValueDescriptorModel, Tripel<? extends JPanel, JCheckBox, JCheckBox>> fieldMap;
	private Map<ParcelAttributeValueDescriptorModel, Object> appliedDataMap;
	private Set<ParcelAttributeValueDescriptorModel> fieldsToShowInResult;
	private Set<ParcelAttributeValueDescriptorModel> mandatoryFields;
	
	private Map<ParcelAttributeValueDescriptorModel, Set<ParcelAttributeValueDescriptorModel>> headlines;
	/**
	 * Only put and remove set this flag, and they never reset it; only clearChanged does, so it
	 * stays true across later calls.
	 */
	private boolean changed;

    /**
     * Konstruktor des FiltersBodyAttributes, in dem auch die zusätzliche FilterDaten wie die Menge
     * der anzuwendenden Werte und der darzustellenden Daten initialisiert werden.
     *
     * @param fs Objektfelder
     */
	public FiltersBodyAttributes(ParcelAttributeValueDescriptorModel[] fs) {
		// Linked collections keep insertion order, so applied values, result fields and headlines
		// come back in the order they were added.
		this.fieldMap = new LinkedHashMap<>();
		this.appliedDataMap = new LinkedHashMap<>();
		this.fieldValues = fs;
		this.fieldsToShowInResult = new LinkedHashSet<>();
		this.mandatoryFields = new LinkedHashSet<>();
		this.headlines = new LinkedHashMap<>();
		clearChanged();
	}

    /**
     * Liefert alle Objektfelder auf die der Filter angewendet werden soll.
     *
     * @return Objektfelder die geprüft werden sollen.
     */
	public ParcelAttributeValueDescriptorModel[] getAllFields() {
		return fieldValues;
	}

    /**
     * Liefert die Abbildung auf die zum Objektfeld gehörenden Formularfeldern des Filters.
     *
     * @return Abbildung von Objektfelder auf die Formularfelder eines Filters
     */
	public Map<ParcelAttributeValueDescriptorModel, Tripel<? extends JPanel, JCheckBox, JCheckBox>> getFieldMap() {
		return fieldMap;
	}

    /**
     * Setzt den Wert bei dem Objektfeld.
     *
     * @param key Objektfeld
     * @param value neuer Wert
     */
	public void put(ParcelAttributeValueDescriptorModel key, Object value) {
		// A null value is stored only when the field's null-search box is ticked. The box is
		// checked only for null values, so then the key must be in fieldMap and not be a headline.
		// The map is written only if the key is new or the value differs, and changed is set then
		// too.
		if ((value != null || isSearchForNullValues(key))
				&& (changed |= !appliedDataMap.containsKey(key) || !mapEntryEquals(key, value))) {
			appliedDataMap.put(key, value);
		}
	}
	
	private boolean mapEntryEquals(ParcelAttributeValueDescriptorModel key, Object value) {
		// Null-aware comparison: a stored null matches only a null value.
		return appliedDataMap.get(key) == null ? value == null : appliedDataMap.get(key).equals(value);
	}

    /**
     * Entfernt den leeren Wert bei dem Objektfeld.
     *
     * @param key Objektfeld
     */
	public void removeNull(ParcelAttributeValueDescriptorModel key) {
		// Only an entry that exists and holds null is removed. An entry with a real value stays.
		if (appliedDataMap.containsKey(key) && appliedDataMap.get(key) == null){
			remove(key);
		}
	}
	
	public void remove(ParcelAttributeValueDescriptorModel key) {
		// A key that was never present leaves the changed flag as it is.
		changed |= appliedDataMap.containsKey(key);
		appliedDataMap.remove(key);
	}
	
	public Map<ParcelAttributeValueDescriptorModel, Object> getAppliedDataMap() {
		return appliedDataMap;
	}
	
	public Set<ParcelAttributeValueDescriptorModel> getFieldsToShowInResult() {
		return fieldsToShowInResult;
	}
	
	public Set<ParcelAttributeValueDescriptorModel> getMandatoryFields() {
		return mandatoryFields;
	}
	
	public boolean isMandatory(ParcelAttributeValueDescriptorModel e) {
		return mandatoryFields.contains(e);
	}
	
	public JPanel getFilterField(ParcelAttributeValueDescriptorModel field) {
		// Headlines have no form fields. Every other field must have an entry in fieldMap.
		if (headlines.containsKey(field))
			throw new RuntimeException("Field must not be a headline!");
		return fieldMap.get(field).getElement1();
	}
	
	public boolean isSearchForNullValues(ParcelAttributeValueDescriptorModel field) {
		if (headlines.containsKey(field))
			throw new RuntimeException("Field must not be a headline!");
		return fieldMap.get(field).getElement3() != null 
				&& fieldMap.get(field).getElement3().isSelected();
	}
	
	public JCheckBox getCheckBox(ParcelAttributeValueDescriptorModel field) {
		if (headlines.containsKey(field))
			throw new RuntimeException("Field must not be a headline!");
		return fieldMap.get(field).getElement2();
	}
	
	public Set<ParcelAttributeValueDescriptorModel> getAppliedDataKeys() {
		return appliedDataMap.keySet();
	}
	
	public ParcelAttributeValueDescriptorModel[] getFieldValues() {
		return fieldValues;
	}
	
	public Map<ParcelAttributeValueDescriptorModel, Set<ParcelAttributeValueDescriptorModel>> getHeadlines() {
		return headlines;
	}
	
	/**
	 * Empties the applied values without touching the changed flag.
	 */
	public void clear() {
		appliedDataMap.clear();
	}
	
	public void clear(Set<ParcelAttributeValueDescriptorModel> fieldsToShowInResult) {
		clear();
		// The existing set is refilled rather than replaced, so a set already returned by
		// getFieldsToShowInResult stays current. A null argument just empties it.
		this.fieldsToShowInResult.clear();
		if (fieldsToShowInResult != null)
			for (ParcelAttributeValueDescriptorModel e : fieldsToShowInResult)
				this.fieldsToShowInResult.add(e);
	}
	
	public boolean hasChanged() {
		return changed;
	}
	
	public void clearChanged() {
		changed = false;
	}

    /**
     * Liefert alle sichtbaren Felder, auf Wunsch mit den zugehörigen Überschriften ("headlines").
     *
     * @param withHeadlines Flag ob auch die Überschriften mit geliefert werden sollen.
     * @return Liste der sichtbaren Felder
     */
	public Collection<ParcelAttributeValueDescriptorModel> getVisibleFields(boolean withHeadlines) {
		return getVisibleFields(new VisibilityChecker<ParcelAttributeValueDescriptorModel>(), withHeadlines);
	}
	
	/**
	 * Walks the fields in array order. A field that is a key in headlines starts a block. The
	 * headline is then inserted in front of the first field of its set that the checker accepts,
	 * and not at all if none of them pass.
	 */
	public Collection<ParcelAttributeValueDescriptorModel> getVisibleFields(VisibilityChecker<ParcelAttributeValueDescriptorModel> checker, boolean withHeadlines) {
		List<ParcelAttributeValueDescriptorModel> visibleFieldList = new LinkedList<ParcelAttributeValueDescriptorModel>();
		ParcelAttributeValueDescriptorModel head = null;
		Set<ParcelAttributeValueDescriptorModel> body = null;
		// Works on a copy, so removing entries below leaves the instance's headlines intact. Each
		// headline starts a block once, even if it appears twice in the array. Without headlines
		// this stays null and is never read.
		Map<ParcelAttributeValueDescriptorModel, Set<ParcelAttributeValueDescriptorModel>> heads = withHeadlines ? new HashMap<ParcelAttributeValueDescriptorModel, Set<ParcelAttributeValueDescriptorModel>>(getHeadlines()) : null;
		
		for (ParcelAttributeValueDescriptorModel f : getFieldValues()) {
			if (withHeadlines && heads.get(f) != null) {
				head = f;
				// Copied, because the body is cleared below and must not empty the stored headline
				// set.
				body = new HashSet<ParcelAttributeValueDescriptorModel>(heads.get(f));
				heads.remove(f);
				continue;
			}
			if (checker.check(f)) {
				// Überschrift nur einmal vor dem ersten sichtbaren Feld ihres Blocks einfügen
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
	 * Accepts every field, so the one-argument overload keeps all fields.
	 */
	private class VisibilityChecker<E> {

        public boolean check(E field) {
            return true;
        }
	}
}
