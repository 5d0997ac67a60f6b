package kr.norsavex.peraswipe.lock;

/**
 * One ad page of the lock screen, built from one entry of the ad schedule (the JSON keys of
 * CPSLock_Activity.populateAds) or copied from another page. The order, page number and default
 * points that the constructor is given are read nowhere, so they are not kept.
 */
public class AdItem {
    String adFile;
    String popupMsg;
    int timeslot;
    String adType;
    String adUrl;
    int id;
    String packName;
    int ptAddition;
    String comName;
    String adEnd;
    int platform;
    int platform2;
    String adUnitId;
    String adUnitId2;
    String starColor;

    AdItem(int order, String adFile, String popupMsg, int timeslot, String adType, String adUrl, int id,
           String packName, int pageNo, int ptAddition, int ptDefault, String comName, String adEnd,
           int platform, int platform2, String adUnitId, String adUnitId2, String starColor) {
        this.adFile = adFile;
        this.popupMsg = popupMsg;
        this.timeslot = timeslot;
        this.adType = adType;
        this.adUrl = adUrl;
        this.id = id;
        this.packName = packName;
        this.ptAddition = ptAddition;
        this.comName = comName;
        this.adEnd = adEnd;
        this.platform = platform;
        this.platform2 = platform2;
        this.adUnitId = adUnitId;
        this.adUnitId2 = adUnitId2;
        this.starColor = starColor;
    }

    AdItem(AdItem other) {
        this(0, other.adFile, other.popupMsg, other.timeslot, other.adType, other.adUrl, other.id,
                other.packName, 0, other.ptAddition, 0, other.comName, other.adEnd,
                other.platform, other.platform2, other.adUnitId, other.adUnitId2, other.starColor);
    }
}
