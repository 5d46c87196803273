/*
 * Client-side model of one disjunct class filter: twenty-three scalar values plus a link to the
 * filter set that owns it, loaded lazily from the server and recording local edits. Every getter
 * first asks commonCaller to fetch the model while it is still a proxy, so any read can trigger a
 * server round trip. Every public setter hands off to a private overload that ignores equal
 * values, marks the model dirty, wraps the field write in a ChangeSet start/finish pair named by
 * the enum property and then fires a change event. updateByDto fills the fields straight from a
 * full DTO with none of that bookkeeping, while createDto and createProxy go the other way, keyed
 * by id and version or, before the first save, by a temporary UUID. The set link is kept two-way
 * by leaving the old set and joining the new one.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterFullDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterProxyDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterSetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Typed on the full DTO that it reads in updateByDto and writes in createDto, and on the proxy DTO
 * that stands for it when another model refers to it.
 */
public class DisjunctClassFilterModelImpl extends AbstractModel<DisjunctClassFilterFullDto,DisjunctClassFilterProxyDto> implements DisjunctClassFilterModel {

	/**
	 * One constant per property. getPropertyName gives the string passed to ChangeSet.startChange,
	 * and the constant itself goes to fireValueChanged, so change records and listeners both
	 * identify a property through it. A new field needs a constant here plus matching lines in
	 * updateByDto and createDto, or it will neither load nor save.
	 */
	public enum DisjunctClassFilterModelEnum {
		STATIC_CHOICE_VALUE1("staticChoiceValue1"), 
		STATIC_CHOICE_VALUE2("staticChoiceValue2"), 
		BOOLEAN_VALUE1("booleanValue1"), 
		BOOLEAN_VALUE2("booleanValue2"), 
		FLOAT_VALUE_MIN1("floatValueMin1"), 
		FLOAT_VALUE_MAX1("floatValueMax1"), 
		FLOAT_VALUE_MIN2("floatValueMin2"), 
		FLOAT_VALUE_MAX2("floatValueMax2"), 
		INTEGER_VALUE_MIN1("integerValueMin1"), 
		INTEGER_VALUE_MAX1("integerValueMax1"), 
		INTEGER_VALUE_MIN2("integerValueMin2"), 
		INTEGER_VALUE_MAX2("integerValueMax2"), 
		LONG_VALUE_MIN1("longValueMin1"), 
		LONG_VALUE_MAX1("longValueMax1"), 
		LONG_VALUE_MIN2("longValueMin2"), 
		LONG_VALUE_MAX2("longValueMax2"), 
		I("i"), 
		J("j"), 
		RED("red"), 
		GREEN("green"), 
		BLUE("blue"), 
		ALPHA("alpha"), 
		ACTIVE("active"), 
		DISJUNCT_CLASS_FILTER_SET("disjunctClassFilterSet");
		
		/**
		 * The camel-case field name, e.g. FLOAT_VALUE_MIN1 carries "floatValueMin1", so ChangeSet
		 * entries use the same spelling as the Java field.
		 */
		private String propertyName;
		
		private DisjunctClassFilterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * Backing fields start as null and hold null until a setter or updateByDto writes them. Apart
	 * from updateByDto, the class reads them only through the getters, so that a proxy is fetched
	 * before use.
	 */
	private String staticChoiceValue1; 
	private String staticChoiceValue2; 
	private Boolean booleanValue1; 
	private Boolean booleanValue2; 
	private Double floatValueMin1; 
	private Double floatValueMax1; 
	private Double floatValueMin2; 
	private Double floatValueMax2; 
	private Integer integerValueMin1; 
	private Integer integerValueMax1; 
	private Integer integerValueMin2; 
	private Integer integerValueMax2; 
	private Long longValueMin1; 
	private Long longValueMax1; 
	private Long longValueMin2; 
	private Long longValueMax2; 
	private Integer i; 
	private Integer j; 
	private Integer red; 
	private Integer green; 
	private Integer blue; 
	private Integer alpha; 
	private Boolean active; 
	/**
	 * Owning set. Unlike the scalar fields, its setter also updates membership on both the old and
	 * the new set.
	 */
	private DisjunctClassFilterSetModel disjunctClassFilterSet;
	
