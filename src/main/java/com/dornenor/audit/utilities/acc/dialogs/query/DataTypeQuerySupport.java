/*
 * Decides whether a data field type can be used in queries, and maps each supported type code to a
 * QueryInfo holding its query keyword and four formatting flags. The map is built once, when the
 * class loads, and is only read afterwards. Types 21 and 0 are decided by their field flags rather
 * than by a map lookup; every other type is supported exactly when it has an entry in the map.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.DatFldRecord;

import java.util.HashMap;
import java.util.Map;

public class DataTypeQuerySupport {

	 /**
	  * The int keys used in buildTypeNameMap and the lookup are autoboxed to Integer, which is why
	  * the boxing warning is suppressed.
	  */
	 @SuppressWarnings("boxing")
    private static Map<Integer, QueryInfo> dataTypeToQueryNameMap = buildTypeNameMap();
	
	 /**
	  * The private constructor stops instances from being created; everything here is used through
	  * static members.
	  */
	 private DataTypeQuerySupport() {
		 
	 }
	 
	/**
	 * Type 21 is rejected when either flag bit 0x1000 or 0x800 is set. For example, flags 0x1800
	 * or 0x0800 give false, while 0x0400 gives true. Type 0 is rejected only for bit 0x1000, so
	 * for type 0 flags 0x0800 still give true. These two types are never looked up in the map.
	 */
	public static boolean isTypeSupportInQuerys(DatFldRecord dataField) {
	    boolean supported = true;
	    if (dataField.getDatFldType() == 21) {
	        boolean flag1000Set = (dataField.getDataFldFlags() & 0x1000) == 0x1000;
	        boolean flag800Set = (dataField.getDataFldFlags() & 0x800) == 0x800;
	        supported = !(flag1000Set || flag800Set);
	    }
	    else if (dataField.getDatFldType() == 0) {
	        boolean flag1000Set = (dataField.getDataFldFlags() & 0x1000) == 0x1000;
	        supported = !(flag1000Set);
	    } 
	    else {
	        QueryInfo info = DataTypeQuerySupport.getQueryInfoForType(dataField.getDatFldType());
	        supported = (info != null);
	    }
	    return supported;
	}
	 
	 /**
	  * Returns null for any code without an entry, such as 22 to 26, 28, 29 and anything above 30.
	  */
	 public static QueryInfo getQueryInfoForType(int type) {
	     return DataTypeQuerySupport.dataTypeToQueryNameMap.get(type);
	 }

	 /**
	  * Holds the query keyword for a type together with four flags that are stored as given and
	  * exposed through getters. The one-argument constructor sets all four flags to false.
	  */
	 public static class QueryInfo {
	        private String queryStr;
	        private boolean requiresFlags;
	        private boolean valueRequiresFlags;
	        private boolean quoteValue;
	        private boolean useValueLength;
	        
	        public QueryInfo(String queryStr) {
	            this(queryStr, false, false, false, false);
	        }
	        public QueryInfo(String queryStr, boolean requiresFlags, boolean valueRequiresFlags, boolean quoteValue, boolean useValueLength) {
	            this.queryStr = queryStr; 
	            this.requiresFlags = requiresFlags;
	            this.valueRequiresFlags = valueRequiresFlags;
	            this.quoteValue = quoteValue;
	            this.useValueLength = useValueLength;
	        }
	        public String getQueryStr() {
	            return this.queryStr;
	        }
	        public boolean isRequiresFlags() {
	            return requiresFlags;
	        }
	        
	        public boolean isValueRequiresFlags() {
	            return valueRequiresFlags;
	        }
	        
	        public boolean isQuoteValue() {
	            return quoteValue;
	        }
	        
	        public boolean isUseValueLength() {
	            return useValueLength;
	        }
	    }
	    
	 /**
	  * Keys run from 0 to 21, then 27 and 30. Of these, only types 0, 13 and 21 have both
	  * requiresFlags and useValueLength set.
	  */
	 private static Map<Integer, QueryInfo> buildTypeNameMap() {
	        Map<Integer, QueryInfo> map = new HashMap<Integer, QueryInfo>();
	        map.put(0, new QueryInfo("char", true, false, true, true));  //$NON-NLS-1$
	        map.put(1, new QueryInfo("int")); //$NON-NLS-1$
	        map.put(2, new QueryInfo("float")); //$NON-NLS-1$
	        map.put(3, new QueryInfo("date")); //$NON-NLS-1$
	        map.put(4, new QueryInfo("time")); //$NON-NLS-1$
	        map.put(5, new QueryInfo("decimal", true, true, false, false)); //$NON-NLS-1$
	        map.put(6, new QueryInfo("money", true, true, false, false)); //$NON-NLS-1$
	        map.put(7, new QueryInfo("logical")); //$NON-NLS-1$
	        map.put(8, new QueryInfo("numeric", true, true, false, false)); //$NON-NLS-1$
	        map.put(9, new QueryInfo("bfloat")); //$NON-NLS-1$
	        map.put(10,new QueryInfo("lstring", false, false, true, true)); //$NON-NLS-1$
	        map.put(11,new QueryInfo("zstring", false, false, true, true)); //$NON-NLS-1$
	        map.put(12,new QueryInfo("note", false, false, true, true)); //$NON-NLS-1$
	        map.put(13,new QueryInfo("lvar", true, true, true, true)); //$NON-NLS-1$
	        map.put(14, new QueryInfo("unsigned")); //$NON-NLS-1$
	        map.put(15, new QueryInfo("autoinc")); //$NON-NLS-1$
	        map.put(16, new QueryInfo("bit", true, true, false, false)); //$NON-NLS-1$
	        map.put(17, new QueryInfo("numericsts", true, true, false, false)); //$NON-NLS-1$
	        map.put(18, new QueryInfo("numericsa", true, true, false, false)); //$NON-NLS-1$
	        map.put(19, new QueryInfo("currency")); //$NON-NLS-1$
	        map.put(20, new QueryInfo("timestamp", false, false, true, false)); //$NON-NLS-1$
	        map.put(21, new QueryInfo("longvarchar", true, true, true, true)); //$NON-NLS-1$
	        map.put(27, new QueryInfo("guid", false, false, true, true)); //$NON-NLS-1$
	        map.put(30, new QueryInfo("datetime", false, false, true, false)); //$NON-NLS-1$
       	        
	        return map;
	    }
}
