/*
 * An abstract internal frame that keeps a reference to its owning application and is always built
 * closable. Pressing the close button does nothing by itself, so each subclass's close() decides
 * what a close request leads to, reported as a CloseType. The static insertDummyLayout is a
 * separate helper that fills the four edges of a BorderLayout container with placeholder buttons.
 */
package org.ralsarix.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * A default {@link JInternalFrame} with a predefined close method (which you 
 * have to override)
 */
public abstract class InternalFrame extends JInternalFrame {

  private static final long serialVersionUID = 1L;
  
  /**
   * Application passed in by every constructor; subclasses can reach it directly because it is
   * protected.
   */
  protected DesktopClientApplication<?> application;
  
  public InternalFrame(DesktopClientApplication<?> application) {
    this(application, "");
  }
    
  public InternalFrame(DesktopClientApplication<?> application, String title, boolean resizable, boolean maximizable, boolean iconifiable) {
    // The third argument, closable, is always true, because every other constructor chains to this
    // one.
    super(title, resizable, true, maximizable, iconifiable);
    this.application = application;
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }
  
  public InternalFrame(DesktopClientApplication<?> application, String title, boolean resizable, boolean maximizable) {
    this(application, title, resizable, maximizable, true);
  }
  
  public InternalFrame(DesktopClientApplication<?> application, String title, boolean resizable) {
    // Maximizing is allowed exactly when resizing is.
    this(application, title, resizable, resizable, true);
  }
  
  public InternalFrame(DesktopClientApplication<?> app, String title) {
    this(app, title, true, true, true);
  }
  
  public static enum CloseType {
    REJECT_CLOSING, CLOSE, CLOSE_WITHOUT_REMOVING_WINDOW;
  }

  public abstract CloseType close();
  
  /**
   * Adds one three-button panel to each of NORTH, SOUTH, WEST and EAST and leaves CENTER free, so
   * the container should use BorderLayout.
   */
  public static void insertDummyLayout(Container container) {
    JPanel p = new JPanel(new GridLayout(1, 3));
    p.add(new JButton("0"));
    p.add(new JButton("1"));
    p.add(new JButton("2"));
    container.add(p, BorderLayout.NORTH);
    p = new JPanel(new GridLayout(1, 3));
    p.add(new JButton("0"));
    p.add(new JButton("1"));
    p.add(new JButton("2"));
    container.add(p, BorderLayout.SOUTH);
    p = new JPanel(new GridLayout(3, 1));
    p.add(new JButton("0"));
    p.add(new JButton("1"));
    p.add(new JButton("2"));
    container.add(p, BorderLayout.WEST);
    p = new JPanel(new GridLayout(3, 1));
    p.add(new JButton("0"));
    p.add(new JButton("1"));
    p.add(new JButton("2"));
    container.add(p, BorderLayout.EAST);
  }

}
