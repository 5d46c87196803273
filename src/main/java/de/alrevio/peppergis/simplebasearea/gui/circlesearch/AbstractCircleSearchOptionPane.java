/*
 * Shows an optional top component above one option editor, or above a growable list of editors
 * when built as levelable. The constructor fixes the mode and then calls buildLayout, which gets
 * the top component and the editor or editors from the subclass hooks. Later, setEnabled goes to
 * whichever of the two holders was built.
 */
package de.alrevio.peppergis.simplebasearea.gui.circlesearch;

import de.alrevio.peppergis.client.gui.common.AbstractExtensiblePane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public abstract class AbstractCircleSearchOptionPane<T extends Component, S> extends JPanel {

  private static final long serialVersionUID = -5115634452855844228L;

  /**
   * Set only when not levelable. In levelable mode it stays null, just as multi stays null in the
   * other mode.
   */
  private T single;
  private AbstractExtensiblePane<T> multi;
  private boolean levelable;

  public AbstractCircleSearchOptionPane(boolean levelable) {
    this(levelable, null);
  }

  public AbstractCircleSearchOptionPane(boolean levelable, S s) {
    super(new BorderLayout());
    this.levelable = levelable;
    buildLayout(s);
  }

  /**
   * This runs inside the constructor, so subclass hooks execute before subclass field
   * initializers. A field that a hook assigns must have no initializer, or its value is
   * overwritten once the super constructor returns.
   */
  private void buildLayout(S s) {
    Component topComponent = getTopComponent(s);
    if (topComponent != null) {
      add(topComponent, BorderLayout.NORTH);
    }
    if (levelable) {
      multi = new AbstractExtensiblePane<T>(1) {
        private static final long serialVersionUID = -7777940654835185678L;

        @Override
        protected T createElement() {
          return AbstractCircleSearchOptionPane.this.createComponent();
        }

        @Override
        protected boolean resizeParent() {
          return true;
        }

        @Override
        protected void setEditable(T t, boolean editable) {
          AbstractCircleSearchOptionPane.this.setEditable(t, editable);
        }
      };
      add(multi, BorderLayout.CENTER);
    } else {
      single = createComponent();
      add(single, BorderLayout.CENTER);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (levelable) {
      multi.setEditable(enabled);
    } else {
      setEditable(single, enabled);
    }
  }

  protected abstract Component getTopComponent(S s);

  protected abstract void setEditable(T t, boolean editable);

  protected abstract T createComponent();
}
