package com.dornenor.audit.systemaccess.util;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Allows the internationalization of messages, allowing proper tokens to be 
 * used for message, and then the corresponding values to be replaced, as for 
 * the java.text.MessageFormat class. For each internationalized message there 
 * is a tag, which is present in the corresponding properties file. If the 
 * message catalog is instructed to load messages from resource bundles with 
 * bundle name ConfigActions, the properties file ConfigActions.properties should 
 * contain an entry like this: a=Hello {0}. If the call is MessageCatalog.getMsg("a","World"),
 * the returned message would be Hello World.
 */
public class MessageCatalog {
    
    /**
     * Resource Bundle that serves the locale specific messages
     */
    private static ResourceBundle bundle;
    
    /**
     * The message format class that is needed to allow internationalized messages
     * with properly formatted parameters.
     */
    private static ThreadLocal<MessageFormat> threadLocal = 
        new ThreadLocal<MessageFormat>() {
        protected synchronized MessageFormat initialValue() {
            return new MessageFormat("");
        }
    };
    
    /**
     * Cannot be instantiated as all members are static.
     */
    private MessageCatalog() {
        
    }
    
    /**
     * Loads the bundle with the given base name.
     * @param bundlePath - base name of the resource bundle
     */
    public static void init(String bundlePath) {
        bundle = ResourceBundle.getBundle(bundlePath);
    }
    
    /**
     * Returns the locale specific message for the given tag
     * @param tag - the tag which is used to refer to the message inside 
     *              the properties file
     */
    public static String getMsg(String tag) {
        return bundle.getString(tag);
    }
    
    /**
     * Returns the locale specific message for the given tag. The argument
     * will be used for substitution of the parameterized message and appropriately
     * formatted.
     * @param tag - the tag which is used to refer to the message inside 
     *              the properties file
     * @param object - the instance substituted in the parameterized message
     */
    public static String getMsg(String tag, Object object) {
        return getMsg(tag, new Object[] { object });
    }
    
    /**
     * Returns the locale specific message for the given tag. The arguments
     * will be used for substitution of the parameterized message and appropriately
     * formatted.
     * @param tag - the tag which is used to refer to the message inside 
     *              the properties file
     * @param objects - the instances substituted in the parameterized message
     */
    public static String getMsg(String tag, Object[] objects) {
        String msg = getMsg(tag);
        if (msg == null) {
            return null;
        } else if (objects == null || objects.length == 0) {
            // Don't want formatting if there's nothing to format (ensures formatter
            // doesn't complain about there being no {x} tokens).
            return msg;
        } else {
            MessageFormat mf = threadLocal.get();
            mf.applyPattern(msg);
            return mf.format(objects);
        }
    }

    /**
     * Returns the locale specific message for the given tag. The arguments
     * will be used for substitution of the parameterized message and appropriately
     * formatted.
     * @param tag - the tag which is used to refer to the message inside 
     *              the properties file
     * @param firstObject - the first instance substituted in the parameterized 
     *                      message
     * @param secondObject - the second instance substituted in the parameterized 
     *                      message
     * @param additionalObjects - additional instances substituted in the parameterized 
     *                      message
     */
    public static String getMsg(String tag, Object firstObject,
            Object secondObject, Object... additionalObjects) {
        Object[] objects = new Object[2 + additionalObjects.length];
        objects[0] = firstObject;
        objects[1] = secondObject;

        for (int ii = 0; ii < additionalObjects.length; ii++) {
            objects[ii + 2] = additionalObjects[ii];
        }

        return getMsg(tag, objects);
    }
    
    /**
     * Returns the locale specific message for the given tag. The arguments
     * will be used for substitution of the parameterized message and appropriately
     * formatted.
     * @param tag - the tag which is used to refer to the message inside 
     *              the properties file
     * @param objects - the instances substituted in the parameterized message
     * @param argumentNumbers - the order number of arguments that need to be formatted
     * @param formats - the Format instances, which support formatting and parsing 
     *                  of locale specific information
     */
    public static String getMsg(String tag, Object[] objects, int[] argumentNumbers, 
            Format[] formats) {
        String msg = getMsg(tag);
        MessageFormat mf = threadLocal.get();
        mf.applyPattern(msg);
        
        //Wire the type of arguments, which cannot be correctly predicted by 
        //the root MessageFormatClass
        for (int ii = 0; ii < argumentNumbers.length; ii++) {
            mf.setFormatByArgumentIndex(argumentNumbers[ii], formats[ii]);
        }
        //Apply the object values
        return mf.format(objects);
    }

    /**
     * Returns the locale specific message for the given tag. The arguments
     * will be used for substitution of the parameterized message and appropriately
     * formatted.
     * @param tag - the tag which is used to refer to the message inside 
     *              the properties file
     * @param objects - the instances substituted in the parameterized message,
     *                  may be null or empty array, meaning there are no variables
     * @param defaultValue - the default value, returned unformatted, if there is
     *                  no value for this tag
     */
    public static String getMsg(String tag, Object[] objects, String defaultValue) {
        String msg = null;
        try{
            msg = getMsg(tag);
        }catch(Exception ex){
            //no need to do anything
        }
        if(msg == null || msg.length() == 0){
            return defaultValue;
        }
        if(objects != null){
            MessageFormat mf = threadLocal.get();
            mf.applyPattern(msg);
            msg = mf.format(objects);
        }
        
        return msg;
    }
}
