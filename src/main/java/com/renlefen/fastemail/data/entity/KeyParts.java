package com.renlefen.fastemail.data.entity;

public class KeyParts {
    public String fullKey;
    public String prefix;
    public String suffix;
    public long timestamp;

    public KeyParts(String prefix, String suffix, long timestamp) {
        this.fullKey = prefix + suffix;
        this.prefix = prefix;
        this.suffix = suffix;
        this.timestamp = timestamp;
    }
}
