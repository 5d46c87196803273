/*
 * Finds, for one area object, the first class filter of a set whose bounds contain the object's
 * values. One or two operands are read per call, each with its value type: either from the
 * object's attribute values for a descriptor at the given date, or from a special-value map
 * prepared per object. If the set names a relation, both operands are combined (sum, difference,
 * product or percentage share) and the result is tested against each filter's first range.
 * Otherwise each operand is tested against its own range or expected value. Ranges are half-open,
 * but the last class on an axis also includes its maximum.
 */
package de.alrevio.peppergis.client.util.filter.quick.disjunctclass;

import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.value.AttributeValueGetter;
import de.alrevio.peppergis.client.util.filter.value.SpecialValueGetter;
import de.alrevio.peppergis.client.util.filter.value.ValueGetter;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;

/**
 * Holds no state; every call creates its own relation strategy, so calls do not affect each other.
 */
public class DisjunctClassFilterChecker {

    /**
     * Filters are tried in the set's iteration order and the first match wins; null means a
     * referenced descriptor is absent, a relation lacks a second operand type, or no filter
     * matches. For each special key in the set, the special-value map must hold an entry with a
     * holder for this object.
     */
    public static DisjunctClassFilterModel getMatchingDisjunctClassFilter(DisjunctClassFilterSetModel disjunctClassFilterSetModel,
                                                                          AreaObjectModel areaObjectModel,
                                                                          Map<String, AreaAttributeValueDescriptorModel> descriptors,
                                                                          Date date,
                                                                          Map<SpecialAttributeValueKey, Map<AreaObjectModel, Holder<Object>>> specialValueMap) {
        ValueGetter value1 = null;
        ValueGetter value2 = null;

        AttributeValueType type1 = null;
        AttributeValueType type2 = null;

        // A special key takes precedence over the plain attribute key for the same operand.
        SpecialAttributeValueKey specialKey1 = disjunctClassFilterSetModel.getSpecialKey1();
        if (specialKey1 == null) {
            String key1 = disjunctClassFilterSetModel.getKey1();
            AreaAttributeValueDescriptorModel descriptor1 = descriptors.get(key1);
            // An unknown first attribute key ends the search at once instead of letting every
            // filter fail.
            if (descriptor1 == null) {
                return null;
            }

            // When the object has no value for the descriptor at this date, value1 stays null
            // while type1 still comes from the descriptor, so the filters below are checked and
            // simply fail or compare against null.
            AreaAttributeValueModel attribute1 = descriptor1 == null ? null : AttributeUtil.getCurrentAttribute(areaObjectModel
                    .iterableAreaAttributeValues(), descriptor1, date);
            value1 = attribute1 == null ? null : new AttributeValueGetter(new AreaAttributeValueModelAttributeWrapper(attribute1));

            type1 = descriptor1.getAttributeValueType();
        } else {
            // A holder whose element is null leaves the operand null, just like a missing
            // attribute.
            Object element = specialValueMap.get(specialKey1).get(areaObjectModel).getElement();
            value1 = element == null ? null : new SpecialValueGetter(specialKey1, element);

            type1 = specialKey1.getAttributeValueType();
        }

        SpecialAttributeValueKey specialKey2 = disjunctClassFilterSetModel.getSpecialKey2();
        if (specialKey2 == null) {
            String key2 = disjunctClassFilterSetModel.getKey2();
            AreaAttributeValueDescriptorModel descriptor2 = null;
            // The second key is optional: a null key leaves type2 null and makes the set
            // one-dimensional, but a key with no known descriptor returns null.
            if (key2 != null) {
                descriptor2 = descriptors.get(key2);
                if (descriptor2 == null) {
                    return null;
                }
            }

            AreaAttributeValueModel attribute2 = descriptor2 == null ? null : AttributeUtil.getCurrentAttribute(areaObjectModel
                    .iterableAreaAttributeValues(), descriptor2, date);
            value2 = attribute2 == null ? null : new AttributeValueGetter(new AreaAttributeValueModelAttributeWrapper(attribute2));

            type2 = descriptor2 == null ? null : descriptor2.getAttributeValueType();
        } else {
            Object element = specialValueMap.get(specialKey2).get(areaObjectModel).getElement();
            value2 = element == null ? null : new SpecialValueGetter(specialKey2, element);

            type2 = specialKey2.getAttributeValueType();
        }

        RelationFunction relationFunction = null;
        // The switch has no default, so any other relation leaves relationFunction null and
        // selects the per-axis checks.
        switch (disjunctClassFilterSetModel.getRelation()) {
        case PRODUCT:
            relationFunction = new ProductRelationFunction();
            break;
        case PART:
            relationFunction = new PartRelationFunction();
            break;
        case DIFFERENCE:
            relationFunction = new DiffRelationFunction();
            break;
        case SUM:
            relationFunction = new SumRelationFunction();
            break;
        }
        // A relation needs a typed second operand; without one nothing can be combined.
        if (relationFunction != null && type2 == null) {
            return null; // no result
        }
        // Integer arithmetic is used only when both types are INTEGER and the function does not
        // force doubles. For example, INTEGER plus INTEGER computes in int, while INTEGER part
        // INTEGER computes in double. The value is null without a relation and is unboxed only
        // when a relation exists.
        Boolean isInt = relationFunction == null ? null : !relationFunction.isAlwaysDouble() && type1 == AttributeValueType.INTEGER
                && type2 == AttributeValueType.INTEGER;

        Iterator<DisjunctClassFilterModel> iter = disjunctClassFilterSetModel.iterateDisjunctClassFilters();
        while (iter.hasNext()) {
            DisjunctClassFilterModel disjunctClassFilterModel = iter.next();

            // Compares the filter's first-axis index with the class count minus one. With 4
            // classes, the filter with I == 3 also accepts a value equal to its max.
            boolean last = disjunctClassFilterModel.getI().intValue() == disjunctClassFilterSetModel.getClassCount1().intValue() - 1;
            if (relationFunction == null) {
                boolean cond = satisfiesNo(disjunctClassFilterModel, value1, type1, last, false);
                // The second axis is checked only after the first matched and only for a
                // two-dimensional set; last is recomputed from J and the second class count.
                if (cond && type2 != null) {
                    last = disjunctClassFilterModel.getJ().intValue() == disjunctClassFilterSetModel.getClassCount2().intValue() - 1;
                    cond = satisfiesNo(disjunctClassFilterModel, value2, type2, last, true);
                }

                if (cond) {
                    return disjunctClassFilterModel;
                }
            } else {
                if (satisfiesRelation(disjunctClassFilterModel, value1, value2, type1, type2, last, relationFunction, isInt)) {
                    return disjunctClassFilterModel;
                }
            }
        }
        return null;
    }

