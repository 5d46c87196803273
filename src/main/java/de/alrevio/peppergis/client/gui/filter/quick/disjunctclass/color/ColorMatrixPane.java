/*
 * Shows a grid of colored cells, one for each combination of a class of a first attribute
 * (columns) with a class of an optional second attribute (rows), framed by header cells and a
 * corner cell that names the attributes. The grid is built in one of two ways. calculate derives
 * it from one or two distribution objects and a color flow, carrying over the alpha and active
 * state of cells that keep their index. fillValues rebuilds it from a stored filter set model.
 * Clicking a cell opens a chooser dialog that edits its color, alpha and active flag, and save
 * writes the grid back into the filter set model, but only when checkForSave reports a difference.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.DisjunctClassQuickFilterElement;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow.ColorFlowObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModelImpl;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Swing panel holding the color matrix; U is the descriptor model type carried by the quick filter
 * attributes it displays.
 */
public class ColorMatrixPane<U extends AttributeValueDescriptorModel> extends JPanel {
	private static final long serialVersionUID = -4451478653102636586L;
	/**
	 * Every cell, headers and corner included, is given this 15 by 15 pixel size.
	 */
	private static final int CELL_HEIGHT = 15;
	private static final int CELL_WIDTH = 15;
	/**
	 * Inner container for the whole grid, laid out with SpringLayout and shown inside a scroll
	 * pane.
	 */
	private JPanel panel;
	/**
	 * Indexed [column][row], that is [class of first attribute][class of second attribute]; it
	 * always has the same dimensions as classObjects, and save and checkForSave walk both arrays
	 * with the same indexes.
	 */
	private SingleColorPane[][] subPanels;
	/**
	 * Class bounds or values behind each cell, parallel to subPanels and built by
	 * calculateClassValues after preparePane has built the cells.
	 */
	private ClassObject[][] classObjects;
	/**
	 * Header cells of the top row, one per column, filled with class descriptions by
	 * calculateClassValues.
	 */
	private TitlePanel[] colHeaders;
	/**
	 * Header cells of the left column, one per row.
	 */
	private TitlePanel[] rowHeaders;
	/**
	 * Top-left cell, which receives the attribute names as its title.
	 */
	private TitlePanel corner;

	public ColorMatrixPane() {
		super(new BorderLayout());
		buildLayout();
	}

	/**
	 * The inner panel gets a fixed preferred size of 200 by 170 pixels and is placed, wrapped in a
	 * scroll pane, at the north of this panel's border layout.
	 */
	private void buildLayout() {
		this.panel = new JPanel();
		this.panel.setPreferredSize(new Dimension(200, 170));
		this.add(new JScrollPane(this.panel), BorderLayout.NORTH);
	}

	/**
	 * Empties the grid and drops both cell arrays; the header and corner fields are left pointing
	 * at the removed panels until the next build replaces them.
	 */
	public void clear() {
		this.panel.setVisible(false);
		this.panel.removeAll();
		this.subPanels = null;
		this.classObjects = null;
		this.panel.setVisible(true);
	}

	/**
	 * Rebuilds the grid from distributions: preparePane must run first because
	 * calculateClassValues writes into the corner and header panels that preparePane creates. The
	 * second distribution may be null for a single-attribute matrix. The panel is hidden during
	 * the rebuild and shown again afterwards.
	 */
	public void calculate(ColorMatrixDistributionObject<U> colorMatrixDistributionObject1,
			ColorMatrixDistributionObject<U> colorMatrixDistributionObject2,
			DisjunctClassFilterRelation relation,
			ColorFlowObject colorFlowObject) {
		this.panel.setVisible(false);
		preparePane(colorMatrixDistributionObject1, colorMatrixDistributionObject2, relation, colorFlowObject);
		calculateClassValues(colorMatrixDistributionObject1, colorMatrixDistributionObject2, relation);
		this.panel.invalidate();
		this.panel.setVisible(true);
	}

