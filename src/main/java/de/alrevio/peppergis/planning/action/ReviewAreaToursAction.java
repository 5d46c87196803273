/*
 * Opens a document-modal dialog around a ReviewAreaTourPane where the user picks areas, a
 * calculation way and tour settings, then runs area tour reviews on the server and saves the
 * results into a directory the user chooses. On Run, the selected areas are sorted into three
 * shared buckets: optimize, saved order and parcel order. When the pane reports areas in its two
 * order lists, a follow-up dialog first lets the user reassign or skip those areas. After the
 * delivery round checks and the directory prompt, each non-empty bucket gets its own asynchronous
 * server job. PDFs are downloaded as intermediate results arrive, and the export content is
 * written when the job ends.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationOrderNotPossibleDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.BlockDescriptor;
import de.alrevio.peppergis.client.gui.review.ReviewAreaTourPane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.task.ServerTaskChecker;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Abstract Swing action behind the area tour review command; subclasses supply only the owner
 * window through getParent, which is used as parent for every dialog, message box and file chooser
 * opened here.
 */
public abstract class ReviewAreaToursAction extends AbstractAction {

    private static final long serialVersionUID = 7061283020067177100L;

    /**
     * Area layer handed to the pane as the first element of its Tupel, with the second element
     * left null.
     */
    private AreaLayerModel layer;

    /**
     * Built lazily on the first invocation and kept afterwards, so later invocations call refresh
     * on the same pane instead of constructing a new one.
     */
    private ReviewAreaTourPane reviewAreaTourPane;

