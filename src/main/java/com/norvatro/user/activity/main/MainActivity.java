/*
 * MainActivity hosts the app's five-page bottom-tab screen and handles the work that runs at
 * launch or arrives while it is open. initView first requires privacy consent; once consent is
 * given, initAfterPrivacy registers for EventBus events, builds the pager, requests permissions,
 * reads the clipboard, asks for an update check, picks the starting tab from the stored user_id
 * and caches a last known location. The MainPresenter answers through the MainView callbacks here:
 * clipboard links, version data, unread counts and a failed Wx login. A failed Wx login leads to
 * one-key phone binding with JVerificationInterface or to BindPhoneActivity, and then to
 * JMessageClient registration and login, after which MainActivity is started again. openid and
 * unionid are the state the Wx login path shares, while mCurPosition is saved and restored across
 * recreation; EventBus subscribers switch tabs, refresh the unread badge or open WebActivity
 * pages.
 */
package com.norvatro.user.activity.main;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.chat.GoodsEvent;
import com.norvatro.chat.OrderPayEvent;
import com.norvatro.chat.activity.IntoStoreEvent;
import com.norvatro.update.config.UpdateConfiguration;
import com.norvatro.update.listener.OnButtonClickListener;
import com.norvatro.update.listener.OnDownloadListener;
import com.norvatro.update.manager.DownloadManager;
import com.norvatro.user.MyApp;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.activity.login.bind.phone.BindPhoneActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.common.phone.presenter.BindOrLoginPhonePresenter;
import com.norvatro.user.frament.CartFragment;
import com.norvatro.user.frament.HomeFragment;
import com.norvatro.user.frament.MessageFragment;
import com.norvatro.user.frament.MineFragment;
import com.norvatro.user.frament.TTFragment;
import com.norvatro.user.net.event.AllUnReadMsgEvent;
import com.norvatro.user.net.event.MainEvent;
import com.norvatro.user.net.event.WxLoginEvent;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.CopyDataModel;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.model.UpdateModel;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.net.v2.utils.GYNetUtils;
import com.norvatro.user.net.v2.utils.JPushDeleteAliasUtils;
import com.norvatro.user.util.AppUtil;
import com.norvatro.user.util.JpushUtils;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.MapDistanceUtil;
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;
import com.norvatro.user.util.clipboard.ClipBoardUtil;
import com.norvatro.user.widgets.dialog.PrivacyAgainTipDialog;
import com.norvatro.user.widgets.dialog.PrivacyTipDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainView so the presenter can hand back request results, plus the update library's
 * button and download listeners so goUpdate can pass this activity in as both listeners.
 */
