/*
 * Adapts the generic attribute value descriptor dialog to subscriptions by filling in its hooks.
 * It supplies the window title and factories that wrap fresh subscription descriptor and static
 * choice models in their wrapper types. It also supplies a loader that fetches every subscription
 * descriptor from the subscription caller and wraps each one. Finally it fixes the attribute group
 * as SUBSCRIPTION and gives the base dialog a print option pane the user cannot change.
 */
package de.alrevio.peppergis.configuration.gui.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

public class SubscriptionAttributeValueDescriptorDialog
    extends
    AbstractAttributeValueDescriptorDialog<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

  private static final long serialVersionUID = -3915989680184750830L;

  public SubscriptionAttributeValueDescriptorDialog(final Window parent) {
    // The title is resolved through the static message resolver before the base constructor runs,
    // so it is looked up once, when the dialog is built.
    super(parent,
        ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.attributevaluedescriptor.title"));
  }

  @Override
  protected AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
    // A new, unsaved implementation is wrapped so the base dialog handles it through the
    // AttributeValueDescriptorModel interface, exactly like the descriptors loaded in fetchValues.
    return new SubscriptionAttributeValueDescriptorModelAttributeWrapper(
        new SubscriptionAttributeValueDescriptorModelImpl());
  }

  @Override
  protected StaticChoiceValueModel<SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
    // Same pattern as the descriptor factory: the static choice implementation is hidden behind
    // the generic StaticChoiceValueModel wrapper.
    return new SubscriptionStaticChoiceValueModelWrapper(
        new SubscriptionStaticChoiceAttributeValueModelImpl());
  }

  @Override
  protected Collection<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> fetchValues(
      final ModelEnviroment modelEnviroment) {
    // The descriptors come through the caller chain of the given environment. Each one is wrapped
    // in the same wrapper type used for new descriptors and kept in the collection's iteration
    // order. An empty result gives an empty list.
    final Collection<SubscriptionAttributeValueDescriptorModel> subscriptionAttributeValueDescriptorModels = modelEnviroment
        .getAllCaller()
        .getSubscriptionCaller()
        .getAllSubscriptionAttributeValueDescriptors();

    // Sized to the source count so the list never has to grow while it is filled.
    final Collection<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> attributeValueDescriptorModels = new ArrayList<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>>(
        subscriptionAttributeValueDescriptorModels.size());
    for (final SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel : subscriptionAttributeValueDescriptorModels) {
      attributeValueDescriptorModels
          .add(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(subscriptionAttributeValueDescriptorModel));
    }

    return attributeValueDescriptorModels;
  }

  @Override
  protected AttributeGroupType getAttributeGroupType() {
    return AttributeGroupType.SUBSCRIPTION;
  }

  @Override
  protected AttributePrintOptionPane getAttributePrintOptionPane(final WidthUnifier labelWidthUnifier) {
    // The pane is built with false as its first argument and then disabled, so subscription
    // descriptors show the print options but the user cannot edit them.
    final AttributePrintOptionPane attributePrintOptionPane = new AttributePrintOptionPane(false, labelWidthUnifier);
    attributePrintOptionPane.setEnabled(false);
    return attributePrintOptionPane;
  }

}
