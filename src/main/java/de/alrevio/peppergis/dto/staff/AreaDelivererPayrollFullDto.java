package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;

/**
 * Full form of an area deliverer payroll: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererPayrollFullDto extends AbstractSpecificDto implements AreaDelivererPayrollDto {

	private static final long serialVersionUID = -8037988825571799185L;

	private AreaDelivererDto deliverer;
	private byte[] pdf;
	private Integer year;
	private Integer month;
	private String fileName;

	public AreaDelivererPayrollFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererPayrollFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
