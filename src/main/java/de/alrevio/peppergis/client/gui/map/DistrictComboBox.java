/*
 * Lists a city's districts in a combo box, sorted by name, with an optional empty "" entry first.
 * Before filtering, setCity batch-loads the postcodes, streets and parcels of all the city's
 * districts, so the parcel check runs on loaded data. With parcelAttachedElementsOnly, it keeps
 * only districts that have at least one street with parcels. getSelectedItem maps the "" entry to
 * null.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.util.ModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

import org.ralsarix.util.StringUtil;

public class DistrictComboBox extends JComboBox
{

    /** serialVersionUID. */
    private static final long serialVersionUID = -8689228192946899816L;
    private boolean           withEmpty;
    private boolean           parcelAttachedElementsOnly;

    /**
     * Konstruktor.
     * 
     * @param withEmpty
     *            with empty
     * @param parcelAttachedElementsOnly
     *            parcel attached
     */
    public DistrictComboBox(boolean withEmpty, boolean parcelAttachedElementsOnly)
    {
        this.withEmpty = withEmpty;
        this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;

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
                    DistrictModel districtModel = (DistrictModel) value;
                    return districtModel.getName();
                }
            }

        });

    }

    /**
     * Setzt die Districts aus einer postcode anhand der districts.
     * 
     * @param cityModel
     *            the city model
     */
    public void setCity(CityModel cityModel)
    {
        // Clearing comes first, so a null city leaves an empty box and loads nothing.
        removeAllItems();
        if (cityModel == null)
            return;

        if (withEmpty)
        {
            addItem("");
        }

        // Loading runs on every call, even when the parcel filter is off.
        attachParcels(cityModel);

        List<DistrictModel> districts = new ArrayList<DistrictModel>(cityModel.countDistrict());

        for (DistrictModel districtModel : cityModel.iterableDistrict())
        {
            // Districts without a street with parcels are skipped; without the filter, every
            // district is kept.
            if (parcelAttachedElementsOnly)
            {
                // check
                if (!checkParcelAttached(districtModel))
                {
                    continue;
                }
            }

            districts.add(districtModel);
        }

        // Nulls sort as "", so unnamed districts come first after the "" entry.
        Collections.sort(districts, new Comparator<DistrictModel>()
        {
            @Override
            public int compare(DistrictModel o1, DistrictModel o2)
            {
                String name1 = StringUtil.nullToEmpty(o1.getName());
                String name2 = StringUtil.nullToEmpty(o2.getName());
                return name1.compareTo(name2);
            }
        });

        for (DistrictModel districtModel : districts)
        {
            addItem(districtModel);
        }

    }

    /**
     * Returns true at the first street with parcels over all of the district's postcode relations,
     * and false when there is none.
     */
    private boolean checkParcelAttached(DistrictModel districtModel)
    {
        for (PostcodeDistrictRelationModel pdr : districtModel.iterablePostcodes())
        {
            for (StreetModel street : pdr.iterableStreets())
            {
                if (!street.isParcelsEmpty())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Laedt postcodes, streets und parcels der districts einer city.
     * 
     * @param city
     *            das CityModel
     */
    private void attachParcels(CityModel city)
    {
        // Loads one level at a time, each with a single batch call: the districts get postcode
        // relations, then the relations get streets, then the streets get parcels. Each level
        // reads what the previous call attached. The HashSets pass a relation or street reached
        // from several districts only once. The casts require every model to be the Impl class.
        Collection<DistrictModelImpl> districts = ModelUtil.castCollectionToImpl(city.iterableDistrict());
        DistrictModelImpl.attachPostcodes(districts);
        Collection<PostcodeDistrictRelationModelImpl> pdrs = new HashSet<>();
        districts.forEach(d -> pdrs.addAll(ModelUtil.castCollectionToImpl(d.iterablePostcodes())));
        PostcodeDistrictRelationModelImpl.attachStreets(pdrs);
        Set<StreetModelImpl> streets = new HashSet<>();
        pdrs.forEach(pdr -> streets.addAll(ModelUtil.castCollectionToImpl(pdr.iterableStreets())));
        StreetModelImpl.attachParcels(streets);
    }

    @Override
    public DistrictModel getSelectedItem()
    {
        // A null selection passes through the cast as null.
        Object o = super.getSelectedItem();
        if (o instanceof String)
        {
            return null;
        }

        return (DistrictModel) o;
    }
}
