/*
 * Holds client-side state for one print parameter: a print object, a key, and four typed value
 * fields (string, integer, floating-point, boolean). Getters call commonCaller.fetchModel(this)
 * while isProxy() is true, then return their field. Public setters pass setDirty true to private
 * variants. Those variants skip unchanged values, mark the model dirty, write inside a ChangeSet
 * change named by PrintParameterModelEnum, and then fire a value-changed event carrying the new
 * and old values. updateByDto loads all six fields from a full DTO, and createDto and createProxy
 * go the other way.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.PrintParameterFullDto;
import de.alrevio.peppergis.dto.base.PrintParameterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.PrintObject;
import de.alrevio.peppergis.type.PrintParameterKey;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PrintParameterModelImpl extends AbstractModel<PrintParameterFullDto, PrintParameterProxyDto> implements
		PrintParameterModel {
 	 	 	 	 	 	
    /**
     * All six fields are nullable. Nothing in this class links the four value fields, so setting
     * one never clears the others.
     */
    private PrintObject printObject;
    private PrintParameterKey key;
    private String stringValue;
    private Integer integerValue;
    private Double floatValue;
    private Boolean booleanValue;
    
    /**
     * Each constant's string is used as the ChangeSet property name, and the constant itself is
     * the key of the fired event.
     */
    public enum PrintParameterModelEnum {
    	 	 	 	 	 	 	
    	PRINT_OBJECT ("printObject"),
	    KEY ("key"),
	    STRING_VALUE ("stringValue"),
		INTEGER_VALUE ("integerValue"),
		FLOAT_VALUE ("floatValue"),
		BOOLEAN_VALUE ("booleanValue");
    	 	 	 	 	 	 	
    	private String propertyName;
    	
    	PrintParameterModelEnum(String propertyName) {
    		this.propertyName = propertyName;
    	}

		public String getPropertyName() {
			return propertyName;
		}
    }
    
    /**
     * Opens and immediately finishes a ChangeSet change with a null property name, setting no
     * field in between.
     */
    public PrintParameterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

    /**
     * Builds the model for a given id through the AbstractModel constructor. The commonCaller
     * passed here is the one the getters call fetchModel on.
     */
    public PrintParameterModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
 	 	 	 	 	 	
	public PrintObject getPrintObject() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return printObject;
	}

	public void setPrintObject(PrintObject printObject) {
		setPrintObject(printObject, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched before comparing. An equal
	 * value, including null over null, returns with no dirty flag and no event.
	 */
	private void setPrintObject(PrintObject printObject, boolean setDirty) {
    	PrintObject oldPrintObject = getPrintObject();
    	if (new EqualsBuilder().append(oldPrintObject, printObject).isEquals())
    	{
    		return;
    	}
    	// Dirty marking and startChange precede the assignment, and finishChange follows it. The
    	// write is therefore recorded inside a change named printObject.
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintParameterModelEnum.PRINT_OBJECT.getPropertyName());
    	}
		this.printObject = printObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintParameterModelEnum.PRINT_OBJECT, printObject, oldPrintObject);
	}
 	 	 	 	 	 	
	public PrintParameterKey getKey() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return key;
	}

	public void setKey(PrintParameterKey key) {
		setKey(key, true);
	}

	/**
	 * Same order as setPrintObject. Replacing a non-null key with null counts as a change and
	 * fires with the old key as the second value.
	 */
	private void setKey(PrintParameterKey key, boolean setDirty) {
    	PrintParameterKey oldKey = getKey();
    	if (new EqualsBuilder().append(oldKey, key).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintParameterModelEnum.KEY.getPropertyName());
    	}
		this.key = key;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintParameterModelEnum.KEY, key, oldKey);
	}
 	 	 	 	 	 	
	public String getStringValue() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Strings compare with equals, so case or whitespace differences count as changes. An empty
	 * string and null are also different.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
    	String oldStringValue = getStringValue();
    	if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintParameterModelEnum.STRING_VALUE.getPropertyName());
    	}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintParameterModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}
 	 	 	 	 	 	
	public Integer getIntegerValue() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return integerValue;
	}

	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	/**
	 * Compared by value, so storing 7 over 7 does nothing, while 7 over null marks the model dirty
	 * and fires.
	 */
	private void setIntegerValue(Integer integerValue, boolean setDirty) {
    	Integer oldIntegerValue = getIntegerValue();
    	if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintParameterModelEnum.INTEGER_VALUE.getPropertyName());
    	}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintParameterModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}
 	 	 	 	 	 	
	public Double getFloatValue() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return floatValue;
	}

	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}

	/**
	 * Values go through Double.equals. NaN over NaN therefore counts as unchanged, while 0.0 over
	 * -0.0 counts as a change.
	 */
	private void setFloatValue(Double floatValue, boolean setDirty) {
    	Double oldFloatValue = getFloatValue();
    	if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintParameterModelEnum.FLOAT_VALUE.getPropertyName());
    	}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintParameterModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}
 	 	 	 	 	 	
	public Boolean getBooleanValue() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	/**
	 * null, TRUE and FALSE are three distinct states here. Any move between them is recorded and
	 * fired.
	 */
	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
    	Boolean oldBooleanValue = getBooleanValue();
    	if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintParameterModelEnum.BOOLEAN_VALUE.getPropertyName());
    	}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintParameterModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	/**
	 * Writes the fields directly, skipping the setters, so a DTO load leaves the dirty flag, the
	 * ChangeSet and the listeners untouched.
	 */
	@Override
	protected void updateByDto(PrintParameterFullDto printParameterDto) {
		printObject = printParameterDto.getPrintObject();
		key = printParameterDto.getKey();
		stringValue = printParameterDto.getStringValue();
		integerValue = printParameterDto.getIntegerValue();
		floatValue = printParameterDto.getFloatValue();
		booleanValue = printParameterDto.getBooleanValue();
	}

	@Override
	protected void updateMasterRelationsByDto(
			PrintParameterFullDto printParameterDto) {

	}

	@Override
	protected void checkStaleByDto(PrintParameterFullDto printParameterDto)
			throws StaleStateException {

	}

	/**
	 * A null id selects the temp-UUID constructor; otherwise the DTO gets the id and version. All
	 * six values are read through the getters, so a proxy is fetched first.
	 */
	@Override
	public PrintParameterFullDto createDto() {
    	Long id = getId();
	    PrintParameterFullDto printParameterDto;
	    if (id == null) {
	        printParameterDto = new PrintParameterFullDto(getTempUUID());
	    } else {
	        printParameterDto = new PrintParameterFullDto(id, getVersion());
	    }
	    printParameterDto.setPrintObject(getPrintObject());
	    printParameterDto.setKey(getKey());
	    printParameterDto.setStringValue(getStringValue());
	    printParameterDto.setIntegerValue(getIntegerValue());
	    printParameterDto.setFloatValue(getFloatValue());
	    printParameterDto.setBooleanValue(getBooleanValue());
	    return printParameterDto;
	}

	/**
	 * Only the identity goes into the proxy DTO. No property getter runs, so no fetch happens.
	 */
	@Override
	public PrintParameterProxyDto createProxy() {
	    Long id = getId();
	    PrintParameterProxyDto printParameterDto;
	    if (id == null) {
	        printParameterDto = new PrintParameterProxyDto(getTempUUID());
	    } else {
	        printParameterDto = new PrintParameterProxyDto(id, getVersion());
	    }
	    return printParameterDto;
	}
 	 	 	 	 	 	
}
