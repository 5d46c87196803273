/*
 * Turns text templates into printable blocks of styled text runs by passing each brick's text
 * through three steps. First, conditional sections marked with ??? are resolved. Next,
 * %%%placeholders%%% are replaced. Last, ###markers### toggle bold, italic, underline and colour,
 * which splits the text into SubBlocks. Subclasses supply the context, the condition map and the
 * two replacement callbacks, and generateBlocks creates one context per call and shares it with
 * every brick. Because the steps run in this order, condition branches may contain placeholders
 * and format markers, and placeholder values may contain format markers.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.pdf.engine.VelocityUtils;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public abstract class CommonTextBrickPrint<T, S extends CommonTextBrickModel, U, V > {

	/**
	 * Thrown by a Replacer to ask that the whole line holding the placeholder be dropped from the
	 * output.
	 */
	public static class EmptyLineException extends Exception {
		private static final long serialVersionUID = 3264232842102327142L;
	}
	
	/**
	 * Format markers look like ###B###. Keywords match case-insensitively and only their first
	 * word counts, so ###color #FF0000### can carry an argument.
	 */
	public static final String FORMAT_DELIM = "###";
	public static final String BOLD = "B"; 
	public static final String ITALIC = "I"; 
	public static final String UNDERLINED = "UL"; 
	public static final String COLOR = "COLOR"; 
	
	/**
	 * A conditional section is ???ident??? followed by as many ???-terminated branch texts as the
	 * condition map gives for ident. A placeholder is %%%ident%%%.
	 */
	public static final String CONDITIONAL_DELIM = "???";
	public static final String PLACEHOLDER_DELIM = "%%%";
	
	/**
	 * Returning null leaves the placeholder in the text unchanged. Throwing EmptyLineException
	 * removes the line the placeholder sits on.
	 */
	public interface Replacer<T,U,V> {
		String getReplacement(T tObject, String identifier, U conditionElement, V context) throws EmptyLineException;
	}
	
	/**
	 * A run of text in one style, where a null colour means no colour was set. The text can be
	 * changed so that neighbouring runs of equal style can be merged.
	 */
	public static class SubBlock implements VelocityUtils.FopInline {
		private String text;
		private boolean bold;
		private boolean italic;
		private boolean underLined;
		private Tripel<Integer, Integer, Integer> color;
		public SubBlock(String text, boolean bold, boolean italic,
				boolean underLined, Tripel<Integer, Integer, Integer> color) {
			this.text = text;
			this.bold = bold;
			this.italic = italic;
			this.underLined = underLined;
			this.color = color;
		}
		@Override
		public String getText() {
			return text;
		}
		@Override
		public boolean isBold() {
			return bold;
		}
		@Override
		public boolean isItalic() {
			return italic;
		}
		@Override
		public boolean isUnderLined() {
			return underLined;
		}
		@Override
		public Tripel<Integer, Integer, Integer> getColor() {
			return color;
		}
		
		public void setText(String text) {
			this.text = text;
		}
		
	}

	public static class Block {
		private String title;
		private List<SubBlock> subTexts;
		private boolean addOnBlock;
		public Block(String title, List<SubBlock> subTexts, boolean addOnBlock) {
			this.title = title;
			this.subTexts = subTexts;
			this.addOnBlock = addOnBlock;
		}
		public String getTitle() {
			return title;
		}
		public List<SubBlock> getSubTexts() {
			return subTexts;
		}
		public boolean isAddOnBlock() {
			return addOnBlock;
		}
	}
	
   	/**
   	 * Blocks come out in brick order, and one brick may add any number of blocks because
   	 * generateBlock returns a list.
   	 */
   	public List<Block> generateBlocks(T t, List<S> textBricks) {
		List<Block> result = new ArrayList<>(textBricks.size());
		V v = createContext();
		textBricks.forEach(tb ->
			result.addAll( 
				generateBlock(t, tb, v)
			)
		);
		return result;
	}
	
   	protected abstract V createContext();
   	
   	/**
   	 * By default each brick gives exactly one block, and the condition element passed to the
   	 * replacers is null.
   	 */
   	protected List<Block> generateBlock(T t, S textBrick, V v) {
   		String text = textBrick.getText();
   		return Collections.singletonList(new Block(textBrick.getTitle(), getSubBlocks(t, text, null, v), false));
   	}
   	   	
	/**
	 * The order of steps matters: conditions first, then placeholders, then format markers. A
	 * ParseException is rethrown as a RuntimeException without message or cause.
	 */
	protected List<SubBlock> getSubBlocks(T t, String text, U conditionElement, V v) {
		final String condText = resolveConditions(t, text, 
				getConditionMap(), getConditionalReplacementFunction(v) );
		final String replacedText = replaceValues(t, condText, 
				getValueReplacer(), conditionElement, v);
		try {
			return generateSubBlocks(replacedText);
		} catch (ParseException e) {
			throw new RuntimeException();
		}
	}

	protected abstract Replacer<T, U, V> getValueReplacer();

	protected abstract Function<Tripel<T, String, String[]>, String> getConditionalReplacementFunction(V v);

	/**
	 * Only the length of each array is used here; it fixes how many ???-terminated branch texts
	 * follow the identifier. Identifiers that are not in the map stay in the text literally.
	 */
	protected abstract Map<String, String[]> getConditionMap();
   	   	
   	/**
   	 * Example with a map entry X of length 2: 'A???X???yes???no???B' reads the branches
   	 * ["yes","no"] and passes them with t and "X" to the function. For a non-null result R the
   	 * output is 'A' + R + 'B'. If the delimiters run out, the rest of the text becomes the current
   	 * branch and any later branches are empty. The replacement is not scanned again for
   	 * conditions.
   	 */
   	private String resolveConditions(T t, String text, Map<String, String[]> conditionMap, 
   			Function<Tripel<T, String, String[]>, String> getConditionalReplacement) {
		final int textLength = text.length();
		final int delimLength = CONDITIONAL_DELIM.length();
		
		final StringBuilder sb = new StringBuilder();

		int i = 0;
		int index;
		while (i < textLength) {
			index = text.indexOf(CONDITIONAL_DELIM, i);
			if (index >= 0) {
				sb.append( text.substring(i, index) );
				
				int j = index + delimLength; 
				int sIndex = text.indexOf(CONDITIONAL_DELIM, j);
				if (sIndex >= 0) {
					final String ident = text.substring(j, sIndex);
					final String[] values = conditionMap.get(ident);
					if (values == null) {
						sb.append(CONDITIONAL_DELIM).append(ident).append(CONDITIONAL_DELIM);
						i = sIndex + delimLength;
					} 
					else {
						final int length = values.length;
						final String[] innerTexts = new String[length];
						// Moves j just past the identifier's closing delimiter, which is the start
						// of the first branch text.
						j += delimLength + ident.length(); 
						int k = 0, ssIndex;
						for (; k < length; k++) {
							ssIndex = text.indexOf(CONDITIONAL_DELIM, j);
							if (ssIndex < 0) {
								innerTexts[k] = text.substring(j, textLength);
								j = textLength;
								break;
							}
							innerTexts[k] = text.substring(j, ssIndex);
							j = ssIndex +  delimLength;
						}
						for (; k<length ; k++)
							innerTexts[k] = "";
						final String replacement = getConditionalReplacement.apply(new Tripel<>(t, ident, innerTexts));
						// A null replacement keeps the marker and resumes right after it, so the
						// branch texts stay in the output as ordinary text and are scanned again.
						if (replacement == null) {
							sb.append(CONDITIONAL_DELIM).append(ident).append(CONDITIONAL_DELIM);
							i = sIndex + delimLength;
						}
						else {
							sb.append( replacement );
							i = j;
						}
						
					}
				} 
				else {
					// An opening delimiter with no closing one is copied verbatim together with
					// the rest of the text.
					sb.append( text.substring(index, textLength) );
					i = textLength;
				}
			} 
			else {
				sb.append( text.substring(i, textLength) );
				i = textLength;
			}
		}
		return sb.toString();
   	}
   	
   	/**
   	 * Line numbers to remove are taken from the input text but applied to the output lines, so
   	 * they only line up while replacements insert no newline.
   	 */
   	private String replaceValues(T t, String text, Replacer<T,U,V> replacer, U conditionElement, V v) {
   		final int textLength = text.length();
		final int delimLength = PLACEHOLDER_DELIM.length();

   		// Newline offsets in the input, in ascending order, used to map a placeholder's offset to
   		// its zero-based line.
   		final List<Integer> breakPositions = new LinkedList<>();
		int breakPosition = text.indexOf('\n');
		while ( breakPosition >= 0) {
			breakPositions.add(breakPosition);
			breakPosition = text.indexOf('\n', breakPosition + 1);
		}
		
		final StringBuilder sb = new StringBuilder();

		int i = 0;
		int index;
		
		final Set<Integer> linesToRemove = new HashSet<>();
		
		while (i < textLength) {
			index = text.indexOf(PLACEHOLDER_DELIM, i);
			if (index >= 0) {
				sb.append( text.substring(i, index) );
				
				int j = index + delimLength; 
				int sIndex = text.indexOf(PLACEHOLDER_DELIM, j);
				if (sIndex >= 0) {
					final String ident = text.substring(j, sIndex);
					try {
						String replacement = replacer.getReplacement(t, ident, conditionElement, v);
						if (replacement == null) {
							sb.append(PLACEHOLDER_DELIM).append(ident).append(PLACEHOLDER_DELIM);
						} else {
							sb.append(replacement);
						}
					} catch (EmptyLineException ele) {
						int lineToRemove = 0;
						for (Integer breakPos : breakPositions) {
							if (index < breakPos)
								break;
							++ lineToRemove;
						}
						linesToRemove.add(lineToRemove); 
					}
					i = sIndex + delimLength;
				} 
				else {
					sb.append( text.substring(index, textLength) );
					i = textLength;
				}
			} 
			else {
				sb.append( text.substring(i, textLength) );
				i = textLength;
			}
		}
		final String replacedText = sb.toString();
		
		index = 0;
		final List<String> lines = new LinkedList<>();
		int lineCount = 0;
		final int length = replacedText.length();
		// Splits the output on newlines; a trailing newline produces no empty final entry.
		while (index < length) {
			final int nIndex = replacedText.indexOf('\n', index);
			final String line;
			if (nIndex < 0) {
				line = replacedText.substring(index, length);
				index = length;
			} else {
				line = replacedText.substring(index, nIndex);
				index = nIndex + 1;
			}
			if (!linesToRemove.contains(lineCount))
				lines.add(line);
			++lineCount;
		}
		return StringUtil.implode(lines, "\n");
   	}
   	
	/**
	 * Accepts six hex digits, with an optional '#' and any whitespace. For example '#ff 80 00'
	 * gives (255, 128, 0), while any other length or a non-hex digit gives null.
	 */
	private Tripel<Integer, Integer, Integer> getColor(String colorString) {
		final String s = StringUtil.removeWhiteSpace(colorString).replace("#", "").toUpperCase();
		if (s.length() == 6) {
			try {
				int r = Integer.parseInt(s.substring(0, 2), 16);
				int g = Integer.parseInt(s.substring(2, 4), 16);
				int b = Integer.parseInt(s.substring(4, 6), 16);
				return new Tripel<>(r,g,b);					 
			}
			catch (Exception ex) {
				//nop!
			}	
		}
		return null;
	}	
	
   	/**
   	 * All style flags start off, and each keyword toggles its flag, so markers work as open/close
   	 * pairs; the text between markers becomes a SubBlock with the current state. Example:
   	 * 'a###B######B###b' first gives 'a', an empty bold run and 'b'. The empty run is then dropped
   	 * and the two plain runs merge into 'ab'.
   	 */
   	protected List<SubBlock> generateSubBlocks(String text) throws ParseException {
		int textLength = text.length();
		final int delimLength = FORMAT_DELIM.length();
		
		boolean bold = false; 
		boolean italic = false;
		boolean underLined = false; 
		boolean hasColor = false;
		Tripel<Integer, Integer, Integer> color = null;
				
		List<SubBlock> result = new LinkedList<>();
		
		int index, i = 0;
		
		while (i < textLength) {
			index = text.indexOf(FORMAT_DELIM, i);
			if (index >= 0) {
				result.add(new SubBlock(text.substring(i, index), bold, italic, underLined, hasColor ? color : null));
				
				int j = index + delimLength; 
				int sIndex = text.indexOf(FORMAT_DELIM, j);
				if (sIndex >= 0) {
					// Trimmed and upper-cased, so keywords match case-insensitively and getColor
					// receives the colour argument in upper case.
					String ident = text.substring(j, sIndex).trim().toUpperCase();
					int blankIndex = ident.indexOf(' ');
					String sIdent = ident;
					if (blankIndex > 0)
						sIdent = ident.substring(0, blankIndex);
					switch (sIdent) {
						case BOLD:
							bold = ! bold;
							break;
						case ITALIC:
							italic = !italic;
							break;
						case UNDERLINED:
							underLined = ! underLined;
							break;
						case COLOR:
							// Turning colour on without a valid argument leaves the colour null,
							// so those runs have no colour. Turning colour off always clears it.
							hasColor = !hasColor;
							color = null;
							if (hasColor && blankIndex > 0) {
								String colorString = ident.substring(blankIndex + 1);
								color = getColor(colorString);
							}					
							break;
						default:
							// Unknown markers are kept as text, but in their trimmed upper-case
							// form, so '### foo ###' becomes '###FOO###'.
							String toAddText = FORMAT_DELIM + ident + FORMAT_DELIM;
							if (result.isEmpty())
								result.add(new SubBlock(toAddText, bold, italic, underLined, hasColor ? color : null));
							else {
								SubBlock last = result.get(result.size() - 1);
								last.setText(last.getText() + toAddText);
							}
							break;
					}
					i = sIndex + delimLength;
				} 
				else {
					result.add(new SubBlock(text.substring(index, textLength), bold, italic, underLined, hasColor ? color : null));
					i = textLength;
				}
			} 
			else {
				result.add(new SubBlock(text.substring(i, textLength), bold, italic, underLined, hasColor  ? color : null));
				i = textLength;
			}
		}
		
		// Empty runs are dropped before merging so that they cannot separate two runs of equal
		// style.
		result = result.stream().filter(b -> !b.getText().isEmpty() ).collect(Collectors.toList());
		if (! result.isEmpty()) {
			Iterator<SubBlock> iter = result.iterator();
			SubBlock pred = iter.next();
			List<SubBlock> filtered = new ArrayList<>(result.size());
			while (iter.hasNext()) {
				SubBlock succ = iter.next();
				// Neighbouring runs with equal flags and an equal colour are merged into pred by
				// appending the text, so no two runs left next to each other share a style.
				if (new EqualsBuilder().
					append(pred.isBold(), succ.isBold()).
					append(pred.isItalic(), succ.isItalic()).
					append(pred.isUnderLined(), succ.isUnderLined()).
					append(pred.getColor(), succ.getColor()).isEquals()) {
					pred.setText(pred.getText() + succ.getText());
				} else {
					filtered.add(pred);
					pred = succ;
				}
			}
			filtered.add(pred);
			result = filtered;
		}
		
		return result;
	}
   	
}
