/*
 * Combo box of agency models whose items are labelled with the agency number and name.
 */
package de.alrevio.peppergis.client.gui.customer.agency;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.offer.AgencyModel;

import java.util.Collection;

public class AgencyComboBox extends AbstractModelComboBox<AgencyModel> {

  private static final long serialVersionUID = 1376301920320321886L;

  public AgencyComboBox(boolean emptyItem) {
    super(emptyItem);
  }

  public AgencyComboBox(Collection<AgencyModel> models, boolean emptyItem) {
    super(models, emptyItem);
  }

  @Override
  protected String getStringRepresentation(AgencyModel t) {
    // Same format as the list renderer in AgencyPane; for example number "12" and name "North"
    // give "12 - North".
    return t.getAgencyNumber() + " - " + t.getName();
  }
}
