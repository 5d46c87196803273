/*
 * A Swing "+" action prompts for a street name and creates a street with an alias under the
 * postcode-district relation shared by the current postcode and district. The subclass supplies
 * the postcode and district, receives the new street through doWithNewStreet, and then clears the
 * house number. getRelation resolves that relation both when the button's enabled state is
 * refreshed on item selection and on each invocation.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

public abstract class NewStreetAction extends AbstractAction implements ItemListener
  {
    private static final long serialVersionUID = 1L;
    private Component parent;
    private JTextField streetNameField;

    public NewStreetAction(Component parent)
      {
        super("+");
        this.parent = parent;
        streetNameField = new JTextField(10);
      }

    @Override
    public void actionPerformed(ActionEvent e)
      {
        // street name
        streetNameField.setText("");
        // The relation is resolved once before the dialog; a null result, meaning no postcode, no
        // district or no shared relation, creates nothing even after OK.
        PostcodeDistrictRelationModel relation = getRelation();
        int r = JOptionPane.showConfirmDialog(
            SwingUtils.findWindowOrInternalFrameParent(parent),
            streetNameField,
            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"),
            JOptionPane.OK_CANCEL_OPTION);
        String newStreet = streetNameField.getText().trim();
        if (r == JOptionPane.OK_OPTION && relation != null
            && !StringUtil.isBlank(newStreet))
          {
            // Duplicate names are searched only among the streets of this relation, so the same
            // name can exist under another postcode and district pair.
            for (StreetModel street : relation.iterableStreets())
              {
                if (newStreet.equals(street.getName()))
                  {
                    JOptionPane.showMessageDialog(
                        SwingUtils.findWindowOrInternalFrameParent(parent),
                        ModelEnviroment.getMessageResolver().resolveMessage(
                            "errors.nameExists", newStreet),
                        ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                    return;
                  }
              }
            // create new Objects:
            // street
            StreetModel newStreetModel = new StreetModelImpl();
            newStreetModel.setName(newStreet);
            newStreetModel.setPostcodeDistrictRelation(relation);
            // street alias
            StreetAliasModel districtAlias = new StreetAliasModelImpl();
            districtAlias.setStreet(newStreetModel);
            districtAlias.setName(newStreet);
            districtAlias.setSearch(StringUtil.normalize(newStreet));
            // Only the house number is cleared afterwards, because the postcode and district stay
            // valid for the new street.
            doWithNewStreet(newStreetModel);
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
        setEnabled(getRelation() != null);
      }

    /**
     * Finds a relation that appears both among the postcode's districts and among the district's
     * postcodes by loading the first side into a HashSet and probing it with the second. Matching
     * depends on equals and hashCode of the relation models. The first hit in the district's
     * iteration order is returned, and null is returned when either input is null or nothing is
     * shared.
     */
    public PostcodeDistrictRelationModel getRelation()
      {
        PostcodeModel postcode = getPostcode();
        DistrictModel district = getDistrict();
        if (postcode != null && district != null)
          {
            HashSet<PostcodeDistrictRelationModel> set = new HashSet<PostcodeDistrictRelationModel>(); // HashSet enthält keine doppelten Einträge
            postcode.iterableDistricts().forEach(r -> set.add(r));
            for (PostcodeDistrictRelationModel rel : district
                .iterablePostcodes())
              {
                if (set.contains(rel))
                  {
                    return rel;
                  }
              }
          }
        return null;
      }

    public abstract PostcodeModel getPostcode();

    public abstract DistrictModel getDistrict();

    protected abstract void doWithNewStreet(StreetModel street);

    protected abstract void clearHouseNo();
  }
