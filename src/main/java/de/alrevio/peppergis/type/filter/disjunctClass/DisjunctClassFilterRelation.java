/*
 * Names how a disjunct class filter relates values: part, sum, difference, product or NO.
 */
package de.alrevio.peppergis.type.filter.disjunctClass;

public enum DisjunctClassFilterRelation {

	PART,
	
	SUM,
	
	DIFFERENCE, 
	
	PRODUCT,
	
	NO
	
}
