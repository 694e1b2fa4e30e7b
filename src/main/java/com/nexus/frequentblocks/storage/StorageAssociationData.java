/*
 * Immutable source-to-target item id pair with a count. The constructor rejects blank ids, a pair
 * of identical ids and a negative count.
 */
package com.nexus.frequentblocks.storage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record StorageAssociationData(String sourceItemId, String targetItemId, int count) {
   public StorageAssociationData {
      sourceItemId = StorageItemData.requireItemId(sourceItemId);
      targetItemId = StorageItemData.requireItemId(targetItemId);
      if (sourceItemId.equals(targetItemId)) {
         throw new IllegalArgumentException("association source and target must differ");
      } else if (count < 0) {
         throw new IllegalArgumentException("count must be non-negative");
      }
   }

   /**
    * Returns a new record through the checking constructor, so at Integer.MAX_VALUE the increment
    * wraps negative and throws.
    */
   public StorageAssociationData incremented() {
      return this.withCount(this.count + 1);
   }

   public StorageAssociationData withCount(int count) {
      return new StorageAssociationData(this.sourceItemId, this.targetItemId, count);
   }
}
