/*
 * An attribute filter pane for area attribute value descriptors. It gives the base pane one
 * wrapper per descriptor. It also extends the base list of special value keys with the keys marked
 * as area keys.
 */
package de.alrevio.peppergis.simplebasearea.gui.filter;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class AreaAttributeFilterPane
        extends AbstractAttributeFilterPane<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {

  private static final long serialVersionUID = -558302368285382499L;

  public AreaAttributeFilterPane(Window parent,
                                 Collection<AreaAttributeValueDescriptorModel> all) {
    super(parent, all);
  }

  @Override
  protected AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> createAttributeValueDescriptorModel(
          AreaAttributeValueDescriptorModel t) {
    return new AreaAttributeValueDescriptorModelAttributeWrapper(t);
  }

  /**
   * Copies the base list into a new LinkedList, then appends every SpecialAttributeValueKey whose
   * isArea() is true, in enum declaration order. It does not check for keys the base list already
   * holds.
   */
  @Override
  protected List<SpecialAttributeValueKey> getSpecialAttributeValueKeys() {
    List<SpecialAttributeValueKey> sList = new LinkedList<SpecialAttributeValueKey>(super.getSpecialAttributeValueKeys());
    Arrays.stream(SpecialAttributeValueKey.values()).filter(s -> s.isArea()).forEach( s -> sList.add(s));
    return sList;
  }
}
