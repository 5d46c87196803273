package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a data keeper, with the values and relations its client model reads and writes.
 */
public class DataKeeperFullDto extends AbstractSpecificDto implements DataKeeperDto {
	private static final long serialVersionUID = -7736596437782310092L;

	private String dir;
	private String name;
	private String data;

	public DataKeeperFullDto(Long id, Long version) {
		super(id, version);
	}

	public DataKeeperFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
