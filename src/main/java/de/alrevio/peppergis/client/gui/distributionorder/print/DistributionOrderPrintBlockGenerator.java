/*
 * Fills the placeholders of distribution-order text bricks with values from a list of orders and
 * turns the bricks into printable blocks. generateBlocks bundles the orders, counts cache, prices
 * and discounts into one print object and passes it with the bricks to the base class.
 * generateBlock switches to per-POI output when a brick names the pick-point or fines marker.
 * getValueReplacer resolves plain placeholders, and getConditionalReplacementFunction picks one of
 * several alternative texts, using CONDITION_MAP for the defaults. Nearly every value is read from
 * the first order in the list; only the delivery-date placeholder uses all of them.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.print.CommonTextBrickPrint;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.peppergis.type.Month;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The row type is the area POI relation, so a brick can be printed once per pick-up POI. The
 * context type is Object, and createContext supplies null for it.
 */
public class DistributionOrderPrintBlockGenerator extends CommonTextBrickPrint<DistributionOrderTextBrickPrintObject, DistributionOrderTextBrickModel, DistributionOrderAreaPoiRelationModel, Object> {
    public static final String PROJECT = "PROJECT";
    public static final String FORMAT = "FORMAT";
    public static final String DELIVERY_COUNT = "DELIVERY_COUNT";
    public static final String DELIVERY_COUNT_BRUTTO = "DELIVERY_COUNT_BRUTTO";
    public static final String DELIVERY_COUNT_NETTO = "DELIVERY_COUNT_NETTO";
    public static final String WEIGHT = "WEIGHT";
    public static final String PRICE_PER_THOUSAND = "PRICE_PER_THOUSAND";
    public static final String TOTAL_PRICE = "TOTAL_PRICE";
    public static final String MANUAL_DISCOUNT = "MANUAL_DISCOUNT";
    public static final String LISTED_DISTRIBUTION = "LISTED_DISTRIBUTION";
    public static final String DELIVERY_DATE = "DELIVERY_DATE";
    public static final String PRODUCT = "PRODUCT";
    public static final String LEADTIME = "LEADTIME";
    public static final String OBJECT = "OBJECT";
    /**
     * The placeholder strings differ from the constant names here: templates must use PICK_POINT
     * and FINES, not the Java names.
     */
    public static final String DELIVERY_PRODUCTION_POI = "PICK_POINT";
    public static final String FINE_BLOCK = "FINES";

    /**
     * If any of these markers appears in a brick's text, generateBlock switches that brick into
     * per-POI mode.
     */
    public static String[] DELIVERY_PRODUCT_POI_ELEMENTS = new String[]{DELIVERY_PRODUCTION_POI, FINE_BLOCK};

    /**
     * DELIVERY_TYPE and PRICE_ADD_ON are plain value placeholders. The other three are conditional
     * idents keyed in CONDITION_MAP.
     */
    public static final String DELIVERY_TYPE = "DELIVERY_TYPE";
    public static final String ADVANCE_PAYMENT = "ADVANCE_PAYMENT";
    public static final String DELIVERY_TYPE_CONDITION = "DELIVERY_TYPE_COND";
    public static final String PRICE_ADD_ON_COND = "PRICE_ADD_ON_COND";
    public static final String PRICE_ADD_ON = "PRICE_ADD_ON";


    /**
     * Maps each conditional ident to its default alternatives. The array position must match the
     * index that getConditionalReplacementFunction returns, so reordering an entry changes which
     * text is printed.
     */
    public static final Map<String, String[]> CONDITION_MAP;

    static {
        Map<String, String[]> map = new HashMap<>();
        map.put(ADVANCE_PAYMENT, new String[]{"mit Vorkasse", "ohne Vorkasse"});
        // Index 0 is used for BRUTTO, 1 for NETTO and 2 for MIX, following the switch in
        // getConditionalReplacementFunction.
        map.put(DELIVERY_TYPE_CONDITION, new String[]{"Brutto", "Netto", "Fix"});
        map.put(PRICE_ADD_ON_COND, new String[]{"vorhanden", "nicht vorhanden"});
        CONDITION_MAP = Collections.unmodifiableMap( map );
    }

