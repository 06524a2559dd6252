/*
 * Orders contacts by the pinyin form of their display info, so Chinese and Latin names sort
 * together letter by letter.
 */
package com.renlefen.fastemail.ui.compose.contact.core.comparator;

import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.ui.compose.contact.core.pinyin.PinyinHelper;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments must be Contact instances, or the cast throws ClassCastException.
        return compareByDisplayName((Contact) object1, (Contact) object2);
    }



        public int compareByDisplayName(Contact a, Contact b) {
        String aPinyin = PinyinHelper.toPinyin(a.getDisplayInfo());
        String bPinyin = PinyinHelper.toPinyin(b.getDisplayInfo());
        // toPinyin leaves Latin text in its original case, so both sides are upper-cased and 'bob'
        // and 'Bob' compare equal.
        return aPinyin.toUpperCase().compareTo(bPinyin.toUpperCase());
    }
}
