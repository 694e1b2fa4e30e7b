package com.nexus.frequentblocks.storage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-only. A checked failure of a StorageSnapshotStore operation.
 */
@Environment(EnvType.CLIENT)
public class StorageException extends Exception {
}
