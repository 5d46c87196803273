/*
 * Serializable marker type for transfer forms of immutable geo objects; it declares no methods.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.io.Serializable;

public interface ImmutableGeoObjectDto<T extends ImmutableGeoObject> extends Serializable {

 

    
}
