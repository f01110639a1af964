/*
 * Turns a flat StickyGridHeadersSimpleAdapter into grouped grid rows: setAdapter wraps it in
 * HeadersAdapter, which lays out, for each run of items with one header id, a header cell plus
 * fillers that finish its row, then the items, then fillers that complete the last row. The cell
 * list is cached and rebuilt after a data change or a change in the column count. HeaderCell
 * measures the header at full row width and lets it draw over the row's fillers, which works
 * because child clipping is off on both the grid and the cell. Adapters of any other type are
 * passed through unchanged.
 */
package com.neusoft.gopaycz.base.ui.stickyheadergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格：每组前插入一行标题（标题横跨整行），组内各项按列排布，组末不足一行的空位留白（空白格与本行等高）。
 * 标题随网格滚动，不吸顶。
 */
public class StickyGridHeadersGridView extends GridView {

    /** 布局或代码中设定的列数（在父类构造中即被赋值，故不设初值） */
    private int requestedColumns;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
                ? new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter) : adapter);
    }

    /** 本实现的标题总是随内容滚动，false即为此行为 */
    public void setAreHeadersSticky(boolean sticky) {
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Stored before super so columns() sees the new count; the cached cell layout depends on
        // it, so a wrapping adapter is told to rebuild.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (getAdapter() instanceof HeadersAdapter) {
            ((HeadersAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Uses the requested count when it is positive, else what GridView reports, and never less
     * than 1, so the modulo steps below never divide by zero.
     */
    private int columns() {
        return requestedColumns > 0 ? requestedColumns : Math.max(1, getNumColumns());
    }

    /** 把原适配器的位置展开成：标题格、标题行空位、各项、组末空位 */
    private class HeadersAdapter extends BaseAdapter {
        /**
         * Both markers are negative, so any cell whose first value is 0 or more is a real item
         * position.
         */
        private static final int HEADER = -1;
        private static final int FILLER = -2;
        private final StickyGridHeadersSimpleAdapter delegate;
        /** 每个格子对应的原位置，或HEADER/FILLER（标题格另记原位置） */
        private final List<int[]> cells = new ArrayList<int[]>();
        private int cellsColumns;

        HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            cells.clear();
            super.notifyDataSetChanged();
        }

        private List<int[]> cells() {
            int columns = columns();
            // Rebuilt lazily on the first call after a data change or after the column count
            // changed.
            if (cells.isEmpty() || cellsColumns != columns) {
                cells.clear();
                cellsColumns = columns;
                int count = delegate.getCount();
                // Example with 3 columns and header ids A,A,A,A,B: rows [H0,F,F], [0,1,2],
                // [3,F,F], [H4,F,F], [4,F,F], 15 cells in all. i advances only inside the inner
                // while loop.
                for (int i = 0; i < count; ) {
                    long headerId = delegate.getHeaderId(i);
                    cells.add(new int[]{HEADER, i});
                    for (int c = 1; c < columns; c++) {
                        cells.add(new int[]{FILLER, i});
                    }
                    int inGroup = 0;
                    // Only neighbouring equal ids form a group; the same id appearing again later
                    // starts a new header.
                    while (i < count && delegate.getHeaderId(i) == headerId) {
                        cells.add(new int[]{i, i});
                        i++;
                        inGroup++;
                    }
                    while (inGroup % columns != 0) {
                        // Fillers keep the group's last item position so getView can size them
                        // like a real item.
                        cells.add(new int[]{FILLER, i - 1});
                        inGroup++;
                    }
                }
            }
            return cells;
        }

        @Override
        public int getCount() {
            return cells().size();
        }

        @Override
        public Object getItem(int position) {
            int[] cell = cells().get(position);
            // Headers and fillers have no delegate item, so getItem returns null for them.
            return cell[0] >= 0 ? delegate.getItem(cell[0]) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the expanded positions, not the delegate's ids.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are disabled, so clicks and selection reach only real items;
            // click listeners still receive expanded positions.
            return cells().get(position)[0] >= 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // A single view type is reported and convertView is never reused, so every cell gets a
            // freshly built view.
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = cells().get(position);
            if (cell[0] >= 0) {
                // The delegate always gets a null convertView and must build a new view.
                return delegate.getView(cell[0], null, parent);
            }
            if (cell[0] == HEADER) {
                HeaderCell header = new HeaderCell(getContext());
                // The header view is built for the position of the group's first item.
                header.addView(delegate.getHeaderView(cell[1], null, header));
                return header;
            }
            // 空位与本行的标题或项等高（不可见、不可点），下一行才排在本行之下
            int rowStart = position - position % cellsColumns;
            // Example with 3 columns: position 7 has rowStart 6. If cell 6 is a header, the nested
            // call returns from its HEADER branch, so the recursion stops after one level.
            View filler = cells().get(rowStart)[0] == HEADER
                    ? getView(rowStart, null, parent) : delegate.getView(cell[1], null, parent);
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }
    }

    /** 标题格：按整个网格的宽度量出标题，超出本格的部分画在同一行的空位上 */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View child = getChildAt(0);
            int columns = columns();
            // The incoming spec is one column wide; the full row is that width times the column
            // count plus the spacings between columns, so 3 columns of 100px with 10px spacing
            // give 320px.
            int fullWidth = MeasureSpec.getSize(widthMeasureSpec) * columns + getHorizontalSpacing() * (columns - 1);
            child.measure(MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The cell itself stays one column wide but takes the header's height, so the grid row
            // is as tall as the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            // The header is laid out at its full measured width from the cell's left edge, so it
            // extends right across the fillers; header cells always start a row.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
