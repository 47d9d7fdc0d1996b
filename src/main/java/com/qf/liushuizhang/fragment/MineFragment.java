/*
 * Shows the signed-in user's avatar, nickname and balance, and sends each row of the tab to its
 * own screen. onCreateView inflates the layout, registers for events, puts one shared click
 * listener on eleven ids and calls loadNet. loadNet posts the stored user id to LoadNet.mine and
 * fills the three views when the code is 200; otherwise it shows the message as a toast. An event
 * with flag 0 reruns loadNet so the tab follows profile edits, and onDestroy ends the event
 * registration.
 */
package com.qf.liushuizhang.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.activity.FeedBackActivity;
import com.qf.liushuizhang.activity.FriendActivity;
import com.qf.liushuizhang.activity.HistoryActivity;
import com.qf.liushuizhang.activity.MineButtonActivity;
import com.qf.liushuizhang.activity.MineDetailActivity;
import com.qf.liushuizhang.activity.MoneyDetailActivity;
import com.qf.liushuizhang.activity.RecordActivity;
import com.qf.liushuizhang.activity.RuleActivity;
import com.qf.liushuizhang.activity.TiXianActivity;
import com.qf.liushuizhang.activity.WeChatCodeActivity;
import com.qf.liushuizhang.activity.ZhiFuBaoSaveActivity;
import com.qf.liushuizhang.base.BaseFragment;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.entity.MineDetailsBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The mine tab: the user's avatar, nickname and balance (User/my), and the way into the profile,
 * buttons, records, friends, money, withdrawal, Alipay, feedback, history, rules and referral
 * code screens. Reloads when the profile was saved (event flag 0).
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private ImageView ivMineHead;
    private TextView tvMineName;
    private TextView tvMineMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        mView = inflater.inflate(R.layout.layout_mine, null);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setViewTitle(mView, "我的");
        ivMineHead = mView.findViewById(R.id.iv_mine_head);
        tvMineName = mView.findViewById(R.id.tv_mine_name);
        tvMineMoney = mView.findViewById(R.id.tv_mine_money);
        // Every id here must exist in layout_mine, because a null from findViewById would throw on
        // setOnClickListener.
        int[] ids = {R.id.ll_mine_head, R.id.tv_mine_button, R.id.tv_mine_record, R.id.tv_mine_friend,
                R.id.tv_mine_money_detail, R.id.tv_mine_tixian, R.id.tv_mine_zhifubao, R.id.tv_mine_feedback,
                R.id.tv_mine_history, R.id.tv_mine_rule, R.id.tv_mine_code};
        for (int id : ids) {
            mView.findViewById(id).setOnClickListener(this);
        }
        // The first load starts here, not in loadData.
        loadNet();
        return mView;
    }

    /**
     * Left empty: loading is driven by loadNet from onCreateView and from the event handler.
     */
    @Override
    public void loadData() {

    }

    private void loadNet() {
        Map<String, String> map = new HashMap<>();
        // The id saved under USER_ID; with none saved, the request carries an empty string.
        map.put("userid", SPUtils.getString(getActivity(), "USER_ID", ""));
        // showLoading is false, so no dialog appears even though an activity is passed as context.
        LoadNet.mine(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                MineDetailsBean bean = new Gson().fromJson(result, MineDetailsBean.class);
                // Any other code leaves the old name, balance and avatar on screen and only toasts
                // the server's message.
                if (bean.getCode() == 200) {
                    tvMineName.setText(bean.getNickname());
                    tvMineMoney.setText("余额(元):" + bean.getBalance());
                    // Same rule as the profile screen: a full address as given, else relative
                    // to Config.PHOTO; none shows the placeholder.
                    Object avatar = R.drawable.photo_n2;
                    // With an empty or null avatar, the placeholder drawable stays as the value to
                    // load.
                    if (!TextUtils.isEmpty(bean.getAvatar())) {
                        // For example "up/1.png" becomes Config.PHOTO + "up/1.png", while any
                        // value containing "http" is loaded as it is.
                        avatar = bean.getAvatar().contains("http") ? bean.getAvatar() : Config.PHOTO + bean.getAvatar();
                    }
                    // Glide is bound to the fragment, so the load follows the fragment's
                    // lifecycle; the circle crop makes the avatar round.
                    Glide.with(MineFragment.this).load(avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivMineHead);
                } else {
                    Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are ignored here: the views keep whatever they showed before.
            @Override
            public void onFault(String errorMsg) {

            }
        }, getActivity(), false));
    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen through the base class's startToActivity; an id not listed
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_mine_head:
                startToActivity(MineDetailActivity.class);
                break;
            case R.id.tv_mine_button:
                startToActivity(MineButtonActivity.class);
                break;
            case R.id.tv_mine_record:
                startToActivity(RecordActivity.class);
                break;
            case R.id.tv_mine_friend:
                startToActivity(FriendActivity.class);
                break;
            case R.id.tv_mine_money_detail:
                startToActivity(MoneyDetailActivity.class);
                break;
            case R.id.tv_mine_tixian:
                startToActivity(TiXianActivity.class);
                break;
            case R.id.tv_mine_zhifubao:
                startToActivity(ZhiFuBaoSaveActivity.class);
                break;
            case R.id.tv_mine_feedback:
                startToActivity(FeedBackActivity.class);
                break;
            case R.id.tv_mine_history:
                startToActivity(HistoryActivity.class);
                break;
            case R.id.tv_mine_rule:
                startToActivity(RuleActivity.class);
                break;
            case R.id.tv_mine_code:
                startToActivity(WeChatCodeActivity.class);
                break;
            default:
                break;
        }
    }

    /** MineDetailActivity posts flag 0 after the profile was saved. */
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Only flag 0 reloads; every other flag is ignored by this tab.
        if (eventBusBean.getFlag() == 0) {
            loadNet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView, so no later event reloads into a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
