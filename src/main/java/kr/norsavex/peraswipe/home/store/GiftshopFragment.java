/*
 * A support-library fragment that inflates the cpsstore_giftshop layout, keeps it in root and
 * returns it. The inflate call passes false, so the fragment manager, not this code, adds the view
 * to container.
 */
package kr.norsavex.peraswipe.home.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.norsavex.peraswipe.R;

public class GiftshopFragment extends android.support.v4.app.Fragment {
    private final String TAG = "CPSStore_Giftshop";
    ViewGroup root;

    public GiftshopFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.cpsstore_giftshop, container, false);

        // Called after root is assigned, so any view lookups it makes can search root.
        initViews();

        return root;
    }

    private void initViews() {

    }
}
