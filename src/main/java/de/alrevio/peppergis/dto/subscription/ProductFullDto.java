package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Contains everything, e.g. the {@link ProductHistoryDto}s within
 * "histories" and the entries of "subscriptionProductCourse".
 *
 */
public class ProductFullDto extends AbstractSpecificDto implements ProductDto {

	private static final long serialVersionUID = -2577908025295300561L;

	private String name;

	private String key;

	/**
	 * The arrays are stored and returned as given, not copied, so caller and DTO share the same
	 * array.
	 */
	private ProductHistoryDto[] histories;

	private SubscriptionProductCourseDto[] subscriptionProductCourse;

	/**
	 * Both constructors only forward their arguments to AbstractSpecificDto.
	 */
	public ProductFullDto(Long id, Long version) {
		super(id, version);
	}

	public ProductFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the histories
	 */
	public ProductHistoryDto[] getHistories() {
		return histories;
	}

	/**
	 * @param histories the histories to set
	 */
	public void setHistories(ProductHistoryDto[] histories) {
		// Accepts null as well as an empty array; nothing here tells the two apart.
		this.histories = histories;
	}

	/**
	 * @return the subscriptionProductCourse
	 */
	public SubscriptionProductCourseDto[] getSubscriptionProductCourse() {
		return subscriptionProductCourse;
	}

	/**
	 * @param subscriptionProductCourse the subscriptionProductCourse to set
	 */
	public void setSubscriptionProductCourse(SubscriptionProductCourseDto[] subscriptionProductCourse) {
		this.subscriptionProductCourse = subscriptionProductCourse;
	}

}
