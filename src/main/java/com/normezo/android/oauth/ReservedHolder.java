/*
 * Empty class with no fields or methods.
 */
package com.normezo.android.oauth;

public class ReservedHolder {

}
