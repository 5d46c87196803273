/*
 * Base panel for routing views: subclasses supply the selected model of type M and the navigator
 * renderers, and repaintGui does nothing unless it is overridden.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;

import java.awt.LayoutManager;
import java.util.List;

import org.ralsarix.swing.navigator.NavigatorRenderer;

public abstract class AbstractRoutingGui<M> extends EmptyAWTEventListernerPane {

  private static final long serialVersionUID = -1446507320812020513L;

  public AbstractRoutingGui(LayoutManager layout) {
    super(layout);
  }

  public abstract M getSelectedModel();

  public abstract List<NavigatorRenderer> getRenderer();

  public void repaintGui(boolean update) {
    // do nothing
  }

}
