/*
 * Builds a form with one labelled JSpinner for each (key, label, type) entry, and lets callers
 * read and write each value by key. buildLayout fills compMap, and getValue and setValue look the
 * key up there and branch on the stored type. Integer is the only type the code accepts.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class SimpleUserJobParameterPane extends JPanel {

  private static final long serialVersionUID = 5747709524180472413L;

  /**
   * Maps each key to its declared type and its editor; it is filled once in buildLayout and only
   * read after that.
   */
  private Map<String, Tupel<Class<?>, Component>> compMap;

  public SimpleUserJobParameterPane(List<Tripel<String, String, Class<?>>> data) {
    super(new BorderLayout());

    buildLayout(data);
  }

  private void buildLayout(List<Tripel<String, String, Class<?>>> data) {
    JPanel panel = new JPanel(new SpringLayout());

    compMap = new HashMap<String, Tupel<Class<?>, Component>>();
    for (Tripel<String, String, Class<?>> tripel : data) {
      String key = tripel.getElement1();
      String name = tripel.getElement2();
      Class<?> clazz = tripel.getElement3();
      Component comp = null;

      // Any type other than Integer stops construction with a RuntimeException, so no form is
      // returned.
      if (clazz.equals(Integer.class)) {
        panel.add(new JLabel(name));
        // The spinner starts at 0 and steps by 1, with no lower or upper bound.
        comp = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), null, null, Integer
            .valueOf(1)));
        panel.add(comp);
        compMap.put(key, new Tupel<Class<?>, Component>(clazz, comp));
      } else {
        throw new RuntimeException("Unsupported class: " + clazz);
      }
    }

    // Each entry added two components, so the grid has data.size() rows and 2 columns; three
    // entries give three label and spinner rows.
    SpringUtilities.makeCompactGrid(panel, data.size(), 2, 5, 5, 5, 5);

    add(panel, BorderLayout.NORTH);
  }

  /**
   * The key must be one given to the constructor, or the lookup yields null and the next line
   * throws; the trailing null is reached only for a non-Integer type.
   */
  public Object getValue(String key) {
    Tupel<Class<?>, Component> tupel = compMap.get(key);
    Class<?> clazz = tupel.getElement1();
    Component comp = tupel.getElement2();
    if (clazz.equals(Integer.class)) {
      JSpinner spinner = (JSpinner) comp;
      return (Integer) spinner.getValue();
    }
    return null;
  }

  /**
   * The value goes straight to the number model, which rejects anything that is not a Number.
   */
  public void setValue(String key, Object value) {
    Tupel<Class<?>, Component> tupel = compMap.get(key);
    Class<?> clazz = tupel.getElement1();
    Component comp = tupel.getElement2();
    if (clazz.equals(Integer.class)) {
      JSpinner spinner = (JSpinner) comp;
      spinner.setValue(value);
    }
  }

}
