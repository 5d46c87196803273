/*
 * Tree leaf that stands for one displayable attribute of a tour node: its user object is the
 * owning AreaObjectTourMapNode, and it carries the attribute to show, a color and a text.
 * AreaObjectTourMapNode.addAttributeNodes creates one such leaf per attribute, all in black.
 */
package de.alrevio.peppergis.client.manager.legend;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Special Tree node to represent a map model
 * 
 *
 */
public class AreaObjectMapAttributeNode<O> extends DefaultMutableTreeNode {

    public enum AreaObjectMapAttribute {
        /** HISTORY, MOTORCAR, BIKE, FOOT */
        TOUR_TYPE,
        /** Distance */
        DISTANCE,
        /** Duration */
        DURATION,
        /** Difficulty level number */
        DIFFICULTY_LEVEL,
        /** Parcel location number */
        PARCEL_LOCATION,
        /** Sum */
        SUM,
        /** Delivery date */
        DATE,
        /** All tour costs */
        COST
    }

    private static final long serialVersionUID = -3976011382003344652L;

    private AreaObjectMapAttribute attribute;
    private Color color;
    /**
     * Stays null until setText is called; the constructor does not set it.
     */
    private String text;

    public AreaObjectMapAttributeNode(AreaObjectTourMapNode<O> node, AreaObjectMapAttribute attribute, Color color) {
        super(node);
        this.attribute = attribute;
        this.color = color;
    }

    public AreaObjectTourMapNode<O> getNode() {
        // Returns the owning tour node that was passed to the constructor as user object.
        return (AreaObjectTourMapNode<O>) super.getUserObject();
    }

    public AreaObjectMapAttribute getAttribute() {
        return attribute;
    }

    public Color getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
