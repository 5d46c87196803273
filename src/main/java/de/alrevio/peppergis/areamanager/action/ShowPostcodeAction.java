/*
 * Toggles the postcode area layer on the map to match the selection state of the button that fired
 * the action, then repaints the navigator panel. The layer is found by its renderer name among the
 * navigator's renderers. When the map lives in a tabbed pane and another tab is showing, a message
 * is shown and the button is unchecked instead.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractMapGui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;

public class ShowPostcodeAction extends AbstractAction {

  private static final long serialVersionUID = -1759082207622549910L;

  private AbstractMapGui<?> mapGui;

  public ShowPostcodeAction(AbstractMapGui<?> mapGui) {
    super(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"));
    this.mapGui = mapGui;

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The source has to be an AbstractButton, because its selected state decides between showing
    // and hiding the layer.
    AbstractButton button = (AbstractButton) e.getSource();
    boolean selected = button.getModel().isSelected();
    if (selected) {
      showPostcodeOnMap(button);
    }
    else {
      removePostcodeOnMap();
    }
    this.mapGui.getNavigatorPanel().repaint();
  }

  private void removePostcodeOnMap() {
    AreaLayerRenderer renderer = getRenderer();
    if (renderer != null) {
      renderer.setActive(false);
    }
  }

  private void showPostcodeOnMap(AbstractButton button) {
    Component pane = this.mapGui.getPane();
    if (pane != null && pane instanceof JTabbedPane) {
      JTabbedPane tabbedPane = (JTabbedPane) pane;
      // Refuses to show postcodes while another tab is visible. Unchecking the button keeps its
      // state in line with the inactive layer.
      if (!tabbedPane.getSelectedComponent().equals(this.mapGui)) {
        JOptionPane.showMessageDialog(tabbedPane.getSelectedComponent(), ModelEnviroment.getMessageResolver()
          .resolveMessage("gui.map.message.mapInactive"));
        button.setSelected(false);
        return;
      }
      tabbedPane.setSelectedComponent(this.mapGui);
    }

    AreaLayerRenderer renderer = getRenderer();
    if (renderer != null) {
      renderer.setActive(true);
    }

  }

  private AreaLayerRenderer getRenderer() {
    AreaLayerRenderer renderer = null;
    // Picks the first AreaLayerRenderer named exactly "Renderer for Postcodes". getNotNull lets
    // renderers without a name be skipped, and the result is null when none matches, which both
    // callers check.
    List<NavigatorRenderer> renderers = this.mapGui.getNavigatorPanel().getRenderers();
    for (NavigatorRenderer r : renderers) {
      if (r instanceof AreaLayerRenderer) {
        if (StringUtil.getNotNull(r.getName()).equals("Renderer for Postcodes")) {
          renderer = (AreaLayerRenderer) r;
          break;
        }
      }
    }
    return renderer;
  }

}
