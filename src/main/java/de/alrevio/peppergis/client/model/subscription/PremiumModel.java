/*
 * Contract for a subscription premium model: key, name, description, raw image bytes, an Integer
 * price and a validity window from validFrom to validTo. It also exposes a collection of
 * subscription product histories with count, iteration, add, remove, clear, emptiness and contains
 * checks, and isProductHistoriesInitialized reports whether that collection is initialized.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface PremiumModel
  extends
    Model {
  
  String getKey(  );
  
  void setKey( String key );
  
  String getName(  );
  
  void setName( String name );
  
  String getDescription(  );
  
  void setDescription( String description );
  
  byte[] getImageValue(  );
  
  void setImageValue( byte[] imageValue );
  
  Integer getPrice(  );
  
  void setPrice( Integer price );
  
  Date getValidFrom(  );
  
  void setValidFrom( Date validFrom );
  
  Date getValidTo(  );
  
  void setValidTo( Date validTo );
  
  int countProductHistories(  );
  
  Iterator<SubscriptionProductHistoryModel> iterateProductHistories(  );
  
  Iterable<SubscriptionProductHistoryModel> iterableProductHistories(  );
  
  void addProductHistorie( SubscriptionProductHistoryModel productHistorie );
  
  void removeProductHistorie( SubscriptionProductHistoryModel productHistorie );
  
  void clearProductHistories(  );
  
  boolean isProductHistoriesEmpty(  );
  
  boolean containsProductHistorie( SubscriptionProductHistoryModel productHistorie );
  
  boolean isProductHistoriesInitialized(  );
  
}
