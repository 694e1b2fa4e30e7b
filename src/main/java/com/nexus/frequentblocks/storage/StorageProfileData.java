/*
 * Immutable, checked storage form of one named profile: item counts, recent item ids, and counts
 * between item pairs. fromRuntimeState turns runtime maps and lists into sorted, filtered lists,
 * and itemCounts and associationCounts turn them back into read-only maps. A round trip keeps each
 * positive count and drops zero, negative, null and self-pairing entries and repeated recent ids.
 */
package com.nexus.frequentblocks.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record StorageProfileData(
   String profileName, List<StorageItemData> items, List<String> recentItemIds, List<StorageAssociationData> associations
) {
   /**
    * Lists are copied so the caller's later changes don't reach the record, and List.copyOf throws
    * on a null list or element. Only items and recent ids are checked for repeats, so two
    * associations with the same pair pass and associationCounts keeps the later one.
    */
   public StorageProfileData {
      profileName = requireProfileName(profileName);
      items = List.copyOf(items);
      recentItemIds = copyRecent(recentItemIds);
      associations = List.copyOf(associations);
      validateUniqueItems(items);
      validateUniqueRecent(recentItemIds);
   }

   public static StorageProfileData empty(String profileName) {
      return new StorageProfileData(profileName, List.of(), List.of(), List.of());
   }

   /**
    * Unlike the constructor, this accepts null or empty inputs as empty and drops what the
    * constructor would reject, so raw runtime state can be stored.
    */
   public static StorageProfileData fromRuntimeState(
      String profileName, Map<String, Integer> counts, List<String> recent, Map<String, Map<String, Integer>> associations
   ) {
      return new StorageProfileData(profileName, toItemData(counts), toRecentIds(recent), toAssociationData(associations));
   }

   public Map<String, Integer> itemCounts() {
      Map<String, Integer> counts = new LinkedHashMap<>();

      for (StorageItemData item : this.items) {
         counts.put(item.itemId(), item.selectionCount());
      }

      return Collections.unmodifiableMap(counts);
   }

   /**
    * Groups by source in first-seen order and wraps both levels read-only. For example, (a,b,3),
    * (a,c,1), (d,a,2) gives {a={b=3, c=1}, d={a=2}}.
    */
   public Map<String, Map<String, Integer>> associationCounts() {
      Map<String, Map<String, Integer>> bySource = new LinkedHashMap<>();

      for (StorageAssociationData association : this.associations) {
         bySource.computeIfAbsent(association.sourceItemId(), ignored -> new LinkedHashMap<>()).put(association.targetItemId(), association.count());
      }

      Map<String, Map<String, Integer>> copy = new LinkedHashMap<>();

      for (Entry<String, Map<String, Integer>> entry : bySource.entrySet()) {
         copy.put(entry.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(entry.getValue())));
      }

      return Collections.unmodifiableMap(copy);
   }

   public static String requireProfileName(String profileName) {
      if (profileName != null && !profileName.isBlank()) {
         return profileName;
      } else {
         throw new IllegalArgumentException("profileName must not be blank");
      }
   }

   private static List<StorageItemData> toItemData(Map<String, Integer> counts) {
      // Drops null and non-positive counts, then sorts by id so the order doesn't depend on the
      // map. For example, {b=2, a=0, c=5} gives [b=2, c=5].
      return counts != null && !counts.isEmpty()
         ? counts.entrySet()
            .stream()
            .filter(entry -> entry.getValue() != null && entry.getValue() > 0)
            .sorted(Entry.comparingByKey())
            .map(entry -> new StorageItemData(entry.getKey(), entry.getValue()))
            .toList()
         : List.of();
   }

   private static List<String> toRecentIds(List<String> recent) {
      if (recent != null && !recent.isEmpty()) {
         // Keeps each id's first position, so [a, b, a, c] becomes [a, b, c]; a null or blank id
         // still throws.
         Set<String> unique = new LinkedHashSet<>();

         for (String itemId : recent) {
            unique.add(StorageItemData.requireItemId(itemId));
         }

         return List.copyOf(unique);
      } else {
         return List.of();
      }
   }

   private static List<StorageAssociationData> toAssociationData(Map<String, Map<String, Integer>> associations) {
      if (associations != null && !associations.isEmpty()) {
         List<StorageAssociationData> data = new ArrayList<>();

         for (Entry<String, Map<String, Integer>> sourceEntry : associations.entrySet()) {
            // The source is checked before its targets, so a blank source throws even when its
            // target map is null or empty.
            String source = StorageItemData.requireItemId(sourceEntry.getKey());
            Map<String, Integer> targets = sourceEntry.getValue();
            if (targets != null) {
               for (Entry<String, Integer> targetEntry : targets.entrySet()) {
                  String target = StorageItemData.requireItemId(targetEntry.getKey());
                  Integer count = targetEntry.getValue();
                  if (!source.equals(target) && count != null && count > 0) {
                     data.add(new StorageAssociationData(source, target, count));
                  }
               }
            }
         }

         // Sorting by source then target stores (b,a), (a,c), (a,b) as (a,b), (a,c), (b,a),
         // whatever the maps' iteration order.
         data.sort(Comparator.comparing(StorageAssociationData::sourceItemId).thenComparing(StorageAssociationData::targetItemId));
         return List.copyOf(data);
      } else {
         return List.of();
      }
   }

   /**
    * Unlike toRecentIds, this keeps repeats so that validateUniqueRecent can reject them; a null
    * list fails in the loop.
    */
   private static List<String> copyRecent(List<String> recentItemIds) {
      List<String> copy = new ArrayList<>();

      for (String itemId : recentItemIds) {
         copy.add(StorageItemData.requireItemId(itemId));
      }

      return List.copyOf(copy);
   }

   private static void validateUniqueItems(List<StorageItemData> items) {
      Set<String> itemIds = new LinkedHashSet<>();

      for (StorageItemData item : items) {
         if (!itemIds.add(item.itemId())) {
            throw new IllegalArgumentException("duplicate itemId: " + item.itemId());
         }
      }
   }

   private static void validateUniqueRecent(List<String> recentItemIds) {
      Set<String> itemIds = new LinkedHashSet<>();

      for (String itemId : recentItemIds) {
         if (!itemIds.add(itemId)) {
            throw new IllegalArgumentException("duplicate recent itemId: " + itemId);
         }
      }
   }
}
