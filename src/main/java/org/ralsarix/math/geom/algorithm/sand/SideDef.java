package org.ralsarix.math.geom.algorithm.sand;

import org.locationtech.jts.geom.Geometry;

/**
 * One street segment side of a block: its id, the id of the side that follows it around the
 * block, its geometry, and whether the geometry already runs in that order.
 */
public class SideDef {
	private int id;
	private int nextid;
	private Geometry geom;
	private boolean direction;

	public SideDef(int id, int nextid, Geometry geom, boolean direction) {
		this.id = id;
		this.nextid = nextid;
		this.geom = geom;
		this.direction = direction;
	}

	public int getId() {
		return id;
	}

	public int getNextid() {
		return nextid;
	}

	public Geometry getGeom() {
		return geom;
	}

	public boolean isDirection() {
		return direction;
	}
}
