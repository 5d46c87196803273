/*
 * Hands each object to one of several area renderers and keeps that choice. The first time an
 * object reaches render, createRendererProperties or emphasize, getRenderer takes the next
 * renderer from a CyclingIterator over the given ones and stores it in rendererMap. Later calls
 * for an equal object reuse the stored renderer, so the assignment depends on the order in which
 * objects first arrive. Emphasis goes to the fixed emphasize renderer when one is given, otherwise
 * to the chosen renderer's own.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.collection.CyclingIterator;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RandomAreaRenderer<U> extends AbstractRenderer<RendererProperties, ImmutablePolygonKind, U> implements
		AreaRenderer<RendererProperties, U> {

	public enum Parameters {
		ALPHA;
	}

	/**
	 * Keys are compared by HashMap equality, so equal objects share a renderer. Entries are only
	 * added here, never removed.
	 */
	private Map<U, AreaRenderer<RendererProperties, U>> rendererMap;
	private Iterator<AreaRenderer<RendererProperties, U>> rendererIterator;
	private AreaRenderer<? extends RendererProperties, U> emphasizeRenderer;

	public RandomAreaRenderer(final Iterable<AreaRenderer<RendererProperties, U>> iter,
			final AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		this.rendererMap = new HashMap<U, AreaRenderer<RendererProperties, U>>();

		this.rendererIterator = new CyclingIterator<AreaRenderer<RendererProperties, U>>(iter);
		this.emphasizeRenderer = emphasizeRenderer;

	}

	@Override
	public void render(final Graphics2D g2d, final U u, final ImmutablePolygonKind geom,
			final RendererProperties rendererProperties) {
		final AreaRenderer<RendererProperties, U> areaRenderer = this.getRenderer(u);
		areaRenderer.render(g2d, u, geom, rendererProperties);

	}

	@Override
	public void render(final Graphics2D g2d, final U u, final Collection<ImmutablePolygonKind> geom,
			final RendererProperties rendererProperties) {
		final AreaRenderer<RendererProperties, U> areaRenderer = this.getRenderer(u);
		areaRenderer.render(g2d, u, geom, rendererProperties);
	}

	/**
	 * Assigns a renderer lazily and caches it. After this call rendererMap holds an entry for u.
	 */
	private AreaRenderer<RendererProperties, U> getRenderer(final U u) {
		AreaRenderer<RendererProperties, U> areaRenderer = this.rendererMap.get(u);
		if (areaRenderer == null) {
			areaRenderer = this.rendererIterator.next();
			this.rendererMap.put(u, areaRenderer);
		}
		return areaRenderer;
	}

	@Override
	public RendererProperties createRendererProperties(final U u) {
		final AreaRenderer<RendererProperties, U> areaRenderer = this.getRenderer(u);
		return areaRenderer.createRendererProperties(u);
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(10, 10);
	}

	@Override
	public AreaRenderer<? extends RendererProperties, U> emphasize(final U u) {
		// A null emphasizeRenderer passes the decision to the renderer picked for u, which is
		// assigned first if u has none yet.
		if (this.emphasizeRenderer == null) {
			final AreaRenderer<RendererProperties, U> areaRenderer = this.getRenderer(u);
			return areaRenderer.emphasize(u);
		} else {
			return this.emphasizeRenderer;
		}
	}

	/**
	 * @see de.alrevio.util.geo.swing.renderer.Renderer#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
