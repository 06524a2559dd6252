/*
 * Declares batch insertion and full retrieval of Contact records.
 */
package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.data.entity.Contact;

import java.util.List;

public interface ContactDao2 {
    List<Long> insertAll(List<Contact> contacts);

    List<Contact> getAll();
}
