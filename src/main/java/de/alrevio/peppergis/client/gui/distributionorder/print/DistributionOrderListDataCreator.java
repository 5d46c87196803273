/*
 * Turns the area relations of a distribution order into table data for PDF or CSV output. For each
 * area, a variant reads the print postcode and print district attributes valid at the delivery
 * date and builds a group key from them, and createGroupMap collects areas with equal keys into
 * one set. createListData sorts the keys and makes one row per group: the key's leading values, a
 * delivery count over all areas of the group, then the key's trailing values. The PDF variant
 * produces three columns and the CSV variant nine, matching their header arrays.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.format.FormUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Create the order list for an {@link DistributionOrderModel} suitable for a PDF or CSV format.
 * 
 */
public class DistributionOrderListDataCreator {

    /**
     * Attribute keys looked up for each area; their order fixes the order of the grouping values
     * and so the sort order of the rows.
     */
    private static final String[] GROUP_ATTRIBUTE_KEYS = new String[] { "Druck PLZ", "Druck Ortsteil" };

    /**
     * PDF rows hold the two grouping values followed by the count cell.
     */
    private static final String[] PDF_GROUP_HEADERS = new String[] { "PLZ", "Ort", "Auflage" };

    /**
     * CSV rows hold one empty leading cell, the two grouping values, the count and five empty
     * trailing cells: 1 + 2 + 1 + 5 = 9 cells, one per header.
     */
    private final static String[] CSV_GROUP_HEADERS = new String[] { "Filialnummer", "PLZ", "Ort", "Auflage", "Ortsteil", "Vollbelegung",
            "Ausgabe", "Zustellart", "Bemerkungen" };

    public static OrderListData createListDataPdf(final DistributionOrderModel mainOrder, final ModelEnviroment modelEnviroment,
            DistributionOrderModelUtil.CountCache countCache, Integer[] groupWidths, int groupTableWidth) {
        // Attributes valid at the delivery date are re-keyed by descriptor key, so the grouping
        // values can be fetched by name.
        Map<GroupKey, Collection<AreaObjectModel>> groupMap = createGroupMap(mainOrder, a -> {
            Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(a,
                    mainOrder.getDeliveryDate());
            Map<String, AreaAttributeValueModel> attributeMap2 = new HashMap<>();
            attributeMap.forEach((d, v) -> {
                attributeMap2.put(d.getKey(), v);
            });
            List<Object> objectList = Arrays.stream(GROUP_ATTRIBUTE_KEYS)
                    .map(k -> attributeMap2.get(k))
                    .map(v -> {
                        // A missing attribute gives a null grouping value; GroupKey sorts nulls
                        // first, and createListData writes them through StringUtil.nullToEmpty.
                        if (v == null) return null;
                        return AttributeUtil.getValueFromAttribute(v, v.getAreaAttributeValueDescriptor());
                    })
                    .collect(Collectors.toList());
            // PDF keys have no trailing values, so each row ends with the count.
            return new Tupel<>(objectList, Collections.emptyList());
        });

        return createListData(mainOrder, modelEnviroment, countCache, groupWidths, groupTableWidth, PDF_GROUP_HEADERS, groupMap);

    }

    /**
     * Puts every area of the order under the GroupKey built from the creator's leading and
     * trailing lists. Areas with equal keys share one HashSet, so an area reached through several
     * relations appears only once in its group.
     */
    private static Map<GroupKey, Collection<AreaObjectModel>> createGroupMap(final DistributionOrderModel mainOrder,
            Function<AreaObjectModel, Tupel<List<Object>, List<Object>>> objectcreator) {
        Map<GroupKey, Collection<AreaObjectModel>> groupMap = new HashMap<>();
        mainOrder.iterableDistributionOrderAreaRelations().forEach(r -> {
            AreaObjectModel area = r.getArea();
            Tupel<List<Object>, List<Object>> tupel = objectcreator.apply(area);
            List<Object> objectList = tupel.getElement1();
            List<Object> objectList2 = tupel.getElement2();
            GroupKey key = new GroupKey(objectList, objectList2);
            Collection<AreaObjectModel> areas = groupMap.get(key);
            if (areas == null) {
                areas = new HashSet<>();
                groupMap.put(key, areas);
            }
            areas.add(area);
        });
        return groupMap;
    }

