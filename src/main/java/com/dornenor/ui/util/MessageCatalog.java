package com.dornenor.ui.util;

import com.dornenor.audit.utilities.acc.util.Logger;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class provides the core functions for message retrieval and formatting
 * based on the Java internationalization classes (ResourceBundle and
 * MessageFormat).
 */
public class MessageCatalog {

	private static ResourceBundle bundle;
	/**
	 * MessageFormat keeps the applied pattern as mutable state and is not safe to share between
	 * threads, so each thread gets its own instance; the empty pattern is always replaced by
	 * applyPattern before use.
	 */
	private static ThreadLocal<MessageFormat> threadLocal =
	    new ThreadLocal<MessageFormat>() {
	    	@Override
	    	protected synchronized MessageFormat initialValue() {
	    		return new MessageFormat(""); //$NON-NLS-1$
	    	}
	};

	// Do not allow instantiation.
	private MessageCatalog() {
		// This method intentionally left blank.
	}

	/**
	 * Loads the resource bundle.  The fully-qualified base name of the bundle
	 * should be passed in the bundle argument.  The file will end with
	 * .properties, and will be in the classic Java resource bundle format.
	 * @param bundle the fully-qualified base name of the properties file.
	 */
	public static void init(final String bundle) {
		// Replaces the bundle for all threads and resolves it against the default locale at the
		// time of the call.
		MessageCatalog.bundle = ResourceBundle.getBundle(bundle);
	}

	/**
	 * Returns the message represented by key that encompasses the message found 
	 * within a Resource Bundle.
	 * 
	 * @param key represents the properties key within the NLS message bundle 
	 * to retrieve.
	 * 
	 * @return String representation of the message resource requested.
	 */
	public static String getMsg(final String key) {
		String s;
		try {
		    // A missing key, a null key, or a call before init (null bundle) all end up in the
		    // catch below.
		    s = MessageCatalog.bundle.getString(key);
		} catch (Throwable t) {
		    s = "Resource not found: " + key; //$NON-NLS-1$
		    Logger.INSTANCE.logError(t);
		}
		return s;
	}

	/**
	 * Returns the message represented by key where the properties key within the 
	 * properties file maps to a (possibly) formatted String resource in the 
	 * properties file using the object passed in.
	 * 
	 * @param key the properties key corresponding to the correct resource in
	 * the properties file
	 * @param object used when formatting the resource handed off by the resource 
	 * bundle.
	 * @return String representation of the formatted resource, properly handed
	 * out by the ResourceBundle (properties file).
	 */
	public static String getMsg(final String key, final Object object) {
		// A null object still becomes a one-element array, so the pattern is always formatted.
		return getMsg(key, new Object[] { object });
	}

	/**
	 * Returns the message identified by the initially handed properties key,
	 * in addition to filling in the parameters with the remaining arguments
	 * in the varargs Object field.
	 * 
	 * @param key the String key identification of the properties key.
	 * @param obj the first format argument
	 * @param arg1 the second format argument
	 * @param args this is the variable list of arguments to fill into the 
	 * properly identified resource.  For example, a properties String:<br>
	 * #HELLO_WORLD<br>
	 * "Hello My name is {0}. I am from {1}." <br>
	 * In this method, you would pass in the HELLO_WORLD string identifier 
	 * as the first argument, then populate the other fields with any number
	 * of fields.
	 * @return the formatted message
	 */
	public static String getMsg(final String key, final Object obj, final Object arg1, final Object... args) {
		
		// For example, getMsg(k, a, b, c) gives [a, b, c]; the two fixed parameters leave one- and
		// array-argument calls to the other overloads.
		Object[] newObjects = new Object[2 + args.length];
		newObjects[0] = obj;
		newObjects[1] = arg1;		
		for (int i = 0; i < args.length; i++) {
			newObjects[2 + i] = args[i];
		}
		return getMsg(key, newObjects);
	}

	/**
	 * This method will format the String resource found in the ResourceBundle
	 * using the thread's MessageFormat instance.
	 * 
	 * @param key the String identification of the key within the properties 
	 * file
	 * @param objects the Object array of values which will be formatted into
	 * the format appropriate message
	 * 
	 * @return formatted String of the message found in the ResourceBundle using
	 * the key as the identifier.
	 */
	public static String getMsg(final String key, final Object[] objects) {
	    final String result = getMsg(key);
	
		// Without arguments the text is returned unparsed, so quote doubling and braces in the
		// pattern appear literally.
		if (objects == null || objects.length == 0) {
		    return result;
		}
	
		final MessageFormat messageFormat = MessageCatalog.threadLocal.get();
		messageFormat.applyPattern(result);
		return messageFormat.format(objects);
	}

	/**
	 * Will return the message formatted according to the appropriate formatters 
	 * which also sets the required arguments against those formatters.
	 * 
	 * @param key the String identification of the key within the properties 
	 * file
	 * @param objects the Object array of values which will be formatted into
	 * the format appropriate message
	 * @param argIndex the index on which to place the arguments within the MessageFormat
	 * @param formats used exclusively to format the incoming Object array to a pre-defined 
	 * set of formats in parallel arrays.
	 * 
	 * @return the formatted message
	 */
	public static String getMsg(final String key, final Object[] objects, final int[] argIndex, 
		final Format[] formats) {
		final String result = getMsg(key);
		final MessageFormat messageFormat = MessageCatalog.threadLocal.get();
		// applyPattern resets every per-argument format, so the custom formats must be set after
		// it.
		messageFormat.applyPattern(result);
		// argIndex and formats are parallel arrays; formats must be at least as long as argIndex.
		for (int i = 0; i < argIndex.length; i++) {
			messageFormat.setFormatByArgumentIndex(argIndex[i], formats[i]);
		}
		return messageFormat.format(objects);
	}

	/**
	 * Returns a message retrieved from getMsg(key), or the default message if
	 * that message is null or empty.
	 * 
	 * @param key the String key identifier for finding the Resource bundle entry.
	 * @param objects the format arguments to go into the MessageFormat.format 
	 * methodology 
	 * @param defaultMessage the default message if no message is found.
	 * 
	 * @return String resource
	 */
	public static String getMsg(final String key, final Object[] objects, final String defaultMessage) {
	    String result = null;
		try {
			// This does not go through getMsg(key), so a missing key yields defaultMessage instead
			// of the "Resource not found" text.
			result = MessageCatalog.bundle.getString(key);
		} catch (Exception exception) {
			Logger.INSTANCE.logError(exception);
		}
		// An empty value in the bundle also counts as missing.
		if (result == null || result.length() == 0) {
		    return defaultMessage;
		}
		// Unlike getMsg(key, objects), an empty array is still formatted here.
		if (objects != null) {
			final MessageFormat messageFormat = MessageCatalog.threadLocal.get();
			messageFormat.applyPattern(result);
			return messageFormat.format(objects);
		} else {
		    return result;
		}
	}
}
