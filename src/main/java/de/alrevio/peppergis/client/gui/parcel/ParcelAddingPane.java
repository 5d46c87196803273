/*
 * A Swing panel for finding parcels by address: an address pane on top runs the search and a table
 * below lists the resulting parcels. Results flow from AddressParcelPane.fireSearching into
 * AddressTable.createTable. Selecting a row sends that parcel back through setParcel, which fills
 * the address pane and stores the parcel. Each row keeps its parcel in column 0, paired with a
 * 1-based row number. The panel also builds an add action that pauses the front internal frame,
 * shows the data manager models, and then releases the pause.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tupel;

public class ParcelAddingPane extends JPanel
  {
    private static final long serialVersionUID = -3407439451771515075L;
    /**
     * This is the chosen parcel; it is null until one is passed to the constructor or selected in
     * the table.
     */
    private ParcelModel parcel;
    private AddressParcelPane addressPane;
    private AddressTable addressTable;
    private ModelEnviroment modelEnviroment;

    public ParcelAddingPane(ModelEnviroment modelEnviroment, boolean editable)
      {
        this(null, modelEnviroment, editable);
      }

    public ParcelAddingPane(ParcelModel parcel,
        ModelEnviroment modelEnviroment, boolean editable)
      {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.parcel = parcel;
        initialize(editable);
        // Without a parcel, the address pane keeps the values it was initialized with.
        if (parcel != null)
          {
            addressPane.fillValues(parcel);
          }
      }

    private void initialize(boolean editable)
      {
        // The anonymous subclass routes every search result into the table; the addressTable field
        // is read when the callback runs, not when the pane is built.
        addressPane = new AddressParcelPane(modelEnviroment, BorderLayout.WEST,
            editable)
          {
            private static final long serialVersionUID = -6105975520081557728L;

            @Override
            protected void fireSearching(List<ParcelModel> parcels)
              {
                addressTable.createTable(parcels);
              }
          };
        addressTable = new AddressTable();
        addressTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
              {
                @Override
                public void valueChanged(ListSelectionEvent e)
                  {
                    int selectedRow = addressTable.getSelectedRow();
                    // A value of -1 means no row is selected, which is the case, for example, when
                    // the selection is cleared.
                    if (selectedRow > -1)
                      {
                        // Column 0 holds the Tupel built in createParcelRowData, and only its
                        // first element, the parcel, is read here.
                        @SuppressWarnings("unchecked")
                        Tupel<ParcelModel, Double> tupel = (Tupel<ParcelModel, Double>) addressTable
                            .getModel().getValueAt(selectedRow, 0);
                        setParcel(tupel.getElement1());
                      }
                  }
              });
        super.add(addressPane, BorderLayout.NORTH);
        super.add(new JScrollPane(addressTable), BorderLayout.CENTER);
        super.setPreferredSize(new Dimension(1000, 700));
      }

    public Action createSearchingAction()
      {
        return addressPane.createSearchingAction();
      }

    public Action createAddAction()
      {
        return new AbstractAction(ModelEnviroment.getMessageResolver()
            .resolveMessage("messages.default.add"))
          {
            private static final long serialVersionUID = -7983952813127200091L;

            @Override
            public void actionPerformed(ActionEvent e)
              {
                DesktopClientApplication<? extends InternalFrame> dca = ModelEnviroment
                    .getDesktopClientApplication();
                JDesktopPane jdp = dca.getDesktop();
                JInternalFrame jif = null;
                // Looks through every window of the desktop client for the one at position 0 of
                // its layer in the desktop pane, which is the front-most frame there; the loop
                // stops at the first match.
                for (JInternalFrame w : dca.getAllWindows().values())
                  {
                    if (jdp.getPosition(w) == 0)
                      {
                        jif = w;
                        break;
                      }
                  }
                // Nothing happens unless that frame is a PausableInternalFrame. The enclosing
                // dialog is passed to pause only if it implements Pausable, but the models are
                // shown and unlockResume is called in both cases.
                if (jif != null && jif instanceof PausableInternalFrame)
                  {
                    PausableInternalFrame pif = (PausableInternalFrame) jif;
                    JDialog jd = SwingUtils.findDialog(ParcelAddingPane.this);
                    if (jd instanceof Pausable)
                      {
                        pif.pause((Pausable) jd);
                      }
                    DataManagerAccess.showModels(dca, null);
                    pif.unlockResume();
                  }
              }
          };
      }

    public ParcelModel getParcel()
      {
        return parcel;
      }

    public void setParcel(ParcelModel parcel)
      {
        // The address pane is filled before the field is updated, and a null parcel is passed on
        // to fillValues unchanged.
        addressPane.fillValues(parcel);
        this.parcel = parcel;
      }

    public List<ParcelModel> getParcels()
      {
        // Returns the table's own copy of the last search result, not the list that was handed to
        // fireSearching.
        return addressTable.getParcels();
      }

    private class AddressTable extends JTable
      {
        private static final long serialVersionUID = 8616662730809155159L;
        private static final int COL_SIZE = 9;
        /**
         * This is a copy of the displayed list in row order, so row i shows parcels.get(i).
         */
        private List<ParcelModel> parcels;

        private AddressTable()
          {
            super(new DefaultTableModel());
            // An empty list produces a table with headers and no rows.
            createTable(Collections.emptyList());
          }

        void createTable(List<ParcelModel> ps)
          {
            parcels = new ArrayList<ParcelModel>(ps);
            Object[][] dataVector = createParcelDataVector(ps);
            DefaultTableModel dtm = (DefaultTableModel) getModel();
            // Setting a new data vector with headers makes the JTable rebuild its columns, which
            // drops widths and renderers, so setParcelTableStyle has to run after this.
            dtm.setDataVector(dataVector, createParcelColumnHeader());
            dtm.fireTableDataChanged();
            setParcelTableStyle();
          }

        private String[] createParcelColumnHeader()
          {
            String[] columnHeader = new String[COL_SIZE];
            // The first header gets extra line breaks, while every other header gets a blank first
            // line followed by the resolved label.
            columnHeader[0] = " \n#\n \n \n";
            MessageResolver messageResolver = ModelEnviroment
                .getMessageResolver();
            columnHeader[1] = " \n"
                + messageResolver.resolveMessage("gui.parcel.parcel");
            columnHeader[2] = " \n"
                + messageResolver.resolveMessage("address.country");
            columnHeader[3] = " \n"
                + messageResolver.resolveMessage("address.postcode");
            columnHeader[4] = " \n"
                + messageResolver.resolveMessage("address.city");
            columnHeader[5] = " \n"
                + messageResolver.resolveMessage("address.district");
            columnHeader[6] = " \n"
                + messageResolver.resolveMessage("address.street");
            columnHeader[7] = " \n"
                + messageResolver.resolveMessage("address.housenumber");
            columnHeader[8] = " \n"
                + messageResolver.resolveMessage("address.housenumberExt");

            return columnHeader;
          }

        private void setParcelTableStyle()
          {
            super.setCellSelectionEnabled(false);
            super.setRowHeight(40);
            super.setRowMargin(5);
            TableColumnModel columnModel = super.getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(20); // #
            columnModel.getColumn(1).setPreferredWidth(50); // ID
            columnModel.getColumn(2).setPreferredWidth(15); // country
            columnModel.getColumn(3).setPreferredWidth(50); // postcode
            columnModel.getColumn(4).setPreferredWidth(100); // city
            columnModel.getColumn(5).setPreferredWidth(100); // district
            columnModel.getColumn(6).setPreferredWidth(200); // street
            columnModel.getColumn(7).setPreferredWidth(50); // housenumber
            columnModel.getColumn(8).setPreferredWidth(50); // housenumberExt
            MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
            // For column 0, which holds a Tupel, the renderer shows the second element, the row
            // number; all other values pass straight to the base renderer.
            DefaultTableRenderer atr = new DefaultTableRenderer()
              {
                @Override
                protected String getString(Object value)
                  {
                    if (value instanceof Tupel)
                      {
                        value = ((Tupel<?, ?>) value).getElement2();
                      }
                    return super.getString(value);
                  }
              };
            Enumeration<TableColumn> enumeration = columnModel.getColumns();
            while (enumeration.hasMoreElements())
              {
                TableColumn tableColumn = enumeration.nextElement();
                // One header renderer and one cell renderer instance are shared by every column.
                tableColumn.setHeaderRenderer(headerRenderer);
                tableColumn.setCellRenderer(atr);
              }
          }

        private Object[][] createParcelDataVector(List<ParcelModel> ps)
          {
            // Rows follow list order, and an empty list yields a zero-row array.
            Object[][] dataVector = new Object[ps.size()][COL_SIZE];
            int row = 0;
            for (ParcelModel p : ps)
              {
                dataVector[row] = createParcelRowData(p, row);
                row++;
              }
            return dataVector;
          }

        private Object[] createParcelRowData(ParcelModel parcel, int row)
          {
            Object[] rowData = new Object[COL_SIZE];
            // For example, the third parcel, at row 2, gets number 3; the parcel is kept next to
            // its number so the selection listener can recover it.
            rowData[0] = new Tupel<ParcelModel, Integer>(parcel, row + 1);
            for (int column = 1; column < COL_SIZE; column++)
              {
                rowData[column] = getParcelCellData(parcel, column);
              }
            return rowData;
          }

        private Object getParcelCellData(ParcelModel parcel, int column)
          {
            Object o = null;
            StreetModel street = null;
            PostcodeDistrictRelationModel postcodeDistrictRelation = null;
            DistrictModel district = null;
            // The chain stops at the first null. A parcel without a street leaves the street,
            // relation and district null, and a street without a relation leaves the relation and
            // district null; the cases below show these as empty strings.
            try
              {
                street = parcel.getStreet();
                postcodeDistrictRelation = street.getPostcodeDistrictRelation();
                district = postcodeDistrictRelation.getDistrict();
              }
            catch (NullPointerException e)
              {}
            switch (column)
              {
                case 1:
                  // Columns 1, 7 and 8 come straight from the parcel, without replacing null
                  // values.
                  o = parcel.getImportKey();
                  break;
                case 2:
                  Country c = postcodeDistrictRelation == null
                      || postcodeDistrictRelation.getPostcode() == null ? null
                          : postcodeDistrictRelation.getPostcode().getCountry();
                  // The country shows the value of getIso3166_2, or an empty string when the
                  // postcode or its country is missing.
                  o = c == null ? "" : c.getIso3166_2();
                  break;
                case 3:
                  o = postcodeDistrictRelation == null
                      || postcodeDistrictRelation.getPostcode() == null ? ""
                          : postcodeDistrictRelation.getPostcode().getName();
                  break;
                case 4:
                  o = district == null || district.getCity() == null ? ""
                      : district.getCity().getName();
                  break;
                case 5:
                  o = district == null ? "" : district.getName();
                  break;
                case 6:
                  o = street == null ? "" : street.getName();
                  break;
                case 7:
                  o = parcel.getHouseNumber();
                  break;
                case 8:
                  o = parcel.getHouseNumberExtension();
                  break;
              }
            return o;
          }

        public List<ParcelModel> getParcels()
          {
            return parcels;
          }
      }
  }
