/*
 * Permission gate: a caller starts it through startActivityForResult with the permissions it
 * needs, and it finishes with PERMISSIONS_GRANTED once all of them are held. Each onResume checks
 * the list and, if any permission is missing, asks the system for them. onRequestPermissionsResult
 * either finishes on a full grant or shows a dialog that offers app settings or exit.
 * isRequireCheck skips the check on the one resume that follows a denial, so the system prompt is
 * not immediately shown again, and it is then reset so returning from settings checks again.
 * Pressing Back twice within two seconds exits the whole app.
 */
package com.qf.liushuizhang.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.utils.PermissionsCheckerUtil;
import com.qf.liushuizhang.view.HintDialog;

public class PermissionsActivity extends BaseActivity {
    /**
     * Prefix joined with the package name to build the Uri that opens this app's detail page in
     * system settings.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    private PermissionsCheckerUtil mChecker;            // 权限检测器
    /**
     * True means the next onResume runs the check. It is false only between a denial and the
     * following resume.
     */
    private boolean isRequireCheck;                     // 是否需要系统权限检测

    // 返回传递的权限参数
    private static final String EXTRA_PERMISSIONS =
            "me.chunyu.clwang.permission.extra_permission";

    /**
     * Result codes handed back to the caller through setResult.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * The result callback compares against this value; a different request code is handled like a
     * denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码

    /**
     * Time of the last Back press in milliseconds. Starting at 0 makes the first press always show
     * the toast.
     */
    private long EXIT_TIME = 0;

    /**
     * 启动当前权限页面的公开接口
     *
     * @param activity
     * @param requestCode 请求码
     * @param permission  权限
     */
    public static void startActivityForResult(AppCompatActivity activity,
                                              int requestCode, String... permission) {
        // The varargs arrive as a String[], which getPermissions reads back with
        // getStringArrayExtra.
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permission);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void initView() {

        BaseApp.getInstance().addActivity(this);

        // Opening this screen without the permissions extra is treated as a programming error and
        // fails at once.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        // 初始化
        mChecker = new PermissionsCheckerUtil(this);
        // 请求权限并标记是否需要系统权限检测
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 判断是否需要检测，防止不停的弹框
        if (isRequireCheck) {
            // Read from the launching intent on every resume, so the same list is checked each
            // time.
            String[] permissions = getPermissions();
            // 权限逻辑判断
            if (mChecker.lacksPermissions(permissions)) {
                // 如果没有打开全部权限进入请求权限界面
                requestPermissions(permissions);
            } else { // 全部权限通过，可以进行下一步操作。。。
                allPermissionsGranted();
            }
        } else {
            // This is the resume caused by the system prompt closing after a denial. Skipping it
            // avoids re-prompting while the help dialog is shown, and resetting the flag makes the
            // next resume, such as the one after settings, check again.
            isRequireCheck = true;
        }
    }


    /**
     * 获取请求权限中需要授权的权限
     */
    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }


    /**
     * 请求全部权限
     */
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        // Hands the granted code to the caller and closes this screen.
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both conditions must hold; otherwise the flag is cleared and the help dialog is shown.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    /**
     * 含有全部的权限
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty grantResults array is an interrupted request: nothing was granted.
        if (grantResults.length == 0) {
            return false;
        }
        // A single denied entry is enough: for example, results {granted, denied} return false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        final HintDialog dialog = new HintDialog(this);
        dialog.setTxtTitle("帮助");
        dialog.setTextHintContent("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");

        dialog.setCancelBtn("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before the app-wide exit, so a caller still receiving results
                // would see the denied code.
                setResult(PERMISSIONS_DENIED);
                BaseApp.getInstance().exit();
                dialog.dismiss();
            }
        });

        dialog.setOkBtn("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for settings pauses this screen. On return, onResume checks again
                // because the flag was reset on the skipped resume.
                startAppSettings();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    //按返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /**
             * 连续点击两次退出
             */
            if ((System.currentTimeMillis() - EXIT_TIME) > 2000) {
                Toast.makeText(PermissionsActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                EXIT_TIME = System.currentTimeMillis();
            } else {
                BaseApp.getInstance().exit();
            }
        } else {
            // Only Back is consumed here; every other key keeps the default handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_permissions;
    }

    @Override
    protected boolean initTitleView() {
        return false;
    }
}
