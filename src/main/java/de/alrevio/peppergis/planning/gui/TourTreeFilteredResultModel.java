/*
 * Tree result model whose tour list for each parent wrapper is that wrapper's filteredtourDtolist.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.helper.PointEntityId;

import java.util.List;

public class TourTreeFilteredResultModel extends TourTreeResultModel
{

	@Override
	protected List<LogisticTourDto<PointEntityId >> getTourDtoList(
			MultiTourWrapper parent)
	{
		return parent.filteredtourDtolist;
	}	
}
