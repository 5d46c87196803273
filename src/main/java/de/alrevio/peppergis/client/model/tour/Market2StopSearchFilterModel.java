/*
 * Contract for a Market2Stop search filter model whose name, filter and columns-to-show values are
 * all read and written as strings.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

public interface Market2StopSearchFilterModel extends Model {

	public String getName();

	public void setName(String name);

	public String getFilter();

	public void setFilter(String filter);

	public String getColumnsToShow();

	public void setColumnsToShow(String columnsToShow);

}
