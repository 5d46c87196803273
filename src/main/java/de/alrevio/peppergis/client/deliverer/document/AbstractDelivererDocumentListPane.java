/*
 * Shows a deliverer's documents as a grid of panels, one per document type in the list for the
 * deliverer's country. Each panel holds a read-only table of that type's documents, a status icon
 * from DelivererModelUtil.checkDocument, and "+" and "-" buttons. "+" creates a document through
 * the subclass and edits it in a modal dialog. "-" removes selected rows through the subclass
 * delete hook. setValue discards and rebuilds every panel, and the inner panels read shared state
 * from the outer pane (deliverer, country, setups, date provider, editable flag). Changes
 * therefore reach the model straight away through the dialog and the delete hook, not through
 * adaptValuesToModel.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.image.Images;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane.EditMode;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.file.MultiFileTypeBasedDataPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * pane to show a {@link CommonDelivererModel}'s {@link CommonDelivererDocumentModel}s categorized by
 * {@link DelivererDocumentType}. Note: The used types are calculated by
 * {@link DelivererDocumentType#list(Country, boolean)} for the deliverer's country at the date from
 * the {@link DateProvider}.
 * 
 *
 */
public abstract class AbstractDelivererDocumentListPane<T extends CommonDelivererDocumentModel, S extends CommonDelivererModel>
		extends JPanel implements EditableSubComponent<S> {

	private static final long serialVersionUID = 8504941223722273414L;
	/**
	 * Loaded once at class initialisation and scaled to 15x15; an IOException is rethrown
	 * unchecked, so class initialisation fails if an image cannot be read.
	 */
	private static Icon ICON_STATUS_OK;
	private static Icon ICON_STATUS_BAD;

	static {
		try {
			ICON_STATUS_OK = new ImageIcon(
					ImageUtil.scaleImage(Images.getIconsPoint_greenpngImage(),
							new Dimension(15, 15)));
			ICON_STATUS_BAD = new ImageIcon(
					ImageUtil.scaleImage(Images.getIconsCross_redpngImage(),
							new Dimension(15, 15)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private DateProvider dateProvider;
	private boolean editable = true;
	/**
	 * Fetched once in the constructor and passed to every status check; setValue and refresh do
	 * not reload it.
	 */
	private List<DelivererDocumentTypeSetupModel> setups;
	private ModelEnviroment modelEnviroment;
	/**
	 * Set by setValue and read by each type panel's status check; clear resets it to null.
	 */
	private Country country;
	private S deliverer;

	public AbstractDelivererDocumentListPane(DateProvider dateProvider,
			ModelEnviroment modelEnviroment, EditMode editMode) {
		super(new BorderLayout());
		this.dateProvider = dateProvider;
		this.modelEnviroment = modelEnviroment;
		this.setups = modelEnviroment.getAllCaller().getStaffCaller()
				.fetchAllDelivererDocumentTypeSetups();
		// Only the EDITABLE and FIRED_EDITABLE modes make the pane editable; every other mode
		// gives a read-only view.
		setEditable(EnumSet.of(EditMode.EDITABLE, EditMode.FIRED_EDITABLE)
				.contains(editMode));
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		// Only updates panels that already exist; panels created later copy the flag in setValue.
		paneMap.values().forEach(pane -> pane.setEditable(editable));
	}

	@Override
	public void clear() {
		// Removes every child component, including the scroll pane holding the grid, but keeps the
		// deliverer field so refresh can rebuild.
		removeAll();
		paneMap.clear();
		country = null;
	}

	/**
	 * Declared below the constructor, but still initialised before the constructor body runs, so
	 * the setEditable call there finds an empty map.
	 */
	private Map<DelivererDocumentType, SingleDelivererDocumentPane> paneMap = new EnumMap<>(
			DelivererDocumentType.class);

	@Override
	public void setValue(S newDeliverer) {
		clear();
		deliverer = newDeliverer;
		if (newDeliverer != null) {
			{
				// the categories depend on the deliverer's country at the
				// given date
				Date date = dateProvider.getDate();
				// The country is taken at the end of the provider's day, so a country change dated
				// later that same day is still counted.
				country = DelivererModelUtil.getCountry(deliverer,
						TimeUtil.getEndOfDay(date));

				List<DelivererDocumentType> list = DelivererDocumentType.list(country, true);

				// The grid always has three columns and padding fills the last row; for example, 7
				// types give rows = 2, mod = 1, so rows becomes 3 and 2 empty panels are added,
				// making 9 cells, while 6 types need no padding.
				int size = list.size();
				int cols = 3;
				int rows = size / cols;
				int mod = size % cols;
				int toAdd = 0;
				if (mod > 0) {
					rows++;
					toAdd = cols - mod;
				}
				JPanel innerPanel = new JPanel(new GridLayout(rows, cols, 5, 5));
				// Panels for these two types show an asterisk after their title.
				Set<DelivererDocumentType> mandatories = EnumSet.of(
						DelivererDocumentType.CERTIFICATE_OF_RESIDENCE,
						DelivererDocumentType.CERTIFICATE_OF_DEPLOYMENT);
				for (DelivererDocumentType type : list) {
					Component component;
					// A null entry in the type list becomes an empty cell that holds its place in
					// the grid, with no panel and no map entry.
					if (type == null) {
						component = new JPanel();
					} else {
						SingleDelivererDocumentPane singleDelivererDocumentPane = new SingleDelivererDocumentPane(
								type, mandatories.contains(type));
						singleDelivererDocumentPane.setEditable(isEditable());
						singleDelivererDocumentPane.setValue(newDeliverer);
						// Keyed by type, so a type that appeared twice would keep only the last
						// panel in the map, even though both stay in the grid.
						paneMap.put(type, singleDelivererDocumentPane);
						component = singleDelivererDocumentPane;
					}
					innerPanel.add(component);
				}
				for (int i = 0; i < toAdd; i++) {
					innerPanel.add(new JPanel());
				}
				// Placed at NORTH so the grid keeps its preferred height at the top instead of
				// being stretched.
				add(new JScrollPane(innerPanel), BorderLayout.NORTH);
			}
		}
	}

	@Override
	public void adaptValuesToModel(S newDeliverer) throws UpdateFailedException {
		// Each type panel ignores this call, so nothing is written here; edits were already
		// applied by the dialog and the delete hook.
		for (SingleDelivererDocumentPane pane : paneMap.values()) {
			pane.adaptValuesToModel(newDeliverer);
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	public void refresh() {
		// Re-reads the deliverer's documents, the provider date and the country by rebuilding
		// every panel.
		setValue(deliverer);
	}

	public List<DelivererDocumentTypeSetupModel> getSetups() {
		return this.setups;
	}

	protected abstract T createNewDocument(S deliverer);

	protected abstract Iterable<T> getDocuments(S deliverer);

	protected abstract void delete(T document);

	/**
	 * The document pane takes the outer editable flag for existing fields but is always editable
	 * for new-document fields.
	 */
	private void showDocDialog(T doc, boolean isNew, Runnable after) {
		DelivererSingleDocumentPane<T> pane = new DelivererSingleDocumentPane<>();
		pane.setEditable(this.editable);
		pane.setEditableForNew(true);
		pane.setValue(doc);
		AbstractCommonDialog dialog = new AbstractCommonDialog(null, this, "",
				Dialog.ModalityType.APPLICATION_MODAL) {

			private static final long serialVersionUID = 7718493375484788403L;

			@Override
			protected java.awt.Component getMainComponent() {
				return pane;
			};

			protected javax.swing.Action getOkAction() {
				// A read-only list gives the dialog no OK action.
				return editable ? super.getOkAction() : null;
			};

			@Override
			protected boolean close() {
				// Returns false when the check finds errors, after showing them. Otherwise it
				// returns true, even when the update failed.
				ErrorMessages ems = pane.check();
				if (ems.hasErrors()) {
					ErrorMessageDialog emd = new ErrorMessageDialog(this, ModelEnviroment.getMessageResolver(), ems, null);
					emd.setVisible(true);
				} else {
					try {
						pane.adaptValuesToModel(doc);
						// The callback runs only after the values have been written into the
						// document without error.
						after.run();
					} catch (UpdateFailedException e) {
						JOptionPane.showMessageDialog(this, e.getLocalizedMessage(),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
						if (isNew) {
							// A new document whose update failed is passed to the delete hook. An
							// existing document is left as it is.
							delete(doc);
						}
					}
					return true;
				}
				return false;
			};

		};
		dialog.setVisible(true);
	}

	/**
	 * One panel per document type. It lists that type's documents and shows whether the check for
	 * that type passes.
	 */
	private class SingleDelivererDocumentPane extends JPanel implements
			EditableSubComponent<S> {

		private static final long serialVersionUID = -4300210107417248969L;

		private DelivererDocumentType ddt;
		private JLabel statusLabel;
		private JTable table;

		public SingleDelivererDocumentPane(DelivererDocumentType ddt,
				boolean mandatory) {
			super(new BorderLayout());
			this.ddt = ddt;
			buildLayout(mandatory);
		}

		private void buildLayout(boolean mandatory) {
			JPanel topPanel = new JPanel(new BorderLayout());
			JLabel titleLabel = new JLabel(
					ModelEnviroment.getMessageResolver().resolveMessageForEnum(
							ddt)
							+ (mandatory ? "*" : ""));
			titleLabel.setBorder(new EmptyBorder(3, 3, 3, 0));
			topPanel.add(titleLabel, BorderLayout.WEST);
			statusLabel = new JLabel();
			statusLabel.setBorder(new EmptyBorder(3, 0, 3, 3));
			topPanel.add(statusLabel, BorderLayout.EAST);
			add(topPanel, BorderLayout.NORTH);

			table = new JTable(new SingleDelivererDocumentTableModel());
			JScrollPane scroll = new JScrollPane(table);
			SwingUtils.enlargePreferredHeight(scroll, -50.0f);

			add(scroll, BorderLayout.CENTER);

			JPanel bottomPanel = new JPanel(new BorderLayout());
			addAction = new AddAction();
			bottomPanel.add(new JButton(addAction), BorderLayout.EAST);
			removeAction = new RemoveAction();
			bottomPanel.add(new JButton(removeAction), BorderLayout.WEST);
			add(bottomPanel, BorderLayout.SOUTH);

			table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {

						@Override
						public void valueChanged(ListSelectionEvent e) {
							// "-" is enabled only while the list is editable and at least one row
							// is selected.
							removeAction.setEnabled(isEditable()
									&& table.getSelectedRows().length > 0);
						}
					});

			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					// A double left click opens the document's data as a PDF or image; rows
					// without data are ignored.
					if (e.getButton() == MouseEvent.BUTTON1
							&& e.getClickCount() > 1) {
						int row = table.rowAtPoint(e.getPoint());
						if (row >= 0) {
							// The view row is used directly as a model index, which holds because
							// no row sorter is installed on this table.
							SingleDelivererDocumentTableModel model = (SingleDelivererDocumentTableModel) table
									.getModel();
							T doc = model.getDocuments().get(row);
							byte[] data = doc.getData();
							if (data != null) {
								MultiFileTypeBasedDataPane.show(data,
										new FileUtil.Type[] { FileUtil.Type.PDF, FileUtil.Type.IMAGE },
										SingleDelivererDocumentPane.this);
							}
						}
					}
				}
			});
		}

		private Action addAction;
		private Action removeAction;

		@Override
		public void setEditable(boolean editable) {
			addAction.setEnabled(editable);
			removeAction.setEnabled(editable && table.getSelectedRows().length > 0);
		}

		@Override
		public void clear() {
			SingleDelivererDocumentTableModel model = (SingleDelivererDocumentTableModel) table
					.getModel();
			// Empties the table and disables both actions and the status icon until setValue fills
			// the panel again.
			model.setDocuments(Collections.emptyList());

			addAction.setEnabled(false);
			removeAction.setEnabled(false);
			statusLabel.setIcon(null);
		}

		@Override
		public void setValue(S newDeliverer) {
			if (newDeliverer == null) {
				clear();
			} else {
				// Keeps only documents of this panel's type; EqualsBuilder compares null
				// categories without throwing.
				List<T> docs = CollectionUtil.createStream(
						getDocuments(newDeliverer))
						.filter(d -> new EqualsBuilder().append(ddt,
								d.getCategory()).isEquals())
						.collect(Collectors.toList());
				SingleDelivererDocumentTableModel model = (SingleDelivererDocumentTableModel) table
						.getModel();
				model.setDocuments(docs);
				// The check runs over all of the deliverer's documents, not just this type's. It
				// uses the outer deliverer field, which setValue has already set to this same
				// deliverer.
				boolean check = DelivererModelUtil
						.checkDocument(
								deliverer,
								DelivererModelUtil
										.transformDocumentsToCheckDocuments(deliverer
												.iterableDocuments()), ddt,
								dateProvider.getDate(), country, setups,
								modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive());
				statusLabel.setIcon(check ? ICON_STATUS_OK : ICON_STATUS_BAD);

				// "-" is not enabled here; the selection listener enables it once rows are
				// selected.
				addAction.setEnabled(isEditable());
			}
		}

		@Override
		public void adaptValuesToModel(S newDeliverer)
				throws UpdateFailedException {
			// ignore
		}

		@Override
		public boolean isEditable() {
			// Reads the outer flag, so every type panel shares one editable state.
			return AbstractDelivererDocumentListPane.this.editable;
		}

		/**
		 * Minimal read-only table model with three String columns, its own listener list and a
		 * private copy of the documents.
		 */
		private class SingleDelivererDocumentTableModel implements TableModel {

			private List<T> documents;

			@Override
			public int getRowCount() {
				// documents is null until the first setDocuments, which happens during setValue.
				return documents == null ? 0 : documents.size();
			}

			@Override
			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.name");
				case 1:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.from");
				case 2:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.till");
				default:
					return null;
				}
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return String.class;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				T doc = documents.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return doc.getName();
				case 1:
					return FormUtil.dateToString(doc.getDate(),
							FormUtil.DATEFORMAT, "");
				case 2:
					return FormUtil.dateToString(doc.getValidTill(),
							FormUtil.DATEFORMAT, "");
				default:
					return null;
				}
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				// nothing
			}

			private List<TableModelListener> listeners = new LinkedList<>();

			@Override
			public void addTableModelListener(TableModelListener l) {
				listeners.add(l);
			}

			@Override
			public void removeTableModelListener(TableModelListener l) {
				listeners.remove(l);
			}

			public void setDocuments(List<T> documents) {
				// Copies the input so the caller's list is not reordered. Date and validTill are
				// compared with the arguments swapped relative to id, so those two keys sort in
				// the opposite direction to id, which breaks any remaining ties.
				this.documents = new ArrayList<T>(documents);
				Collections.sort(this.documents, (d1, d2) -> {
					return new ComparatorBuilder().append(d2.getDate(),
							d1.getDate(), true).append(d2.getValidTill(),
							d1.getValidTill(), true).append(d1.getId(),
							d2.getId()).compare();
				});
				// A TableModelEvent built from the model alone tells the JTable that every row may
				// have changed.
				fireTableModelChanged(new TableModelEvent(this));
			}

			protected void fireTableModelChanged(TableModelEvent e) {
				listeners.forEach(l -> l.tableChanged(e));
			}

			public List<T> getDocuments() {
				// Returns a copy so the add and remove actions can edit it and hand it back
				// through setDocuments.
				return new ArrayList<>(documents);
			}

		}

		private class AddAction extends AbstractAction {

			private static final long serialVersionUID = 2999136785722428819L;

			public AddAction() {
				super("+");
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				T doc = createNewDocument(deliverer);
				// The new document is tagged with this panel's type before the dialog opens, so
				// the filter in setValue would place it in this panel.
				doc.setCategory(ddt);
				showDocDialog(doc, true, () -> {
					SingleDelivererDocumentTableModel model = (SingleDelivererDocumentTableModel) table
							.getModel();
					List<T> docs = model.getDocuments();
					// The table and status icon are updated only after the dialog has written the
					// values successfully.
					docs.add(doc);
					model.setDocuments(docs);
					boolean check = DelivererModelUtil
							.checkDocument(
									deliverer,
									DelivererModelUtil
											.transformDocumentsToCheckDocuments(deliverer
													.iterableDocuments()), ddt,
									dateProvider.getDate(), country, setups,
									modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive());
					statusLabel.setIcon(check ? ICON_STATUS_OK
							: ICON_STATUS_BAD);
					addAction.setEnabled(isEditable());
				});
			}
		}

		private class RemoveAction extends AbstractAction {

			private static final long serialVersionUID = 4653206664438473396L;

			public RemoveAction() {
				super("-");
				setEnabled(false);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] rows = table.getSelectedRows();
				SingleDelivererDocumentTableModel model = (SingleDelivererDocumentTableModel) table
						.getModel();
				List<T> docs = model.getDocuments();
				// Selected rows come back in ascending order and are removed from the last one
				// backwards, so earlier indices stay valid; for example, with rows [1, 3] row 3 is
				// removed first, whereas removing row 1 first would shift row 3's document to
				// index 2.
				for (int i = rows.length - 1; i >= 0; i--) {
					T doc = docs.remove(rows[i]);
					// Each removed document is passed to the subclass delete hook at once, with no
					// confirmation.
					delete(doc);
				}
				model.setDocuments(docs);
				// The status is checked again after deletion, because removing a document can
				// change whether this type passes.
				boolean check = DelivererModelUtil
						.checkDocument(
								deliverer,
								DelivererModelUtil
										.transformDocumentsToCheckDocuments(deliverer
												.iterableDocuments()), ddt,
								dateProvider.getDate(), country, setups,
								modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive());
				statusLabel.setIcon(check ? ICON_STATUS_OK : ICON_STATUS_BAD);
				addAction.setEnabled(isEditable());
			}
		}

	}

}
