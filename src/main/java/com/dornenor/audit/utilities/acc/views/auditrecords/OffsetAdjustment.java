package com.dornenor.audit.utilities.acc.views.auditrecords;

/**
 * Utility class used to encapsulate the offset into a databuffer and an adjustment.
 *
 */
class OffsetAdjustment {
  private int offset;
  private int adjustment;
  
  /**
   * Constructor
   * 
   * @param offset a base offset into a databuffer
   * @param adjustment the adjustment to be made to the base offset
   */
  OffsetAdjustment(int offset, int adjustment) {
    this.offset = offset;
    this.adjustment = adjustment;
  }
  
  /**
   * Returns the offset.
   * 
   * @return int the offset
   */
  public int getOffset() {
    return offset;
  }
  
  /**
   * Returns the adjustment.
   * 
   * @return int the adjustment
   */
  public int getAdjustment() {
    return adjustment;
  }
}
