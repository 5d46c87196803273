/*
 * Reads a shapefile's attribute table (.dbf) and its geometries (.shp), which share one path stem.
 * getHeader maps each dbf column to a name and a Type. getDbfHeader returns only that mapping,
 * while readDbf also walks every record, converts each column value by its Type into a Java
 * object, and pairs the row with the geometry at the same position in the .shp file. Both open the
 * dbf with the given encoding trimmed, or 8859_1 when it is judged blank, and close it after
 * reading.
 */
package de.alrevio.util.command;

import de.alrevio.util.command.shp.ShpToWkb;
import de.alrevio.util.geo.ImmutableGeoObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.xBaseJ.DBF;
import org.xBaseJ.fields.CharField;
import org.xBaseJ.fields.DateField;
import org.xBaseJ.fields.Field;
import org.xBaseJ.fields.FloatField;
import org.xBaseJ.fields.LogicalField;
import org.xBaseJ.fields.MemoField;
import org.xBaseJ.fields.NumField;
import org.xBaseJ.fields.PictureField;
import org.xBaseJ.xBaseJException;

public class ShpDbfReader {

	public static AttributeDescriptor[] getDbfHeader(String shpAndDbfPathWithoutSuffix, String encoding) throws xBaseJException, IOException {
		File dbfFile = new File(shpAndDbfPathWithoutSuffix + ".dbf");
		DBF dbf = new DBF(dbfFile.getCanonicalPath(), StringUtil.isBlank(encoding) ? "8859_1" : encoding.trim());
		Tupel<AttributeDescriptor[], Field[]> tupel = getHeader(dbf);
		dbf.close();
		return tupel.getElement1();
	}

	public static Tupel<AttributeDescriptor[], List<Tupel<Object[], ImmutableGeoObject>>> readDbf(String shpAndDbfPathWithoutSuffix, CoordinateFactory coordinateFactory, String encoding) throws xBaseJException, IOException {
		File dbfFile = new File(shpAndDbfPathWithoutSuffix + ".dbf");
		DBF dbf = new DBF(dbfFile.getCanonicalPath(), StringUtil.isBlank(encoding) ? "8859_1" : encoding.trim());
		Tupel<AttributeDescriptor[], Field[]> tupel = getHeader(dbf);
		AttributeDescriptor[] attributeDescriptors = tupel.getElement1();
		Field[] fields = tupel.getElement2();

		int fieldCount = dbf.getFieldCount();
		int recordCount = dbf.getRecordCount();

		List<Tupel<Object[], ImmutableGeoObject>> list = new ArrayList<Tupel<Object[], ImmutableGeoObject>>(recordCount);
		// All geometries are loaded up front and consumed in step with the dbf records, so record
		// j gets geometry j; if there are fewer geometries than records, iter.next throws
		// NoSuchElementException.
		List<ImmutableGeoObject> geoms = ShpToWkb.shpToImmutableGeoObjects(shpAndDbfPathWithoutSuffix + ".shp", coordinateFactory);
		Iterator<ImmutableGeoObject> iter = geoms.iterator();
		for (int j = 0; j < recordCount; j++) {
			// Advances to the next record; the Field objects taken from getHeader then return this
			// record's values, which is why they are kept and reused.
			dbf.read();
			ImmutableGeoObject geom = iter.next();
			// Slots follow the dbf column order of attributeDescriptors; a value that cannot be
			// read or parsed stays null.
			Object[] row = new Object[fieldCount];
			for (int i = 0; i < fieldCount; i++) {
				AttributeDescriptor attributeDescriptor = attributeDescriptors[i];
				Field field = fields[i];
				switch (attributeDescriptor.getType()) {
				case CHAR:
					row[i] = field.get();
					break;
				case DATE:
					Calendar cal = null;
					// A date that cannot be read is swallowed, and its slot is left null.
					try {
						cal = ((DateField) field).getCalendar();
					} catch (Exception e) {
						// ignore
					}
					if (cal != null) {
						row[i] = cal.getTime();
					}
					break;
				case FLOAT:
					String f = field.get();
					if (f != null) {
						try {
							// Text such as "12.5" becomes Float 12.5; malformed text throws inside
							// the try, and the slot stays null.
							row[i] = Float.valueOf(f);
						} catch (Exception e) {
							// ignore
						}
					}
					break;
				case LOGICAL:
					row[i] = ((LogicalField) field).getBoolean();
					break;
				case MEMO:
					row[i] = field.get();
					break;
				case NUM:
					String l = field.get();
					if (l != null) {
						try {
							// NUM columns always become Double, so "42" is read as 42.0 rather
							// than as an integer type.
							Double d = Double.valueOf(l);
							row[i] = d;
						} catch (Exception e) {
							// ignore
						}
					}
					break;
				case PICTURE:
					row[i] = ((PictureField) field).getBytes();
					break;
				}
			}
			list.add(new Tupel<Object[], ImmutableGeoObject>(row, geom));
		}

		dbf.close();
		// Element 1 holds the column descriptors, and element 2 holds one (row values, geometry)
		// pair per record.
		return new Tupel<AttributeDescriptor[], List<Tupel<Object[], ImmutableGeoObject>>>(attributeDescriptors, list);
	}

	private static Tupel<AttributeDescriptor[], Field[]> getHeader(DBF dbf) throws xBaseJException {
		int fieldCount = dbf.getFieldCount();

		Field[] fields = new Field[fieldCount];
		AttributeDescriptor[] attributeDescriptors = new AttributeDescriptor[fieldCount];

		for (int i = 0; i < fieldCount; i++) {
			// xBaseJ numbers fields from 1, while the arrays here start at 0.
			fields[i] = dbf.getField(i + 1);
			AttributeDescriptor attributeDescriptor = null;
			if (fields[i] instanceof CharField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.CHAR);
			} else if (fields[i] instanceof DateField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.DATE);
			} else if (fields[i] instanceof LogicalField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.LOGICAL);
			} else if (fields[i] instanceof MemoField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.MEMO);
			} else if (fields[i] instanceof FloatField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.FLOAT);
			} else if (fields[i] instanceof NumField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.NUM);
			} else if (fields[i] instanceof PictureField) {
				attributeDescriptor = new AttributeDescriptor(fields[i].getName(), Type.PICTURE);
			}
			// A field of none of these classes leaves its descriptor null.
			attributeDescriptors[i] = attributeDescriptor;
		}
		return new Tupel<AttributeDescriptor[], Field[]>(attributeDescriptors, fields);
	}

}
