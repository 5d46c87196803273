/*
 * Resolves message keys to text from properties files located relative to a Spring Resource, one
 * file prefix_locale.properties per prefix, plus a second set for the fallback locale, "en" unless
 * changed. The files load lazily on the first lookup and load again after setResource, setLocale
 * or setLocaleFallback. A found text is expanded in three passes through getMessage: parametrized
 * references, then plain key references, both resolved recursively, then positional arguments.
 */
package de.alrevio.util.message;

import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ralsarix.util.StringUtil;
import org.springframework.core.io.Resource;

public class MessageResolverImpl implements MessageResolver {
	/**
	 * Positional argument: %3 or %{3}.
	 */
	private static final Pattern ARG_PATTERN=Pattern.compile("%(?:\\{\\d+\\}|\\d+)");
	private static final String VARIABLE="[a-zA-Z_][a-zA-Z0-9._-]*";
	/**
	 * Key reference: %name or %{name}, a name starting with a letter or underscore and allowed to
	 * hold digits, dots, underscores and hyphens.
	 */
	private static final Pattern VAR_PATTERN=Pattern.compile("%(?:\\{"+VARIABLE+"\\}|"+VARIABLE+")");
	/**
	 * Key reference with parameters, e.g. %{unit.label(%1, %2)}.
	 */
	private static final Pattern VAR_PARAMETRIZED_PATTERN=Pattern.compile("%\\{"+VARIABLE+"\\([^}]*\\)\\}");

	/**
	 * Keys that resolveMessages(List, ...) emits as they are instead of looking them up.
	 */
	private static final List<String> DELIMS=CollectionUtil.buildArrayList("-","/","(",")");
	private Resource resource;
	private String locale;
	private String localeFallback="en";
	private List<String> prefixes;
	private Properties properties;
	private Properties fallBackProperties;
	/**
	 * Cleared by the resource and locale setters so the next lookup reloads.
	 */
	private boolean initialized=false;
	
	@Override
	public String resolveMessage(final String key, final Serializable... args) {
		// Null args count as none so the argument pass can index them.
		final Serializable[] fargs = args == null ? new Serializable[0] : args;
		if (!initialized)
			initialize();
		String unparsedMessage = null;
		// The locale's texts win; the fallback only covers keys missing there.
		if (properties != null && key != null)
			unparsedMessage = properties.getProperty(key);
		if (unparsedMessage == null && fallBackProperties != null
				&& key != null)
			unparsedMessage = fallBackProperties.getProperty(key);
		// A missing key comes back as the key, " - [", the arguments joined by ", " and "]", e.g.
		// "x.y - [5]".
		if (unparsedMessage == null)
			return new StringBuilder(key).append(" - [")
					.append(StringUtil.implode(args, ", ")).append("]")
					.toString();
		
		// Gets the match without its %: "{unit.label(%1, %2)}" loses braces and spaces to
		// "unit.label(%1,%2)", the key is "unit.label" and the parameters become "%{1}" and
		// "%{2}". The nested text fills its own %0 with "%{1}", which the argument pass below then
		// replaces with this message's argument 1.
		String message1=getMessage(unparsedMessage, VAR_PARAMETRIZED_PATTERN, new Transformer<String, String>() {
			@Override
			public String transform(String t) {
				if(t.startsWith("{"))
					t=t.replaceAll("[{} ]", "");
				String[] parts=t.split("\\(");
				parts[1]=parts[1].split("\\)")[0];
				String[] params = parts[1].split(",");
				for(int i=0;i<params.length;i++){
					params[i]=params[i].trim();
					params[i]="%{"+params[i].substring(1)+"}";
				}
				return resolveMessage(parts[0].trim(),(Serializable[]) params);
			}
		});			
		// A % directly followed by a letter or underscore is always taken as a key reference;
		// references must not form a cycle, since each one is a new recursive lookup.
		String message2=getMessage(message1, VAR_PATTERN, new Transformer<String, String>() {
			@Override
			public String transform(String t) {
				if(t.startsWith("{"))
					t=t.replaceAll("[{} ]", "");
				return resolveMessage(t);
			}
		});	
		String resolved=getMessage(message2, ARG_PATTERN, new Transformer<String, String>() {
			@Override
			public String transform(String t) {
				if(t.startsWith("{"))
					t=t.replaceAll("[{} ]", "");
				// An index beyond the arguments is put back as text, so %5 with two arguments
				// stays "%5"; a null argument gives an empty string.
				int argIndex = Integer.parseInt(t);
				Serializable argValue = argIndex >= 0
						&& argIndex < fargs.length ? fargs[argIndex]
						: ("%" + argIndex);
				return argValue==null ? "" : argValue.toString();
			}
		});
		return resolved;	
	}

