/*
 * Edits the throw-leaflet scaling rows of a WageParameterModel. setModel keeps only the scalings
 * whose type is among the types given to the constructor, pairs each with a SubPane row, and
 * fillData lays the rows out in a scrolling vertical box. Each row shows min volume, max volume,
 * piece time and type, and when the pane is editable it writes each edit straight back to its
 * ThrowLeafletScalingModel. The plus and minus buttons add a default scaling to, or remove the
 * last one from, both the wage parameter and the row list, then rebuild the box. The plus button
 * does nothing until setModel has supplied a wage parameter.
 */
package de.alrevio.peppergis.client.wage;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.model.wage.ThrowLeafletScalingModel;
import de.alrevio.peppergis.client.model.wage.ThrowLeafletScalingModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AbstractDocumentListener;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.type.ThrowLeafletType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ThrowLeafletScalingPane extends JPanel {

	private static final long serialVersionUID = 495462878254023654L;
	private WageParameterModel wageParameter;
	/**
	 * Pairs of a scaling model and its row, kept ascending by min volume by the add override
	 * below.
	 */
	private List<Tupel<ThrowLeafletScalingModel, SubPane>> tupelList;
	private Box scallingBox;
	private Component parent;
	private boolean editable;
	private ThrowLeafletType[] types;
	
	public ThrowLeafletScalingPane(final Component parent, boolean editable, ThrowLeafletType... types) {
		super(new BorderLayout());
		super.setPreferredSize(new Dimension(300, 200));
		this.parent = parent;
		this.editable = editable;
		this.types = types;
		// add re-sorts the whole list after each successful insertion and treats a null min volume
		// as 0, so rows for volumes 0, 500 and 2000 appear in that order whatever the insertion
		// order. Collections.sort is stable, so equal minimums keep their insertion order. Editing
		// a min volume later does not reorder the rows until the next add.
		tupelList = new ArrayList<Tupel<ThrowLeafletScalingModel,SubPane>>() {
			private static final long serialVersionUID = 6293707780561449148L;

			@Override
			public boolean add(Tupel<ThrowLeafletScalingModel, SubPane> e) {
				boolean b = super.add(e);
				if ( b ) {
					Collections.sort(this, new Comparator<Tupel<ThrowLeafletScalingModel, SubPane>>() {
						@Override
						public int compare(Tupel<ThrowLeafletScalingModel, SubPane> o1,
								Tupel<ThrowLeafletScalingModel, SubPane> o2) {
							Integer minVolume1 = o1.getElement1().getMinVolume() == null ? 0 : o1.getElement1().getMinVolume();
							Integer minVolume2 = o2.getElement1().getMinVolume() == null ? 0 : o2.getElement1().getMinVolume();
							return minVolume1.compareTo(minVolume2);
						}
					});
				}
				return b;
			}
		};
		initialize();
	}

	private void initialize() {
		scallingBox = Box.createVerticalBox();
		fillData();
		JPanel pane = new JPanel(new BorderLayout());
		// A panel placed at NORTH of a BorderLayout keeps its preferred height, so the rows stay
		// packed at the top of the scroll area instead of stretching.
		pane.add(scallingBox, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(pane);
		super.add(scrollPane, BorderLayout.CENTER);
		
		JPanel buttonPane = new JPanel(new GridLayout(1, 2));
		JButton addButton = new JButton(new AbstractAction() {
			private static final long serialVersionUID = -1120541285990896045L;
			@Override
			public void actionPerformed(ActionEvent e) {
				if ( wageParameter != null ) {
					ThrowLeafletScalingModel newModel = new ThrowLeafletScalingModelImpl();
					
					// A new scaling starts as 1000 to 1000 with piece time 0 and type MANUAL. It
					// is registered with the wage parameter before its row is created, and add
					// sorts it into place by its min volume.
					newModel.setMinVolume(1000);
					newModel.setMaxVolume(1000);
					newModel.setPieceTime(0d);
					newModel.setType(ThrowLeafletType.MANUAL);
					wageParameter.addThrowLeafletScaling(newModel);
					tupelList.add(new Tupel<ThrowLeafletScalingModel, SubPane>(newModel, new SubPane(newModel)));
					fillData();
				}
			}
		});
		addButton.setText("+");
		addButton.setBorder(BorderFactory.createEmptyBorder());
		addButton.setEnabled(editable);
		buttonPane.add(addButton);
		JButton removeButton = new JButton(new AbstractAction() {
			private static final long serialVersionUID = 5618093758838171047L;
			@Override
			public void actionPerformed(ActionEvent e) {
				List<Tupel<ThrowLeafletScalingModel, SubPane>> list = tupelList;
				if ( !list.isEmpty() ) {
					// The last row in list order is the one with the highest min volume as of the
					// last add. It is detached from the wage parameter first, and then its model's
					// delete is called.
					Tupel<ThrowLeafletScalingModel, SubPane> last = list.remove(list.size() - 1);
					wageParameter.removeThrowLeafletScaling(last.getElement1());
					last.getElement1().delete();
					fillData();
				}
			}
		});
		removeButton.setText("-");
		removeButton.setBorder(BorderFactory.createEmptyBorder());
		removeButton.setEnabled(editable);
		buttonPane.add(removeButton);
		super.add(buttonPane, BorderLayout.SOUTH);
	}
	
	public void setModel(WageParameterModel wageParameter) {
		this.wageParameter = wageParameter;
		tupelList.clear();
		// Replaces all rows. Only scalings whose type matches one of the constructor's types get a
		// row, so with types {MANUAL} a scaling of any other type stays in the wage parameter but
		// cannot be seen, edited or removed here.
		for(ThrowLeafletScalingModel scaling: wageParameter.iterableThrowLeafletScalings()) {
			boolean b = false;
			for(ThrowLeafletType type: types) {
				if ( type == scaling.getType() ) {
					b = true;
					break;
				}
			}
			if ( b ) {
				tupelList.add(new Tupel<ThrowLeafletScalingModel, SubPane>(scaling, new SubPane(scaling)));
			}
		}
		fillData();
	}

	/**
	 * Rebuilds the box from tupelList and pads it with blank labels up to five rows, so two
	 * scalings get three spacer labels and the pane keeps a minimum height. It then repacks the
	 * window that encloses parent, if there is one, to fit the new content.
	 */
	private void fillData() {
		scallingBox.removeAll();
		for(Tupel<ThrowLeafletScalingModel, SubPane> tupel: tupelList) {
			scallingBox.add(tupel.getElement2());
		}
		if ( tupelList.size() < 5 ) {
			for(int i = 0; i < 5 - tupelList.size(); i++) {
				scallingBox.add(new JLabel(" "));
			}
		}
		Window window = SwingUtils.findWindowParent(parent);
		if ( window != null ) {
			window.pack();
		}
		
	}
	
	/**
	 * One row of the pane. As an inner class it reads the pane's types and editable fields, so its
	 * type box offers only the pane's types.
	 */
	private class SubPane extends JPanel {
		private static final long serialVersionUID = 8410277774060088374L;
		public SubPane(ThrowLeafletScalingModel scaling) {
			initializeSubPane(scaling);
		}

		private void initializeSubPane(final ThrowLeafletScalingModel scaling) {
			final JTextField min = new JTextField(5);
			min.setText(scaling.getMinVolume() == null ? "" : scaling.getMinVolume().toString());
			super.add(min);
			super.add(new JLabel(" - "));
			final JTextField max = new JTextField(5);
			max.setText(scaling.getMaxVolume() == null ? "" : scaling.getMaxVolume().toString());
			super.add(max);
			super.add(new JLabel(" => "));
			final JTextField time = new JTextField(5);
			time.setText(scaling.getPieceTime() == null ? "" : ClientFormUtil.getNumberString(scaling.getPieceTime()));
			super.add(time);
			final EnumComboBox<ThrowLeafletType> typeComboBox = new EnumComboBox<ThrowLeafletType>(ThrowLeafletType.class, false, types);
			typeComboBox.setSelectedValue(scaling.getType());
			super.add(typeComboBox);
			if ( editable ) {
				// Each listener parses the text on every document change. Blank text stores null.
				// A parse failure leaves the model unchanged and sets errorMessage, which rollback
				// shows before it restores the field from the model's current value.
				min.getDocument().addDocumentListener(new AbstractDocumentListener() {
					@Override
					protected void handleChange() {
						try {
							scaling.setMinVolume(StringUtil.isBlank(min.getText()) ? null : Integer.parseInt(min.getText()));
						} catch (Exception e) {
							errorMessage = "Bitte eine Zahl geben.";
						}
					}
					@Override
					protected void rollback() {
						JOptionPane.showConfirmDialog(ThrowLeafletScalingPane.this, errorMessage, "",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						Integer minVolume = scaling.getMinVolume();
						min.setText(minVolume == null ? "" : minVolume.toString());
					}
				});
				max.getDocument().addDocumentListener(new AbstractDocumentListener() {
					@Override
					protected void handleChange() {
						try {
							scaling.setMaxVolume(StringUtil.isBlank(max.getText()) ? null : Integer.parseInt(max.getText()));
						} catch (Exception e) {
							errorMessage = "Bitte eine Zahl geben.";
						}
					}
					@Override
					protected void rollback() {
						JOptionPane.showConfirmDialog(ThrowLeafletScalingPane.this, errorMessage, "",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						Integer maxVolume = scaling.getMaxVolume();
						max.setText(maxVolume == null ? "" : maxVolume.toString());
					}
				});
				time.getDocument().addDocumentListener(new AbstractDocumentListener() {
					@Override
					protected void handleChange() {
						try {
							// Commas become dots, so input with a decimal comma such as 1,5 parses
							// as 1.5. The blank test uses the unreplaced text.
							final String text = time.getText().replaceAll(",", ".");
							scaling.setPieceTime(StringUtil.isBlank(time.getText()) ? null : Double.parseDouble(text));
						} catch (Exception e) {
							errorMessage = "Bitte eine Zahl geben.";
						}
					}
					@Override
					protected void rollback() {
						JOptionPane.showConfirmDialog(ThrowLeafletScalingPane.this, errorMessage, "",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						Double pieceTime = scaling.getPieceTime();
						time.setText(pieceTime == null ? "" : pieceTime.toString());
					}
				});
				typeComboBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						// Only SELECTED events update the model, so the deselection of the
						// previously chosen type is ignored.
						if ( e.getStateChange() == ItemEvent.SELECTED ) {
							scaling.setType(typeComboBox.getSelectedValue());
						}
					}
				});
			} else {
				// In read-only mode no listeners are attached, so this row never writes to the
				// model.
				min.setEditable(false);
				max.setEditable(false);
				time.setEditable(false);
				typeComboBox.setEditable(false);
			}
		}
	}
	
}
