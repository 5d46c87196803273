/*
 * Builds the desktop client's main toolbar and supplies one Swing Action per integer key, which
 * createInstance constructs on request from the inherited multiton manager. Each toolbar button is
 * repainted with an "active" icon while a window of the matching class from frameMap is open, so
 * icon state follows the application's open windows rather than clicks. For the base layer, area
 * manager and area POI manager keys, the button's action is wrapped so a click focuses an open
 * window, offers a popup of several, or falls back to the real action, while a small overlaid
 * sub-button always runs the real action. setApplication has to be called before createToolbar or
 * getInstance, because every action and window lookup goes through pepperGisClient.
 */
package de.alrevio.peppergis.client.swing;

import de.alrevio.image.Images;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.action.PeppergisExitAction;
import de.alrevio.peppergis.client.swing.areaadministration.AreaAdministrationAction;
import de.alrevio.peppergis.client.swing.areaadministration.AreaAdministrationInternalFrame;
import de.alrevio.peppergis.client.swing.areamanager.AreaManagerAction;
import de.alrevio.peppergis.client.swing.areamanager.AreaResourcePlanningInternalFrame;
import de.alrevio.peppergis.client.swing.areapoimanager.AreaPoiManagerAction;
import de.alrevio.peppergis.client.swing.areapoimanager.AreaPoiManagerInternalFrame;
import de.alrevio.peppergis.client.swing.baselayer.BaseLayerEditorInternalFrame;
import de.alrevio.peppergis.client.swing.baselayer.OpenBaseLayerEditorAction;
import de.alrevio.peppergis.client.swing.crm.CrmAction;
import de.alrevio.peppergis.client.swing.crm.CrmInternalFrame;
import de.alrevio.peppergis.client.swing.data.DataManagerAction;
import de.alrevio.peppergis.client.swing.data.DataManagerInternalFrame;
import de.alrevio.peppergis.client.swing.lettermanager.LetterManagerAction;
import de.alrevio.peppergis.client.swing.lettermanager.LetterManagerInternalFrame;
import de.alrevio.peppergis.client.swing.market2.Market2CustomerInternalFrame;
import de.alrevio.peppergis.client.swing.market2.Market2DistributionOrderInternalFrame;
import de.alrevio.peppergis.client.swing.market2.Market2StopInternalFrame;
import de.alrevio.peppergis.client.swing.market2.OpenMarket2CustomerAction;
import de.alrevio.peppergis.client.swing.market2.OpenMarket2DistributionOrderAction;
import de.alrevio.peppergis.client.swing.market2.OpenMarket2StopAction;
import de.alrevio.peppergis.client.swing.objection.ObjectionAction;
import de.alrevio.peppergis.client.swing.objection.ObjectionInternalFrame;
import de.alrevio.peppergis.client.swing.staff.StaffAction;
import de.alrevio.peppergis.client.swing.staff.StaffInternalFrame;
import de.alrevio.peppergis.client.swing.statistics.StatisticsAction;
import de.alrevio.peppergis.client.swing.statistics.StatisticsInternalFrame;
import de.alrevio.peppergis.client.swing.subscriptionmanager.SubscriptionManagerAction;
import de.alrevio.peppergis.client.swing.subscriptionmanager.SubscriptionManagerInternalFrame;
import de.alrevio.peppergis.client.swing.tourmanager.OpenTourPlanningAction;
import de.alrevio.peppergis.client.swing.tourmanager.TourPlanningInternalFrame;
import de.alrevio.peppergis.client.swing.tourplanning.MultiTourAction;
import de.alrevio.peppergis.client.swing.wage.OpenWageAction;
import de.alrevio.peppergis.client.swing.wage.WageInternalFrame;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.ralsarix.swing.AbstractDesktopClientApplicationAction;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.util.MultitonManager;
import org.ralsarix.util.datatypes.Holder;

public class PepperGisDesktopApplicationActions extends MultitonManager<Integer, Action> {
	/**
	 * Edge length in pixels that every toolbar icon is scaled to.
	 */
	public final static int ICON_SIZE = 48;
	/**
	 * Extra pixels added to ICON_SIZE when a button hosts a sub-button, giving a fixed 48 + 12 =
	 * 60 pixel square button.
	 */
	public final static int ICON_BORDER = 12;

