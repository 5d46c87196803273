package de.alrevio.peppergis.dto.importer;

/**
 * CSV import of objections: the column mapping, and the area layer and distribution order the
 * objections are filed under. With importParcel, addresses without a parcel get one.
 */
public class ObjectionImportDto extends GenericCsvDto {

	private static final long serialVersionUID = 2336301055640478037L;

	public enum Columns {
		FIRST_NAME, LAST_NAME, PRESELECTION, PHONE, DATA_SOURCE, MULTIPLE, SALUTATION, EMAIL, DATE,
		CAUSE_KEY, DESCRIPTION, STATUS, VRM_ID, CAUSE_NAME
	}

	private Long layer;
	private Long order;
	private boolean importParcel;

	public Long getLayer() {
		return layer;
	}

	public void setLayer(Long layer) {
		this.layer = layer;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public boolean isImportParcel() {
		return importParcel;
	}

	public void setImportParcel(boolean importParcel) {
		this.importParcel = importParcel;
	}
}
