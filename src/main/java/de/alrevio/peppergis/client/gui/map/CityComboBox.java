/*
 * Fills a plain combo box with the CityModel entries reached through the districts of one
 * postcode. setPostcode does nothing when it gets the same postcode object again. Otherwise it
 * clears the items, preloads streets and parcels when the parcel filter is on, and collects each
 * district's city once. It then sorts the cities by name and adds them after an optional empty ""
 * entry. The renderer shows a city's name, and getSelectedItem turns the "" entry into null.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComboBox;

import org.ralsarix.util.StringUtil;

public class CityComboBox extends JComboBox
{

    /** serialVersionUID. */
    private static final long serialVersionUID = -8689228192946899816L;
    private boolean withEmpty;
    private boolean parcelAttchedElementsOnly;
    /**
     * Holds the last postcode passed to setPostcode; it is compared by identity, so repeating the
     * same object neither rebuilds the list nor resets the selection.
     */
    private PostcodeModel postcodeReminder;

    /**
     * Konstruktor.
     * 
     * @param withEmpty
     *            with empty
     * @param parcelAttachedElementsOnly
     *            parcel attached
     */
    public CityComboBox(boolean withEmpty, boolean parcelAttachedElementsOnly)
    {
        this.withEmpty = withEmpty;
        parcelAttchedElementsOnly = parcelAttachedElementsOnly;

        setRenderer(new AbstractStringListCellRenderer(getRenderer())
        {

            @Override
            protected String getString(Object value)
            {
                if (value == null || value instanceof String)
                {
                    return (String) value;
                }
                else
                {
                    CityModel cityModel = (CityModel) value;
                    return cityModel.getName();
                }
            }

        });

    }

    /**
     * Setzt die cities aus einer postcode anhand der districts.
     * 
     * @param postcodeModel
     *            the postcode model
     */
    public void setPostcode(PostcodeModel postcodeModel)
    {
        // This also returns early when null is passed twice in a row; the first null after a
        // postcode still clears the box.
        if (postcodeReminder == postcodeModel)
            return;

        this.postcodeReminder = postcodeModel;
        removeAllItems();
        if (postcodeModel == null)
            return;

        Set<CityModel> cities = new HashSet<CityModel>();
        // The parcel check needs streets and their parcels loaded, so the relations first get
        // their streets in one batch call and then all those streets get parcels in one batch
        // call. The casts require every relation and street to be the Impl class, or a
        // ClassCastException is thrown.
        if (parcelAttchedElementsOnly)
        {
            PostcodeDistrictRelationModelImpl.attachStreets(CollectionUtil.iterableToList(postcodeModel.iterableDistricts())
                    .stream().map(pdr -> (PostcodeDistrictRelationModelImpl) pdr).collect(Collectors.toList()));

            List<StreetModelImpl> streets = new LinkedList<>();
            for (PostcodeDistrictRelationModel postcodeDistrictRelation : postcodeModel.iterableDistricts())
            {
                for (StreetModel street : postcodeDistrictRelation.iterableStreets())
                {
                    streets.add((StreetModelImpl) street);
                }
            }

            StreetModelImpl.attachParcels(streets);
        }

        for (PostcodeDistrictRelationModel postcodeDistrictRelation : postcodeModel.iterableDistricts())
        {
            boolean found = true;

            // A relation counts only if one of its streets has parcels, and the first such street
            // ends the scan.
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
                cities.add(city);
            }
        }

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

        // The "" entry goes first, ahead of the sorted cities, and getSelectedItem reports it as
        // null.
        if (withEmpty)
        {
            addItem("");
        }

        for (CityModel city : cityList)
        {
            addItem(city);
        }

        // With zero or one city, the selection made while adding stays in place. JComboBox selects
        // the first added item, which is "" when withEmpty is set.
        if (cityList.size() > 1)
        {
            setSelectedIndex(-1);
        }

    }

    @Override
    public CityModel getSelectedItem()
    {
        Object o = super.getSelectedItem();
        // A null selection passes through the cast as null.
        if (o instanceof String)
        {
            return null;
        }

        return (CityModel) o;
    }
}
