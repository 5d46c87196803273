/*
 * Contract for a single disjunct class filter. It has boxed getter/setter pairs for values
 * numbered 1 and 2: static choice strings, booleans, and min/max ranges in Double, Integer and
 * Long. It also has I, J, red, green, blue and alpha integers, an active flag, and a filter set
 * reference. Boxed types let every value be null.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;

public interface DisjunctClassFilterModel extends Model {


	String getStaticChoiceValue1();

	void setStaticChoiceValue1(String staticChoiceValue1);

	String getStaticChoiceValue2();

	void setStaticChoiceValue2(String staticChoiceValue2);

	Boolean getBooleanValue1();

	void setBooleanValue1(Boolean booleanValue1);

	Boolean getBooleanValue2();

	void setBooleanValue2(Boolean booleanValue2);

	/**
	 * Each range is a Min/Max pair per index; the interface itself places no order between min and
	 * max.
	 */
	Double getFloatValueMin1();

	void setFloatValueMin1(Double floatValueMin1);

	Double getFloatValueMax1();

	void setFloatValueMax1(Double floatValueMax1);

	Double getFloatValueMin2();

	void setFloatValueMin2(Double floatValueMin2);

	Double getFloatValueMax2();

	void setFloatValueMax2(Double floatValueMax2);

	Integer getIntegerValueMin1();

	void setIntegerValueMin1(Integer integerValueMin1);

	Integer getIntegerValueMax1();

	void setIntegerValueMax1(Integer integerValueMax1);

	Integer getIntegerValueMin2();

	void setIntegerValueMin2(Integer integerValueMin2);

	Integer getIntegerValueMax2();

	void setIntegerValueMax2(Integer integerValueMax2);

	Long getLongValueMin1();

	void setLongValueMin1(Long longValueMin1);

	Long getLongValueMax1();

	void setLongValueMax1(Long longValueMax1);

	Long getLongValueMin2();

	void setLongValueMin2(Long longValueMin2);

	Long getLongValueMax2();

	void setLongValueMax2(Long longValueMax2);

	Integer getI();

	void setI(Integer i);

	Integer getJ();

	void setJ(Integer j);

	Integer getRed();

	void setRed(Integer red);

	Integer getGreen();

	void setGreen(Integer green);

	Integer getBlue();

	void setBlue(Integer blue);

	Integer getAlpha();

	void setAlpha(Integer alpha);

	Boolean getActive();

	void setActive(Boolean active);

	/**
	 * The set type has its own add/remove/contains methods for filters.
	 */
	DisjunctClassFilterSetModel getDisjunctClassFilterSet();

	void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSet);

}
