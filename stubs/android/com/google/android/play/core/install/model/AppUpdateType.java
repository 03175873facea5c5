/* Stand-in for Play Core: no update is ever available and the review flow completes showing nothing. */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
}
