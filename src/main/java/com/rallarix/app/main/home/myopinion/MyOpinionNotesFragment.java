/*
 * Lists the trip notes returned by TripNoteApi.getMyTripNoteComments inside OpinionFragment, one
 * page per request. onViewCreated finds the list, reattaches an existing adapter, takes the parent
 * and calls loadNotes. Each available response appends its notes, advances page and calls
 * bindNotes. The first non-empty set creates a TripNotesAdapter with its flag true (the mynotes
 * child passes false). Later pages only notify that adapter, and the list is resized against the
 * parent's notesContainer.
 */
package com.rallarix.app.main.home.myopinion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.TripNotesAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;

import java.util.ArrayList;

public class MyOpinionNotesFragment extends BaseTitleFragment {

    private OpinionFragment parent;
    public ListView listView;
    private TripNotesAdapter adapter;
    /**
     * Accumulates every page directly; unlike the activity and subject pages, there is no separate
     * per-page list.
     */
    private ArrayList<TripNoteInfo> notes = new ArrayList<TripNoteInfo>();
    /**
     * Next page to request, starting at 0. Unavailable or null responses leave it as it is, so the
     * same page is asked for again.
     */
    private int page;
    /**
     * True until the first non-empty set is bound; it decides between creating the adapter and
     * notifying it.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_my_opinion_notes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.app_home_my_notes_child_content);
        // A recreated view gets the adapter that already holds the loaded rows.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        // Must be set before loadNotes, because the callback and bindNotes read the parent's
        // refreshLayout and notesContainer.
        parent = (OpinionFragment) getParentFragment();
        loadNotes();
    }

    public void loadNotes() {
        TripNoteApi.getMyTripNoteComments(page, new ApiCallback<TripNoteList>() {
            @Override
            public void onResult(TripNoteList result) {
                // A page destroyed while its request ran has no screen left to show the result in.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    if (result.available()) {
                        // Page 0 with 8 notes followed by page 1 with 5 leaves notes at 13 and
                        // page at 2.
                        notes.addAll(result.getTripNoteInfoApiModelList().getList());
                        page++;
                        bindNotes();
                    } else {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // stop the refresh indicator after a short delay
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parent.refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    private void bindNotes() {
        if (notes.size() > 0) {
            if (firstLoad) {
                adapter = new TripNotesAdapter(getHostActivity(), notes, true);
                listView.setAdapter(adapter);
                firstLoad = false;
            } else {
                adapter.notifyDataSetChanged();
            }
            // Sizes the list from its rows against the parent's notesContainer after each
            // non-empty bind.
            ViewUtils.setAbsListViewHeight(getHostActivity(), parent.notesContainer, listView);
        } else if (firstLoad) {
            listView.setVisibility(View.GONE);
        }
    }
}
