/*
 * Offers the postcodes of one country in an auto-complete combo box, taking them from the
 * environment's postcode cache. setCountry rebuilds the items, optionally starting with a null
 * entry that toDisplayString shows as "". getSelectedItem treats a String, such as typed text, as
 * no postcode.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;

import java.util.Collection;

public class PostcodeAutoCompleteComboBox extends AbstractAutoCompleteComboBox<PostcodeModel>
{

    /** serialVersionUID. */
    private static final long serialVersionUID = -8314203842049717051L;
    /**
     * Must be non-null before setCountry is called, because that method reads the postcode cache
     * from it.
     */
    private ModelEnviroment   modelEnviroment;
    private boolean           withEmpty;
    private boolean           parcelAttachedElementsOnly;

    /**
     * Konstruktor.
     * 
     * @param modelEnviroment
     *            das modelEnviroment
     * @param withEmpty
     *            mit empty
     * @param parcelAttachedElementsOnly
     *            parcel attached only
     */
    public PostcodeAutoCompleteComboBox(ModelEnviroment modelEnviroment, boolean withEmpty,
                         boolean parcelAttachedElementsOnly)
    {
        this.modelEnviroment = modelEnviroment;
        this.withEmpty = withEmpty;
        this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;

    }

    public void setCountry(Country country)
    {
        // The cache is queried before the items are cleared, so if the query throws, the old list
        // stays.
        Collection<PostcodeModel> postcodes = modelEnviroment.getPostcodeCache().getPostcodes(country, parcelAttachedElementsOnly);

        removeAllItems();

        if (withEmpty)
        {
            // The empty entry is a null item; it shows as "" and is selected as null.
            addItem(null);
        }

        for (PostcodeModel model : postcodes)
        {
            addItem(model);
        }

    }

    @Override
    public PostcodeModel getSelectedItem()
    {
        Object o = super.getSelectedItem();
        if (o instanceof String)
        {
            return null;
        }

        return (PostcodeModel) o;
    }

    @Override
    public String toDisplayString(Object data)
    {
        // Any other object, such as a typed String, falls back to toString.
        if (data == null)
            return "";
        if (data instanceof PostcodeModel)
            return ((PostcodeModel) data).getName();
        else
            return data.toString();
    }

}
