package kr.norsavex.peraswipe.common;

/**
 * Every error reaches the callback as the literal string "ErrServer", which result handlers test
 * for.
 */
class PointErrorListener implements b.a.a.s.a_2 {
	final PointManager manager;
	final ResultCallback callback;

	PointErrorListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void a(b.a.a.x error) {
		new CallbackBridge(callback).notifyResult("ErrServer");
	}
}
