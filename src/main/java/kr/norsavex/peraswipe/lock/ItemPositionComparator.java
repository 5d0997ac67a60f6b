/*
 * Sorts VerticalViewPager.ItemInfo entries by ascending position by subtracting positions: 3
 * against 1 gives 2, so 1 comes first.
 */
package kr.norsavex.peraswipe.lock;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator<VerticalViewPager.ItemInfo> {
    @Override
    public int compare(VerticalViewPager.ItemInfo lhs, VerticalViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
