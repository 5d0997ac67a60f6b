package kr.norsavex.peraswipe.lock;

/**
 * The lock screen's fragment that the ad banners report to: a banner opened on the lock screen
 * counts as an unlock.
 */
interface AdFragment {
    void onBannerOpened();
}
