/*
 * Collects components and gives them all one preferred width: the largest preferred width among
 * them, scaled by a factor. The components and alsoMaximum lists run in parallel and stay the same
 * length. Components flagged in alsoMaximum also get that size as their maximum size.
 */
package de.alrevio.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WidthUnifier {
	private List<Component> components;
	private List<Boolean> alsoMaximum;

	public WidthUnifier() {
		this.components = new LinkedList<>();
		this.alsoMaximum = new LinkedList<>();
	}

	public void add(Component c, boolean alsoMaximum) {
		this.components.add(c);
		this.alsoMaximum.add(alsoMaximum);
	}

	public void add(Component c) {
		add(c, false);
	}

	public int unifyWidth() {
		return unifyWidth(1.0f);		
	}

	/**
	 * Example: preferred widths 80 and 120 with factor 1.1 give 132, and each component keeps its
	 * height. With no components the result is 0.
	 */
	public int unifyWidth(float factor) {
		double max = 0;
		for (Component c : components) {
			max = Math.max(max, c.getPreferredSize().getWidth());
		}
		int iMax = (int)Math.round(max*factor);
		// Walks alongside components; add and addAll grow both lists together.
		Iterator<Boolean> bIter = alsoMaximum.iterator();
		for (Component c : components) {
			Dimension preferredSize = c.getPreferredSize();
			Dimension nPreferredSize = new Dimension(iMax, preferredSize.height);
			c.setPreferredSize(nPreferredSize); 
			Boolean b = bIter.next();
			if (b) {
				c.setMaximumSize(nPreferredSize);
			}
		}
		return iMax;
	}

	public int size() {
		return components.size();
	}

	public static void unifyWidth(Collection<? extends Component> components) {
		Component[] componentArray = new Component[components.size()];
		componentArray = components.toArray(componentArray); 
		unifyWidth(componentArray);
	}
	
	public static void unifyWidth(Component ...components) {
		WidthUnifier widthUnifier = new WidthUnifier();
		widthUnifier.addAll(components);
		widthUnifier.unifyWidth();		
	}

	/**
	 * Adds each component with alsoMaximum set to false.
	 */
	public void addAll(Component... components) {
		this.components.addAll(Arrays.asList(components));
		Boolean[] b = new Boolean[components.length];
		Arrays.fill(b, false);
		this.alsoMaximum.addAll(Arrays.asList(b));
	}
}
