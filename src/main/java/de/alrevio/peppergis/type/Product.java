/*
 * Lists the product kinds, renders each as a German display name through toString, and offers two
 * static helpers. One sorts all constants by their resolved message text, the other parses a
 * delimited list of constant names into a set.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.message.MessageResolver;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public enum Product {

    SUBSCRIPTION, WEEKLY_PAPER, LEAFLET, LETTER;

    /**
     * Sorts a copy of values(), so the enum's own order is untouched; each comparison resolves
     * both messages again, and a null message counts as the empty string, so it sorts first.
     */
    public static Product[] getStringRepresentationOrdered(final MessageResolver messageResolver) {
        final Product[] oProducts = Product.values();
        final Product[] products = new Product[oProducts.length];
        System.arraycopy(oProducts, 0, products, 0, oProducts.length);
        Arrays.sort(products, new Comparator<Product>() {
            @Override
            public int compare(Product o1, Product o2) {
                final String r1 = StringUtil.nullToEmpty(messageResolver.resolveMessageForEnum(o1));
                final String r2 = StringUtil.nullToEmpty(messageResolver.resolveMessageForEnum(o2));
                return r1.compareTo(r2);
            }
        });
        return products;
    }

    @Override
    public String toString() {
        String s = "";
        // A constant without a case here would print as the empty string.
        switch (this) {
        case LEAFLET:
            s = "Prospekt";
            break;
        case LETTER:
            s = "Brief";
            break;
        case SUBSCRIPTION:
            s = "Abonnement";
            break;
        case WEEKLY_PAPER:
            s = "Wochenblatt";
            break;
        }
        return s;
    }

    /**
     * Splits s on regex and maps each trimmed piece through valueOf; any piece that is not an
     * exact constant name adds null, and since this is a set, null appears at most once. Example:
     * "LEAFLET, foo" with regex "," gives {LEAFLET, null}. Blank s gives an empty set.
     */
    public static Set<Product> fromString(String s, String regex) {
        Set<Product> result = new HashSet<Product>();
        if (!StringUtil.isBlank(s)) {
            for (String o : s.split(regex)) {
                try {
                    result.add(valueOf(o.trim()));
                } catch (Exception ex) {
                    result.add(null);
                }
            }
        }
        return result;
    }

}
