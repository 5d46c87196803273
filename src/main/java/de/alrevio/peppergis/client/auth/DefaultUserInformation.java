/*
 * Holds a user's permissions, computed once at construction from the user's roles. Each role
 * object is folded into a per-module ModuleValues. That object collects editable and viewable id
 * sets for area layers, branches, delivery rounds, distribution-order POIs and postcodes, plus an
 * import/export flag. Module access combines these role grants with a license count per module.
 * The context lookups turn the per-module sets into one IdSet, or into the all-allowed set when a
 * requested module does not need that kind of id. Background tiles are loaded with the user and
 * can be refetched by user id.
 */
package de.alrevio.peppergis.client.auth;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserRoleObjectModel;
import de.alrevio.peppergis.client.model.admin.UserRolePostcodeRelationModel;
import de.alrevio.peppergis.type.UserRole;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.ralsarix.util.datatypes.Tupel;

public class DefaultUserInformation implements UserInformation {

	private UserModel userModel;
	private String login;
	/**
	 * One entry per module that appears in at least one of the user's role objects; modules
	 * without an entry contribute no ids.
	 */
	private Map<PeppergisModule, ModuleValues> moduleMap;
	/**
	 * Modules granted with the edit flag by at least one role object; existingModules holds every
	 * granted module regardless of that flag.
	 */
	private Set<PeppergisModule> existingEditableModules;
	private Set<PeppergisModule> existingModules;
	private List<Tupel<BackgroundTileType, String>> backgroundTiles;
	/**
	 * License counts per module; hasModule treats a missing or null count as zero.
	 */
	private Map<PeppergisModule, Integer> moduleLicenseMap;

	public DefaultUserInformation(UserModel userModel, Map<PeppergisModule, Integer> moduleLicenseMap) {
		this.userModel = userModel;
		this.moduleLicenseMap = moduleLicenseMap;
		login = userModel.getLogin();
		moduleMap = new EnumMap<>(PeppergisModule.class);
		existingEditableModules = EnumSet.noneOf(PeppergisModule.class);
		existingModules = EnumSet.noneOf(PeppergisModule.class);
		// Role objects of the same module from different roles are merged into one ModuleValues,
		// so grants accumulate across roles.
		this.userModel.iterableUserRoles().forEach((uur) -> {
			UserRoleModel ur = uur.getUserRole();
			ur.iterableUserRoleObjects().forEach((uro) -> {
				PeppergisModule module = uro.getModule();
				ModuleValues moduleValues = moduleMap.get(module);
				if (moduleValues == null) {
					moduleValues = new ModuleValues();
					moduleMap.put(module, moduleValues);
				}
				moduleValues.append(uro, uro.iterableUserPostcodeRelations());
				if (PrimitiveUtil.nullToFalse(uro.getEdit()))
					existingEditableModules.add(module);
				existingModules.add(module);
			});
		});
		loadBackgroundTiles(this.userModel);
	}

	@Override
	public void reloadBackgroundTiles() {
		// A separate environment with the all-allowed context is opened only to refetch the user
		// by id and is closed afterwards; if no user comes back, the previously loaded tiles stay.
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		Collection<UserModel> users = modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModelsById(UserModel.class, Collections.singletonList(userModel.getId()));
		if (!users.isEmpty()) {
			UserModel user = users.iterator().next();
			loadBackgroundTiles(user);
		}
		modelEnviroment.close();
	}

	private void loadBackgroundTiles(UserModel user) {
		// Flattens every tile set linked to the user into (type, params) pairs, keeping the
		// iteration order of sets and tiles.
		backgroundTiles = StreamSupport.stream(user.iterableUserBackgroundTiles().spliterator(), false)
				.flatMap((r) -> StreamSupport
						.stream(r.getUserBackgroundTileSet().iterableUserBackgroundTiles().spliterator(), false)
						.map((t) -> new Tupel<>(t.getType(), t.getParams())))
				.collect(Collectors.toList());
	}

	/**
	 * Leaves every field null; getDummyUserInformation creates its instances this way.
	 */
	protected DefaultUserInformation() {
	}

	@Override
	public UserModel getUserModel() {
		return userModel;
	}

	@Override
	public String getLogin() {
		return login;
	}

	public static DefaultUserInformation getDummyUserInformation() {
		return new DefaultUserInformation();
	}

	@Override
	public boolean isAdmin() {
		return PrimitiveUtil.nullToFalse(userModel.getAdmin());
	}

	@Override
	public boolean isSuperUser() {
		return false;
	}

