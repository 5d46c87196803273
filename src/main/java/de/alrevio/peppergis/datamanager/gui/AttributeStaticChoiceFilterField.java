/*
 * Offers a fixed list of choices for one parcel attribute in a combo box, with an extra leading
 * entry that stands for no constraint. Each entry wraps either a choice model or, for the leading
 * entry, only a label. getValue and getText read the selected wrapper, so the leading entry yields
 * null and an empty text. Listeners added through addValueChangeListener are told of each new
 * selection.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;

public class AttributeStaticChoiceFilterField extends
    AbstractFilterField {

  private static final long serialVersionUID = 1L;

  private JComboBox<ParcelStaticChoiceValueItem> comboBox;

  private ParcelStaticChoiceValueItem noConstraintItem;

  public AttributeStaticChoiceFilterField(
          final ParcelAttributeValueDescriptorModel descriptor) {
    super(null);
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    comboBox = new JComboBox<>();
    // The no-constraint entry is added first and kept in a field so clear can reselect it; its
    // label comes from the message resolver.
    noConstraintItem = new ParcelStaticChoiceValueItem(ModelEnviroment
            .getMessageResolver().resolveMessage("messages.default.all"));
    comboBox.addItem(noConstraintItem);
    for (ParcelStaticChoiceAttributeValueModel staticChoiceValueModel : descriptor
            .iterableStaticChoiceValues()) {
      comboBox.addItem(new ParcelStaticChoiceValueItem(
              staticChoiceValueModel));
    }

    layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
            comboBox));

    layout.setVerticalGroup(layout.createParallelGroup().addComponent(comboBox));
  }

  @Override
  public String getText() {
    return ((ParcelStaticChoiceValueItem) comboBox.getSelectedItem())
            .getText();
  }

  @Override
  public Object getValue() {
    return ((ParcelStaticChoiceValueItem) comboBox.getSelectedItem())
            .getStaticChoiceValue();
  }

  @Override
  public void clear() {
    comboBox.setSelectedItem(noConstraintItem);
  }

  @Override
  public void addValueChangeListener(PropertyChangeListener listener) {
    final PropertyChangeListener valueListener = listener;
    comboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // A change of selection raises a DESELECTED event for the old item and a SELECTED one for
        // the new. Reacting to SELECTED alone gives one notification per change, carrying the new
        // value and null as the old one.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          valueListener.propertyChange(new PropertyChangeEvent(
                  AttributeStaticChoiceFilterField.this, "value", null, getValue()));
        }
      }
    });
  }

  /**
   * Combo box entry. The combo box shows its toString, which is the choice name, or the label for
   * the entry that has no choice model.
   */
  private class ParcelStaticChoiceValueItem {

    private ParcelStaticChoiceAttributeValueModel staticChoiceValue;

    private String emptyItem = "";

    public ParcelStaticChoiceValueItem(
            final ParcelStaticChoiceAttributeValueModel staticChoiceValue) {
      this.staticChoiceValue = staticChoiceValue;
    }

    public ParcelStaticChoiceValueItem(final String emptyItem) {
      this.staticChoiceValue = null;
      this.emptyItem = emptyItem;
    }

    public ParcelStaticChoiceAttributeValueModel getStaticChoiceValue() {
      return staticChoiceValue;
    }

    @Override
    public String toString() {
      ParcelStaticChoiceAttributeValueModel staticChoiceValue = getStaticChoiceValue();
      return staticChoiceValue == null ? emptyItem : staticChoiceValue
              .getName();
    }

    public String getText() {
      String string = toString();
      // Maps the no-constraint label back to an empty string, so a text built from this field is
      // empty when nothing is filtered.
      return string.equals(emptyItem) ? "" : string;
    }
  }

}