	@Override
	public String resolveMessages(List<String> keys, String... args) {
		String separator="";
		for(Serializable arg:args){
			separator+=arg;
		}
		if(separator.length() == 0){
			separator=" ";
		}
		String resolved="";
		for(String key:keys){
			if(StringUtil.isBlank(key)){
				continue;
			}
			String resolveMessage = DELIMS.contains(key) ? key : resolveMessage(key);
			if(resolveMessage.trim().startsWith("- [") && resolveMessage.endsWith("]")){
				resolveMessage=resolveMessage.substring(5, resolveMessage.length()-1);
			}
			if(resolved.length() != 0)
				resolved+=separator;
			resolved+=resolveMessage;
		}
		return resolved.trim();
	}
	
	/**
	 * Copies the text between matches unchanged and replaces each match with the transformer's
	 * result for the match minus its leading %. Text produced by the transformer is not scanned
	 * again by the same pattern.
	 */
	private static String getMessage(String unparsed,Pattern pattern,Transformer<String,String> transformer){
		Matcher matcher = pattern.matcher(unparsed);
		int currentStart=0;
		StringBuilder resolvedMessage=new StringBuilder();
		while(matcher.find()){
			int start=matcher.start();
			int end=matcher.end();
			resolvedMessage
				.append(unparsed.substring(currentStart,start))
				.append(transformer.transform(unparsed.substring(start+1, end)));
			currentStart=end;
		}
		resolvedMessage.append(unparsed.substring(currentStart,unparsed.length()));
		return resolvedMessage.toString();
	}

	@Override
	public String resolveMessages(ErrorMessages errorMessages, String glue) {
		List<ErrorMessage> errorMessageList = errorMessages.getErrorMessages();
		List<String> resolved=new ArrayList<>(errorMessageList.size());
		for(Message message: errorMessageList){
			resolved.add(resolveMessage(message));
		}
		return StringUtil.implode(resolved, glue);
	}
	
	@Override
	public String resolveMessages(ErrorMessages errorMessages, String glue, int maxNumberOfDetailedMessages) {
		List<ErrorMessage> errorMessageList = errorMessages.getErrorMessages();
		// Room for the detailed texts plus one summary line.
		final int capacity = Math.min(errorMessageList.size(), maxNumberOfDetailedMessages+1);
		List<String> resolved=new ArrayList<>(capacity);
		final Iterator<ErrorMessage> iterator = errorMessageList.iterator();
		for(int i = 0;iterator.hasNext() && i < maxNumberOfDetailedMessages; i++){
			resolved.add(resolveMessage(iterator.next()));
		}
		// With 12 errors and a maximum of 10, ten are resolved and
		// errors.import.error.furtherErrors gets 2; a maximum at or above the error count adds no
		// summary.
		final int overhead = errorMessageList.size() - maxNumberOfDetailedMessages;
		if(0<overhead){
			resolved.add(resolveMessage("errors.import.error.furtherErrors",overhead));
		}
		return StringUtil.implode(resolved, glue);
	}

	@Override
	public String resolveMessage(Message message) {
		return resolveMessage(message.getMessageKey(), message.getArgs());
	}

	@Override
	public List<String> resolveMessages(Collection<? extends Message> messages) {
		List<String> messageList=new ArrayList<>(messages.size());
		for(Message message:messages){
			messageList.add(resolveMessage(message));
		}
		return messageList;
	}

