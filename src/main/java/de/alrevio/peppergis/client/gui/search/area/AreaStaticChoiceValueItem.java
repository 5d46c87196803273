/*
 * Wraps a static choice value as an entry for a selection list, or stands for an entry with no
 * choice and only a label. toString shows the choice name or that label.
 * AreaObjectSearchDtoFactory skips items whose choice value is null, so the label entry means "no
 * filter on this attribute".
 */
package de.alrevio.peppergis.client.gui.search.area;

import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;

public class AreaStaticChoiceValueItem  {

  private AreaStaticChoiceAttributeValueModel staticChoiceValue;
  private String emptyItem = "";
  
  public AreaStaticChoiceValueItem(AreaStaticChoiceAttributeValueModel staticChoiceValue) {
    this.staticChoiceValue = staticChoiceValue;
  }
  
  /**
   * Placeholder constructor: the choice value stays null and only the given text is displayed.
   */
  public AreaStaticChoiceValueItem(String emptyItem) {
    staticChoiceValue = null;
    this.emptyItem = emptyItem;
  }
  
  public AreaStaticChoiceAttributeValueModel getStaticChoiceValue() {
    return staticChoiceValue;
  }

  @Override
  public String toString() {
    AreaStaticChoiceAttributeValueModel staticChoiceValue = getStaticChoiceValue();
    return staticChoiceValue == null ? emptyItem : staticChoiceValue.getName();
  }
}
