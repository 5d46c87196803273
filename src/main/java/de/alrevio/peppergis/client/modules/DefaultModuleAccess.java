/*
 * Moves the user from a calling internal frame to a target module window and back. access first
 * resolves or opens the target through getTarget, then pauses and iconifies the caller, brings the
 * target to the front and runs its moduleAccess. It then refreshes updated models in the cache,
 * fires the context's change event, resumes the caller, optionally closes the target, broadcasts a
 * model refresh for the context's ids and reactivates the caller. The accessible methods decide
 * from the current user's rights whether models may be opened in a module. State is shared through
 * ModelEnviroment's static accessors and the context's parameter map, which access modifies.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.modules.wrapper.AccessModel;
import de.alrevio.peppergis.client.modules.wrapper.AccessModelFactory;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DefaultModuleAccess {

	/**
	 * Keys into the context's parameter map. CLOSE_TARGET and CLOSE_SAMED_LAYERS must hold
	 * Booleans, AREA_LAYER_ID a number or numeric string, and CALLER is filled in by access when
	 * absent.
	 */
	public static final String CLOSE_TARGET = "closeTarget";
	public static final String WAIT = "wait";
	public static final String AREA_LAYER_ID = "areaLayerId";
	public static final String CLOSE_SAMED_LAYERS = "closeSamedLayers";
	public static final String DATE = "date";
	public static final String DATE_RANGE = "dateRange";
	public static final String CALLER = "caller";

	/**
	 * If no target frame can be found or opened, this returns without pausing anything. getTarget
	 * runs outside the try block, so its exceptions reach the caller of access.
	 */
	public static void access(ModuleAccessContext context) {
		Tripel<PausableInternalFrame, String, Boolean> target = getTarget(context);
		PausableInternalFrame targetframe = target.getElement1();
		if (targetframe != null) {
			PausableInternalFrame callerFrame = null;
			// Tracks whether the caller was already resumed, so that a failure after resuming, for
			// example while closing the target, does not unlock it a second time.
			boolean resumed = false;
			try {
				// callerFrame pausieren und minimieren
				callerFrame = getCallerFrame(context);
				// By now the caller frame is paused and iconified, so any later failure must undo
				// this in the catch block. CALLER is set only when absent, so a value the caller
				// supplied wins.
				if (callerFrame != null) {
					Object o = context.getParas().get(CALLER);
					if (o == null && callerFrame.getModuleType() != null) {
						context.getParas().put(CALLER, callerFrame.getModuleType());
					}
				}
				// targetframe in den Vordergrund!
				((InternalFrame) targetframe).setIcon(false);
				((InternalFrame) targetframe).moveToFront();
				// auf targetframe die Methode moduleAccess ausführen
				ModuleAccessResult result = targetframe.moduleAccess(context);
				// A null result skips both the cache refresh and the change event. Each updated
				// entry is refreshed by its class and id.
				if (result != null) {
					ModelCache mc = context.getModelEnviroment().getModelCache();
					for (Tupel<Long, Class<? extends Model>> id : result.getUpdated()) {
						mc.refreshRek(id.getElement2(), id.getElement1(), true, true);
					}
					context.fireChange(result);
				}
				// callerFrame fortsetzen
				if (callerFrame != null) {
					callerFrame.unlockResume();
					resumed = true;
				}
				// targetframe schließen, falls gewünscht
				if (target.getElement3()) {
					// Closes by the resolved window id, which may be a layer window picked by the
					// fallback in getTarget. The flag is true unless CLOSE_TARGET was explicitly
					// false.
					ModelEnviroment.getDesktopClientApplication().closeWindow(target.getElement2());
				}
				// callerFrame wieder aktivieren
				if (callerFrame != null) {
					// Groups the context's ids by class; for example (5, A), (7, A) and (9, B)
					// give {A=[5,7], B=[9]}. These groups are sent with REFRESH_MODELS so that
					// open views reload those models.
					Map<Class<? extends Model>, Collection<Long>> map = new HashMap<>();
					context.getIds().forEach(o -> {
						Collection<Long> c = map.get(o.getElement2());
						if (c == null) {
							map.put(o.getElement2(), c = new HashSet<>());
						}
						c.add(o.getElement1());
					});
					// After the broadcast, the caller is de-iconified and selection is set to
					// false and then true, so it gets selected again.
					ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(
							new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_MODELS, map));
					((InternalFrame) callerFrame).setIcon(false);
					((InternalFrame) callerFrame).setSelected(false);
					((InternalFrame) callerFrame).setSelected(true);
				}
			} catch (Exception e) {
				// Errors are only printed, so the call ends normally and the caller is left
				// restored and visible.
				e.printStackTrace();
				if (callerFrame != null) {
					if (!resumed) {
						callerFrame.unlockResume();
					}
					try {
						((InternalFrame) callerFrame).setIcon(false);
					} catch (PropertyVetoException ve) {
						ve.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Resolves the target as frame (possibly null), window id and close flag. With a numeric
	 * AREA_LAYER_ID the window id is layer-specific. A missing window is opened through the
	 * module's action and then looked up again. If it is still missing for a layer, the last
	 * window whose id starts with the target id is taken instead.
	 */
	private static Tripel<PausableInternalFrame, String, Boolean> getTarget(ModuleAccessContext context) {

		AreaLayerModel layer = null;
		Object alId = context.getParas().get(AREA_LAYER_ID);
		// Non-numeric or absent values leave the layer null, and the plain module window id is
		// used.
		if (alId != null && NumberUtils.isNumber(alId.toString())) {
			layer = context.getModelEnviroment().getAllCaller().getAreaCaller()
					.getAreaLayer(Long.valueOf(alId.toString()));
		}

		PeppergisModule module = context.getAccessTarget();
		DesktopClientApplication<? extends InternalFrame> application = ModelEnviroment.getDesktopClientApplication();
		String targetId = layer == null ? WindowIdUtil.getWindowId(module)
				: UserModelUtil.getWindowId(module, layer);
		PausableInternalFrame targetframe = (PausableInternalFrame) application.getWindow(targetId);
		Tripel<PausableInternalFrame, String, Boolean> target = new Tripel<>(targetframe, targetId, targetframe == null);
		if (targetframe == null) {
			// targetframe über die Action des Moduls starten
			Action targetAction = application.getAction(module.name());
			// A module without a registered action yields a null frame, so access does nothing.
			if (targetAction == null) {
				return target;
			}
			String command = "";
			try {
				ObjectMapper om = new ObjectMapper();
				// A serialization failure becomes a RuntimeException that propagates out of
				// access.
				command = om.writeValueAsString(context.getParas());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The lookup right after this only finds the frame if the action has registered it
			// under targetId by the time actionPerformed returns.
			targetAction.actionPerformed(new ActionEvent(application, ActionEvent.ACTION_PERFORMED, command));
			targetframe = (PausableInternalFrame) application.getWindow(targetId);
		}
		if (targetframe == null && layer != null) {
			Map<String, ? extends InternalFrame> ws = application.getAllWindows();
			// Matching ids are sorted as strings, and the last one is picked. For example, "W-10"
			// sorts before "W-9", so "W-9" would win.
			List<Tupel<String, ? extends InternalFrame>> ifs = ws.keySet().stream().filter(o -> o.startsWith(targetId))
					.sorted().map(o -> new Tupel<>(o, ws.get(o))).collect(Collectors.toList());
			if (!ifs.isEmpty()) {
				Tupel<String, ? extends InternalFrame> t = ifs.remove(ifs.size() - 1);
				targetframe = (PausableInternalFrame) t.getElement2();
				target.setElement2(t.getElement1());
				// The other matching windows are closed only when the value is Boolean TRUE; null
				// or false keeps them open.
				if (BooleanUtils.isTrue((Boolean) context.getParas().get(CLOSE_SAMED_LAYERS))) {
					ifs.forEach(o -> o.getElement2().close());
				}
			}
		}
		target.setElement1(targetframe);
		// isNotFalse treats a missing value as true, so the target closes by default.
		target.setElement3(BooleanUtils.isNotFalse((Boolean) context.getParas().get(CLOSE_TARGET)));
		return target;
	}

	/**
	 * Uses the frame set on the context, or else the nearest internal frame around the caller
	 * component. If iconifying is vetoed, the pause is undone before rethrowing, so the caller is
	 * never left paused by this method.
	 */
	private static PausableInternalFrame getCallerFrame(ModuleAccessContext context) throws PropertyVetoException {
		PausableInternalFrame result = context.getCallerFrame();
		if (result == null) {
			result = (PausableInternalFrame) SwingUtils.findInternalFrameParent(context.getCaller());
		}
		if (result != null) {
			result.pause(context.getPausable());
			try {
				((InternalFrame) result).setIcon(true);
			} catch (PropertyVetoException e) {
				result.unlockResume();
				throw e;
			}
		}
		return result;
	}

	/**
	 * An empty collection is accessible even without module rights, because allMatch never calls
	 * the per-model check.
	 */
	public static <T extends Model> boolean accessible(Collection<T> ts, PeppergisModule module, boolean editable) {
		return ts.stream().allMatch(o -> accessible(o, module, editable));
	}

	public static <T extends Model> boolean accessible(T t, PeppergisModule module, boolean editable) {
		UserInformation ui = ModelEnviroment.getUserInformation();
		// Module rights are checked first. Only the three modules below add per-model checks, and
		// any other module needs just the module right.
		boolean b = ui.hasModule(module, editable);
		if (b) {
			switch (module) {
			case AREA_MANAGER:
				b = accessibleAreaManager(t, editable);
				break;
			case DATE_MANAGER:
				b = accessibleDateManager(t, editable);
				break;
			case STOP:
				b = accessibleStop(t, editable);
				break;
			default:
				break;
			}
		}
		return b;
	}

	/**
	 * All three id checks must pass, and later checks are skipped once one fails.
	 */
	private static <T extends Model> boolean accessibleAreaManager(T t, boolean editable) {
		AccessModel am = AccessModelFactory.INSTANCE.create(t);
		UserInformation ui = ModelEnviroment.getUserInformation();
		PeppergisModuleContext pmc = new PeppergisModuleContext(Collections.singleton(PeppergisModule.AREA_MANAGER));
		boolean result = containsIds(ui.getContextAreaLayerIds(pmc, editable), am.getAreaLayerIds());
		result = result && containsIds(ui.getContextBranchIds(pmc, editable), am.getBranchIds());
		result = result && containsIds(ui.getContextDeliveryRoundIds(pmc, editable), am.getDeliveryRoundIds());
		return result;
	}

	private static <T extends Model> boolean accessibleDateManager(T t, boolean editable) {
		AccessModel am = AccessModelFactory.INSTANCE.create(t);
		UserInformation ui = ModelEnviroment.getUserInformation();
		PeppergisModuleContext pmc = new PeppergisModuleContext(Collections.singleton(PeppergisModule.DATE_MANAGER));
		return containsIds(ui.getContextPostcodeIds(pmc, editable), am.getPostcodeIds());
	}

	private static <T extends Model> boolean accessibleStop(T t, boolean editable) {
		AccessModel am = AccessModelFactory.INSTANCE.create(t);
		UserInformation ui = ModelEnviroment.getUserInformation();
		PeppergisModuleContext pmc = new PeppergisModuleContext(Collections.singleton(PeppergisModule.STOP));
		boolean result = containsIds(ui.getContextAreaLayerIds(pmc, editable), am.getAreaLayerIds());
		result = result && containsIds(ui.getContextBranchIds(pmc, editable), am.getBranchIds());
		result = result && containsIds(ui.getContextDistributionOrderPoiIds(pmc, editable), am.getPoiIds());
		return result;
	}

	/**
	 * Full access passes anything; otherwise every id of the model must be in the user's set. For
	 * example, set {1,2} with ids [1,3] fails, while ids [] passes.
	 */
	private static boolean containsIds(UserInformation.IdSet idSet, Collection<Long> ids) {
		return idSet.isAll() || ids.stream().allMatch(o -> idSet.contains(o));
	}

}
