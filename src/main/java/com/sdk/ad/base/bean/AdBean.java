/*
 * Declares an empty public class with no fields or methods.
 */
package com.sdk.ad.base.bean;

public class AdBean {
}
