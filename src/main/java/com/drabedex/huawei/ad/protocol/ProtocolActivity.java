/*
 * Gates entry to the app behind a user agreement. On creation it reads a stored agreement flag and
 * either forwards to the splash screen or shows a protocol dialog. The activity is the dialog's
 * listener: agreeing starts a permission check, while declining or dismissing the dialog closes
 * the activity. The permission check either repeats the agreement check, requests the missing
 * permissions with request code 0, or finishes. The result callback for that code opens the splash
 * screen.
 */
package com.drabedex.huawei.ad.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drabedex.huawei.ad.R;
import com.drabedex.huawei.ad.util.PermissionHelper;
import com.drabedex.huawei.ad.util.ProtocolPrefs;

/**
 * 协议Activity
 * 负责验证用户协议及获取权限，协议默认必须同意，否则无法进入首页
 */
public class ProtocolActivity extends Activity implements AgreementListener, ProtocolDialog.ProtocolDialogListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set, so the activity shows only the dialog or forwards at once.
        checkProtocolAgreed();
    }

    /**
     * 检查用户是否同意协议，
     */
    private void checkProtocolAgreed() {
        if (!ProtocolPrefs.getInstance(this).isProtocolAgreed()) {
            // 如果用户不同意协议，则显示协议弹窗
            showProtocolDialog();
        } else {
            // 如果用户同意协议
            openSplashScreen();
        }
    }

    /**
     * 显示协议弹窗
     */
    private void showProtocolDialog() {
        // The layout is inflated with no parent because the dialog hosts it as its content.
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.protocol_dialog_content, null);
        ProtocolDialog protocolDialog = new ProtocolDialog(this, getString(R.string.protocol_title), dialogContent);
        protocolDialog.setProtocolDialogListener((ProtocolDialog.ProtocolDialogListener) this);
        protocolDialog.setAgreementListener((AgreementListener) this);
        // A tap outside the dialog cannot close it, so the user must make an explicit choice.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.show();
    }

    /**
     * 打开应用的闪屏界面
     */
    private void openSplashScreen() {
        Intent intent = new Intent();
        // The splash screen is addressed by a class-name string, so renaming that class is not
        // caught at compile time.
        intent.setClassName(this, "com.drabedex.module.main.SplashActivity");
        startActivity(intent);
        finish();
    }

    /**
     * The isAgreed argument is not read; any call leads to the permission check.
     */
    @Override
    public void onProtocolAgreed(boolean isAgreed) {
        // 协议同意后，检测权限
        checkPermissions();
    }

    @Override
    public void onProtocolDeclined() {
        // 协议被拒绝，关闭应用
        finish();
    }

    @Override
    public void onDialogDismissed() {
        // 协议弹窗关闭，关闭应用
        finish();
    }

    /**
     * 检测被拒绝的权限，并重新请求
     */
    private void checkPermissions() {
        // When everything is already granted, the agreement check runs again. It reaches the
        // splash screen only if the stored flag now reads as agreed.
        if (PermissionHelper.hasPermissions(this, PermissionHelper.REQUIRED_PERMISSIONS)) {
            // 如果已拥有所有权限，则继续验证协议
            checkProtocolAgreed();
        } else {
            // 重新请求权限
            String[] deniedPermissions = PermissionHelper.getDeniedPermissions(this,
                    PermissionHelper.REQUIRED_PERMISSIONS);
            // A null or empty denied list while permissions are still missing ends the activity
            // instead of requesting.
            if (deniedPermissions != null && deniedPermissions.length != 0) {
                PermissionHelper.requestPermissions(this, deniedPermissions, 0);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches the request above. The grantResults values are not read, so the splash
        // screen opens whether or not the user granted the permissions.
        if (requestCode == 0) {
            // 结束当前Activity，进入闪屏界面
            Intent intent = new Intent();
            intent.setClassName(this, "com.drabedex.module.main.SplashActivity");
            startActivity(intent);
            finish();
        }
        finish();
    }
}
