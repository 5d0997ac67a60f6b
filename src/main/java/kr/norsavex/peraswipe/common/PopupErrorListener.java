package kr.norsavex.peraswipe.common;

class PopupErrorListener implements b.a.a.s.a_2 {
	final PointManager manager;
	final ResultCallback callback;

	PopupErrorListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void a(b.a.a.x error) {
		new CallbackBridge(callback).notifyResult("ErrServer");
	}
}