public class MainActivity extends MvpActivity<MainPresenter> implements MainView,
        OnButtonClickListener, OnDownloadListener {

    private static final String TAG = "MainActivity";
    /**
     * Holds the DownloadManager instance that goUpdate gets and configures; it stays null until an
     * update reply with data arrives.
     */
    private DownloadManager manager;
    /**
     * The five tab icons are kept in page order 0 to 4. switchTabByPosition and onMainEvent reset
     * all of them to their normal image and then mark a single one as pressed.
     */
    @BindView(R.id.ivHome)
    ImageView ivHome;
    @BindView(R.id.ivMsg)
    ImageView ivMsg;
    @BindView(R.id.ivTtui)
    ImageView ivTtui;
    @BindView(R.id.ivCar)
    ImageView ivCar;
    @BindView(R.id.ivMine)
    ImageView ivMine;
    @BindView(R.id.vp_2)
    ViewPager mViewPager;
    /**
     * Unread badge on the message tab. initAfterPrivacy hides it when no user is stored, and
     * getOrderMreminderBack sets its text, background and visibility.
     */
    @BindView(R.id.tvMsgNum)
    TextView tvMsgNum;
    /**
     * Index (0 to 4) of the selected tab. Only initBottom, switchTabByPosition and
     * onRestoreInstanceState write it, and onSaveInstanceState stores it under "position".
     */
    private int mCurPosition;

    /**
     * Created in initAfterPrivacy, so it is null until privacy consent is given. bindByOneKey uses
     * it, and onDestroy detaches it only when it is non-null.
     */
    private BindOrLoginPhonePresenter mBindPhonePresenter;
    /**
     * Filled from the data of a failed Wx login in loginByWXErrorBack, and null before that. Every
     * phone binding path reads them back, as key_extra_1 and key_extra_2 for BindPhoneActivity or
     * as request fields in bindByOneKey.
     */
    private String openid, unionid;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands in the toast branch.
     */
    private long mExitTime;

    /**
     * Pages in tab order, filled once by initBottom. MyPagerAdapter reads the page count and each
     * page from this list, so its indexes must match the tab indexes used everywhere else.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles matched to mFragments by index. getPageTitle indexes this array directly, so it needs
     * at least as many entries as there are fragments.
     */
    private String[] mTitles = new String[]{"首页", "消息", "堂推", "购物车", "我的"};

    @Override
    protected int getLayoutId() {
        // The layout must contain every view bound with @BindView above and the five click
        // containers listed in onViewClicked.
        return R.layout.activity_main;
    }


    /**
     * 延时检查通知权限
     */
    @Override
    protected void onResume() {
        // Each resume posts a new delayed check, so resuming several times within 3000 ms queues
        // several checks. The no-argument Handler uses the looper of the calling thread, here the
        // main thread.
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNotifySetting();
            }
        }, 3000);
    }

    private void checkNotifySetting() {
        // The check only reads whether notifications are enabled for the app as a whole; it never
        // looks at single channels.
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        boolean isOpened = manager.areNotificationsEnabled();
        LogUtils.e("isOpened", isOpened);
        if (!isOpened) {
            // The preference holds the date, formatted as yyyy-MM-dd, on which the settings screen
            // was last opened. The dialog shows only when notifications are off and that date is
            // not today. If settings were opened earlier today, the stored string equals today's
            // formatted date and no dialog appears until the date changes.
            String preference = SharedPrefsUtils.getStringPreference(this, "areNotificationsEnabled");
            if (TextUtils.isEmpty(preference) || !preference.equals(TimeUtils.date2String(new Date(), "yyyy-MM-dd"))) {
                // Only the OK button has a listener. The date is written in goOpenNotifySetting,
                // so pressing cancel stores nothing and the dialog can show again on the next
                // resume.
                MessageDialog.show(this, "温馨提示", "请打开通知权限，", "确定", "取消")
                        .setCancelable(false)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                goOpenNotifySetting();
                                baseDialog.doDismiss();
                                return true;
                            }
                        });
            }
        }

    }

    private void goOpenNotifySetting() {
        try {
            // The first attempt targets the app notification settings screen. It puts the package
            // name and uid both under the platform extra keys and under the plain "app_package"
            // and "app_uid" keys.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //通知设置页打不开时，改为打开应用详情页
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
        // Runs after either branch. Storing today's date stops checkNotifySetting from showing the
        // dialog again until the next day.
        SharedPrefsUtils.setStringPreference(this, "areNotificationsEnabled", TimeUtils.date2String(new Date(), "yyyy-MM-dd"));
    }


    @Override
    protected void initView() {
        // The consent flag persists, so a returning user goes straight to initialisation without
        // seeing the dialogs.
        if (GYCacheHelper.isPrivacyDialogAgree()) {
            initAfterPrivacy();
            return;
        }
        // 首次启动先征得隐私政策同意，拒绝时再确认一次，两次拒绝则退出
        PrivacyTipDialog.newInstance(new PrivacyTipDialog.SureClickListener() {
            @Override
            public void onAgreeClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                onPrivacyResult(true);
            }
        }, new PrivacyTipDialog.CancelClickListener() {
            @Override
            public void onCancelClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                new PrivacyAgainTipDialog(MainActivity.this).setOnClickListener(new PrivacyAgainTipDialog.OnPrivacyDialogClickListener() {
                    @Override
                    public void onClick(boolean isAgree) {
                        onPrivacyResult(isAgree);
                    }
                }).show();
            }
        }).show(getSupportFragmentManager(), "privacy");
    }

    /**
     * Consent is saved before initAfterPrivacy runs, so later launches skip the dialogs. A refusal
     * finishes the activity before any presenter, EventBus registration or tab setup happens.
     */
    private void onPrivacyResult(boolean isAgree) {
        if (isAgree) {
            GYCacheHelper.savePrivacyDialogAgree();
            initAfterPrivacy();
        } else {
            finish();
        }
    }

    /**
     * Runs at most once per activity instance, either at once or after consent. The tab pager must
     * be set up by initBottom before the user_id branch below, which moves pages and changes icons
     * on it.
     */
    private void initAfterPrivacy() {
        mBindPhonePresenter = new BindOrLoginPhonePresenter(this);
        // Reports the granted consent to MobSDK. Success is only logged, and a failure is ignored.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                Log.d(TAG, "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        // Registration happens only here, so the @Subscribe methods below receive nothing until
        // privacy consent is given.
        EventBus.getDefault().register(this);
        initBottom();

        initPermission();

        getClipboard();

        updateApp();


        // initBottom has already selected the page, but it sets no icon. This branch sets the
        // pressed icon and badge state to match: home with a hidden badge when logged out, tab 2
        // with a visible badge and an unread fetch when logged in.
        String userId = SharedPrefsUtils.getStringPreference(this, "user_id");
        if (TextUtils.isEmpty(userId)) {
            mViewPager.setCurrentItem(0, false);
            ivHome.setImageResource(R.mipmap.home_press);
            tvMsgNum.setVisibility(View.GONE);
        } else {
            tvMsgNum.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(2, false);
            ivTtui.setImageResource(R.mipmap.tangtui_press);
            setUnReadMsg();
        }

        // Only a cached last known location is stored here. Continuous updates start later in
        // initPermission, and only when every requested permission is granted.
        getLocationLL();

    }


    /**
     * Created in initPermission only when all permissions are granted, so it stays null otherwise;
     * onDestroy checks it before calling onDestroy on it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Saves the coordinates as strings under map_latitude and map_longitude, which
     * mLocationListener later compares new fixes against. When no provider has a fix, the stored
     * values stay as they were.
     */
    private void getLocationLL() {
        Location location = getLastKnownLocation();
        if (location != null) {
            SharedPrefsUtils.setStringPreference(this, "map_latitude", "" + location.getLatitude());
            SharedPrefsUtils.setStringPreference(this, "map_longitude", "" + location.getLongitude());
        }
    }

    /**
     * Goes through the enabled providers and keeps the fix with the smallest accuracy radius. For
     * example, a gps fix at 10 m beats a network fix at 40 m. Without either location permission,
     * no provider is queried and null is returned.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

    /**
     * 监听回调
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Null results are ignored. Only fixes with LOCATION_SUCCESS are compared with the
            // stored point; failures are just logged with their code and message.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    double lat = amapLocation.getLatitude();
                    double lon = amapLocation.getLongitude();

                    // With no stored point, the first fix is saved and no coupon request is made.
                    // Otherwise MapDistanceUtil measures from the stored point to this fix. A
                    // value of 30 or more moves the stored point and fetches coupons, and a
                    // smaller value changes nothing. Example: stored A, fix at 12 keeps A; a later
                    // fix at 45 from A replaces A and calls getCoupon.
                    String strLat = SharedPrefsUtils.getStringPreference(MainActivity.this, "map_latitude");
                    String strLon = SharedPrefsUtils.getStringPreference(MainActivity.this, "map_longitude");
                    if (TextUtils.isEmpty(strLat) || TextUtils.isEmpty(strLon)) {
                        SharedPrefsUtils.setStringPreference(MainActivity.this, "map_latitude", "" + lat);
                        SharedPrefsUtils.setStringPreference(MainActivity.this, "map_longitude", "" + lon);

                    } else {
                        String distance = MapDistanceUtil.getDistance(strLat, strLon, lat + "", lon + "");
                        // getDistance returns a String, which must hold an integer for
                        // Integer.parseInt to accept it.
                        int dis = Integer.parseInt(distance);
                        if (dis >= 30) {
                            SharedPrefsUtils.setStringPreference(MainActivity.this, "map_latitude", "" + lat);
                            SharedPrefsUtils.setStringPreference(MainActivity.this, "map_longitude", "" + lon);

                            getCoupon(lat, lon);

                        }
                    }

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Requires mLocationClient to be non-null. initPermission builds it and attaches
     * mLocationListener before calling this, and results then arrive every 5000 ms until onDestroy
     * stops the client.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新。每次定位主动刷新WIFI模块会提升WIFI定位精度，但相应的会多付出一些电量消耗。
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置。设置为true时允许模拟位置，定位结果汇总包含模拟位置Mock信息。模拟位置请参考AMapLocation#isMock()。
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
        mLocationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Asks for the first page of coupons for the stored user at the given coordinates. The
     * presenter performs the request.
     */
    private void getCoupon(double lat, double lng) {
        Map<String, String> data = new HashMap<>();
        data.put("user_id", GYCacheHelper.obtainUserId());
        data.put("lat", lat + "");
        data.put("lng", lng + "");
        data.put("page", "1");
        mvpPresenter.fetchCoupon(data);
    }

    /**
     * Sends the installed version name together with fixed platform and type values. The
     * presenter's reply comes back through updateVersion.
     */
    private void updateApp() {
        HashMap<String, String> params = new HashMap<>();

        params.put("version", AppUtil.getVersionName(this));
        params.put("plat", "android");
        params.put("type", "user");

        mvpPresenter.updateVersion(params);
    }

    /**
     * An upgradeType of 1 makes the update forced, and any other value makes it optional. The
     * configuration sends button clicks and download progress to this activity's listener methods,
     * and download() on the shared DownloadManager starts the process.
     */
    private void goUpdate(UpdateModel.DataBean data) {
        boolean forcedUpgrade;
        if (data.getUpgradeType() == 1) {
            forcedUpgrade = true;
        } else {
            forcedUpgrade = false;
        }
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setForcedUpgrade(forcedUpgrade)
                //设置按钮的点击监听
                .setButtonClickListener(this)
                .setOnDownloadListener(this);
        manager = DownloadManager.getInstance(this);
        manager.setApkName("mtj_shop.apk")
                .setApkUrl(data.getPackageUrl())
                .setSmallIcon(R.mipmap.logo)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(1000)
                .setApkVersionName(data.getPackageTitle())
                .setApkSize("")
                .setApkDescription(data.getPackageRemarks())
                .download();

    }

    /**
     * Only non-empty clipboard text is sent to the presenter under the key "clip". A matching link
     * comes back through clipboardBack.
     */
    private void getClipboard() {
        ClipBoardUtil.getClipBoardText(MainActivity.this, new ClipBoardUtil.Function() {
            @Override
            public void invoke(String text) {
                if (!TextUtils.isEmpty(text)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("clip", text);
                    mvpPresenter.clipboard(params);
                }
            }
        });
    }

    /**
     * Six permissions are requested in a single call. The location client is built only when all
     * six are granted; with a partial grant there are no continuous updates, though
     * getLastKnownLocation still works when either location permission is held.
     */
    private void initPermission() {
        XXPermissions.with(this)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .permission(Permission.READ_PHONE_NUMBERS)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            //初始化定位
                            mLocationClient = new AMapLocationClient(getApplicationContext());
                            //设置定位回调监听
                            mLocationClient.setLocationListener(mLocationListener);
                            setUpMap();
                        }
                    }
                });
    }

    /**
     * Fragments go in at indexes 0 to 4, matching mTitles, onViewClicked and the icon switches. An
     * offscreen limit of 5 keeps every page alive once it has been created.
     */
    private void initBottom() {
        mFragments.add(HomeFragment.getInstance());
        mFragments.add(MessageFragment.getInstance());
        mFragments.add(TTFragment.getInstance());
        mFragments.add(CartFragment.getInstance());
        mFragments.add(MineFragment.getInstance());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mViewPager.setCurrentItem(i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Sets the starting page and mCurPosition from the stored user_id: page 2 when a user is
        // stored, page 0 otherwise.
        String userId = SharedPrefsUtils.getStringPreference(MainActivity.this, "user_id");
        if (TextUtils.isEmpty(userId)) {
            mCurPosition = 0;
            mViewPager.setCurrentItem(0, false);
        } else {
            mCurPosition = 2;
            mViewPager.setCurrentItem(2, false);
        }
        mViewPager.setOffscreenPageLimit(5);
    }

    /**
     * The presenter fetches the per-type reminder counts, and getOrderMreminderBack combines them
     * with the JMessageClient unread count.
     */
    private void setUnReadMsg() {
        mvpPresenter.getOrderMreminder();
    }

    /**
     * Required by OnButtonClickListener. The update dialog's button clicks trigger nothing in this
     * activity.
     */
    @Override
    public void onButtonClick(int id) {

    }

    /**
     * 开始下载
     */
    @Override
    public void start() {

    }

    /**
     * 正在下载
     *
     * @param max      最大值
     * @param progress 当前进度
     */
    @Override
    public void downloading(int max, int progress) {

    }

    /**
     * 下载完成
     *
     * @param apk 最终下载的Apk文件
     */
    @Override
    public void done(File apk) {

    }

    /**
     * 取消下载
     */
    @Override
    public void cancel() {

    }

    /**
     * 下载出现问题
     *
     * @param e 异常
     */
    @Override
    public void error(Exception e) {

    }

    /**
     * Maps each bottom container to its tab index. switchTabByPosition decides whether the page
     * really changes.
     */
    @OnClick({R.id.llHome, R.id.llMsg, R.id.llTtui, R.id.llCar, R.id.llMine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llHome:
                switchTabByPosition(0);
                break;
            case R.id.llMsg:
                switchTabByPosition(1);
                break;
            case R.id.llTtui:
                switchTabByPosition(2);
                break;
            case R.id.llCar:
                switchTabByPosition(3);
                break;
            case R.id.llMine:
                switchTabByPosition(4);
                break;
        }
    }

    /**
     * All five icons are reset first so that only one ends up pressed. Tabs 1 to 4 need a stored
     * user id. Without one, the home icon is pressed, goLoginWithOutDialog is called, and the
     * method returns with the current page and mCurPosition left as they were. Example: a
     * logged-out tap on the cart tab (3) leaves the pager where it was and shows the home icon as
     * pressed.
     */
    private void switchTabByPosition(int position) {
        ivHome.setImageResource(R.mipmap.home_normal);
        ivMsg.setImageResource(R.mipmap.msg_normal);
        ivTtui.setImageResource(R.mipmap.tangtui_normal);
        ivCar.setImageResource(R.mipmap.cart_normal);
        ivMine.setImageResource(R.mipmap.mine_normal);
        String userId = GYCacheHelper.obtainUserId();

        switch (position) {
            case 0:
                mViewPager.setCurrentItem(0, false);
                ivHome.setImageResource(R.mipmap.home_press);
                mCurPosition = 0;
                break;
            case 1:
                if (TextUtils.isEmpty(userId)) {
                    ivHome.setImageResource(R.mipmap.home_press);
                    goLoginWithOutDialog();
                    return;
                }
                mCurPosition = 1;
                mViewPager.setCurrentItem(1, false);
                ivMsg.setImageResource(R.mipmap.msg_press);
                break;
            case 2:
                if (TextUtils.isEmpty(userId)) {
                    ivHome.setImageResource(R.mipmap.home_press);
                    goLoginWithOutDialog();
                    return;
                }
                mCurPosition = 2;
                mViewPager.setCurrentItem(2, false);
                ivTtui.setImageResource(R.mipmap.tangtui_press);
                break;
            case 3:
                if (TextUtils.isEmpty(userId)) {
                    ivHome.setImageResource(R.mipmap.home_press);
                    goLoginWithOutDialog();
                    return;
                }
                mCurPosition = 3;
                mViewPager.setCurrentItem(3, false);
                ivCar.setImageResource(R.mipmap.cart_press);
                break;
            case 4:
                if (TextUtils.isEmpty(userId)) {
                    ivHome.setImageResource(R.mipmap.home_press);
                    goLoginWithOutDialog();
                    return;
                }
                mCurPosition = 4;
                mViewPager.setCurrentItem(4, false);
                ivMine.setImageResource(R.mipmap.mine_press);
                break;
        }
    }

    /**
     * Serves pages straight from mFragments. Because it uses the one-argument FragmentPagerAdapter
     * constructor, page instances are taken from that list by position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the selected tab under "position" so onRestoreInstanceState can select it again.
        if (outState != null) {
            outState.putInt("position", mCurPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // -1 means nothing was saved. Restoring goes through switchTabByPosition, so the
        // logged-out check applies again, even though mCurPosition has already been set to pos.
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt("position", -1);
            if (pos != -1) {
                mCurPosition = pos;
                switchTabByPosition(pos);
            }
        }
    }

    /**
     * Result of a phone bind or login request. Data leads to saving and IM setup in bindSuccess, a
     * reply without data shows its message, and a null model does nothing.
     */
    @Override
    public void onLoginOrBindPhoneV2(BaseBean<BindWxModel> model) {
        if (model != null) {
            if (model.getData() != null) {
                bindSuccess(model.getData());
            } else {
                ToastUtils.showShort(model.getMsg());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses less than 2000 ms apart leave the activity. Example: presses at t and t+1500
        // give 1500 < 2000, so the second one exits. A second press at t+2500 shows the toast
        // again and restarts the window.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed();
        } else {
            mExitTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 获取presenter
     * */
    @Override
    protected MainPresenter createPresenter() {
        // The presenter receives this activity as its MainView, and every MainView callback below
        // comes from it.
        return new MainPresenter(this);
    }

    /**
     * Static, and it uses MyApp.instance, so it can run without an activity. It sets the primary
     * clip to itself and then the text to null, and any exception is swallowed. clipboardBack
     * calls it after a link match has been found.
     */
    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) MyApp.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText(null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void clipboardBack(BaseBean<CopyDataModel> model) {
        // Only a reply with data clears the clipboard and opens the returned url in WebActivity.
        if (model.getData() != null) {
            clearClipboard();

            Bundle bundle = new Bundle();
            bundle.putString(WebActivity.WEB_URL, model.getData().getUrlstr());
            JumpUtils.jumpActivity(MainActivity.this, WebActivity.class, bundle);
        }
    }

    @Override
    public void fetchUserInfoBack(BindWxModel result) {
        // Sets the push alias to the user id before the presenter registers with JPush.
        // onJPushRegisterComplete handles the finish.
        JPushDeleteAliasUtils.create().setJPushAlias(this, result.getId());
        mvpPresenter.registerJPush(result);
    }


    @Override
    public void updateVersion(BaseBean<UpdateModel.DataBean> data) {
        // Version data starts goUpdate. A reply without data shows no update prompt.
        if (data.getData() != null) {
            goUpdate(data.getData());
        }
    }

    @Override
    public void loginByWXErrorBack(BaseBean<LoginSuccessBean> model) {
        // A failed Wx login still carries the openid and unionid, and they are kept in fields for
        // the binding paths. The one-key path is tried only when JVerificationInterface has
        // initialised and reports verification as available; otherwise manual binding opens with
        // both ids.
        LoginSuccessBean loginWxModel = model.getData();
        openid = loginWxModel.getAppopen_id();
        unionid = loginWxModel.getUnionid();
        if (JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(this)) {
            loginAuth();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("key_extra_1", openid);
            bundle.putString("key_extra_2", unionid);
            JumpUtils.jumpActivity(MainActivity.this, BindPhoneActivity.class, bundle);
        }
    }


    /**
     * When data is present, the hits of all types are summed and stored as unread_notice_num. When
     * it is absent, the last stored sum (default 0) is used instead, and it is added to the
     * JMessageClient unread count.
     */
    @Override
    public void getOrderMreminderBack(BaseBean<List<MessageTypeModel>> model) {
        if (model.getData() != null) {
            int unReadNum = 0;
            for (MessageTypeModel messageTypeModel : model.getData()) {
                unReadNum += messageTypeModel.getHits();
            }
            SharedPrefsUtils.setIntegerPreference(this, "unread_notice_num", unReadNum);
        }
        int unReadNum = SharedPrefsUtils.getIntegerPreference(this, "unread_notice_num", 0);

        int allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();

        // A negative IM count hides the badge regardless of the notice count.
        if (allUnReadMsgCount < 0) {
            tvMsgNum.setVisibility(View.GONE);
        } else if (allUnReadMsgCount == 0 && unReadNum == 0) {
            tvMsgNum.setVisibility(View.GONE);
        } else {
            tvMsgNum.setVisibility(View.VISIBLE);
            allUnReadMsgCount += unReadNum;
            String numStr = allUnReadMsgCount + "";
            // Badge shape depends on the combined total: below 10 a circle, 10 to 99 a rectangle,
            // 100 and above a wider rectangle showing "99+". Example: 7 IM plus 5 notices gives 12
            // in a rectangle, and 95 plus 10 gives 105, shown as "99+".
            if (allUnReadMsgCount < 10) {
                tvMsgNum.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_msg_circle));
            } else if (allUnReadMsgCount >= 10 && allUnReadMsgCount < 100) {
                tvMsgNum.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_msg_rectangle));
            } else {
                tvMsgNum.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_msg_rectangle_plus));
                numStr = "99+";
            }
            tvMsgNum.setText(numStr);
        }

    }


    /*
     * jPush注册成功
     * */
    @Override
    public void onJPushRegisterComplete() {
        // Starts MainActivity with NEW_TASK and CLEAR_TOP, which clears the activities above an
        // existing MainActivity in its task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * 登录鉴权，只有在鉴权通过之后，sdk中提供的获取手机号码，一键登录功能才可以使用
     */
    private void loginAuth() {
        // On Android M and later, READ_PHONE_STATE must be granted before authorisation. A grant
        // calls loginAuth again, and that call checks the permission afresh. A denial opens manual
        // binding. Either way this call returns without going on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                XXPermissions.with(this)
                        .permission(Permission.READ_PHONE_STATE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                loginAuth();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Bundle bundle = new Bundle();
                                bundle.putString("key_extra_1", openid);
                                bundle.putString("key_extra_2", unionid);
                                JumpUtils.jumpActivity(MainActivity.this, BindPhoneActivity.class, bundle);
                            }
                        });
                return;
            }
        }

        // Availability is checked again here. This path is also reached from the permission-grant
        // callback, after time may have passed.
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(this);
        if (!verifyEnable) {
            Bundle bundle = new Bundle();
            bundle.putString("key_extra_1", openid);
            bundle.putString("key_extra_2", unionid);
            JumpUtils.jumpActivity(MainActivity.this, BindPhoneActivity.class, bundle);
            return;
        }

        // The custom auth page UI is set and the pre-login cache cleared before loginAuth starts
        // the authorisation page.
        setUIConfig();
        JVerificationInterface.clearPreLoginCache();

        //设置授权按钮事件监听
        JVerificationInterface.loginAuth(this, true,
                new VerifyListener() {
                    @Override
                    public void onResult(final int code, final String content, final String operator) {
                        Log.d(TAG, "[" + code + "]operator=" + operator);
                        // Results are handled on the UI thread, because every branch either starts
                        // an activity or goes on to a presenter request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 6000 passes content to bindByOneKey as the login token.
                                // Code 6002 is only logged and opens nothing. Any other code falls
                                // back to manual binding with openid and unionid.
                                if (code == 6000) {
                                    bindByOneKey(content);
                                    Log.e(TAG, "onResult: loginSuccess");
                                } else if (code == 6002) {
                                    Log.e(TAG, "onResult: loginError");
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_extra_1", openid);
                                    bundle.putString("key_extra_2", unionid);
                                    JumpUtils.jumpActivity(MainActivity.this, BindPhoneActivity.class, bundle);
                                }
                            }
                        });
                    }
                },
                new AuthPageEventListener() {
                    @Override
                    public void onEvent(int cmd, String msg) {
                        Log.d(TAG, "[onEvent]. [" + cmd + "]message=" + msg);
                    }
                }
        );
    }

    /*
     * 一键绑定手机号
     * */
    private void bindByOneKey(String loginToken) {
        // Combines the one-key token with the ids kept from the failed Wx login.
        // mBindPhonePresenter is non-null here because initAfterPrivacy ran before any login could
        // begin.
        Map<String, String> data = new HashMap<>();
        data.put("source", "1");
        data.put("loginToken", loginToken);
        data.put("appopen_id", openid);
        data.put("unionid", unionid);
        mBindPhonePresenter.bindPhoneByOneKey(data);
    }

    /**
     * Saves the user locally and sets the push alias before IM registration. JIMRegister then
     * leads into JIMLogin.
     */
    private void bindSuccess(BindWxModel data) {
        GYCacheHelper.saveUserInfo(data);
        JPushDeleteAliasUtils.create().setJPushAlias(this, data.getId());

        JIMRegister(data);
    }

    /**
     * The IM user name is derived from the user id. A response code of 0 or 898001 continues to
     * JIMLogin, and any other code only shows a toast.
     */
    private void JIMRegister(BindWxModel model) {
        String name = JpushUtils.getJPushName(model.getId());
        JMessageClient.register(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    JIMLogin(model);
                } else if (responseCode == 898001) {
                    JIMLogin(model);
                } else {
                    ToastUtils.showShort("IM注册失败!");
                }
            }
        });
    }

    /**
     * Logs in with the same name that JIMRegister derives from the user id. Only code 0 goes on to
     * update the profile and restart MainActivity.
     */
    private void JIMLogin(BindWxModel model) {
        String name = JpushUtils.getJPushName(model.getId());
        JMessageClient.login(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    UserInfo myInfo = JMessageClient.getMyInfo();

                    // An empty nickname is replaced with the mobile number passed through
                    // NumberUtil.hideData with arguments 3 and 4. The head image is stored in the
                    // address field only when it is non-empty. Both updateMyInfo calls run
                    // independently, and their results are ignored.
                    if (TextUtils.isEmpty(model.getNickName())) {
                        myInfo.setNickname(NumberUtil.hideData(model.getMobile(), 3, 4));
                    } else {
                        myInfo.setNickname(model.getNickName());
                    }

                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                        }
                    });
                    if (!TextUtils.isEmpty(model.getHeadimg())) {
                        myInfo.setAddress(model.getHeadimg());
                    }

                    JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                        }
                    });

                    // Mirrors GYNetUtils.isTestEnvironment() into the DEBUG preference before the
                    // restart.
                    Boolean isTestEnvironment = false;
                    if (GYNetUtils.isTestEnvironment()) {
                        isTestEnvironment = true;
                    }

                    SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "DEBUG", isTestEnvironment);

                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("IM登录失败");
                }
            }
        });
    }

    /**
     * 设置授权界面UI
     */
    private void setUIConfig() {
        // Both the portrait and the landscape configs are rebuilt on every call and handed over
        // together, so each orientation shows its own layout.
        JVerifyUIConfig portrait = getFullScreenPortraitConfig();
        JVerifyUIConfig landscape = getFullScreenLandscapeConfig();
        JVerificationInterface.setCustomUIWithConfig(portrait, landscape);
    }


    /**
     * 获取全屏弹窗竖屏授权页面配置
     */
    private JVerifyUIConfig getFullScreenPortraitConfig() {

        // Portrait page: logo, number field, login button image and privacy line, with the two
        // agreements linked to the urls from AppUtil.obtainYHXY and AppUtil.obtainYSZC.
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();

        //设置logo
        uiConfigBuilder.setSloganOffsetY(150);
        uiConfigBuilder.setSloganTextColor(0xFFD0D0D9);
        uiConfigBuilder.setLogoOffsetY(53);
        uiConfigBuilder.setLogoWidth(100);
        //设置号码栏
        uiConfigBuilder.setNumFieldOffsetY(175);
        uiConfigBuilder.setNumberSize(26);

        uiConfigBuilder.setPrivacyState(false);


        uiConfigBuilder.setLogoImgPath("icon_bind_phone");
        uiConfigBuilder.setNavTransparent(true);
        uiConfigBuilder.setNavReturnImgPath("icon_one_key_close");
        //设置登录按钮文字
        uiConfigBuilder.setNumberColor(0xFF323233);
        uiConfigBuilder.setLogBtnTextColor(0xFFFFDA3A);
        uiConfigBuilder.setLogBtnTextSize(26);
        uiConfigBuilder.setLogBtnText("");
        uiConfigBuilder.setLogBtnOffsetY(245);
        uiConfigBuilder.setLogBtnImgPath("icon_onekey_login");
        uiConfigBuilder.setLogBtnWidth(300);
        uiConfigBuilder.setLogBtnHeight(40);

        //设置隐私条款
        uiConfigBuilder.setAppPrivacyColor(0xFF7D7E80, 0xFFFFDB33);
        uiConfigBuilder.setPrivacyWithBookTitleMark(true);
        uiConfigBuilder.setPrivacyText("阅读并同意", "", "", "");
        uiConfigBuilder.setAppPrivacyOne("《用户协议》",AppUtil.obtainYHXY());
        uiConfigBuilder.setAppPrivacyTwo("《隐私保护政策》",AppUtil.obtainYSZC());

        uiConfigBuilder.setPrivacyOffsetY(15);
        uiConfigBuilder.setCheckedImgPath("icon_one_key_select");
        uiConfigBuilder.setUncheckedImgPath("icon_one_key_unselect");
        uiConfigBuilder.setPrivacyCheckboxHidden(false);

        uiConfigBuilder.setPrivacyTextWidth(280);
        uiConfigBuilder.setPrivacyTextCenterGravity(false);
        uiConfigBuilder.setPrivacyTextSize(12);

        // 添加自定义控件
        RelativeLayout.LayoutParams layoutParamPhoneLogin = new RelativeLayout.LayoutParams(dp2Pix(this, 300), dp2Pix(this, 40));
        layoutParamPhoneLogin.setMargins(0, dp2Pix(this, 290), 0, 0);
        layoutParamPhoneLogin.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamPhoneLogin.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ImageView tvPhoneLogin = new ImageView(this);
        tvPhoneLogin.setImageResource(R.drawable.icon_bind_phone_other);
        tvPhoneLogin.setLayoutParams(layoutParamPhoneLogin);
        uiConfigBuilder.addCustomView(tvPhoneLogin, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key_extra_1", openid);
                bundle.putString("key_extra_2", unionid);
                JumpUtils.jumpActivity(MainActivity.this, BindPhoneActivity.class, bundle);
            }
        });

        return uiConfigBuilder.build();
    }

    /**
     * 获取全屏弹窗横屏屏授权页面配置
     */
    private JVerifyUIConfig getFullScreenLandscapeConfig() {

        // Landscape page: it hides the status bar, uses its own image resources and text, and
        // hides the privacy checkbox, unlike the portrait config.
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();

        uiConfigBuilder.setStatusBarHidden(true);

        uiConfigBuilder.setSloganTextColor(0xFFD0D0D9);
        uiConfigBuilder.setSloganOffsetY(145);
        uiConfigBuilder.setLogoOffsetY(20);

        uiConfigBuilder.setNumFieldOffsetY(110);

        uiConfigBuilder.setPrivacyState(false);

        uiConfigBuilder.setLogoImgPath("jverification_demo_ic_icon");
        uiConfigBuilder.setNavTransparent(true);
        uiConfigBuilder.setNavReturnImgPath("jverification_demo_btn_back");
        uiConfigBuilder.setCheckedImgPath("jverification_demo_cb_chosen");
        uiConfigBuilder.setUncheckedImgPath("jverification_demo_cb_unchosen");

        uiConfigBuilder.setNumberColor(0xFF222328);

        uiConfigBuilder.setLogBtnImgPath("jverification_demo_selector_btn_main");
        uiConfigBuilder.setLogBtnTextColor(0xFFFFFFFF);
        uiConfigBuilder.setLogBtnText("一键登录");
        uiConfigBuilder.setLogBtnOffsetY(175);
        uiConfigBuilder.setLogBtnWidth(300);
        uiConfigBuilder.setLogBtnHeight(45);

        uiConfigBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        uiConfigBuilder.setPrivacyText("登录即同意《", "", "", "》并授权极光认证Demo获取本机号码");
        uiConfigBuilder.setPrivacyCheckboxHidden(true);
        uiConfigBuilder.setPrivacyTextCenterGravity(true);
        uiConfigBuilder.setPrivacyTextSize(12);
        uiConfigBuilder.setPrivacyOffsetY(18);

        RelativeLayout.LayoutParams layoutParamPhoneLogin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamPhoneLogin.setMargins(0, dp2Pix(this, 15), dp2Pix(this, 15), 0);
        layoutParamPhoneLogin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamPhoneLogin.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ImageView tvPhoneLogin = new ImageView(this);
        tvPhoneLogin.setImageResource(R.drawable.icon_onekey_login_phone);
        tvPhoneLogin.setLayoutParams(layoutParamPhoneLogin);
        // The nav image opens nothing, because its click callback is empty.
        uiConfigBuilder.addNavControlView(tvPhoneLogin, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });

        LinearLayout layoutLoginGroup = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutLoginGroupParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutLoginGroupParam.setMargins(0, dp2Pix(this, 235), 0, 0);
        layoutLoginGroupParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutLoginGroupParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutLoginGroupParam.setLayoutDirection(LinearLayout.HORIZONTAL);
        layoutLoginGroup.setLayoutParams(layoutLoginGroupParam);


        ImageView btnWechat = new ImageView(this);
        // This button only writes a log line when tapped.
        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "click wechat");
            }
        });
        btnWechat.setImageResource(R.drawable.icon_one_key_wx);
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are passed as raw pixels, not through dp2Pix like the other offsets here.
        btnParam.setMargins(25, 0, 25, 0);
        layoutLoginGroup.addView(btnWechat, btnParam);

        uiConfigBuilder.addCustomView(layoutLoginGroup, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });

        return uiConfigBuilder.build();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, stops the location client if one was created and detaches the
        // bind presenter if it exists.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mBindPhonePresenter != null) {
            mBindPhonePresenter.detachView();
        }
    }

    /**
     * Any unread-count event triggers a fresh reminder fetch, which ends in getOrderMreminderBack
     * updating the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllUnReadMsgEvent(AllUnReadMsgEvent event) {
        setUnReadMsg();
    }

    /*
     * 主页切换
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainEvent event) {
        // Switches page and icon for positions 0 to 4 without the login check and without updating
        // mCurPosition. Any other position leaves every icon normal and the page unchanged.
        ivHome.setImageResource(R.mipmap.home_normal);
        ivMsg.setImageResource(R.mipmap.msg_normal);
        ivTtui.setImageResource(R.mipmap.tangtui_normal);
        ivCar.setImageResource(R.mipmap.cart_normal);
        ivMine.setImageResource(R.mipmap.mine_normal);

        int position = event.getPosition();
        switch (position) {
            case 0:
                mViewPager.setCurrentItem(0, false);
                ivHome.setImageResource(R.mipmap.home_press);
                break;
            case 1:
                mViewPager.setCurrentItem(1, false);
                ivMsg.setImageResource(R.mipmap.msg_press);
                break;
            case 2:
                mViewPager.setCurrentItem(2, false);
                ivTtui.setImageResource(R.mipmap.tangtui_press);
                break;
            case 3:
                mViewPager.setCurrentItem(3, false);
                ivCar.setImageResource(R.mipmap.cart_press);
                break;
            case 4:
                mViewPager.setCurrentItem(4, false);
                ivMine.setImageResource(R.mipmap.mine_press);
                break;
        }
    }

    /*
     * 消息列表处理，商品链接，跳转webView处理
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsEvent(GoodsEvent event) {
        // The event's url is appended to a fixed base address and opened in WebActivity.
        Bundle bundle = new Bundle();
        bundle.putString(WebActivity.WEB_URL, "http://mall.example/" + event.getUrl());
        JumpUtils.jumpActivity(this, WebActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPayEvent(OrderPayEvent event) {
        // The pay url from the event is opened in WebActivity exactly as given.
        Bundle bundle = new Bundle();
        bundle.putString(WebActivity.WEB_URL, event.getUrl());
        JumpUtils.jumpActivity(this, WebActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intoStoreEvent(IntoStoreEvent event) {
        Bundle bundle = new Bundle();
        // Builds the store page address from the stored user_id and the event's store id; every
        // other query parameter is fixed.
        String url = "http://mall.example/api/buyer/homesj.html?uid=" + SharedPrefsUtils.getStringPreference(this, "user_id")+"&notgz=1&store_id="+event.getStoreId()+"&exchange_store_id=&exchange_id=&goods_id=&huhs=0&fh=2&qb=1&notgz=1";
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(this, WebActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLoginEvent(WxLoginEvent event) {
        loginByWx(event);
    }

    private void loginByWx(WxLoginEvent event) {
        Map<String, String> data = new HashMap<>();
        data.put("code", event.getCode());
        mvpPresenter.app_wxlogin(data);
    }

}
