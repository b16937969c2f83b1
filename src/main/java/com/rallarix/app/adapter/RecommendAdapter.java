/*
 * Binds a mixed list of recommendation cards of four kinds: activities, subjects, trip notes and
 * users. The card's info type picks the view type, which selects both the layout inflated in
 * inflateItemView and the branch in onBindItem that fills that layout from the matching nested
 * info object. Tapping a cover or an avatar opens the matching detail or profile screen, with the
 * item's id as an extra. On user cards the follow button flips its selected state at once, then
 * follow or unfollow sends the request and restores the previous state if it fails.
 */
package com.rallarix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.active.ActiveDetailActivity;
import com.rallarix.app.features.master.MasterUserActivity;
import com.rallarix.app.features.subject.SubjectDetailActivity;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.features.user.OrdinaryUserActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.modules.helper.AppInfo;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.SubjectInfo;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.model.UserInfo;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.adapter.SimpleListAdapter;
import com.rallarix.uikit.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends SimpleListAdapter<Recommend.CardInfo> {

    /**
     * Same list object handed to the superclass, kept here so getItemViewType can read a card by
     * its position.
     */
    private List<Recommend.CardInfo> cards;
    /**
     * Used to inflate rows and to start every detail, profile and login screen opened from a card.
     */
    private Context context;

    public RecommendAdapter(Context context, ArrayList<Recommend.CardInfo> list) {
        super(context, list);
        this.cards = list;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of layouts built in inflateItemView; types 0 to 3 are the only
        // ones handled there and in onBindItem.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Recommend.CardInfo cardInfo = cards.get(position);
        // Info types 1 to 4 map to view types 0 to 3, so an info type of 3 gives type 2, the trip
        // note layout. A value outside 1 to 4 gives a type outside the count declared above.
        return cardInfo.getInfoType() - 1;
    }

    @Override
    protected View inflateItemView(int itemType) {
        View itemView = null;

        // half of the available width, minus the spacing between cards
        int coverWidth = (int) ((StringUtils.parseIntOrZero(AppInfo.getScreenWidth()) - 3.0f) / 2.0f);

        // All four covers get the same width and ratio 1.2, so cards of different kinds line up.
        // For example, a value of 1083 gives a width of (1083 - 3) / 2 = 540.
        switch (itemType) {
            case 0:
                itemView = View.inflate(context, R.layout.view_recommend_active, null);
                ViewUtils.setViewSizeByRatio(itemView.findViewById(R.id.app_recommend_active_cover), coverWidth, 1.2f);
                break;
            case 1:
                itemView = View.inflate(context, R.layout.view_recommend_subject, null);
                ViewUtils.setViewSizeByRatio(itemView.findViewById(R.id.app_recommend_subject_cover), coverWidth, 1.2f);
                break;
            case 2:
                itemView = View.inflate(context, R.layout.view_recommend_notes, null);
                ViewUtils.setViewSizeByRatio(itemView.findViewById(R.id.app_recommend_notes_cover), coverWidth, 1.2f);
                break;
            case 3:
                itemView = View.inflate(context, R.layout.view_recommend_master, null);
                ViewUtils.setViewSizeByRatio(itemView.findViewById(R.id.app_recommend_expert_cover), coverWidth, 1.2f);
                break;
        }
        // An item type other than 0 to 3 matches no case, and null is returned.
        return itemView;
    }


    @Override
    public void onBindItem(int position, int type, Recommend.CardInfo cardInfo, Bundle data) {
        super.onBindItem(position, type, cardInfo, data);
        // type is the value from getItemViewType, so each branch reads only the info object that
        // belongs to its card kind.
        switch (type) {
            case 0:
                ImageView activeCover = getItemView(R.id.app_recommend_active_cover);
                final ActiveInfo activeInfo = cardInfo.getActivityInfo();
                TextView memberCount = getItemView(R.id.app_recommend_active_num);
                TextView activeTitle = getItemView(R.id.app_recommend_active_title);

                ImageLoader.getInstance().displayImage(activeInfo.getCoverImage(), activeCover, R.drawable.uikit_ic_default_loading_square);
                memberCount.setText(activeInfo.getMemberCount());
                activeTitle.setText(activeInfo.getActivityTitle());


                // A new listener is set on every bind and replaces the one left on a recycled row,
                // so the id sent is the one from the card bound here.
                activeCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActiveDetailActivity.class);
                        intent.putExtra("activeId", activeInfo.getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                TextView subjectTypeName = getItemView(R.id.app_recommend_subject_type_name);
                TextView subjectTitle = getItemView(R.id.app_recommend_subject_title);
                ImageView subjectCover = getItemView(R.id.app_recommend_subject_cover);
                ImageView subjectIcon = getItemView(R.id.app_recommend_subject_type_logo);
                final SubjectInfo subject = cardInfo.getThematicInfo();
                ImageLoader.getInstance().displayImage(subject.getCoverImage(), subjectCover, R.drawable.uikit_ic_default_loading_square);

                int subjectType = subject.getThematicTypeId();
                // Theme type ids 1 to 10 each pick a fixed icon; any other id sets no icon here
                // and leaves the image view as it was.
                switch (subjectType) {
                    case 1:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_imagination);
                        break;
                    case 2:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_beauty);
                        break;
                    case 3:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_methodology);
                        break;
                    case 4:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_practice);
                        break;
                    case 5:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_grow);
                        break;
                    case 6:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_tour);
                        break;
                    case 7:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_science);
                        break;
                    case 8:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_nature);
                        break;
                    case 9:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_interest);
                        break;
                    case 10:
                        subjectIcon.setImageResource(R.drawable.app_ic_subject_accompany);
                        break;
                }

                subjectTypeName.setText(subject.getThematicTypeName());
                subjectTitle.setText(subject.getThematicTitle());

                subjectCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubjectDetailActivity.class);
                        intent.putExtra("subjectId", subject.getId());
                        context.startActivity(intent);
                    }
                });

                break;
            case 2:
                TextView notesAuthor = getItemView(R.id.app_recommend_notes_author);
                TextView notesTitle = getItemView(R.id.app_recommend_notes_title);
                ImageView notesCover = getItemView(R.id.app_recommend_notes_cover);

                final TripNoteInfo tripNote = cardInfo.getTripNoteInfo();
                ImageLoader.getInstance().displayImage(tripNote.getCoverImage(), notesCover, R.drawable.uikit_ic_default_loading_square);

                notesCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TripNotesDetailActivity.class);
                        intent.putExtra("notesId", tripNote.getId());
                        context.startActivity(intent);
                    }
                });

                // The trip note's user info is read directly, so it must be present for every trip
                // note card.
                notesAuthor.setText(tripNote.getUserInfo().getNickName());
                notesTitle.setText(tripNote.getTripNoteTitle());


                break;
            case 3:
                TextView expertTitle = getItemView(R.id.app_recommend_expert_title);
                ImageView expertCover = getItemView(R.id.app_recommend_expert_cover);
                ImageView expertAvatar = getItemView(R.id.app_recommend_expert_avatar);
                final ImageView expertAtt = getItemView(R.id.app_recommend_expert_att);
                ImageView expertFlag = getItemView(R.id.app_recommend_expert_flag);

                final UserInfo user = cardInfo.getUserInfo();
                ImageLoader.getInstance().displayImage(user.getBackgroundPic(), expertCover, R.drawable.uikit_ic_default_loading_square);
                ImageLoader.getInstance().displayImage(user.getHeadPic(), expertAvatar, R.drawable.uikit_ic_default_avatar);

                // Both branches set the visibility, so a reused row does not keep the flag of the
                // user it showed before.
                if (user.getUserType() == UserSession.USER_TYPE_MASTER) {
                    expertFlag.setVisibility(View.VISIBLE);
                } else {
                    expertFlag.setVisibility(View.GONE);
                }
                // The button's selected state stands for followed, and the click handler below
                // reads it, so it is set from isAtt on each bind.
                if (user.isAtt()) {
                    expertAtt.setSelected(true);
                } else {
                    expertAtt.setSelected(false);
                }
                expertTitle.setText(user.getSignature());


                expertAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Master users open the master profile screen and every other user type
                        // opens the ordinary profile; both screens receive the id under the key
                        // userId.
                        if (user.getUserType() == UserSession.USER_TYPE_MASTER) {
                            Intent intent = new Intent(context, MasterUserActivity.class);
                            intent.putExtra("userId", user.getUserId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OrdinaryUserActivity.class);
                            intent.putExtra("userId", user.getUserId());
                            context.startActivity(intent);
                        }
                    }
                });

                expertAtt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a session the login screen opens and the button state is left
                        // unchanged.
                        if (!UserSession.isLoggedIn()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            return;
                        }

                        // Selection is flipped before the request so the button responds at once;
                        // follow and unfollow put it back if the result fails. For example, a
                        // selected button is cleared here, and unfollow selects it again if the
                        // result is null or not available.
                        if (expertAtt.isSelected()) {
                            expertAtt.setSelected(false);
                            unfollow(expertAtt, user);
                        } else {
                            expertAtt.setSelected(true);
                            follow(expertAtt, user);
                        }
                    }
                });

                break;
        }
    }

    /**
     * A null result or a result that is not available counts as failure. It shows the server
     * message, or a fallback when that message is empty, and clears the selection again. On
     * success the optimistic state stays and the user is marked followed, so a rebound card agrees.
     */
    private void follow(final ImageView attView, final UserInfo user) {
        // The callback holds the button view and the user from the bind that set the click
        // listener.
        UserApi.followUser(user.getUserId(), new ApiCallback<State>() {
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
                        user.setAtt(true);
                    }
                } else {
                    ToastHelper.showToast("关注失败");
                    attView.setSelected(false);
                }
            }
        });
    }

    /**
     * Mirror of follow: on a null or unavailable result it shows the message or a fallback, and
     * re-selects the button to restore the followed look. Success marks the user unfollowed.
     */
    private void unfollow(final ImageView attView, final UserInfo user) {
        // The request goes out with the same user id; only the fallback text and the state
        // restored on failure differ from follow.
        UserApi.followUser(user.getUserId(), new ApiCallback<State>() {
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
                        user.setAtt(false);
                    }
                } else {
                    ToastHelper.showToast("取消关注失败");
                    attView.setSelected(true);
                }
            }
        });
    }
}
