/*
 * Builds the context-menu actions offered for a selection of tour stops, either as a plain list
 * via getActionList or as a JPopupMenu whose constructors add that list in order. Each candidate
 * action is skipped when its class is in the caller's exclusion set or when it reports itself not
 * allowed for a popup, and most of them only see the editable subset of the stops. Callers can
 * hook in a handler that runs before each action and one that runs after a successful action, such
 * as the dialog-closing handler built by getAfterSuccessHandler.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;

public class CommonStopPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = -4370412401080939740L;

	/**
	 * Registry of the action classes getActionList can build; the static block adds the other
	 * eight, so the set holds nine classes.
	 */
	private static final Collection<Class<? extends Action>> ACTION_CLASSES = CollectionUtil.buildHashSet(
			MoveStopsToStopCartAction.class);
	static {
		ACTION_CLASSES.add(MoveStopsToMarket2Action.class);
		ACTION_CLASSES.add(CreateNewTourAction.class);
		ACTION_CLASSES.add(AddToTourAction.class);
		ACTION_CLASSES.add(RemoveFromTourAction.class);
		ACTION_CLASSES.add(LoadBalancedTourAction.class);
		ACTION_CLASSES.add(MoveStopsToCorridorPlanningAction.class);
		ACTION_CLASSES.add(MoveStopsToMultitourPlanningAction.class);
		ACTION_CLASSES.add(ShowStopsInTourMapAction.class);
	}

	/**
	 * Shows every applicable action with no exclusions, no stop check and no handlers.
	 */
	public CommonStopPopupMenu(Component parent, ModelEnviroment modelEnviroment, List<StopModel> models) {
		this(parent, modelEnviroment, models, Collections.<Class<? extends Action>> emptyList());
	}

	/**
	 * Same defaults as above, but the given action classes are left out.
	 */
	public CommonStopPopupMenu(Component parent, ModelEnviroment modelEnviroment, List<StopModel> models,
			Collection<Class<? extends Action>> excludedActions) {
		this(parent, modelEnviroment, models, StopAction.StopCheckType.NONE, excludedActions, null, null);
	}

	public CommonStopPopupMenu(Component parent, ModelEnviroment modelEnviroment, List<StopModel> models,
			StopAction.StopCheckType checkType, Collection<Class<? extends Action>> excludedActions,
			Function<ActionEvent, Void> beforeActionHandler, AfterSuccessHandler afterSuccessHandler) {
		// Menu items appear in the order getActionList returns them; an empty list gives an empty
		// menu.
		List<Action> actions = getActionList(parent, modelEnviroment, models, checkType, excludedActions,
				beforeActionHandler, afterSuccessHandler);
		for (Action action : actions) {
			add(action);
		}
	}

	public static List<Action> getActionList(Component parent, ModelEnviroment modelEnviroment, List<StopModel> models) {
		return getActionList(parent, modelEnviroment, models, Collections.<Class<? extends Action>> emptyList());
	}

	public static List<Action> getActionList(Component parent, ModelEnviroment modelEnviroment, List<StopModel> models,
			Collection<Class<? extends Action>> excludedActions) {
		return getActionList(parent, modelEnviroment, models, StopAction.StopCheckType.NONE, excludedActions, null,
				null);
	}

	/**
	 * Walks the nine candidate actions in a fixed order, wrapping each in an anonymous subclass
	 * that forwards beforeAction to beforeActionHandler (its return value is ignored) and, for
	 * most, afterSuccess to afterSuccessHandler. Either handler may be null, in which case that
	 * hook does nothing.
	 */
	public static List<Action> getActionList(Component parent, ModelEnviroment modelEnviroment, List<StopModel> models,
			StopAction.StopCheckType checkType, Collection<Class<? extends Action>> excludedActions,
			Function<ActionEvent, Void> beforeActionHandler, AfterSuccessHandler afterSuccessHandler) {
		// Copied into a hash set for the contains checks; a null collection fails here with a
		// NullPointerException.
		Set<Class<? extends Action>> excludedActionSet = new HashSet<>(excludedActions);
		// The capacity is only a starting size; up to nine actions can be added.
		List<Action> actions = new ArrayList<>(5);
		// Only stops passing StopModelUtil.isEditable go to the tour-changing actions below. For
		// example, three selected stops with one editable give those actions a one-stop list, and
		// with none editable all of them are hidden.
		final List<StopModel> editabled = models.stream().filter(o -> StopModelUtil.isEditable(o))
				.collect(Collectors.toList());

		if (!excludedActionSet.contains(MoveStopsToStopCartAction.class)) {
			// Gets the full selection, not just the editable stops; only beforeAction is
			// overridden, so the after-success handler is not told about this action.
			MoveStopsToStopCartAction action = new MoveStopsToStopCartAction(parent, modelEnviroment, models) {
				private static final long serialVersionUID = -6152628632023557137L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}
			};
			// The action's own check against its stops has the final say on whether it is listed.
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}

		if (!excludedActionSet.contains(MoveStopsToMarket2Action.class)) {
			MoveStopsToMarket2Action action = new MoveStopsToMarket2Action(parent, modelEnviroment, models) {
				private static final long serialVersionUID = -7330677514580725935L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}

		// This and the five blocks after it need at least one editable stop and pass the caller's
		// checkType on, except RemoveFromTourAction, which takes no checkType.
		if (!excludedActionSet.contains(CreateNewTourAction.class) && !editabled.isEmpty()) {
			CreateNewTourAction action = new CreateNewTourAction(parent, modelEnviroment, editabled, checkType) {
				private static final long serialVersionUID = 4955494800242846482L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					// The action's own completion runs first, so a handler that closes the dialog
					// only acts after that work is done.
					super.afterSuccess(stops);
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, CreateNewTourAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}
		if (!excludedActionSet.contains(AddToTourAction.class) && !editabled.isEmpty()) {
			AddToTourAction action = new AddToTourAction(parent, modelEnviroment, editabled, checkType) {
				private static final long serialVersionUID = -977596675448930592L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					super.afterSuccess(stops);
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, AddToTourAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}
		if (!excludedActionSet.contains(RemoveFromTourAction.class) && !editabled.isEmpty()) {
			final RemoveFromTourAction action = new RemoveFromTourAction(parent, modelEnviroment, editabled) {
				private static final long serialVersionUID = 4149196309906603095L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					// Forwards to the caller's handler, tagging the call with this action's class
					// so a shared handler can tell the actions apart.
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, RemoveFromTourAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}

		if (!excludedActionSet.contains(LoadBalancedTourAction.class) && !editabled.isEmpty()) {
			LoadBalancedTourAction action = new LoadBalancedTourAction(parent, modelEnviroment, editabled, checkType) {
				private static final long serialVersionUID = -977596675448930592L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, LoadBalancedTourAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}
		if (!excludedActionSet.contains(MoveStopsToCorridorPlanningAction.class) && !editabled.isEmpty()) {
			final MoveStopsToCorridorPlanningAction action = new MoveStopsToCorridorPlanningAction(parent,
					modelEnviroment, editabled, checkType) {
				private static final long serialVersionUID = 4149196309906603095L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, MoveStopsToCorridorPlanningAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}

		// Also needs the TOUR_MANAGER module for the current user, which is looked up through the
		// static user information rather than the passed environment.
		if (!excludedActionSet.contains(MoveStopsToMultitourPlanningAction.class) && !editabled.isEmpty()
				&& ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			final MoveStopsToMultitourPlanningAction action = new MoveStopsToMultitourPlanningAction(parent,
					modelEnviroment, editabled, checkType) {
				private static final long serialVersionUID = 764574951164789318L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, MoveStopsToMultitourPlanningAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}

		if (!excludedActionSet.contains(ShowStopsInTourMapAction.class)) {
			// Like the first two actions, it is built on the whole selection, so it can appear
			// even when no stop is editable.
			final ShowStopsInTourMapAction action = new ShowStopsInTourMapAction(parent, modelEnviroment, models) {
				private static final long serialVersionUID = 764574951164789318L;

				@Override
				protected void beforeAction(ActionEvent e) {
					if (beforeActionHandler != null) {
						beforeActionHandler.apply(e);
					}
				}

				@Override
				protected void afterSuccess(Collection<StopModel> stops) {
					if (afterSuccessHandler != null) {
						afterSuccessHandler.afterSuccess(stops, ShowStopsInTourMapAction.class);
					}
				}
			};
			if (action.isAllowedForPopup()) {
				actions.add(action);
			}
		}

		return actions;
	}

	/**
	 * Returns a fresh copy, so changes made by the caller leave the registry untouched.
	 */
	public static Collection<Class<? extends Action>> getActionClasses() {
		return new HashSet<>(ACTION_CLASSES);
	}

	/**
	 * Callback after a successful action; source is the class constant of the action that
	 * finished, such as AddToTourAction.class.
	 */
	public static interface AfterSuccessHandler {
		/**
		 * Within this interface the name Action means this enum, not javax.swing.Action; it
		 * selects which ready-made handler getAfterSuccessHandler builds.
		 */
		public static enum Action {
			CLOSE_DIALOG;
		}

		public void afterSuccess(Collection<StopModel> stops, Class<?> source);
	}

	/**
	 * Builds a ready-made handler for the given choice; a null choice throws a
	 * NullPointerException at the switch.
	 */
	public static AfterSuccessHandler getAfterSuccessHandler(final Component component,
			final AfterSuccessHandler.Action action) {
		AfterSuccessHandler handler = null;
		switch (action) {
		case CLOSE_DIALOG:
			handler = new AfterSuccessHandler() {
				@Override
				public void afterSuccess(Collection<StopModel> stops, Class<?> source) {
					// The dialog is looked up when the handler runs, not when it is built, so it
					// follows the component's current parents. The component itself is used if it
					// is a JDialog, otherwise its JDialog ancestor, and with neither nothing is
					// disposed.
					JDialog dialog = null;
					if (component instanceof JDialog) {
						dialog = (JDialog) component;
					} else {
						dialog = SwingUtils.findParentWithClass(component, JDialog.class);
					}
					if (dialog != null) {
						dialog.dispose();
					}
				}
			};
			break;
		}
		return handler;
	}

}
