/*
 * Four positive size caps for stored data, with defaults of 48, 4096, 32 and 16384.
 */
package com.nexus.frequentblocks.storage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record StorageLimits(int recentEntries, int countedItems, int edgesPerSource, int edgePairs) {
   public static final int DEFAULT_RECENT_ENTRIES = 48;
   public static final int DEFAULT_COUNTED_ITEMS = 4096;
   public static final int DEFAULT_EDGES_PER_SOURCE = 32;
   public static final int DEFAULT_EDGE_PAIRS = 16384;

   /**
    * Checks run in order and report only the first bad value. Zero counts as bad, so new
    * StorageLimits(48, 0, 32, 16384) fails on countedItems.
    */
   public StorageLimits {
      if (recentEntries <= 0) {
         throw new IllegalArgumentException("recentEntries must be positive");
      } else if (countedItems <= 0) {
         throw new IllegalArgumentException("countedItems must be positive");
      } else if (edgesPerSource <= 0) {
         throw new IllegalArgumentException("edgesPerSource must be positive");
      } else if (edgePairs <= 0) {
         throw new IllegalArgumentException("edgePairs must be positive");
      }
   }

   /**
    * Built from the DEFAULT_ constants; StorageSnapshot also substitutes this result when it is
    * given null limits.
    */
   public static StorageLimits defaults() {
      return new StorageLimits(DEFAULT_RECENT_ENTRIES, DEFAULT_COUNTED_ITEMS, DEFAULT_EDGES_PER_SOURCE, DEFAULT_EDGE_PAIRS);
   }
}
