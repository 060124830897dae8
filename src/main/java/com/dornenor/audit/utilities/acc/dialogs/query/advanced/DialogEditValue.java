package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

/**
 * This class acts as a container for a value and the query segment that was
 * generated for it.
 */
public class DialogEditValue {
    private Object value;
    private String contrib;
    
    DialogEditValue(Object value, String contrib) {
        this.value = value;
        this.contrib = contrib;
    }
    
    public Object getValue() {
        return value;
    }
    
    public String getContrib() {
        return contrib;
    }
}
