/*
 * Block partitioning step event that carries a collection of geometry objects together with a
 * Color. The three shorter constructors all chain into the four-argument one. A single object is
 * wrapped with Collections.singleton, which gives an immutable one-element collection, and
 * Color.GREEN is used whenever no color is passed.
 */
package de.alrevio.util.algorithm.blockpartitioning.linewalker.event;

import de.alrevio.util.algorithm.blockpartitioning.BlockPartitioningStepEvent;
import de.alrevio.util.geo.ImmutableGeoObject;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;

public class GeomEvent extends BlockPartitioningStepEvent {
	private static final long serialVersionUID = -4880276011943544879L;
	private Collection<? extends ImmutableGeoObject> points;
	private Color color;

	public GeomEvent(Object source, ImmutableGeoObject point) {
		this(source, Collections.singleton(point));
	}

	public GeomEvent(Object source, Collection<? extends ImmutableGeoObject> points) {
		this(source, points, Color.GREEN);
	}

	public GeomEvent(Object source, ImmutableGeoObject point, Color color) {
		this(source, Collections.singleton(point), color);
	}

	/**
	 * The collection and color are kept as given, without null checks or copying.
	 */
	public GeomEvent(Object source, Collection<? extends ImmutableGeoObject> points, Color color) {
		super(source);
		this.points = points;
		this.color = color;
	}

	public Collection<? extends ImmutableGeoObject> getPoints() {
		return this.points;
	}

	public Color getColor() {
		return this.color;
	}

}
