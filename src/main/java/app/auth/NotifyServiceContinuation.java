/*
 * Continuation frame for NotifyService.pollFeed. On resume it stores the result, sets the top bit
 * of label and calls pollFeed again with the outer service and this frame. Only result and label
 * are written here; the other fields are left for pollFeed.
 */
package app.auth;

import app.prefs.PreferenceStore;

import bd.notify.app.NotifyService;

public final class NotifyServiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public NotifyService service;

    public NotifyApi api;

    public PreferenceStore prefs;

    public final NotifyService outerService;

    public Object result;

    public int label;

    public long trackedPostId;

    public NotifyServiceContinuation(NotifyService outerService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.outerService = outerService;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return NotifyService.pollFeed(this.outerService, this);
    }
}
