/*
 * Hosts two tabs, attention and messages, each backed by a fragment created along with the
 * activity and shown in one container. Tab clicks update tabIndex and call showTab only when the
 * index changes. showTab hands the current and target fragments to switchFragment and marks the
 * matching tab view as selected. switchFragment adds a fragment the first time it is shown and
 * afterwards only hides and shows, so each fragment keeps its already loaded list across switches.
 */
package com.rallarix.app.features.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rallarix.app.R;
import com.rallarix.app.features.master.FindMasterActivity;
import com.rallarix.uikit.activity.BaseTitleActivity;

public class MessageActivity extends BaseTitleActivity implements View.OnClickListener {

    private boolean firstShow = true;
    private int tabIndex = 0;
    private View attentionTab;
    private View messageTab;
    private MessageFragment messageFragment = new MessageFragment();
    private AttentionFragment attentionFragment = new AttentionFragment();
    /**
     * Starts as attentionFragment, so the first showTab(0) passes the same fragment as both from
     * and to; the firstShow branch copes with that by only adding it.
     */
    private Fragment currentFragment = attentionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        attentionTab = findViewById(R.id.app_message_tab_attention);
        messageTab = findViewById(R.id.app_message_tab_msg);
        findViewById(R.id.app_message_att_friend).setOnClickListener(this);
        findViewById(R.id.app_message_back).setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        // tabIndex is 0 here, so the attention tab is shown first.
        showTab(tabIndex);
        attentionTab.setSelected(true);
    }

    /**
     * Index 1 selects the message tab; 0 and any other value fall through to the attention tab.
     */
    public void showTab(int index) {
        switch (index) {
            case 1:
                switchFragment(currentFragment, messageFragment);
                currentFragment = messageFragment;
                attentionTab.setSelected(false);
                messageTab.setSelected(true);
                break;
            case 0:
            default:
                switchFragment(currentFragment, attentionFragment);
                currentFragment = attentionFragment;
                attentionTab.setSelected(true);
                messageTab.setSelected(false);
                break;
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet in the manager is added; one already added is only revealed, keeping
        // its view and data.
        if (!to.isAdded()) {
            // On the very first call nothing is in the container yet and from is the same fragment
            // being added, so it is added without hiding anything.
            if (firstShow) {
                firstShow = false;
                transaction.add(R.id.app_message_content, to).commit();
            } else {
                // The shown fragment is hidden rather than removed, so switching back later takes
                // the show branch instead of reloading.
                transaction.hide(from).add(R.id.app_message_content, to).commit();
            }
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_message_att_friend:
                startPage(FindMasterActivity.class);
                break;
            case R.id.app_message_back:
                finish();
                break;
            case R.id.app_message_tab_attention:
                // Clicking the tab that is already active does nothing.
                if (tabIndex != 0) {
                    tabIndex = 0;
                    showTab(tabIndex);
                }
                break;
            case R.id.app_message_tab_msg:
                if (tabIndex != 1) {
                    tabIndex = 1;
                    showTab(tabIndex);
                }
                break;

        }
    }
}
