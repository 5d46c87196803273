/*
 * Adds only one more public key string to the attribute CSV data; it has no fields of its own.
 */
package de.alrevio.peppergis.dto.attribute;

public class DelivererAttributeCsvDto extends AttributeCsvDto {
    private static final long serialVersionUID = 8294119866347496308L;

    public static final String EXTERNAL_NUMBER_KEY = "EXTERNAL_NUMBER";


}
