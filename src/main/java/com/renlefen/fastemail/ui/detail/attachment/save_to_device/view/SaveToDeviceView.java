/*
 * Callbacks the save-to-device presenter uses to show a folder listing and its path, and to report
 * that the root list is on screen.
 */
package com.renlefen.fastemail.ui.detail.attachment.save_to_device.view;

import com.renlefen.fastemail.ui.base.BaseMvpView;
import com.renlefen.fastemail.ui.compose.FileItem;

import java.util.ArrayList;

public interface SaveToDeviceView extends BaseMvpView {
    void showItems(ArrayList<FileItem> items);

    void showPath(String path);

    void onRootListShown();
}
