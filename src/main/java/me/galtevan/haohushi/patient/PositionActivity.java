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

import me.galtevan.haohushi.patient.utils.UIUtils;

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

        Double latitude = readCoordinate("latitude");
        Double longitude = readCoordinate("longitude");
        if (latitude == null || longitude == null) {
            UIUtils.showToastSafe("暂无该医院的位置信息");
            return;
        }
        LatLng point = new LatLng(latitude, longitude);
        BaiduMap map = mMapView.getMap();
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
        map.addOverlay(new MarkerOptions().position(point).title(title));
    }

    /** 坐标可能以数字或字符串传入，读不出时返回null */
    private Double readCoordinate(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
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
