/*
 * Edits one text element. The name and attachment type sit on top, and a CardLayout below switches
 * between a default card (big and small title, signature city, employer signature and an ordered
 * text-brick chooser) and a PDF card. A listener on the type combo box keeps the visible card in
 * step with the selection. setValue loads the element, ordering its brick relations by sortOrder.
 * adaptValuesToModel writes back only the values of the selected type, nulling the other type's
 * values: in default mode it reconciles brick relations with the chooser, and in PDF mode it
 * deletes them.
 */
package de.alrevio.peppergis.configuration.gui.staff.workingcontract;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.FileBasedPdfValuePane;
import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickRelationModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickRelationModelImpl;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextElementModel;
import de.alrevio.peppergis.type.staff.StaffWorkingContractAttachmentType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

public class StaffWorkingContractTextElementConfigurationPane extends JPanel implements EditableSubComponent<StaffWorkingContractTextElementModel> {

	private static final long serialVersionUID = 6172024082760402223L;
	
	private EnumComboBox<StaffWorkingContractAttachmentType> attachmentType;
	private JTextField bigTitle;
	private JTextField smallTitle;
	private JTextField signatureCity;
	private JTextField signatureEmployer;
	private JTextField name;
	private TwoListChooserPane<StaffWorkingContractTextBrickModel> textBricks;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private FileBasedPdfValuePane fileBasedPdfValuePane;
	private boolean editable;
	
	public StaffWorkingContractTextElementConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();
		
		{
			JPanel topPanel = SwingUtils.buildBlockPanel(
					new String[] {
							"messages.default.name",
							StaffWorkingContractAttachmentType.class.getName()
					},
					new Component[] {
							name = new JTextField(),
							attachmentType = new EnumComboBox<>(StaffWorkingContractAttachmentType.class, false)
					},
					ModelEnviroment.getMessageResolver(),
					5, 5, 5, 5,
					labelUnifier, compUnifier
			).getElement1();
			add(topPanel, BorderLayout.NORTH);
		}
		
		{
			// The cards are keyed by the enum constant names, so cardLayout.show(cardPanel,
			// type.name()) selects the card for any type.
			cardPanel = new JPanel(cardLayout = new CardLayout());
			
			{
				JPanel panel = createDefaultPanel(labelUnifier, compUnifier, modelEnviroment);
				
				cardPanel.add(panel, StaffWorkingContractAttachmentType.DEFAULT.name());
			}
			
			{
				JPanel panel = createPdfPanel(labelUnifier, compUnifier, modelEnviroment);
				
				cardPanel.add(panel, StaffWorkingContractAttachmentType.PDF_ATTACHMENT.name());
			}
			
			cardLayout.show(cardPanel, StaffWorkingContractAttachmentType.DEFAULT.name());
			
			add(cardPanel, BorderLayout.CENTER);
		}
		
		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();
		
		// show the card matching the selected attachment type
		attachmentType.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Reads the combo box's current selection rather than the event's item, so every
				// event shows the card for whatever is now selected.
				StaffWorkingContractAttachmentType attachmentType = StaffWorkingContractTextElementConfigurationPane.this.attachmentType.getSelectedValue();
				