	@Override
	public boolean hasModule(PeppergisModule module, boolean edit) {
		// Both a positive license count and a role grant are required, so a module granted for
		// editing but with a count of 0 or no entry still yields false.
		int count = PrimitiveUtil.nullToZero(moduleLicenseMap.get(module));
		return count > 0 && (edit ? existingEditableModules : existingModules).contains(module);
	}

	@Override
	public IdSet getAreaLayerIds(Set<PeppergisModule> modules, boolean edit) {
		return getIdSet(modules, edit, (mv) -> {
			return mv.editableAreaLayerIds;
		}, (mv) -> {
			return mv.uneditableAreaLayerIds;
		} ,(m)->!m.needsLayers());
	}

	private IdSet getIdSet(Set<PeppergisModule> modules, boolean edit, Function<ModuleValues, IdSet> editableValues,
			Function<ModuleValues, IdSet> uneditableValues, Predicate<PeppergisModule> allAllowed) {

		// If any requested module does not need this kind of id, the whole request is answered
		// with the all-allowed set, whatever the other modules grant.
		if (modules != null) {
			for (PeppergisModule m : modules) {
				if (allAllowed.test(m))
					return IdSet.ALL_ALLOWED_SET;
			}

			IdSet result = new IdSet(new HashSet<>());
			for (PeppergisModule m : modules) {
				ModuleValues moduleValues = moduleMap.get(m);
				if (moduleValues != null) {
					IdSet toAdd = null;
					// For edit only editable ids are appended; otherwise both uneditable and
					// editable ids are appended.
					if (edit) {
						toAdd = editableValues.apply(moduleValues);
						result.append(toAdd);
					} else {
						toAdd = uneditableValues.apply(moduleValues);
						result.append(toAdd);
						toAdd = editableValues.apply(moduleValues);
						result.append(toAdd);
					}

				}
			}
			return result;
		} else {
			// A null module set yields an empty IdSet, not the all-allowed one.
			return new IdSet(Collections.emptySet());

		}
	}

	@Override
	public boolean hasAtLeastOneModule(Set<PeppergisModule> modules, boolean edit) {
		// True as soon as one module passes hasModule with the same edit flag.
		return modules.stream().filter((m) -> hasModule(m, edit)).findAny().isPresent();
	}

	@Override
	public IdSet getContextAreaLayerIds(PeppergisModuleContext context, boolean edit) {
		return getContextIdSet(context,  edit,(mv) -> mv.editableAreaLayerIds, (mv) -> mv.uneditableAreaLayerIds,(m)->!m.needsLayers());
	}

	private IdSet getContextIdSet(PeppergisModuleContext context, boolean edit,
			Function<ModuleValues, IdSet> editableIds, Function<ModuleValues, IdSet> uneditableIds, Predicate<PeppergisModule> allAllowed) {
	
		// An all-allowed context returns before any module is checked.
		return context.isAllAllowed() ? IdSet.ALL_ALLOWED_SET
				: getIdSet(context.getModules(), edit,editableIds ,uneditableIds,allAllowed);
	}

	@Override
	public IdSet getContextPostcodeIds(PeppergisModuleContext context, boolean edit) {
		return getContextIdSet(context,  edit,mv-> mv.editablePostcodeIds, (mv) -> mv.uneditablePostcodeIds,(m)->!m.needsPostcodes());

	}

	@Override
	public IdSet getContextBranchIds(PeppergisModuleContext context, boolean edit) {
		return getContextIdSet(context,  edit,mv-> mv.editableBranchIds, (mv) -> mv.uneditableBranchIds,(m)->!m.needsBranches());

	}

	@Override
	public IdSet getContextDeliveryRoundIds(PeppergisModuleContext context, boolean edit) {
		return getContextIdSet(context,  edit,mv-> mv.editableDeliveryRoundIds, (mv) -> mv.uneditableDeliveryRoundIds,(m)->!m.needsDeliveryRounds());
	}

	@Override
	public IdSet getContextDistributionOrderPoiIds(PeppergisModuleContext context, boolean edit) {
		return getContextIdSet(context,  edit,mv-> mv.editableDistributionOrderPoiIds, (mv) -> mv.uneditableDistributionOrderPoiIds,(m)->!m.needsDistributionOrderPois());
	}

	@Override
	public List<Tupel<BackgroundTileType, String>> getBackgroundTiles() {
		return backgroundTiles;
	}

	@Override
	public boolean isImportExport(PeppergisModule module) {
		// True when any role object for the module had import/export set, since append ORs the
		// flag across them.
		ModuleValues moduleValues = moduleMap.get(module);
		return moduleValues != null && moduleValues.importExport;
	}

