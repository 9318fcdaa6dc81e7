/*
 * Copies a request only when owner is set; otherwise it reports a failure through Dispatcher.fail
 * and returns null. The copy shares the parameter array and keeps required only if parameters is
 * non-null.
 */
package unnamed;

public final class ExecuteRequest {
    public Object owner;
    public NamedVersion[] parameters;
    public boolean required;
    public int resultCode;

    public ExecuteRequest copy() {
        boolean z;
        Object obj = (WalletDispatcher) this.owner;
        if (obj != null) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            Dispatcher.fail("execute parameter required");
            return null;
        }
        NamedVersion[] parameters2 = this.parameters;
        boolean z2 = this.required;
        int i = this.resultCode;
        ExecuteRequest executeRequest = new ExecuteRequest();
        // The copy keeps the original owner, so a copy can itself be copied.
        executeRequest.owner = obj;
        executeRequest.parameters = parameters2;
        // E.g. required true with null parameters gives a copy with required false.
        executeRequest.required = (parameters2 == null || !z2) ? false : true;
        executeRequest.resultCode = i;
        return executeRequest;
    }
}
