package com.dornenor.audit.utilities.acc.views.auditrecords;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used as input to the details table viewer
 * 
 */
public class TableDetails {
  private List<TableDetailsEntry> entries = new ArrayList<TableDetailsEntry>();
  
  /**
   * Adds a TableDetailsEntry object to the List of entries.
   * 
   * @param entry the TableDetailsEntry object to be added to the List
   */
  public void addEntry(TableDetailsEntry entry) {
    entries.add(entry);
  }
  
  /**
   * Returns true if this TableDetails object supports the display of before/after column details.
   * 
   * @return boolean true if this TableDetails object holds before/after column details, otherwise
   *         false.
   */
  public boolean isModifyRecord() {
    if (entries.size() == 0) {
      return false;
    }
    return entries.get(0).getAfter() != null;
  }
  
  /**
   * Adds a new TableDetailsEntry object to the List of entries created from the name and before String arguments provided.
   * No after String is assumed. The new TableDetailsEntry object is added to the list.
   * 
   * @param name the name of the data field to which this entry was written
   * @param before the String representation of the data written to the field identified by name
   */
  public void addEntry(String name, String before) {
    entries.add(new TableDetailsEntry(name, before));
  }
  
  /**
   * Adds a new TableDetailsEntry object to the List of entries created from the name, before and after String arguments.
   * The new TableDetailsEntry object is added to the list.
   * 
   * @param name the name of the data field to which this entry was written
   * @param before the String representation of the data written to the field identified by name
   * @param after the String representation of the data written to the field identified by name
   */
  public void addEntry(String name, String before, String after) {
    entries.add(new TableDetailsEntry(name, before, after));
  }
  
  /**
   * Returns the entries added to this TableDetails object.
   * 
   * @return TableDetailsEntry[] the TableDetailsEntry[] for this TableDetails object.
   */
  public TableDetailsEntry[] getEntries() {
    return entries.toArray(new TableDetailsEntry[entries.size()]);
  }
}
