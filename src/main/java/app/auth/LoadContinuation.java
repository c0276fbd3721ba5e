package app.auth;

public final class LoadContinuation extends v2.b_2 {
    public int label;
    public Object result;
    public final NotifyApi service;
    public LoadContinuation(NotifyApi $attestation, v2.b_2 continuation) {
        super(continuation);
        this.service = $attestation;
    }
    @Override
    public final Object f(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters markRead with null as its first argument, carrying its state in this
        // continuation.
        return this.service.markRead(null, this);
    }
}
