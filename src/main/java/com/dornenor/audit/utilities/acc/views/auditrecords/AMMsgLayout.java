package com.dornenor.audit.utilities.acc.views.auditrecords;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the information required for fixing the data buffers of some messages whose data is not
 * laid out as expected. A layout applies to one tab id and tab def id and consists of a list of offset adjustments.
 */
public class AMMsgLayout {

   // The layouts that have been identified with the problem have the following information
   // First the tabId and tabDefId
   private int tabId;
   private int tabDefId;
   // Second the length of the data buffers that have the problem; only buffers of this length are adjusted
   private int lenNeedsAdjustment;
   // and finally a list of offset adjustments
   List<OffsetAdjustment> adjustments = new ArrayList<OffsetAdjustment>();

   AMMsgLayout(int tabId, int tabDefId, int lenNeedsAdjustment) {
      this.tabId = tabId;
      this.tabDefId = tabDefId;
      this.lenNeedsAdjustment = lenNeedsAdjustment;
   }

   boolean requiresAdjustment(byte[] dataBuffer) {
      return dataBuffer.length == lenNeedsAdjustment;
   }

   String getKey() {
      return tabId + ":" + tabDefId;
   }

   void addAdjustment(int offset, int type) {
      adjustments.add(new OffsetAdjustment(offset, type));
   }

   void addAdjustment(OffsetAdjustment offsetAdjustment) {
      adjustments.add(offsetAdjustment);
   }

   List<OffsetAdjustment> getAdjustments() {
      return adjustments;
   }


}
