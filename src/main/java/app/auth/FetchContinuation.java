package app.auth;

public final class FetchContinuation extends v2.b_2 {
    public int label;
    public Object result;
    public final NotifyApi service;


    public FetchContinuation(NotifyApi $attestation, v2.b_2 continuation) {
        super(continuation);
        this.service = $attestation;
    }

    @Override
    public final Object f(Object $result) {
        this.result = $result;
        // Sets the sign bit of label before re-entering logout with the stored result, following
        // the Kotlin resume convention.
        this.label |= Integer.MIN_VALUE;
        return this.service.logout(this);
    }

}
