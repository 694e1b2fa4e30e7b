/*
 * Immutable whole of saved state: schema and storage revision numbers, size limits, the active
 * profile's name, the profiles and a read-only flag. The constructor checks that both numbers are
 * positive and fills in default limits. It also requires unique profile names, with the active one
 * among them whenever any profile exists.
 */
package com.nexus.frequentblocks.storage;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record StorageSnapshot(
   int schemaVersion, int storageRevision, StorageLimits limits, String activeProfileName, List<StorageProfileData> profiles, boolean readOnly
) {
   public static final int CURRENT_SCHEMA_VERSION = 3;
   public static final int CURRENT_STORAGE_REVISION = 1;

   /**
    * With no profiles, any non-blank active name is accepted, and activeProfile then returns
    * empty.
    */
   public StorageSnapshot {
      if (schemaVersion <= 0) {
         throw new IllegalArgumentException("schemaVersion must be positive");
      } else if (storageRevision <= 0) {
         throw new IllegalArgumentException("storageRevision must be positive");
      } else {
         // Null limits fall back to the defaults instead of failing.
         limits = limits == null ? StorageLimits.defaults() : limits;
         activeProfileName = StorageProfileData.requireProfileName(activeProfileName);
         profiles = List.copyOf(profiles);
         validateProfiles(activeProfileName, profiles);
      }
   }

   /**
    * Uses the current version numbers and default limits, with the given profile active and
    * readOnly false.
    */
   public static StorageSnapshot singleProfile(StorageProfileData profile) {
      return new StorageSnapshot(CURRENT_SCHEMA_VERSION, CURRENT_STORAGE_REVISION, StorageLimits.defaults(), profile.profileName(), List.of(profile), false);
   }

   public Optional<StorageProfileData> activeProfile() {
      return this.profile(this.activeProfileName);
   }

   /**
    * A blank name throws IllegalArgumentException rather than returning empty; names match
    * exactly, case included.
    */
   public Optional<StorageProfileData> profile(String profileName) {
      String normalized = StorageProfileData.requireProfileName(profileName);
      return this.profiles.stream().filter(profile -> profile.profileName().equals(normalized)).findFirst();
   }

   private static void validateProfiles(String activeProfileName, List<StorageProfileData> profiles) {
      Set<String> profileNames = new LinkedHashSet<>();
      boolean activeProfileFound = false;

      for (StorageProfileData profile : profiles) {
         if (!profileNames.add(profile.profileName())) {
            throw new IllegalArgumentException("duplicate profileName: " + profile.profileName());
         }

         if (profile.profileName().equals(activeProfileName)) {
            activeProfileFound = true;
         }
      }

      if (!profiles.isEmpty() && !activeProfileFound) {
         throw new IllegalArgumentException("active profile is not included in profiles: " + activeProfileName);
      }
   }
}