	/**
	 * Keys must stay distinct because createInstance, frameMap and the sub-button checks all
	 * select behaviour by these values.
	 */
	private static final int DASHBOARD_ACTION = 0;
	public static final int EXIT_ACTION = 1;
	public static final int BASELAYER_ACTION = 2;
	public static final int AREAMANAGER_ACTION = 3;
	public static final int TOUR_PLANNING_ACTION = 4;
	public static final int WAGE_ACTION = 5;
	public static final int DATA_ACTION = 6;
	public static final int MUTLI_TOUR_ACTION = 7;
	public static final int AREAADMINISTRATION_ACTION = 9;
	public static final int STAFF_ACTION = 10;
	public static final int SUBSCRIPTIONMANAGER_ACTION = 12;
	public static final int OBJECTION_ACTION = 13;
	public static final int MARKET_2_CUSTOMER_ACTION = 14;
	public static final int MARKET_2_DISTRIBUTIONORDER_ACTION = 15;
	public static final int MARKET_2_STOP_ACTION = 16;
	public static final int LETTERMANAGER_ACTION = 17;
	public static final int AREAPOIMANAGER_ACTION = 18;
	public static final int STATISTICS_ACTION = 19;
	public static final int CRM_ACTION = 20;

	/**
	 * Owner passed to every created action and queried for open windows; it is null until
	 * setApplication runs.
	 */
	private PepperGisDesktopApplication pepperGisClient;

	@Override
	protected Action createInstance(Integer action) {
		// The Integer key is unboxed for the switch, so a null key throws NullPointerException
		// instead of reaching default.
		switch (action) {
		case DASHBOARD_ACTION:
			return new DashBoardAction(pepperGisClient);
		case EXIT_ACTION:
			return new PeppergisExitAction(pepperGisClient);
		case BASELAYER_ACTION:
			return new OpenBaseLayerEditorAction(pepperGisClient);
		case TOUR_PLANNING_ACTION:
			return new OpenTourPlanningAction(pepperGisClient);
		case AREAMANAGER_ACTION:
			return new AreaManagerAction(pepperGisClient);
		case WAGE_ACTION:
			return new OpenWageAction(pepperGisClient);
		case DATA_ACTION:
			// The import and export menus are built once, when the data action is first created,
			// and handed to it.
			return new DataManagerAction(pepperGisClient, pepperGisClient.createImportMenu(),
					pepperGisClient.createExportMenu());
		case MUTLI_TOUR_ACTION:
			return new MultiTourAction(pepperGisClient);
		case AREAADMINISTRATION_ACTION:
			return new AreaAdministrationAction(pepperGisClient);
		case STAFF_ACTION:
			return new StaffAction(pepperGisClient);
		case SUBSCRIPTIONMANAGER_ACTION:
			return new SubscriptionManagerAction(pepperGisClient);
		case OBJECTION_ACTION:
			return new ObjectionAction(pepperGisClient);
		case MARKET_2_CUSTOMER_ACTION:
			return new OpenMarket2CustomerAction(pepperGisClient);
		case MARKET_2_DISTRIBUTIONORDER_ACTION:
			return new OpenMarket2DistributionOrderAction(pepperGisClient);
		case MARKET_2_STOP_ACTION:
			return new OpenMarket2StopAction(pepperGisClient);
		case LETTERMANAGER_ACTION:
			return new LetterManagerAction(pepperGisClient);
		case AREAPOIMANAGER_ACTION:
			return new AreaPoiManagerAction(pepperGisClient);
		case STATISTICS_ACTION:
			return new StatisticsAction(pepperGisClient);
		case CRM_ACTION:
			return new CrmAction(pepperGisClient);

		// Keys with no case, such as 8 or 11, yield no action.
		default:
			return null;

		}
	}

	/**
	 * Dashboard action: minimises every open window that allows iconification, leaving windows
	 * that don't untouched.
	 */
	private class DashBoardAction extends AbstractDesktopClientApplicationAction {
		private static final long serialVersionUID = -9099206519359652662L;

		public DashBoardAction(DesktopClientApplication<?> application) {
			super(null, application);
		}

