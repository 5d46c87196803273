/*
 * A Swing "+" action asks the user for a new city name. It builds a city with an alias, a default
 * district with an empty name and its alias, and a relation linking that district to the current
 * postcode. Subclasses supply the postcode through getPostcode and receive the new city and
 * district through the doWith callbacks, then clear the street and house-number inputs. As an
 * ItemListener it re-checks its enabled state whenever an item is selected, so the button works
 * only while a postcode is present.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityAliasModelImpl;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

public abstract class NewCityAction extends AbstractAction implements ItemListener
  {
    private static final long serialVersionUID = 1L;
    private Component parent;
    private JTextField cityNameField;

    public NewCityAction(Component parent)
      {
        super("+");
        this.parent = parent;
        // One text field is reused for every dialog, which is why actionPerformed empties it
        // before showing it; 10 is only its column-width hint.
        cityNameField = new JTextField(10);
      }

    @Override
    public void actionPerformed(ActionEvent e)
      {
        // city name
        cityNameField.setText("");
        // The postcode is read once before the dialog, and that same value is used for the
        // duplicate check and for the new relation.
        PostcodeModel postcode = getPostcode();
        int r = JOptionPane.showConfirmDialog(
            SwingUtils.findWindowOrInternalFrameParent(parent),
            cityNameField,
            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"),
            JOptionPane.OK_CANCEL_OPTION);
        // Trimming makes input of only spaces count as blank, so the check below rejects it; after
        // Cancel or a blank name nothing is created and no message is shown.
        String newCity = cityNameField.getText().trim();
        if (r == JOptionPane.OK_OPTION && postcode != null
            && !StringUtil.isBlank(newCity))
          {
            // A name counts as a duplicate only when it equals, case-sensitively, the city name of
            // a district already linked to this postcode; cities under other postcodes are not
            // compared.
            for (PostcodeDistrictRelationModel rel : postcode
                .iterableDistricts())
              {
                if (newCity.equals(rel.getDistrict().getCity().getName()))
                  {
                    JOptionPane.showMessageDialog(
                        SwingUtils.findWindowOrInternalFrameParent(parent),
                        ModelEnviroment.getMessageResolver().resolveMessage(
                            "errors.nameExists", newCity),
                        ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                    // Returning here leaves every model untouched, and the user has to trigger the
                    // action again to enter another name.
                    return;
                  }
              }
            // create new Objects:
            // city
            CityModel newCityModel = new CityModelImpl();
            newCityModel.setName(newCity);
            // city alias
            CityAliasModel cityAlias = new CityAliasModelImpl();
            cityAlias.setCity(newCityModel);
            cityAlias.setName(newCity);
            // The alias stores the display name plus a search form derived from it by
            // StringUtil.normalize.
            cityAlias.setSearch(StringUtil.normalize(newCity));
            // default district
            DistrictModel newDistrict = new DistrictModelImpl();
            // The default district and its alias use empty strings for name and search text, and
            // the relation below ties this district, not the city itself, to the postcode.
            newDistrict.setName("");
            newDistrict.setCity(newCityModel);
            // default district alias
            DistrictAliasModel districtAlias = new DistrictAliasModelImpl();
            districtAlias.setDistrict(newDistrict);
            districtAlias.setName("");
            districtAlias.setSearch("");
            // postcode district relation
            PostcodeDistrictRelationModel newRel = new PostcodeDistrictRelationModelImpl();
            newRel.setDistrict(newDistrict);
            newRel.setPostcode(postcode);
            // Callbacks run city first, then district, and only then are the street and
            // house-number inputs cleared, because values chosen for the old city no longer match.
            doWithNewCity(newCityModel);
            doWithNewDistrict(newDistrict);
            clearStreet();
            clearHouseNo();
          }
      }

    @Override
    public void itemStateChanged(ItemEvent e)
      {
        // Only SELECTED events trigger a refresh, so the DESELECTED event that accompanies a
        // selection change does not re-evaluate twice.
        if (e.getStateChange() == ItemEvent.SELECTED)
          {
            setEnabled();
          }
      }

    public void setEnabled()
      {
        // The action is enabled exactly when the subclass reports a postcode, so a null postcode
        // greys out the button.
        setEnabled(getPostcode() != null);
      }

    public abstract PostcodeModel getPostcode();

    public abstract void doWithNewCity(CityModel city);

    public abstract void doWithNewDistrict(DistrictModel district);

    public abstract void clearStreet();

    public abstract void clearHouseNo();
  }
