/*
 * Continuation frame for NotifyApi.logout. On resume it stores the incoming result, sets the top
 * bit of label and calls logout again with this frame.
 */
package app.auth;

public final class FetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final NotifyApi service;


    public FetchContinuation(NotifyApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.service.logout(this);
    }

}
