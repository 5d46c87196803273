/*
 * Supplies the parts of a plain circle search. Each value row is a PlainCircleSearchValuePane
 * built from its index, and the settings panel holds one checkbox whose state getDefaultSettings
 * returns as a Boolean.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PlainSubCircleSearchPane extends AbstractSubCircleSearchPane<PlainCircleSearchValuePane, Boolean, Integer, Object> {

   private static final long serialVersionUID = -6379527573977654778L;

   /**
    * Created by createDefaultSettingsComponent; setEditableSpecial and getDefaultSettings read it,
    * so that method must have run first.
    */
   private JCheckBox includedCheckBox;

   public PlainSubCircleSearchPane(ModelEnviroment modelEnviroment) {
      super(modelEnviroment);
   }

   @Override
   protected PlainCircleSearchValuePane createValuePanel(int index, ModelEnviroment modelEnviroment) {
      return new PlainCircleSearchValuePane(index);
   }

   @Override
   protected Component createDefaultSettingsComponent(ModelEnviroment modelEnviroment, Object v) {
      JPanel panel = new JPanel(new BorderLayout());
      includedCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.included"));
      // The checkbox starts unchecked, so getDefaultSettings returns false until the user ticks
      // it.
      includedCheckBox.setSelected(false);
      panel.add(includedCheckBox, BorderLayout.WEST);
      return panel;
   }

   @Override
   protected void setEditableSpecial(boolean b) {
      includedCheckBox.setEnabled(b);
   }

   @Override
   public Boolean getDefaultSettings() {
      return includedCheckBox.isSelected();
   }

}
