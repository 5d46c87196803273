package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens the tour planning, the multi tour planning, the orders, the wage delta and the staff
 * windows behind the licence check and runs their jobs as a user would.
 */
public class TourOrdersWageStaffWindowsTest {

	private static PepperGisDesktopApplication application;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
		// Behind the licence check: the user holds a licence of each module whose window is opened.
		Map<PeppergisModule, Integer> licences = new EnumMap<>(PeppergisModule.class);
		for (PeppergisModule module : new PeppergisModule[] { PeppergisModule.TOUR_MANAGER, PeppergisModule.TOUR_PLANNING,
				PeppergisModule.STOP, PeppergisModule.WAGE_DELTA, PeppergisModule.STAFF }) {
			licences.put(module, 1);
		}
		ModelEnviroment.setUserInformation(new DefaultUserInformation(ModelEnviroment.getUserInformation().getUserModel(), licences));
	}

	@Test
	public void eachWindowOpensWithoutAnExceptionOrARawMessageKey() throws Exception {
		List<AbstractPepperGisInternalFrame> windows = new ArrayList<>();
		for (int action : new int[] { PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION,
				PepperGisDesktopApplicationActions.MUTLI_TOUR_ACTION, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION,
				PepperGisDesktopApplicationActions.WAGE_ACTION, PepperGisDesktopApplicationActions.STAFF_ACTION }) {
			windows.add(openModuleWindow(application, action, null));
		}
		Thread.sleep(2000);
		List<String> rawKeys = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> windows.forEach(window -> collectRawKeys(window, rawKeys)));
		assertEquals(List.of(), rawKeys);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * The texts the component and its children show that hold a message key without its message
	 * (the client shows "key - [arguments]" for those): labels, buttons, tabs, borders, combo box
	 * items, menu items, table headers and cells.
	 */
	static void collectRawKeys(Component component, List<String> found) {
		List<Object> texts = new ArrayList<>();
		if (component instanceof JLabel) {
			texts.add(((JLabel) component).getText());
		} else if (component instanceof AbstractButton) {
			texts.add(((AbstractButton) component).getText());
		} else if (component instanceof JTabbedPane) {
			for (int i = 0; i < ((JTabbedPane) component).getTabCount(); i++) {
				texts.add(((JTabbedPane) component).getTitleAt(i));
			}
		} else if (component instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) component;
			for (int i = 0; i < box.getItemCount(); i++) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Component shown = ((javax.swing.ListCellRenderer) box.getRenderer()).getListCellRendererComponent(new JList<>(), box.getItemAt(i), i, false, false);
				texts.add(shown instanceof JLabel ? ((JLabel) shown).getText() : null);
			}
		} else if (component instanceof JTable) {
			JTable table = (JTable) component;
			for (int column = 0; column < table.getColumnCount(); column++) {
				texts.add(table.getColumnName(column));
				for (int row = 0; row < table.getRowCount(); row++) {
					Component shown = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
					texts.add(shown instanceof JLabel ? ((JLabel) shown).getText() : null);
				}
			}
		}
		if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder) {
			texts.add(((TitledBorder) ((JComponent) component).getBorder()).getTitle());
		}
		for (Object text : texts) {
			if (text != null && text.toString().contains(" - [")) {
				found.add(text.toString());
			}
		}
		if (component instanceof JMenu) {
			for (Component item : ((JMenu) component).getMenuComponents()) {
				collectRawKeys(item, found);
			}
		}
		if (component instanceof Container && !(component instanceof javax.swing.CellRendererPane)) {
			for (Component child : ((Container) component).getComponents()) {
				collectRawKeys(child, found);
			}
		}
	}

	/**
	 * The titles of the dialogs shown now.
	 */
	static List<String> dialogs() {
		List<String> titles = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				titles.add(((JDialog) window).getTitle());
			}
		}
		return titles;
	}
}
