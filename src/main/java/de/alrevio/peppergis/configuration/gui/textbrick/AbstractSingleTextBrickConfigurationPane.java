/*
 * Base edit pane for text bricks, with name and title fields, optional subclass rows and a
 * wrapping text area, plus a column of buttons on the right that insert markup into the text.
 * Subclasses supply the placeholder actions, the condition actions with their field templates from
 * getConditionMap, and any extra rows; the bold, italic, underline and red format actions are
 * built here. Placeholders are wrapped in "%%%", formats become "###" open and close tags around
 * the selection, and conditions are "???"-separated fields. The constructor calls the subclass
 * hooks before subclass fields are initialized, and every action goes into actions so that
 * setEditable can toggle them.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractSingleTextBrickConfigurationPane<T extends CommonTextBrickModel> extends JPanel implements EditableSubComponent<T>{

	private static final long serialVersionUID = 7127264949387697779L;

	private JTextField name;
	private JTextField title;
	private JTextArea text;
	
	private boolean editable=true;

	/**
	 * Every placeholder, condition and format action, enabled or disabled together by setEditable.
	 */
	private List<Action> actions;
	
	public AbstractSingleTextBrickConfigurationPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		JPanel centerPanel=createCenterPanel();
		add(centerPanel,BorderLayout.CENTER);
		
		JPanel eastPanel=createEastPanel();
		add(eastPanel,BorderLayout.EAST);
	}

	private JPanel createEastPanel() {
		JPanel panel=new JPanel(new BorderLayout());

		// Must exist before the create*Buttons calls, since each of them appends its actions here.
		this.actions=new LinkedList<>();

		List<JButton> placeHolderButtons=createPlaceHolderButtons();
		
		List<JButton> conditionButtons=createConditionButtons();
		
		List<JButton> formatButtons=createFormatButtons();
		
		// One column with one row per button plus two empty spacer labels. For example, 3
		// placeholders, 2 conditions and 4 formats give 11 rows.
		JPanel innerPanel=new JPanel(new GridLayout(placeHolderButtons.size()+conditionButtons.size()+formatButtons.size()+2,1));
		
		placeHolderButtons.forEach(b->innerPanel.add(b));
		innerPanel.add(new JLabel());
		conditionButtons.forEach(b->innerPanel.add(b));
		innerPanel.add(new JLabel());
		formatButtons.forEach(b->innerPanel.add(b));
		
		// Placed NORTH so the buttons keep their preferred height at the top instead of
		// stretching.
		panel.add(innerPanel,BorderLayout.NORTH);
		return panel;
	}

	private List<JButton> createConditionButtons() {

		List<Action> lActions=createConditionActions();
		this.actions.addAll(lActions);

		List<JButton> result=new ArrayList<>(lActions.size());
		lActions.forEach(a->{
			JButton button=new JButton(a);
			result.add(button);
		});
		
		return result;
	}

	
	protected abstract List<Action> createConditionActions(); 
	
	private List<JButton> createFormatButtons() {
		List<Action> lActions=new LinkedList<>();
		// Parallel to lActions: one modifier is added per action in the same order, and both are
		// consumed together by the iterator below.
		List<Consumer<JButton>> buttonModifierList=new LinkedList<>();
		
		MessageResolver messageResolver=ModelEnviroment.getMessageResolver(); 
		
		
		lActions.add(createFormatAction(messageResolver.resolveMessage("messages.default.fontBold"), "B"));
		buttonModifierList.add(b->{
			Font font=b.getFont();
			float size=font.getSize();
			// For example, a 12 pt button font becomes bold at 16.8 pt.
			b.setFont(font.deriveFont(Font.BOLD).deriveFont(size*1.4f));
		
		});

		lActions.add(createFormatAction(messageResolver.resolveMessage("messages.default.fontItalic"), "I"));
		buttonModifierList.add(b->{
			b.setFont(b.getFont().deriveFont(Font.ITALIC));
		
		});

		lActions.add(createFormatAction(messageResolver.resolveMessage("messages.default.fontUnderline"), "UL"));
		buttonModifierList.add(b->{
			b.setFont(b.getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
		
		});

		// The tag text contains a space, so its closing tag uses only the first word (see
		// createAction).
		lActions.add(createFormatAction(messageResolver.resolveMessage("messages.default.red"), "COLOR #FF0000"));
		buttonModifierList.add(b->{
			b.setForeground(new Color(255, 0, 0));
		
		});

		this.actions.addAll(lActions);
		
		List<JButton> result=new ArrayList<>(lActions.size());
		Iterator<Consumer<JButton>> mIter=buttonModifierList.iterator();
		lActions.forEach(a->{
			JButton button=new JButton(a);
			mIter.next().accept(button);
			result.add(button);
		});
		
		return result;
	}

	private List<JButton> createPlaceHolderButtons() {
		List<Action> lActions=createPlaceHolderActions();
		this.actions.addAll(lActions);
		
		List<JButton> result=new ArrayList<>(lActions.size());
		lActions.forEach(a->{
			result.add(new JButton(a));
		});
		return result;
	}

	
	protected abstract List<Action> createPlaceHolderActions();
	
	protected Action createPlaceHolderAction(String title, String text) {
		// twice is false, so a placeholder is inserted on its own and any selected text is
		// deleted, not wrapped.
		return createAction(title, text, "%%%", false);
	}


	private Action createFormatAction(String title, String text) {
		return createAction(title, text, "###", true);
	}		

	/**
	 * Builds an action that inserts delim+text+delim at the caret. When twice is set, it also
	 * inserts the selection and a closing tag made from text up to its first space. For example,
	 * "###B###sel###B###" for bold, or "###COLOR #FF0000###sel###COLOR###" for red.
	 */
	private Action createAction(String title, String text, String delim, boolean twice) {
		String insert=delim+text+delim;
		
		return new AbstractAction(title){
		
			private static final long serialVersionUID = -8317409783113441283L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedText=AbstractSingleTextBrickConfigurationPane.this.text.getSelectedText();
				// The selection is removed first, so the markup is inserted at the caret left
				// after removal.
				if(selectedText==null)	selectedText="";
				if(!selectedText.isEmpty()) {
					int selectStart=AbstractSingleTextBrickConfigurationPane.this.text.getSelectionStart();
					int selectEnd=AbstractSingleTextBrickConfigurationPane.this.text.getSelectionEnd();
					AbstractSingleTextBrickConfigurationPane.this.text.replaceRange("", selectStart, selectEnd);	
				}
				String toInsert=insert;
				if(twice) {
					toInsert+=selectedText;
					
					// The unqualified text is the String parameter, not the text area field, which
					// is always reached through the outer instance.
					int index=text.indexOf(' ');
					toInsert+=index<0?insert:(delim+text.substring(0, index)+delim);
				}
				
				int pos=AbstractSingleTextBrickConfigurationPane.this.text.getCaretPosition();
				AbstractSingleTextBrickConfigurationPane.this.text.insert(toInsert, pos);
				
				// The caret moves only past the opening tag, so it sits at the start of the
				// wrapped text.
				pos+=insert.length();
				AbstractSingleTextBrickConfigurationPane.this.text.setCaretPosition(pos);
				
				if(twice && !selectedText.isEmpty()) {
					// The wrapped text is selected again, so another format can be applied to it
					// straight away.
					AbstractSingleTextBrickConfigurationPane.this.text.select(pos, pos+selectedText.length());
				}
				
				AbstractSingleTextBrickConfigurationPane.this.text.requestFocus();
			}
		};
	}

	protected Action createConditionAction(String title, String text) {
		// Builds an action that inserts "???"+text+"???" followed by each template field from
		// getConditionMap().get(text), with "???" after each field. The map must contain text. A
		// selection replaces the first field: for example, with {"cond","then"} and selection "x"
		// the result is "???IF???x???then???" for text "IF". The caret is placed after the opening
		// part and "x" is selected again.
		String insert1="???"+text+"???";
		
		return new AbstractAction(title){
		
			private static final long serialVersionUID = -8317409783113441283L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedText=AbstractSingleTextBrickConfigurationPane.this.text.getSelectedText();
				if(selectedText==null)	selectedText="";
				if(!selectedText.isEmpty()) {
					int selectStart=AbstractSingleTextBrickConfigurationPane.this.text.getSelectionStart();
					int selectEnd=AbstractSingleTextBrickConfigurationPane.this.text.getSelectionEnd();
					AbstractSingleTextBrickConfigurationPane.this.text.replaceRange("", selectStart, selectEnd);	
				}
				
				int pos=AbstractSingleTextBrickConfigurationPane.this.text.getCaretPosition();
				
				StringBuilder sb=new StringBuilder();
				
				// An empty array inserts only the opening part.
				String[] condFields=getConditionMap().get(text);
				for(int i=0;i<condFields.length;i++) {
					String add=i==0 && !selectedText.isEmpty()?selectedText:condFields[i];
					sb.append(add).append("???");
				}
				
				String insert2=sb.toString();
				AbstractSingleTextBrickConfigurationPane.this.text.insert(insert1+insert2, pos);
				pos+=insert1.length();
				AbstractSingleTextBrickConfigurationPane.this.text.setCaretPosition(pos);
				
				if(!selectedText.isEmpty()) {
					AbstractSingleTextBrickConfigurationPane.this.text.select(pos, pos+selectedText.length());
				}
				AbstractSingleTextBrickConfigurationPane.this.text.requestFocus();
			}
		};
	}

	protected abstract Map<String, String[]> getConditionMap();
	
	private JPanel createCenterPanel() {
		JPanel panel=new JPanel(new BorderLayout());

        WidthUnifier labelUnifier = new WidthUnifier();
        WidthUnifier componentUnifier = new WidthUnifier();

        int rowCount=0;
        
        JPanel upperPanel=new JPanel(new SpringLayout());

		JLabel label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		labelUnifier.add(label);
		upperPanel.add(label);
		this.name=new JTextField(30);
		componentUnifier.add(this.name);
		upperPanel.add(this.name);

		rowCount++;
		
		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.title"));
		labelUnifier.add(label);
		upperPanel.add(label);
		this.title=new JTextField(30);
		componentUnifier.add(this.title);
		upperPanel.add(this.title);

		rowCount++;

		List<Tupel<String, Component>> additionalComponents=getAdditionalComponents();
		for(Tupel<String, Component> tupel:additionalComponents) {
			label=new JLabel(tupel.getElement1());
			labelUnifier.add(label);
			upperPanel.add(label);
			Component comp=tupel.getElement2();
			componentUnifier.add(comp);
			upperPanel.add(comp);

			rowCount++;
		}
		
		// Two columns (label and component) with 10-pixel offsets and padding.
		SpringUtilities.makeCompactGrid(upperPanel, rowCount, 2, 10, 10, 10, 10);
		
		panel.add(upperPanel,BorderLayout.NORTH);

        
        rowCount=0;

        JPanel lowerPanel=new JPanel(new SpringLayout());

		
		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.text"));
		label.setVerticalAlignment(SwingConstants.TOP);
		labelUnifier.add(label);
		lowerPanel.add(label);
		
		this.text=new JTextArea(10, 10);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		// The scroll pane's preferred width is the rendered width of 102 'x' characters in the
		// text area's font, while its height comes from the area's 10-row preferred size.
		FontMetrics fontMetrics=this.text.getFontMetrics(this.text.getFont());
		
		Rectangle2D rect=fontMetrics.getStringBounds(StringUtil.multiply("x", 102), this.text.getGraphics());
		Dimension dim=this.text.getPreferredSize();
		int width=(int)Math.round(rect.getWidth());
		JScrollPane scroll=new JScrollPane(this.text);
		scroll.setPreferredSize(new Dimension(width, dim.height));
		// Both unifiers are shared with the upper panel, so the "Text" label and the text area
		// line up with the rows above.
		componentUnifier.add(scroll);
		lowerPanel.add(scroll);

		rowCount++;

		SpringUtilities.makeCompactGrid(lowerPanel, rowCount, 2, 10, 10, 10, 10);
		
		panel.add(lowerPanel,BorderLayout.CENTER);

		return panel;
	}


	/**
	 * No extra rows by default. Subclasses return label/component pairs, which are placed below
	 * the title row.
	 */
	protected List<Tupel<String, Component>> getAdditionalComponents() {
		return Collections.emptyList();
	}


	@Override
	public void setEditable(boolean b) {
		this.editable=b;
		this.name.setEditable(b);
		this.title.setEditable(b);
		this.text.setEditable(b);
		
		// A button follows its action's enabled state, so this also enables or disables every
		// insert button.
		this.actions.forEach(a->a.setEnabled(b));
	}

	@Override
	public void clear() {
		// Resets only name, title and text; components added through getAdditionalComponents are
		// not touched.
		this.name.setText("");
		this.title.setText("");
		this.text.setText("");
	}

	@Override
	public void setValue(T t) {
		if(t==null) {
			clear();
		}else {
			this.name.setText(t.getName());
			this.title.setText(t.getTitle());
			this.text.setText(t.getText());
			// Puts the caret back at the start so the text area shows the beginning of the loaded
			// text.
			this.text.setCaretPosition(0);
		}
	}

	@Override
	public void adaptValuesToModel(T t) throws UpdateFailedException {
		// Writes back only name, title and text.
		t.setName(this.name.getText());
		t.setTitle(this.title.getText());
		t.setText(this.text.getText());
	}

	@Override
	public boolean isEditable() {
		return this.editable;
	}

}
