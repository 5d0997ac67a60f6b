package kr.norsavex.peraswipe.common;

/**
 * Hands the raw response body unchanged to the caller's callback.
 */
class PointSuccessListener implements b.a.a.s.b_2<String> {
	final PointManager manager;
	final ResultCallback callback;

	PointSuccessListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void a(String r) {
		new CallbackBridge(callback).notifyResult(r);
	}
}
