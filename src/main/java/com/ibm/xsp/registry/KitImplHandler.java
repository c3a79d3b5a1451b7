/*
 * Receives, by render kit id, the three base problems: conflicting base ids, a missing base kit
 * and a loop of bases.
 */
package com.ibm.xsp.registry;

/**
 * Told of render kit base problems found while resolving a kit.
 */
public interface KitImplHandler {

    void handleKitConflictingBaseIds(String renderKitId, String existingBaseId, String newBaseId);

    void handleKitBaseNotFound(String renderKitId, String baseRenderKitId);

    void handleKitBaseLoop(String renderKitId, String baseRenderKitId);
}
