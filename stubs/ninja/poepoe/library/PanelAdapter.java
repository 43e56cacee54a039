// Stand-in for the ScrollablePanel library's PanelAdapter (not served by the registry): supplies
// the rows, columns and cell views of a ScrollablePanelView.
package ninja.poepoe.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class PanelAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    /**
     * Every cell has view type 0 unless overridden.
     */
    public int getItemViewType(int row, int column) {
        return 0;
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
