package de.alrevio.peppergis;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.Container;

/**
 * Layout defaults shared by the client's panes.
 */
public class PeppergisGuiConstants {

    /**
     * The gap around and between the cells of a compact grid.
     */
    public static final int GRID_PAD = 5;

    private PeppergisGuiConstants() {
    }

    /**
     * Lays the container's SpringLayout children out as a compact grid with the default gaps.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols) {
        SpringUtilities.makeCompactGrid(parent, rows, cols, GRID_PAD, GRID_PAD, GRID_PAD, GRID_PAD);
    }

    /**
     * As above, with the default gaps between columns and between rows scaled by the given factors.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, float xPadFactor, float yPadFactor) {
        SpringUtilities.makeCompactGrid(parent, rows, cols, GRID_PAD, GRID_PAD, Math.round(GRID_PAD * xPadFactor),
                Math.round(GRID_PAD * yPadFactor));
    }
}
