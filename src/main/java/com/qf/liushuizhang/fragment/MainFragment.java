/*
 * Shows a two-column grid of record buttons loaded from the server for the stored user, posts a
 * record each time a button is tapped, and updates the tapped row locally only when the server
 * answers with code 200. loadNet fills buttonList and calls initRecyclerView, which sets up the
 * adapter and its click handlers and then calls initTime; recordAdd and the adapter's removal
 * observer call initTime again. starttime, endtime and lastTypedNumber are shared fields that a
 * click sets just before recordAdd reads them. Running timers tick once a second through a
 * background thread posting to handler, and an EventBus event with flag 10001 clears and reloads
 * the grid.
 */
package com.qf.liushuizhang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.activity.RecordActivity;
import com.qf.liushuizhang.activity.RecordLookActivity;
import com.qf.liushuizhang.adapter.DividerGridItemDecoration;
import com.qf.liushuizhang.adapter.MainAdapter;
import com.qf.liushuizhang.adapter.MyItemTouchCallback;
import com.qf.liushuizhang.adapter.OnRecyclerItemClickListener;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.base.BaseFragment;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.entity.MainBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;
import com.qf.liushuizhang.view.GoodView;
import com.qf.liushuizhang.view.HintNumDialog;
import com.qf.liushuizhang.view.PrivacyPop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment implements MyItemTouchCallback.OnDragListener {


    private View mView;
    /**
     * Value from the home response, also stored as a string under "MYBUTTON".
     */
    private int mybutton;
    private RecyclerView rvMain;
    /**
     * The adapter is given this same list object, so changes here appear after a notify call;
     * loadNet appends to it and the reload event clears it.
     */
    private List<MainBean.ListBean> buttonList = new ArrayList<>();
    private MainAdapter adapter;
    /**
     * Seconds since the epoch as a string, or empty; both this and endtime are set by a click just
     * before recordAdd sends them.
     */
    private String starttime = "";
    private String endtime = "";
    /**
     * Replaced on each timer() call; the tick thread reads this field on every loop, so the newest
     * handler receives the ticks.
     */
    private Handler handler;
    private Thread timeThread;
    private int timedAmount;
    private List<Integer> timerPositions = new ArrayList<>();
    /**
     * Lets timer() start the tick thread only once per fragment instance.
     */
    private boolean isFirst = true;
    /**
     * The last value confirmed in the number dialog; recordAdd sends it for every type except 3
     * with an initial value, so other types send this last typed value or an empty string.
     */
    private String lastTypedNumber = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_main, null);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initTitle();
        rvMain = mView.findViewById(R.id.rv_main);
        initView();
        // The answer arrives asynchronously; the grid stays empty until it does.
        loadNet();
        return mView;
    }

    /*
     * 隐私政策提示
     * */
    private void privacyHint() {
        // A stored 0 (also the default when nothing is stored) means the policy was never
        // accepted; agreeing stores 1 so the pop-up is not shown again, while cancelling exits the
        // app.
        int isFirstOpen = SPUtils.getInt(getActivity(), "IS_FIRST_OPEN_APP", 0);
        if (isFirstOpen == 0) {
            PrivacyPop privacyPop = new PrivacyPop(getActivity());
            privacyPop.setUrl("file:///android_asset/yss.html");
            privacyPop.setClick(new PrivacyPop.OnTextClick() {//设置回调
                @Override
                public void onCancelClick() {//取消
                    BaseApp.getInstance().exit();
                }

                @Override
                public void onAgreeClick() {  //同意协议
                    SPUtils.setInt(getActivity(), "IS_FIRST_OPEN_APP", 1);
                    privacyPop.dismiss();
                }
            });
            privacyPop.show();
        }

    }

    private void initTitle() {
        setViewTitle(mView, "首页", R.color.register_bg);
        setBgColor(mView, R.color.white);
        // The title's right button opens RecordActivity.
        setRightBtn(mView, R.drawable.btn_title_right, "记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startToActivity(RecordActivity.class);
            }
        });
    }

    @Override
    public void loadData() {

    }

    private void initView() {
        rvMain.setHasFixedSize(true);
        rvMain.setLayoutManager(new GridLayoutManager(getActivity(),2));
    }

    private void loadNet() {
        Map<String,String> map = new HashMap<>();
        // The user id comes from preferences, or an empty string if none is stored.
        map.put("userid", SPUtils.getString(getActivity(),"USER_ID",""));
        LoadNet.home(map,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                MainBean mainBean = new Gson().fromJson(result, MainBean.class);
                // Only code 200 counts as success; any other code shows the server's message and
                // leaves the list unchanged.
                if (mainBean.getCode()==200){
                    List<MainBean.BannerBean> list = mainBean.getBanner();
                    if (list!=null){
                        initBanner(list);
                    }
                    // Appends rather than replaces, which is why the reload event clears the list
                    // first.
                    buttonList.addAll(mainBean.getList());
                    mybutton = mainBean.getMybutton();
                    SPUtils.setString(getActivity(),"MYBUTTON",mybutton+"");
                    initRecyclerView();
                }else {
                    Toast.makeText(getActivity(), mainBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        },getActivity(),true));
    }

    private void initBanner(List<MainBean.BannerBean> list) {
        // Uses the activity's fragment manager, so a reload swaps the banner in home_container for
        // a new one.
        BannerFragment bannerFragment = BannerFragment.newInstance(list);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home_container,bannerFragment).commit();
    }

    private void initRecyclerView() {
        // The adapter is built once; later loads only notify it, since it already holds
        // buttonList.
        if (adapter == null) {
            adapter = new MainAdapter(buttonList, R.layout.list_main);
            rvMain.setAdapter(adapter);
            // A row swiped away moves the running timers' positions: collect them again at once.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    initTime();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // A reload comes back here: the divider, drag helper and touch listener are added once.
        if (rvMain.getItemDecorationCount() == 0) {
        // 添加分割线
        rvMain.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        // 初始化ItemTouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter).setOnDragListener(this));
        itemTouchHelper.attachToRecyclerView(rvMain); //绑定RecyclerView

        // RecyclerView的触摸点击事件
        rvMain.addOnItemTouchListener(new OnRecyclerItemClickListener(rvMain) {


            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
            }

        });
        }
        // One GoodView serves every click: its text is set per click and then shown over the
        // tapped image.
        GoodView goodView = new GoodView(getActivity());
        adapter.setClick(new MainAdapter.OnClick() {
            @Override
            public void onMinButtonClick(ImageView img, int position, ImageView iv_type_bg) {
                // The small button opens the record list for this button, passing its id and
                // title.
                String buttonid = buttonList.get(position).getButtonid();
                String title = buttonList.get(position).getTitle();
                Intent intent = new Intent(getActivity(),RecordLookActivity.class);
                intent.putExtra("buttonid",buttonid);
                intent.putExtra("title",title);
                startActivity(intent);
            }

            @Override
            public void onMainButtonClick(ImageView img, int position, ImageView iv_type_bg) {
                // Type "3" sends an amount: the button's initial value when it is set, otherwise a
                // number typed into a dialog.
                if (buttonList.get(position).getType().equals("3")) {
                    starttime = "";
                    endtime = "";
                    // An initial of "" or "0" goes to the dialog. For example initial "5" with
                    // state "1" shows "-5" and sends "5"; on success a number of "12" becomes "7".
                    if (!buttonList.get(position).getInitial().equals("")&&!buttonList.get(position).getInitial().equals("0")) {
                        if (buttonList.get(position).getState().equals("1")){
                            goodView.setText("-"+buttonList.get(position).getInitial());
                        }else {
                            goodView.setText("+"+buttonList.get(position).getInitial());
                        }
                        recordAdd(buttonList.get(position).getButtonid(),position,iv_type_bg,buttonList.get(position).getInitial());
                    } else {
                        HintNumDialog hintNumDialog = new HintNumDialog(getActivity());
                        hintNumDialog.setTxtTitle("输入值");
                        hintNumDialog.setCancelBtn("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hintNumDialog.dismiss();
                            }
                        });
                        hintNumDialog.setOkBtn("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String text_hint_content = hintNumDialog.getText_hint_content();
                                // Empty input keeps the dialog open with a hint toast.
                                if (TextUtils.isEmpty(text_hint_content)){
                                    Toast.makeText(getActivity(), "请输入正确数值", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                lastTypedNumber = text_hint_content;
                                Log.i(BaseApp.TAG, "onClick: "+lastTypedNumber);
                                hintNumDialog.dismiss();
                                recordAdd(buttonList.get(position).getButtonid(),position,iv_type_bg,lastTypedNumber);
                            }
                        });
                        hintNumDialog.show();

                    }
                }else {
                    // Types "1" and "2" show +1 and -1 and are applied locally once the server
                    // accepts.
                    if (buttonList.get(position).getType().equals("1")){
                        goodView.setText("+1");
                    } else if (buttonList.get(position).getType().equals("2")){
                        goodView.setText("-1");
                    }
                    if (buttonList.get(position).getType().equals("4")){
                        // Type "4" is a timer: state "0" means stopped, so this tap starts it with
                        // the current time in seconds and resets the amount to "0" so ticks count
                        // from zero; otherwise this tap stops it with an end time.
                        if (buttonList.get(position).getState().equals("0")){
                            starttime = System.currentTimeMillis()/1000+"";
                            endtime = "";
                            buttonList.get(position).setAmount("0");
                            goodView.setText("开始");
                        }else {
                            starttime = "";
                            endtime = System.currentTimeMillis()/1000+"";
                            goodView.setText("结束");
                        }
                    }else {
                        // Types other than "4" send both times empty.
                        starttime = "";
                        endtime = "";
                    }
                    recordAdd(buttonList.get(position).getButtonid(),position,iv_type_bg,lastTypedNumber);
                }
                goodView.show(img);
            }
        });
        // Runs on every load so timers already running on the server start ticking here.
        initTime();
    }

    /**
     * Collects the positions of running timers (type "4", state "1"). The same timerPositions object
     * is refilled, so the ticking handler sees the new positions.
     */
    private void initTime() {
        // Cleared first so positions from an earlier list or earlier removal do not linger.
        timerPositions.clear();
        for (int i = 0; i <buttonList.size() ; i++) {
            if (buttonList.get(i).getType().equals("4") && buttonList.get(i).getState().equals("1")){
                timerPositions.add(i);
            }
        }
        // No timer is set up while nothing is running.
        if (timerPositions.size()>0){
            timer(timerPositions);
        }
    }

    /**
     * Posts one record with the shared start and end times, then applies the same change to the
     * local row by type.
     */
    private void recordAdd(String buttonid, int position, ImageView iv_type_bg, String number) {
        Map<String,String> map = new HashMap<>();
        map.put("userid",SPUtils.getString(getActivity(),"USER_ID",""));
        map.put("buttonid",buttonid);
        map.put("starttime",starttime);
        map.put("endtime",endtime);
        map.put("number",number);
        Log.i(BaseApp.TAG, "recordAdd: "+lastTypedNumber );
        LoadNet.recordAdd(map,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(BaseApp.TAG, "onSuccess: "+result);
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                if (baseBean.getCode()==200){
                    // A timer toggles between "0" and "1" only after the server accepts, so a
                    // failed call leaves it as it was.
                    if (buttonList.get(position).getType().equals("4")){
                        if (buttonList.get(position).getState().equals("0")){
                            buttonList.get(position).setState("1");
                        }else {
                            buttonList.get(position).setState("0");
                        }
                    }else if (buttonList.get(position).getType().equals("3")){
                        // Both values must parse as integers. For example current "10", number
                        // "3", state "0" gives "13"; state "1" gives "7".
                        int initNum = Integer.parseInt(number);
                        int current = Integer.parseInt(buttonList.get(position).getNumber());
                        if (buttonList.get(position).getState().equals("1")){
                            buttonList.get(position).setNumber((current-initNum)+"");
                        }else {
                            buttonList.get(position).setNumber((current+initNum)+"");
                        }
                    }else if (buttonList.get(position).getType().equals("1")){
                        int num = Integer.parseInt(buttonList.get(position).getNumber());
                        buttonList.get(position).setNumber((num+1)+"");
                    }else if (buttonList.get(position).getType().equals("2")){
                        int num = Integer.parseInt(buttonList.get(position).getNumber());
                        buttonList.get(position).setNumber((num-1)+"");
                    }
                    // Redraws only this row, then initTime adds or drops a timer that was just
                    // started or stopped.
                    adapter.notifyItemChanged(position);
                    initTime();
                }else {
                    Toast.makeText(getActivity(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Only this flag value triggers a reload.
        if (eventBusBean.getFlag() == 10001) {
            // Cleared before reloading because loadNet appends to the list; the running timers'
            // positions go with it, so a tick before the answer indexes nothing.
            buttonList.clear();
            timerPositions.clear();
            loadNet();
        }
    }

    /**
     * The new Handler is tied to the calling thread's looper, which here is the main thread, so
     * row updates run on the UI thread.
     */
    private void timer(List<Integer> timerPositions) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick adds one second per running row, for example amount "41" becomes "42",
                // and redraws that row.
                for (int i = 0; i <timerPositions.size() ; i++) {
                    timedAmount =  Integer.parseInt(buttonList.get(timerPositions.get(i)).getAmount());
                    timedAmount += 1;
                    buttonList.get(timerPositions.get(i)).setAmount(timedAmount + "");
                    adapter.notifyItemChanged(timerPositions.get(i));
                }
            }
        };
        // Sends a tick before each one-second sleep, so the first tick comes at once.
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    handler.sendEmptyMessage(1);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // interrupted from onDestroy: stop ticking
                    return;
                }
            }
        });
        // Later calls only swap the handler; the thread started the first time keeps running.
        if (isFirst){
            timeThread = thread;
            timeThread.start();
            isFirst = false;
        }
    }

    @Override
    public void onFinishDrag() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timeThread!=null){
            timeThread.interrupt();
            timeThread = null;
        }
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
