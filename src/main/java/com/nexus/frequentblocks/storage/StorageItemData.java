/*
 * Immutable item id with a non-negative selection count; requireItemId is the id check shared by
 * the other storage records.
 */
package com.nexus.frequentblocks.storage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record StorageItemData(String itemId, int selectionCount) {
   public StorageItemData {
      itemId = requireItemId(itemId);
      if (selectionCount < 0) {
         throw new IllegalArgumentException("selectionCount must be non-negative");
      }
   }

   public StorageItemData incremented() {
      return this.withSelectionCount(this.selectionCount + 1);
   }

   public StorageItemData withSelectionCount(int selectionCount) {
      return new StorageItemData(this.itemId, selectionCount);
   }

   /**
    * Rejects null, empty and whitespace-only ids. Any other id is returned unchanged and
    * untrimmed, so " stone" and "stone" stay distinct.
    */
   public static String requireItemId(String itemId) {
      if (itemId != null && !itemId.isBlank()) {
         return itemId;
      } else {
         throw new IllegalArgumentException("itemId must not be blank");
      }
   }
}
