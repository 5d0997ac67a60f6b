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
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Expand 형태의 List
 */
public class NoticeExpandAdapter extends BaseExpandableListAdapter {

    private final String tag = "ExpandAdapterNoti";

    private ArrayList<NoticeGroup> groups;
    private Context context;
    private int groupLayoutRes = 0;
    private int childLayoutRes = 0;
    private LayoutInflater inflater = null;
    /**
     * Starts at 0, so a request built before any child bind uses the first notice and needs at
     * least one group.
     */
    private int selectedGroup = 0;

    /**
     * 생성자
     * @param context 인플레이션을 위한 Context
     * @param groupLayoutRes 그룹에 대한 레이아웃 리소스 IDs
     * @param childLayoutRes 차일드에 대한 레이아웃 리소스 IDs;
     * @param groups 데이터
     */
	public NoticeExpandAdapter(Context context,int groupLayoutRes,int childLayoutRes,ArrayList<NoticeGroup> groups) {
		this.groups=groups;
		this.groupLayoutRes=groupLayoutRes;
		this.childLayoutRes=childLayoutRes;
		this.context=context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Builds the request for the notice in selectedGroup. Each value is encrypted and sent as hex.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils comUtil = new CommonUtils();
        AesCrypto crypto = new AesCrypto();

        // The stored userInfo list must hold at least 15 entries, since entries 12 and 14 are
        // read.
        ArrayList<String> getList = comUtil.getStringListPreference(context, "userInfo");

        params.put("id", crypto.toHexString(crypto.encryptString(getList.get(12))));
        params.put("devId", crypto.toHexString(crypto.encryptString(getList.get(14))));
        // Reads selectedGroup, so getChildView must set it before calling this.
        params.put("seq", crypto.toHexString(crypto.encryptString(groups.get(selectedGroup).seq))); //seq
        params.put("version", crypto.toHexString(crypto.encryptString(comUtil.getAppVersionCode(context))));

        return params;
    }

    public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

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

        if(convertView==null) {
            convertView=inflater.inflate(childLayoutRes, parent,false);
        }

        // Set on every child bind, so it holds the group of the row most recently drawn, not the
        // one last tapped.
        selectedGroup = groupPosition; //For using Network request.

        TextView child = (TextView) convertView.findViewById(R.id.childName);
        child.setText(groups.get(groupPosition).children.get(childPosition));
        child.setTextColor(Color.BLACK);
        child.setTextSize(12);

        CommonUtils utils = new CommonUtils();

        // The request is sent from view binding, not from a click, and only when this check
        // returns false. Scrolling or redrawing a row can send it again.
        boolean preventDoubleClick = utils.isWithinMillisSinceLast(500); //해당 시간 내에 다른 버튼이 클릭되었으면 클릭을 무시한다. true : 차단
        if(!preventDoubleClick) {
            ApiClient mReq = new ApiClient(context, null);
            mReq.sendRequest(CPSCommon_JNI.getInstance().getWebURL(22), buildRequestParams());
        }

		return convertView;

	}
 
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}
 
	public NoticeGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Ids are the positions. With hasStableIds true they stay tied to a notice only while the list
	 * order does not change.
	 */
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

        if(convertView == null) {
            convertView=inflater.inflate(groupLayoutRes, parent,false);
        }

        TextView noticeTitle=(TextView) convertView.findViewById(R.id.tvTitle);
        noticeTitle.setText(groups.get(groupPosition).title);

        TextView noticeDate=(TextView) convertView.findViewById(R.id.tvDate);
        noticeDate.setText(groups.get(groupPosition).date);

        // Set in both branches because a recycled header keeps its last arrow.
        ImageView groupIndicate = (ImageView) convertView.findViewById(R.id.ivGroupIndicate);
        if(isExapnded) {
            groupIndicate.setImageResource(R.drawable.ps_arrow_up);
        } else {
            groupIndicate.setImageResource(R.drawable.ps_arrow_down);
        }

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}
 
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
