/*
 * Lists three request task kinds; the enum carries no fields or behaviour.
 */
package com.renlefen.fastemail.data.api;

public enum TaskType {
    CLEAN_REQUEST,
    MORE_REQUEST,
    FORGOT_PASS_CODE
}
