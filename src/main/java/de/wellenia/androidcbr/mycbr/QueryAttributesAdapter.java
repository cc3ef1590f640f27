/*
 * Backs an ExpandableListView with three parallel lists. Groups are not stored. Each call derives
 * them from the distinct values of childGroups, in first-seen order. A (group, child) position is
 * mapped to a flat index by counting the entries of that group. Subclasses append through addChild
 * and notify the list once, and each row shows the child name above its extra's toString.
 */
package de.wellenia.androidcbr.mycbr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.wellenia.androidcbr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Expandable list of names under their groups. The same index of the parallel lists holds a
 * child's group, its name and the value that its row shows below the name (null for none).
 */
public class QueryAttributesAdapter extends BaseExpandableListAdapter
{
	private Context context;
	/**
	 * The constructor keeps the caller's lists themselves, so appends here also appear in the
	 * caller's lists.
	 */
	protected ArrayList<String> childGroups;
	protected ArrayList<String> children;
	/**
	 * Filled with one null per child the constructor receives, so all three lists start and stay
	 * the same length.
	 */
	protected ArrayList<Object> childExtras = new ArrayList<Object>();

	public QueryAttributesAdapter(Context context, ArrayList<String> childGroups, ArrayList<String> children) {
		this.context = context;
		this.childGroups = childGroups;
		this.children = children;
		for (int i = 0; i < children.size(); i++) {
			childExtras.add(null);
		}
	}

	public void addChildToGroup(String group, String child) {
		addChild(group, child, null);
		notifyDataSetChanged();
	}

	/** Appends without telling the list, so that a caller adding many tells it once. */
	protected void addChild(String group, String child, Object extra) {
		childGroups.add(group);
		children.add(child);
		childExtras.add(extra);
	}

	/** Groups in the order of their first child. */
	private ArrayList<String> groups() {
		// Rebuilt on every call; for example, childGroups [A, B, A] gives [A, B].
		return new ArrayList<String>(new LinkedHashSet<String>(childGroups));
	}

	private int indexOf(int groupPosition, int childPosition) {
		String group = groups().get(groupPosition);
		for (int i = 0; i < childGroups.size(); i++) {
			// childPosition counts down only on this group's entries. With [A, B, A], group A
			// child 1 fails at index 0, where it drops to 0, skips B, and returns index 2.
			if (childGroups.get(i).equals(group) && childPosition-- == 0) {
				return i;
			}
		}
		// Reached only when the group has fewer entries than childPosition asks for.
		return -1;
	}

	@Override
	public int getGroupCount() {
		return groups().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups().get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The number of times the group name occurs in childGroups, matching the count that
		// indexOf walks.
		return Collections.frequency(childGroups, getGroup(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(indexOf(groupPosition, childPosition));
	}

	public Object getChildExtra(int groupPosition, int childPosition) {
		return childExtras.get(indexOf(groupPosition, childPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; hasStableIds returns false, so the list does not rely on them
		// across changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views keep their old text until it is overwritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_grouplayout, null);
		}
		((TextView) convertView.findViewById(R.id.tvGroup)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_childlayout, null);
		}
		// Looked up through the same indexOf walk as the name, so the headline and the value come
		// from the same flat index.
		Object extra = getChildExtra(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.childHeadline)).setText((String) getChild(groupPosition, childPosition));
		((TextView) convertView.findViewById(R.id.childText)).setText(extra != null ? extra.toString() : "");
		return convertView;
	}
}