    /**
     * Only the filter's first range (Min1/Max1) is used, in int or double as isInt says. A missing
     * operand, or one whose number is null, counts as 0. Example: a sum of 3 and 4 gives 7, which
     * matches [5, 10); when last is true, a result of 10 matches as well.
     */
    private static boolean satisfiesRelation(DisjunctClassFilterModel disjunctClassFilterModel, ValueGetter value1, ValueGetter value2,
                                             AttributeValueType type1, AttributeValueType type2, boolean last, RelationFunction relationFunction, boolean isInt) {
        Integer minI = disjunctClassFilterModel.getIntegerValueMin1();
        Integer maxI = disjunctClassFilterModel.getIntegerValueMax1();
        Double minD = disjunctClassFilterModel.getFloatValueMin1();
        Double maxD = disjunctClassFilterModel.getFloatValueMax1();
        // A filter lacking bounds of the kind the computation needs can never match.
        if (isInt) {
            if (minI == null || maxI == null) {
                return false;
            }
        } else {
            if (minD == null || maxD == null) {
                return false;
            }
        }

        int iValue1 = 0;
        int iValue2 = 0;
        double dValue1 = 0.0D;
        double dValue2 = 0.0D;
        if (value1 != null) {
            // Only INTEGER and FLOAT operands contribute; any other type leaves the operand at 0.
            // An INTEGER operand is widened to double when the computation runs in doubles, e.g.
            // when paired with a FLOAT.
            switch (type1) {
            case INTEGER:
                Integer iValue = value1.getIntegerValue();
                if (iValue != null) {
                    if (isInt) {
                        iValue1 = iValue.intValue();
                    } else {
                        dValue1 = iValue.doubleValue();
                    }
                }
                break;
            case FLOAT:
                Double dValue = value1.getFloatValue();
                if (dValue != null) {
                    dValue1 = dValue;
                }
                break;
            }
        }
        if (value2 != null) {
            switch (type2) {
            case INTEGER:
                Integer iValue = value2.getIntegerValue();
                if (iValue != null) {
                    if (isInt) {
                        iValue2 = iValue.intValue();
                    } else {
                        dValue2 = iValue.doubleValue();
                    }
                }
                break;
            case FLOAT:
                Double dValue = value2.getFloatValue();
                if (dValue != null) {
                    dValue2 = dValue;
                }
                break;
            }
        }
        // Same half-open test as in satisfiesNo, applied to the combined result: min <= value <
        // max, or value == max for the last class.
        if (isInt) {
            int value = relationFunction.getValue(iValue1, iValue2);
            return value >= minI.intValue() && (value < maxI.intValue() || (last && value == maxI.intValue()));
        }
        // Example for PART: 25 and 200 give 12.5, which falls in a filter range [10.0, 20.0).
        double value = relationFunction.getValue(dValue1, dValue2);
        return value >= minD.doubleValue() && (value < maxD.doubleValue() || (last && value == maxD.doubleValue()));
    }

