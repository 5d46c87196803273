/*
 * A Swing "+" action asks for a postcode name, validates it, and hands a new postcode model for
 * the held country to the subclass. The subclass then clears the city, district, street and
 * house-number inputs. Validation in checkInput returns a message key or null and runs before any
 * model is built. Besides the country, the action holds a ModelEnviroment whose street-net caller
 * is queried for an existing postcode with the same name.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

public abstract class NewPostcodeAction extends AbstractAction implements
    ItemListener
  {
    private static final long serialVersionUID = 1L;
    private Component parent;
    private JTextField postcodeNameField;
    /**
     * This country is used both for the existence query in checkInput and for the new model;
     * setCountry replaces it for later invocations.
     */
    private Country country;
    private ModelEnviroment modelEnvironment;

    public NewPostcodeAction(Component parent, Country country,
        ModelEnviroment modelEnvironment)
      {
        super("+");
        this.parent = parent;
        this.country = country;
        this.modelEnvironment = modelEnvironment;
        postcodeNameField = new JTextField(10);
      }

    @Override
    public void actionPerformed(ActionEvent e)
      {
        // postcode name
        postcodeNameField.setText("");
        Container p = SwingUtils.findWindowOrInternalFrameParent(parent);
        MessageResolver mr = ModelEnviroment.getMessageResolver();
        String pc = null;
        // Only OK_OPTION has a case, so Cancel or closing the dialog leaves the switch without any
        // effect.
        switch (JOptionPane.showConfirmDialog(p, postcodeNameField,
            mr.resolveMessage("messages.default.name"),
            JOptionPane.OK_CANCEL_OPTION))
          {
            case JOptionPane.OK_OPTION:
              {
                // check input
                pc = postcodeNameField.getText().trim();
                String err = checkInput(pc);
                if (err != null)
                  {
                    // The error key is resolved with the entered text as its argument, so the
                    // message can name the rejected postcode.
                    JOptionPane.showMessageDialog(p,
                        mr.resolveMessage(err, pc),
                        mr.resolveMessage("messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                    return;
                  }

                // create postcode model
                PostcodeModel newPostcodeModel = new PostcodeModelImpl();
                newPostcodeModel.setName(pc);
                newPostcodeModel.setCountry(getCountry());
                doWithNewPostcode(newPostcodeModel);
                clearCityDistrictStreetHouseNo();
              }
          }
      }

    /**
     * Checks run in order and the first failure wins: blank input, then a remote lookup of the
     * same name in the current country, then the positive-integer test. For example, "  " yields
     * the empty-input key without any lookup, "abc" that is not found yields the bigint key, and a
     * name that is found yields errors.nameExists even when it is numeric.
     */
    protected String checkInput(String s)
      {
        String err = null;
        if (StringUtil.isBlank(s))
          {
            err = "zepo.message.input.empty";
          }
        else if (modelEnvironment.getAllCaller().getStreetNetCaller()
            .fetchPostcodeWithNameAndCountry(country, s) != null)
          {
            err = "errors.nameExists";
          }
        else if (!StringUtil.isPositiveInteger(s))
          {
            err = "errors.import.no_parsable_bigint";
          }
        return err;
      }

    protected abstract void doWithNewPostcode(PostcodeModel postcode);

    protected abstract void clearCityDistrictStreetHouseNo();

    public Country getCountry()
      {
        return country;
      }

    public void setCountry(Country country)
      {
        this.country = country;
      }
  }