    /**
     * The action's label comes from the message resolver, using the same key the parcel and
     * saved-order jobs later use for their progress dialog title.
     */
    public ReviewAreaToursAction(AreaLayerModel layer) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tour.review"));
        this.layer = layer;
    }

    /**
     * Each invocation builds a fresh ModelEnviroment limited to the AREA_MANAGER module; all inner
     * actions and server calls below capture this one environment.
     */
    @Override
    @SuppressWarnings("serial")
    public void actionPerformed(ActionEvent e) {
        final ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(),
                new PeppergisModuleContext(EnumSet.of(PeppergisModule.AREA_MANAGER)));
        ServerTaskChecker checker = new ServerTaskChecker(modelEnviroment);
        // When the server task checker reports not ready, the method returns before any dialog is
        // built, so nothing is shown or computed.
        if (!checker.isReady(true, getParent())) {
            return;
        }
        // Read once per invocation and captured by the inner classes; the resulting flag is passed
        // unchanged to both server review calls.
        String codexPropertyString = ModelEnviroment.getProperties().getProperty("review.codex.interface.xml.enable");
        final boolean createXmlProp = StringUtil.isTrue(codexPropertyString);
        final JDialog subDialog =
                new JDialog(getParent(), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.routing"), Dialog.ModalityType.DOCUMENT_MODAL);
        try {
            // A failing icon read is turned into an unchecked exception because actionPerformed
            // cannot declare IOException.
            subDialog.setIconImage(ImageIO.read(ReviewAreaToursAction.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        subDialog.setResizable(false);
        if (reviewAreaTourPane == null) {
            reviewAreaTourPane = new ReviewAreaTourPane(modelEnviroment, new Tupel<>(layer, null));
        } else {
            reviewAreaTourPane.refresh();
        }

        JPanel buttonPane = new JPanel(new FlowLayout());
        // These three buckets are shared by the Run action and the follow-up dialog's doOk, so
        // both fill the same collections that execute later reads.
        final Collection<Tupel<AreaObjectModel, List<Model>>> toOptimize = new LinkedList<>();
        final Collection<Tupel<AreaObjectModel, List<Model>>> toOrderOrig = new LinkedList<>();
        final Collection<Tupel<AreaObjectModel, List<Model>>> toOrderParcel = new LinkedList<>();
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.run")) {

            private static final long serialVersionUID = -1086125323913683432L;

            @Override
            public void actionPerformed(ActionEvent e) {

                // Cleared on every Run click, so pressing Run again after a validation error does
                // not keep areas from the previous attempt.
                toOptimize.clear();
                toOrderOrig.clear();
                toOrderParcel.clear();

                // The first collection is treated as the saved-order list and the second as the
                // parcel-order list; both are handed to the follow-up dialog when either is
                // non-empty.
                Tupel<Collection<Tupel<AreaObjectModel, List<Model>>>, Collection<Tupel<AreaObjectModel, List<Model>>>> tupel = reviewAreaTourPane.checkForBrokenOrders();
                Collection<Tupel<AreaObjectModel, List<Model>>> origOrderBroken = tupel.getElement1();
                Collection<Tupel<AreaObjectModel, List<Model>>> parcelOrderBroken = tupel.getElement2();

                // With both lists empty, every selected area goes into the one bucket that matches
                // the calculation way chosen in the pane, and the other two buckets stay empty.
                if (origOrderBroken.isEmpty() && parcelOrderBroken.isEmpty()) {
                    Collection<Tupel<AreaObjectModel, List<Model>>> areas = reviewAreaTourPane.getSelectedAreaObjects(null);
                    switch (reviewAreaTourPane.getSelectedCalculationWay()) {
                        case OPTIMIZE:
                            toOptimize.addAll(areas);
                            break;
                        case PARCEL_ORDER:
                            toOrderParcel.addAll(areas);
                            break;
                        case SAVED_ORDER:
                            toOrderOrig.addAll(areas);
                            break;
                        // Only the three known calculation ways are handled; any other value fails
                        // fast.
                        default:
                            throw new RuntimeException();
                    }
                    // The checked ClientExportException is wrapped because this listener method
                    // cannot throw it.
                    try {
                        execute(toOptimize, toOrderOrig, toOrderParcel);
                    } catch (ClientExportException ex) {
                        throw new RuntimeException(ex);
                    }
                } else {
                    // Shown only when at least one area is listed; the user's per-area choices
                    // come back through doOk.
                    final AbstractAreaTourCalculationOrderNotPossibleDialog abstractAreaTourCalculationOrderNotPossibleDialog =
                            new AbstractAreaTourCalculationOrderNotPossibleDialog(subDialog, origOrderBroken, parcelOrderBroken) {

                                private static final long serialVersionUID = 4317204158686401350L;

                                // The selected areas, minus every area named in either list, go to
                                // the pane's chosen calculation way; the areas the dialog assigns
                                // are then added to their own buckets. Areas passed in
                                // areaObjectsToSkip are never added, so they are left out of every
                                // job.
                                @Override
                                protected void doOk(Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsToSkip,
                                        Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOptimize,
                                        Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOrig,
                                        Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForParcel) {
                                    Collection<Tupel<AreaObjectModel, List<Model>>> areas = reviewAreaTourPane.getSelectedAreaObjects(null);
                                    // Removal matches on the AreaObjectModel alone, so a selected
                                    // area is dropped even if its attached model list differs from
                                    // the listed entry.
                                    removeFrom(areas, origOrderBroken);
                                    removeFrom(areas, parcelOrderBroken);
                                    switch (reviewAreaTourPane.getSelectedCalculationWay()) {
                                        case OPTIMIZE:
                                            toOptimize.addAll(areas);
                                            break;
                                        case PARCEL_ORDER:
                                            toOrderParcel.addAll(areas);
                                            break;
                                        case SAVED_ORDER:
                                            toOrderOrig.addAll(areas);
                                            break;
                                        default:
                                            throw new RuntimeException();
                                    }
                                    toOptimize.addAll(areaObjectsForOptimize);
                                    toOrderParcel.addAll(areaObjectsForParcel);
                                    toOrderOrig.addAll(areaObjectsForOrig);
                                    try {
                                        execute(toOptimize, toOrderOrig, toOrderParcel);
                                    } catch (ClientExportException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                    // doOk runs from inside this dialog, so the whole calculation may start while
                    // it is open.
                    abstractAreaTourCalculationOrderNotPossibleDialog.setVisible(true);
                }

            }

            // Disposes the setup dialog first, then validates in order: at least one area in any
            // bucket, a delivery round selected, and that round active on the pane's date. Each
            // failure shows an error and reopens the setup dialog so the user can correct the
            // input.
            private void execute(Collection<Tupel<AreaObjectModel, List<Model>>> toOptimize, Collection<Tupel<AreaObjectModel, List<Model>>> toOrderOrig,
                    Collection<Tupel<AreaObjectModel, List<Model>>> toOrderParcel) throws ClientExportException {
                subDialog.dispose();
                if (toOptimize.isEmpty() && toOrderOrig.isEmpty() && toOrderParcel.isEmpty()) {
                    JOptionPane.showMessageDialog(getParent(), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.noAreasSelected"),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
                    // Reopening the disposed dialog shows it again with the cached pane and its
                    // current settings.
                    subDialog.setVisible(true);
                } else {

                    DeliveryRoundModel deliveryRoundModel = reviewAreaTourPane.getDeliveryRound();
                    if (deliveryRoundModel == null) {
                        JOptionPane.showMessageDialog(getParent(),
                                ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.error.noDeliveryRoundSelected"),
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
                        subDialog.setVisible(true);
                    } else if (!DeliveryRoundModelUtil.isActive(deliveryRoundModel, reviewAreaTourPane.getDate())) {

                        JOptionPane.showMessageDialog(getParent(),
                                ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.appearanceCalendar.error"), "",
                                JOptionPane.ERROR_MESSAGE);
                        subDialog.setVisible(true);
                    } else {
                        // directory where the generated pdf and csv files are stored
                        File dir = getDirectory();
                        if (dir != null) {
                            // The jobs run one after another in the fixed order optimize, parcel
                            // order, saved order, and all three write into the same directory.
                            if (!toOptimize.isEmpty()) {
                                execute(modelEnviroment, createXmlProp, reviewAreaTourPane, deliveryRoundModel, toOptimize, CalculationWay.OPTIMIZE, dir);
                            }
                            if (!toOrderParcel.isEmpty()) {
                                execute(modelEnviroment, createXmlProp, reviewAreaTourPane, deliveryRoundModel, toOrderParcel, CalculationWay.PARCEL_ORDER, dir);
                            }
                            if (!toOrderOrig.isEmpty()) {
                                execute(modelEnviroment, createXmlProp, reviewAreaTourPane, deliveryRoundModel, toOrderOrig, CalculationWay.SAVED_ORDER, dir);
                            }
                        }
                    }
                }
            }

            // File chooser whose filter lists only directories; it returns the selected file only
            // on APPROVE_OPTION and null for cancel or any other result.
            private File getDirectory() {
                final JFileChooser fileChooser = new JFileChooser();

                FileFilter filter = new javax.swing.filechooser.FileFilter() {

                    public String getDescription() {
                        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.directory");
                    }

                    public boolean accept(File f) {
                        return f.isDirectory();
                    }
                };
                fileChooser.addChoosableFileFilter(filter);
                fileChooser.setFileFilter(filter);
                int dialogResult;
                dialogResult = fileChooser.showSaveDialog(getParent());
                switch (dialogResult) {
                    case (JFileChooser.APPROVE_OPTION):
                        return fileChooser.getSelectedFile();
                    default:
                        return null;
                }
            }

            // Runs one server job for one bucket. It builds the tour parameters, may drop areas
            // without delivery rounds after asking the user, then drives an asynchronous progress
            // dialog. Finally it saves the PDFs and export content into pdfDir.
            private void execute(ModelEnviroment modelEnviroment, boolean createXmlProp, ReviewAreaTourPane reviewAreaTourPane,
                    DeliveryRoundModel deliveryRoundModel, Collection<Tupel<AreaObjectModel, List<Model>>> areas, CalculationWay calculationWay, File pdfDir)
                    throws ClientExportException {
                Collection<BlockDescriptor> blocks = reviewAreaTourPane.getBlockDescriptors();

                AreaTourParameter.PoiSelection poi = reviewAreaTourPane.getPoi();

                // The first flag is true whenever the pane's POI selection is anything other than
                // NONE; the two other flags are always false here.
                RoutingType routingType = OptimizationType.createOptimizationType(poi != AreaTourParameter.PoiSelection.NONE, false, false);

                Collection<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>> vehicles = reviewAreaTourPane.getRouteVehicleTypes();
                Collection<AreaTourParameter> parameters = new HashSet<>();
                // One AreaTourParameter is built per vehicle triple from the pane; all other
                // settings are the same for every triple.
                for (Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType> vehicle : vehicles) {
                    AreaCalculationType areaCalculationType = reviewAreaTourPane.getAreaCalculationType();
                    // Parcel order forces PARCEL_SORT_ORDER regardless of the pane. For example, a
                    // pane set to SIDE with PARCEL_ORDER ends up with PARCEL_SORT_ORDER and so
                    // with the segment-middle algorithm.
                    if (calculationWay == CalculationWay.PARCEL_ORDER) {
                        areaCalculationType = AreaCalculationType.PARCEL_SORT_ORDER;
                    }

                    OptimizationAlgorithmType algorithmType;
                    // Only SIDE selects the street-side algorithm; every other calculation type,
                    // including PARCEL_SORT_ORDER, uses segment middle.
                    if (areaCalculationType == AreaCalculationType.SIDE) {
                        algorithmType = OptimizationAlgorithmType.DEFAULT_STREET_SIDE;
                    } else {
                        algorithmType = OptimizationAlgorithmType.DEFAULT_SEGMENT_MIDDLE;
                    }

                    // Pane block descriptors are converted to parameter DTOs using the parcel
                    // attribute descriptor's key, the block value and the block type; this
                    // conversion is redone for every vehicle triple.
                    List<AreaTourParameter.BlockDescriptor> blockDescriptorDtos = new ArrayList<>(blocks.size());
                    for (BlockDescriptor block : blocks) {
                        blockDescriptorDtos.add(new AreaTourParameter.BlockDescriptor(block.getParcelAttributeValueDescriptorModel().getKey(), block.getValue(),
                                block.getParcelBlockType()));
                    }
                    boolean preferExclusions = reviewAreaTourPane.isPreferExclusions();
                    // The area object type is taken from the delivery round, while the calculation
                    // type comes from the pane or the parcel-order override.
                    AreaObjectType areaObjectType = DeliveryRoundModelUtil.getAreaObjectTypeForDeliveryRound(deliveryRoundModel);
                    AreaTourType areaTourType = new AreaTourType(areaObjectType, areaCalculationType);
                    RouteBackType back = reviewAreaTourPane.getRouteBackType();
                    boolean startPickPoint = reviewAreaTourPane.isStartPickPoint();
                    boolean endPickPoint = reviewAreaTourPane.isEndPickPoint();
                    Date date = reviewAreaTourPane.getDate();
                    Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes = reviewAreaTourPane.getSubscriptionDeliveryTypes();
                    Collection<LetterDeliveryType> letterDeliveryTypes = reviewAreaTourPane.getLetterDeliveryTypes();
                    boolean withSubscriptionBreakTimes = reviewAreaTourPane.isWithSubscriptionBreakTimes();
                    boolean withoutSubscriptionWeekdays = reviewAreaTourPane.isWithoutSubscriptionWeekDays();
                    AreaTourParameter parameter = new AreaTourParameter(areaTourType, routingType, date);
                    parameter.setPoi(poi);
                    parameter.setStartPickPoint(startPickPoint);
                    parameter.setEndPickPoint(endPickPoint);
                    parameter.setBack(back);
                    parameter.setSubscriptionDeliveryTypes(subscriptionDeliveryTypes);
                    parameter.setWithSubscriptionBreakTimes(withSubscriptionBreakTimes);
                    parameter.setWithoutSubscriptionWeekdays(withoutSubscriptionWeekdays);
                    parameter.setLetterDeliveryTypes(letterDeliveryTypes);
                    parameter.setCalculationWay(calculationWay);
                    parameter.setParcelBlock(blockDescriptorDtos);
                    parameter.setPreferExclusion(preferExclusions);
                    // The triple's first element is used inside the area, the second for the way
                    // from the POI and the third for the way from the pick point; each route type
                    // is read from its own vehicle type.
                    parameter.setRouteVehicleTypeInArea(vehicle.getElement1());
                    parameter.setRouteTypeInArea(vehicle.getElement1().getRouteType());
                    parameter.setRouteVehicleTypeFromPoi(vehicle.getElement2());
                    parameter.setRouteTypeFromPoi(vehicle.getElement2().getRouteType());
                    parameter.setRouteVehicleTypeFromPickPoint(vehicle.getElement3());
                    parameter.setRouteTypeFromPickPoint(vehicle.getElement3().getRouteType());
                    parameter.setAlgorithmType(algorithmType);
                    parameter.setRewardEntity(reviewAreaTourPane.getRewardEntity());
                    parameter.setNight(reviewAreaTourPane.getNight());
                    // Only the delivery round's id goes into the parameter, not the model itself.
                    parameter.setDeliveryRoundId(deliveryRoundModel.getId());
                    parameter.setDifficultyLevelDescriptor(reviewAreaTourPane.isWithDifficultyLevel());
                    parameter.setParcelLocationDescriptor(reviewAreaTourPane.isWithParcelLocation());
                    parameter.setFixDuration(reviewAreaTourPane.isFixDuration());
                    parameters.add(parameter);
                }

                String messageKey;
                // Chooses the progress dialog title: optimize uses the orig area tour message,
                // while parcel and saved order share the review message.
                switch (calculationWay) {
                    case OPTIMIZE:
                        messageKey = "messages.review.origAreaTour";
                        break;
                    case PARCEL_ORDER:
                        messageKey = "messages.area.tour.review";
                        break;
                    case SAVED_ORDER:
                        messageKey = "messages.area.tour.review";
                        break;
                    default:
                        throw new RuntimeException("not supported");
                }

                // The delivery round check and the confirmation run only when the pane's
                // self-parameter option is set.
                if (reviewAreaTourPane.isSelfParameter()) {
                    List<AreaObjectModel> plainAreas = new ArrayList<>(areas.size());
                    for (Tupel<AreaObjectModel, List<Model>> tupel : areas) {
                        plainAreas.add(tupel.getElement1());
                    }
                    // Areas returned here for the pane's date are listed for the user and, after
                    // confirmation, removed from this bucket.
                    Collection<Tupel<AreaObjectModel, List<Model>>> noRounds = AreaObjectModelUtil.checkDeliveryRound(areas, reviewAreaTourPane.getDate());
                    if (!noRounds.isEmpty()) {
                        String s = "";
                        int i = 0;
                        for (Tupel<AreaObjectModel, List<Model>> area : noRounds) {
                            // The counter passes for values 0 to 10, so up to eleven names are
                            // listed, and each further area appends a dots line. For example, 13
                            // areas give 11 names followed by two dots lines.
                            if (i++ > 10) {
                                s += "\n ......";
                                continue;
                            }
                            s += "\n" + AreaObjectModelUtil.getShortcutAndDisplayname(area.getElement1());
                        }
                        // The message receives the count of these areas and the built list; any
                        // answer other than YES ends only this bucket's job, and the caller goes
                        // on with the remaining buckets.
                        int answer =
                                JOptionPane.showConfirmDialog(reviewAreaTourPane, ModelEnviroment.getMessageResolver().resolveMessage("gui.area.ignore.noDeliveryRounds",
                                        noRounds.size(), s), "", JOptionPane.YES_NO_OPTION);
                        if (answer != JOptionPane.YES_OPTION) {
                            return;
                        }
                        List<Tupel<AreaObjectModel, List<Model>>> newAreas = new ArrayList<>(areas.size() - noRounds.size());
                        // Matching uses the AreaObjectModel of each tuple, the same way removeFrom
                        // does.
                        Set<AreaObjectModel> noRoundAreas = noRounds.stream().map(t -> t.getElement1()).collect(Collectors.toSet());
                        for (Tupel<AreaObjectModel, List<Model>> area : areas) {
                            if (!noRoundAreas.contains(area.getElement1())) {
                                newAreas.add(area);
                            }
                        }
                        // The bucket is cleared and refilled in place, so the caller's collection
                        // also loses these areas, and startAsynchronous below sends the reduced
                        // set.
                        areas.clear();
                        areas.addAll(newAreas);
                    }
                }

                // Holds the PDF names already written, shared by the intermediate handler and the
                // final sweep, so no PDF is downloaded twice within one job.
                final Set<String> pdfsDone = new HashSet<>();
                AbstractAsynchronousDialog<TourExportDto> asynchronousDialog = new AbstractAsynchronousDialog<TourExportDto>(SwingUtils.findWindowParent(getParent()),
                        ModelEnviroment.getMessageResolver().resolveMessage(messageKey),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, true, modelEnviroment) {

                    private static final long serialVersionUID = -9010756475037313167L;

                    @Override
                    protected AsynchronousDto<TourExportDto> getAsynchronousDto(String token) {
                        AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
                        switch (calculationWay) {
                            case OPTIMIZE:
                            case PARCEL_ORDER:
                                return asynchronousCaller.getReviewAreaToursResult(token);
                            case SAVED_ORDER:
                                return asynchronousCaller.getReviewOrigAreaToursResult(token);
                            default:
                                throw new RuntimeException("not supported");
                        }
                    }

                    @Override
                    protected String startAsynchronous() {
                        AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
                        TourExportFormat tourExportType = reviewAreaTourPane.getTourExportType();
                        boolean pdf = reviewAreaTourPane.isPdf();
                        PdfStoringType pdfStoringType = pdf ? PdfStoringType.FOR_DOWNLOAD : PdfStoringType.NONE;
                        switch (calculationWay) {
                            case OPTIMIZE:
                            case PARCEL_ORDER:
                                return asynchronousCaller.reviewAreaTours(areas, parameters, tourExportType, pdfStoringType, createXmlProp, reviewAreaTourPane
                                        .isSelfParameter(), true);
                            case SAVED_ORDER:
                                return asynchronousCaller.reviewOrigAreaTour(areas, parameters, tourExportType, pdfStoringType, createXmlProp, reviewAreaTourPane
                                        .isSelfParameter());
                            default:
                                throw new RuntimeException("not supported");
                        }
                    }

                    @Override
                    protected void handleIntermediateResult(TourExportDto t, AsynchronousDto.Status status, Exception ex) {
                        super.handleIntermediateResult(t, status, ex);
                        storePdfs(pdfDir, pdfsDone, t, modelEnviroment);
                    }

                };
                try {
                    // Blocks until the job finishes and returns the result together with a
                    // Boolean; export content is written to disk only when that Boolean is false.
                    Tupel<TourExportDto, Boolean> tourExportDto = asynchronousDialog.run();
                    // A final sweep catches PDFs listed only in the last result, after which the
                    // server-side PDF directory for the result key is cleared.
                    storePdfs(pdfDir, pdfsDone, tourExportDto.getElement1(), modelEnviroment);
                    clearPdfDirectory(tourExportDto, modelEnviroment);
                    if (!tourExportDto.getElement2()) {
                        storeCsv(pdfDir, tourExportDto);
                    }
                    String key = tourExportDto.getElement1().getKey();
                    if (key != null) {
                        modelEnviroment.getAllCaller().getTourCaller().clearPdfDirectory(key);
                    }
                } catch (ClientExportException ex) {
                    throw ex;
                } catch (RuntimeException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }));
        // Cancel only disposes the dialog; no job is started and the cached pane keeps its state
        // for the next invocation.
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = -5138769151459307689L;

            @Override
            public void actionPerformed(ActionEvent e) {
                subDialog.dispose();
            }
        }));
        JPanel pane = new JPanel(new BorderLayout());

        pane.add(reviewAreaTourPane, BorderLayout.CENTER);
        pane.add(buttonPane, BorderLayout.SOUTH);

        subDialog.getContentPane().add(pane, BorderLayout.CENTER);
        subDialog.pack();
        SwingUtils.centerDialog(subDialog, getParent());
        // With document modality this call blocks until the dialog is disposed by Run, Cancel or
        // the window close.
        subDialog.setVisible(true);
    }

    /**
     * Owner window for the dialog and every message box and chooser; it is called again each time
     * one is opened.
     */
    protected abstract Window getParent();

    /**
     * Does nothing for a null result or a null key. Otherwise it writes only the PDFs listed in
     * the result but not yet in pdfsDone, then records them. For example, results listing {a.pdf}
     * and then {a.pdf, b.pdf} download a.pdf first and only b.pdf the second time.
     */
    private void storePdfs(File pdfDir, Set<String> pdfsDone, TourExportDto t, ModelEnviroment modelEnviroment) {
        if (t != null) {
            String key = t.getKey();
            if (key != null) {
                Set<String> pdfFiles = new HashSet<>(t.getPdfFiles()); // copy, since the set is modified below
                pdfFiles.removeAll(pdfsDone);
                for (String pdf : pdfFiles) {
                    savePdf(pdfDir, pdf, key, modelEnviroment);
                }
                pdfsDone.addAll(pdfFiles);
            }
        }
    }

    /**
     * Fetches the PDF bytes from the server by result key and file name, and writes them under
     * pdfDir using the server's file name; a write failure becomes an unchecked exception.
     */
    private void savePdf(File pdfDir, String pdf, String key, ModelEnviroment modelEnviroment) {
        byte[] b = modelEnviroment.getAllCaller().getTourCaller().getCalculatedPdf(key, pdf);
        try {
            FileUtils.writeByteArrayToFile(new File(pdfDir, pdf), b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null-safe wrapper that asks the server to clear the PDF directory belonging to the result
     * key.
     */
    private void clearPdfDirectory(Tupel<TourExportDto, Boolean> tourExportDto, ModelEnviroment modelEnviroment) {
        TourExportDto t = tourExportDto.getElement1();
        if (t != null) {
            String key = t.getKey();
            if (key != null) {
                modelEnviroment.getAllCaller().getTourCaller().clearPdfDirectory(key);
            }
        }
    }

    /**
     * Collects the AreaObjectModels of toRemove into a set and removes every tuple in areas whose
     * area is in that set, relying on AreaObjectModel equality.
     */
    private void removeFrom(Collection<Tupel<AreaObjectModel, List<Model>>> areas, Collection<Tupel<AreaObjectModel, List<Model>>> toRemove) {
        Set<AreaObjectModel> set = new HashSet<>();
        for (Tupel<AreaObjectModel, List<Model>> tupel : toRemove) {
            set.add(tupel.getElement1());
        }
        areas.removeIf(new Predicate<Tupel<AreaObjectModel, List<Model>>>() {
            @Override
            public boolean test(Tupel<AreaObjectModel, List<Model>> t) {
                return set.contains(t.getElement1());
            }
        });
    }

    /**
     * Writes each content entry to pdfDir, using its map key as the file name; the key "csv" in
     * any letter case is saved as ergebnis.csv instead.
     */
    private void storeCsv(File pdfDir, Tupel<TourExportDto, Boolean> tourExportDto) {
        TourExportDto t = tourExportDto.getElement1();
        t.getContent().forEach((s, b) -> {
            String fileName = s;
            if (s.equalsIgnoreCase("csv")) {
                fileName = "ergebnis.csv";
            }
            try {
                FileUtils.writeByteArrayToFile(new File(pdfDir, fileName), b);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

}