    /**
     * The second flag selects the filter's *2 fields instead of *1. Numeric and DATE types use the
     * half-open range test; a missing value or bound fails. BOOLEAN and STATIC_CHOICE use
     * equality, and any other type never matches.
     */
    private static boolean satisfiesNo(DisjunctClassFilterModel disjunctClassFilterModel, ValueGetter value, AttributeValueType type, boolean last,
                                       boolean second) {
        switch (type) {
        case INTEGER:
            Integer iValue = value == null ? null : value.getIntegerValue();
            Integer maxiValue = second ? disjunctClassFilterModel.getIntegerValueMax2() : disjunctClassFilterModel.getIntegerValueMax1();
            Integer miniValue = second ? disjunctClassFilterModel.getIntegerValueMin2() : disjunctClassFilterModel.getIntegerValueMin1();
            if (iValue == null || maxiValue == null || miniValue == null) {
                return false;
            }
            return iValue.intValue() >= miniValue.intValue()
                    && (iValue.intValue() < maxiValue.intValue() || (last && iValue.intValue() == maxiValue.intValue()));
        case FLOAT:
            Double dValue = value == null ? null : value.getFloatValue();
            Double maxdValue = second ? disjunctClassFilterModel.getFloatValueMax2() : disjunctClassFilterModel.getFloatValueMax1();
            Double mindValue = second ? disjunctClassFilterModel.getFloatValueMin2() : disjunctClassFilterModel.getFloatValueMin1();
            if (dValue == null || maxdValue == null || mindValue == null) {
                return false;
            }
            return dValue.doubleValue() >= mindValue.doubleValue()
                    && (dValue.doubleValue() < maxdValue.doubleValue() || (last && dValue.doubleValue() == maxdValue.doubleValue()));
        case BOOLEAN:
            Boolean bValue = value == null ? null : value.getBooleanValue();
            Boolean sbValue = second ? disjunctClassFilterModel.getBooleanValue2() : disjunctClassFilterModel.getBooleanValue1();
            // EqualsBuilder treats two nulls as equal, so a missing boolean matches a filter whose
            // expected boolean is null.
            return new EqualsBuilder().append(bValue, sbValue).isEquals();
        case DATE:
            // DATE values are compared as long values from the getter against the filter's long
            // bounds.
            Long lValue = value == null ? null : value.getLongValue();
            Long maxlValue = second ? disjunctClassFilterModel.getLongValueMax2() : disjunctClassFilterModel.getLongValueMax1();
            Long minlValue = second ? disjunctClassFilterModel.getLongValueMin2() : disjunctClassFilterModel.getLongValueMin1();
            if (lValue == null || maxlValue == null || minlValue == null) {
                return false;
            }
            return lValue.longValue() >= minlValue.longValue()
                    && (lValue.longValue() < maxlValue.longValue() || (last && lValue.longValue() == maxlValue.longValue()));
        case STATIC_CHOICE:
            StaticChoiceValue<?, ?> staticChoiceValue = value == null ? null : value.getStaticChoiceValue();
            String staticChoiceString = second ? disjunctClassFilterModel.getStaticChoiceValue2() : disjunctClassFilterModel.getStaticChoiceValue1();
            // The choice's getValue() is compared with the stored string; a missing choice never
            // matches, even when the stored string is null.
            return staticChoiceValue != null && new EqualsBuilder().append(staticChoiceValue.getValue(), staticChoiceString).isEquals();
        default:
            return false;
        }
    }