	@Override
	public boolean hasKey(String key) {
		if (!initialized)
			initialize();
		// Looks only at the locale's texts, not at the fallback ones.
		if (properties == null || key == null)
			return false;
		return properties.containsKey(key);
	}

	/**
	 * Files that don't exist are skipped, and all files of one locale load into one Properties, so
	 * a later prefix overrides an earlier one on the same key. The flag is set only after both
	 * sets load; an IOException leaves it false, so the next lookup tries again.
	 */
	private void initialize() {
		try {
			List<Resource> realResources = getResources(locale);
			properties = new Properties();
			for (Resource realResource:realResources) {
				if (realResource.exists())
					properties.load(realResource.getInputStream());
			}
			List<Resource> fallbackResources = getResources(localeFallback);
			fallBackProperties = new Properties();
			for (Resource fallbackResource:fallbackResources) {
				if (fallbackResource.exists())
					fallBackProperties.load(fallbackResource.getInputStream());
			}
			initialized=true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Needs resource and prefixes set: prefixes "messages" and "errors" with locale "de" give
	 * messages_de.properties and errors_de.properties relative to the resource.
	 */
	private List<Resource> getResources(String locale) throws IOException {
		List<Resource> resources = new LinkedList<>();
		for (String prefix:prefixes) {
			String resourceName = prefix + "_" + locale + ".properties";
			resources.add(resource.createRelative(resourceName));
		}
		return resources;
	}

	public void setResource(Resource resource) {
		this.resource=resource;
		initialized=false;
	}

	public void setLocale(String locale) {
		this.locale=locale;
		initialized=false;
	}

	public void setLocaleFallback(String localeFallback) {
		this.localeFallback=localeFallback;
		initialized=false;
	}

	/**
	 * Unlike the other setters this keeps the loaded state, so new prefixes take effect only on
	 * the next reload.
	 */
	public void setPrefixes(List<String> prefixes) {
		this.prefixes=prefixes;
	}

	@Override
	public String getLocaleString() {
		return locale;
	}

	@Override
	public NumberFormat getNumberFormat() {
		Locale l = Locale.ENGLISH;
		// "de" in any case gives German number formatting; every other locale uses English.
		if(locale.equalsIgnoreCase("de")){
			l = Locale.GERMANY;
		}
		return NumberFormat.getNumberInstance(l);
	}

	@Override
	public String resolveMessageForEnum(Enum<?> e,Serializable... args){
		return  resolveMessageForEnum(e, false, args);
	}
	private String resolveMessageForEnum(Enum<?> e, boolean shortVersion, Serializable... args) {
		if(e == null)
			return "";
		// Nested class names swap '$' for '.', so constant FOO of a.b.Outer$Kind gives
		// a.b.Outer.Kind.FOO, and the short form appends ".short".
		String key=e.getClass().getName().replace('$', '.')+"."+e.name();
		if(shortVersion)
			key += ".short";
		return resolveMessage(key, args);

	}
	@Override
	public String getKeyForEnum(Enum<?> e){
		if(e == null)
			return null;
		return e.getClass().getName().replace('$', '.')+"."+e.name();
	}
	/**
	 * Builds the same key as getKeyForEnum, without its null check.
	 */
	public static String getEnumKey(Enum<?> e) {
		return e.getClass().getName().replace('$', '.')+"."+e.name();
	}

	@Override
	public String resolveMessageForEnum(Enum<?> e) {
		return resolveMessageForEnum(e, new Serializable[0]);
	}

	@Override
	public String resolveMessageForEnum(Class<? extends Enum<?>> clazz) {
		// The enum type's own text uses the class name alone, without a constant.
		String key = clazz.getName().replace('$', '.');
		return resolveMessage(key);
	}
	@Override
	public String resolveMessageForEnumShort(Enum<?> e) {
		return resolveMessageForEnumShort(e, new Serializable[0]);
	}

	@Override
	public String resolveMessageForEnumShort(Enum<?> e, Serializable... args) {
		return resolveMessageForEnum(e, true, args);
	}
	
}