		@Override
		public void perform() {
			// Iterates the application's window map values, so each registered window is visited
			// once.
			application.getAllWindows().values().forEach(o -> {
				try {
					if (o.isIconifiable()) {
						o.setIcon(true);
					}
				} catch (PropertyVetoException e) {
					new RuntimeException(e);
				}
			});
		}
	}

	/**
	 * Maps an action key to the internal-frame class whose open instances make that key's button
	 * active; keys not listed here, such as the dashboard, exit and multi-tour actions, never show
	 * an active icon or a window chooser.
	 */
	private static Map<Integer, Class<? extends AbstractPepperGisInternalFrame>> frameMap = new HashMap<>();

	static {
		frameMap.put(BASELAYER_ACTION, BaseLayerEditorInternalFrame.class);
		frameMap.put(TOUR_PLANNING_ACTION, TourPlanningInternalFrame.class);
		frameMap.put(AREAMANAGER_ACTION, AreaResourcePlanningInternalFrame.class);
		frameMap.put(AREAPOIMANAGER_ACTION, AreaPoiManagerInternalFrame.class);
		frameMap.put(WAGE_ACTION, WageInternalFrame.class);
		frameMap.put(DATA_ACTION, DataManagerInternalFrame.class);
		frameMap.put(MARKET_2_CUSTOMER_ACTION, Market2CustomerInternalFrame.class);
		frameMap.put(CRM_ACTION, CrmInternalFrame.class);
		frameMap.put(MARKET_2_DISTRIBUTIONORDER_ACTION, Market2DistributionOrderInternalFrame.class);
		frameMap.put(MARKET_2_STOP_ACTION, Market2StopInternalFrame.class);
		frameMap.put(AREAADMINISTRATION_ACTION, AreaAdministrationInternalFrame.class);
		frameMap.put(STAFF_ACTION, StaffInternalFrame.class);
		frameMap.put(SUBSCRIPTIONMANAGER_ACTION, SubscriptionManagerInternalFrame.class);
		frameMap.put(OBJECTION_ACTION, ObjectionInternalFrame.class);
		frameMap.put(LETTERMANAGER_ACTION, LetterManagerInternalFrame.class);
		frameMap.put(STATISTICS_ACTION, StatisticsInternalFrame.class);
	}

