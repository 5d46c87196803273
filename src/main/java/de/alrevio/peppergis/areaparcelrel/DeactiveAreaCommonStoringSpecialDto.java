/*
 * Carries an area id, a date and a user id as a CommonStoringSpecialDto; the fields are set only
 * in the constructor and exposed through getters without setters.
 */
package de.alrevio.peppergis.areaparcelrel;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;

import java.util.Date;

public class DeactiveAreaCommonStoringSpecialDto
   implements CommonStoringSpecialDto {

	private static final long serialVersionUID = 2319135503084263675L;
		
		private Long areaId;
		private Date date;
		private Long userId;

		
		
		/**
		 * Stores each argument as given; none is checked, so null values pass through to the
		 * getters.
		 */
		public DeactiveAreaCommonStoringSpecialDto(Long areaId, Date date, Long userId) {
			this.areaId = areaId;
			this.date = date;
			this.userId = userId;
		}

		public Long getAreaId() {
			return areaId;
		}
		public Date getDate() {
			return date;
		}

		public Long getUserId() {
			return userId;
		}

}
