/*
 * Shows the postcodes of one country, taken from the environment's postcode cache, in a plain
 * combo box. setCountry rebuilds the items, optionally starting with a null entry. The renderer
 * displays each postcode's name, and getSelectedItem returns null for a String item or for no
 * selection.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;

import java.util.Collection;

import javax.swing.JComboBox;

public class PostcodeComboBox extends JComboBox<PostcodeModel>
{

    /** serialVersionUID. */
    private static final long serialVersionUID = -8314203842049717051L;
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
    public PostcodeComboBox(ModelEnviroment modelEnviroment, boolean withEmpty, boolean parcelAttachedElementsOnly)
    {
        this.modelEnviroment = modelEnviroment;
        this.withEmpty = withEmpty;
        this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;

        // Null renders as no text, which covers the empty entry that setCountry adds as null.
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
                    PostcodeModel postcode = (PostcodeModel) value;
                    return postcode.getName();
                }
            }

        });

    }

    /**
     * Each call reloads from the cache and clears the old items, so the previous selection is
     * lost.
     */
    public void setCountry(Country country)
    {
        // parcelAttachedElementsOnly is passed on to the cache query.
        Collection<PostcodeModel> postcodes = modelEnviroment.getPostcodeCache().getPostcodes(country, parcelAttachedElementsOnly);

        removeAllItems();

        if (withEmpty)
        {
            // The empty entry is null; getSelectedItem returns it as null, just as for no
            // selection.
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
        // The String check covers items that are not postcodes; a null selection passes through
        // the cast as null.
        Object o = super.getSelectedItem();
        if (o instanceof String)
        {
            return null;
        }

        return (PostcodeModel) o;
    }
}
