/*
 * Builds the legend subtree for a batch of planned logistic tours: the tour list is the user
 * object, and the planning parameter is kept alongside it. The constructor adds an information
 * branch of four parameter leaves, followed by a tour-list branch holding one LogisticTourNode per
 * tour. The created tour nodes are also kept in a list, so their renderers and their count can be
 * served later.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.LogisticTourLayerRenderer;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.TourPlanningParameter;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class MultiTourNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1025407245123627531L;
	private TourPlanningParameter parameter;
	private List<LogisticTourNode> tourNodes;

	public MultiTourNode(List<LogisticTourDto<PointEntityId>> tours, TourPlanningParameter parameter, PoiModel poi) {
		super(tours);
		this.parameter = parameter;

		addAttributeNodes(poi);
		// Attribute nodes are added first, so the information branch comes before the tour list
		// among the children. tourNodes is filled here, so getRenderers and getString depend on
		// the constructor having finished.
		addTourNodes();
	}

	/**
	 * Returns a new, empty panel on each call.
	 */
	public JPanel getControlPane() {
		return new JPanel();
	}

	public void addAttributeNodes(PoiModel poi) {
		DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));

		infoNode.add(new MultiTourParameterNode(parameter, poi, MultiTourParameterNode.Attribute.DATE, Color.BLACK));
		infoNode.add(new MultiTourParameterNode(parameter, poi, MultiTourParameterNode.Attribute.POI, Color.BLACK));
		infoNode.add(new MultiTourParameterNode(parameter, poi, MultiTourParameterNode.Attribute.VEHICLE, Color.BLACK));
		infoNode.add(new MultiTourParameterNode(parameter, poi, MultiTourParameterNode.Attribute.CRITERIA, Color.BLACK));

		this.add(infoNode);
	}

	@SuppressWarnings("unchecked")
	private void addTourNodes() {
		tourNodes = ((List<LogisticTourDto<PointEntityId>>) super.userObject).stream().map(o -> new LogisticTourNode(o)).collect(Collectors.toList());

		DefaultMutableTreeNode tn = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.list"));
		this.add(tn);
		tourNodes.forEach(o -> tn.add(o));
	}

	public Collection<LogisticTourLayerRenderer> getRenderers() {
		// The renderers are collected into a set, so renderers equal to one another appear once,
		// and the result keeps no tree order.
		return tourNodes.stream().map(o -> o.getRenderer()).collect(Collectors.toSet());
	}

	public TourPlanningParameter getParameter() {
		return parameter;
	}

	public String getString() {
		String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiTour");
		// With three tours this reads the multi-tour label, then " - ", then the count label and
		// ": 3".
		s += " - " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count") + ": " + tourNodes.size();
		return s;
	}

}