	private void preparePane(ColorMatrixDistributionObject<U> colorMatrixDistributionObject1,
			ColorMatrixDistributionObject<U> colorMatrixDistributionObject2,
			DisjunctClassFilterRelation relation,
			ColorFlowObject colorFlowObject) {
		// Columns come from the first distribution; rows come from the second only when it exists
		// and the relation is NO, otherwise there is one row. Example: 3 classes and 4 classes
		// with relation NO give a 3 by 4 grid; the same inputs with any other relation give 3 by
		// 1.
		int width = colorMatrixDistributionObject1.getClassCount();
		int height = colorMatrixDistributionObject2 == null || relation != DisjunctClassFilterRelation.NO ? 1
				: colorMatrixDistributionObject2.getClassCount();
		this.panel.removeAll();
		this.panel.setLayout(new SpringLayout());
		// The previous cells are kept so alpha and active state can be copied to cells at the same
		// index in the new grid.
		SingleColorPane[][] olds = this.subPanels;
		
		this.subPanels = new SingleColorPane[width][height];
		this.rowHeaders = new TitlePanel[height];
		this.colHeaders = new TitlePanel[width];
		// Components are added row by row, header row first, as makeCompactGrid expects; index 0
		// in either direction is a header, so cell (i, j) maps to class (i-1, j-1). Example: width
		// 3 and height 2 add 12 components: the corner, 3 column headers, then two rows that each
		// start with a row header.
		for (int j = 0; j < height + 1; j++) {
			for (int i = 0; i < width + 1; i++) {
				int ciIndex = i - 1;
				int cjIndex = j - 1;
				JPanel subPanel;
				
				if (i != 0 && j != 0) {
					SingleColorPane singleColorPane = new SingleColorPane();
					SingleColorPane old = null;
					// The old grid can be smaller than the new one, so only indexes inside it are
					// read; ciIndex and cjIndex are at least 0 here because header positions were
					// excluded.
					if (olds != null
							&& ciIndex < olds.length
							&& cjIndex < olds[ciIndex].length) {
						old = olds[ciIndex][cjIndex];
					}
					
					// The flow object picks the base color from the cell position and the grid
					// size.
					Color color = colorFlowObject.getColor(ciIndex, cjIndex, width, height);
					if (old != null)
					{
						Color oldColor = old.getColor();
						// Keeps the flow's red, green and blue but the old cell's alpha, so
						// transparency chosen in the dialog survives a recalculation.
						color = new Color(color.getRed(), color.getGreen(), color.getBlue(),oldColor.getAlpha());
						singleColorPane.setActive(old.isActive());
					}
					
					singleColorPane.setColor(color);
					
					// The listener stores only the indexes and reads the arrays at click time, so
					// it follows whichever grid is current.
					singleColorPane.addMouseListener(new PanelMouseListener(ciIndex, cjIndex));
					this.subPanels[ciIndex][cjIndex] = singleColorPane;
					subPanel = singleColorPane;
				} else if (i == 0 && j == 0)
				{
					this.corner = new TitlePanel();
					subPanel = this.corner;
					subPanel.setBorder(new LineBorder(Color.BLACK));
				} else {
					TitlePanel titlePanel = new TitlePanel();
					subPanel = titlePanel;
					// A header in column 0 labels row j-1; one in row 0 labels column i-1.
					if (i == 0) {
						this.rowHeaders[j-1] = titlePanel;
					}
					if (j == 0) {
						this.colHeaders[i-1] = titlePanel;
					}
					subPanel.setBorder(new LineBorder(Color.BLACK));
				}
				subPanel.setSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
				subPanel.setPreferredSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
				this.panel.add(subPanel);
			}
		}
		// Arranges (height + 1) rows by (width + 1) columns starting 10 pixels from the top-left
		// corner, with no gap between cells.
		SpringUtilities.makeCompactGrid(this.panel,
				height + 1, width + 1,
				10, 10, // initX, initY
				0, 0); // xPad, yPad
	}

	/**
	 * Builds the cells from stored filter models in the same row-by-row order as the distribution
	 * variant; the grid size comes from the array, width from its length and height from its first
	 * column. When noModels is true the panel is left empty and the cell and header arrays are set
	 * to null.
	 */
	private void preparePane(DisjunctClassFilterModel[][] disjunctClassFilterModels, boolean noModels) {
		this.panel.removeAll();
		if (!noModels) {
			int width = disjunctClassFilterModels.length;
			int height = disjunctClassFilterModels[0].length;
			this.panel.setLayout(new SpringLayout());
			this.subPanels = new SingleColorPane[width][height];
			this.rowHeaders = new TitlePanel[height];
			this.colHeaders = new TitlePanel[width];
			for (int j = 0; j < height + 1; j++) {
				for (int i = 0; i < width + 1; i++) {
					int ciIndex = i - 1;
					int cjIndex = j - 1;
					JPanel subPanel;
					
					if (i != 0 && j != 0) {
						SingleColorPane singleColorPane = new SingleColorPane();
						DisjunctClassFilterModel disjunctClassFilterModel = disjunctClassFilterModels[ciIndex][cjIndex];
						Color color;
						Boolean active;
						// A position without a stored model shows black and inactive.
						if (disjunctClassFilterModel == null) {
							color = Color.BLACK;
							active = false;
						} else {
							active = disjunctClassFilterModel.getActive();
							color = new Color(disjunctClassFilterModel.getRed(), disjunctClassFilterModel.getGreen(),
								disjunctClassFilterModel.getBlue(), disjunctClassFilterModel.getAlpha());
						}
						singleColorPane.setColor(color);
						singleColorPane.setActive(active);
						singleColorPane.addMouseListener(new PanelMouseListener(ciIndex, cjIndex));
						// Unlike the distribution variant, cells built from stored models also get
						// a black line border.
						singleColorPane.setBorder(new LineBorder(Color.BLACK));
						this.subPanels[ciIndex][cjIndex] = singleColorPane;
						subPanel = singleColorPane;
					} else if (i == 0 && j == 0)
					{
						this.corner = new TitlePanel();
						subPanel = this.corner;
						subPanel.setBorder(new LineBorder(Color.BLACK));
					} else {
						TitlePanel titlePanel = new TitlePanel();
						subPanel = titlePanel;
						if (i == 0) {
							this.rowHeaders[j-1] = titlePanel;
						}
						if (j == 0) {
							this.colHeaders[i-1] = titlePanel;
						}
						subPanel.setBorder(new LineBorder(Color.BLACK));
					}
					subPanel.setSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
					subPanel.setPreferredSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
					this.panel.add(subPanel);
				}
			}
			SpringUtilities.makeCompactGrid(this.panel,
					height + 1, width + 1,
					10, 10, // initX, initY
					0, 0); // xPad, yPad
		} else
		{
			this.subPanels = null;
			this.rowHeaders = null;
			this.colHeaders = null;
		}
	}

