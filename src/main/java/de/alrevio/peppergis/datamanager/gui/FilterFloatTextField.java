/*
 * Edits a decimal number criterion in a formatted text field that uses a DecimalFormat. A document
 * listener reports every edit that differs from the committed value to the field's "value"
 * listeners, and clears the value once the text is blank. getValue commits pending text and
 * returns the number as a double, or null.
 */
package de.alrevio.peppergis.datamanager.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;

public class FilterFloatTextField extends AbstractFilterField {

  private static final long serialVersionUID = -3763757918964002331L;

  JFormattedTextField textField;

  public FilterFloatTextField() {
    super(null);
    final GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    textField = new JFormattedTextField(new DecimalFormat());
    textField.setColumns(12);
    textField.getDocument().addDocumentListener(new DocumentListener() {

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
        // The committed value and the text are compared as strings. With a committed 12 and text
        // "12.5", listeners get old "12" and new "12.5", while text "12" raises no event. The new
        // value passed on is the raw text, not a parsed number.
        final String valueString = textField.getValue() == null ? null
                : textField.getValue().toString();
        if (!textField.getText().equals(valueString)) {
          for (PropertyChangeListener pcl : textField
                  .getPropertyChangeListeners("value")) {
            pcl.propertyChange(new PropertyChangeEvent(textField, "value",
                    valueString, textField.getText()));
          }
        }
        // Resetting the value is deferred until the current document notification has ended, since
        // setValue changes the document itself. Without this step a blank text would keep its last
        // committed number.
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            if (textField.getValue() != null && StringUtil.isBlank(textField.getText())) {
              textField.setValue(null);
            }
          }
        });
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
    // Commits pending text first; when that text cannot be parsed, the last committed value is
    // kept.
    try {
      textField.commitEdit();
    }
    catch (ParseException e) {

    }
    // an empty field has no value and means no constraint
    if (textField.getValue() == null) {
      return null;
    }
    // DecimalFormat parses to a Long or a Double, so "3" yields 3.0.
    return ((Number) textField.getValue()).doubleValue();
  }

  @Override
  public void clear() {
    textField.setText("");
    textField.setValue(null);
  }

  @Override
  public void addValueChangeListener(final PropertyChangeListener listener) {
    textField.addPropertyChangeListener("value", listener);
  }

}
