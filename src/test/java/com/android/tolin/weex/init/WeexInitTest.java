/*
 * Checks one page rendered with the test application's config. The instance's container takes the
 * config's root background color. A create-body DOM action then builds a root div holding a hidden
 * circle progress bar and a vertical list of two items, and the test checks the resulting view
 * tree.
 */
package com.android.tolin.weex.init;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.tolin.frame.view.progressbar.CircleProgressbar;
import com.android.tolin.weex.TestWeexApplication;
import com.android.tolin.weex.TolinWXSDKInstance;
import com.android.tolin.weex.ui.component.WXCDivComponent;
import com.android.tolin.weex.ui.view.list2.AbsBaseContentLayout;
import com.android.tolin.weex.utils.ComponentUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestWeexApplication.class)
public class WeexInitTest {

    @Test
    public void aPageGetsItsContainerAndComponentsTheirViewsAndProperties() {
        TestWeexApplication app = (TestWeexApplication) RuntimeEnvironment.getApplication();
        TestWeexApplication.HostActivity activity = Robolectric.buildActivity(TestWeexApplication.HostActivity.class).setup().get();
        TolinWXSDKInstance instance = new TolinWXSDKInstance(activity, app.getWeexConfig());
        // The render makes the instance whose id selects the DOM context used below.
        instance.renderByUrl("page", TestWeexApplication.SERVER, null, null, WXRenderStrategy.APPEND_ASYNC);
        // The container background must equal the config's root color, yellow in the test
        // application.
        assertEquals(app.getWeexConfig().getRootContentViewBackgroundColor(), ((ColorDrawable) instance.getContainerView().getBackground()).getColor());

        // style type 'circle' must give a CircleProgressbar, and display 'hidden' must give
        // View.GONE. The list's two tc-list-item children must become two adapter items.
        Actions.getCreateBody(JSON.parseObject("{type:'tc-div',ref:'_root',children:["
                + "{type:'tc-progressbar',ref:'2',style:{type:'circle'},attr:{id:'bar',display:'hidden'}},"
                + "{type:'tc-list-v',ref:'3',children:[{type:'tc-list-item',ref:'4'},{type:'tc-list-item',ref:'5'}]}]}"))
                .executeDom(WXSDKManager.getInstance().getWXDomManager().getDomContext(instance.getInstanceId()));

        WXComponent root = instance.getRootComponent();
        assertTrue(root instanceof WXCDivComponent);
        assertSame(instance.getContainerView(), root.getHostView().getParent());
        // The bar is found by its id attribute "bar", not by its ref "2".
        WXComponent bar = ComponentUtils.findViewByAttrIdFromRoot(root, "bar");
        assertTrue(bar.getHostView() instanceof CircleProgressbar);
        assertEquals(View.GONE, bar.getHostView().getVisibility());
        // The bar's view must be a direct child of the root div's view.
        assertSame(root.getHostView(), bar.getHostView().getParent());
        // getChild(1) is the list, the second child after the progress bar; its host must be an
        // AbsBaseContentLayout.
        RecyclerView list = ((AbsBaseContentLayout) ((WXVContainer) root).getChild(1).getHostView()).getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
