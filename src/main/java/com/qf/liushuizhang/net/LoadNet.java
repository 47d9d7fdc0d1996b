/*
 * Wraps each HttpApi endpoint in a static method that takes the caller's parameter map and a
 * DisposableObserver. Each method builds the Observable from the HttpMethods singleton's API and
 * passes both to toSubscribe, so callers never touch Retrofit directly. The observer receives the
 * raw ResponseBody. Three methods, weChat, weChatInfo and weChatPay, point the shared singleton at
 * another base URL before building the call and restore HttpMethods.BASE_URL right after
 * subscribing. Their correctness depends on that shared state not changing between those steps.
 */
package com.qf.liushuizhang.net;

import com.qf.liushuizhang.entity.Config;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

//网络请求
public class LoadNet {

    //注册
    public static void register(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Every method here has this two-step shape: build the Observable, then let toSubscribe
        // attach the observer. Retrofit's Observable is cold, so no request is sent until that
        // subscription.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().register(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //获取验证码
    public static void getVerificationCode(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getVerificationCode(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //登录
    public static void login(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().login(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //我的的查询
    public static void mine(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // mine, friend and button call getMine, getFriend and getButton; the wrapper names drop
        // the get prefix.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getMine(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //朋友圈的查询
    public static void friend(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getFriend(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //图标的查询
    public static void button(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getButton(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //图标的删除
    public static void deleteButton(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().deleteButton(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //修改密码
    public static void forgetPassword(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().forgetPassword(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //个人信息查询
    public static void mineDetails(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().mineDetails(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //个人信息保存
    public static void saveMineDetails(Map<String, String> map, MultipartBody.Part file, DisposableObserver<ResponseBody> observer) {
        // The file part becomes the multipart body, while the map still travels in the query
        // string of the POST.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().saveMineDetails(map, file);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //除头像之外的个人信息保存
    public static void saveMineDetails(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Shares its name with the method above but takes no file part. It calls the GET
        // personalsave endpoint instead of the multipart one, so the argument list decides which
        // endpoint is used.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().saveMineDetailsText(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //用户反馈
    public static void upFeekback(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().upFeekback(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //首页的查询
    public static void home(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().home(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //自定义图标的上传
    public static void addButton(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().addButton(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //自定义图标的上传
    public static void addButtonDiy(Map<String, String> map, MultipartBody.Part part, DisposableObserver<ResponseBody> observer) {
        // Multipart counterpart of addButton: the same Create/add route, plus the given part as
        // the body.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().addButtonDiy(map, part);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //账单的查看
    public static void record(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().record(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //账单的查看
    public static void recordLook(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Hits Record/lists, whereas record above hits Record/index, though both carry the same
        // label.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().recordLook(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //支付宝查询
    public static void zhifubaoLook(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().zhifubaoLook(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //支付宝信息修改
    public static void zhifubao(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().zhifubao(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //金额明细
    public static void moneyDetatil(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().moneyDetatil(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //提现
    public static void tixian(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().tixian(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //提现提交
    public static void tixianSubmit(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().tixianSubmit(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //删除记录
    public static void delete(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().delete(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //自定义图标的详情
    public static void buttonDetail(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().buttonDetail(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //更改自定义图标
    public static void buttonUpdate(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().buttonUpdate(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //更改自定义图标
    public static void buttonUpdateDiy(Map<String, String> map, MultipartBody.Part part, DisposableObserver<ResponseBody> observer) {
        // Multipart counterpart of buttonUpdate on the Create/update route.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().buttonUpdateDiy(map, part);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //账单的添加
    public static void recordAdd(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().recordAdd(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //获取微信token
    public static void weChat(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // The base URL is switched to Config.WX_OAUTH_URL before getHttpApi is called, so the
        // relative access_token path is built while that URL is set.
        HttpMethods.getInstance().changeBaseUrl(Config.WX_OAUTH_URL);
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChat(map);
        // Subscribing happens before the restore below, so the request is set up while the
        // alternate base URL is still in place.
        HttpMethods.getInstance().toSubscribe(observable, observer);
        // Restores the shared singleton to HttpMethods.BASE_URL. Without this, every later call
        // from this class would still go to Config.WX_OAUTH_URL.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);

    }

    //获取微信用户信息
    public static void weChatInfo(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Same switch, subscribe and restore order as weChat, using Config.WX_SNS_URL for the
        // userinfo path.
        HttpMethods.getInstance().changeBaseUrl(Config.WX_SNS_URL);
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChatInfo(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);
    }

    //微信登录
    public static void wechatLogin(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Stays on the app server's base URL. Its route is spelled with lower-case api/user
        // segments.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChatLogin(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //获取番仓库编号
    public static void createNum(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().createNum(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //账单的帐目改变
    public static void upDate(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().upDate(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }
    //微信推荐码
    public static void weChatCode(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChatCode(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }
    //充值
    public static void topup(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().topup(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }
    //充值
    public static void weChatPay(String unifiedorder, DisposableObserver<ResponseBody> observer) {
        // Same pattern with Config.WX_URL. The order text travels as the single unifiedorder query
        // parameter: weChatPay("x", observer) requests /?unifiedorder=x on that host.
        HttpMethods.getInstance().changeBaseUrl(Config.WX_URL);
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().weChatPay(unifiedorder);
        HttpMethods.getInstance().toSubscribe(observable, observer);
        // Puts the singleton back on the app server, as in weChat and weChatInfo.
        HttpMethods.getInstance().changeBaseUrl(HttpMethods.BASE_URL);

    }

    //返回结果给服务器
   public static void url(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Sends the map as query parameters of a GET to the Recharge/backurl route under mobile
        // rather than Api.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().url(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    //获取是否有新版本
    public static void getOffOn(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        // Queries the Index/onoff_android route; the caller reads the raw body to decide whether a
        // newer version exists.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getOffOn(map);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

}
