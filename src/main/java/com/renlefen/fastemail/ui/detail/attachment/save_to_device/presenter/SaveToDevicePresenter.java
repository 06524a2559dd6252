/*
 * Passes navigation calls from the view to SaveToDeviceHelper and registers itself as the helper's
 * listener in its constructor. Each listing the helper produces comes back through onFilesLoaded
 * and is pushed to the attached view.
 */
package com.renlefen.fastemail.ui.detail.attachment.save_to_device.presenter;

import com.renlefen.fastemail.ui.base.BasePresenter;
import com.renlefen.fastemail.ui.detail.attachment.file_manager.model.FileBrowserListener;
import com.renlefen.fastemail.ui.compose.FileItem;
import com.renlefen.fastemail.ui.detail.attachment.save_to_device.model.SaveToDeviceHelper;
import com.renlefen.fastemail.ui.detail.attachment.save_to_device.view.SaveToDeviceView;

import java.util.ArrayList;

public class SaveToDevicePresenter extends BasePresenter<SaveToDeviceView> implements FileBrowserListener {
    private SaveToDeviceHelper helper;

    public SaveToDevicePresenter(SaveToDeviceHelper helper) {
        this.helper = helper;
        helper.setListener(this);
    }

    @Override
    public void onFilesLoaded(ArrayList<FileItem> fileItems, String path) {
        // The root-list notice is sent before the items and path are shown. At the root the path
        // is "/".
        if (helper.isAtRoot()) getView().onRootListShown();
        getView().showItems(fileItems);
        getView().showPath(path);
    }

    public void openItem(FileItem item) {
        helper.openItem(item);
    }

    public boolean isAtRoot() {
        return helper.isAtRoot();
    }

    public String getCurrentPath() {
        return helper.getCurrentPath();
    }

    public boolean isOnSdCard() {
        return helper.isOnSdCard();
    }

    public void goUp() {
        helper.goUp();
    }

    public void loadRoots() {
        helper.loadRoots();
    }
}
