/*
 * Shows one hospital's picture, name, address and description, all taken from an IndexListItemBean
 * passed in the "bean" extra. It also routes to follow-up screens. Tapping the common-care,
 * special-care or position rows starts the ordering, special-service or map activity, and copies
 * the fields each one needs from the bean into its intent.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.patient.bean.IndexListItemBean;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.CustomerScrollView;

/**
 * 医院介绍界面
 */
public class HospitalDescriptionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private CustomerScrollView sc;
    private ImageView iv_pic;
    private RelativeLayout rl_common;
    private RelativeLayout rl_special;
    private RelativeLayout rl_hospital;
    private RelativeLayout rl_position;
    private TextView tv_description;
    private ImageView iv_flag_right;
    private TextView tv_flag_right;
    private TextView tv_title;
    private TextView tv_address;
    /**
     * Set once from the intent in initData and read again by onClick. The activity must be started
     * with a "bean" serializable extra, because initData calls getters on it straight away.
     */
    private IndexListItemBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_description);

        initView();
        // initView must come first, because initData writes into the views it binds and attaches
        // listeners to them.
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        sc = (CustomerScrollView) findViewById(R.id.sc);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        rl_common = (RelativeLayout) findViewById(R.id.rl_common);
        rl_special = (RelativeLayout) findViewById(R.id.rl_special);
        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        tv_description = (TextView) findViewById(R.id.tv_description);
        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    private void initData() {
        rl_position.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_common.setOnClickListener(this);
        rl_special.setOnClickListener(this);
        bean = (IndexListItemBean) getIntent().getSerializableExtra("bean");
        tv_title.setText(bean.getHospitalName());
        tv_description.setText(bean.getDetails());
        tv_address.setText(bean.getAddress());
        // The big image loads asynchronously through the shared ImageLoader with fade-in options;
        // the text fields are already set before it arrives.
        ImageLoader.getInstance().displayImage(bean.bigImgPath, iv_pic, ImageloaderOptions.fadein_options);
    }

    @Override
    public void onClick(View v) {
        Intent intent_common;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_common:
                // The hospital id is appended to "" so the extra travels as a String, and the
                // receiving screen has to read it with getStringExtra.
                intent_common = new Intent(UIUtils.getActivity(), CommonNurseOrderActivity.class);
                intent_common.putExtra("hospitalname", bean.getHospitalName());
                intent_common.putExtra("hospitaladdress", bean.getAddress());
                intent_common.putExtra("id", bean.getHospitalId() + "");
                UIUtils.startActivity(intent_common);
                break;
            case R.id.rl_special:
                Intent intent_sp = new Intent(UIUtils.getActivity(), SpecialActivity.class);
                // The special-care screen gets the same String conversion, under the key
                // "hospitalid".
                intent_sp.putExtra("hospitalid", bean.getHospitalId() + "");
                UIUtils.startActivity(intent_sp);
                break;
            case R.id.rl_position:
                Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
                // Coordinates and the hospital name go to the map screen with whatever types the
                // bean getters return.
                intent_pos.putExtra("longitude", bean.getLongitude());
                intent_pos.putExtra("latitude", bean.getLatitude());
                intent_pos.putExtra("title", bean.getHospitalName());
                UIUtils.startActivity(intent_pos);

                break;
        }
    }
}