	/**
	 * Fills the corner title and the column and row headers, and builds classObjects for the
	 * distribution path. An attribute name comes from the message resolver when it has a special
	 * key, otherwise from its descriptor. One attribute puts its name in the first corner line;
	 * two give "X: name1", "/", "Y: name2".
	 */
	private void calculateClassValues(ColorMatrixDistributionObject<U> colorMatrixDistributionObject1,
			ColorMatrixDistributionObject<U> colorMatrixDistributionObject2,
			DisjunctClassFilterRelation relation) {
		String cornerText1 = "";
		String cornerText2 = "";
		String cornerText3 = "";
		DisjunctClassQuickFilterElement<U> attribute1 = colorMatrixDistributionObject1.getAttribute();
		// A second distribution present with a relation other than NO still yields two names in
		// the corner although the grid has a single row.
		DisjunctClassQuickFilterElement<U> attribute2 = colorMatrixDistributionObject2 == null ? null : colorMatrixDistributionObject2.getAttribute();
		SpecialAttributeValueKey specialKey1 = attribute1.getSpecialKey();
		String name1 = specialKey1 == null ? attribute1.getDescriptor().getName()
				: ModelEnviroment.getMessageResolver().resolveMessageForEnum(specialKey1);
		if (attribute2 == null) {
			cornerText1 = name1;
		} else {
			SpecialAttributeValueKey specialKey2 = attribute2.getSpecialKey();
			String name2 = specialKey2 == null ? attribute2.getDescriptor().getName()
					: ModelEnviroment.getMessageResolver().resolveMessageForEnum(specialKey2);
			cornerText1 = "X: " + name1;
			cornerText2 = "/";
			cornerText3 = "Y: " + name2;
		}
		this.corner.setTitle(cornerText1, cornerText2, cornerText3);
		
		int width = colorMatrixDistributionObject1.getClassCount();
		int height = colorMatrixDistributionObject2 == null || relation != DisjunctClassFilterRelation.NO ? 1
				: colorMatrixDistributionObject2.getClassCount();
		// Each column header receives its class description; the flag passed is true only for the
		// last column.
		this.classObjects = new ClassObject[width][height];
		for (int i = 0; i < width; i++) {
			SingleClassObject singleClassObject1 = createSingleClassObject(colorMatrixDistributionObject1, i);
			this.colHeaders[i].setTitle(singleClassObject1, i == width - 1);
			// Row headers are rewritten for every column with the same values; when there is a
			// single row, singleClassObject2 is null and so is the row header's title object.
			for (int j = height - 1; j >= 0; j--) {
				SingleClassObject singleClassObject2 = colorMatrixDistributionObject2 != null && relation == DisjunctClassFilterRelation.NO ? 
						createSingleClassObject(colorMatrixDistributionObject2, j) : null;
				this.rowHeaders[j].setTitle(singleClassObject2, j == height - 1);
				this.classObjects[i][j] = new ClassObject(singleClassObject1, singleClassObject2);
			}
		}
	}

	/**
	 * Maps a class index to its description by attribute type. BOOLEAN: index 1 is false, index 2
	 * is true, any other index gives a null value. DATE, FLOAT and INTEGER: the step list entry at
	 * index gives lower and upper bound. STATIC_CHOICE: the static choice at index. Any other type
	 * returns null.
	 */
	private SingleClassObject createSingleClassObject(ColorMatrixDistributionObject<U> colorMatrixDistributionObject, int index) {
		AttributeValueType attributeValueType = colorMatrixDistributionObject.getAttribute().getAttributeValueType();
		SingleClassObject singleClassObject = null;
		switch (attributeValueType) {
			case BOOLEAN:
			{
				Boolean bool = null;
				switch (index) {
					case 1:
						bool = false;
						break;
					case 2:
						bool = true;
						break;
				}
				singleClassObject = new SingleClassObject(bool);
				break;
			}
			case DATE:
			case FLOAT:
			case INTEGER:
			{
				// Example: with a step list of (0, 10), (10, 20), index 1 yields the class with
				// lower bound 10 and upper bound 20.
				Tupel<Comparable<?>, Comparable<?>> tupel = colorMatrixDistributionObject.getStepList().get(index);
				singleClassObject = new SingleClassObject(tupel.getElement1(), tupel.getElement2());
				break;
			}	
			case STATIC_CHOICE:
			{
				StaticChoiceAttributeModel staticChoiceAttributeModel = colorMatrixDistributionObject.getStaticChoice().get(index);
				singleClassObject = new SingleClassObject(staticChoiceAttributeModel);
				break;
			}
		}
		return singleClassObject;
	}

