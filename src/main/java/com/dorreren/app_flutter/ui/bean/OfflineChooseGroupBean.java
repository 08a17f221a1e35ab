/*
 * Course-level group for an expandable recycler adapter: a course name plus its list of child
 * video entries, which the adapter reads through getChildCount and getChildAt; every group reports
 * itself as expandable.
 */
package com.dorreren.app_flutter.ui.bean;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class OfflineChooseGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<OfflineChooseChildBean> {

    private List<OfflineChooseChildBean> sub_list;
    private String course_name;

    @Override
    public int getChildCount() {
        // sub_list is null until setSub_list runs, and this then throws NullPointerException.
        return sub_list.size();
    }

    @Override
    public OfflineChooseChildBean getChildAt(int childIndex) {
        return sub_list.get(childIndex);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    public List<OfflineChooseChildBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<OfflineChooseChildBean> sub_list) {
        // Stores the given list itself, so later changes to it show up in the group.
        this.sub_list = sub_list;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    @Override
    public String toString() {
        return "OfflineChooseGroupBean{" +
                "sub_list=" + sub_list +
                ", class_name='" + course_name + '\'' +
                '}';
    }
}
