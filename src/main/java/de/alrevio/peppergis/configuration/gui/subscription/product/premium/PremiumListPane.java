/*
 * Editable list of premiums whose edit form is a PremiumPane; that form checks for duplicate keys
 * against this list's current elements. New entries start with empty text, a price of 0 and no
 * dates or image. Removing an entry calls delete on its model.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.premium;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.PremiumModelImpl;

import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

public class PremiumListPane extends AbstractEditableJListWithEditPane<PremiumModel> {

  private static final long serialVersionUID = -8178080997363392432L;

  public PremiumListPane(final ModelEnviroment modelEnviroment) {
    super(modelEnviroment, false, true, true, false);
  }

  @Override
  protected EditableSubComponent<PremiumModel> createEditComponent(final ModelEnviroment modelEnviroment) {
    return new PremiumPane(getModelEnviroment()) {

      private static final long serialVersionUID = -1192384352680564645L;

      @Override
      protected Collection<PremiumModel> getCurrentPremiums() {
        return PremiumListPane.this.getElements();
      }
    };
  }

  @Override
  protected void remove(final PremiumModel t) {
    // The model is told to delete itself instead of being dropped from a collection here.
    t.delete();
  }

  @Override
  protected String getStringRepresentation(final PremiumModel t) {
    // For key "P1" and name "Mug" the list shows "P1 - Mug".
    return t.getKey() + " - " + t.getName();
  }

  @Override
  protected Tupel<PremiumModel, Integer> createNewElement() {
    final PremiumModel model = new PremiumModelImpl();
    model.setDescription("");
    model.setImageValue(null);
    model.setPrice(0);
    model.setValidFrom(null);
    model.setValidTo(null);
    model.setName("");
    model.setKey("");

    // The tuple's second element is left null.
    return new Tupel<PremiumModel, Integer>(model, null);
  }

  @Override
  protected boolean isRemoveAble(final PremiumModel t) {
    // A premium can be removed only if the inherited rule allows it and the premium has no product
    // histories.
    return super.isRemoveAble(t) && t.isProductHistoriesEmpty();
  }
}
