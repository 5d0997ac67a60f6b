package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;

/**
 * Expand 형태의 List
 */
public class ExpandableNameAdapter extends BaseExpandableListAdapter {

	/**
	 * The caller's list is kept, not copied. Groups and their children are read by index on every
	 * bind.
	 */
	private ArrayList<NameGroup> groups;
	private Context context;
	private int groupLayoutRes = 0;
	private int childLayoutRes = 0;
	private LayoutInflater inflater = null;

    /**
     * 생성자
     * @param context 인플레이션을 위한 Context
     * @param groupLayoutRes 그룹에 대한 레이아웃 리소스 IDs
     * @param childLayoutRes 차일드에 대한 레이아웃 리소스 IDs;
     * @param groups 데이터
     */
	public ExpandableNameAdapter(Context context,int groupLayoutRes,int childLayoutRes,ArrayList<NameGroup> groups) {
		this.groups=groups;
		this.groupLayoutRes=groupLayoutRes;
		this.childLayoutRes=childLayoutRes;
		this.context=context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
 
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}
 
	/**
	 * Ids are the positions and hasStableIds reports true, so an id stays tied to its row only
	 * while the list order does not change.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

    /**
     *  차일드 View
     * @param groupPosition The position of the group that contains the child.
     * @param childPosition The position of the child (for which we want the view) 
     *                      within the group.
     *
     * @param isLastChild True if the child is the last child within the group.
     *
     * @param convertView The view to recycle, if not null. When $getChildView
     *        returns, make sure this view is populated with data and return it.
     * @param parent The parent view. If you need to use the LayoutParams this
     *               is the parent into which the view will be added.
     */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = null;
		// A recycled row comes back as it was, so every field set below must be set again on each
		// bind.
		if(convertView==null) {
			v=inflater.inflate(childLayoutRes, parent,false);
		} else {
            v=convertView;
        }
        
		TextView child = (TextView) v.findViewById(R.id.childName);
		child.setText(groups.get(groupPosition).children.get(childPosition));
        // Color and size are applied in code on each bind. setTextSize(12) is in sp.
        child.setTextColor(Color.BLACK);
        child.setTextSize(12);

		return v;

	}
 
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}
 
	public NameGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}
 
	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

    /**
     * 그룹 View
     * @param groupPosition The group for which the view is returned
     * @param isExapnded Wether the group is expanded or nto
     * @param convertView The view to recycle if not null. When the view returned
     *                                    populate with right data and return for display.
     * @param parent The parent view. Use parent.getContext(),
     *            if you need a context reference. Don't use other views ApplicationContext,
     *                                 it might lead to errors.
     */
	public View getGroupView(int groupPosition, boolean isExapnded,
			View convertView, ViewGroup parent) {
		View v=null;
		if(convertView==null) {
			v=inflater.inflate(groupLayoutRes, parent,false);
		} else {
            v=convertView;
        }
        TextView group=(TextView) v.findViewById(R.id.groupName);
        
        group.setText(groups.get(groupPosition).name);

        ImageView groupIndicate = (ImageView) v.findViewById(R.id.ivGroupIndicate);
        // Both branches are needed because a recycled header keeps the arrow of its last group.
        if(isExapnded) {
            groupIndicate.setImageResource(R.drawable.ps_arrow_up);
        } else {
            groupIndicate.setImageResource(R.drawable.ps_arrow_down);
        }

		return v;
	}

	public boolean hasStableIds() {
		return true;
	}
 
	/**
	 * Every child row can be selected, whatever its position.
	 */
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
