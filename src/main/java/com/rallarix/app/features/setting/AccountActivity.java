/*
 * Edits the signed-in user's profile and password. The form is filled from UserSession. Saving
 * first checks the nickname, then reads the user's current record with getMyUserIndex to carry
 * over the address and summary, sends updateUser, and reads the record again to store it in
 * UserSession before closing. Changing the password is a separate single call. Each request locks
 * the screen, and every callback path calls unlock once, on success or failure.
 */
package com.rallarix.app.features.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.rallarix.app.R;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.FileUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.photopicker.PhotoPickerActivity;
import com.rallarix.uikit.widget.photopicker.utils.PhotoPickerIntent;

import java.util.ArrayList;

/**
 * The user's account: avatar, nickname, signature and gender, saved through UserApi.updateUser,
 * and the password, changed through UserApi.updatePassword. "isBgPicNull" false shows the home
 * background the home tab saved.
 */
public class AccountActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Request code for the photo picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_AVATAR = 2;
    private ImageView avatarView;
    private EditText nickNameEdit;
    private EditText signatureEdit;
    private RadioGroup genderGroup;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    /**
     * Set only when a photo was picked. It decides whether save sends a newly encoded image or
     * sends the current avatar back unchanged.
     */
    private boolean avatarChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getTitleBar().setTitle("帐号");
        avatarView = findViewById(R.id.app_account_avatar);
        nickNameEdit = findViewById(R.id.app_account_nickname);
        signatureEdit = findViewById(R.id.app_account_signature);
        genderGroup = findViewById(R.id.app_account_gender);
        oldPwdEdit = findViewById(R.id.app_account_old_pwd);
        newPwdEdit = findViewById(R.id.app_account_new_pwd);

        ImageLoader.getInstance().displayImage(UserSession.getUserAvatar(), avatarView, R.drawable.uikit_ic_default_avatar);
        // The background shows only when the caller passes false and FileUtils has a last image
        // path; if the extra is missing it stays hidden.
        if (!getIntent().getBooleanExtra("isBgPicNull", true) && FileUtils.getLastImagePath() != null) {
            ImageView background = findViewById(R.id.app_account_background);
            background.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(FileUtils.getLastImagePath(), background);
        }
        nickNameEdit.setText(UserSession.getUserName());
        signatureEdit.setText(UserSession.getUserSignature());
        String gender = UserSession.getUserGenderText();
        // Any gender text other than "女", including none, checks the male button.
        genderGroup.check("女".equals(gender) ? R.id.app_account_female : R.id.app_account_male);

        avatarView.setOnClickListener(this);
        findViewById(R.id.app_account_save).setOnClickListener(this);
        findViewById(R.id.app_account_change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_account_avatar:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                // One photo and no camera, so the picker returns at most a single path.
                intent.setPhotoCount(1);
                intent.setShowCamera(false);
                startActivityForResult(intent, REQUEST_AVATAR);
                break;
            case R.id.app_account_save:
                save();
                break;
            case R.id.app_account_change_pwd:
                changePassword();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null) {
            // Only the first selected path is shown. A cancelled pick or an empty list leaves both
            // the avatar and avatarChanged as they were.
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                avatarChanged = true;
                ImageLoader.getInstance().displayImage(photos.get(0), avatarView);
            }
        }
    }

    private void save() {
        // Trimmed, so a nickname made only of spaces is rejected below.
        final String nickName = nickNameEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(nickName)) {
            ToastHelper.showToast("昵称不能为空");
            return;
        }
        // With a new avatar, the image currently displayed in avatarView is encoded, not the
        // picked file; otherwise the session's avatar value is sent back.
        final String headPic = avatarChanged ? BitmapUtils.encodeDrawable(avatarView.getDrawable()) : UserSession.getUserAvatar();
        final int sex = genderGroup.getCheckedRadioButtonId() == R.id.app_account_female ? UserSession.GENDER_FEMALE : UserSession.GENDER_MALE;
        // The screen stays locked until one of the callbacks below calls unlock.
        lock();
        // What this screen doesn't edit goes back as the server has it.
        UserApi.getMyUserIndex(0, 0, new ApiCallback<User>() {
            @Override
            public void onResult(User user) {
                // A failed read stops here, before any update is sent.
                if (!user.available()) {
                    unlock();
                    showError(user.getErrorMsg());
                    return;
                }
                UserInfo info = user.getUserInfo();
                // The background picture comes from the session, not from the record just fetched.
                UserApi.updateUser(nickName, headPic, UserSession.getUserBackgroundPic(), signatureEdit.getText().toString().trim(),
                        sex, 0, 0, 0, info.getAddress(), 0, info.getSummary(), "", new ApiCallback<State>() {
                            @Override
                            public void onResult(State state) {
                                if (state.available()) {
                                    // unlock is left to refreshSession, whose callback calls it.
                                    refreshSession();
                                } else {
                                    unlock();
                                    showError(state.getErrorMsg());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reads the saved profile back into the session, so the screens show it.
     */
    private void refreshSession() {
        UserApi.getMyUserIndex(0, 0, new ApiCallback<User>() {
            @Override
            public void onResult(User user) {
                // Unlocked before branching, so the screen is released on both outcomes.
                unlock();
                if (user.available()) {
                    UserSession.saveUserInfo(user);
                    ToastHelper.showToast("保存成功");
                    // Closes only after the session holds the saved profile.
                    finish();
                } else {
                    showError(user.getErrorMsg());
                }
            }
        });
    }

    private void changePassword() {
        lock();
        // Both passwords are sent exactly as typed, untrimmed and without a local emptiness check.
        UserApi.updatePassword(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString(), new ApiCallback<State>() {
            @Override
            public void onResult(State state) {
                unlock();
                if (state.available()) {
                    // The fields are cleared only on success, so a failed attempt can be corrected
                    // and sent again.
                    oldPwdEdit.setText("");
                    newPwdEdit.setText("");
                    ToastHelper.showToast("密码已修改");
                } else {
                    showError(state.getErrorMsg());
                }
            }
        });
    }

    private static void showError(String message) {
        // getErrorMsg returns null after a transport error, so such failures show the generic
        // network message here.
        if (StringUtils.isEmptyOrNull(message)) {
            ToastHelper.showToast(R.string.app_error_network);
        } else {
            ToastHelper.showToast(message);
        }
    }
}
