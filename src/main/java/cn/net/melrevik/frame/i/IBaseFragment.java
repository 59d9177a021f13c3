/*
 * Fragment contract for reading and binding its current LabelFontView item.
 */
package cn.net.melrevik.frame.i;

import cn.net.melrevik.frame.view.LabelFontView;

public interface IBaseFragment {

    LabelFontView getCurrLabelItem();

    void bindCurrLabelItem(LabelFontView itemView);

}
