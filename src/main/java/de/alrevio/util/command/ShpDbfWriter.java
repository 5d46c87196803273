/*
 * Writes one attribute table and one set of geometries as shapefile companions. It writes a
 * projection file chosen from the coordinate factory that the geometries share, and a dBASE table
 * built with xBaseJ. It also writes shape and index files through WkbToShp, and returns all four
 * files in a Shp holder. The table writer passes over the rows twice: once to size CHAR columns
 * and pick FLOAT decimal places, then once to write the records. Rows are read in parallel with
 * headers and types, so each row needs at least headers.length entries.
 */
package de.alrevio.util.command;

import de.alrevio.util.command.shp.WkbToShp;
import de.alrevio.util.geo.ImmutableGeoObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.xBaseJ.DBF;
import org.xBaseJ.fields.CharField;
import org.xBaseJ.fields.DateField;
import org.xBaseJ.fields.Field;
import org.xBaseJ.fields.LogicalField;
import org.xBaseJ.fields.MemoField;
import org.xBaseJ.fields.NumField;
import org.xBaseJ.fields.PictureField;
import org.xBaseJ.xBaseJException;

public class ShpDbfWriter {	
	private static final String WGS84_PRJ = "GEODCRS[\"WGS 84\",\n  DATUM[\"World Geodetic System 1984\",\n    ELLIPSOID[\"WGS 84\",6378137,298.257223563,LENGTHUNIT[\"metre\",1.0]]],\n  CS[ellipsoidal,2],\n    AXIS[\"latitude\",north,ORDER[1]],\n    AXIS[\"longitude\",east,ORDER[2]],\n    ANGLEUNIT[\"degree\",0.01745329252],\n  ID[\"EPSG\",4326]]\n";
	private static final String POTSDAM_PRJ = "PROJCS[\"Germany_Zone_3\",GEOGCS[\"GCS_DHDN\",DATUM[\"D_Deutsches_Hauptdreiecksnetz\",SPHEROID[\"Bessel_1841\",6377397.155,299.1528128]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",3500000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",9.0],PARAMETER[\"Scale_Factor\",1.0],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	public static Shp writeShapeWithDbf(String prefix, String[] headers, List<? extends ImmutableGeoObject> geoObjects, List<Object[]> attributes, Type[] types, boolean force) throws IOException, SecurityException, xBaseJException {
		// The prj is written first, so it stays on disk even when writeDbf later throws because
		// the dbf exists and force is false.
		File prj  = createPrj(prefix, geoObjects);
		File file  = writeDbf(prefix, headers, attributes, types, force);
		Tupel<File, File> tupel = WkbToShp.geomsToShp(prefix, geoObjects);
		return new Shp(prj, file, tupel.getElement1(), tupel.getElement2());
	}
	
	private static File createPrj(String prefix, List<? extends ImmutableGeoObject> geoObjects) throws IOException {
		
		// Stays null when two geometries have factories that are not equal, so no prj is written
		// and null is returned; an empty list falls back to WGS84.
		CoordinateFactory coordinateFactory = null;
		if(!geoObjects.isEmpty()) {
			for(ImmutableGeoObject geoObject : geoObjects) {
				CoordinateFactory singleCoordinateFactory = geoObject.getCoordinateFactory();
				if(coordinateFactory == null) {
					coordinateFactory = singleCoordinateFactory;
				} else if(!new EqualsBuilder().append(coordinateFactory, singleCoordinateFactory).isEquals()) {
					coordinateFactory = null;
					break;
				}
			}
		} else {
			coordinateFactory = Wgs84Factory.INSTANCE;
		}

		if(coordinateFactory!=null) {
			
			File file = null;
			// GaussKrueger, Mercator and Potsdam all get the same Potsdam text; any other
			// projection leaves file null.
			switch(coordinateFactory.getProjection()) {
				case Wgs84 :
					file = new File(prefix + ".prj");
					FileUtils.writeStringToFile(file, WGS84_PRJ);
					break;
				case GaussKrueger :
				case Mercator :	
				case Potsdam :
					file = new File(prefix + ".prj");
					FileUtils.writeStringToFile(file, POTSDAM_PRJ);
					break;
			}
			return file;
		}
		
		return null;
	}

	private static File writeDbf(String prefix, String[] headers, List<Object[]> attributes, Type[] types, boolean force) throws IOException, xBaseJException {
		File file = new File(prefix + ".dbf");
		// With force, an existing dbf is deleted and rebuilt; without force, an existing dbf ends
		// in the IOException below.
		if(force || !file.exists()) {
			file.delete();
			DBF dbf = new DBF(file.getCanonicalPath(), true);
			// Longest CHAR length per column, and for FLOAT the character count of the rounded
			// value, sign included, e.g. -123.4f rounds to -123, giving 4.
			int[] maxLength = new int[headers.length];
            for (Object[] row : attributes) {
                for (int i = 0; i < headers.length; i++) {
                    Object       value  = row[i];
                    Type type   = types[i];
                    switch (type) {
	                    case CHAR :
	                        String sValue = (String) value;
	                        maxLength[i] = Math.max(maxLength[i], sValue==null?0:sValue.length());
	                        break;
	                    case FLOAT :
	                    	Float fValue = (Float) value;
	                    	if(fValue != null) {
		                    	int d = Math.round(fValue);
		                        maxLength[i] = Math.max(maxLength[i], Integer.toString(d).length());
	                    	}
	                    	break;
	                }
                }
            }
            Field[] fields = new Field[headers.length];
			for (int i = 0; i < headers.length; i++) {
				String header = headers[i];
				Type type = types[i];
				Field field = null;
				switch (type) {
				case CHAR:
					// The width is at least 1, so a column of only nulls or empty strings still
					// gets a field.
					field = new CharField(header, Math.max(1,maxLength[i]));
					break;
				case DATE:
					field = new DateField(header);
					break;
				case FLOAT:
					// Decimals fill what the integer part leaves of 18, e.g. 4 integer characters
					// give 14 decimals; 17 characters would give 1, raised to the minimum of 2.
					int d = 18-Math.max(1,maxLength[i]);
					d = Math.max(d,2);
					field = new NonLocaleFloatField(header, 19, d);
					break;
				case LOGICAL:
					field = new LogicalField(header);
					break;
				case MEMO:
					field = new MemoField(header);
					break;
				case NUM:
					field = new NumField(header, 19, 0);
					break;
				case PICTURE:
					field = new PictureField(header);
					break;
				}
				dbf.addField(field);
				fields[i] = field;
			}

			for (Object[] row : attributes) {
				for (int i = 0; i < headers.length; i++) {
					Object value = row[i];
					Type type = types[i];
					// xBaseJ numbers fields from 1, hence i+1 for the i-th header.
					Field field = dbf.getField(i+1);
					switch (type) {
					case CHAR:
						String sValue = (String) value;
						field.put(StringUtil.nullToEmpty(sValue));

						break;
					case DATE:
						Date dValue = (Date) value;
						if (dValue == null) {
							// Null DATE, FLOAT, LOGICAL and NUM values are stored as an empty
							// string, leaving the field blank.
							field.put("");
						} else {
							((DateField) field).put((Date) value);
						}
						break;
					case FLOAT:
						Float fValue = (Float) value;
						if (fValue == null) {
							field.put("");
						} else {
							((NonLocaleFloatField) field).put(((Float) value).floatValue());
						}

						// The float goes through put(float) below, which hands put(String) a plain
						// decimal string.
						break;
					case LOGICAL:
						Boolean bValue = (Boolean) value;
						if (bValue == null) {
							field.put("");
						} else {
							((LogicalField) field).put(((Boolean) value).booleanValue());
						}
						break;
					case MEMO:
						field.put(StringUtil.nullToEmpty(sValue = (String) value));
						break;
					case NUM:
						Number number = (Number) value;
						if (number == null) {
							field.put("");
						} else {
							((NumField) field).put( (number==null?(Long) null:(Long.valueOf(number.longValue()))) );
						}

						break;
					case PICTURE:
						byte[] bytes = (byte[]) value;
						((PictureField) field).put(bytes == null ? new byte[0] : bytes);
						break;
					}
				}
				// Each call appends the current field values as one record.
				dbf.write();
			}
			dbf.close();
			// Runs after close, so it sees the file exactly as xBaseJ left it.
			cleanFile(file);

			return file;
		} else {
			throw new IOException();
		}
	}

	/**
	 * Keeps the file up to and including its last 0x1a byte, the dBASE end-of-file marker,
	 * dropping anything xBaseJ wrote after it; without any 0x1a the file is left unchanged.
	 */
	private static void cleanFile(File file) throws IOException {
		byte[] b = FileUtils.readFileToByteArray(file);
		int cut = -1;
		for(int i=0;i<b.length;i++) {
			if(b[i] == 0x1a) {
				cut = i;
			}
		}
		if(cut>=0) {
			byte[] n = new  byte[cut+1];
			System.arraycopy(b, 0, n, 0, cut+1);
			FileUtils.writeByteArrayToFile(file, n);
		}
	}

	/**
	 * Holds the four output files; prj may be null when no single projection could be found.
	 */
	public static class Shp {
		private File prj;
		private File dbf;
		private File shp;
		private File shx;
		
		public Shp(File prj, File dbf, File shp, File shx) {
			this.prj = prj;
			this.dbf = dbf;
			this.shp = shp;
			this.shx = shx;
		}
		
		public File getPrj() {
			return prj;
		}
		public File getDbf() {
			return dbf;
		}
		public File getShp() {
			return shp;
		}
		public File getShx() {
			return shx;
		}
	}
	
	
	
	/**
	 * Numeric field that reports the dBASE type 'F' and formats values itself, always using '.' as
	 * the decimal point.
	 */
	private static class NonLocaleFloatField extends NumField {
		private static final long serialVersionUID = 1L;

		public NonLocaleFloatField(String iName, int iLength, int DecPoint) throws xBaseJException, IOException {
			super(iName, iLength, DecPoint);
			// Field initializers run after super returns and would reset decPosition to 0, so it
			// is set again here.
			decPosition = (byte) DecPoint;
		}

		public char getType()
		{
			return NonLocaleFloatField.type;
		}

		@Override
		public void put(String inValue) throws xBaseJException {
			boolean signOn = false;

			long longv;
			int i;
			int realdp;
			long longleft;
			int whatsleft;
			String numstring;

			if (inValue.trim().length() == 0) {
				super.put("");
				return;
			}

			// Any '-' seen before the first digit or dot marks the value negative.
			for (i = 0; i < inValue.length(); i++) {
				if (inValue.charAt(i) == '-') {
					signOn = true;
				}
				if (Character.isDigit(inValue.charAt(i)) || inValue.charAt(i) == '.' ) {
					break;
				}
			}

			// Text with no digit or dot, such as "NaN", is stored as a single space.
			if (i == inValue.length()) { // no number
				super.put(" ");
				return;
			}

			int start = i;
			// Only digits and dots are taken, so anything from the first other character on is
			// ignored.
			while(i<inValue.length() && (Character.isDigit(inValue.charAt(i)) || inValue.charAt(i) == '.')) {
				i++;
			}
			String workstring = inValue.substring(start, i);
			char[] charray = new char[Length];

			Double inDouble = new Double(workstring);
			double scaled = inDouble.doubleValue();

			for (i = 0; i < decPosition; i++) {
				scaled = scaled * 10;
			}
			// add .01 to handle rounding errors like 4.07 being shown as 4.0699996
			inDouble = new Double(scaled + 0.01);
			longv = inDouble.longValue();

			if (longv < 0) {
				longv *= -1;
				signOn = true;
			}

			realdp = Length - decPosition;
			numstring = new String("0123456789");

			// realdp is the index where the '.' goes; every other position takes the next digit
			// from the right.
			for (i = Length; i > 0; i--) {
				if ((realdp == i)	&& decPosition > 0) {
					charray[i - 1] = '.';
				} else {
					longleft = longv % 10;
					whatsleft = (int) longleft;
					if (whatsleft < 0) {
						whatsleft *= -1;
					}
					charray[i - 1] = numstring.charAt(whatsleft);
					longv /= 10;
				}
			}
			if (signOn) {
				charray[0] = '-';
			}
			// remove leading zeros, leave one if number = zero
			for (i = 0; i < charray.length - 1; i++) {
				if (charray[i] == '0') {
					charray[i] = ' ';
				} else {
					break;
				}
			}
			
			super.put(new String(charray));
		}

		/**
		 * Both integer overloads go through the decimal string form.
		 */
		public void put(long inValue) throws xBaseJException {
            put(String.valueOf(inValue));
        }
		
		public void put(int inValue) throws xBaseJException {
            put(String.valueOf(inValue));
        }

		public void put(float inValue) throws xBaseJException {
            // toPlainString avoids exponent notation, which put(String) would cut off at the 'E'.
            put(Float.isNaN(inValue) || Float.isInfinite(inValue) ? String.valueOf(inValue) : new BigDecimal(Float.toString(inValue)).toPlainString());
        }

	    public void put(double inValue) throws xBaseJException {

	        double d = inValue;
	        // The value is reduced modulo 10^(Length-decPosition), then nudged away from zero by
	        // 0.1^(decPosition+1), e.g. 0.001 for two decimals.
	        double d10 = Math.pow(10, Length-decPosition);
	        d = d % d10;
	        d10 = Math.pow(0.1, decPosition+1);
	        
	        if (d>0.0) { d=d+d10; };
	        if (d<0.0) { d=d-d10; };
	        
	    	
            put(String.valueOf(d));
        }

		/**
		 * Number of digits after the point, read by every put method.
		 */
		private byte decPosition = 0;

		/**
		 * dBASE type code returned by getType.
		 */
		public final static char type = 'F';
	}
}
