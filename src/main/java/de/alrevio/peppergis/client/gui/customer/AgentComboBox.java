/*
 * Combo box that offers every agent the offer service returns, loaded once at construction. When
 * allowEmpty is set, a single-blank String is added as the first entry to stand for "no agent".
 * The renderer and getSelectedItem both treat that String entry as empty: it is drawn by the
 * default renderer, and selecting it yields null.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.offer.AgentModel;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.ralsarix.util.StringUtil;

public class AgentComboBox extends JComboBox
{

	private static final long serialVersionUID = 1553159931209588141L;

	private ModelEnviroment modelEnviroment;

	private boolean allowEmpty;

	public AgentComboBox(ModelEnviroment modelEnviroment, boolean allowEmpty)
	{
		super(new DefaultComboBoxModel());
		this.modelEnviroment = modelEnviroment;
		this.allowEmpty = allowEmpty;
		// The Swing default renderer is wrapped so that plain strings keep its look and agents are
		// turned into text before being drawn by it.
		setRenderer(new AgentRenderer(getRenderer()));
		loadAgents();
	}

	private void loadAgents()
	{
		List<AgentModel> agents = modelEnviroment.getAllCaller().getOfferCaller().getAllAgents();
		DefaultComboBoxModel dcm = (DefaultComboBoxModel) getModel();
		dcm.removeAllElements();
		// This placeholder is a String, not an AgentModel, which is why the renderer and
		// getSelectedItem check for String.
		if (allowEmpty) dcm.addElement(" ");
		for (AgentModel agentModel : agents)
		{
			dcm.addElement(agentModel);
		}
	}

	private class AgentRenderer implements ListCellRenderer
	{

		private ListCellRenderer parent;

		public AgentRenderer(ListCellRenderer parent)
		{
			this.parent = parent;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Null and the blank placeholder bypass formatting and go straight to the wrapped
			// renderer.
			if (value == null || value instanceof String)
				return parent.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			AgentModel agentModel = (AgentModel) value;
			StringBuilder sb = new StringBuilder();
			String agentNumber = agentModel.getAgentNumber();
			boolean numberExists = false;
			if (!StringUtil.isBlank(agentNumber))
			{
				sb.append(agentNumber.trim());
				numberExists = true;
			}
			String firstName = agentModel.getFirstName();
			String lastName = agentModel.getLastName();
			// The two name parts are joined with a blank and then trimmed. For example, "Anna"
			// with an empty last name gives "Anna " and then "Anna". When both parts are empty,
			// the blank trims to "".
			String name = StringUtil.trim(firstName) + " " + StringUtil.trim(lastName);
			name = name.trim();
			// Possible results are "42 - Anna Berg", "Anna Berg" when the number is blank, "42"
			// when the name is blank, and "?" when both are blank.
			if (StringUtil.isBlank(name))
			{
				if (!numberExists)
					sb.append("?");
			}
			else
			{
				if (numberExists)
					sb.append(" - ");
				sb.append(name);
			}
			return parent.getListCellRendererComponent(list, sb.toString(), index, isSelected, cellHasFocus);
		}

	}

	@Override
	public AgentModel getSelectedItem()
	{
		Object object = super.getSelectedItem();
		// A selected placeholder or an empty selection both yield null, so callers only ever get
		// an agent or null.
		if (object == null || object instanceof String) return null;
		return (AgentModel) object;
	}

}
