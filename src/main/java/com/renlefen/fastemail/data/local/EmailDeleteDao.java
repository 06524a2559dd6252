/*
 * Declares insertion, deletion and per-account listing of FolderInfo records.
 */
package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.data.entity.FolderInfo;

import java.util.List;

public interface EmailDeleteDao {
    long insert(FolderInfo folder);

    List<Long> insertAll(List<FolderInfo> folder);

    int delete(FolderInfo folder);

    List<FolderInfo> findByAccount(String account);
}
