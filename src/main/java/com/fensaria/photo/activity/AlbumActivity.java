/*
 * Shows every image from all album buckets in one grid and lets the user pick up to num of them
 * into the shared Bimp.tempSelectBitmap list. BaseActivity.onCreate calls initLayout before
 * initView, and initView registers a receiver for "data.broadcast.action", builds the flattened
 * image list and its adapter, wires tile taps and then sets the button state. Each tap adds or
 * removes one item and rewrites the finish label as count/num, while updateButtons greys out and
 * disables preview and finish whenever nothing is picked. Back opens ImageFile, preview opens
 * GalleryActivity, and cancel or finish close every stacked activity through exitApp.
 */
package com.fensaria.photo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fensaria.photo.R;
import com.fensaria.photo.adapter.AlbumGridViewAdapter;
import com.fensaria.photo.util.AlbumHelper;
import com.fensaria.photo.util.Bimp;
import com.fensaria.photo.util.ImageBucket;
import com.fensaria.photo.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    public static Bitmap bitmap;
    /**
     * Bucket list from the most recent init call; being static, it is shared by all instances and
     * replaced each time this screen is created.
     */
    public static List<ImageBucket> contentList;
    private TextView back;
    private TextView cancel;
    /**
     * Images of all buckets in bucket order; a grid position is an index into this list, so a tap
     * at position i refers to dataList.get(i).
     */
    private ArrayList<ImageItem> dataList;
    private AlbumGridViewAdapter gridImageAdapter;
    private GridView gridView;
    private AlbumHelper helper;
    /**
     * The incoming intent, re-targeted for each navigation so its extras, plus any added here,
     * travel on to the next screen.
     */
    private Intent intent;
    private Context mContext;
    private TextView okButton;
    private TextView preview;
    private TextView tv;
    // Refreshes the grid when the selection changes elsewhere
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlbumActivity.this.gridImageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        this.mContext = this;
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        registerReceiver(this.broadcastReceiver, filter);
        // init must run before initListener and updateButtons, which use the adapter and buttons it
        // creates.
        init();
        initListener();
        updateButtons();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.plugin_camera_album);
    }

    @Override
    protected void unRegisterObserver() {
        unregisterReceiver(this.broadcastReceiver);
    }

    private void init() {
        this.helper = AlbumHelper.getHelper();
        this.helper.init(getApplicationContext());
        contentList = this.helper.getImagesBucketList(false);
        this.dataList = new ArrayList<>();
        // Concatenates the buckets' image lists, e.g. buckets of 3 and 2 images give 5 tiles with
        // the second bucket at positions 3 and 4.
        for (int i = 0; i < contentList.size(); i++) {
            this.dataList.addAll(contentList.get(i).imageList);
        }
        this.back = (TextView) findViewById(R.id.back);
        this.cancel = (TextView) findViewById(R.id.cancel);
        this.preview = (TextView) findViewById(R.id.preview);
        this.intent = getIntent();
        this.intent.getExtras();
        this.gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter gets the same shared selection list that the tap handler below modifies.
        this.gridImageAdapter = new AlbumGridViewAdapter(this, this.dataList, Bimp.tempSelectBitmap);
        this.gridView.setAdapter(this.gridImageAdapter);
        this.tv = (TextView) findViewById(R.id.myText);
        // The text view is shown instead of the grid when dataList is empty.
        this.gridView.setEmptyView(this.tv);
        this.okButton = (TextView) findViewById(R.id.ok_button);
        // Label reads the finish string plus "(picked/num)", e.g. two picks with num 9 give
        // "(2/9)".
        this.okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + this.num + ")");
        this.preview.setOnClickListener(this);
        this.cancel.setOnClickListener(this);
        this.back.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    private void initListener() {
        this.gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // At the limit of num items a tap never adds. It unchecks the tile and drops the
                // item if it was already picked, else shows the limit message.
                if (Bimp.tempSelectBitmap.size() >= AlbumActivity.this.num) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!AlbumActivity.this.removeOneData(AlbumActivity.this.dataList.get(position))) {
                        Toast.makeText(AlbumActivity.this, R.string.only_choose_num, 200).show();
                    }
                } else {
                    // isChecked is the tile's new toggle state; with 8 picked, checking one more
                    // adds the ninth and the label shows "(9/9)", so the next tap goes to the
                    // limit branch.
                    if (isChecked) {
                        chooseBt.setVisibility(View.VISIBLE);
                        Bimp.tempSelectBitmap.add(AlbumActivity.this.dataList.get(position));
                        AlbumActivity.this.okButton.setText(AlbumActivity.this.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + AlbumActivity.this.num + ")");
                    } else {
                        Bimp.tempSelectBitmap.remove(AlbumActivity.this.dataList.get(position));
                        chooseBt.setVisibility(View.GONE);
                        AlbumActivity.this.okButton.setText(AlbumActivity.this.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + AlbumActivity.this.num + ")");
                    }
                    AlbumActivity.this.updateButtons();
                }
            }
        });
    }

    /**
     * Returns true and refreshes the label only when the item was already picked; false tells the
     * caller the tap was a new pick that the limit refused.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            this.okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + this.num + ")");
            return true;
        }
        return false;
    }

    /**
     * With at least one pick, preview and finish become clickable and black; with none, both are
     * unclickable and greyed out. The label is rewritten in both cases.
     */
    public void updateButtons() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            this.okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + this.num + ")");
            this.preview.setPressed(true);
            this.okButton.setPressed(true);
            this.preview.setClickable(true);
            this.okButton.setClickable(true);
            this.okButton.setTextColor(Color.BLACK);
            this.preview.setTextColor(Color.BLACK);
            return;
        }
        this.okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + this.num + ")");
        this.preview.setPressed(false);
        this.preview.setClickable(false);
        this.okButton.setPressed(false);
        this.okButton.setClickable(false);
        this.okButton.setTextColor(Color.parseColor("#E1E0DE"));
        this.preview.setTextColor(Color.parseColor("#E1E0DE"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to ImageFile reusing the incoming intent, so its extras carry over.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.intent.setClass(this, ImageFile.class);
            startActivity(this.intent);
            finish();
            return false;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        // Re-syncs the count and button state on return, since the selection list is shared with
        // other screens.
        updateButtons();
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        // Cancel and finish both end every activity on the base stack; the picks stay in
        // Bimp.tempSelectBitmap.
        if (v == this.cancel) {
            exitApp();
        } else if (v == this.back) {
            this.intent.setClass(this, ImageFile.class);
            startActivity(this.intent);
            finish();
        } else if (v == this.preview) {
            // Acts only with at least one pick, matching the clickable state set by updateButtons.
            if (Bimp.tempSelectBitmap.size() > 0) {
                this.intent.putExtra("position", "1");
                this.intent.setClass(this, GalleryActivity.class);
                startActivity(this.intent);
            }
        } else if (v == this.okButton) {
            exitApp();
        }
    }
}
