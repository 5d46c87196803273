/*
 * Colors the areas of a grouped search result on the map and keeps a dialog in step with it.
 * setResult turns a list of (areas, header) pairs into a map from each area to its group index,
 * shows the dialog with one header per group and, if a choose action was given, limits that action
 * to areas of the result. Painting asks isToBeRendered and getRenderers, which look up the group
 * index and give a translucent fill in COLORS[index] unless setEnabled switched that group off.
 * Closing the dialog clears the result, and markAreas hands a group's areas to the per-layer
 * marker renderers that the subclass supplies.
 */
package de.alrevio.peppergis.client.gui.renderer.area;

import de.alrevio.peppergis.client.action.ChooseAreaObjectOnMapAction;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.simplebasearea.action.circle.CircleSearchRenderDialog;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AreaLayerRendererCircleSearchResult implements RendererChecker<AreaObjectModel> {

	/**
	 * One fill color per group index; while a result is shown, groups at index 5 or above get no
	 * renderer and are not drawn.
	 */
	public static final Color[] COLORS = new Color[] { new Color(21, 67, 96), new Color(240, 51, 255), new Color(230, 129, 181),
			new Color(249, 249, 6), new Color(6, 249, 164) };

	public static final int ALPHA = 95;

	/**
	 * Maps each area to the index of the last group containing it, since later puts overwrite: an
	 * area listed in groups 0 and 2 ends with index 2. It is null whenever no non-empty result is
	 * shown, which is what isEmpty tests.
	 */
	private Map<AreaObjectModel, Integer> areaMap;

	/**
	 * True at a group index the user switched off; sized to COLORS and reset to all false by every
	 * setResult.
	 */
	private boolean[] disabledIndices;

	private CircleSearchRenderDialog circleSearchRenderDialog;

	private NavigatorPanel navigatorPanel;

	private ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction;

	public AreaLayerRendererCircleSearchResult(NavigatorPanel navigatorPanel) {
		this(navigatorPanel, null);
	}
	
	public AreaLayerRendererCircleSearchResult(NavigatorPanel navigatorPanel, ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction) {
		this.navigatorPanel = navigatorPanel;
		this.disabledIndices = new boolean[COLORS.length];
		Arrays.fill(disabledIndices, false);
		this.navigatorPanel = navigatorPanel;
		this.chooseAreaObjectOnMapAction = chooseAreaObjectOnMapAction;
	}

	protected abstract Component getParent();

	public void setResult(List<Tupel<Collection<AreaObjectModel>, String>> result) {
		if (circleSearchRenderDialog == null) {
			// Built once on first use, with a listener that clears the result when the dialog is
			// closed.
			circleSearchRenderDialog = new CircleSearchRenderDialog(getParent(), this);
			circleSearchRenderDialog.addWindowListener(new CircleWindowListener());
		}
		// Hidden in both branches; an empty result leaves it hidden, and a non-empty one shows it
		// again only after it has been refilled, packed and aligned.
		circleSearchRenderDialog.setVisible(false);
		Arrays.fill(disabledIndices, false);
		if (isEmptyResult(result)) {
			areaMap = null;
			if(chooseAreaObjectOnMapAction!=null) {
				chooseAreaObjectOnMapAction.setRendererChecker(null);
			}
		} else {
			areaMap = new HashMap<>();
			int index = 0;
			List<String> headers = new ArrayList<>(result.size());
			for (Tupel<Collection<AreaObjectModel>, String> tupel : result) {
				Collection<AreaObjectModel> col = tupel.getElement1();
				for (AreaObjectModel a : col) {
					areaMap.put(a, index);
				}
				headers.add(tupel.getElement2());
				// index counts every pair, empty ones too, so group numbers match the header
				// positions passed to setCount.
				index++;
			}
			circleSearchRenderDialog.setCount(headers);
			SwingUtils.revalidateRek(circleSearchRenderDialog.getContentPane());
			circleSearchRenderDialog.pack();
			SwingUtils.alignToParent(circleSearchRenderDialog, getParent(), SwingUtils.Position.UPPER_RIGHT, 20, 20);
			circleSearchRenderDialog.setVisible(true);
			if(chooseAreaObjectOnMapAction!=null) {
				// Reads the areaMap field on each call and accepts any area of the result,
				// including areas of switched-off groups or of groups without a color.
				chooseAreaObjectOnMapAction.setRendererChecker(new RendererChecker<AreaObjectModel>() {
					
					@Override
					public void prepare(Collection<AreaObjectModel> col) {
						
					}
					
					@Override
					public boolean isToBeRendered(AreaObjectModel w) {
						return areaMap.containsKey(w);
					}
				});
			}
		}
		navigatorPanel.repaint(1L);
	}

	/**
	 * True for null or when every pair holds an empty collection, so an all-empty list clears the
	 * state just as null does.
	 */
	private boolean isEmptyResult(List<Tupel<Collection<AreaObjectModel>, String>> result) {
		if (result == null) {
			return true;
		}
		for (Tupel<Collection<AreaObjectModel>, String> tupel : result) {
			if (!tupel.getElement1().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isEmpty() {
		return areaMap == null;
	}

	/**
	 * Returns one plain fill renderer in the area's group color, or an empty list when the area is
	 * outside the result, in a group beyond COLORS or in a disabled group. A new renderer is built
	 * on every call.
	 */
	public List<Renderer<?, ?, AreaObjectModel>> getRenderers(AreaObjectModel model) {
		Integer index = getIndexForArea(model);
		if (index == null) {
			return Collections.emptyList();
		} else {
			Color color = COLORS[index];
			Renderer<?, ?, AreaObjectModel> renderer = createRenderer(color);
			return Collections.singletonList(renderer);
		}
	}

	private Integer getIndexForArea(AreaObjectModel model) {
		if (!isEmpty()) {
			Integer i = areaMap.get(model);
			if (i != null && i < COLORS.length && !disabledIndices[i]) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Builds a PLAIN renderer through the factory from two string parameters: ALPHA and the color
	 * string from PaintUtil.
	 */
	public static Renderer<?, ?, AreaObjectModel> createRenderer(Color color) {
		String colorString = PaintUtil.getColorString(color, false);
		List<Tupel<String, String>> parameters = Arrays.asList(new Tupel<>(PlainAreaRenderer.Parameters.ALPHA.name(), Integer.toString(ALPHA)),
				new Tupel<>(PlainAreaRenderer.Parameters.COLOR.name(), colorString));
		Renderer<?, ?, AreaObjectModel> renderer = RendererFactory.getInstance().createRenderer(RendererType.PLAIN, parameters, null,
				new HashMap<>());
		return renderer;
	}

	/**
	 * index must lie in 0 to COLORS.length - 1, or the array access throws; the change shows after
	 * the repaint.
	 */
	public void setEnabled(int index, boolean enabled) {
		disabledIndices[index] = !enabled;
		navigatorPanel.repaint(1L);
	}

	private class CircleWindowListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			super.windowClosing(e);
			AreaLayerRendererCircleSearchResult.this.setResult(null);
		}
	}

	@Override
	public void prepare(Collection<AreaObjectModel> col) {
		//nothing;
	}

	/**
	 * With no result every area is drawn; with one, only areas that getIndexForArea accepts, so
	 * all areas outside the result are hidden.
	 */
	@Override
	public boolean isToBeRendered(AreaObjectModel w) {
		if (isEmpty()) {
			return true;
		}
		Integer index = getIndexForArea(w);
		return index != null;
	}

	/**
	 * Adds the areas of group index to the marks without clearing existing ones. It reads areaMap
	 * directly, so a result must be set.
	 */
	public void markAreas(int index) {
		Collection<AreaObjectModel> flat = areaMap.keySet().stream().filter(a -> {
			Integer i = areaMap.get(a);
			return i != null && i.intValue() == index;
		}).collect(Collectors.toSet());
		markAreas(flat, false);
	}

	/**
	 * Adds each area to its layer's set in the map from getObjectMarkSetsHash, which is changed in
	 * place and so must be the live map; a missing set is created. The areas are also grouped by
	 * layer together with that layer's marker renderer. Each layer that has a renderer then gets
	 * its areas in one addMarkedObjects call, while layers without one are only recorded in the
	 * sets. updateMarkSets runs last, once all sets are filled.
	 */
	private void markAreas(Collection<AreaObjectModel> flat, boolean replace) {
		// ensure storage for marks available
		Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = getObjectMarkSetsHash();
		if (replace) {
			// clear existing marks
			objectMarkSetsHash.values().forEach(a -> a.clear());
		}
		
		// now add
		Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers = getAreaObjectMarkers();
		Map<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> rendererMap = new HashMap<>();
		for (AreaObjectModel object : flat) {
			AreaLayerModel areaLayer = object.getAreaLayer();
			
			Set<AreaObjectModel> set = objectMarkSetsHash.get(areaLayer);
			if (set == null) {
				set = new HashSet<>();
				objectMarkSetsHash.put(areaLayer, set);
			}
			set.add(object);
			
			Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = rendererMap.get(areaLayer);
			if(tupel==null) {
				AbstractSourceAreaMarkerActionNavigatorRenderer sourceAreaMarkerActionNavigatorRenderer = areaObjectMarkers.get(areaLayer);
				tupel = new Tupel<>(sourceAreaMarkerActionNavigatorRenderer, new LinkedList<AreaObjectModel>());
				rendererMap.put(areaLayer, tupel);
			}
			tupel.getElement2().add(object);
		}
		for( Map.Entry<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> entry: rendererMap.entrySet()) {
			Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = entry.getValue();
			AbstractSourceAreaMarkerActionNavigatorRenderer renderer = tupel.getElement1();
			
			if(renderer!=null) {				
				renderer.addMarkedObjects(tupel.getElement2(), replace);
			}
		}
		updateMarkSets();
	}

	protected abstract void updateMarkSets();

	protected abstract Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers();

	protected abstract Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash();

}
