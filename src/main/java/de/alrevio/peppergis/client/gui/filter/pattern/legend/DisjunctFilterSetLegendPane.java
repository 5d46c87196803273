/*
 * Builds a legend panel for a disjunct class filter set. The panel holds a title naming the
 * attribute descriptors and their relation, a grid of class cells, and two master boxes to select
 * or clear all filters. Each cell holds a label or check box plus a colour preview. Filters are
 * placed in the grid by their (i, j) coordinates, and cell labels come from each filter's bounds
 * and the attribute types of descriptors that are fetched once and cached. When markable, ticking
 * a filter box fires a selection event to registered FilterLegendSelectionListeners and then
 * resyncs the master boxes, while a master box sets every filter box and fires one event per
 * filter. The allActionDisabled flag is state shared by all these listeners so that changes made
 * in code are not handled as user clicks.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DisjunctClassFilterLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.FilterLegendSelectionListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class DisjunctFilterSetLegendPane extends JPanel {

	private static final long serialVersionUID = -8702137653458181218L;

	private DisjunctClassFilterSetModel disjunctClassFilterSetModel;

	private ModelEnviroment modelEnviroment;

	/*
	 * Map from the filters to its selection boxes.
	 */
	private Map<DisjunctClassFilterModel, JCheckBox> checkBoxes;

	/**
	 * Listeners are notified in insertion order by fireDisjunctClassFilterLegendSelection; the
	 * same listener added twice is called twice.
	 */
	private List<FilterLegendSelectionListener<?>> patternLegendSelectionListeners = new LinkedList<FilterLegendSelectionListener<?>>();

	/**
	 * Cache of descriptors by key, filled lazily by getDescriptorMap on first use and never
	 * refreshed afterwards.
	 */
	private Map<String, AreaAttributeValueDescriptorModel> descriptorMap;

	private JCheckBox allSelectBox;

	private JCheckBox allUnselectBox;

	/**
	 * While true, the filter box listeners skip their work and the master box listeners skip their
	 * bulk change, so check box changes made in code are not treated as clicks.
	 */
	private boolean allActionDisabled = false;

	/**
	 * With markable false, or for inactive filters, cells get plain labels and no check boxes, so
	 * getSelectedDisjunctClassFilters never returns those filters.
	 */
	public DisjunctFilterSetLegendPane(DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			ModelEnviroment modelEnviroment, boolean markable) {
		super(new BorderLayout());
		this.disjunctClassFilterSetModel = disjunctClassFilterSetModel;
		this.modelEnviroment = modelEnviroment;
		buildLayout(markable);
	}

	/**
	 * A null set leaves the pane empty and checkBoxes and both master boxes unset. The grid
	 * interleaves separators with cells. For classCount1 = 2 and classCount2 = 1 it adds a row of
	 * 5 horizontal separators, then a row vertical-cell-vertical-cell-vertical, then a closing row
	 * of 5, giving 15 components laid out as 3 rows by 5 columns.
	 */
	private void buildLayout(boolean markable) {
		if (this.disjunctClassFilterSetModel != null) {
			JPanel mainPanel = new JPanel(new SpringLayout());
			mainPanel.add(new JLabel(createTitle(this.disjunctClassFilterSetModel)));
			JPanel rendererPane = new JPanel(new SpringLayout());
			checkBoxes = new HashMap<DisjunctClassFilterModel, JCheckBox>();
			Map<Tupel<Integer, Integer>, DisjunctClassFilterModel> disjunctClassFilterModels = sortDisjunctClassFilterModels(this.disjunctClassFilterSetModel
					.iterableDisjunctClassFilters());
			WidthUnifier widthUnifier = new WidthUnifier();
			// A missing second class count means a single row of cells.
			Integer classCount2 = this.disjunctClassFilterSetModel.getClassCount2();
			if (classCount2 == null) {
				classCount2 = 1;
			}
			for (int j = 0; j < classCount2; j++) {
				/*
				 * separator row 1
				 */
				for (int i = 0; i < this.disjunctClassFilterSetModel.getClassCount1() * 2 + 1; i++) {
					JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
					sep.setBackground(Color.BLACK);
					sep.setForeground(Color.BLACK);
					rendererPane.add(sep);
				}
				/*
				 * row with name and renderer
				 */
				for (int i = 0; i < this.disjunctClassFilterSetModel.getClassCount1(); i++) {
					// Each cell is preceded by a vertical separator. The lookup treats i as column
					// and j as row, matching the keys stored by sortDisjunctClassFilterModels, and
					// yields null for an empty grid position.
					rendererPane.add(new JSeparator(JSeparator.VERTICAL));
					final DisjunctClassFilterModel disjunctClassFilterModel = disjunctClassFilterModels
							.get(new Tupel<Integer, Integer>(i, j));
					String name = createName(disjunctClassFilterModel);
					JPanel sPanel = new JPanel(new BorderLayout());
					// Only active filters get a check box, and only when markable. The box starts
					// ticked, matching allSelectBox's initial ticked state.
					if ((disjunctClassFilterModel != null) && markable
							&& (disjunctClassFilterModel.getActive() == true)) {
						final JCheckBox checkBox = new JCheckBox(name, true);
						checkBox.setVerticalAlignment(SwingConstants.TOP);
						checkBox.setHorizontalAlignment(SwingConstants.LEFT);
						checkBoxes.put(disjunctClassFilterModel, checkBox);
						sPanel.add(checkBox, BorderLayout.WEST);
						checkBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								if (allActionDisabled == false) {
									// Listeners hear about this single change first; only then are
									// the master boxes recomputed to show all or none selected.
									processFilterSelectionChanged(disjunctClassFilterModel, checkBox.isSelected());
									doAllSelectSelections();
								}
							}
						});
					}
					else {
						// Empty positions, inactive filters and every cell of a non-markable pane
						// show text only; an empty position's text is "?" from createName.
						JLabel label = new JLabel(name);
						label.setHorizontalAlignment(SwingConstants.LEFT);
						sPanel.add(label, BorderLayout.WEST);
					}
					// Every cell preview uses a plain area renderer whose only parameters are
					// ALPHA and COLOR; an empty position is drawn black.
					RendererType rendererType = RendererType.PLAIN;
					Integer alpha = disjunctClassFilterModel == null ? null : disjunctClassFilterModel.getAlpha();
					String alphaString;
					// Without an alpha in the model the ALPHA parameter is "100"; otherwise the
					// model value is first converted by PaintUtil.transform256BaseAlpha.
					if (alpha == null) {
						alphaString = "100";
					}
					else {
						alpha = PaintUtil.transform256BaseAlpha(alpha);
						alphaString = alpha.toString();
					}
					String colorString = PaintUtil.getColorString(
							disjunctClassFilterModel == null ? Color.BLACK : new Color(
									disjunctClassFilterModel.getRed(), disjunctClassFilterModel.getGreen(),
									disjunctClassFilterModel.getBlue()), false);
					List<Tupel<String, String>> params = Arrays.asList(new Tupel<String, String>(
							PlainAreaRenderer.Parameters.ALPHA.name(), alphaString), new Tupel<String, String>(
							PlainAreaRenderer.Parameters.COLOR.name(), colorString));
					Renderer<?, ?, ?> renderer = RendererFactory.getInstance().createRenderer(rendererType, params,
							modelEnviroment, new HashMap(), true, null);
					// The raw cast lets the wildcard-typed renderer be passed to the generic
					// preview pane.
					AbstractRendererPreViewPane<?, ?> rendererPreViewPane = new PolygonRendererPreviewPane<>(
							(Renderer) renderer);
					sPanel.add(rendererPreViewPane, BorderLayout.EAST);
					// The blank centre label keeps a gap between the name on the west and the
					// preview on the east.
					sPanel.add(new JLabel("     "), BorderLayout.CENTER);

					rendererPane.add(sPanel);
					// Registered so that unifyWidth can give every cell the same width, keeping
					// the columns even.
					widthUnifier.add(sPanel);
				}
				/*
				 * closing separator of the row
				 */
				rendererPane.add(new JSeparator(JSeparator.VERTICAL));
			}
			/*
			 * closing separator row
			 */
			for (int i = 0; i < this.disjunctClassFilterSetModel.getClassCount1() * 2 + 1; i++) {
				rendererPane.add(new JSeparator(JSeparator.HORIZONTAL));
			}

			// make sure they are all equal width
			widthUnifier.unifyWidth();
			// Rows are classCount2 * 2 + 1 and columns classCount1 * 2 + 1, which must match the
			// number of components added above.
			SpringUtilities.makeCompactGrid(rendererPane, classCount2 * 2 + 1,
					this.disjunctClassFilterSetModel.getClassCount1() * 2 + 1, 10, 10, 0, 0);
			mainPanel.add(rendererPane);

			/*
			 * all selection box
			 */
			JPanel allSelectPanel = new JPanel(new BorderLayout());
			JPanel allSelectInnerPanel = new JPanel(new FlowLayout());
			// The master boxes start ticked and unticked respectively, consistent with every
			// filter box being created ticked.
			allSelectBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectAll"),
					true);
			allSelectInnerPanel.add(allSelectBox);

			allUnselectBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.allUnselect"), false);
			allSelectInnerPanel.add(allUnselectBox);

			allSelectPanel.add(allSelectInnerPanel, BorderLayout.WEST);
			mainPanel.add(allSelectPanel);

			// One listener class serves both master boxes; the flag says whether a tick selects or
			// clears every filter.
			allSelectBox.addActionListener(new AllSelectionListener(allSelectBox, true));
			allUnselectBox.addActionListener(new AllSelectionListener(allUnselectBox, false));
			// Three rows in one column: the title, the cell grid and the master boxes.
			SpringUtilities.makeCompactGrid(mainPanel, 3, 1, 10, 10, 2, 20);

			JPanel outerPanel = new JPanel(new BorderLayout());
			outerPanel.add(mainPanel, BorderLayout.NORTH);

			add(outerPanel, BorderLayout.WEST);
		}
	}

	/**
	 * allSelected stays true only if every filter box is ticked, and allUnselected only if none
	 * is; the loop stops once both are false. With no filter boxes both stay true, so both master
	 * boxes get ticked. The flag is raised around the setSelected calls so that listeners treat
	 * them as code-driven.
	 */
	private void doAllSelectSelections() {
		boolean allSelected = true;
		boolean allUnselected = true;
		for (JCheckBox box : checkBoxes.values()) {
			boolean selected = box.isSelected();
			allSelected &= selected;
			allUnselected &= !selected;
			if ((allSelected == false) && (allUnselected == false)) {
				break;
			}
		}
		allActionDisabled = true;
		allSelectBox.setSelected(allSelected);
		allUnselectBox.setSelected(allUnselected);
		allActionDisabled = false;

	}

	/**
	 * For example, descriptors named Income and Area with relation PART give "Income % Area". With
	 * NO they give "Income & Area", and NO without a second key gives just "Income". An unknown
	 * first key, or a missing second descriptor for an arithmetic relation, gives an empty title.
	 */
	private String createTitle(DisjunctClassFilterSetModel set) {
		Map<String, AreaAttributeValueDescriptorModel> descriptorMap = getDescriptorMap();
		AreaAttributeValueDescriptorModel desc1 = descriptorMap.get(set.getKey1());
		String key2 = set.getKey2();
		AreaAttributeValueDescriptorModel desc2 = key2 == null ? null : descriptorMap.get(key2);
		if (desc1 != null) {
			String relString = null;
			switch (set.getRelation()) {
			case DIFFERENCE:
				relString = "-";
				break;
			case PART:
				relString = "%";
				break;
			case PRODUCT:
				relString = "x";
				break;
			case SUM:
				relString = "+";
				break;
			case NO:
				if (desc2 == null) {
					return desc1.getName();
				}
				return desc1.getName() + " & " + desc2.getName();
			default:
				relString = null;
			}
			if (relString != null && desc2 != null) {
				return desc1.getName() + " " + relString + " " + desc2.getName();
			}
		}
		return "";
	}

	/**
	 * Null stands for an empty grid position and is shown as "?". Arithmetic relations label the
	 * cell by its first value range, and NO labels it by attribute type. An inactive filter gets a
	 * space and the resolved inactive text in parentheses appended to its label.
	 */
	private String createName(DisjunctClassFilterModel disjunctClassFilterModel) {
		if (disjunctClassFilterModel == null) {
			return "?";
		}
		DisjunctClassFilterSetModel set = disjunctClassFilterModel.getDisjunctClassFilterSet();
		String name = "";
		switch (set.getRelation()) {

		case DIFFERENCE:
		case PART:
		case PRODUCT:
		case SUM:
			name = createRelationName(disjunctClassFilterModel);
			break;
		case NO:
			name = createNoRelationName(disjunctClassFilterModel);
		default:
			break;
		}
		if (disjunctClassFilterModel.getActive() == false) {
			name = new StringBuilder(name).append(" ").append("(").append(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.inactive")).append(")").toString();
		}
		return name;
	}

	/**
	 * Only the min1/max1 bounds are used. Integer bounds are printed as they are only when both
	 * descriptors are INTEGER; otherwise the float bounds are formatted by
	 * PrimitiveUtil.formatDouble. For example, both INTEGER with min 10 and max 20 gives "10 -
	 * 20", while a missing bound or descriptor gives an empty label.
	 */
	private String createRelationName(DisjunctClassFilterModel disjunctClassFilterModel) {
		DisjunctClassFilterSetModel set = disjunctClassFilterModel.getDisjunctClassFilterSet();
		Map<String, AreaAttributeValueDescriptorModel> descriptorMap = getDescriptorMap();
		AreaAttributeValueDescriptorModel desc1 = descriptorMap.get(set.getKey1());
		AreaAttributeValueDescriptorModel desc2 = descriptorMap.get(set.getKey2());

		if ((desc1 != null) && (desc2 != null)) {
			boolean isInt = desc1.getAttributeValueType() == AttributeValueType.INTEGER
					&& desc2.getAttributeValueType() == AttributeValueType.INTEGER;
			String lower = null;
			String upper = null;
			if (isInt) {
				Integer iLower = disjunctClassFilterModel.getIntegerValueMin1();
				if (iLower != null) {
					lower = iLower.toString();
				}
				Integer iUpper = disjunctClassFilterModel.getIntegerValueMax1();
				if (iUpper != null) {
					upper = iUpper.toString();
				}
			}
			else {
				Double dLower = disjunctClassFilterModel.getFloatValueMin1();
				if (dLower != null) {
					lower = PrimitiveUtil.formatDouble(dLower, 5, true);
				}
				Double dUpper = disjunctClassFilterModel.getFloatValueMax1();
				if (dUpper != null) {
					upper = PrimitiveUtil.formatDouble(dUpper, 5, true);
				}
			}
			if (lower != null && upper != null) {
				return lower + " - " + upper;
			}
		}
		return "";
	}

	/**
	 * Without a second key the label depends on the first descriptor's type. BOOLEAN gives "x" for
	 * true, "" for false and "N/A" for null. DATE formats both long bounds as timestamps, FLOAT
	 * and INTEGER print "min - max", and STATIC_CHOICE shows the matching choice's name. With two
	 * descriptors all four bounds are needed; for example, integers 1..5 and 10..20 give "1 - 5 &
	 * 10 - 20". Anything missing yields "".
	 */
	private String createNoRelationName(DisjunctClassFilterModel disjunctClassFilterModel) {
		DisjunctClassFilterSetModel set = disjunctClassFilterModel.getDisjunctClassFilterSet();
		Map<String, AreaAttributeValueDescriptorModel> descriptorMap = getDescriptorMap();
		AreaAttributeValueDescriptorModel desc1 = descriptorMap.get(set.getKey1());
		String key2 = set.getKey2();
		AreaAttributeValueDescriptorModel desc2 = key2 == null ? null : descriptorMap.get(key2);
		if (desc1 != null) {
			if (desc2 == null) {
				// desc2 not given.
				switch (desc1.getAttributeValueType()) {
				case BOOLEAN:
					Boolean b = disjunctClassFilterModel.getBooleanValue1();
					if (b == null) {
						return "N/A";
					}
					return b ? "x" : "";
				case DATE:
					Long lowerLong = disjunctClassFilterModel.getLongValueMin1();
					Long upperLong = disjunctClassFilterModel.getLongValueMax1();
					if (lowerLong != null && upperLong != null) {
						Date lower = new Date(lowerLong);
						Date upper = new Date(upperLong);
						// SimpleDateFormat uses the JVM default time zone, so the same bounds can
						// print differently under another zone setting.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						return sdf.format(lower) + " - " + sdf.format(upper);
					}
					break;
				case FLOAT:
					Double lowerDouble = disjunctClassFilterModel.getFloatValueMin1();
					Double upperDouble = disjunctClassFilterModel.getFloatValueMax1();
					if (lowerDouble != null && upperDouble != null) {
						return PrimitiveUtil.formatDouble(lowerDouble, 5, true) + " - "
								+ PrimitiveUtil.formatDouble(upperDouble, 5, true);
					}
					break;
				case INTEGER:
					Integer lowerInt = disjunctClassFilterModel.getIntegerValueMin1();
					Integer upperInt = disjunctClassFilterModel.getIntegerValueMax1();
					if (lowerInt != null && upperInt != null) {
						return "" + lowerInt + " - " + upperInt;
					}
					break;
				case STATIC_CHOICE:
					String value = disjunctClassFilterModel.getStaticChoiceValue1();
					AreaStaticChoiceAttributeValueModel staticChoice = findStaticChoiceValue(desc1, value);
					if (staticChoice != null) {
						return staticChoice.getName();
					}
					break;
				default:
					break;
				}
			}
			else {
				// Integer bounds are read only when both descriptors are INTEGER; any other mix
				// reads the float bounds.
				boolean isInt = desc1.getAttributeValueType() == AttributeValueType.INTEGER
						&& desc2.getAttributeValueType() == AttributeValueType.INTEGER;
				String lower1 = null;
				String lower2 = null;
				String upper1 = null;
				String upper2 = null;
				if (isInt) {
					Integer iLower1 = disjunctClassFilterModel.getIntegerValueMin1();
					Integer iLower2 = disjunctClassFilterModel.getIntegerValueMin2();
					Integer iUpper1 = disjunctClassFilterModel.getIntegerValueMax1();
					Integer iUpper2 = disjunctClassFilterModel.getIntegerValueMax2();
					if (iLower1 != null && iLower2 != null && iUpper1 != null && iUpper2 != null) {
						lower1 = iLower1.toString();
						lower2 = iLower2.toString();
						upper1 = iUpper1.toString();
						upper2 = iUpper2.toString();
					}
				}
				else {
					Double dLower1 = disjunctClassFilterModel.getFloatValueMin1();
					Double dLower2 = disjunctClassFilterModel.getFloatValueMin2();
					Double dUpper1 = disjunctClassFilterModel.getFloatValueMax1();
					Double dUpper2 = disjunctClassFilterModel.getFloatValueMax2();
					if (dLower1 != null && dLower2 != null && dUpper1 != null && dUpper2 != null) {
						lower1 = PrimitiveUtil.formatDouble(dLower1, 5, true);
						lower2 = PrimitiveUtil.formatDouble(dLower2, 5, true);
						upper1 = PrimitiveUtil.formatDouble(dUpper1, 5, true);
						upper2 = PrimitiveUtil.formatDouble(dUpper2, 5, true);
					}
				}
				if (lower1 != null && lower2 != null && upper1 != null && upper2 != null) {
					return lower1 + " - " + upper1 + " & " + lower2 + " - " + upper2;
				}
			}
		}
		return "";
	}

	/**
	 * Returns the first choice whose value equals the given one. EqualsBuilder compares with
	 * equals and treats two nulls as equal, so a null value matches a choice whose value is null.
	 * When nothing matches, null is returned and the caller falls back to an empty label.
	 */
	private AreaStaticChoiceAttributeValueModel findStaticChoiceValue(AreaAttributeValueDescriptorModel desc1,
			String value) {
		for (AreaStaticChoiceAttributeValueModel staticChoice : desc1.iterableStaticChoiceValues()) {
			if (new EqualsBuilder().append(value, staticChoice.getValue()).isEquals()) {
				return staticChoice;
			}
		}
		return null;
	}

	/**
	 * Indexes filters by their (i, j) grid coordinates so buildLayout can look up each cell. That
	 * lookup builds a fresh key, so it depends on Tupel comparing by value.
	 */
	private Map<Tupel<Integer, Integer>, DisjunctClassFilterModel> sortDisjunctClassFilterModels(
			Iterable<DisjunctClassFilterModel> disjunctClassFilters) {
		Map<Tupel<Integer, Integer>, DisjunctClassFilterModel> map = new HashMap<Tupel<Integer, Integer>, DisjunctClassFilterModel>();
		for (DisjunctClassFilterModel filterModel : disjunctClassFilters) {
			map.put(new Tupel<Integer, Integer>(filterModel.getI(), filterModel.getJ()), filterModel);
		}
		return map;
	}

	/**
	 * Returns the filters whose boxes are ticked, in HashMap iteration order. Filters without a
	 * box, being inactive or in a non-markable pane, are never included.
	 */
	public Collection<DisjunctClassFilterModel> getSelectedDisjunctClassFilters() {
		List<DisjunctClassFilterModel> objectFilters = new LinkedList<DisjunctClassFilterModel>();
		for (Entry<DisjunctClassFilterModel, JCheckBox> entry : checkBoxes.entrySet()) {
			JCheckBox checkBox = entry.getValue();
			if (checkBox.isSelected()) {
				objectFilters.add(entry.getKey());
			}
		}
		return objectFilters;
	}

	/**
	 * Wraps one filter's new state in an event with this pane as source and passes it to every
	 * registered listener.
	 */
	protected void processFilterSelectionChanged(DisjunctClassFilterModel disjunctClassFilterModel, boolean selected) {
		fireDisjunctClassFilterLegendSelection(new DisjunctClassFilterLegendSelectionEvent(this,
				disjunctClassFilterModel, selected));
	}

	public void addPatternLegendSelectionListener(
			FilterLegendSelectionListener<?> patternLegendSelectionListener) {
		patternLegendSelectionListeners.add(patternLegendSelectionListener);
	}

	public void removePatternLegendSelectionListener(
			FilterLegendSelectionListener<?> patternLegendSelectionListener) {
		patternLegendSelectionListeners.remove(patternLegendSelectionListener);
	}

	/**
	 * Runs on the thread that changed the box, once per changed filter, so a bulk select sends one
	 * event for each filter.
	 */
	protected void fireDisjunctClassFilterLegendSelection(DisjunctClassFilterLegendSelectionEvent event) {
		for (FilterLegendSelectionListener<?> patternLegendSelectionListener : patternLegendSelectionListeners) {
			patternLegendSelectionListener.disjunctClassFilterSetChanged(event);
		}
	}

	/**
	 * Fetches all area attribute value descriptors through the model environment on the first call
	 * and keys them by getKey. Later calls reuse the cached map, and for duplicate keys the last
	 * fetched descriptor wins.
	 */
	private Map<String, AreaAttributeValueDescriptorModel> getDescriptorMap() {
		if (this.descriptorMap == null) {
			this.descriptorMap = new HashMap<String, AreaAttributeValueDescriptorModel>();
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = modelEnviroment
					.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
			for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : areaAttributeValueDescriptors) {
				descriptorMap.put(areaAttributeValueDescriptorModel.getKey(), areaAttributeValueDescriptorModel);
			}
		}
		return descriptorMap;
	}

	/**
	 * Acts only when its own box ends up ticked: it then sets every filter box to select and fires
	 * one event per filter. Unticking a master box changes nothing itself, and the closing resync
	 * restores it. For example, unticking select-all while all filters are ticked leaves it
	 * ticked.
	 */
	private class AllSelectionListener implements ActionListener {

		private JCheckBox box;

		private boolean select;

		public AllSelectionListener(JCheckBox box, boolean select) {
			this.box = box;
			this.select = select;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (allActionDisabled == false) {
				if (box.isSelected()) {
					allActionDisabled = true;
					// Raising the flag stops each filter box listener from firing again and
					// resyncing during the bulk change.
					for (Entry<DisjunctClassFilterModel, JCheckBox> entry : checkBoxes.entrySet()) {
						final JCheckBox sBox = entry.getValue();
						sBox.setSelected(select);
						processFilterSelectionChanged(entry.getKey(), select);
					}
					allActionDisabled = false;
				}
			}
			doAllSelectSelections();
		}
	}

}
