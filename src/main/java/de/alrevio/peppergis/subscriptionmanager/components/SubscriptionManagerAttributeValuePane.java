/*
 * Attribute value pane for the subscription manager that keeps the superclass's fetch date
 * provider for reading values but takes the date used when saving from a second, separate
 * provider.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionAttributeValuePane;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;

import java.util.Date;
import java.util.Set;

public class SubscriptionManagerAttributeValuePane extends
    SubscriptionAttributeValuePane {

  private static final long serialVersionUID = 1L;
  private DateProvider saveDateProvider;

  public SubscriptionManagerAttributeValuePane(SubscriptionModel t,
      Set<AttributeGroupModel> groups,
      @SuppressWarnings("rawtypes") ModelEnviroment modelEnviroment,
      DateProvider fetchDateProvider,
      DateProvider saveDateProvider) {
    super(t, groups, modelEnviroment, fetchDateProvider);
    this.saveDateProvider = saveDateProvider;
  }
  
  @Override
  protected Date getSaveDate() {
    return saveDateProvider.getDate();
  }
}
