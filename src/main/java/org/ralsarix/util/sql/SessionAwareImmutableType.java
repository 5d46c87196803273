/*
 * Adapts Hibernate's UserType contract to a smaller set of abstract methods for one-column
 * immutable values. sqlTypes and returnedClass wrap sqlType and getReturnedClass, and nullSafeGet
 * and nullSafeSet delegate to get and set with the session. The copy, cache and merge hooks hand
 * the value back unchanged because it never changes.
 */
package org.ralsarix.util.sql;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Base of Hibernate user types for immutable values held in one column. Subclasses read and
 * write the column with the session at hand; a NULL column reads as null.
 */
public abstract class SessionAwareImmutableType implements UserType, Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Object fromStringValue(String string, SharedSessionContractImplementor session)
			throws HibernateException;

	public abstract Object get(ResultSet rs, String name, SharedSessionContractImplementor session)
			throws HibernateException, SQLException;

	public abstract void set(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws HibernateException, SQLException;

	public abstract int sqlType();

	public abstract String toString(Object value) throws HibernateException;

	public abstract Class<?> getReturnedClass();

	public abstract String getName();

	@Override
	public int[] sqlTypes() {
		return new int[] { sqlType() };
	}

	@Override
	public Class<?> returnedClass() {
		return getReturnedClass();
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws HibernateException, SQLException {
		// Only the first column name is read. A NULL there returns null before get is called, so
		// get never sees a NULL column.
		return rs.getObject(names[0]) == null ? null : get(rs, names[0], session);
	}

	/**
	 * A null value is passed to set as well, so subclasses must write SQL NULL for it themselves.
	 */
	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws HibernateException, SQLException {
		set(st, value, index, session);
	}

	/**
	 * The same instance is returned because the values are immutable, in line with isMutable
	 * returning false.
	 */
	@Override
	public Object deepCopy(Object value) {
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		// The cast throws ClassCastException for a value that is not Serializable, so returned
		// classes must implement it.
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