    /**
     * Gives each pick-up POI of the first order its own copy of the brick when the text contains a
     * POI marker. Otherwise the brick goes to the base class unchanged.
     */
    @Override
    protected List<Block> generateBlock(DistributionOrderTextBrickPrintObject printObject, DistributionOrderTextBrickModel textBrick, Object context) {

        String text = textBrick.getText();
        // The check runs on the raw template before any substitution, so only literal markers in
        // the brick count. The text must not be null.
        boolean hasDistributionOrderPoi = hasDistributionOrderPoi(text);

        List<DistributionOrderModel> distributionOrderModels = printObject.getDistributionOrders();
        // POI relations are only collected when they are needed, and only from the first order.
        List<DistributionOrderAreaPoiRelationModel> pois = hasDistributionOrderPoi ?
                getDistributionAreaPoiRelations(distributionOrderModels.get(0))
                : Collections.emptyList();


        if (hasDistributionOrderPoi) {
            // With exactly one POI, a single block is built under the plain title and filled with
            // that relation.
            if (pois.size() == 1) {
                return Collections.singletonList(new Block(textBrick.getTitle(), getSubBlocks(printObject, text, pois.get(0), context), false));
            } else {
                // Any count other than one, including zero, takes this branch. It adds a block
                // holding the resolved "see attached" message, then one numbered block per POI.
                // With zero POIs, only the message block is produced.
                List<Block> blocks = new ArrayList<>();

                try {
                    blocks.add(new Block(textBrick.getTitle(), generateSubBlocks(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.seeAttached")), false));
                } catch (ParseException e) {
                    // The checked ParseException is rethrown unchecked, with no message or cause.
                    throw new RuntimeException();
                }
                // The lambda cannot reassign a local, so it uses a mutable counter. Numbering
                // starts at 1, giving titles such as "Title 1" and "Title 2" in list order. The
                // numbered blocks pass true where the single-POI block passes false.
                AtomicInteger count = new AtomicInteger(1);
                blocks.addAll(pois.stream().map(p -> {
                    List<SubBlock> sbs = getSubBlocks(printObject, text, p, context);
                    return new Block(textBrick.getTitle() + " " + count.getAndIncrement(), sbs, true);
                }).collect(Collectors.toList()));
                return blocks;
            }
        } else {
            return super.generateBlock(printObject, textBrick, context);
        }
    }

    /**
     * Returns the POI relations of all area relations of an order, keeping the first entry for
     * each (type, POI) pair in iteration order. For example, two areas that both use POI P with
     * the same type yield a single entry.
     */
    private static List<DistributionOrderAreaPoiRelationModel> getDistributionAreaPoiRelations(DistributionOrderModel distributionOrderModel) {

        Set<Tupel<DistributionOrderDeliveryProductionPoiType, PoiModel>> already = new HashSet<>();

        // The relations are attached before the stream below reads
        // iterableDistributionOrderAreaPoiRelations from each area relation.
        DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(CollectionUtil.iterableToList(distributionOrderModel.iterableDistributionOrderAreaRelations()));

        // The stream is sequential (the false flag), which the filter below needs because it
        // updates a shared set.
        return StreamSupport.stream(distributionOrderModel.iterableDistributionOrderAreaRelations().spliterator(), false)
                .flatMap(r -> StreamSupport.stream(r.iterableDistributionOrderAreaPoiRelations().spliterator(), false))
                .filter(r -> {
                    // The filter mutates the set: a pair seen before is skipped, and a new pair is
                    // recorded and kept.
                    Tupel<DistributionOrderDeliveryProductionPoiType, PoiModel> key = new Tupel<>(r.getType(), r.getPoi());
                    if (already.contains(key)) {
                        return false;
                    } else {
                        already.add(key);
                        return true;
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Markers are wrapped in three percent signs on each side, so the brick must contain text such
     * as %%%PICK_POINT%%%.
     */
    private static boolean hasDistributionOrderPoi(String text) {
        for (String s : DELIVERY_PRODUCT_POI_ELEMENTS) {
            if (text.contains("%%%" + s + "%%%"))
                return true;
        }
        return false;
    }

    /**
     * Builds the replacer for plain placeholders. Each call reads the print object again. rel is
     * dereferenced only for PICK_POINT and FINES, and those markers always send a brick through
     * the per-POI path of generateBlock.
     */
    @Override
    protected Replacer<DistributionOrderTextBrickPrintObject, DistributionOrderAreaPoiRelationModel, Object> getValueReplacer() {
        return new Replacer<DistributionOrderTextBrickPrintObject, DistributionOrderAreaPoiRelationModel, Object>() {
            @Override
            public String getReplacement(DistributionOrderTextBrickPrintObject printObject, String ident, DistributionOrderAreaPoiRelationModel rel, Object context) throws EmptyLineException {

                List<DistributionOrderModel> distributionOrderModels = printObject.getDistributionOrders();
                DistributionOrderModelUtil.CountCache countCache = printObject.getCountCache();
                ModelEnviroment modelEnviroment = printObject.getModelEnviroment();
                Collection<DistributionOrderPriceModel> prices = printObject.getPrices();
                Collection<DistributionOrderPriceAmountDiscountModel> discounts = printObject.getDiscounts();
                boolean recurringMode = printObject.isRecurringMode();

                // All idents below use this first order; DELIVERY_DATE is the only one that reads
                // the whole list.
                DistributionOrderModel distributionOrderModel = distributionOrderModels.get(0);

                switch (ident) {
                    case PROJECT: {
                        DistributionOrderProjectModel project = distributionOrderModel.getDistributionProject();
                        return project == null ? "" : StringUtil.nullToEmpty(project.getName());
                    }
                    case FORMAT: {
                        DistributionOrderFormatModel format = distributionOrderModel.getFormat();
                        return format == null ? "" : StringUtil.nullToEmpty(format.getFormatName());
                    }
                    // A manual oversheet value replaces the computed total. Otherwise the set
                    // delivery count is computed with a null counting type, while the BRUTTO and
                    // NETTO variants below pass an explicit type.
                    case DELIVERY_COUNT: {
                        Integer totalCount = distributionOrderModel.getManualOversheetValue();
                        if (totalCount == null)
                            totalCount = DistributionOrderModelUtil.getTotalSetDeliveryCount(distributionOrderModel, null);
                        return FormUtil.intToString1000Dots(totalCount);
                    }
                    case DELIVERY_COUNT_BRUTTO: {
                        Integer totalCount = DistributionOrderModelUtil.getTotalSetDeliveryCount(distributionOrderModel, DistributionOrderCountingType.BRUTTO);
                        return FormUtil.intToString1000Dots(totalCount);
                    }
                    case DELIVERY_COUNT_NETTO: {
                        Integer totalCount = DistributionOrderModelUtil.getTotalSetDeliveryCount(distributionOrderModel, DistributionOrderCountingType.NETTO);
                        return FormUtil.intToString1000Dots(totalCount);
                    }
                    case WEIGHT: {
                        Integer weight = distributionOrderModel.getWeight();
                        return weight == null ? "" : FormUtil.intToString1000Dots(weight);
                    }
                    // This ident is a literal with no constant. It multiplies the weight by the
                    // manual oversheet value, or by the CALCULATION delivery count when that value
                    // is null. For example, weight 20 and count 5000 give 100000 before
                    // formatting. The product is computed in int arithmetic.
                    case "TOTAL_WEIGHT": {
                        Integer weight = distributionOrderModel.getWeight();
                        if (weight == null) return "";
                        Integer totalCount = distributionOrderModel.getManualOversheetValue();
                        if (totalCount == null)
                            totalCount = DistributionOrderModelUtil.getTotalDeliveryCount(distributionOrderModel, new DistributionOrderCountingUseType[]{DistributionOrderCountingUseType.CALCULATION}, modelEnviroment.getAllCaller().getAreaCaller(), countCache);
                        int totalWeight = weight * totalCount;
                        return FormUtil.intToString1000Dots(totalWeight);
                    }
                    // Throws EmptyLineException when the base price is null or zero.
                    case PRICE_PER_THOUSAND:
                        return getPricePerThousand(distributionOrderModel, modelEnviroment, countCache, prices, discounts);
                    case TOTAL_PRICE:

                        // Runs the full price calculation, using the calculation type read from
                        // the counts cache and the default discount setting. A null or zero total
                        // throws EmptyLineException instead of printing an amount.
                        DistributionOrderPriceResult distributionOrderPriceResult = DistributionOrderModelUtil.getPrice(distributionOrderModel, prices, discounts, modelEnviroment.getAllCaller().getAreaCaller(), countCache, countCache.getDistributionOrderPriceCalculationType(modelEnviroment.getAllCaller().getDistributionOrderCaller()), DistributionOrderModelUtil.DiscountSetting.DEFAULT_SETTING, true);
                        int totalPrice = PrimitiveUtil.nullToZero(distributionOrderPriceResult.getTotalPrice());
                        if (totalPrice == 0) throw new EmptyLineException();
                        return FormUtil.getMoney(totalPrice, true);

                    // A null discount prints as zero, formatted with two decimals and followed by
                    // " %".
                    case MANUAL_DISCOUNT:
                        Double discount = distributionOrderModel.getDiscount();
                        if (discount == null) discount = 0d;
                        return FormUtil.numberToString(discount, 2) + " %";

                    // The list is presized to the number of area relations. Shortcuts are sorted
                    // as strings and joined with ", ".
                    case LISTED_DISTRIBUTION:
                        List<String> areas = new ArrayList<>(distributionOrderModel.countDistributionOrderAreaRelations());
                        distributionOrderModel.iterableDistributionOrderAreaRelations().forEach((r) -> {
                            areas.add(r.getArea().getShortcut());
                        });
                        Collections.sort(areas);
                        return StringUtil.implode(areas, ", ");

                    // Uses the delivery dates of every order, not just the first one.
                    case DELIVERY_DATE:
                        return getDeliveryDateString(distributionOrderModels, recurringMode);

                    case PRODUCT: {
                        DistributionOrderProductModel product = distributionOrderModel.getProduct();
                        return product == null ? "" : StringUtil.nullToEmpty(product.getName());
                    }
                    // Prints the integer returned by getTooLateGap unformatted.
                    case LEADTIME:
                        return Integer.toString(DistributionOrderModelUtil.getTooLateGap(distributionOrderModel, modelEnviroment));
                    case OBJECT:
                        return distributionOrderModel.getName();

                    // The counting type enum is localised through the message resolver.
                    case DELIVERY_TYPE: {
                        return ModelEnviroment.getMessageResolver().resolveMessageForEnum(distributionOrderModel.getDistributionOrderCountingType());
                    }

                    // Prints the POI name. When the POI has a parcel, its address follows in
                    // parentheses, placed between two ###B### markers.
                    case DELIVERY_PRODUCTION_POI: {
                        PoiModel poi = rel.getPoi();
                        StringBuilder sb = new StringBuilder(poi.getName());
                        ParcelModel parcel = poi.getParcel();
                        if (parcel != null) {
                            // Adresse fett ausgeben
                            sb.append(" (").append("###").append("B").append("###").
                                    append(ParcelModelUtil.getAddress(parcel, false)).
                                    append("###").append("B").append("###").
                                    append(")");
                        }
                        return sb.toString();
                    }

                    // Lists the fine texts of this relation's POI that apply to the first order.
                    case FINE_BLOCK: {

                        return getFineTexts(rel.getPoi(), distributionOrderModel);
                    }

                    // A null add-on prints as a zero amount.
                    case PRICE_ADD_ON: {
                        return FormUtil.getMoney(PrimitiveUtil.nullToZero(distributionOrderModel.getPriceAddOn()), true);
                    }

                    // Unknown idents return null, and what happens next is left to the base class.
                    default:
                        return null;


                }
            }
        };
    }

    /**
     * Only the order's base price is printed, with the euro sign before it. The other parameters
     * are not read here. A null or zero price throws EmptyLineException.
     */
    private static String getPricePerThousand(DistributionOrderModel distributionOrderModel, ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache, Collection<DistributionOrderPriceModel> prices, Collection<DistributionOrderPriceAmountDiscountModel> discounts) throws EmptyLineException {
        int price = PrimitiveUtil.nullToZero(distributionOrderModel.getBasePrice());
        if (price == 0) throw new EmptyLineException();
        return FormUtil.getMoney(price, FormUtil.EuroSignPosition.BEFORE);

    }

    /**
     * Keeps the POI's fine blocks that list the order's product and whose validity window covers
     * the delivery day, sorts them by name and then id, and joins their non-blank texts with blank
     * lines. The result always starts with a newline, even when no block matches.
     */
    private static String getFineTexts(PoiModel poi, DistributionOrderModel order) {
        DistributionOrderProductModel product = order.getProduct();
        Date deliveryDate = order.getDeliveryDate();
        return "\n" + StringUtil.implode(StreamSupport.stream(poi.iterableDistributionOrderFineBlocks().spliterator(), false)
                .filter(b -> {
                    boolean ok = false;
                    for (DistributionOrderFineBlockProductRelationModel rel : b.iterableProductRelations()) {
                        // EqualsBuilder treats two null references as equal, so an order without a
                        // product matches a product relation whose product is also null.
                        if (new EqualsBuilder().append(product, rel.getProduct()).isEquals()) {
                            ok = true;
                            break;
                        }
                    }
                    if (ok) {
                        Date validFrom = b.getValidFrom();
                        Date validTill = b.getValidTill();
                        // Both bounds are inclusive to the day. A block valid until day D matches
                        // a delivery on D or earlier, and a block with no bounds matches any date.
                        // The delivery date must be set whenever a bound exists.
                        if (validFrom != null || validTill != null) {
                            if (validFrom == null) {
                                ok = TimeUtil.isSameDay(deliveryDate, validTill) || deliveryDate.before(validTill);
                            } else if (validTill == null) {
                                ok = TimeUtil.isSameDay(deliveryDate, validFrom) || deliveryDate.after(validFrom);
                            } else {
                                ok = TimeUtil.isSameDay(deliveryDate, validFrom) || TimeUtil.isSameDay(deliveryDate, validTill)
                                        || (deliveryDate.after(validFrom) && deliveryDate.before(validTill));
                            }
                        }

                    }
                    return ok;
                })
                .sorted((b1, b2) -> new ComparatorBuilder().append(b1.getName(), b2.getName()).append(b1.getId(), b2.getId()).compare()).map(DistributionOrderPrintBlockGenerator::getFineText)
                .filter(s -> !StringUtil.isBlank(s)), "\n\n");
    }

    /**
     * Picks the introduction from the block's limit type and adds the fee text. SELECTION blocks
     * are handled by getSelectionFineText instead. The method returns null when getFineTypeText
     * yields no fee text.
     */
    private static String getFineText(DistributionOrderFineBlockModel b) {
        String intro = null;
        boolean isSelection = false;
        switch (b.getLimitType()) {
            case AMOUNT:
                intro = "Bei Überschreitung der Auflage";
                break;
            case HEIGHT:
                intro = "Bei Überschreitung der Höhe";
                break;
            case LENGTH:
                intro = "Bei Überschreitung der Länge";
                break;
            case SELECTION:
                isSelection = true;
                break;
            case WEIGHT:
                intro = "Bei Überschreitung des Gewichts";
                break;
            case WIDTH:
                intro = "Bei Überschreitung der Breite";
                break;
            default:
                break;
        }

        if (isSelection) {
            return getSelectionFineText(b);
        }

        String fineTypeText = getFineTypeText(b.getFineValue(), b.getFineType(), b.getPer());

        return fineTypeText == null ? null : intro + " " + fineTypeText;
    }

    /**
     * Builds one line per select entry with a non-zero fine value, in the form "Bei <name>"
     * followed by the fee text. Entries whose fee text is null are dropped, and lines are joined
     * with a single newline.
     */
    private static String getSelectionFineText(DistributionOrderFineBlockModel b) {
        return StringUtil.implode(StreamSupport.stream(b.iterableSelects().spliterator(), false)
                .filter(s -> PrimitiveUtil.nullToZero(s.getFineValue()) != 0)
                .map(s -> {
                    String fineTypeText = getFineTypeText(s.getFineValue(), s.getFineType(), s.getPer());
                    return fineTypeText == null ? null : "Bei " + s.getName() + " " + fineTypeText;
                })
                .filter(s -> s != null), "\n");
    }

    /**
     * A null or zero fine value yields null, which drops the line. The amount is formatted as
     * money, and each fine type appends its basis. The fine type must not be null, because the
     * switch dereferences it.
     */
    private static String getFineTypeText(Integer fineValue, DistributionOrderFineType fineType, Integer per) {
        if (fineValue == null || fineValue == 0) return null;
        StringBuilder sb = new StringBuilder("wird eine Gebühr von ").append(FormUtil.getMoney(fineValue, true));

        boolean perUsed = true;

        // A null per counts as zero, which is then caught by the check below.
        int iPer = PrimitiveUtil.nullToZero(per);
        switch (fineType) {
            case AMOUNT:
                sb.append(" pro ").append(FormUtil.intToString1000Dots(1000L)).append(" Auflage");
                perUsed = false;
                break;
            case EXCEEDED_AMOUNT:
                sb.append(" pro ").append(FormUtil.intToString1000Dots(1000L)).append(" überschrittener Auflage");
                perUsed = false;
                break;
            case FLAT:
                perUsed = false;
                break;
            case HEIGHT:
                // Height, length and width treat per as hundredths of a millimetre. For example,
                // per 150 prints "1,50 mm" through getUnitPerValue with two digits.
                sb.append(" pro ").append(FormUtil.intToString1000Dots(1000L)).append(" Auflage und pro ").append(getUnitPerValue(iPer, 2)).append(" mm überschrittener Höhe");
                break;
            case LENGTH:
                sb.append(" pro ").append(FormUtil.intToString1000Dots(1000L)).append(" Auflage und pro ").append(getUnitPerValue(iPer, 2)).append(" mm überschrittener Länge");
                break;
            case PALETTE:
                sb.append(" pro Palette");
                perUsed = false;
                break;
            case WEIGHT:
                // Weight treats per as whole grams, because zero digits means no fraction is
                // printed. For example, per 500 prints "500 g".
                sb.append(" pro ").append(FormUtil.intToString1000Dots(1000L)).append(" Auflage und pro ").append(getUnitPerValue(iPer, 0)).append(" g überschrittenem Gewicht");
                break;
            case WIDTH:
                sb.append(" pro ").append(FormUtil.intToString1000Dots(1000L)).append(" Auflage und pro ").append(getUnitPerValue(iPer, 2)).append(" mm überschrittener Breite");
                break;
            default:
                break;
        }
        // FLAT, PALETTE, AMOUNT and EXCEEDED_AMOUNT may have no per value, since their text does
        // not show per. Every other type yields null when per is null or zero.
        if (perUsed && iPer == 0) {
            return null;
        }
        sb.append(" in Rechnung gestellt");
        return sb.toString();
    }


    /**
     * Splits per into a whole part and a fraction of the given number of digits. The fraction is
     * left-padded with zeros and shown after a comma only when it is non-zero. For example, per 5
     * with two digits gives 0 and 5 and prints "0,05", and per 200 prints "2".
     */
    private static String getUnitPerValue(int per, int digits) {
        int pow = (int) Math.round(Math.pow(10, digits));
        int per1 = per / pow;
        int per2 = per % pow;
        String result = Integer.toString(per1);
        if (per2 != 0) {
            result += ',' + StringUtils.leftPad(Integer.toString(per2), digits, '0');
        }
        return result;
    }

    /**
     * Sorts the orders' delivery dates in natural Date order, formats each with createDateText and
     * joins them with ", ". recurringMode does not affect the result. Every delivery date must be
     * non-null for the sort.
     */
    private static String getDeliveryDateString(List<DistributionOrderModel> distributionOrderModels, boolean recurringMode) {
        return StringUtil.implode(distributionOrderModels.stream().map(d -> d.getDeliveryDate()).sorted(),
                ", ", (d) -> createDateText(d));
    }

    /**
     * Formats a date and appends its calendar week padded to two digits; week 7, for example,
     * prints "(KW 07)". The day of the week is determined with a calendar in the default time
     * zone.
     */
    private static String createDateText(Date d) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d);
        StringBuilder sb = new StringBuilder();
        if (gc.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                /*
                 * Samstags wird das ganze Wochenende (Samstag/Sonntag) ausgegeben.
                 */
            int day = gc.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, and that value is passed unchanged to Month.valueOf.
            int month = gc.get(Calendar.MONTH);
            int year = gc.get(Calendar.YEAR);
            // Adding one day to the Saturday rolls into the next month or year when needed. The
            // year printed is still the Saturday's.
            gc.add(Calendar.DAY_OF_YEAR, 1);
            int day2 = gc.get(Calendar.DAY_OF_MONTH);
            int month2 = gc.get(Calendar.MONTH);
            sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.weekend")).append(", ").append(day).append(".");
            // The Saturday's month name is printed only when Sunday falls in a different month.
            // For example, Saturday the 31st prints "31. <month>/1. <next month> <year>", while
            // otherwise only the Sunday carries the month name.
            if (month != month2) {
                sb.append(" ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(Month.valueOf(month)));
            }
            sb.append("/").append(day2).append(". ").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(Month.valueOf(month2))).append(" ").append(year);
        } else {
            // Every day other than Saturday, Sunday included, is printed as a single date using
            // FormUtil.DATEFORMAT.
            SimpleDateFormat sdf = new SimpleDateFormat(FormUtil.DATEFORMAT);
            sb.append(sdf.format(d));
        }
        sb.append(" (KW ");
        int kw = TimeUtil.getCalendarWeek(d);
        if (kw < 10)
            sb.append("0");
        sb.append(kw).append(")");
        return sb.toString();
    }

    /**
     * Chooses an alternative for a conditional placeholder. The argument holds the print object,
     * the ident and the alternative texts, and the result is one of those texts or null. The
     * decision is always based on the first order.
     */
    @Override
    protected Function<Tripel<DistributionOrderTextBrickPrintObject, String, String[]>, String> getConditionalReplacementFunction(Object object) {
        return args -> {
            DistributionOrderTextBrickPrintObject printObject = args.getElement1();
                    String ident = args.getElement2();
                    String[] innerTexts = args.getElement3();
                    DistributionOrderModel distributionOrderModel = printObject.getDistributionOrders().get(0);

                    switch (ident) {
                        case DELIVERY_TYPE_CONDITION:
                            // A counting type outside the three cases returns null.
                            switch (distributionOrderModel.getDistributionOrderCountingType()) {
                                case BRUTTO:
                                    return innerTexts[0];
                                case NETTO:
                                    return innerTexts[1];
                                case MIX:
                                    return innerTexts[2];
                                default:
                                    return null;
                            }
                        case ADVANCE_PAYMENT: {
                            // Index 0 is chosen when the customer's advance-payment date falls on
                            // or after the delivery day; a null advance payment selects index 1.
                            // The order must have a customer, and when an advance payment is set,
                            // the delivery date must be non-null.
                            Date advancePayment = distributionOrderModel.getCustomer().getAdvancePayment();
                            Date deliveryDate = distributionOrderModel.getDeliveryDate();
                            int index = (advancePayment != null && (TimeUtil.isSameDay(advancePayment, deliveryDate) || advancePayment.after(deliveryDate)
                            )) ? 0 : 1;
                            return innerTexts[index];
                        }
                        case PRICE_ADD_ON_COND: {
                            // Only a positive add-on selects index 0; null, zero or negative
                            // values select index 1.
                            int addOn = PrimitiveUtil.nullToZero(distributionOrderModel.getPriceAddOn());
                            if (addOn > 0) {
                                return innerTexts[0];
                            } else {
                                return innerTexts[1];
                            }
                        }
                        default:
                            break;

                    }
                    // Idents not handled above return null.
                    return null;

        };
    }

    @Override
    protected Map<String, String[]> getConditionMap() {
        return CONDITION_MAP;
    }

    /**
     * Public entry point. The order of the list matters, because the first order supplies almost
     * every value and the POIs. The list must contain at least one order.
     */
    public List<Block> generateBlocks(List<DistributionOrderModel> distributionOrderModels,
                                      List<DistributionOrderTextBrickModel> textBricks,
                                      ModelEnviroment modelEnviroment,
                                      DistributionOrderModelUtil.CountCache countCache,
                                      Collection<DistributionOrderPriceModel> prices,
                                      Collection<DistributionOrderPriceAmountDiscountModel> discounts,
                                      boolean recurringMode) {

        return generateBlocks(new DistributionOrderTextBrickPrintObject(distributionOrderModels, modelEnviroment, countCache, prices, discounts, recurringMode), textBricks);
    }

    /**
     * Every block built by this generator receives a null context.
     */
    @Override
    protected Object createContext() {
        return null;
    }
}
