/*
 * Builds the wage module's menu bar from actions supplied by the WageDeltaManagerGui it is given.
 * Menus appear in the order calculate, parameter, export, and each one is added only if its
 * builder returns non-null, which happens only when the user has the WAGE_DELTA module. The bar is
 * built once in the constructor, so it does not follow later changes to module rights or to the
 * list of modifiers.
 */
package de.alrevio.peppergis.wage.gui.history;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.wage.action.ShowDeliveryRoundConfigrationDialogAction;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class WageDeltaControlPane extends JPanel {

	private static final long serialVersionUID = -1620577970235616276L;
	private WageDeltaManagerGui wageDeltaManager;

	public WageDeltaControlPane(WageDeltaManagerGui wageDeltaManager) {
		super(new BorderLayout());
		this.wageDeltaManager = wageDeltaManager;
		// initialize calls back into the manager, including getModelEnviroment, so the manager
		// must already have its model environment set when this pane is constructed.
		initialize();
	}

	private void initialize() {
		JMenuBar menuBar = new JMenuBar();

		JMenu createEditMenu = createEditMenu();
		if (createEditMenu != null) {
			menuBar.add(createEditMenu);
		}
		JMenu createParameterMenu = createParameterMenu();
		if (createParameterMenu != null) {
			menuBar.add(createParameterMenu);
		}
		JMenu createSettleMenu = createSettleMenu();
		if (createSettleMenu != null) {
			menuBar.add(createSettleMenu);
		}

		add(menuBar, BorderLayout.CENTER);
	}

	private JMenu createSettleMenu() {
		JMenu wage = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export"));
		boolean added = false;
		// Both export entries check the same module, so the menu has either both entries or
		// neither; if neither is added, the method returns null.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true)) {
			wage.add(wageDeltaManager.getExportTimeWageAction());
			added = true;
		}
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true)) {
			wage.add(wageDeltaManager.getExportTimeWageOnServerAction());
			added = true;
		}

		return added ? wage : null;
	}

	private JMenu createParameterMenu() {
		boolean hasWageDelta = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true);
		if (hasWageDelta) {
			JMenu parameter = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter"));
			parameter.add(wageDeltaManager.getParameterSettingAction());
			parameter.add(wageDeltaManager.getShowAppearanceCalendarAction());
			// Unlike the other entries, this action is created here instead of being taken from
			// the manager.
			parameter.add(new ShowDeliveryRoundConfigrationDialogAction(wageDeltaManager, wageDeltaManager.getModelEnviroment()));
			parameter.add(wageDeltaManager.getShowHolidaySetAction());
			parameter.add(wageDeltaManager.getAreaTourDifficultyLevelConfiAction());
			return parameter;
		}
		return null;
	}

	private JMenu createEditMenu() {
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true)) {

			JMenu calc = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculate"));
			calc.add(wageDeltaManager.getCreateHistoryAreaToursAction());
			// The modifiers are fetched through the wage caller while the menu is built, and each
			// one adds a menu entry; an empty list adds none.
			List<WageModifierDto> wageModifierDtos = wageDeltaManager.getModelEnviroment().getAllCaller().getWageCaller()
					.getHistoryAreaTourModifiers();
			for (WageModifierDto dto : wageModifierDtos) {
				calc.add(wageDeltaManager.createHistoryAreaTourModifierAction(dto));
			}
			calc.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			return calc;
		}
		return null;
	}

}
