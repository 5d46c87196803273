/*
 * Swing panel that edits one fine setting held in a model of type T: a fine type picked from a
 * combo box, a money amount, and a "per" quantity whose spinner, "per" label and unit label change
 * with the chosen type. Subclasses supply the abstract getters and setters that read and write
 * these three values on T. setValue loads T into the controls and adaptValuesToModel writes them
 * back, and both rely on setFineTypeSettings having installed the spinner model that fits the
 * current type. HEIGHT, LENGTH and WIDTH are shown as the stored value divided by 100 and saved as
 * the rounded value times 100; AMOUNT and EXCEEDED_AMOUNT always save 1000, and FLAT always saves
 * 1.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.format.MoneyFormatCurrency;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public abstract class SingleFineConfigurationPane<T>  extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = -215369600912006970L;

	private EnumComboBox<DistributionOrderFineType> fineType;

	private MoneySpinner moneyValue;

	private JLabel perValueLabel;
	
	private JLabel unitLabel;
	
	private JSpinner perValue;

	/**
	 * Kept so that setFineTypeSettings, which runs again on every type change, can combine it with
	 * whether the current type lets the user change the per value.
	 */
	private boolean editable = true;
	
	private ModelEnviroment modelEnviroment;
	
	public SingleFineConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		
		this.modelEnviroment = modelEnviroment;
		
		buildLayout();		
		
	}

	private void buildLayout() {
		
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.class)));
		fineType = new EnumComboBox<>(DistributionOrderFineType.class, false);		
		panel.add(fineType);
		
		moneyValue = new MoneySpinner(0, 0, null, 100);
		SwingUtils.enlargePreferredWidth(moneyValue, 50);
		panel.add(moneyValue);
		panel.add(new JLabel(MoneyFormatCurrency.getDefaultCurrency(modelEnviroment)));
		
		perValueLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.per"));
		perValueLabel.setVisible(false);
		panel.add(perValueLabel);
		perValue = new JSpinner();	
		SwingUtils.enlargePreferredWidth(perValue, 200);
		perValue.setVisible(false);
		panel.add(perValue);
		
		unitLabel = new JLabel("");
		panel.add(unitLabel);
		unitLabel.setVisible(false);
		
		// Lays everything out as one row with one column per component added so far, so every
		// component must be added before this call.
		SpringUtilities.makeCompactGrid(panel,
		                1, panel.getComponentCount(),
		                5, 5,        //initX, initY
		                5, 5);       //xPad, yPad
		
		fineType.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				setFineTypeSettings();
			}
		});
		
		add(SwingUtils.westify(panel), BorderLayout.NORTH);
		
	}

	@Override
	public void setEditable(boolean enabled) {
		this.editable = enabled;
		fineType.setEnabled(enabled);
		moneyValue.setEnabled(enabled);
		// Only the types whose per value the user may choose enable the spinner; AMOUNT and
		// EXCEEDED_AMOUNT stay disabled, matching their fixed 1000 model in setFineTypeSettings.
		perValue.setEnabled(enabled && EnumSet.of(DistributionOrderFineType.HEIGHT,DistributionOrderFineType.LENGTH,DistributionOrderFineType.PALETTE,DistributionOrderFineType.WEIGHT,DistributionOrderFineType.WIDTH).contains(fineType.getSelectedValue()));
	}

	@Override
	public void clear() {
		// Selects the first combo entry and zero money, then reapplies the type settings, which
		// also replaces the spinner model and so resets the per value.
		fineType.setSelectedIndex(0);
		moneyValue.setValue(0);
		setFineTypeSettings();		
	}
	
	@Override
	public void setValue(T t) {
		
		if(t == null){
			// Reset values
			clear();
		}else{
			DistributionOrderFineType fineType = getFineType(t);
			this.fineType.setSelectedValue(fineType);
			// Must run before perValue.setValue below, because it replaces the spinner model and
			// would discard a value set earlier.
			setFineTypeSettings();

			moneyValue.setValue(getFineValue(t));
			// A missing per value is shown as 0.
			Number per = PrimitiveUtil.nullToZero(getPer(t));

			switch(fineType){
			case HEIGHT:
			case LENGTH:
			case WIDTH:
				// Length types are shown divided by 100, e.g. a stored 250 appears as 2.5 with the
				// "mm" unit.
				per = per.doubleValue() / 100.0d;
				break;
			default:
				break;
			}
			perValue.setValue(per);
		}
	}

	protected abstract Integer getPer(T t);
	
	protected abstract Integer getFineValue(T t);

	protected abstract DistributionOrderFineType getFineType(T t);
	
	@Override
	public void adaptValuesToModel(T t) throws UpdateFailedException {
			
		DistributionOrderFineType fineType = this.fineType.getSelectedValue();
		setFineType(t, fineType);
		setFineValue(t, (Integer) moneyValue.getValue());
		
		Number perValue = (Number)this.perValue.getValue();
		
		switch(fineType){
		
		case HEIGHT:
		case LENGTH:
		case WIDTH:
			// Reverses the division in setValue: 2.5 in the spinner becomes Math.round(250.0f) =
			// 250.
			perValue = Math.round(perValue.floatValue() * 100.0f);
			break;
		case AMOUNT:
		case EXCEEDED_AMOUNT:
			// Fixed values ignore whatever the spinner holds.
			perValue = 1000;
			break;
		case FLAT:
			perValue = 1;
			break;
		default:
			break;
		}

		setPer(t, perValue.intValue());
	}
	
	protected abstract void setPer(T t, Integer per);

	protected abstract void setFineValue(T t, Integer fineValue);
		
	protected abstract void setFineType(T t, DistributionOrderFineType fineType);

	@Override
	public boolean isEditable() {
		return editable;
	}

	
	/**
	 * Rebuilds the per controls for the selected type. Types not listed, such as FLAT, hide the
	 * label, spinner and unit and get a plain SpinnerNumberModel. Because setModel installs a new
	 * model each time, any per value typed before a type change is lost.
	 */
	private void setFineTypeSettings() {
		
		boolean perVisible = false;
		boolean perEnabled = false;
		
		SpinnerModel spinnerModel = new SpinnerNumberModel();
		
		String unit = "";
		
		switch(fineType.getSelectedValue()){
		case HEIGHT:
		case LENGTH:
		case WIDTH:
			perVisible = true;
			perEnabled = true;
			// Double model starting at 1.0 with minimum 0 and no maximum, which fits the division
			// and multiplication by 100 done for these types.
			spinnerModel = new SpinnerNumberModel(1.0d, 0.0d, null, 1.0d);
			unit = "mm";
			break;
		case AMOUNT:
		case EXCEEDED_AMOUNT:
			perVisible = true;
			perEnabled = false;
			// Minimum and maximum are both 1000, so 1000 is the only value the spinner can show,
			// the same value adaptValuesToModel stores.
			spinnerModel = new SpinnerNumberModel(1000, 1000, 1000, 1);
			break;
		case PALETTE:
			perVisible = true;
			perEnabled = true;
			spinnerModel = new SpinnerNumberModel(1, 0, null, 1);
			break;
		case WEIGHT:
			perVisible = true;
			perEnabled = true;
			spinnerModel = new SpinnerNumberModel(1, 0, null, 1);
			unit = "g";
			break;
		default:
			break;
		}
		perValueLabel.setVisible(perVisible);
		unitLabel.setText(unit);
		unitLabel.setVisible(perVisible);
		perValue.setModel(spinnerModel);
		perValue.setVisible(perVisible);
		// Uses the remembered editable flag so a type change on a read-only pane leaves the
		// spinner disabled.
		perValue.setEnabled(editable && perEnabled);
	}

}
