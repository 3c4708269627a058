package global.ontrack.utilsmodule.listeners;

/**
 * Listener for a RecyclerView whose list is about to reach its end
 */

public interface RecyclerViewOnReachingEndOfListListener {

    void onReachingEndOfList();
}
