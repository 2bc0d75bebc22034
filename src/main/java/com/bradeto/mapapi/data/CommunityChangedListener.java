package com.bradeto.mapapi.data;

/**
 * Hears when MapData has loaded a community, or failed to. Calls arrive on the main thread.
 */
public interface CommunityChangedListener {
    /**
     * @param flags MapData.COMMUNITY_CHANGED, DRAWING_CHANGED and LEVEL_CHANGED bits
     */
    void onCommunityChanged(Community community, Drawing drawing, DrawingLevel level, int flags);

    /**
     * @param error a BradetoErrors code (an ERROR_NAMES index)
     */
    void onCommunityError(int cid, int did, int lid, int error, int flags);
}
