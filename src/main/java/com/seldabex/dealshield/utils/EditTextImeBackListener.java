/*
 * Callback given an EditTextBackEvent control and a text string.
 */
package com.seldabex.dealshield.utils;

public interface EditTextImeBackListener
{
    public abstract void onImeBack(EditTextBackEvent ctrl, String text);
}
