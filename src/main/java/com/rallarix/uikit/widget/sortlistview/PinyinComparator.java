/*
 * Orders friends for the indexed list by sort letter: "#" always sorts after every other letter,
 * and the rest compare as plain strings.
 */
package com.rallarix.uikit.widget.sortlistview;

import com.rallarix.sdk.api.model.FriendList;

import java.util.Comparator;

/**
 * Orders friends by their sort letter, with "#" last.
 */
public class PinyinComparator implements Comparator<FriendList.Friend> {
    @Override
    public int compare(FriendList.Friend a, FriendList.Friend b) {
        String x = a.getSortLetters();
        String y = b.getSortLetters();
        if ("#".equals(x) || "#".equals(y)) {
            // Two "#" entries tie; a "#" only on the left gives 1 (after), and a "#" only on the
            // right gives -1 (before).
            return "#".equals(x) ? ("#".equals(y) ? 0 : 1) : -1;
        }
        // String.valueOf turns a null letter into the text "null", so a missing letter compares as
        // that text instead of throwing.
        return String.valueOf(x).compareTo(String.valueOf(y));
    }
}
