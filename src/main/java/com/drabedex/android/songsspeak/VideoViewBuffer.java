/*
 * Declares an activity that adds no members beyond those of BaseActivity.
 */
package com.drabedex.android.songsspeak;

public class VideoViewBuffer extends BaseActivity{}
