/*
 * Collects a nickname, phone number, SMS code, password and optional avatar and submits them to
 * UserApi.register, closing the screen on success. Asking for a code validates the phone number,
 * sends the SMS and starts countdownTask, which ticks once a second and keeps the code button
 * disabled until its counter reaches zero. Images returned to onActivityResult under request codes
 * 2 and 3 are drawn into avatarView, and at submit time whatever drawable avatarView holds is
 * encoded and sent. countdownSeconds and countingDown are shared between startCountdown and
 * countdownTask, with every tick posted through UIHandler.
 */
package com.rallarix.app.features.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.webview.WebViewActivity;
import com.rallarix.app.notesedit.ChoosePicDialog;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.FileUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.photopicker.PhotoPickerActivity;

import java.util.ArrayList;

/**
 * @Desc the main class for register activity
 */
public class RegisterActivity extends BaseTitleActivity {

    private TextView getCodeButton;
    private ImageView avatarView;
    private ChoosePicDialog avatarPicker;
    private EditText nicknameEdit, phoneEdit, codeEdit, passwordEdit;

    // 小于0结束计时
    private int countdownSeconds;
    /**
     * Set while a countdown runs so repeated taps send no further SMS until the button is
     * re-enabled.
     */
    private boolean countingDown;
    // 注册 修改后发送验证码
    private static final int VERITY_GAINTYPE_REGISTER = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.uikit_green));
        initViews();
    }

    /**
     * Binds the form fields and sets every click handler on the screen.
     */
    private void initViews() {
        nicknameEdit = findViewById(R.id.app_register_nickname);
        phoneEdit = findViewById(R.id.app_register_phone_num);
        codeEdit = findViewById(R.id.app_register_code);
        passwordEdit = findViewById(R.id.app_register_pwd);
        getCodeButton = findViewById(R.id.app_register_gain_code);
        // 查看隐私协议
        findViewById(R.id.app_register_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // 服务条款
                intent.putExtra(WebViewActivity.EXTRA_DATA_URL, "http://m.app.example/#/register_agreement");
                startIntent(intent);
            }
        });

        // 设置头像
        avatarPicker = new ChoosePicDialog(getContext());
        avatarView = findViewById(R.id.app_register_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once in initViews and reused on every tap.
                avatarPicker.show();
            }
        });

        // 获取验证码
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the phone number first; nothing happens while a countdown is already
                // running.
                startCountdown();
            }
        });

        // do register
        findViewById(R.id.app_register_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback calls unlock before anything else, so the lock is released whatever
                // the outcome.
                lock();
                // Stays empty only when avatarView has no drawable; any drawable it holds at
                // submit time is encoded and sent.
                String avatarStr = "";
                if (avatarView.getDrawable() != null) {
                    avatarStr = BitmapUtils.encodeDrawable(avatarView.getDrawable());
                }
                UserApi.register(nicknameEdit.getText().toString(),
                        phoneEdit.getText().toString(),
                        passwordEdit.getText().toString(),
                        avatarStr,
                        codeEdit.getText().toString(), new ApiCallback<User>() {
                            @Override
                            public void onResult(User user) {
                                unlock();
                                // Success needs both a non-null user and available(); the screen
                                // then closes.
                                if (user != null && user.available()) {
                                    ToastHelper.showToast("注册成功！");
                                    finish();
                                } else {
                                    // A server error message is preferred; without one, the
                                    // generic network error is shown.
                                    if (user != null && !StringUtils.isEmptyOrNull(user.getErrorMsg())) {
                                        ToastHelper.showToast(user.getErrorMsg());
                                    } else {
                                        ToastHelper.showToast(R.string.app_error_network);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 检查必要信息是否填写
     */
    private boolean checkPhoneNumber() {
        // The number is read fresh from the field on each check.
        String phoneNum = phoneEdit.getText().toString();
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            ToastHelper.showToast(R.string.app_error_phone_format);
            return false;
        }
        return true;
    }

    /**
     * 倒计时运行
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the activity has no context, so no further tick is posted.
            if (getContext() == null) {
                return;
            }

            // Clamps a negative count to zero so the reset branch below still runs.
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            // Trace from 60: the first tick shows 60 and stores 59, each later tick shows and
            // decrements one more, and the tick that finds 0 re-enables the button and clears
            // countingDown, about 60 seconds after starting.
            if (countdownSeconds == 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.app_register_phone_get_verity);
                countingDown = false;
            } else { // 发送等待时间
                getCodeButton.setEnabled(false);
                // The remaining seconds are passed as text into the format string.
                getCodeButton.setText(getString(R.string.app_my_waiting_verity_time, countdownSeconds + ""));
                countdownSeconds--;
                // Reposts itself while the count is above zero, so only one chain of ticks is
                // active per countdown.
                UIHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 发送验证码
     */
    private void startCountdown() {
        // Both conditions must hold: a badly formatted number shows a toast and starts nothing.
        if (checkPhoneNumber() && !countingDown) {
            countingDown = true;
            countdownSeconds = 60;
            // The first tick runs at once, showing the full count before the one-second reposts
            // begin.
            UIHandler.post(countdownTask);
            // No callback is given, so the SMS result is not reported here and the countdown runs
            // regardless.
            UserApi.sendSms(phoneEdit.getText().toString(), VERITY_GAINTYPE_REGISTER, null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current avatar unchanged.
        if (resultCode == RESULT_OK) {
            // 拍照选取
            if (requestCode == 3) {
                // The image shown is the path FileUtils reports as the last image.
                String cameraPhotoPath = FileUtils.getLastImagePath();
                ImageLoader.getInstance().displayImage(cameraPhotoPath, avatarView);
            }
            // 本地进入相册选取
            if (requestCode == 2) {
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
                // Only the first selected photo is shown; an empty selection leaves the avatar
                // unchanged.
                if (selectedPhotos.size() > 0) {
                    ImageLoader.getInstance().displayImage(selectedPhotos.get(0), avatarView);
                }
            }
        }
    }
}
