package com.dornenor.audit.systemaccess.util;

import com.altevio.core.os.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the function for getting Btrieve return codes and their messages.
 */
public class BtrieveErrorCodes {
    
    /**
     * Error codes that are left out of the list of Btrieve return codes.
     */
    private static final int [] excludeErrorCodes = new int[]{57, 58, 61, 75, 79, 83, 90, 98, 99, 133, 137, 140};
    
    
    public static final BtrieveErrorCodes INSTANCE = new BtrieveErrorCodes();
    
    private Map<Integer, String> errorMessagesMap = new HashMap<Integer, String>();
    private int[] errorCodes;
   
    
    /**
     * Singleton; collects the codes from 1 to 199 that have a description.
     */
    private BtrieveErrorCodes() {
         List<Integer> codes = new ArrayList<Integer>();
         for(int i = 1; i < 200; i++) {
             //Skips the excluded error codes
             if(!isExcludeErrorCode(i)) {
                 /*Try first to get the error description from the 
                  *Btrv.Error.N key in the catalog; upon failure use 
                  *the ErrorMessages class.
                  **/
                 String desc = getErrorDescFromMessProps(i);
                 if(desc == null) {
                     desc = ErrorMessages.getBtrieveErrorCode(i);
                 }
                 if(desc != null && !desc.isEmpty()) {
                     codes.add(i);
                     errorMessagesMap.put(i, desc);
                 } 
             }
         }
         errorCodes = new int[codes.size()];
         for (int i = 0; i < errorCodes.length; i++) {
             errorCodes[i] = codes.get(i);
         }
    }
    
    /**
     * Returns the list of all Btrieve error codes.
     * @return - all Btrieve return codes.
     */
    public int [] getErrorCodes() {
        return errorCodes;
    }
    
    /**
     * Get the error description for the specified error code.
     * @param code - the non-zero error (return) code
     * @return - error description by the specified return code.
     */
    public String getMessage(int code) {
        return errorMessagesMap.get(code);
    }
    
    /**
     * Gets the error description using the Btrv.Error.N key.
     * @param code
     * @return - error description by the specified return code, or null.
     */
    private String getErrorDescFromMessProps(int code) {
        String desc = null;
        try {
            desc = MessageCatalog.getMsg("Btrv.Error." + code);
        } catch(Exception ex) {
            //no need to do anything
        }
        return desc;
    }
    
    /**
     * Performs search of the passed in error code in the excludeErrorCodes array.
     * @param code - the error code.
     * @return - true if the code is present in the excludeErrorCodes array
     */
    private boolean isExcludeErrorCode(int code) {
        for(int i = 0; i < excludeErrorCodes.length; i++) {
            if(excludeErrorCodes[i] == code) {
                return true;
            }
        } 
        return false;
    }
}
