/*
 * Abstract legend-tree node for a tour calculated inside an area object, with the object
 * describing the tour (type O) as user object. Subclasses produce tag-based text through
 * getTourInfo and getHoverInfo and pass it to clean, which drops lines left blank or unresolved.
 * addAttributeNodes hangs an information child below the node with one AreaObjectMapAttributeNode
 * per attribute, and getAllStopNodes collects the stop nodes from the whole subtree. The area,
 * legend type, filter-layer renderer and child color are plain state set by the constructor or
 * setters.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.helper.PointEntityId;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.ralsarix.util.StringUtil;

/**
 * Special Tree node to represent a map model
 * 
 *
 */
public abstract class AreaObjectTourMapNode<O> extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 6184463503482338630L;

    /**
     * One tag per line, so each line can be emptied independently and then removed by clean.
     */
    protected static final String HOVER_PATTERN =
            "%%%delivery_round%%%\n%%%start_poi%%%\n%%%end_poi%%%\n"
                    + "%%%optimization_type%%%\n%%%vehicle_from_poi%%%\n%%%vehicle_in_area%%%";

    private AreaObjectModel area;
    /**
     * Can be null when the subclass derives no legend type.
     */
    private AreaObjectTourLegendType type;
    private AllObjectFilterLayerRenderer allObjectFilterLayerRenderer;
    private Color color;

    /**
     * Constructor
     * 
     * @param area The area object the tour is calculated in
     * @param o The object describing the tour
     * @param type the legend type to use
     */
    public AreaObjectTourMapNode(AreaObjectModel area, O o, AreaObjectTourLegendType type) {
        super(o);
        this.area = area;
        this.type = type;
    }


    /**
     * Subclasses replace the %%%…%%% tags of the pattern with localized values; getString passes
     * the default pattern.
     */
    protected abstract String getTourInfo(String pattern);

    protected abstract String getHoverInfo();

    /**
     * @return The model sum
     */
    public abstract Integer getModelSum();

    /**
     * @return The logistic tour
     */
    public abstract LogisticTourDto<PointEntityId> getLogisticTourDto();

    /**
     * Add an attribute node for each tour attribute
     */
    public void addAttributeNodes() {

        // add a node for information
        DefaultMutableTreeNode info = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
        // The information child is added each time this is called, so a second call adds a second
        // set of attribute nodes.
        add(info);
        // add all objects
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.TOUR_TYPE, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.DISTANCE, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.DURATION, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.DIFFICULTY_LEVEL, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.PARCEL_LOCATION, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.SUM, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.DATE, Color.BLACK));
        info.add(new AreaObjectMapAttributeNode<O>(this, AreaObjectMapAttributeNode.AreaObjectMapAttribute.COST, Color.BLACK));
    }

    /**
     * Default pattern with one tag per line; the title line carries shortcut and display name.
     */
    public String getString() {
        return getTourInfo("%%%shortcut%%% - %%%displayname%%%\n" +
                "%%%duration%%%\n" +
                "%%%distance%%%\n" +
                "%%%sum%%%\n" +
                "%%%deliveryDate%%%\n" +
                "%%%printDate%%%\n" +
                "%%%cost_duration%%%\n" +
                "%%%cost_distance%%%\n" +
                "%%%cost_nightSurcharge%%%\n" +
                "%%%cost_extraCharge%%%\n" +
                "%%%cost_sum%%%");
    }

    /**
     * Splits on newlines and keeps the first line unconditionally; later lines survive only if
     * they are not blank and hold no leftover "%%%". For example, "A - B\n\nDistance:
     * 5\n%%%sum%%%" becomes "A - B\nDistance: 5".
     */
    protected String clean(String s) {
        String[] ss = s.split("\n");
        s = ss[0];
        for (int i = 1; i < ss.length; i++)
            if (!StringUtil.isBlank(ss[i]) && !ss[i].contains("%%%"))
                s += "\n" + ss[i];
        return s;
    }

    /**
     * @return the area object
     */
    public AreaObjectModel getAreaObject() {
        return area;
    }

    /**
     * @return the type
     */
    public AreaObjectTourLegendType getType() {
        return type;
    }

    public void setAllObjectFilterLayerRenderer(
            AllObjectFilterLayerRenderer allObjectFilterLayerRenderer) {
        this.allObjectFilterLayerRenderer = allObjectFilterLayerRenderer;
    }

    /**
     * @return the allObjectFilterLayerRenderer
     */
    public AllObjectFilterLayerRenderer getAllObjectFilterLayerRenderer() {
        return allObjectFilterLayerRenderer;
    }

    /**
     * @return The color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Set the color for children
     * 
     * @param color The color to set
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * @return All contained stop nodes.
     */
    public List<AreaStopNode<?>> getAllStopNodes() {
        List<AreaStopNode<?>> nodes = new ArrayList<>();
        getAllStopNodes(this, nodes);
        return nodes;

    }

    /**
     * Depth-first walk that also descends into AreaStopNode children, so nested stop nodes are
     * collected in pre-order.
     */
    private void getAllStopNodes(TreeNode treeNode, List<AreaStopNode<?>> nodes) {
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            TreeNode child = treeNode.getChildAt(i);
            if (child instanceof AreaStopNode)
                nodes.add((AreaStopNode<?>) child);
            getAllStopNodes(child, nodes);
        }
    }

}
