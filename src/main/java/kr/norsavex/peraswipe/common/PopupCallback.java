/*
 * The result hook a popup's content fragment implements; PopupConfirmClickListener calls it.
 */
package kr.norsavex.peraswipe.common;

public interface PopupCallback {
    void onResult(int type, String url);
}
