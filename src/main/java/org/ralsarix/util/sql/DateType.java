/*
 * Hibernate type that stores a java.util.Date as its epoch millisecond count in a BIGINT column.
 * The anonymous descriptor gives its string form as that number, and objectToSQLString and
 * stringToObject use the same encoding for SQL literals, so a Date whose getTime() is 1500 is
 * written as 1500 and the text "1500" reads back as the same instant.
 */
package org.ralsarix.util.sql;

import java.util.Date;

import org.hibernate.dialect.Dialect;
import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.type.IdentifierType;
import org.hibernate.type.LiteralType;
import org.hibernate.type.descriptor.java.DateTypeDescriptor;
import org.hibernate.type.descriptor.sql.BigIntTypeDescriptor;

/**
 * Stores dates as longs (milliseconds since the epoch) in a BIGINT column.
 */
public class DateType extends AbstractSingleColumnStandardBasicType<Date> implements
        IdentifierType<Date>,
        LiteralType<Date> {

    private static final long serialVersionUID = -7186397021580790803L;

    /**
     * Fully qualified class name, unlike getName, which returns only the simple name.
     */
    public static final String TYPENAME = "org.ralsarix.util.sql.DateType";

    public DateType()
    {
        // BigIntTypeDescriptor handles the column as SQL BIGINT while DateTypeDescriptor handles
        // the Java side.
        super(BigIntTypeDescriptor.INSTANCE, new DateTypeDescriptor() {

            private static final long serialVersionUID = 9137778335030681936L;

            @Override
            public String toString(final Date value)
            {
                String s = null;

                if (value != null)
                {
                    s = String.valueOf(value.getTime());
                }

                return s;
            }

            @Override
            public Date fromString(final String string)
            {
                try
                {
                    // A null or non-numeric string makes Long.valueOf throw NumberFormatException,
                    // rethrown here as an unchecked RuntimeException.
                    final long l = Long.valueOf(string);
                    return new Date(l);

                }
                catch (final NumberFormatException e)
                {
                    throw new RuntimeException(e);
                }
            }

        });
    }

    @Override
    public String getName()
    {
        return DateType.class.getSimpleName();
    }

    @Override
    public String[] getRegistrationKeys()
    {
        // The only key is "DateType", so the type is registered under its simple name.
        return new String[] { getName() };
    }

    @Override
    public String objectToSQLString(final Date value,
                                    final Dialect dialect) throws Exception
    {
        String s = null;

        if (value != null)
        {
            s = String.valueOf(value.getTime());
        }

        return s;
    }

    @Override
    public Date stringToObject(final String xml)
    {
        try
        {
            final long l = Long.valueOf(xml);
            return new Date(l);

        }
        catch (final NumberFormatException e)
        {
            throw new RuntimeException(e);
        }
    }

}
