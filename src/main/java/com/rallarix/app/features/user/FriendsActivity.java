/*
 * Lists the users a given user follows, their fans or their friends, chosen by the "type" extra,
 * sorted by the first letter of each nickname's pinyin. loadFriends fetches the list; showFriends
 * drops entries with empty nicknames, gives each a sort letter, sorts the list in place and
 * installs the adapter and the item click handler. The SectionIndexer methods treat a letter's
 * char code as the section number; the side bar and the floating catalog header both locate items
 * through them. The sorted list is the same object as the fetched one, so list positions and that
 * list always agree.
 */
package com.rallarix.app.features.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.SortedFriendAdapter;
import com.rallarix.app.features.master.MasterUserActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.FriendList;
import com.rallarix.sdk.api.request.FriendApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.TitleBar;
import com.rallarix.uikit.widget.sortlistview.CharacterParser;
import com.rallarix.uikit.widget.sortlistview.PinyinComparator;
import com.rallarix.uikit.widget.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsActivity extends BaseTitleActivity implements SectionIndexer {

    private LinearLayout titleLayout;
    private TextView catalogView;
    private ListView listView;

    /**
     * After showFriends this is the same list object as friendList and as the list the item click
     * handler indexes.
     */
    private List<FriendList.Friend> sortedFriends;
    private SortedFriendAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * First visible item at the previous scroll callback; the -1 start makes the first callback
     * set the header text.
     */
    private int lastPosition = -1;
    private SideBar sideBar;
    private TextView dialogView;
    private TextView emptyView;
    private ArrayList<FriendList.Friend> friendList;

    /**
     * 0, 1 and 2 select both the title and the request; any other value sets no title and starts
     * no request.
     */
    private int type = 0;
    /**
     * Id of the user whose list is loaded; 0 when the extra is missing.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends);

        TitleBar bar = getTitleBar();
        Intent intent = this.getIntent();
        this.type = intent.getIntExtra("type", 0);
        this.userId = intent.getIntExtra("userId", 0);

        switch (type) {
            case 0:
                bar.setTitle("已关注");
                break;
            case 1:
                bar.setTitle("粉丝");
                break;
            case 2:
                bar.setTitle("好友");
                break;
            default:
                break;
        }

        initViews();
        loadFriends();
    }

    /**
     * Each callback unlocks first, then shows the list only when it is non-empty. An empty list,
     * or a failed reply with no message, leaves the list without an adapter and shows nothing; a
     * null reply shows the network error.
     */
    private void loadFriends() {
        lock();
        switch (type) {
            case 0:
                FriendApi.getFollowing(userId, new ApiCallback<FriendList>() {
                    @Override
                    public void onResult(FriendList friendList) {
                        unlock();
                        if (friendList != null) {
                            if (friendList.available()) {
                                FriendsActivity.this.friendList = friendList.getFriendApiModelList().getList();
                                if (FriendsActivity.this.friendList.size() > 0) {
                                    showFriends(FriendsActivity.this.friendList);
                                }
                            } else {
                                if (!StringUtils.isEmptyOrNull(friendList.getErrorMsg())) {
                                    ToastHelper.showToast(friendList.getErrorMsg());
                                }
                            }
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                });
                break;
            case 1:
                // Unlike the other two requests, this one also passes 0 and 10000.
                FriendApi.getFans(userId, 0, 10000, new ApiCallback<FriendList>() {
                    @Override
                    public void onResult(FriendList friendList) {
                        unlock();
                        if (friendList != null) {
                            if (friendList.available()) {
                                FriendsActivity.this.friendList = friendList.getFriendApiModelList().getList();
                                if (FriendsActivity.this.friendList.size() > 0) {
                                    showFriends(FriendsActivity.this.friendList);
                                }
                            } else {
                                if (!StringUtils.isEmptyOrNull(friendList.getErrorMsg())) {
                                    ToastHelper.showToast(friendList.getErrorMsg());
                                }
                            }
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }

                    }
                });
                break;
            case 2:
                FriendApi.getFriends(userId, 0, new ApiCallback<FriendList>() {
                    @Override
                    public void onResult(FriendList friendList) {
                        unlock();
                        if (friendList != null) {
                            if (friendList.available()) {
                                FriendsActivity.this.friendList = friendList.getFriendApiModelList().getList();
                                if (FriendsActivity.this.friendList.size() > 0) {
                                    showFriends(FriendsActivity.this.friendList);
                                }
                            } else {
                                if (!StringUtils.isEmptyOrNull(friendList.getErrorMsg())) {
                                    ToastHelper.showToast(friendList.getErrorMsg());
                                }
                            }
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        catalogView = findViewById(R.id.title_layout_catalog);
        emptyView = findViewById(R.id.title_layout_no_friends);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = findViewById(R.id.sidrbar);
        dialogView = findViewById(R.id.dialog);
        sideBar.setLetterDialog(dialogView);
        sideBar.setOnLetterSelectedListener(new SideBar.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // the adapter only exists once friends have been loaded
                if (adapter != null && letter != null && letter.length() > 0) {
                    // The letter's char code is the section number, e.g. "B" gives 66.
                    int section = letter.charAt(0);
                    int position = adapter.getPositionForSection(section);
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        listView = findViewById(R.id.country_lvcountry);
        // showFriends installs the handler that opens profiles once data has arrived.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Sets up the adapter, item clicks and the header-pushing scroll listener for a non-empty
     * fetched list.
     */
    private void showFriends(final ArrayList<FriendList.Friend> friends) {
        // prepareFriends edits and returns its argument, so after sorting, friends, sortedFriends
        // and friendList are one list.
        sortedFriends = prepareFriends(friends);
        Collections.sort(sortedFriends, pinyinComparator);
        adapter = new SortedFriendAdapter(this, sortedFriends);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted list, because friends is the very list that was
                // sorted and given to the adapter.
                FriendList.Friend item = friends.get(position);

                int userType = item.getUserType();
                // Other user types do nothing on a tap.
                if (userType == UserSession.USER_TYPE_NORMAL) {
                    Intent intent = new Intent(getContext(), OrdinaryUserActivity.class);
                    intent.putExtra("userId", item.getId());
                    startIntent(intent);
                } else if (userType == UserSession.USER_TYPE_MASTER){
                    Intent intent = new Intent(getContext(), MasterUserActivity.class);
                    intent.putExtra("userId", item.getId());
                    startIntent(intent);
                }
            }
        });

        // The size is taken after empty nicknames were removed, so a list left with one entry gets
        // no scroll listener.
        if (friends.size() >= 2) {
            // scroll listener
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Sections are char codes of sort letters, so nextSection is the first index
                    // of the section that follows the top item.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSectionPosition = getSectionForPosition(firstVisibleItem + 1);
                    int nextSection = getPositionForSection(nextSectionPosition);
                    // Whenever the top item changes, the header is put back at the top and
                    // relabelled with the letter of the top item's section.
                    if (firstVisibleItem != lastPosition) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        catalogView.setText(sortedFriends.get(getPositionForSection(section)).getSortLetters());
                    }

                    // push the floating catalog header up when the next section reaches it
                    if (nextSection == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            // When the top row's bottom is above the header's height, the header
                            // moves up by the difference, e.g. height 40 and bottom 25 give
                            // topMargin -15.
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                // Layout params are reset only when the margin was moved, which
                                // avoids a relayout on every scroll callback.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }

                    lastPosition = firstVisibleItem;
                }
            });
        }
    }

    /**
     * Removes entries with empty or null nicknames and sets each remaining entry's sort letter. It
     * edits the given list in place and returns that same list.
     */
    private ArrayList<FriendList.Friend> prepareFriends(ArrayList<FriendList.Friend> friends) {
        for (int i = 0; i < friends.size(); i++) {
            FriendList.Friend friend = friends.get(i);
            if (StringUtils.isEmptyOrNull(friend.getNickName())) {
                friends.remove(i);
                // Stepping i back keeps the entry that slid into the removed slot from being
                // skipped.
                i--;
                continue;
            }
            String pinyin = characterParser.toPinyin(friend.getNickName().trim());
            // The uppercased first pinyin character becomes the letter, e.g. a pinyin starting
            // with "z" gives "Z"; a digit or another symbol falls through to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                friend.setSortLetters(sortString.toUpperCase());
            } else {
                friend.setSortLetters("#");
            }
        }

        return friends;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the item's sort letter, e.g. 65 for "A" or 35 for "#";
        // sortedFriends must be set and position must be in range.
        return sortedFriends.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first item whose letter matches, so for letters A, A, C section 67
        // gives 2, and 66 gives -1 because no item has "B".
        for (int i = 0; i < sortedFriends.size(); i++) {
            String sortStr = sortedFriends.get(i).getSortLetters().toUpperCase();
            char first = sortStr.charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }
}
