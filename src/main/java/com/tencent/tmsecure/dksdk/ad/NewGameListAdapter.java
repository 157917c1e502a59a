/*
 * Binds StyleAdEntityList entries into rows of a layout given by the caller. That layout must
 * contain new_game_title, new_game_gold and item_new_game_icon. Every row shows the same duration
 * and reward text, because time, coinNum and coinName are fixed at construction; only the title
 * and icon vary per row. A tap reports the row's position to the listener, which looks up the
 * entry itself.
 */
package com.tencent.tmsecure.dksdk.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmsecure.dksdk.Bean.StyleAdEntityList;
import com.tencent.tmsecure.dksdk.R;
import com.tencent.tmsecure.dksdk.util.GlideLoadUtils;

import java.util.List;

/**
 * 新游戏列表：图标、主标题、试玩时长与奖励；点击一行交给 OnItemOnClickListenter
 */
public class NewGameListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Play time in seconds, shared by all rows and printed unchanged.
     */
    private int time;
    private int layout;
    private List<StyleAdEntityList> list;
    private String coinNum;
    private String coinName;
    private OnItemOnClickListenter listener;

    public interface OnItemOnClickListenter {
        void OnClickListenters(int position);
    }

    public NewGameListAdapter(Context context, int time, int layout, List<StyleAdEntityList> list, String coinNum, String coinName) {
        this.context = context;
        this.time = time;
        this.layout = layout;
        this.list = list;
        this.coinNum = coinNum;
        this.coinName = coinName;
    }

    public void setOnItemOnClickListenter(OnItemOnClickListenter listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list is kept by reference. A null list fails here, and outside changes appear only
        // after the adapter is notified.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows skip inflation but are fully rebound below, so no old title, icon or click
        // handler carries over.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        StyleAdEntityList ad = list.get(position);
        ((TextView) view.findViewById(R.id.new_game_title)).setText(ad.getmMainTitle());
        ((TextView) view.findViewById(R.id.new_game_gold)).setText("试玩" + time + "秒 +" + coinNum + coinName);
        GlideLoadUtils.getInstance().glideLoad(context, ad.getmIconUrl(), (ImageView) view.findViewById(R.id.item_new_game_icon));
        // Each bind attaches a listener holding this row's position. The adapter's listener is
        // read at tap time, so it may be set after the list is shown; while it is null, taps do
        // nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClickListenters(position);
                }
            }
        });
        return view;
    }
}
