/*
 * Signs a phone number up for the activity whose id comes from the "activeId" intent extra. The
 * get-code button checks the phone format, sends an SMS request and starts a 60-second countdown
 * that runs on UIHandler and keeps the button disabled. The submit button posts phone, name,
 * activity id and code in one call. On success the screen closes; on failure it shows the server's
 * message, or a network error if there is none. The codeSending and countdownSeconds fields are
 * shared between the request path and countdownRunnable, and onDestroy removes the runnable.
 */
package com.rallarix.app.features.sign.up;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;

public class SignUpActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText codeEditText;

    private TextView getCodeButton;
    private View submitButton;
    /**
     * Activity id from the intent; 0 when the extra is absent.
     */
    private int activeId;

    /**
     * True from the moment a code is requested until the countdown reaches zero; it blocks a
     * second SMS request during that time.
     */
    private boolean codeSending;
    /**
     * Seconds left before the button is enabled again; countdownRunnable shows this value and then
     * lowers it.
     */
    private int countdownSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.uikit_green));
        initViews();
        activeId = getIntent().getIntExtra("activeId", 0);
    }

    private void initViews() {
        nameEditText = findViewById(R.id.app_sign_up_name);
        phoneEditText = findViewById(R.id.app_sign_up_phone);
        codeEditText = findViewById(R.id.app_sign_up_code);
        getCodeButton = findViewById(R.id.app_sign_up_gain_code);
        submitButton = findViewById(R.id.app_sign_up_do);

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Shows a format-error toast and returns false when the text fails StringUtils.isPhoneNumber;
     * otherwise it returns true without a toast.
     */
    private boolean checkPhoneNumber() {
        boolean valid = false;
        String phoneStr = phoneEditText.getText().toString();
        if (!StringUtils.isPhoneNumber(phoneStr)) {
            ToastHelper.showToast(R.string.app_error_phone_format);
        } else {
            valid = true;
        }
        return valid;
    }

    private void requestVerifyCode() {
        if (checkPhoneNumber()) {
            // Taps during the countdown are ignored, so only one SMS is sent per 60-second window.
            if (!codeSending) {
                codeSending = true;
                countdownSeconds = 60;
                // The first run shows "60" at once and then reposts itself every second, so the
                // button stays disabled for about 60 seconds.
                UIHandler.post(countdownRunnable);
                UserApi.sendSms(phoneEditText.getText().toString(), 3, null);
            }
        }
    }

    /**
     * Name and code are not checked here; the server's State result decides. lock() holds the
     * screen until the callback calls unlockImmediately.
     */
    private void submitSignUp() {
        lock();
        ActivityApi.postActivityMember(phoneEditText.getText().toString(), nameEditText.getText()
                        .toString(), activeId, codeEditText.getText().toString(),
                new ApiCallback<State>() {
                    @Override
                    public void onResult(State result) {
                        SignUpActivity.this.unlockImmediately();
                        if (result != null && result.available()) {
                            ToastHelper.showToast("报名成功！");
                            finish();
                        } else {
                            // The server's error message is preferred; a null result or an empty
                            // message falls back to the network-error string.
                            if (result != null && !StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                                ToastHelper.showToast(result.getErrorMsg());
                            } else {
                                ToastHelper.showToast(R.string.app_error_network);
                            }
                        }
                    }
                });
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the screen has no context, so no further posts are queued.
            if (getContext() == null) {
                return;
            }

            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }

            // At zero the button is enabled again and the label reset. Clearing codeSending lets
            // requestVerifyCode start a new countdown.
            if (countdownSeconds == 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.app_register_phone_get_verity);
                codeSending = false;
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(getString(R.string.app_my_waiting_verity_time, countdownSeconds
                        + ""));
                countdownSeconds--;
                UIHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A countdown still running would otherwise keep this screen for up to a minute.
        UIHandler.remove(countdownRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_sign_up_gain_code:
                requestVerifyCode();
                break;
            case R.id.app_sign_up_do:
                submitSignUp();
                break;
        }
    }
}
