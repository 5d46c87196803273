package org.ralsarix.util.function;

import java.util.List;
import java.util.Map;

/**
 * This function is used to concatenate Strings.
 */
public class StringConcatFunction extends AbstractArbitraryParamsFunction<String> implements StringFunction {

	private static final long serialVersionUID = 2482001366069671010L;

	public StringConcatFunction() {
		super();
	}

	/**
	 * Since this function can handle arbitrary function parameters and raw Strings between them, the constructor takes Objects as vararg.
	 * Raw strings are wrapped in a new StringConstantFunction.
	 * @param functionParams a vararg containing StringFunctions and Strings between which there should be the same operation (in this case concatenation)
	 * @throws IllegalArgumentException if an element is neither a StringFunction nor a String
	 */
	public StringConcatFunction(Object... functionParams) {
		super();
		for (Object object : functionParams) {
			// StringFunction is tested before String. A null element matches neither branch and
			// throws IllegalArgumentException.
			if (object instanceof StringFunction) {
				this.functionParams.add((StringFunction) object);
			} else if (object instanceof String) {
				this.functionParams.add(new StringConstantFunction((String)object));
			} else {
				throw new IllegalArgumentException("StringConcat can only use Strings");
			}
		}

	}

	/**
	 * @param functionParams a list of string functions between which concatenation will be done
	 */
	public StringConcatFunction(List<Function<String>> functionParams) {
		super(functionParams);
	}

	@Override
	public String evaluate(Map<String, Function<?>> variables) {
		// No parameters give an empty result. Example: ("a", a fetch of x where x yields "b")
		// evaluates to "ab".
		StringBuilder result = new StringBuilder();
		for (Function<String> function : functionParams) {
			// A null parameter result is appended as the text "null".
			result.append(function.evaluate(variables));
		}
		return result.toString();
	}
}
