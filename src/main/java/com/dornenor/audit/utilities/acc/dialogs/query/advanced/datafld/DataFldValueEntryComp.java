package com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld;

public interface DataFldValueEntryComp {

    // resets values
    void reset();

    // returns the value as displayed
    String getPresentationValue();

    // returns the value as used in the data field query
    String getDataValue();
}
