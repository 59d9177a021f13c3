/*
 * Empty abstract content provider base that extends the Tolin provider.
 */
package cn.net.melrevik.frame;

import com.android.tolin.frame.BaseTolinContentProvider;

public abstract class BaseContentProvider extends BaseTolinContentProvider {
}