	/**
	 * Builds a new, unsaved model with no id. The empty startChange/finishChange pair opens and
	 * closes a ChangeSet change for this object with a null property name, unlike the setters,
	 * which always name the property they touch.
	 */
	public DisjunctClassFilterModelImpl() {
		super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an object that already has a server id. No ChangeSet entry is made here,
	 * and the commonCaller passed in is what every getter uses for fetchModel while the model is a
	 * proxy.
	 */
	public DisjunctClassFilterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public String getStaticChoiceValue1() {
		// While isProxy() holds, the caller is asked to fetch this model before the field is
		// returned. All getters repeat this check, so every read may reach the server until the
		// model stops being a proxy.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue1;
	}
	
	@Override
	public void setStaticChoiceValue1(String staticChoiceValue1) {
		// Public edits always take the recording path, marking the model dirty and logging the
		// change in the ChangeSet.
		setStaticChoiceValue1(staticChoiceValue1, true);
	}

	private void setStaticChoiceValue1(String staticChoiceValue1, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is fetched before
		// the comparison. Without that, the comparison would see a null field, and the event would
		// report null as the old value.
		String oldStaticChoiceValue1 = getStaticChoiceValue1();
		// EqualsBuilder treats two nulls as equal and a null against a value as unequal, otherwise
		// using equals. Setting "a" over "a", or null over null, returns here without dirtying,
		// recording or firing anything.
		if (new EqualsBuilder().append(oldStaticChoiceValue1, staticChoiceValue1).isEquals()) {
			return;
		}
		// The dirty flag and the ChangeSet start come before the write and the finish comes after
		// it, so the change scope covers exactly this one assignment.
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.STATIC_CHOICE_VALUE1.getPropertyName());
		}
		this.staticChoiceValue1 = staticChoiceValue1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		// Fired after finishChange, with the new value first and the old second. It fires on
		// either branch of setDirty, so listeners hear every real change, recorded or not.
		fireValueChanged(DisjunctClassFilterModelEnum.STATIC_CHOICE_VALUE1, staticChoiceValue1, oldStaticChoiceValue1);
	}

