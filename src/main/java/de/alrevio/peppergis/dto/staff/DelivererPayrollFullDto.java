package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;

/**
 * Full form of a deliverer payroll: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class DelivererPayrollFullDto extends AbstractSpecificDto implements DelivererPayrollDto {

	private static final long serialVersionUID = 1741098293221628853L;

	private DelivererDto deliverer;
	private byte[] pdf;
	private Integer year;
	private Integer month;
	private String fileName;

	public DelivererPayrollFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererPayrollFullDto(Long replaceId) {
		super(replaceId);
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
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
