/*
 * Holds per-channel settings and turns them into a pixel color: each of red, green and blue is
 * either a constant or a linear ramp from min to max along the X or Y axis of the box.
 * ColorFlowPane fills it through the setters, and getColor evaluates the three channels
 * independently through getColorValue.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow;

import java.awt.Color;

public class ParameterizedColorFlowObject implements ColorFlowObject {
    /**
     * A non-null constant wins over the channel's axis and min/max.
     */
    private Integer redConst;
    private Integer greenConst;
    private Integer blueConst;
    /**
     * Read only when the matching constant is null; a null axis then makes the switch in
     * getColorValue throw.
     */
    private Axis redAxis;
    private Axis greenAxis;
    private Axis blueAxis;
    /**
     * Min is the value at index 0 and max the value at the last index; min may exceed max, giving
     * a falling ramp.
     */
    private Integer minRed;
    private Integer maxRed;
    private Integer minGreen;
    private Integer maxGreen;
    private Integer minBlue;
    private Integer maxBlue;
    
    public enum Axis {
        X, Y
    }
    
    public void setRedConst(Integer redConst) {
        this.redConst = redConst;
    }

    public void setGreenConst(Integer greenConst) {
        this.greenConst = greenConst;
    }

    public void setBlueConst(Integer blueConst) {
        this.blueConst = blueConst;
    }

    public void setRed(Axis axis, Integer min, Integer max) {
        this.redAxis = axis;
        this.minRed = min;
        this.maxRed = max;
    }
    
    public void setGreen(Axis axis, Integer min, Integer max) {
        this.greenAxis = axis;
        this.minGreen = min;
        this.maxGreen = max;
    }

    public void setBlue(Axis axis, Integer min, Integer max) {
        this.blueAxis = axis;
        this.minBlue = min;
        this.maxBlue = max;
    }

    public Integer getRedConst() {
        return redConst;
    }

    public Integer getGreenConst() {
        return greenConst;
    }

    public Integer getBlueConst() {
        return blueConst;
    }

    public Axis getRedAxis() {
        return redAxis;
    }

    public Axis getGreenAxis() {
        return greenAxis;
    }

    public Axis getBlueAxis() {
        return blueAxis;
    }

    public Integer getMinRed() {
        return minRed;
    }

    public Integer getMaxRed() {
        return maxRed;
    }

    public Integer getMinGreen() {
        return minGreen;
    }

    public Integer getMaxGreen() {
        return maxGreen;
    }

    public Integer getMinBlue() {
        return minBlue;
    }

    public Integer getMaxBlue() {
        return maxBlue;
    }

    @Override
    public Color getColor(int x, int y, int xCount, int yCount) {
        int red = getColorValue(getRedConst(), xCount, yCount, getMinRed(), getMaxRed(), getRedAxis(), x, y);
        int green = getColorValue(getGreenConst(), xCount, yCount, getMinGreen(), getMaxGreen(), getGreenAxis(), x, y);
        int blue = getColorValue(getBlueConst(), xCount, yCount, getMinBlue(), getMaxBlue(), getBlueAxis(), x, y);
        return new Color(red, green, blue);
    }

    /**
     * Example: min 255, max 0, xCount 256 on X gives part -1, so x 128 yields 127. A count of 1
     * returns min without dividing. With min and max in 0..255 and the index in 0..count-1, the
     * result stays in 0..255; other inputs can fall outside and make the Color constructor in
     * getColor throw.
     */
    private int getColorValue(Integer constValue, int xCount, int yCount, Integer min, Integer max, Axis axis, int x, int y) {
        if (constValue == null) {
            switch (axis) {
            case X:
                if (xCount == 1) {
                    return min;
                }
                float part = (max - min)/((float)xCount - 1);
                return Math.round(min + (part * x));
            case Y:
                if (yCount == 1) {
                    return min;
                }
                part = (max - min)/((float)yCount - 1);
                return Math.round(min + (part * y));
            // The enum has only X and Y, so no current value reaches this branch.
            default:
                throw new RuntimeException();
            }
        } else {
            return constValue;
        }
    }
    
}
