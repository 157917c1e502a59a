/*
 * Shows a list of trial-play app ads handed in through the launching Intent and lets the user
 * download, install and launch one to earn a reward. In onCreate, receiveMessage must run before
 * init, because init filters and binds the list that receiveMessage reads. Tapping an item opens
 * showTipDialog. Its button either launches an installed app through startService, which binds
 * MyAppService to time the play, or starts a download through beginDown and DownLoadRunnable,
 * which polls DownloadManager and posts progress to mUpdateUIHandler. Play counts are kept per
 * package in PrefStore as a date string followed by "num=" and a count. The dialog, the download
 * thread and the install receiver all share mutable fields such as mPkgName, downloadUrl and
 * isDowning.
 */
package com.tencent.tmsecure.dksdk.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.StyleAdEntityList;
import com.tencent.tmsecure.dksdk.R;
import com.tencent.tmsecure.dksdk.listener.TrialPlayListenerManage;
import com.tencent.tmsecure.dksdk.util.CustomDialog;
import com.tencent.tmsecure.dksdk.util.DataUtils;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;
import app.ad.ApkDownloader;
import app.ad.AppInfoUtil;
import app.ad.Md5Util;
import com.tencent.tmsecure.dksdk.util.GameTimeListener;
import com.tencent.tmsecure.dksdk.util.GlideLoadUtils;
import com.tencent.tmsecure.dksdk.util.MyAppService;
import com.tencent.tmsecure.dksdk.util.ReportListenerManage;
import com.tencent.tmsecure.dksdk.util.ServiceReceiverListener;
import app.ad.PrefStore;
import com.tencent.tmsecure.dksdk.util.SystemTool;
import com.tencent.tmsecure.dksdk.util.ToolUtil;
import com.tmsdk.module.ad.StyleAdEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NewGameActivity extends Activity {
    private static final String TAG = "NewGameActivity -->";
    private ListView mNewGame_listView;
    /**
     * ad
     */
    private NewGameListAdapter newGameListAdapter;
    /**
     * ad
     */
    private ArrayList<StyleAdEntityList> styleAdEntityList;
    /**
     * setInfo
     */
    private SetInfo setInfo;
    /**
     * coinNum, coinName and time are filled by receiveMessage from SetInfo. time is the trial
     * length in seconds: it is shown in the dialog and passed to the adapter and MyAppService.
     */
    private String coinNum;
    private String coinName;
    private int time;
    /**
     * Set when the binding connects and cleared when it disconnects.
     */
    private MyAppService appService;

    private TextView mMsgTxDownload;
    private ImageView mImgDownload;
    private TextView mTxDownload;
    private RelativeLayout btn_new_game_down;
    private ProgressBar progressBar;
    /**
     * downloadUrl and mPkgName belong to whichever item's dialog was opened last. beginDown, the
     * download thread, the install receiver and the service connection read them when they run,
     * not when they are created.
     */
    private String downloadUrl;

    private String mPkgName;
    /**
     * Time of the last accepted download tap, used for the 2000 ms debounce in the dialog button.
     */
    private long mExitTime;
    /**
     * Set true by the download thread when it enqueues. Set false on success, failure, a vanished
     * download record or an exception. While true, the dialog refuses to start another download.
     */
    private boolean isDowning = false;
    private TextView mCoinNum;
    private int mDisplayNum;//当前应用的试玩次数
    /**
     * Set by showTipDialog. init reports it through ReportListenerManage.onShow before any dialog
     * has opened, so that report sends the default 0.
     */
    private int currentPosition;//当前位置
    /**
     * A new, empty instance made in onCreate. It is handed to DownLoadRunnable and listenerInstall
     * and sent as the obj of handler messages, and handleMessage never reads that obj.
     */
    private StyleAdEntityList mStyleAdEntityList;
    private static final int REQUESTCODE_USAGE = 1232;//查看使用情况列表Activity


    /**
     * At most one install receiver is live. listenerInstall replaces it, and it is unregistered
     * when it fires and in onDestroy. It is null until the first install.
     */
    private BroadcastReceiver installBroadcastReceiver;
    private String mSpTime, mSpPkg;
    /**
     * True only between onServiceConnected and an explicit unbind. Both unbind sites check it so
     * that unbindService is not called twice on the same connection, which the platform rejects
     * with an exception.
     */
    private boolean isConnected;
    private final static int REQUESTCODE_OVER = 1234;


    /**
     * When the bind completes, this callback starts MyAppService's timer with the current time and
     * mPkgName. mPkgName is always set by then, because startService is reached only from the
     * dialog button.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            appService = ((MyAppService.MyAppBinder) service).getService();
            isConnected = true;
            //调用方法开启定时器
            appService.showMyInfo(time, mPkgName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference; isConnected is left as it was.
            appService = null;
        }
    };

    /**
     * Recreated by every showTipDialog call and null until the first dialog opens. The download
     * thread and the install receiver post their UI updates here.
     */
    Handler mUpdateUIHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);
        mStyleAdEntityList = new StyleAdEntityList();
        // Must precede init, which reads styleAdEntityList, time and the coin fields that this
        // call fills.
        receiveMessage();
        init();
    }

    private void init() {
        mNewGame_listView = findViewById(R.id.newgame_lv);
        if (TextUtils.isEmpty(styleAdEntityList.toString())) {
            return;
        }
        //已试玩3次的应用从列表中移除，记录格式 num=n
        String nowString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // Drops every app whose stored record shows exactly 3 plays. A record has the form
        // "<date>num=<count>", so "…num=3" gives "num=3" from the indexOf substring and then 3
        // after skipping 4 characters.
        for (int i = 0; i < styleAdEntityList.size(); i++) {
            String pkgName = styleAdEntityList.get(i).getmPkgName();
            String string = PrefStore.getInstance(getApplicationContext()).getString(pkgName);
            if (!TextUtils.isEmpty(string) && string.length() > 0) {
                String mStringNumber = string.substring(string.indexOf("num="));
                int mNumber = Integer.valueOf(mStringNumber.substring(4));
                if (mNumber == 3) {
                    Log.e(TAG, "消除" + pkgName + "--时间" + nowString + " --mNumber" + mNumber);
                    // Removes every entry with that package, not just the one at i, so duplicate
                    // entries disappear together.
                    for (Iterator<StyleAdEntityList> it = styleAdEntityList.iterator(); it.hasNext(); ) {
                        if (pkgName.equals(it.next().getmPkgName())) {
                            it.remove();
                        }
                    }
                    // Stepping i back makes the loop re-examine the element that shifted into slot
                    // i. For example, with [A, B, C] and A at 3 plays, A is removed, i goes from 0
                    // to -1 and back to 0, and B is checked next.
                    i--;//移除后下一个应用移到当前位置
                }
            }
        }

        newGameListAdapter = new NewGameListAdapter(NewGameActivity.this, time, R.layout.list_new_game_layout, styleAdEntityList, coinNum, coinName);
        //开发者主动上报
        ReportListenerManage.getInstance().onShow(currentPosition);
        DownloadListenerManage.getInstance().onShow("app","APP");

        mNewGame_listView.setAdapter(newGameListAdapter);
        // The dialog gets the same filtered list the adapter shows, so the clicked position
        // indexes the right entry.
        newGameListAdapter.setOnItemOnClickListenter(new NewGameListAdapter.OnItemOnClickListenter() {
            @Override
            public void OnClickListenters(int position) {
                showTipDialog(NewGameActivity.this, position, styleAdEntityList);
            }
        });

        ImageView iv_press_back = findViewById(R.id.ac_iv_press_back);
        iv_press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGameActivity.this.finish();
            }
        });


        //解绑监听
        ServiceReceiverListener.getInstance().setListener(new ServiceReceiverListener.SerVicesListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void listener(boolean mRunTime) {
                if (mRunTime) {
                    String packageName = getForegroundApp(NewGameActivity.this);
                    if ("com.tencent.mobileqq".equals(packageName) || "com.tencent.mm".equals(packageName)) {
                        return;
                    }
                    if (isConnected && conn != null) {
                        unbindService(conn);
                        //置空
                        isConnected = false;
                    }
                }
            }
        });
    }

    /**
     * 接收消息
     */
    private void receiveMessage() {
        // Any failure, such as a wrong extra type, is swallowed. The fields then keep their
        // defaults: time 0, a null list and null coin strings.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    setInfo = (SetInfo) bundle.getSerializable("setInfo"); //ad info 类
                    styleAdEntityList = (ArrayList<StyleAdEntityList>) bundle.getSerializable("list"); //ad list
                    if (null != setInfo) {
                        time = setInfo.getPlayTime(); //试玩时长
                        // getPoint is turned into a string here, so a reward of 0 becomes "0",
                        // which showTipDialog tests to hide the reward label.
                        coinNum = setInfo.getPoint() + "";  //金币或者星星数量
                        coinName = setInfo.getCreditName(); //金币或者星星名称

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the reward dialog for one list item. Each call rebinds the shared view fields,
     * mUpdateUIHandler, mPkgName and downloadUrl to this item. As a result, a download still
     * running from an earlier dialog posts its progress to the newest dialog's views.
     */
    public void showTipDialog(final Context mContext, final int position, final List<StyleAdEntityList> list) {
        final CustomDialog dialog = new CustomDialog(mContext, false);
        View layout = View.inflate(mContext, R.layout.dialog_new_game_layout, null);
        currentPosition = position;
        mCoinNum = layout.findViewById(R.id.new_game_gold);
        mImgDownload = layout.findViewById(R.id.down_icon_img);
        mMsgTxDownload = layout.findViewById(R.id.down_msg_tx);
        mTxDownload = layout.findViewById(R.id.tx_down);
        btn_new_game_down = layout.findViewById(R.id.btn_new_game_down);
        progressBar = layout.findViewById(R.id.progress_bar);
        // Runs on the main looper, so messages from the download thread and the install receiver
        // are handled on the UI thread where views may be touched. 102 shows the bar with the
        // percentage in arg1, 103 restores the button after a finished download, and 104 re-checks
        // whether mPkgName is installed after an install broadcast.
        mUpdateUIHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 102) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);
                    btn_new_game_down.setVisibility(View.GONE);
                    mTxDownload.setVisibility(View.VISIBLE);
                } else if (msg.what == 103) {
                    progressBar.setVisibility(View.GONE);
                    mTxDownload.setVisibility(View.GONE);
                    btn_new_game_down.setVisibility(View.VISIBLE);
                } else if (msg.what == 104) {
                    boolean pkgInstalled = AppInfoUtil.isAppInstalled(mContext, mPkgName);
                    Log.e(TAG, "coinNum  mPkgName -->" + mPkgName);
                    Log.e(TAG, "coinNum  isInstall -->" + pkgInstalled);
                    if (pkgInstalled) {
                        mImgDownload.setVisibility(View.GONE);
                        mMsgTxDownload.setText("  点击试玩");
                    } else {
                        mImgDownload.setVisibility(View.VISIBLE);
                        mMsgTxDownload.setText("下载领取奖励");
                    }
                }
            }
        };
        Log.e(TAG, "coinNum  -->" + coinNum);
        // A reward of "0" hides the label but keeps its space, because INVISIBLE is used rather
        // than GONE.
        if (coinNum.equals("0")) {
            mCoinNum.setVisibility(View.INVISIBLE);
        } else {
            mCoinNum.setVisibility(View.VISIBLE);
            mCoinNum.setText("+" + coinNum + coinName);
        }
        downloadUrl = list.get(position).getmDownloadUrl();
        mPkgName = list.get(position).getmPkgName();
        // The initial label depends on whether the target app is already installed: a play prompt,
        // or a download prompt with its icon.
        if (AppInfoUtil.isAppInstalled(mContext, mPkgName)) {
            mImgDownload.setVisibility(View.GONE);
            mMsgTxDownload.setText("  点击试玩");
        } else {
            mImgDownload.setVisibility(View.VISIBLE);
            mMsgTxDownload.setText("下载领取奖励");
        }
        btn_new_game_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field list, which is the same object passed in as list from init.
                String packageName = styleAdEntityList.get(position).getmPkgName();
                String mStringNum = PrefStore.getInstance(mContext).getString(packageName);
                // No stored record means this is the first play. An installed app is launched;
                // otherwise a download starts, subject to the debounce.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mStringNum)) {
                    if (AppInfoUtil.isAppInstalled(mContext, packageName)) {
                        startService();
                    } else {
                        // A tap within 2000 ms of the last accepted one, or any tap while
                        // isDowning is true, only shows the downloading toast. For example, taps
                        // at t and t+1500 ms start a single download.
                        if (System.currentTimeMillis() - mExitTime > 2000 && !isDowning) {
                            mExitTime = System.currentTimeMillis();
                            // API 23 and above need runtime permissions before downloading, so the
                            // request goes through checkAndRequestPermission first.
                            if (Build.VERSION.SDK_INT >= 23) {
                                checkAndRequestPermission();
                            } else {
                                beginDown();
                            }
                        } else {
                            Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //监听试玩时长回调
                    GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
                        @Override
                        public void listener(int mRunTime) {
                            Log.i(TAG, "回调time -->" + mRunTime);
                            try {
                                String mPkg = styleAdEntityList.get(position).getmPkgName();
                                mDisplayNum = 1;//首次试玩
                                TrialPlayListenerManage.getInstance().onAwakened(mDisplayNum);
                                // The stored format is the date string followed by "num=" and the
                                // count. init and this click handler parse it back.
                                PrefStore.getInstance(mContext).putString(mPkg, DataUtils.getDateToString(System.currentTimeMillis()) + "num=" + mDisplayNum);
                                Log.e(TAG, "mDisplayNum -->" + mDisplayNum + "--  pkg" + mPkg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        //记录中的日期部分
                        String nowString = mStringNum.substring(0, mStringNum.indexOf("num="));
                        Log.e(TAG, "nowString -->" + nowString);
                        Log.e(TAG, "IsYesterday -->" + DataUtils.IsYesterday(nowString));
                        StyleAdEntity moneyAdEntity = toMyAdEntity(styleAdEntityList.get(position));
                        // Another play is allowed only when DataUtils.IsYesterday accepts the
                        // stored date. In every other case the tap ends here after a toast and an
                        // onAwakened report. For example, a record with count 2 that IsYesterday
                        // rejects shows the first toast, because 2 < 4.
                        if (!DataUtils.IsYesterday(nowString)) {
                            //试玩次数
                            String mStringNumber = mStringNum.substring(mStringNum.indexOf("num="));
                            int mNumber = Integer.valueOf(mStringNumber.substring(4));
                            Log.e(TAG, "mStringNumber -->" + mStringNumber);
                            if (mNumber < 4) {
                                Toast.makeText(mContext, "今日已试玩，请明日继续", Toast.LENGTH_SHORT).show();
                                ReportListenerManage.getInstance().onAwakened(moneyAdEntity,packageName);
                                return;
                            } else if (mNumber > 3) {
                                Toast.makeText(mContext, "已试玩3次", Toast.LENGTH_SHORT).show();
                                ReportListenerManage.getInstance().onAwakened(moneyAdEntity,packageName);
                                return;
                            }else if (mNumber > 7) {
                                Toast.makeText(mContext, "已试玩7次", Toast.LENGTH_SHORT).show();
                                ReportListenerManage.getInstance().onAwakened(moneyAdEntity,packageName);
                                return;
                            }
                            return;
                        }

                        //判断是否安装
                        if (AppInfoUtil.isAppInstalled(mContext, packageName)) {
                            startService();
                        } else {
                            if (System.currentTimeMillis() - mExitTime > 2000 && !isDowning) {
                                mExitTime = System.currentTimeMillis();
                                if (Build.VERSION.SDK_INT >= 23) {
                                    checkAndRequestPermission();
                                } else {
                                    beginDown();
                                }
                            } else {
                                Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
                            }
                        }
                        //监听试玩时长回调
                        GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
                            @Override
                            public void listener(int mRunTime) {
                                Log.i(TAG, "回调time -->" + mRunTime);
                                try {
                                    String mPkg = styleAdEntityList.get(position).getmPkgName();
                                    mDisplayNum = Integer.valueOf(mStringNum.substring(mStringNum.indexOf("num=") + 4));//接着昨天的次数
                                    mDisplayNum++;
                                    TrialPlayListenerManage.getInstance().onAwakened(mDisplayNum);
                                    PrefStore.getInstance(mContext).putString(mPkg, DataUtils.getDateToString(System.currentTimeMillis()) + "num=" + mDisplayNum);
                                    Log.e(TAG, "mDisplayNum -->" + mDisplayNum + "--  pkg" + mPkg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        TextView mainTitle = layout.findViewById(R.id.new_game_title);
        mainTitle.setText(list.get(position).getmMainTitle());
        TextView msgOne = layout.findViewById(R.id.lt_msg_new_game_one);
        // Html.fromHtml lets only the step number be coloured, with the subtitle inserted inline.
        msgOne.setText(Html.fromHtml("<font color='#FF5657'>1.</font>下载并安装【" + list.get(position).getmSubTitle() + "】"));
        TextView msgTwo = layout.findViewById(R.id.lt_msg_new_game_two);
        msgTwo.setText(Html.fromHtml("<font color='#FF5657'>2.</font>打开【" + list.get(position).getmSubTitle() + "】,注册登录"));
        TextView msgThree = layout.findViewById(R.id.lt_msg_new_game_three);
        msgThree.setText(Html.fromHtml("<font color='#FF5657'>3.</font>试玩体验" + time + "秒,即可得到奖励"));
        ImageView mIcon = layout.findViewById(R.id.item_new_game_icon);
        GlideLoadUtils.getInstance().glideLoad(NewGameActivity.this, list.get(position).getmIconUrl(), mIcon);
        ImageView closeImg = layout.findViewById(R.id.dk_dislike_icon);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returns false in both branches, leaving every key event unconsumed so the dialog's
        // default handling applies.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return false;//默认返回 false
                return false;
            }
        });
        // Only the close icon dismisses the dialog; touches outside do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(layout);
        dialog.show();
    }

    /**
     * On API 21 and above, when SystemTool reports that usage access is missing, this method opens
     * the usage-access settings instead. It returns without binding or launching, so nothing is
     * timed on that path.
     */
    private void startService() {
        //未授予使用情况访问权限时先跳转授权页面
        if (Build.VERSION.SDK_INT >= 21 && !(SystemTool.getUsageStatsList(this)) && SystemTool.isNoOption(this)) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            ToolUtil.toastView(this, R.drawable.money, "请授权" + AppInfoUtil.getAppName(this) + "权限，以便获得奖励");
            startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUESTCODE_USAGE);
            return;
        }
        Intent it = new Intent(this, MyAppService.class);
        it.putExtra("time", time);
        // The bind is asynchronous. The timer starts in conn.onServiceConnected, not here.
        bindService(it, conn, BIND_AUTO_CREATE);


        // Launches the target app right after requesting the bind. The play time is measured while
        // the user is in that app.
        startActivity(this.getPackageManager().getLaunchIntentForPackage(mPkgName));
    }

    //6.0动态申请权限
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        //检查下载所需权限android.permission.WRITE_EXTERNAL_STORAGE
        if (!(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //检查所需的android.permission.READ_PHONE_STATE权限
        if (!(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) {
            beginDown();
        } else {
            //请求权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //所需权限都已授予时开始下载
        if (requestCode == 1024 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            beginDown();
        }
    }

    /**
     * The APK name is the MD5 of the URL plus ".apk" in external Download, so the same URL always
     * maps to the same file. If that file already exists, it goes straight to the installer and an
     * install listener, skipping the download and the click reports.
     */
    public void beginDown() {

        String apkName = Md5Util.md5(downloadUrl) + ".apk";
        Log.e(TAG, "downloadUrl-->" + downloadUrl);
        Log.e(TAG, "apkName-->" + apkName);
        String ApkInstallPath = Environment.getExternalStorageDirectory() + "/Download/" + apkName;
        Log.e(TAG, "ApkInstallPath-->" + ApkInstallPath);
        boolean exists = ToolUtil.fileIsExists(ApkInstallPath);
        if (exists) {
            ApkDownloader.installApk(NewGameActivity.this, Uri.parse(ApkInstallPath));
            listenerInstall(mStyleAdEntityList);
            return;
        }

        // When the system download manager is disabled, the user is sent to its app details page
        // instead of downloading.
        if (ToolUtil.checkDownloadManagerEnable(this)) {
            // The polling in DownLoadRunnable blocks and sleeps, so it runs on its own thread.
            new Thread(new DownLoadRunnable(this, mStyleAdEntityList)).start();
            Toast.makeText(this, "已加入下载队列", Toast.LENGTH_SHORT).show();
            //通知开发者回调开始下载
            DownloadListenerManage.getInstance().onAdClick(mPkgName,"plaque");
            Log.e(TAG, "onAdClick-->" + mPkgName);
            ReportListenerManage.getInstance().onAdClick(mPkgName);
        } else {
            Toast.makeText(this, "下载管理器被关闭，请打开", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", "com.android.providers.downloads", null));
            startActivity(intent);
        }
    }

    /**
     * Swallows the failure from unregistering a null or already-unregistered receiver. This lets
     * listenerInstall and onDestroy call it without knowing whether a receiver is live.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable throwable) {
            //如果根本没注冊的话会挂掉
        }
    }

    /**
     * Returns null instead of throwing when registration fails.
     */
    @Override
    public Intent registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable throwable) {
            //如果同一个实例注册2次会挂掉
        }
        return null;
    }

    /**
     * Registers a one-shot receiver for package add and replace broadcasts. The filter names no
     * package, so any installation fires it. Handler message 104 then checks mPkgName itself.
     */
    private void listenerInstall(final StyleAdEntityList adEntity) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // Clears any earlier receiver first so that only one stays registered; on the first call
        // it is null, which the override tolerates.
        unregisterReceiver(installBroadcastReceiver);//注销上一次的安装监听
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Unregisters itself so that it reacts to a single broadcast.
                unregisterReceiver(installBroadcastReceiver);

                //回调安装结果 主线程
                Message message = mUpdateUIHandler.obtainMessage(104, 0, 0, mStyleAdEntityList);
                mUpdateUIHandler.sendMessage(message);

                DownloadListenerManage.getInstance().onInstalled(mPkgName, "plaque");
                Log.e(TAG, "onInstalled-->" + mPkgName);

                ReportListenerManage.getInstance().onInstalled(mPkgName);
            }
        };
        registerReceiver(installBroadcastReceiver, filter);
    }


    /**
     * Reads downloadUrl, mPkgName, isDowning and mUpdateUIHandler from the activity at run time. A
     * later dialog that changes them affects a download already running.
     */
    public class DownLoadRunnable implements Runnable {

        private Context mContext;
        private StyleAdEntityList mAdEntity;

        public DownLoadRunnable(Context context, StyleAdEntityList myAdEntity) {
            mContext = context;
            mAdEntity = myAdEntity;
        }

        @Override
        public void run() {
            startDownload();
        }

        /**
         * Enqueues the request and then polls on the same thread. The id is returned only after
         * polling ends.
         */
        private long startDownload() {
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(DOWNLOAD_SERVICE);
            isDowning = true;
            ReportListenerManage.getInstance().onDown(mPkgName);
            long id = downloadManager.enqueue(CreateRequest(downloadUrl));
            queryDownloadProgress(id, downloadManager);
            return id;
        }

        /**
         * Queries the one download every 200 ms. The loop ends on success, on failure, when the
         * record disappears or on any exception, and each end clears isDowning.
         */
        private void queryDownloadProgress(long downloadId, DownloadManager downloadManager) {
            boolean downloading = true;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            while (downloading) {
                try {
                    Cursor c = downloadManager.query(query);
                    if (c != null && c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                                break;
                            case DownloadManager.STATUS_PENDING:
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                int totalBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int downloadBtyes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // For example, 3,000,000 of 12,000,000 bytes gives a rate of 0.25
                                // and a progress of 25, sent in arg1 of message 102.
                                float rate = (float) downloadBtyes / totalBytes;
                                int progress = (int) (rate * 100);
                                Message message = mUpdateUIHandler.obtainMessage(102, progress, 0, mStyleAdEntityList);
                                mUpdateUIHandler.sendMessage(message);
                                break;
                            // The path is rebuilt the same way as in CreateRequest and beginDown,
                            // so the installer opens the file that was just written. The install
                            // listener is registered before message 103 resets the button.
                            case DownloadManager.STATUS_SUCCESSFUL:
                                isDowning = false;
                                downloading = false;
                                String apkName = Md5Util.md5(downloadUrl) + ".apk";
                                String ApkInstallPath = Environment.getExternalStorageDirectory() + "/Download/" + apkName;

                                DownloadListenerManage.getInstance().onDownloadFinished(mPkgName, "plaque");
                                Log.e(TAG, "onDownloadFinished" + mPkgName);
                                ReportListenerManage.getInstance().onDownloadFinished(mPkgName, ApkInstallPath);
                                ApkDownloader.installApk(mContext, Uri.parse(ApkInstallPath));
                                listenerInstall(mStyleAdEntityList);
                                //下载完成
                                Message message2 = mUpdateUIHandler.obtainMessage(103, 0, 0, mStyleAdEntityList);
                                mUpdateUIHandler.sendMessage(message2);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                isDowning = false;
                                downloading = false;
                                break;
                        }
                    } else {
                        //下载记录已被移除
                        isDowning = false;
                        downloading = false;
                    }
                    if (c != null) {
                        c.close();
                    }
                    // Runs after each query, including the last one, before the loop condition is
                    // re-checked.
                    Thread.sleep(200);//每 200 毫秒查询一次进度
                } catch (Exception e) {
                    isDowning = false;
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * Allows mobile and Wi-Fi networks. It saves under the MD5-based name in the public
         * Downloads directory, which is where beginDown looks for an existing file. The name is
         * computed from the downloadUrl field, which startDownload also passes in.
         */
        private DownloadManager.Request CreateRequest(String downURL) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downURL));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            String apkName = Md5Util.md5(downloadUrl) + ".apk";
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            return request;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if the service is still connected, so it does not clash with the unbind in
        // the foreground listener.
        if (isConnected && conn != null) {
            Log.e(TAG, "onDestroy -->" + isConnected);
            unbindService(conn);
            //置空
            isConnected = false;
        }
        // The overridden unregisterReceiver tolerates a receiver that is null or already removed.
        unregisterReceiver(installBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * StyleAdEntityList ---> StyleAdEntity
     *
     * @param entity
     * @return
     */
    public StyleAdEntity toMyAdEntity(StyleAdEntityList entity) {

        // Copies the ad fields one by one into the SDK's StyleAdEntity, which
        // ReportListenerManage.onAwakened takes in the click handler.
        StyleAdEntity mStyleAdEntity = new StyleAdEntity();
        mStyleAdEntity.mAdStyle = entity.mAdStyle;// int 广告样式
        mStyleAdEntity.mStyleId = entity.mStyleId; // String 样式 id 用来标示样式
        mStyleAdEntity.mMainTitle = entity.mMainTitle;//主标题
        mStyleAdEntity.mSubTitle = entity.mSubTitle;//副标题
        mStyleAdEntity.mBtnText = entity.mBtnText;//按钮文案
        mStyleAdEntity.mIconUrl = entity.mIconUrl;//icon url
        mStyleAdEntity.mJumpUrl = entity.mJumpUrl; //跳转链接
        mStyleAdEntity.mDownloadUrl = entity.mDownloadUrl;// 下载链接 用来下载应用
        mStyleAdEntity.mVideoUrl = entity.mVideoUrl; //视频url 用来解析视频
        mStyleAdEntity.mPkgName = entity.mPkgName; //包名
        mStyleAdEntity.mAdType = entity.mAdType;
        return mStyleAdEntity;
    }


    /**
     * 获得前台应用的包名称，没有使用事件时返回 null
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String getForegroundApp(Context mContext) {
        // Scans every usage event from time 0 up to now and keeps the one with the latest
        // timestamp that has both a package and a class name.
        UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);
        UsageEvents usageEvents = usm.queryEvents(0, time);
        if (usageEvents == null) {
            return null;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        UsageEvents.Event lastEvent = null;
        while (usageEvents.getNextEvent(event)) {
            if (event.getPackageName() != null && event.getClassName() != null
                    && (lastEvent == null || lastEvent.getTimeStamp() < event.getTimeStamp())) {
                lastEvent = event;
                // getNextEvent overwrites the Event passed to it, so a fresh object is made
                // whenever the current one is kept as lastEvent.
                event = new UsageEvents.Event();
            }
        }
        if (lastEvent == null) {
            return null;
        }
        return lastEvent.getPackageName();
    }
}
