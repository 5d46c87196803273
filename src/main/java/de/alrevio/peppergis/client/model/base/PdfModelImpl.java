/*
 * Implements the PDF model as a lazily fetched client model. Getters call commonCaller.fetchModel
 * while the model is a proxy. Setters skip equal values, mark the model dirty, record a ChangeSet
 * change around the write and then fire an event. createDto copies the name and bytes, and
 * createProxy carries only the identity.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.PdfFullDto;
import de.alrevio.peppergis.dto.base.PdfProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PdfModelImpl extends AbstractModel<PdfFullDto, PdfProxyDto> implements
		PdfModel{

	public enum PdfModelEnum {
		NAME("name"), DATA("data");

		private String propertyName;

		PdfModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;

	private byte[] data;

	public PdfModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public PdfModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		this.setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		String oldName = this.getName();

		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PdfModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PdfModelEnum.NAME, name, oldName);
	}

	public byte[] getData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return data;
	}

	public void setData(byte[] data) {
		this.setData(data, true);
	}

	private void setData(byte[] data, boolean setDirty) {
		byte[] oldData = this.getData();

		// EqualsBuilder compares byte arrays element by element, so a new array {1,2} set over
		// {1,2} is a no-op, while null and an empty array count as different.
		if (new EqualsBuilder().append(oldData, data).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PdfModelEnum.DATA.getPropertyName());
		}

		// The array reference is stored as given, so later writes into it by the caller change the
		// model without a dirty flag or an event.
		this.data = data;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PdfModelEnum.DATA, data, oldData);
	}

	/**
	 * Copies the DTO values straight into the fields, without marking the
	 * model dirty or firing change events.
	 * 
	 * @param pdfDto
	 */
	protected void updateByDto(PdfFullDto pdfDto) {
		// The fields are written directly, so no fetch runs and no events fire; a null DTO throws
		// a NullPointerException.
		name = pdfDto.getName();
		data = pdfDto.getData();
	}

	protected void updateMasterRelationsByDto(PdfFullDto pdfDto) {
	}

	protected void checkStaleByDto(PdfFullDto pdfDto) throws StaleStateException {
	}

	public PdfFullDto createDto() {
		PdfFullDto pdfDto;

		Long id = getId();
		// Without a server id, the DTO is keyed by the temporary UUID; otherwise by the id and
		// version.
		if (id == null) {
			pdfDto = new PdfFullDto(getTempUUID());
		} else {
			pdfDto = new PdfFullDto(id, getVersion());
		}

		pdfDto.setName(this.getName());
		pdfDto.setData(this.getData());
		return pdfDto;
	}

	public PdfProxyDto createProxy() {
		PdfProxyDto pdfDto;

		Long id = getId();
		if (id == null) {
			pdfDto = new PdfProxyDto(getTempUUID());
		} else {
			pdfDto = new PdfProxyDto(id, getVersion());
		}

		return pdfDto;
	}
}
