/*
 * Holds process-wide state for the app. Android creates this Application subclass, and its
 * onCreate records the main thread's Handler, Looper, Thread and thread id, then builds one shared
 * HTTP client, database, image loader setup and two order drafts before starting the map and
 * analytics SDKs. Other classes reach these through static getters, which return null until
 * onCreate has run. The public static fields carry the user's current picks from screen to screen:
 * date, time slot, service centre, order numbers, list position and refresh flags. Nothing in this
 * class resets them.
 */
package me.galtevan.haohushi.patient.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;

import me.galtevan.haohushi.patient.bean.CommonOrderBean;
import me.galtevan.haohushi.patient.bean.SpecialOrderBean;

import org.kymjs.kjframe.KJDB;

/**
 * 项目名称：HaoHuShi
 * 类描述：初始化的主线程
 *
 */
public class BaseApplication extends Application {

    public static String yearmonth = null;//存放用户选择的日期
    public static String day = null;//存放用户选择的日期
    public static String hour = null;//存放用户选择的时间段

    public static String amount = null;//存放订单的金额

    //用户选择的卡片在服务中心列表中的位置
    public static int position_left = 0;
    public static int position_right = 0;

    public static String id = null;//存放用户选择的护理服务中心的号码
    public static String orderid = null;//存放下好的订单号
    public static String out_trade_no = null;//存放即将支付订单的订单号

    //存放上一次点击的订单的位置
    public static int OrderFragmentListPos_x = 0;
    public static int OrderFragmentListPos_y = 0;

    //用来判断是否需要自动刷新订单数据
    public static boolean isrefresh = false;

    //是否可以进入订单详情
    public static boolean is_deadline = false;

    private String UserName;
    private String Location;
    private static AsyncHttpClient mClient;
    private static KJDB mDb;
    private static CommonOrderBean mOrder;
    private static SpecialOrderBean mSpecialOrder;
    private static Handler mMainThreadHandler;//主线程的Handler
    private static Looper mMainThreadLooper;//主线程的Looper
    private static Thread mMainThread;
    private static int mMainThreadId;
    private static BaseApplication mMainThreadContext;//主线程的上下文

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("当前的线程----" + Thread.currentThread().getName());
        mMainThreadContext = this;
        // The no-argument Handler binds to the Looper of the thread running onCreate, which
        // Android runs on the main thread, so work posted to it runs on the UI thread.
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();
        mMainThread = Thread.currentThread();
        // myTid is the kernel thread id, not Thread.getId, so any check against getMainThreadId
        // must also use Process.myTid().
        mMainThreadId = android.os.Process.myTid();
        //下面是初始化信息
        UserName = null;
        Location = "北京";
        // One client is shared by all requests; 8080 and 443 are its default HTTP and HTTPS ports,
        // used when a request address gives none.
        mClient = new AsyncHttpClient(false, 8080, 443);
        mDb = KJDB.create(this);

        //下面是初始化ImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // These single draft orders are filled in across screens and read back through
        // getOrderBean and getSpecialOrderBean.
        mOrder = new CommonOrderBean();
        mSpecialOrder = new SpecialOrderBean();

        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        //初始化统计
        TCAgent.init(this);
    }

    public static BaseApplication getApplication() {
        return mMainThreadContext;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static AsyncHttpClient getHttpCliennt() {
        return mClient;
    }

    public static KJDB getDb() {
        return mDb;
    }

    public static CommonOrderBean getOrderBean() {
        return mOrder;
    }

    public static SpecialOrderBean getSpecialOrderBean() {
        return mSpecialOrder;
    }
}
