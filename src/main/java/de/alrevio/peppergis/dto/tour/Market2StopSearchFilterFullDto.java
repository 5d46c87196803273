package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a market2 stop search filter: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class Market2StopSearchFilterFullDto extends AbstractSpecificDto implements Market2StopSearchFilterDto {

	private static final long serialVersionUID = 8032451395098057513L;

	private String name;
	private String filter;
	private String columnsToShow;

	public Market2StopSearchFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	public Market2StopSearchFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getColumnsToShow() {
		return columnsToShow;
	}

	public void setColumnsToShow(String columnsToShow) {
		this.columnsToShow = columnsToShow;
	}
}
