// Stand-in for the ScrollablePanel library's PanelAdapter (not served by the registry): supplies
// the rows, columns and cell views of a ScrollablePanelView. Its members carry the minified names
// the code overrides: b() rows, a() columns, a(int, int) a cell's view type, a(ViewGroup, int)
// creates a cell and a(ViewHolder, int, int) binds it.
package ninja.poepoe.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class PanelAdapter {

    public abstract int b();

    public abstract int a();

    /**
     * Every cell has view type 0 unless overridden.
     */
    public int a(int row, int column) {
        return 0;
    }

    public abstract void a(RecyclerView.ViewHolder holder, int row, int column);

    public abstract RecyclerView.ViewHolder a(ViewGroup parent, int viewType);
}
