/*
 * Copies a combo-box choice into a stop filter entity: a selected PoiModel becomes the only POI in
 * single-select mode, while a deselection or a non-POI item sets the POIs to null.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FilterPoiComboxBoxListener implements ItemListener
{
  private StopFilterEntity filterEntity;

  private boolean multiSelected;

  public FilterPoiComboxBoxListener(StopFilterEntity filterEntity,
                                    boolean multiSelected)
  {
	this.filterEntity = filterEntity;
	this.multiSelected = multiSelected;
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
	Object item = e.getItem();
	if (e.getStateChange() == ItemEvent.SELECTED && item != null && item instanceof PoiModel)
	{
	  // In multi-select mode a selection changes nothing here, but a deselection still clears
	  // every POI through the else branch.
	  if (multiSelected == false)
	  {
		filterEntity.setPois(CollectionUtil.buildHashSet((PoiModel) item));
	  }
	}
	else
	{
	  filterEntity.setPois(null);
	}
  }

}
