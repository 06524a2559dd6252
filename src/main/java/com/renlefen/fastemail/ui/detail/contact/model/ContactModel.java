/*
 * Holds no fields or methods, and ContactPresenter only stores an instance of it.
 */
package com.renlefen.fastemail.ui.detail.contact.model;

public class ContactModel {
}
