/*
 * Callback with no arguments, invoked when an action happens.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface ActionListener
{
    void onAction();
}
