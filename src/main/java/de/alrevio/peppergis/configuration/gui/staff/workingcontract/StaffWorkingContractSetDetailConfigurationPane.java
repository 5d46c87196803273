/*
 * Edits one text set. A top block holds six single-line fields plus a multi-line employer text;
 * below it sits a nested editable list of the set's text elements, each edited by a
 * StaffWorkingContractTextElementConfigurationPane. setValue remembers the model, copies its texts
 * into the fields and hands its elements to the nested list. adaptValuesToModel writes the fields
 * back and then lets the nested list push its own edits. The list keeps each element's sortOrder
 * equal to its list position on every add, remove and reorder, so the stored order follows what
 * the user sees.
 */
package de.alrevio.peppergis.configuration.gui.staff.workingcontract;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextElementModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextElementModelImpl;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextSetModel;
import de.alrevio.peppergis.type.staff.StaffWorkingContractAttachmentType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.JTextComponent;

import org.ralsarix.util.datatypes.Tupel;

public class StaffWorkingContractSetDetailConfigurationPane extends JPanel implements EditableSubComponent<StaffWorkingContractTextSetModel> {
	
	private static final long serialVersionUID = -1261626927656271739L;
	
	private JTextField name;
	private JTextField topHeader;
	private JTextField headerLeft;
	private JTextField headerRight;
	private JTextField employerShort;
	private JTextField employeeShort;
	private JTextArea employer;
	private AbstractEditableJListWithEditPane<StaffWorkingContractTextElementModel> elements;
	private boolean editable = true;
	/**
	 * The set currently shown. New elements created in the nested list are linked to it, so after
	 * clear() or setValue(null) new elements get a null set.
	 */
	private StaffWorkingContractTextSetModel model;
	
	public StaffWorkingContractSetDetailConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		Component topComponent = createTopComponent();
		add(topComponent, BorderLayout.NORTH);
		
