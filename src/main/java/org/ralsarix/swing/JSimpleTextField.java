/*
 * A text field bound to a StringModel. Text is written to the model only on focus loss or Enter,
 * not on each keystroke. Model changes replace the text through valueChanged, and a lock flag
 * drops nested notifications.
 */
package org.ralsarix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.ralsarix.model.StringModel;
import org.ralsarix.model.StringModelImpl;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class JSimpleTextField
  extends JTextField
  implements ValueChangeListener, FocusListener, ActionListener, KeyListener {
  
  private static final long serialVersionUID = 188229952602963922L;
  private StringModel model;
  /**
   * Set while valueChanged is applying model text, so re-entrant notifications are ignored.
   */
  private boolean lock;
  
  public JSimpleTextField() {
    this(new StringModelImpl());
  }
  
  public JSimpleTextField(String text) {
    this(new StringModelImpl(text));
  }
  
  public JSimpleTextField(StringModel model) {
    super(model.getValue());
    addFocusListener(this);
    addActionListener(this);
    addKeyListener(this);
    this.model = model;
    this.model.addValueChangeListener(this);
  }
  
  /**
   * Moves the listener from the old model to the new one, using a fresh StringModelImpl for null,
   * and then shows the new model's value.
   */
  public void setModel(StringModel model) {
    if (model == null) {
      model = new StringModelImpl();
    }
    this.model.removeValueChangeListener(this);
    this.model = model;
    model.addValueChangeListener(this);
    setText(model.getValue());
  }
  
  public StringModel getModel() {
    return this.model;
  }
  
  public void valueChanged(ValueChangeEvent e) {
    // Any change notification that arrives while setText is running is ignored instead of applied
    // again.
    if (!lock) {
      lock = true;
      setText((String)e.getNewValue());
      lock = false;
    }
  }
  
  /**
   * Public so callers can flush text that is still being typed before they read the model.
   */
  public void updateModel() {
    model.setValue(getText());
  }
  
  public void focusGained(FocusEvent e) {
    // not implemented
  }
  
  /**
   * Leaving the field commits its text, just as pressing Enter does in actionPerformed.
   */
  public void focusLost(FocusEvent e) {
    updateModel();
  }
  
  public void actionPerformed(ActionEvent e) {
    updateModel();
  }
  
  public void keyPressed(KeyEvent e) {
    // not implemented
  }

  public void keyReleased(KeyEvent e) {
    // not implemented
  }

  public void keyTyped(KeyEvent e) {
    // not implemented
  }
  
}
