package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.systemaccess.AuditRecord;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will fix buffers of AM messages whose layout is known to be wrong.
 * Fixing AM layouts is done by adding bytes to or skipping bytes of the raw data buffer.
 */
public class AMMsgLayoutUtil {

   // Map containing the tab id, tab def id, offset, adjustment tuples needed to correct AM request and response data
   // buffers
   private static Map<String, AMMsgLayout> layouts = new HashMap<String, AMMsgLayout>();

   static {
      createLayouts();
   }

   private AMMsgLayoutUtil() {
   }

   /**
    * If the layout is broken then fix it.
    */
   public static void fixLayout(AuditRecord record) {
      String key = record.tabId + ":" + record.tabDefId;
      AMMsgLayout amMsgLayout = layouts.get(key);
      if (amMsgLayout == null) {
         return;
      }
      if (amMsgLayout.requiresAdjustment(record.databuffer)) {
         adjustDataBuf(record, amMsgLayout);
      }
   }

   /**
    * Worker method to adjust the data buffer.
    */
   private static void adjustDataBuf(AuditRecord auditRecord, AMMsgLayout layout) {
      ByteArrayOutputStream bufOut = new ByteArrayOutputStream(auditRecord.databuffer.length + 2);
      byte[] origDataBuffer = auditRecord.databuffer;
      int curIndex = 0;
      List<OffsetAdjustment> adjustments = layout.getAdjustments();
      for (OffsetAdjustment adjustment : adjustments) {
         int offset = adjustment.getOffset();
         bufOut.write(origDataBuffer, curIndex, (offset - curIndex));
         curIndex = offset;
         // a positive adjustment inserts zero bytes, a negative one skips bytes of the original buffer
         if (adjustment.getAdjustment() > 0) {
            addBytes(bufOut, adjustment.getAdjustment());
         } else {
            curIndex = curIndex - adjustment.getAdjustment();
         }
      }
      bufOut.write(origDataBuffer, curIndex, (origDataBuffer.length - curIndex));
      auditRecord.databuffer = bufOut.toByteArray();
      auditRecord.dataBufSize = auditRecord.databuffer.length;
   }

   /**
    * Method to add additional bytes to the buffer output stream. These bytes will be zeros.
    */
   private static void addBytes(ByteArrayOutputStream bufOut, int numberOfBytes) {
      for (int i = 0; i < numberOfBytes; i++) {
         bufOut.write(0);
      }
   }

   /**
    * Method creates the Map containing the AMMsgLayout for the message requiring an adjustment
    */
   private static void createLayouts() {
      AMMsgLayout amMsgLayout = createBaseRequestLayout(1, 1, 254);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 2, 244);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 3, 76);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 4, 246);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 5, 12);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 6, 248);
      amMsgLayout.addAdjustment(241, -3);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 7, 80);
      amMsgLayout.addAdjustment(75, -1);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 8, 254);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 106, 108);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 107, 108);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 108, 108);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 109, 108);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = createBaseRequestLayout(1, 110, 16);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);

      amMsgLayout = new AMMsgLayout(2, 103, 116);
      amMsgLayout.addAdjustment(2, -2);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
      amMsgLayout = new AMMsgLayout(2, 110, 108);
      amMsgLayout.addAdjustment(2, -6);
      layouts.put(amMsgLayout.getKey(), amMsgLayout);
   }

   /**
    * Method used to create the initial layout.
    */
   private static AMMsgLayout createBaseRequestLayout(int tabId, int tabDefId, int lenNeedsAdjustment) {
      AMMsgLayout amMsgLayout = new AMMsgLayout(tabId, tabDefId, lenNeedsAdjustment);
      amMsgLayout.addAdjustment(6, 2);
      return amMsgLayout;
   }
}
