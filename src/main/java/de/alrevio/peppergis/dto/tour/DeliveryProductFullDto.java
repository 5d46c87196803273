package de.alrevio.peppergis.dto.tour;

/**
 * Pairs a Product value with a delivery round. Both fields start null and the setters accept null.
 */
public class DeliveryProductFullDto
        extends de.alrevio.peppergis.dto.AbstractSpecificDto
        implements
        de.alrevio.peppergis.dto.tour.DeliveryProductDto {

    private static final long serialVersionUID = 3659981889932909465L;
    private de.alrevio.peppergis.type.Product product;
	/**
	 * Typed by interface, so a DeliveryRoundProxyDto carrying only an id and version can stand in
	 * here.
	 */
	private de.alrevio.peppergis.dto.tour.DeliveryRoundDto deliveryRound;
 	
    public DeliveryProductFullDto(Long id, Long version) {
        super(id, version);
    }

	public DeliveryProductFullDto(Long replaceId) {
		super(replaceId);
	}

 	/**
	 * Returns the product property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.type.Product getProduct() {
		return this.product;
	}

	/**
	 * Sets the product property.
	 *
	 * @param product
	 *            the new value.
	 */
	public void setProduct(de.alrevio.peppergis.type.Product product) {
		this.product = product;
	}

	
 	/**
	 * Returns the deliveryRound property.
	 *
	 * @return
	 *            the value.
	 */
	public de.alrevio.peppergis.dto.tour.DeliveryRoundDto getDeliveryRound() {
		return this.deliveryRound;
	}

	/**
	 * Sets the deliveryRound property.
	 *
	 * @param deliveryRound
	 *            the new value.
	 */
	public void setDeliveryRound(de.alrevio.peppergis.dto.tour.DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	
 }
