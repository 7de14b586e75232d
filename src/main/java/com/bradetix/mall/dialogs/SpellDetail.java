/*
 * Loads a group-buy by spellId and shows a dialog to join it, but only when the group still has
 * places, has not expired and the user is not already in it; otherwise it shows a toast. The view
 * shows the organiser's name, a countdown text and avatar rows built by groupSpellUsers, with
 * empty places drawn as default heads. A TickTimer started in onActivityCreated rebuilds the
 * countdown from spellData every second, and onDismiss stops it. Close and join both dismiss the
 * dialog, and isJoinButtonClicked records which one was used.
 */
package com.bradetix.mall.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import app.common.HttpClientHelper;
import app.common.TickTimer;
import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.RestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpellDetail extends BaseDialog {
    public Loading loading = null;
    /**
     * Set in onSpellLoaded before the dialog is shown. It is read by onViewCreated and by every
     * countdown tick.
     */
    public JSONObject spellData = null;
    public TickTimer countdownTimer = null;
    public TextView countText;
    public String spellId;
    /**
     * True only when the dialog was closed with the join button. It is reset when the view is
     * created and on close, so the caller can read it after dismissal.
     */
    public boolean isJoinButtonClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogTransparentStyle);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_spell_detail, container, false);
    }
    
    /**
     * Re-reads needCount and endTime from spellData on each tick, so the text follows the current
     * data.
     */
    private void updateCountdownText() {
        int count = JsonUtils.getInt(spellData,"needCount");
        long futureTime = JsonUtils.getLong(spellData,"endTime");
        countText.setText(buildCountdownText(count, futureTime));
    }
    
    /**
     * Checks run in order: no places left, then endTime already passed, then a positive orderId,
     * which the toast treats as already joined. Each failing check shows a toast instead of the
     * dialog. When the request fails, the toast's dismiss listener also dismisses this dialog.
     */
    private void onSpellLoaded(FragmentActivity activity, RestResponse result) {
        loading.dismiss();

        if(result.isSuccess()) {
            spellData = JsonUtils.parseObject(result.data);

            int count = JsonUtils.getInt(spellData,"needCount");
            if(count <= 0) IToast.create(activity.getSupportFragmentManager()).showText("团已满");
            else {
                long futureTime = JsonUtils.getLong(spellData,"endTime");
                if(System.currentTimeMillis() > futureTime) IToast.create(activity.getSupportFragmentManager()).showText("团已失效");
                else {
                    int orderId = JsonUtils.getInt(spellData,"orderId");
                    if(orderId > 0) IToast.create(activity.getSupportFragmentManager()).showText("您已在团中");
                    else showDialog(activity.getSupportFragmentManager());
                }
            }
        }
        else IToast.create(activity.getSupportFragmentManager()).withDismissListener(this::dismiss).showText(result.msg);
    }

    /**
     * spellId must be set through setSpellId first, because it is part of the request path.
     */
    public void loadSpellDetails(FragmentActivity activity) {
        if(loading == null) loading = new Loading();
        loading.showDialog(activity.getSupportFragmentManager());
        
        String url = "/shop/open/spellUser/listDetails?spellId=" + spellId;
        HttpClientHelper.newInstance(activity, true).get("https://api.example" + url, result->onSpellLoaded(activity,result));
    }

    public void setSpellId(String id) {
        this.spellId = id;
    }

    /**
     * Builds colored HTML with the number of places left and the time left from
     * TickTimer.formatRemaining, both in red.
     */
    public final Spanned buildCountdownText(int cout, long futureTime) {
        String text = "<font color='#1F1F1F'>还差 </font>"
                + "<font color='#FF1121'>" + cout + "</font>"
                + "<font color='#1F1F1F'> 个名额，</font>"
                + "<font color='#FF1121'>" + TickTimer.formatRemaining(futureTime) + "</font>"
                + "<font color='#1F1F1F'> 后结束</font>";

        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Splits users into rows of four, then adds one empty JSONObject per needed place, keyed 0, 1,
     * 2 and so on in order. For example, 5 users and needCount 2 give 7 slots: row 0 holds four
     * users, and row 1 holds one user and two empty slots.
     */
    public final Map<Integer, List<JSONObject>> groupSpellUsers() {
        Map<Integer, List<JSONObject>> info = new HashMap<>();
        JSONArray users = JsonUtils.getArray(spellData,"users");
        int needCount = JsonUtils.getInt(spellData,"needCount");

        //默认4个为一组，
        int cap = 4, groupCount = 0, i = 0;

        // With no users the map stays empty, so no row is shown even if places remain.
        if(users.length() > 0) {
            int userCount = users.length();

            //处理参与用户信息
            for(;i < userCount; ++i) {
                List<JSONObject> currentList = info.get(groupCount);
                if(currentList == null) {
                    currentList = new ArrayList<>();
                    currentList.add(JsonUtils.getObjectAt(users, i));
                    info.put(groupCount, currentList);
                }
                else {
                    // A full row of four makes the next item start a new key.
                    if(currentList.size() == cap) {
                        ++groupCount;
                        currentList = new ArrayList<>();
                        currentList.add(JsonUtils.getObjectAt(users, i));
                        info.put(groupCount, currentList);
                    }
                    else currentList.add(JsonUtils.getObjectAt(users, i));
                }
            }

            //处理空余的名额
            int max = userCount + needCount;
            // i carries on from the user loop, so empty slots first fill the last partly full row
            // before a new row begins.
            for(; i < max; ++i) {
                List<JSONObject> currentList = info.get(groupCount);
                if(currentList == null) {
                    currentList = new ArrayList<>();
                    currentList.add(new JSONObject());
                    info.put(groupCount, currentList);
                }
                else {
                    if(currentList.size() == cap) {
                        ++groupCount;
                        currentList = new ArrayList<>();
                        currentList.add(new JSONObject());
                        info.put(groupCount, currentList);
                    }
                    else currentList.add(new JSONObject());
                }
            }
        }

        return info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The timer is created once, and start is called on it each time the activity is created.
        // onDismiss stops and clears it.
        if(countdownTimer == null) countdownTimer = new TickTimer(context);
        countdownTimer.start(this::updateCountdownText, 1000);
    }

    @Override
    public void onViewCreated(@NonNull View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        TextView text = root.findViewById(R.id.title);
        text.setText("参与 ");
        text.append(JsonUtils.getString(spellData, "mainName"));
        text.append(" 的拼单");

        int cout = JsonUtils.getInt(spellData,"needCount");
        long futureTime = JsonUtils.getLong(spellData,"endTime");

        countText = root.findViewById(R.id.spellCountText);
        countText.setText(buildCountdownText(cout, futureTime));

        root.findViewById(R.id.close).setOnClickListener(this);
        root.findViewById(R.id.join).setOnClickListener(this);

        //所有的拼团头像布局
        LinearLayout layout = root.findViewById(R.id.listLayout);
        // Hides every row first, so that only rows backed by a group become visible.
        int orginCount = layout.getChildCount(),i = 0;
        for(;i < orginCount;++i) {
            //全部情况下，隐藏多余布局，由有效的数据再显示
            layout.getChildAt(i).setVisibility(View.GONE);
        }

        Map<Integer, List<JSONObject>> spell = groupSpellUsers();
        // Keys run from 0 to size-1 with no gaps, so index i finds both the group and the row
        // layout at child i.
        orginCount = spell.size(); //实际拼团人数分组数
        for(i = 0; i < orginCount; ++i) {
            List<JSONObject> users = spell.get(i);
            if(users != null) {
                //当前有效分组，显示布局
                LinearLayout currentLayout = (LinearLayout) layout.getChildAt(i);
                currentLayout.setVisibility(View.VISIBLE);

                int viewCount = currentLayout.getChildCount(),j = 0;
                int userCount = users.size();
                for(;j < viewCount; ++j) {
                    FrameLayout frameLayout = (FrameLayout) currentLayout.getChildAt(j);
                    // Slots past the group's size are hidden. An empty JSONObject is a free place
                    // and shows the default head; any other entry loads its avatar URL as a
                    // circle.
                    if(j >= userCount) frameLayout.setVisibility(View.GONE);
                    else {
                        frameLayout.setVisibility(View.VISIBLE);

                        JSONObject obj = users.get(j);
                        ImageView imageView = (ImageView) frameLayout.getChildAt(0);
                        if(obj.length() == 0) imageView.setImageResource(R.drawable.default_head);
                        else GlideUtils.loadCircleImageFromView(imageView, UrlUtil.toFullUrl(JsonUtils.getString(obj,"avatar")));
                    }
                }
            }
        }

        // Starts each shown view as not joined until the join button is pressed.
        isJoinButtonClicked = false;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        super.onClick(view);

        // Both buttons dismiss the dialog. Only join sets the flag to true, and the caller reads
        // it to tell the two apart.
        switch (view.getId()) {
            case R.id.close: {
                isJoinButtonClicked = false;
                dismiss();
                break;
            }
            
            case R.id.join: {
                isJoinButtonClicked = true;
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops the ticking when the dialog closes, so no more countdown updates reach countText.
        if(countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
        
        super.onDismiss(dialog);
    }
}
