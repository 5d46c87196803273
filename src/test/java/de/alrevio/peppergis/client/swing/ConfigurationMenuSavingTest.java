/*
 * Works the admin's configuration dialogs end to end through the logged-in client's menu bar. Each
 * test finds a menu item by its action class, clicks it, operates the new window through button
 * texts taken from the message resolver, then reopens the dialog to check what was stored. All
 * tests share one application, started once and held in a static field, so entries from one test
 * stay for the next. For that reason the counts are compared with a value read just before the
 * change. Button presses are queued with invokeLater so that modal windows cannot block the test
 * thread, and helpers poll for windows with 20 second limits.
 */
package de.alrevio.peppergis.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.swing.action.configuration.ShowAttributeGroupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaLayerDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.distributionorder.ShowDistributionOrderConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.objection.ShowObjectionCauseConfigDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.objection.ShowObjectionStatusConfigDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.product.ProductAction;
import de.alrevio.peppergis.client.swing.action.configuration.staff.ShowWorkingContractTemplatesAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowUserJobAction;
import de.alrevio.peppergis.configuration.gui.actions.TriggerMapUpdateAction;
import de.alrevio.peppergis.configuration.gui.job.schedule.UserJobBeanComboBox;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeGroupType;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the client against the in-process stand-in of its server and does in the admin's
 * configuration menu what a user does: opens a dialog, adds an entry with the dialog's own add
 * button, presses OK, opens the dialog again and finds the entry listed.
 */
public class ConfigurationMenuSavingTest {

	/**
	 * Set once in startAndLogIn and shared by every test in the class.
	 */
	private static PepperGisDesktopApplication application;

