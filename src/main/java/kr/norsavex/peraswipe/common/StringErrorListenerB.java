package kr.norsavex.peraswipe.common;

class StringErrorListenerB implements b.a.a.s.a_2 {
    final ApiClient apiClient;

    StringErrorListenerB(ApiClient apiClient) {
        this.apiClient=apiClient;
    }

    /**
     * Every error is collapsed into the string "ErrServer", so callers cannot tell kinds of
     * failure apart.
     */
    @Override
    public void a(b.a.a.x error) {
        try {
            if (apiClient.callback != null) {
                apiClient.callback.onResult("ErrServer");
            }
        }
        catch(NullPointerException e) {
            e.printStackTrace();
        }
    }
}
