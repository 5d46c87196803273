/*
 * Renders each row of the legend tree by reusing one DefaultTreeCellRenderer label and choosing
 * its text and colour by node type. Tour nodes show the tour name, tracking nodes show arrival
 * time, coordinates and type, attribute nodes show a localized duration or length, and other nodes
 * show their user object. Nothing is reset before the branches, so a null value returns the label
 * with the previous row's text and colour.
 */
package de.alrevio.peppergis.tourmanager.gui.map;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingAttributeNode;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingNode;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.ralsarix.math.projection.Wgs84Factory;

/**
 * Renderer for the legend.
 *
 */
public class GeoTrackingLegendTreeRenderer implements TreeCellRenderer {

    /**
     * The original renderer.
     */
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, // is selected
                                                  boolean expanded, // is expanded
                                                  boolean leaf, // is a leaf node
                                                  int row,
                                                  boolean hasFocus) { // true if has focus
        // The border is set on every call because the single label is shared by all rows.
        renderer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        if (value != null) {
            if (value instanceof TourNode) {
                TourNode tourNode = (TourNode) value;
                renderer.setText(tourNode.getTourModel().getName());
                renderer.setForeground(tourNode.getColor());

            } else if (value instanceof GeoTrackingNode) {
                GeoTrackingNode node = (GeoTrackingNode) value;
                GeoTrackingModel tracking = node.getGeoTrackingModel();
                // The text is built in the form "<arrival label>: <time> - (x, y) - <type>".
                String text = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.arrivalTime") + ": ";
                text += ClientFormUtil.dateToString(tracking.getTime()) + " - (";
                ImmutablePoint geoLocation = tracking.getGeoLocation();
                // A missing or null point is shown in red as "0, 0", so unusable locations stand
                // out in the legend.
                if (geoLocation != null && !GeoUtil.isNullPoint(geoLocation)) {
                    renderer.setForeground(node.getColor());
                    // The point is transformed to WGS84 before X and Y are each rounded to five
                    // decimals.
                    ImmutablePoint transformed = geoLocation.getTransformed(Wgs84Factory.INSTANCE);
                    text += FormUtil.roundWithDecimal(transformed.getX(), 5);
                    text += ", ";
                    text += FormUtil.roundWithDecimal(transformed.getY(), 5);
                } else {
                    renderer.setForeground(Color.RED);
                    text += "0, 0";
                }
                text += ") - " + tracking.getType();
                renderer.setText(text);
            } else if (value instanceof GeoTrackingAttributeNode) {
                GeoTrackingAttributeNode attributeNode = (GeoTrackingAttributeNode) value;
                // Only DURATION and DISTANCE set text, and each passes the attribute string into
                // its message. Any other attribute keeps the label's earlier text but still gets
                // the node colour below.
                switch (attributeNode.getAttribute()) {
                    case DURATION:
                        renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration",
                                attributeNode.getAttributeString()));
                        break;
                    case DISTANCE:
                        renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length",
                                attributeNode.getAttributeString()));
                        break;
                }
                renderer.setForeground(attributeNode.getColor());
            } else {
                // Every node that is not one of the three legend types must be a
                // DefaultMutableTreeNode with a non-null user object, or the cast or toString
                // fails.
                Object object = ((DefaultMutableTreeNode) value).getUserObject();
                // set lable
                renderer.setText(object.toString());
                // set lable font
                renderer.setForeground(Color.BLACK);
            }
        }
        // The same instance is returned for every row, so the settings above only need to hold
        // until JTree paints this row.
        return renderer;
    }
}
