/*
 * Kinds of generated area objects; getFreeHand groups the two freehand kinds.
 */
package de.alrevio.peppergis.type;

public enum AreaObjectGenInfoDiscriminator {

    AREA_OBJECT_GEN_FREEHAND,
    AREA_OBJECT_GEN_UNMODIFYABLE,
    AREA_OBJECT_MICRO_CELL,
    AREA_OBJECT_MACRO_CELL,
    AREA_OBJECT_GEN_REAL_FREEHAND,
    AREA_OBJECT_GEN_AREA_OBJECT ;


		/**
		 * Builds a new array on each call, so callers may change it freely.
		 */
		public static  AreaObjectGenInfoDiscriminator[] getFreeHand(){
			return new  AreaObjectGenInfoDiscriminator[] {AREA_OBJECT_GEN_FREEHAND,AREA_OBJECT_GEN_REAL_FREEHAND} ;
			};
}
