/*
 * Default visibility test for getVisibleFields: it accepts every field, and subclasses narrow it.
 */
package de.alrevio.peppergis.type.data;

class VisibilityChecker<E> {

    public boolean check(E e) {
        return true;
    }

}
