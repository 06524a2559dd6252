package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.data.entity.KeyParts;

import java.util.List;

/**
 * Block-list lookup by account and list-based writes, all on KeyParts records.
 */
public interface ContactDao {
    List<KeyParts> findContacts(String accountEmail);

    List<Long> insertContacts(List<KeyParts> list);

    int deleteContacts(List<KeyParts> list);
}
