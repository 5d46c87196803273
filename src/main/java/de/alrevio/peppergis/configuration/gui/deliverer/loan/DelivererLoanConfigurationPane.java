/*
 * Lists every deliverer loan object from the base caller in an editable list, with a detail form
 * for the selected one. The form edits name, security, retention in months and information. A
 * label shows the monthly rate, which is recomputed whenever the security or retention text
 * changes. adaptModels first writes the form into the selected model through the list. It then
 * checks each non-deleted element for a name, a positive security and a unique name, and shows all
 * problems in one dialog.
 */
package de.alrevio.peppergis.configuration.gui.deliverer.loan;

import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DelivererLoanConfigurationPane extends JPanel{
	private static final long serialVersionUID = 5415803550402152466L;
	private AbstractEditableJListWithEditPane<DelivererLoanObjectModel> list;
	private ModelEnviroment modelEnviroment;
	public DelivererLoanConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}
	private void buildLayout() {
		// New elements start with an empty name, security 0 and empty information. Removing an
		// element marks its model deleted instead of dropping it, and the list label is the model
		// name.
		list = new AbstractEditableJListWithEditPane<DelivererLoanObjectModel>(modelEnviroment) {
			private static final long serialVersionUID = 2683382545842668818L;

			@Override
			protected EditableSubComponent<DelivererLoanObjectModel> createEditComponent(ModelEnviroment modelEnviroment) {
				return new DelivererLoanSingleConfiguartionPane();
			}

			@Override
			protected void remove(DelivererLoanObjectModel t) {
				t.delete();
			}

			@Override
			protected String getStringRepresentation(DelivererLoanObjectModel t) {
				return t.getName();
			}

			@Override
			protected Tupel<DelivererLoanObjectModel, Integer> createNewElement() {
				DelivererLoanObjectModel delivererLoanObjectModel = new DelivererLoanObjectModelImpl();
				delivererLoanObjectModel.setName("");
				delivererLoanObjectModel.setSecurity(0);
				delivererLoanObjectModel.setInformation("");
				return new Tupel<DelivererLoanObjectModel, Integer>(delivererLoanObjectModel, null);
			}

			@Override
			protected boolean isRemoveAble(DelivererLoanObjectModel t) {
				// An element can be removed only if the inherited rule allows it and it has no
				// area relations and no deliverer relations.
				return super.isRemoveAble(t) && t.isAreaDelivererLoanObjectRelationsEmpty() && t.isDelivererLoanObjectRelationsEmpty();
			}
		};
		// The elements are loaded once, when the pane is built; later changes live only in these
		// model objects until saved.
		Collection<DelivererLoanObjectModel> loans = modelEnviroment.getAllCaller().getBaseCaller().fetchAllDelivererLoanObjects();
		list.setElements(loans);
		add(list, BorderLayout.CENTER);
	}
	/**
	 * Form for one loan object. The editable flag mirrors the last setEditable call, and the rate
	 * label is display-only.
	 */
	private class DelivererLoanSingleConfiguartionPane extends JPanel implements EditableSubComponent<DelivererLoanObjectModel>{
		private static final long serialVersionUID = -9043022651246892873L;
		private JTextField name;
		private JFormattedTextField security;
		private JFormattedTextField retentionInMonths;
		private JTextArea information;
		private JLabel monthly;
		private boolean editable = true;
		public DelivererLoanSingleConfiguartionPane() {
			super(new BorderLayout());
			WidthUnifier messageWidthUnifier = new WidthUnifier();
			WidthUnifier componentWidthUnifier = new WidthUnifier();
			name = new JTextField();
			security = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
			// Text that fails to parse, such as an empty field, becomes null instead of raising an
			// error, so a blank retention is read as "no retention" further down.
			retentionInMonths = new JFormattedTextField(new NumberFormatter(NumberFormat.getIntegerInstance()){
				private static final long serialVersionUID = 1L;
				@Override
				public Object stringToValue(String text) throws ParseException {
					try{
						return super.stringToValue(text);
					}
					catch(ParseException e){
						return null;
					}
				}});
			monthly = new JLabel();
			information = new JTextArea();
			information.setRows(5);
			// Message keys and components are paired by index; the rate label takes the fourth
			// row.
			Tupel<JPanel, JLabel[]> tupel = SwingUtils.buildBlockPanel(
					new String[]{"messages.default.name","messages.default.security","messages.default.retention.month","messages.default.rate", "messages.default.information"}, 
					new Component[]{name, security, retentionInMonths, monthly,new JScrollPane(information)}, 
					ModelEnviroment.getMessageResolver(), 
					10, 10, 10, 10, 
					messageWidthUnifier, componentWidthUnifier,
					true,new boolean[]{false,false,false,true});
			add(tupel.getElement1(), BorderLayout.CENTER);
			Dimension dim = getPreferredSize();
			// Triples only the width, e.g. a preferred 200 px becomes 600 px and the height stays
			// the same.
			setPreferredSize(new Dimension(Math.round(dim.width*3f),dim.height));
			// One listener serves both number fields, so any insert, removal or change in either
			// document recomputes the rate label.
			DocumentListener fl = new DocumentListener(){
				@Override
				public void insertUpdate(DocumentEvent e) {
					displayRate();
				}
				@Override
				public void removeUpdate(DocumentEvent e) {
					displayRate();
				}
				@Override
				public void changedUpdate(DocumentEvent e) {
					displayRate();
				}};
			security.getDocument().addDocumentListener(fl);
			retentionInMonths.getDocument().addDocumentListener(fl);
		}
		@Override
		public void setEditable(boolean b) {
			editable = b;
			name.setEditable(b);
			security.setEditable(b);
			retentionInMonths.setEditable(b);
			information.setEditable(b);
		}
		@Override
		public void clear() {
			name.setText("");
			// Numbers reset to 0, and the rate label is blanked directly, not through displayRate.
			security.setValue(0);
			retentionInMonths.setValue(0);
			monthly.setText("");
			information.setText("");
		}
		@Override
		public void setValue(DelivererLoanObjectModel t) {
			name.setText(t.getName());
			security.setValue(t.getSecurity());
			retentionInMonths.setValue(t.getMonthsRetention());
			information.setText(t.getInformation());
			// Puts the caret at the start so long information text is shown from its beginning.
			information.setCaretPosition(0);
			// Refreshes the rate label so it matches the values just loaded.
			displayRate();
		}
		@Override
		public void adaptValuesToModel(DelivererLoanObjectModel t)
				throws UpdateFailedException {
			t.setName(name.getText());
			t.setSecurity((Integer)security.getValue());
			// A null retention is stored as null; any other Number is cut to an int.
			t.setMonthsRetention(retentionInMonths.getValue() == null ? null : ((Number)retentionInMonths.getValue()).intValue());
			t.setInformation(information.getText());
			displayRate();
		}
		/**
		 * Builds the label from the current field values. calcMonthRate returning null, for
		 * example when a value is missing, clears the label. Otherwise the label shows the
		 * formatted rate per month. The last month's rate is appended only when it differs, e.g.
		 * rates 850 and 830 give both values.
		 */
		private void displayRate() {
			Double sec = security.getValue() == null ? null : ((Number)security.getValue()).doubleValue();
			Integer dur = retentionInMonths.getValue()== null ? null : ((Number)retentionInMonths.getValue()).intValue();
			Integer rate = DelivererModelUtil.calcMonthRate(sec, dur );
			if (rate != null){
				Integer finalRate = DelivererModelUtil.calcLastMonthRate(sec, dur);
				DefaultIntegerMoneyFormat defaultIntegerMoneyFormat = new DefaultIntegerMoneyFormat(modelEnviroment);
				String text =defaultIntegerMoneyFormat.format(rate)+"/"+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.month");
				if (rate.intValue() != finalRate.intValue()){
					text += " ("+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.finalRate")+": "+defaultIntegerMoneyFormat.format(finalRate)+")";
				}
				monthly.setText(text);
			}
			else {
				monthly.setText("");
			}
		}
		@Override
		public boolean isEditable() {
			return editable;
		}
	}
	/**
	 * Adapts the values of the panels to the specific {@link DelivererLoanObjectModel}.
	 */
	public boolean adaptModels(){
		try {
			// Writes the open form into the selected model first; a failed update returns false
			// before any check runs and without showing a dialog.
			list.adaptValuesToModel();
		} catch (EditableSubComponent.UpdateFailedException e) {
			return false;
		}
		boolean b = true;
		// A set keeps each message once, so five incomplete elements still produce a single
		// warning line.
		Collection<String> ess = new HashSet<String>(); 
		list.getElements().forEach(o -> {
			if (o.isDeleted()){return;}
			String name = o.getName();
			// A missing security maps to -1, so it fails the same "must be positive" check as 0.
			int security = o.getSecurity() == null? -1 : o.getSecurity().intValue();
			if (StringUtil.isBlank(name) || security <= 0){
				ess.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.warn.fillInComplete"));
			}
			// Compares the name with every other list element; two elements called the same add
			// one shared message.
			for (DelivererLoanObjectModel dlo : list.getElements()){
				if (!dlo.equals(o) && dlo.getName().equals(name)){
					ess.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.multiName"));	
				}
			}
		});
		// All collected messages are joined with line breaks into one dialog, and the result is
		// false.
		if (!ess.isEmpty()){
			b= false;
			ErrorMessagesDialog.createAndShow(StringUtil.implode(ess, "\n"), this);
		}
		return b;
		
	}
	
}
