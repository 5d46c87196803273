/*
 * Runs a multi-page CSV tour import and sends the result to the server. The constructor creates
 * one set of page objects, and the same instances are used to build the pages, to refresh them
 * from the file's first line and to fill the DTO, so every choice the user makes reaches the
 * import. The customer checkbox on the customer page is shared state: it decides which pages are
 * stepped over and which column mappings are written. Leaving the file page runs the refresh; the
 * worker's process then builds a TourCsvImport2Dto, runs the import through an asynchronous
 * dialog, saves the report and sets the result.
 */
package de.alrevio.peppergis.importer.stop.tourimport2;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.TourCsvImport2Dto;
import de.alrevio.peppergis.dto.importer.TourImportReport2Dto;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2CustomerAdressPage;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2CustomerContactPage;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2CustomerPage;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2Page;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2ServicePage;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2StopPage;
import de.alrevio.util.assistant.editor.EditorInformation;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no column choices of its own on the base page; the base class's own mappings plus the five
 * pages below supply the DTO.
 */
public class TourImporter2 extends AbstractCsvImporter<TourCsvImport2Dto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TourImporter2.class);
    /**
     * Shared with the customer and service pages, and used by the asynchronous dialog to reach the
     * server callers.
     */
    private ModelEnviroment modelEnviroment;
    private Window parent;
    private TourImporter2CustomerPage tourImporter2CustomerPage;
    private TourImporter2CustomerAdressPage tourImporter2CustomerAdressPage;
    private TourImporter2CustomerContactPage tourImporter2CustomerContactPage;
    private TourImporter2StopPage tourImporter2StopPage;
    private TourImporter2ServicePage tourImporter2ServicePage;


    /**
     * Builds the environment with every module allowed, then creates each page once so that later
     * calls all see the same page state.
     */
    public TourImporter2(Window parent) {
        super();
        this.parent = parent;
        this.modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
        tourImporter2CustomerPage = new TourImporter2CustomerPage(modelEnviroment);
        tourImporter2CustomerAdressPage = new TourImporter2CustomerAdressPage();
        tourImporter2CustomerContactPage = new TourImporter2CustomerContactPage();
        tourImporter2StopPage = new TourImporter2StopPage();
        tourImporter2ServicePage = new TourImporter2ServicePage(modelEnviroment);
    }

    @Override
    public Worker getWorker(final Window parent) {
        // The two fields are set only by process, so both are null until process has finished;
        // getResultString and getResultState must be called after it.
        Worker worker = new Worker() {
            private Worker.State state;
            private TourImportReport2Dto tourImportResultDto;

            @Override
            public void process() {

                // write to dto
                TourCsvImport2Dto tourCsvImportDto = new TourCsvImport2Dto();
                // Must run before the dialog is created, because startAsynchronous captures this
                // filled DTO and sends it as it is now.
                writeToDto(tourCsvImportDto);


                // send to server
                AbstractAsynchronousDialog<TourImportReport2Dto> asyncDialog =
                        new AbstractAsynchronousDialog<TourImportReport2Dto>(
                                TourImporter2.this.parent,
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.importing"),
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.importing"),
                                2, TourImporter2.this.modelEnviroment) {
                            private static final long serialVersionUID = -1393361866358292364L;

                            @Override
                            protected String startAsynchronous() {
                                // start import
                                return this.getModelEnviroment().getAllCaller().getAsynchronousCaller().importTourCsv2(tourCsvImportDto);
                            }

                            @Override
                            protected AsynchronousDto<TourImportReport2Dto> getAsynchronousDto(String token) {
                                return this.getModelEnviroment()
                                        .getAllCaller()
                                        .getAsynchronousCaller()
                                        .getImportTourCsv2Result(token);
                            }
                        };
                Tupel<TourImportReport2Dto, Boolean> resultDto;
                try {
                    // Any failure of the dialog is logged and rethrown unchecked, so state and the
                    // report stay unset.
                    resultDto = asyncDialog.run();
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                    throw new RuntimeException(e);
                }

                // Only the report is used; the Boolean half of the tuple is ignored.
                tourImportResultDto = resultDto.getElement1();
                state = tourImportResultDto.isError() ? State.ERROR : State.OK;
                // write result file
                ClientSwingUtil.saveContentToFile(tourImportResultDto.getContent((m, a) -> ModelEnviroment.getMessageResolver().resolveMessage(m, a)), parent);
            }


            @Override
            public String getResultString() {
                // An error report lists its resolved error messages, joined by newlines, under a
                // translated error heading and ignores all counts.
                if (tourImportResultDto.isError()) {

                    StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error")).append(":\n\n");

                    sb.append(ModelEnviroment.getMessageResolver().resolveMessages(tourImportResultDto.getErrorMessages(), "\n", 10));
                    return sb.toString();
                }
                
                // check if customer import failed
                if(tourImportResultDto.isCustomerImportFailed()) {
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.tour.result2.customerImportFailed");
                }

                // Tours are counted by name, both imported and rejected. Rejected stops come only
                // as a count, so no names are listed for them.
                SortedSet<String> importedTourNames = tourImportResultDto.getImportedTourNames();
                int createdTourCount = importedTourNames.size();
                SortedSet<String> rejectedTourNames = tourImportResultDto.getRejectedTourNames();
                int rejectedTourCount = rejectedTourNames.size();

                SortedSet<String> importedStopNames = tourImportResultDto.getImportedStopNames();
                int createdStopCount = importedStopNames.size();
                int rejectedStopCount = tourImportResultDto.getRejectedStopCount();
                
                // Each name set is joined line by line, for example imported tours {A, B} give a
                // count of 2 and the text "A\nB".
                String importedTourNameString = StringUtil.implode(importedTourNames, "\n");
                String rejectedTourNameString = StringUtil.implode(rejectedTourNames, "\n");
                String importedStopNumberString =  StringUtil.implode(importedStopNames, "\n");
                
                // message
                String resultMessage =
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.tour.result2", createdTourCount, rejectedTourCount, createdStopCount,
                                rejectedStopCount, importedTourNameString, rejectedTourNameString, importedStopNumberString);


                return resultMessage;
            }


            @Override
            public State getResultState() {
                return state;
            }
        };
        return worker;
    }


    /**
     * Left empty on purpose of the pages design: no CSV columns are added to the base page.
     */
    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
    }


    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tourImport");
    }


    @Override
    protected List<Page> getAdditionalPages() {
        final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        // Page order is customer, addresses, contact, stop, service. The skip rules below depend
        // on the contact page lying between addresses and stop.
        List<Page> pages = new ArrayList<>(5);
        // The customer page gets a checkbox that starts selected; toggling it enables or disables
        // every component of its editors and stores the flag on the page, which writeToDto and the
        // step rules read.
        pages.addAll(createPage(messageResolver.resolveMessage("messages.customer"), tourImporter2CustomerPage, s -> new Page(s) {

            @Override
            public Component getNorthComponent(final List<EditorInformation> editors) {
                JPanel panel = new JPanel(new BorderLayout());
                final JCheckBox box = new JCheckBox();
                box.setSelected(true);
                panel.add(box, BorderLayout.WEST);
                box.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        boolean selected = box.isSelected();
                        editors.forEach(editor -> SwingUtils.executeOnComponentsRek(editor.getComponent(), c -> c.setEnabled(selected)));
                        tourImporter2CustomerPage.setCustomerSelected(selected);

                    }
                });
                return panel;
            }

        }));
        // Adds one to the forward step when no customer is imported, passing over the page that
        // follows, which here is contact.
        pages.addAll(createPage(messageResolver.resolveMessage("messages.default.addresses"), tourImporter2CustomerAdressPage, s -> new Page(s) {

            @Override
            public int getForwardInc() {
                return super.getForwardInc() + (tourImporter2CustomerPage.isCustomerSelected() ? 0 : 1);
            }

            @Override
            public Component getNorthComponent(final List<EditorInformation> editors) {
                JPanel panel = new JPanel(new BorderLayout());
                // Starts selected; each toggle copies the state to the address page, and
                // writeToDto reads it from there.
                final JCheckBox box = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.createMissingParcels"));
                box.setSelected(true);
                panel.add(box, BorderLayout.WEST);
                box.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        boolean selected = box.isSelected();
                        tourImporter2CustomerAdressPage.setCreateMissingParcels(selected);

                    }
                });
                return panel;
            }

        }));
        // No page creator is passed, so the contact page gets no custom step rules or north
        // component.
        pages.addAll(createPage(messageResolver.resolveMessage("messages.default.contact"), tourImporter2CustomerContactPage, null));
        // Mirrors the address page: going back from stop without a customer steps one page
        // further, so contact is passed over in both directions.
        pages.addAll(createPage(messageResolver.resolveMessage("messages.stop.stop"), tourImporter2StopPage, s -> new Page(s) {

            @Override
            public int getBackwardInc() {
                return super.getBackwardInc() + (tourImporter2CustomerPage.isCustomerSelected() ? 0 : 1);
            }


        }));
        // The service page is added as it is, not built through createPage.
        pages.add(tourImporter2ServicePage);
        return pages;
    }


    /**
     * Hands the page's column fields, extra fieldsets and leave actions to the base class, which
     * builds the pages.
     */
    private List<Page> createPage(final String title, final TourImporter2Page page, final Function<String, Page> pageCreator) {
        return createPage(title, page.getColumnMapFields(), page.getAdditionalFieldsets(), page.getLeaveActions(), pageCreator);
    }

    /**
     * Writes all parts in a fixed order: base mappings, then customer, stop, addresses with the
     * parcel flag, contact, service and the area layer.
     */
    @Override
    protected void writeToDto(TourCsvImport2Dto dto) {
        // map fields
        super.writeToDto(dto);

        // customer
        final boolean customerSelected = tourImporter2CustomerPage.isCustomerSelected();
        // Without a customer, neither customer nor contact mappings are written and hasCustomer is
        // false.
        if (customerSelected) {
            writeToDto(dto, tourImporter2CustomerPage.getColumnMapFields());
            dto.setHasCustomer(true);
        } else {
            dto.setHasCustomer(false);
        }

        // stop
        writeToDto(dto, tourImporter2StopPage.getColumnMapFields());
        // address
        writeToDto(dto, tourImporter2CustomerAdressPage.getColumnMapFields());
        dto.setCreateMissingParcels(tourImporter2CustomerAdressPage.isCreateMissingParcels());

        if (customerSelected) {
            writeToDto(dto, tourImporter2CustomerContactPage.getColumnMapFields());
        }

        // service
        ServiceModel tourimport2Service = tourImporter2ServicePage.getService();
        // With no service chosen, the service number and values stay unset on the DTO.
        if (tourimport2Service != null) {
            dto.setServiceNumber(tourimport2Service.getServiceNumber());
            Map<String, String> serviceValues = tourImporter2ServicePage.getServiceValues();
            dto.setServiceValues(serviceValues);
        }
        // The area layer id is set even when no customer is imported.
        Long areaLayerId = tourImporter2CustomerPage.getAreaLayerId();
        dto.setCustomerAreaLayerId(areaLayerId);

    }

    /**
     * Stores each field's chosen column under its canonical name, with surrounding whitespace
     * trimmed, so a field's value must be non-null here.
     */
    private void writeToDto(TourCsvImport2Dto dto, Iterator<CsvColumnChoiceField> iter) {
        while (iter.hasNext()) {
            CsvColumnChoiceField choiceField = iter.next();
            dto.setSingleColumnMapping(choiceField.getCanonicalName(), choiceField.getValue().trim());
        }
    }

    /**
     * Keeps the base class's leave actions and appends one more that runs after them.
     */
    @Override
    protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
        List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
        List<CallBack<Boolean, Window>> allActions = new ArrayList<>(actions.size() + 1);
        allActions.addAll(actions);

        allActions.add(new CallBack<Boolean, Window>() {

            @Override
            public Boolean execute(Window... s) {
                File file = contentGuesser.getFile();
                // A missing path or a non-file stops leaving the page with an unchecked
                // FileNotFoundException whose message is the absolute path, or empty when no file
                // is set.
                if (file == null || !file.isFile())
                    throw new RuntimeException(new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
                try {

                    //Read first line                    
                    CsvReader csvReader = new CsvReader(file, contentGuesser.getEncoding());
                    csvReader.setDelim(contentGuesser.getDelim());
                    csvReader.setText(contentGuesser.getTextQuote());
                    List<String> line = csvReader.readLine();
                    csvReader.close();


                    // Every page gets the same first line, so all column choices are built from
                    // one reading of the file.
                    tourImporter2CustomerPage.refresh(line);
                    tourImporter2CustomerAdressPage.refresh(line);
                    tourImporter2CustomerContactPage.refresh(line);
                    tourImporter2StopPage.refresh(line);
                    tourImporter2ServicePage.refresh(line);

                } catch (IOException x) {
                    // Read errors are rethrown unchecked; otherwise the action returns true and
                    // the wizard may go on.
                    throw new RuntimeException(x);
                }
                return true;
            }
            
            

        });

        return allActions;
    }

}
