/*
 * Walks the user through a three-step password reset on one screen by switching between three view
 * groups. Step one validates the phone number and asks the server to send an SMS code. Step two
 * checks the entered code, and step three submits the new password with the phone and code, then
 * closes the screen. The title bar shows the current step. The phone and code fields are read
 * again in later steps, so they must keep their values while hidden. codeNotSent, counting and
 * countdownSeconds are shared by the send request, the resend button and the countdown runnable.
 */
package com.rallarix.app.features.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.TitleBar;

/**
 * 忘记密码页
 */
public class ForgetPwdActivity extends BaseTitleActivity implements
        View.OnClickListener {

    /**
     * The callbacks move through these groups in order, hiding the current one and showing the
     * next only when the server reports success.
     */
    private View group1Layout, group2Layout, group3Layout;
    private EditText phoneEdit, verifyCodeEdit;
    private EditText newPwdEdit;
    private View group1DoButton, group2DoButton, group3DoButton;
    private TextView gainVerifyCodeButton;
    private TextView tipText;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        titleBar = getTitleBar();
        titleBar.setTitle("重置密码1/3");
        initViews();
    }

    private void initViews() {
        group1Layout = findViewById(R.id.app_forget_pwd_group1);
        phoneEdit = findViewById(R.id.app_forget_pwd_phone_num);
        group1DoButton = findViewById(R.id.app_forget_pwd_group1_do);

        group2Layout = findViewById(R.id.app_forget_pwd_group2);
        verifyCodeEdit = findViewById(R.id.app_forget_pwd_verify_code);
        gainVerifyCodeButton = findViewById(R.id.app_forget_pwd_gain_verify_code);
        group2DoButton = findViewById(R.id.app_forget_pwd_group2_do);
        tipText = findViewById(R.id.app_forget_pwd_tip);

        group3Layout = findViewById(R.id.app_forget_pwd_group3);
        newPwdEdit = findViewById(R.id.app_forget_pwd_new_pwd);
        group3DoButton = findViewById(R.id.app_forget_pwd_group3_do);

        group1DoButton.setOnClickListener(this);
        gainVerifyCodeButton.setOnClickListener(this);
        group2DoButton.setOnClickListener(this);
        group3DoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The step-one button validates the number locally before any network call. The resend
        // button goes through startCountdown, so taps during a running countdown are ignored.
        switch (v.getId()) {
            case R.id.app_forget_pwd_group1_do:
                if (checkPhoneFormat()) {
                    requestVerifyCode();
                }
                break;
            case R.id.app_forget_pwd_gain_verify_code:
                startCountdown();
                break;
            case R.id.app_forget_pwd_group2_do:
                checkVerifyCode();
                break;
            case R.id.app_forget_pwd_group3_do:
                resetPassword();
                break;
        }
    }

    /**
     * Sends the phone number and the typed code to the server for checking; success moves from
     * step two to step three. A null response, or a failure with no error message, is shown as a
     * network error.
     */
    private void checkVerifyCode() {
        lock();
        UserApi.checkSms(phoneEdit.getText().toString(), 2, verifyCodeEdit.getText().toString(), new ApiCallback<State>() {
            @Override
            public void onResult(State resp) {
                unlock();
                if (resp != null) {
                    if (resp.available()) {
                        group2Layout.setVisibility(View.GONE);
                        group3Layout.setVisibility(View.VISIBLE);
                        titleBar.setTitle("重置密码3/3");
                    } else if (!StringUtils.isEmptyOrNull(resp.getErrorMsg())) {
                        ToastHelper.showToast(resp.getErrorMsg());
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    /**
     * Submits the new password together with the phone and the code already checked in step two.
     * On success the screen finishes; failures use the same error display as the other requests.
     */
    private void resetPassword() {
        lock();
        UserApi.resetPassword(newPwdEdit.getText().toString(),
                phoneEdit.getText().toString(), verifyCodeEdit.getText()
                        .toString(), 2, new ApiCallback<State>() {

                    @Override
                    public void onResult(State resp) {
                        unlockImmediately();
                        if (resp != null) {
                            if (resp.available()) {
                                ToastHelper.showToast("修改成功");
                                finish();
                            } else if (!StringUtils.isEmptyOrNull(resp.getErrorMsg())) {
                                ToastHelper.showToast(resp.getErrorMsg());
                            } else {
                                ToastHelper.showToast(R.string.app_error_network);
                            }
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                });
    }

    /**
     * Shows the format-error toast itself, so callers only need to act on the boolean.
     */
    private boolean checkPhoneFormat() {
        if (StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            return true;
        } else {
            ToastHelper.showToast(R.string.app_error_phone_format);
            return false;
        }
    }

    /**
     * codeNotSent stays true until the first successful send and decides whether a send response
     * advances to step two. counting prevents a second countdown loop from starting while one is
     * running.
     */
    private boolean codeNotSent = true;
    private boolean counting;
    private int countdownSeconds;

    /**
     * Starts the 60-second countdown before the request returns, so the resend button is disabled
     * at once. When counting is already true, the call does nothing.
     */
    private void startCountdown() {
        if (!counting) {
            counting = true;
            countdownSeconds = 60;
            UIHandler.post(countdownTask);
            requestVerifyCode();
        }

    }

    /**
     * Each run shows the remaining seconds on the disabled button, decrements the count and
     * reposts itself one second later. Starting at 60, it shows 60, 59 … 1 over 60 runs. The next
     * run finds 0, re-enables the button, restores its label and clears counting. If getContext()
     * returns null, the loop stops without reposting.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                // Clamps a negative value so that the zero branch still ends the loop.
                if (countdownSeconds < 0) {
                    countdownSeconds = 0;
                }
                if (countdownSeconds == 0) {
                    gainVerifyCodeButton.setEnabled(true);
                    gainVerifyCodeButton
                            .setText(R.string.app_register_phone_get_verity);
                    counting = false;
                } else {
                    gainVerifyCodeButton.setEnabled(false);
                    gainVerifyCodeButton.setText(getString(
                            R.string.app_my_waiting_verity_time,
                            "" + countdownSeconds));
                    countdownSeconds--;
                    UIHandler.postDelayed(this, 1000L);
                }
            }
        }
    };

    // 请求发送验证码，首次成功后进入第二步
    private void requestVerifyCode() {
        if (codeNotSent) {
            lock();
        }
        UserApi.sendSms(phoneEdit.getText().toString(), 2, new ApiCallback<State>() {
            @Override
            public void onResult(State resp) {
                unlock();
                if (resp != null) {
                    if (resp.available()) {
                        // Only the first successful send switches to step two and starts the
                        // countdown. A resend has already started its countdown in startCountdown,
                        // so nothing else changes here.
                        if (codeNotSent) {
                            group1Layout.setVisibility(View.GONE);
                            group2Layout.setVisibility(View.VISIBLE);
                            titleBar.setTitle("重置密码2/3");
                            tipText.setText("验证码已经发送至"
                                    + phoneEdit.getText().toString());
                            // 验证码发送成功后等待一分钟
                            counting = true;
                            countdownSeconds = 60;
                            UIHandler.post(countdownTask);
                            // Cleared last, so every later send is treated as a resend.
                            codeNotSent = false;
                        }
                    } else if (!StringUtils.isEmptyOrNull(resp
                            .getErrorMsg())) {
                        ToastHelper.showToast(resp.getErrorMsg());
                    } else {
                        ToastHelper.showToast(R.string.app_error_network);
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }
}
