/*
 * Model contract for a string key-value pair tied to one SegmentModel, with a getter and setter
 * for each.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

public interface SegmentAttributeModel extends Model {
  String getKey();
  void setKey(String key);

  String getValue();
  void setValue(String value);

  SegmentModel getSegment();
  void setSegment(SegmentModel segment);

}
