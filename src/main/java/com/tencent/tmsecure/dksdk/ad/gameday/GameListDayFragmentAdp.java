/*
 * Renders the day-task list from GameDayOneStyleAdEntity rows, letting each row's mLayoutType
 * choose both its view type and which day's fields to show. Even types inflate a plain text row
 * holding a day heading. Odd types inflate list_new_game_layout and bind a title, an icon, and
 * either a done label or the play-time and reward text. Taps on unfinished app rows go to the
 * first-, third- or seventh-day listener by type, each receiving the list position.
 */
package com.tencent.tmsecure.dksdk.ad.gameday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmsecure.dksdk.Bean.GameDayOneStyleAdEntity;
import com.tencent.tmsecure.dksdk.R;
import com.tencent.tmsecure.dksdk.util.GlideLoadUtils;

import java.util.List;

/**
 * 天数任务列表：类型 0/2/4 是第一/三/七天的标题行，1/3/5 是该天的应用行；
 * 应用行的点击按天交给三个监听，已完成(mGone 为 "0")的行不再响应
 */
public class GameListDayFragmentAdp extends BaseAdapter {
    /**
     * Indexed by type / 2, so headers 0, 2 and 4 map to the three headings; an even type of 6 or
     * more would run past the end.
     */
    private static final String[] HEADS = {"第一天", "第三天", "第七天"};
    private Context context;
    private List<GameDayOneStyleAdEntity> list;
    private int time;
    /**
     * Total reward as an int; each app row shows a fifth of it.
     */
    private int coinNum;
    private String coinName;
    private OnItemOnClickListenter oneListener;
    private OnItemThreeOnClickListenter threeListener;
    private OnItemSevenOnClickListenter sevenListener;

    public interface OnItemOnClickListenter {
        void OnClickListenters(int ClickNum);
    }

    public interface OnItemThreeOnClickListenter {
        void OnThreeClickListenters(int ClickNum);
    }

    public interface OnItemSevenOnClickListenter {
        void OnSevenClickListenters(int ClickNum);
    }

    public GameListDayFragmentAdp(Context context, List<GameDayOneStyleAdEntity> list, int time, int coinNum, String coinName) {
        this.context = context;
        this.list = list;
        this.time = time;
        this.coinNum = coinNum;
        this.coinName = coinName;
    }

    public void setOnItemOnClickListenter(OnItemOnClickListenter listener) {
        oneListener = listener;
    }

    public void setThreeOnItemOnClickListenter(OnItemThreeOnClickListenter listener) {
        threeListener = listener;
    }

    public void setSevenOnItemOnClickListenter(OnItemSevenOnClickListenter listener) {
        sevenListener = listener;
    }

    @Override
    public int getCount() {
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
    public int getViewTypeCount() {
        // Six types cover 0..5. getItemViewType returns mLayoutType without checking it, so every
        // row must stay in that range for view recycling to work.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getmLayoutType();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final int type = getItemViewType(position);
        // Header rows return here and never touch the day fields or any listener.
        if (type % 2 == 0) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) view).setText(HEADS[type / 2]);
            return view;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_new_game_layout, parent, false);
        }
        GameDayOneStyleAdEntity e = list.get(position);
        // Type 1 reads the plain m* group, type 3 the mThree* group, and any other odd type the
        // mSeven* group.
        String title = type == 1 ? e.getmMainTitle() : type == 3 ? e.getmThreeMainTitle() : e.getmSevenMainTitle();
        String icon = type == 1 ? e.getmIconUrl() : type == 3 ? e.getmThreeIconUrl() : e.getmSevenIconUrl();
        // Only the exact string "0" counts as done; null or any other value leaves the task open.
        boolean done = "0".equals(type == 1 ? e.getmOneGone() : type == 3 ? e.getmThreeGone() : e.getmSevenGone());
        ((TextView) view.findViewById(R.id.new_game_title)).setText(title);
        ((TextView) view.findViewById(R.id.new_game_gold)).setText(done ? "已完成" : "试玩" + time + "秒 +" + coinNum / 5 + coinName);
        GlideLoadUtils.getInstance().glideLoad(context, icon, (ImageView) view.findViewById(R.id.item_new_game_icon));
        // Setting null on finished rows clears a listener left on a recycled view, so a done row
        // cannot fire the previous row's handler.
        view.setOnClickListener(done ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must match the row's type; if that listener is missing, the tap
                // does nothing. The value passed is the list index, not a per-day count.
                if (type == 1 && oneListener != null) {
                    oneListener.OnClickListenters(position);
                } else if (type == 3 && threeListener != null) {
                    threeListener.OnThreeClickListenters(position);
                } else if (type == 5 && sevenListener != null) {
                    sevenListener.OnSevenClickListenters(position);
                }
            }
        });
        return view;
    }
}
