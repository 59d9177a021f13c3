/*
 * Stand-in for MultiImageSelector's MultiImageSelectorActivity (me.nereo.multi_image_selector),
 * which no registry serves. Written from JsCameraApi's use: it lists the device's images (from
 * MediaStore), with a camera entry first when "show_camera" is set; "select_count_mode" 0 picks
 * one image, 1 picks up to "max_select_count" and confirms with OK. The chosen paths come back
 * under "select_result" with RESULT_OK.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.utils.FileUtils;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 100;
    private static final String CAMERA_ITEM = "[ 拍照 ]";

    private final ArrayList<String> items = new ArrayList<>();
    private int maxCount;
    private boolean multi;
    private boolean showCamera;
    private ListView listView;
    private File tmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        multi = intent.getIntExtra(EXTRA_SELECT_MODE, 1) == 1;
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        if (showCamera) {
            items.add(CAMERA_ITEM);
        }
        items.addAll(queryImages());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        // Each row shows the image's file path as plain text, whereas the library's picker shows a
        // grid of image thumbnails.
        listView.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItem(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        if (multi) {
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> chosen = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (listView.isItemChecked(i)) {
                            chosen.add(items.get(i));
                        }
                    }
                    finishWith(chosen);
                }
            });
            root.addView(ok);
        }
        setContentView(root);
    }

    private void onItem(int position) {
        if (showCamera && position == 0) {
            listView.setItemChecked(0, false);
            openCamera();
        } else if (!multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(items.get(position));
            finishWith(one);
        } else if (listView.getCheckedItemCount() > maxCount) {
            // Going over max_select_count only unchecks the row again and shows no message,
            // whereas the library refuses the pick and shows a toast about the limit.
            listView.setItemChecked(position, false);
        }
    }

    private void openCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            tmpFile = FileUtils.createTmpFile(this);
        } catch (java.io.IOException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri out;
        try {
            out = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tmpFile);
        } catch (IllegalArgumentException e) {
            out = Uri.fromFile(tmpFile);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, out).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || tmpFile == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            ArrayList<String> one = new ArrayList<>();
            one.add(tmpFile.getAbsolutePath());
            finishWith(one);
        } else {
            tmpFile.delete();
            tmpFile = null;
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    private ArrayList<String> queryImages() {
        ArrayList<String> paths = new ArrayList<>();
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no permission to read the images: the list stays empty
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }
}
