/*
 * A process-wide singleton holding the full ad list and the ordered queue the lock screen shows
 * for one slot. Callers assign items, build the queue with buildQueue, then step through it with
 * selectedIndex. The slot index, count and total are plain values that other code sets from server
 * replies and reads back.
 */
package kr.norsavex.peraswipe.lock;

import java.util.ArrayList;
import java.util.LinkedList;

import kr.norsavex.peraswipe.common.CommonUtils;

public class LockSlotManager {
    /*---------------------------------------------
     * singletonオブジェクト管理
     * ---------------------------------------------*/
    private static LockSlotManager instance = new LockSlotManager();

    /**
     * The single instance is created when the class loads, so getInstance never returns null.
     */
    static public LockSlotManager getInstance() {
        return instance;
    }

    /*---------------------------------------------
     * singletonオブジェクト管理 編
     * ---------------------------------------------*/

    public final String TYPE_CODE_L = "l";
    public final String TYPE_CODE_D = "d";
    public final String TYPE_CODE_B = "b";
    public final String TYPE_CODE_N = "n";
    public final String TYPE_CODE_E = "e";
    public final String TYPE_CODE_F = "f";
    public final String TYPE_CODE_I = "i";
    public final String TYPE_CODE_A = "a";
    public final String TYPE_CODE_S = "s";
    public final String TYPE_CODE_R = "r";
    public final String TYPE_CODE_X = "x";
    public final String TYPE_CODE_M = "m";
    public final String TYPE_CODE_Y = "y";
    public final String TYPE_CODE_Z = "z";
    public final String TYPE_CODE_W = "w";
    public final String TYPE_CODE_C = "c";
    public final String TYPE_CODE_V = "v";
    public final String TYPE_CODE_PRIORITY = "t";
    public final String TYPE_CODE_G = "g";
    public final String TYPE_CODE_ETC = "etc";

    public int selectedIndex; // 現在選択されている広告の配列インデックス
    private int slotIndex; // 現在の分けられた時間単位のインデックス
    private int slotCount; // 全部でいくつのスロットがあるか
    private int slotTotal;
    /**
     * Must be assigned before buildQueue runs; buildQueue reads it but never changes it.
     */
    public ArrayList<AdItem> items;
    /**
     * Replaced by a new list on each buildQueue call, so a list obtained from an earlier call
     * keeps its old order.
     */
    public LinkedList<AdItem> queue;

    private LockSlotManager() {
        this.selectedIndex = 0;
        this.slotIndex = 1;
        this.slotCount = 1;
        this.slotTotal = 0;
    }

    /**
     * index is zero-based while AdItem.timeslot is 1-based, so index 0 selects items with slot 1.
     * Priority items go to the front. Other items are placed at positions taken from rands. The
     * result is also kept in the queue field.
     */
    public LinkedList<AdItem> buildQueue(int index) {

        queue = new LinkedList<AdItem>();

        CommonUtils utils = new CommonUtils();

        int thatSlot = index;
        int adsPerSlot = 0;
        boolean hasPrioritizedItem = false;
        int etcCount = 0;

        // The first pass only counts: adsPerSlot items in the slot, etcCount of type etc, and
        // whether any priority item exists. These counts size the arrays below.
        for (int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i).timeslot - 1 == thatSlot) {
                if (this.items.get(i).adType.equals(TYPE_CODE_PRIORITY))
                    hasPrioritizedItem = true;
                if (this.items.get(i).adType.equals(TYPE_CODE_ETC))
                    ++etcCount;
                ++adsPerSlot;
            }
        }

        // 優先アイテムの有無で乱数の開始値を変える
        int[] rands = null;
        if (hasPrioritizedItem) {
            // rands is indexed by adPos below, so it needs at least as many values as the slot has
            // non-priority items.
            rands = utils.randomUniqueNumbers(1, adsPerSlot);
        } else {
            rands = utils.randomUniqueNumbers(0, adsPerSlot);
        }

        // etc items met while the queue is still empty are put off to a later pass. For each such
        // item these arrays hold its adPos, which picks its rands entry, and its index in items.
        int[] etcCountArray = new int[etcCount];
        int[] etcIndexArray = new int[etcCount];

        // The same pair of arrays serves items put off while adPos is below rands[0], when the
        // slot has no priority item.
        int[] randCountArray = new int[adsPerSlot];
        int[] randIndexArray = new int[adsPerSlot];

        int iTemp = 0;
        int jTemp = 0;
        // adPos counts non-priority items in slot order; priority items do not advance it.
        int adPos = 0;

        for (int i = 0; i < this.items.size(); ++i) {

            if (this.items.get(i).timeslot - 1 == thatSlot) {

                // 優先順番に表示しなければならないアイテムタイプコード(thatSlotの中の広告)は次に見るようにqueueの一番前に挿入.
                if (this.items.get(i).adType.equals(TYPE_CODE_PRIORITY)) {
                    // Each priority item is pushed to index 0, so with two of them the later one
                    // in items ends up first.
                    queue.addFirst(new AdItem(this.items.get(i)));
                } else if (this.items.get(i).adType.equals(TYPE_CODE_ETC)
                        && queue.size() == 0) {
                    etcCountArray[iTemp] = adPos;
                    etcIndexArray[iTemp] = i;
                    ++adPos;
                    ++iTemp;
                } else if (!hasPrioritizedItem && rands[0] > adPos) {
                    randCountArray[jTemp] = adPos;
                    randIndexArray[jTemp] = i;
                    ++adPos;
                    ++jTemp;
                } else {

                    // A position past the end appends; otherwise the item is inserted there. With
                    // queue [A, B], rands[adPos] = 1 puts the item between A and B, and 5 puts it
                    // after B.
                    if (rands[adPos] >= queue.size()) {
                        queue.addLast(new AdItem(this.items.get(i)));
                    } else {
                        queue.add(rands[adPos], new AdItem(this.items.get(i)));
                    }
                    ++adPos;
                }

            }
        }

        // The etc items put off earlier are placed after the main pass, each at its own rands
        // entry or at the end, so they land among items already queued.
        if (iTemp > 0) {
            for (int ii = 0; ii < iTemp; ++ii) {
                if (rands[etcCountArray[ii]] >= queue.size()) {
                    queue.addLast(new AdItem(this.items.get(etcIndexArray[ii])));
                } else {
                    queue.add(rands[etcCountArray[ii]],
                            new AdItem(this.items.get(etcIndexArray[ii])));
                }
            }
        }
        // The other items put off earlier are placed last, with the same fall-back to the end.
        if (jTemp > 0) {
            for (int jj = 0; jj < jTemp; ++jj) {
                if (rands[randCountArray[jj]] >= queue.size()) {
                    queue.addLast(new AdItem(this.items.get(randIndexArray[jj])));
                } else {
                    queue.add(rands[randCountArray[jj]],
                            new AdItem(this.items.get(randIndexArray[jj])));
                }
            }
        }

        return queue;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public void setSlotTotal(int slotTotal) {
        this.slotTotal = slotTotal;
    }

    public int getSlotCount() {
        return this.slotCount;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public int getSlotTotal() {
        return this.slotTotal;
    }

    public int getSlotIndex() {
        return this.slotIndex;
    }
}
