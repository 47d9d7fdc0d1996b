/*
 * Declares the Retrofit endpoints the app calls. Each returns an RxJava Observable of the raw
 * ResponseBody, so callers parse the reply themselves. Most are GET requests to index.php whose s
 * query parameter names the server route; the remaining parameters come from a caller-built map
 * through @QueryMap. The multipart POST variants add one file part alongside those query
 * parameters. The access_token, userinfo and root "/" paths are resolved against other base URLs,
 * which LoadNet sets before calling them.
 */
package com.qf.liushuizhang.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit generates the implementation from these annotations. The map entries are URL-encoded
 * and appended after the fixed s parameter: a map holding key k with value v sent to login
 * requests index.php?s=/Api/User/login&k=v. Retrofit rejects a null key or value in the map.
 * personalsave, Create/add and Create/update each exist twice: as a GET for text-only changes and
 * as a multipart POST that also carries a file. weChatPay instead takes one string sent as the
 * unifiedorder query parameter. Because "/" is an absolute path, it replaces any path in the base
 * URL with the host root.
 */
public interface HttpApi {

    //注册
    @GET("index.php?s=/Api/User/registered")
    Observable<ResponseBody> register(@QueryMap Map<String, String> params);

    //获取验证码
    @GET("index.php?s=/Api/Sendsms/index")
    Observable<ResponseBody> getVerificationCode(@QueryMap Map<String, String> params);

    //登录
    @GET("index.php?s=/Api/User/login")
    Observable<ResponseBody> login(@QueryMap Map<String, String> params);

    //我的的查询
    @GET("index.php?s=/Api/User/my")
    Observable<ResponseBody> getMine(@QueryMap Map<String, String> params);

    //朋友圈的查询
    @GET("index.php?s=/Api/User/friends")
    Observable<ResponseBody> getFriend(@QueryMap Map<String, String> params);

    //图标的查询
    @GET("index.php?s=/Api/User/mybutton")
    Observable<ResponseBody> getButton(@QueryMap Map<String, String> params);

    //图标的删除
    @GET("index.php?s=/Api/User/mybutton_del")
    Observable<ResponseBody> deleteButton(@QueryMap Map<String, String> params);

    //修改密码
    @GET("index.php?s=/Api/User/forgetpwd")
    Observable<ResponseBody> forgetPassword(@QueryMap Map<String, String> params);

    //个人信息查询
    @GET("index.php?s=/Api/User/personal")
    Observable<ResponseBody> mineDetails(@QueryMap Map<String, String> params);

    //个人信息保存
    @Multipart
    @POST("index.php?s=/Api/User/personalsave")
    Observable<ResponseBody> saveMineDetails(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    //除头像之外的个人信息保存
    @GET("index.php?s=/Api/User/personalsave")
    Observable<ResponseBody> saveMineDetailsText(@QueryMap Map<String, String> params);

    //用户反馈
    @GET("index.php?s=/Api/User/feedback")
    Observable<ResponseBody> upFeekback(@QueryMap Map<String, String> params);

    //首页的查询
    @GET("index.php?s=/Api/Index/home")
    Observable<ResponseBody> home(@QueryMap Map<String, String> params);

    //自定义图标的上传
    @GET("index.php?s=/Api/Create/add")
    Observable<ResponseBody> addButton(@QueryMap Map<String, String> params);

    //自定义图标的上传
    @Multipart
    @POST("index.php?s=/Api/Create/add")
    Observable<ResponseBody> addButtonDiy(@QueryMap Map<String, String> params, @Part MultipartBody.Part part);

    //账单的查看
    @GET("index.php?s=/Api/Record/index")
    Observable<ResponseBody> record(@QueryMap Map<String, String> params);


    //账单的添加
    @GET("index.php?s=/Api/Record/add")
    Observable<ResponseBody> recordAdd(@QueryMap Map<String, String> params);

    //账单的查看
    @GET("index.php?s=/Api/Record/lists")
    Observable<ResponseBody> recordLook(@QueryMap Map<String, String> params);

    //账单的帐目改变
    @GET("index.php?s=/Api/Record/update")
    Observable<ResponseBody> upDate(@QueryMap Map<String, String> params);

    //支付宝信息修改
    @GET("index.php?s=/Api/User/alipaybindsave")
    Observable<ResponseBody> zhifubao(@QueryMap Map<String, String> params);

    //支付宝信息查询
    @GET("index.php?s=/Api/User/alipaybinding")
    Observable<ResponseBody> zhifubaoLook(@QueryMap Map<String, String> params);

    //金额明细
    @GET("index.php?s=/Api/User/detail")
    Observable<ResponseBody> moneyDetatil(@QueryMap Map<String, String> params);

    //提现查看
    @GET("index.php?s=/Api/Money/withdrawal")
    Observable<ResponseBody> tixian(@QueryMap Map<String, String> params);

    //提现提交
    @GET("index.php?s=/Api/Money/withdrawalsubmit")
    Observable<ResponseBody> tixianSubmit(@QueryMap Map<String, String> params);

    //记录的删除
    @GET("index.php?s=/Api/Record/delete")
    Observable<ResponseBody> delete(@QueryMap Map<String, String> params);

    //自定义图标的详情
    @GET("index.php?s=/Api/Create/details")
    Observable<ResponseBody> buttonDetail(@QueryMap Map<String, String> params);

    //更改自定义图标
    @GET("index.php?s=/Api/Create/update")
    Observable<ResponseBody> buttonUpdate(@QueryMap Map<String, String> params);

    //更改自定义图标
    @Multipart
    @POST("index.php?s=/Api/Create/update")
    Observable<ResponseBody> buttonUpdateDiy(@QueryMap Map<String, String> params, @Part MultipartBody.Part part);

    //微信登录
    @GET("access_token")
    Observable<ResponseBody> weChat(@QueryMap Map<String, String> params);

    //微信登录
    @GET("userinfo")
    Observable<ResponseBody> weChatInfo(@QueryMap Map<String, String> params);

    //获取番仓库编号
    @GET("index.php?s=/Api/Create/invitation")
    Observable<ResponseBody> createNum(@QueryMap Map<String, String> params);

    //判断是否有新版本
    @GET("index.php?s=/Api/Index/onoff_android")
    Observable<ResponseBody> getOffOn(@QueryMap Map<String, String> params);

    //微信登录使用后台地址获取数据
    @GET("index.php?s=/api/user/newlogin")
    Observable<ResponseBody> weChatLogin(@QueryMap Map<String, String> params);

    //微信推荐码
    @GET("index.php?s=/Api/User/referralcode")
    Observable<ResponseBody> weChatCode(@QueryMap Map<String, String> params);
    //充值
    @GET("index.php?s=/Api/Index/topup")
    Observable<ResponseBody> topup(@QueryMap Map<String, String> params);
    //充值微信使用后台地址
    @GET("/")
    Observable<ResponseBody> weChatPay(@Query("unifiedorder") String unifiedorder);


    //上传结果到服务器
    @GET("index.php?s=/mobile/Recharge/backurl")
    Observable<ResponseBody> url(@QueryMap Map<String, String> params);

}