				cardLayout.show(cardPanel, attachmentType.name());
			}
		});
	}
	
	private JPanel createPdfPanel(WidthUnifier labelUnifier, WidthUnifier compUnifier, ModelEnviroment modelEnviroment) {
		JPanel panel = new JPanel(new BorderLayout());
		
		{
			JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.pdf"));
			// Added to the shared label unifier so the PDF label has the same width as the labels
			// of the other card.
			labelUnifier.add(label);
			panel.add(label, BorderLayout.WEST);
		}
		
		{
			fileBasedPdfValuePane = new FileBasedPdfValuePane();
			panel.add(SwingUtils.westify(fileBasedPdfValuePane), BorderLayout.CENTER);
		}
		
		return SwingUtils.northify(panel);
	}

	private JPanel createDefaultPanel(WidthUnifier labelUnifier, WidthUnifier compUnifier, ModelEnviroment modelEnviroment)  {
		JPanel topPanel = SwingUtils.buildBlockPanel(
				new String[] {
						"messages.staff.workingContract.textElement.bigTitle",
						"messages.staff.workingContract.textElement.smallTitle",
						"address.city",
						"messages.staff.workingContract.textSet.employerSignature"
				},
				new Component[] {
						bigTitle = new JTextField(),
						smallTitle = new JTextField(),
						signatureCity = new JTextField(),
						signatureEmployer = new JTextField(),
				},
				ModelEnviroment.getMessageResolver(),
				5, 5, 5, 5,
				labelUnifier, compUnifier
		).getElement1();
		
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.textBricks"));
		label.setVerticalAlignment(JLabel.TOP);
		labelUnifier.add(label);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(label, BorderLayout.WEST);
		
		// The chooser's source list is fetched once, when the pane is built. clear and setValue
		// reuse it through getSourceElements, so bricks added later are not offered.
		textBricks = new TwoListChooserPane<StaffWorkingContractTextBrickModel>(modelEnviroment.getAllCaller().getStaffCaller().fetchAllTextBricks(), true, true) {
			
			private static final long serialVersionUID = -1280087524045680333L;

			@Override
			protected String getStringRepresentation(StaffWorkingContractTextBrickModel t) {
				return t.getName();
			}
		};
		centerPanel.add(textBricks, BorderLayout.CENTER);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(topPanel, BorderLayout.NORTH);
		panel.add(centerPanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	@Override
	public void setEditable(boolean b) {
		editable = b;
		
		Arrays.asList(name, bigTitle, smallTitle, signatureCity, signatureEmployer).forEach(t -> t.setEditable(b));
		attachmentType.setEnabled(b);
		textBricks.setEditable(b);
		fileBasedPdfValuePane.setEditable(b);
	}

	@Override
	public void clear() {
		// Besides emptying the fields, the chooser keeps its full source list with an empty
		// selection, and the PDF value is set to null.
		attachmentType.setSelectedValue(StaffWorkingContractAttachmentType.DEFAULT);
		Arrays.asList(name, bigTitle, smallTitle, signatureCity, signatureEmployer).forEach(t -> t.setText(""));
		textBricks.setElements(textBricks.getSourceElements(), Collections.emptyList());
		fileBasedPdfValuePane.setValue(null);
	}

	@Override
	public void setValue(StaffWorkingContractTextElementModel t) {
		if(t == null) {
			clear();
		} else {
			name.setText(t.getName());
			bigTitle.setText(StringUtil.nullToEmpty(t.getBigTitle()));
			smallTitle.setText(StringUtil.nullToEmpty(t.getSmallTitle()));
			signatureCity.setText(StringUtil.nullToEmpty(t.getSignatureCity()));
			signatureEmployer.setText(StringUtil.nullToEmpty(t.getSignatureEmployer()));
			
			StaffWorkingContractAttachmentType attachmentType = t.getAttachmentType();
			this.attachmentType.setSelectedValue(attachmentType);
			{
				// Relations are sorted by ascending sortOrder and mapped to their bricks. For
				// example, relations with sort orders 2, 0, 1 give a selection in the order of the
				// relations numbered 0, 1, 2.
				List<StaffWorkingContractTextBrickModel> selection = StreamSupport.stream(t.iterableTextBricks().spliterator(), false)
						.sorted((tb1, tb2) -> new ComparatorBuilder().append(tb1.getSortOrder(), tb2.getSortOrder()).compare())
						.map(tb -> tb.getTextBrick())
						.collect(Collectors.toList())
				;
				textBricks.setElements(textBricks.getSourceElements(), selection);
			}
			
			fileBasedPdfValuePane.setValue(t.getPlainPdf());
			
			// Shows the card explicitly, so it matches the loaded type even if selecting the value
			// in the combo box did not notify the listener.
			cardLayout.show(cardPanel, attachmentType.name());
		}
	}

	@Override
	public void adaptValuesToModel(StaffWorkingContractTextElementModel t) throws UpdateFailedException {
		t.setName(name.getText());
		
		StaffWorkingContractAttachmentType attachmentType = this.attachmentType.getSelectedValue();
		t.setAttachmentType(attachmentType);
		
		// Values that the selected type doesn't use stay null and are written that way. Switching
		// an element to PDF therefore erases its titles and signatures, and switching to default
		// erases its PDF.
		String bigTitle = null;
		String smallTitle = null;
		String signatureCity = null;
		String signatureEmployer = null;
		byte[] pdf = null;
		
		// Brick relations follow the type as well: default reconciles them with the chooser, PDF
		// deletes them all, and any other type leaves them untouched.
		switch(attachmentType) {
		case DEFAULT: 
			bigTitle = this.bigTitle.getText();
			smallTitle = this.smallTitle.getText();
			signatureCity = this.signatureCity.getText();
			signatureEmployer = this.signatureEmployer.getText();
			
			adaptTextBricks(t);
			
			break;
		case PDF_ATTACHMENT:
			
			pdf = fileBasedPdfValuePane.getValue();
			
			clearTextBricks(t);
			
			break;
		default:
			break;
		}
		
		t.setBigTitle(bigTitle);
		t.setSmallTitle(smallTitle);
		t.setSignatureCity(signatureCity);
		t.setSignatureEmployer(signatureEmployer);
		t.setPlainPdf(pdf);
	}

	private void clearTextBricks(StaffWorkingContractTextElementModel t) {
		// Each relation is unlinked from both the element and its brick before being deleted.
		CollectionUtil.iterableToList(t.iterableTextBricks()).forEach(tbr -> {
			tbr.setStaffWorkingContractTextElement(null);
			tbr.setTextBrick(null);
			tbr.delete();
		});
	}

	private void adaptTextBricks(StaffWorkingContractTextElementModel t) {
		// A deleted element gets no relation changes at all.
		if(!t.isDeleted()) {
			// existing relations grouped by text brick, reused for the selection; leftovers get deleted
			Map<StaffWorkingContractTextBrickModel, List<StaffWorkingContractTextBrickRelationModel>> setMap = new HashMap<>();
			
			// Relations are grouped by brick into lists, because one brick can be linked to this
			// element more than once.
			t.iterableTextBricks().forEach(r -> {
				StaffWorkingContractTextBrickModel textBrick = r.getTextBrick();
				
				List<StaffWorkingContractTextBrickRelationModel> c = setMap.get(textBrick);
				
				if(c == null) {
					c = new LinkedList<>();
					setMap.put(textBrick, c);
				}
				
				c.add(r);
			});
			
			List<StaffWorkingContractTextBrickModel> selected = textBricks.getSelectedElements();
			int i = 0;
			// Each selected brick takes the first unused existing relation for that brick, or a
			// new relation linked to this element and brick, and the relation's sortOrder is set
			// to its chooser position. For example, with existing relations for A and B and a
			// selection of B then C, B's relation is reused with 0, a new relation for C gets 1,
			// and A's relation is left over. If A is selected twice with only one stored relation,
			// the second selection gets a new relation.
			for(StaffWorkingContractTextBrickModel tb : selected) {
				List<StaffWorkingContractTextBrickRelationModel> col = setMap.get(tb);
				
				StaffWorkingContractTextBrickRelationModel rel;
				if(col == null || col.isEmpty()) {
					rel = new StaffWorkingContractTextBrickRelationModelImpl();
					rel.setStaffWorkingContractTextElement(t);
					rel.setTextBrick(tb);
				} else rel = col.remove(0);
				
				rel.setSortOrder(i);
				i++;
			}
			
			// Relations still in the map after the loop were not chosen. They are unlinked and
			// deleted, so the stored relations match the selection exactly.
			setMap.values().stream().flatMap(l -> l.stream()).forEach(r -> {
				r.setStaffWorkingContractTextElement(null);
				r.setTextBrick(null);
				r.delete();
			});
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
