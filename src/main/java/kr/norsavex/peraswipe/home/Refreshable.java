package kr.norsavex.peraswipe.home;

/**
 * 화면을 갱신하는 역할을 수행하는 인터페이스
 */
public interface Refreshable {
	/**
	 * Fragments cast to this by NetworkChangeReceiver must implement it.
	 */
	void refresh();

    void onWindowFocusChanged(boolean hasFocus);
}
