/*
 * Supplies price value rows for a circle search and adds no extra settings. Each row is a
 * PriceCircleSearchValuePane given its index and the model environment.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;

public class PriceSubCircleSearchPane extends AbstractSubCircleSearchPane<PriceCircleSearchValuePane, Object, Integer, Object> {

   private static final long serialVersionUID = -6379527573977654778L;

   public PriceSubCircleSearchPane(ModelEnviroment modelEnviroment) {
      super(modelEnviroment);
   }

   @Override
   protected PriceCircleSearchValuePane createValuePanel(int index, ModelEnviroment modelEnviroment) {
      return new PriceCircleSearchValuePane(index, modelEnviroment);
   }

   @Override
   protected Component createDefaultSettingsComponent(ModelEnviroment modelEnviroment, Object v) {
      // There is no settings panel, and null marks its absence; this matches getDefaultSettings
      // returning null and setEditableSpecial having nothing to switch.
      return null;
   }

   @Override
   protected void setEditableSpecial(boolean b) {
   }

   @Override
   public Object getDefaultSettings() {
      return null;
   }

}
