package com.mz.li;

import com.mz.li.Base.BaseFragmentActivity;

/**
 * MainActivity's base; the shared body is BaseFragmentActivity.
 */
public class BaseAct extends BaseFragmentActivity {
}
