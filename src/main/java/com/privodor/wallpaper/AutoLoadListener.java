/*
 * Holds no state or logic; the nested interface is its only member.
 */
package com.privodor.wallpaper;

/**
 * Holds the callback that MainActivity's AutoLoadCallback implements; the grid's scroll listener
 * does the loading itself.
 */
public class AutoLoadListener {

    public interface AutoLoadCallBack {
        void execute();
    }
}