	public void fillValues(DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			DisjunctClassQuickFilterElement<U> attribute1, DisjunctClassQuickFilterElement<U> attribute2,
			Map<String, StaticChoiceAttributeModel> staticChoiceMap1, Map<String, StaticChoiceAttributeModel> staticChoiceMap2) {
		Integer classCount2 = disjunctClassFilterSetModel.getClassCount2();
		if (classCount2 == null) {
			classCount2 = 1;
		}
		// A null second class count means a single-attribute matrix with one row.
		DisjunctClassFilterModel[][] disjunctClassFilterModels = new DisjunctClassFilterModel[disjunctClassFilterSetModel.getClassCount1()][classCount2];
		boolean disjunctClassFiltersEmpty = disjunctClassFilterSetModel.isDisjunctClassFiltersEmpty();
		for (DisjunctClassFilterModel disjunctClassFilterModel : disjunctClassFilterSetModel.iterableDisjunctClassFilters())
		{
			disjunctClassFilterModels[disjunctClassFilterModel.getI()][disjunctClassFilterModel.getJ()] = disjunctClassFilterModel;
		}
		this.panel.setVisible(false);
		preparePane(disjunctClassFilterModels, disjunctClassFiltersEmpty);
		calculateClassValues(disjunctClassFilterSetModel, disjunctClassFilterModels, attribute1, attribute2, staticChoiceMap1, staticChoiceMap2, disjunctClassFiltersEmpty);
		this.panel.setVisible(true);
	}

