/*
 * Shows trial-play game tasks in one-day, three-day and seven-day sections, read from three SQLite
 * tables, and takes each task through download, install and a timed trial. onCreateView reads
 * settings from the host intent, fills mListData through inData, and routes adapter clicks to
 * showTipDialog. The dialog's button either downloads the APK on a worker thread through
 * DownloadManager, or binds MyAppService and launches the installed game. The worker thread and
 * the install receiver post to the dialog through mUpdateUIHandler. The trial-time callback marks
 * the matching row and signals a list reload.
 */
package com.tencent.tmsecure.dksdk.ad.gameday;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.dksdk.Bean.GameDayOneStyleAdEntity;
import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.StyleAdEntityList;
import com.tencent.tmsecure.dksdk.R;
import com.tencent.tmsecure.dksdk.ad.gameday.db.NewGameOneDayHelper;
import com.tencent.tmsecure.dksdk.ad.gameday.db.NewGameSevenDayHelper;
import com.tencent.tmsecure.dksdk.ad.gameday.db.NewGameThreeDayHelper;
import com.tencent.tmsecure.dksdk.listener.TrialPlayListenerManage;
import com.tencent.tmsecure.dksdk.util.BootReceiver;
import com.tencent.tmsecure.dksdk.util.BootReceiverListener;
import com.tencent.tmsecure.dksdk.util.CustomDialog;
import com.tencent.tmsecure.dksdk.util.DataUtils;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;
import app.ad.ApkDownloader;
import app.ad.AppInfoUtil;
import app.ad.Md5Util;
import com.tencent.tmsecure.dksdk.util.GameDayDataListener;
import com.tencent.tmsecure.dksdk.util.GameTimeListener;
import com.tencent.tmsecure.dksdk.util.GlideLoadUtils;
import com.tencent.tmsecure.dksdk.util.MyAppService;
import com.tencent.tmsecure.dksdk.util.ReportListenerManage;
import app.ad.PrefStore;
import com.tencent.tmsecure.dksdk.util.SystemTool;
import com.tencent.tmsecure.dksdk.util.ToolUtil;
import com.tmsdk.module.ad.StyleAdEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the task list plus the download and trial state of whichever task was opened last. The
 * handler, button, status view and selected package are single fields that each showTipDialog call
 * overwrites, so only one dialog's state is tracked at a time.
 */
