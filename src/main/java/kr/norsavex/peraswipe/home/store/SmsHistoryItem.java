package kr.norsavex.peraswipe.home.store;

import java.io.Serializable;

/**
 * One sent store SMS as the history page lists it: the receiving number, the sender's number and
 * name, the text and the date. Serializable, because the loaded items travel to
 * CPSStore_SMS_History as an intent extra.
 */
public class SmsHistoryItem implements Serializable {
    private final String incoming, outgoing, outgoingName, contents, date;

    public SmsHistoryItem(String incoming, String outgoing, String outgoingName, String contents, String date) {
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.outgoingName = outgoingName;
        this.contents = contents;
        this.date = date;
    }

    public String getRecipient() {
        return incoming;
    }

    public String getOutgoing() {
        return outgoing;
    }

    public String getOutgoingName() {
        return outgoingName;
    }

    public String getContents() {
        return contents;
    }

    public String getDate() {
        return date;
    }
}