	/**
	 * Builds classObjects and header titles from the stored models of the fillValues path. It
	 * reads type fields ending in 1 for the first attribute and 2 for the second. With relation NO
	 * the attribute's value type picks the fields. With any other relation the first set field
	 * wins in the order boolean, date pair, float pair, integer pair, static choice key. The
	 * corner text is built as in the distribution variant, with an empty first name when
	 * attribute1 is null.
	 */
	private void calculateClassValues(
			DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			DisjunctClassFilterModel[][] disjunctClassFilterModels, DisjunctClassQuickFilterElement<U> attribute1,
			DisjunctClassQuickFilterElement<U> attribute2, Map<String, StaticChoiceAttributeModel> staticChoiceMap1,
			Map<String, StaticChoiceAttributeModel> staticChoiceMap2, boolean noModels) {
		if (!noModels) {
			int width = disjunctClassFilterModels.length;
			int height = disjunctClassFilterModels[0].length;
			this.classObjects = new ClassObject[width][height];
			// A single timestamp is taken so every empty DATE position in this pass uses the same
			// default range.
			Date now = new Date();
			DisjunctClassFilterRelation relation = disjunctClassFilterSetModel.getRelation();
			String cornerText1 = "";
			String cornerText2 = "";
			String cornerText3 = "";
			String name1 = "";
			if (attribute1 != null)
			{
				SpecialAttributeValueKey specialKey1 = attribute1.getSpecialKey();
				name1 = specialKey1 == null ? attribute1.getDescriptor().getName()
					: ModelEnviroment.getMessageResolver().resolveMessageForEnum(specialKey1);
			}
			if (attribute2 == null) {
				cornerText1 = name1;
			} else {
				SpecialAttributeValueKey specialKey2 = attribute2.getSpecialKey();
				String name2 = specialKey2 == null ? attribute2.getDescriptor().getName()
						: ModelEnviroment.getMessageResolver().resolveMessageForEnum(specialKey2);
				cornerText1 = "X: " + name1;
				cornerText2 = "/";
				cornerText3 = "Y: " + name2;
			}
			this.corner.setTitle(cornerText1, cornerText2, cornerText3);
			// Without a first attribute, the type used for relation NO falls back to BOOLEAN.
			AttributeValueType attributeValueType = attribute1 == null ? AttributeValueType.BOOLEAN : 
				attribute1.getAttributeValueType();
			for (int i = 0; i < width; i++) {
				// Rows are visited from the last to the first, as in the distribution variant.
				for (int j = height - 1; j >= 0; j--) {
					DisjunctClassFilterModel disjunctClassFilterModel = disjunctClassFilterModels[i][j];
					SingleClassObject singleClassObject1 = null;
					switch (relation) {
						case NO:
							switch (attributeValueType) {
								case BOOLEAN:
								{
									// With relation NO, a position without a stored model gets
									// defaults: false, a date range from now to now, 0.0 to 0.0, 0
									// to 0, or the first static choice the map iterates over (null
									// for an empty map). Example: an INTEGER model with min 10 and
									// max 20 gives the class 10 to 20; no model gives 0 to 0.
									Boolean booleanValue = false;
									if (disjunctClassFilterModel != null)
									{
										booleanValue = disjunctClassFilterModel.getBooleanValue1();
									}
									singleClassObject1 = new SingleClassObject(booleanValue);
									break;
								}
								case DATE:
								{
									Date lowerDate = now;
									Date upperDate = now;
									if (disjunctClassFilterModel != null)
									{
										lowerDate = new Date(disjunctClassFilterModel.getLongValueMin1());
										upperDate = new Date(disjunctClassFilterModel.getLongValueMax1());
									}
									singleClassObject1 = new SingleClassObject(lowerDate, upperDate);
									break;
								}
								case FLOAT:
								{
									Double lowerFloat = 0.0;
									Double upperFloat = 0.0;
									if (disjunctClassFilterModel != null)
									{
										lowerFloat = disjunctClassFilterModel.getFloatValueMin1();
										upperFloat = disjunctClassFilterModel.getFloatValueMax1();
									}
									singleClassObject1 = new SingleClassObject(lowerFloat, upperFloat);
									break;
								}
								case INTEGER:
								{
									Integer lowerInt = 0;
									Integer upperInt = 0;
									if (disjunctClassFilterModel != null)
									{
										lowerInt = disjunctClassFilterModel.getIntegerValueMin1();
										upperInt = disjunctClassFilterModel.getIntegerValueMax1();
									}
									singleClassObject1 = new SingleClassObject(lowerInt, upperInt);
									break;
								}
								case STATIC_CHOICE:
								{
									StaticChoiceAttributeModel staticChoice;
									if (disjunctClassFilterModel == null) {
										staticChoice = staticChoiceMap1.isEmpty() ?
												null : staticChoiceMap1.values().iterator().next();
									} else {
										staticChoice = staticChoiceMap1.get(disjunctClassFilterModel.getStaticChoiceValue1());
									}
									singleClassObject1 = new SingleClassObject(staticChoice);
									break;
								}
							}
							break;
						// For other relations the stored fields alone decide the class; a missing
						// model or one with none of the fields set leaves singleClassObject1 null.
						default:
							if (disjunctClassFilterModel != null)
							{
								Boolean booleanValue = disjunctClassFilterModel.getBooleanValue1();
								Long lowerDate = disjunctClassFilterModel.getLongValueMin1();
								Long upperDate = disjunctClassFilterModel.getLongValueMax1();
								Double lowerFloat = disjunctClassFilterModel.getFloatValueMin1();
								Double upperFloat = disjunctClassFilterModel.getFloatValueMax1();
								Integer lowerInt = disjunctClassFilterModel.getIntegerValueMin1();
								Integer upperInt = disjunctClassFilterModel.getIntegerValueMax1();
								String staticChoiceKey = disjunctClassFilterModel.getStaticChoiceValue1();
								if (booleanValue != null)
								{
									singleClassObject1 = new SingleClassObject(booleanValue);
								} else if (lowerDate != null && upperDate != null)
								{
									singleClassObject1 = new SingleClassObject(new Date(lowerDate), new Date(upperDate));
								} else if (lowerFloat != null && upperFloat != null)
								{
									singleClassObject1 = new SingleClassObject(lowerFloat, upperFloat);
								} else if (lowerInt != null && upperInt != null)
								{
									singleClassObject1 = new SingleClassObject(lowerInt, upperInt);
								} else if (staticChoiceKey != null)
								{
									StaticChoiceAttributeModel staticChoice = staticChoiceMap1.get(staticChoiceKey);
									singleClassObject1 = new SingleClassObject(staticChoice);
								}
							}
							break;
					}
					// Each column header is rewritten once per row with the values of the current
					// cell.
					this.colHeaders[i].setTitle(singleClassObject1, i == width - 1);
					SingleClassObject singleClassObject2 = null;
					// Without a second attribute, singleClassObject2 stays null and the row
					// headers keep their untitled state.
					if (attribute2 != null)
					{
						switch (relation) {
							case NO:
								switch (attribute2.getAttributeValueType()) {
									case BOOLEAN:
									{
										Boolean booleanValue = false;
										if (disjunctClassFilterModel != null)
										{
											booleanValue = disjunctClassFilterModel.getBooleanValue2();
										}
										singleClassObject2 = new SingleClassObject(booleanValue);
										break;
									}
									case DATE:
									{
										Date lowerDate = now;
										Date upperDate = now;
										if (disjunctClassFilterModel != null)
										{
											lowerDate = new Date(disjunctClassFilterModel.getLongValueMin2());
											upperDate = new Date(disjunctClassFilterModel.getLongValueMax2());
										}
										singleClassObject2 = new SingleClassObject(lowerDate, upperDate);
										break;
									}
									case FLOAT:
									{
										Double lowerFloat = 0.0;
										Double upperFloat = 0.0;
										if (disjunctClassFilterModel != null)
										{
											lowerFloat = disjunctClassFilterModel.getFloatValueMin2();
											upperFloat = disjunctClassFilterModel.getFloatValueMax2();
										}
										singleClassObject2 = new SingleClassObject(lowerFloat, upperFloat);
										break;
									}
									case INTEGER:
									{
										Integer lowerInt = 0;
										Integer upperInt = 0;
										if (disjunctClassFilterModel != null)
										{
											lowerInt = disjunctClassFilterModel.getIntegerValueMin2();
											upperInt = disjunctClassFilterModel.getIntegerValueMax2();
										}
										singleClassObject2 = new SingleClassObject(lowerInt, upperInt);
										break;
									}
									case STATIC_CHOICE:
									{
										StaticChoiceAttributeModel staticChoice;
										if (disjunctClassFilterModel == null) {
											staticChoice = staticChoiceMap2.isEmpty() ?
													null : staticChoiceMap2.values().iterator().next();
										} else {
											staticChoice = staticChoiceMap2.get(disjunctClassFilterModel.getStaticChoiceValue2());
										}
										singleClassObject2 = new SingleClassObject(staticChoice);
										break;
									}
								}
								break;
							// Same field precedence as for the first attribute: boolean, date
							// pair, float pair, integer pair, static choice key.
							default:
								if (disjunctClassFilterModel != null)
								{
									Boolean booleanValue = disjunctClassFilterModel.getBooleanValue2();
									Long lowerDate = disjunctClassFilterModel.getLongValueMin2();
									Long upperDate = disjunctClassFilterModel.getLongValueMax2();
									Double lowerFloat = disjunctClassFilterModel.getFloatValueMin2();
									Double upperFloat = disjunctClassFilterModel.getFloatValueMax2();
									Integer lowerInt = disjunctClassFilterModel.getIntegerValueMin2();
									Integer upperInt = disjunctClassFilterModel.getIntegerValueMax2();
									String staticChoiceKey = disjunctClassFilterModel.getStaticChoiceValue2();
									if (booleanValue != null)
									{
										singleClassObject2 = new SingleClassObject(booleanValue);
									} else if (lowerDate != null && upperDate != null)
									{
										singleClassObject2 = new SingleClassObject(new Date(lowerDate), new Date(upperDate));
									} else if (lowerFloat != null && upperFloat != null)
									{
										singleClassObject2 = new SingleClassObject(lowerFloat, upperFloat);
									} else if (lowerInt != null && upperInt != null)
									{
										singleClassObject2 = new SingleClassObject(lowerInt, upperInt);
									} else if (staticChoiceKey != null)
									{
										StaticChoiceAttributeModel staticChoice = staticChoiceMap1.get(staticChoiceKey);
										singleClassObject2 = new SingleClassObject(staticChoice);
									}
								}
								break;
						}
					}
					// A row header is only retitled when a second class description exists.
					if (singleClassObject2 != null)
					{
						this.rowHeaders[j].setTitle(singleClassObject2, j == height - 1);
					}
					ClassObject classObject = new ClassObject(singleClassObject1, singleClassObject2);
					// A position without a stored model starts enabled; otherwise the stored
					// active flag is used.
					classObject.setEnabled(disjunctClassFilterModel == null ? true :
						disjunctClassFilterModel.getActive());
					this.classObjects[i][j] = classObject;
				}
			}
		} else {
			this.classObjects = null;
		}
	}

