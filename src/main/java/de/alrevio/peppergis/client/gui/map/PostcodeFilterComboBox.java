/*
 * Keeps every postcode grouped by country and shows only the current country's postcodes in an
 * auto-completing combo box. setPostcodes rebuilds the per-country lists and clears the current
 * country, and setCountry then swaps the visible data to that country's list. setSelectedPostcode
 * switches to the postcode's country before selecting it, so the item is in the shown list. The
 * inner model skips re-selecting a value equal to the one last passed to setPrevious, and
 * otherwise writes the item's display text into the editor before selecting it.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.autocompletion.AbstractAutoCompleteFilterComboBox;
import de.alrevio.peppergis.client.gui.autocompletion.MyDefaultComboBoxModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;

public class PostcodeFilterComboBox extends AbstractAutoCompleteFilterComboBox<PostcodeModel> {

    private static final long serialVersionUID = 1L;
    /**
     * After setPostcodes this holds an entry for every Country value, each its own ArrayList, so
     * addPostcode can add the first postcode of a country.
     */
    private Map<Country, List<PostcodeModel>> postcodeMap;
    /**
     * The country whose list is shown; null after setPostcodes until setCountry is called with a
     * country.
     */
    private Country country;

    public PostcodeFilterComboBox() {
        // Collections.emptyList() is typed as a List, so this resolves to the List constructor.
        this(Collections.<PostcodeModel> emptyList());
    }

    public PostcodeFilterComboBox(Collection<PostcodeModel> models) {
        // Copies the collection into a new ArrayList so the List constructor can be used.
        this(new ArrayList<>(models));
    }

    public PostcodeFilterComboBox(List<PostcodeModel> models) {
        super(models);
        // Runs after super(models) has filled the combo; it builds postcodeMap and resets the
        // country to null.
        setPostcodes(models);
    }

    @Override
    protected FilterComboBoxModel<PostcodeModel> getComboBoxModel() {
        return new ModifiedAutoCompleteComboxBoxModel<>();
    }

    public PostcodeModel getSelectedPostcode() {
        return getSelectedItem();
    }

    /**
     * Adds to the list of the country last set by setCountry and to the visible items, so the
     * postcode stays in place when that country is loaded again.
     */
    public void addPostcode(PostcodeModel postcode) {
        postcodeMap.get(country).add(postcode);
        addItem(postcode);
    }

    public void setPostcodes(final Collection<PostcodeModel> postcodes) {
        country = null;
        postcodeMap = new EnumMap<>(Country.class);
        postcodes.forEach(p -> {
            Country c = p.getCountry();
            List<PostcodeModel> l = postcodeMap.get(c);
            if (l == null) {
                l = new LinkedList<>();
                postcodeMap.put(c, l);
            }
            l.add(p);
        });
        // Ensures every Country value maps to its own mutable ArrayList, including countries with
        // no postcodes, so later lookups by country find a list to show or extend.
        for (Country c : Country.values()) {
            List<PostcodeModel> l = postcodeMap.get(c);
            postcodeMap.put(c, l == null ? new ArrayList<>() : new ArrayList<>(l));

        }

    }

    public void setCountry(Country country) {
        // Compared by reference, so setting the same country again does not reload the list;
        // setPostcodes resets the country to null so the next setCountry always reloads.
        if (country != this.country) {
            this.country = country;
            List<PostcodeModel> postcodes = postcodeMap.get(country);
            if (postcodes != null) {
                setDataList(postcodes);
            }
        }
    }

    public void setSelectedPostcode(PostcodeModel postcodeModel) {
        // A null postcode clears the selection but leaves the current country and its list
        // unchanged.
        if (postcodeModel != null) {
            setCountry(postcodeModel.getCountry());
        }
        setSelectedItem(postcodeModel);
    }

    @Override
    public String toDisplayString(Object data) {
        if (data instanceof PostcodeModel) {
            PostcodeModel m = (PostcodeModel) data;
            return m.getName();
        }
        // Null stays null; any non-postcode object is shown as the placeholder text "<NA>".
        return data == null ? null : "<NA>";
    }

    protected class ModifiedAutoCompleteComboxBoxModel<E> extends MyDefaultComboBoxModel<E>
            implements
            FilterComboBoxModel<E> {

        private static final long serialVersionUID = -591004235276789357L;
        /**
         * Starts as a fresh Object that equals nothing else, so the first selection, even of null,
         * is never skipped.
         */
        private Object previous = new Object();

        private ModifiedAutoCompleteComboxBoxModel() {
            super();
        }

        @Override
        public void setSelectedItem(Object o) {

            // A selection equal to the value last given to setPrevious is ignored; for example,
            // after setPrevious(p), setSelectedItem(p) changes neither the editor text nor the
            // selection. This method never updates previous itself.
            if (previous == null && o == null
                    || new EqualsBuilder().append(o, previous).isEquals()) {
                return;
            }
            String displayString = toDisplayString(o);
            setAutoEditorText(displayString);
            super.setSelectedItem(o);
        }

        @Override
        public void setPrevious(Object previous) {
            this.previous = previous;
        }

    }

}
