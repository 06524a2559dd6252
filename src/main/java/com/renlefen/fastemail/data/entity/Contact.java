/*
 * Room stores email as the primary key and name as a column. Room builds rows with the
 * one-argument constructor, since the two-argument one is marked @Ignore. Parcel writing and
 * reading both keep email first, then name.
 */
package com.renlefen.fastemail.data.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An address with an optional display name: a row of the Contact table, a recipient of an
 * EmailConversation and a token of the recipient field.
 */
@Entity(tableName = "Contact")
public class Contact implements Parcelable, Serializable {
    @PrimaryKey
    @NonNull
    public String email;
    public String name;

    public Contact(String email) {
        this.email = email;
    }

    @Ignore
    public Contact(String email, String name) {
        this.email = email;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes: email, then name.
     */
    protected Contact(Parcel in) {
        email = in.readString();
        name = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * The name when set, otherwise the address; a null name and "" both count as unset.
     */
    public String getDisplayInfo() {
        return !TextUtils.isEmpty(name) ? name : email;
    }

    @Override
    public String toString() {
        // Gives the bare address, without the name.
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(name);
    }
}
