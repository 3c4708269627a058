package global.ontrack.utilsmodule.listeners;

import android.view.View;

/**
 * Listener for a click on a row of a RecyclerView
 */

public interface RecyclerViewOnItemClickListener {

    void onItemClick(View v, Object object, int position);
}
