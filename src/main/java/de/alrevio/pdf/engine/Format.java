/*
 * Computes paper sizes in millimetres for four DIN-style rows by halving a row's starting sheet
 * once per size class, then optionally swapping the dimensions for landscape. getFormat does the
 * arithmetic and getSizes caches its result, which the three-argument getSizes converts to pixels
 * at a given dpi after subtracting margins. parseFormat builds instances from short strings such
 * as "A4L". compareTo orders formats by row, then size class, then orientation; equals and
 * hashCode use the same three fields.
 */
package de.alrevio.pdf.engine;

import java.text.ParseException;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.datatypes.Tupel;

public final class Format implements Comparable<Format> {

	public enum DinRow {
		A, B, C, D
	}

	public enum Type {
		PORTRAIT, LANDSCAPE
	}

	public static final Double MM_PER_INCH = 25.4d;

	private static final int A_WIDTH_START = 841;
	private static final int A_HEIGHT_START = 1189;

	private static final int B_WIDTH_START = 1000;
	private static final int B_HEIGHT_START = 1414;

	private static final int C_WIDTH_START = 917;
	private static final int C_HEIGHT_START = 1297;

	private static final int D_WIDTH_START = 771;
	private static final int D_HEIGHT_START = 1091;

	private final DinRow dinRow;
	private final Type type;
	private final int clazz;

	/**
	 * Filled on the first getSizes() call and reused after that; the fields it derives from are
	 * final, so the cached value cannot go stale.
	 */
	private Tupel<Integer, Integer> size;

	public Format(final DinRow dinRow, final Type type, final int clazz) {
		this.dinRow = dinRow;
		this.type = type;
		this.clazz = clazz;
	}

	public Tupel<Integer, Integer> getSizes() {
		if (null == this.size) {
			this.size = getFormat(this.dinRow, this.type, this.clazz);
		}
		return this.size;
	}

	public Tupel<Double, Double> getSizes(final int dpi,
			final double marginX, final double marginY) {
		final Tupel<Integer, Integer> tupel = getSizes();
		double w = tupel.getElement1();
		double h = tupel.getElement2();
		// Each margin is subtracted once from its dimension as given, not once per side.
		w -= marginX;
		h -= marginY;
		// Millimetres times dpi/25.4 gives pixels, e.g. A4 portrait (210 x 297) with margins 20/20
		// at 72 dpi gives about 538.6 x 785.2.
		return new Tupel<Double, Double>(w * (dpi / MM_PER_INCH),
				h * (dpi / MM_PER_INCH));
	}

	public static Tupel<Integer, Integer> getFormat(final DinRow row,
			final Type type,
			final int clazz) {
		int startWidth = 0;
		int startHeight = 0;
		switch (row) {
		case A:
			startWidth = A_WIDTH_START;
			startHeight = A_HEIGHT_START;
			break;
		case B:
			startWidth = B_WIDTH_START;
			startHeight = B_HEIGHT_START;
			break;
		case C:
			startWidth = C_WIDTH_START;
			startHeight = C_HEIGHT_START;
			break;
		case D:
			startWidth = D_WIDTH_START;
			startHeight = D_HEIGHT_START;
			break;
		}
		// Each step turns the long side into half the old long side (integer division) and the old
		// short side into the new long side. For row A, class 4: 841x1189, 594x841, 420x594,
		// 297x420, 210x297. Class 0 or below keeps the starting size.
		for (int i = 0; i < clazz; ++i) {
			final int newHeight = startWidth;
			final int newWidth = startHeight / 2;
			startWidth = newWidth;
			startHeight = newHeight;
		}
		// Landscape swaps the portrait result, so A4 landscape is 297 x 210.
		if (type == Type.LANDSCAPE) {
			final int swap = startHeight;
			startHeight = startWidth;
			startWidth = swap;
		}
		return new Tupel<Integer, Integer>(startWidth, startHeight);
	}

	/**
	 * @return the dinRow
	 */
	public DinRow getDinRow() {
		return this.dinRow;
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return this.type;
	}

	/**
	 * @return the clazz
	 */
	public int getClazz() {
		return this.clazz;
	}

	@Override
	public int compareTo(Format o) {
		// Maps orientation to 0/1 so portrait sorts before landscape when row and class are equal.
		int tt = 0;
		int to = 0;
		switch (getType()) {
		case PORTRAIT:
			tt = 0;
			break;
		case LANDSCAPE:
			tt = 1;
			break;
		}
		switch (o.getType()) {
		case PORTRAIT:
			to = 0;
			break;
		case LANDSCAPE:
			to = 1;
			break;
		}
		// Comparing rows by name gives A < B < C < D; a higher class (a smaller sheet) sorts after
		// a lower one.
		return new CompareToBuilder()
		.append(this.getDinRow().name(), o.getDinRow().name())
				.append(this.getClazz(), o.getClazz())
				.append(tt, to)
				.toComparison();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Format) {
			Format other = (Format) obj;
			return new EqualsBuilder().append(this.getDinRow(),
					other.getDinRow()).append(this.getType(), other.getType())
					.append(this.getClazz(), other.getClazz()).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getDinRow()).append(getType())
				.append(getClazz()).toHashCode();
	}

	/**
	 * Parses formatString and constructs a format object based on it.<br />
	 * <br />
	 * Format is defined as such <code>(A|B|C|D)\d([PL])?</code> meaning
	 * <ul>
	 * <li>genus; either A, B, C or D</li>
	 * <li>size; currently 0 to 9</li>
	 * <li>type; default is P, L creates the landscape format</li>
	 * </ul>
	 * <br/>
	 * ParseException is thrown when formatString is not parseable.
	 * 
	 * @param formatString
	 * @return
	 * @throws ParseException
	 */
	public static Format parseFormat(final String formatString) throws ParseException {
		// Every failure inside the block ends in a ParseException with offset 0. This covers a
		// null string, an unknown row letter, a non-digit size or a bad third letter, and also the
		// ParseExceptions thrown within the block.
		try {
			int length = formatString.length();
			// Two characters are row and size digit; an optional third is the orientation, so the
			// size class is limited to one digit.
			if (length < 2 || length > 3) {
				throw new ParseException(formatString, 0);
			}
			// genus
			String s = String.valueOf(formatString.charAt(0)).toUpperCase();
			DinRow dinRow = DinRow.valueOf(s);
			// size
			int clazz = Integer.parseInt(String.valueOf(formatString.charAt(1)));
			// type
			Type type = Type.PORTRAIT;
			if (length == 3) {
				char t = Character.toUpperCase(formatString.charAt(2));
				switch (t) {
				case 'P':
					type = Type.PORTRAIT;
					break;
				case 'L':
					type = Type.LANDSCAPE;
					break;
				default:
					throw new ParseException(formatString, 0);
				}
			}
			return new Format(dinRow, type, clazz);
		} catch (Exception e) {
		}
		throw new ParseException(formatString, 0);
	}
}
