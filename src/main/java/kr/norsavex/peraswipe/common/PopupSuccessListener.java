package kr.norsavex.peraswipe.common;

class PopupSuccessListener implements b.a.a.s.b_2<String> {
	final PointManager manager;
	final ResultCallback callback;

	PopupSuccessListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void a(String r) {
		new CallbackBridge(callback).notifyResult(r);
	}
}