    public static OrderListData createListDataCsv(final DistributionOrderModel mainOrder, final ModelEnviroment modelEnviroment,
            DistributionOrderModelUtil.CountCache countCache) {
        Map<GroupKey, Collection<AreaObjectModel>> groupMap = createGroupMap(mainOrder, a -> {
            Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(a,
                    mainOrder.getDeliveryDate());
            Map<String, AreaAttributeValueModel> attributeMap2 = new HashMap<>();
            attributeMap.forEach((d, v) -> {
                attributeMap2.put(d.getKey(), v);
            });
            // Leading list: an empty cell under "Filialnummer", then the two attribute values.
            List<Object> objectList = new ArrayList<>(3);
            objectList.add("");
            objectList.addAll(Arrays.stream(GROUP_ATTRIBUTE_KEYS)
                    .map(k -> attributeMap2.get(k))
                    .map(v -> {
                        // Missing attributes and null values both become "", so every CSV grouping
                        // value is a String and keys compare as text.
                        if (v == null) return "";
                        Object valueFromAttribute = AttributeUtil.getValueFromAttribute(v, v.getAreaAttributeValueDescriptor());
                        return valueFromAttribute == null ? "" : valueFromAttribute.toString();
                    })
                    .collect(Collectors.toList()));

            // Five empty trailing cells fill the columns from "Ortsteil" to "Bemerkungen".
            List<Object> objectList2 = Arrays.asList(new Object[] { "", "", "", "", "" });

            return new Tupel<>(objectList, objectList2);
        });

        // CSV output has no layout, so it gets no column widths and a table width of 0.
        return createListData(mainOrder, modelEnviroment, countCache, new Integer[0], 0, CSV_GROUP_HEADERS, groupMap);

    }



