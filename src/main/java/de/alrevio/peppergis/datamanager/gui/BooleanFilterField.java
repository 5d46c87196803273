/*
 * Lets the user pick yes, no or no constraint for a boolean criterion with three grouped radio
 * buttons. getValue and getText derive their result from whichever button is selected, and every
 * button forwards its clicks to registered listeners as a value change.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.message.MessageResolver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JRadioButton;

public class BooleanFilterField extends AbstractFilterField {
  private static final long serialVersionUID = 1L;

  private JRadioButton bTrue;
  private JRadioButton bFalse;
  private JRadioButton noConstraint;

  public BooleanFilterField() {
    super(null);
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    MessageResolver res = ModelEnviroment.getMessageResolver();
    bTrue = new JRadioButton(res.resolveMessage("messages.default.yes"));
    bFalse = new JRadioButton(res.resolveMessage("messages.default.no"));
    noConstraint = new JRadioButton(res.resolveMessage("messages.default.all"));
    ButtonGroup group = new ButtonGroup();
    group.add(bTrue);
    group.add(bFalse);
    group.add(noConstraint);
    // Starts with no constraint selected, so a fresh field has a null value and an empty text.
    clear();

    layout.setHorizontalGroup(layout.createSequentialGroup()
            .addComponent(bTrue).addComponent(bFalse).addComponent(noConstraint));
    layout.setVerticalGroup(layout.createParallelGroup()
            .addComponent(bTrue, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(bFalse).addComponent(noConstraint));

  }

  @Override
  public String getText() {
    // The text uses the true and false messages, whose keys differ from those of the yes and no
    // button labels.
    MessageResolver res = ModelEnviroment.getMessageResolver();
    if (bTrue.isSelected()) {
      return res.resolveMessage("messages.default.true");
    }
    if (bFalse.isSelected()) {
      return res.resolveMessage("messages.default.false");
    }
    return "";
  }

  @Override
  public Object getValue() {
    if (bTrue.isSelected()) {
      return new Boolean(true);
    }
    if (bFalse.isSelected()) {
      return new Boolean(false);
    }
    // With no constraint selected the value is null, meaning this criterion does not filter.
    return null;
  }

  @Override
  public void clear() {
    noConstraint.setSelected(true);
  }

  @Override
  public void addValueChangeListener(final PropertyChangeListener listener) {
    // Clicks fire action events, so the listener hears a click even on the button that is already
    // selected. clear and other programmatic setSelected calls fire no action event and notify
    // nobody.
    ActionListener forward = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        listener.propertyChange(
                new PropertyChangeEvent(BooleanFilterField.this, "value", null, getValue()));
      }
    };
    bTrue.addActionListener(forward);
    bFalse.addActionListener(forward);
    noConstraint.addActionListener(forward);
  }

}
