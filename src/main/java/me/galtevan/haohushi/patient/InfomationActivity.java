/*
 * Shows a web page in a WebView with a back button, choosing the page and title by which extra the
 * intent carries. The "html", "about" and "help" flags are checked in that order, and each maps to
 * a fixed page. Without any of them, the page comes from the "url" extra under a promotion title.
 */
package me.galtevan.haohushi.patient;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 各种信息的详情界面
 *
 */
public class InfomationActivity extends Activity {
    private ImageView iv_back;
    private TextView tv_title;
    private WebView wv_information;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_information = (WebView) findViewById(R.id.wv_information);
        wv_information.getSettings().setSupportZoom(false);
        // The fixed pages use "#/" routes, which only the page's own script can resolve, so
        // JavaScript and DOM storage are turned on.
        wv_information.getSettings().setJavaScriptEnabled(true);
        wv_information.getSettings().setDomStorageEnabled(true);

    }

    private void initData() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any certificate error cancels the load instead of proceeding, so the WebView shows
        // nothing for that page.
        wv_information.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }
        });
        // Only the presence of each extra matters; its value is never read. The first match wins,
        // so an intent carrying both "html" and "about" shows the agreement.
        if (getIntent().hasExtra("html")) {
            wv_information.loadUrl("http://wx.nursing.example/web/#/commonpage/agreement/android/0");
            tv_title.setText("康伴用户服务协议");
        } else if (getIntent().hasExtra("about")) {
            wv_information.loadUrl("http://wx.nursing.example/web/#/commonpage/about/android/0");
            tv_title.setText("关于我们");
        } else if (getIntent().hasExtra("help")) {
            wv_information.loadUrl("http://wx.nursing.example/web/#/userCenter/help/android/0");
            tv_title.setText("帮助");
        } else {
            // Fallback for any other launch; the caller supplies the full address in "url".
            wv_information.loadUrl(getIntent().getStringExtra("url"));
            tv_title.setText("推广");
        }

    }
}
