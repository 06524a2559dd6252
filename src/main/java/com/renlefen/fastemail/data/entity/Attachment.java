/*
 * Describes one mail attachment as a parcelable, Gson-exposed record holding an id, name, local
 * path, byte size and an optional URI. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, so the two must change together. getLocation prefers the URI over the
 * path, and getSize falls back to the file on disk and caches its length.
 */
package com.renlefen.fastemail.data.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.renlefen.fastemail.util.StringUtils;

import java.io.File;

public class Attachment implements Parcelable {
    @Expose
    public String id = "0";
    @Expose
    public String name = "";
    @Expose
    public String path;
    @Expose
    public long size;
    @Expose
    private String uri;
    /**
     * Transient, so Gson skips it, and writeToParcel leaves it out, so an instance rebuilt through
     * CREATOR has no preview.
     */
    public transient Bitmap preview;

    public Attachment() {}

    protected Attachment(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        uri = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * A null or empty uri falls back to path, which may itself be null.
     */
    public String getLocation() {
        if (!TextUtils.isEmpty(uri)) {
            return uri;
        }
        return path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    /**
     * A stored size of zero or less means unknown, so the file length is read and cached in size.
     * With no path or no file the result is 0 and nothing is stored.
     */
    public long getSize() {
        if (size > 0) {
            return size;
        }
        if (!StringUtils.isEmpty(path) && new File(path).exists()) {
            size = new File(path).length();
            return size;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(uri);
    }
}