public class GameListDaysFragment extends Fragment {
    public static final String TAG = "GameListDaysFragment";
    private ListView mListView;
    /**
     * One SQLiteOpenHelper per task section, each with its own database file. They are created in
     * onCreateView, so inData and the trial-time callback must not run before it.
     */
    private NewGameOneDayHelper mOneDaydbHelper;
    private NewGameThreeDayHelper mThreeDaydbHelper;
    private NewGameSevenDayHelper mSevenDaydbHelper;
    /**
     * Scratch reference that inData reuses for every entity it builds; it carries no meaning
     * between calls.
     */
    private GameDayOneStyleAdEntity oneStyleAdEntity;
    private StyleAdEntity styleAdEntity;
    /**
     * Shared by reference with dayFragmentAdp, so clearing and refilling it and then calling
     * notifyDataSetChanged refreshes the list without a new adapter.
     */
    private List<GameDayOneStyleAdEntity> mListData;
    private ArrayList<StyleAdEntityList> styleAdEntityList;
    private SetInfo setInfo;
    private GameListDayFragmentAdp dayFragmentAdp;
    /**
     * Status text of the most recently shown dialog. It stays null until showTipDialog has run
     * once, which is why the install callback in onCreateView checks it.
     */
    private TextView mMsgTxDownload;
    /**
     * coinName, coinNum and time come from SetInfo in receiveMessage. They keep their defaults
     * (null, 0, 0) when the intent carries no SetInfo.
     */
    private String coinName;
    private int coinNum;
    /**
     * Package of the task chosen in the latest showTipDialog. beginDown, the download thread,
     * startService, the service connection and the install receiver all read this field, not the
     * list entry.
     */
    private String mPkgName;
    private Serializable mediaId;
    private ArrayList<StyleAdEntityList> mStyleAdEntityList;
    /**
     * Download URL of the latest dialog's task. It is hashed into the APK file name in three
     * places, so all of them see the same value only while no other dialog is opened mid-download.
     */
    private String mDownloadUrl;
    /**
     * Set on the download thread when a download is enqueued. Cleared whenever polling ends for
     * any reason. While it is true, inOnClick refuses to start another download.
     */
    private boolean isDowning = false;
    /**
     * Time of the last accepted download click; clicks within 2000 ms of it are ignored.
     */
    private long mExitTime;
    /**
     * Recreated per dialog on the main looper. Messages 102 and 103 from the download thread and
     * 104 from the install receiver update that dialog's views on the UI thread.
     */
    Handler mUpdateUIHandler = null;
    /**
     * Registered once on the application context in onStart and kept while the fragment is
     * stopped; only onDestroy unregisters it.
     */
    private BootReceiver bootReceiver;
    /**
     * Download or play button of the latest dialog. showTipDialog assigns it before inOnClick
     * attaches the handler, and messages 102 and 103 toggle its visibility.
     */
    private RelativeLayout btn_new_game_down;
    /**
     * True from onServiceConnected until some path unbinds. onDestroy unbinds only while it is
     * true.
     */
    private boolean isConnected;
    private int time;
    /**
     * Replaced on every listenerInstall call. The IntentFilter it registers with is built once in
     * onCreateView.
     */
    private BroadcastReceiver installBroadcastReceiver;
    private IntentFilter installFilter;
    private MyAppService appService;
    /**
     * Set when the trial-time callback updates a row of the matching table and never reset. Once
     * any flag is true, every later callback on a table that has rows sends a reload, even when no
     * row matched.
     */
    private boolean OneSuccess = false;
    private boolean ThreeSuccess = false;
    private boolean SevenSuccess = false;
    /**
     * Request code used when startService opens the usage-access settings screen.
     */
    private static final int REQUESTCODE_USAGE = 1232;
    private static final int REQUESTCODE_OVER = 1234;
    /**
     * Binding callbacks for MyAppService. On connect they store the service and immediately call
     * showMyInfo with the current time and mPkgName, so both must be set before startService
     * binds.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to MyAppService.MyAppBinder, so this connection only works with
            // that service's binder.
            MyAppService.MyAppBinder mb = (MyAppService.MyAppBinder) service;
            appService = mb.getService();
            isConnected = true;
            appService.showMyInfo(time, mPkgName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            appService = null;
            // Unbinding here and clearing isConnected keeps onDestroy from unbinding the same
            // connection again.
            getActivity().getApplicationContext().unbindService(conn);
            isConnected = false;
        }

    };

    private ImageView empty_img;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamelist_day_layout, container, false);
        // The database file names are fixed, so every instance of this fragment reads and writes
        // the same three stored tables.
        mOneDaydbHelper = new NewGameOneDayHelper(getActivity(), "NewGameOneSuccess.db", null, 1);
        mThreeDaydbHelper = new NewGameThreeDayHelper(getActivity(), "NewGameThreeSuccess.db", null, 1);
        mSevenDaydbHelper = new NewGameSevenDayHelper(getActivity(), "NewGameSevenSuccess.db", null, 1);
        mListData = new ArrayList<>();
        mListView = view.findViewById(R.id.li);
        empty_img = view.findViewById(R.id.empty_img);
        //接收传递过来的消息
        receiveMessage();
        // Listens for package added or replaced with the package data scheme. listenerInstall
        // reuses this filter for its receiver.
        installFilter = new IntentFilter();
        installFilter.addAction("android.intent.action.PACKAGE_ADDED");
        installFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        installFilter.addDataScheme("package");
        getActivity().registerReceiver(installBroadcastReceiver, installFilter);

        //请求数据
        inData();
        // receiveMessage and inData must have run first, because the adapter gets time, coinNum
        // and coinName by value and mListData by reference here.
        dayFragmentAdp = new GameListDayFragmentAdp(getActivity(), mListData, time, coinNum, coinName);
        mListView.setAdapter(dayFragmentAdp);
        //接收试玩成功时回调值
        GameDayDataListener.getInstance().setListener(new GameDayDataListener.GameListener() {
            @Override
            public void listener(boolean success) {
                if (success) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //删除之前的数据
                            mListData.clear();

                            //重新加载最新的数据
                            inData();
                            Log.i(TAG, "接收回调重新加载数据");
                            // The adapter holds the same list object, so notifying it is enough to
                            // show the rebuilt entries.
                            dayFragmentAdp.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        //安装完成回调
        BootReceiverListener.getInstance().setListener(new BootReceiverListener.BootListener() {
            @Override
            public void listener(String pkg) {
                // Stores the installed package under the key pkg + "remove". That key differs from
                // the bare-package key that inOnClick reads for the reward record, so the two
                // entries do not overwrite each other.
                if (!TextUtils.isEmpty(pkg)) {
                    Log.i("TAG", "安装完成" + pkg);
                    //记录已安装的包名
                    PrefStore.getInstance(getContext()).putString(pkg + "remove", pkg);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Updates only the most recently opened dialog, whichever task it
                            // belongs to.
                            if (mMsgTxDownload != null) {//尚未打开过试玩对话框时没有该控件
                                mMsgTxDownload.setText("  点击试玩");
                            }
                        }
                    });

                }
            }
        });
        // Each section has its own click listener that reads that section's date field. A task
        // opens only when its stored date string equals DataUtils.getNowLoString(). A row saved
        // with today's string opens the dialog; any other string shows a toast; a null date only
        // logs.
        dayFragmentAdp.setOnItemOnClickListenter(new GameListDayFragmentAdp.OnItemOnClickListenter() {
            @Override
            public void OnClickListenters(int ClickNum) {
                if (mListData.get(ClickNum).getmTime() != null) {
                    if (mListData.get(ClickNum).getmTime().equals(DataUtils.getNowLoString())) {
                        showTipDialog(getActivity(), ClickNum, mListData);
                    } else {
                        Toast.makeText(getActivity(), "试玩时间未到", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "getmTime" + mListData.get(ClickNum).getmTime());
                }
            }
        });
        // Same rule for three-day entries, checked against mThreeTime.
        dayFragmentAdp.setThreeOnItemOnClickListenter(new GameListDayFragmentAdp.OnItemThreeOnClickListenter() {
            @Override
            public void OnThreeClickListenters(int ClickNum) {
                if (mListData.get(ClickNum).getmThreeTime() != null) {
                    if (mListData.get(ClickNum).getmThreeTime().equals(DataUtils.getNowLoString())) {
                        showTipDialog(getActivity(), ClickNum, mListData);
                    } else {
                        Toast.makeText(getActivity(), "试玩时间未到", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "getmThreeTime" + mListData.get(ClickNum).getmThreeTime());
                }
            }
        });
        // Same rule for seven-day entries, checked against mSevenTime.
        dayFragmentAdp.setSevenOnItemOnClickListenter(new GameListDayFragmentAdp.OnItemSevenOnClickListenter() {
            @Override
            public void OnSevenClickListenters(int ClickNum) {
                if (mListData.get(ClickNum).getmSevenTime() != null) {
                    if (mListData.get(ClickNum).getmSevenTime().equals(DataUtils.getNowLoString())) {
                        showTipDialog(getActivity(), ClickNum, mListData);
                    } else {
                        Toast.makeText(getActivity(), "试玩时间未到", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "getmSevenTime" + mListData.get(ClickNum).getmSevenTime());
                }

            }
        });

        return view;
    }

    /**
     * Reads SetInfo and the media id from the host activity's intent extras. Any exception is
     * printed and swallowed, and the reads after it are skipped. So when SetInfo is absent, time
     * and coinNum stay 0 and coinName stays null.
     */
    private void receiveMessage() {
        //接收传递过来的消息
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    setInfo = (SetInfo) bundle.getSerializable("setInfo");
                    mediaId = bundle.getSerializable("media_id");
                    if (setInfo != null) {
                        // Copied into fields because the adapter, the dialog text and the service
                        // binding read these values later.
                        time = setInfo.getPlayTime();
                        coinNum = setInfo.getPoint();
                        coinName = setInfo.getCreditName();
                    }
                    Log.e(TAG, "time" + setInfo.getPlayTime());
                    Log.e(TAG, "coinNum" + setInfo.getPoint());
                    Log.e(TAG, "coinName" + setInfo.getCreditName());
                    // Unchecked cast of the "list" extra; a value of another type lands in the
                    // catch below.
                    styleAdEntityList = (ArrayList) bundle.getSerializable("list");
                    Log.e(TAG, "styleAdEntityList" + styleAdEntityList.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one item per stored row of the one-, three- and seven-day tables, in that order.
     * Each section also gets one header placed just before the first row whose time column is
     * non-empty. Layout types 0/1, 2/3 and 4/5 mark header/item for the three sections. Example:
     * one-day rows A and B, both with times, and an empty three-day table give [header A (0), A
     * (1), B (1)], then the seven-day entries. It never clears mListData.
     */
    private void inData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getWritableDatabase creates the database on first use, so a fresh install reads
                // empty tables rather than failing.
                SQLiteDatabase oneDayDb = mOneDaydbHelper.getWritableDatabase();
                SQLiteDatabase threeDayDb = mThreeDaydbHelper.getWritableDatabase();
                SQLiteDatabase sevenDayDb = mSevenDaydbHelper.getWritableDatabase();
                //首次只会往集合中添加一条数据
                boolean isOneDayList = true;
                Cursor cursor01 = oneDayDb.query("NewGameOneSuccess", null, null, null, null, null, null);
                if (cursor01.moveToFirst()) {
                    do {
                        String mTime = cursor01.getString(cursor01.getColumnIndex("mTime"));
                        String mOneGone = cursor01.getString(cursor01.getColumnIndex("mGone"));
                        String mOnePkgName = cursor01.getString(cursor01.getColumnIndex("mPkgName"));
                        String mOneIconUrl = cursor01.getString(cursor01.getColumnIndex("mIconUrl"));
                        String mOneSubTitle = cursor01.getString(cursor01.getColumnIndex("mSubTitle"));
                        String mOneDownloadUrl = cursor01.getString(cursor01.getColumnIndex("mDownloadUrl"));
                        String mOneMainTitle = cursor01.getString(cursor01.getColumnIndex("mMainTitle"));
                        // A row with an empty time gets no header. Rows [A with empty time, B with
                        // a time] give [A item, B header, B item].
                        if (!TextUtils.isEmpty(mTime) && isOneDayList) {
                            oneStyleAdEntity = new GameDayOneStyleAdEntity();
                            oneStyleAdEntity.setmOneGone(mOneGone);
                            oneStyleAdEntity.setmPkgName(mOnePkgName);
                            oneStyleAdEntity.setmIconUrl(mOneIconUrl);
                            oneStyleAdEntity.setmSubTitle(mOneSubTitle);

                            oneStyleAdEntity.setmDownloadUrl(mOneDownloadUrl);
                            oneStyleAdEntity.setmMainTitle(mOneMainTitle);
                            //添加layoutTpye 区分数据
                            oneStyleAdEntity.setmLayoutType(0);
                            oneStyleAdEntity.setmTime(mTime);
                            mListData.add(oneStyleAdEntity);
                            isOneDayList = false;
                        }
                        // Every row, timed or not, also becomes a regular item. Only the one-day
                        // setters are filled, which is why showTipDialog and inOnClick fall back
                        // across the three field sets.
                        oneStyleAdEntity = new GameDayOneStyleAdEntity();
                        oneStyleAdEntity.setmOneGone(mOneGone);
                        oneStyleAdEntity.setmPkgName(mOnePkgName);
                        oneStyleAdEntity.setmIconUrl(mOneIconUrl);
                        oneStyleAdEntity.setmSubTitle(mOneSubTitle);

                        oneStyleAdEntity.setmDownloadUrl(mOneDownloadUrl);
                        oneStyleAdEntity.setmMainTitle(mOneMainTitle);
                        //添加layoutTpye 区分数据
                        oneStyleAdEntity.setmLayoutType(1);
                        oneStyleAdEntity.setmTime(mTime);
                        mListData.add(oneStyleAdEntity);


                    } while (cursor01.moveToNext());
                } else {
                    Log.i(TAG, "第一天数据，暂无数据");
                }
                // Each cursor is closed before the next table is queried.
                cursor01.close();
                boolean isThreeDayList = true;
                Cursor cursor03 = threeDayDb.query("NewGameThreeSuccess", null, null, null, null, null, null);
                if (cursor03.moveToFirst()) {
                    do {
                        String mThreeTime = cursor03.getString(cursor03.getColumnIndex("mTime"));
                        String mThreeGone = cursor03.getString(cursor03.getColumnIndex("mGone"));
                        String mThreePkgName = cursor03.getString(cursor03.getColumnIndex("mPkgName"));
                        String mThreeIconUrl = cursor03.getString(cursor03.getColumnIndex("mIconUrl"));
                        String mThreeSubTitle = cursor03.getString(cursor03.getColumnIndex("mSubTitle"));
                        String mThreeDownloadUrl = cursor03.getString(cursor03.getColumnIndex("mDownloadUrl"));
                        String mThreeMainTitle = cursor03.getString(cursor03.getColumnIndex("mMainTitle"));
                        if (!TextUtils.isEmpty(mThreeTime) && isThreeDayList) {
                            // Three-day entries fill only the mThree* fields and, unlike one-day
                            // headers, set the time before the layout type; the order has no
                            // effect.
                            oneStyleAdEntity = new GameDayOneStyleAdEntity();

                            //三天数据
                            oneStyleAdEntity.setmThreeGone(mThreeGone);
                            oneStyleAdEntity.setmThreePkgName(mThreePkgName);
                            oneStyleAdEntity.setmThreeIconUrl(mThreeIconUrl);
                            oneStyleAdEntity.setmThreeSubTitle(mThreeSubTitle);
                            oneStyleAdEntity.setmThreeDownloadUrl(mThreeDownloadUrl);
                            oneStyleAdEntity.setmThreeMainTitle(mThreeMainTitle);
                            oneStyleAdEntity.setmThreeTime(mThreeTime);
                            //添加layoutTpye 区分数据
                            oneStyleAdEntity.setmLayoutType(2);
                            mListData.add(oneStyleAdEntity);
                            isThreeDayList = false;
                        }
                        // Layout type 3 marks a regular three-day item.
                        oneStyleAdEntity = new GameDayOneStyleAdEntity();
                        oneStyleAdEntity.setmThreeGone(mThreeGone);
                        oneStyleAdEntity.setmThreePkgName(mThreePkgName);
                        oneStyleAdEntity.setmThreeIconUrl(mThreeIconUrl);
                        oneStyleAdEntity.setmThreeSubTitle(mThreeSubTitle);
                        oneStyleAdEntity.setmThreeDownloadUrl(mThreeDownloadUrl);
                        oneStyleAdEntity.setmThreeMainTitle(mThreeMainTitle);
                        oneStyleAdEntity.setmThreeTime(mThreeTime);
                        //添加layoutTpye 区分数据
                        oneStyleAdEntity.setmLayoutType(3);
                        mListData.add(oneStyleAdEntity);
                    } while (cursor03.moveToNext());
                } else {
                    Log.i(TAG, "第三天数据，暂无数据");
                }
                cursor03.close();
                boolean isSevenDayList = true;
                Cursor cursor07 = sevenDayDb.query("NewGameSevenSuccess", null, null, null, null, null, null);
                if (cursor07.moveToFirst()) {
                    do {
                        String mSevenTime = cursor07.getString(cursor07.getColumnIndex("mTime"));
                        String mSevenGone = cursor07.getString(cursor07.getColumnIndex("mGone"));
                        String mSevenPkgName = cursor07.getString(cursor07.getColumnIndex("mPkgName"));
                        String mSevenIconUrl = cursor07.getString(cursor07.getColumnIndex("mIconUrl"));
                        String mSevenSubTitle = cursor07.getString(cursor07.getColumnIndex("mSubTitle"));
                        String mSevenDownloadUrl = cursor07.getString(cursor07.getColumnIndex("mDownloadUrl"));
                        String mSevenMainTitle = cursor07.getString(cursor07.getColumnIndex("mMainTitle"));
                        // Seven-day entries fill only the mSeven* fields; types 4 and 5 are header
                        // and item.
                        if (!TextUtils.isEmpty(mSevenTime) && isSevenDayList) {
                            oneStyleAdEntity = new GameDayOneStyleAdEntity();
                            oneStyleAdEntity.setmSevenGone(mSevenGone);
                            oneStyleAdEntity.setmSevenPkgName(mSevenPkgName);
                            oneStyleAdEntity.setmSevenIconUrl(mSevenIconUrl);
                            oneStyleAdEntity.setmSevenSubTitle(mSevenSubTitle);

                            oneStyleAdEntity.setmSevenDownloadUrl(mSevenDownloadUrl);
                            oneStyleAdEntity.setmSevenMainTitle(mSevenMainTitle);
                            oneStyleAdEntity.setmSevenTime(mSevenTime);
                            //添加layoutTpye 区分数据
                            oneStyleAdEntity.setmLayoutType(4);
                            mListData.add(oneStyleAdEntity);
                            isSevenDayList = false;
                        }
                        oneStyleAdEntity = new GameDayOneStyleAdEntity();
                        oneStyleAdEntity.setmSevenGone(mSevenGone);
                        oneStyleAdEntity.setmSevenPkgName(mSevenPkgName);
                        oneStyleAdEntity.setmSevenIconUrl(mSevenIconUrl);
                        oneStyleAdEntity.setmSevenSubTitle(mSevenSubTitle);

                        oneStyleAdEntity.setmSevenDownloadUrl(mSevenDownloadUrl);
                        oneStyleAdEntity.setmSevenMainTitle(mSevenMainTitle);
                        oneStyleAdEntity.setmSevenTime(mSevenTime);
                        //添加layoutTpye 区分数据
                        oneStyleAdEntity.setmLayoutType(5);
                        mListData.add(oneStyleAdEntity);

                    } while (cursor07.moveToNext());
                } else {
                    Log.i(TAG, "第七天数据，暂无数据");
                }
                cursor07.close();

                // An empty result across all three tables shows the empty image instead of the
                // list. The check runs on every reload, so the view can switch back.
                if (mListData.size() <= 0) {
                    Log.i(TAG, "mListData" + mListData.size());
                    empty_img.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    Log.i(TAG, "11mListData" + mListData.size());
                    empty_img.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //---------------------------------------------------------------------------------------------
    //试玩引导对话框
    private void showTipDialog(final FragmentActivity activity, int ClickNum, final List<GameDayOneStyleAdEntity> mListData) {
        View dialogView = View.inflate(activity, R.layout.dialog_new_game_layout, null);
        TextView new_game_gold = dialogView.findViewById(R.id.new_game_gold);
        final ImageView mImgDownload = dialogView.findViewById(R.id.down_icon_img);
        // Stored in a field so the install callback in onCreateView can reach the open dialog.
        mMsgTxDownload = dialogView.findViewById(R.id.down_msg_tx);
        final TextView mTxDownload = dialogView.findViewById(R.id.tx_down);

        btn_new_game_down = dialogView.findViewById(R.id.btn_new_game_down);
        final ProgressBar progress_bar = dialogView.findViewById(R.id.progress_bar);
        final CustomDialog dialog = new CustomDialog(getActivity(), false);


        // First non-empty URL among the one-day, three-day and seven-day fields wins. The result
        // goes to the fragment field that beginDown and the download thread read.
        if (!TextUtils.isEmpty(mListData.get(ClickNum).getmDownloadUrl())) {
            mDownloadUrl = mListData.get(ClickNum).getmDownloadUrl();
        } else {
            if (!TextUtils.isEmpty(mListData.get(ClickNum).getmThreeDownloadUrl())) {
                mDownloadUrl = mListData.get(ClickNum).getmThreeDownloadUrl();
            } else {
                if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSevenDownloadUrl())) {
                    mDownloadUrl = mListData.get(ClickNum).getmSevenDownloadUrl();
                }
            }
        }

        // The same fallback fills mPkgName, which the installed check below and the 104 handler
        // also use.
        if (!TextUtils.isEmpty(mListData.get(ClickNum).getmPkgName())) {
            mPkgName = mListData.get(ClickNum).getmPkgName();
        } else {
            if (!TextUtils.isEmpty(mListData.get(ClickNum).getmThreePkgName())) {
                mPkgName = mListData.get(ClickNum).getmThreePkgName();
            } else {
                if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSevenPkgName())) {
                    mPkgName = mListData.get(ClickNum).getmSevenPkgName();
                }
            }
        }

