/*
 * Single back-key callback; MySingleGroup implements it, closing and returning true.
 */
package com.telrinia.mine.listener;

public interface OnClickBackListener {

    public abstract boolean onClickBack();
}
