/*
 * Pairs each of the two email actions, masking and moving, with a fixed int code.
 */
package com.renlefen.fastemail.data.entity;

public enum ActionEmailEnum {
    MASK(1),MOVE(2);

    private int action;

    ActionEmailEnum(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
