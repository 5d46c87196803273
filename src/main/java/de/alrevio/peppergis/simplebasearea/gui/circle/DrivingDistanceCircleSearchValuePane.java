/*
 * Shows one numbered row of a driving search: a label and a spinner for a whole number. The label
 * text and its unit come from the route type that a subclass supplies through getRouteType.
 * updateLabel rebuilds the text when that type changes, and getValue reads the spinner.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public abstract class DrivingDistanceCircleSearchValuePane extends JPanel implements CircleValuePane<Integer> {
   
   private static final long serialVersionUID = -2976490527771914957L;
   
   private JSpinner distanceTimeValueSpinner;
   private int index;
   private JLabel label;

   public DrivingDistanceCircleSearchValuePane(int index) {
      super(new SpringLayout());
      buildLayout(index);
   }

   private void buildLayout(int index) {
      // The index is stored before createLabelText runs, because that method puts the index in
      // front of the text; the abstract getRouteType is therefore already called while the
      // constructor is running.
      this.index = index;
      label = new JLabel(createLabelText());
      add(label);
      // The spinner starts at 0, has a lower bound of 0, no upper bound and a step of 1, so
      // getValue yields an Integer of 0 or more.
      SpinnerNumberModel snm = new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1)); 
      distanceTimeValueSpinner = new JSpinner(snm);
      add(distanceTimeValueSpinner);
      SpringUtilities.makeCompactGrid(this, 1, 2, 2, 5, 2, 2);
   }

   private String createLabelText() {
      String message = "";
      switch (getRouteType()) {
         case FASTEST:
            message = ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.time") + " (min)";
            break;
         case SHORTEST:
            message = ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.distance") + " (m)";
            break;
         // Any other route type leaves message empty, so for index 3 the label reads just "3. ".
         default:
      }
      return index + ". " + message;
   }

   @Override
   public void setEditable(boolean b) {
      distanceTimeValueSpinner.setEnabled(b);
   }

   @Override
   public Integer getValue() {
      return (Integer) distanceTimeValueSpinner.getValue();
   }
   
   public void updateLabel() {
      label.setText(createLabelText());
   }
   
   protected abstract RouteType getRouteType();

}
