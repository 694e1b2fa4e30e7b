/*
 * Contract for persisting snapshots: listing profile names, loading by profile name and saving,
 * each of which may throw StorageException.
 */
package com.nexus.frequentblocks.storage;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface StorageSnapshotStore {
   List<String> profileNames() throws StorageException;

   StorageSnapshot load(String profileName) throws StorageException;

   void save(StorageSnapshot snapshot) throws StorageException;
}
