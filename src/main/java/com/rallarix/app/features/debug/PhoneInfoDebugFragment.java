/*
 * Shows a read-only dump of device details on a debug screen. createContentView inflates the
 * layout and keeps the result in infoView. onViewCreated then builds one newline-separated text
 * and sets it on a single TextView. The text covers the default display metrics, android.os.Build
 * and Build.VERSION fields, the telephony software version and two manifest meta-data channel
 * values. getActivity() is dereferenced without a check, so the fragment must be attached when its
 * view is created.
 */
package com.rallarix.app.features.debug;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.utils.AppLifecycleUtils;

/**
 * 手机信息的Fragment
 */
public class PhoneInfoDebugFragment extends BaseDebugFragment {


    /**
     * 显示的view
     */
    private View infoView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        infoView = inflater.inflate(R.layout.fragment_debug_phone_info, container);
        return infoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole report goes into this one TextView and is built once per view creation;
        // nothing updates it afterwards.
        TextView debugInfo = view.findViewById(R.id.app_debug_info);
        StringBuilder sb = new StringBuilder();
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place from the activity's default display, so every dm field
        // below reflects the display at the moment the view is created.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        sb.append("\n dm.density : " + dm.density);
        sb.append("\n dm.densityDpi : " + dm.densityDpi);
        sb.append("\n dm.xdpi : " + dm.xdpi);
        sb.append("\n dm.ydpi : " + dm.ydpi);
        // Width and height are printed in pixels exactly as the display reports them, joined as
        // width * height, e.g. 1080 * 1920.
        sb.append("\n 屏幕分辨率为:" + dm.widthPixels + " * " + dm.heightPixels);

        sb.append("\nBuild.BOARD : " + android.os.Build.BOARD);
        sb.append("\nBuild.BOOTLOADER : " + android.os.Build.BOOTLOADER);
        sb.append("\nBuild.BRAND : " + android.os.Build.BRAND);
        sb.append("\nBuild.CPU_ABI : " + android.os.Build.CPU_ABI);
        sb.append("\nBuild.CPU_ABI2 : " + android.os.Build.CPU_ABI2);
        sb.append("\nBuild.DEVICE : " + android.os.Build.DEVICE);
        sb.append("\nBuild.DISPLAY : " + android.os.Build.DISPLAY);
        sb.append("\nBuild.FINGERPRINT : " + android.os.Build.FINGERPRINT);
        sb.append("\nBuild.HARDWARE : " + android.os.Build.HARDWARE);
        sb.append("\nBuild.HOST : " + android.os.Build.HOST);
        sb.append("\nBuild.ID : " + android.os.Build.ID);
        sb.append("\nBuild.MANUFACTURER : " + android.os.Build.MANUFACTURER);
        sb.append("\nBuild.MODEL : " + android.os.Build.MODEL);
        sb.append("\nBuild.PRODUCT : " + android.os.Build.PRODUCT);
        sb.append("\nBuild.SERIAL : " + android.os.Build.SERIAL);
        sb.append("\nBuild.TAGS : " + android.os.Build.TAGS);
        sb.append("\nBuild.TIME : " + android.os.Build.TIME);
        sb.append("\nBuild.TYPE : " + android.os.Build.TYPE);
        sb.append("\nBuild.USER : " + android.os.Build.USER);

        sb.append("\nBuild.VERSION.CODENAME : " + android.os.Build.VERSION.CODENAME);
        sb.append("\nBuild.VERSION.INCREMENTAL : " + android.os.Build.VERSION.INCREMENTAL);
        sb.append("\nBuild.VERSION.RELEASE : " + android.os.Build.VERSION.RELEASE);
        sb.append("\nBuild.VERSION.SDK_INT : " + android.os.Build.VERSION.SDK_INT);

        // The system service is cast to TelephonyManager, and the returned value is concatenated
        // as is, so a null result appears as the text null.
        sb.append("\nsoftwareVersion : " + ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
        // Both channel lines look up application meta-data by key through AppLifecycleUtils with
        // the host activity. What is printed for an absent key depends on that helper.
        sb.append("\numeng_channel : " + AppLifecycleUtils.getMetaDataValue(getHostActivity(), "UMENG_CHANNEL"));
        sb.append("\nzhu_channel : " + AppLifecycleUtils.getMetaDataValue(getHostActivity(), "ZHUGE_CHANNEL"));
        debugInfo.setText(sb.toString());
    }
}
