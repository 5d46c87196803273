/*
 * An auto-complete combo box of street names, each entry holding every street with that name for a
 * given district or city and postcode. The setters collect streets reached through the
 * district-to-postcode relations that match the postcode. They can drop streets without parcels,
 * then group the streets by name, sorted with StringComparator. An optional empty string entry
 * comes first, and getSelectedItem returns null for it. Entries are shown by name through the
 * custom cell renderer.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.util.StringComparator;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class StreetAutoCompleteComboBox extends AbstractAutoCompleteComboBox<Tupel<String, Set<StreetModel>>> {

    private static final long serialVersionUID = 3502319834635693496L;
    /**
     * Whether each rebuild puts an empty string entry first, standing for no selection.
     */
    private boolean withEmpty;
    /**
     * When set, streets with no parcels are left out.
     */
    private boolean parcelAttachedElementsOnly;

    public StreetAutoCompleteComboBox(boolean withEmpty, boolean parcelAttachedElementsOnly) {
        this.withEmpty = withEmpty;
        this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;
        // Wraps the existing renderer so the list shows the same text as toDisplayString.
        this.setRenderer(new AbstractStringListCellRenderer(getRenderer()) {
            @Override
            protected String getString(Object value) {
                return toDisplayString(value);
            }

        });

    }

    public void setDistrict(DistrictModel districtModel, PostcodeModel postcodeModel) {
        setStreets(getStreets(districtModel, postcodeModel));
    }

    public void setCities(Collection<CityModel> cities, PostcodeModel postcode) {
        // Calls the attach helpers on the cities, then on their districts, then on the postcode
        // relations before getStreets walks those same relations; setCity makes none of these
        // calls.
        CityModelImpl.attachADistricts(cities);
        Set<DistrictModel> districts =
                cities.stream()
                .flatMap(c -> StreamSupport
                        .stream(c.iterableDistrict().spliterator(), false))
                .collect(Collectors.toSet());
        DistrictModelImpl.attachPostcodes(districts);
        Collection<PostcodeDistrictRelationModel> pdrs = districts.stream().flatMap(
                d -> StreamSupport
                .stream(d.iterablePostcodes().spliterator(), false))
                .collect(
                        Collectors.toSet());
        PostcodeDistrictRelationModelImpl.attachStreets(pdrs);
        Set<StreetModel> ss = new HashSet<>();
        cities
                .stream()
                .flatMap(o -> StreamSupport
                        .stream(o.iterableDistrict().spliterator(), false))
                .forEach(o -> ss.addAll(getStreets(o, postcode)));
        setStreets(ss);
    }

    public void setCity(CityModel city, PostcodeModel postcode) {
        Set<StreetModel> ss = new HashSet<>();
        city.iterableDistrict().forEach(o -> ss.addAll(getStreets(o, postcode)));
        setStreets(ss);
    }

    private Set<StreetModel> getStreets(DistrictModel districtModel, PostcodeModel postcodeModel) {
        // Either argument missing yields no streets, so the list ends up holding at most the empty
        // entry.
        if (districtModel == null || postcodeModel == null) {
            return new HashSet<>();
        }

        Set<PostcodeDistrictRelationModel> pdrs = new HashSet<>();
        for (PostcodeDistrictRelationModel pdr : districtModel.iterablePostcodes()) {
            if (postcodeModel.equals(pdr.getPostcode())) {
                pdrs.add(pdr);
            }
        }
        Set<StreetModel> streets = new HashSet<>();
        for (PostcodeDistrictRelationModel pdr : pdrs) {
            Set<StreetModel> ss = StreamSupport
                    .stream(pdr.iterableStreets().spliterator(),
                            false).collect(
                                    Collectors.toSet());
            // Parcels are attached before isParcelsEmpty is checked.
            StreetModelImpl.attachParcels(ss);
            for (StreetModel street : ss) {
                if (parcelAttachedElementsOnly && street.isParcelsEmpty()) {
                    continue;
                }
                streets.add(street);
            }

        }
        return streets;
    }

    private void setStreets(Set<StreetModel> streets) {
        super.clear();
        // A null set leaves the combo completely empty, without even the empty entry.
        if (streets == null) {
            return;
        }
        if (withEmpty) {
            addItem("");
        }

        // one entry per street name, holding all streets of that name
        Map<String, List<StreetModel>> m = streets.stream().collect(
                Collectors.groupingBy(o -> StringUtil.nullToEmpty(o.getName())));
        m.keySet().stream().sorted(new StringComparator<String>(true)).forEach(
                o -> addItem(new Tupel<String, Set<StreetModel>>(o, new HashSet<StreetModel>(m
                        .get(o)))));

    }

    @Override
    public Tupel<String, Set<StreetModel>> getSelectedItem() {
        Object o = super.getSelectedItem();
        // The empty String entry maps to null, so only real street groups are returned.
        return o == null || o instanceof String ? null : (Tupel) o;
    }

    @Override
    public String toDisplayString(Object data) {
        // Null and String entries are shown as they are; tuples are shown by street name.
        return data == null || data instanceof String ? (String) data
                : ((Tupel<String, Set<StreetModel>>) data).getElement1();
    }

}
