package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

public interface DataKeeperModel extends Model {

	
	/**
	 * directory name
	 * 
	 * @return dir
	 */
	public String getDir();
	
	/**
	 * directory name
	 * 
	 * @param dir
	 */
	public void setDir(String dir);
	/**
	 * file name
	 * 
	 * @return name
	 */
	public String getName();
	
	/**
	 * file name
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * The file content is held as a String, like the directory and the name.
	 */
	public String getData();

	public void setData(String data);
	
}
