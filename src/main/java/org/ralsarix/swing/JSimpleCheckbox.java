/*
 * A check box kept in two-way sync with a BooleanModel. User clicks reach actionPerformed and
 * write isSelected() into the model. Model changes arrive at valueChanged and set the selection.
 */
package org.ralsarix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

import org.ralsarix.model.BooleanModel;
import org.ralsarix.model.BooleanModelImpl;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class JSimpleCheckbox
  extends JCheckBox
  implements ActionListener, ValueChangeListener {
	  
  private static final long serialVersionUID = 3969378081212400059L;
  private BooleanModel model;
  
  public JSimpleCheckbox(BooleanModel model) {
    this(model, "");
  }
  
  public JSimpleCheckbox(BooleanModel model, Icon icon) {
    // The initial selection comes from the model, so the model passed to any constructor must not
    // be null.
    super(icon, model.getValue());
    init(model);
  }
  
  public JSimpleCheckbox(BooleanModel model, String text) {
    super(text, model.getValue());
    init(model);
  }
  
  public JSimpleCheckbox(BooleanModel model, String text, Icon icon) {
    super(text, icon, model.getValue());
    init(model);
  }
  
  private void init(BooleanModel model) {
    this.model = model;
    addActionListener(this);
    this.model.addValueChangeListener(this);
  }
  
  /**
   * Unregisters from the old model before attaching the new one, and replaces null with a fresh
   * BooleanModelImpl.
   */
  public void setModel(BooleanModel model) {
    if (model == null) {
      model = new BooleanModelImpl();
    }
    this.model.removeValueChangeListener(this);
    this.model = model;
    model.addValueChangeListener(this);
    setSelected(model.getValue());
  }
  
  public BooleanModel getBooleanModel() {
    return this.model;
  }

  @Override
  public void valueChanged(ValueChangeEvent e) {
    // The new value is unboxed, so a null value from the model would throw a NullPointerException.
    setSelected((Boolean)e.getNewValue());
  }

  public void updateModel() {
    model.setValue(isSelected());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    updateModel();
  }

}
