/*
 * Base for the Swing panels that each edit one filter criterion: every subclass reports a display
 * text and a value, can be reset, and forwards value changes to PropertyChangeListeners.
 */
package de.alrevio.peppergis.datamanager.gui;

import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public abstract class AbstractFilterField extends JPanel {

  private static final long serialVersionUID = 6359242323547328698L;

  public AbstractFilterField(final LayoutManager layout) {
    super(layout);
  }

  public abstract String getText();

  public abstract Object getValue();

  public abstract void clear();

  public abstract void addValueChangeListener(PropertyChangeListener listener);

}
