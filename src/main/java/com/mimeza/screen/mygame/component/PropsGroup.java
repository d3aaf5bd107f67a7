/*
 * A group on the game screen whose hooks are all empty and whose getAtlasPath returns null, so it
 * adds no actors of its own.
 */
package com.mimeza.screen.mygame.component;

import com.mimeza.mine.group.MyGroup;

public class PropsGroup extends MyGroup {
    @Override
    public void setWidgetListeners() {

    }

    @Override
    public void initWidget() {

    }

    @Override
    public void initPos() {

    }

    @Override
    public void addToCurrGroup() {

    }

    @Override
    public String getAtlasPath() {
        return null;
    }
}
