/*
 * Restricts the generic search unit's value type to enum types, adding nothing else.
 */
package de.alrevio.peppergis.dto.search;

public class EnumSearchUnitDto<T extends Enum<T>> extends AbstractSearchUnitDto<T> {

	private static final long serialVersionUID = 4317691928544713449L;
}
