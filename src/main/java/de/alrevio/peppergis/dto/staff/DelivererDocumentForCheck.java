/*
 * Carries the values needed to check one deliverer document: its id, a data-set flag, its last
 * change, its document date, its validity end and its category. There are no setters, so the
 * constructor alone fills the fields and the getters only read them back.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.type.DelivererDocumentType;

import java.io.Serializable;
import java.util.Date;

public class DelivererDocumentForCheck implements Serializable {
	
	private static final long serialVersionUID = -3843104887949883997L;

	private boolean dataSet;
	
	private Date lastModifiedDate;
	
	private Date date;
	
	private Date validTill;
	
	private DelivererDocumentType category;
	
	private Long id;
	
	/**
	 * The arguments run in a different order from the fields: id first, then the flag, the three
	 * dates in the order last modified, document date, valid till, and finally the category.
	 */
	public DelivererDocumentForCheck(Long id, boolean dataSet, Date lastModifiedDate, Date date, Date validTill, DelivererDocumentType category) {
		this.id = id;
		this.dataSet = dataSet;
		this.lastModifiedDate = lastModifiedDate;
		this.date = date;
		this.validTill = validTill;
		this.category = category;
	}

	public boolean isDataSet() {
		return dataSet;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public Date getDate() {
		return date;
	}

	public Date getValidTill() {
		return validTill;
	}

	public DelivererDocumentType getCategory() {
		return category;
	}

	public Long getId() {
		return id;
	}

}
