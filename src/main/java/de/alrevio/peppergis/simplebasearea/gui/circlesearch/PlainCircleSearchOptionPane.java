/*
 * An option pane whose editors are integer spinners, with an unchecked "included" check box on
 * top. Enabling or disabling the pane toggles the spinners and the check box together.
 */
package de.alrevio.peppergis.simplebasearea.gui.circlesearch;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PlainCircleSearchOptionPane extends AbstractCircleSearchOptionPane<JSpinner, Object> {

  private static final long serialVersionUID = 8632326694984612833L;

  private JCheckBox includedCheckBox;

  public PlainCircleSearchOptionPane(boolean levelable) {
    super(levelable);
  }

  @Override
  protected Component getTopComponent(Object o) {
    includedCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.included"));
    includedCheckBox.setSelected(false);
    return includedCheckBox;
  }

  @Override
  protected JSpinner createComponent() {
    // The value starts at 1, with minimum 0, no upper bound (the maximum is null) and step 1.
    SpinnerNumberModel snm = new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(0), null, Integer.valueOf(1));
    return new JSpinner(snm);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The base call toggles the single spinner or the spinner list. The check box is handled here
    // because the base class does not know about it.
    super.setEnabled(enabled);
    includedCheckBox.setEnabled(enabled);
  }

  @Override
  protected void setEditable(JSpinner t, boolean editable) {
    t.setEnabled(editable);
  }
}