        TextView new_game_title = dialogView.findViewById(R.id.new_game_title);
        if (!TextUtils.isEmpty(mListData.get(ClickNum).getmMainTitle())) {
            new_game_title.setText(mListData.get(ClickNum).getmMainTitle());
        } else {
            if (!TextUtils.isEmpty(mListData.get(ClickNum).getmThreeMainTitle())) {
                new_game_title.setText(mListData.get(ClickNum).getmThreeMainTitle());
            } else {
                if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSevenMainTitle())) {
                    new_game_title.setText(mListData.get(ClickNum).getmSevenMainTitle());
                }
            }
        }
        TextView lt_msg_new_game_one = dialogView.findViewById(R.id.lt_msg_new_game_one);
        if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSubTitle())) {
            // The subtitle is concatenated into an HTML snippet, so Html.fromHtml interprets any
            // markup it contains.
            lt_msg_new_game_one.setText(Html.fromHtml("<font color='#FF5657'>1.</font>下载并安装【" + mListData.get(ClickNum).getmSubTitle() + "】"));
        } else {
            if (!TextUtils.isEmpty(mListData.get(ClickNum).getmThreeSubTitle())) {
                lt_msg_new_game_one.setText(Html.fromHtml("<font color='#FF5657'>1.</font>下载并安装【" + mListData.get(ClickNum).getmThreeSubTitle() + "】"));
            } else {
                if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSevenSubTitle())) {
                    lt_msg_new_game_one.setText(Html.fromHtml("<font color='#FF5657'>1.</font>下载并安装【" + mListData.get(ClickNum).getmSevenSubTitle() + "】"));
                }
            }
        }
        TextView lt_msg_new_game_two = dialogView.findViewById(R.id.lt_msg_new_game_two);
        if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSubTitle())) {
            lt_msg_new_game_two.setText(Html.fromHtml("<font color='#FF5657'>2.</font>打开【" + mListData.get(ClickNum).getmSubTitle() + "】,注册登录"));
        } else {
            if (!TextUtils.isEmpty(mListData.get(ClickNum).getmThreeSubTitle())) {
                lt_msg_new_game_two.setText(Html.fromHtml("<font color='#FF5657'>2.</font>打开【" + mListData.get(ClickNum).getmThreeSubTitle() + "】,注册登录"));
            } else {
                if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSevenSubTitle())) {
                    lt_msg_new_game_two.setText(Html.fromHtml("<font color='#FF5657'>2.</font>打开【" + mListData.get(ClickNum).getmSevenSubTitle() + "】,注册登录"));
                }
            }
        }

        TextView lt_msg_new_game_three = dialogView.findViewById(R.id.lt_msg_new_game_three);
        // Step three always shows the trial length from SetInfo, 0 when receiveMessage found none.
        lt_msg_new_game_three.setText(Html.fromHtml("<font color='#FF5657'>3.</font>试玩体验" + time + "秒" + ",即可得到奖励"));
        ImageView item_new_game_icon = dialogView.findViewById(R.id.item_new_game_icon);
        // The icon follows the same fallback. When all three URLs are empty, the image view keeps
        // its layout default.
        if (!TextUtils.isEmpty(mListData.get(ClickNum).getmIconUrl())) {
            GlideLoadUtils.getInstance().glideLoad(getActivity(), mListData.get(ClickNum).getmIconUrl(), item_new_game_icon);
        } else {
            if (!TextUtils.isEmpty(mListData.get(ClickNum).getmThreeIconUrl())) {
                GlideLoadUtils.getInstance().glideLoad(getActivity(), mListData.get(ClickNum).getmThreeIconUrl(), item_new_game_icon);
            } else {
                if (!TextUtils.isEmpty(mListData.get(ClickNum).getmSevenIconUrl())) {
                    GlideLoadUtils.getInstance().glideLoad(getActivity(), mListData.get(ClickNum).getmSevenIconUrl(), item_new_game_icon);
                }
            }
        }

        ImageView dk_dislike_icon = dialogView.findViewById(R.id.dk_dislike_icon);
        dk_dislike_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog does not stop a running download; its messages still reach
                // this dialog's views through the handler.
                dialog.dismiss();
            }
        });

        // 102: 下载进度, 103: 下载完成, 104: 安装完成
        mUpdateUIHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // 102 shows the bar at msg.arg1 percent and swaps the button for the progress
                // text.
                if (msg.what == 102) {
                    progress_bar.setVisibility(View.VISIBLE);
                    progress_bar.setProgress(msg.arg1);
                    btn_new_game_down.setVisibility(View.GONE);
                    mTxDownload.setVisibility(View.VISIBLE);
                } else if (msg.what == 103) {
                    // 103 means the download finished: the bar and progress text hide and the
                    // button returns, ready for the play tap after install.
                    progress_bar.setVisibility(View.GONE);
                    mTxDownload.setVisibility(View.GONE);
                    btn_new_game_down.setVisibility(View.VISIBLE);

                } else if (msg.what == 104) {

                    // 104 follows any package install broadcast, so it rechecks whether mPkgName
                    // itself is now installed before switching to the play state.
                    boolean mIsInstallFinish = AppInfoUtil.isAppInstalled(activity, mPkgName);

                    Log.e(TAG, "coinNum" + "  mPkgName -->" + mPkgName);
                    Log.e(TAG, "coinNum" + "  isInstall -->" + mIsInstallFinish);
                    if (mIsInstallFinish) {
                        mImgDownload.setVisibility(View.GONE);
                        mMsgTxDownload.setText("  点击试玩");
                    } else {
                        mImgDownload.setVisibility(View.VISIBLE);
                        mMsgTxDownload.setText("下载领取奖励");
                    }
                }
            }
        };


        Log.e(TAG, "coinNum" + "  -->" + coinNum);

        // Shown reward is coinNum / 5 with integer division: coinNum 12 shows "+2" followed by
        // coinName, and coinNum 4 shows "+0". Zero hides the label with INVISIBLE, which keeps its
        // space in the layout.
        if (coinNum == 0) {
            new_game_gold.setVisibility(View.INVISIBLE);
        } else {
            new_game_gold.setVisibility(View.VISIBLE);
            new_game_gold.setText("+" + coinNum / 5 + coinName);
        }


        // Sets the initial state. An already installed game goes straight to the play text;
        // otherwise the download icon shows.
        if (AppInfoUtil.isAppInstalled(activity, mPkgName)) {
            mImgDownload.setVisibility(View.GONE);
            mMsgTxDownload.setText("  点击试玩");
        } else {
            mImgDownload.setVisibility(View.VISIBLE);
            mMsgTxDownload.setText("下载领取奖励");
        }

        // Returning false lets every key reach the dialog's default handling. Only touches outside
        // are blocked, by the next call.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogView);
        dialog.show();
        // Must run after btn_new_game_down is assigned above, because inOnClick attaches to that
        // field instead of looking the view up.
        inOnClick(ClickNum, mListData, dialogView);
    }

    /**
     * 专属点击事件
     *
     * @param view
     */
    private void inOnClick(final int clickNum, final List<GameDayOneStyleAdEntity> mListData, View view) {
        btn_new_game_down.setOnClickListener(new View.OnClickListener() {
            // These fields shadow the fragment's mPkgName and mDownloadUrl. The trial callback
            // below compares rows against this inner mPkgName. beginDown and startService use the
            // fragment fields set in showTipDialog, which follow the same fallback and hold the
            // same value.
            private String mPkgName;
            private String mIcon;
            private String mTitle;
            private String mDownloadUrl;
            private String mRecord;
            private String mMainTitle;

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mListData.get(clickNum).getmPkgName())) {
                    mPkgName = mListData.get(clickNum).getmPkgName();
                } else {
                    if (!TextUtils.isEmpty(mListData.get(clickNum).getmThreePkgName())) {
                        mPkgName = mListData.get(clickNum).getmThreePkgName();
                    } else {
                        if (!TextUtils.isEmpty(mListData.get(clickNum).getmSevenPkgName())) {
                            mPkgName = mListData.get(clickNum).getmSevenPkgName();
                        }
                    }
                }
                if (!TextUtils.isEmpty(mListData.get(clickNum).getmIconUrl())) {
                    mIcon = mListData.get(clickNum).getmIconUrl();
                } else {
                    if (!TextUtils.isEmpty(mListData.get(clickNum).getmThreeIconUrl())) {
                        mIcon = mListData.get(clickNum).getmThreeIconUrl();
                    } else {
                        if (!TextUtils.isEmpty(mListData.get(clickNum).getmSevenIconUrl())) {
                            mIcon = mListData.get(clickNum).getmSevenIconUrl();
                        }
                    }
                }
                if (!TextUtils.isEmpty(mListData.get(clickNum).getmSubTitle())) {
                    mTitle = mListData.get(clickNum).getmSubTitle();
                } else {
                    if (!TextUtils.isEmpty(mListData.get(clickNum).getmThreeSubTitle())) {
                        mTitle = mListData.get(clickNum).getmThreeSubTitle();
                    } else {
                        if (!TextUtils.isEmpty(mListData.get(clickNum).getmSevenSubTitle())) {
                            mTitle = mListData.get(clickNum).getmSevenSubTitle();
                        }
                    }
                }
                if (!TextUtils.isEmpty(mListData.get(clickNum).getmDownloadUrl())) {
                    mDownloadUrl = mListData.get(clickNum).getmDownloadUrl();
                } else {
                    if (!TextUtils.isEmpty(mListData.get(clickNum).getmThreeDownloadUrl())) {
                        mDownloadUrl = mListData.get(clickNum).getmThreeDownloadUrl();
                    } else {
                        if (!TextUtils.isEmpty(mListData.get(clickNum).getmSevenDownloadUrl())) {
                            mDownloadUrl = mListData.get(clickNum).getmSevenDownloadUrl();
                        }
                    }
                }

                if (!TextUtils.isEmpty(mListData.get(clickNum).getmMainTitle())) {
                    mMainTitle = mListData.get(clickNum).getmMainTitle();
                } else {
                    if (!TextUtils.isEmpty(mListData.get(clickNum).getmThreeMainTitle())) {
                        mMainTitle = mListData.get(clickNum).getmThreeMainTitle();
                    } else {
                        if (!TextUtils.isEmpty(mListData.get(clickNum).getmSevenMainTitle())) {
                            mMainTitle = mListData.get(clickNum).getmSevenMainTitle();
                        }
                    }
                }

                // Reward record stored under the bare package name. It is read at click time and
                // parsed for its "num=" value in the trial callback to pick a table.
                mRecord = PrefStore.getInstance(getActivity()).getString(mPkgName);

                //判断安装
                boolean pkgInstalled = AppInfoUtil.isAppInstalled(getActivity(), mPkgName);
                if (!pkgInstalled) {

                    // Accepts a download click only if more than 2000 ms passed since the last
                    // accepted one and no download is running. Clicks at 0 ms and 1500 ms start
                    // one download; the second shows a toast. mExitTime moves only on accepted
                    // clicks.
                    if (System.currentTimeMillis() - mExitTime > 2000 && !isDowning) {
                        mExitTime = System.currentTimeMillis();

                        // API 23 and later need runtime permissions, so the download start moves
                        // into checkAndRequestPermission or onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkAndRequestPermission();
                        } else {
                            beginDown();
                        }
                    } else {
                        Toast.makeText(getActivity(), "正在下载中...", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    //安装完成，进入试玩
                    startService();

                }

                //试玩时长回调
                GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
                    private int mNumber;

                    @Override
                    public void listener(int time) {
                        Log.i(TAG, "回调time -->" + time);
                        try {
                            //取消绑定
                            getActivity().getApplicationContext().unbindService(conn);
                            isConnected = false;

                            //取得字符串中奖励的数字
                            int numIndex = mRecord.indexOf("num=");
                            String numPart = mRecord.substring(numIndex);
                            String numText = numPart.substring(4);
                            //数字
                            mNumber = Integer.valueOf(numText);
                            //试玩成功上报
                            TrialPlayListenerManage.getInstance().onAwakened(mNumber);
                            Log.i(TAG, "mNumber -->" + mNumber + "--  pkg" + mPkgName);
                            //根据mNumber 选择更新的数据库
                            if (mNumber == 1) {
                                SQLiteDatabase oneDayDb = mOneDaydbHelper.getWritableDatabase();
                                Cursor cursor01 = oneDayDb.query("NewGameOneSuccess", null, null, null, null, null, null);
                                if (cursor01.moveToFirst()) {
                                    do {
                                        //获取数据库中存储的对应的包名以及时间
                                        String mOnePkgName = cursor01.getString(cursor01.getColumnIndex("mPkgName"));
                                        String mTime = cursor01.getString(cursor01.getColumnIndex("mTime"));
                                        //判断是否对应，如果对应，字段改为奖励0
                                        if (mPkgName.equals(mOnePkgName)) {
                                            SQLiteDatabase db = mOneDaydbHelper.getWritableDatabase();
                                            ContentValues values = new ContentValues();
                                            values.put("mGone", "0");
                                            db.update("NewGameOneSuccess", values, "mPkgName=? ", new String[]{mOnePkgName});
                                            OneSuccess = true;
                                            Log.i(TAG, "隐藏相应数据" + mOnePkgName + "时间" + mTime);
                                        }
                                    } while (cursor01.moveToNext());
                                    // Signals success through GameDayDataListener, the channel
                                    // whose listener in onCreateView clears and reloads the list.
                                    if (OneSuccess || ThreeSuccess || SevenSuccess) {
                                        GameDayDataListener.getInstance().sendData(true);
                                    }
                                } else {
                                    Log.i(TAG, "  --01>暂无数据");
                                }
                                cursor01.close();
                            } else if (mNumber == 3) {
                                // Same matching and update against the three-day table.
                                SQLiteDatabase threeDayDb = mThreeDaydbHelper.getWritableDatabase();
                                Cursor cursor03 = threeDayDb.query("NewGameThreeSuccess", null, null, null, null, null, null);
                                if (cursor03.moveToFirst()) {
                                    do {
                                        String mOnePkgName = cursor03.getString(cursor03.getColumnIndex("mPkgName"));
                                        String mTime = cursor03.getString(cursor03.getColumnIndex("mTime"));
                                        if (mPkgName.equals(mOnePkgName)) {
                                            Log.i(TAG, "隐藏相应数据" + mOnePkgName + "时间" + mTime);
                                            SQLiteDatabase db = mThreeDaydbHelper.getWritableDatabase();
                                            ContentValues values = new ContentValues();
                                            values.put("mGone", "0");
                                            db.update("NewGameThreeSuccess", values, "mPkgName=? ", new String[]{mOnePkgName});
                                            ThreeSuccess = true;
                                        }
                                    } while (cursor03.moveToNext());
                                    if (OneSuccess || ThreeSuccess || SevenSuccess) {
                                        GameDayDataListener.getInstance().sendData(true);
                                    }
                                } else {
                                    Log.i(TAG, "  --03>暂无数据");
                                }
                                cursor03.close();
                            } else if (mNumber == 7) {
                                // Same matching and update against the seven-day table.
                                SQLiteDatabase sevenDayDb = mSevenDaydbHelper.getWritableDatabase();
                                Cursor cursor07 = sevenDayDb.query("NewGameSevenSuccess", null, null, null, null, null, null);
                                if (cursor07.moveToFirst()) {
                                    do {
                                        String mOnePkgName = cursor07.getString(cursor07.getColumnIndex("mPkgName"));
                                        String mTime = cursor07.getString(cursor07.getColumnIndex("mTime"));
                                        if (mPkgName.equals(mOnePkgName)) {
                                            Log.i(TAG, "隐藏相应数据" + mOnePkgName + "时间" + mTime);
                                            SQLiteDatabase db = mSevenDaydbHelper.getWritableDatabase();
                                            ContentValues values = new ContentValues();
                                            values.put("mGone", "0");
                                            db.update("NewGameSevenSuccess", values, "mPkgName=?", new String[]{mOnePkgName});
                                            SevenSuccess = true;
                                        }
                                    } while (cursor07.moveToNext());
                                    if (OneSuccess || ThreeSuccess || SevenSuccess) {
                                        GameDayDataListener.getInstance().sendData(true);
                                    }
                                } else {
                                    Log.i(TAG, "  --07>暂无数据");
                                }
                                cursor07.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Starts a trial for mPkgName. On Lollipop and later, when SystemTool reports usage access
     * missing, it opens the usage-access settings and returns without launching. Otherwise it
     * binds MyAppService through the application context and launches the game. The service
     * receives time both as an intent extra and through showMyInfo in conn.
     */
    private void startService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!SystemTool.getUsageStatsList(getActivity()) && SystemTool.isNoOption(getActivity())) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
                ToolUtil.toastView(getActivity(), R.drawable.money, "请授权" + AppInfoUtil.getAppName(getActivity()) + "权限，以便获得奖励");
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUESTCODE_USAGE);
                return;
            }
        }

        Intent serviceIntent = new Intent(getActivity(), MyAppService.class);
        serviceIntent.putExtra("time", time);
        // Binding through the application context means this binding must also be released through
        // it, as every unbind in this class does.
        getActivity().getApplicationContext().bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);

        // getLaunchIntentForPackage returns null for a package without a launcher activity.
        Intent launchIntentForPackage = getActivity().getPackageManager().getLaunchIntentForPackage(mPkgName);
        startActivity(launchIntentForPackage);
    }

    /**
     * Copies the ad fields one by one from the serializable StyleAdEntityList into a new
     * StyleAdEntity. Any field not listed keeps StyleAdEntity's default.
     */
    public StyleAdEntity toMyAdEntity(StyleAdEntityList adEntity) {
        StyleAdEntity entity = new StyleAdEntity();
        entity.mAdStyle = adEntity.mAdStyle;
        entity.mStyleId = adEntity.mStyleId;

        entity.mMainTitle = adEntity.mMainTitle;
        entity.mSubTitle = adEntity.mSubTitle;
        entity.mBtnText = adEntity.mBtnText;

        entity.mIconUrl = adEntity.mIconUrl;
        entity.mJumpUrl = adEntity.mJumpUrl;
        entity.mDownloadUrl = adEntity.mDownloadUrl;
        entity.mVideoUrl = adEntity.mVideoUrl;
        entity.mPkgName = adEntity.mPkgName;
        entity.mAdType = adEntity.mAdType;

        return entity;
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 权限都已经有了，直接开始下载
        if (lackedPermission.size() == 0) {
            beginDown();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions); // 将list转换为数组
            // Fragment.requestPermissions delivers the answer to this fragment's
            // onRequestPermissionsResult, not the activity's.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 所需权限都已授予时开始下载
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
     * Installs from the cached APK when present; otherwise queues a DownloadManager download on a
     * new thread. The file name is the MD5 of mDownloadUrl plus ".apk", so one URL always maps to
     * one file in the public Downloads folder. A repeat tap after a finished download therefore
     * installs instead of downloading again.
     */
    public void beginDown() {
        String apkName = Md5Util.md5(mDownloadUrl) + ".apk";
        Log.e(TAG, "downloadUrl-->" + mDownloadUrl);
        Log.e(TAG, "apkName-->" + apkName);
        // Must match the destination that CreateRequest gives DownloadManager and the path built
        // after a successful download, or the cache check misses.
        String ApkInstallPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + apkName;
        Log.e(TAG, "ApkInstallPath-->" + ApkInstallPath);
        if (ToolUtil.fileIsExists(ApkInstallPath)) {
            ApkDownloader.installApk(getActivity(), Uri.parse(ApkInstallPath));
            // Starts listening only after the installer has been opened, so the 104 message
            // reports the install that follows.
            listenerInstall();
        } else {
            //下载
            if (ToolUtil.checkDownloadManagerEnable(getActivity())) {
                DownLoadRunnable mRunnable = new DownLoadRunnable(getActivity(), mListData);
                // Polling blocks, so the download and its progress loop run off the UI thread. The
                // reports below fire when the thread starts, not when the download ends.
                new Thread(mRunnable).start();
                Toast.makeText(getActivity(), "已加入下载队列", Toast.LENGTH_SHORT).show();
                DownloadListenerManage.getInstance().onAdClick(mPkgName, "plaque");
                Log.e(TAG, "onAdClick-->" + mPkgName);
                ReportListenerManage.getInstance().onAdClick(mPkgName);
            } else {
                // A disabled system download manager leads to the app settings page of its
                // provider package, where the user can enable it.
                Toast.makeText(getActivity(), "下载管理器被关闭，请打开", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.android.providers.downloads", null));
                startActivity(intent);
            }
        }
    }

    //安装
    private void listenerInstall() {
        // Unregisters the previous install receiver first, so this fragment keeps at most one
        // registered. It is called from the UI thread for a cached APK and from the download
        // thread after a download.
        if (installBroadcastReceiver != null) {
            getActivity().unregisterReceiver(installBroadcastReceiver);//注销上一次的安装监听
        }
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fires for any package added or replaced, not only mPkgName; the 104 handler does
                // the package check. It posts through whichever dialog's handler is current.
                Message msg = mUpdateUIHandler.obtainMessage(104, 0, 0, "");
                mUpdateUIHandler.sendMessage(msg);
                DownloadListenerManage.getInstance().onInstalled(mPkgName, "plaque");
                Log.e(TAG, "onInstalled-->" + mPkgName);
                ReportListenerManage.getInstance().onInstalled(mPkgName);
            }
        };
        getActivity().registerReceiver(installBroadcastReceiver, installFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The early return keeps repeated onStart calls from registering a second copy. The
        // receiver stays registered on the application context until onDestroy.
        if (bootReceiver != null) {
            return;//已注册，停止期间也要收到安装广播
        }
        //注册广播接收者
        bootReceiver = new BootReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");

        getActivity().getApplication().registerReceiver(bootReceiver, intentFilter);
    }

    //注销广播接收者并解除服务绑定
    @Override
    public void onDestroy() {
        // Releases the boot receiver, the service binding and the install receiver in that order,
        // all inside one try. Any exception is swallowed so super.onDestroy always runs, but a
        // throw in an earlier step skips the later ones.
        try {
            if (bootReceiver != null) {
                getActivity().getApplication().unregisterReceiver(bootReceiver);
            }
            if (isConnected) {
                if (conn != null) {
                    Log.e(TAG, "onDestroy -->" + isConnected);
                    getActivity().getApplicationContext().unbindService(conn);
                    isConnected = false;
                }
            }
            if (installBroadcastReceiver != null) {
                getActivity().unregisterReceiver(installBroadcastReceiver);
            }

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Runs one download from enqueue to completion on its own thread. It reads the fragment's
     * mDownloadUrl and mPkgName at run time and posts progress through mUpdateUIHandler. The list
     * it holds is only attached as the obj of messages 102 and 103.
     */
    public class DownLoadRunnable implements Runnable {
        private Context mContext;
        private List<GameDayOneStyleAdEntity> styleAdEntity;

        public DownLoadRunnable(Context context, List<GameDayOneStyleAdEntity> list) {
            mContext = context;
            styleAdEntity = list;
        }

        @Override
        public void run() {
            startDownload(); // 开启下载动作
        }

        /**
         * Sets isDowning before enqueueing so further taps are refused. It then blocks in
         * queryDownloadProgress until the download ends. The returned id is not kept anywhere.
         */
        private long startDownload() {
            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            isDowning = true;
            ReportListenerManage.getInstance().onDown(mPkgName);
            long downloadId = manager.enqueue(CreateRequest(mDownloadUrl));
            queryDownloadProgress(downloadId, manager);
            return downloadId;
        }

        /**
         * 创建下载请求
         *
         * @param url 服务器资源路径
         * @return 下载请求
         */
        private DownloadManager.Request CreateRequest(String url) {
            //系统下载的数据结构、下载配置
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Allows both mobile and Wi-Fi networks, so the download does not wait for Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

            // Same MD5-based name as beginDown, so the finished file lands at the path beginDown
            // checks for a cached APK.
            String apkName = Md5Util.md5(mDownloadUrl) + ".apk";

            //保存到公共下载目录
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            return request;
        }

        /**
         * 查询下载进度
         *
         * @param downId          下载的唯一标识id
         * @param downloadManager
         */
        private void queryDownloadProgress(long downId, DownloadManager downloadManager) {
            // Polls the row for downId every 200 ms until it succeeds, fails, disappears or an
            // exception occurs. Each of those ends the loop and clears isDowning; paused and
            // pending statuses just wait.
            boolean isQuerying = true;
            DownloadManager.Query query = new DownloadManager.Query();//监听下载进度
            query.setFilterById(downId);//按下载id过滤
            while (isQuerying) {//标识是否继续查询
                try {
                    Cursor cursor = downloadManager.query(query);//查询下载状态
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED://暂停，
                            case DownloadManager.STATUS_PENDING://延缓下载，
                                break;
                            case DownloadManager.STATUS_RUNNING://正在下载中
                                int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int currentBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // Percent as a float, truncated to int: 3,000,000 of 12,000,000
                                // bytes gives 25.0 and arg1 25.
                                float progress = (currentBytes / (float) totalBytes) * 100;
                                int porInt = (int) progress;
                                Message msg = mUpdateUIHandler.obtainMessage(102, porInt, 0, styleAdEntity);
                                mUpdateUIHandler.sendMessage(msg);
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // On success: clear isDowning, report, open the installer for the
                                // file at the MD5 path, start listening for the install, then tell
                                // the dialog to show its button again.
                                isDowning = false;
                                //下载的apk绝对路径
                                String apkName = Md5Util.md5(mDownloadUrl) + ".apk";
                                String ApkInstallPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + apkName;
                                DownloadListenerManage.getInstance().onDownloadFinished(mPkgName,
                                        "plaque");
                                Log.e(TAG, "onDownloadFinished" + mPkgName);
                                ReportListenerManage.getInstance().onDownloadFinished(mPkgName, ApkInstallPath);
                                ApkDownloader.installApk(mContext, Uri.parse(ApkInstallPath));
                                //监听安装完成
                                listenerInstall();
                                Message msg1 = mUpdateUIHandler
                                        .obtainMessage(103, 0, 0, styleAdEntity);
                                mUpdateUIHandler.sendMessage(msg1);
                                isQuerying = false;
                                break;
                            case DownloadManager.STATUS_FAILED://下载失败
                                // A failed download posts no message, so the dialog keeps the
                                // progress bar at its last value.
                                isDowning = false;
                                isQuerying = false;
                                break;
                        }
                    } else {//下载记录已被移除
                        // No row for the id means the download record is gone, so polling stops.
                        isDowning = false;
                        isQuerying = false;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The sleep also runs once after a final status, before the loop condition is
                    // checked again.
                    Thread.sleep(200);//每 200 毫秒查询一次进度
                } catch (Exception e) {
                    // Any exception, including from the cursor or the reports, ends polling and
                    // frees the button for a new download.
                    isDowning = false;
                    e.printStackTrace();
                    isQuerying = false;
                }
            }
        }

    }


}
