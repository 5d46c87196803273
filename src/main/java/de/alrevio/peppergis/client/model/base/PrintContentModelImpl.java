/*
 * Keeps client-side state for one print-content record: five nullable properties that can be read,
 * changed and converted to and from full and proxy DTOs. Each getter first asks isProxy() and, if
 * so, calls commonCaller.fetchModel(this) before returning its field. Each public setter hands off
 * to a private two-argument variant. That variant compares the old and new values, marks the model
 * dirty, and writes the field inside a ChangeSet start/finish pair named after the enum constant.
 * It then fires a value-changed event. updateByDto copies fields in from a DTO, while createDto
 * and createProxy build DTOs back out of this model.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.PrintContentFullDto;
import de.alrevio.peppergis.dto.base.PrintContentProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintObject;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PrintContentModelImpl extends AbstractModel<PrintContentFullDto, PrintContentProxyDto> implements
		PrintContentModel {

	private PrintObject printObject;

    private PrintContentKey key;
    
    private Boolean canPrint;
    
    private Integer printSortOrder;
    
    private Integer printLength;
    
    /**
     * Names each property. getPropertyName() supplies the string passed to ChangeSet.startChange,
     * and the constant itself is passed to fireValueChanged. Each string matches the field it
     * names, so renaming a field means renaming its string here too.
     */
    public enum PrintContentModelEnum {
    	PRINT_OBJECT ("printObject"),
    	KEY ("key"),
    	CAN_PRINT ("canPrint"),
    	PRINT_SORT_ORDER ("printSortOrder"),
    	PRINT_LENGTH ("printLength");

    	private String propertyName;
    	
    	PrintContentModelEnum(String propertyName) {
    		this.propertyName = propertyName;
    	}

		public String getPropertyName() {
			return propertyName;
		}
    }
    
    /**
     * Opens and at once closes a ChangeSet change for this new instance with a null property name,
     * with no field written in between.
     */
    public PrintContentModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

    public PrintContentModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

	/**
	 * While the model is still a proxy, commonCaller.fetchModel(this) runs before the field is
	 * read. Callers therefore get the field only after that call returns.
	 */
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
	 * The old value is read through getPrintObject(), so on a proxy the fetch runs before the
	 * comparison. EqualsBuilder treats two nulls as equal and null against non-null as different.
	 * Setting null over null therefore returns here without marking the model dirty or firing an
	 * event.
	 */
	private void setPrintObject(PrintObject printObject, boolean setDirty) {
    	PrintObject oldPrintObject = getPrintObject();
    	if (new EqualsBuilder().append(oldPrintObject, printObject).isEquals())
    	{
    		return;
    	}
    	// The dirty flag and the ChangeSet start come before the write so that the assignment
    	// falls inside the open change. finishChange closes that change right after the write.
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintContentModelEnum.PRINT_OBJECT.getPropertyName());
    	}
		this.printObject = printObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires only after the change is finished, passing the new value first and the
		// old value second.
		fireValueChanged(PrintContentModelEnum.PRINT_OBJECT, printObject, oldPrintObject);
	}


	public PrintContentKey getKey() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return key;
	}

	public void setKey(PrintContentKey key) {
		setKey(key, true);
	}

	/**
	 * Follows the same sequence as setPrintObject, keyed by KEY. For example, replacing a null key
	 * with a non-null one passes the equality check, marks the model dirty, brackets the write,
	 * and fires with old value null.
	 */
	private void setKey(PrintContentKey key, boolean setDirty) {
    	PrintContentKey oldKey = getKey();
    	if (new EqualsBuilder().append(oldKey, key).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintContentModelEnum.KEY.getPropertyName());
    	}
		this.key = key;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintContentModelEnum.KEY, key, oldKey);
	}

	public Boolean getCanPrint() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return canPrint;
	}

	public void setCanPrint(Boolean canPrint) {
		setCanPrint(canPrint, true);
	}

	/**
	 * canPrint is a Boolean, so null is a third state apart from false. EqualsBuilder sees null
	 * and Boolean.FALSE as different, so moving between them counts as a change.
	 */
	private void setCanPrint(Boolean canPrint, boolean setDirty) {
    	Boolean oldCanPrint = getCanPrint();
    	if (new EqualsBuilder().append(oldCanPrint, canPrint).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintContentModelEnum.CAN_PRINT.getPropertyName());
    	}
		this.canPrint = canPrint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintContentModelEnum.CAN_PRINT, canPrint, oldCanPrint);
	}

	public Integer getPrintSortOrder() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return printSortOrder;
	}

	public void setPrintSortOrder(Integer printSortOrder) {
		setPrintSortOrder(printSortOrder, true);
	}

	/**
	 * Integers compare by value through equals. Setting 3 when 3 is already stored returns early,
	 * even if the two Integer objects are distinct.
	 */
	private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
    	Integer oldPrintSortOrder = getPrintSortOrder();
    	if (new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintContentModelEnum.PRINT_SORT_ORDER.getPropertyName());
    	}
		this.printSortOrder = printSortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintContentModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
	}

	public Integer getPrintLength() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return printLength;
	}

	public void setPrintLength(Integer printLength) {
		setPrintLength(printLength, true);
	}

	private void setPrintLength(Integer printLength, boolean setDirty) {
    	Integer oldPrintLength = getPrintLength();
    	if (new EqualsBuilder().append(oldPrintLength, printLength).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, PrintContentModelEnum.PRINT_LENGTH.getPropertyName());
    	}
		this.printLength = printLength;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PrintContentModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
	}

	/**
	 * Assigns the fields directly instead of through the setters. Loading from a DTO therefore
	 * neither marks the model dirty, opens a ChangeSet change, nor fires value-changed events.
	 */
	@Override
	protected void updateByDto(PrintContentFullDto printContentDto) {
		printObject = printContentDto.getPrintObject();
		key = printContentDto.getKey();
		canPrint = printContentDto.getCanPrint();
		printSortOrder = printContentDto.getPrintSortOrder();
		printLength = printContentDto.getPrintLength();
	}

	@Override
	protected void updateMasterRelationsByDto(
			PrintContentFullDto printContentDto) {

	}

	@Override
	protected void checkStaleByDto(PrintContentFullDto printContentDto)
			throws StaleStateException {

	}

	/**
	 * The DTO identity depends on whether getId() is null: a temp UUID when it is, otherwise the
	 * id with getVersion(). Values are copied through the getters, so on a proxy fetchModel is
	 * called before copying.
	 */
	@Override
	public PrintContentFullDto createDto() {
    	Long id = getId();
	    PrintContentFullDto printContentDto;
	    if (id == null) {
	        printContentDto = new PrintContentFullDto(getTempUUID());
	    } else {
	        printContentDto = new PrintContentFullDto(id, getVersion());
	    }
	    printContentDto.setPrintObject(getPrintObject());
	    printContentDto.setKey(getKey());
	    printContentDto.setCanPrint(getCanPrint());
	    printContentDto.setPrintSortOrder(getPrintSortOrder());
	    printContentDto.setPrintLength(getPrintLength());
	    return printContentDto;
	}

	/**
	 * Carries identity only, using the same null-id choice as createDto. No getter is called here,
	 * so no fetch is triggered.
	 */
	@Override
	public PrintContentProxyDto createProxy() {
	    Long id = getId();
	    PrintContentProxyDto printContentDto;
	    if (id == null) {
	        printContentDto = new PrintContentProxyDto(getTempUUID());
	    } else {
	        printContentDto = new PrintContentProxyDto(id, getVersion());
	    }
	    return printContentDto;
	}
}
