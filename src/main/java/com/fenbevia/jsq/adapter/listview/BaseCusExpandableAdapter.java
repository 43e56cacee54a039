/*
 * Base expandable-list adapter over a list of groups, each of which carries its own child list
 * through getChildList. Group rows and child rows follow the same view-holder flow: a new row is
 * built, with its holder stored in the tag, only when no row is recycled, and then the bind hook
 * runs with the looked-up group or child. Ids are plain positions. After each
 * notifyDataSetChanged, a single optional listener receives the number of groups.
 */
package com.fenbevia.jsq.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Toast;

import com.fenbevia.jsq.bean.ExpandableBean;
import com.fenbevia.jsq.listener.OnDataCountListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCusExpandableAdapter<C, G extends ExpandableBean<C>, CH, GH> extends BaseExpandableListAdapter {

    private Context context;

    private List<G> groups;

    private OnDataCountListener dataCountListener;

    public BaseCusExpandableAdapter(Context context) {
        this(context, null);
    }

    public BaseCusExpandableAdapter(Context context, List<G> items) {
        this.context = context;
        // A supplied list is stored without copying; otherwise an empty list starts with capacity
        // 0.
        this.groups = items == null ? new ArrayList<G>(0) : items;
    }

    public Context getContext() {
        return context;
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        // Looks up the group first and then indexes its child list, so both positions must be in
        // range for their lists.
        return groups.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    protected abstract View createChildView(Context context);

    protected abstract CH createChildHolder(View childView);

    protected abstract void bindChildView(CH holder, int groupPosition, int childPosition, boolean isLastChild,
                                          View convertView, ViewGroup parent, C child);

    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CH holder;
        if (convertView == null) {
            convertView = createChildView(context);
            holder = createChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CH) convertView.getTag();
        }

        bindChildView(holder, groupPosition, childPosition, isLastChild, convertView, parent, getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the size straight from the group's child list, so it reflects any change made to
        // that list.
        return groups.get(groupPosition).getChildList().size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    protected abstract View createGroupView(Context context);

    protected abstract GH createGroupHolder(View groupView);

    protected abstract void bindGroupView(GH holder, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, G group);

    @SuppressWarnings("unchecked")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GH holder;
        if (convertView == null) {
            convertView = createGroupView(context);
            holder = createGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GH) convertView.getTag();
        }

        bindGroupView(holder, groupPosition, isExpanded, convertView, parent, getGroup(groupPosition));

        return convertView;
    }

    /**
     * Replaces any previous listener; passing null stops the count reports.
     */
    public void setDataCountListener(OnDataCountListener dataCountListener) {
        this.dataCountListener = dataCountListener;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (null != dataCountListener) {
            // Reports the group count, not the total number of children; for 3 groups holding 2, 4
            // and 0 children, the listener gets 3.
            dataCountListener.onDataCount(getGroupCount());
        }
    }

    public List<G> getGroups() {
        return groups;
    }

    /**
     * Copies the given groups into the existing list rather than swapping the reference, so a list
     * passed to the constructor keeps seeing the contents.
     */
    public void setGroups(List<G> groups) {
        final List<G> items = this.getGroups();
        items.clear();
        items.addAll(groups);
        notifyDataSetChanged();
    }
}
