/*
 * Marks role-specific data types as serializable and declares no methods of its own.
 */
package de.alrevio.peppergis.user;

import java.io.Serializable;

public interface UserRoleData extends Serializable {

}
