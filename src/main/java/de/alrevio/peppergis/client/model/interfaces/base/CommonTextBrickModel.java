package de.alrevio.peppergis.client.model.interfaces.base;

import de.alrevio.peppergis.client.model.Model;

/**
 * This interfaces defines the functionality of a Model for various CommonTextBrickModel.
 * 
 */
public interface CommonTextBrickModel extends Model {

	/**
	 * Name, title and text are independent strings; none is required to be non-null.
	 */
	public String getName();

	public String getTitle();

	public String getText();

	public void setName(String name);

	public void setTitle(String title);

	public void setText(String text);
}