	/**
	 * Opens the color chooser for the cell at (i, j). OK on the dialog applies the chosen red,
	 * green and blue with the separately chosen alpha, copies the active flag to both the class
	 * object and the cell, and requests a repaint of the whole matrix within 10 milliseconds.
	 */
	private class PanelMouseListener extends MouseAdapter {
		private int i;
		private int j;
		public PanelMouseListener(int i, int j) {
			this.i = i;
			this.j = j;
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			SingleColorPane panel = subPanels[i][j];
			ClassObject classObject = classObjects[i][j];
			ColorMatrixChooserDialog colorMatrixChooserDialog = new ColorMatrixChooserDialog(
					SwingUtils.findWindowParent(ColorMatrixPane.this),panel.getColor(), 
					classObject.isEnabled()) {
						private static final long serialVersionUID = -2427326230360580567L;
						@Override
						protected void doOk(Color color, int alpha, boolean active) {
							Color nColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
							panel.setColor(nColor);
							classObject.setEnabled(active);
							panel.setActive(active);
							ColorMatrixPane.this.repaint(10L);
						}};
			colorMatrixChooserDialog.setVisible(true);
		}
	}

	/**
	 * Number of columns; this and getYSize need a built grid, since subPanels is null after clear
	 * or after an empty fillValues.
	 */
	public int getXSize() {
		return this.subPanels.length;
	}

	/**
	 * Number of rows, taken from the first column, as all columns share one length.
	 */
	public int getYSize() {
		return this.subPanels[0].length;
	}

	/**
	 * Returns null instead of failing when there is no grid or an index lies outside it.
	 */
	public Color getColorAt(int x, int y) {
		if (subPanels != null && x >= 0 && x < this.subPanels.length
				&& y >= 0 && y < this.subPanels[x].length) {
			SingleColorPane singleColorPane = this.subPanels[x][y];
			return singleColorPane.getColor();
		}
		return null;
	}

