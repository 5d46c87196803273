/*
 * Map renderer that gives each clone its own tile cache and creates its tile load queue when it is
 * attached to a navigator panel.
 */
package de.alrevio.peppergis.client.gui.osm;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.util.Properties;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class ThreadingOsmNavigatorRenderer extends AbstractOsmNavigatorRenderer {

    public ThreadingOsmNavigatorRenderer(Properties properties) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.renderer.mapRenderer.name"), properties);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ThreadingOsmNavigatorRenderer osmNavigatorRenderer = (ThreadingOsmNavigatorRenderer) super.clone();
        // A fresh OsmTileQueue keeps the clone from sharing cached tiles with the original.
        osmNavigatorRenderer.setOsmTileQueue(new OsmTileQueue());
        return osmNavigatorRenderer;
    }

    @Override
    protected void setPanel(NavigatorPanel panel) {
        super.setPanel(panel);
        // Each setPanel call builds a new load queue tied to the panel just set.
        setOsmTileLoadQueue(new OsmTileLoadQueue(properties, panel, true));
    }
}