	/**
	 * Per-module grants: uneditable sets receive ids from every role object, editable ones only
	 * from role objects with the edit flag, so the uneditable sets also contain the editable ids.
	 */
	private static class ModuleValues {
		private IdSet editableAreaLayerIds = new IdSet(new HashSet<>());
		private IdSet uneditableAreaLayerIds = new IdSet(new HashSet<>());
		private IdSet editableBranchIds = new IdSet(new HashSet<>());
		private IdSet uneditableBranchIds = new IdSet(new HashSet<>());
		private IdSet editableDeliveryRoundIds = new IdSet(new HashSet<>());
		private IdSet uneditableDeliveryRoundIds = new IdSet(new HashSet<>());
		private IdSet editableDistributionOrderPoiIds = new IdSet(new HashSet<>());
		private IdSet uneditableDistributionOrderPoiIds = new IdSet(new HashSet<>());
		private IdSet editablePostcodeIds = new IdSet(new HashSet<>());
		private IdSet uneditablePostcodeIds = new IdSet(new HashSet<>());
		private boolean importExport = false;

		/**
		 * Example: a role object with edit set and area layer ids "1,2", followed by one without
		 * edit and "3", leaves editable {1, 2} and uneditable {1, 2, 3}.
		 */
		protected void append(UserRoleObjectModel userRoleObject, Iterable<UserRolePostcodeRelationModel> postcodes) {
			boolean edit = PrimitiveUtil.nullToFalse(userRoleObject.getEdit());
			parseIds(userRoleObject.getAreaLayerIds(), userRoleObject.getAllAreaLayers(), editableAreaLayerIds,
					uneditableAreaLayerIds, edit);
			parseIds(userRoleObject.getBranchIds(), userRoleObject.getAllBranchs(), editableBranchIds,
					uneditableBranchIds, edit);
			parseIds(userRoleObject.getDistributionOrderPoiIds(), userRoleObject.getAllDistributionOrderPois(),
					editableDistributionOrderPoiIds, uneditableDistributionOrderPoiIds, edit);
			parseIds(userRoleObject.getDeliveryRoundIds(), userRoleObject.getAllDeliveryRounds(),
					editableDeliveryRoundIds, uneditableDeliveryRoundIds, edit);
			// An all-postcodes grant replaces the postcode fields with the shared all-allowed set,
			// whereas parseIds switches the other id kinds to all-allowed in place.
			if (PrimitiveUtil.nullToFalse(userRoleObject.getAllPostcodes())) {
				if (edit)
					editablePostcodeIds = IdSet.ALL_ALLOWED_SET;
				uneditablePostcodeIds = IdSet.ALL_ALLOWED_SET;
			} else if (postcodes != null) {

				Set<Long> postcodeIds = StreamSupport.stream(postcodes.spliterator(), false)
						.map(r -> r.getPostcode().getId()).collect(Collectors.toSet());
				if (edit)
					editablePostcodeIds.addAll(postcodeIds);
				uneditablePostcodeIds.addAll(postcodeIds);
			}
			// OR-ed, so one role object with import/export is enough for the whole module.
			importExport |= PrimitiveUtil.nullToFalse(userRoleObject.getImportExport());
		}

		private static void parseIds(String ids, Boolean all, IdSet editableSet, IdSet uneditableSet, boolean edit) {
			// The all flag wins over the id string; a null flag counts as false.
			if (PrimitiveUtil.nullToFalse(all)) {
				if (edit)
					editableSet.setAllAllowed();
				uneditableSet.setAllAllowed();
			} else if (ids != null) {
				// Ids are split on commas and trimmed: "1, 2,,x" yields {1, 2}, because the
				// tokenizer skips the empty token and "x" fails to parse and is dropped.
				StringTokenizer st = new StringTokenizer(ids, ",");
				Set<Long> set = new HashSet<>();
				while (st.hasMoreTokens()) {
					String next = st.nextToken().trim();
					try {
						set.add(Long.valueOf(next));
					} catch (Exception e) {
						// invalid ids are skipped
					}
				}
				if (edit)
					editableSet.addAll(set);
				uneditableSet.addAll(set);
			}

		}

	}


	/**
	 * A role counts by its name, which is the name of the kind.
	 */
	@Override
	public boolean hasAtLeastOneRole(UserRole... roles) {
		// Compares the enum constant names with the names of the user's roles; role links without
		// a role are skipped.
		Set<String> names = Arrays.stream(roles).map(UserRole::name).collect(Collectors.toSet());
		return StreamSupport.stream(userModel.iterableUserRoles().spliterator(), false)
				.anyMatch(uur -> uur.getUserRole() != null && names.contains(uur.getUserRole().getName()));
	}
}
