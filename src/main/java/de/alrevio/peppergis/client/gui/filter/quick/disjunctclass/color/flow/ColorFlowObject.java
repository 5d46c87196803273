package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow;

import java.awt.Color;

/**
 * Maps one pixel of a color box to its color, based on the pixel's position and the box's size in
 * pixels.
 */
public interface ColorFlowObject {
    
    /**
     * Gets the color of the given x/y position of the color box.
     * @param x the x coordinate of the pixel that should get the color.
     * @param y the y coordinate of the pixel that should get the color.
     * @param xCount the width of the color box (in pixels).
     * @param yCount the height of the color box (in pixels).
     * @return the color of the given x/y position of the color box.
     */
    Color getColor(int x, int y, int xCount, int yCount);
}
