package com.rallarix.app.features.debug;

import com.rallarix.uikit.fragment.BaseTitleFragment;

/**
 * 调试模块的基础Fragment
 */
public class BaseDebugFragment extends BaseTitleFragment {
}
