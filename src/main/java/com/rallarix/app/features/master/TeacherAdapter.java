/*
 * Binds teacher rows in a list: cover, avatar, article or diary count, fans, signature, name and a
 * follow button. Every bind sets click listeners: the avatar opens a profile screen chosen by user
 * type, and the follow button toggles following. The toggle flips the button at once. Its
 * callbacks undo that flip on failure, or on success write the new state into the Teacher, so
 * later binds of the same item match.
 */
package com.rallarix.app.features.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.features.user.OrdinaryUserActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.modules.helper.AppInfo;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TeacherList;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.adapter.SimpleListAdapter;
import com.rallarix.uikit.toast.ToastHelper;

import java.util.List;

/**
 * 老师Adapter
 */
public class TeacherAdapter extends SimpleListAdapter<TeacherList.Teacher> {
    private List<TeacherList.Teacher> teachers;

    public TeacherAdapter(Context context, List<TeacherList.Teacher> data) {
        super(context, data);
        this.teachers = data;
    }

    @Override
    protected View createItemView(int viewType, int position) {
        // AppInfo gives the screen width as a string, and parseIntOrZero turns an unparsable value
        // into 0. That width with ratio 0.5f is what sizes the cover image.
        int width = StringUtils.parseIntOrZero(AppInfo.getScreenWidth());
        View view = View.inflate(getContext(), R.layout.listview_item_find_teacher, null);
        ViewUtils.setViewSizeByRatio(view.findViewById(R.id.app_recommend_find_teacher_cover), width, 0.5f);
        return view;
    }

    @Override
    public void onBindItem(int position, int viewType, final TeacherList.Teacher teacher, Bundle state) {
        super.onBindItem(position, viewType, teacher, state);
        ImageView coverView = getItemView(R.id.app_recommend_find_teacher_cover);
        ImageView avatarView = getItemView(R.id.app_recommend_find_teacher_avatar);
        final ImageView attView = getItemView(R.id.app_recommend_find_teacher_att);
        TextView notesView = getItemView(R.id.app_recommend_find_teacher_notes);
        TextView fansView = getItemView(R.id.app_recommend_find_teacher_fans);
        TextView titleView = getItemView(R.id.app_recommend_find_teacher_title);
        TextView nameView = getItemView(R.id.app_recommend_find_teacher_name);

        ImageLoader.getInstance().displayImage(teacher.getBackgroundPic(), coverView, R.drawable.uikit_ic_default_loading_rect);
        ImageLoader.getInstance().displayImage(teacher.getHeadPic(), avatarView, R.drawable.uikit_ic_default_avatar);
        // Users whose type equals UserSession.USER_TYPE_MASTER get the "专题文章" label and open
        // MasterUserActivity. The check in the avatar click must stay identical to this one.
        if (teacher.getUserType() == UserSession.USER_TYPE_MASTER) {
            notesView.setText(teacher.getThematicNumber()+"篇专题文章");
        } else {
            notesView.setText(teacher.getTripNoteNumber()+"篇游学日记");
        }

        fansView.setText(teacher.getFansNumber() + "粉丝");
        titleView.setText(teacher.getSignature());
        nameView.setText(teacher.getNickName());
        // The selection mirrors teacher.isAtt(). The click handler reads the selection, not isAtt,
        // to choose between follow and unfollow.
        if (teacher.isAtt()) {
            attView.setSelected(true);
        } else {
            attView.setSelected(false);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teacher.getUserType() == UserSession.USER_TYPE_MASTER) {
                    Intent intent = new Intent(getContext(), MasterUserActivity.class);
                    // Either screen gets the teacher id under the "userId" extra, which
                    // MasterUserActivity reads in onCreate.
                    intent.putExtra("userId", teacher.getId());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), OrdinaryUserActivity.class);
                    intent.putExtra("userId", teacher.getId());
                    getContext().startActivity(intent);
                }
            }
        });

        attView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to LoginActivity, and the selection is left unchanged.
                if (!UserSession.isLoggedIn()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // The selection is flipped before the request. followTeacher and unfollowTeacher
                // flip it back if the request fails.
                if (attView.isSelected()) {
                    attView.setSelected(false);
                    unfollowTeacher(attView, teacher);
                } else {
                    attView.setSelected(true);
                    followTeacher(attView, teacher);
                }
            }
        });
    }

    /**
     * Any failure, null result included, clears the selection. The server's message is shown when
     * present, otherwise a generic one. Success marks the teacher followed, so a rebound row agrees.
     */
    private void followTeacher(final ImageView attView, final TeacherList.Teacher teacher) {
        UserApi.followUser(teacher.getId(), new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    if (!result.available()) {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast("关注失败");
                        }
                        attView.setSelected(false);
                    } else {
                        // Only success writes to the model; on failure just the view is restored.
                        teacher.setAtt(true);
                    }
                } else {
                    ToastHelper.showToast("关注失败");
                    attView.setSelected(false);
                }
            }
        });
    }

    /**
     * Mirror of followTeacher: any failure re-selects the button; success marks the teacher
     * unfollowed.
     */
    private void unfollowTeacher(final ImageView attView, final TeacherList.Teacher teacher) {
        // Sends the same followUser request as followTeacher. Only the rollback direction, the
        // fallback text and the value given to setAtt differ.
        UserApi.followUser(teacher.getId(), new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    if (!result.available()) {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast("取消关注失败");
                        }
                        attView.setSelected(true);
                    } else {
                        teacher.setAtt(false);
                    }
                } else {
                    ToastHelper.showToast("取消关注失败");
                    attView.setSelected(true);
                }
            }
        });
    }
}
