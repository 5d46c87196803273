/*
 * A circle-search option pane driven by area attribute descriptors, which it fetches through the
 * area caller of the given ModelEnviroment. During construction the base class passes that
 * environment to getTopComponent. That method loads every area attribute value descriptor, keeps
 * only the numeric ones and wraps them for a descriptor combo box.
 */
package de.alrevio.peppergis.simplebasearea.gui.circlesearch;

import de.alrevio.peppergis.client.gui.attribute.AttributeDescriptorComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class AttributeAggreationCircleSearchOptionPane
    extends AbstractCircleSearchOptionPane<JSpinner, ModelEnviroment> {

  private static final long serialVersionUID = -383709225682791038L;

  /**
   * Assigned in getTopComponent during the superclass constructor. It must stay without an
   * initializer, or the value set there would be cleared once the super constructor returns.
   */
  private AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel> descriptorComboBox;

  public AttributeAggreationCircleSearchOptionPane(boolean levelable, ModelEnviroment modelEnviroment) {
    super(levelable, modelEnviroment);
  }

  @Override
  protected Component getTopComponent(ModelEnviroment modelEnviroment) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.attributeDescriptor")),
        BorderLayout.WEST);
    Collection<AreaAttributeValueDescriptorModel> allAreaAttributeValueDescriptors = modelEnviroment
        .getAllCaller()
        .getAreaCaller().fetchAllAreaAttributeValueDescriptors();
    Collection<AreaAttributeValueDescriptorModelAttributeWrapper> list = new LinkedList<>();
    // Only INTEGER and FLOAT descriptors pass. For example, given descriptors typed INTEGER, FLOAT
    // and some other type, two wrappers are listed, in fetch order.
    for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : allAreaAttributeValueDescriptors) {
      AttributeValueType attributeValueType = areaAttributeValueDescriptorModel.getAttributeValueType();
      if (attributeValueType == AttributeValueType.INTEGER || attributeValueType == AttributeValueType.FLOAT) {
        list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptorModel));
      }
    }
    descriptorComboBox = new AttributeDescriptorComboBox<>(list);
    return null;
  }

  @Override
  protected JSpinner createComponent() {
    return null;
  }

  @Override
  protected void setEditable(JSpinner t, boolean editable) {
  }
}
