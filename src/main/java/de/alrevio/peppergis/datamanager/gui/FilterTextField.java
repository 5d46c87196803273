/*
 * Edits a free-text criterion whose value is simply the text. A document listener remembers the
 * last reported text and hands each new text to the listeners registered for "value" on the inner
 * text field.
 */
package de.alrevio.peppergis.datamanager.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilterTextField extends AbstractFilterField {

  private static final long serialVersionUID = 2350992597019997464L;

  JTextField textField;

  public FilterTextField() {
    super(null);
    final GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    textField = new JTextField();
    textField.setColumns(12);
    textField.getDocument().addDocumentListener(new DocumentListener() {
      // Last text reported to listeners. It starts as null, so the first edit is always reported
      // with null as the old value.
      private String text;

      @Override
      public void removeUpdate(final DocumentEvent e) {
        handleValueChange();
      }

      @Override
      public void insertUpdate(final DocumentEvent e) {
        handleValueChange();
      }

      @Override
      public void changedUpdate(final DocumentEvent e) {
        handleValueChange();
      }

      private void handleValueChange() {
        // JTextField fires no "value" property events of its own, so these manual calls are the
        // only notifications; an unchanged text is skipped.
        if (!textField.getText().equals(text)) {
          for (PropertyChangeListener pcl : textField
                  .getPropertyChangeListeners("value")) {
            pcl.propertyChange(new PropertyChangeEvent(textField, "value",
                    text, textField.getText()));
          }
          text = textField.getText();
        }
      }
    });

    layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
            textField));
    layout.setVerticalGroup(layout.createSequentialGroup().addComponent(
            textField, GroupLayout.PREFERRED_SIZE,
            GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
  }

  @Override
  public String getText() {
    return textField.getText();
  }

  @Override
  public Object getValue() {
    return getText();
  }

  @Override
  public void clear() {
    textField.setText("");
  }

  @Override
  public void addValueChangeListener(final PropertyChangeListener listener) {
    // Registers on the inner field, where handleValueChange looks the listeners up; the event
    // source is that field, not this panel.
    textField.addPropertyChangeListener("value", listener);
  }

}
