/*
 * Offers cities in an auto-complete combo box where each entry pairs a city name with the set of
 * CityModel objects that share that name. setCities groups any collection of cities by name, sorts
 * the names, and hands the entries to the superclass either as the new data list or as a filter.
 * The constructor loads every city from the street-net caller when an environment is given, and
 * setPostcode narrows the list to cities reached through a postcode's districts.
 * getSelectedItem(PostcodeModel) turns the selected name back into matching cities, optionally
 * limited to one postcode, and the renderer and toDisplayString show only the name.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.util.StringComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class CityAutoCompleteComboBox extends AbstractAutoCompleteComboBox<Tupel<String, Set<CityModel>>>
{

    /** serialVersionUID. */
    private static final long serialVersionUID = -8689228192946899816L;
    private boolean           withEmpty;
    /**
     * When true, setPostcode keeps a district's city only if at least one street of that
     * postcode-district relation has parcels.
     */
    private boolean           parcelAttchedElementsOnly;

    /**
     * Konstruktor.
     * 
     * @param modelEnviroment
     *            Die model environment
     * @param withEmpty
     *            with empty
     * @param parcelAttachedElementsOnly
     *            parcel attached
     */
    public CityAutoCompleteComboBox(ModelEnviroment modelEnviroment, boolean withEmpty,
                                    boolean parcelAttachedElementsOnly)
    {
        this.withEmpty = withEmpty;
        this.parcelAttchedElementsOnly = parcelAttachedElementsOnly;

        // The renderer delegates to toDisplayString, so list cells and the other uses of
        // toDisplayString in this class show the same name text.
        setRenderer(new AbstractStringListCellRenderer(getRenderer())
        {

            @Override
            protected String getString(Object value)
            {
                return CityAutoCompleteComboBox.this.toDisplayString(value);
            }

        });
        // With a null environment nothing is loaded, and the box stays unfilled until setCities or
        // setPostcode is called.
        if (modelEnviroment != null)
        {
            setCities(modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllCities(true), true);
        }

    }

    @Override
    public Tupel<String, Set<CityModel>> getSelectedItem()
    {
        // A plain String, such as typed text, and no selection both give null, so callers only
        // ever get name groups.
        Object o = super.getSelectedItem();
        if (o == null || o instanceof String)
        {
            return null;
        }
        else
        {
            // Unchecked cast: every non-String item is assumed to be a name group built by
            // setCities.
            return (Tupel<String, Set<CityModel>>) o;
        }
    }

    /**
     * gets the selected item based on a postcode. (names can be reused so we
     * just return multiple cities in this case)
     * 
     * @param postcode
     *            the postcode
     * @return the city set
     */
    public Tupel<String, Set<CityModel>> getSelectedItem(PostcodeModel postcode)
    {
        Tupel<String, Set<CityModel>> o = getSelectedItem();
        if (o == null)
            return null;

        String s = o.getElement1();

        List<Tupel<String, Set<CityModel>>> cities = this.getAll();

        // Gathers the cities of every entry whose name equals the selected name (EqualsBuilder
        // uses equals and treats two nulls as equal), then keeps only cities that have a district
        // linked to the postcode. Example: "Neustadt" grouping three cities, with postcode P
        // linked through a district to one of them, gives ("Neustadt", {that city}).
        Set<CityModel> set = cities.stream().filter(c -> new EqualsBuilder().append(s, c.getElement1()).isEquals())
                .flatMap(t -> t.getElement2().stream())
                .filter( c-> {
                    // are we filtered for postcode?
                    if (postcode == null)
                        return true;

                    // Walks from city to districts to postcode-district relations to postcodes,
                    // and stops at the first postcode equal to the argument.
                    return StreamSupport.stream(c.iterableDistrict().spliterator(), false)
                            .flatMap(d -> StreamSupport.stream(d.iterablePostcodes().spliterator(), false))
                            .map(pdr -> pdr.getPostcode())
                            .filter(p -> new EqualsBuilder().append(postcode, p).isEquals()).findAny().isPresent();

                })
                .collect(Collectors.toSet());

        // Always a new tuple; its set is empty when no city of that name touches the postcode.
        return new Tupel<String, Set<CityModel>>(s, set);
    }

    @Override
    public String toDisplayString(Object data)
    {
        // Strings, including typed text, show as themselves and null stays null; anything else is
        // taken as a name group.
        if (data == null || data instanceof String)
            return (String) data;
        else
            return ((Tupel<String, Set<CityModel>>) data).getElement1();
    };

    /**
     * setzt die informationen.
     * 
     * @param cities
     *            die cities
     * @param clear
     *            wenn gesetzt, wird die datenliste ersetzt, sonst gefiltert
     */
    public void setCities(Collection<CityModel> cities, boolean clear)
    {
        // A null collection is ignored, so the current entries and selection stay as they are.
        if (cities == null)
            return;

        // Cities are grouped by name and the names sorted with StringComparator. A missing name
        // is grouped as "".
        List<Tupel<String, Set<CityModel>>> ds = new ArrayList<>();

        // gruppiere nach namen
        Map<String, List<CityModel>> m = cities.stream().collect(Collectors.groupingBy(o1 -> StringUtil.nullToEmpty(o1.getName())));
        // sortiere alphanumerisch
        m.keySet().stream().sorted(new StringComparator<String>(true))
                .forEach(o2 -> ds.add(new Tupel<String, Set<CityModel>>(o2, new HashSet<>(m.get(o2)))));
        if (clear)
            setDataList(ds);
        else
            setFiltered(ds);
        // The choice depends on the number of input cities, not on the number of groups. One city
        // selects the first entry, while two cities with the same name produce a single entry but
        // still clear the selection to -1.
        setSelectedIndex(cities.size() == 1 ? 0 : -1);
    }


    /**
     * Setzt die cities aus einer postcode anhand der districts.
     * 
     * @param postcodeModel
     *            the postcode model
     */
    public void setPostcode(PostcodeModel postcodeModel)
    {
        // Items are removed before the null check, so passing null only empties the box.
        removeAllItems();
        if (postcodeModel == null)
            return;

        Set<CityModel> cities = new HashSet<CityModel>();

        for (PostcodeDistrictRelationModel postcodeDistrictRelation : postcodeModel.iterableDistricts())
        {
            // Without the parcel filter, every relation's city counts.
            boolean found = true;

            if (parcelAttchedElementsOnly)
            {
                found = false;
                for (StreetModel street : postcodeDistrictRelation.iterableStreets())
                {
                    if (!street.isParcelsEmpty())
                    {
                        found = true;
                        break;
                    }
                }
            }

            if (found)
            {
                DistrictModel district = postcodeDistrictRelation.getDistrict();
                CityModel city = district.getCity();
                // The HashSet keeps a city reached through several districts only once.
                cities.add(city);
            }
        }

        // setCities groups the names again and sorts them with StringComparator, so that sort
        // decides the final order.
        List<CityModel> cityList = new ArrayList<>(cities);

        Collections.sort(cityList, new Comparator<CityModel>()
        {
            @Override
            public int compare(CityModel o1, CityModel o2)
            {
                String name1 = StringUtil.nullToEmpty(o1.getName());
                String name2 = StringUtil.nullToEmpty(o2.getName());
                return name1.compareTo(name2);
            }
        });

        // Passing false makes setCities call setFiltered with the new groups instead of
        // setDataList.
        setCities(cityList, false);
    }


}
