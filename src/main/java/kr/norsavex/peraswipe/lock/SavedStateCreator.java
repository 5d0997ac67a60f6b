/*
 * Parcel factory for VerticalViewPager.SavedState through the support library's
 * ParcelableCompatCreatorCallbacks, which supplies a ClassLoader. createFromParcel forwards the
 * Parcel and loader to the SavedState constructor, and newArray only allocates an array of nulls.
 */
package kr.norsavex.peraswipe.lock;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState> {
    @Override
    public VerticalViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    @Override
    public VerticalViewPager.SavedState[] newArray(int size) {
        return new VerticalViewPager.SavedState[size];
    }
}