	/**
	 * Holders serve as mutable cells because the anonymous button subclass can only capture
	 * effectively final locals; active is recomputed on each paint and activeBefore remembers the
	 * last painted state.
	 */
	protected JButton getButton(Integer name, Image imageInactive, Image imageActive) {
		Holder<Boolean> active = new Holder<>(false);
		Holder<Boolean> activeBefore = new Holder<>(false);
		Holder<JButton> subBut = new Holder<>();
		Action action = getInstance(name);
		// The overridden paintComponent checks open windows on every repaint, so the icon reflects
		// window state only as often as the toolbar is repainted.
		JButton button = new JButton(getButtonAction(name, action)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				// Reset before scanning so a closed window turns the button back to inactive.
				active.setElement(false);

				Class<? extends AbstractPepperGisInternalFrame> frameClass = frameMap.get(name);

				if (frameClass != null) {
					Map<String, AbstractPepperGisInternalFrame> map = pepperGisClient.getAllWindows();
					for (AbstractPepperGisInternalFrame frame : map.values()) {
						// isAssignableFrom also counts subclasses of the mapped frame class as a
						// match.
						if (frameClass.isAssignableFrom(frame.getClass())) {
							// icon shows if one of those windows is open
							active.setElement(true);
							break;
						}
					}
				}

				// Icons are only rescaled on a state change: with no window open, then one opened,
				// active is true and activeBefore false, so the active image is set; when it
				// closes the inactive image returns, and unchanged states set nothing.
				if (!active.getElement() && activeBefore.getElement() && imageInactive != null) {
					setIcon(new ImageIcon(imageInactive.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
				} else if (active.getElement() && !activeBefore.getElement() && imageActive != null) {
					setIcon(new ImageIcon(imageActive.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
				}
				// subBut is filled only after the button is built, so a paint before then finds
				// null and skips this step.
				JButton subButton = subBut.getElement();
				if (subButton != null) {
					// The sub-button is shown only while a matching window is open.
					subButton.setVisible(active.getElement());
				}
				// Stored after the icon decision so the next paint compares against this one.
				activeBefore.setElement(active.getElement());
				super.paintComponent(g);
			}
		};

		// This key list must match the one in getButtonAction, since only these keys get both a
		// sub-button and the wrapping action.
		if (name == BASELAYER_ACTION || name == AREAMANAGER_ACTION || name == AREAPOIMANAGER_ACTION) {
			subBut.setElement(addSubButton(button, action));
		}

		// With an image, the label text is cleared and the action name moves to the tooltip; the
		// inactive icon set here matches activeBefore starting as false.
		if (imageInactive != null) {
			button.setText("");
			button.setIcon(new ImageIcon(imageInactive.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
			button.setToolTipText((String) action.getValue(AbstractAction.NAME));
		}
		// Keeps toolbar clicks from taking keyboard focus.
		button.setFocusable(false);
		return button;
	}

	/**
	 * Gives the host button its own GroupLayout so a child button can be placed inside it, and
	 * pins the host to a fixed square so the child never changes its size.
	 */
	private JButton addSubButton(JButton button, Action action) {
		GroupLayout layout = new GroupLayout(button);
		button.setLayout(layout);
		int i = ICON_SIZE + ICON_BORDER;
		button.setMinimumSize(new Dimension(i, i));
		button.setPreferredSize(new Dimension(i, i));
		button.setMaximumSize(new Dimension(i, i));

		// Side length in pixels of the sub-button, used as its minimum, preferred and maximum size
		// in both layout groups.
		int pref = 20;

		// The sub-button uses the unwrapped action, so clicking it bypasses the window chooser
		// built by getButtonAction.
		JButton subButton = new JButton(action);
		subButton.setText("");
		subButton.setIcon(new ImageIcon(Images.getPlus_box_bluepngImage().getScaledInstance(pref, pref,
				Image.SCALE_SMOOTH)));

		// Hidden components keep their space, so toggling the sub-button's visibility in
		// paintComponent never shifts the layout.
		layout.setHonorsVisibility(false);

		layout.setHorizontalGroup(
				layout.createParallelGroup().addGroup(
				layout.createSequentialGroup().addComponent(
				subButton, pref, pref, pref)));
		layout.setVerticalGroup(
				layout.createSequentialGroup().addComponent(
				subButton, pref, pref, pref)
				);
		return subButton;
	}

	/**
	 * Returns the action unchanged for most keys; for the three sub-button keys it returns a
	 * wrapper that decides at click time whether to run the action or focus an open window.
	 */
	private Action getButtonAction(Integer name, final Action action) {
		if (!(name == BASELAYER_ACTION || name == AREAMANAGER_ACTION || name == AREAPOIMANAGER_ACTION)) {
			return action;
		} else {
			return new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Entries are sorted by their NAME value, and two entries with equal names
					// count as duplicates, so only one of them is kept.
					TreeSet<Action> set = new TreeSet<Action>(new Comparator<Action>() {
						@Override
						public int compare(Action o1, Action o2) {
							return ((String) o1.getValue(AbstractAction.NAME)).compareTo((String) o2.getValue(
									AbstractAction.NAME));
						}
					});

					Class<? extends AbstractPepperGisInternalFrame> frameClass = frameMap.get(name);

					if (frameClass != null) {
						// Map keys are the window identifiers that focusWindow accepts; each
						// matching window becomes a menu entry that brings it to front.
						pepperGisClient.getAllWindows().forEach((k, v) -> {
							if (frameClass.isAssignableFrom(v.getClass())) {
								// The displayed name drops the action name and everything before
								// it, then a '>' within the first four remaining characters along
								// with what precedes it; for example, key "Manager > North" with
								// action name "Manager" gives "> North", then "North". If the
								// action name is absent, the whole key is used.
								String an = (String) action.getValue(AbstractAction.NAME);
								int pos = k.indexOf(an);
								String tmpName = pos > -1 ? k.substring(pos + an.length()).trim() : k;
								int arPos = tmpName.indexOf('>');
								String entryName = arPos > -1 && arPos < 4 && tmpName.length() > arPos ? tmpName.
										substring(arPos + 1).trim() : tmpName;
								set.add(new AbstractAction(entryName) {
									private static final long serialVersionUID = 1L;

									@Override
									public void actionPerformed(ActionEvent e) {
										toFront(k);
									}
								});
							}
						});
					}
					// No matching window runs the real action, exactly one is focused directly,
					// and two or more are offered in a popup.
					if (set.isEmpty()) {
						action.actionPerformed(e);
					} else if (set.size() == 1) {
						set.iterator().next().actionPerformed(e);
					} else {
						// The pointer's screen position is converted into pepperGisClient's
						// coordinates because the popup is shown relative to that component.
						Point location = MouseInfo.getPointerInfo().getLocation();
						SwingUtilities.convertPointFromScreen(location, pepperGisClient);
						JPopupMenu pop = new JPopupMenu();
						set.forEach((a) -> {
							pop.add(new JMenuItem(a));
						});
						pop.show(pepperGisClient, location.x, location.y);
					}
				}
			};
		}

	}

	/**
	 * Brings the window registered under this key to front through the application.
	 */
	private void toFront(String key) {
		pepperGisClient.focusWindow(key);
	}

	/**
	 * Must be called before any action is created, since createInstance passes this field to every
	 * constructor.
	 */
	public void setApplication(PepperGisDesktopApplication pepperGisClient) {
		this.pepperGisClient = pepperGisClient;
	}

	/**
	 * Buttons appear in the order of the blocks below; the dashboard and spacer are always added,
	 * while each other button appears only when the user has its module.
	 */
	public JToolBar createToolbar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		{ // dashboard
			// Both images are the same, and the dashboard key has no frameMap entry, so this icon
			// never changes.
			JButton toolBarAction = getButton(DASHBOARD_ACTION, Images.
					getMenuDashboard_blaupngImage(), Images.
					getMenuDashboard_blaupngImage());
			toolBar.add(toolBarAction);
		}

		// A blank icon label acts as a fixed-width spacer after the dashboard button.
		toolBar.add(new JLabel(new ImageIcon(Images.getIconsBlankpngImage().getScaledInstance(ICON_SIZE, ICON_SIZE,
				Image.SCALE_SMOOTH))));

		UserInformation userInformation = ModelEnviroment.getUserInformation();

		// Used only to ask whether a component is enabled; buttons for disabled components are
		// still added but greyed out.
		ModelEnviroment modelEnv = new ModelEnviroment(pepperGisClient, PeppergisModuleContext.ALL_ALLOWED);

		{// Marketverwaltung 1
			if (userInformation.hasModule(PeppergisModule.MARKET_1, false)) {
				JButton toolBarAction = getButton(BASELAYER_ACTION, Images.
						getMenuMarketpngImage(), Images.
						getMenuMarket_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Kundenverwaltung
			if (userInformation.hasModule(PeppergisModule.CUSTOMER, false)) {
				JButton toolBarAction = getButton(MARKET_2_CUSTOMER_ACTION, Images.
						getMenuKundenverwaltungpngImage(), Images.
						getMenuKundenverwaltung_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// CRM
			if (userInformation.hasModule(PeppergisModule.CRM, false)) {
				JButton toolBarAction = getButton(CRM_ACTION, Images.
						getMenuCrmpngImage(), Images.
						getMenuCrm_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Auftragsverwaltung
			if (userInformation.hasModule(PeppergisModule.STOP, false)) {
				JButton toolBarAction = getButton(MARKET_2_STOP_ACTION, Images.
						getMenuAuftraegepngImage(), Images.
						getMenuAuftraege_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Verteilauftragsverwaltung
			if (userInformation.hasModule(PeppergisModule.DISTRIBUTION_ORDER, false)) {
				JButton toolBarAction = getButton(MARKET_2_DISTRIBUTIONORDER_ACTION, Images.
						getMenuVerteilsauftraegepngImage(), Images.
						getMenuVerteilsauftraege_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Tourenverwaltung
			if (userInformation.hasModule(PeppergisModule.TOUR_MANAGER, false)) {
				JButton toolBarAction = getButton(TOUR_PLANNING_ACTION, Images.getMenuLogistik1_dpngImage(), Images.getMenuLogistik1_blaupngImage());
				// Tour planning stays visible with the module but is disabled unless the tour
				// manager component is enabled for the user.
				boolean property = modelEnv.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.TOUR_MANAGER);
				toolBarAction.setEnabled(property);
				toolBar.add(toolBarAction);
			}
		}

		{// Logistikmanager
			if (userInformation.hasModule(PeppergisModule.AREA_MANAGER, false)) {
				JButton toolBarAction = getButton(AREAMANAGER_ACTION, Images.getMenuLogistik2_dpngImage(), Images.getMenuLogistik2_blaupngImage());
				boolean property = modelEnv.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.AREA_MANAGER);
				toolBarAction.setEnabled(property);
				toolBar.add(toolBarAction);
			}
		}

		{// Logistikmanager POI
			if (userInformation.hasModule(PeppergisModule.AREA_POI_MANAGER, false)) {
				JButton toolBarAction = getButton(AREAPOIMANAGER_ACTION, Images.getMenuLogistikmanagerpngImage(), Images.getMenuLogistikmanager_blaupngImage());
				boolean property = modelEnv.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.AREA_POI_MANAGER);
				toolBarAction.setEnabled(property);
				toolBar.add(toolBarAction);
			}
		}

		{// Lohnverwaltung
			if (userInformation.hasModule(PeppergisModule.WAGE_DELTA, false)) {
				JButton toolBarAction = getButton(WAGE_ACTION, Images.getMenuLohndelta_dpngImage(), Images.getMenuLohndelta_blaupngImage());
				boolean property = modelEnv.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.WAGE_TOOL);
				toolBarAction.setEnabled(property);
				toolBar.add(toolBarAction);
			}
		}

		{// Datenverwaltung
			if (userInformation.hasModule(PeppergisModule.DATE_MANAGER, false)) {
				JButton toolBarAction = getButton(DATA_ACTION, Images.getMenuDatenverwaltungpngImage(), Images.getMenuDatenverwaltung_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Multitouren
			// Multi-tour is gated by the tour planning module yet enabled by the tour manager
			// component, the same component check as the tour planning button.
			if (userInformation.hasModule(PeppergisModule.TOUR_PLANNING, false)) {
				JButton toolBarAction = getButton(MUTLI_TOUR_ACTION, Images.
						getMenuMultitourenpngImage(), Images.
						getMenuMultitourenpngImage());
				boolean property = modelEnv.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.TOUR_MANAGER);
				toolBarAction.setEnabled(property);
				toolBar.add(toolBarAction);
			}
		}

		{// Gebietsverwaltung
			if (userInformation.hasModule(PeppergisModule.AREA_ADMIN, false)) {
				JButton toolBarAction = getButton(AREAADMINISTRATION_ACTION, Images.
						getMenuGebietsverwaltungpngImage(), Images.
						getMenuGebietsverwaltung_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Abonnements
			if (userInformation.hasModule(PeppergisModule.SUBSCRIPTION_MANAGER, false)) {
				JButton toolBarAction = getButton(SUBSCRIPTIONMANAGER_ACTION, Images.
						getMenuAboverwaltungpngImage(), Images.
						getMenuAboverwaltung_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Briefverwaltung(Serienbrief)
			if (userInformation.hasModule(PeppergisModule.LETTER_MANAGER, false)) {
				JButton toolBarAction = getButton(LETTERMANAGER_ACTION, Images.
						getMenuBriefverwaltungpngImage(), Images.
						getMenuBriefverwaltung_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Personalverwaltung
			if (userInformation.hasModule(PeppergisModule.STAFF, false)) {
				JButton toolBarAction = getButton(STAFF_ACTION, Images.
						getMenuPersonalverwaltungpngImage(), Images.
						getMenuPersonalverwaltung_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Reklamationen
			if (userInformation.hasModule(PeppergisModule.OBJECTIONS, false)) {
				JButton toolBarAction = getButton(OBJECTION_ACTION, Images.
						getMenuReklamationenpngImage(), Images.
						getMenuReklamation_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		{// Statistiken
			if (userInformation.hasModule(PeppergisModule.STATISTICS, false)) {
				JButton toolBarAction = getButton(STATISTICS_ACTION, Images.
						getMenuStatistikenpngImage(), Images.
						getMenuStatistiken_blaupngImage());
				toolBar.add(toolBarAction);
			}
		}

		// The toolbar is fully built here; buttons keep updating their icons through their own
		// repaints.
		return toolBar;
	}
}
