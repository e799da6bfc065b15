/*
 * Empty generic marker type that ListenerRegistry stores under event keys.
 */
package com.drabedex.module.video.manager.listener;

public interface Listener<Result, Param> {
}
