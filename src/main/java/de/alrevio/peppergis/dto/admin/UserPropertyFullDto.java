package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an user property, with the values and relations its client model reads and writes.
 */
public class UserPropertyFullDto extends AbstractSpecificDto implements UserPropertyDto {
	private static final long serialVersionUID = 444774462566074145L;

	private String key;
	private String value;
	private UserDto user;

	public UserPropertyFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserPropertyFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}
}
