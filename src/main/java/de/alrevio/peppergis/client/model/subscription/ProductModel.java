/*
 * Declares the client-side contract for a product. A product has a name and a key, plus two child
 * collections: product histories and subscription product courses. Both collections offer the same
 * count, iterate, add, remove, clear, emptiness, membership and initialization operations.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface ProductModel extends Model {
    public String getName();
    public void setName(String name);

    public String getKey();
    public void setKey(String key);


    public int countHistories();

    public Iterator<ProductHistoryModel> iterateHistories();
    public Iterable<ProductHistoryModel> iterableHistories();
    public void addHistorie(ProductHistoryModel historie);
    public void removeHistorie(ProductHistoryModel historie);
    public void clearHistories();
    public boolean isHistoriesEmpty();
    public boolean containsHistorie(ProductHistoryModel historie);
    /**
     * Lets a caller ask whether histories are already in memory. In ProductModelImpl this is the
     * only history method that never triggers a fetch.
     */
    public boolean isHistoriesInitialized();
    public int countSubscriptionProductCourse();

    public Iterator<SubscriptionProductCourseModel> iterateSubscriptionProductCourse();
    public Iterable<SubscriptionProductCourseModel> iterableSubscriptionProductCourse();
    public void addASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse);
    public void removeASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse);
    public void clearSubscriptionProductCourse();
    public boolean isSubscriptionProductCourseEmpty();
    public boolean containsASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse);
    public boolean isSubscriptionProductCourseInitialized();

}
