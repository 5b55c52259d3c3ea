/*
 * Centres a Baidu MapView on the latitude and longitude from the Intent at zoom 17 and marks the
 * point with the "title" extra. The same title is also shown in the page header. The activity
 * forwards its resume, pause and destroy calls to the MapView, which the Baidu map SDK expects
 * from its host.
 */
package me.galtevan.haohushi.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 医院位置界面：地图以医院为中心，并标出医院的名字
 */
public class PositionActivity extends BaseActivity {
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        mMapView = (MapView) findViewById(R.id.bmapView);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        // Missing coordinate extras default to 0, so the map centres at latitude 0, longitude 0
        // and not at a hospital.
        LatLng point = new LatLng(getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0));
        BaiduMap map = mMapView.getMap();
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
        // The marker's title reuses the page title. A null title leaves both the header and the
        // marker without a name.
        map.addOverlay(new MarkerOptions().position(point).title(title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has its own lifecycle. These forwards keep it in step with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
