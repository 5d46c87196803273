/*
 * Formats user and module names for display and window ids, and loads and saves the current user's
 * per-table column settings (columns, widths, order and one sort column). Loading fetches the user
 * again by id, keeps the settings of one type in sort order and splits them into enum columns,
 * descriptor columns and unrecognized names, plus the sort column. Saving opens a fresh
 * ModelEnviroment with an undo transaction, reconciles the stored settings with the chosen
 * columns, asks for confirmation only if something changed, and then stores or rolls back. The
 * single-enum overloads wrap the general ones, using Enum.name() as the column name.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserColumnSettingModel;
import de.alrevio.peppergis.client.model.admin.UserColumnSettingModelImpl;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class UserModelUtil {

	/**
	 * Returns an empty string for a null user; otherwise the name, or a localized placeholder when
	 * it is blank, followed by the login, e.g. "Admin - (admin)". A null login gives " - ()".
	 */
	public static String toString(UserModel user) {
		String s = "";
		if (user != null) {
			s = StringUtil.isBlank(user.getName()) ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA")
					: user.getName();
			s += " - (" + StringUtil.nullToEmpty(user.getLogin()) + ")";
		}
		return s;
	}

	public static String getShortModuleName(PeppergisModule module) {
		// The message key is the enum's class name with '$' turned into '.', then the constant
		// name and ".short", e.g.
		// "de.alrevio.peppergis.type.user.PeppergisModule.TOUR_MANAGER.short" for a top-level
		// enum.
		return ModelEnviroment.getMessageResolver()
				.resolveMessage(module.getClass().getName().replace('$', '.') + "." + module.name() + ".short");
	}

	public static String getFullModuleName(PeppergisModule module) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(module);
	}

	public static String getTourManagerDefaultWindowId() {
		PeppergisModule m = PeppergisModule.TOUR_MANAGER;
		// The id is the short and full module names joined by " -> ".
		return StringUtil.implode(new String[] { getShortModuleName(m), getFullModuleName(m) }, " -> ");
	}

	public static String getWindowId(PeppergisModule m, AreaLayerModel layer) {
		// Adds the layer's display name as a third segment, so each layer gets its own id under
		// the same module.
		return StringUtil.implode(new String[] { getShortModuleName(m), getFullModuleName(m), layer.getDisplayname() }, " -> ");
	}

	public static String getWindowId(PeppergisModule m, AreaLayerModel layer, int counter) {
		// The fourth segment numbers the view, e.g. counter 2 gives "2. " plus the localized view
		// text, so several views of one layer get distinct ids.
		return StringUtil.implode(
				new String[] { getShortModuleName(m), getFullModuleName(m), layer.getDisplayname(),
						String.valueOf(counter) + ". " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.view") },
				" -> ");
	}

	/**
	 * Delegates with a one-element class list and name() as the column key, then casts the enums
	 * back to T. The cast holds because the map holds only constants of enumClass. Unrecognized
	 * names are dropped, and a null result passes through unchanged.
	 */
	public static <T extends Enum<T>, S> Tripel<List<Tripel<T, Integer, Integer>>, List<Tripel<S, Integer, Integer>>, Tripel<T, S, UserColumnSortType>> getUserColumnSettings(
			UserColumnSettingType type, ModelEnviroment modelEnviroment, Class<T> enumClass, Collection<S> descriptors,
			Function<S, String> keyGetter) {
		Quad<List<Tripel<? extends Enum<?>, Integer, Integer>>, List<Tripel<S, Integer, Integer>>, ?, Tripel<Enum<?>, S, UserColumnSortType>> userColumnSettings = getUserColumnSettings(
				type, modelEnviroment, Collections.singletonList(enumClass), descriptors, keyGetter, e -> e.name());
		return userColumnSettings == null ? null
				: new Tripel<>(
						userColumnSettings.getElement1().stream().map(
								t -> new Tripel<>((T) t.getElement1(), t.getElement2(), t.getElement3())).collect(Collectors.toList()),
						userColumnSettings.getElement2(), (Tripel<T, S, UserColumnSortType>) userColumnSettings.getElement4());
	}

	/**
	 * Returns null if there is no logged-in user, no id, no fetched user or no setting of this
	 * type. Otherwise it returns a Quad of enum columns, descriptor columns, unrecognized names
	 * and the sort. Each column triple is (column, width, sortOrder).
	 */
	public static <S> Quad<List<Tripel<? extends Enum<?>, Integer, Integer>>, List<Tripel<S, Integer, Integer>>,  List<Tripel<String, Integer, Integer>>, Tripel<Enum<?>, S, UserColumnSortType>> getUserColumnSettings(
			UserColumnSettingType type, ModelEnviroment modelEnviroment, Collection<Class<? extends Enum<?>>> enumClasses,
			Collection<S> descriptors, Function<S, String> keyGetter, Function<Enum<?>, String> columnNameGetter) {
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		if (user != null) {
			Long userId = user.getId();
			if (userId != null) {
				// Reads the settings from the user fetched by id, not from the session's user
				// object.
				Collection<UserModel> users = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(UserModel.class,
						Collections.singletonList(userId));
				if (!users.isEmpty()) {
					user = users.iterator().next();
					// Sorting by sortOrder puts every result list, and the first-match sort
					// lookups below, in display order.
					List<UserColumnSettingModel> settings = CollectionUtil.createStream(user.iterableUserColumnSettings())
							.filter(c -> c.getUserColumnSettingType() == type).sorted(
									(c1, c2) -> new ComparatorBuilder().append(c1.getSortOrder(), c2.getSortOrder()).compare())
							.collect(Collectors.toList());
					if (!settings.isEmpty()) {
						// Maps each constant of every class by its column name; if two constants
						// give the same name, the one put last wins.
						Map<String, Enum<?>> enumMap = new HashMap<>();
						for (Class<? extends Enum<?>> clazz : enumClasses) {
							Enum<?>[] enumValues = clazz.getEnumConstants();
							for (Enum<?> t : enumValues) {
								enumMap.put(columnNameGetter.apply(t), t);
							}
						}
						// Descriptors with duplicate keys also keep the last one.
						Map<String, S> attributeMap = new HashMap<>();
						descriptors.forEach(d -> attributeMap.put(keyGetter.apply(d), d));
						// Only settings whose attribute flag is false or null become enum columns;
						// names with no matching constant are dropped.
						List<Tripel<? extends Enum<?>, Integer, Integer>> enumResult = settings.stream().filter(
								s -> !PrimitiveUtil.nullToFalse(s.getAttribute())).map(
										s -> new Tripel<>(enumMap.get(s.getColumnName()), s.getWidth(), s.getSortOrder())).filter(
												t -> t.getElement1() != null).collect(Collectors.toList());
						List<Tripel<S, Integer, Integer>> attributeResult = settings.stream().filter(
								s -> PrimitiveUtil.nullToFalse(s.getAttribute())).map(
										s -> new Tripel<>(attributeMap.get(s.getColumnName()), s.getWidth(), s.getSortOrder())).filter(
												t -> t.getElement1() != null).collect(Collectors.toList());
						// A name found in either map is not reported here whatever its flag. So a
						// setting flagged as attribute whose name exists only in enumMap appears
						// in no list at all.
						List<Tripel<String, Integer, Integer>> unknownResult = settings.stream().filter(
								s -> !attributeMap.containsKey(s.getColumnName()) && !enumMap.containsKey(s.getColumnName())).map(
										s -> new Tripel<>(s.getColumnName(), s.getWidth(), s.getSortOrder())).collect(Collectors.toList());
						// This checks enumMap membership without looking at the attribute flag and
						// takes the first setting, in sort order, that has a sort type.
						Tupel<? extends Enum<?>, UserColumnSortType> sort1 = settings.stream().filter(
								s -> s.getUserColumnSortType() != null && enumMap.containsKey(s.getColumnName())).map(
										s -> new Tupel<>(enumMap.get(s.getColumnName()), s.getUserColumnSortType())).findFirst().orElse(
												null);
						Tupel<S, UserColumnSortType> sort2 = settings.stream().filter(
								s -> s.getUserColumnSortType() != null && attributeMap.containsKey(s.getColumnName())).map(
										s -> new Tupel<>(attributeMap.get(s.getColumnName()), s.getUserColumnSortType())).findFirst().orElse(
												null);
						// An enum sort takes precedence over a descriptor sort, and at most one of
						// the first two elements is set; sort stays null when no setting has a
						// sort type.
						Tripel<Enum<?>, S, UserColumnSortType> sort = null;
						if (sort1 != null) {
							sort = new Tripel<>(sort1.getElement1(), null, sort1.getElement2());
						} else if (sort2 != null) {
							sort = new Tripel<>(null, sort2.getElement1(), sort2.getElement2());
						}
						return new Quad<>(enumResult, attributeResult, unknownResult, sort);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies the list to widen its element type and uses name() as the column name, matching the
	 * loading overload.
	 */
	public static <T extends Enum<T>, S> void storeUserColumnSettings(Component parent, UserColumnSettingType type,
			List<Tripel<T, Integer, Integer>> selectedColumns, List<Tripel<S, Integer, Integer>> selectedAttributeColumns, T sort1,
			S sort2, UserColumnSortType sortType, Function<S, String> keyGetter) {
		storeUserColumnSettings(parent, type,
				selectedColumns.stream().map(
						t -> new Tripel<>(t.getElement1(), t.getElement2(), t.getElement3())).collect(Collectors.toList()),
				selectedAttributeColumns, sort1, sort2, sortType, keyGetter, e -> e.name());
	}

	public static <S> void storeUserColumnSettings(Component parent, UserColumnSettingType type,
			List<Tripel<? extends Enum<?>, Integer, Integer>> selectedColumns, List<Tripel<S, Integer, Integer>> selectedAttributeColumns,
			Enum<?> sort1, S sort2, UserColumnSortType sortType, Function<S, String> keyGetter,
			Function<Enum<?>, String> columnNameGetter) {
		// A separate environment with all modules allowed, so the changes are confirmed or
		// discarded on their own; it is closed at the end.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// If a transaction is already open, the changes join it, and the finish or rollback below
		// applies to it too.
		if (!undoManager.isTransactionOpen()) {
			undoManager.startTransaction();
		}
		boolean store = false;
		boolean changed = storeUserColumnSettings(type, modelEnviroment, selectedColumns, selectedAttributeColumns, sort1, sort2,
				sortType, keyGetter, columnNameGetter);
		// The dialog appears only when reconciliation reports a change; otherwise store stays
		// false and the transaction is rolled back.
		if (changed) {
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.user.columnSettings.question.storeColumnSettings"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			store = d == JOptionPane.YES_OPTION;
		}
		if (store) {
			undoManager.finishTransaction("");
			try {
				undoManager.storeTransactions();
			} catch (ValidateException e1) {
				// ignore
			}
		} else {
			// Rolling back undoes the created, modified and deleted settings.
			undoManager.rollbackTransaction();
		}
		modelEnviroment.close();
	}

	/**
	 * Returns true if any setting of this type was created, marked dirty or deleted. With no user,
	 * id or fetched user it changes nothing and returns false.
	 */
	private static <S> boolean storeUserColumnSettings(UserColumnSettingType type, ModelEnviroment modelEnviroment,
			List<Tripel<? extends Enum<?>, Integer, Integer>> selectedColumns, List<Tripel<S, Integer, Integer>> selectedAttributeColumns,
			Enum<?> sort1, S sort2, UserColumnSortType sortType, Function<S, String> keyGetter,
			Function<Enum<?>, String> columnNameGetter) {
		boolean changed = false;
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		if (user != null) {
			Long userId = user.getId();
			if (userId != null) {
				Collection<UserModel> users = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(UserModel.class,
						Collections.singletonList(userId));
				if (!users.isEmpty()) {
					// Names of the chosen columns decide which existing settings are kept.
					Set<String> columnNames = selectedColumns.stream().map(o -> columnNameGetter.apply(o.getElement1())).collect(
							Collectors.toSet());
					Set<String> attributeColumnNames = selectedAttributeColumns.stream().map(o -> keyGetter.apply(o.getElement1()))
							.collect(Collectors.toSet());
					user = users.iterator().next();
					List<UserColumnSettingModel> settings = CollectionUtil.createStream(user.iterableUserColumnSettings())
							.filter(c -> c.getUserColumnSettingType() == type).collect(Collectors.toList());
					List<UserColumnSettingModel> toDelete = new LinkedList<>();
					// The key pairs the name with the attribute flag, so an enum column and a
					// descriptor column with the same name stay separate.
					Map<Tupel<String, Boolean>, UserColumnSettingModel> settingsMap = new HashMap<>();
					settings.forEach(s -> {
						Tupel<String, Boolean> key = new Tupel<>(s.getColumnName(), PrimitiveUtil.nullToFalse(s.getAttribute()));
						// Kept only by name, in either set. Example: an existing ("A", true) while
						// "A" is chosen only as an enum column is kept here, the loop then looks
						// up ("A", false) and creates a new one, and ("A", true) stays in the map
						// and is deleted at the end.
						if (columnNames.contains(key.getElement1()) || attributeColumnNames.contains(key.getElement1())) {
							settingsMap.put(key, s);
						} else {
							toDelete.add(s);
						}
					});
					for (Tripel<? extends Enum<?>, Integer, Integer> tupel : selectedColumns) {
						Enum<?> t = tupel.getElement1();
						String name = columnNameGetter.apply(t);
						Tupel<String, Boolean> key = new Tupel<>(name, false);
						// Removing the match means whatever is left in the map afterwards was
						// claimed by no chosen column.
						UserColumnSettingModel model = settingsMap.remove(key);
						if (model == null) {
							model = new UserColumnSettingModelImpl();
							model.setAttribute(false);
							model.setColumnName(name);
							model.setUser(user);
							model.setUserColumnSettingType(type);
							// A new setting counts as a change even before the dirty check.
							changed = true;
						}
						model.setSortOrder(tupel.getElement3());
						model.setWidth(tupel.getElement2());
						// EqualsBuilder compares null safely, so a null sort1 clears the sort type
						// of every enum column.
						if (new EqualsBuilder().append(sort1, t).isEquals()) {
							model.setUserColumnSortType(sortType);
						} else {
							model.setUserColumnSortType(null);
						}
						// After the setters, the dirty flag shows whether width, order or sort
						// type differed from the stored values.
						changed |= model.isDirty();
					}
					for (Tripel<S, Integer, Integer> tupel : selectedAttributeColumns) {
						S s = tupel.getElement1();
						String name = keyGetter.apply(s);
						Tupel<String, Boolean> key = new Tupel<>(name, true);
						UserColumnSettingModel model = settingsMap.remove(key);
						if (model == null) {
							model = new UserColumnSettingModelImpl();
							model.setAttribute(true);
							model.setColumnName(name);
							model.setUser(user);
							model.setUserColumnSettingType(type);
							changed = true;
						}
						model.setSortOrder(tupel.getElement3());
						model.setWidth(tupel.getElement2());
						// sort2 is checked on its own, so if the caller passes both sort1 and
						// sort2, both columns get sortType.
						if (new EqualsBuilder().append(sort2, s).isEquals()) {
							model.setUserColumnSortType(sortType);
						} else {
							model.setUserColumnSortType(null);
						}
						changed |= model.isDirty();
					}
					// Leftovers are settings for columns no longer chosen plus the flag mismatches
					// described above; either counts as a change.
					changed |= !toDelete.isEmpty() || !settingsMap.isEmpty();
					Arrays.asList(toDelete, settingsMap.values()).stream().flatMap(c -> c.stream()).forEach(s -> {
						// The user link is cleared before each leftover setting is deleted.
						s.setUser(null);
						s.delete();
					});
				}
			}
		}
		return changed;
	}

}
