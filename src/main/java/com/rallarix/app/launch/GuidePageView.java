/*
 * A guide page that hands its context, layout id and options to DeferredView and adds no behavior
 * of its own.
 */
package com.rallarix.app.launch;

import android.content.Context;

import com.rallarix.uikit.view.DeferredView;

public class GuidePageView extends DeferredView{

    public GuidePageView(Context context, int contentLayoutId, Options options) {
        super(context, contentLayoutId, options);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
