// Replacement for the hgdendi expandable RecyclerView adapter (not served here): groups that expand and collapse, group and child rows, clicks.
package com.hgdendi.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseExpandableRecyclerViewAdapter<G extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C,
        GVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Set on the view types of child rows, so group and child types never collide. */
    private static final int CHILD_FLAG = 1 << 30;

    private final Set<G> expandedGroups = new HashSet<>();
    private ExpandableRecyclerViewOnClickListener<G, C> listener;

    public interface BaseGroupBean<C> {
        int getChildCount();

        C getChildAt(int childIndex);

        boolean isExpandable();
    }

    public interface ExpandableRecyclerViewOnClickListener<G, C> {
        boolean onGroupLongClicked(G groupItem);

        /** Returns true to stop the group from expanding or folding. */
        boolean onInterceptGroupExpandEvent(G groupItem, boolean isExpand);

        void onGroupClicked(G groupItem);

        void onChildClicked(G groupItem, C childItem);
    }

    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    public abstract int getGroupCount();

    public abstract G getGroupItem(int groupIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract void onBindGroupViewHolder(GVH holder, G groupBean, boolean isExpand);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindChildViewHolder(CVH holder, G groupBean, C childBean);

    protected int getGroupType(G groupBean) {
        return 0;
    }

    protected int getChildType(G groupBean, C childBean) {
        return 0;
    }

    public void setListener(ExpandableRecyclerViewOnClickListener<G, C> listener) {
        this.listener = listener;
    }

    public boolean isGroupExpanding(G groupBean) {
        return expandedGroups.contains(groupBean);
    }

    public boolean expandGroup(G groupBean) {
        if (groupBean.isExpandable() && expandedGroups.add(groupBean)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean foldGroup(G groupBean) {
        if (expandedGroups.remove(groupBean)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            G group = getGroupItem(i);
            count += 1 + (isGroupExpanding(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    /** {group index, child index or -1 for the group row} of an adapter position. */
    private int[] locate(int position) {
        int left = position;
        for (int i = 0; i < getGroupCount(); i++) {
            if (left == 0) {
                return new int[]{i, -1};
            }
            left--;
            G group = getGroupItem(i);
            int children = isGroupExpanding(group) ? group.getChildCount() : 0;
            if (left < children) {
                return new int[]{i, left};
            }
            left -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        G group = getGroupItem(at[0]);
        if (at[1] < 0) {
            return getGroupType(group);
        }
        return getChildType(group, group.getChildAt(at[1])) | CHILD_FLAG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((viewType & CHILD_FLAG) != 0) {
            return onCreateChildViewHolder(parent, viewType & ~CHILD_FLAG);
        }
        return onCreateGroupViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final G group = getGroupItem(at[0]);
        if (at[1] < 0) {
            final GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, group, isGroupExpanding(group));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expanding = isGroupExpanding(group);
                    if (listener != null) {
                        listener.onGroupClicked(group);
                        if (listener.onInterceptGroupExpandEvent(group, expanding)) {
                            return;
                        }
                    }
                    if (expanding) {
                        foldGroup(group);
                    } else if (!expandGroup(group)) {
                        return;
                    }
                    groupHolder.onExpandStatusChanged(BaseExpandableRecyclerViewAdapter.this, !expanding);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onGroupLongClicked(group);
                }
            });
        } else {
            final C child = group.getChildAt(at[1]);
            onBindChildViewHolder((CVH) holder, group, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClicked(group, child);
                    }
                }
            });
        }
    }
}
