/*
 * Legend tree node for a named group of area objects; it uses the first area object as its own
 * user object and keeps the whole list as passed, so a caller's later changes to that list show
 * through getAreaObjects.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.List;

public class AreaGroupMapNode extends AreaObjectMapNode {

	private static final long serialVersionUID = -2354960571582790759L;


	private String groupName;
	private List<AreaObjectModel> areaObjects;
	public AreaGroupMapNode(List<AreaObjectModel> areaObjects, String groupName) {
		// The list must be non-null and non-empty, since get(0) throws otherwise.
		super(areaObjects.get(0));
		this.areaObjects = areaObjects;
		this.groupName = groupName;
	}
	public String getGroupName() {
		return groupName;
	}
	public List<AreaObjectModel> getAreaObjects() {
		return areaObjects;
	}


}