    /**
     * Strategy that combines the two operands. isAlwaysDouble forces the double overload by making
     * isInt false.
     */
    private interface RelationFunction {
        int getValue(int i1, int i2);

        double getValue(double d1, double d2);

        boolean isAlwaysDouble();
    }

    /**
     * Adds the operands; the int overload follows Java int arithmetic, including wrap-around on
     * overflow.
     */
    private static class SumRelationFunction implements RelationFunction {

        @Override
        public int getValue(int value1, int value2) {
            return value1 + value2;
        }

        @Override
        public double getValue(double value1, double value2) {
            return value1 + value2;
        }

        @Override
        public boolean isAlwaysDouble() {
            return false;
        }

    }

    /**
     * Multiplies the operands; e.g. 6 and 7 give 42 in int mode or 42.0 in double mode.
     */
    private static class ProductRelationFunction implements RelationFunction {

        @Override
        public int getValue(int value1, int value2) {
            return value1 * value2;
        }

        @Override
        public double getValue(double value1, double value2) {
            return value1 * value2;
        }

        @Override
        public boolean isAlwaysDouble() {
            return false;
        }

    }

    /**
     * Subtracts the second operand from the first; order matters, so 3 and 5 give -2.
     */
    private static class DiffRelationFunction implements RelationFunction {

        @Override
        public int getValue(int value1, int value2) {
            return value1 - value2;
        }

        @Override
        public double getValue(double value1, double value2) {
            return value1 - value2;
        }

        @Override
        public boolean isAlwaysDouble() {
            return false;
        }

    }

    /**
     * Expresses the first operand as a percentage of the second: 25 and 200 give 25 / (200 / 100)
     * = 12.5.
     */
    private static class PartRelationFunction implements RelationFunction {

        /**
         * The checker never reaches this overload, because isAlwaysDouble makes isInt false for
         * PART.
         */
        @Override
        public int getValue(int value1, int value2) {
            throw new RuntimeException();
        }

        @Override
        public double getValue(double value1, double value2) {
            // A zero base yields 0 instead of an infinite or NaN share, so such objects fall into
            // a class whose range contains 0.
            if (value2 == 0.0D) {
                return 0.0D;
            }
            return value1 / (value2 / 100.0D);
        }

        @Override
        public boolean isAlwaysDouble() {
            return true;
        }

    }

}
