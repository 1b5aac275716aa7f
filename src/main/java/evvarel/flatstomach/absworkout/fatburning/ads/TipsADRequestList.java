/*
 * Holds one shared ADRequestList for tips ads in a lazily created singleton. The list is null
 * until setRequestList is called.
 */
package evvarel.flatstomach.absworkout.fatburning.ads;

import com.google.ads.ADRequestList;

public class TipsADRequestList {

    private static TipsADRequestList instance;
    private ADRequestList requestList;

    public static TipsADRequestList getInstance() {
        if (instance == null) {
            instance = new TipsADRequestList();
        }
        return instance;
    }

    public ADRequestList getRequestList() {
        return requestList;
    }

    public void setRequestList(ADRequestList requestList) {
        this.requestList = requestList;
    }
}
