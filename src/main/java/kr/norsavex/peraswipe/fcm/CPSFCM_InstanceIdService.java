/*
 * Overrides a() of FirebaseInstanceIdService and, when it runs, calls c() on the object returned
 * by FirebaseInstanceId.b().
 */
package kr.norsavex.peraswipe.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CPSFCM_InstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void a() {
        FirebaseInstanceId.b().c();
    }
}
