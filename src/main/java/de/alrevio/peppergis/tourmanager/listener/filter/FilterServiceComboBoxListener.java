/*
 * Copies combo-box choices of services into a stop filter entity's service set, replacing or
 * extending it depending on the multi-select mode.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FilterServiceComboBoxListener implements ItemListener
{
  private StopFilterEntity filterEntity;

  private boolean multiSelected;

  public FilterServiceComboBoxListener(StopFilterEntity filterEntity,
                                       boolean multiSelected)
  {
	this.filterEntity = filterEntity;
	this.multiSelected = multiSelected;
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
	Object item = e.getItem();
	if (e.getStateChange() == ItemEvent.SELECTED && item != null && item instanceof ServiceModel)
	{
	  // Multi-select adds to the current set, so getServices() must return a mutable set here; any
	  // deselection, even of one of several services, sets the whole set to null.
	  if (multiSelected)
	  {
		filterEntity.getServices().add((ServiceModel) item);
	  }
	  else
	  {
		filterEntity.setServices(CollectionUtil.buildHashSet(((ServiceModel) item)));
	  }
	}
	else
	{
	  filterEntity.setServices(null);
	}
  }

}