	/**
	 * Runs once before all tests, so they all run in the same logged-in session.
	 */
	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
	}

	@Test
	public void anAreaAttributeGroupSavedThroughItsDialogIsListedAgain() throws Exception {
		// The menu text is built as the enum's text, a dash and the group label. For example,
		// parts resolving to "Area" and "attribute group" give "Area-attribute group". This label
		// picks one of the items whose action is ShowAttributeGroupDialogAction.
		String label = ModelEnviroment.getMessageResolver().resolveMessageForEnum(AttributeGroupType.AREA) + "-"
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.configuration.attribute.group");
		// Here the OK button is matched by the literal text "Ok", not by ok().
		addAndReopen(ShowAttributeGroupDialogAction.class, label, "Ok");
	}

	@Test
	public void anAttributeGroupRefusedOnceIsSavedWithTheNextOneOnTheSecondOk() throws Exception {
		String label = ModelEnviroment.getMessageResolver().resolveMessageForEnum(AttributeGroupType.AREA) + "-"
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.configuration.attribute.group");
		// The first OK is refused and the second succeeds, so both added entries are expected to
		// be stored together, making the count before + 2.
		Window dialog = open(ShowAttributeGroupDialogAction.class, label);
		int before = entries(dialog);
		// The listener is registered on the event thread with the context undo manager. Its flag
		// makes it throw only on the first beforeTransactionStoring.
		SwingUtilities.invokeAndWait(() -> UndoManager.getContextUndoManager().addUndoManagerListener(new UndoManagerListener() {
			private boolean refused;

			@Override
			public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
				if (!refused) {
					refused = true;
					// The type argument RuntimeException lets the checked ValidateException be
					// thrown from a method that declares no checked exceptions.
					ConfigurationMenuSavingTest.<RuntimeException>refuse(new ValidateException(new HashMap<>()));
				}
			}
		}));
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		press(dialog, "Ok");
		// The refusal's message pane is answered with OK, leaving the dialog open for a second
		// try.
		JOptionPane refusal = PepperGisDesktopApplicationTest.optionPane(p -> "".equals(p.getMessage()));
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		// A second entry is added after the refusal, so the next OK stores this entry and the one
		// the refusal held back.
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		press(dialog, "Ok");
		closed(dialog);
		Window again = open(ShowAttributeGroupDialogAction.class, label);
		int after = entries(again);
		SwingUtilities.invokeAndWait(again::dispose);
		assertEquals(before + 2, after);
	}

	/**
	 * Throws the server's refusal from a listener that may not declare it.
	 */
	@SuppressWarnings("unchecked")
	static <E extends Exception> void refuse(Exception refusal) throws E {
		// The cast to E is unchecked and erased, so the exception object is thrown as it is,
		// whatever E the caller names.
		throw (E) refusal;
	}

	@Test
	public void anAreaLayerSavedThroughItsDialogIsListedAgain() throws Exception {
		addAndReopen(ShowAreaLayerDialogAction.class, null, ok());
	}

	@Test
	public void anAreaLayerRenamedInItsDialogKeepsItsNameWhenCancelled() throws Exception {
		// Creates the layer "Storniert" beforehand, so the dialog has an entry with that name to
		// rename.
		AreaModuleWindowsTest.saveLayer("Storniert", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		Window dialog = open(ShowAreaLayerDialogAction.class, null);
		// A one-slot array lets the event-thread lambda hand the listed object back to the test
		// thread.
		Object[] element = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = (JList<?>) find(dialog, JList.class::isInstance);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Entries are matched by their string form, and the matching row is selected so
				// its name field shows "Storniert".
				if ("Storniert".equals(String.valueOf(list.getModel().getElementAt(i)))) {
					element[0] = list.getModel().getElementAt(i);
					list.setSelectedIndex(i);
				}
			}
			((JTextField) find(dialog, c -> c instanceof JTextField && "Storniert".equals(((JTextField) c).getText()))).setText("Umbenannt");
		});
		// Checks that the edit already reached the listed object before cancelling, so the next
		// assertion shows that Cancel puts the old name back on that same object.
		assertEquals("Umbenannt", String.valueOf(element[0]));
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"));
		closed(dialog);
		assertEquals("Storniert", String.valueOf(element[0]));
	}

	@Test
	public void anObjectionCauseSavedThroughItsDialogIsListedAgain() throws Exception {
		addAndReopen(ShowObjectionCauseConfigDialogAction.class, null, ok());
	}

	@Test
	public void anObjectionCauseMovedToTheTopIsListedFirstAgain() throws Exception {
		// Two entries are added so the tree has at least two children and moving the last one to
		// the top changes the order.
		Window dialog = open(ShowObjectionCauseConfigDialogAction.class, null);
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		String[] moved = new String[2];
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = (JTree) find(dialog, JTree.class::isInstance);
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			// The root's last child is the entry added last. It is selected and its value recorded
			// in moved[0].
			DefaultMutableTreeNode last = (DefaultMutableTreeNode) root.getChildAt(root.getChildCount() - 1);
			tree.setSelectionPath(new TreePath(last.getPath()));
			moved[0] = ((ObjectionCauseStaticChoiceValueModel) last.getUserObject()).getValue();
		});
		// Presses the button labelled with the double upward arrow character, which is meant to
		// move the selection to the top.
		press(dialog, "\u21D1");
		press(dialog, ok());
		closed(dialog);
		Window again = open(ShowObjectionCauseConfigDialogAction.class, null);
		SwingUtilities.invokeAndWait(() -> {
			TreeNode root = (TreeNode) ((JTree) find(again, JTree.class::isInstance)).getModel().getRoot();
			// After reopening, the root's first child must carry the value recorded before the
			// move.
			moved[1] = ((ObjectionCauseStaticChoiceValueModel) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject()).getValue();
			again.dispose();
		});
		assertEquals(moved[0], moved[1]);
	}

	@Test
	public void aWorkingContractTemplateSavedThroughItsDialogIsListedAgain() throws Exception {
		addAndReopen(ShowWorkingContractTemplatesAction.class, null, ok());
	}

	@Test
	public void aProductEntitySavedThroughTheProductsDialogIsListedAgain() throws Exception {
		addAndReopen(ProductAction.class, null, ok());
	}

	@Test
	public void aDistributionOrderFormatSavedThroughTheSettingsDialogIsListedAgain() throws Exception {
		// This dialog is left with its close button rather than OK, and the question asked on
		// closing is answered Yes to keep the new entry.
		Window dialog = open(ShowDistributionOrderConfigurationDialogAction.class, null);
		int before = entries(dialog);
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close"));
		answerYes();
		closed(dialog);
		Window again = open(ShowDistributionOrderConfigurationDialogAction.class, null);
		int after = entries(again);
		SwingUtilities.invokeAndWait(again::dispose);
		assertEquals(before + 1, after);
	}

	@Test
	public void anObjectionStatusTickedForATypeInItsDialogIsTickedAgain() throws Exception {
		Window dialog = open(ShowObjectionStatusConfigDialogAction.class, null);
		// Reading the first check box's state happens on the test thread, before the click.
		JCheckBox box = (JCheckBox) find(dialog, JCheckBox.class::isInstance);
		boolean before = box.isSelected();
		SwingUtilities.invokeAndWait(box::doClick);
		press(dialog, ok());
		closed(dialog);
		Window again = open(ShowObjectionStatusConfigDialogAction.class, null);
		boolean after = ((JCheckBox) find(again, JCheckBox.class::isInstance)).isSelected();
		SwingUtilities.invokeAndWait(again::dispose);
		// One click flips the box, so the stored state must be the opposite of before.
		assertEquals(!before, after);
	}

	@Test
	public void aMapUpdateStartedFromTheMenuIsAnnouncedAndTheNextOneFindsTheMapUpToDate() throws Exception {
		// The placeholder arguments "?" and "\0" are filled into the message, and mapUpdateAnswers
		// compares only the text before "\0". For a message "Update {0} at {1}", that leaves
		// "Update ? at ". The first trigger must announce an update, and the second must then
		// report the map as up to date.
		mapUpdateAnswers(ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.willUpdate", "?", "\0"));
		mapUpdateAnswers(ModelEnviroment.getMessageResolver().resolveMessage("messages.map.triggerUpdate.alreadyUptodate", "\0"));
	}

	@Test
	public void aUserJobScheduledThroughItsDialogIsListedAgainWithItsParametersUntilRemoved() throws Exception {
		Window dialog = open(ShowUserJobAction.class, null);
		JTable table = (JTable) find(dialog, JTable.class::isInstance);
		// The added row lands at index before, which is then selected to edit its job bean and
		// spinner.
		int before = table.getRowCount();
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(before, before);
			((UserJobBeanComboBox) find(dialog, UserJobBeanComboBox.class::isInstance)).setSelectedJobBean("userOldTourCleanerJob");
			((JSpinner) find(dialog, c -> c instanceof JSpinner && c.isShowing())).setValue(45);
		});
		// The "..." button asks for the cron expression.
		press(dialog, "...");
		// A five-field expression is refused with the noValidExpression message, which is answered
		// with OK before the six-field expression is entered and accepted.
		cron("0 0 3 * *");
		JOptionPane refused = PepperGisDesktopApplicationTest.optionPane(p -> ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.job.cron.noValidExpression").equals(p.getMessage()));
		SwingUtilities.invokeAndWait(() -> refused.setValue(JOptionPane.OK_OPTION));
		cron("0 0 3 * * ?");
		press(dialog, ok());
		closed(dialog);
		Window again = open(ShowUserJobAction.class, null);
		JTable listed = (JTable) find(again, JTable.class::isInstance);
		// The slots hold the job bean name, column 2 of the row, the spinner value and the row
		// count. They are reordered for the comparison below.
		Object[] schedule = new Object[4];
		SwingUtilities.invokeAndWait(() -> {
			schedule[3] = listed.getRowCount();
			listed.setRowSelectionInterval(before, before);
			schedule[0] = ((UserJobBeanComboBox) find(again, UserJobBeanComboBox.class::isInstance)).getSelectedValue().getElement1();
			schedule[1] = listed.getValueAt(before, 2);
			schedule[2] = ((JSpinner) find(again, c -> c instanceof JSpinner && c.isShowing())).getValue();
		});
		assertEquals(List.of(before + 1, "userOldTourCleanerJob", "0 0 3 * * ?", 45),
				List.of(schedule[3], schedule[0], schedule[1], schedule[2]));
		// The row at index before is still selected from the reopened dialog, so Remove deletes
		// the job added above and the count returns to before.
		press(again, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		press(again, ok());
		closed(again);
		Window last = open(ShowUserJobAction.class, null);
		int after = ((JTable) find(last, JTable.class::isInstance)).getRowCount();
		SwingUtilities.invokeAndWait(last::dispose);
		assertEquals(before, after);
	}

	@Test
	public void aCloneLayerJobScheduledWithLettersHasLettersTickedAgain() throws Exception {
		// An area layer is added through its dialog before the clone layer job is scheduled.
		addAndReopen(ShowAreaLayerDialogAction.class, null, ok());
		String letters = ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters");
		Window dialog = open(ShowUserJobAction.class, null);
		JTable table = (JTable) find(dialog, JTable.class::isInstance);
		int before = table.getRowCount();
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(before, before);
			((UserJobBeanComboBox) find(dialog, UserJobBeanComboBox.class::isInstance)).setSelectedJobBean("userCloneLayerJob");
			((JCheckBox) find(dialog, c -> c instanceof JCheckBox && c.isShowing() && letters.equals(((JCheckBox) c).getText()))).setSelected(true);
		});
		press(dialog, "...");
		cron("0 0 3 * * ?");
		press(dialog, ok());
		closed(dialog);
		Window again = open(ShowUserJobAction.class, null);
		boolean[] ticked = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			((JTable) find(again, JTable.class::isInstance)).setRowSelectionInterval(before, before);
			ticked[0] = ((JCheckBox) find(again, c -> c instanceof JCheckBox && c.isShowing() && letters.equals(((JCheckBox) c).getText()))).isSelected();
		});
		// The job is removed before the assertion, so cleanup happens whether or not the box came
		// back ticked.
		press(again, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		press(again, ok());
		closed(again);
		assertTrue("letters ticked", ticked[0]);
	}

	/**
	 * Types the cron expression into the schedule's cron question and answers it with OK.
	 */
	private static void cron(String expression) throws Exception {
		// The cron question is recognised as an option pane that contains a text field.
		JOptionPane question = PepperGisDesktopApplicationTest.optionPane(p -> find(p, JTextField.class::isInstance) != null);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(question, JTextField.class::isInstance)).setText(expression);
			question.setValue(JOptionPane.OK_OPTION);
		});
	}

	/**
	 * Update map, Yes, and the message that starts as the given one up to its "\0".
	 */
	private static void mapUpdateAnswers(String message) throws Exception {
		// The window that open returns is not needed, because answerYes finds the question in any
		// showing window.
		open(TriggerMapUpdateAction.class, null);
		answerYes();
		// Every caller passes a message with "\0", so the index is valid and only the text before
		// it is compared.
		String start = message.substring(0, message.indexOf('\0'));
		JOptionPane pane = PepperGisDesktopApplicationTest.optionPane(p -> String.valueOf(p.getMessage()).startsWith(start));
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	/**
	 * The resolved text of the OK button, used by dialogs whose button is not labelled "Ok".
	 */
	private static String ok() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
	}

	/**
	 * Opens the menu item's dialog, adds an entry, presses OK and checks that the dialog, opened
	 * again, lists one entry more.
	 */
	private static void addAndReopen(Class<? extends Action> action, String label, String ok) throws Exception {
		Window dialog = open(action, label);
		int before = entries(dialog);
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		press(dialog, ok);
		closed(dialog);
		Window again = open(action, label);
		int after = entries(again);
		SwingUtilities.invokeAndWait(again::dispose);
		assertEquals(before + 1, after);
	}

	/**
	 * Checks every 100 ms and fails the assertion once 20 s pass with the dialog still showing.
	 */
	private static void closed(Window dialog) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; dialog.isShowing(); Thread.sleep(100)) {
			assertTrue("dialog closed", System.currentTimeMillis() < end);
		}
	}

	/**
	 * Answers the question the dialog asks on closing with yes.
	 */
	private static void answerYes() throws Exception {
		// Answers Yes in the first showing window that contains a JOptionPane, checking every 100
		// ms. If none appears within 20 s, it throws AssertionError.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				JOptionPane question = window.isShowing() ? (JOptionPane) find(window, JOptionPane.class::isInstance) : null;
				if (question != null) {
					SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
					return;
				}
			}
		}
		throw new AssertionError("no question asked");
	}

	private static Window open(Class<? extends Action> action, String label) throws Exception {
		// Menu items are gathered from every menu and submenu, so the action can be found at any
		// depth.
		List<JMenuItem> items = new ArrayList<>();
		JMenuBar menuBar = (JMenuBar) find(application, JMenuBar.class::isInstance);
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			collect(menuBar.getMenu(i), items);
		}
		// Takes the first item whose action is an instance of the class and, when a label is
		// given, whose text equals it exactly.
		JMenuItem item = items.stream().filter(i -> action.isInstance(i.getAction()) && (label == null || label.equals(i.getText())))
				.findFirst().orElse(null);
		assertNotNull(action.getSimpleName(), item);
		// Records the windows already showing, so the window opened by the click can be told apart
		// from them.
		List<Window> shown = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				shown.add(window);
			}
		}
		// Queued with invokeLater so a modal dialog opened by the click does not block this
		// thread.
		SwingUtilities.invokeLater(item::doClick);
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && !shown.contains(window)) {
					// Waits half a second after the new window appears before handing it to
					// callers, which then search its components.
					Thread.sleep(500);
					return window;
				}
			}
		}
		throw new AssertionError("no dialog shown for " + action.getSimpleName());
	}

	private static void collect(JMenu menu, List<JMenuItem> items) {
		// JMenu.getItem gives null for separators, and those are skipped.
		for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				collect((JMenu) item, items);
			} else if (item != null) {
				items.add(item);
			}
		}
	}

	/**
	 * Presses the first showing button whose text equals the given text exactly. A missing button
	 * fails with that text as the message.
	 */
	private static void press(Window dialog, String text) throws Exception {
		AbstractButton button = (AbstractButton) find(dialog,
				c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()));
		assertNotNull(text, button);
		// The click is queued rather than awaited, so confirmation windows it opens do not block.
		// Callers wait for results with closed, answerYes or optionPane.
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * The entries of the dialog's first shown list, or the first level of its first shown tree.
	 */
	private static int entries(Window dialog) throws Exception {
		int[] count = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			// Looks for the first showing JList or JTree. A list counts its model's size, and a
			// tree counts the root's direct children.
			Component list = find(dialog, c -> c.isShowing() && (c instanceof JList || c instanceof JTree));
			count[0] = list instanceof JList ? ((JList<?>) list).getModel().getSize()
					: ((TreeNode) ((JTree) list).getModel().getRoot()).getChildCount();
		});
		return count[0];
	}
}
