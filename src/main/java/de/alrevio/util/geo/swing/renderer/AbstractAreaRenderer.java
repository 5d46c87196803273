/*
 * Base for polygon renderers. Each polygon is cut down to the Graphics2D clip bounds, turned by
 * PaintUtil into one or more Areas, and filled with whatever the subclass's configureGraphics set;
 * resetGraphics runs afterwards. Two static collections, shared by every instance, change the
 * clipping: a polygon in realBadPolygons is drawn unclipped, and a polygon mapped in
 * badRepairedPolygons is clipped through its mapped replacement. emphasize returns the renderer
 * given to the constructor, or the subclass default when none was given.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractAreaRenderer<T extends RendererProperties,U> extends AbstractRenderer<T,ImmutablePolygonKind,U> implements AreaRenderer<T,U> {

	/**
	 * Static, so every renderer instance shares it: maps a polygon to the replacement that is
	 * clipped in its place.
	 */
	private static Map<ImmutablePolygonKind, ImmutablePolygonKind> badRepairedPolygons = new HashMap<ImmutablePolygonKind, ImmutablePolygonKind>();
	
	/**
	 * Polygons in this set skip clipping and are drawn as they are.
	 */
	private static Set<ImmutablePolygonKind> realBadPolygons=new HashSet<ImmutablePolygonKind>();

	private AreaRenderer<? extends RendererProperties, U> emphasizeRenderer;
	
	public AbstractAreaRenderer(AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		this.emphasizeRenderer=emphasizeRenderer;
	}

	public void render(Graphics2D g2d, U u, ImmutablePolygonKind geom, T rendererProperties) {
		configureGraphics(g2d, rendererProperties);
		geom = clipGeom(g2d, geom);
		if (geom != null) {
			Area[] areas = PaintUtil
					.createPolygonArea(geom);
			for (Area area : areas) {
				g2d.fill(area);
			}
		}
		resetGraphics(g2d);
	}
	
	protected void resetGraphics(Graphics2D g2d) {
		
	}

	protected abstract void configureGraphics(Graphics2D g2d, T rendererProperties);

	/**
	 * Configures the graphics once for the whole collection, clips each polygon separately, and
	 * skips any polygon whose clip result is null.
	 */
	public void render(Graphics2D g2d, U u, Collection<ImmutablePolygonKind> geom, T rendererProperties) {
		configureGraphics(g2d, rendererProperties);
		for (ImmutablePolygonKind immutablePolygonKind : geom) {
			ImmutablePolygonKind clippedGeom = clipGeom(g2d, immutablePolygonKind);
			if (clippedGeom!=null) {
				Area[] areas = PaintUtil
						.createPolygonArea(clippedGeom);
				for (Area area : areas) {
					g2d.fill(area);
				}
			}
		}
		resetGraphics(g2d);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}	
	
	private ImmutablePolygonKind clipGeom(Graphics2D g2d,
			ImmutablePolygonKind geom) {
		if(realBadPolygons.contains(geom)) {
			return geom;
		}
		// getClipBounds is in user space, so the envelope uses the same coordinates as the
		// geometry; its max corner is passed first and its min corner second.
		Rectangle clipBounds = g2d.getClipBounds();
		ImmutableEnvelope env = new ImmutableEnvelope(
				geom.getCoordinateFactory().createCoordinate(clipBounds.getMaxX(),
						clipBounds.getMaxY()),
				geom.getCoordinateFactory().createCoordinate(clipBounds.getMinX(),
						clipBounds.getMinY()));
		geom = clipGeom(geom, env);
		return geom;
	}

	private ImmutablePolygonKind clipGeom(ImmutablePolygonKind geom,
			ImmutableEnvelope env) {
		ImmutablePolygonKind bad = badRepairedPolygons.get(geom);
		if (bad != null) {
			ImmutableGeoObject intersection = bad.intersection(env);
			// Exceptions thrown on the replacement path are not caught in this method.
			return GeoUtils
					.stripPolygonsFromImmutableGeoCollections(intersection);
		} else {
			// If the intersection or the stripping throws, the exception is swallowed and the
			// unclipped polygon is returned, so it is still drawn.
			try {
				ImmutableGeoObject intersection = geom.intersection(env);
				geom = GeoUtils
						.stripPolygonsFromImmutableGeoCollections(intersection);
			} catch (Exception e) {
			}
		}
		return geom;
	}
	
	@Override
	public AreaRenderer<? extends RendererProperties, U> emphasize(U u) {
		if(emphasizeRenderer==null) {
			return emphasizeDefault(u);	
		}
		else {
			return emphasizeRenderer;
		}
	}
	
	protected abstract AreaRenderer<? extends RendererProperties, U> emphasizeDefault(U u);

}