	/**
	 * Writes the grid back into the filter set, but only if checkForSave finds a difference. The
	 * stored filters are deleted and cleared first, then one new model is created per cell with
	 * its position, color, active flag and class values. With no grid and a non-empty set, the
	 * stored filters are just removed.
	 */
	public void save(DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		if (checkForSave(disjunctClassFilterSetModel))
		{
			for (DisjunctClassFilterModel disjunctClassFilterModel : disjunctClassFilterSetModel.iterableDisjunctClassFilters())
			{
				disjunctClassFilterModel.delete();
			}
			disjunctClassFilterSetModel.clearDisjunctClassFilters();
	
			if (this.subPanels != null) {
				for (int i = 0; i < this.subPanels.length; i++)
				{
					for (int j = 0; j < this.subPanels[i].length; j++)
					{
						SingleColorPane singleColorPane = this.subPanels[i][j];
						ClassObject classObject = this.classObjects[i][j];
						SingleClassObject singleClassObject1 = classObject.getSingleClassObject1();
						SingleClassObject singleClassObject2 = classObject.getSingleClassObject2();
						Color color = singleColorPane.getColor();
						DisjunctClassFilterModel disjunctClassFilterModel = new DisjunctClassFilterModelImpl();
						disjunctClassFilterModel.setActive(singleColorPane.isActive());
						disjunctClassFilterModel.setAlpha(color.getAlpha());
						disjunctClassFilterModel.setBlue(color.getBlue());
						disjunctClassFilterModel.setBooleanValue1(singleClassObject1.getBool());
						disjunctClassFilterModel.setBooleanValue2(singleClassObject2 == null ?
								null : singleClassObject2.getBool());
						disjunctClassFilterModel.setDisjunctClassFilterSet(disjunctClassFilterSetModel);
						Comparable<?> max1 = singleClassObject1.getMax();
						Comparable<?> min1 = singleClassObject1.getMin();
						Comparable<?> max2 = singleClassObject2 == null ?
								null : singleClassObject2.getMax();
						Comparable<?> min2 = singleClassObject2 == null ?
								null : singleClassObject2.getMin();
						// Bounds are stored by runtime type: Double into the float fields, Integer
						// into the integer fields, Date as milliseconds into the long fields.
						// Fields of the other types stay unset. Example: cell (2, 0) with integer
						// class 10 to 20 sets I 2, J 0, integer min1 10 and integer max1 20,
						// leaving the float and long fields untouched.
						if (max1 instanceof Double)
						{
							disjunctClassFilterModel.setFloatValueMax1((Double) max1);
						}
						if (max2 instanceof Double)
						{
							disjunctClassFilterModel.setFloatValueMax2((Double)max2);
						}
						if (min1 instanceof Double)
						{
							disjunctClassFilterModel.setFloatValueMin1((Double)min1);
						}
						if (min2 instanceof Double)
						{
							disjunctClassFilterModel.setFloatValueMin2((Double)min2);
						}
						disjunctClassFilterModel.setGreen(color.getGreen());
						disjunctClassFilterModel.setI(i);
						if (max1 instanceof Integer)
						{
							disjunctClassFilterModel.setIntegerValueMax1((Integer) max1);
						}
						if (max2 instanceof Integer)
						{
							disjunctClassFilterModel.setIntegerValueMax2((Integer) max2);
						}
						if (min1 instanceof Integer)
						{
							disjunctClassFilterModel.setIntegerValueMin1((Integer) min1);
						}
						if (min2 instanceof Integer)
						{
							disjunctClassFilterModel.setIntegerValueMin2((Integer) min2);
						}
						disjunctClassFilterModel.setJ(j);
						if (max1 instanceof Date)
						{
							disjunctClassFilterModel.setLongValueMax1(((Date)max1).getTime());
						}
						if (max2 instanceof Date)
						{
							disjunctClassFilterModel.setLongValueMax2(((Date)max2).getTime());
						}
						if (min1 instanceof Date)
						{
							disjunctClassFilterModel.setLongValueMin1(((Date)min1).getTime());
						}
						if (min2 instanceof Date)
						{
							disjunctClassFilterModel.setLongValueMin2(((Date)min2).getTime());
						}
						disjunctClassFilterModel.setRed(color.getRed());
						// A static choice is stored by its value; the second value is only set
						// when a second class description exists.
						StaticChoiceAttributeModel staticChoice = singleClassObject1.getStaticChoice();
						disjunctClassFilterModel.setStaticChoiceValue1(staticChoice == null ?
								null : staticChoice.getValue());
						if (singleClassObject2 != null) {
							staticChoice = singleClassObject2.getStaticChoice();
							disjunctClassFilterModel.setStaticChoiceValue2(staticChoice == null ?
									null : staticChoice.getValue());
						}
					}
				}
			}
		}
	}

