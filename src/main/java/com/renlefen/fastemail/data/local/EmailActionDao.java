/*
 * Declares insertion, removal by numeric id and per-account listing of MessageMeta records.
 */
package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.data.entity.MessageMeta;

import java.util.List;

public interface EmailActionDao {
    long insert(MessageMeta msg);

    List<Long> insertAll(List<MessageMeta> msgs);

    int deleteById(int id);

    List<MessageMeta> findByAccount(String account);
}
