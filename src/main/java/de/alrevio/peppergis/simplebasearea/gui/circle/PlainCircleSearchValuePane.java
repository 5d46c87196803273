/*
 * Shows one numbered row for a plain circle search, with a label and a radius spinner. getValue
 * returns the spinner's Integer, and setEditable turns the spinner on or off.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class PlainCircleSearchValuePane extends JPanel implements CircleValuePane<Integer> {

   private static final long serialVersionUID = 4620851007620711125L;

   private JSpinner radiusSpinner;

   public PlainCircleSearchValuePane(int index) {
      super(new SpringLayout());
      buildLayout(index);
   }

   private void buildLayout(int index) {
      add(new JLabel(index + ". " + ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.radiusSpinner")));
      // The spinner starts at 1, has a lower bound of 0, no upper bound and a step of 1, so the
      // radius is a whole number of 0 or more.
      SpinnerNumberModel snm = new SpinnerNumberModel(new Integer(1), new Integer(0), null, new Integer(1));
      radiusSpinner = new JSpinner(snm);
      add(radiusSpinner);
      SpringUtilities.makeCompactGrid(this, 1, 2, 2, 5, 2, 2);
   }

   @Override
   public void setEditable(boolean b) {
      radiusSpinner.setEnabled(b);
   }

   @Override
   public Integer getValue() {
      return (Integer) radiusSpinner.getValue();
   }

}
