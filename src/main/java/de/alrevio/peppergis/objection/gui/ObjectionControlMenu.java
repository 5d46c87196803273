/*
 * Builds a menu bar for the objection window from up to two menus, each added only when its
 * condition holds. The constructor stores the parent window and then builds the menus. Each
 * builder reports whether it added its menu, and the combined result is kept for isAdded. A caller
 * can use that result to tell whether the bar holds any menu at all.
 */
package de.alrevio.peppergis.objection.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.objection.action.ObjectionImportAction;
import de.alrevio.peppergis.objection.action.VrmObjectionExportAction;
import de.alrevio.peppergis.objection.action.VrmObjectionImportAction;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.ralsarix.util.StringUtil;

public class ObjectionControlMenu extends JMenuBar
{
	private static final long	serialVersionUID	= -5423957919134463394L;
	/**
	 * Used only to find the owning window for the import and export actions.
	 */
	private Window				parent;
	/**
	 * True when at least one of the two menus was added to the bar.
	 */
	private boolean				added;

	public ObjectionControlMenu(ModelEnviroment modelEnvironment, Window parent)
	{
		this.parent = parent;
		buildLayout(modelEnvironment);
	}

	private void buildLayout(ModelEnviroment modelEnvironment)
	{
		added = addImportMenu();
		// Uses the non-short-circuit |= so the VRM menu is still built when the import menu was
		// already added.
		added |= addVrmMenu(modelEnvironment);
	}

	private boolean addImportMenu()
	{
		// The import menu depends only on the user's objection module, not on the shared
		// "vrm.enable" value.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true))
		{
			JMenu jm = new JMenu(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.import"));
			jm.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			jm.add(new JMenuItem(new ObjectionImportAction(SwingUtils.findWindowParent(this.parent))));
			add(jm);
			
			return true;
		}
		
		return false;
	}

	private boolean addVrmMenu(ModelEnviroment modelEnvironment)
	{
		// the VRM menu is only shown when the shared value "vrm.enable" is set
		Object o = modelEnvironment.getAllCaller().getCommonCaller().fetchSharedValues()
				.get("vrm.enable");
		
		// The shared value is cast to String before it is checked.
		if (!StringUtil.isTrue((String)o))
		{
			return false;
		}

		JMenu jm = new JMenu(
				ModelEnviroment.getMessageResolver().resolveMessage("objection.import.id"));
		jm.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The VRM import item needs the objection module, while the export item is added whenever
		// the VRM menu is shown.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true))
		{
			jm.add(new JMenuItem(new VrmObjectionImportAction(SwingUtils.findWindowParent(this.parent))));
		}
		jm.add(new JMenuItem(new VrmObjectionExportAction(SwingUtils.findWindowParent(this.parent))));
		add(jm);
		
		return true;
	}

	public boolean isAdded()
	{
		return added;
	}
}
