/*
 * A Swing "+" action prompts for a district name and creates a district under the current city,
 * with an alias and a relation to the current postcode. The subclass provides the postcode and
 * city, receives the new district through doWithNewDistrict, and then clears the street and house
 * number. It listens for item selection and enables itself only while both a postcode and a city
 * are present.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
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

public abstract class NewDistrictAction extends AbstractAction implements ItemListener
  {
    private static final long serialVersionUID = 1L;
    private Component parent;
    private JTextField districtNameField;

    public NewDistrictAction(Component parent)
      {
        super("+");
        this.parent = parent;
        districtNameField = new JTextField(10);
      }

    @Override
    public void actionPerformed(ActionEvent e)
      {
        // district name
        districtNameField.setText("");
        // Postcode and city are fetched once before the dialog and reused for the duplicate check,
        // the new district and the relation.
        PostcodeModel postcode = getPostcode();
        CityModel city = getCity();
        int r = JOptionPane.showConfirmDialog(
            SwingUtils.findWindowOrInternalFrameParent(parent),
            districtNameField,
            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"),
            JOptionPane.OK_CANCEL_OPTION);
        // The condition below does not test the trimmed name for blankness, so an empty entry
        // still goes on to the duplicate check and, if no district matches, becomes the new
        // district's name.
        String newDistrict = districtNameField.getText().trim();
        if (r == JOptionPane.OK_OPTION && postcode != null && city != null)
          {
            for (PostcodeDistrictRelationModel rel : postcode
                .iterableDistricts())
              {
                // Names are compared case-sensitively against every district linked to this
                // postcode, whatever city it belongs to. For example, if NewCityAction already
                // created a default district named "" for this postcode, an empty entry is
                // reported as existing.
                if (newDistrict.equals(rel.getDistrict().getName()))
                  {
                    JOptionPane.showMessageDialog(
                        SwingUtils.findWindowOrInternalFrameParent(parent),
                        ModelEnviroment.getMessageResolver().resolveMessage(
                            "errors.nameExists", newDistrict),
                        ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                    return;
                  }
              }

            // create new Objects:
            // district
            DistrictModel newDistrictModel = new DistrictModelImpl();
            newDistrictModel.setName(newDistrict);
            // The district is attached to the current city, while its link to the postcode comes
            // only from the relation built below.
            newDistrictModel.setCity(city);
            // district alias
            DistrictAliasModel districtAlias = new DistrictAliasModelImpl();
            districtAlias.setDistrict(newDistrictModel);
            districtAlias.setName(newDistrict);
            districtAlias.setSearch(StringUtil.normalize(newDistrict));
            // postcode district relation
            PostcodeDistrictRelationModel newRel = new PostcodeDistrictRelationModelImpl();
            newRel.setDistrict(newDistrictModel);
            newRel.setPostcode(postcode);

            // Only the district goes to the subclass because the city is unchanged, so afterwards
            // just the street and house number are cleared.
            doWithNewDistrict(newDistrictModel);
            clearStreet();
            clearHouseNo();
          }
      }

    @Override
    public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() == ItemEvent.SELECTED)
          {
            setEnabled();
          }
      }

    public void setEnabled()
      {
        // Both a postcode and a city are required; if either is null, the button is disabled.
        setEnabled(getPostcode() != null && getCity() != null);
      }

    public abstract PostcodeModel getPostcode();

    public abstract CityModel getCity();

    public abstract void doWithNewDistrict(DistrictModel district);

    public abstract void clearStreet();

    public abstract void clearHouseNo();
  }
