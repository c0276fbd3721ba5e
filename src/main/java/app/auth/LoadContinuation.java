/*
 * Continuation frame for NotifyApi.markRead. On resume it stores the result, sets the top bit of
 * label and calls markRead again with null as the first argument and this frame.
 */
package app.auth;

public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final NotifyApi service;
    public LoadContinuation(NotifyApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }
    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.service.markRead(null, this);
    }
}
