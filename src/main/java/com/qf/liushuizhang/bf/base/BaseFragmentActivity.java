/*
 * Base activity that subclasses complete through abstract hooks. onCreate prepares dialogs, an
 * HTTP client and Gson, then calls setContentView(). If isTitleView() is true it then fetches the
 * shared title bar, and it ends with findViewById() and setListener(), so subclass lookups always
 * run after content is set. Title setters, navigation helpers with slide animations, and
 * AES-wrapped request and response helpers build on that state. Posts go to the static
 * Config.BASE_URL, which onBaseFailure rotates through BaseApp's backup addresses. Window sizes
 * are captured on focus change for subclasses to read.
 */
package com.qf.liushuizhang.bf.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.utils.LFormat;
import com.qf.liushuizhang.bf.view.CustomDialog;
import com.qf.liushuizhang.bf.view.CustomProDialog;
import com.qf.liushuizhang.entity.Config;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Resource ids of the right text, right button and back button in the shared title layout, the
	 * same ids onCreate looks up.
	 */
	protected static final int RIGHT_TEXT_ID=R.id.tv_right;//右边文字
	protected static final int RIGHT_BTN_ID=R.id.layout_right;//右边按钮
	protected static final int LEFT_BTN_ID=R.id.layout_back;//左边按钮

	/**
	 * Horizontal progress dialog driven by progressDialogShow, setProgressDialogMax,
	 * setProgressDialog and progressDialogDismiss; null until onCreate runs.
	 */
	public ProgressDialog progress = null;
	public Resources resource;
	public String pkgName;
	public CustomDialog customDialog;
	public CustomProDialog customProDialog;
	/**
	 * HTTP client used by postDataTask, one per activity instance.
	 */
	public FinalHttp fh;

	
	/**
	 * 打开activity默认进入动画资源
	 */
	public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input;
	/**
	 * 打开activity默认退出动画资源
	 */
	public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;
	/**
	 * 关闭activity默认进入动画资源
	 */
	public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
	/**
	 * 关闭activity默认退出动画资源
	 */
	public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;
	
	/**
	 * These stay null when isTitleView() returns false, and each title setter checks them for
	 * null, so those calls then change nothing.
	 */
	private RelativeLayout layout_back;
	private RelativeLayout layout_right;
	private ImageView iv_back;
	private ImageView iv_right;
	private TextView tv_title;
	private TextView tv_right;
	private RelativeLayout layout_all;
	private View view_line;

	/**
	 * Shared by the typed fromJosn overload; created in onCreate.
	 */
	protected Gson gson;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView() below, because Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resource = this.getResources();
		pkgName = this.getPackageName();
		progress = new ProgressDialog(this);
		progress.setCanceledOnTouchOutside(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog style is resolved by name at runtime; getIdentifier yields 0 if the package
		// has no style called MyDialog.
		customDialog = new CustomDialog(this, resource.getIdentifier("MyDialog", "style", pkgName));
		customProDialog = new CustomProDialog(this, resource.getIdentifier(
				"MyDialog", "style", pkgName));
		fh = new FinalHttp();
		gson = new Gson();

		// Subclass hook; the title-bar lookups that follow need its layout to be in place.
		setContentView();

		if(isTitleView()){
			layout_all = findViewById(R.id.layout_all);
			layout_back = findViewById(R.id.layout_back);
			iv_back = findViewById(R.id.iv_back);
			tv_title = findViewById(R.id.tv_title);
			layout_right = findViewById(R.id.layout_right);
			iv_right = findViewById(R.id.iv_right);
			tv_right = findViewById(R.id.tv_right);
			view_line = findViewById(R.id.view_line);
		}

		// Runs after the title bar is wired, so subclasses can reuse or adjust it here.
		findViewById();
		setListener();
	}


	public BaseFragmentActivity() {
	}

	public abstract void setListener();

	public abstract void findViewById();

	public abstract void setContentView();

	/**
	 * Decides whether onCreate fetches the shared title-bar views; returning false leaves them
	 * null.
	 */
	protected abstract boolean isTitleView();

	public abstract String getJSONObject() throws JSONException;

	/**
	 * Acts only when the dialog is not already showing, so the message and max of a visible dialog
	 * stay as they were.
	 */
	public void progressDialogShow(String info, int max) {
		if (progress != null && !progress.isShowing()) {
			progress.setMessage(info);
			progress.setMax(max);
			progress.show();
		}

	}

	public void setProgressDialogMax(int maxSize) {
		if (progress != null) {
			progress.setMax(maxSize);
		}
	}

	public void setProgressDialog(int setProgress) {
		if (progress != null) {
			progress.setProgress(setProgress);
		}
	}

	public void progressDialogDismiss() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * Each title setter first calls showTitle, so setting any part shows again a bar hidden by
	 * hideAllTitle.
	 */
	public void setLeftBtn(View.OnClickListener listener) {
		showTitle();
		if (layout_back != null) {
			layout_back.setVisibility(View.VISIBLE);
			layout_back.setOnClickListener(listener);
		}
	}

	public void setViewTitle(String title) {
		showTitle();
		if (tv_title != null) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
	}

	public void hideAllTitle() {
		if (layout_all != null) {
			layout_all.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}
	}
	public void showTitle() {
		if (layout_all != null) {
			layout_all.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The click listener goes on the whole right layout, while the drawable goes on the image
	 * inside it.
	 */
	public void setRightBtn(int drawableId, View.OnClickListener listener) {
		showTitle();
		if (layout_right != null) {
			layout_right.setVisibility(View.VISIBLE);
			layout_right.setOnClickListener(listener);
		}
		if (iv_right != null) {
			iv_right.setImageResource(drawableId);
		}

	}

	public void setRightText(String text, View.OnClickListener listener) {
		showTitle();
		if (tv_right != null) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(text);
			tv_right.setOnClickListener(listener);
		}

	}

	/**
	 * Wraps the AES-encrypted message as the single form field para; if encryption throws, the
	 * trace is printed and the returned params have no para field.
	 */
	public AjaxParams getAjaxParams(String msg) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("para", AES.encrypt(msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Reads Config.BASE_URL at call time, so a switch made by onBaseFailure applies to the next
	 * post.
	 */
	protected void postDataTask(String jsonObject, AjaxCallBack<String> callBack) {
		fh.post(Config.BASE_URL, getAjaxParams(jsonObject), callBack);
	}

	/**
	 * Decrypts first, then parses with Gson. A non-null type wins, and modelClass is used only
	 * when type is null. Empty input, or both arguments null, throws. Example: fromJosn(s, null,
	 * Foo.class) decrypts s and returns a Foo.
	 */
	protected <T> T fromJosn(String jsonString, Type type, Class<T> modelClass) throws Exception {
		if (TextUtils.isEmpty(jsonString)) {
			throw new Exception("jsonString is null");
		} else {
			String json = AES.decrypt(jsonString);
			if (type != null) {
				return gson.fromJson(json,type);
			}
			if (modelClass != null) {
				return gson.fromJson(json, modelClass);
			} else {
				throw new Exception("modelClass is null");
			}
		}
	}

	/**
	 * Applies the same empty check and decryption, but returns the plain text without parsing.
	 */
	protected String fromJosn(String jsonString) throws Exception {
		if (TextUtils.isEmpty(jsonString)) {
			throw new Exception("jsonString is null");
		} else {
			return AES.decrypt(jsonString);
		}
	}
	/**
	 * Filled in by onWindowFocusChanged; all three stay 0 until the window's focus first changes.
	 */
	int titleBarHeight;
	int statusBarHeight;
	int viewHeight;
	/**
	 * finish activity and back animation
	 *
	 */
	public void finishActivity() {
		// Finishing first, then setting the backward slide, makes that animation apply to this
		// closing transition.
		BaseFragmentActivity.this.finish();
		overridePendingTransition(R.anim.activity_back_input,
				R.anim.activity_back_out);
	}
	
	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 */
	public void jumpActivity(Class<?> cls) {
		// With a null cls nothing starts, but the forward animation is still requested.
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}

	/**
	 * startActivity，然后自己finish，并且带有动画
	 *
	 * @param cls
	 *            新界面的Class
	 */
	public void jumpActivityAndFinish(Class<?> cls) {
		// finish() runs even when cls is null, so the activity closes without opening another.
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}
		this.finish();
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}
	/**
	 * startActivity and animation 界面之间跳转并有返回结果
	 * 
	 * @param cls
	 *            新界面的Class
	 */
	public void startActivityForResult(int requestCode, Class<?> cls) {
		// Overloads the framework method with requestCode first and forwards to
		// startActivityForResult(Intent, int), so the result returns to onActivityResult under
		// this requestCode.
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		if (cls != null && intent != null) {
			this.startActivityForResult(intent, requestCode);
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}
	
	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param key
	 *            需要传的值得key
	 * @param value
	 *            需要传的值的value
	 */
	public void startActivityForResult(int requestCode, Class<?> cls, String key,
			String value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		// The string extra is added only when both key and value are non-empty according to
		// LFormat.isEmpty.
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null) {
			this.startActivityForResult(intent, requestCode);
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}
	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param isFinish
	 *            是否关闭当前Activity
	 * @param map
	 *            需要传的HashMap集合
	 */
	public void startActivityForResult(int requestCode, Class<?> cls, boolean isFinish, Map<String, Object> map) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		// Each map value is cast to Serializable and stored through the Serializable putExtra
		// overload; a value of any other type raises ClassCastException.
		if (map != null && map.size() > 0) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator
						.next();
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		if (cls != null && intent != null) {
			this.startActivityForResult(intent, requestCode);
		}
		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}

	
	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param isFinish
	 *            是否关闭当前Activity
	 * @param key
	 *            需要传的值得key
	 * @param value
	 *            需要传的值的value
	 */
	public void jumpActivity(Class<?> cls, boolean isFinish, String key, String value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}
		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}

	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param isFinish
	 *            是否关闭当前Activity
	 * @param key
	 *            需要传的值得key
	 * @param value
	 *            需要传的值的value
	 */
	public void jumpActivity(String title, Class<?> cls, boolean isFinish, String key,
							 String value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		// The title extra is added only together with key and value, so with an empty key or value
		// the new screen gets no title either.
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
			intent.putExtra("title",title);
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}
		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}
	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param isFinish
	 *            是否关闭当前Activity
	 * @param key
	 *            需要传的值得key
	 * @param value
	 *            需要传的值的value
	 */
	public void jumpActivity(Class<?> cls, boolean isFinish, String key, int value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		// Only the key is checked, since an int has no empty state; 0 is passed like any other
		// value.
		if (!LFormat.isEmpty(key)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}
		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}
	
	/**
	 * startActivity and animation 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param key
	 *            需要传的值得key
	 * @param value
	 *            需要传的值的value
	 * @param enterAnim
	 *            进入时的动画
	 * @param exitAnim
	 *            退出时的动画
	 */
	public void jumpActivity(Class<?> cls, String key, String value,
			int enterAnim, int exitAnim) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}
		// The caller's animation resources replace the default slide pair.
		this.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * startActivity 界面之间跳转行
	 * 
	 * @param cls
	 *            新界面的Class
	 * @param bundle
	 *            需要传递的bundle参数
	 * @param isFinish
	 *            是否关闭当前Activity
	 */
	public void jumpActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
		// When isFinish is set, finishActivity requests the back animation, and the last line then
		// requests the forward pair.
		Intent intent = new Intent(BaseFragmentActivity.this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
		if (isFinish) {
			finishActivity();
		}
		overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}
	/**
	 * startActivity and animation 界面之间跳转行
	 * @param cls
	 *            新界面的Class
	 * @param isFinish
	 *            是否关闭当前Activity
	 * @param map
	 *            需要传的HashMap集合
	 */
	public void jumpActivity(Class<?> cls, boolean isFinish, Map<String, Object> map) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		// Map values follow the same Serializable rule as in the result variant above.
		if (map != null && map.size() > 0) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator
						.next();
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}

		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(R.anim.activity_input,
				R.anim.activity_out);
	}

	/**
	 * startActivity 界面之间跳转行,不带动画
	 * @param cls
	 *            新界面的Class
	 * @param isFinish
	 *            是否关闭当前Activity
	 * @param map
	 *            需要传的HashMap集合
	 */
	public void jumpActivityNA(Class<?> cls, boolean isFinish, Map<String, Object> map) {
		// No overridePendingTransition call follows, so the platform's default transition is used.
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(BaseFragmentActivity.this, cls);
		}
		if (map != null && map.size() > 0) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator
						.next();
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		if (cls != null && intent != null) {
			this.startActivity(intent);
		}

		if (isFinish) {
			this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the back animation, and the key event still goes on to the
		// superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// statusBarHeight is the top of the visible display frame, and titleBarHeight is the
		// content view's top minus it: content top 168 and frame top 72 give a title bar of 96 px.
		// viewHeight is the content view's current height.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		int contenttop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		//statusBarHeight是上面所求的状态栏的高度
		titleBarHeight = contenttop - statusBarHeight;
		View content = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		viewHeight = content.getHeight();

	}

	/**
	 * The value is 0 before the first focus change; the setters' values last only until the next
	 * focus change overwrites them.
	 */
	public int getTitleBarHeight() {
		return titleBarHeight;
	}

	public void setTitleBarHeight(int titleBarHeight) {
		this.titleBarHeight = titleBarHeight;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}
	public static int dip2px(Context context, float dpValue)
	{//dp转px
		// Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
		// values to nearest: 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
		return (int)(0.5F + dpValue * context.getResources().getDisplayMetrics().density);
	}

	protected void onBaseFailure(View view) {
		// Closes the loading dialog so the failed request does not leave it on screen.
		if (customProDialog != null && customProDialog.isShowing()) {
			customProDialog.dismiss();
		}
		// Advances to the next backup address and wraps past the end: with 3 addresses, index 2
		// becomes 3 and resets to 0. The toast shows the index counted from 1.
		BaseApp.configIndex ++;
		if (BaseApp.configIndex > BaseApp.getConfigAdr().size() - 1) {
			BaseApp.configIndex = 0;
		}
		Toast.makeText(this, "网络异常!切换备用地址:" + (BaseApp.configIndex + 1),
				Toast.LENGTH_SHORT).show();
		// Config fields are static, so the new server applies to later postDataTask calls from
		// every activity, not only this one.
		Config.URL_SERVER = BaseApp.getConfigAdr().get(BaseApp.configIndex);
		Config.BASE_URL = Config.URL_SERVER + "/appRoute/route";
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}
}
