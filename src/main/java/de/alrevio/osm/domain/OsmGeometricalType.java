/*
 * Maps a geometry column to ImmutableGeoObject values by converting between hex-encoded WKB text
 * and JTS geometries. Hibernate first calls setParameterValues to pick the CoordinateFactory. get
 * and set then use that factory on every read and write. get reads the column as a string, parses
 * it and wraps the result. set and toString do the reverse through getGeometryClone.
 */
package de.alrevio.osm.domain;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.ParameterizedType;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.util.sql.SessionAwareImmutableType;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;

public class OsmGeometricalType extends SessionAwareImmutableType implements ParameterizedType {

	private static final long serialVersionUID = 1767688087754357135L;

	/**
	 * Set only by setParameterValues, so that call must happen before get, set or toString use the
	 * factory.
	 */
	private CoordinateFactory coordinateFactory;
	
	public static final String COORDINATE_FACTORY_PARAMETER_NAME = "coordinateFactory";

	@Override
	public Object fromStringValue(String xml,
			SharedSessionContractImplementor sessionImplementor) throws HibernateException {
		// Returns the parsed JTS geometry itself without wrapping it. Malformed hex WKB becomes a
		// HibernateException.
		try {
			return new WKBReader().read(WKBReader.hexToBytes(xml));
		} catch (ParseException e) {
			throw new HibernateException(e);
		}
	}

	@Override
	public Object get(ResultSet rs, String name,
			SharedSessionContractImplementor sessionImplementor) throws HibernateException, SQLException {
		String wkb = rs.getString(name);
		try {
			// Any RuntimeException or ParseException during decoding returns an invalid geo object
			// that keeps the raw column text, so loading the row does not fail.
			return ImmutableGeoObjectFactory.createImmutableGeoObject(new WKBReader().read(WKBReader.hexToBytes(wkb)), coordinateFactory);
		} catch(RuntimeException e) {
			return ImmutableGeoObjectFactory.createInvalidGeoObject(wkb, coordinateFactory);
		} catch (ParseException e) {
			return ImmutableGeoObjectFactory.createInvalidGeoObject(wkb, coordinateFactory);
		}
	}

	@Override
	public void set(PreparedStatement st, Object value, int index, SharedSessionContractImplementor sessionImplementor)
			throws HibernateException, SQLException {
		String valueAsString = null;
		if (value != null) {
			// Same hex WKB encoding that get decodes, sent as text with Types.OTHER.
			valueAsString = WKBWriter.toHex(new WKBWriter().write(((ImmutableGeoObject) value).getGeometryClone(coordinateFactory)));
			st.setObject(index, valueAsString, Types.OTHER);
		} else {
			// A null value is bound as SQL NULL of the same type.
			st.setNull(index, Types.OTHER);
		}
	}

	@Override
	public int sqlType() {
		return Types.OTHER;
	}

	@Override
	public String toString(Object value) throws HibernateException {
		// Expects a non-null ImmutableGeoObject; the cast fails for any other type.
		return WKBWriter.toHex(new WKBWriter().write(((ImmutableGeoObject) value).getGeometryClone(coordinateFactory)));
	}

	@Override
	public Class<?> getReturnedClass() {
		return ImmutableGeoObject.class;
	}

	@Override
	public String getName() {
		return OsmGeometricalType.class.getSimpleName();
	}

	@Override
	public void setParameterValues(Properties parameters) {
		String coordinateFactoryName = parameters.getProperty(COORDINATE_FACTORY_PARAMETER_NAME);
		// With no parameter given, the shared GeoDecimalFactory instance is used.
		if(coordinateFactoryName == null) {
			coordinateFactory = GeoDecimalFactory.INSTANCE;
		} else {
			try {
				Class<?> clazz = Class.forName(coordinateFactoryName);
				Constructor<?> propertiesConstructor = null;
				// A constructor taking Properties is preferred and receives all type parameters;
				// otherwise the no-argument constructor is used.
				try {
					propertiesConstructor = clazz.getConstructor(Properties.class);
				} catch (SecurityException e) {
					// Ok then there is none but we don't care
				} catch (NoSuchMethodException e) {
					// Ok then there is none but we don't care
				}
				coordinateFactory = (CoordinateFactory) (propertiesConstructor == null ? clazz.newInstance() : propertiesConstructor.newInstance(parameters));
			} catch (InstantiationException e) {
				throw new IllegalArgumentException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(e);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			} catch (InvocationTargetException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

}
