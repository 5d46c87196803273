package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

/**
 * This interfaces defines the functionality of a CommonAttachmentModel.
 * 
 */
public interface CommonAttachmentModel extends Model {

	@Override
	Long getId();

	String getName();

	/**
	 * Data is held as a String, not as a byte array.
	 */
	String getData();

	String getType();

	@Override
	Date getCreationDate();

}
