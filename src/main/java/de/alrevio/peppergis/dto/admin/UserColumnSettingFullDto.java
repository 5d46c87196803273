/*
 * Full DTO for one column setting of one user. It ties a user DTO and a UserColumnSettingType to a
 * column name, a sort position, a width, a UserColumnSortType and an attribute flag. Each value is
 * a nullable wrapper or reference with its own setter, so an unset value reads as null rather than
 * zero or false.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;

public class UserColumnSettingFullDto extends AbstractSpecificDto implements
		UserColumnSettingDto {
	private static final long serialVersionUID = -8116977330245717079L;

	private UserDto user;
	private UserColumnSettingType userColumnSettingType;
	private String columnName;
	/**
	 * Integer rather than int so that null can mean unset. Unboxing a null from getSortOrder or
	 * getWidth into an int throws NullPointerException.
	 */
	private Integer sortOrder;
	private Integer width;
	private UserColumnSortType userColumnSortType;
	/**
	 * May be null. Boolean.TRUE.equals(getAttribute()) tests the flag without an unboxing error.
	 */
	private Boolean attribute;

	public UserColumnSettingFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserColumnSettingFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public UserColumnSettingType getUserColumnSettingType() {
		return userColumnSettingType;
	}

	public void setUserColumnSettingType(
			UserColumnSettingType userColumnSettingType) {
		this.userColumnSettingType = userColumnSettingType;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public UserColumnSortType getUserColumnSortType() {
		return userColumnSortType;
	}

	public void setUserColumnSortType(UserColumnSortType userColumnSortType) {
		this.userColumnSortType = userColumnSortType;
	}

	public Boolean getAttribute() {
		return attribute;
	}

	public void setAttribute(Boolean attribute) {
		this.attribute = attribute;
	}
}
