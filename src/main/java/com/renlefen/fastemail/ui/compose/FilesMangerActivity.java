/*
 * Lets the user browse device folders, pick files to attach and return them as the activity
 * result. A FileBrowser does the navigation and reports each listing back through onFilesLoaded,
 * which refills the fileItems list that the adapter draws. Taps come back through onFileItemClick,
 * which either opens a folder or toggles the file in selectedFiles. That selection survives folder
 * changes, and its total size is checked against FileSizeLimit before a file is added and again on
 * Done.
 */
package com.renlefen.fastemail.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.compose.adapter.FilesManagerAdapter;
import com.renlefen.fastemail.ui.compose.customview.EmptyRecyclerView;
import com.renlefen.fastemail.util.AdHelper;
import com.renlefen.fastemail.util.AnimationUtils2;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class FilesMangerActivity extends BaseActivity implements FilesManagerAdapter.OnFileClickListener, FileListener {
    private FilesManagerAdapter adapter;
    private ArrayList<FileItem> fileItems;
    private LinearLayoutManager layoutManager;
    /**
     * Files picked across all folders, matched by File equality on the path. This list, not
     * FileItem.selected, is what goes back to the caller.
     */
    private ArrayList<File> selectedFiles = new ArrayList();
    private FileBrowser fileBrowser;
    @BindView(R.id.tv_all_size)
    TextView tvAllSizeSelect;
    @BindView(R.id.tv_quantity)
    TextView tvQuantitySelect;
    @BindView(R.id.lnl_info_select)
    View lnlInfoFilesSelect;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.rv_files)
    EmptyRecyclerView rvFiles;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.view_large_native_ads)
    FrameLayout viewLargeNativeAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_manger_compose);
        ButterKnife.bind(this);
        setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationIcon(R.drawable.ic_back_topbar_white);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilesMangerActivity.this.onBackPressed();
            }
        });
        // fileItems and the adapter are created here; they must exist before loadFiles, because
        // onFilesLoaded fills and redraws them.
        initRecyclerView();
        this.fileBrowser = new FileBrowser();
        this.fileBrowser.setFileListener(this);
        loadFiles();
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.files_media_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }
        // Done is refused with a toast when the picked files are already over the limit, and the
        // screen stays open.
        if (exceedsSizeLimit()) {
            return true;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The ArrayList of File is serializable and travels under the key "files_select".
        bundle.putSerializable("files_select", this.selectedFiles);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public void onFileItemClick(FileItem fileItem) {
        if (fileItem.isDirectory()) {
            // Entering a subfolder shows the back arrow; showRootPath swaps in the close icon once
            // the browser is back at the root.
            this.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            showFolder(fileItem);
            return;
        }
        if (!fileItem.isSelected()) {
            // The limit check sums only the files already picked, not the tapped one.
            if (exceedsSizeLimit()) {
                return;
            }
            fileItem.setSelected(true);
            this.selectedFiles.add(new File(fileItem.getPath()));
        } else {
            fileItem.setSelected(false);
            // A fresh File with the same path equals the one added earlier, so remove finds it.
            this.selectedFiles.remove(new File(fileItem.getPath()));
        }
        this.adapter.notifyDataSetChanged();
        updateSelectionInfo();
    }

    /**
     * The list is refilled in place because the adapter was built with this same list object.
     */
    public void updateFileItems(ArrayList<FileItem> files) {
        this.fileItems.clear();
        for (FileItem fileItem : files) {
            // This re-marks picks when a folder is shown again. For example, pick a.pdf, go up,
            // then reopen the folder: a.pdf shows as selected because its path is still in
            // selectedFiles.
            fileItem.setSelected(this.selectedFiles.contains(new File(fileItem.getPath())));
            this.fileItems.add(fileItem);
        }
        this.adapter.notifyDataSetChanged();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void loadBannerAd() {
        if (isNetworkConnected()) {
            // Posting defers showBanner to a later turn of the main looper; without a network no
            // banner is requested.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdHelper.showBanner(FilesMangerActivity.this, FilesMangerActivity.this.viewBannerAds);
                }
            });
        }
    }

    public void showFolder(FileItem folder) {
        this.fileBrowser.openFolder(folder);
    }

    /**
     * Returns true, after showing a toast with the limit text, when the summed size of
     * selectedFiles fails FileSizeLimit.isWithinLimit.
     */
    private boolean exceedsSizeLimit() {
        if (FileSizeLimit.isWithinLimit(FileUtils.totalFilesSize(this.selectedFiles))) {
            return false;
        }
        ToastUtils.show(StringUtils.join(new String[]{getString(R.string.msg_over_size_attach_files) + " " + FileSizeLimit.getLimitText()}));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's listener is cleared so it no longer points at this finished activity.
        this.adapter.setOnFileClickListener((FilesManagerAdapter.OnFileClickListener) null);
    }

    @Override
    public void onBackPressed() {
        // System back closes the screen only at the root; elsewhere it moves up one folder.
        if (isAtRootFolder()) {
            super.onBackPressed();
        } else {
            navigateUp();
        }
    }

    public boolean isAtRootFolder() {
        return this.fileBrowser.isAtRoot();
    }

    public void navigateUp() {
        this.fileBrowser.navigateUp();
    }

    public void showRootPath() {
        this.mToolbar.setNavigationIcon(R.drawable.ic_close);
        getSupportActionBar().setTitle("/");
    }

    public void loadFiles() {
        this.fileBrowser.load();
    }

    private void initRecyclerView() {
        this.layoutManager = new LinearLayoutManager(this);
        this.fileItems = new ArrayList();
        this.adapter = new FilesManagerAdapter(this, this.fileItems);
        this.adapter.setOnFileClickListener(this);
        this.rvFiles.setEmptyView(this.viewEmpty);
        this.rvFiles.setLayoutManager(this.layoutManager);
        this.rvFiles.setAdapter(this.adapter);
    }

    private void updateSelectionInfo() {
        if (!this.selectedFiles.isEmpty()) {
            // The fade runs only when the panel goes from hidden to shown, not on every further
            // pick.
            if (this.lnlInfoFilesSelect.getVisibility() != View.VISIBLE) {
                this.lnlInfoFilesSelect.setVisibility(View.VISIBLE);
                AnimationUtils2.fadeView(this.lnlInfoFilesSelect, true);
            }
        } else {
            this.lnlInfoFilesSelect.setVisibility(View.GONE);
        }
        // For example, with three files picked this reads the msg_select text, then " 3, ",
        // followed by the formatted total size.
        this.tvQuantitySelect.setText(getString(R.string.msg_select) + " " + this.selectedFiles.size() + ", ");
        this.tvAllSizeSelect.setText(FileUtils.formatFilesSize(this.selectedFiles));
    }

    @Override
    public void onFilesLoaded(ArrayList<FileItem> fileItems, String path) {
        // showRootPath runs before setToolbarTitle, so the final title is the reported path; at
        // the root, showRootPath's lasting change is the close icon.
        if (this.fileBrowser.isAtRoot()) {
            showRootPath();
        }
        updateFileItems(fileItems);
        setToolbarTitle(path);
    }
}
