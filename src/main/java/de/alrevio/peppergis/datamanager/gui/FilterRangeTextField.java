/*
 * Edits a range criterion as two formatted fields, from and to, whose format and limit handling
 * come from an IntervalLimitRegulator. A value change on either field first lets the regulator
 * adjust both fields, then handles the case where the other bound is missing or out of order.
 * Document listeners reset a field's value to null once its text turns blank. getValue and getText
 * commit the focused field's pending text before reading, and getValue hands both bounds, each
 * possibly null, to the regulator to build the result.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.datamanager.util.IntervalLimitRegulator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;

public class FilterRangeTextField<C extends Comparable<C>> extends AbstractFilterField {

  private static final long serialVersionUID = -6942868580071665270L;

  JFormattedTextField textFieldFrom;
  JFormattedTextField textFieldTo;

  /**
   * The listeners read this only when an event arrives, so assigning it after they are attached
   * below still works.
   */
  IntervalLimitRegulator limitRegulator;

  public FilterRangeTextField(IntervalLimitRegulator limitRegulator) {
    super(null);
    final GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    textFieldFrom = new JFormattedTextField(limitRegulator.getFormat());
    textFieldTo = new JFormattedTextField(limitRegulator.getFormat());

    textFieldFrom.setColumns(7);
    textFieldTo.setColumns(7);

    textFieldFrom.addPropertyChangeListener("value", new FromFieldListener());
    textFieldTo.addPropertyChangeListener("value", new ToFieldListener());

    textFieldFrom.getDocument().addDocumentListener(new FromFieldDocumentListener());
    textFieldTo.getDocument().addDocumentListener(new ToFieldDocumentListener());
    this.limitRegulator = limitRegulator;
    final JLabel dash = new JLabel("-");
    layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
            textFieldFrom).addComponent(dash).addComponent(textFieldTo));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(
                    textFieldFrom, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(dash).addComponent(
                    textFieldTo, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
  }

  @Override
  public String getText() {
    commitEdit();
    // Empty only when both texts are blank; a single filled bound gives, for example, "5 - ".
    return StringUtil.isBlank(textFieldFrom.getText()) && StringUtil.isBlank(textFieldTo.getText()) ? "" : textFieldFrom
            .getText()
            + " - "
            + textFieldTo.getText();
  }

  private void commitEdit() {
    try {
      // Commits only the field with focus, so text still being typed counts. A commit fires that
      // field's value listeners, and unparseable text leaves the previous value in place.
      if(textFieldFrom.hasFocus()) textFieldFrom.commitEdit();
      if(textFieldTo.hasFocus()) textFieldTo.commitEdit();
    }
    catch (ParseException e) {

    }
  }

  @Override
  public Object getValue() {
    return limitRegulator.getTupel(getFromValue(), getToValue());
  }

  @SuppressWarnings("unchecked")
  private C getFromValue() {
    commitEdit();
    return (C) (textFieldFrom.getValue() == null ? null : textFieldFrom
            .getValue());
  }

  @SuppressWarnings("unchecked")
  private C getToValue() {
    commitEdit();
    return (C) (getTextFieldTo().getValue() == null ? null : textFieldTo
            .getValue());
  }

  public JFormattedTextField getTextFieldFrom() {
    return textFieldFrom;
  }

  public JFormattedTextField getTextFieldTo() {
    return textFieldTo;
  }

  private void adjustLimits() {
    limitRegulator.adjustLimits(textFieldFrom, textFieldTo);
  }

  private void adjustLowerLimit() {
    limitRegulator.adjustLowerLimit(textFieldFrom, textFieldTo);
  }

  private void adjustUpperLimit() {
    limitRegulator.adjustUpperLimit(textFieldFrom, textFieldTo);
  }

  private class FromFieldListener implements PropertyChangeListener {

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      // After the regulator adjusts both fields: if the to bound is set and from is empty or not
      // above it, clearing from clears to as well. Otherwise, with to empty or from above to, the
      // upper limit is adjusted. Example: with to at 5, clearing from also clears to; with to at
      // 5, setting from to 10 runs adjustUpperLimit.
      adjustLimits();
      if (getTextFieldTo().getValue() != null
              && (getTextFieldFrom().getValue() == null || ((Comparable) getTextFieldTo()
                      .getValue()).compareTo((Comparable) getTextFieldFrom().getValue()) >= 0)) {
        if (evt.getNewValue() == null) {
          getTextFieldTo().setValue(null);
        }
      }
      else {
        adjustUpperLimit();
      }
    }
  }

  private class ToFieldListener implements PropertyChangeListener {

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      // Mirror of the from listener. A set from bound that is not above to means clearing to also
      // clears from; otherwise the lower limit is adjusted, for example with from at 10 and to set
      // to 5.
      adjustLimits();
      if (getTextFieldFrom().getValue() != null
              && (getTextFieldTo().getValue() == null || ((Comparable) getTextFieldFrom()
                      .getValue()).compareTo((Comparable) getTextFieldTo().getValue()) <= 0)) {
        if (evt.getNewValue() == null) {
          getTextFieldFrom().setValue(null);
        }
      }
      else {
        adjustLowerLimit();
      }
    }
  }

  private abstract class FieldDocumentListener implements DocumentListener {

    @Override
    public void insertUpdate(final DocumentEvent e) {
      scheduleFocusLostBehaviour();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
      scheduleFocusLostBehaviour();
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
      scheduleFocusLostBehaviour();
    }

    /**
     * The blank check is deferred until the document notification ends, since setValue rewrites
     * the document. The resulting value change then reaches the value listeners above.
     */
    private void scheduleFocusLostBehaviour() {
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
          setFocusLostBehaviour();
        }
      });
    }

    abstract void setFocusLostBehaviour();
  }

  private class FromFieldDocumentListener extends FieldDocumentListener {

    @Override
    void setFocusLostBehaviour() {
      if (getTextFieldFrom().getValue() != null
              && StringUtil.isBlank(getTextFieldFrom().getText())) {
        getTextFieldFrom().setValue(null);
      }
    }

  }

  private class ToFieldDocumentListener extends FieldDocumentListener {

    @Override
    void setFocusLostBehaviour() {
      if (getTextFieldTo().getValue() != null
              && StringUtil.isBlank(getTextFieldTo().getText())) {
        getTextFieldTo().setValue(null);
      }
    }

  }

  @Override
  public void clear() {
    // Only the texts are cleared. The document listeners then reset both values to null on a later
    // event-queue pass, which fires the value listeners.
    textFieldFrom.setText("");
    textFieldTo.setText("");
  }

  @Override
  public void addValueChangeListener(final PropertyChangeListener listener) {
    // Both fields notify the same listener, with the individual field, not this panel, as the
    // event source.
    textFieldFrom.addPropertyChangeListener("value", listener);
    textFieldTo.addPropertyChangeListener("value", listener);
  }

}