	@Override
	public String getStaticChoiceValue2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue2;
	}
	
	@Override
	public void setStaticChoiceValue2(String staticChoiceValue2) {
		setStaticChoiceValue2(staticChoiceValue2, true);
	}

	private void setStaticChoiceValue2(String staticChoiceValue2, boolean setDirty) {
		String oldStaticChoiceValue2 = getStaticChoiceValue2();
		if (new EqualsBuilder().append(oldStaticChoiceValue2, staticChoiceValue2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.STATIC_CHOICE_VALUE2.getPropertyName());
		}
		this.staticChoiceValue2 = staticChoiceValue2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.STATIC_CHOICE_VALUE2, staticChoiceValue2, oldStaticChoiceValue2);
	}

	@Override
	public Boolean getBooleanValue1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue1;
	}
	
	@Override
	public void setBooleanValue1(Boolean booleanValue1) {
		setBooleanValue1(booleanValue1, true);
	}

	private void setBooleanValue1(Boolean booleanValue1, boolean setDirty) {
		Boolean oldBooleanValue1 = getBooleanValue1();
		// Boolean has three states here: null, TRUE and FALSE. Setting FALSE over null counts as a
		// change and fires an event.
		if (new EqualsBuilder().append(oldBooleanValue1, booleanValue1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.BOOLEAN_VALUE1.getPropertyName());
		}
		this.booleanValue1 = booleanValue1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.BOOLEAN_VALUE1, booleanValue1, oldBooleanValue1);
	}

	@Override
	public Boolean getBooleanValue2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue2;
	}
	
	@Override
	public void setBooleanValue2(Boolean booleanValue2) {
		setBooleanValue2(booleanValue2, true);
	}

	private void setBooleanValue2(Boolean booleanValue2, boolean setDirty) {
		Boolean oldBooleanValue2 = getBooleanValue2();
		// Same rule as the first boolean. Only a real switch between null, TRUE and FALSE gets
		// past this check.
		if (new EqualsBuilder().append(oldBooleanValue2, booleanValue2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.BOOLEAN_VALUE2.getPropertyName());
		}
		this.booleanValue2 = booleanValue2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.BOOLEAN_VALUE2, booleanValue2, oldBooleanValue2);
	}

	@Override
	public Double getFloatValueMin1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValueMin1;
	}
	
	@Override
	public void setFloatValueMin1(Double floatValueMin1) {
		setFloatValueMin1(floatValueMin1, true);
	}

	private void setFloatValueMin1(Double floatValueMin1, boolean setDirty) {
		Double oldFloatValueMin1 = getFloatValueMin1();
		// Double.equals compares bit patterns, so NaN over NaN is treated as equal and returns
		// early, while -0.0 over 0.0 counts as a change and is recorded.
		if (new EqualsBuilder().append(oldFloatValueMin1, floatValueMin1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.FLOAT_VALUE_MIN1.getPropertyName());
		}
		this.floatValueMin1 = floatValueMin1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		// The min and max of each pair are stored independently. No check here keeps
		// floatValueMin1 at or below floatValueMax1, and setting the max does not touch the min.
		fireValueChanged(DisjunctClassFilterModelEnum.FLOAT_VALUE_MIN1, floatValueMin1, oldFloatValueMin1);
	}

	@Override
	public Double getFloatValueMax1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValueMax1;
	}
	
	@Override
	public void setFloatValueMax1(Double floatValueMax1) {
		setFloatValueMax1(floatValueMax1, true);
	}

	private void setFloatValueMax1(Double floatValueMax1, boolean setDirty) {
		Double oldFloatValueMax1 = getFloatValueMax1();
		// Same Double comparison as the min. Setting 2.5 over 2.5 returns here, while 2.5 over
		// 2.50001 is recorded.
		if (new EqualsBuilder().append(oldFloatValueMax1, floatValueMax1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.FLOAT_VALUE_MAX1.getPropertyName());
		}
		this.floatValueMax1 = floatValueMax1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.FLOAT_VALUE_MAX1, floatValueMax1, oldFloatValueMax1);
	}

	@Override
	public Double getFloatValueMin2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValueMin2;
	}
	
	@Override
	public void setFloatValueMin2(Double floatValueMin2) {
		setFloatValueMin2(floatValueMin2, true);
	}

	private void setFloatValueMin2(Double floatValueMin2, boolean setDirty) {
		Double oldFloatValueMin2 = getFloatValueMin2();
		// The second float pair follows the same rules as the first and is recorded under its own
		// property name, floatValueMin2.
		if (new EqualsBuilder().append(oldFloatValueMin2, floatValueMin2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.FLOAT_VALUE_MIN2.getPropertyName());
		}
		this.floatValueMin2 = floatValueMin2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.FLOAT_VALUE_MIN2, floatValueMin2, oldFloatValueMin2);
	}

	@Override
	public Double getFloatValueMax2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValueMax2;
	}
	
	@Override
	public void setFloatValueMax2(Double floatValueMax2) {
		setFloatValueMax2(floatValueMax2, true);
	}

	private void setFloatValueMax2(Double floatValueMax2, boolean setDirty) {
		Double oldFloatValueMax2 = getFloatValueMax2();
		// Comparison and recording match the other float bounds, recorded under floatValueMax2.
		if (new EqualsBuilder().append(oldFloatValueMax2, floatValueMax2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.FLOAT_VALUE_MAX2.getPropertyName());
		}
		this.floatValueMax2 = floatValueMax2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.FLOAT_VALUE_MAX2, floatValueMax2, oldFloatValueMax2);
	}

	@Override
	public Integer getIntegerValueMin1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValueMin1;
	}
	
	@Override
	public void setIntegerValueMin1(Integer integerValueMin1) {
		setIntegerValueMin1(integerValueMin1, true);
	}

	private void setIntegerValueMin1(Integer integerValueMin1, boolean setDirty) {
		Integer oldIntegerValueMin1 = getIntegerValueMin1();
		// Integer.equals compares values, so a freshly boxed 1000 over an existing 1000 returns
		// here, even though the two objects differ.
		if (new EqualsBuilder().append(oldIntegerValueMin1, integerValueMin1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.INTEGER_VALUE_MIN1.getPropertyName());
		}
		this.integerValueMin1 = integerValueMin1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.INTEGER_VALUE_MIN1, integerValueMin1, oldIntegerValueMin1);
	}

	@Override
	public Integer getIntegerValueMax1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValueMax1;
	}
	
	@Override
	public void setIntegerValueMax1(Integer integerValueMax1) {
		setIntegerValueMax1(integerValueMax1, true);
	}

	private void setIntegerValueMax1(Integer integerValueMax1, boolean setDirty) {
		Integer oldIntegerValueMax1 = getIntegerValueMax1();
		// As with the floats, this max is stored without reference to integerValueMin1.
		if (new EqualsBuilder().append(oldIntegerValueMax1, integerValueMax1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.INTEGER_VALUE_MAX1.getPropertyName());
		}
		this.integerValueMax1 = integerValueMax1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.INTEGER_VALUE_MAX1, integerValueMax1, oldIntegerValueMax1);
	}

	@Override
	public Integer getIntegerValueMin2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValueMin2;
	}
	
	@Override
	public void setIntegerValueMin2(Integer integerValueMin2) {
		setIntegerValueMin2(integerValueMin2, true);
	}

	private void setIntegerValueMin2(Integer integerValueMin2, boolean setDirty) {
		Integer oldIntegerValueMin2 = getIntegerValueMin2();
		// The second integer pair repeats the first pair's rules under its own enum constants.
		if (new EqualsBuilder().append(oldIntegerValueMin2, integerValueMin2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.INTEGER_VALUE_MIN2.getPropertyName());
		}
		this.integerValueMin2 = integerValueMin2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.INTEGER_VALUE_MIN2, integerValueMin2, oldIntegerValueMin2);
	}

	@Override
	public Integer getIntegerValueMax2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValueMax2;
	}
	
	@Override
	public void setIntegerValueMax2(Integer integerValueMax2) {
		setIntegerValueMax2(integerValueMax2, true);
	}

	private void setIntegerValueMax2(Integer integerValueMax2, boolean setDirty) {
		Integer oldIntegerValueMax2 = getIntegerValueMax2();
		// An equal value returns early here, so nothing is dirtied or fired.
		if (new EqualsBuilder().append(oldIntegerValueMax2, integerValueMax2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.INTEGER_VALUE_MAX2.getPropertyName());
		}
		this.integerValueMax2 = integerValueMax2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.INTEGER_VALUE_MAX2, integerValueMax2, oldIntegerValueMax2);
	}

	@Override
	public Long getLongValueMin1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValueMin1;
	}
	
	@Override
	public void setLongValueMin1(Long longValueMin1) {
		setLongValueMin1(longValueMin1, true);
	}

	private void setLongValueMin1(Long longValueMin1, boolean setDirty) {
		Long oldLongValueMin1 = getLongValueMin1();
		// Long.equals compares values. Setting 7L over 7L returns here, while null over 7L is
		// recorded and fires an event carrying null as the new value.
		if (new EqualsBuilder().append(oldLongValueMin1, longValueMin1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.LONG_VALUE_MIN1.getPropertyName());
		}
		this.longValueMin1 = longValueMin1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.LONG_VALUE_MIN1, longValueMin1, oldLongValueMin1);
	}

	@Override
	public Long getLongValueMax1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValueMax1;
	}
	
	@Override
	public void setLongValueMax1(Long longValueMax1) {
		setLongValueMax1(longValueMax1, true);
	}

	private void setLongValueMax1(Long longValueMax1, boolean setDirty) {
		Long oldLongValueMax1 = getLongValueMax1();
		// This max is stored independently of longValueMin1. No ordering between the two is
		// enforced.
		if (new EqualsBuilder().append(oldLongValueMax1, longValueMax1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.LONG_VALUE_MAX1.getPropertyName());
		}
		this.longValueMax1 = longValueMax1;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.LONG_VALUE_MAX1, longValueMax1, oldLongValueMax1);
	}

	@Override
	public Long getLongValueMin2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValueMin2;
	}
	
	@Override
	public void setLongValueMin2(Long longValueMin2) {
		setLongValueMin2(longValueMin2, true);
	}

	private void setLongValueMin2(Long longValueMin2, boolean setDirty) {
		Long oldLongValueMin2 = getLongValueMin2();
		// The second long pair follows the first pair's pattern under LONG_VALUE_MIN2.
		if (new EqualsBuilder().append(oldLongValueMin2, longValueMin2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.LONG_VALUE_MIN2.getPropertyName());
		}
		this.longValueMin2 = longValueMin2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.LONG_VALUE_MIN2, longValueMin2, oldLongValueMin2);
	}

	@Override
	public Long getLongValueMax2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValueMax2;
	}
	
	@Override
	public void setLongValueMax2(Long longValueMax2) {
		setLongValueMax2(longValueMax2, true);
	}

	private void setLongValueMax2(Long longValueMax2, boolean setDirty) {
		Long oldLongValueMax2 = getLongValueMax2();
		// An equal value stops here, with no dirty flag and no ChangeSet entry.
		if (new EqualsBuilder().append(oldLongValueMax2, longValueMax2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.LONG_VALUE_MAX2.getPropertyName());
		}
		this.longValueMax2 = longValueMax2;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.LONG_VALUE_MAX2, longValueMax2, oldLongValueMax2);
	}

	@Override
	public Integer getI() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return i;
	}
	
	@Override
	public void setI(Integer i) {
		setI(i, true);
	}

	private void setI(Integer i, boolean setDirty) {
		Integer oldI = getI();
		// Same equality skip as the other Integer setters, recorded under the property name "i".
		if (new EqualsBuilder().append(oldI, i).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.I.getPropertyName());
		}
		this.i = i;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.I, i, oldI);
	}

	@Override
	public Integer getJ() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return j;
	}
	
	@Override
	public void setJ(Integer j) {
		setJ(j, true);
	}

	private void setJ(Integer j, boolean setDirty) {
		Integer oldJ = getJ();
		// Same pattern, recorded under the property name "j".
		if (new EqualsBuilder().append(oldJ, j).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.J.getPropertyName());
		}
		this.j = j;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.J, j, oldJ);
	}

	@Override
	public Integer getRed() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return red;
	}
	
	@Override
	public void setRed(Integer red) {
		setRed(red, true);
	}

	private void setRed(Integer red, boolean setDirty) {
		Integer oldRed = getRed();
		// Any Integer is stored as given, including negative values or values above 255. Nothing
		// here clamps or checks the range.
		if (new EqualsBuilder().append(oldRed, red).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.RED.getPropertyName());
		}
		this.red = red;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.RED, red, oldRed);
	}

	@Override
	public Integer getGreen() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return green;
	}
	
	@Override
	public void setGreen(Integer green) {
		setGreen(green, true);
	}

	private void setGreen(Integer green, boolean setDirty) {
		Integer oldGreen = getGreen();
		// No range check, as with red. Each colour component is recorded as its own ChangeSet
		// property.
		if (new EqualsBuilder().append(oldGreen, green).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.GREEN.getPropertyName());
		}
		this.green = green;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.GREEN, green, oldGreen);
	}

	@Override
	public Integer getBlue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return blue;
	}
	
	@Override
	public void setBlue(Integer blue) {
		setBlue(blue, true);
	}

	private void setBlue(Integer blue, boolean setDirty) {
		Integer oldBlue = getBlue();
		// Stored unchecked like the other components. An equal value returns early.
		if (new EqualsBuilder().append(oldBlue, blue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.BLUE.getPropertyName());
		}
		this.blue = blue;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.BLUE, blue, oldBlue);
	}

	@Override
	public Integer getAlpha() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return alpha;
	}
	
	@Override
	public void setAlpha(Integer alpha) {
		setAlpha(alpha, true);
	}

	private void setAlpha(Integer alpha, boolean setDirty) {
		Integer oldAlpha = getAlpha();
		// No range check. An equal value fires nothing.
		if (new EqualsBuilder().append(oldAlpha, alpha).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.ALPHA.getPropertyName());
		}
		this.alpha = alpha;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.ALPHA, alpha, oldAlpha);
	}

	@Override
	public Boolean getActive() {
		// The result may be null, since the field is a Boolean and updateByDto copies whatever the
		// DTO holds.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return active;
	}
	
	@Override
	public void setActive(Boolean active) {
		setActive(active, true);
	}

	private void setActive(Boolean active, boolean setDirty) {
		Boolean oldActive = getActive();
		// null, TRUE and FALSE are distinct here, so switching from null to FALSE is recorded.
		if (new EqualsBuilder().append(oldActive, active).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.ACTIVE.getPropertyName());
		}
		this.active = active;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.ACTIVE, active, oldActive);
	}

	@Override
	public DisjunctClassFilterSetModel getDisjunctClassFilterSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return disjunctClassFilterSet;
	}
	
	@Override
	public void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSet) {
		setDisjunctClassFilterSet(disjunctClassFilterSet, true);
	}

	private void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSet, boolean setDirty) {
		DisjunctClassFilterSetModel oldDisjunctClassFilterSet = getDisjunctClassFilterSet();
		// Identity (==) is used here rather than EqualsBuilder, so only the very same set object
		// counts as no change. Two different model objects for the same set are treated as a
		// change.
		if (oldDisjunctClassFilterSet == disjunctClassFilterSet) {
			return;
		}
		// Detaches this filter from its current set before the new set is stored. Moving from set
		// A to set B runs: A.remove(this), dirty, start change, field = B, finish, event(B, A),
		// B.add(this).
		if (oldDisjunctClassFilterSet != null) {
			oldDisjunctClassFilterSet.removeDisjunctClassFilter(this);
		}
		// The ChangeSet scope opens after the removal from the old set and closes before the
		// addition to the new one, so neither membership call falls inside this property's change.
		if (setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this,DisjunctClassFilterModelEnum.DISJUNCT_CLASS_FILTER_SET.getPropertyName());
		}
		this.disjunctClassFilterSet = disjunctClassFilterSet;
		if (setDirty) {
		    ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterModelEnum.DISJUNCT_CLASS_FILTER_SET, disjunctClassFilterSet, oldDisjunctClassFilterSet);
		// Joins the new set only after the field and the event hold the new value. Setting null
		// just leaves the old set and adds to nothing.
		if (this.disjunctClassFilterSet != null) {
			this.disjunctClassFilterSet.addDisjunctClassFilter(this);
		}
	}

	@Override
	protected void updateByDto(DisjunctClassFilterFullDto disjunctClassFilterDto) {
		this.staticChoiceValue1 = disjunctClassFilterDto.getStaticChoiceValue1();
		this.staticChoiceValue2 = disjunctClassFilterDto.getStaticChoiceValue2();
		this.booleanValue1 = disjunctClassFilterDto.getBooleanValue1();
		this.booleanValue2 = disjunctClassFilterDto.getBooleanValue2();
		this.floatValueMin1 = disjunctClassFilterDto.getFloatValueMin1();
		this.floatValueMax1 = disjunctClassFilterDto.getFloatValueMax1();
		this.floatValueMin2 = disjunctClassFilterDto.getFloatValueMin2();
		this.floatValueMax2 = disjunctClassFilterDto.getFloatValueMax2();
		this.integerValueMin1 = disjunctClassFilterDto.getIntegerValueMin1();
		this.integerValueMax1 = disjunctClassFilterDto.getIntegerValueMax1();
		this.integerValueMin2 = disjunctClassFilterDto.getIntegerValueMin2();
		this.integerValueMax2 = disjunctClassFilterDto.getIntegerValueMax2();
		this.longValueMin1 = disjunctClassFilterDto.getLongValueMin1();
		this.longValueMax1 = disjunctClassFilterDto.getLongValueMax1();
		this.longValueMin2 = disjunctClassFilterDto.getLongValueMin2();
		this.longValueMax2 = disjunctClassFilterDto.getLongValueMax2();
		this.i = disjunctClassFilterDto.getI();
		this.j = disjunctClassFilterDto.getJ();
		this.red = disjunctClassFilterDto.getRed();
		this.green = disjunctClassFilterDto.getGreen();
		this.blue = disjunctClassFilterDto.getBlue();
		this.alpha = disjunctClassFilterDto.getAlpha();
		this.active = disjunctClassFilterDto.getActive();
		// The set arrives as a DTO and is turned into a model through the model cache, so the
		// filter shares the set instance other models hold for that DTO.
		this.disjunctClassFilterSet = (DisjunctClassFilterSetModel) getModelCache().getModel(disjunctClassFilterDto.getDisjunctClassFilterSet());
	}
	
	@Override
	protected void updateMasterRelationsByDto(DisjunctClassFilterFullDto disjunctClassFilterDto){
	}

	@Override
	protected void checkStaleByDto(DisjunctClassFilterFullDto disjunctClassFilterDto) throws StaleStateException {
		DisjunctClassFilterSetDto disjunctClassFilterSetDto = disjunctClassFilterDto.getDisjunctClassFilterSet();
		if (disjunctClassFilterSetDto != null && disjunctClassFilterSetDto.getId() != null) {
			// The cached model is cast to the implementation to reach checkStaleState, which is
			// called on the class and not through DisjunctClassFilterSetModel.
			DisjunctClassFilterSetModelImpl disjunctClassFilterSetModel = (DisjunctClassFilterSetModelImpl) getModelCache().getModel(DisjunctClassFilterSetModel.class, (disjunctClassFilterSetDto).getId());
			if (disjunctClassFilterSetModel != null) {
				disjunctClassFilterSetModel.checkStaleState(disjunctClassFilterSetDto);
			}
		}
	}

	@Override
	public DisjunctClassFilterFullDto createDto() {
		DisjunctClassFilterFullDto disjunctClassFilterDto;
		Long id = getId();
		// A model without an id has never been saved, so it is identified by its temporary UUID
		// and sends no version. A saved model sends its id and version.
		if (id == null) {
            disjunctClassFilterDto = new DisjunctClassFilterFullDto(getTempUUID());
        } else {
            disjunctClassFilterDto = new DisjunctClassFilterFullDto(id, getVersion());
        }
        disjunctClassFilterDto.setStaticChoiceValue1(getStaticChoiceValue1());
        disjunctClassFilterDto.setStaticChoiceValue2(getStaticChoiceValue2());
        disjunctClassFilterDto.setBooleanValue1(getBooleanValue1());
        disjunctClassFilterDto.setBooleanValue2(getBooleanValue2());
        disjunctClassFilterDto.setFloatValueMin1(getFloatValueMin1());
        disjunctClassFilterDto.setFloatValueMax1(getFloatValueMax1());
        disjunctClassFilterDto.setFloatValueMin2(getFloatValueMin2());
        disjunctClassFilterDto.setFloatValueMax2(getFloatValueMax2());
        disjunctClassFilterDto.setIntegerValueMin1(getIntegerValueMin1());
        disjunctClassFilterDto.setIntegerValueMax1(getIntegerValueMax1());
        disjunctClassFilterDto.setIntegerValueMin2(getIntegerValueMin2());
        disjunctClassFilterDto.setIntegerValueMax2(getIntegerValueMax2());
        disjunctClassFilterDto.setLongValueMin1(getLongValueMin1());
        disjunctClassFilterDto.setLongValueMax1(getLongValueMax1());
        disjunctClassFilterDto.setLongValueMin2(getLongValueMin2());
        disjunctClassFilterDto.setLongValueMax2(getLongValueMax2());
        disjunctClassFilterDto.setI(getI());
        disjunctClassFilterDto.setJ(getJ());
        disjunctClassFilterDto.setRed(getRed());
        disjunctClassFilterDto.setGreen(getGreen());
        disjunctClassFilterDto.setBlue(getBlue());
        disjunctClassFilterDto.setAlpha(getAlpha());
        disjunctClassFilterDto.setActive(getActive());
        // The set goes out as a proxy DTO carrying only its identity, not its full state. A null
        // set leaves the DTO's set unassigned.
        DisjunctClassFilterSetModelImpl disjunctClassFilterSet = (DisjunctClassFilterSetModelImpl) getDisjunctClassFilterSet();
        if (disjunctClassFilterSet != null) {
        	disjunctClassFilterDto.setDisjunctClassFilterSet(disjunctClassFilterSet.createProxy());
        }
		return disjunctClassFilterDto;
	}

	@Override
	public DisjunctClassFilterProxyDto createProxy() {
		DisjunctClassFilterProxyDto disjunctClassFilterDto;
		Long id = getId();
		if (id == null) {
            disjunctClassFilterDto = new DisjunctClassFilterProxyDto(getTempUUID());
        } else {
            disjunctClassFilterDto = new DisjunctClassFilterProxyDto(id, getVersion());
        }
		return disjunctClassFilterDto;
	}

}
