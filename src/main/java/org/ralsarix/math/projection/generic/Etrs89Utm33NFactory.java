/*
 * Binds the generic EPSG-backed conversion to code 25833 and exposes it as a shared INSTANCE. It
 * reports the projection Etrs89Utm33N and returns false from isListable.
 */
package org.ralsarix.math.projection.generic;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;

public class Etrs89Utm33NFactory extends AbstractGenericCoordinateFactory {
	private static final long serialVersionUID = 1016755673284888808L;

	public static final Etrs89Utm33NFactory INSTANCE;

	static {
		try {
			// Checked lookup errors become RuntimeExceptions, so an unknown code fails class
			// initialization.
			INSTANCE = new Etrs89Utm33NFactory();
		} catch (NoSuchAuthorityCodeException e) {
			throw new RuntimeException(e);
		} catch (FactoryException e) {
			throw new RuntimeException(e);
		}
	}

	public Etrs89Utm33NFactory() throws NoSuchAuthorityCodeException,
			FactoryException {
		super(25833);
	}

	@Override
	public Projections getProjection() {
		return Projections.Etrs89Utm33N;
	}

	@Override
	public boolean isListable() {
		return false;
	}

}