	/**
	 * Reports whether the grid differs from the stored filters. Stored filters are keyed by their
	 * (I, J) pair and each cell is compared with the one at its index. The result is true as soon
	 * as a cell has no stored filter or any compared field differs, and false when every cell
	 * matches. Without a grid, there is a change exactly when the set still holds filters.
	 */
	private boolean checkForSave(DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		Map<Tupel<Integer, Integer>, DisjunctClassFilterModel> filterMap = 
				new HashMap<>();
		disjunctClassFilterSetModel.iterableDisjunctClassFilters()
			.forEach(c -> filterMap.put(new Tupel<>(c.getI(), c.getJ()), c));
		if (this.subPanels != null) {
			for (int i = 0; i < this.subPanels.length; i++)
			{
				for (int j = 0; j < this.subPanels[i].length; j++)
				{
					SingleColorPane singleColorPane = this.subPanels[i][j];
					ClassObject classObject = this.classObjects[i][j];
					SingleClassObject singleClassObject1 = classObject.getSingleClassObject1();
					SingleClassObject singleClassObject2 = classObject.getSingleClassObject2();
					Color color = singleColorPane.getColor();
					DisjunctClassFilterModel disjunctClassFilterModel = filterMap.get(new Tupel<>(i, j));
					if (disjunctClassFilterModel == null)
					{
						return true;
					}
					EqualsBuilder equalsBuilder = new EqualsBuilder();
					// First pass compares the active flag, the color channels and the two boolean
					// values; EqualsBuilder treats two nulls as equal. Example: a stored alpha of
					// 255 against a cell alpha of 128 makes isEquals false and the method returns
					// true.
					equalsBuilder.append(disjunctClassFilterModel.getActive(), Boolean.valueOf(singleColorPane.isActive()))
						.append(disjunctClassFilterModel.getAlpha(), Integer.valueOf(color.getAlpha()))
						.append(disjunctClassFilterModel.getAlpha(), Integer.valueOf(color.getAlpha()))
						.append(disjunctClassFilterModel.getBlue(), Integer.valueOf(color.getBlue()))
						.append(disjunctClassFilterModel.getRed(), Integer.valueOf(color.getRed()))
						.append(disjunctClassFilterModel.getGreen(), Integer.valueOf(color.getGreen()))
						.append(disjunctClassFilterModel.getBooleanValue1(), singleClassObject1.getBool())
						.append(disjunctClassFilterModel.getBooleanValue2(), singleClassObject2 == null ?
								null : singleClassObject2.getBool());
					if (!equalsBuilder.isEquals())
					{
						return true;
					}
					Comparable<?> max1 = singleClassObject1.getMax();
					Comparable<?> min1 = singleClassObject1.getMin();
					Comparable<?> max2 = singleClassObject2 == null ?
							null : singleClassObject2.getMax();
					Comparable<?> min2 = singleClassObject2 == null ?
							null : singleClassObject2.getMin();
					// A fresh builder for the bounds; each field whose type does not match the
					// class bound is compared with null, so a stored value left in such a field
					// also counts as a change.
					equalsBuilder = new EqualsBuilder();
					if (max1 instanceof Double)
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMax1(), max1);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMax1(), null);	
					}
					if (max2 instanceof Double)
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMax2(), max2);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMax2(), null);
					}
					if (min1 instanceof Double)
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMin1(), min1);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMin1(), null);
					}
					if (min2 instanceof Double)
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMin2(), min2);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getFloatValueMin2(), null);	
					}
					if (max1 instanceof Integer)
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMax1(), max1);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMax1(), null);
					}
					if (max2 instanceof Integer)
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMax2(), max2);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMax2(), null);
					}
					if (min1 instanceof Integer)
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMin1(), min1);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMin1(), null);
					}
					if (min2 instanceof Integer)
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMin2(), min2);
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getIntegerValueMin2(), null);
					}
					// Dates are compared by their millisecond value, the same form save writes
					// into the long fields.
					if (max1 instanceof Date)
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMax1(), Long.valueOf(((Date)max1).getTime()));
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMax1(), null);
					}
					if (max2 instanceof Date)
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMax2(), Long.valueOf(((Date)max2).getTime()));
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMax2(), null);
					}
					if (min1 instanceof Date)
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMin1(), Long.valueOf(((Date)min1).getTime()));
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMin1(), null);
					}
					if (min2 instanceof Date)
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMin2(), Long.valueOf(((Date)min2).getTime()));
					} else
					{
						equalsBuilder.append(disjunctClassFilterModel.getLongValueMin2(), null);
					}
					// Static choices are compared by value; with no second class description, the
					// stored second value must be null to match.
					StaticChoiceAttributeModel staticChoice = singleClassObject1.getStaticChoice();
					equalsBuilder.append(disjunctClassFilterModel.getStaticChoiceValue1(), staticChoice == null ?
							null : staticChoice.getValue());	
					staticChoice = null;
					if (singleClassObject2 != null) {
						staticChoice = singleClassObject2.getStaticChoice();
					}
					equalsBuilder.append(disjunctClassFilterModel.getStaticChoiceValue2(), staticChoice == null ?
							null : staticChoice.getValue());
					if (!equalsBuilder.isEquals())
					{
						return true;
					}
				}
			}
			return false;
		} else {
			return !disjunctClassFilterSetModel.isDisjunctClassFiltersEmpty();
		}
	}
}