		// Elements of the nested list are text elements of the current set, not text sets.
		elements = new AbstractEditableJListWithEditPane<StaffWorkingContractTextElementModel>(modelEnviroment) {

			private static final long serialVersionUID = 5806007819825486373L;

			@Override
			protected EditableSubComponent<StaffWorkingContractTextElementModel> createEditComponent(ModelEnviroment modelEnviroment) {
				return new StaffWorkingContractTextElementConfigurationPane(modelEnviroment);
			}

			@Override
			protected void remove(StaffWorkingContractTextElementModel t) {
				// The element is unlinked from its set first; then each of its text-brick
				// relations is unlinked and deleted; the element itself is deleted last.
				t.setStaffWorkingContractTextSet(null);
				CollectionUtil.iterableToList(t.iterableTextBricks()).forEach(tb -> {
					tb.setStaffWorkingContractTextElement(null);
					tb.setTextBrick(null);
					tb.delete();
				});
				t.delete();
			}

			@Override
			protected String getStringRepresentation(StaffWorkingContractTextElementModel t) {
				String s = t.getName();
				
				// Only PDF_ATTACHMENT changes the label, for example "Intro" becomes "Intro
				// (PDF)". Every other type shows the bare name.
				switch(t.getAttachmentType()) {
				case PDF_ATTACHMENT: s = s + " (PDF)"; break;
				default:
				}
				
				return s;
			}
			
			@Override
			protected Tupel<StaffWorkingContractTextElementModel, Integer> createNewElement() {
				StaffWorkingContractTextElementModel model = new StaffWorkingContractTextElementModelImpl();
				
				model.setAttachmentType(StaffWorkingContractAttachmentType.DEFAULT);
				model.setBigTitle("");
				model.setName("");
				model.setSmallTitle("");
				// The outer pane's model field, not the local variable, supplies the owning set.
				model.setStaffWorkingContractTextSet(StaffWorkingContractSetDetailConfigurationPane.this.model);
				
				return new Tupel<>(model, null);
			};

			@Override
			protected void reorder() {
				// After the base reorder, sortOrder is rewritten as the list index. For example,
				// three elements become 0, 1 and 2; moving the last to the top gives it 0 and
				// shifts the others to 1 and 2.
				super.reorder();

				// keep the sort order in line with the list position
				int i = 0;
				List<StaffWorkingContractTextElementModel> elements = getElements();
				for(StaffWorkingContractTextElementModel e : elements) e.setSortOrder(i++); 
			}

			@Override
			public void addElement(StaffWorkingContractTextElementModel t) {
				super.addElement(t);
				// Renumbering here gives an appended element the next index, for example 3 after 0
				// to 2.
				reorder();
			}

			@Override
			protected void doAfterRemove() {
				super.doAfterRemove();

				// Renumbering after a removal closes the gap. Removing the element at 0 from 0, 1,
				// 2 leaves 0, 1.
				reorder();
			}
			
		};
		add(elements, BorderLayout.CENTER);
	}

	private Component createTopComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		
		// Both unifiers also receive the employer label added further down. Because unifyWidth
		// runs only at the end, that label lines up with the block panel's labels.
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();
		
		{
			Tupel<JPanel, JLabel[]> tupel = SwingUtils.buildBlockPanel(
					new String[] {
							"messages.default.name",
							"messages.staff.workingContract.textSet.topHeader",
							"messages.staff.workingContract.textSet.headerLeft",
							"messages.staff.workingContract.textSet.headerRight",
							"messages.staff.workingContract.textSet.employerShort",
							"messages.staff.workingContract.textSet.employeeShort"
					},
					new Component[] {
							name = new JTextField(),
							topHeader = new JTextField(),
							headerLeft = new JTextField(),
							headerRight = new JTextField(),
							employerShort = new JTextField(),
							employeeShort = new JTextField()
					},
					ModelEnviroment.getMessageResolver(),
					5, 5, 5, 5,
					labelUnifier, compUnifier, 2
			);
			JPanel topPanel = tupel.getElement1();
			
			// The six fields and their labels are forced to one common height so the rows line up.
			HeightUnifier heightUnifier = new HeightUnifier();
			heightUnifier.addAll(Arrays.asList(new Component[] {name, topHeader, headerLeft, headerRight, employerShort, employeeShort}));
			heightUnifier.addAll(Arrays.asList(tupel.getElement2()));
			heightUnifier.unifyHeight();
			
			panel.add(topPanel, BorderLayout.NORTH);
		}
		
		{
			JPanel centerPanel = new JPanel(new SpringLayout());
			
			JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.workingContract.textSet.employerText"));
			label.setVerticalAlignment(JLabel.TOP);
			labelUnifier.add(label);
			centerPanel.add(label);
			
			employer = new JTextArea(5, 20);
			centerPanel.add(new JScrollPane(employer));
			
			// Lays the employer label and its scroll pane out as one row of two cells.
			PeppergisGuiConstants.makeCompactGrid(centerPanel, 1, 2);
			
			panel.add(centerPanel, BorderLayout.CENTER);
		}
		
		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();
		
		return panel;
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		
		Arrays.asList(new JTextComponent[] {name, topHeader, headerLeft, headerRight, employerShort, employeeShort, employer}).forEach(c -> c.setEditable(b));
		elements.setEditable(b);
	}

	@Override
	public void clear() {
		model = null;
		Arrays.asList(new JTextComponent[] {name, topHeader, headerLeft, headerRight, employerShort, employeeShort, employer}).forEach(c -> c.setText(""));
		elements.clear();
	}

	@Override
	public void setValue(StaffWorkingContractTextSetModel t) {
		model = t;
		
		if(t == null) {
			clear();
		} else {
			name.setText(t.getName());
			topHeader.setText(t.getTopHeader());
			headerLeft.setText(t.getHeaderLeft());
			headerRight.setText(t.getHeaderRight());
			employerShort.setText(t.getEmployerShort());
			employeeShort.setText(t.getEmployeeShort());
			employer.setText(t.getEmployer());
			// Moves the caret to the start so a long employer text is shown from its top rather
			// than its end.
			employer.setCaretPosition(0);
			
			// Replaces the nested list's contents with this set's elements.
			elements.setElements(t.iterableElements());
		}
		
	}

	@Override
	public void adaptValuesToModel(StaffWorkingContractTextSetModel t) throws UpdateFailedException {
		t.setName(name.getText());
		t.setTopHeader(topHeader.getText());
		t.setHeaderLeft(headerLeft.getText());
		t.setHeaderRight(headerRight.getText());
		t.setEmployerShort(employerShort.getText());
		t.setEmployeeShort(employeeShort.getText());
		t.setEmployer(employer.getText());
		
		// Element edits are written only after the set's own fields.
		elements.adaptValuesToModel();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