    /**
     * Assembles the result from the given headers, widths and groups. headers.length only presizes
     * each row's cell list; the number of cells comes from the group key plus the single count
     * cell.
     */
    private static OrderListData createListData(final DistributionOrderModel mainOrder, final ModelEnviroment modelEnviroment,
            DistributionOrderModelUtil.CountCache countCache, Integer[] groupWidths, int groupTableWidth, String[] headers,
            Map<GroupKey, Collection<AreaObjectModel>> groupMap) {
        Date date = mainOrder.getDeliveryDate();
        OrderListData orderListData = new OrderListData();
        orderListData.setHeaders(Arrays.asList(headers));
        orderListData.setColumnWidth(Arrays.asList(groupWidths));
        orderListData.setTableWidth(groupTableWidth);
        // Sorting uses GroupKey.compareTo, so rows follow the leading values: postcode first, then
        // district.
        orderListData.setRows((groupMap.keySet().stream()
                .sorted()
                .map(k -> {
                    List<OrderListDataCell> data = new ArrayList<>(headers.length);
                    k.getObjects().forEach(o -> {
                        OrderListDataCell orderListDataCell = new OrderListDataCell();
                        orderListDataCell.setText(StringUtil.nullToEmpty(o));
                        orderListDataCell.setAlignment("start");
                        data.add(orderListDataCell);
                    });
                    final Collection<AreaObjectModel> areas = groupMap.get(k);
                    // The count covers the whole group in one call, using only the CALCULATION
                    // counting use and the shared cache.
                    int count = DistributionOrderModelUtil.getDeliveryCount(areas, mainOrder.getProduct(), date, mainOrder
                            .getDistributionOrderCountingType(), new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION },
                            modelEnviroment.getAllCaller()
                    .getAreaCaller(), countCache);
                    OrderListDataCell countOrderListDataCell = new OrderListDataCell();
                    // The count is the only cell aligned "end"; grouping values are aligned
                    // "start".
                    countOrderListDataCell.setText(FormUtil.intToString1000Dots(count));
                    countOrderListDataCell.setAlignment("end");
                    data.add(countOrderListDataCell);
                    k.getObjects2().forEach(o -> {
                        OrderListDataCell orderListDataCell = new OrderListDataCell();
                        orderListDataCell.setText(StringUtil.nullToEmpty(o));
                        orderListDataCell.setAlignment("start");
                        data.add(orderListDataCell);
                    });
                    return data;
                }).collect(Collectors.toList())));
        return orderListData;
    }



    /**
     * Result holder read by the output writers: header texts, optional column widths, a total
     * width, and rows whose cells follow the header order.
     */
    public static class OrderListData {
        private List<String> headers;
        private List<Integer> columnWidth;
        private List<List<OrderListDataCell>> rows;
        private int tableWidth;

        public List<String> getHeaders() {
            return headers;
        }

        public void setHeaders(List<String> headers) {
            this.headers = headers;
        }

        public List<Integer> getColumnWidth() {
            return columnWidth;
        }

        public void setColumnWidth(List<Integer> columnWidth) {
            this.columnWidth = columnWidth;
        }

        public List<List<OrderListDataCell>> getRows() {
            return rows;
        }

        public void setRows(List<List<OrderListDataCell>> rows) {
            this.rows = rows;
        }

        public int getTableWidth() {
            return tableWidth;
        }

        public void setTableWidth(int tableWidth) {
            this.tableWidth = tableWidth;
        }
    }

    /**
     * One cell: its text and the alignment keyword, "start" or "end", as set by createListData.
     */
    public static class OrderListDataCell {
        private String text;
        private String alignment;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAlignment() {
            return alignment;
        }

        public void setAlignment(String alignment) {
            this.alignment = alignment;
        }
    }





    /**
     * Groups and sorts areas. objects holds the values written before the count cell, objects2
     * those written after it.
     */
    private static class GroupKey implements Comparable<GroupKey> {
        private List<Object> objects;
        private List<Object> objects2;

        public GroupKey(List<Object> objects) {
            this(objects, Collections.emptyList());
        }


        public GroupKey(List<Object> objects, List<Object> objects2) {
            super();
            this.objects = objects;
            this.objects2 = objects2;
        }



        @Override
        public boolean equals(Object obj) {
            if (obj instanceof GroupKey) {
                GroupKey other = (GroupKey) obj;
                // Two keys are equal only if both lists match pair by pair.
                return equals(objects, other.objects) && equals(objects2, other.objects2);
            } else
                return false;
        }

        /**
         * Lists match when they have the same length and EqualsBuilder finds every pair equal at
         * the same position.
         */
        private boolean equals(List<Object> l1, List<Object> l2) {
            if (l1.size() == l2.size()) {
                EqualsBuilder equalsBuilder = new EqualsBuilder();
                Iterator<Object> oIter = l2.iterator();
                l1.forEach(o -> {
                    equalsBuilder.append(o, oIter.next());
                });
                return equalsBuilder.isEquals();
            } else
                return false;
        }

        @Override
        public int hashCode() {
            // The hash uses only objects. Keys that are equal have equal objects, so the hash
            // stays consistent with equals even though objects2 is left out.
            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            objects.forEach(o -> {
                hashCodeBuilder.append(o);
            });
            return hashCodeBuilder.toHashCode();
        }

        /**
         * Orders keys by the leading values only. A shorter list sorts first; otherwise the first
         * differing position decides, so postcode "10115" sorts before "20095" whatever the
         * districts are.
         */
        @Override
        public int compareTo(GroupKey o) {
            int tSize = objects.size();
            int oSize = o.objects.size();
            if (tSize == oSize) {
                Iterator<Object> tIter = objects.iterator();
                Iterator<Object> oIter = o.objects.iterator();
                // compare element by element until the first difference
                while (tIter.hasNext()) {
                    Object o1 = tIter.next();
                    Object o2 = oIter.next();
                    // The same reference, or two nulls, counts as equal at this position.
                    if (o1 == o2) continue;
                    if (o1 == null) return -1;
                    if (o2 == null) return 1;
                    // Two Comparable values compare naturally, and a Comparable value sorts before
                    // a non-Comparable one. Two distinct non-Comparable values count as equal here
                    // and the loop moves on.
                    boolean inst1 = o1 instanceof Comparable;
                    boolean inst2 = o2 instanceof Comparable;
                    if (inst1 && inst2) {
                        int result = compCompare(o1, o2);
                        if (result != 0) return result;
                    } else if (inst1)
                        return -1;
                    else if (inst2)
                        return 1;
                }
                return 0;
            } else
                return Integer.compare(tSize, oSize);
        }

        /**
         * Casts both values to one Comparable type so compareTo can be called without raw types.
         */
        @SuppressWarnings("unchecked")
        private <T extends Comparable<T>> int compCompare(Object o1, Object o2) {
            T c1 = (T) o1;
            T c2 = (T) o2;
            return c1.compareTo(c2);
        }

        /**
         * @return the objects
         */
        public List<Object> getObjects() {
            return objects;
        }


        /**
         * @return the objects2
         */
        public List<Object> getObjects2() {
            return objects2;
        }
    }
}
