/*
 * Client-side model of a name and a byte array, kept in step with HistoryAreaTourPdfFullDto. A
 * getter first calls commonCaller.fetchModel when the object is a proxy, so a read can start a
 * fetch. A setter acts only when the value really changes: it marks the model dirty, wraps the
 * assignment in ChangeSet calls and fires a value-changed event. updateByDto writes the fields
 * directly, and createDto and createProxy build DTOs from the current state.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourPdfFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourPdfProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class HistoryAreaTourPdfModelImpl extends AbstractModel<HistoryAreaTourPdfFullDto, HistoryAreaTourPdfProxyDto> implements HistoryAreaTourPdfModel {
	private String name;
	private byte[] data;

	/**
	 * Gives each property the name string passed to ChangeSet.startChange; the constant itself is
	 * what fireValueChanged receives.
	 */
	public static enum HistoryAreaTourPdfModelEnum {
		NAME("name"),
		DATA("data");

		private String propertyName;

		HistoryAreaTourPdfModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and closes a change on this object with no property name; unlike the other constructor
	 * it hands no id or CommonCaller to the superclass.
	 */
	public HistoryAreaTourPdfModelImpl(){
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public HistoryAreaTourPdfModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The old value is read through getName, so a proxy is fetched before the comparison.
	 * EqualsBuilder treats two nulls as equal, so setName(null) on an unset name returns without
	 * any effect. With setDirty false, the dirty flag and ChangeSet calls are skipped, but the
	 * event still fires.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();

		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourPdfModelEnum.NAME.getPropertyName());
		}

		this.name = name;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourPdfModelEnum.NAME, name, oldName);	
	}

	@Override
	public byte[] getData() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return data;
	}

	@Override
	public void setData(byte[] data) {
		setData(data, true);
	}

	/**
	 * EqualsBuilder compares byte arrays element by element, so a new array {1,2} over a current
	 * {1,2} changes nothing. Only different content, or a switch to or from null, goes on.
	 */
	private void setData(byte[] data, boolean setDirty) {
		byte[] oldData = getData();

		if (new EqualsBuilder().append(oldData, data).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourPdfModelEnum.DATA.getPropertyName());
		}

		this.data = data;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourPdfModelEnum.DATA, data, oldData);	
	}

	/**
	 * Assigns the fields without the setters, so loading from a DTO neither marks the model dirty
	 * nor fires events.
	 */
	@Override
	protected void updateByDto(HistoryAreaTourPdfFullDto historyAreaTourPdfDto) {
		this.name = historyAreaTourPdfDto.getName();
		this.data = historyAreaTourPdfDto.getData();
	}

	@Override
	protected void updateMasterRelationsByDto(HistoryAreaTourPdfFullDto historyAreaTourPdfDto) {
	}
	
	@Override
	protected void checkStaleByDto(HistoryAreaTourPdfFullDto historyAreaTourPdfDto) throws StaleStateException {
	}
	
    /**
     * A null id selects the temp-UUID constructor; otherwise the id and version go in. Values are
     * read through the getters, so a proxy is fetched first.
     */
    @Override
	public HistoryAreaTourPdfFullDto createDto() {
        Long id = getId(); 
		HistoryAreaTourPdfFullDto historyAreaTourPdfDto; 
		if (id == null) { 
			historyAreaTourPdfDto = new HistoryAreaTourPdfFullDto(getTempUUID()); 
		} else { 
			historyAreaTourPdfDto = new HistoryAreaTourPdfFullDto(id, getVersion()); 
		} 
		
		historyAreaTourPdfDto.setName(getName());
		historyAreaTourPdfDto.setData(getData());

		return historyAreaTourPdfDto;
	}

	/**
	 * Carries only identity, either the temp UUID or the id plus version, with no name or data.
	 */
	@Override
	public HistoryAreaTourPdfProxyDto createProxy() {
        Long id = getId(); 
		HistoryAreaTourPdfProxyDto historyAreaTourPdfDto; 
		if (id == null) { 
			historyAreaTourPdfDto = new HistoryAreaTourPdfProxyDto(getTempUUID()); 
		} else { 
			historyAreaTourPdfDto = new HistoryAreaTourPdfProxyDto(id, getVersion()); 
		} 

		return historyAreaTourPdfDto;
	}
	
}
