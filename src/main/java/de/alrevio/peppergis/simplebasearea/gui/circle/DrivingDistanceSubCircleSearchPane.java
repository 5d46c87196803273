/*
 * Builds the settings panel and the value rows for a driving-distance circle search. The settings
 * panel holds two radio groups, one for the vehicle (foot, car, bike) and one for the measure
 * (distance, time). getDefaultSettings maps the current choices to a pair of RouteVehicleType and
 * RouteType. Each value row is an anonymous DrivingDistanceCircleSearchValuePane that reads its
 * route type back from getDefaultSettings, so the radio buttons must exist before a row is built.
 * Toggling distance or time relabels every row through getValuePanels.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class DrivingDistanceSubCircleSearchPane extends AbstractSubCircleSearchPane<DrivingDistanceCircleSearchValuePane, Tupel<RouteVehicleType, RouteType>, Integer, Object> {

   private static final long serialVersionUID = -6379527573977654778L;

   /**
    * These buttons are created in createDefaultSettingsComponent and are null until then;
    * setEditableSpecial and getDefaultSettings depend on them.
    */
   private JRadioButton foot, car, bike, distance, time;

   public DrivingDistanceSubCircleSearchPane(ModelEnviroment modelEnviroment) {
      super(modelEnviroment);
   }

   @Override
   protected DrivingDistanceCircleSearchValuePane createValuePanel(int index, ModelEnviroment modelEnviroment) {
      return new DrivingDistanceCircleSearchValuePane(index) {
         
         private static final long serialVersionUID = 5184072606942643945L;

         @Override
         protected RouteType getRouteType() {
            // Returns the second element of the pair. For example, it is FASTEST when time is
            // selected, which makes the row's label show minutes.
            return getDefaultSettings().getElement2();
         }
      };
   }

   @Override
   protected Component createDefaultSettingsComponent(ModelEnviroment modelEnviroment, Object v) {
      JPanel panel = new JPanel(new SpringLayout());

      JPanel vPanel = new JPanel(new BorderLayout());
      JPanel vPanel2 = new JPanel(new FlowLayout());

      // Each ButtonGroup allows only one selected button; because foot and distance are
      // preselected, each group starts with exactly one choice.
      ButtonGroup vGroup = new ButtonGroup();
      foot = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.foot"));
      car = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.car"));
      bike = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.bike"));
      vGroup.add(foot);
      vGroup.add(car);
      vGroup.add(bike);
      foot.setSelected(true);
      SwingUtils.add(vPanel2, foot, car, bike);
      vPanel.add(vPanel2, BorderLayout.WEST);
      panel.add(vPanel);

      ButtonGroup wGroup = new ButtonGroup();
      distance = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.distance"));
      time = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.time"));
      wGroup.add(distance);
      wGroup.add(time);
      distance.setSelected(true);
      JPanel wPanel = new JPanel(new BorderLayout());
      JPanel wPanel2 = new JPanel(new FlowLayout());

      SwingUtils.add(wPanel2, distance, time);
      wPanel.add(wPanel2, BorderLayout.WEST);
      panel.add(wPanel);

      // Arranges the two group panels in two rows of one column, with the vehicle group above the
      // measure group.
      SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
      
      // Only the measure buttons get the listener, because the row labels depend on the route type
      // alone and not on the vehicle.
      ParameterChangedActionListener parameterChangedActionListener = new ParameterChangedActionListener();
      distance.addActionListener(parameterChangedActionListener);
      time.addActionListener(parameterChangedActionListener);

      return panel;
   }

   @Override
   protected void setEditableSpecial(boolean b) {
      foot.setEnabled(b);
      bike.setEnabled(b);
      car.setEnabled(b);
      distance.setEnabled(b);
      time.setEnabled(b);
   }

   @Override
   public Tupel<RouteVehicleType, RouteType> getDefaultSettings() {

      RouteVehicleType routeVehicleType = null;
      // The buttons are checked in the order car, bike, foot; the ButtonGroup lets at most one of
      // them match, and the result is null only when no vehicle button is selected.
      if (car.isSelected())
         routeVehicleType = RouteVehicleType.MOTORCAR;
      else if (bike.isSelected())
         routeVehicleType = RouteVehicleType.BIKE;
      else if (foot.isSelected())
         routeVehicleType = RouteVehicleType.FOOT;

      RouteType routeType = null;
      // time maps to FASTEST and distance to SHORTEST, the same types that choose minutes or
      // metres in the row labels; the result is null only when neither button is selected.
      if (time.isSelected())
         routeType = RouteType.FASTEST;
      else if (distance.isSelected())
         routeType = RouteType.SHORTEST;

      return new Tupel<RouteVehicleType, RouteType>(routeVehicleType, routeType);
   }
   
   private class ParameterChangedActionListener implements ActionListener {
      @Override
      public void actionPerformed(ActionEvent e) {
         updateLabels();
      }
   }
   
   /**
    * Rebuilds each row's label text from the current route type; it runs after a distance or time
    * button fires.
    */
   private void updateLabels() {
      getValuePanels().forEach(v -> v.updateLabel());
   }

}
