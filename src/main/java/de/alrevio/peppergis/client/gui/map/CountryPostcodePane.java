/*
 * Lays out a country chooser and a postcode chooser side by side in one row. The postcode box
 * starts on the caller's default country, and each action event from the country box reloads it
 * for the newly chosen country. getSelectedPostcode reads from the postcode box, and setEnabled
 * switches both boxes along with the panel.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class CountryPostcodePane extends JPanel
{
    private static final long serialVersionUID = -5100497986691739789L;

    private CountryComboBox   country;
    private PostcodeComboBox  postcode;

    private ModelEnviroment   modelEnviroment;

    /**
     * Konstruktor.
     * 
     * @param modelEnviroment
     *            Die ModelEnviroment
     */
    public CountryPostcodePane(ModelEnviroment modelEnviroment)
    {
        super(new SpringLayout());

        this.modelEnviroment = modelEnviroment;

        buildLayout();

    }

    /**
     * Must run after modelEnviroment is assigned, because it reads the default country from it.
     */
    private void buildLayout()
    {
        Country defaultCountry = modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry();
        country = new CountryComboBox(false, defaultCountry);
        add(country);

        // The box is built without an empty entry and asks the cache for parcel-attached postcodes
        // only.
        postcode = new PostcodeComboBox(modelEnviroment, false, true);
        postcode.setCountry(defaultCountry);
        add(postcode);

        // Lay out the panel
        SpringUtilities.makeCompactGrid(this, // parent
                1, 2, // rows, cols
                2, 2, // initX, initY
                2, 2); // xPad, yPad

        // Each country action reloads the postcode list, which drops the current postcode
        // selection.
        country.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                Country country = CountryPostcodePane.this.country.getSelectedItem();
                CountryPostcodePane.this.postcode.setCountry(country);
            }
        });

    }

    public PostcodeModel getSelectedPostcode()
    {
        return postcode.getSelectedItem();

    }

    /**
     * Disabling the panel itself does not reach its child components, so each box is switched
     * explicitly.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        country.setEnabled(enabled);
        postcode.setEnabled(enabled);
    }

}
