/*
 * Collects components and gives each the same preferred height: the tallest preferred height among
 * them, raised to an optional minimum. Each component's preferred width is left unchanged.
 * Components must be added before unifyHeight runs, and the static variant does both steps at
 * once.
 */
package de.alrevio.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class HeightUnifier {

    private List<Component> components = new LinkedList<Component>();

    /**
     * Lower bound for the unified height; null means no bound.
     */
    private Integer minHeight;

    public HeightUnifier() {
        this(null);
    }

    public HeightUnifier(Integer minHeight) {
        this.minHeight = minHeight;
    }

    public void add(Component c) {
        components.add(c);
    }

    public void addAll(Collection<Component> col) {
        components.addAll(col);
    }

    public void unifyHeight() {
        double max = 0;
        for (Component c : components) {
            max = Math.max(max, c.getPreferredSize().getHeight());
        }
        // For example, preferred heights 22 and 25 with minHeight 30 give 30 for all components;
        // without a minimum they get 25.
        int iMax = (int) Math.round(max);

        if (minHeight != null) {
            iMax = Math.max(iMax, minHeight);
        }

        // The maximum is taken over all components first, because this loop overwrites the
        // preferred sizes it was read from.
        for (Component c : components) {
            Dimension d = c.getPreferredSize();
            Dimension nD = new Dimension(d.width, iMax);
            c.setPreferredSize(nD);
        }
    }

    public static void unifyHeight(Component...components) {
        HeightUnifier hu = new HeightUnifier();
        hu.addAll(Arrays.asList(components));
        hu.unifyHeight();
    }

}
