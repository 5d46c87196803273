/*
 * Lists a city's districts in a combo box, sorted by name, with an optional empty "" entry first.
 * When parcelAttachedElementsOnly is set, it keeps only districts that have a street with parcels.
 * setCity loads nothing itself; the parcel check reads whatever postcodes, streets and parcels the
 * districts already hold. getSelectedItem maps the "" entry to null.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.StreetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

import org.ralsarix.util.StringUtil;

public class DistrictAutoCompleteComboBox extends JComboBox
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
    public DistrictAutoCompleteComboBox(boolean withEmpty, boolean parcelAttachedElementsOnly)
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
        // Clearing comes first, so a null city leaves an empty box.
        removeAllItems();
        if (cityModel == null)
            return;

        // The "" entry is added before the sort, so it stays first and the sort orders only the
        // DistrictModel entries.
        if (withEmpty)
        {
            addItem("");
        }

        // Sizes the list from the district count; the parcel filter may add fewer.
        List<DistrictModel> districts = new ArrayList<DistrictModel>(cityModel.countDistrict());

        for (DistrictModel districtModel : cityModel.iterableDistrict())
        {
            if (parcelAttachedElementsOnly)
            {
                // check
                if (checkParcelAttached(districtModel))
                    districts.add(districtModel);
            }
            else
            {
                districts.add(districtModel);
            }
        }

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
     * Returns true at the first street with parcels across all of the district's postcode
     * relations; a district with no relations or no streets gives false.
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
