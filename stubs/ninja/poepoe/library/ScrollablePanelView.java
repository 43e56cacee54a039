// Stand-in for the ScrollablePanel library's ScrollablePanelView (not served by the registry): lays
// out its adapter's cells as a table, row 0 on top, with the columns lined up, scrolling both
// ways when it is larger than the view.
package ninja.poepoe.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ScrollablePanelView extends FrameLayout {

    private final TableLayout table;

    public ScrollablePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new TableLayout(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(table);
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal);
        addView(vertical);
    }

    /**
     * Replaces the cells with a new one for every row and column of adapter.
     */
    public void setAdapter(PanelAdapter adapter) {
        table.removeAllViews();
        int rows = adapter.getRowCount();
        // the column count is only asked for when there are rows
        int columns = rows > 0 ? adapter.getColumnCount() : 0;
        for (int row = 0; row < rows; row++) {
            TableRow tableRow = new TableRow(getContext());
            for (int column = 0; column < columns; column++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(tableRow, adapter.getItemViewType(row, column));
                adapter.onBindViewHolder(holder, row, column);
                tableRow.addView(holder.itemView);
            }
            table.addView(tableRow);
        }
    }
}
