/*
 * Colors a box by bilinear interpolation between four corner colors. getColor first interpolates
 * along y down the left edge (upper-left to lower-left) and the right edge, then interpolates
 * along x between those two edge colors, each channel separately via getMiddleValue.
 * getDefaultColorFlowObject supplies green, red, white and black corners.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow;

import java.awt.Color;

public class CornerColorFlowObject implements ColorFlowObject {
    private Color upperLeftCorner;
    private Color upperRightCorner;
    private Color lowerLeftCorner;
    private Color lowerRightCorner;
    
    public CornerColorFlowObject(Color upperLeftCorner, Color upperRightCorner, Color lowerLeftCorner, Color lowerRightCorner) {
        this.upperLeftCorner = upperLeftCorner;
        this.upperRightCorner = upperRightCorner;
        this.lowerLeftCorner = lowerLeftCorner;
        this.lowerRightCorner = lowerRightCorner;
    }
    
    
    @Override
    public Color getColor(int x, int y, int xCount, int yCount) {
        Color leftColor = getLeftColor(y, yCount);
        Color righColor = getRightColor(y, yCount);
        return getMiddleColor(x, xCount, leftColor, righColor);
    }

    private Color getRightColor(int y, int yCount) {
        return getMiddleColor(y, yCount, this.upperRightCorner, this.lowerRightCorner);
    }
    
    private Color getLeftColor(int y, int yCount) {
        return getMiddleColor(y, yCount, this.upperLeftCorner, this.lowerLeftCorner);
    }
    
    private Color getMiddleColor(int index, int count, Color upper, Color lower) {
        int red = getMiddleValue(upper.getRed(), lower.getRed(), index, count);
        int green = getMiddleValue(upper.getGreen(), lower.getGreen(), index, count);
        int blue = getMiddleValue(upper.getBlue(), lower.getBlue(), index, count);
        return new Color(red, green, blue);
    }

    /**
     * Linear step from start at index 0 to target at index count - 1, rounded. Example: start 0,
     * target 255, count 3, index 1 gives 127.5, rounded to 128. A count of 1 or less returns
     * start. Indexes outside 0..count-1 can leave 0..255, which the Color constructor rejects.
     */
    private int getMiddleValue(int start, int target, int index, int count) {
        int pCount = count - 1;
        if (pCount <= 0) {
            return start;
        }
        int range = target - start;
        float step = ((float) range) / pCount;
        step *= index;
        return Math.round(start + step);
    }
    
    public static CornerColorFlowObject getDefaultColorFlowObject() {
        return new CornerColorFlowObject(new Color(0,255,0), new Color(255,0,0), Color.WHITE, Color.BLACK);
    }
}
