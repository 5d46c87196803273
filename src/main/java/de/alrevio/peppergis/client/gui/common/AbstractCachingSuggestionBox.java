/*
 * Memoizes suggestion lookups per input string in a map, so the data source is queried only on the
 * first request for each value.
 */
package de.alrevio.peppergis.client.gui.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCachingSuggestionBox<T> extends AbstractSuggestionBox<T>{

  private static final long serialVersionUID = 2552695608685751077L;
  private Map<String, List<T>> cache = new HashMap<>();
 
  @Override
  protected List<T> getSuggestions(String value) {
    List<T> list = cache.get(value);
    // A null result is stored as null, so that value is fetched from the data source again on the
    // next request.
    if(list == null){
      list = getSuggestionsFromDatasource(value);
      cache.put(value, list);
    }
    return list;
  }

  protected abstract List<T> getSuggestionsFromDatasource(String value);

}
