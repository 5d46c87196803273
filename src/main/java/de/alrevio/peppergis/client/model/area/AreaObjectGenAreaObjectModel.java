/*
 * Declares a model holding a collection of relation models to area objects, with count, iterate,
 * add, remove, clear, emptiness, membership and initialization queries, plus one getter and setter
 * pair for a generation-info model.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface AreaObjectGenAreaObjectModel extends Model {
	
	public int countAreaObjects();
	
	public Iterator<AreaObjectGenAreaObjectRelModel> iterateAreaObjects();
	
	public Iterable<AreaObjectGenAreaObjectRelModel> iterableAreaObjects();
	
	public void addAreaObject(AreaObjectGenAreaObjectRelModel areaObjectGenAreaObjectRel);
	
	public void removeAreaObject(AreaObjectGenAreaObjectRelModel areaObjectGenAreaObjectRel);
	
	public void clearAreaObjects();
	
	public boolean isAreaObjectsEmpty();
	
	public boolean containsAreaObject(AreaObjectGenAreaObjectRelModel areaObjectGenAreaObjectRel);
	
	public boolean isAreaObjectsInitialized();
	
	public AreaObjectGenInfoModel getGenInfo();
	public void setGenInfo(AreaObjectGenInfoModel areaObjectGenInfo);
}
