/*
 * Serializable carrier for one count about uploaded areas, fixed by the constructor and only read
 * afterwards.
 */
package de.alrevio.peppergis.webportal;

import java.io.Serializable;

public class WebportalUploadAreasReportDto implements Serializable {

	private static final long serialVersionUID = 4090244290643469055L;
	private Integer count;
	
	public WebportalUploadAreasReportDto(Integer count){
		this.count =count;
	}
	
	public Integer getCount() {
		return count;
	}
}
