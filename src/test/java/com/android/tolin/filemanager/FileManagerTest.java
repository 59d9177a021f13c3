/*
 * Runs the file manager screens on external storage that makeFiles marks mounted. Before each test
 * it seeds the storage with a folder docs holding plan.txt, a file song.mp3 and a dot file
 * .hidden. Listings load on io threads, so waitUntil polls while idling the main looper, names()
 * reads file names from the FileListAdapter data, and clickRow lays a list out first so its view
 * holders exist. Every expected listing leaves out .hidden and is compared in order. The tests
 * cover picking a file for a result, refusing an unknown action, category and search lists, and
 * the manager's browse, open, new-folder and delete flows.
 */
package com.android.tolin.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tolin.filemanager.activity.FileManagerMainActivity;
import com.android.tolin.filemanager.activity.GridFileListActivity;
import com.android.tolin.filemanager.activity.ManagerSearchFileActivity;
import com.android.tolin.filemanager.activity.SelectFileActivity;
import com.android.tolin.filemanager.adapter.FileListAdapter;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.bean.GridMimeBean;

import org.junit.Before;
import org.junit.Test;
import com.android.tolin.frame.TestTolinApplication;

import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class FileManagerTest {

    private File sd;

    @Before
    public void makeFiles() throws Exception {
        // Storage must be marked mounted before its directory is read and files are made under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        new File(sd, "docs").mkdirs();
        new File(sd, "docs/plan.txt").createNewFile();
        new File(sd, "song.mp3").createNewFile();
        new File(sd, ".hidden").createNewFile();
    }

    @Test
    public void selectFileListsTheCardAndReturnsTheChosenPath() throws Exception {
        // The action must be the name of a FileAction; with SELECT, a tap on a file finishes the
        // screen with its path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFileActivity.class)
                .setAction(FileAction.SELECT.name());
        SelectFileActivity activity = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFileList);
        // The top level lists docs then song.mp3; tapping docs opens it, and tapping plan.txt
        // there ends the screen.
        waitUntil(() -> names(list).equals(List.of("docs", "song.mp3")));

        clickRow(list, 0);
        waitUntil(() -> names(list).equals(List.of("plan.txt")));
        clickRow(list, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen file's full path comes back under the "SELECTFILEPATH" extra with RESULT_OK.
        assertEquals(new File(sd, "docs/plan.txt").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("SELECTFILEPATH"));
    }

    @Test
    public void anActionOtherThanAFileActionIsRefused() {
        // "DELETE" is not a FileAction name, so create() is expected to fail with
        // IllegalArgumentException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFileActivity.class).setAction("DELETE");
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(SelectFileActivity.class, intent).create());
    }

    @Test
    public void aCategoryListsItsFilesAndSearchFindsByName() throws Exception {
        // The category's types come from the document string array; of the seeded files, only
        // plan.txt matches.
        GridMimeBean documents = new GridMimeBean();
        documents.setGridName("documents");
        documents.setTypes(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.document));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridFileListActivity.class).putExtra("item", documents);
        GridFileListActivity grid = Robolectric.buildActivity(GridFileListActivity.class, intent).setup().get();
        RecyclerView gridList = grid.findViewById(R.id.rvFileList);
        waitUntil(() -> names(gridList).equals(List.of("plan.txt")));

        ManagerSearchFileActivity search = Robolectric.buildActivity(ManagerSearchFileActivity.class).setup().get();
        // Called directly as if "son" had been typed, three characters from position 0; of the
        // seeded files, only song.mp3 matches.
        search.onTextChanged("son", 0, 0, 3);
        RecyclerView found = search.findViewById(R.id.rvFileList);
        waitUntil(() -> names(found).equals(List.of("song.mp3")));
        String hint = ((TextView) search.findViewById(R.id.tvSearchingHint)).getText().toString();
        // The hint must quote the term and give the count of 1.
        assertTrue(hint, hint.contains("\"son\"") && hint.contains("1"));
    }

    @Test
    public void managerBrowsesMakesAFolderDeletesAndOpensByType() throws Exception {
        FileManagerMainActivity activity = Robolectric.buildActivity(FileManagerMainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvMineList);
        // Six category cells are expected; the grid is then laid out so its view holders can be
        // read.
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // The cell at position 3 counts one file, matching the single song.mp3.
        waitUntil(() -> "音乐(1)".equals(((TextView) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvGridName)).getText().toString()));
        // The first cell opens the category list, passing its GridMimeBean as the "item" extra.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItem).performClick();
        GridMimeBean documents = (GridMimeBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("item");
        assertEquals("文档", documents.getGridName());
        // bt1 asks for a file with the SELECT action; the returned path is shown in a toast as
        // "str=" plus the path.
        activity.findViewById(R.id.bt1).performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileAction.SELECT.name(), select.getAction());
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("SELECTFILEPATH", "/x.txt"));
        assertEquals("str=/x.txt", ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.rvFileList);
        RecyclerView crumbs = activity.findViewById(R.id.rvFileTitle);
        waitUntil(() -> names(list).equals(List.of("docs", "song.mp3")));
        clickRow(list, 0);
        waitUntil(() -> names(list).equals(List.of("plan.txt")));
        // Inside docs the breadcrumb row holds two entries, the root and docs.
        assertEquals(2, crumbs.getAdapter().getItemCount());
        clickRow(list, 0);
        // Opening plan.txt starts an intent that wraps, under EXTRA_INTENT, a VIEW intent typed
        // text/plain.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        crumbs.measure(0, 0);
        crumbs.layout(0, 0, 480, 100);
        // Tapping the first breadcrumb returns to the root listing and trims the trail to one
        // entry.
        crumbs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llPar).performClick();
        waitUntil(() -> names(list).equals(List.of("docs", "song.mp3")));
        assertEquals(1, crumbs.getAdapter().getItemCount());

        // The new-folder popup takes the name "new", which then appears between docs and song.mp3.
        activity.findViewById(R.id.inCreateDir).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etNewFolderName)).setText("new");
        popup.findViewById(R.id.tvCommit).performClick();
        waitUntil(() -> names(list).equals(List.of("docs", "new", "song.mp3")));

        list.layout(0, 0, 480, 800);
        // A long press on "new" starts a selection and a tap on song.mp3 adds to it. Delete then
        // removes both, leaving docs and a success toast.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlItemPar).performLongClick();
        clickRow(list, 2);
        activity.findViewById(R.id.inDelete).performClick();
        waitUntil(() -> names(list).equals(List.of("docs")));
        assertEquals(activity.getString(R.string.file_manager_delete_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(sd, "song.mp3").exists() && !new File(sd, "new").exists());
    }

    private static List<String> names(RecyclerView list) {
        // Reads the adapter's data rather than its views, so rows count before any layout.
        List<String> names = new ArrayList<>();
        for (FileBean bean : ((FileListAdapter) list.getAdapter()).getDatas()) {
            names.add(bean.getName());
        }
        return names;
    }

    private static void clickRow(RecyclerView list, int position) {
        // measure(0, 0) passes unspecified specs; the layout then fixes 480 by 800 so the row at
        // the given position gets a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlItemPar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the io threads finish and their results reach the main looper. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 s, then fails through the final assertion if
        // the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
