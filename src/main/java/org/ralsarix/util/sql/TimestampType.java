/*
 * Hibernate type that maps java.util.Date to an SQL TIMESTAMP column with the stock descriptors;
 * its SQL literal is java.sql.Timestamp text (yyyy-mm-dd hh:mm:ss.fffffffff), which parsing turns
 * back into a Date.
 */
package org.ralsarix.util.sql;

import java.sql.Timestamp;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.dialect.Dialect;
import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.type.IdentifierType;
import org.hibernate.type.LiteralType;
import org.hibernate.type.descriptor.java.DateTypeDescriptor;
import org.hibernate.type.descriptor.sql.TimestampTypeDescriptor;

public class TimestampType extends AbstractSingleColumnStandardBasicType<Date> implements
        IdentifierType<Date>,
        LiteralType<Date> {

    private static final long serialVersionUID = 1767688087754357135L;

    public static final String TYPENAME = "org.ralsarix.util.sql.TimestampType";

    public TimestampType()
    {
        super(TimestampTypeDescriptor.INSTANCE, new DateTypeDescriptor());
    }

    @Override
    public String getName()
    {
        return TimestampType.class.getSimpleName();
    }

    @Override
    public String[] getRegistrationKeys()
    {
        // Also registered under java.sql.Timestamp's class name, so it is found for that class as
        // well as by its simple name.
        return new String[] { getName(), Timestamp.class.getName() };
    }

    @Override
    public String objectToSQLString(final Date value,
                                    final Dialect dialect) throws Exception
    {
        String s = null;

        if (value != null)
        {
            final Timestamp ts = new Timestamp(value.getTime());
            // Timestamp.toString formats in the JVM default time zone, so the literal for one
            // instant depends on that zone.
            s = ts.toString();
        }

        return s;
    }

    @Override
    public Date stringToObject(final String xml)
    {
        try
        {
            final Timestamp l = Timestamp.valueOf(xml);
            // getTime keeps the milliseconds, and the result is a plain Date rather than a
            // Timestamp.
            return l == null ? null : new Date(l.getTime());

        }
        catch (final NumberFormatException e)
        {
            throw new HibernateException(e);
        }
    }

}
