/*
 * Creates distribution order shells for the areas of a layer on a chosen day, through the calendar
 * dialog and OK flow of the base class. expandMainComponent adds two independent radio button
 * pairs to that dialog, one for all objects versus single objects and one for all areas versus
 * areas with an amount. On OK, execute starts an asynchronous server job with the layer, the day
 * and the two choices, and waits for its result in a progress dialog. doAfter then shows either
 * the resolved error messages or a table of the created orders. There is no object selector and no
 * lower date bound.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellCreationResultDto;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;
import java.util.SortedSet;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/** Diese Klasse erzeugt Verteilauftragshüllen für die Gebiete einer Ebene.
 * 
 */
public abstract class CreateShellDistributionOrderAction extends AbstractObjectDateBasedAction<DistributionOrderShellCreationResultDto> {

	/**Default serial version id.
	 */
	private static final long serialVersionUID = -6562365362424722714L;

	/**
	 * These four buttons are only created in expandMainComponent, which the base dialog calls
	 * while building its main component; startAsynchronous reads singleForObjects and
	 * areasWithCount, so that must have happened before OK runs execute.
	 */
	private JRadioButton allObjects;

	private JRadioButton singleForObjects;

	
	private JRadioButton allAreas;

	private JRadioButton areasWithCount;


	/** Der Konstruktor.
	 * 
	 * @param parent Die Parentcomponente die Information über die Parent der Dialobox liefert.
	 * @param modelEnviroment Das ModelEnviroment zum Referenzieren der Manager und
	 *  um den UndoManager beim Aufruf an die Methode execute zu reichen.
	 */
	public CreateShellDistributionOrderAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.createShell"), parent, modelEnviroment);
	}

	@Override
	protected void doAfter(DistributionOrderShellCreationResultDto t, Component parent,	ModelEnviroment modelEnviroment) {
		
		// A null result, as execute returns for a run flagged in the second tuple element, shows
		// no dialog at all.
		if (t != null) {
			ErrorMessages errorMessages = t.getErrorMessages();
			Object message;
			String title;
			
			if (errorMessages.hasErrors()) {
				JTextArea text = new JTextArea(10, 20);
				text.setEditable(false);
				
				// Each error is resolved from its message key and arguments, one per line; the
				// caret is then moved to 0 so the scroll pane opens at the first message, not the
				// last.
				text.setText(StringUtil.implode(errorMessages, "\n", e -> ModelEnviroment.getMessageResolver().resolveMessage(e.getMessageKey(), e.getArgs())));
				text.setCaretPosition(0);
				message = new JScrollPane(text); 
				title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error");
				
			} else {
				
				// Each created order fills one table row with its first and third tripel elements,
				// in the set's sorted order; the Long second element is not shown. For example,
				// two created orders give a 2 by 2 data array.
				SortedSet<Tripel<String, Long, Integer>> created = t.getCreateDistributionOrders();
				Object[][] data = new Object[created.size()][2];
				int i = 0;
				for (Tripel<String, Long, Integer> tripel : created) {
					data[i][0] = tripel.getElement1();
					data[i][1] = tripel.getElement3();
					i++;
				}
				
				JTable table = new JTable(data, new Object[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deliveryCount")});
				// Column reordering is turned off, so the order column always stays before the
				// delivery count column.
				table.getTableHeader().setReorderingAllowed(false);
				message = new JScrollPane(table);
				title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information");
			}
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), message, title, JOptionPane.PLAIN_MESSAGE);
		}
	}

	@Override
	protected DistributionOrderShellCreationResultDto execute(final AreaLayerModel layer, final Date date, AreaStaticChoiceAttributeValueModel object, Component parent,	final ModelEnviroment modelEnviroment) {
		
		// The empty string and 0 are passed straight to the asynchronous dialog; startAsynchronous
		// returns a token that getAsynchronousDto then uses to fetch the job result.
		AbstractAsynchronousDialog<DistributionOrderShellCreationResultDto>  dialog = new AbstractAsynchronousDialog<DistributionOrderShellCreationResultDto> (SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.createShell"), "", 0, modelEnviroment) {

			private static final long serialVersionUID = -2330984630619599908L;

			@Override
			protected String startAsynchronous() {
				// The object parameter of execute is not used; only the two radio choices and the
				// layer and date go to the server. With the defaults both flags are false.
				boolean singleForObjects = CreateShellDistributionOrderAction.this.singleForObjects.isSelected();
				boolean areasWithOrder = CreateShellDistributionOrderAction.this.areasWithCount.isSelected();
				return  getModelEnviroment().getAllCaller().getAsynchronousCaller().createDistributionOrderShell(layer, date, singleForObjects, areasWithOrder);
			}

			@Override
			protected  AsynchronousDto<DistributionOrderShellCreationResultDto> getAsynchronousDto(String token) {
				return getModelEnviroment().getAllCaller().getAsynchronousCaller().getCreateDistributionOrderShellResult(token);
			}
			
		};
		Tupel<DistributionOrderShellCreationResultDto, Boolean> result;
		// Any exception from run is rethrown unchecked, so it reaches the calling work action
		// instead of being handled here.
		try {
			result = dialog.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// When the second tuple element is true the result is discarded and null goes to doAfter.
		return result.getElement2() ? null : result.getElement1();
	}

	/**
	 * objectComponent is ignored here, since createObjectBox never yields one.
	 */
	@Override
	protected Component expandMainComponent(Component main, Component objectComponent) {
		
		//Expandiere den View
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(main, BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new SpringLayout());
		
		allObjects = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.forAllObjects"));
		singleForObjects = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.forSingleObjects"));
		
		allAreas = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.forAllAreas"));
		areasWithCount = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.forAreasWithAmount"));

		
		ButtonGroup bg = new ButtonGroup();
		bg.add(allObjects);
		bg.add(singleForObjects);
		
		// The variable is reused for a second, separate group, so one choice from each pair can be
		// selected at the same time.
		bg = new ButtonGroup();
		bg.add(allAreas);
		bg.add(areasWithCount);


		allObjects.setSelected(true);
		allAreas.setSelected(true);

		southPanel.add(allObjects);
		southPanel.add(singleForObjects);
		southPanel.add(allAreas);
		southPanel.add(areasWithCount);
		// With two rows by two columns and the add order above, each row holds exactly one button
		// pair: the object options first, the area options second.
		SpringUtilities.makeCompactGrid(southPanel, 2, 2, 5, 5, 5, 5);

		panel.add(SwingUtils.westify(southPanel), BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * With no elements set, the checkbox and combo box are null, so the base refreshObjects skips
	 * its work and the OK action always passes a null object to execute.
	 */
	@Override
	protected Tripel<JCheckBox,JComboBox<AreaStaticChoiceAttributeValueModel>,Component> createObjectBox() {
		//Objekte sind hier nicht relevant.
		return new Tripel<>();
	}

	/**
	 * Days are still filtered by the base dialog, which offers a day only if at least one area of
	 * the layer has a delivery round on it, cached per day.
	 */
	@Override
	protected Date getLower() {
		// Keine untere Datumsgrenze
		return null;
	}
}
