/*
 * Shows the countries from the country_list string array and hands the chosen one back to the
 * caller. InitConutrys parses every entry into a CountryBean in mDatas before InitView gives that
 * list to the adapter. Tapping a row calls GoBackWith, which puts the name and code into the
 * result intent and finishes the activity.
 */
package com.renrirel.dorrerio.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.bean.CountryBean;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家
 */
public class SelectCountryActivity extends AppBaseActivity {

    private Context mContext;
    @BindView(R.id.listview) ListView listView;
    private MyAdapter mAdapter;
    /**
     * Filled once in onCreate and handed to the adapter; the click handler reads rows back by
     * position.
     */
    List<CountryBean> mDatas = new ArrayList<CountryBean>();

    /**
     * Passed to setResult as the result code, so the caller receives 1000 rather than RESULT_OK.
     */
    public static final int SELECT_COUNTRY_CODE = 1000;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);
        InitConutrys();
        InitView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivity_select_country;
    }

    private void InitConutrys(){

        String[] countries=getResources().getStringArray(R.array.country_list);
        for(String s : countries){
            // Entries are split on "-": "Name-86" gives name "Name" and code "86". An entry with
            // no "-" keeps an empty code, and parts after a second "-" are dropped.
            String[] items=s.split("-");
            String cname="",ccode="";
            if(items.length >= 1)
                cname= items[0];
            if(items.length >=2)
                ccode= items[1];

            CountryBean item = new CountryBean(cname,ccode);
            mDatas.add(item);
        }

    }
    private void InitView(){
        String title = mContext.getResources().getString(R.string.selectcountry_title);
        setTitleView( true, title, null, null);

        // If the layout has no listview, no adapter is set and no rows are shown.
        if( listView != null ){
            mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_country);
            listView.setAdapter(mAdapter);
        }
    }


    /**
     * 返回
     */
    private void GoBackWith(String country_name,String country_code){
        Intent intent = new Intent();
        intent.putExtra("country_name",country_name);
        intent.putExtra("country_code",country_code);
        this.setResult(SELECT_COUNTRY_CODE, intent);
        this.finish();
    }

    /**
     * listview 显示数据适配器
     */
    class MyAdapter extends CommonAdapter<CountryBean> {

        public MyAdapter(Context context, List<CountryBean> mDatas, int resourceId) {
            super(context, mDatas, resourceId);
        }

        public void convert(CommonViewHolder holder, CountryBean item, int position) {
            holder.setText(R.id.country_name, item.conutry_name);
            // The code is shown with a leading plus, so "86" appears as "+86" and an empty code as
            // just "+".
            holder.setText(R.id.country_code, "+"+item.conutry_code);


            //事件处理
            View countryItem = holder.getView(R.id.country_item);
            if(countryItem != null )
            {
                // 点击事件
                countryItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String country_name  = mDatas.get(position).conutry_name;
                        String country_code = mDatas.get(position).conutry_code;
                        GoBackWith(country_name,country_code);
                    }

                });

            }

        }
    }

}
