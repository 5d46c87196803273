/*
 * Five image placements. next() cycles the four corners clockwise, TOP_LEFT → TOP_RIGHT →
 * BOTTOM_RIGHT → BOTTOM_LEFT → TOP_LEFT, while NONE stays NONE.
 */
package de.alrevio.util.swing;

public enum ImagePosition {
    NONE,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT;

    public ImagePosition next() {
        ImagePosition next = null;
        switch (this) {
            case NONE:
                next = ImagePosition.NONE;
                break;
            case BOTTOM_LEFT:
                next = ImagePosition.TOP_LEFT;
                break;
            case BOTTOM_RIGHT:
                next = ImagePosition.BOTTOM_LEFT;
                break;
            case TOP_LEFT:
                next = ImagePosition.TOP_RIGHT;
                break;
            case TOP_RIGHT:
                next = ImagePosition.BOTTOM_RIGHT;
                break;
        }
        return next;
    }
}
