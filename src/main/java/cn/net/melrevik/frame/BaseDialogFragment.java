/*
 * Empty abstract dialog fragment base that extends the Tolin dialog fragment.
 */
package cn.net.melrevik.frame;

import com.android.tolin.frame.BaseTolinDialogFragment;

public abstract  class BaseDialogFragment extends BaseTolinDialogFragment {
}
