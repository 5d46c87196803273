/*
 * Each medium fixes the objection types it allows and the product it belongs to, and a static map
 * gives the reverse lookup from product to medium. PACKAGE_FINDING is allowed for every medium.
 */
package de.alrevio.peppergis.type;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum Medium {
	DAILY_PAPER(EnumSet.of(ObjectionType.SUBSCRIPTION, ObjectionType.INSERT, ObjectionType.PACKAGE_FINDING), Product.SUBSCRIPTION), 
	WEEKLY_PAPER(EnumSet.of(ObjectionType.INSERT, ObjectionType.PACKAGE_FINDING), Product.WEEKLY_PAPER),
	LETTER(EnumSet.of(ObjectionType.LETTER, ObjectionType.PACKAGE_FINDING), Product.LETTER), 
	DIRECT_DELIVERY(EnumSet.of(ObjectionType.LEAFLET, ObjectionType.PACKAGE_FINDING), Product.LEAFLET) ;
	
	private EnumSet<ObjectionType> types;
	private Product product;
	private static final Map<Product, Medium> PRODUCT_MEDIUM_MAP = new HashMap<>();
	
	static {
		// Runs after all constants are constructed, so the constants can be referenced here. The
		// entries repeat each constant's product argument, so a change to one side needs the same
		// change to the other, or getProductMediumMap will disagree with getProduct.
		PRODUCT_MEDIUM_MAP.put(Product.SUBSCRIPTION, DAILY_PAPER);
		PRODUCT_MEDIUM_MAP.put(Product.WEEKLY_PAPER, WEEKLY_PAPER);
		PRODUCT_MEDIUM_MAP.put(Product.LETTER, LETTER);
		PRODUCT_MEDIUM_MAP.put(Product.LEAFLET, DIRECT_DELIVERY);
	}
	
	Medium(EnumSet<ObjectionType> types, Product p) {
		this.types = types;
		product = p;
	}
	
	public Set<ObjectionType> getTypes() {
		return types;
	}
	
	public Product getProduct() {
		return product;
	}
	
	public static Map<Product, Medium> getProductMediumMap() {
		return PRODUCT_MEDIUM_MAP;
	}
}
