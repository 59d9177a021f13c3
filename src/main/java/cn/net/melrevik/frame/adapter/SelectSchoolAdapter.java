/*
 * Shows a list of School entries as name rows and reports taps to an optional listener with the
 * holder and the tapped School. It also feeds SchoolItemDecoration: getHeaderId,
 * onCreateHeaderViewHolder and onBindHeaderViewHolder all work from each item's index string.
 * filledData derives that index letter from the pinyin of a name's first character.
 * PinyinComparator orders items by that letter, and getPositionForSection finds the first row of a
 * letter.
 */
package cn.net.melrevik.frame.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.activity.SelectSchoolListActivity;
import cn.net.melrevik.frame.bean.SchoolBean;
import cn.net.melrevik.frame.db.pojo.School;

import com.android.tolin.frame.utils.ArrayUtils;
import com.android.tolin.frame.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SelectSchoolAdapter extends RecyclerView.Adapter {


    private final BaseActivity activity;
    private  List<?extends School>datas;
    private final LayoutInflater mInflater;
    private SelectSchoolListActivity.OnItemClickListener itemClickListener;
    private final RecyclerView recyclerView;


    public SelectSchoolAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        datas=new ArrayList<>();
        mInflater = LayoutInflater.from(activity.getContext());
    }

    public List<?extends School> getDatas() {
        return datas;
    }

    /**
     * Only the reference is replaced and no notify call is made, so the caller must notify the
     * RecyclerView afterwards.
     */
    public void setDatas(List<?extends School> datas) {
        this.datas = datas;
    }

    public void setItemClickListener(SelectSchoolListActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_viewholder_school, parent, false);
        SchoolViewHolder itemStudentViewHolder = new SchoolViewHolder(view);
        return itemStudentViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final School school = datas.get(position);
        final SchoolViewHolder schoolViewHolder = ((SchoolViewHolder)holder);
        schoolViewHolder.tvName.setText(school.getName());
        // A new listener is set on every bind and captures this bind's School, so a recycled
        // holder reports its current item.
        schoolViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClickListener(schoolViewHolder,school);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }




    // 获取第一个child的tag，作为group的tag
    public String getHeaderId(int position) {
        // The decoration treats adjacent equal strings as one group, so items with the same index
        // string should sit next to each other.
        return datas.get(position).getIndexStr();
    }


    // 与group的Item高度一致，相当于group的VH
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(mInflater.inflate(R.layout.item_viewholder_school_decoration, parent, false));
    }


    // 对groupView做操作，相当于VH的init
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.header.setText(datas.get(position).getIndexStr());
    }


    public class SchoolViewHolder extends RecyclerView.ViewHolder {


        private final TextView tvName;

        public SchoolViewHolder(View view) {
            super(view);

            tvName = (TextView)view.findViewById(R.id.tvName);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
            // The root of the header layout must itself be a TextView, or this cast fails.
            header = (TextView) itemView;
        }

        public TextView header;
    }
    /**
     * A linear scan returns the first row whose index string equals section exactly, or -1 if
     * there is none. On sorted data that row is the top of the section.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < datas.size(); i++) {
            String sortStr = datas.get(i).getIndexStr();
            if (sortStr.equals(section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The SchoolBean objects are modified in place; only the returned list is new. The parameter
     * hides the datas field.
     */
    public List<SchoolBean> filledData(List<SchoolBean> datas) {
        List<SchoolBean> mSortList = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            SchoolBean sortModel = datas.get(i);

            // Only the first character is converted. For a non-Chinese character pinyin4j gives no
            // readings, which leads to the fallback below.
            String[] pinyin = StringUtils.isEmpty(sortModel.getName()) ? null
                    : PinyinHelper.toHanyuPinyinStringArray(sortModel.getName().toCharArray()[0]);

            String sortString;
            // Without pinyin, the first character itself is uppercased. For example, "北京" gives
            // "bei3", so "B"; "abc" gives "A"; "1班" gives "1".
            if (ArrayUtils.isEmpty(pinyin)){
                String name = sortModel.getName();
                if (!StringUtils.isEmpty(name)){
                    sortString = name.substring(0, 1).toUpperCase();
                }else {
                    sortString = "";
                }
            }else {
                sortString = pinyin[0].substring(0, 1).toUpperCase();
            }


            // Anything other than a single letter A-Z, including "" from an empty name, becomes
            // the "#" group.
            if (sortString.matches("[A-Z]")) {
                sortModel.setIndexStr(sortString.toUpperCase());
            } else {
                sortModel.setIndexStr("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    public static class PinyinComparator implements Comparator<SchoolBean> {

        public int compare(SchoolBean o1, SchoolBean o2) {

            // Equal letters compare as 0. "@" sorts before every other value and "#" after every
            // other value; the rest use string order. For example, "#" against "B" returns 1, so
            // "#" comes last.
            if (o1.getIndexStr().equals(o2.getIndexStr())) {
                return 0;
            } else if (o1.getIndexStr().equals("@")
                    || o2.getIndexStr().equals("#")) {
                return -1;
            } else if (o1.getIndexStr().equals("#")
                    || o2.getIndexStr().equals("@")) {
                return 1;
            } else {
                return o1.getIndexStr().compareTo(o2.getIndexStr());
            }
        }
    }
}
