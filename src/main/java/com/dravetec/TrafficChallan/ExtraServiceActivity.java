/*
 * Lists three fixed services whose names and URLs come from string resources and opens the tapped
 * one in ExtraWebActivity. doWork runs init to find the views, then attaches the back action and
 * item listener, then fills the list and sets the title. A tap reads the item from the adapter by
 * position and passes its name and URL as intent extras. The left action finishes the screen.
 */
package com.dravetec.TrafficChallan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetec.TrafficChallan.adapter.ExtraServiceAdapter;
import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.models.ExtraServiceItem;

import java.util.ArrayList;

public class ExtraServiceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlActionLeft;
    private ListView lvExtraServices;
    private TextView tvTitle;

    private ArrayList<ExtraServiceItem> extraServiceItems;
    private ExtraServiceAdapter extraServiceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_service);
        doWork();
    }

    @Override
    public void init() {
        rlActionLeft = findViewById(R.id.rlActionLeft);
        lvExtraServices = findViewById(R.id.lvExtraServices);
        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void setOnClickListeners() {
        rlActionLeft.setOnClickListener(this);
        // The listener field is set at construction, before onCreate runs, so it is non-null here.
        lvExtraServices.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onCreateActivity() {
        loadListViewData();
        tvTitle.setText(getString(R.string.tv_title_extra_services));
    }

    private void loadListViewData() {
        extraServiceItems = new ArrayList<ExtraServiceItem>();
        // The entries are fixed: always three, in resource order, rebuilt only when the activity
        // is created.
        extraServiceItems.add(new ExtraServiceItem(getString(R.string.list_item_name_1), getString(R.string.list_item_url_1)));
        extraServiceItems.add(new ExtraServiceItem(getString(R.string.list_item_name_2), getString(R.string.list_item_url_2)));
        extraServiceItems.add(new ExtraServiceItem(getString(R.string.list_item_name_3), getString(R.string.list_item_url_3)));

        extraServiceAdapter = new ExtraServiceAdapter(this, extraServiceItems);
        lvExtraServices.setAdapter(extraServiceAdapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Any error while reading the item is logged, and the tap does nothing.
                if (extraServiceAdapter != null) {
                    ExtraServiceItem extraServiceItem = extraServiceAdapter.getItem(position);
                    selectItem(extraServiceItem);
                }
            } catch (Exception e) {
                AppGlobal.printLog(e);
            }
        }
    };

    private void selectItem(ExtraServiceItem item) {
        Intent webIntent = new Intent(this, ExtraWebActivity.class);
        // Name and URL go under the keys "title" and "URL".
        webIntent.putExtra("title", item.getServiceName());
        webIntent.putExtra("URL", item.getServiceUrl());
        startActivity(webIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlActionLeft:
                // Finishing returns to the previous screen.
                finish();
                break;
        }
    }
}
