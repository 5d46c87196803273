/*
 * Shows one numbered price row: a label ending in the euro sign and a formatted text field. The
 * field's format is a DefaultIntegerMoneyFormat built with the model environment, and getValue
 * returns the field's value cast to Integer.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class PriceCircleSearchValuePane extends JPanel implements CircleValuePane<Integer> {

   private static final long serialVersionUID = 4620851007620711125L;

   private JFormattedTextField price;

   public PriceCircleSearchValuePane(int index, ModelEnviroment modelEnviroment) {
      super(new SpringLayout());
      buildLayout(index, modelEnviroment);
   }

   private void buildLayout(int index, ModelEnviroment modelEnviroment) {
      add(new JLabel(index + ". \u20ac"));
      price = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
      // Setting 0 here gives getValue a number before any input; the cast in getValue needs the
      // format to keep storing Integer values after edits.
      price.setValue(0);
      add(price);
      SpringUtilities.makeCompactGrid(this, 1, 2, 2, 5, 2, 2);
   }

   @Override
   public void setEditable(boolean b) {
      price.setEnabled(b);
   }

   @Override
   public Integer getValue() {
      return (Integer) price.getValue();
   }

}
