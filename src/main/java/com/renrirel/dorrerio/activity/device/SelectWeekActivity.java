/*
 * Lets the user toggle any of the seven weekdays in a list and returns the choice. Incoming extras
 * seed the array weeks, and each tap flips one entry and redraws the list. The title-bar confirm
 * button copies all seven entries into the result intent.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * 选择星期：星期一到星期日可多选
 *
 * 传入 param_week1..param_week7（1为选中），
 * 点击确定返回 int 型的 week1..week7（1选中，0未选中）；返回键不带数据退出
 *****************************************************************/
public class SelectWeekActivity extends AppBaseActivity {

    private Context mContext;
    private ListView listView;
    private MyAdapter mAdapter;

    // 星期一..星期日的名称和选中状态
    private List<String> mDatas = new ArrayList<>();
    /**
     * Holds one flag per weekday, with index 0 as the first name in mDatas. Each value stays
     * exactly 0 or 1, and its index matches the list position.
     */
    private int[] weeks = new int[7];

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_week;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewParam();
        InitView();
    }

    private void ViewParam() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle, a missing key or any value other than 1 becomes 0. For example, an
        // extra param_week3 = 2 leaves the third day unselected.
        for (int i = 0; i < 7; i++) {
            Object value = bundle != null ? bundle.getSerializable("param_week" + (i + 1)) : null;
            weeks[i] = (value != null && (Integer) value == 1) ? 1 : 0;
        }
    }

    private void InitView() {
        setTitleView(true, getString(R.string.devicesetting_week), getString(R.string.confirm_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Every day is written, selected or not, so the caller always finds int extras
                // week1 to week7. The result is set only here, so leaving with back returns no
                // data.
                for (int i = 0; i < 7; i++) {
                    data.putExtra("week" + (i + 1), weeks[i]);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The seven names are added in the same order as weeks, and convert relies on that order
        // when it reads weeks[position].
        mDatas.add(getString(R.string.selectweek_week1));
        mDatas.add(getString(R.string.selectweek_week2));
        mDatas.add(getString(R.string.selectweek_week3));
        mDatas.add(getString(R.string.selectweek_week4));
        mDatas.add(getString(R.string.selectweek_week5));
        mDatas.add(getString(R.string.selectweek_week6));
        mDatas.add(getString(R.string.selectweek_week7));

        listView = findViewById(R.id.week_listview);
        mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_select_week);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips 1 to 0 and 0 to 1. notifyDataSetChanged then makes convert redraw every
                // row's check icon from weeks.
                weeks[position] = weeks[position] == 1 ? 0 : 1;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rows read the outer weeks array directly, so selection state lives only in the activity and
     * not in the items.
     */
    class MyAdapter extends CommonAdapter<String> {
        public MyAdapter(Context context, List<String> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, String item, int position) {
            holder.setText(R.id.week_name, item);
            holder.setImageResource(R.id.week_check, weeks[position] == 1 ? R.mipmap.icon_selectfriend_check : R.mipmap.icon_selectfriend_uncheck);
        }
    }
}
